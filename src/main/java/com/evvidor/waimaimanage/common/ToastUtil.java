/*
 * Shows a short toast from a string resource, or a long toast for a failed route plan with the
 * AMap error code appended to the fixed text.
 */
package com.evvidor.waimaimanage.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for map and route search results.
 */
public class ToastUtil {

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showerror(Context context, int rCode) {
		Toast.makeText(context, "路线规划失败，高德错误码：" + rCode, Toast.LENGTH_LONG).show();
	}
}
