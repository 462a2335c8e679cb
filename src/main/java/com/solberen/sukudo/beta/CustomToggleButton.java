/*
 * A Button that keeps a checked flag and swaps its background between a pressed and a normal
 * drawable when that flag changes.
 */
package com.solberen.sukudo.beta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.solberen.sukudo.R;

public class CustomToggleButton extends Button {

	private boolean checked = false;

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean chk) {
		// Only a real change reloads the background, so repeated calls with the same value do
		// nothing.
		if (checked != chk) {
			checked = chk;
			if (checked) {
				this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_pressed));
			} else {
				this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg));
			}
		}
	}
}
