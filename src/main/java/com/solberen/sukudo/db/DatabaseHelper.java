package com.solberen.sukudo.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This creates/opens the database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sudoku.db";
	public static final int DATABASE_VERSION = 1;

	public SQLiteDatabase db = null;
	/**
	 * Static: the path is built from the first context and reused by every later instance.
	 */
	private static String SUDOKUDATABASE_PATH = null;

	/**
	 * The copy runs before SQLiteOpenHelper opens anything, so the helper finds the copied file
	 * instead of creating an empty one. A failed copy throws, so no empty database is opened.
	 */
	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// If sudoku.db does not exist, copy it from the assets.
		if (!checkSudokuDB(context)) {
			throw new SQLiteException("cannot copy " + DATABASE_NAME + " from the assets");
		}
	}

	/**
	 * Copies the bundled asset only when the file is missing; an existing file is never replaced.
	 * The copy is written beside it and takes its name only when complete, so a failed or cut-off
	 * copy leaves no file that looks done. Returns false when the copy fails.
	 */
	public static boolean checkSudokuDB(Context context) {
		System.out.println("path:" + context.getApplicationInfo().dataDir);
		if (SUDOKUDATABASE_PATH == null) {
			SUDOKUDATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/" + DATABASE_NAME;
		}
		boolean result = true;
		File dbFile = new File(SUDOKUDATABASE_PATH);
		if (dbFile.exists()) {
			return result;
		} else {
			try {
				File dir = new File(context.getApplicationInfo().dataDir + "/databases/");
				dir.mkdirs();
				File partFile = new File(SUDOKUDATABASE_PATH + ".part");
				partFile.createNewFile();
				final AssetManager am = context.getAssets();
				final int BUFF_SIZE = 1024 * 8;
				final byte[] buffer = new byte[BUFF_SIZE];
				// Both streams are closed on every path, also when a read or write throws.
				try (OutputStream os = new FileOutputStream(partFile);
						InputStream is = am.open(DATABASE_NAME)) {
					int readSize = 0;
					// Copies in 8 KB chunks until read() returns -1.
					while ((readSize = is.read(buffer)) != -1) {
						os.write(buffer, 0, readSize);
					}
					os.flush();
				}
				result = partFile.renameTo(dbFile);
				return result;

			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}

		}

		return result;
	}

	/**
	 * Left empty: the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
