/*
 * A pop-up digit pad of nine number buttons and a clear button that edits the selected cell of the
 * board view. A click inserts a zero-based digit or clears the cell, repaints the button icons,
 * then starts hiding. Hiding goes through a Handler message so it can be delayed: if the cell's
 * value set is null or holds more than one value, the menu stays up for DURATION_TIME before
 * hiding, otherwise it hides at once. refreshNumberButton marks each digit present in the cell
 * with an alternate icon and, when exactly one value is present, asks the view to highlight using
 * it. setSudokuGameView must be called before any button is clicked, since inserting and clearing
 * use the view without a null check.
 */
package com.solberen.sukudo.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.model.IntArray;

public class NumberMenu extends FrameLayout implements View.OnClickListener {

	/**
	 * 默认延迟消失时间
	 */
	private final static int DURATION_TIME = 1000;

	/**
	 * Shared by close and MyHandler: message 0 means hide, and pending ones are removed before
	 * each send, so only the latest close takes effect.
	 */
	private Handler mHandler = new MyHandler();

	private TextView num1;
	private TextView num2;
	private TextView num3;
	private TextView num4;
	private TextView num5;
	private TextView num6;
	private TextView num7;
	private TextView num8;
	private TextView num9;
	private ImageView clearView;

	private Animation enterAni;
	private Animation exitAni;
	private SudokuGameView sudokuGameView;

	public NumberMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		// Runs after inflation because the child buttons can only be found once they exist.
		initAnimation(0);
	}

	public void setSudokuGameView(SudokuGameView sudokuGameView) {
		this.sudokuGameView = sudokuGameView;
	}

	private void insertValueToPuzzle(int value) {
		sudokuGameView.insertValueToPuzzle(value);
	}
	private void clearValue(){
		sudokuGameView.clearGameView();
	}

	private void initView() {
		num1 = (TextView) findViewById(R.id.num1);
		num1.setOnClickListener(this);

		num2 = (TextView) findViewById(R.id.num2);
		num2.setOnClickListener(this);

		num3 = (TextView) findViewById(R.id.num3);
		num3.setOnClickListener(this);

		num4 = (TextView) findViewById(R.id.num4);
		num4.setOnClickListener(this);

		num5 = (TextView) findViewById(R.id.num5);
		num5.setOnClickListener(this);

		num6 = (TextView) findViewById(R.id.num6);
		num6.setOnClickListener(this);

		num7 = (TextView) findViewById(R.id.num7);
		num7.setOnClickListener(this);

		num8 = (TextView) findViewById(R.id.num8);
		num8.setOnClickListener(this);

		num9 = (TextView) findViewById(R.id.num9);
		num9.setOnClickListener(this);

		clearView = (ImageView) findViewById(R.id.ImageViewClear);
		clearView.setOnClickListener(this);
	}

	private void initAnimation(int type) {
		// Both branches load the same fade-in and fade-out animations, so the type argument does
		// not change the result.
		if (type != 0) {
			enterAni = AnimationUtils.loadAnimation(getContext(), R.anim.popup_fade_in);
			exitAni = AnimationUtils.loadAnimation(getContext(), R.anim.popup_fade_out);
		} else {
			enterAni = AnimationUtils.loadAnimation(getContext(), R.anim.popup_fade_in);
			exitAni = AnimationUtils.loadAnimation(getContext(), R.anim.popup_fade_out);
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons map to zero-based slots, e.g. num5 inserts 4; LabelCellValuesPainter draws slot
		// v as digit v+1.
		if (v.getId() == R.id.num1) {
			this.insertValueToPuzzle(0);
		} else if (v.getId() == R.id.num2) {
			this.insertValueToPuzzle(1);
		} else if (v.getId() == R.id.num3) {
			this.insertValueToPuzzle(2);
		} else if (v.getId() == R.id.num4) {
			this.insertValueToPuzzle(3);
		} else if (v.getId() == R.id.num5) {
			this.insertValueToPuzzle(4);
		} else if (v.getId() == R.id.num6) {
			this.insertValueToPuzzle(5);
		} else if (v.getId() == R.id.num7) {
			this.insertValueToPuzzle(6);
		} else if (v.getId() == R.id.num8) {
			this.insertValueToPuzzle(7);
		} else if (v.getId() == R.id.num9) {
			this.insertValueToPuzzle(8);
		} else if (v.getId() == R.id.ImageViewClear) {
			this.clearValue();
		}
		// Every click, including an id not matched above, refreshes the icons and then starts the
		// close logic.
		this.refreshNumberButton();
		close();
	}

	public void open() {
		// Only a GONE menu is shown and animated; calling this while the menu is visible or
		// INVISIBLE does nothing.
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
			startAnimation(enterAni);
		}
	}

	public void close() {
		// Without a view, or while the menu is not visible, close queues no message.
		if (this.sudokuGameView != null) {
			IntArray labels = sudokuGameView.getCurrentCellValue();
			if (getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(0);
				// A null value set or one with more than one entry hides the menu after 1000 ms;
				// zero or one entry hides it on the next pass of the message loop.
				if(labels == null || labels.getSize() > 1){
					mHandler.sendEmptyMessageDelayed(0, DURATION_TIME);
				}else{
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that created NumberMenu,
	 * so hiding runs on that thread.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages other than 0 are ignored.
			if (msg.what == 0) {
				startAnimation(exitAni);
				setVisibility(GONE);
			}
		}
	}

	public void refreshNumberButton() {
		if (this.sudokuGameView == null) {
			return;
		}
		IntArray labels = sudokuGameView.getCurrentCellValue();
		// With no view or no value set, the buttons keep the icons they had.
		if (labels == null) {
			return;
		}
		// Slots 0-8 follow the digit buttons; a set slot gets the "_n" drawable.
		int[] values = labels.getValues();

		// IntArray.UNDEFINED marks an empty slot; the icon goes on top of the text, with no left,
		// right or bottom drawable.
		if (values[0] != IntArray.UNDEFINED) {
			num1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.one_n, 0, 0);
		} else {
			num1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.one, 0, 0);
		}
		if (values[1] != IntArray.UNDEFINED) {
			num2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.two_n, 0, 0);
		} else {
			num2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.two, 0, 0);
		}
		if (values[2] != IntArray.UNDEFINED) {
			num3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.three_n, 0, 0);
		} else {
			num3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.three, 0, 0);
		}
		if (values[3] != IntArray.UNDEFINED) {
			num4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.four_n, 0, 0);
		} else {
			num4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.four, 0, 0);
		}
		if (values[4] != IntArray.UNDEFINED) {
			num5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.five_n, 0, 0);
		} else {
			num5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.five, 0, 0);
		}
		if (values[5] != IntArray.UNDEFINED) {
			num6.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.six_n, 0, 0);
		} else {
			num6.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.six, 0, 0);
		}
		if (values[6] != IntArray.UNDEFINED) {
			num7.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seven_n, 0, 0);
		} else {
			num7.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seven, 0, 0);
		}
		if (values[7] != IntArray.UNDEFINED) {
			num8.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.eight_n, 0, 0);
		} else {
			num8.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.eight, 0, 0);
		}
		if (values[8] != IntArray.UNDEFINED) {
			num9.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nine_n, 0, 0);
		} else {
			num9.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nine, 0, 0);
		}
		// With exactly one value, the view is asked to highlight using that value; otherwise only
		// this menu is invalidated.
		if (labels.getSize() == 1) {
			this.sudokuGameView.highlightGridCell(labels.getOnlyValue());
		} else {
			this.invalidate();
		}
	}
}
