package com.solberen.sukudo.beta.util;

import android.app.Activity;

public class AdUtils {
	/**
	 * The banner is pinned to the bottom when atBottom is set, then the first interstitial starts
	 * loading.
	 */
	public static void init(Activity activity,boolean atBottom) {
		AdmobUtils.initAdmob(activity, atBottom);
		AdmobUtils.setupSpotAd(activity);
	}

	public static void showSpotAd() {
		AdmobUtils.showSpotAd();
	}
	
	public static void destroy() {
		AdmobUtils.destroy();
	}
}
