/*
 * A paged grid view over a BaseAdapter. Items are laid out row by row in pages of mColumnNum ×
 * mRowNum cells, and each page is a PageLayout child placed one view-size apart, side by side or
 * stacked. onInterceptTouchEvent and onTouchEvent drive touchState through DOWN, TAP, DONE_WAITING
 * or SCROLLING, and post the CheckForTap, CheckForLongPress and PerformClick runnables that turn a
 * touch into a press, long press or item click. Horizontal drags move the target mTouchX, which
 * computeScroll eases toward; a release calls snapToScreen, which starts the Scroller, and
 * computeScroll then wraps the virtual screens -1 and getChildCount() for endless scrolling.
 * Adapter or grid changes clear mIsLockLayout and request a layout, so the next onLayout rebuilds
 * the pages through layoutChildren.
 */
package com.solberen.sukudo.beta.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class SmoothScrollView extends AdapterView<BaseAdapter> {
	
	/**
	 * Marks "no item": checkTapPosition is reset to it after each release, and PerformClick
	 * returns early when it sees it.
	 */
	protected static final int INVALID_POSITION = -1;

	/**
	 * Shared by both touch handlers and the posted runnables; the runnables read and change it
	 * after a delay, so its value can move between REST, DOWN, TAP, DONE_WAITING and SCROLLING
	 * outside any touch event.
	 */
	private int touchState = TOUCH_STATE_REST;

	private final static int TOUCH_STATE_REST = 0;

	private final static int TOUCH_STATE_SCROLLING = 1;

	/**
	 * DOWN is set when a finger lands while no snap is running; TAP after the tap timeout in
	 * CheckForTap; DONE_WAITING once no long press will fire or the long-press listener declined,
	 * so a release still clicks.
	 */
	private final static int TOUCH_STATE_DOWN = 3;
	private final static int TOUCH_STATE_TAP = 4;
	private final static int TOUCH_STATE_DONE_WAITING = 5;

	/**
	 * Baseline fling velocity used to scale the snap duration.
	 */
	private static final float BASELINE_FLING_VELOCITY = 2500.f;
	/**
	 * Weight of the velocity-scaled term that snapToScreen adds to the snap duration.
	 */
	private static final float FLING_VELOCITY_INFLUENCE = 0.4f;

	/**
	 * Used for animating and smoothscrolling the workspace.
	 */
	private static final float SMOOTHING_SPEED = 0.75f;
	/**
	 * Equals 0.016 / ln(0.75), a negative number of seconds; computeScroll uses exp(elapsed /
	 * this), so a 16 ms frame gives exp(ln 0.75) = 0.75 and a 32 ms frame gives 0.5625.
	 */
	private static final float SMOOTHING_CONSTANT = (float) (0.016 / Math
			.log(SMOOTHING_SPEED));
	/**
	 * Divides System.nanoTime() so that mSmoothingTime is kept in seconds.
	 */
	private static final float NANOTIME_DIV = 1000000000.0f;

	/**
	 * Base snap duration in milliseconds.
	 */
	private static final int SCROLLING_SPEED = 300;
	/**
	 * Fling threshold in pixels per second, matching computeCurrentVelocity(1000, ...) in
	 * onTouchEvent.
	 */
	private static final int SNAP_VELOCITY = 500;

	/**
	 * Value of mNextScreen when no snap is pending; computeScroll sets it once a snap settles, and
	 * dispatchDraw takes its single-page path only then.
	 */
	private static final int INVALID_SCREEN = -999;

	/**
	 * Time in seconds of the last change to mTouchX or the last smoothing step, used by
	 * computeScroll to size the next step.
	 */
	private float mSmoothingTime;
	/**
	 * Horizontal scroll target while dragging; scrollTo and the running Scroller keep it equal to
	 * the real scroll position so smoothing does not pull the view back afterwards.
	 */
	private float mTouchX;

	private WorkspaceOvershootInterpolator mScrollInterpolator;
	private Scroller scroller;

	/**
	 * A quarter of the system touch slop, so a drag is recognised after less movement than the
	 * platform default.
	 */
	private int touchSlop;

	private float lastMotionX;

	private float lastMotionY;

	private int maximumVelocity;

	private Runnable pendingCheckForTap;

	private CheckForLongPress pendingCheckForLongPress;

	private VelocityTracker velocityTracker;

	private NavigationView appsLightbar;
	private PerformClick performClick;
	/**
	 * Adapter position of the item under the finger at ACTION_DOWN, as computed by
	 * getPositionForView; the runnables and the release handler look the view up again from it.
	 */
	private int checkTapPosition;

	/**
	 * Pixels that a vertical drag may travel past the first and last page.
	 */
	private final int scrollingBounce = 50;

	/**
	 * Pages indexed by page number; createPageLayout reuses an entry when one exists for the
	 * index.
	 */
	private List<PageLayout> pageViews = new ArrayList<PageLayout>();

	/**
	 * Set to LAYOUT_SCROLLING when a snap changes page and back to LAYOUT_NORMAL on taps and grid
	 * resets.
	 */
	protected int layoutMode = LAYOUT_NORMAL;
	protected static final int LAYOUT_NORMAL = 0;
	protected static final int LAYOUT_SCROLLING = 1;

	/**
	 * Position of the first page. (Nearest to the left of the widget.)
	 */
	protected int startPage = 0;

	/**
	 * Column width and row height come from layoutChildren; page width and height come from
	 * onMeasure and set the page offsets and scroll targets.
	 */
	protected int mColumnWidth;
	protected int mRowHeight;
	protected int mPageWidth;
	protected int mPageHeight;

	/**
	 * Page capacity is mColumnNum * mRowNum, 20 by default; every page-to-position conversion in
	 * this class divides or multiplies by it.
	 */
	protected int mColumnNum = 4;
	protected int mRowNum = 5;
	protected int mItemCount = 0;

	protected int mTotalPages = 0;

	/**
	 * With endlessScrolling, mCurrentScreen can briefly hold -1 or getChildCount() until
	 * computeScroll wraps it; mNextScreen is the target of the running snap.
	 */
	protected int mCurrentScreen = 0;
	protected int mNextScreen = -1;

	/**
	 * Child index of the page whose tag equals mCurrentScreen, kept by findCurrentHolder; hit
	 * testing and press clearing use only this page.
	 */
	protected int mPageCurrentPosition = 0;

	protected BaseAdapter mAdapter;

	protected AdapterDataSetObserver mAdapterDataSetObserver;

	/**
	 * While false, the next onLayout rebuilds the pages; onLayout sets it true before rebuilding
	 * so later layout passes skip that work.
	 */
	protected boolean mIsLockLayout = false;

	/**
	 * True from an adapter change until layoutChildren finishes; the tap, long-press and click
	 * runnables do nothing while it is set.
	 */
	protected boolean mDataChanged = false;

	protected ViewGroup.LayoutParams holderParams;

	protected boolean mIsOrientationVertical = false;

	/**
	 * Allows snaps to the virtual screen before the first page and after the last, which
	 * computeScroll turns into a jump to the other end.
	 */
	boolean endlessScrolling = true;

	public SmoothScrollView(Context context) {
		super(context);
		initWorkspace(context, null);
	}

	public SmoothScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWorkspace(context, attrs);
	}

	/**
	 * The Scroller is created already finished, so the first ACTION_DOWN in onInterceptTouchEvent
	 * sees it idle and enters TOUCH_STATE_DOWN instead of SCROLLING.
	 */
	private void initWorkspace(Context context, AttributeSet attrs) {

		setFocusable(true);
		setFocusableInTouchMode(true);
		setWillNotDraw(false);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop() / 4;
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mScrollInterpolator = new WorkspaceOvershootInterpolator();

		scroller = new Scroller(getContext(), mScrollInterpolator);
		scroller.forceFinished(true);

		// Make holder params
		holderParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Each page child is measured with this view's own specs, so one page covers the whole view.
	 */
	@Override
	protected void onMeasure(int width, int height) {
		super.onMeasure(width, height);

		int pageWidth = View.MeasureSpec.getSize(width);
		int pageHeight = View.MeasureSpec.getSize(height);
		setMeasuredDimension(pageWidth, pageHeight);

		// The children are given the same width and height as the workspace
		mPageWidth = pageWidth;
		mPageHeight = pageHeight;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = super.getChildAt(i);
			child.measure(width, height);
		}

	}

	/**
	 * Pages are rebuilt only on the first layout after a refresh. Every layout pass still requests
	 * focus, posts a page-indicator refresh 100 ms later and snaps back to mCurrentScreen, which
	 * re-aligns the scroll position with the page size. The Thread is only posted as a Runnable,
	 * so its run executes on the handler's thread.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The layout has changed, but we haven't pushed the layout changes
		// to the children, yet.
		if (!this.mIsLockLayout) {
			mIsLockLayout = true;
			layoutChildren();
		}

		requestFocus();

		if (appsLightbar != null) {
			getHandler().postDelayed(new Thread() {
				@Override
				public void run() {
					appsLightbar.refresh(mTotalPages, mCurrentScreen);
				}
			}, 100);

		}

		snapToScreen(mCurrentScreen);
		invalidate();

	}

	/**
	 * Determines if we should change the touch state to start scrolling after
	 * the user moves their touch point too far.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onTouchEvent will be called and we do the actual
		 * scrolling there.
		 */

		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		final int action = ev.getAction();
		// Shortcut for moves inside a gesture that is already tracked.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				/*
				 * Locally do absolute value. mLastMotionX is set to the x value
				 * of the down event.
				 */
				final int xDiff = (int) Math.abs(x - lastMotionX);
				final int yDiff = (int) Math.abs(y - lastMotionY);

				boolean isXMoved = xDiff > touchSlop;
				boolean isYMoved = yDiff > touchSlop;

				// Only horizontal movement past the slop switches to scrolling. Because
				// ACTION_DOWN leaves the state at DOWN or SCROLLING, the method returns true from
				// the first down event, so every gesture reaches onTouchEvent, which finds the
				// touched item itself through pointToView.
				if (isYMoved || isXMoved) {
					if (isXMoved) {
						touchState = TOUCH_STATE_SCROLLING;
					}

				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Remember location of down touch
				lastMotionX = x;
				lastMotionY = y;
				// A touch that lands while a snap is still animating counts as scrolling at once,
				// so it drags instead of tapping.
				touchState = scroller.isFinished() ? TOUCH_STATE_DOWN : TOUCH_STATE_SCROLLING;

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Release the drag
				touchState = TOUCH_STATE_REST;
				break;
		}

		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		return touchState != TOUCH_STATE_REST;
	}

	/**
	 * Performs the action when a user is dragging around a workspace.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Without pages the event is not consumed.
		if (getChildCount() <= 0) {
			return false;
		}

		// The tracker is obtained lazily and recycled only on a release that ends a scroll.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		
			case MotionEvent.ACTION_DOWN:

				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}

				touchState = TOUCH_STATE_DOWN;

				// Only the current page is searched for a touched item; the tap check runs after
				// the tap timeout and only does anything while the state is still DOWN.
				View v = pointToView((int) x, (int) y);
				if (v != null) {

					if (pendingCheckForTap == null) {
						pendingCheckForTap = new CheckForTap();
					}
					postDelayed(pendingCheckForTap, ViewConfiguration.getTapTimeout());
					checkTapPosition = getPositionForView(v);

				}

				lastMotionX = x;
				lastMotionY = y;

				break;
			case MotionEvent.ACTION_MOVE:
				// Any movement while a gesture is active clears the pressed look of the item found
				// at ACTION_DOWN, even before the slop is exceeded.
				if (touchState != TOUCH_STATE_REST) {

					View vm = getViewAtPosition(checkTapPosition);
					if (vm != null) {
						vm.setPressed(false);
					}

					// Vertical drags scroll directly with scrollBy, without smoothing. Dragging
					// down is allowed while scrollY is above -scrollingBounce. Dragging up is
					// allowed while room remains; with 3 pages 800 px tall at scrollY 1600 the
					// room is 2400 - 1600 - 800 + 50 = 50.
					if (mIsOrientationVertical) {
						final int deltaY = (int) (lastMotionY - y);
						if (Math.abs(deltaY) > touchSlop || touchState == TOUCH_STATE_SCROLLING) {
							touchState = TOUCH_STATE_SCROLLING;
							removeCallbacks(pendingCheckForLongPress);
							lastMotionY = y;

							if (deltaY < 0) {

								if (getScrollY() > -scrollingBounce) {
									int scrollby = Math.min(deltaY, scrollingBounce);
									scrollBy(0, scrollby);
								}
							} else if (deltaY > 0) {
								float availableToScroll = (mTotalPages * mPageHeight) - getScrollY()
										- mPageHeight + scrollingBounce;
								if (availableToScroll > 0) {
									scrollBy(0, deltaY);
								}
							}
						}
					} else {
						// Horizontal drags only move mTouchX and invalidate; computeScroll then
						// eases the real scroll toward it. Dragging right is clamped at 0, so with
						// mTouchX 30 and deltaX -50 it adds max(-30, -50) = -30. At 0, endless
						// scrolling lets it go down to -getWidth().
						final int deltaX = (int) (lastMotionX - x);
						if (Math.abs(deltaX) > touchSlop || touchState == TOUCH_STATE_SCROLLING) {
							touchState = TOUCH_STATE_SCROLLING;
							removeCallbacks(pendingCheckForLongPress);
							lastMotionX = x;
							if (deltaX < 0) {

								if (mTouchX > 0) {
									mTouchX += Math.max(-mTouchX, deltaX);
									mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
									invalidate();
								} else if (endlessScrolling && mTouchX > -getWidth()) {
									mTouchX += deltaX;
									mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
									invalidate();
								}
							} else if (deltaX > 0) {
								// Room left before the right edge of the last page. With three 480
								// px pages, mTouchX 900 and endless scrolling, it is 1440 - 900 =
								// 540; without endless scrolling it is 60, so a 100 px drag adds
								// only 60.
								final float availableToScroll = getChildAt(getChildCount() - 1).getRight() - mTouchX
										- (endlessScrolling ? 0 : getWidth());

								if (availableToScroll > 0) {
									mTouchX += Math.min(availableToScroll, deltaX);
									mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
									invalidate();

								}
							}
						}
					}
				}

				break;
			// A cancelled gesture animates back to the current page.
			case MotionEvent.ACTION_CANCEL:

				View view = getViewAtPosition(checkTapPosition);
				if (view != null) {
					view.setPressed(false);
				}

				touchState = TOUCH_STATE_REST;
				snapToScreen(mCurrentScreen);
				break;
			case MotionEvent.ACTION_UP:
				View vup = getViewAtPosition(checkTapPosition);
				if (touchState == TOUCH_STATE_SCROLLING) {
					final VelocityTracker velocityTracker = this.velocityTracker;
					velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
					if (mIsOrientationVertical) {
						// A positive velocity means the finger moved down, which goes to the
						// previous page; slow releases go to the nearest page.
						int velocityY = (int) velocityTracker.getYVelocity();
						if (velocityY > SNAP_VELOCITY && mCurrentScreen > 0) {
							snapToScreen(mCurrentScreen - 1);
						} else if (velocityY < -SNAP_VELOCITY && mCurrentScreen < mTotalPages - 1) {
							snapToScreen(mCurrentScreen + 1);
						} else {
							snapToDestination();
						}
					} else {
						int velocityX = (int) velocityTracker.getXVelocity();
						final int screenWidth = getWidth();

						// whichScreen is the page nearest the view's centre. With width 480 and
						// scrollX 700 it is floor(940 / 480) = 1, and scrolled is 1.458.
						int whichScreen = (int) Math.floor((getScrollX() + (screenWidth / 2.0)) / screenWidth);
						final float scrolled = getScrollX() / (float) screenWidth;

						// A rightward fling (positive velocity) goes to the left. With
						// mCurrentScreen 2 and the numbers above, scrolled is not below 1, so the
						// target is min(1, 2) = 1. The bounds allow -1 and getChildCount() only
						// when scrolling is endless.
						if (velocityX > SNAP_VELOCITY && mCurrentScreen > (endlessScrolling ? -1 : 0)) {
							// Fling hard enough to move left

							snapToScreen(Math.min(whichScreen, scrolled
									< whichScreen ? mCurrentScreen - 1 : mCurrentScreen), velocityX, true);
						} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount()
								- (endlessScrolling ? 0 : 1)) {
							// Fling hard enough to move right
							snapToScreen(
									Math.max(whichScreen, scrolled > whichScreen ? mCurrentScreen + 1 : mCurrentScreen),
									velocityX, true);
						} else {
							snapToScreen(whichScreen, 0, true);
						}
					}

					// Recycles the tracker and clears the field, so the next gesture obtains a new
					// one.
					if (velocityTracker != null) {
						velocityTracker.recycle();
						this.velocityTracker = null;
					}
				} else if (vup != null && vup.equals(pointToView((int) x, (int) y))) {

					vup.setPressed(true);

					if (performClick == null) {
						performClick = new PerformClick();
					}
					performClick.child = vup;
					setSelection(performClick.clickMotionPosition = checkTapPosition);

					performClick.rememberWindowAttachCount();

					// Removes whichever runnable may still be pending: the tap check while the
					// state is DOWN, otherwise the long-press check.
					if (touchState == TOUCH_STATE_DOWN || touchState == TOUCH_STATE_TAP
							|| touchState == TOUCH_STATE_DONE_WAITING) {
						Handler handler = getHandler();
						if (handler != null) {
							handler.removeCallbacks(touchState == TOUCH_STATE_DOWN ? pendingCheckForTap
									: pendingCheckForLongPress);
						}

						layoutMode = LAYOUT_NORMAL;

						touchState = TOUCH_STATE_TAP;

						// The click is posted after the pressed-state duration so the press
						// highlight shows first, and mDataChanged is checked again when it runs.
						// The early return skips the cleanup below, so the item stays pressed
						// until PerformClick unpresses it, and the delayed runnable returns the
						// state to REST.
						if (!mDataChanged) {

							final SmoothScrollView.PerformClick performClick = this.performClick;
							this.postDelayed(
									new Runnable() {
										@Override
										public void run() {

											if (!mDataChanged) {
												post(performClick);
											}
											touchState = TOUCH_STATE_REST;
										}
									}, ViewConfiguration.getPressedStateDuration());
						}

						return true;
					}
				} else {
					// Neither a scroll nor a click: unpress every item on the current page.
					resurrectSelection();
				}

				if (vup != null) {
					vup.setPressed(false);
				}

				touchState = TOUCH_STATE_REST;
				checkTapPosition = INVALID_POSITION;
				invalidate();

				Handler handler = getHandler();
				if (handler != null) {
					handler.removeCallbacks(pendingCheckForLongPress);
				}
				break;

		}
		return true;
	}

	/**
	 * Returns the first visible child of the current page whose hit rectangle contains the point,
	 * or null when there are no pages or nothing matches.
	 */
	public View pointToView(int x, int y) {

		if (getChildCount() > 0) {
			Rect frame = new Rect();

			ViewGroup p = (ViewGroup) getChildAt(mPageCurrentPosition);

			if (p != null) {

				for (int j = 0; j < p.getChildCount(); j++) {

					View child = p.getChildAt(j);
					if (child.getVisibility() == View.VISIBLE) {
						child.getHitRect(frame);
						if (frame.contains(x, y)) {
							return child;
						}
					}
				}

			}
		}

		return null;
	}

	/**
	 * Items on the current page are offset by mCurrentScreen * capacity, and items on other pages
	 * by their child index * capacity. For example, with capacity 20, screen 2 and cell 5 the
	 * result is 45. Returns -1 if the view is on no page.
	 */
	@Override
	public int getPositionForView(View view) {
		int position = 0;

		int page = mCurrentScreen;
		if (page > 0) {
			position += page * (mColumnNum * mRowNum);
		}

		ViewGroup p = (ViewGroup) getChildAt(mPageCurrentPosition);

		for (int j = 0; j < p.getChildCount(); j++) {

			View child = p.getChildAt(j);
			if (child.equals(view)) {

				return position + j;
			}
		}

		// Search the remaining pages
		for (int i = 0; i < getChildCount(); i++) {

			if (i != mPageCurrentPosition) {
				p = (ViewGroup) getChildAt(i);
				for (int j = 0; j < p.getChildCount(); j++) {

					View child = p.getChildAt(j);
					if (child.equals(view)) {

						return j + ((mColumnNum * mRowNum) * i);
					}
				}
			}

		}

		return -1;
	}

	/**
	 * Inverse of getPositionForView that treats child index as page number: position 45 with
	 * capacity 20 gives page 2, cell 5. Returns null when that child is missing or is not a
	 * PageLayout.
	 */
	public View getViewAtPosition(int position) {

		int screen = position / (mColumnNum * mRowNum);
		int pos = position;
		if (screen > 0) {
			pos = position - screen * (mColumnNum * mRowNum);
		}

		ViewGroup p = (ViewGroup) getChildAt(screen);
		if (p != null && p instanceof PageLayout) {
			return p.getChildAt(pos);
		}
		return null;
	}

	/**
	 * Snap without fling velocity and without overshoot.
	 */
	protected void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, 0, false);
	}

	/**
	 * Returns early when a running snap already targets the same screen. The target is clamped to
	 * [-1, getChildCount()] when scrolling is endless, else to [0, getChildCount() - 1].
	 * mCurrentScreen is updated at once, before the animation runs.
	 */
	protected void snapToScreen(int whichScreen, int velocity, boolean settle) {
		if (!scroller.isFinished() && mNextScreen == whichScreen) {
			return;
		}

		int fmin = endlessScrolling ? -1 : 0;
		int fmax = (getChildCount() - (endlessScrolling ? 0 : 1));
		whichScreen = Math.max(fmin, Math.min(whichScreen, fmax));

		final boolean changingPages = whichScreen != mCurrentScreen;

		mNextScreen = whichScreen;

		final int screenDelta = Math.abs(whichScreen - mCurrentScreen);

		mCurrentScreen = whichScreen;

		if (changingPages) {
			layoutMode = LAYOUT_SCROLLING;
		}

		View focusedChild = getFocusedChild();
		if (focusedChild != null && changingPages && focusedChild == getChildAt(mPageCurrentPosition)) {
			focusedChild.clearFocus();
		}

		// Staying on the same page takes 500 ms, and changing pages starts from 301 ms. A 5000
		// px/s fling adds (301 / 2.0) * 0.4, giving 361 after the int conversion; a 1000 px/s
		// fling gives 602. Without velocity, 100 ms is added.
		int duration = screenDelta == 0 ? 200 : 1;

		duration += SCROLLING_SPEED;

		// With settle, the overshoot tension is 1.3 divided by the number of pages crossed (1.3
		// when 0); without it, the tension is 0, a plain cubic ease-out.
		if (settle) {
			mScrollInterpolator.setDistance(screenDelta);
		} else {
			mScrollInterpolator.disableSettle();
		}

		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration += (duration / (velocity / BASELINE_FLING_VELOCITY)) * FLING_VELOCITY_INFLUENCE;
		} else {
			duration += 100;
		}

		// Screen -1 gives a negative target, scrolling into the virtual page that dispatchDraw
		// paints before page 0.
		if (mIsOrientationVertical) {
			scroller.startScroll(0, getScrollY(), 0, (whichScreen * mPageHeight) - getScrollY(), duration);
		} else {
			scroller.startScroll(getScrollX(), 0, (whichScreen * mPageWidth) - getScrollX(), 0, duration);
		}

		if (appsLightbar != null) {
			appsLightbar.updateSelected(mCurrentScreen);
		}

		// Virtual screens match no page tag, so mPageCurrentPosition keeps its previous value.
		findCurrentHolder();

		invalidate();

	}

	/**
	 * Integer rounding to the nearest page: page height 800 with scrollY 1300 gives (1300 + 400) /
	 * 800 = 2.
	 */
	private void snapToDestination() {
		if (mIsOrientationVertical) {
			final int screenHeight = mPageHeight;
			int whichScreen = (getScrollY() + (screenHeight / 2)) / mPageHeight;
			snapToScreen(whichScreen);
		} else {
			final int screenWidth = mPageWidth;
			int whichScreen = (getScrollX() + (screenWidth / 2)) / mPageWidth;
			snapToScreen(whichScreen);
		}
	}

	/**
	 * While the Scroller runs, its position is applied and copied into mTouchX. When it finishes
	 * with a snap pending, the virtual screen -1 jumps to the last page and getChildCount() jumps
	 * to page 0 without animation; any other target is clamped into range. Otherwise, during a
	 * drag, each frame covers the fraction e of the gap to mTouchX.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
			mTouchX = scroller.getCurrX();
			super.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			if (mNextScreen == -1 && endlessScrolling) {
				mCurrentScreen = getChildCount() - 1;
				if (mIsOrientationVertical) {
					scrollTo(getScrollX(), mCurrentScreen * mPageHeight);
				} else {
					scrollTo(mCurrentScreen * getWidth(), getScrollY());
				}
			} else if (mNextScreen == getChildCount() && endlessScrolling) {
				mCurrentScreen = 0;
				if (mIsOrientationVertical) {
					scrollTo(getScrollX(), 0);
				} else {
					scrollTo(0, getScrollY());
				}
			} else {
				mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			}
			mNextScreen = INVALID_SCREEN;
		} else if (touchState == TOUCH_STATE_SCROLLING) {
			final float now = System.nanoTime() / NANOTIME_DIV;
			// e is 0.75 for a 16 ms gap since the last step and shrinks for longer gaps, as
			// explained at SMOOTHING_CONSTANT.
			final float e = (float) Math.exp((now - mSmoothingTime) / SMOOTHING_CONSTANT);
			final float dx = mTouchX - getScrollX();
			super.scrollTo(getScrollX() + (int) (dx * e), getScrollY());
			mSmoothingTime = now;

			// Keep generating points as long as we're more than 1px away from
			// the target
			if (dx > 1.f || dx < -1.f) {
				postInvalidate();
			}
		}
	}

	/**
	 * While a snap runs, the step is taken from its target, so repeated calls advance one page per
	 * call instead of repeating the same target.
	 */
	public void scrollPrevious() {
		int fmin = endlessScrolling ? -1 : 0;

		if (scroller.isFinished()) {
			if (mCurrentScreen > fmin) {
				snapToScreen(mCurrentScreen - 1);
			}
		} else {
			if (mNextScreen > fmin) {
				snapToScreen(mNextScreen - 1);
			}
		}
	}

	public void scrollNext() {
		int fmax = (getChildCount() - (endlessScrolling ? 0 : 1));
		if (scroller.isFinished()) {
			if (mCurrentScreen < fmax) {
				snapToScreen(mCurrentScreen + 1);
			}
		} else {
			if (mNextScreen < fmax) {
				snapToScreen(mNextScreen + 1);
			}
		}
	}

	/**
	 * getTag() is compared against the boxed mCurrentScreen, so every child must carry a non-null
	 * tag.
	 */
	private void findCurrentHolder() {

		for (int i = 0; i < getChildCount(); i++) {

			// Page tags are Integer page numbers set in createPageLayout. The virtual screens -1
			// and getChildCount() match no tag and leave mPageCurrentPosition unchanged.
			if (getChildAt(i).getTag().equals(mCurrentScreen)) {
				mPageCurrentPosition = i;
				break;
			}
		}

	}

	public boolean isOrientationVertical() {
		return mIsOrientationVertical;
	}

	public void setAppsLightbar(NavigationView appsLightbar) {
		this.appsLightbar = appsLightbar;
	}

	/**
	 * Only redraws; the position is not stored, and getSelectedView returns null.
	 */
	@Override
	public void setSelection(int position) {
		invalidate();
	}

	protected void onLayoutChildCallback(View v) {

	}

	/**
	 * Returns false when there are no pages or the current page is empty; otherwise unpresses
	 * every item on that page.
	 */
	private boolean resurrectSelection() {

		if (getChildCount() <= 0) {
			return false;
		}

		PageLayout p = (PageLayout) getChildAt(mPageCurrentPosition);

		if (p != null && p instanceof PageLayout) {

			final int childCount = p.getChildCount();
			if (childCount <= 0) {
				return false;
			}

			for (int i = 0; i < childCount; i++) {
				p.getChildAt(i).setPressed(false);
			}

			setSelection(0);
		}

		return true;
	}

	/**
	 * Ceiling division that also refreshes mItemCount: 45 items at 20 per page gives 2 remainder
	 * 5, so 3 pages; without an adapter it gives 0.
	 */
	protected int getPageCount() {
		if (mAdapter == null) {
			mItemCount = 0;
		} else {
			mItemCount = mAdapter.getCount();
		}
		int nPage = mItemCount / (mColumnNum * mRowNum);
		if ((mItemCount % (mColumnNum * mRowNum)) > 0) {
			nPage++;
		}

		return nPage;
	}

	/**
	 * Only a real change resets the grid.
	 */
	public void setNumColumnsAndRows(int numColumns, int numRows) {
		if (mColumnNum != numColumns || mRowNum != numRows) {
			mColumnNum = numColumns;
			mRowNum = numRows;
			onNumColumnsAndRowsChanged();
		}
	}

	/**
	 * Haptic feedback is played only when the long-click listener reports the press as handled.
	 */
	private boolean performLongPress(View child, int longPressPosition, long longPressId) {
		boolean handled = false;

		if (getOnItemLongClickListener() != null) {
			handled = getOnItemLongClickListener().onItemLongClick(this, child, longPressPosition, longPressId);
		}
		if (handled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}

		return handled;
	}

	/**
	 * Cell size comes from the padded measured size: 480 px wide with no padding and 4 columns
	 * gives 120. Pages startPage and startPage + 1 are built at once and the rest 300 ms later.
	 * Pages beyond mTotalPages are removed from the end backwards so list indices stay valid;
	 * createPageLayout(i) there returns the existing page after emptying it.
	 */
	protected void layoutChildren() {

		final int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		final int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		mColumnWidth = availableWidth / mColumnNum;
		mRowHeight = availableHeight / mRowNum;

		for (int pi = startPage; pi < (startPage + 2); pi++) {
			makePage(pi);
		}

		postDelayed(new Runnable() {

			@Override
			public void run() {

				for (int pi = startPage + 2; pi < mTotalPages; pi++) {
					makePage(pi);
				}
			}
		}, 300);

		for (int i = pageViews.size() - 1; i > mTotalPages - 1; i--) {
			removeViewInLayout(createPageLayout(i));
			pageViews.remove(i);
		}

		setFocusable(true);

		mDataChanged = false;
	}

	/**
	 * Page numbers outside [0, mTotalPages - 1] are ignored, which also covers a missing adapter,
	 * because it yields 0 pages. Page pi holds positions from pi * capacity, so page 2 at capacity
	 * 20 holds 40..59, filled row by row until the adapter runs out. Each item gets a fresh view
	 * (no convert view), is measured exactly at one cell, and is laid out at the x and y that
	 * lp.setup assigns for its cell index.
	 */
	private void makePage(int pi) {

		if (pi < 0 || pi > (mTotalPages - 1)) {
			return;
		}

		int curPos = pi * mColumnNum * mRowNum;

		PageLayout p = createPageLayout(pi);
		int rowSpec = getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				0, mRowHeight);
		int colSpec = getChildMeasureSpec(
				View.MeasureSpec.makeMeasureSpec(mColumnWidth, View.MeasureSpec.EXACTLY),
				0, mColumnWidth);

		final int itemCount = mAdapter.getCount();

		int holderChildIndex = 0;
		for (int j = 0; j < mRowNum; j++) {
			for (int i = 0; i < mColumnNum; i++) {
				if (curPos < itemCount) {
					View view = mAdapter.getView(curPos, null, this);

					PageLayout.LayoutParams lp = p.new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					lp.setup(holderChildIndex);
					view.setLayoutParams(lp);

					view.measure(colSpec, rowSpec);

					view.layout(lp.x, lp.y, mColumnWidth + lp.x, mRowHeight + lp.y);

					p.addViewInLayout(view, p.getChildCount(), lp, true);
					holderChildIndex++;
					curPos++;
				}
			}
		}
	}

	/**
	 * Reuses and empties an existing page, or creates one positioned at pageIndex times the page
	 * size along the scroll axis, tags it with its index, and appends it to both the view and
	 * pageViews.
	 */
	private PageLayout createPageLayout(int pageIndex) {
		PageLayout p = null;
		if (pageIndex < pageViews.size()) {
			p = pageViews.get(pageIndex);
			p.removeAllViewsInLayout();
		} else {
			p = new PageLayout(getContext(), mColumnWidth, mRowHeight, mColumnNum, mRowNum, pageIndex);
			if (mIsOrientationVertical) {
				int top = mPageHeight * pageIndex;
				int bot = top + getMeasuredHeight();
				p.layout(0, top, getMeasuredWidth(), bot);
			} else {
				int left = mPageWidth * pageIndex;
				p.layout(left, 0, left + getMeasuredWidth(), getMeasuredHeight());
			}
			p.setTag(pageIndex);

			addViewInLayout(p, getChildCount(), holderParams, true);
			pageViews.add(p);
		}

		return p;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Passing null keeps the current adapter and observer and only refreshes. Otherwise the old
	 * observer is removed before the new one is registered, so only one adapter notifies this
	 * view.
	 */
	@Override
	public void setAdapter(BaseAdapter mAdapter) {
		if (mAdapter != null) {

			if (this.mAdapter != null) {
				this.mAdapter.unregisterDataSetObserver(mAdapterDataSetObserver);
			}
			this.mAdapter = mAdapter;
			mDataChanged = true;
			mItemCount = this.mAdapter.getCount();

			mAdapterDataSetObserver = new AdapterDataSetObserver();

			this.mAdapter.registerDataSetObserver(mAdapterDataSetObserver);
		}

		refresh(true);

	}

	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Every page except index 0 is removed so it is recreated at its new offset; page 0 sits at
	 * (0, 0) in either orientation.
	 */
	public void setOrientationVertical(boolean isVertical) {

		if (mIsOrientationVertical != isVertical) {
			mIsOrientationVertical = isVertical;

			for (int i = pageViews.size() - 1; i > 0; i--) {
				removeViewInLayout(createPageLayout(i));
				pageViews.remove(i);
			}

			mNextScreen = -1;

			refresh(true);
		}
	}

	/**
	 * Called when the rows or columns counts change in order to force a relayout of the grid.
	 * Subclasses can override for performing their own modifications when the column and row counts change.
	 */
	protected void onNumColumnsAndRowsChanged() {

		// Without an adapter nothing is reset or relaid out; otherwise the view returns to the
		// first page and the pages are rebuilt on the next layout.
		if (mAdapter != null) {
			scrollTo(0, 0);
			startPage = 0;
			mTotalPages = getPageCount();
			mCurrentScreen = 0;
			mPageCurrentPosition = 0;
			mIsLockLayout = false;
			layoutMode = LAYOUT_NORMAL;

			requestLayout();
		}
	}

	/**
	 * Every data change triggers a full refresh that rebuilds pages from page 0.
	 */
	private class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {

			refresh(true);
		}

	}

	/**
	 * Recomputes the page count, marks data as changed and unlocks the layout; the requested
	 * layout then reaches layoutChildren through onLayout. isClean builds from page 0, otherwise
	 * from mCurrentScreen.
	 */
	private void refresh(boolean isClean) {

		if (isClean) {
			startPage = 0;
		} else {
			startPage = mCurrentScreen;
		}

		mTotalPages = getPageCount();
		mDataChanged = true;
		mIsLockLayout = false;

		requestLayout();
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Resets mTouchX and the smoothing clock, so drag smoothing targets the position just set
	 * instead of an old one.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		mTouchX = x;

		mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
	}

	/**
	 * After the normal pass, one page is drawn again when idle, or the one or two pages
	 * overlapping the viewport during a drag or snap. With three 480 px pages and scrollX 1100,
	 * scrollPos is 2.29, so left is 2 and right wraps to 0, which is shifted by 1440 to sit after
	 * page 2. With scrollX -200 and endless scrolling, the last page is shifted left by 1440 so it
	 * covers -480..0.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int count = getChildCount();
		if (count <= 0) {
			return;
		}
		boolean fastDraw = touchState != TOUCH_STATE_SCROLLING && mNextScreen == INVALID_SCREEN;
		if (fastDraw) {
			drawChild(canvas, getChildAt(mCurrentScreen), getDrawingTime());
		} else {
			final long drawingTime = getDrawingTime();
			final int width = getWidth();
			final float scrollPos = (float) getScrollX() / width;

			boolean loop = true;

			final int leftScreen;
			int rightScreen = 0;
			if (scrollPos < 0 && endlessScrolling) {
				leftScreen = count - 1;
				loop = false;
			} else {
				leftScreen = Math.min((int) scrollPos, count - 1);
				rightScreen = leftScreen + 1;
				if (endlessScrolling) {
					rightScreen %= count;
				} else {
					loop = false;
				}
			}

			if (isScreenNoValid(leftScreen)) {
				if (rightScreen == 0 && !loop) {
					final int xShift = (count * width);
					canvas.translate(-xShift, 0);
					drawChild(canvas, getChildAt(leftScreen), drawingTime);
					canvas.translate(xShift, 0);
				} else {
					drawChild(canvas, getChildAt(leftScreen), drawingTime);
				}

			}
			// The right page is skipped when the scroll is exactly on a page boundary.
			if (scrollPos != leftScreen && isScreenNoValid(rightScreen)) {
				if (endlessScrolling && rightScreen == 0 && loop) {
					final int xShift = (count * width);
					canvas.translate(xShift, 0);
					drawChild(canvas, getChildAt(rightScreen), drawingTime);
					canvas.translate(-xShift, 0);
				} else {
					drawChild(canvas, getChildAt(rightScreen), drawingTime);
				}
			}

		}
	}

	/**
	 * True for real page indices, 0 to getChildCount() - 1.
	 */
	private boolean isScreenNoValid(int screenNo) {
		return screenNo >= 0 && screenNo < getChildCount();
	}

	/**
	 * Overshoot curve ending at 1 when t is 1; higher tension swings past the target further
	 * before settling, and tension 0 is (t - 1)^3 + 1.
	 */
	private static class WorkspaceOvershootInterpolator implements Interpolator {
		private static final float DEFAULT_TENSION = 1.3f;
		private float mTension = DEFAULT_TENSION;

		public WorkspaceOvershootInterpolator() {
		}

		public void setDistance(int distance) {
			mTension = distance > 0 ? DEFAULT_TENSION / distance : DEFAULT_TENSION;
		}

		public void disableSettle() {
			mTension = 0.f;
		}

		@Override
		public float getInterpolation(float t) {
			// _o(t) = t * t * ((tension + 1) * t + tension)
			// o(t) = _o(t - 1) + 1
			t -= 1.0f;
			return t * t * ((mTension + 1) * t + mTension) + 1.0f;
		}
	}

	/**
	 * Runs the long-press timeout after a tap is recognised. It calls the listener only in the
	 * same window attachment and with unchanged data. If handled, the state becomes REST so the
	 * release does not click; if not, DONE_WAITING, so the release still clicks.
	 */
	private class CheckForLongPress extends WindowRunnable implements Runnable {

		@Override
		public void run() {
			final int position = checkTapPosition;
			final View child = getViewAtPosition(position);
			if (child != null) {
				child.setPressed(false);
			}
			if (child != null && mAdapter != null) {
				final long longPressId = mAdapter.getItemId(position);
				boolean handled = sameWindow() && !mDataChanged
						&& performLongPress(child, position, longPressId);
				if (handled) {
					touchState = TOUCH_STATE_REST;
				} else {
					touchState = TOUCH_STATE_DONE_WAITING;
				}
			}
		}
	}

	/**
	 * Does nothing once the gesture has become a scroll. An item with focusable descendants is not
	 * pressed and gets no long-press check, so the state stays TAP. A long press is scheduled only
	 * when this view is long-clickable.
	 */
	final class CheckForTap extends WindowRunnable implements Runnable {
		public void run() {

			if (touchState == TOUCH_STATE_DOWN) {
				touchState = TOUCH_STATE_TAP;
				View v = getViewAtPosition(checkTapPosition);
				if (v != null && !v.hasFocusable()) {
					layoutMode = LAYOUT_NORMAL;
					v.setPressed(true);

					if (!mDataChanged) {
						v.setPressed(true);
						setPressed(true);

						setSelection(checkTapPosition);

						final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
						final boolean longClickable = isLongClickable();

						if (longClickable) {
							if (pendingCheckForLongPress == null) {
								pendingCheckForLongPress = new CheckForLongPress();
							}
							pendingCheckForLongPress.rememberWindowAttachCount();
							postDelayed(pendingCheckForLongPress, longPressTimeout);
						} else {
							touchState = TOUCH_STATE_DONE_WAITING;
						}

					} else {
						touchState = TOUCH_STATE_DONE_WAITING;
					}

				}
			}

		}
	}

	/**
	 * child and clickMotionPosition are filled in by onTouchEvent before posting. The click is
	 * dropped when data changed, the position is invalid or no longer below the adapter count, or
	 * the window attachment differs; the item is unpressed in every case that gets past the first
	 * two checks.
	 */
	private class PerformClick extends WindowRunnable implements Runnable {
		View child;

		int clickMotionPosition;

		@Override
		public void run() {

			if (mDataChanged) {
				return;
			}

			final BaseAdapter adapter = mAdapter;
			final int motionPosition = clickMotionPosition;
			if (motionPosition == INVALID_POSITION) {
				return;
			}

			if (adapter != null && motionPosition < adapter.getCount() && sameWindow()) {
				performItemClick(child, motionPosition, mAdapter.getItemId(motionPosition));
				setSelection(INVALID_POSITION);
			}

			if (child != null) {
				child.setPressed(false);
			}
		}
	}

	/**
	 * Records getWindowAttachCount when scheduled; sameWindow is true only if the view still has
	 * window focus and has not been reattached since.
	 */
	private class WindowRunnable {
		private int originalAttachCount;

		public void rememberWindowAttachCount() {

			originalAttachCount = getWindowAttachCount();
		}

		public boolean sameWindow() {

			return hasWindowFocus() && getWindowAttachCount() == originalAttachCount;
		}
	}
}
