package com.solberen.sukudo.beta.util;

import android.app.Activity;

public class AdUtils {
	/**
	 * isHide is passed on as the banner's atBottom flag, then the first interstitial starts
	 * loading.
	 */
	public static void init(Activity activity,boolean isHide) {
		AdmobUtils.initAdmob(activity, isHide);
		AdmobUtils.stepSpotAd(activity);
	}

	public static void showSpotAd() {
		AdmobUtils.showSpotAd();
	}
	
	public static void destroy() {
		AdmobUtils.destroy();
	}
}
