/*
 * Binds each row of a level cursor to a grid item. bindView reads the row's _id, timer, besttimer,
 * solved and pid columns and the adapter's lock flag, then picks an icon, a time label and a
 * status code. It tags the item view with a SimpleGameModel so click handlers can read the row's
 * id and status without the cursor. checkLockGame must run before binding for the lock state to
 * apply, and requery rebinds the items after the flag changes.
 */
package com.solberen.sukudo.beta.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.util.DateUtil;

public class GameLevelAdapter extends CursorAdapter {

	/**
	 * Values for SimpleGameModel.sudoku_status, set in bindView.
	 */
	public static final int SUDOKU_ORIGIN = 1;
	public static final int SUDOKU_EDIT = 2;
	public static final int SUDOKU_SOLVED = 3;
	public static final int SUDOKU_LOCKED = 4;
	public static final int SUDOKU_UNLOCK = 5;

	/**
	 * Written only by checkLockGame; bindView uses it only for rows with no solve and no time, to
	 * choose locked over origin.
	 */
	private boolean blLockGame;

	private LayoutInflater layoutInflater;

	public class SimpleGameModel {
		public int id;
		public int sudoku_status;
	}

	public GameLevelAdapter(Activity activity, Cursor cursor, boolean autoRequery) {
		super(activity, cursor, autoRequery);
		layoutInflater = activity.getLayoutInflater();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		SimpleGameModel levelModel = new SimpleGameModel();
		levelModel.id = id;
		view.setTag(levelModel);
		TextView timeView = (TextView) view.findViewById(R.id.textViewTime);
		Button levelView = (Button) view.findViewById(R.id.buttonLevel);
		long timer = cursor.getLong(cursor.getColumnIndex("timer"));
		long besttime = cursor.getLong(cursor.getColumnIndex("besttimer"));
		// A nonzero solved flag wins even when a timer is running; next, a timer above zero means
		// in progress. For example, solved 0 with timer 95 gives SUDOKU_EDIT and shows the timer.
		boolean solved = cursor.getInt(cursor.getColumnIndex("solved")) == 0 ? false : true;
		if (solved) {
			levelModel.sudoku_status = SUDOKU_SOLVED;
			levelView.setBackgroundResource(R.drawable.level_solve_icon);
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtil.formatTime(besttime));
		} else if (!solved && timer > 0) {
			levelModel.sudoku_status = SUDOKU_EDIT;
			levelView.setBackgroundResource(R.drawable.level_edit_icon);
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(DateUtil.formatTime(timer));
		} else {
			if (blLockGame) {
				levelModel.sudoku_status = SUDOKU_LOCKED;
				levelView.setBackgroundResource(R.drawable.level_locked_icon);
			} else {
				levelModel.sudoku_status = SUDOKU_ORIGIN;
				levelView.setBackgroundResource(R.drawable.level_origin_icon);
			}
			timeView.setVisibility(View.INVISIBLE);
		}
		// Locked items get no level number text.
		if (levelModel.sudoku_status != GameLevelAdapter.SUDOKU_LOCKED) {
			int pid = cursor.getInt(cursor.getColumnIndex("pid"));
			levelView.setText(pid + "");
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return layoutInflater.inflate(R.layout.game_item, parent, false);
	}

	/**
	 * onContentChanged lets CursorAdapter reload its cursor when auto-requery was requested in the
	 * constructor; notifyDataSetChanged then rebinds the items so a changed lock flag shows.
	 */
	public void requery() {
		onContentChanged();
		notifyDataSetChanged();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Any count of zero or more unlocks and only a negative one locks; the new flag is returned.
	 */
	public boolean checkLockGame(int solved) {
		if (solved >= 0) {
			blLockGame = false;
		} else {
			blLockGame = true;
		}
		return blLockGame;
	}
}
