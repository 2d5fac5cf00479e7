/*
 * Looks up Chinese translations of English words in a read-only SQLite file in the app data
 * directory. The context, path and connection live in static fields shared by all callers. openDB
 * must run first and opens only when the file exists; until then every query yields null and
 * getOfflinePhrase returns its input. When the exact word misses, the OCR SDK's dictionary base
 * form is tried as a second query. closeDB clears the connection so a later openDB reopens it.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;

public class OfflineData {
	private static final String DATABASE_NAME = "PPTranslateData.sqlite";
	private static final String TABLE_NAME = "tbTransEng";
	private static final String LANG_EN = "English";
	private static final String LANG_CHS = "CHS";
	private static final String LANG_CHT = "CHT";
	
	private static Context mContext;
	private static String DB_PATH;
	private static SQLiteDatabase mSqlDB;
	
	public static void openDB(Context context) {
		mContext = context;
		
		// An existing open connection is reused, so repeated calls are cheap.
		if(mSqlDB == null || !mSqlDB.isOpen()) {
			DB_PATH = mContext.getApplicationInfo().dataDir + "/" + DATABASE_NAME;
			File f = new File(DB_PATH);
			
			if(f != null && f.exists() ) {
				mSqlDB = SQLiteDatabase.openDatabase (DB_PATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		}
	}
	
	/**
	 * Any language other than exactly "zh-TW", including "en", selects the simplified column.
	 */
	private static String convertOfflineLang(String language) {
		String lang = LANG_CHS;
		
		if(language.equals("zh-TW")) {
			lang = LANG_CHT;
		}
		
		return lang;
	}
	
	private static String QueryDB(String source, String fromLang) {
		String result = "";
		String language = convertOfflineLang(fromLang);
		
		try {
			if (mSqlDB != null) {
				// The column name comes only from fixed constants, while the word is bound as a
				// lowercased parameter.
				String query = "SELECT "+language+" FROM "+TABLE_NAME+" WHERE "+LANG_EN+"=?";
				Cursor cursor = mSqlDB.rawQuery(query, new String[] { source.toLowerCase() });
				// If several rows match, the value from the last one wins.
				while (cursor.moveToNext()) {
					result = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
				e.printStackTrace();
		}

		// Null and empty column values both become null, which getOfflinePhrase treats as a miss.
		if(result == null || result.length() == 0) {
			result = null;	
		}
		
		return result;
	}

	public static String getOfflinePhrase(String source, int dictTypeId, String fromLang) {
		String result = source;
		
		String queryResult = QueryDB(source, fromLang);
	
		if(queryResult == null) {
			short[] dictstr = new short[64];
			short[] instr = new short[source.length()+1];
			
			for (int i=0; i<source.length(); i++) {
				instr[i] = (short)source.charAt(i);
			}

			// The dictionary type comes from the caller; a return code of 1 means a base form was
			// written into dictstr.
			int error = JNIOCRSDK.isStringInDict(dictTypeId, instr, dictstr);
			if (error == 1) {
				String temp = "";
				for (int i=0; i<dictstr.length; i++) {
					if (dictstr[i] != 0)
						temp += String.valueOf((char)dictstr[i]);
					else
						break;
				}
	
				queryResult = QueryDB(temp, fromLang);
			}
			// If the base form also misses, the original source string is returned unchanged.
			if(queryResult != null) result = queryResult;
		}else {
			result = queryResult;
		}
				
		return result;
	}
	
	public static void closeDB() {
		if(mSqlDB != null && mSqlDB.isOpen()) {
			mSqlDB.close();	
			mSqlDB = null;
		}
	}
	
	public static boolean isSupportLang(String fromLang, String toLang) {
		boolean bSupport = false;
		
		// Only "en" to "zh-CN" or "zh-TW" is accepted, by exact string match.
		if(fromLang.equals("en")) {
			if(toLang.equals("zh-CN") || toLang.equals("zh-TW")) {
				bSupport = true;
			}
		} 
		
		return bSupport;
	}
}
