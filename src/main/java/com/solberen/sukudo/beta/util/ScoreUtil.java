/*
 * Computes puzzle scores from solve times and reads counts of solved games from the Sudoku
 * database. A puzzle's score is the time limit for its difficulty, in seconds, minus the seconds
 * it took. The score never drops below SystemConst.Score.LOW_SCORE, so slow solves still earn a
 * minimum. getScore sums this over every solved game's best time. Methods that take a Context open
 * their own SudokuDatabase and close it in a finally block. The overload that takes a database
 * leaves closing it to the caller. getCoins does not use the database; it reads the stored score
 * preference.
 */
package com.solberen.sukudo.beta.util;

import android.content.Context;
import android.database.Cursor;

import com.solberen.sukudo.beta.SystemConst;
import com.solberen.sukudo.beta.model.SudokuPuzzle;
import com.solberen.sukudo.db.SudokuDatabase;

public class ScoreUtil {
	public static int getScore(Context context) {
		SudokuDatabase db = new SudokuDatabase(context);
		Cursor historyCursor = db.getSolvedGame();
		try {
			int totalScore = 0;
			while (historyCursor.moveToNext()) {
				int difType = historyCursor.getInt(historyCursor.getColumnIndex("difficulty"));
				// besttimer is stored in milliseconds, and integer division drops any partial
				// second.
				int time = historyCursor.getInt(historyCursor.getColumnIndex("besttimer")) / 1000;
				// With a limit of L seconds, a solve taking t seconds scores L - t. Once t passes
				// L - LOW_SCORE, the result stays at LOW_SCORE.
				totalScore += Math.max(SystemConst.Score.LOW_SCORE, getLimitTime(difType) - time);
			}
			return totalScore;
		} finally {
			if (historyCursor != null) {
				historyCursor.close();
			}
			db.close();
		}
	}

	public static int getScoreById(Context context, int id) {
		SudokuDatabase db = new SudokuDatabase(context);
		try {
			return getScoreByPuzzle(db.getSudoku(id));
		} finally {
			db.close();
		}
	}
	
	/**
	 * Does not close db; the caller owns it.
	 */
	public static int getScoreById(SudokuDatabase db, int id) {
		return getScoreByPuzzle(db.getSudoku(id));
	}
	
	public static int getScoreByPuzzle(SudokuPuzzle sudokuPuzzle) {
		int difType = sudokuPuzzle.getDifficulty();
		// getScoreByPuzzle uses the current timer, while getBestScoreByPuzzle below uses the best
		// timer. Otherwise the two compute the same way.
		int time = (int) (sudokuPuzzle.getTimer() / 1000);
		return Math.max(SystemConst.Score.LOW_SCORE, getLimitTime(difType) - time);
	}

	public static int getBestScoreByPuzzle(SudokuPuzzle sudokuPuzzle) {
		int difType = sudokuPuzzle.getDifficulty();
		int time = (int) (sudokuPuzzle.getBestTimer() / 1000);
		return Math.max(SystemConst.Score.LOW_SCORE, getLimitTime(difType) - time);
	}
	
	public static int getCoins(Context context) {
		return SudokuPrefHelper.getScore(context);
	}

	public static int getSolvedGameCount(Context context, int type, int difficulty) {
		SudokuDatabase db = null;
		try {
			db = new SudokuDatabase(context);
			return db.getSolvedGameCount(type, difficulty);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Any difficulty other than EASY, MEDIUM or HARD falls back to the EASY limit.
	 */
	private final static int getLimitTime(int type) {
		final int limitTime;
		switch (type) {
		case SystemConst.DifficultyGrade.EASY:
			limitTime = SystemConst.Score.EASY_LIMIT_TIME;
			break;
		case SystemConst.DifficultyGrade.MEDIUM:
			limitTime = SystemConst.Score.MEDIUM_LIMIT_TIME;
			break;
		case SystemConst.DifficultyGrade.HARD:
			limitTime = SystemConst.Score.HARD_LIMIT_TIME;
			break;
		default:
			limitTime = SystemConst.Score.EASY_LIMIT_TIME;
			break;
		}

		return limitTime;
	}
}
