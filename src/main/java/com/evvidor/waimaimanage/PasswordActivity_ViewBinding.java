/*
 * View binding for PasswordActivity. The constructors look up each of the four required TextViews
 * under a root view and assign them to the activity's fields. unbind clears those fields and the
 * held target, so it can succeed only once.
 */
package com.evvidor.waimaimanage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  @UiThread
  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordActivity_ViewBinding(PasswordActivity target, View source) {
    this.target = target;

    target.pw_confirm = Utils.findRequiredViewAsType(source, R.id.pw_confirm, "field 'pw_confirm'", TextView.class);
    target.pw_oldpassword = Utils.findRequiredViewAsType(source, R.id.pw_oldpassword, "field 'pw_oldpassword'", TextView.class);
    target.pw_newpassword = Utils.findRequiredViewAsType(source, R.id.pw_newpassword, "field 'pw_newpassword'", TextView.class);
    target.pw_repassword = Utils.findRequiredViewAsType(source, R.id.pw_repassword, "field 'pw_repassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pw_confirm = null;
    target.pw_oldpassword = null;
    target.pw_newpassword = null;
    target.pw_repassword = null;
  }
}
