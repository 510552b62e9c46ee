/*
 * Connects TogoNumRankActivity's two @BindView labels to their views and clears them on unbind.
 * ButterKnife.bind(this) in the activity's onCreate constructs it.
 */
package com.evvidor.waimaimanage.Personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvidor.waimaimanage.R;

public class TogoNumRankActivity_ViewBinding implements Unbinder {
  private TogoNumRankActivity target;

  @UiThread
  public TogoNumRankActivity_ViewBinding(TogoNumRankActivity target) {
    // Searches from the window's decor view, which holds the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogoNumRankActivity_ViewBinding(TogoNumRankActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if either id is missing or is not a TextView.
    target.NumRank_TogoNumRank = Utils.findRequiredViewAsType(source, R.id.NumRank_TogoNumRank, "field 'NumRank_TogoNumRank'", TextView.class);
    target.NumRank_TogoNumTotal = Utils.findRequiredViewAsType(source, R.id.NumRank_TogoNumTotal, "field 'NumRank_TogoNumTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TogoNumRankActivity target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.NumRank_TogoNumRank = null;
    target.NumRank_TogoNumTotal = null;
  }
}
