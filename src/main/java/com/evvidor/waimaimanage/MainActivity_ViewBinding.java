/*
 * Binds MainActivity's title, GPS and network state texts, bottom tab bar and index pager in the
 * ButterKnife Unbinder style. The one-argument constructor searches the window's decor view, and
 * the two-argument constructor assigns each required view to its field. unbind clears the fields
 * and then the target, so the activity holds no view references after it.
 */
package com.evvidor.waimaimanage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is not the given class, rather
    // than leaving a null field for later code.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_GPSState = Utils.findRequiredViewAsType(source, R.id.tv_GPSState, "field 'tv_GPSState'", TextView.class);
    target.tv_NetState = Utils.findRequiredViewAsType(source, R.id.tv_NetState, "field 'tv_NetState'", TextView.class);
    target.bottom_tablayout = Utils.findRequiredViewAsType(source, R.id.bottom_tablayout, "field 'bottom_tablayout'", TabLayout.class);
    target.index_viewpager = Utils.findRequiredViewAsType(source, R.id.index_viewpager, "field 'index_viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // unbind may run only once; target is cleared before the fields, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_GPSState = null;
    target.tv_NetState = null;
    target.bottom_tablayout = null;
    target.index_viewpager = null;
  }
}
