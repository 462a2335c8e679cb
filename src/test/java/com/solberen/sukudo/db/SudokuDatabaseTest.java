/*
 * Robolectric tests that run SudokuDatabase and DatabaseHelper against the puzzle database bundled
 * with the app. Before each test a fresh SudokuDatabase is opened on the application context, and
 * after each test it is closed. The tests check puzzle counts and id ranges per type and
 * difficulty, answer checking on a puzzle with irregular areas, the round trip of entered answers
 * and notes, best-time keeping, and cleanup when the database copy fails.
 */
package com.solberen.sukudo.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solberen.sukudo.beta.SystemConst;
import com.solberen.sukudo.beta.model.IntArray;
import com.solberen.sukudo.beta.model.SudokuPuzzle;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SudokuDatabaseTest {
	private SudokuDatabase db;

	@Before
	public void open() {
		// Static fields can outlive a single test, so this clears any path an earlier test set,
		// such as the cache path used by the failed-copy test.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "SUDOKUDATABASE_PATH", null);
		db = new SudokuDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void everyKindAndDifficultyHasConsecutivePuzzles() {
		for (int type : new int[] { 0, 1, 6, 3, 4, 7 }) {
			for (int difficulty = 1; difficulty <= 3; difficulty++) {
				int[] countAndMax = db.getCountAndMaxIdByDifficulty(type, difficulty);
				assertEquals(type == 0 ? 24 : 4, countAndMax[0]);
				// The ids of each group are taken to be consecutive and to end at the maximum id;
				// for example, a count of 4 with a maximum of 40 gives a first id of 37.
				int firstId = countAndMax[1] - countAndMax[0] + 1;
				assertArrayEquals(new int[] { type, difficulty }, db.getTypeAndLevel(firstId));
				assertEquals(1, db.getSudoku(firstId).getPid());
			}
		}
	}

	@Test
	public void squigglyXPuzzleIsSolvedOnlyByItsAnswer() {
		SudokuPuzzle puzzle = db.getSudoku(db.getCountAndMaxIdByDifficulty(4, 2)[1]);
		assertEquals(2, puzzle.getExtraRegions().length);
		boolean irregular = false;
		int lastRow = -1, lastCol = -1;
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				// The flag becomes true if any cell's area code differs from the standard 3x3
				// layout.
				irregular |= puzzle.getAreaCode(row, col) != SystemConst.AreaCodes.STD_AREACODES[row][col];
				if (!puzzle.isClue(row, col)) {
					puzzle.setMyAnswer(row, col, puzzle.getStandardAnswer(row, col));
					lastRow = row;
					lastCol = col;
				}
			}
		}
		assertTrue(irregular);
		puzzle.invalidateSolved();
		assertTrue(puzzle.isSolved());

		int answer = puzzle.getStandardAnswer(lastRow, lastCol);
		// The round-trip test shows that a second value set on a cell is kept alongside the first,
		// so the cell is cleared here and the wrong value replaces the answer instead of joining
		// it.
		puzzle.setMyAnswer(lastRow, lastCol, SudokuPuzzle.UNDEFINED);
		// Adding one modulo 9 always gives a different value in 0..8; for example, an answer of 8
		// becomes 0.
		puzzle.setMyAnswer(lastRow, lastCol, (answer + 1) % 9);
		puzzle.invalidateSolved();
		assertFalse(puzzle.isSolved());
	}

	@Test
	public void enteredAnswersAndNotesComeBack() {
		SudokuPuzzle puzzle = db.getSudoku(5);
		int[] free = new int[3];
		for (int cell = 0, found = 0; found < 3; cell++) {
			if (!puzzle.isClue(cell / 9, cell % 9)) {
				free[found++] = cell;
			}
		}
		puzzle.setMyAnswer(free[0] / 9, free[0] % 9, 4);
		puzzle.setMyAnswer(free[1] / 9, free[1] % 9, 1);
		puzzle.setMyAnswer(free[1] / 9, free[1] % 9, 6);
		puzzle.setMyAnswer(free[2] / 9, free[2] % 9, 8);
		// The note flag is set on the stored cell object itself, after its value.
		puzzle.getMyAnswer(free[2] / 9, free[2] % 9).blNote = true;
		puzzle.setTimer(65000);
		db.updateSudoku(puzzle);

		SudokuPuzzle again = db.getSudoku(5);
		assertEquals(65000, again.getTimer());
		// The stored values print one higher: 4 comes back as "5", and the values 1 and 6 on one
		// cell come back as "27".
		assertEquals("5", again.getMyAnswer(free[0] / 9, free[0] % 9).toString());
		assertEquals("27", again.getMyAnswer(free[1] / 9, free[1] % 9).toString());
		IntArray note = again.getMyAnswer(free[2] / 9, free[2] % 9);
		assertTrue(note.blNote);
		assertEquals(8, note.getOnlyValue());
	}

	@Test
	public void solvingKeepsTheLowerBestTime() {
		SudokuPuzzle puzzle = db.getSudoku(30);
		// The puzzle is marked solved before solveSudoku is called.
		puzzle.setSolved(true);
		puzzle.setTimer(300000);
		db.solveSudoku(puzzle);
		puzzle = db.getSudoku(30);
		assertTrue(puzzle.isSolved());
		assertEquals(300000, puzzle.getBestTimer());

		puzzle.setTimer(400000);
		// A slower time of 400000 leaves the best time unchanged, and the faster 200000 below
		// replaces it.
		db.solveSudoku(puzzle);
		assertEquals(300000, db.getSudoku(30).getBestTimer());
		puzzle.setTimer(200000);
		db.solveSudoku(puzzle);
		assertEquals(200000, db.getSudoku(30).getBestTimer());
	}

	@Test
	public void aFailedCopyLeavesNoFileAndOpensNothing() throws Exception {
		// This asset manager is built by reflection, so it holds no assets and copying the bundled
		// database from it fails.
		final AssetManager noAssets = AssetManager.class.getDeclaredConstructor().newInstance();
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return noAssets;
			}
		};
		File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sudoku.db");
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "SUDOKUDATABASE_PATH", copy.getPath());
		assertFalse(DatabaseHelper.checkSudokuDB(context));
		assertFalse(copy.exists());
		try {
			new DatabaseHelper(context);
			fail("opened without its tables");
		} catch (SQLiteException expected) {
			assertFalse(copy.exists());
		}
	}
}
