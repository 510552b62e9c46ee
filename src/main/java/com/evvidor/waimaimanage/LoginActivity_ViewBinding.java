/*
 * Binds LoginActivity's login fields and buttons in the ButterKnife Unbinder style. The
 * one-argument constructor looks views up in the window's decor view. The two-argument constructor
 * assigns each required view to its field, and the lookup fails when an id is missing or of the
 * wrong type. unbind nulls the fields and the target.
 */
package com.evvidor.waimaimanage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The activity must already have its content view set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.username_edit = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'username_edit'", TextView.class);
    target.password_edit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'password_edit'", TextView.class);
    target.signin_button = Utils.findRequiredViewAsType(source, R.id.signin_button, "field 'signin_button'", Button.class);
    target.fogetPasssword = Utils.findRequiredViewAsType(source, R.id.fogetPasssword, "field 'fogetPasssword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username_edit = null;
    target.password_edit = null;
    target.signin_button = null;
    target.fogetPasssword = null;
  }
}
