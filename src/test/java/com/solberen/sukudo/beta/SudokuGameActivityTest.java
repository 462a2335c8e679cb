/*
 * Drives the game screen end to end. Each test opens a puzzle by id from a freshly set-up
 * database, with an intent carrying style, id, type and difficulty. It then taps cells with
 * synthetic touch events and clicks the number pad, toolbars, tools popup, dialogs and warning
 * screen. Finally it checks the puzzle model, saved rows, stored score, toasts and visible views.
 * The main looper only moves when idle is called, so clock text, ticks and the check animation
 * advance just as far as each test lets them. Several tests expect a paid check or hint to leave
 * the score at 2.
 */
package com.solberen.sukudo.beta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.model.GridCell;
import com.solberen.sukudo.beta.model.SudokuPuzzle;
import com.solberen.sukudo.beta.util.AdmobUtils;
import com.solberen.sukudo.beta.util.SudokuPrefHelper;
import com.solberen.sukudo.db.DatabaseHelper;
import com.solberen.sukudo.db.SudokuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SudokuGameActivityTest {
	private static final int[] NUMBERS = { R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6,
			R.id.num7, R.id.num8, R.id.num9 };

	private Application app;
	private ActivityController<SudokuGameActivity> controller;
	private SudokuGameActivity activity;
	private SudokuGameView board;

	@Before
	public void freshInstall() {
		// Static fields keep their values from one test to the next, so the path set during an
		// earlier test is cleared first.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "SUDOKUDATABASE_PATH", null);
		app = RuntimeEnvironment.getApplication();
		// The help screen has been seen; only helpOpensOnTheFirstGameOnly clears this.
		SudokuPrefHelper.isDisplayHelp(app);
	}

	private SudokuDatabase database() {
		return new SudokuDatabase(app);
	}

	/**
	 * Returns the count and the highest id for a type and difficulty; the tests treat the ids as
	 * one consecutive run, so the first id is max - count + 1. The finally block closes the
	 * database even if the query throws.
	 */
	private int[] countAndMax(int type, int difficulty) {
		SudokuDatabase db = database();
		try {
			return db.getCountAndMaxIdByDifficulty(type, difficulty);
		} finally {
			db.close();
		}
	}

	/**
	 * The type and level are read from the puzzle's own row, so the intent carries the same four
	 * extras that the level screen sends.
	 */
	private void open(String style, int id) {
		SudokuDatabase db = database();
		int[] typeAndLevel = db.getTypeAndLevel(id);
		db.close();
		Intent intent = new Intent(app, SudokuGameActivity.class).putExtra("style", style).putExtra("id", id)
				.putExtra("type", typeAndLevel[0]).putExtra("difficulty", typeAndLevel[1]);
		start(intent);
	}

	private void start(Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so the board view
		// exists and is laid out before it is looked up.
		controller = Robolectric.buildActivity(SudokuGameActivity.class, intent).setup();
		activity = controller.get();
		board = (SudokuGameView) activity.findViewById(R.id.viewPuzzle);
	}

	private SudokuPuzzle puzzle() {
		return board.getPuzzle();
	}

	/**
	 * Advances the paused main looper's clock, running every posted task due in that span, such as
	 * clock ticks and animation steps.
	 */
	private void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Returns the skip-th non-clue cell in row-major order, or null if there are fewer. Because of
	 * &&, skip is decremented only on free cells, and the post-decrement compares before
	 * decrementing: skip 1 passes over the first free cell and returns the second.
	 */
	private GridCell freeCell(int skip) {
		for (int cell = 0; cell < 81; cell++) {
			if (!puzzle().isClue(cell / 9, cell % 9) && skip-- == 0) {
				return GridCell.getInstance(cell);
			}
		}
		return null;
	}

	/**
	 * One ninth of the board's inner width; tap uses the same size vertically, so cells are taken
	 * to be square.
	 */
	private float cellSize() {
		return (board.getWidth() - board.getPaddingLeft() - board.getPaddingRight()) / 9f;
	}

	private void tap(GridCell cell) {
		int[] location = new int[2];
		board.getLocationOnScreen(location);
		float size = cellSize();
		// Screen position of the cell's centre: with padding 10 and size 40, column 2 lies at 10 +
		// 2.5 × 40 = 110 px from the board's left edge.
		float x = location[0] + board.getPaddingLeft() + (cell.col + 0.5f) * size;
		float y = location[1] + board.getPaddingTop() + (cell.row + 0.5f) * size;
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one timestamp, a zero-length press dispatched through the activity
			// at window coordinates.
			MotionEvent event = MotionEvent.obtain(down, down, action, x, y, 0);
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Values are 0-based indexes into NUMBERS, so press(2) enters 3; the digits test relies on
	 * this when press(2) then press(6) shows "37".
	 */
	private void press(int value) {
		activity.findViewById(R.id.numbermenu2).findViewById(NUMBERS[value]).performClick();
	}

	private void enter(GridCell cell, int value) {
		tap(cell);
		press(value);
	}

	private void toolbarClick(int toolbar, int button) {
		activity.findViewById(toolbar).findViewById(button).performClick();
	}

	private void toolsClick(int item) {
		activity.findViewById(R.id.ImageViewTools).performClick();
		// The tools button opens a popup window, and the item is looked up in the latest popup's
		// content.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private void dialogClick(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Confirms the warning screen the game opened, the way its OK button answers. */
	private void confirmWarning() {
		// Takes the queued request, so a later call does not see the same warning again.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WarnActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity warn = Robolectric.buildActivity(WarnActivity.class, request.intent).setup().get();
		warn.findViewById(R.id.btnOk).performClick();
		assertTrue(warn.isFinishing());
		// Hands the warning screen's result code back to the game, as onActivityResult would
		// deliver it.
		shadowOf(activity).receiveResult(request.intent, shadowOf(warn).getResultCode(), null);
	}

	/** Draws frames, as the screen would, until the check sweep has passed every cell. */
	private void drawCheckSweep() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
		// At most 200 frames of 20 ms each, about 4 s of looper time, so a sweep that never clears
		// blCheckAnimation cannot hang the test.
		for (int frame = 0; frame < 200 && board.blCheckAnimation; frame++) {
			board.draw(canvas);
			idle(20);
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int score() {
		return SudokuPrefHelper.getScore(app);
	}

	/** Enters the answer into every free cell, the last one at the end. */
	private void solve() {
		for (int cell = 0; cell < 81; cell++) {
			GridCell grid = GridCell.getInstance(cell);
			// Cells that already hold a value are skipped, so solve can be called again after a
			// replay; getStandardAnswer is 0-based, like press.
			if (!puzzle().isClue(grid.row, grid.col) && puzzle().getMyAnswer(grid.row, grid.col).getSize() == 0) {
				enter(grid, puzzle().getStandardAnswer(grid.row, grid.col));
			}
		}
	}

	@Test
	public void digitsAreEnteredClearedUndoneAndRedone() {
		open("origin", 1);
		GridCell cell = freeCell(0);
		tap(cell);
		assertEquals(cell, board.getMarkedCell());
		press(2);
		press(6);
		assertEquals("37", puzzle().getMyAnswer(cell.row, cell.col).toString());
		// Clear empties both digits at once; undo brings both back, and redo from the tools popup
		// empties the cell again.
		activity.findViewById(R.id.ImageButtonClear).performClick();
		assertEquals(0, puzzle().getMyAnswer(cell.row, cell.col).getSize());
		toolbarClick(R.id.toolbar, R.id.btnUndo);
		assertEquals("37", puzzle().getMyAnswer(cell.row, cell.col).toString());
		toolsClick(R.id.game_menu_redo);
		assertEquals(0, puzzle().getMyAnswer(cell.row, cell.col).getSize());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theSelectedCellsRowColumnAndBoxAreShaded() {
		open("origin", 2);
		GridCell cell = freeCell(0);
		assertTrue(cell.row < 3);
		tap(cell);
		Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(bitmap));
		// Three columns to the right, wrapping, lands in another box stack: column 7 gives column
		// 1.
		int otherStack = (cell.col + 3) % 9;
		// Same box colour: boxes two bands apart alternate back to the same colour.
		assertNotEquals(pixel(bitmap, cell.row, otherStack), pixel(bitmap, cell.row + 6, otherStack));
		// Both samples lie in a row that is not selected, one in the selected column and one
		// outside it, so column shading shows as a difference.
		assertNotEquals(pixel(bitmap, cell.row + 6, cell.col), pixel(bitmap, cell.row + 6, otherStack));
	}

	/**
	 * Samples 15% into the cell from its top-left corner rather than at its centre.
	 */
	private int pixel(Bitmap bitmap, int row, int col) {
		float size = cellSize();
		return bitmap.getPixel((int) (board.getPaddingLeft() + (col + 0.15f) * size),
				(int) (board.getPaddingTop() + (row + 0.15f) * size));
	}

	@Test
	public void notesAreCommittedAsAnswers() {
		open("origin", 3);
		toolsClick(R.id.game_menu_input);
		// The tools input item shows the note toolbar, and this button makes pad presses add
		// notes.
		toolbarClick(R.id.toolbar_note, R.id.btnNoteNumber);
		GridCell pair = freeCell(0);
		GridCell single = freeCell(1);
		enter(pair, 1);
		press(4);
		enter(single, 7);
		assertTrue(puzzle().getMyAnswer(pair.row, pair.col).blNote);
		assertEquals("25", puzzle().getMyAnswer(pair.row, pair.col).toString());
		// A note with one candidate prints with a trailing N; committing through the dialog's
		// first button turns it into a plain answer.
		assertEquals("8N", puzzle().getMyAnswer(single.row, single.col).toString());
		toolbarClick(R.id.toolbar_note, R.id.btnCommit);
		dialogClick(R.id.btnOne);
		assertFalse(puzzle().getMyAnswer(single.row, single.col).blNote);
		assertEquals("8", puzzle().getMyAnswer(single.row, single.col).toString());
	}

	@Test
	public void checkAfterTheWarningCostsAPointAndMarksErrors() {
		open("origin", 4);
		GridCell cell = freeCell(0);
		// (answer + 1) % 9 always differs from the answer and stays inside the pad's 0–8 range: an
		// answer index of 8 becomes 0.
		enter(cell, (puzzle().getStandardAnswer(cell.row, cell.col) + 1) % 9);
		toolbarClick(R.id.toolbar, R.id.btnCheck);
		confirmWarning();
		// One point is taken once the warning is confirmed.
		assertEquals(2, score());
		// The error cells and the toast are checked only after the sweep has crossed every cell.
		drawCheckSweep();
		assertEquals(1, puzzle().getCellErrors().size());
		assertEquals(cell, puzzle().getCellErrors().iterator().next());
		assertEquals(app.getString(R.string.warn_puzzle_errors), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkWithoutReminderSkipsTheWarning() {
		// Ticking "do not remind" takes effect even though the screen is closed with Cancel, and
		// the check then starts no warning screen.
		Activity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
		warn.findViewById(R.id.chkboxNotRemind).performClick();
		warn.findViewById(R.id.btnCancel).performClick();
		open("origin", 5);
		toolbarClick(R.id.toolbar, R.id.btnCheck);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, score());
		drawCheckSweep();
		assertEquals(app.getString(R.string.info_puzzle_ok_n, puzzle().getMissingValuesCount()),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hintFillsTheSelectedCellsAnswer() {
		open("origin", 6);
		GridCell cell = freeCell(3);
		tap(cell);
		toolbarClick(R.id.toolbar, R.id.btnHelp);
		confirmWarning();
		// The hint leaves exactly one value in the cell, equal to the standard answer.
		assertEquals(puzzle().getStandardAnswer(cell.row, cell.col), puzzle().getMyAnswer(cell.row, cell.col).getOnlyValue());
		assertEquals(1, puzzle().getMyAnswer(cell.row, cell.col).getSize());
		assertEquals(2, score());
	}

	@Test
	public void onlyTheFirstEliminateCostsAPoint() {
		open("origin", 7);
		toolbarClick(R.id.toolbar, R.id.btnEliminate);
		for (int cell = 0; cell < 81; cell++) {
			if (!puzzle().isClue(cell / 9, cell % 9)) {
				int answer = puzzle().getStandardAnswer(cell / 9, cell % 9);
				// After eliminating, every free cell still offers its correct answer among its
				// candidates.
				assertEquals(answer, puzzle().getMyAnswer(cell / 9, cell % 9).getValue(answer));
			}
		}
		assertEquals(2, score());
		// A second press empties the candidates, and a third press costs nothing more.
		toolbarClick(R.id.toolbar, R.id.btnEliminate);
		GridCell cell = freeCell(0);
		assertEquals(0, puzzle().getMyAnswer(cell.row, cell.col).getSize());
		toolbarClick(R.id.toolbar, R.id.btnEliminate);
		assertEquals(2, score());
	}

	@Test
	public void pauseHidesTheBoardAndStopsTheClock() {
		open("origin", 8);
		idle(5000);
		// 5000 ms of looper time shows 00:05; while paused, another 5000 ms leaves it there.
		assertEquals("00:05", text(R.id.txtViewTime));
		toolsClick(R.id.game_menu_pause);
		assertTrue(board.isPaused());
		idle(5000);
		assertEquals("00:05", text(R.id.txtViewTime));
		// The menu key opens the same tools popup.
		activity.openOptionsMenu();
		View tools = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, tools.findViewById(R.id.game_menu_pause).getVisibility());
		tools.findViewById(R.id.game_menu_resume).performClick();
		assertFalse(board.isPaused());
		idle(3500);
		// 5 s before the pause and 3.5 s after it make 8.5 s, shown as 00:08 because partial
		// seconds are dropped.
		assertEquals("00:08", text(R.id.txtViewTime));
	}

	@Test
	public void resetThroughItsDialogClearsTheAnswers() {
		open("origin", 9);
		GridCell cell = freeCell(0);
		enter(cell, 4);
		toolsClick(R.id.game_menu_reset);
		dialogClick(R.id.btnOne);
		assertEquals(0, puzzle().getMyAnswer(cell.row, cell.col).getSize());
		SudokuDatabase db = database();
		// The reset also reaches the saved row, not just the puzzle in memory.
		assertEquals(0, db.getSudoku(9).getMyAnswer(cell.row, cell.col).getSize());
		db.close();
	}

	@Test
	public void theToolbarsSwitch() {
		open("origin", 10);
		toolsClick(R.id.game_menu_input);
		assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_note).getVisibility());
		toolsClick(R.id.game_menu_input);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.toolbar_note).getVisibility());
	}

	@Test
	public void solvingSavesTheBestTimeScoresOnceAndNextWraps() {
		// countAndMax(1, 1)[1] is the last id of that run, so "next" after solving it must wrap to
		// the run's first id.
		int[] countAndMax = countAndMax(1, 1);
		int last = countAndMax[1];
		open("origin", last);
		idle(3000);
		solve();
		SudokuDatabase db = database();
		SudokuPuzzle saved = db.getSudoku(last);
		db.close();
		assertTrue(saved.isSolved());
		// The best time includes at least the 3000 ms idled before solving, and a first solve
		// makes it equal to the current time.
		assertTrue(saved.getBestTimer() >= 3000);
		assertEquals(saved.getTimer(), saved.getBestTimer());
		assertEquals(6, score());

		// Lets posted work run before the latest dialog is clicked; replaying with the first
		// button and solving again leaves the score at 6.
		idle(2000);
		dialogClick(R.id.btnOne);
		solve();
		assertEquals(6, score());
		idle(2000);
		dialogClick(R.id.btnTwo);
		// The first id of the run: a count of 20 with a last id of 40 gives 21.
		assertEquals(last - countAndMax[0] + 1, puzzle().getId());
		assertFalse(puzzle().isSolved());
	}

	@Test
	public void aSolvedPuzzleOpensReadOnlyWithItsBestTime() {
		// Marks puzzle 11 solved directly in the database with 65000 ms, which the info line must
		// show as 01:05.
		SudokuDatabase db = database();
		SudokuPuzzle solved = db.getSudoku(11);
		for (int cell = 0; cell < 81; cell++) {
			if (!solved.isClue(cell / 9, cell % 9)) {
				solved.setMyAnswer(cell / 9, cell % 9, solved.getStandardAnswer(cell / 9, cell % 9));
			}
		}
		solved.setSolved(true);
		solved.setTimer(65000);
		db.solveSudoku(solved);
		db.close();
		open("view", 11);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lastGameTools).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.numbermenu2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnContinue).getVisibility());
		assertTrue(text(R.id.gameInfo).contains("01:05"));
		tap(freeCell(0));
		// In this read-only view a tap marks no cell, until Again clears the answers and brings
		// the toolbar back.
		assertNull(board.getMarkedCell());
		activity.findViewById(R.id.btnAgain).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.lastGameTools).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		assertEquals(0, puzzle().getMyAnswer(freeCell(0).row, freeCell(0).col).getSize());
	}

	@Test
	public void adsGoToTheStandIn() {
		open("origin", 14);
		View banner = AdmobUtils.getAdView();
		// The banner is attached straight to the activity's content view, and no spot ad is shown.
		assertSame(activity.findViewById(android.R.id.content), banner.getParent());
		assertFalse(AdmobUtils.showSpotAd());
		activity.findViewById(R.id.ImageViewBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingSavesProgressThatResumeReopens() {
		int id = countAndMax(3, 2)[1];
		open("origin", id);
		GridCell cell = freeCell(2);
		enter(cell, 5);
		idle(2000);
		// Pause, stop and destroy must save the entry and time, because the resume intent carries
		// no id.
		controller.pause().stop().destroy();
		start(new Intent(app, SudokuGameActivity.class).putExtra("style", "resume"));
		assertEquals(id, puzzle().getId());
		assertEquals(5, puzzle().getMyAnswer(cell.row, cell.col).getOnlyValue());
		idle(1000);
		// 2000 ms before leaving plus 1000 ms after reopening show 00:03.
		assertEquals("00:03", text(R.id.txtViewTime));
	}

	@Test
	public void helpOpensOnTheFirstGameOnly() {
		// Clearing the preferences undoes the help-seen mark set in freshInstall, so this first
		// game opens the help screen.
		app.getSharedPreferences("sudoku.preferences", Context.MODE_PRIVATE).edit().clear().commit();
		open("origin", 12);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		Activity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertTrue(((TextView) helpScreen.findViewById(R.id.TextViewRule)).getText().toString().startsWith("Rules"));
		helpScreen.findViewById(R.id.buttonClose).performClick();
		assertTrue(helpScreen.isFinishing());
		controller.pause().stop().destroy();
		open("origin", 12);
		// Once help has been shown, reopening starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withNoPointsLeftCheckAndHintOnlyToast() {
		// With no points, check and hint each only toast: nothing starts, the score stays 0 and
		// the cell stays empty.
		SudokuPrefHelper.setScore(app, 0);
		open("origin", 13);
		tap(freeCell(0));
		toolbarClick(R.id.toolbar, R.id.btnCheck);
		assertEquals(app.getString(R.string.warn_puzzle_hints), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		toolbarClick(R.id.toolbar, R.id.btnHelp);
		assertEquals(app.getString(R.string.warn_puzzle_hints), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, score());
		assertEquals(0, puzzle().getMyAnswer(freeCell(0).row, freeCell(0).col).getSize());
	}
}
