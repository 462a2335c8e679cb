package com.solberen.sukudo.beta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solberen.sukudo.R;

/**
 * Launcher: one button for each kind of puzzle, and one to continue the last game.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	/**
	 * A kind button's tag is its puzzle type.
	 */
	public void openKind(View v) {
		Intent intent = new Intent(this, LevelSelectActivity.class);
		intent.putExtra("type", Integer.parseInt((String) v.getTag()));
		startActivity(intent);
	}

	public void continueGame(View v) {
		Intent intent = new Intent(this, SudokuGameActivity.class);
		intent.putExtra("style", SystemConst.GAME_RESUME);
		startActivity(intent);
	}
}
