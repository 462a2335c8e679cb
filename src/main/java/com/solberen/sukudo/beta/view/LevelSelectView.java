/*
 * Shows one difficulty's levels of one puzzle type as a paged grid and starts the game activity
 * for a chosen level. setTypeAndDifficulty must come before the first setupView, which finds the
 * grid and page indicator, queries the database and installs a GameLevelAdapter; later calls only
 * recheck the lock and refresh. A difficulty is locked when the easier difficulty's solve count,
 * passed through the adapter, is negative. Tapping an untouched level starts it and a locked one
 * shows a toast. One in progress or solved opens a popup whose buttons start the game in view,
 * replay or continue style.
 */
package com.solberen.sukudo.beta.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.SudokuGameActivity;
import com.solberen.sukudo.beta.SystemConst;
import com.solberen.sukudo.beta.util.ScreenUtil;
import com.solberen.sukudo.db.SudokuDatabase;

public class LevelSelectView extends LinearLayout {

	private final static float STANDARD_DENSITY = 1.5f;// 基准屏幕density值

	/**
	 * False until initPage has installed the adapter; setupView uses it to choose between building
	 * the page and refreshing it.
	 */
	private boolean blLoadData;
	private float density;

	private LevelMockSliderView mLevelSliderView;
	private NavigationView mPageLightBar;
	private SudokuDatabase sudokuDatabase;
	private int type;
	private int difficulty;
	private Context mContext;

	private PopupWindow mPopupWindow;
	private TextView mButtonClose;
	private TextView mButtonView;
	private TextView mButtonReplay;
	private TextView mButtonContinue;

	/**
	 * Tag of the last tapped item; the popup buttons launch the game for its id.
	 */
	private GameLevelAdapter.SimpleGameModel curPositionItem;

