/*
 * Page indicator row that keeps one ImageView dot per page and marks one dot as selected. refresh
 * adds or removes dots to reach the requested count and then selects the current one.
 * updateSelected puts the focus image on the new dot and restores the normal image on the
 * previously selected dot, tracked in lastPos.
 */
package com.solberen.sukudo.beta.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.util.ScreenUtil;

public class NavigationView extends LinearLayout {

	Paint paint = null;
	private int items; // 显示图标数目
	private int lastPos; // 最后一点
	private Bitmap normal_lighter;

	private Resources res;
	private Context context;

	public NavigationView(Context context) {
		super(context);
		this.context = context;
		this.res = this.getResources();
		initPaint();
	}

	public NavigationView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		this.res = this.getResources();
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setTextSize(ScreenUtil.dip2px(context, 12)); // 字体大小
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true); // 抗锯齿
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		// The normal dot bitmap is decoded once and shared by every dot.
		normal_lighter = ((BitmapDrawable) res.getDrawable(R.drawable.homescreen_menu_page_normal_middle)).getBitmap();
	}

	/**
	 * @param items
	 *            设置轻点的的数目
	 */
	public void refresh(int items, int current) { 
		if (this.items == items) {
			return;
		}
		// Growing appends dots after the existing ones, so 3 to 5 adds indices 3 and 4; shrinking
		// removes from the end, so 5 to 2 calls removeViews(2, 3).
		if (this.items < items) {
			int id = this.items;
			while (id < items) {
				ImageView ivLighter = new ImageView(context);
				ivLighter.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ivLighter.setImageBitmap(normal_lighter);
				addView(ivLighter);
				id++;
			}
		} else {
			this.removeViews(items, this.items - items);
		}

		// A selected dot that survives is kept, so updateSelected restores it to normal; one that was
		// removed, or never shown, is forgotten.
		if (this.lastPos >= Math.min(this.items, items)) {
			this.lastPos = -1;
		}
		this.items = items;

		this.updateSelected(current);

		this.requestLayout();
	}

	/**
	 * @param currentPageIndex
	 *            当前的Index 进行更新
	 */
	public void updateSelected(int currentPageIndex) { 
		// Out-of-range indices wrap: with 5 dots, 5 becomes 0 and -1 becomes 4. With no dots the
		// index ends at -1, getChildAt returns null and nothing changes.
		if (currentPageIndex >= this.items) {
			currentPageIndex = 0;
		}
		if (currentPageIndex < 0) {
			currentPageIndex = this.items - 1;
		}
		// Reselecting the current dot does nothing.
		if (currentPageIndex == this.lastPos) {
			return;
		}
		ImageView ivSelect = (ImageView) this.getChildAt(currentPageIndex);
		if (ivSelect == null) {
			return;
		}
		ivSelect.setImageBitmap(getSelectedBitmap(currentPageIndex + 1));
		if (lastPos != -1) { 
			((ImageView) this.getChildAt(lastPos))
					.setImageBitmap(normal_lighter);
		}
		this.lastPos = currentPageIndex;
	}

	/**
	 * @param number
	 *            设置当前停留的Bitmap
	 * @return 返回Bitmap
	 */
	private Bitmap getSelectedBitmap(int number) { 
		return BitmapFactory.decodeResource(res,
				R.drawable.homescreen_menu_page_focus_middle);
	}
}
