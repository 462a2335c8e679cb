/*
 * Shows a fullscreen help screen: a help image chosen by the device language, the rules text
 * rendered from HTML, and a close button that finishes the activity.
 */
package com.solberen.sukudo.beta;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.util.Util;

import java.util.Locale;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Util.setFullscreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initView();
	}

	private void initView() {
		ImageView imagView = (ImageView) findViewById(R.id.imageViewHelp);
		if (isZhLanguage()) {
			imagView.setImageResource(R.drawable.sudoku_help_cn);
		} else {
			imagView.setImageResource(R.drawable.sudoku_help_en);
		}

		TextView tv = (TextView) findViewById(R.id.TextViewRule);
		// The rules string is parsed as HTML, so its markup shows as styled text rather than
		// literal tags.
		tv.setText(Html.fromHtml(getString(R.string.sudoku_rules)));
		findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean isZhLanguage() {
		String language = Locale.getDefault().getLanguage();
		// Only the language code is compared, so a Chinese locale of any country or script gets
		// the Chinese image and every other language gets the English one.
		if (language.equalsIgnoreCase("zh")) {
			return true;
		}
		return false;
	}
}
