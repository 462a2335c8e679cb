/*
 * Reads and writes rows of the sudoku_puzzles table through a DatabaseHelper, whose constructor
 * copies the bundled database on first use and throws SQLiteException if that fails. Lookups build
 * their SQL by joining int arguments into the text and close their cursor in finally, while the
 * two methods returning a Cursor leave closing to the caller. Updates match rows by _ID and change
 * only the columns put into their ContentValues.
 */
package com.solberen.sukudo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.solberen.sukudo.beta.SystemConst;
import com.solberen.sukudo.beta.model.IntArray;
import com.solberen.sukudo.beta.model.SudokuPuzzle;
import com.solberen.sukudo.beta.util.SudokuReaderHelper;

public class SudokuDatabase {

	/**
	 * Values stored in the difficulty column and matched by the difficulty arguments below.
	 */
	public static final int DIFFICULTY_EASY = 1;
	public static final int DIFFICULTY_MEDIUM = 2;
	public static final int DIFFICULTY_CHALLENGING = 3;
	public static final int DIFFICULTY_HARD = 4;
	public static final int DIFFICULTY_FIENDISH = 5;

	public static final String DATABASE_NAME = "sudoku.db";
	public static final String SUDOKU_TABLE_NAME = "sudoku_puzzles";
	/**
	 * Values stored in the type column.
	 */
	public static final int STANDARD_TYPE = 0;
	public static final int SQUIGGLY_TYPE = 1;
	
	private DatabaseHelper mOpenHelper;

