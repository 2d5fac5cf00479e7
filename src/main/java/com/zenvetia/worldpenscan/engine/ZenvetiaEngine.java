/*
 * Translates English words to Chinese from a local database: init opens the database and close
 * shuts it, and both translation calls go through the same phrase lookup. There is no dictionary
 * page, so BaseEngine shows the plain translation or its no-result text.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.os.Handler;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.model.zenvetiaOfflineData;

/**
 * The basic offline dictionary: English words to Chinese (traditional or simplified) from the
 * translation database that zenvetiaOfflineData opens; words not in it are looked up by their
 * base form.
 */
public class ZenvetiaEngine extends BaseOffLineEngine {

	/** The OCR kernel's id of English, for the base-form lookup. */
	private static final int ENGLISH_DICT_ID = 5;

	@Override
	public void init(Context context, String ocrLang, String transLang) {
		// Set before super.init: the empty footer stops BaseEngine from reading Footer.html.
		mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[2];
		mFooterString = "";
		zenvetiaOfflineData.openDB(context);
		super.init(context, ocrLang, transLang);
	}

	@Override
	public void close() {
		super.close();
		zenvetiaOfflineData.closeDB();
	}

	@Override
	public boolean isSupportLang(String ocrLang, String transLang) {
		// Any English variant, such as "en" or "en-US", to either Chinese script.
		return ocrLang.startsWith("en") && (transLang.equals("zh-TW") || transLang.equals("zh-CN"));
	}

	@Override
	protected String getDictHtml(String word) {
		return null;
	}

	/**
	 * Returns null when neither the word nor its base form is in the database.
	 */
	@Override
	public String doTranslate(String text, Handler handler) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String key = text.trim();
		String result = zenvetiaOfflineData.getOfflinePhrase(key, ENGLISH_DICT_ID, mTransLang);
		// A result equal to the trimmed input counts as no translation, so "apple" coming back as
		// "apple" yields null.
		return key.equals(result) ? null : result;
	}

	@Override
	public String doSentenceTranslate(String text, Handler handler) {
		return doTranslate(text, handler);
	}

	public static String[] getSupportOcrLangs() {
		return new String[] { "en" };
	}

	public static String[] getSupportTransLangs(String ocrLang) {
		return new String[] { "zh-TW", "zh-CN" };
	}
}
