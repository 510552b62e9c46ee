/*
 * Binds the two ReceiveIntegeraRankActivity TextViews by id and clears them again on unbind;
 * ButterKnife.bind in the activity locates this class by its name.
 */
package com.evvidor.waimaimanage.Personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvidor.waimaimanage.R;

public class ReceiveIntegeraRankActivity_ViewBinding implements Unbinder {
  private ReceiveIntegeraRankActivity target;

  @UiThread
  public ReceiveIntegeraRankActivity_ViewBinding(ReceiveIntegeraRankActivity target) {
    // Uses the window's decor view as the root to search for the two ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiveIntegeraRankActivity_ViewBinding(ReceiveIntegeraRankActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, so a layout
    // without these ids fails at bind time.
    target.ReceiveRank_ReceiveIntegeralRank = Utils.findRequiredViewAsType(source, R.id.ReceiveRank_ReceiveIntegeralRank, "field 'ReceiveRank_ReceiveIntegeralRank'", TextView.class);
    target.ReceiveRank_ReceiveIntegeralAvg = Utils.findRequiredViewAsType(source, R.id.ReceiveRank_ReceiveIntegeralAvg, "field 'ReceiveRank_ReceiveIntegeralAvg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiveIntegeraRankActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ReceiveRank_ReceiveIntegeralRank = null;
    target.ReceiveRank_ReceiveIntegeralAvg = null;
  }
}
