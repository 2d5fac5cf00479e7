/*
 * Builds the recognition and translation language lists a settings screen shows for one engine.
 * Three parallel tables indexed by mode number give each recognition language's id, kernel id and
 * name string. Recognition modes are picked per app, then dropped when RecogLangManager says the
 * engine cannot search that id. Translation ids follow TranslateLangManager's shown order, minus
 * those the engine maps to "auto". The engine passed to the list methods is remembered and used by
 * checkWhetherTranslationOrNot, so call a list method first when the engine changes.
 */
package com.zenvetia.recognize;

import android.content.Context;

import java.util.ArrayList;

/**
 * The languages a recognition screen offers for an engine (0 Google, 6 Baidu): recognition
 * languages by display name with their mode numbers (Define.RECOGNIZE), translation languages by
 * display name. The pen app (whichApp 2) recognises Chinese and Japanese by orientation; the
 * other apps by language, app 0 with Traditional Chinese on the Cantonese kernel.
 */
public class LanguageManager {
	/** Per mode number (Define.RECOGNIZE): the language id, the OCR kernel id and the name. */
	static final String[] MODE_IDS = {"zh-TW", "zh-CN", "zh-TW", "en", "ja", "ko", "id", "fr", "de",
			"it", "es", "pt", "nl", "cs", "da", "fi", "hu", "no", "pl", "ro", "ru", "sk", "sv", "ar", "el",
			"vi", "tr", "sl", "hr", "th", "ms", "zh-TW-Ver", "zh-TW-Hor", "zh-CN-Ver", "zh-CN-Hor",
			"ja-Ver", "ja-Hor"};
	/**
	 * Must keep the same length and order as MODE_IDS and MODE_NAMES, since one mode number
	 * indexes all three tables.
	 */
	static final int[] MODE_KERNELS = {262145, 262146, 393217, 5, 262147, 262148, 27, 6, 7, 9, 10, 12,
			8, 22, 14, 15, 19, 13, 18, 21, 17, 23, 11, 28, 25, 30, 16, 20, 24, 32, 31, 262145, 262145,
			262146, 262146, 262147, 262147};
	static final int[] MODE_NAMES = {R.string.Lang_recog_chinese_traditional, R.string.Lang_recog_chinese_ch,
			R.string.Lang_recog_chinese_cantonese, R.string.Lang_recog_english, R.string.Lang_recog_japan,
			R.string.Lang_recog_korea, R.string.Lang_recog_indonesia, R.string.Lang_recog_french,
			R.string.Lang_recog_german, R.string.Lang_recog_italy, R.string.Lang_recog_spain,
			R.string.Lang_recog_portugal, R.string.Lang_recog_netherlands, R.string.Lang_recog_czech,
			R.string.Lang_recog_denmark, R.string.Lang_recog_finland, R.string.Lang_recog_hungary,
			R.string.Lang_recog_norway, R.string.Lang_recog_poland, R.string.Lang_recog_romania,
			R.string.Lang_recog_russian, R.string.Lang_recog_slovakia, R.string.Lang_recog_sweden,
			R.string.Lang_recog_arabic, R.string.Lang_recog_Greek, R.string.Lang_recog_Vietnam,
			R.string.Lang_Trans_Lang_Turkish, R.string.Lang_Trans_Lang_Slovenian, R.string.Lang_Trans_Lang_Croatian,
			R.string.Lang_Trans_Lang_Thai, R.string.Lang_Trans_Lang_Malay,
			R.string.Lang_recog_chinese_traditional_vertical, R.string.Lang_recog_chinese_traditional_horizontal,
			R.string.Lang_recog_chinese_ch_vertical, R.string.Lang_recog_chinese_ch_horizontal,
			R.string.Lang_recog_japan_vertical, R.string.Lang_recog_japan_horizontal};

	private Context mContext;
	private int mWhichApp;
	private int mEngine;

	public LanguageManager(Context aContext, int aEngine, int aWhichApp) {
		mContext = aContext;
		mEngine = aEngine;
		mWhichApp = aWhichApp;
	}

	/** The display name of a mode number; app 0 calls the Cantonese kernel Traditional Chinese. */
	static String getModeName(Context aContext, int aMode, int aWhichApp) {
		if (aMode == Define.RECOGNIZE.CANTONESE && aWhichApp == 0) {
			aMode = Define.RECOGNIZE.TRADITIONAL;
		}
		// aMode must be a valid index into MODE_NAMES; a negative or too large mode throws.
		return aContext.getString(MODE_NAMES[aMode]);
	}

