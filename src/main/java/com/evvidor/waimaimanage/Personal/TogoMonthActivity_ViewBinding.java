/*
 * Connects TogoMonthActivity's @BindView fields to their views and clears them again.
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

public class TogoMonthActivity_ViewBinding implements Unbinder {
  private TogoMonthActivity target;

  @UiThread
  public TogoMonthActivity_ViewBinding(TogoMonthActivity target) {
    // Uses the window's decor view as the search root, so the lookups find views from the content
    // set earlier.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogoMonthActivity_ViewBinding(TogoMonthActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent or the view is not a TextView, so a layout
    // mismatch fails at bind time.
    target.tm_YearMon = Utils.findRequiredViewAsType(source, R.id.tm_YearMon, "field 'tm_YearMon'", TextView.class);
    target.tm_TogoNumMonth = Utils.findRequiredViewAsType(source, R.id.tm_TogoNumMonth, "field 'tm_TogoNumMonth'", TextView.class);
    target.tm_ReceIntegerAvgMonth = Utils.findRequiredViewAsType(source, R.id.tm_ReceIntegerAvgMonth, "field 'tm_ReceIntegerAvgMonth'", TextView.class);
    target.tm_TogoSpeedMonth = Utils.findRequiredViewAsType(source, R.id.tm_TogoSpeedMonth, "field 'tm_TogoSpeedMonth'", TextView.class);
    // choseeDate needs only View, so no type check is made.
    target.choseeDate = Utils.findRequiredView(source, R.id.choseeDate, "field 'choseeDate'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TogoMonthActivity target = this.target;
    // A second unbind throws. The target is cleared first, so this object no longer references the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tm_YearMon = null;
    target.tm_TogoNumMonth = null;
    target.tm_ReceIntegerAvgMonth = null;
    target.tm_TogoSpeedMonth = null;
    target.choseeDate = null;
  }
}
