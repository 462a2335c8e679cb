/*
 * Switches an activity to a title-less full-screen window, and measures how far a Paint's font
 * ascent exceeds its descent.
 */
package com.solberen.sukudo.beta.util;

import android.app.Activity;
import android.graphics.Paint;
import android.view.Window;
import android.view.WindowManager;

public class Util {
	public static void setFullscreenMode(Activity activity) {
		// Android requires window features to be requested before content is added, so this must
		// run before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = activity.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative and descent positive, so an ascent of -30 and a descent of 8 give 22.
		return -fm.ascent - fm.descent;
	}
}
