/*
 * Switches among three tabs, each showing a LevelSelectView for difficulty 1, 2 or 3 of the
 * current puzzle type. A tab's view is inflated from its ViewStub on first selection and reused
 * afterwards. Every tab click first unchecks all tab buttons and hides every inflated view, then
 * checks, shows, configures and refreshes the chosen one. setSudokuType should be called before
 * showDefaultView or any tab click, since the type is handed on only at those points.
 */
package com.solberen.sukudo.beta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.solberen.sukudo.R;

public class LevelTabWidget extends RelativeLayout {

	private ViewGroup mHeaderLayout;
	private ViewStub mStubFirst;
	private ViewStub mStubSecond;
	private ViewStub mStubThird;
	private LevelSelectView mFirstTabView;
	private LevelSelectView mSecondTabView;
	private LevelSelectView mThirdTabView;
	private CheckedTextView mButtonFirst;
	private CheckedTextView mButtonSecond;
	private CheckedTextView mButtonThird;
	private int sudokuType;
	private LevelTabWidgetResUtil resourcesUtil;

	public LevelTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		sudokuType = 0;
	}

	@Override
	protected void onFinishInflate() {
		// The resource helper must exist before initViews, because restoreViews reads tab text
		// colours from it.
		resourcesUtil = LevelTabWidgetResUtil.getInstance(getContext());
		initViews();
	}

	private void initViews() {
		mHeaderLayout = (ViewGroup) findViewById(R.id.tabwidget_top);
		mStubFirst = (ViewStub) findViewById(R.id.first_tabcontent);
		mStubSecond = (ViewStub) findViewById(R.id.second_tabcontent);
		mStubThird = (ViewStub) findViewById(R.id.third_tabcontent);
		mButtonFirst = (CheckedTextView) findViewById(R.id.first_tab);
		mButtonSecond = (CheckedTextView) findViewById(R.id.second_tab);
		mButtonThird = (CheckedTextView) findViewById(R.id.third_tab);

		mButtonFirst.setOnClickListener(onClickListener);
		mButtonSecond.setOnClickListener(onClickListener);
		mButtonThird.setOnClickListener(onClickListener);

		restoreViews();
	}

	/**
	 * Tab views not yet inflated are null and are skipped.
	 */
	private void restoreViews() {
		mButtonFirst.setChecked(false);
		mButtonSecond.setChecked(false);
		mButtonThird.setChecked(false);
		if (mFirstTabView != null) {
			mFirstTabView.setVisibility(View.GONE);
		}
		if (mSecondTabView != null) {
			mSecondTabView.setVisibility(View.GONE);
		}
		if (mThirdTabView != null) {
			mThirdTabView.setVisibility(View.GONE);
		}
		mButtonFirst.setTextColor(resourcesUtil.getTabTextColor());
		mButtonSecond.setTextColor(resourcesUtil.getTabTextColor());
		mButtonThird.setTextColor(resourcesUtil.getTabTextColor());
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			restoreViews();
			if (view == mButtonFirst) {
				mButtonFirst.setChecked(true);
				if (mFirstTabView == null) {
					mFirstTabView = (LevelSelectView) mStubFirst.inflate();
				}
				mFirstTabView.setVisibility(View.VISIBLE);
				// Type and difficulty are set before setupView, which queries with them on the
				// view's first load.
				mFirstTabView.setTypeAndDifficulty(sudokuType, 1);
				mFirstTabView.setupView();
			} else if (view == mButtonSecond) {
				mButtonSecond.setChecked(true);
				if (mSecondTabView == null) {
					mSecondTabView = (LevelSelectView) mStubSecond.inflate();
				}
				mSecondTabView.setVisibility(View.VISIBLE);
				mSecondTabView.setTypeAndDifficulty(sudokuType, 2);
				mSecondTabView.setupView();
			} else if (view == mButtonThird) {
				mButtonThird.setChecked(true);
				if (mThirdTabView == null) {
					mThirdTabView = (LevelSelectView) mStubThird.inflate();
				}
				mThirdTabView.setVisibility(View.VISIBLE);
				mThirdTabView.setTypeAndDifficulty(sudokuType, 3);
				mThirdTabView.setupView();
			}
		}
	};

	/**
	 * The type is only stored here; it is handed to a tab view at that view's next selection or at
	 * showDefaultView.
	 */
	public void setSudokuType(int type) {
		sudokuType = type;
	}

	/**
	 * Selects the first tab without calling restoreViews, so the other tabs keep their current
	 * checked and visible state.
	 */
	public void showDefaultView() {
		mButtonFirst.setChecked(true);
		if (mFirstTabView == null) {
			mFirstTabView = (LevelSelectView) mStubFirst.inflate();
		}
		mFirstTabView.setVisibility(View.VISIBLE);
		mFirstTabView.setTypeAndDifficulty(sudokuType, 1);
		mFirstTabView.setupView();
	}

	/**
	 * Returns the view of the checked tab, else the first tab's view, which is null until that tab
	 * has been inflated.
	 */
	public LevelSelectView getCurrentView() {
		if (mButtonFirst.isChecked()) {
			return mFirstTabView;
		} else if (mButtonSecond.isChecked()) {
			return mSecondTabView;
		} else if (mButtonThird.isChecked()) {
			return mThirdTabView;
		}
		return mFirstTabView;
	}

}
