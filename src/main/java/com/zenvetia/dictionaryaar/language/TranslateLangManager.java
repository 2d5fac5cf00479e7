/*
 * Keeps the translation target languages as two parallel structures: a map from language code to a
 * localized display name, and an ordered list of codes whose first entry counts as the current
 * selection. initTransLanguage clears both and refills them for preset 0, 1 or 6. For preset 0 it
 * also turns the device's country code into a language code and moves that code to the head of the
 * list. Later calls either move a used code to the front (setLatestUsedLang) or append single
 * languages (the add...Phrase methods). Static helpers map a code to a search-language resource
 * string or normalize a billing language value.
 */
package com.zenvetia.dictionaryaar.language;

import android.content.Context;
import android.util.Log;

import com.zenvetia.dictionaryaar.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 負責管理翻譯語言的縮寫清單與各語言的顯示名稱。
 */
public class TranslateLangManager extends BasicLangManager {
	/**
	 * Country codes, as returned by the locale's getCountry(), that localLang2BasicLang compares
	 * against to pick a language code. Every comparison uses equalsIgnoreCase, so the letter case
	 * of these values does not affect matching. For example, the mixed-case "Uk" below still
	 * matches a country of "UK".
	 */
	public static final String LOCAL_LANG_AFRIKANNS = "ZA";
	public static final String LOCAL_LANG_ALBANIAN   = "AL";
	public static final String LOCAL_LANG_ARABIC    = "SA";
	public static final String LOCAL_LANG_ARMENIAN  = "AM";
	public static final String LOCAL_LANG_AZERBAIJANAI = "AZ";
	public static final String LOCAL_LANG_BELARUSIAN   = "BY";
	public static final String LOCAL_LANG_BULGARIAN    = "BG";
	public static final String LOCAL_LANG_CROATIAN     = "HR";
	public static final String LOCAL_LANG_CZECH    = "CZ";
	public static final String LOCAL_LANG_DANISH    = "DK";
	public static final String LOCAL_LANG_ESTONIAN  = "EE";
	public static final String LOCAL_LANG_FILIPINO = "PH";
	public static final String LOCAL_LANG_FRENCH = "FR";
	public static final String LOCAL_LANG_GERMAN = "DE";
	public static final String LOCAL_LANG_GREEK     = "GR";
	public static final String LOCAL_LANG_HINDI     = "IN";
	public static final String LOCAL_LANG_HUNGARIAN = "HU";
	public static final String LOCAL_LANG_ICELANDIC  = "IS";
	public static final String LOCAL_LANG_INDONESIAN = "ID";
	public static final String LOCAL_LANG_IRISH    = "IE";
	public static final String LOCAL_LANG_DUTCH = "NL";
	public static final String LOCAL_LANG_ENGLISH    = "US";
	public static final String LOCAL_LANG_FINNISH   = "FI";
	public static final String LOCAL_LANG_ITALIAN    = "IT";
	public static final String LOCAL_LANG_JAP     = "JP";
	public static final String LOCAL_LANG_KOREAN    = "KR";
	public static final String LOCAL_LANG_LATVIAN   = "LV";
	public static final String LOCAL_LANG_MACEDONIAN = "MK";
	public static final String LOCAL_LANG_NORWEGIAN = "NO";
	public static final String LOCAL_LANG_PERSIAN     = "IR";
	public static final String LOCAL_LANG_POLISH = "PL";
	public static final String LOCAL_LANG_PORTUGUESE = "PT";
	public static final String LOCAL_LANG_ROMAINIAN  = "RO";
	public static final String LOCAL_LANG_RUSSIAN     = "RU";
	public static final String LOCAL_LANG_SLOVAK    = "SK";
	public static final String LOCAL_LANG_SLOVENIAN  = "SI";
	public static final String LOCAL_LANG_SPANISH    = "ES";
	public static final String LOCAL_LANG_SWEDISH     = "SE";
	public static final String LOCAL_LANG_THAI        = "TH";
	public static final String LOCAL_LANG_TURKISH    = "TR";
	public static final String LOCAL_LANG_UKRAINIAN   = "Uk";
	public static final String LOCAL_LANG_VIETNAMESE     = "VN";
    public static final String LOCAL_LANG_CHINESE = "TW";
    public static final String LOCAL_LANG_SIMP_CHINESE = "CN";
	/**
	 * Language code to display name, read from string resources through the context that the
	 * constructor hands to the base class. Filled by initLanguageString and the add...Phrase
	 * methods, and emptied by Clear. Codes are stored exactly as written, such as "zh-TW", so
	 * lookups are case-sensitive.
	 */
	public HashMap<String, String> mLangStringSet = new HashMap<String, String>();
	/**
	 * Language codes in display order. The head of the list is the currently selected language,
	 * and setLatestUsedLang changes the selection by moving a code to the front. The list is
	 * expected to hold the same codes as mLangStringSet. Both are filled together by
	 * initTransLanguage and by each add...Phrase method.
	 */
	public LinkedList<String> mCurListIdOrder = new LinkedList<String>();

	/**
	 * Creates the manager with both structures empty. Nothing is loaded until initTransLanguage or
	 * one of the add...Phrase methods is called.
	 */
	public TranslateLangManager(Context ctx) {
		super(ctx);
	}

	/**
	 * Returns the code at position order, or the head of the list when order is past the end. For
	 * example, with the 15 codes of preset 6, order 20 falls back to index 0. A negative order
	 * passes the size check and get throws IndexOutOfBoundsException. An empty list throws the
	 * same exception on get(0).
	 */
	public String getLangStringByListOrder(int order) {
		if (mCurListIdOrder.size() > order)
			return mCurListIdOrder.get(order);
		else
			return mCurListIdOrder.get(0);
	}