	public SudokuDatabase(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns null when no row has this id. The puzzle is filled in a fixed order:
	 * initPuzzleValues, then the plain fields, then decoding of the stored strings, then
	 * finishSudokuPuzzle; the size is set to 9 rather than read from the row.
	 */
	public SudokuPuzzle getSudoku(long id) {
		SudokuPuzzle puzzle = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(SUDOKU_TABLE_NAME);
		qb.appendWhere(SudokuColumns._ID + "=" + id);
		Cursor c = null;
		try {
			c = qb.query(mOpenHelper.getReadableDatabase(), null, null, null, null, null, null);
			if (c.moveToFirst()) {
				int puzzleId = c.getInt(c.getColumnIndex(SudokuColumns._ID));
				String clues = c.getString(c.getColumnIndex(SudokuColumns.COL_CLUES));
				String areas = c.getString(c.getColumnIndex(SudokuColumns.COL_AREAS));
				String extras = c.getString(c.getColumnIndex(SudokuColumns.COL_EXTRA_REGIONS));
				String answer = c.getString(c.getColumnIndex(SudokuColumns.COL_ANSWER));
				String myAnswer = c.getString(c.getColumnIndex(SudokuColumns.COL_MYANSWER));
				int type = c.getInt(c.getColumnIndex(SudokuColumns.COL_TYPE));
				int difficulty = c.getInt(c.getColumnIndex(SudokuColumns.COL_DIFFICULTY));
				int timer = c.getInt(c.getColumnIndex(SudokuColumns.COL_TIMER));
				int number = c.getInt(c.getColumnIndex(SudokuColumns.COL_NUMBER));
				// Any non-zero value counts as true, here and for the eliminated flag below.
				boolean solved = c.getInt(c.getColumnIndex(SudokuColumns.COL_SOLVED)) == 0 ? false : true;
				int created = c.getInt(c.getColumnIndex(SudokuColumns.COL_CREATED));
				int modified = c.getInt(c.getColumnIndex(SudokuColumns.COL_MODIFIED));
				int pid = c.getInt(c.getColumnIndex(SudokuColumns.COL_PID));
				String areaColorIndex = c.getString(c.getColumnIndex(SudokuColumns.COL_AREACOLOR_INDEX));
				boolean eliminate = c.getInt(c.getColumnIndex(SudokuColumns.COL_ELIMINATED)) == 0 ? false : true;
				int bestTimer = c.getInt(c.getColumnIndex(SudokuColumns.COL_BESTTIMER));
				puzzle = new SudokuPuzzle();
				puzzle.initPuzzleValues();

				puzzle.setId(puzzleId);
				puzzle.setCreated(created);
				puzzle.setModified(modified);
				puzzle.setTimer(timer);
				puzzle.setNumber(number);
				puzzle.setSize(9);
				puzzle.setDifficulty(difficulty);
				puzzle.setSolved(solved);
				puzzle.setType(type);
				puzzle.setPid(pid);
				puzzle.setEliminate(eliminate);
				puzzle.setBestTimer(bestTimer);
				
				SudokuReaderHelper.decode(puzzle, clues, areas, extras, answer, myAnswer, areaColorIndex);
				puzzle.finishSudokuPuzzle();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return puzzle;

	}

	/**
	 * First looks for a row of this type and difficulty whose modified value equals the newest
	 * modified value in the whole table, so it matches only when the most recently changed puzzle
	 * has this type and difficulty. Otherwise it falls back to the lowest id of that type and
	 * difficulty. Example: if the newest puzzle is id 57 of type 0 and difficulty 2, asking for
	 * (0, 2) gives 57 and asking for (0, 1) gives the smallest id of that pair.
	 */
	public int getMinIdByTypeAndDifficulty(int type, int difficulty) {
		int minId = 0;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT _ID FROM " + SUDOKU_TABLE_NAME + " WHERE " 
				+ "MODIFIED= (SELECT MAX(MODIFIED) FROM " + SUDOKU_TABLE_NAME + ") AND "
				+ SudokuColumns.COL_TYPE + "=" + type + " AND " + SudokuColumns.COL_DIFFICULTY + "=" + difficulty;
		Cursor c = db.rawQuery(sql, null);
		try {
			c.moveToFirst();
			if (c.getCount() > 0) {
				minId = c.getInt(0);
			} else {
				sql = "SELECT MIN(_ID) FROM " + SUDOKU_TABLE_NAME + " WHERE " 
					+ SudokuColumns.COL_TYPE + "=" + type + " AND " + SudokuColumns.COL_DIFFICULTY + "=" + difficulty;
				// The first cursor is closed here because c is replaced, and finally only closes
				// the second one.
				c.close();
				c = db.rawQuery(sql, null);
				c.moveToFirst();
				minId = c.getInt(0);
			}
		} finally {
			c.close();
		}
		return minId;
	}

	/**
	 * Returns {type, difficulty}. The id must exist: with no row there is no first row to read and
	 * getInt fails.
	 */
	public int[] getTypeAndLevel(int id) {
		int type = 0, level = 0;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT " + SudokuColumns.COL_TYPE + "," + SudokuColumns.COL_DIFFICULTY + " FROM " + SUDOKU_TABLE_NAME + " WHERE " + SudokuColumns._ID + "=" + id;
		Cursor c = db.rawQuery(sql, null);
		try {
			c.moveToFirst();
			type = c.getInt(0);
			level = c.getInt(1);
		} finally {
			c.close();
		}
		return new int[] { type, level };
	}

	public int getSolveCountByDifficulty(int type, int difficulty) {
		int count = 0;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT COUNT(1) FROM " + SUDOKU_TABLE_NAME + " WHERE " 
				+ SudokuColumns.COL_TYPE + "=" + type + " AND " + SudokuColumns.COL_DIFFICULTY + "=" + difficulty
				+ " AND " + SudokuColumns.COL_SOLVED + "=1";
		Cursor c = db.rawQuery(sql, null);
		try {
			c.moveToFirst();
			count = c.getInt(0);
		} finally {
			c.close();
		}
		return count;
	}

	/**
	 * An aggregate query always returns one row. Example: ids 101 to 150 with this type and
	 * difficulty give {50, 150}.
	 */
	public int[] getCountAndMaxIdByDifficulty(int type, int difficulty) {
		int sum = 0, maxId = 0;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT COUNT(1),MAX(_ID) FROM " + SUDOKU_TABLE_NAME + " WHERE " 
				+ SudokuColumns.COL_TYPE + "=" + type +  " AND " + SudokuColumns.COL_DIFFICULTY + "=" + difficulty;
		Cursor c = db.rawQuery(sql, null);
		try {
			c.moveToFirst();
			sum = c.getInt(0);
			maxId = c.getInt(1);
		} finally {
			c.close();
		}
		return new int[] { sum, maxId };
	}

	/**
	 * The caller must close the returned cursor.
	 */
	public Cursor getGameByTypeAndLevel(int type, int difficulty) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + SUDOKU_TABLE_NAME + " WHERE " 
				+ SudokuColumns.COL_TYPE + "=" + type +  " AND " + SudokuColumns.COL_DIFFICULTY + "=" + difficulty;
		return db.rawQuery(sql, null);
	}

	/**
	 * Returns every solved row of any type; closing is again up to the caller.
	 */
	public Cursor getSolvedGame() {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + SUDOKU_TABLE_NAME + " WHERE " + SudokuColumns.COL_SOLVED + "=1";
		return db.rawQuery(sql, null);
	}

	public int getSolvedGameCount(int type, int difficulty) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(1) FROM ").append(SUDOKU_TABLE_NAME).append(" WHERE ");
		sql.append(SudokuColumns.COL_SOLVED).append("=1");
		// A negative type or difficulty drops that filter: (-1, 3) counts solved puzzles of
		// difficulty 3 across all types, and (-1, -1) counts every solved puzzle.
		if (type >= 0) {
			sql.append(" AND ").append(SudokuColumns.COL_TYPE).append("=").append(type);
		}
		if (difficulty >= 0) {
			sql.append(" AND ").append(SudokuColumns.COL_DIFFICULTY).append("=").append(difficulty);
		}
		Cursor c = db.rawQuery(sql.toString(), null);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				return c.getInt(0);
			} else {
				return 0;
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Takes the id of a row with the largest modified value; when several share it, the first row
	 * returned wins. On an empty table MAX is NULL, nothing matches, and
	 * SystemConst.STANDARD_FIRST_GAME_ID is returned.
	 */
	public int getLastModifiedId() {
		int maxId = 0;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT _ID FROM " + SUDOKU_TABLE_NAME + " WHERE "
				+ SudokuColumns.COL_MODIFIED + "=(SELECT MAX(" + SudokuColumns.COL_MODIFIED + ") FROM " + SUDOKU_TABLE_NAME + ")";
		Cursor c = db.rawQuery(sql, null);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				maxId = c.getInt(0);
			} else {
				maxId = SystemConst.STANDARD_FIRST_GAME_ID;
			}
		} finally {
			c.close();
		}
		return maxId;
	}

