/*
 * Wires the buttons of the normal game toolbar to the game activity and board view passed to
 * initToolbar. That method must run after inflation because it looks up each child by id. Check,
 * eliminate and help clicks go to the activity; undo goes to the view and then refreshes the
 * activity's number menu. The input-style button toggles between two modes, saves the choice as a
 * preference and tells the activity to switch, though it is hidden right after setup. Only one of
 * the two eliminate buttons is shown, picked by the device language.
 */
package com.solberen.sukudo.beta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.util.SudokuPrefHelper;

import java.util.Locale;

public class NormalToolbar extends LinearLayout {

	private final static int TOOLBAR_CLASSIC = 1;
	private final static int TOOLBAR_RINGBOARD = 2;

	private View inputStyleView;
	private View checkView;
	public View eliminateView;
	public View eliminateCnView;
	private View undoView;

	private View helpView;

	/**
	 * Starts in ring-board mode and is changed only by the click handler, so the first click
	 * always switches to classic.
	 */
	private int inputStyle = TOOLBAR_RINGBOARD;

	private SudokuGameView sudokuGameView;
	private SudokuGameActivity sudokuGameActivity;

	public NormalToolbar(Context context) {
		super(context);
	}

	public NormalToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initToolbar(SudokuGameActivity sudokuGameActivity, SudokuGameView sudokuGameView) {
		this.sudokuGameActivity = sudokuGameActivity;
		this.sudokuGameView = sudokuGameView;

		inputStyleView = findViewById(R.id.btnInputMethod);
		inputStyleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputStyle == TOOLBAR_CLASSIC) {
					inputStyle = TOOLBAR_RINGBOARD;
					((ImageButton) inputStyleView).setImageResource(R.drawable.ring_input);
				} else {
					inputStyle = TOOLBAR_CLASSIC;
					((ImageButton) inputStyleView).setImageResource(R.drawable.key_input);
				}
				// The mode is stored as its decimal string, "1" for classic or "2" for ring-board.
				SudokuPrefHelper.setInputStyle(getContext(), "" + inputStyle);
				sudokuGameActivity.changeInputStyle();
			}
		});
		inputStyleView.setVisibility(View.GONE);

		checkView = findViewById(R.id.btnCheck);
		checkView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sudokuGameActivity.checkGame();
			}
		});

		eliminateView = findViewById(R.id.btnEliminate);
		eliminateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sudokuGameActivity.eliminateValues();
			}
		});
		eliminateCnView = findViewById(R.id.btnEliminateCn);
		eliminateCnView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sudokuGameActivity.eliminateValues();
			}
		});

		if (isZhLanguage()) {
			eliminateView.setVisibility(View.GONE);
			eliminateCnView.setVisibility(View.VISIBLE);
		} else {
			eliminateView.setVisibility(View.VISIBLE);
			eliminateCnView.setVisibility(View.GONE);
		}

		undoView = findViewById(R.id.btnUndo);
		undoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When initToolbar received a null view, undo does nothing and the number menu is
				// not refreshed.
				if (NormalToolbar.this.sudokuGameView != null) {
					NormalToolbar.this.sudokuGameView.undoAction();
					NormalToolbar.this.sudokuGameActivity.refreshNumberMenu();
				}
			}
		});

		helpView = findViewById(R.id.btnHelp);
		helpView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sudokuGameActivity.supportHelp();
			}
		});
	}

	public static boolean isZhLanguage() {
		String language = Locale.getDefault().getLanguage();
		// Uses endsWith, so any language code ending in "zh" counts, not only an exact "zh".
		if (language.endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}

}
