/*
 * Shows a warning screen whose OK button finishes with RESULT_OK and whose Cancel button finishes
 * without setting a result, so the caller sees the default RESULT_CANCELED.
 */
package com.solberen.sukudo.beta;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.util.SudokuPrefHelper;

public class WarnActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warn);
		initView();
	}

	private void initView(){
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.chkboxNotRemind).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the checkbox state on every tap, whichever button later closes the screen.
				boolean isClicked = ((CheckBox)v).isChecked();
				SudokuPrefHelper.setRemindNextTime(getApplicationContext(), isClicked);
			}
		});
	}

}
