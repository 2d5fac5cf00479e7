/*
 * Looks up translations of English words in a read-only SQLite table kept in the app's data
 * directory, with the handle held in static fields shared by all callers. openDB must run first,
 * and it only opens the file if the file already exists; copyDBTo copies any file byte for byte to
 * a given path. getOfflinePhrase queries the table and, when the direct lookup fails, retries with
 * a form returned by the native dictionary. If both fail it returns the input itself, so it never
 * returns null. closeDB clears the handle so a later openDB can reopen it.
 */
package com.zenvetia.worldpenscan.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class zenvetiaOfflineData {

	private static final String TAG = "OfflineData";
	private static final boolean DEBUG = false;

	static String DB_PATH;
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	static final String DATABASE_NAME = "PPTranslateData.sqlite";
	static final String TABLE_NAME = "tbTransEng";

	static SQLiteDatabase mdb;
	static Context mContext;

	public static final String lang_EN = "English";
	public static final String lang_CHS = "CHS";
	public static final String lang_CHT = "CHT";

	private void onDestroy() {
		log("onDestroy()");
		mContext = null;
	}

	public static void openDB(Context context) {
		log("openDB()");
		mContext = context;
		DB_PATH = mContext.getApplicationInfo().dataDir + "/" + DATABASE_NAME;

		File dbFile = new File(DB_PATH);

		String sdcardDbPath = SDCARD_PATH + "/" + DATABASE_NAME;

		// An already open handle is kept. A missing file leaves mdb null, and every later query
		// then yields no result.
		if (mdb == null || !mdb.isOpen()) {
			if (dbFile.exists()) {
				mdb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		}
	}

	public static void copyDBTo(String filePath, File source) {
		log("copyDBTo()");
		try {
			File file = new File(filePath);
			InputStream is = new FileInputStream(source);
			file.createNewFile();
			OutputStream os = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read reports no more bytes; errors are printed and
			// swallowed, so the caller gets no failure signal.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
			os.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the result column: zh-TW selects CHT, and every other code selects CHS.
	 */
	private static String convertOfflineLang(String strFromLang) {
		String strTempcolumn = "CHS";
		if (strFromLang.equals("zh-TW")) {
			strTempcolumn = "CHT";
		}
		return strTempcolumn;
	}

	private static String QueryDB(String strInput, String fromLang) {
		log("QueryDB()");

		String strResult = "";
		String strSQLMsg = "";
		Cursor mCursor = null;

		String strTempcolumn = convertOfflineLang(fromLang);

		try {
			if (mdb != null) {
				strSQLMsg = "SELECT " + strTempcolumn + " FROM " + TABLE_NAME + " WHERE English=?";

				// The word is lowercased before matching, and if several rows match, the last one
				// read wins.
				mCursor = mdb.rawQuery(strSQLMsg, new String[] { strInput.toLowerCase() });
				while (mCursor.moveToNext()) {
					strResult = mCursor.getString(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			// a failed lookup is treated as no translation
		}
		// Empty and null cells both become null, which getOfflinePhrase treats as no match.
		if (strResult == null || strResult.length() == 0)
			strResult = null;

		return strResult;
	}

	public static String getOfflinePhrase(String key, int dictname, String fromLang) {
		log("getOfflinePhrase()");

		String word;

		word = QueryDB(key, fromLang);
		if (word == null) {
			// fall back to the dictionary's base form of the phrase
			short[] inputPhrasePoint = new short[1530];
			short[] outputPhrasePoint = new short[1530];
			for (int i = 0; i < key.length(); i++) {
				inputPhrasePoint[i] = (short) key.charAt(i);
			}

			int nRet = JNIOCRSDK.isStringInDict(dictname, inputPhrasePoint, outputPhrasePoint);

			// A return of 1 means the output buffer holds a zero-terminated string, and that
			// string is then looked up instead.
			if (nRet == 1) {
				char buf;
				String strSearchText = "";
				for (int i = 0; i < 1530; i++) {
					buf = (char) outputPhrasePoint[i];
					if (buf == 0)
						break;
					strSearchText += buf + "";
				}

				word = QueryDB(strSearchText, fromLang);
			}
		}

		if( word == null ) return key;
		else return word;
	}

	public static void closeDB() {
		log("closeDB()");
		if (mdb != null)
			if (mdb.isOpen()) {
				mdb.close();
				// Clearing the handle lets openDB open a fresh one next time.
				mdb = null;
			}
	}

	private static void log(String msg) {
		if (DEBUG)
			Log.i(TAG, msg);
	}
}
