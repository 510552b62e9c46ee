/*
 * Binds MainFragment's top tab bar and pager within the given fragment view in the ButterKnife
 * Unbinder style, failing if either id is missing or of the wrong type. unbind clears both fields
 * and the target, and throws on a second call.
 */
package com.evvidor.waimaimanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * There is no activity-window constructor, because a fragment's views come from its own inflated
   * layout.
   */
  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.top_tablayout = Utils.findRequiredViewAsType(source, R.id.top_tablayout, "field 'top_tablayout'", TabLayout.class);
    target.main_viewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'main_viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_tablayout = null;
    target.main_viewpager = null;
  }
}
