/*
 * Connects two TextViews in TogoSpeedRankActivity's layout to its fields through Butterknife's
 * Utils lookup, and clears those fields again in unbind. The one-argument constructor searches the
 * whole window, and unbind can run only once.
 */
package com.evvidor.waimaimanage.Personal;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvidor.waimaimanage.R;

public class TogoSpeedRankActivity_ViewBinding implements Unbinder {
    private TogoSpeedRankActivity target;

    //这个方法就是调用自带的findViewByid方法
    //UiThread应该是仅在主线程中使用，防止多线程操作时，导致问题
    @UiThread
    public TogoSpeedRankActivity_ViewBinding(TogoSpeedRankActivity target) {
        // Uses the decor view as the root, so the lookup covers the activity's whole window and
        // not a single sub-view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TogoSpeedRankActivity_ViewBinding(TogoSpeedRankActivity activity, View source) {
        this.target = activity;
        // findRequiredViewAsType throws if the id is missing or is not a TextView; the quoted
        // string names the field in that error.
        activity.SpeedRank_TogoNumRank = Utils.findRequiredViewAsType(source, R.id.SpeedRank_TogoNumRank, "field 'SpeedRank_TogoNumRank'", TextView.class);
        activity.SpeedRank_TogoSpeedAvg = Utils.findRequiredViewAsType(source, R.id.SpeedRank_TogoSpeedAvg, "field 'SpeedRank_TogoSpeedAvg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TogoSpeedRankActivity activity = this.target;
        // A null target means unbind already ran, so a second call fails instead of passing
        // silently.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.SpeedRank_TogoNumRank = null;
            activity.SpeedRank_TogoSpeedAvg = null;
        }
    }
}
