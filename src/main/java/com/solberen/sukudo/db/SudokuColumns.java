/*
 * Names the columns of the puzzle table so reads and updates share one spelling; BaseColumns adds
 * the _ID column that every lookup by id matches.
 */
package com.solberen.sukudo.db;

import android.provider.BaseColumns;

/**
 * Constants for accessing the Sudoku database.
 */
public abstract class SudokuColumns implements BaseColumns {

	public static final String COL_PID = "pid";
	public static final String COL_CREATED = "created";
	public static final String COL_MODIFIED = "modified";
	public static final String COL_SIZE = "size";
	public static final String COL_NUMBER = "number";
	/**
	 * solved and eliminated hold integers that are read back as true when non-zero.
	 */
	public static final String COL_SOLVED = "solved";
	public static final String COL_TIMER = "timer";
	public static final String COL_BESTTIMER = "besttimer";
	public static final String COL_TYPE = "type";
	public static final String COL_DIFFICULTY = "difficulty";
	// puzzle definitions
	public static final String COL_CLUES = "clues";
	public static final String COL_AREAS = "areas";
	public static final String COL_EXTRA_REGIONS = "extra";
	public static final String COL_ANSWER = "answer";
	public static final String COL_MYANSWER = "myanswer";
	/**
	 * Read as a string and passed with the other definition strings to the puzzle decoder.
	 */
	public static final String COL_AREACOLOR_INDEX = "cindex";
	public static final String COL_ELIMINATED = "eliminated";
	public static final String COL_STATE = "state";
}
