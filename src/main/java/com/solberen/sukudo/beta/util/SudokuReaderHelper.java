/*
 * Decodes the string fields of a stored 9x9 puzzle into a SudokuPuzzle. Grid strings are read row
 * by row, one character per cell. Cell digits '1' to '9' are stored as 0 to 8, and '.' marks an
 * empty cell. decode applies the parts in a fixed order: region layout, extra regions, clues,
 * solution, player entries, then region colours. Any character outside the accepted set throws
 * IllegalArgumentException partway through, leaving the puzzle partly filled. Of the 81-cell
 * strings, only the solution has its length checked exactly. A shorter clue or region string fails
 * with StringIndexOutOfBoundsException, and characters past the 81st are ignored.
 */
package com.solberen.sukudo.beta.util;

import com.solberen.sukudo.beta.SystemConst;
import com.solberen.sukudo.beta.model.IntArray;
import com.solberen.sukudo.beta.model.SudokuPuzzle;

public class SudokuReaderHelper {

	private static final int PUZZLE_SIZE = 9;
	private static final char DOT_CHAR = '.';

	/**
	 * clues and answers must be non-null; region, extraRegions, answersOfPlayer and areaColorIndex
	 * may be null, and all but answersOfPlayer may be empty.
	 */
	public static void decode(SudokuPuzzle sudoku, String clues, String region, String extraRegions, String answers,
			String answersOfPlayer, String areaColorIndex) {
		readAreaCodes(sudoku, region);
		readExtraRegions(sudoku, extraRegions);
		readClues(sudoku, clues);
		readAnswers(sudoku, answers);
		readMyAnswers(sudoku, answersOfPlayer);
		
		readCIndex(sudoku, areaColorIndex);
	}

	private static void readClues(SudokuPuzzle sudoku, String puzzleString) {
		int idx = 0;
		for (int y = 0; y < PUZZLE_SIZE; y++) {
			for (int x = 0; x < PUZZLE_SIZE; x++) {
				char c = puzzleString.charAt(idx++);
				// A '.' clue leaves the cell as the puzzle already had it, without writing
				// UNDEFINED.
				if (c != DOT_CHAR) {
					int number = charToInt(c);
					if (number < 0 || number >= 9) {
						throw new IllegalArgumentException();
					}
					sudoku.set(y, x, number);
				}
			}
		}
	}

	private static void readAnswers(SudokuPuzzle sudoku, String puzzleString) {
		if (puzzleString.length() != PUZZLE_SIZE * PUZZLE_SIZE) {
			throw new IllegalArgumentException();
		}
		int[][] rs = new int[PUZZLE_SIZE][PUZZLE_SIZE];
		int idx = 0;
		for (int y = 0; y < PUZZLE_SIZE; y++) {
			for (int x = 0; x < PUZZLE_SIZE; x++) {
				char c = puzzleString.charAt(idx++);
				if (c == DOT_CHAR) {
					rs[y][x] = SudokuPuzzle.UNDEFINED;
				} else {
					int number = charToInt(c);
					if (number < 0 || number >= 9) {
						throw new IllegalArgumentException();
					}
					rs[y][x] = number;
				}
			}
		}
		sudoku.setStandardAnswers(rs);
	}

	private static void readMyAnswers(SudokuPuzzle sudoku, String puzzleString) {
		if (puzzleString == null) {
			return;
		}
		IntArray[][] rs = new IntArray[PUZZLE_SIZE][PUZZLE_SIZE];
		// Expects 81 tokens separated by '|'. Within a token, 'N' sets the note flag and each
		// digit is passed to setValue. For example, "N13" sets blNote and then calls setValue(0)
		// and setValue(2). String.split drops trailing empty tokens, so the final cells need a
		// non-empty token such as '.', or indexing past the array fails.
		String[] split = puzzleString.split("\\|");
		int idx = 0;
		for (int y = 0; y < PUZZLE_SIZE; y++) {
			for (int x = 0; x < PUZZLE_SIZE; x++) {
				// Each cell gets its own IntArray, even when its token is empty.
				rs[y][x] = new IntArray();
				String str = split[idx++];
				int length = str.length();
				for (int k = 0; k < length; k++) {
					char c = str.charAt(k);
					if (c != DOT_CHAR) {// 如果是.代表为空
						if (c == 'N') {
							rs[y][x].blNote = true;
						} else {
							int number = charToInt(c);
							if (number < 0 || number >= 9) {
								throw new IllegalArgumentException();
							}
							
							rs[y][x].setValue(number);
						}
					}
				}
			}
		}
		sudoku.setMyAnswers(rs);
	}

	private static void readAreaCodes(SudokuPuzzle sudoku, final String region) {
		if (region == null || region.length() == 0) {
			sudoku.setAreaCodes(SystemConst.AreaCodes.STD_AREACODES);
		} else {
			int[][] rs = new int[PUZZLE_SIZE][PUZZLE_SIZE];
			int idx = 0;
			for (int y = 0; y < PUZZLE_SIZE; y++) {
				for (int x = 0; x < PUZZLE_SIZE; x++) {
					// Each character names the region, 0 to 8, that its cell belongs to.
					char c = region.charAt(idx++);
					int number = charToInt(c);
					if (number < 0 || number >= 9) {
						throw new IllegalArgumentException();
					}
					rs[y][x] = number;
				}
			}
			sudoku.setAreaCodes(rs);
		}
	}

	private static void readCIndex(SudokuPuzzle sudoku, String areaColorIndex) {
		// Only the first 9 characters are read, with charToDigit, so '0' to '8' map to themselves,
		// unlike cell digits. The default alternates 0 and 1.
		if (areaColorIndex == null || areaColorIndex.length() == 0) {
			sudoku.setAreaColor(new int[] { 0, 1, 0, 1, 0, 1, 0, 1, 0 });
		} else {
			// For example, "012345678" maps each region to its own digit, while '9' reads as 9 and
			// is rejected.
			int[] rs = new int[PUZZLE_SIZE];
			int idx = 0;
			for (int i = 0; i < PUZZLE_SIZE; i++) {
				char c = areaColorIndex.charAt(idx++);
				int number = charToDigit(c);
				if (number < 0 || number >= 9) {
					throw new IllegalArgumentException();
				}
				rs[i] = number;
			}
			sudoku.setAreaColor(rs);
		}
	}

	private static void readExtraRegions(SudokuPuzzle sudoku, String auxRegions) {
		if (auxRegions == null || auxRegions.length() == 0) {
			sudoku.setExtraRegions(SystemConst.ExtraAreas.NONE);
		} else {
			// The letter is matched case-insensitively. A non-empty string that matches none of
			// these four letters sets no extra regions at all, not even NONE.
			if (auxRegions.equalsIgnoreCase("X")) {
				sudoku.setExtraRegions(SystemConst.ExtraAreas.X_SUDOKU);
			} else if (auxRegions.equalsIgnoreCase("H")) {
				sudoku.setExtraRegions(SystemConst.ExtraAreas.H_SUDOKU);
			}else if (auxRegions.equalsIgnoreCase("P")) {
				sudoku.setExtraRegions(SystemConst.ExtraAreas.P_SUDOKU);
			}else if (auxRegions.equalsIgnoreCase("C")) {
				sudoku.setExtraRegions(SystemConst.ExtraAreas.C_SUDOKU);
			}
		}
	}

	private static int charToInt(char c) {
		// Maps '1' to 0 through '9' to 8. '0', '.' and any other character throw.
		if (c < '1' || c > '9') {
			throw new IllegalArgumentException();
		}
		return c - '1';
	}
	
	private static int charToDigit(char c) {
		return c - '0';
	}
}
