package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner sizes (the SDK is not served here).
 */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
