/*
 * Hosts a level tab widget for the puzzle type passed in the launching intent, which defaults to
 * 0. It shows the widget's default tab, wires the back image to finish, and re-queries the current
 * tab on every resume.
 */
package com.solberen.sukudo.beta;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.util.Util;
import com.solberen.sukudo.beta.view.LevelTabWidget;

public class LevelSelectActivity extends Activity {
	private LevelTabWidget levelTabWidget;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Util.setFullscreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_tabwidget);
		this.type = getIntent().getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		levelTabWidget = (LevelTabWidget) findViewById(R.id.normal_tabwidget);
		levelTabWidget.setSudokuType(type);
		levelTabWidget.showDefaultView();
		levelTabWidget.findViewById(R.id.ImageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the foreground, so the current tab's data is refreshed after
		// another screen was on top.
		levelTabWidget.getCurrentView().requery();
	}
}