	/**
	 * Reports whether bookName, trimmed and lower-cased, equals any listed code once "-Hor" and
	 * "-Ver" are stripped from that code. The equality test ignores case. For example, " ZH-tw"
	 * becomes "zh-tw" and matches "zh-TW". A null or empty list or argument returns false before
	 * any work is done.
	 */
	public boolean containsLang(String bookName) {
		boolean result = false;
		if (mCurListIdOrder == null || mCurListIdOrder.isEmpty())
			return result;
		if (bookName == null || bookName.isEmpty())
			return result;

		// Only the list entries have their suffixes removed here; a bookName such as "ja-Hor"
		// keeps its suffix and will not match "ja".
		bookName = bookName.trim().toLowerCase();
		for (String x : mCurListIdOrder) {
			String pureALang = x.replace("-Hor", "");
			pureALang = pureALang.replace("-Ver", "");
			if (pureALang.equalsIgnoreCase(bookName))
				return true;
		}

		return result;
	}

	/**
	 * Like containsLang, but the suffix is also stripped from the argument, and the method returns
	 * the position of the match instead of a boolean. It returns -1 for a null or empty list, a
	 * null or empty argument, or no match. With the preset-6 list, "ja-Hor" is lowered to
	 * "ja-hor", stripped to "ja", and found at index 2.
	 */
	public int containsTransLang(String bookName) {
		if (mCurListIdOrder == null || mCurListIdOrder.isEmpty())
			return -1;

		if (bookName == null || bookName.isEmpty())
			return -1;

		bookName = bookName.trim().toLowerCase();
		// The argument is already lower-cased at this point, so the "-hor" and "-ver" replacements
		// do the stripping. The capitalized forms are kept for the list entries below, which are
		// not lowered.
		bookName = bookName.replace("-Hor", "").replace("-Ver", "")
				.replace("-hor", "").replace("-ver", "");
		Log.d("TransLangDebugLog", "pureALang: " + bookName);
		// Indexed access is used because the index is the result. On this LinkedList each get(i)
		// walks the nodes, so the scan costs more as the list grows.
		for (int i=0; i<mCurListIdOrder.size(); i++) {
			String x = mCurListIdOrder.get(i);
			x = x.replace("-Hor", "");
			x = x.replace("-Ver", "");
			Log.d("TransLangDebugLog", "x: " + x);
			if (x.equalsIgnoreCase(bookName))
				return i;
		}

		return -1;
	}

	/**
	 * Makes abbreviation the current selection by moving it to the head of the list, keeping the
	 * order of the other codes. Nothing happens when the code is null or not already listed. The
	 * match uses equals, so "EN" will not move "en".
	 */
	public void setLatestUsedLang(String abbreviation) {
		if (abbreviation == null)
			return;

		if (mCurListIdOrder.contains(abbreviation)) {
			mCurListIdOrder.remove(abbreviation);
			mCurListIdOrder.addFirst(abbreviation);
		}
	}

	/**
	 * 用來取得目前翻譯語言縮寫的清單
	 * @return
	 */
	public LinkedList<String> getCurShowListIdOrder() {
		// Returns the live list rather than a copy, so any reordering or removal done by the
		// caller changes this manager's current selection directly.
		return mCurListIdOrder;
	}


	/**
	 * 取得目前選取語言的名稱
	 * @return
	 */
	public String getLangString() {
		// Looks up the display name of the head code. An empty map gives "". If the map is not
		// empty but the head code has no entry, HashMap.get returns null. That case can occur when
		// the list is empty while the map still has entries, because the head is then "".
		if (mLangStringSet.isEmpty())
			return "";
		else
			return mLangStringSet.get(getCurSelectLangAbbreviation());
	}

	/**
	 * 找出目前翻譯狀態中特定語言的名稱
	 * @param langAbbr
	 * @return
	 */
	public String getLangString(String langAbbr) {
		// Returns "" for a null code or an empty map. Otherwise it returns the map's value, which
		// is null for a code that was never added, for example "sv" under preset 6.
		if (langAbbr == null || mLangStringSet.isEmpty())
			return "";
		else
			return mLangStringSet.get(langAbbr);
	}

	/**
	 * Returns the code at index, or "" when the list is empty. There is no range check, so an
	 * index outside the list throws IndexOutOfBoundsException.
	 */
	public String getCurSelectLangAbbreviation(int index) {
		if (mCurListIdOrder.isEmpty())
			return "";
		else
			return mCurListIdOrder.get(index);
	}

	/**
	 * 找出目前手持裝置上翻譯語言的縮寫。
	 * @return
	 */
	public String getCurSelectLangAbbreviation() {
		// The head of the list is the selected language. setLatestUsedLang and the locale step in
		// initLanguageAbbreviation decide what sits there. An empty list gives "".
		if (mCurListIdOrder.isEmpty())
			return "";
		else
			return mCurListIdOrder.getFirst();
	}

	/**
	 * 找出清單中第一個不包含在 transABBrs 內的語言縮寫。
	 * @return
	 */
	public String getCurSelectLangAbbreviation(String transABBrs) {
		// Returns the first listed code that does not appear as a substring of transABBrs, or ""
		// when every code appears or an input is empty. With the list [zh-TW, zh-CN, ja, ...] and
		// transABBrs "zh-TW,en", the result is "zh-CN". Because this is substring matching, a
		// short code counts as present whenever it appears anywhere inside the string.
		if (mCurListIdOrder.isEmpty()|| transABBrs == null || transABBrs.isEmpty())
			return "";
		else {
			for (String str: mCurListIdOrder)
				if (!transABBrs.contains(str))
					return str;
		}
		return "";
	}

	/**
	 * 依翻譯類型初始化語言名稱與縮寫清單。
	 * 0：完整語言清單，1：僅繁簡中文，6：十五種常用語言。
	 * @param target
     */
	public void initTransLanguage(int target) {
		// Clearing first keeps a reload from appending a second copy of every code to the list.
		// The value -1 skips the clear, and since it also hits the default branch, the call then
		// changes nothing. Any other value outside 0, 1 and 6 clears both structures and leaves
		// them empty.
		if (target != -1) {
			Clear();
		}

		// Each preset fills the names first and the codes second. For preset 0, the second step
		// also needs mContext to read the device locale and reorder the list.
		switch (target) {
			case 0:
				initLanguageString(target);
				initLanguageAbbreviation(target);
				break;

			case 1:
				initLanguageString(target);
				initLanguageAbbreviation(target);
				break;

			case 6:
				initLanguageString(target);
				initLanguageAbbreviation(target);
				break;

			default:
				break;
		}

	}

