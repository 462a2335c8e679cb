/*
 * Shows a caller-supplied layout as an AlertDialog. The layout must contain a TextView with id
 * txtViewMessage. It is installed as the dialog content in onCreate, and message text and view
 * lookups are routed into it.
 */
package com.solberen.sukudo.beta.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solberen.sukudo.R;

public class CommonDialog extends AlertDialog {
	private View mainView;
	private TextView txtView;
	private Animation animation;
	
	public CommonDialog(Context context, int viewId) {
		super(context);
		setInverseBackgroundForced(true);
		
		// The back key and outside touches do not close the dialog, so the caller has to dismiss
		// it.
		setCancelable(false);
		// The layout is inflated here so findViewById and setMessage work before onCreate.
		mainView = getLayoutInflater().inflate(viewId, null);
		txtView = (TextView) mainView.findViewById(R.id.txtViewMessage);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}
	
	@Override
	public void setMessage(CharSequence message) {
		// Text goes to the layout's TextView rather than AlertDialog's own message area.
		txtView.setText(message);
	}

	public void startCongAnimation() {
		// The fade-in animation is loaded once and reused on later calls.
		if (animation == null)
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_fade_in);
		mainView.startAnimation(animation);
	}
	
	@Override
	public View findViewById(int id) {
		// Searches only the inflated layout, not the rest of the dialog window.
		return mainView.findViewById(id);
	}
}
