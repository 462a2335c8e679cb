/*
 * Shows a banner ad and a full-screen interstitial (the "spot" ad) through the Google Mobile Ads
 * SDK, keeping both in static fields that every caller shares. initAdmob has to succeed before
 * anything else works: it builds the banner, lays it over the activity's content, starts its first
 * load and then sets isInit. showSpotAd and setAdViewVisibility return early until isInit is set.
 * setupSpotAd builds the interstitial and attaches a listener that requests a new ad after each
 * close or failed load. destroy releases both ads and clears isInit.
 */
package com.solberen.sukudo.beta.util;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobUtils {

	public final static String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";
	public final static String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
	public final static String ADMOB_SPOT_ID = "ca-app-pub-0000000000000000/0000000002";
	
	private static AdView adView;
	private static InterstitialAd interstitial;
	private static boolean isInit;

	public static void initAdmob(Activity activity, boolean atBottom) {
		try {
			MobileAds.initialize(activity, ADMOB_ID);
			adView = new AdView(activity);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(ADMOB_BANNER_ID);

			// The banner spans the full width and is only as tall as its ad. Gravity is set only
			// when atBottom is true; otherwise the frame's default top placement applies.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			if (atBottom) {
				lp.bottomMargin = 0;
				lp.gravity = Gravity.BOTTOM;
			}
			activity.addContentView(adView, lp);

			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
			// isInit is set only after every step above has succeeded. If any step throws, the
			// catch logs the error and isInit stays false, so the banner controls here stay inert.
			isInit = true;
		} catch (Exception e) {
			Log.e("AdmobUtils", "Init Admob ERROR", e);
		}
	}

	public static void setupSpotAd(Activity activity) {
		try {
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(ADMOB_SPOT_ID);
			interstitial.loadAd(new AdRequest.Builder().build());
			// Requesting a new ad on close keeps a loaded interstitial ready for the next
			// showSpotAd. A failed load is retried at once, each time it fails.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Load the next interstitial.
					interstitial.loadAd(new AdRequest.Builder().build());
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					interstitial.loadAd(new AdRequest.Builder().build());
				}
			});
		} catch (Exception e) {
			Log.e("AdmobUtils", "Init setupSpotAd ERROR", e);
		}
	}

	/**
	 * Returns true only when an ad was actually shown. The caller gets false when init did not
	 * succeed or no interstitial has finished loading yet.
	 */
	public static boolean showSpotAd() {
		if (!isInit) {
			return false;
		}
		System.out.println("showSpotAd isInit true and " + interstitial.isLoaded());
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			return true;
		}
		return false;
	}

	public static void setAdViewVisibility(boolean isVisible) {
		if (!isInit) {
			return;
		}
		// GONE also frees the banner's layout space. The invalidate forces a redraw when the
		// banner is shown again.
		if (isVisible) {
			adView.setVisibility(View.VISIBLE);
			adView.invalidate();
		} else {
			adView.setVisibility(View.GONE);
		}
	}

	public static AdView getAdView() {
		return adView;
	}

	/**
	 * The banner is destroyed and both ads are let go, so the activity they were built with can be
	 * collected; until the next init, showSpotAd and setAdViewVisibility do nothing.
	 */
	public static void destroy() {
		// An exception from the SDK's destroy is only logged, so the fields below are always
		// cleared.
		if (null != adView) {
			try {
				adView.destroy();
			} catch (Exception e) {
				Log.e("AdmobUtils", "destroy ERROR", e);
			}
		}
		adView = null;
		interstitial = null;
		isInit = false;
	}
}
