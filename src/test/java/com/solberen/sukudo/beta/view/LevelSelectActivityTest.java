/*
 * Exercises the level-selection screen on a freshly set-up database. Each test opens it for a
 * puzzle type, draws frames and idles the looper so scrolling and animations advance, and works
 * the current tab's slider. It taps items, swipes pages and checks the page dots, then checks
 * which game intent or popup choice follows from each level's saved state. The database is also
 * edited directly, before or during the screen's life, to give levels an in-progress or solved
 * state.
 */
package com.solberen.sukudo.beta.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.LevelSelectActivity;
import com.solberen.sukudo.beta.SudokuGameActivity;
import com.solberen.sukudo.beta.model.SudokuPuzzle;
import com.solberen.sukudo.db.DatabaseHelper;
import com.solberen.sukudo.db.SudokuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectActivityTest {
	private ActivityController<LevelSelectActivity> controller;
	private LevelSelectActivity activity;

	@Before
	public void freshDatabase() {
		// The static path is cleared because static fields outlive a single test.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "SUDOKUDATABASE_PATH", null);
	}

	private void open(int type) {
		controller = Robolectric.buildActivity(LevelSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LevelSelectActivity.class).putExtra("type", type));
		// On a device the screen in front has window focus; a tap's click waits for it.
		activity = controller.setup().windowFocusChanged(true).get();
		// Draws one frame and idles 400 ms, so the first page is laid out and drawn before any
		// touch.
		frame();
	}

	/**
	 * Drawing the decor view runs the views' draw-time work, and the idle then lets posted
	 * callbacks and scroll animations move on.
	 */
	private void frame() {
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * The slider of the currently selected tab.
	 */
	private LevelMockSliderView slider() {
		return (LevelMockSliderView) ((LevelTabWidget) activity.findViewById(R.id.normal_tabwidget))
				.getCurrentView().findViewById(R.id.levelslider_view);
	}

	private void touch(View view, int action, float x, float y, long downTime, long time) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the item at this position of the first page and returns it. */
	private View tap(int position) {
		SmoothScrollView slider = slider();
		View item = slider.getViewAtPosition(position);
		// The item's left and top are relative to its page, which matches the slider's coordinates
		// only for the first page while it is unscrolled.
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(slider, MotionEvent.ACTION_DOWN, x, y, down, down);
		// The up event comes 50 ms after the down, a short press; the 500 ms idle lets the posted
		// click run.
		touch(slider, MotionEvent.ACTION_UP, x, y, down, down + 50);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		return item;
	}

	private int firstId(int type, int difficulty) {
		SudokuDatabase db = new SudokuDatabase(RuntimeEnvironment.getApplication());
		int[] countAndMax = db.getCountAndMaxIdByDifficulty(type, difficulty);
		db.close();
		// The first id of the run, count and highest id taken from one query.
		return countAndMax[1] - countAndMax[0] + 1;
	}

	/**
	 * Gives the level a 65000 ms time and saves it as solved, through solveSudoku, or as in
	 * progress, through updateSudoku.
	 */
	private void play(int id, boolean solved) {
		SudokuDatabase db = new SudokuDatabase(RuntimeEnvironment.getApplication());
		SudokuPuzzle puzzle = db.getSudoku(id);
		puzzle.setTimer(65000);
		puzzle.setSolved(solved);
		if (solved) {
			db.solveSudoku(puzzle);
		} else {
			db.updateSudoku(puzzle);
		}
		db.close();
	}

	@Test
	public void aTabShowsItsDifficultysPuzzles() {
		open(3);
		activity.findViewById(R.id.third_tab).performClick();
		frame();
		SmoothScrollView slider = slider();
		// The third tab shows four levels of difficulty 3, starting at the run's first id and
		// labelled from 1.
		assertEquals(4, slider.getAdapter().getCount());
		assertEquals(firstId(3, 3), slider.getAdapter().getItemId(0));
		assertEquals("1", ((Button) slider.getViewAtPosition(0).findViewById(R.id.buttonLevel)).getText().toString());
		assertEquals("4", ((Button) slider.getViewAtPosition(3).findViewById(R.id.buttonLevel)).getText().toString());
		activity.findViewById(R.id.ImageViewBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSwipeMovesAPageAndTheDotsFollow() {
		open(0);
		SmoothScrollView slider = slider();
		NavigationView dots = (NavigationView) ((View) slider.getParent()).findViewById(R.id.level_lighter);
		// Type 0 has two pages, so two dots; the selected dot's bitmap differs from a normal one,
		// and the normal one is kept for comparison.
		assertEquals(2, dots.getChildCount());
		assertNotSame(dot(dots, 0), dot(dots, 1));
		Object normal = dot(dots, 1);

		swipeLeft(slider, 0);
		assertEquals(1, slider.getCurrentScreen());
		// After the swipe, the first dot shares the normal bitmap and the second does not.
		assertSame(normal, dot(dots, 0));
		assertNotSame(normal, dot(dots, 1));

		// A new page count moves the selection; the dot that was selected turns back to normal.
		dots.refresh(3, 0);
		assertNotSame(normal, dot(dots, 0));
		assertSame(normal, dot(dots, 1));
		assertSame(normal, dot(dots, 2));
	}

	@Test
	public void aSwipeAfterTheFingerRestsStillMovesAPage() {
		open(0);
		SmoothScrollView slider = slider();
		// The finger rests 600 ms before moving, and the drag still has to turn the page.
		swipeLeft(slider, 600);
		assertEquals(1, slider.getCurrentScreen());
	}

	/** Drags from right to left across the first page, after resting the finger for rest ms. */
	private void swipeLeft(SmoothScrollView slider, long rest) {
		float y = slider.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Drags from x 280 to 30 in five 50 px moves 10 ms apart, drawing a frame after each, then
		// lifts 60 ms after the rest.
		touch(slider, MotionEvent.ACTION_DOWN, 280, y, down, down);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(rest));
		for (int step = 1; step <= 5; step++) {
			touch(slider, MotionEvent.ACTION_MOVE, 280 - step * 50, y, down, down + rest + step * 10);
			frame();
		}
		touch(slider, MotionEvent.ACTION_UP, 30, y, down, down + rest + 60);
		frame();
	}

	@Test
	public void aVerticalGridWrapsFromTheFirstPageToTheLast() {
		open(0);
		SmoothScrollView slider = slider();
		slider.setOrientationVertical(true);
		frame();
		// Scrolling back from the first page wraps to the last of the two pages, which lies one
		// slider height down, with no horizontal offset.
		slider.scrollPrevious();
		// Three frames give the scroll animation time to finish.
		for (int i = 0; i < 3; i++) {
			frame();
		}
		assertEquals(1, slider.getCurrentScreen());
		assertEquals(0, slider.getScrollX());
		assertEquals(slider.getHeight(), slider.getScrollY());
	}

	@Test
	public void aCellAddedToAPageTakesTheGridsCellSize() {
		open(3);
		PageLayout page = (PageLayout) slider().getChildAt(0);
		View first = page.getChildAt(0);
		Button added = new Button(activity);
		// The params get their grid position from setup with the new index before the view is
		// added without animation.
		PageLayout.LayoutParams params = page.new LayoutParams(0, 0);
		params.setup(page.getChildCount());
		added.setLayoutParams(params);
		page.addViewWithoutAnimation(added, page.getChildCount());
		assertEquals(first.getWidth(), added.getWidth());
		assertEquals(first.getHeight(), added.getHeight());
		assertEquals(first.getBottom(), added.getTop());
	}

	private static Object dot(NavigationView dots, int index) {
		// Dots are compared by bitmap identity, since the selected and normal states share
		// bitmaps.
		return ((BitmapDrawable) ((ImageView) dots.getChildAt(index)).getDrawable()).getBitmap();
	}

	@Test
	public void anUntouchedLevelStartsInOriginStyle() {
		open(1);
		// The third item of an untouched run opens in origin style with id first + 2.
		tap(2);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(SudokuGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("origin", game.getStringExtra("style"));
		assertEquals(firstId(1, 1) + 2, game.getIntExtra("id", -1));
		assertEquals(1, game.getIntExtra("type", -1));
		assertEquals(1, game.getIntExtra("difficulty", -1));
	}

	@Test
	public void aLevelInProgressOffersContinueAndReplay() {
		// An in-progress level opens a popup instead of a game: view is hidden, replay is shown,
		// and continue starts the game in "continue" style.
		play(firstId(6, 1), false);
		open(6);
		tap(0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.game_menu_view).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.game_menu_replay).getVisibility());
		menu.findViewById(R.id.game_menu_continue).performClick();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals("continue", game.getStringExtra("style"));
		assertEquals(firstId(6, 1), game.getIntExtra("id", -1));
	}

	@Test
	public void aSolvedLevelOffersViewAndReplay() {
		play(firstId(7, 1), true);
		open(7);
		tap(0);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.game_menu_view).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.game_menu_replay).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.game_menu_continue).getVisibility());
		// For a solved level, the tap only shows the choices and starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theGridShowsAPlayedPuzzleWhenTheScreenComesBack() {
		open(4);
		// The row is changed while the screen is paused, so resume must reload it: the item then
		// shows the edit status and 01:05.
		controller.pause();
		play(firstId(4, 1) + 1, false);
		controller.resume();
		frame();
		View item = slider().getViewAtPosition(1);
		assertEquals(GameLevelAdapter.SUDOKU_EDIT, ((GameLevelAdapter.SimpleGameModel) item.getTag()).sudoku_status);
		assertEquals("01:05", ((TextView) item.findViewById(R.id.textViewTime)).getText().toString());
	}
}