	/**
	 * Fills mLangStringSet with the display names for one preset. Preset 0 covers the same codes
	 * that initLanguageAbbreviation lists for preset 0. Preset 1 holds only the two Chinese
	 * variants. Preset 6 holds the same 15 codes that isSupportTransBaidu accepts and that
	 * getCurBaiduSearchLangStringId maps. put overwrites, so repeating a code leaves a single
	 * entry.
	 */
	private void initLanguageString(int target) {
		switch (target) {
			case 0:
				mLangStringSet.put("zh-TW", mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
				mLangStringSet.put("zh-CN", mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
				mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
				mLangStringSet.put("ko", mContext.getString(R.string.Lang_Trans_Lang_Korean));
				mLangStringSet.put("en", mContext.getString(R.string.Lang_Trans_Lang_English));
				mLangStringSet.put("fr", mContext.getString(R.string.Lang_Trans_Lang_French));
				mLangStringSet.put("de", mContext.getString(R.string.Lang_Recog_Lang_German));
				mLangStringSet.put("nl", mContext.getString(R.string.Lang_Trans_Lang_Dutch));
				mLangStringSet.put("it", mContext.getString(R.string.Lang_Trans_Lang_Italian));
				mLangStringSet.put("es", mContext.getString(R.string.Lang_Trans_Lang_Spanish));
				mLangStringSet.put("sv", mContext.getString(R.string.Lang_Trans_Lang_Swedish));
				mLangStringSet.put("pt", mContext.getString(R.string.Lang_Trans_Lang_Portuguese));
				mLangStringSet.put("no", mContext.getString(R.string.Lang_Trans_Lang_Norwegian));
				mLangStringSet.put("da", mContext.getString(R.string.Lang_Trans_Lang_Danish));
				mLangStringSet.put("fi", mContext.getString(R.string.Lang_Trans_Lang_Finnish));
				mLangStringSet.put("af", mContext.getString(R.string.Lang_Trans_Lang_Afrikaans));
				mLangStringSet.put("sq", mContext.getString(R.string.Lang_Trans_Lang_Albanian));
				mLangStringSet.put("ar", mContext.getString(R.string.Lang_Trans_Lang_Arabic));
				mLangStringSet.put("hy", mContext.getString(R.string.Lang_Trans_Lang_Armenian));
				mLangStringSet.put("eu", mContext.getString(R.string.Lang_Trans_Lang_Basque));
				mLangStringSet.put("az", mContext.getString(R.string.Lang_Trans_Lang_Azerbaijani));
				mLangStringSet.put("be", mContext.getString(R.string.Lang_Trans_Lang_Belarusian));
				mLangStringSet.put("bg", mContext.getString(R.string.Lang_Trans_Lang_Bulgarian));
				mLangStringSet.put("ca", mContext.getString(R.string.Lang_Trans_Lang_Catalan));
				mLangStringSet.put("hr", mContext.getString(R.string.Lang_Trans_Lang_Croatian));
				mLangStringSet.put("cs", mContext.getString(R.string.Lang_Trans_Lang_Czech));
				mLangStringSet.put("et", mContext.getString(R.string.Lang_Trans_Lang_Estonian));
				mLangStringSet.put("tl", mContext.getString(R.string.Lang_Trans_Lang_Filipino));
				mLangStringSet.put("gl", mContext.getString(R.string.Lang_Trans_Lang_Galician));
				mLangStringSet.put("ka", mContext.getString(R.string.Lang_Trans_Lang_Georgian));
				mLangStringSet.put("el", mContext.getString(R.string.Lang_Trans_Lang_Greek));
				mLangStringSet.put("ht", mContext.getString(R.string.Lang_Trans_Lang_HaitianCreole));
				mLangStringSet.put("iw", mContext.getString(R.string.Lang_Trans_Lang_Hebrew));
				mLangStringSet.put("hi", mContext.getString(R.string.Lang_Trans_Lang_Hindi));
				mLangStringSet.put("hu", mContext.getString(R.string.Lang_Trans_Lang_Hungarian));
				mLangStringSet.put("is", mContext.getString(R.string.Lang_Trans_Lang_Icelandic));
				mLangStringSet.put("id", mContext.getString(R.string.Lang_Trans_Lang_Indonesian));
				mLangStringSet.put("ga", mContext.getString(R.string.Lang_Trans_Lang_Irish));
				mLangStringSet.put("la", mContext.getString(R.string.Lang_Trans_Lang_Latin));
				mLangStringSet.put("lv", mContext.getString(R.string.Lang_Trans_Lang_Latvian));
				mLangStringSet.put("lt", mContext.getString(R.string.Lang_Trans_Lang_Lithuanian));
				mLangStringSet.put("mk", mContext.getString(R.string.Lang_Trans_Lang_Macedonian));
				mLangStringSet.put("ms", mContext.getString(R.string.Lang_Trans_Lang_Malay));
				mLangStringSet.put("mt", mContext.getString(R.string.Lang_Trans_Lang_Maltese));
				mLangStringSet.put("fa", mContext.getString(R.string.Lang_Trans_Lang_Persian));
				mLangStringSet.put("pl", mContext.getString(R.string.Lang_Trans_Lang_Polish));
				mLangStringSet.put("ro", mContext.getString(R.string.Lang_Trans_Lang_Romanian));
				mLangStringSet.put("ru", mContext.getString(R.string.Lang_Trans_Lang_Russian));
				mLangStringSet.put("sr", mContext.getString(R.string.Lang_Trans_Lang_Serbian));
				mLangStringSet.put("sk", mContext.getString(R.string.Lang_Trans_Lang_Slovak));
				mLangStringSet.put("sl", mContext.getString(R.string.Lang_Trans_Lang_Slovenian));
				mLangStringSet.put("sw", mContext.getString(R.string.Lang_Trans_Lang_Swahili));
				mLangStringSet.put("th", mContext.getString(R.string.Lang_Trans_Lang_Thai));
				mLangStringSet.put("tr", mContext.getString(R.string.Lang_Trans_Lang_Turkish));
				mLangStringSet.put("uk", mContext.getString(R.string.Lang_Trans_Lang_Ukrainian));
				mLangStringSet.put("ur", mContext.getString(R.string.Lang_Trans_Lang_Urdu));
				mLangStringSet.put("vi", mContext.getString(R.string.Lang_Trans_Lang_Vietnamese));
				mLangStringSet.put("cy", mContext.getString(R.string.Lang_Trans_Lang_Welsh));
				mLangStringSet.put("yi", mContext.getString(R.string.Lang_Trans_Lang_Yiddish));
				mLangStringSet.put("eo", mContext.getString(R.string.Lang_Trans_Lang_Interlingua));
				mLangStringSet.put("jw", mContext.getString(R.string.Lang_Trans_Lang_Javanese));
				mLangStringSet.put("km", mContext.getString(R.string.Lang_Trans_Lang_Khmer));
				mLangStringSet.put("lo", mContext.getString(R.string.Lang_Trans_Lang_Lao));
				mLangStringSet.put("bs", mContext.getString(R.string.Lang_Trans_Lang_Bosnian));
				mLangStringSet.put("ceb", mContext.getString(R.string.Lang_Trans_Lang_Cebuano));
				mLangStringSet.put("hmn", mContext.getString(R.string.Lang_Trans_Lang_Hmong));
				mLangStringSet.put("mi", mContext.getString(R.string.Lang_Trans_Lang_Maori));
				mLangStringSet.put("ne", mContext.getString(R.string.Lang_Trans_Lang_Nepalese));
				mLangStringSet.put("ig", mContext.getString(R.string.Lang_Trans_Lang_Igbo));
				mLangStringSet.put("su", mContext.getString(R.string.Lang_Trans_Lang_Basa_Sunda));
				mLangStringSet.put("ny", mContext.getString(R.string.Lang_Trans_Lang_Chichewa));
				mLangStringSet.put("zu", mContext.getString(R.string.Lang_Trans_Lang_Isizulu));
				mLangStringSet.put("kk", mContext.getString(R.string.Lang_Trans_Lang_Kazakh));
				mLangStringSet.put("pa", mContext.getString(R.string.Lang_Trans_Lang_Panjabi));
				mLangStringSet.put("uz", mContext.getString(R.string.Lang_Trans_Lang_Uzbek));
				mLangStringSet.put("so", mContext.getString(R.string.Lang_Trans_Lang_Somali));
				mLangStringSet.put("mg", mContext.getString(R.string.Lang_Trans_Lang_Malagasy));
				mLangStringSet.put("tg", mContext.getString(R.string.Lang_Trans_Lang_Tajik));
				mLangStringSet.put("st", mContext.getString(R.string.Lang_Trans_Lang_Sesotho));
				mLangStringSet.put("mn", mContext.getString(R.string.Lang_Trans_Lang_Mogolian));
				mLangStringSet.put("ha", mContext.getString(R.string.Lang_Trans_Lang_Hausa));
				mLangStringSet.put("my", mContext.getString(R.string.Lang_Trans_Lang_Myanmar));
				mLangStringSet.put("si", mContext.getString(R.string.Lang_Trans_Lang_Sinhala));
				mLangStringSet.put("yo", mContext.getString(R.string.Lang_Trans_Lang_Yoruba));
				break;

			case 1:
				mLangStringSet.put("zh-TW", mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
				mLangStringSet.put("zh-CN", mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
				break;

			case 6:
				mLangStringSet.put("zh-TW", mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
				mLangStringSet.put("zh-CN", mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
				mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
				mLangStringSet.put("ko", mContext.getString(R.string.Lang_Trans_Lang_Korean));
				mLangStringSet.put("en", mContext.getString(R.string.Lang_Trans_Lang_English));
				mLangStringSet.put("fr", mContext.getString(R.string.Lang_Trans_Lang_French));
				mLangStringSet.put("de", mContext.getString(R.string.Lang_Recog_Lang_German));
				mLangStringSet.put("nl", mContext.getString(R.string.Lang_Trans_Lang_Dutch));
				mLangStringSet.put("it", mContext.getString(R.string.Lang_Trans_Lang_Italian));
				mLangStringSet.put("es", mContext.getString(R.string.Lang_Trans_Lang_Spanish));
				mLangStringSet.put("pt", mContext.getString(R.string.Lang_Trans_Lang_Portuguese));
				mLangStringSet.put("ar", mContext.getString(R.string.Lang_Trans_Lang_Arabic));
				mLangStringSet.put("el", mContext.getString(R.string.Lang_Trans_Lang_Greek));
				mLangStringSet.put("ru", mContext.getString(R.string.Lang_Trans_Lang_Russian));
				mLangStringSet.put("th", mContext.getString(R.string.Lang_Trans_Lang_Thai));
				break;

			default:
				break;
		}
	}

	/**
	 * Returns true when abbr contains any of the 15 preset-6 codes as a substring. An argument
	 * holding several codes therefore passes if any one of them is listed, and "zh-TW-Hor" also
	 * passes. A null abbr throws NullPointerException on the first contains call.
	 */
	public boolean isSupportTransBaidu(String abbr) {
		if (abbr.contains("zh-CN") || abbr.contains("ja") || abbr.contains("zh-TW")
				|| abbr.contains("ko") || abbr.contains("en") || abbr.contains("fr")
				|| abbr.contains("de") || abbr.contains("nl") || abbr.contains("it")
				|| abbr.contains("es") || abbr.contains("pt") || abbr.contains("ar")
				|| abbr.contains("el") || abbr.contains("ru") || abbr.contains("th"))
			return true;

		return false;
	}

	/**
	 * Appends the codes for one preset to the end of mCurListIdOrder. The order written here
	 * becomes the display order and decides which code is the default head. Callers clear the list
	 * first through initTransLanguage, or each code ends up listed twice.
	 */
	private void initLanguageAbbreviation(int target) {
		switch (target) {
			case 0:
				// The codes follow a fixed display order. The next step may move one of them to
				// the front.
				mCurListIdOrder.addLast("zh-TW");
				mCurListIdOrder.addLast("zh-CN");
				mCurListIdOrder.addLast("ja");
				mCurListIdOrder.addLast("ko");
				mCurListIdOrder.addLast("en");
				mCurListIdOrder.addLast("af");
				mCurListIdOrder.addLast("sq");
				mCurListIdOrder.addLast("ar");
				mCurListIdOrder.addLast("hy");
				mCurListIdOrder.addLast("az");
				mCurListIdOrder.addLast("eu");
				mCurListIdOrder.addLast("be");
				mCurListIdOrder.addLast("bg");
				mCurListIdOrder.addLast("ca");
				mCurListIdOrder.addLast("hr");
				mCurListIdOrder.addLast("cs");
				mCurListIdOrder.addLast("et");
				mCurListIdOrder.addLast("tl");
				mCurListIdOrder.addLast("gl");
				mCurListIdOrder.addLast("ka");
				mCurListIdOrder.addLast("el");
				mCurListIdOrder.addLast("ht");
				mCurListIdOrder.addLast("iw");
				mCurListIdOrder.addLast("hi");
				mCurListIdOrder.addLast("hu");
				mCurListIdOrder.addLast("is");
				mCurListIdOrder.addLast("id");
				mCurListIdOrder.addLast("ga");
				mCurListIdOrder.addLast("la");
				mCurListIdOrder.addLast("lv");
				mCurListIdOrder.addLast("lt");
				mCurListIdOrder.addLast("mk");
				mCurListIdOrder.addLast("ms");
				mCurListIdOrder.addLast("fr");
				mCurListIdOrder.addLast("de");
				mCurListIdOrder.addLast("nl");
				mCurListIdOrder.addLast("it");
				mCurListIdOrder.addLast("es");
				mCurListIdOrder.addLast("sv");
				mCurListIdOrder.addLast("pt");
				mCurListIdOrder.addLast("no");
				mCurListIdOrder.addLast("da");
				mCurListIdOrder.addLast("fi");
				mCurListIdOrder.addLast("mt");
				mCurListIdOrder.addLast("fa");
				mCurListIdOrder.addLast("pl");
				mCurListIdOrder.addLast("ro");
				mCurListIdOrder.addLast("ru");
				mCurListIdOrder.addLast("sr");
				mCurListIdOrder.addLast("sk");
				mCurListIdOrder.addLast("sl");
				mCurListIdOrder.addLast("sw");
				mCurListIdOrder.addLast("th");
				mCurListIdOrder.addLast("tr");
				mCurListIdOrder.addLast("uk");
				mCurListIdOrder.addLast("ur");
				mCurListIdOrder.addLast("vi");
				mCurListIdOrder.addLast("cy");
				mCurListIdOrder.addLast("yi");
				mCurListIdOrder.addLast("eo");
				mCurListIdOrder.addLast("jw");
				mCurListIdOrder.addLast("km");
				mCurListIdOrder.addLast("lo");
				mCurListIdOrder.addLast("bs");
				mCurListIdOrder.addLast("ceb");
				mCurListIdOrder.addLast("hmn");
				mCurListIdOrder.addLast("mi");
				mCurListIdOrder.addLast("ne");
				mCurListIdOrder.addLast("ig");
				mCurListIdOrder.addLast("su");
				mCurListIdOrder.addLast("ny");
				mCurListIdOrder.addLast("zu");
				mCurListIdOrder.addLast("kk");
				mCurListIdOrder.addLast("pa");
				mCurListIdOrder.addLast("uz");
				mCurListIdOrder.addLast("so");
				mCurListIdOrder.addLast("mg");
				mCurListIdOrder.addLast("tg");
				mCurListIdOrder.addLast("st");
				mCurListIdOrder.addLast("mn");
				mCurListIdOrder.addLast("ha");
				mCurListIdOrder.addLast("my");
				mCurListIdOrder.addLast("si");
				mCurListIdOrder.addLast("yo");

				// 將裝置所在地區對應的語言移到清單最前面
				String curBasicLang = localLang2BasicLang(mContext.getResources().getConfiguration().locale.getCountry());
				// Moves the device language to the head of the list, for example country "DE" to
				// "de" and country "US" to "en". A country with no mapping, such as "MX", falls
				// back to "zh-CN". Every value localLang2BasicLang can return is in the list
				// above, so remove drops exactly one entry and addFirst restores the size.
				mCurListIdOrder.remove(curBasicLang);
				mCurListIdOrder.addFirst(curBasicLang);
				break;

			case 1:
				mCurListIdOrder.addLast("zh-TW");
				mCurListIdOrder.addLast("zh-CN");
				break;

			case 6:
				mCurListIdOrder.addLast("zh-TW");
				mCurListIdOrder.addLast("zh-CN");
				mCurListIdOrder.addLast("ja");
				mCurListIdOrder.addLast("ko");
				mCurListIdOrder.addLast("en");
				mCurListIdOrder.addLast("ar");
				mCurListIdOrder.addLast("el");
				mCurListIdOrder.addLast("fr");
				mCurListIdOrder.addLast("de");
				mCurListIdOrder.addLast("nl");
				mCurListIdOrder.addLast("it");
				mCurListIdOrder.addLast("es");
				mCurListIdOrder.addLast("pt");
				mCurListIdOrder.addLast("ru");
				mCurListIdOrder.addLast("th");
				break;

			default:
				break;
		}
	}


	/**
	 * Normalizes a stored language value to a list code, ignoring case: "zh" becomes "zh-TW", "cn"
	 * becomes "zh-CN", and "ja" or "jp" becomes "ja". Any other value is returned unchanged, so
	 * "en" stays "en". A null argument throws NullPointerException.
	 */
	public static String getBillingVaildLang(String preLang) {
		if (preLang.equalsIgnoreCase("zh")) {
			return "zh-TW";
		}
		else if (preLang.equalsIgnoreCase("cn")) {
			return "zh-CN";
		}
		else if (preLang.equalsIgnoreCase("ja") || preLang.equalsIgnoreCase("jp") ) {
			return "ja";
		}
		else {
			return preLang;
		}
	}

	/**
	 * Empties both the name map and the code list. After this, getCurSelectLangAbbreviation
	 * returns "" and getLangString() returns "" until the structures are filled again.
	 */
	public void Clear() {
		mLangStringSet.clear();
		mCurListIdOrder.clear();
	}

	/**
	 * Adds English to the map and to the list separately, each only if missing. This brings the
	 * two structures back in step even when only one of them already held "en". The new code goes
	 * to the end, so the current selection does not change.
	 */
	public void addEnPhrase() {
		if (!mLangStringSet.containsKey("en"))
			mLangStringSet.put("en", mContext.getString(R.string.Lang_Trans_Lang_English));

		if (!mCurListIdOrder.contains("en"))
			mCurListIdOrder.addLast("en");
	}

	/**
	 * Appends "zh-TW" without checking first. Calling it while "zh-TW" is already listed leaves
	 * the code in the list twice, while the map keeps one entry. The same holds for the German,
	 * Italian, Norwegian and Polish adders below.
	 */
	public void addZhPhrase() {
		mLangStringSet.put("zh-TW", mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
		mCurListIdOrder.addLast("zh-TW");
	}

	/**
	 * The map is the only guard here. If "zh-CN" is already a key, the list is left unchanged even
	 * when it lacks the code. The Japanese, Korean, French, Portuguese, Russian, Spanish and
	 * Arabic adders follow the same rule.
	 */
	public void addCnPhrase() {
		if (!mLangStringSet.containsKey("zh-CN")) {
			mLangStringSet.put("zh-CN", mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
			mCurListIdOrder.addLast("zh-CN");
		}
	}

	public void addJapanPhrase() {
		if (!mLangStringSet.containsKey("ja")) {
			mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
			mCurListIdOrder.addLast("ja");
		}
	}


	public void addKoreanPhrase() {
		if (!mLangStringSet.containsKey("ko")) {
			mLangStringSet.put("ko", mContext.getString(R.string.Lang_Trans_Lang_Korean));
			mCurListIdOrder.addLast("ko");
		}
	}


	public void addFrenchPhrase() {
		if (!mLangStringSet.containsKey("fr")) {
			mLangStringSet.put("fr", mContext.getString(R.string.Lang_Trans_Lang_French));
			mCurListIdOrder.addLast("fr");
		}
	}

	/**
	 * Appends "de" on every call with no duplicate check. Its name comes from the
	 * Lang_Trans_Lang_German resource, while initLanguageString reads Lang_Recog_Lang_German for
	 * the same code.
	 */
	public void addGermanPhrase() {
		mLangStringSet.put("de", mContext.getString(R.string.Lang_Trans_Lang_German));
		mCurListIdOrder.addLast("de");
	}

	public void addItalianPhrase() {
		mLangStringSet.put("it", mContext.getString(R.string.Lang_Trans_Lang_Italian));
		mCurListIdOrder.addLast("it");
	}

	public void addNorwegianPhrase() {
		mLangStringSet.put("no", mContext.getString(R.string.Lang_Trans_Lang_Norwegian));
		mCurListIdOrder.addLast("no");
	}

	public void addPolishPhrase() {
		mLangStringSet.put("pl", mContext.getString(R.string.Lang_Trans_Lang_Polish));
		mCurListIdOrder.addLast("pl");
	}

	public void addPortuguesePhrase() {
		if (!mLangStringSet.containsKey("pt")) {
			mLangStringSet.put("pt", mContext.getString(R.string.Lang_Trans_Lang_Portuguese));
			mCurListIdOrder.addLast("pt");
		}
	}

	public void addRussianPhrase() {
		if (!mLangStringSet.containsKey("ru")) {
			mLangStringSet.put("ru", mContext.getString(R.string.Lang_Trans_Lang_Russian));
			mCurListIdOrder.addLast("ru");
		}
	}

	public void addSpanishPhrase() {
		if (!mLangStringSet.containsKey("es")) {
			mLangStringSet.put("es", mContext.getString(R.string.Lang_Trans_Lang_Spanish));
			mCurListIdOrder.addLast("es");
		}
	}

	public void addArabicPhrase() {
		if (!mLangStringSet.containsKey("ar")) {
			mLangStringSet.put("ar", mContext.getString(R.string.Lang_Trans_Lang_Arabic));
			mCurListIdOrder.addLast("ar");
		}
	}

	/**
	 * 从local端的语言转成可用的语言
	 * @param localLangCode
     * @return
     */
	private static String localLang2BasicLang(String localLangCode) {
		// Maps a country code to a language code by testing each constant in turn, ignoring case,
		// and returning on the first match. For example, "tw" gives "zh-TW", "BR" matches nothing,
		// and an unmatched country falls through to "zh-CN". A null argument throws
		// NullPointerException on the first comparison.
		if (localLangCode.equalsIgnoreCase(LOCAL_LANG_SIMP_CHINESE))
			return "zh-CN";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_CHINESE))
			return "zh-TW";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_KOREAN))
			return "ko";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_JAP))
			return "ja";

		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_FRENCH))
			return "fr";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_GERMAN))
			return "de";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ITALIAN))
			return "it";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_SPANISH))
			return "es";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_PORTUGUESE))
			return "pt";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_NORWEGIAN))
			return "no";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ENGLISH))
			return "en";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_SWEDISH))
			return "sv";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_DANISH))
			return "da";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_FINNISH))
			return "fi";

		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_AFRIKANNS))
			return "af";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ALBANIAN))
			return "sq";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ARABIC))
			return "ar";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ARMENIAN))
			return "hy";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_CZECH))
			return "cs";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_FRENCH))
			return "et";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_FILIPINO))
			return "tl";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_BULGARIAN))
			return "bg";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_CROATIAN))
			return "hr";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ESTONIAN))
			return "et";


		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_GREEK))
			return "el";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_HINDI))
			return "hi";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_HUNGARIAN))
			return "hu";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ICELANDIC))
			return "is";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_INDONESIAN))
			return "id";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_IRISH))
			return "ga";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_LATVIAN))
			return "lv";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_MACEDONIAN))
			return "mk";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_PERSIAN))
			return "fa";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_POLISH))
			return "pl";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_ROMAINIAN))
			return "ro";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_RUSSIAN))
			return "ru";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_SLOVAK))
			return "sk";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_SLOVENIAN))
			return "sl";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_THAI))
			return "th";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_TURKISH))
			return "tr";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_UKRAINIAN))
			return "uk";
		else if (localLangCode.equalsIgnoreCase(LOCAL_LANG_VIETNAMESE))
			return "vi";
		else return "zh-CN";
	}

	/**
	 * Base-class hook that moves basicLang to the head of the code list. It follows the same rules
	 * as setLatestUsedLang: null or unlisted codes are ignored.
	 */
	@Override
	public void setLatestUsedBasicLang(String basicLang) {
		setLatestUsedLang(basicLang);
	}

	// Google 搜尋使用的語言 ID
	public static String getCurGoogleSearchLangStringId(Context mContext, String curBasicAbbrLang) {
		// Compares the code against each supported language, ignoring case, and returns the first
		// match's string resource from the given context. An unlisted code, including "", leaves
		// the result as "". A null code throws NullPointerException on the first comparison.
		String googleSearchStringId = "";
		if (curBasicAbbrLang.equalsIgnoreCase("zh-TW"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
		else if (curBasicAbbrLang.equalsIgnoreCase("zh-CN"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
		else if (curBasicAbbrLang.equalsIgnoreCase("ja"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Japanese);
		else if (curBasicAbbrLang.equalsIgnoreCase("ko"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Korean);
		else if (curBasicAbbrLang.equalsIgnoreCase("en"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_English);

		else if (curBasicAbbrLang.equalsIgnoreCase("fr"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_French);
		else if (curBasicAbbrLang.equalsIgnoreCase("de"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_German);
		else if (curBasicAbbrLang.equalsIgnoreCase("nl"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Dutch);
		else if (curBasicAbbrLang.equalsIgnoreCase("it"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Italian);
		else if (curBasicAbbrLang.equalsIgnoreCase("es"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Spanish);
		else if (curBasicAbbrLang.equalsIgnoreCase("sv"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Swedish);
		else if (curBasicAbbrLang.equalsIgnoreCase("pt"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Portuguese);
		else if (curBasicAbbrLang.equalsIgnoreCase("no"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Norwegian);
		else if (curBasicAbbrLang.equalsIgnoreCase("da"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Danish);
		else if (curBasicAbbrLang.equalsIgnoreCase("fi"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Finnish);

		else if (curBasicAbbrLang.equalsIgnoreCase("af"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Afrikaans);
		else if (curBasicAbbrLang.equalsIgnoreCase("sq"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Albanian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ar"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Arabic);
		else if (curBasicAbbrLang.equalsIgnoreCase("hy"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Armenian);
		else if (curBasicAbbrLang.equalsIgnoreCase("eu"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Basque);
		else if (curBasicAbbrLang.equalsIgnoreCase("az"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Azerbaijani);
		else if (curBasicAbbrLang.equalsIgnoreCase("be"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Belarusian);
		else if (curBasicAbbrLang.equalsIgnoreCase("bg"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Bulgarian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ca"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Catalan);
		else if (curBasicAbbrLang.equalsIgnoreCase("hr"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Croatian);
		else if (curBasicAbbrLang.equalsIgnoreCase("cs"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Czech);
		else if (curBasicAbbrLang.equalsIgnoreCase("et"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Estonian);
		else if (curBasicAbbrLang.equalsIgnoreCase("tl"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Filipino);
		else if (curBasicAbbrLang.equalsIgnoreCase("gl"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Galician);
		else if (curBasicAbbrLang.equalsIgnoreCase("ka"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Georgian);
		else if (curBasicAbbrLang.equalsIgnoreCase("el"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Greek);
		else if (curBasicAbbrLang.equalsIgnoreCase("ht"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_HaitianCreole);
		else if (curBasicAbbrLang.equalsIgnoreCase("iw"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Hebrew);
		else if (curBasicAbbrLang.equalsIgnoreCase("hi"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Hindi);
		else if (curBasicAbbrLang.equalsIgnoreCase("hu"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Hungarian);
		else if (curBasicAbbrLang.equalsIgnoreCase("is"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Icelandic);
		else if (curBasicAbbrLang.equalsIgnoreCase("id"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Indonesian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ga"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Irish);
		else if (curBasicAbbrLang.equalsIgnoreCase("la"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Latin);
		else if (curBasicAbbrLang.equalsIgnoreCase("lv"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Latvian);
		else if (curBasicAbbrLang.equalsIgnoreCase("lt"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Lithuanian);
		else if (curBasicAbbrLang.equalsIgnoreCase("mk"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Macedonian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ms"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Malay);
		else if (curBasicAbbrLang.equalsIgnoreCase("mt"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Maltese);
		else if (curBasicAbbrLang.equalsIgnoreCase("fa"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Persian);
		else if (curBasicAbbrLang.equalsIgnoreCase("pl"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Polish);
		else if (curBasicAbbrLang.equalsIgnoreCase("ro"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Romanian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ru"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Russian);
		else if (curBasicAbbrLang.equalsIgnoreCase("sr"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Serbian);
		else if (curBasicAbbrLang.equalsIgnoreCase("sk"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Slovak);
		else if (curBasicAbbrLang.equalsIgnoreCase("sl"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Slovenian);
		else if (curBasicAbbrLang.equalsIgnoreCase("sw"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Swahili);
		else if (curBasicAbbrLang.equalsIgnoreCase("th"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Thai);
		else if (curBasicAbbrLang.equalsIgnoreCase("tr"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Turkish);
		else if (curBasicAbbrLang.equalsIgnoreCase("uk"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Ukrainian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ur"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Urdu);
		else if (curBasicAbbrLang.equalsIgnoreCase("vi"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Vietnamese);
		else if (curBasicAbbrLang.equalsIgnoreCase("cy"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Welsh);
		else if (curBasicAbbrLang.equalsIgnoreCase("yi"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Yiddish);

		else if (curBasicAbbrLang.equalsIgnoreCase("eo"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Interlingua);
		else if (curBasicAbbrLang.equalsIgnoreCase("jw"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Javanese);
		else if (curBasicAbbrLang.equalsIgnoreCase("km"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Khmer);
		else if (curBasicAbbrLang.equalsIgnoreCase("lo"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Lao);
		else if (curBasicAbbrLang.equalsIgnoreCase("bs"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Bosnian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ceb"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Cebuano);
		else if (curBasicAbbrLang.equalsIgnoreCase("hmn"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Hmong);
		else if (curBasicAbbrLang.equalsIgnoreCase("mi"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Maori);
		else if (curBasicAbbrLang.equalsIgnoreCase("ne"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Nepalese);
		else if (curBasicAbbrLang.equalsIgnoreCase("ig"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Igbo);
		else if (curBasicAbbrLang.equalsIgnoreCase("su"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Basa_Sunda);
		else if (curBasicAbbrLang.equalsIgnoreCase("ny"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Chichewa);
		else if (curBasicAbbrLang.equalsIgnoreCase("zu"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Isizulu);
		else if (curBasicAbbrLang.equalsIgnoreCase("kk"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Kazakh);
		else if (curBasicAbbrLang.equalsIgnoreCase("pa"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Panjabi);
		else if (curBasicAbbrLang.equalsIgnoreCase("uz"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Uzbek);
		else if (curBasicAbbrLang.equalsIgnoreCase("so"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Somali);
		else if (curBasicAbbrLang.equalsIgnoreCase("mg"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Malagasy);
		else if (curBasicAbbrLang.equalsIgnoreCase("tg"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Tajik);
		else if (curBasicAbbrLang.equalsIgnoreCase("st"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Sesotho);
		else if (curBasicAbbrLang.equalsIgnoreCase("mn"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Mogolian);
		else if (curBasicAbbrLang.equalsIgnoreCase("ha"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Hausa);
		else if (curBasicAbbrLang.equalsIgnoreCase("my"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Myanmar);
		else if (curBasicAbbrLang.equalsIgnoreCase("si"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Sinhala);
		else if (curBasicAbbrLang.equalsIgnoreCase("yo"))
			googleSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Yoruba);
		// The value returned is the resource text for the code, or "" when nothing matched.
		return googleSearchStringId;
	}

	/**
	 * Runs the static lookup for the current selection, the head of the list. An empty list passes
	 * "" and so yields "".
	 */
	public String getCurGoogleSearchLangStringId() {
		String curBasicAbbrLang = getCurSelectLangAbbreviation();
		String googleSearchStringId = getCurGoogleSearchLangStringId(mContext, curBasicAbbrLang);
		return googleSearchStringId;
	}

	// 百度搜尋使用的語言 ID
	public static String getCurBaiduSearchLangStringId(Context mContext, String curBasicAbbrLang) {
		// Covers only the 15 codes of preset 6 and reuses the Google language-ID resources for
		// them. Any other code yields "". The code is matched ignoring case, and a null code
		// throws NullPointerException.
		String baiduSearchStringId = "";
		if (curBasicAbbrLang.equalsIgnoreCase("zh-CN"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
		else if (curBasicAbbrLang.equalsIgnoreCase("zh-TW"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
		else if (curBasicAbbrLang.equalsIgnoreCase("ja"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Japanese);
		else if (curBasicAbbrLang.equalsIgnoreCase("ko"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Korean);
		else if (curBasicAbbrLang.equalsIgnoreCase("en"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_English);
		else if (curBasicAbbrLang.equalsIgnoreCase("fr"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_French);
		else if (curBasicAbbrLang.equalsIgnoreCase("de"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_German);
		else if (curBasicAbbrLang.equalsIgnoreCase("nl"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Dutch);
		else if (curBasicAbbrLang.equalsIgnoreCase("it"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Italian);
		else if (curBasicAbbrLang.equalsIgnoreCase("es"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Spanish);
		else if (curBasicAbbrLang.equalsIgnoreCase("pt"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Portuguese);
		else if (curBasicAbbrLang.equalsIgnoreCase("ar"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Arabic);
		else if (curBasicAbbrLang.equalsIgnoreCase("el"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Greek);
		else if (curBasicAbbrLang.equalsIgnoreCase("ru"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Russian);
		else if (curBasicAbbrLang.equalsIgnoreCase("th"))
			baiduSearchStringId = mContext.getResources().getString(R.string.GoogleLanguageID_Thai);
		// A code outside the 15 supported ones returns the initial "".
		return baiduSearchStringId;
	}

	/**
	 * Runs the static lookup for the head code. A selection outside the 15 supported codes, or an
	 * empty list, yields "".
	 */
	public String getCurBaiduSearchLangStringId() {
		String curBasicAbbrLang = getCurSelectLangAbbreviation();
		String baiduSearchStringId = getCurBaiduSearchLangStringId(mContext, curBasicAbbrLang);
		return baiduSearchStringId;
	}

	/**
	 * Translation codes already serve as the base-class language strings, so the argument is
	 * returned unchanged; null stays null.
	 */
	@Override
	public String getLangStrUsedBasicLang(String basicLangStr) {
		return basicLangStr;
	}



}
