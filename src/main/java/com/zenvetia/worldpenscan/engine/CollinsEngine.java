/*
 * Offline dictionary engine that looks words up in a locally downloaded database chosen by
 * language pair. Static per-source lists record which target languages are enabled. enableLang
 * fills them and stores them in shared preferences, and updateEnableLangs reloads them while
 * keeping only pairs whose database exists on the device. The static queries (isEnable,
 * getSupportOcrLangs, getSupportTransLangs, isSupportLang) read those lists, so they reflect
 * stored settings only after updateEnableLangs or enableLang has run. An instance turns the pair
 * into a database id, opens that database in init, answers lookups through getDictHtml and
 * doTranslate, and releases it in close.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenvetia.worldpenscan.R;

import java.util.ArrayList;
import java.util.Collections;

public class CollinsEngine extends BaseOffLineEngine {

	/**
	 * Log tag used only by log(), which prints nothing while DEBUG is false.
	 */
	private static final String TAG = "CollinsEngine";
	/**
	 * Prefix for the preference keys; the source code is appended, so English targets are stored
	 * under KEY + "en".
	 */
	private static final String KEY = "CollinsEngine";

	private static final boolean DEBUG = false;

	/**
	 * Enabled target-language codes for each source language, one list per source, shared by all
	 * instances. They are kept sorted on insert and rebuilt from preferences by updateEnableLangs.
	 */
	private static ArrayList<String> mChtTransLangs = new ArrayList<String>(); 
	private static ArrayList<String> mChsTransLangs = new ArrayList<String>();
	private static ArrayList<String> mEngTransLangs = new ArrayList<String>();
	private static ArrayList<String> mJapTransLangs = new ArrayList<String>();
	private static ArrayList<String> mKorTransLangs = new ArrayList<String>();
	private static ArrayList<String> mFrTransLangs = new ArrayList<String>();
	private static ArrayList<String> mDeTransLangs = new ArrayList<String>();
	private static ArrayList<String> mItTransLangs = new ArrayList<String>();
	private static ArrayList<String> mNorTransLangs = new ArrayList<String>();
	private static ArrayList<String> mPlTransLangs = new ArrayList<String>();
	private static ArrayList<String> mPtTransLangs = new ArrayList<String>();
	private static ArrayList<String> mRuTransLangs = new ArrayList<String>();
	private static ArrayList<String> mEsTransLangs = new ArrayList<String>();

	/**
	 * Per-instance database access, created and opened in init and closed in close; getDictHtml
	 * and doTranslate need init to have run first.
	 */
	private CollinsDBHelper mDBHelper;

	@Override
	public void init(Context context, String fromLang, String toLang) {
		
		// Title comes from entry 3 of the dictionary-name resource array, and this engine has no
		// footer text.
		mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[3];
		mFooterString = "";

		mDBHelper = new CollinsDBHelper(context);
		// The pair is resolved to a database id before the database is opened, and the base init
		// runs only after the database is open.
		int iLevel = convertSupportLangs(fromLang, toLang);
		mDBHelper.openDB(iLevel);
		super.init(context, fromLang, toLang);	
	}
	
	// Maps a language pair to the dictionary database id, or -1 if unsupported.
	private static int convertSupportLangs(String fromLang, String toLang) {
		// Every test is a substring match, and the order of the branches decides the result. Any
		// pair containing English is resolved in the first two branches, so en to es gives 124 and
		// es to en gives 125 before the Spanish-only branches are reached. Also, "zh-TW" and
		// "zh-CN" are tested ahead of the two-letter codes. For example, fromLang "en" and toLang
		// "zh-TW" gives 100, and the reverse gives 101.
		if (fromLang.contains("en")) {
			if (toLang.contains("zh-TW")) {
				return 100;
			} else if (toLang.contains("zh-CN")) {
				return 102;
			} else if (toLang.contains("ja") || toLang.contains("jp")) {
				return 104;
			} else if (toLang.contains("ko")) {
				return 106;
			} else if (toLang.contains("fr")) {
				return 110;
			} else if (toLang.contains("de")) {
				return 112;
			} else if (toLang.contains("it")) {
				return 114;
			} else if (toLang.contains("no")) {
				return 116;
			} else if (toLang.contains("pl")) {
				return 118;
			} else if (toLang.contains("pt")) {
				return 120;
			} else if (toLang.contains("ru")) {
				return 122;
			} else if (toLang.contains("es")) {
				return 124;
			} else if (toLang.contains("ar")) {
				return 128;
			} else {
				return -1;
			}
		} else if (toLang.contains("en")) {
			if (fromLang.contains("zh-TW")) {
				return 101;
			} else if (fromLang.contains("zh-CN")) {
				return 103;
			} else if (fromLang.contains("ja")) {
				return 105;
			} else if (fromLang.contains("ko")) {
				return 107;
			} else if (fromLang.contains("fr")) {
				return 111;
			} else if (fromLang.contains("de")) {
				return 113;
			} else if (fromLang.contains("it")) {
				return 115;
			} else if (fromLang.contains("no")) {
				return 117;
			} else if (fromLang.contains("pl")) {
				return 119;
			} else if (fromLang.contains("pt")) {
				return 121;
			} else if (fromLang.contains("ru")) {
				return 123;
			} else if (fromLang.contains("es")) {
				return 125;
			} else {
				return -1;
			}
		} else if (fromLang.contains("es")) {
			if (toLang.contains("zh-CN")) {
				return 126;
			} else if (toLang.contains("ja")) {
				return 108;
			} else {
				return -1;
			}
		} else if (toLang.contains("es")){
			if (fromLang.contains("zh-CN")) {
				return 127;
			} else if (fromLang.contains("ja")) {
				return 109;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	@Override
	public boolean isSupportLang(String fromLang, String toLang) {
		String[] transLangs = getSupportTransLangs(fromLang);
		boolean check = false;
		if (transLangs == null) {
			return check;
		}

		// A match is a substring test against each enabled target, so toLang "zh" matches an entry
		// "zh-TW". getSupportTransLangs returns null for an unknown source language, and the
		// method then answers false.
		for (String lang : transLangs) {
			// The loop does not stop at the first match; check only ever goes from false to true,
			// so the result is the same.
			if (lang.contains(toLang)) {
				check = true;
			}
		}
		return check;
	}

	@Override
	public String getDictHtml(String keyword) {
		// The search result is a list whose element 3 holds the dictionary HTML. A null result,
		// meaning no hit, is passed on as null.
		ArrayList<String> dict = mDBHelper.search(keyword);
		if (dict != null) {
			return dict.get(3);
		} else {
			return null;
		}
	}

	@Override
	public String doTranslate(String text, Handler handler) {
		// Same search as getDictHtml, but it returns element 2 of the hit. The handler is not
		// used, and the call is synchronous.
		ArrayList<String> translation = mDBHelper.search(text);
		if (translation != null) {
			return translation.get(2);
		}else {
			return null;
		}
	}

	@Override
	public void close() {
		// The base class is closed before the database, so the helper is still open while
		// super.close runs.
		super.close();
		mDBHelper.closeDB();
	}

	public static String[] getSupportOcrLangs() {
		ArrayList<String> list = new ArrayList<String>();
		// Each source language with at least one enabled target adds its OCR codes. Chinese and
		// Japanese add both a "-Hor" and a "-Ver" variant, and the other languages add the bare
		// code. For example, if only the English and Japanese lists are non-empty, the sorted
		// result is en, ja-Hor, ja-Ver.
		if (mChtTransLangs != null && mChtTransLangs.size() != 0) {
			list.add("zh-TW-Hor");
			list.add("zh-TW-Ver");
		}
		if (mChsTransLangs != null && mChsTransLangs.size() != 0) {
			list.add("zh-CN-Hor");
			list.add("zh-CN-Ver");
		}
		if (mJapTransLangs != null && mJapTransLangs.size() != 0) {
			list.add("ja-Hor");
			list.add("ja-Ver");
		}
		if (mKorTransLangs != null && mKorTransLangs.size() != 0) {
			list.add("ko");
		}
		if (mEngTransLangs != null && mEngTransLangs.size() != 0) {
			list.add("en");
		}
		if (mFrTransLangs != null && mFrTransLangs.size() != 0) {
			list.add("fr");
		}
		if (mDeTransLangs != null && mDeTransLangs.size() != 0) {
			list.add("de");
		}
		if (mItTransLangs != null && mItTransLangs.size() != 0) {
			list.add("it");
		}
		if (mNorTransLangs != null && mNorTransLangs.size() != 0) {
			list.add("no");
		}
		if (mPlTransLangs != null && mPlTransLangs.size() != 0) {
			list.add("pl");
		}
		if (mPtTransLangs != null && mPtTransLangs.size() != 0) {
			list.add("pt");
		}
		if (mRuTransLangs != null && mRuTransLangs.size() != 0) {
			list.add("ru");
		}
		if (mEsTransLangs != null && mEsTransLangs.size() != 0) {
			list.add("es");
		}
		// Sorting gives callers a stable alphabetical order regardless of the order of the checks
		// above.
		Collections.sort(list);
		return (String[]) list.toArray(new String[list.size()]);
	}
	
	public static String[] getSupportTransLangs(String lang) {
		// Source matching is by substring, with the Chinese variants checked first, so "zh-TW-Hor"
		// resolves to the zh-TW list. The result is a fresh array copy of the list. It is empty
		// when the source is known but has no enabled targets, and null when no branch matches.
		if (lang.contains("zh-TW")) {
			return mChtTransLangs.toArray(new String[mChtTransLangs.size()]);
		} else if (lang.contains("zh-CN")) {
			return mChsTransLangs.toArray(new String[mChsTransLangs.size()]);
		} else if (lang.contains("ja")) {
			return mJapTransLangs.toArray(new String[mJapTransLangs.size()]);
		} else if (lang.contains("ko")) {
			return mKorTransLangs.toArray(new String[mKorTransLangs.size()]);
		} else if (lang.contains("en")) {
			return mEngTransLangs.toArray(new String[mEngTransLangs.size()]);
		} else if (lang.contains("fr")) {
			return mFrTransLangs.toArray(new String[mFrTransLangs.size()]);
		} else if (lang.contains("de")) {
			return mDeTransLangs.toArray(new String[mDeTransLangs.size()]);
		} else if (lang.contains("it")) {
			return mItTransLangs.toArray(new String[mItTransLangs.size()]);
		} else if (lang.contains("no")) {
			return mNorTransLangs.toArray(new String[mNorTransLangs.size()]);
		} else if (lang.contains("pl")) {
			return mPlTransLangs.toArray(new String[mPlTransLangs.size()]);
		} else if (lang.contains("pt")) {
			return mPtTransLangs.toArray(new String[mPtTransLangs.size()]);
		} else if (lang.contains("ru")) {
			return mRuTransLangs.toArray(new String[mRuTransLangs.size()]);
		} else if (lang.contains("es")) {
			return mEsTransLangs.toArray(new String[mEsTransLangs.size()]);
		} else {
			return null;
		}
	}

	public static boolean isEnable() {
		// True as soon as any source language has an enabled target.
		return ((mChtTransLangs != null && mChtTransLangs.size() != 0) 
				|| (mChsTransLangs != null && mChsTransLangs.size() != 0) 
				|| (mEngTransLangs != null && mEngTransLangs.size() != 0) 
				|| (mJapTransLangs != null && mJapTransLangs.size() != 0) 
				|| (mKorTransLangs != null && mKorTransLangs.size() != 0)  
				|| (mFrTransLangs != null && mFrTransLangs.size() != 0) 
				|| (mDeTransLangs != null && mDeTransLangs.size() != 0) 
				|| (mItTransLangs != null && mItTransLangs.size() != 0) 
				|| (mNorTransLangs != null && mNorTransLangs.size() != 0) 
				|| (mPlTransLangs != null && mPlTransLangs.size() != 0) 
				|| (mPtTransLangs != null && mPtTransLangs.size() != 0) 
				|| (mRuTransLangs != null && mRuTransLangs.size() != 0) 
				|| (mEsTransLangs != null && mEsTransLangs.size() != 0));
	}
	
	public static void enableLang(Context context, String fromLang, String toLang) {

		// The editor is opened even when no branch below adds anything, in which case nothing is
		// written.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		ArrayList<String> transLangs = null;
		String key = KEY;
		// Only the first branch whose source matches and whose list lacks toLang runs. Enabling a
		// target that is already present is therefore a no-op, because transLangs stays null. The
		// list is re-sorted after each insert so that the stored string and later reads stay
		// ordered.
		if (fromLang.contains("zh-TW") && !mChtTransLangs.contains(toLang)) {
			mChtTransLangs.add(toLang);
			Collections.sort(mChtTransLangs);
			transLangs = mChtTransLangs;
			key += "zh-TW";
		} else if (fromLang.contains("zh-CN") && !mChsTransLangs.contains(toLang)) {
			mChsTransLangs.add(toLang);
			Collections.sort(mChsTransLangs);
			transLangs = mChsTransLangs;
			key += "zh-CN";
		} else if (fromLang.contains("en") && !mEngTransLangs.contains(toLang)) {
			mEngTransLangs.add(toLang);
			Collections.sort(mEngTransLangs);
			transLangs = mEngTransLangs;
			key += "en";
		} else if (fromLang.contains("ja") && !mJapTransLangs.contains(toLang)) {
			mJapTransLangs.add(toLang);
			Collections.sort(mJapTransLangs);
			transLangs = mJapTransLangs;
			key += "ja";
		} else if (fromLang.contains("ko") && !mKorTransLangs.contains(toLang)) {
			mKorTransLangs.add(toLang);
			Collections.sort(mKorTransLangs);
			transLangs = mKorTransLangs;
			key += "ko";
		} else if (fromLang.contains("fr") && !mFrTransLangs.contains(toLang)) {
			mFrTransLangs.add(toLang);
			Collections.sort(mFrTransLangs);
			transLangs = mFrTransLangs;
			key += "fr";
		} else if (fromLang.contains("de") && !mDeTransLangs.contains(toLang)) {
			mDeTransLangs.add(toLang);
			Collections.sort(mDeTransLangs);
			transLangs = mDeTransLangs;
			key += "de";
		} else if (fromLang.contains("it") && !mItTransLangs.contains(toLang)) {
			mItTransLangs.add(toLang);
			Collections.sort(mItTransLangs);
			transLangs = mItTransLangs;
			key += "it";
		} else if (fromLang.contains("no") && !mNorTransLangs.contains(toLang)) {
			mNorTransLangs.add(toLang);
			Collections.sort(mNorTransLangs);
			transLangs = mNorTransLangs;
			key += "no";
		} else if (fromLang.contains("pl") && !mPlTransLangs.contains(toLang)) {
			mPlTransLangs.add(toLang);
			Collections.sort(mPlTransLangs);
			transLangs = mPlTransLangs;
			key += "pl";
		} else if (fromLang.contains("pt") && !mPtTransLangs.contains(toLang)) {
			mPtTransLangs.add(toLang);
			Collections.sort(mPtTransLangs);
			transLangs = mPtTransLangs;
			key += "pt";
		} else if (fromLang.contains("ru") && !mRuTransLangs.contains(toLang)) {
			mRuTransLangs.add(toLang);
			Collections.sort(mRuTransLangs);
			transLangs = mRuTransLangs;
			key += "ru";
		} else if (fromLang.contains("es") && !mEsTransLangs.contains(toLang)) {
			mEsTransLangs.add(toLang);
			Collections.sort(mEsTransLangs);
			transLangs = mEsTransLangs;
			key += "es";
		}

		// The whole list is written as a comma-joined string with a trailing comma, for example fr
		// and ja become "fr,ja,". It overwrites the previous value under the key, and commit
		// writes synchronously.
		if (transLangs != null && transLangs.size() != 0) {
			String value = "";
			for (String lang : transLangs)
				value += lang + ",";
			editor.putString(key, value);
			editor.commit();
		}

	}
	
	public static boolean download(Context context, String fromLang,
			String toLang, Handler eventHandler) {
		// A fresh helper is used because no instance database is open here. The id is computed
		// exactly as in init, so download, delete and isDbExist all address the same database that
		// init opens.
		CollinsDBHelper dbHelper = new CollinsDBHelper(context);
		int iLevel = convertSupportLangs(fromLang, toLang);
		Log.d("20181030joshLogaasf", "s download langs: " + iLevel);

		return dbHelper.download(iLevel, eventHandler);
	}

	public static boolean delete(Context context, String fromLang, 
			String toLang, Handler eventHandler) {

		CollinsDBHelper dbHelper = new CollinsDBHelper(context);
		int iLevel = convertSupportLangs(fromLang, toLang);

		return dbHelper.delete(iLevel, eventHandler);
	}

	/**
	 * Checks only whether the database file for the pair is present; no instance or open database
	 * is needed.
	 */
	public static boolean isDbExist(Context context, String fromLang, String toLang) {
		int iLevel = convertSupportLangs(fromLang, toLang);
		return CollinsDBHelper.isDbExist(context, iLevel);
	}

	public static void updateEnableLangs(Context context) {
		// Each source list is cleared and refilled from its preference string, so this call
		// replaces all in-memory state with the stored state.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String[] tempLangs;

		// An unset key yields "", which splits to a single empty entry that the length test skips.
		// The trailing comma written by enableLang yields no extra entry, because split drops
		// trailing empty strings.
		tempLangs = prefs.getString(KEY+"zh-TW", "").split(",");
		mChtTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				// Entries whose database file is no longer present are dropped from memory but not
				// from preferences, so they come back if the file reappears.
				if (isDbExist(context, "zh-TW", tempLangs[i]))
					mChtTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"zh-CN", "").split(",");
		mChsTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "zh-CN", tempLangs[i]))
					mChsTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"en", "").split(",");
		mEngTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "en", tempLangs[i]))
					mEngTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"ja", "").split(",");
		mJapTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "ja", tempLangs[i]))
					mJapTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"ko", "").split(",");
		mKorTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "ko", tempLangs[i]))
					mKorTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"fr", "").split(",");
		mFrTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "fr", tempLangs[i]))
					mFrTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"de", "").split(",");
		mDeTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "de", tempLangs[i]))
					mDeTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"it", "").split(",");
		mItTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "it", tempLangs[i]))
					mItTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"no", "").split(",");
		mNorTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "no", tempLangs[i]))
					mNorTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"pl", "").split(",");
		mPlTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "pl", tempLangs[i]))
					mPlTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"pt", "").split(",");
		mPtTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "pt", tempLangs[i]))
					mPtTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"ru", "").split(",");
		mRuTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "ru", tempLangs[i]))
					mRuTransLangs.add(tempLangs[i]);
			}
		}

		tempLangs = prefs.getString(KEY+"es", "").split(",");
		mEsTransLangs.clear();
		for (int i = 0; i < tempLangs.length; i++) {
			if (tempLangs[i] != null && tempLangs[i].length() != 0) {
				if (isDbExist(context, "es", tempLangs[i]))
					mEsTransLangs.add(tempLangs[i]);
			}
		}
	}

	/**
	 * Debug output, compiled in but silenced by the constant DEBUG flag.
	 */
	private static void log(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * This engine has no sentence translation and always returns null.
	 */
	@Override
	public String doSentenceTranslate(String text, Handler handler) {
		return null;
	}
}
