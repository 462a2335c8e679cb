/*
 * Converts between dp and pixel sizes and tells whether the display counts as large. The Context
 * overloads of dip2px and getDensity scale by screen width divided by 320, not by the system
 * density. That means dip2px(Context) and px2dip(Context) are not inverses of each other. The
 * DisplayMetrics overloads both use metrics.density.
 */
package com.solberen.sukudo.beta.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
	/**
	 * 根据手机的分辨率从dp(像素) 的单位转成px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// On a screen 720 px wide the scale is 2.25, so 10 dp becomes (int)(22.5 + 0.5) = 23 px.
		// The added 0.5 rounds to the nearest integer instead of truncating.
		final float scale = context.getResources().getDisplayMetrics().widthPixels / 320f;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取density
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 320f;
	}

	/**
	 * 根据手机的分辨率从px(像素) 的单位转成dp(像素)
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(DisplayMetrics metrics, float dpValue) {
		return (int) (dpValue * metrics.density + 0.5f);
	}

	public static int px2dip(DisplayMetrics metrics, float pxValue) {
		return (int) (pxValue / metrics.density + 0.5f);
	}

	public static boolean isLargeScreen(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;
		// Compares the longer side, so the answer does not depend on orientation.
		return (w > h ? w : h) >= 800;
	}
}
