/*
 * Opens and queries SQLite dictionary files for language pairs in the app's data directory, each
 * pair picked by an integer code from 100 to 129. A caller first runs openDB with a code, which
 * resolves the file name and keeps a read-only handle in a static field shared by every instance.
 * searchDict and searchPhrase then query that handle. For English-source pairs they retry once,
 * using a word returned by the native JNIOCRSDK call, when the first lookup finds nothing.
 * Dictionary blobs are decoded through PPTranslateCollins into UTF-8 text, and static helpers
 * check, count or delete the database files without opening them.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.jni.PPTranslateCollins;
import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class CollinsDBHelper {
	/**
	 * Static, so each new instance replaces the context and DB_DIR seen by all instances and by
	 * the static helpers.
	 */
	private static Context mContext = null;
	private static String FTP_DIR = "/Collins/";
	private static String DB_DIR;
	private static String DATABASE_NAME;
	private static String DB_PATH;
	/**
	 * Both queries read this table and match the search word against its keyword column.
	 */
	private static String TABLE_NAME = "tbDictionary";
	/**
	 * One database handle shared by every instance; opening a pair closes whichever one was open.
	 */
	private static SQLiteDatabase mDB = null;
	/**
	 * Pair code from the last openDB call; it is 0 until then, and isCurrenLangEnglish treats 0 as
	 * not English.
	 */
	private int mCurrentLangs = 0;
	/**
	 * Passed as the first argument of JNIOCRSDK.isStringInDict in both fallback lookups.
	 */
	private int mRecongID = 5;

	public CollinsDBHelper(Context aContext) {
		mContext = aContext;
		// Database files sit directly in the app's data directory, so a path is dataDir plus "/"
		// plus the file name.
		DB_DIR = mContext.getApplicationInfo().dataDir + "/";
	}

	/**
	 * Returns false for -1 without touching the open database; otherwise the result says whether a
	 * handle is held after the open attempt.
	 */
	public boolean openDB(int aLangs) {
		if (aLangs == -1) {
			return false;
		}
		mCurrentLangs = aLangs;
		// A code missing from the switch leaves DATABASE_NAME empty, so DB_PATH is just DB_DIR.
		DATABASE_NAME = getDbFileName(aLangs);
		DB_PATH = DB_DIR + DATABASE_NAME;

		// The previous handle is closed before the existence check, so a missing file leaves no
		// database open and the method returns false.
		closeDB();
		File f = new File(DB_PATH);
		if (f.exists()) {
			// Opens read-only and without localized collators.
			mDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
					| SQLiteDatabase.OPEN_READONLY);
		}
		if (mDB == null) {
			return false;
		}
		return true;
	}
	/**
	 * Codes run from 100 to 129; each even code is paired with the reverse direction at the next
	 * odd code, e.g. 100 and 101, or 128 and 129.
	 */
	public static final int lang_EnToCht = 100;
	public static final int lang_ChtToEn = 101;
	public static final int lang_EnToChs = 102;
	public static final int lang_ChsToEn = 103;
	public static final int LANG_EN_TO_JA = 104;
	public static final int LANG_JA_TO_EN = 105;
	public static final int LANG_EN_TO_KR = 106;
	public static final int lang_KR_To_EN = 107;
	public static final int LANG_EN_TO_FR = 108;
	public static final int LANG_FR_TO_EN = 109;
	public static final int LANG_EN_TO_DE = 110;
	public static final int LANG_DE_TO_EN = 111;
	public static final int LANG_EN_TO_IT = 112;
	public static final int LANG_IT_TO_EN = 113;
	public static final int LANG_EN_TO_NO = 114;
	public static final int LANG_NO_TO_EN = 115;
	public static final int LANG_EN_TO_PL = 116;
	public static final int LANG_PL_TO_EN = 117;
	public static final int LANG_EN_TO_PT = 118;
	public static final int LANG_PT_TO_EN = 119;
	public static final int LANG_EN_TO_RU = 120;
	public static final int LANG_RU_TO_EN = 121;
	public static final int LANG_EN_TO_ES = 122;
	public static final int LANG_ES_TO_EN = 123;
	public static final int LANG_ES_TO_CN = 124;
	public static final int LANG_CN_TO_ES = 125;
	public static final int LANG_ES_TO_JP = 126;
	public static final int LANG_JP_TO_ES = 127;
	public static final int LANG_EN_TO_AR = 128;
	public static final int LANG_AR_TO_EN = 129;
	/**
	 * Maps a pair code to its file name, e.g. 102 gives file_EnToChs; -1 gives null, and any other
	 * code outside the switch gives an empty string.
	 */
	public static String getDbFileName(int aLangs) {
		String dbFileName = "";
		if (aLangs == -1) {
			return null;
		}

		switch (aLangs) {
			case lang_ChsToEn:
				dbFileName = file_ChsToEn;
				break;
			case lang_EnToChs:
				dbFileName = file_EnToChs;
				break;
			case lang_ChtToEn:
				dbFileName = file_ChtToEn;
				break;
			case lang_EnToCht:
				dbFileName = file_EnToCht;
				break;
			case LANG_EN_TO_JA:
				dbFileName = file_EnToJa;
				break;
			case LANG_JA_TO_EN:
				dbFileName = file_JaToEn;
				break;
			case LANG_EN_TO_KR:
				dbFileName = file_EnToKr;
				break;
			case lang_KR_To_EN:
				dbFileName = file_KrToEn;
				break;
			case LANG_EN_TO_FR:
				dbFileName = file_EnToFr;
				break;
			case LANG_FR_TO_EN:
				dbFileName = file_FrToEn;
				break;
			case LANG_EN_TO_DE:
				dbFileName = file_EnToDe;
				break;
			case LANG_DE_TO_EN:
				dbFileName = file_DeToEn;
				break;
			case LANG_EN_TO_IT:
				dbFileName = file_EnToIt;
				break;
			case LANG_IT_TO_EN:
				dbFileName = file_ItToEn;
				break;
			case LANG_EN_TO_NO:
				dbFileName = file_EnToNo;
				break;
			case LANG_NO_TO_EN:
				dbFileName = file_NoToEn;
				break;
			case LANG_EN_TO_PL:
				dbFileName = file_EnToPl;
				break;
			case LANG_PL_TO_EN:
				dbFileName = file_PlToEn;
				break;
			case LANG_EN_TO_PT:
				dbFileName = file_EnToPt;
				break;
			case LANG_PT_TO_EN:
				dbFileName = file_PtToEn;
				break;
			case LANG_EN_TO_RU:
				dbFileName = file_EnToRu;
				break;
			case LANG_RU_TO_EN:
				dbFileName = file_RuToEn;
				break;
			case LANG_EN_TO_ES:
				dbFileName = file_EnToEs;
				break;
			case LANG_ES_TO_EN:
				dbFileName = file_EsToEn;
				break;
			case LANG_ES_TO_CN:
				dbFileName = file_EsToCn;
				break;
			case LANG_CN_TO_ES:
				dbFileName = file_CnToEs;
				break;
			case LANG_ES_TO_JP:
				dbFileName = file_ESToJp;
				break;
			case LANG_JP_TO_ES:
				dbFileName = file_JpToES;
				break;
			case LANG_EN_TO_AR:
				dbFileName = file_EnToAr;
				break;
			case LANG_AR_TO_EN:
				dbFileName = file_ArToEn;
				break;
		}
		return dbFileName;
	}

	/**
	 * Closes and clears the handle only when it is open.
	 */
	public void closeDB() {
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
			mDB = null;
		}
	}

	/**
	 * Lowercases the keyword before lookup and returns null when neither lookup matches; otherwise
	 * the list holds four strings per matched row.
	 */
	public ArrayList<String> searchDict(String keyWord) {
		String keyWordLow = keyWord.toLowerCase();
		ArrayList<String> list = queryDictDB(keyWordLow);
		// The fallback runs only for English-source pairs, and only once.
		if ((list == null) && isCurrenLangEnglish()) {
			// The native call writes a replacement word here, which is read up to the first 0 or
			// across all 64 slots.
			short resetCode[] = new short[64];
			// One slot longer than the keyword so the last element stays 0 as a terminator, e.g.
			// "cats" fills four shorts and then 0.
			short src[] = new short[keyWordLow.length() + 1];
			int i_left = keyWordLow.length();
			int i = 0;
			while (i_left > i) {
				src[i] = (short) keyWordLow.charAt(i);
				i++;
			}
			int result = JNIOCRSDK.isStringInDict(mRecongID, src, resetCode);
			// Only a return value of 1 leads to the second query, which uses the replacement word.
			if (result == 1) {
				String resetStr = "";
				int m = 0;
				// Each nonzero short becomes one char, e.g. the shorts for c, a, t followed by 0
				// give "cat".
				while ((m < resetCode.length) && resetCode[m] != 0) {
					resetStr += String.valueOf((char) resetCode[m]);
					m++;
				}
				list = queryDictDB(resetStr);
			}
		}
		return list;
	}

	/**
	 * Follows the same lookup and fallback steps as searchDict but returns a single translation
	 * string; a null keyword returns null.
	 */
	public String searchPhrase(String keyWord) {
		if (keyWord == null) {
			return null;
		}

		String keyWordLow = keyWord.toLowerCase();
		String str = queryPhraseDB(keyWordLow);
		if ((str == null) && isCurrenLangEnglish()) {
			short resetCode[] = new short[64];
			short src[] = new short[keyWordLow.length() + 1];
			int i_left = keyWordLow.length();
			int i = 0;
			while (i_left > i) {
				src[i] = (short) keyWordLow.charAt(i);
				i++;
			}
			int result = JNIOCRSDK.isStringInDict(mRecongID, src, resetCode);
			if (result == 1) {
				String resetStr = "";
				int m = 0;
				while ((m < resetCode.length) && resetCode[m] != 0) {
					resetStr += String.valueOf((char) resetCode[m]);
					m++;
				}
				str = queryPhraseDB(resetStr);
			}
		}
		return str;
	}

	/**
	 * Returns the translation of the first matching row; with no match, getString on the empty
	 * cursor throws and the catch leaves words empty, and an empty or null result comes back as
	 * null.
	 */
	private String queryPhraseDB(String keyWord) {
		String words = "";
		try {
			if (mDB != null) {
				// LIKE with COLLATE NOCASE matches without regard to case, and % or _ in the
				// keyword act as wildcards.
				Cursor c_query = mDB.rawQuery("SELECT translation FROM " + TABLE_NAME + " WHERE keyword like ? COLLATE NOCASE",
						new String[] { keyWord });
				c_query.moveToFirst();
				words = c_query.getString(0);
				c_query.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (words != null && words.length() == 0) {
			return null;
		}

		return words;
	}

	/**
	 * Each matched row adds four strings in this order: column 1, column 3, column 2, then the
	 * decoded column 4, so callers read the list in groups of four; no rows gives null.
	 */
	private ArrayList<String> queryDictDB(String keyWord) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			if (mDB != null) {
				// The extra column 5 is the byte length of the dictionary column: hex writes each
				// byte as two chars, so a 10-byte value gives 20 hex chars and then 10.
				Cursor c_query = mDB.rawQuery(
						"SELECT *,length(hex(dictionary))/2 FROM " + TABLE_NAME
								+ " WHERE keyword like ? COLLATE NOCASE",
						new String[] { keyWord });
				while (c_query.moveToNext()) {
					list.add(c_query.getString(1));
					list.add(c_query.getString(3));
					list.add(c_query.getString(2));
					byte definition[] = c_query.getBlob(4);
					int origin_size = c_query.getInt(5);
					// The output buffer is four bytes longer than the stored blob; it is passed to
					// PPTranslateCollins.getTranslate with the blob and the size, and the whole
					// buffer is then read as UTF-8.
					byte[] decode = new byte[definition.length + 4];
					PPTranslateCollins.getTranslate(definition,
							origin_size, decode);
					String _str = new String(decode,"utf-8");
					list.add(_str);
				}
				c_query.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null || list.size() == 0) {
			return null;
		}
		return list;
	}

	/**
	 * True for the thirteen codes whose source is English; every other code is false, including 0
	 * before any openDB call.
	 */
	private boolean isCurrenLangEnglish() {
		boolean isEn = true;
		switch (mCurrentLangs) {
			case lang_EnToChs:
			case lang_EnToCht:
			case LANG_EN_TO_JA:
			case LANG_EN_TO_KR:
			case LANG_EN_TO_FR:
			case LANG_EN_TO_DE:
			case LANG_EN_TO_IT:
			case LANG_EN_TO_NO:
			case LANG_EN_TO_PL:
			case LANG_EN_TO_PT:
			case LANG_EN_TO_RU:
			case LANG_EN_TO_ES:
			case LANG_EN_TO_AR:
				isEn = true;
				break;
			default:
				isEn = false;
				break;
		}
		return isEn;
	}
	public final static String file_JaToEn = "collins_dict_ja_en.db";
	public final static String file_EnToJa = "collins_dict_en_ja.db";
	public final static String file_KrToEn = "collins_dict_kr_en.db";
	public final static String file_EnToKr = "collins_dict_en_kr.db";
	public final static String file_FrToEn = "collins_dict_fr_en.db";
	public final static String file_EnToFr = "collins_dict_en_fr.db";
	public final static String file_DeToEn = "collins_dict_de_en.db";
	public final static String file_EnToDe = "collins_dict_en_de.db";
	public final static String file_ItToEn = "collins_dict_it_en.db";
	public final static String file_EnToIt = "collins_dict_en_it.db";
	public final static String file_NoToEn = "collins_dict_no_en.db";
	public final static String file_EnToNo = "collins_dict_en_no.db";
	public final static String file_PlToEn = "collins_dict_pl_en.db";
	public final static String file_EnToPl = "collins_dict_en_pl.db";
	public final static String file_PtToEn = "collins_dict_pt_en.db";
	public final static String file_EnToPt = "collins_dict_en_pt.db";
	public final static String file_RuToEn = "collins_dict_ru_en.db";
	public final static String file_EnToRu = "collins_dict_en_ru.db";
	public final static String file_EsToEn = "collins_dict_es_en.db";
	public final static String file_EnToEs = "collins_dict_en_es.db";
	public final static String file_EsToCn = "collins_dict_es_cn.db";
	public final static String file_CnToEs = "collins_dict_cn_es.db";
	public final static String file_JpToES = "collins_dict_jp_es.db";
	public final static String file_ESToJp = "collins_dict_es_jp.db";
	public final static String file_EnToAr = "collins_dict_en_ar.db";
	public final static String file_ArToEn = "collins_dict_ar_en.db";

	/**
	 * Unlike the other file names, these four are not final.
	 */
	public static String file_EnToCht = "collins_dict_en_cht.db";
	public static String file_ChtToEn = "collins_dict_cht_en.db";
	public static String file_EnToChs = "collins_dict_en_chs.db";
	public static String file_ChsToEn = "collins_dict_chs_en.db";

	/**
	 * True when at least one of the CollinsEngine checks counted in getSupportDBNumber returns
	 * true.
	 */
	public static boolean isCollinsDBExist(Context context) {
		return (getSupportDBNumber(context) != 0);
	}

	/**
	 * Adds one for each of the fifteen CollinsEngine checks that returns true, so the result
	 * ranges from 0 to 15.
	 */
	public static int getSupportDBNumber(Context context) {
		int count = 0;
		count += (CollinsEngine.isEnZhExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnCnExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnJpExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnKoExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnFrExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnDeExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnItExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnNoExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnPlExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnPtExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnRuExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnEsExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEsCnExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEsJPExist(context)) ? 1 : 0;
		count += (CollinsEngine.isEnArExist(context)) ? 1 : 0;
		return count;
	}

	/**
	 * Sets the shared DB_DIR as a side effect; an unknown code looks for "zenvetia_no_file".
	 */
	public static boolean isDbExist(Context context, int aLangs) {
		// Uses the same code-to-file table as getDbFileName and returns whether that file exists
		// in the data directory, without opening it.
		DB_DIR = context.getApplicationInfo().dataDir + "/";
		String file_name = "zenvetia_no_file";
		switch (aLangs) {
			case lang_ChsToEn:
				file_name = file_ChsToEn;
				break;
			case lang_EnToChs:
				file_name = file_EnToChs;
				break;
			case lang_ChtToEn:
				file_name = file_ChtToEn;
				break;
			case lang_EnToCht:
				file_name = file_EnToCht;
				break;
			case LANG_EN_TO_JA:
				file_name = file_EnToJa;
				break;
			case LANG_JA_TO_EN:
				file_name = file_JaToEn;
				break;
			case LANG_EN_TO_KR:
				file_name = file_EnToKr;
				break;
			case lang_KR_To_EN:
				file_name = file_KrToEn;
				break;
			case LANG_EN_TO_FR:
				file_name = file_EnToFr;
				break;
			case LANG_FR_TO_EN:
				file_name = file_FrToEn;
				break;
			case LANG_EN_TO_DE:
				file_name = file_EnToDe;
				break;
			case LANG_DE_TO_EN:
				file_name = file_DeToEn;
				break;
			case LANG_EN_TO_IT:
				file_name = file_EnToIt;
				break;
			case LANG_IT_TO_EN:
				file_name = file_ItToEn;
				break;
			case LANG_EN_TO_NO:
				file_name = file_EnToNo;
				break;
			case LANG_NO_TO_EN:
				file_name = file_NoToEn;
				break;
			case LANG_EN_TO_PL:
				file_name = file_EnToPl;
				break;
			case LANG_PL_TO_EN:
				file_name = file_PlToEn;
				break;
			case LANG_EN_TO_PT:
				file_name = file_EnToPt;
				break;
			case LANG_PT_TO_EN:
				file_name = file_PtToEn;
				break;
			case LANG_EN_TO_RU:
				file_name = file_EnToRu;
				break;
			case LANG_RU_TO_EN:
				file_name = file_RuToEn;
				break;
			case LANG_EN_TO_ES:
				file_name = file_EnToEs;
				break;
			case LANG_ES_TO_EN:
				file_name = file_EsToEn;
				break;
			case LANG_ES_TO_CN:
				file_name = file_EsToCn;
				break;
			case LANG_CN_TO_ES:
				file_name = file_CnToEs;
				break;
			case LANG_ES_TO_JP:
				file_name = file_ESToJp;
				break;
			case LANG_JP_TO_ES:
				file_name = file_JpToES;
				break;
			case LANG_EN_TO_AR:
				file_name = file_EnToAr;
				break;
			case LANG_AR_TO_EN:
				file_name = file_ArToEn;
				break;
		}
		File f = new File(DB_DIR + file_name);
		return f.exists();
	}

	/**
	 * An empty list returns false; a null list or a null element throws NullPointerException.
	 */
	public static boolean isDbExist(Context context, ArrayList<Integer> aLangs) {
		DB_DIR = context.getApplicationInfo().dataDir + "/";
		String file_name = "zenvetia_no_file";
		// Only the first entry of the list is checked
		for (Integer i : aLangs) {
			switch (i) {
				case lang_ChsToEn:
					file_name = file_ChsToEn;
					break;
				case lang_EnToChs:
					file_name = file_EnToChs;
					break;
				case lang_ChtToEn:
					file_name = file_ChtToEn;
					break;
				case lang_EnToCht:
					file_name = file_EnToCht;
					break;
				case LANG_EN_TO_JA:
					file_name = file_EnToJa;
					break;
				case LANG_JA_TO_EN:
					file_name = file_JaToEn;
					break;
				case LANG_EN_TO_KR:
					file_name = file_EnToKr;
					break;
				case lang_KR_To_EN:
					file_name = file_KrToEn;
					break;
				case LANG_EN_TO_FR:
					file_name = file_EnToFr;
					break;
				case LANG_FR_TO_EN:
					file_name = file_FrToEn;
					break;
				case LANG_EN_TO_DE:
					file_name = file_EnToDe;
					break;
				case LANG_DE_TO_EN:
					file_name = file_DeToEn;
					break;
				case LANG_EN_TO_IT:
					file_name = file_EnToIt;
					break;
				case LANG_IT_TO_EN:
					file_name = file_ItToEn;
					break;
				case LANG_EN_TO_NO:
					file_name = file_EnToNo;
					break;
				case LANG_NO_TO_EN:
					file_name = file_NoToEn;
					break;
				case LANG_EN_TO_PL:
					file_name = file_EnToPl;
					break;
				case LANG_PL_TO_EN:
					file_name = file_PlToEn;
					break;
				case LANG_EN_TO_PT:
					file_name = file_EnToPt;
					break;
				case LANG_PT_TO_EN:
					file_name = file_PtToEn;
					break;
				case LANG_EN_TO_RU:
					file_name = file_EnToRu;
					break;
				case LANG_RU_TO_EN:
					file_name = file_RuToEn;
					break;
				case LANG_EN_TO_ES:
					file_name = file_EnToEs;
					break;
				case LANG_ES_TO_EN:
					file_name = file_EsToEn;
					break;
				case LANG_ES_TO_CN:
					file_name = file_EsToCn;
					break;
				case LANG_CN_TO_ES:
					file_name = file_CnToEs;
					break;
				case LANG_ES_TO_JP:
					file_name = file_ESToJp;
					break;
				case LANG_JP_TO_ES:
					file_name = file_JpToES;
					break;
				case LANG_EN_TO_AR:
					file_name = file_EnToAr;
					break;
				case LANG_AR_TO_EN:
					file_name = file_ArToEn;
					break;
			}
			File f = new File(DB_DIR + file_name);

			return f.exists();
		}
		return false;
	}

	/**
	 * Deletes the file for a pair code through Utility.safeDelete and returns its result; a
	 * missing file returns false without any delete attempt.
	 */
	public static boolean removeLangDb(Context context, int aLangs) {
		// Resets the shared DB_DIR, as the other static helpers do.
		DB_DIR = context.getApplicationInfo().dataDir + "/";
		String file_name = "zenvetia_no_file";
		switch (aLangs) {
			case lang_ChsToEn:
				file_name = file_ChsToEn;
				break;
			case lang_EnToChs:
				file_name = file_EnToChs;
				break;
			case lang_ChtToEn:
				file_name = file_ChtToEn;
				break;
			case lang_EnToCht:
				file_name = file_EnToCht;
				break;
			case LANG_EN_TO_JA:
				file_name = file_EnToJa;
				break;
			case LANG_JA_TO_EN:
				file_name = file_JaToEn;
				break;
			case LANG_EN_TO_KR:
				file_name = file_EnToKr;
				break;
			case lang_KR_To_EN:
				file_name = file_KrToEn;
				break;
			case LANG_EN_TO_FR:
				file_name = file_EnToFr;
				break;
			case LANG_FR_TO_EN:
				file_name = file_FrToEn;
				break;
			case LANG_EN_TO_DE:
				file_name = file_EnToDe;
				break;
			case LANG_DE_TO_EN:
				file_name = file_DeToEn;
				break;
			case LANG_EN_TO_IT:
				file_name = file_EnToIt;
				break;
			case LANG_IT_TO_EN:
				file_name = file_ItToEn;
				break;
			case LANG_EN_TO_NO:
				file_name = file_EnToNo;
				break;
			case LANG_NO_TO_EN:
				file_name = file_NoToEn;
				break;
			case LANG_EN_TO_PL:
				file_name = file_EnToPl;
				break;
			case LANG_PL_TO_EN:
				file_name = file_PlToEn;
				break;
			case LANG_EN_TO_PT:
				file_name = file_EnToPt;
				break;
			case LANG_PT_TO_EN:
				file_name = file_PtToEn;
				break;
			case LANG_EN_TO_RU:
				file_name = file_EnToRu;
				break;
			case LANG_RU_TO_EN:
				file_name = file_RuToEn;
				break;
			case LANG_EN_TO_ES:
				file_name = file_EnToEs;
				break;
			case LANG_ES_TO_EN:
				file_name = file_EsToEn;
				break;
			case LANG_ES_TO_CN:
				file_name = file_EsToCn;
				break;
			case LANG_CN_TO_ES:
				file_name = file_CnToEs;
				break;
			case LANG_ES_TO_JP:
				file_name = file_ESToJp;
				break;
			case LANG_JP_TO_ES:
				file_name = file_JpToES;
				break;
			case LANG_EN_TO_AR:
				file_name = file_EnToAr;
				break;
			case LANG_AR_TO_EN:
				file_name = file_ArToEn;
				break;
		}
		File f = new File(DB_DIR + file_name);
		if (f.exists()) {
			return Utility.safeDelete(f);
		}
		return false;
	}
}
