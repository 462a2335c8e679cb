/*
 * Lays out child views on a grid of equal cells. LayoutParams.setup(index) turns a cell index into
 * a position and size from the grid values set by the six-argument constructor, and reLayout then
 * places visible children at those stored values. onLayout places nothing, so positions come only
 * from reLayout, which the helpers without animation call after changing the child list.
 */
package com.solberen.sukudo.beta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PageLayout extends ViewGroup {
	public static final int TRANSLATE_ANIMATION_TIME = 250;
	private int mColumnNums;
	private int mColumnWidth;
	private int mRowNums;
	private int mRowHeight;
	/**
	 * Field initializers run after the ViewGroup constructor, so these keep the padding from
	 * construction time; later padding changes do not reach setup().
	 */
	private int mPaddingTop = getPaddingTop();
	private int mPaddingLeft = getPaddingLeft();

	public PageLayout(Context context) {
		this(context, null);
	}

	public PageLayout(Context context, int columnWidth, int rowHeight,
			int columnNums, int rowNums, int unused) {
		this(context, null);
		this.mColumnWidth = columnWidth;
		this.mRowHeight = rowHeight;
		this.mColumnNums = columnNums;
		this.mRowNums = rowNums;
	}

	public PageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inside this class LayoutParams means the inner class below, so this takes those params and
	 * hands them to the ViewGroup version unchanged.
	 */
	protected boolean addViewInLayout(View child, int index,
			LayoutParams params, boolean preventRequestLayout) {
		return super.addViewInLayout(child, index, params,
				preventRequestLayout);
	}

	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
	}

	protected void setChildrenDrawingCacheEnabled(boolean enabled) {
		int count = getChildCount();
		for (int j = 0; j < count; j++) {
			View child = getChildAt(j);
			child.setDrawingCacheEnabled(enabled);
			child.buildDrawingCache(false);
		}
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	public int getPositionForView(View v) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View target = getChildAt(i);
			if (target == v) {
				return i;
			}
		}
		return -1;
	}

	public void removeViewWithAnimation(View v) {
		removeView(v);
	}

	public void removeViewWithoutAnimation(View v) {
		removeView(v);
		reLayout(true);
	}

	public void addViewWithoutAnimation(View v, int index) {
		addView(v, index);
		reLayout(true);
	}

	public void addViewWithAnimation(View v, int index) {
		addView(v, index);
	}

	/**
	 * With dx of -1 the view goes to the end; otherwise it is removed first, since a view that
	 * still has a parent cannot be added again, and is then inserted at index dx of the shortened
	 * list.
	 */
	public void adjustCell(View v, int dx) {
		if (v == null)
			return;
		if (dx == -1) {
			addView(v);
		} else {
			removeView(v);
			addView(v, dx);
		}
	}

	/**
	 * Places every visible child at the position stored in its layout params.
	 */
	public void reLayout(boolean immediate) {
		setDrawingCacheEnabled(false);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A running animation is cleared first so its transform does not draw the child away
			// from the place set below.
			child.clearAnimation();
			if (child.getVisibility() == GONE)
				continue;
			// Children must carry this class's LayoutParams, or this cast throws.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childLeft = lp.x;
			int childTop = lp.y;
			// The child takes the cell size that setup() stored, so a child never laid out shows too.
			child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
		}

	}

	public class LayoutParams extends ViewGroup.MarginLayoutParams {
		int x;
		int y;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Example with 4 columns: index 10 gives column 2 and row 2, so x is left padding plus two
		 * column widths and y is top padding plus two row heights. A column count of 0 makes the
		 * division throw.
		 */
		public void setup(int index) {
			int columnIndex = index % mColumnNums;
			int rowIndex = index / mColumnNums;
			this.x = mPaddingLeft + (columnIndex * mColumnWidth);
			this.y = mPaddingTop + (rowIndex * mRowHeight);
			this.width = mColumnWidth;
			this.height = mRowHeight;
		}
	}
}
