/*
 * Binds PersonlFragment's eight clickable ViewGroup rows and its version TextView from the
 * inflated fragment view. unbind nulls the same nine fields and drops the target. There is only a
 * root-view constructor, which matches ButterKnife.bind(this, view) in the fragment.
 */
package com.evvidor.waimaimanage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PersonlFragment_ViewBinding implements Unbinder {
  private PersonlFragment target;

  @UiThread
  public PersonlFragment_ViewBinding(PersonlFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails at bind time, and the
    // quoted field name shows which field caused the error.
    target.personitem1 = Utils.findRequiredViewAsType(source, R.id.personitem1, "field 'personitem1'", ViewGroup.class);
    target.personitem2 = Utils.findRequiredViewAsType(source, R.id.personitem2, "field 'personitem2'", ViewGroup.class);
    target.personitem3 = Utils.findRequiredViewAsType(source, R.id.personitem3, "field 'personitem3'", ViewGroup.class);
    target.personitem4 = Utils.findRequiredViewAsType(source, R.id.personitem4, "field 'personitem4'", ViewGroup.class);
    target.personitem5 = Utils.findRequiredViewAsType(source, R.id.personitem5, "field 'personitem5'", ViewGroup.class);
    target.personitem6 = Utils.findRequiredViewAsType(source, R.id.personitem6, "field 'personitem6'", ViewGroup.class);
    target.personpassword = Utils.findRequiredViewAsType(source, R.id.personpassword, "field 'personpassword'", ViewGroup.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", ViewGroup.class);
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_Version, "field 'txtVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonlFragment target = this.target;
    // Guards against a second unbind, because the first one clears target before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personitem1 = null;
    target.personitem2 = null;
    target.personitem3 = null;
    target.personitem4 = null;
    target.personitem5 = null;
    target.personitem6 = null;
    target.personpassword = null;
    target.logout = null;
    target.txtVersion = null;
  }
}
