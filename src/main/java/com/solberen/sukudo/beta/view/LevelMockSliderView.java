/*
 * Adds nothing to SmoothScrollView beyond its two constructors; LevelSelectView casts the level
 * grid to this type.
 */
package com.solberen.sukudo.beta.view;

import android.content.Context;
import android.util.AttributeSet;

public class LevelMockSliderView extends SmoothScrollView {

	public LevelMockSliderView(Context context) {
		super(context);
	}

	public LevelMockSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
