package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (the SDK is not served here): initializing does nothing.
 */
public class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, String appId) {
	}
}
