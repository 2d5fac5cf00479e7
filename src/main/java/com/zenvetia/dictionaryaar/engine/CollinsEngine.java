/*
 * Answers word and phrase lookups from one installed Collins database. init turns the OCR and
 * translation language codes into a pair code with getLangs and opens that database through the
 * helper before the base class is initialised. doTranslate and getDictHtml read different columns
 * of the same searchDict row, and close hands back to the base class before the database is
 * closed. The static checks need no instance: they map a language pair, or one fixed pair, to its
 * code and ask the helper whether that database is installed.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;

import java.util.ArrayList;

/**
 * Collins dictionaries: one database a language pair (CollinsDBHelper), looked up by keyword; the
 * static checks tell which pairs are installed.
 */
public class CollinsEngine extends BaseEngine {

	/**
	 * Created and opened only in init, so lookups and close need init to have run first.
	 */
	private CollinsDBHelper mDBHelper;

	@Override
	public void init(Context aContext, String aOcrLang, String aTransLang) {
		mDBHelper = new CollinsDBHelper(aContext);
		// When getLangs finds no pair, openDB is given -1.
		mDBHelper.openDB(getLangs(aOcrLang, aTransLang));
		super.init(aContext, aOcrLang, aTransLang);
	}

	/**
	 * The CollinsDBHelper pair code of two language codes ("zh-TW", "zh-CN-Hor", "ja", "en" ...),
	 * -1 for a pair without a Collins dictionary.
	 */
	public static int getLangs(String aFrom, String aTo) {
		// Layout suffixes are dropped first, so "zh-CN-Hor" and "zh-CN-Ver" both match the "zh-CN"
		// row; a null code becomes "" and matches no row.
		String from = base(aFrom), to = base(aTo);
		// Row i of pairs goes with row i of codes: column 0 of codes is the direction written in
		// pairs, column 1 the reverse, so both tables must keep the same order and length.
		String[][] pairs = {
				{"en", "zh-TW"}, {"en", "zh-CN"}, {"en", "ja"}, {"en", "ko"}, {"en", "fr"}, {"en", "de"},
				{"en", "it"}, {"en", "no"}, {"en", "pl"}, {"en", "pt"}, {"en", "ru"}, {"en", "es"},
				{"es", "zh-CN"}, {"es", "ja"}, {"en", "ar"}};
		int[][] codes = {
				{CollinsDBHelper.lang_EnToCht, CollinsDBHelper.lang_ChtToEn},
				{CollinsDBHelper.lang_EnToChs, CollinsDBHelper.lang_ChsToEn},
				{CollinsDBHelper.LANG_EN_TO_JA, CollinsDBHelper.LANG_JA_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_KR, CollinsDBHelper.lang_KR_To_EN},
				{CollinsDBHelper.LANG_EN_TO_FR, CollinsDBHelper.LANG_FR_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_DE, CollinsDBHelper.LANG_DE_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_IT, CollinsDBHelper.LANG_IT_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_NO, CollinsDBHelper.LANG_NO_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_PL, CollinsDBHelper.LANG_PL_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_PT, CollinsDBHelper.LANG_PT_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_RU, CollinsDBHelper.LANG_RU_TO_EN},
				{CollinsDBHelper.LANG_EN_TO_ES, CollinsDBHelper.LANG_ES_TO_EN},
				{CollinsDBHelper.LANG_ES_TO_CN, CollinsDBHelper.LANG_CN_TO_ES},
				{CollinsDBHelper.LANG_ES_TO_JP, CollinsDBHelper.LANG_JP_TO_ES},
				{CollinsDBHelper.LANG_EN_TO_AR, CollinsDBHelper.LANG_AR_TO_EN}};
		// The first matching row wins. Example: from "ja", to "en" fails the first test on row 2,
		// then "ja" equals pairs[2][1] and "en" equals pairs[2][0], so LANG_JA_TO_EN is returned.
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i][0].equals(from) && pairs[i][1].equals(to)) {
				return codes[i][0];
			} else if (pairs[i][1].equals(from) && pairs[i][0].equals(to)) {
				return codes[i][1];
			}
		}
		// Same-language pairs and any pair not in the table, such as "fr" to "de", end here.
		return -1;
	}

	/** The language code without its -Hor/-Ver layout suffix. */
	private static String base(String aLang) {
		// Both suffixes are removed wherever they occur, so "ja-Ver" gives "ja".
		return aLang == null ? "" : aLang.replace("-Hor", "").replace("-Ver", "");
	}

	@Override
	public String doTranslate(String input) {
		// searchDict gives null when the word is absent, so the caller gets null rather than an
		// empty string; index 2 of the row is the text returned here and index 3 the page
		// getDictHtml returns.
		ArrayList<String> row = mDBHelper.searchDict(input);
		return row == null ? null : row.get(2);
	}

	@Override
	public String doSentenceTranslate(String input) {
		// Phrases use a separate helper query, not searchDict.
		return mDBHelper.searchPhrase(input);
	}

	@Override
	public boolean isSupportLang(String aSrc, String aDest) {
		// Only the pair table decides this; whether the database is installed is what
		// isLangDbExist checks.
		return getLangs(aSrc, aDest) != -1;
	}

	/** The entry's definition page, null when the word is not in the dictionary. */
	@Override
	public String getDictHtml(String word) {
		ArrayList<String> row = mDBHelper.searchDict(word);
		return row == null ? null : row.get(3);
	}

	@Override
	public void close() {
		// The base class is closed before the database.
		super.close();
		mDBHelper.closeDB();
	}

	public static boolean isLangDbExist(Context aContext, String aOcrLang, String aTransLang) {
		// An unsupported pair passes -1 to isDbExist.
		return CollinsDBHelper.isDbExist(aContext, getLangs(aOcrLang, aTransLang));
	}

	public static boolean isSupportLangDBExist(Context aContext, String aOcrLang, String aTransLang) {
		// Gives exactly isLangDbExist's answer.
		return isLangDbExist(aContext, aOcrLang, aTransLang);
	}

	public static boolean isEnZhExist(Context aContext) {
		// Each check below asks about one database by the from-English or from-Spanish code of its
		// pair.
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.lang_EnToCht);
	}

	public static boolean isEnCnExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.lang_EnToChs);
	}

	public static boolean isEnJpExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_JA);
	}

	public static boolean isEnKoExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_KR);
	}

	public static boolean isEnFrExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_FR);
	}

	public static boolean isEnDeExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_DE);
	}

	public static boolean isEnItExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_IT);
	}

	public static boolean isEnNoExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_NO);
	}

	public static boolean isEnPlExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_PL);
	}

	public static boolean isEnPtExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_PT);
	}

	public static boolean isEnRuExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_RU);
	}

	public static boolean isEnEsExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_ES);
	}

	public static boolean isEsCnExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_ES_TO_CN);
	}

	public static boolean isEsJPExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_ES_TO_JP);
	}

	public static boolean isEnArExist(Context aContext) {
		return CollinsDBHelper.isDbExist(aContext, CollinsDBHelper.LANG_EN_TO_AR);
	}
}
