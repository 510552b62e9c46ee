/*
 * Binds the four TogoDayActivity TextViews by id and nulls them on unbind; ButterKnife.bind in the
 * activity locates this class by its name.
 */
package com.evvidor.waimaimanage.Personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvidor.waimaimanage.R;

public class TogoDayActivity_ViewBinding implements Unbinder {
  private TogoDayActivity target;

  @UiThread
  public TogoDayActivity_ViewBinding(TogoDayActivity target) {
    // Searches the window's decor view for the four ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TogoDayActivity_ViewBinding(TogoDayActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view is not a TextView, so
    // renaming or removing one of these ids makes bind fail.
    target.td_BillDate = Utils.findRequiredViewAsType(source, R.id.td_BillDate, "field 'td_BillDate'", TextView.class);
    target.td_TogoNumDay = Utils.findRequiredViewAsType(source, R.id.td_TogoNumDay, "field 'td_TogoNumDay'", TextView.class);
    target.td_TogoSpeedDay = Utils.findRequiredViewAsType(source, R.id.td_TogoSpeedDay, "field 'td_TogoSpeedDay'", TextView.class);
    target.td_ReceIntegerAvgDay = Utils.findRequiredViewAsType(source, R.id.td_ReceIntegerAvgDay, "field 'td_ReceIntegerAvgDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TogoDayActivity target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.td_BillDate = null;
    target.td_TogoNumDay = null;
    target.td_TogoSpeedDay = null;
    target.td_ReceIntegerAvgDay = null;
  }
}