	public LevelSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		blLoadData = false;
		type = 0;
		// These defaults are used unless setTypeAndDifficulty runs before the first setupView.
		difficulty = 1;
		curPositionItem = null;
		mContext = context;
		sudokuDatabase = new SudokuDatabase(mContext);
		density = ScreenUtil.getDensity(mContext);
	}

	public void setupView() {
		if (!blLoadData) {
			setupLightbar(mContext);
			initPage();
		} else {
			if (mLevelSliderView != null && mLevelSliderView.getAdapter() != null) {
				GameLevelAdapter adapter = (GameLevelAdapter) mLevelSliderView.getAdapter();
				// The page refreshes only when unlocked; a true result skips requery, and
				// checkLockGame always returns true for difficulty 1.
				boolean lock = checkLockGame(adapter);
				if (!lock) {
					requery();
				}
			}
		}
	}

	public void requery() {
		if (mLevelSliderView != null && mLevelSliderView.getAdapter() != null) {
			GameLevelAdapter adapter = (GameLevelAdapter) mLevelSliderView.getAdapter();
			// The lock flag is updated before the adapter rebinds, so bindView sees the current
			// state.
			checkLockGame(adapter);
			adapter.requery();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Creating the popup here means its buttons exist before any tap reaches
		// setMenuButtonVisible.
		setupPopup();
	}

	public void setTypeAndDifficulty(int type, int diff) {
		this.type = type;
		this.difficulty = diff;
	}

	private void setupLightbar(Context context) {
		mLevelSliderView = (LevelMockSliderView) findViewById(R.id.levelslider_view);
		mPageLightBar = (NavigationView) findViewById(R.id.level_lighter);
		mLevelSliderView.setAppsLightbar(mPageLightBar);
		mLevelSliderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long itemId) {
				curPositionItem = (GameLevelAdapter.SimpleGameModel) item.getTag();
				int sudoku_status = curPositionItem.sudoku_status;
				int id = curPositionItem.id;
				// A level in progress or solved offers the popup's choices; an untouched one starts in
				// "origin" style.
				if (sudoku_status == GameLevelAdapter.SUDOKU_EDIT || sudoku_status == GameLevelAdapter.SUDOKU_SOLVED) {
					setMenuButtonVisible(sudoku_status);
					showPopup(item, position);
				} else if (sudoku_status != GameLevelAdapter.SUDOKU_LOCKED) {
					startGame(id, SystemConst.GAME_ORIGIN);
				} else {
					// The message is filled with "0" and the name of the next easier difficulty
					// from getPreviousDifficultyName.
					Toast.makeText(
							mContext,
							mContext.getResources().getString(R.string.warn_lock_message, "0", getPreviousDifficultyName()),
							4000).show();
				}
			}
		});
	}

	/**
	 * Passes the row id, the launch style and this view's type and difficulty as extras; mContext
	 * must be able to start an activity.
	 */
	public void startGame(int id, String style) {
		Intent intent = new Intent();
		intent.putExtra("style", style);
		intent.putExtra("id", id);
		intent.putExtra("type", this.type);
		intent.putExtra("difficulty", this.difficulty);
		intent.setClass(mContext, SudokuGameActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * MEDIUM maps to easy and HARD to medium; any other value, difficulty 1 included, falls back
	 * to easy.
	 */
	private String getPreviousDifficultyName() {
		if (this.difficulty == SystemConst.DifficultyGrade.MEDIUM) {
			return mContext.getResources().getString(R.string.sudoku_difficulty_easy);
		} else if (this.difficulty == SystemConst.DifficultyGrade.HARD) {
			return mContext.getResources().getString(R.string.sudoku_difficulty_medium);
		}
		return mContext.getResources().getString(R.string.sudoku_difficulty_easy);
	}

	private void initPage() {
		mLevelSliderView.setNumColumnsAndRows(4, 5);
		mLevelSliderView.setOrientationVertical(false);

		Cursor cursor = sudokuDatabase.getGameByTypeAndLevel(this.type, this.difficulty);
		// The cast requires this view to be inflated with an Activity context.
		GameLevelAdapter adapter = new GameLevelAdapter((Activity) mContext, cursor, true);
		// Setting the lock flag before setAdapter means the first binding already uses it.
		checkLockGame(adapter);
		blLoadData = true;
		mLevelSliderView.setAdapter(adapter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismissing here keeps the popup window from staying open after this view leaves its
		// window.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	private boolean checkLockGame(GameLevelAdapter adapter) {
		// Difficulty 1 never locks and leaves the adapter's flag at its default of false. Higher
		// difficulties ask the database for solved levels of the same type at difficulty minus
		// one.
		if (this.difficulty > 1) {
			int solved = sudokuDatabase.getSolveCountByDifficulty(this.type, this.difficulty - 1);
			return adapter.checkLockGame(solved);
		} else {
			return true;
		}
	}

	/**
	 * Setup popup
	 */
	private void setupPopup() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.game_popup_menu, null);
		mPopupWindow = new PopupWindow(popupView);
		mPopupWindow.setAnimationStyle(R.style.NewDrawerPopupAnimation);
		mPopupWindow.setOutsideTouchable(true);

		// The popup has fixed 222 by 73 dp dimensions and closes on touches outside it.
		mPopupWindow.setWidth(ScreenUtil.dip2px(mContext, 222));
		mPopupWindow.setHeight(ScreenUtil.dip2px(mContext, 73));

		mButtonClose = (TextView) popupView.findViewById(R.id.game_menu_close);
		mButtonView = (TextView) popupView.findViewById(R.id.game_menu_view);
		mButtonReplay = (TextView) popupView.findViewById(R.id.game_menu_replay);
		mButtonContinue = (TextView) popupView.findViewById(R.id.game_menu_continue);

		mButtonClose.setOnClickListener(onPopupItemClickListener);
		mButtonView.setOnClickListener(onPopupItemClickListener);
		mButtonReplay.setOnClickListener(onPopupItemClickListener);
		mButtonContinue.setOnClickListener(onPopupItemClickListener);
	}

	private void showPopup(View view, int position) {
		// This equals position modulo 4 and picks the arrow background and the x offset. For
		// example, position 13 gives 13 - 12 = 1 and 1 % 4 = 1, so the centre background at 10 dp.
		// The y value is the item's top plus 70 minus 40 per unit of density away from 1.5, so
		// density 2.0 gives top + 50.
		int pos = (position - (position / 12) * 12) % 4;
		mPopupWindow.setBackgroundDrawable(null);
		if (pos == 0) {
			mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_up_left_bg));
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getLeft(), view.getTop() + 70
					- (int) (Math.abs(density - STANDARD_DENSITY) * 40));
		} else if (pos == 1) {
			mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_up_center_bg));
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, ScreenUtil.dip2px(mContext, 10), view.getTop() + 70
					- (int) (Math.abs(density - STANDARD_DENSITY) * 40));
		} else if (pos == 2) {
			mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_up_center_bg));
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, ScreenUtil.dip2px(mContext, 90), view.getTop() + 70
					- (int) (Math.abs(density - STANDARD_DENSITY) * 40));
		} else if (pos == 3) {
			mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_up_right_bg));
			mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, ScreenUtil.dip2px(mContext, 95), view.getTop() + 70
					- (int) (Math.abs(density - STANDARD_DENSITY) * 40));
		}
	}

	private View.OnClickListener onPopupItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every button dismisses first, so Close needs no other action; nothing starts if no
			// item has been tapped.
			mPopupWindow.dismiss();
			if (curPositionItem == null) {
				return;
			}
			if (v == mButtonView) {
				startGame(curPositionItem.id, SystemConst.GAME_VIEW);
			} else if (v == mButtonReplay) {
				startGame(curPositionItem.id, SystemConst.GAME_REPLAY);
			} else if (v == mButtonContinue) {
				startGame(curPositionItem.id, SystemConst.GAME_CONTINUE);
			}
		}
	};

	private void setMenuButtonVisible(int status) {
		// In-progress levels offer Replay and Continue, and solved ones offer View and Replay; any
		// other status leaves visibility unchanged.
		if (status == GameLevelAdapter.SUDOKU_EDIT) {
			mButtonClose.setVisibility(View.VISIBLE);
			mButtonView.setVisibility(View.GONE);
			mButtonReplay.setVisibility(View.VISIBLE);
			mButtonContinue.setVisibility(View.VISIBLE);
		} else if (status == GameLevelAdapter.SUDOKU_SOLVED) {
			mButtonClose.setVisibility(View.VISIBLE);
			mButtonView.setVisibility(View.VISIBLE);
			mButtonReplay.setVisibility(View.VISIBLE);
			mButtonContinue.setVisibility(View.GONE);
		}
	}
}