	/** The mode number of a language id ("en", "zh-TW-Ver" …), -1 for none. */
	static int getModeOfId(String aId) {
		// Returns the first match, so an id listed twice always maps to its lower mode: "zh-TW"
		// gives 0, never 2. The -Ver and -Hor ids need the exact suffix.
		for (int i = 0; i < MODE_IDS.length; i++) {
			if (MODE_IDS[i].equals(aId)) {
				return i;
			}
		}
		return -1;
	}

	public ArrayList<Integer> getRecognizeLanguageModeNumber(int aEngine) {
		// Remembered for checkWhetherTranslationOrNot.
		mEngine = aEngine;
		ArrayList<Integer> modes = new ArrayList<Integer>();
		if (mWhichApp == 2) {
			// The pen app offers the recognition manager's shown ids in that order, each turned
			// back into a mode number.
			for (String id : new RecogLangManager(mContext).getCurShowListIdOrder()) {
				modes.add(getModeOfId(id));
			}
		} else {
			// Other apps take every mode from 0 to MALAY in table order. For app 0 the excluded
			// mode is TRADITIONAL; for the other apps it is -1, which the loop never reaches, so
			// nothing is skipped.
			for (int mode = 0; mode <= Define.RECOGNIZE.MALAY; mode++) {
				// app 0 recognises Traditional Chinese with the Cantonese kernel
				if (mode != (mWhichApp == 0 ? Define.RECOGNIZE.TRADITIONAL : -1)) {
					modes.add(mode);
				}
			}
		}
		// Walking backwards lets remove(i) delete by index without shifting entries not yet
		// checked; the int argument selects removal by index, not by Integer value.
		for (int i = modes.size() - 1; i >= 0; i--) {
			String id = MODE_IDS[modes.get(i)];
			if (aEngine == RecognizeContentPref.BAIDU ? !RecogLangManager.checkBaiduSearchLangStringId(id)
					: !RecogLangManager.checkGoogleSearchLangStringId(id)) {
				modes.remove(i);
			}
		}
		return modes;
	}

	/** The recognition languages' names, in the order of getRecognizeLanguageModeNumber. */
	public ArrayList<String> getRecognizeLanguage(int aEngine) {
		ArrayList<String> names = new ArrayList<String>();
		for (int mode : getRecognizeLanguageModeNumber(aEngine)) {
			names.add(getModeName(mContext, mode, mWhichApp));
		}
		return names;
	}

	/** The translation languages' ids the engine translates to, in the order they are shown. */
	static ArrayList<String> getTranslationIds(Context aContext, int aEngine) {
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : new TranslateLangManager(aContext).getCurShowListIdOrder()) {
			String searchId = aEngine == RecognizeContentPref.BAIDU
					? TranslateLangManager.getCurBaiduSearchLangStringId(aContext, id)
					: TranslateLangManager.getCurGoogleSearchLangStringId(aContext, id);
			// Ids the engine only knows as "auto" are left out of the targets.
			if (!"auto".equals(searchId)) {
				ids.add(id);
			}
		}
		return ids;
	}

	public ArrayList<String> getTranslationLanguage(int aEngine) {
		mEngine = aEngine;
		TranslateLangManager translateLangManager = new TranslateLangManager(mContext);
		ArrayList<String> names = new ArrayList<String>();
		for (String id : getTranslationIds(mContext, aEngine)) {
			names.add(translateLangManager.getLangString(id));
		}
		return names;
	}

	/**
	 * True when the translation language (by name) is also a recognition language of the current
	 * engine, so that the two can be swapped.
	 */
	public boolean checkWhetherTranslationOrNot(String aTranslationName) {
		TranslateLangManager translateLangManager = new TranslateLangManager(mContext);
		for (String id : getTranslationIds(mContext, mEngine)) {
			// The name is matched back to its id, and then any recognition mode whose id begins
			// with that id counts: translation "zh-TW" matches "zh-TW", "zh-TW-Ver" and
			// "zh-TW-Hor".
			if (translateLangManager.getLangString(id).equals(aTranslationName)) {
				for (int mode : getRecognizeLanguageModeNumber(mEngine)) {
					if (MODE_IDS[mode].startsWith(id)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
