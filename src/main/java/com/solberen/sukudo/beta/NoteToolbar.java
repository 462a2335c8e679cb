/*
 * Wires the note-mode toolbar to the game activity and board view supplied in initNoteToolbar,
 * which must run after inflation. The note button flips the view's blNote flag directly and swaps
 * its own icon to match. Check and commit go to the activity, and undo and redo go to the view.
 * Unlike the normal toolbar, undo here does not refresh the number menu.
 */
package com.solberen.sukudo.beta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solberen.sukudo.R;

public class NoteToolbar extends LinearLayout {

	private SudokuGameView sudokuGameView;
	private SudokuGameActivity sudokuGameActivity;

	private View noteNumberView;
	private View checkView;
	private View commitView;
	private View undoView;
	private View redoView;

	public NoteToolbar(Context context) {
		super(context);
	}

	public NoteToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initNoteToolbar(SudokuGameActivity sudokuGameActivity, SudokuGameView sudokuGameView) {
		this.sudokuGameActivity = sudokuGameActivity;
		this.sudokuGameView = sudokuGameView;

		noteNumberView = findViewById(R.id.btnNoteNumber);
		noteNumberView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is set only in this handler: the note image while blNote is true, the
				// pen image while it is false.
				boolean oldValue = sudokuGameView.blNote;
				sudokuGameView.blNote = !oldValue;

				if (sudokuGameView.blNote) {
					((ImageButton) noteNumberView).setImageResource(R.drawable.menu_note);
				} else {
					((ImageButton) noteNumberView).setImageResource(R.drawable.menu_pen);
				}
			}
		});

		checkView = findViewById(R.id.btnCheck);
		checkView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sudokuGameActivity.checkGame();
			}
		});

		commitView = findViewById(R.id.btnCommit);
		commitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commit is skipped when no activity was supplied.
				if (NoteToolbar.this.sudokuGameActivity != null) {
					NoteToolbar.this.sudokuGameActivity.showCommitDialog();
				}
			}
		});

		undoView = findViewById(R.id.btnUndo);
		undoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NoteToolbar.this.sudokuGameView.undoAction();
			}
		});

		redoView = findViewById(R.id.btnRedo);
		redoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoteToolbar.this.sudokuGameView.redoAction();
			}
		});
	}
}
