package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (the SDK is not served here): the stand-in never loads an ad,
 * so nothing calls these back.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
