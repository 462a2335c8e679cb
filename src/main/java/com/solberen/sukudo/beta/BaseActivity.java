/*
 * A bare Activity subclass that only forwards onCreate and exposes a shared frequency constant.
 */
package com.solberen.sukudo.beta;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	/**
	 * 广告频率
	 */
	public static final int SPOT_AD_TIMES = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
