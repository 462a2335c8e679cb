/*
 * Stores user settings and small flags in one private SharedPreferences file. These include the
 * input and toolbar styles, the score, whether help has been shown and a remind-later flag. Styles
 * are stored as strings and parsed to int when read. The score is stored as an int. Every write
 * uses commit, which writes synchronously before returning. isDisplayHelp writes as well as reads,
 * so it changes the result of its next call.
 */
package com.solberen.sukudo.beta.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SudokuPrefHelper {
	private static final String SUDOKU_PREFERENCES = "sudoku.preferences";

	public static int getInputStyle(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE);
		String style = settings.getString("input_style", "1");
		// Integer.valueOf throws NumberFormatException when the stored string is not a number.
		// setInputStyle accepts any string, so callers must store numeric ids.
		return Integer.valueOf(style);
	}

	public static void setInputStyle(Context context, String styleId) {
		context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE).edit().putString("input_style", styleId)
				.commit();
	}

	public static int getToolbarStyle(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE);
		return Integer.valueOf(settings.getString("toolbar_style", "1"));
	}

	public static void setToolbarStyle(Context context, String styleId) {
		context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("toolbar_style", styleId).commit();
	}

	/**
	 * Returns true only the first time it is called, and marks the help as shown.
	 */
	public static boolean isDisplayHelp(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE);

		// Only the key's presence matters; the stored value 1 is never read back.
		if (settings.contains("displayhelp_key")) {
			return false;
		} else {
			settings.edit().putInt("displayhelp_key", 1).commit();
			return true;
		}
	}

	/**
	 * A fresh install has no stored score yet.
	 */
	public static boolean isNewInstalled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE);
		// Stays true until setScore is first called. Until then getScore returns its default of 3.
		if (settings.contains("score_key")) {
			return false;
		}
		return true;
	}	
	
	/**
	 * 获取积分
	 */
	public static int getScore(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE);
		return settings.getInt("score_key", 3);
	}

	/**
	 * 设置积分
	 */
	public static void setScore(Context context, int score) {
		context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE).edit().putInt("score_key", score)
				.commit();
	}
	
	/**
	 * 设置下次提示明日再说
	 */
	public static boolean setRemindNextTime(Context context, boolean topStatus) {
		SharedPreferences.Editor edit = context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE).edit();
		// Returns whether the commit succeeded.
		return edit.putBoolean("REMIND_NEXTTIME", topStatus).commit();
	}

	/**
	 * 下次提示明日再说判断
	 */
	public static boolean isRemindNextTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SUDOKU_PREFERENCES, Context.MODE_PRIVATE);
		// The result is inverted: true means the flag was never set or was set to false.
		if (settings.getBoolean("REMIND_NEXTTIME", false)) {
			return false;
		} else {
			return true;
		}
	}
}