	/**
	 * Counts the rows that share the table's largest modified value, so the result exceeds one
	 * when several were saved with the same value.
	 */
	public int getCountByLastModifiedLevel() {
		int count = 0;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "SELECT COUNT(1) FROM " + SUDOKU_TABLE_NAME + " WHERE "
				+ SudokuColumns.COL_MODIFIED + "=(SELECT MAX(" + SudokuColumns.COL_MODIFIED + ") FROM " + SUDOKU_TABLE_NAME + ")";
		Cursor c = db.rawQuery(sql, null);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				return c.getInt(0);
			} else {
				count = 3501;
			}
		} finally {
			c.close();
		}
		return count;
	}

	/**
	 * Update my answer to sudoku record.
	 * 
	 * @param puzzle
	 */
	public void updateSudoku(SudokuPuzzle puzzle) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// created is written only when positive, so an unset value leaves the stored one alone;
		// solved and besttimer are not touched by this method.
		if (puzzle.getCreated() > 0) {
			values.put(SudokuColumns.COL_CREATED, puzzle.getCreated());
		}
		values.put(SudokuColumns.COL_MODIFIED, puzzle.getModified());
		values.put(SudokuColumns.COL_MYANSWER, intsToString(puzzle.getMyAnswers()));
		values.put(SudokuColumns.COL_TIMER, puzzle.getTimer());
		values.put(SudokuColumns.COL_NUMBER, puzzle.getNumber());
		db.update(SUDOKU_TABLE_NAME, values, SudokuColumns._ID + "=" + puzzle.getId(), null);
	}

	/**
	 * Solve a sudoku.
	 * 
	 * @param puzzle
	 */
	public void solveSudoku(SudokuPuzzle puzzle) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (puzzle.getCreated() > 0) {
			values.put(SudokuColumns.COL_CREATED, puzzle.getCreated());
		}
		values.put(SudokuColumns.COL_MODIFIED, puzzle.getModified());
		values.put(SudokuColumns.COL_MYANSWER, intsToString(puzzle.getMyAnswers()));
		values.put(SudokuColumns.COL_SOLVED, puzzle.isSolved() ? 1 : 0);
		values.put(SudokuColumns.COL_TIMER, puzzle.getTimer());
		values.put(SudokuColumns.COL_NUMBER, puzzle.getNumber());
		// With no best time yet (0 or less) the current timer becomes the best; otherwise it
		// replaces the best only when lower. Example: best 300 and timer 250 store 250, while
		// timer 320 leaves besttimer out of the update. The puzzle object is changed too, so it
		// matches the row.
		if (puzzle.getBestTimer() <= 0) {
			values.put(SudokuColumns.COL_BESTTIMER, puzzle.getTimer());
			puzzle.setBestTimer(puzzle.getTimer());
		} else if (puzzle.getTimer() < puzzle.getBestTimer()) {
			puzzle.setBestTimer(puzzle.getTimer());
			values.put(SudokuColumns.COL_BESTTIMER, puzzle.getTimer());
		}
		db.update(SUDOKU_TABLE_NAME, values, SudokuColumns._ID + "=" + puzzle.getId(), null);
	}

	/**
	 * Marks the puzzle as eliminated.
	 * 
	 * @param puzzle
	 */
	public void updateEliminate(SudokuPuzzle puzzle) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Only the eliminated flag is set; nothing here sets it back to 0.
		values.put(SudokuColumns.COL_ELIMINATED, 1);
		db.update(SUDOKU_TABLE_NAME, values, SudokuColumns._ID + "=" + puzzle.getId(), null);
	}

	/**
	 * Writes the 9 by 9 grid row by row, each cell's text followed by a bar, with empty cells
	 * written as a dot, then cuts off the last bar. Example: a first row starting 5, empty, 3
	 * gives 5|.|3|..., for 81 cells and 80 bars. A null grid gives an empty string.
	 */
	private String intsToString(IntArray[][] ias) {
		if (ias == null) {
			return "";
		}
		StringBuilder outputBuilder = new StringBuilder();
		int size = 9;
		for (int i = 0; i < size; i++) {
			for (int col = 0; col < size; col++) {
				String c = ias[i][col].toString();
				if (c.equals("")) {
					c = ".";
				}
				outputBuilder.append(c).append("|");
			}
		}
		return outputBuilder.toString().substring(0, outputBuilder.length() - 1);
	}

	/**
	 * Delete sudoku
	 * 
	 * @param id
	 */
	public void deleteSudoku(long id) {
		mOpenHelper.getWritableDatabase().delete(SUDOKU_TABLE_NAME, SudokuColumns._ID + "=" + id, null);
	}

	public void close() {
		mOpenHelper.close();
	}

	/**
	 * Call beginTransaction, then setTransactionSuccessful after the writes, then endTransaction;
	 * ending without the success call rolls the writes back. All three reach one connection
	 * because the helper returns the same open writable database each time.
	 */
	public void beginTransaction() {
		mOpenHelper.getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		mOpenHelper.getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		mOpenHelper.getWritableDatabase().endTransaction();
	}

}
