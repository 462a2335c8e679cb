/*
 * Checks model and utility rules with plain JUnit, off-device. It covers solved and error
 * detection on a built grid, the reader refusing a zero clue, and redo being dropped by a new
 * entry. It also covers the score formula and the time format.
 */
package com.solberen.sukudo.beta.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solberen.sukudo.beta.History;
import com.solberen.sukudo.beta.util.DateUtil;
import com.solberen.sukudo.beta.util.ScoreUtil;
import com.solberen.sukudo.beta.util.SudokuReaderHelper;

import org.junit.Test;

public class SudokuRulesTest {

	/** A valid standard grid, with the first two cells left to the player. */
	private static SudokuPuzzle puzzle() {
		StringBuilder answer = new StringBuilder();
		for (int cell = 0; cell < 81; cell++) {
			int row = cell / 9, col = cell % 9;
			// Each row shifts the digits: row 0 reads 123456789, row 1 starts at 4, and row 3
			// starts at 2, so every row, column and box holds each digit once.
			answer.append((char) ('1' + (3 * (row % 3) + row / 3 + col) % 9));
		}
		// The grid is built through init, decode and finish, with only the first two cells left as
		// "..".
		String clues = ".." + answer.substring(2);
		SudokuPuzzle puzzle = new SudokuPuzzle();
		puzzle.initPuzzleValues();
		SudokuReaderHelper.decode(puzzle, clues, "", "", answer.toString(), null, "");
		puzzle.finishSudokuPuzzle();
		return puzzle;
	}

	@Test
	public void aNoteOrAWrongDigitKeepsThePuzzleUnsolved() {
		SudokuPuzzle puzzle = puzzle();
		assertFalse(puzzle.isModified());
		puzzle.setMyAnswer(0, 0, puzzle.getStandardAnswer(0, 0));
		assertTrue(puzzle.isModified());
		puzzle.setMyAnswer(0, 1, puzzle.getStandardAnswer(0, 1));
		// The note flag is changed directly, not through setMyAnswer, so invalidateSolved runs
		// before isSolved is asked again.
		puzzle.getMyAnswer(0, 1).blNote = true;
		assertFalse(puzzle.isSolved());
		puzzle.getMyAnswer(0, 1).blNote = false;
		puzzle.invalidateSolved();
		assertTrue(puzzle.isSolved());
		assertNull(puzzle.getErrorCell());

		// setMyAnswer adds a candidate, as the next test shows, so the cell is cleared with
		// UNDEFINED before the clashing digit goes in.
		puzzle.setMyAnswer(0, 1, SudokuPuzzle.UNDEFINED);
		// Copying the answer of (0, 0) into (0, 1) repeats a digit in row 0, and (0, 1) is
		// reported as the error cell.
		puzzle.setMyAnswer(0, 1, puzzle.getStandardAnswer(0, 0));
		puzzle.invalidateSolved();
		assertFalse(puzzle.isSolved());
		assertEquals(new GridCell(0, 1), puzzle.getErrorCell());
		assertTrue(puzzle.checkForErrors());
	}

	@Test
	public void checkSkipsCellsWithSeveralCandidates() {
		SudokuPuzzle puzzle = puzzle();
		puzzle.setMyAnswer(0, 0, (puzzle.getStandardAnswer(0, 0) + 1) % 9);
		puzzle.setMyAnswer(0, 0, (puzzle.getStandardAnswer(0, 0) + 2) % 9);
		// With two wrong candidates, checkForErrors reports nothing, yet getErrorCell still names
		// the cell.
		assertFalse(puzzle.checkForErrors());
		assertEquals(new GridCell(0, 0), puzzle.getErrorCell());
	}

	@Test(expected = IllegalArgumentException.class)
	public void theReaderRejectsAZeroClue() {
		SudokuPuzzle puzzle = new SudokuPuzzle();
		puzzle.initPuzzleValues();
		// A "0" followed by 80 dots; the answer string turns the dots into 1 and keeps the 0.
		StringBuilder clues = new StringBuilder("0");
		while (clues.length() < 81) {
			clues.append('.');
		}
		SudokuReaderHelper.decode(puzzle, clues.toString(), "", "", clues.toString().replace('.', '1'), null, "");
	}

	@Test
	public void aNewEntryAfterUndoDropsTheRedo() {
		History history = new History();
		history.addToUndoStack(0, 0, new IntArray(), new IntArray());
		assertEquals(0, history.undo().row);
		assertTrue(history.canRedo());
		// Adding after an undo drops the redo entry, so only the new entry can be undone.
		history.addToUndoStack(1, 1, new IntArray(), new IntArray());
		assertNull(history.redo());
		assertEquals(1, history.undo().row);
	}

	@Test
	public void scoreIsTheTimeLimitLessTheTimeButAtLeastTen() {
		SudokuPuzzle puzzle = new SudokuPuzzle();
		puzzle.setDifficulty(2);
		puzzle.setTimer(900000);
		// By the rule in the test's name, 900 s giving 300 means a 1200 s limit at difficulty 2;
		// 1195 s leaves 5, so the floor of 10 applies.
		assertEquals(300, ScoreUtil.getScoreByPuzzle(puzzle));
		puzzle.setTimer(1195000);
		assertEquals(10, ScoreUtil.getScoreByPuzzle(puzzle));
		puzzle.setDifficulty(3);
		puzzle.setBestTimer(600000);
		assertEquals(1200, ScoreUtil.getBestScoreByPuzzle(puzzle));
	}

	@Test
	public void timesShowHoursOnlyWhenThereAreAny() {
		// 65999 ms shows as 01:05, so partial seconds are dropped; 3725000 ms is 1 h 2 min 5 s.
		assertEquals("01:05", DateUtil.formatTime(65999));
		assertEquals("1:02:05", DateUtil.formatTime(3725000));
	}
}
