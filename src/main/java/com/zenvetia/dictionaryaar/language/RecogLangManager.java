/*
 * Keeps the languages offered for recognition, their display strings and a most-recently-used
 * order, and maps language keys to search ids and kernel ids. initRecogLanguage fills two shared
 * structures for a product id and LanguageSetting.mVersion: mLangStringSet maps each key to a
 * string loaded from resources, and mCurListIdOrder lists the keys in display order. The head of
 * mCurListIdOrder is treated as the current selection. setLatestUsedLang and its base-code wrapper
 * move a key to the head, and the no-argument getters for display text, search ids and kernel ids
 * read that head. The add*Phrase methods append further entries after initialisation, and static
 * helpers map keys without using instance state.
 */
package com.zenvetia.dictionaryaar.language;

import android.content.Context;

import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Both public collections are created empty by the constructor and stay empty until
 * initRecogLanguage or an add method runs. mContext, used for every resource lookup, is inherited
 * from BasicLangManager.
 */
public class RecogLangManager extends BasicLangManager {
	/**
	 * Compared with the device locale's country code in initLanguageAbbreviation. A match moves
	 * "es" to the head of the product 0 list.
	 */
	public static final String LOCAL_LANG_ENGLISH = "US";

	/**
	 * Maps each key to a display string read from string resources. The keys are the same strings
	 * stored in mCurListIdOrder, such as "en" or "zh-TW-Hor".
	 */
	public HashMap<String, String> mLangStringSet;

	/**
	 * Language keys in display order, where index 0 is the current selection. The list is public
	 * and getCurShowListIdOrder returns this same object, so outside changes reorder the manager's
	 * own state.
	 */
	public LinkedList<String> mCurListIdOrder;

	/**
	 * LinkedList.get throws IndexOutOfBoundsException for an index outside 0..size-1. It walks the
	 * list, so the cost grows with the index.
	 */
	public String getLangStringByListOrder(int index) {
		return mCurListIdOrder.get(index);
	}

	/**
	 * Reports whether any key matches lang once its "-Hor" or "-Ver" suffix is stripped, so
	 * "zh-tw" matches "zh-TW-Hor". A null or empty lang, or an empty list, gives false.
	 */
	public boolean containsLang(String lang) {
		if (mCurListIdOrder == null || mCurListIdOrder.isEmpty())
			return false;

		if (lang == null || lang.isEmpty())
			return false;

		boolean isContain = false;
		// Trimming lets padded input such as " en " match the stored key "en".
		lang = lang.trim().toLowerCase();

		for (String mit : mCurListIdOrder) {
			// The suffix removal is case-sensitive but the comparison below ignores case, so the
			// stripped key "zh-TW" equals the input "zh-tw".
			String checkedLang = mit.replace("-Hor", "");
			checkedLang = checkedLang.replace("-Ver", "");
			// Only presence matters here, so the loop stops at the first match.
			if (checkedLang.equalsIgnoreCase(lang)) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * Returns every index whose stripped key matches. Example: product 0, mVersion 0 and a non-US
	 * locale give en, zh-CN-Hor, zh-CN-Ver, zh-TW-Ver, zh-TW-Hor, so "zh-TW" yields [3, 4]. Under
	 * a US locale "es" sits at the head and the result becomes [4, 5]. Any setLatestUsedLang call
	 * shifts the indexes again. A null or empty lang, or an empty list, gives an empty result.
	 */
	public ArrayList<Integer> containsTransLang(String lang) {
		ArrayList<Integer> indexArray = new ArrayList<Integer>();

		if (mCurListIdOrder == null || mCurListIdOrder.isEmpty())
			return indexArray;

		if (lang == null || lang.isEmpty())
			return indexArray;

		lang = lang.trim().toLowerCase();

		for (int i = 0; i < mCurListIdOrder.size(); i++) {
			String checkedLang = mCurListIdOrder.get(i);
			checkedLang = checkedLang.replace("-Hor", "");
			checkedLang = checkedLang.replace("-Ver", "");
			// Every match is collected, because a base code such as "zh-TW" matches both
			// orientation variants.
			if (checkedLang.equalsIgnoreCase(lang)) {
				indexArray.add(i);
			}
		}
		return indexArray;
	}

	/**
	 * Moves the key to the front, making it the head and therefore the current selection. Keys not
	 * in the list leave the order untouched; this includes the "" that setLatestUsedBasicLang
	 * passes for unmatched codes. remove drops only the first occurrence.
	 */
	public void setLatestUsedLang(String key) {
		if (key != null && mCurListIdOrder.contains(key)) {
			mCurListIdOrder.remove(key);
			mCurListIdOrder.addFirst(key);
		}
	}

	public LinkedList<String> getCurShowListIdOrder() {
		return mCurListIdOrder;
	}

	/**
	 * Returns the display string for the head key, and "" only when the map is empty. HashMap.get
	 * yields null when the head has no map entry. It also yields null when the list is empty but
	 * the map is not, because the lookup then uses the "" returned by
	 * getCurSelectLangAbbreviation.
	 */
	public String getLangString() {
		if (mLangStringSet.isEmpty())
			return "";

		return mLangStringSet.get(getCurSelectLangAbbreviation());
	}

	/**
	 * A null key or an empty map gives "", and a key absent from the map gives null.
	 */
	public String getLangString(String key) {
		if (key == null || mLangStringSet.isEmpty())
			return "";

		return mLangStringSet.get(key);
	}

	/**
	 * The head of mCurListIdOrder defines the current language. An empty list gives "", which
	 * every downstream lookup in this class treats as unmatched.
	 */
	public String getCurSelectLangAbbreviation() {
		if (mCurListIdOrder.isEmpty())
			return "";

		return mCurListIdOrder.getFirst();
	}

	/**
	 * Only the empty list is guarded, so an index past the last element throws
	 * IndexOutOfBoundsException.
	 */
	public String getCurSelectLangAbbreviation(int curLangId) {
		if (mCurListIdOrder.isEmpty())
			return "";

		return mCurListIdOrder.get(curLangId);
	}

	/**
	 * Both collections are created here so the other methods can dereference them without null
	 * checks.
	 */
	public RecogLangManager(Context context) {
		super(context);
		mLangStringSet = new HashMap<String, String>();
		mCurListIdOrder = new LinkedList<String>();
	}

	/**
	 * Maps short codes to list keys with the "-Hor" suffix: "zh" becomes "zh-TW-Hor", "cn" becomes
	 * "zh-CN-Hor", and both "ja" and "jp" become "ja-Hor". Any other string is returned unchanged.
	 * oldLang must not be null, since equals is called on it.
	 */
	public static String getBillingVaildLang(String oldLang) {
		if (oldLang.equals("zh"))
			return "zh-TW-Hor";
		else if (oldLang.equals("cn"))
			return "zh-CN-Hor";
		else if (oldLang.equals("ja") || oldLang.equals("jp"))
			return "ja-Hor";

		return oldLang;
	}

	/**
	 * Loads the display strings first and then the key order for the same product id; ids other
	 * than 1, 0 and 6 fall back to 0. Both steps read LanguageSetting.mVersion, so it must be set
	 * before this call. Calling it again rebuilds both collections from scratch.
	 */
	public void initRecogLanguage(int curProductId) {
		switch (curProductId) {
		case 1:
			initLanguageString(1);
			initLanguageAbbreviation(1);
			break;
		case 0:
			initLanguageString(0);
			initLanguageAbbreviation(0);
			break;
		case 6:
			initLanguageString(6);
			initLanguageAbbreviation(6);
			break;
		default:
			initLanguageString(0);
			initLanguageAbbreviation(0);
			break;
		}
	}

	/**
	 * Performs the same product-id dispatch as initRecogLanguage(int).
	 */
	public void initRecogLanguage(int curProductId, int nom) {
		switch (curProductId) {
		case 1:
			initLanguageString(1);
			initLanguageAbbreviation(1);
			break;
		case 0:
			initLanguageString(0);
			initLanguageAbbreviation(0);
			break;
		case 6:
			initLanguageString(6);
			initLanguageAbbreviation(6);
			break;
		default:
			initLanguageString(0);
			initLanguageAbbreviation(0);
			break;
		}
	}

	
	/**
	 * Uses a substring test rather than equality, so suffixed keys like "zh-CN-Hor" or "ja-Ver"
	 * pass. A null string throws NullPointerException.
	 */
	public boolean isSupportRecogBaidu(String string) {
		return string.contains("zh-CN") || string.contains("ja") || string.contains("zh-TW") ||  
				string.contains("ko") || string.contains("en") || string.contains("fr") || 
				string.contains("de") || string.contains("nl") || string.contains("it") || 
				string.contains("es") || string.contains("pt") || string.contains("ru") ||
				string.contains("ar") || string.contains("el") || string.contains("th");
	}
	
	
	/**
	 * Clears the map only for the three known product ids, so an unknown id leaves earlier entries
	 * in place. Product 0 adds six suffixed keys for mVersion 0 or 1, three plain keys for 7 or 8
	 * and none for other versions, then 27 shared keys. Product 6 adds the same version block and
	 * 12 shared keys. Product 1 adds only "en".
	 */
	private void initLanguageString(int curProductId) {
		if (curProductId == 0
				|| curProductId == 6
				|| curProductId == 1)
			mLangStringSet.clear();

		switch (curProductId) {
		case 0: {
			// mVersion chooses between suffixed keys (0, 1) and plain keys (7, 8). These keys must
			// match those that initLanguageAbbreviation adds for the same version, so that every
			// listed key has a display string.
			switch (LanguageSetting.mVersion) {
			case 0:
				mLangStringSet.put("zh-TW-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
				mLangStringSet.put("zh-TW-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));

				mLangStringSet.put("zh-CN-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
				mLangStringSet.put("zh-CN-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));

				mLangStringSet.put("ja-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Ver));
				mLangStringSet.put("ja-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Hor));
				break;
			case 1:
				mLangStringSet.put("zh-TW-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
				mLangStringSet.put("zh-TW-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));

				mLangStringSet.put("zh-CN-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
				mLangStringSet.put("zh-CN-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));

				mLangStringSet.put("ja-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Ver));
				mLangStringSet.put("ja-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Hor));
				break;
			// Versions 7 and 8 add one plain key per language, read from Lang_Trans_ resources, in
			// place of the Ver/Hor pairs.
			case 7:
			case 8:
				mLangStringSet.put("zh-TW", mContext
						.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
				mLangStringSet.put("zh-CN", mContext
						.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
				mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
				break;
			}
			// The shared entries are added whatever mVersion is, after the version-specific block.
			mLangStringSet.put("ko", mContext.getString(R.string.Lang_Recog_Lang_Korean));
			mLangStringSet.put("en", mContext.getString(R.string.Lang_Recog_Lang_English));
			mLangStringSet.put("fr", mContext.getString(R.string.Lang_Recog_Lang_French));
			mLangStringSet.put("de", mContext.getString(R.string.Lang_Recog_Lang_German));
			mLangStringSet.put("nl", mContext.getString(R.string.Lang_Recog_Lang_Dutch));
			mLangStringSet.put("it", mContext.getString(R.string.Lang_Recog_Lang_Italian));
			mLangStringSet.put("es", mContext.getString(R.string.Lang_Recog_Lang_Spanish));
			mLangStringSet.put("sv", mContext.getString(R.string.Lang_Recog_Lang_Swedish));
			mLangStringSet.put("pt", mContext.getString(R.string.Lang_Recog_Lang_Portuguese));
			mLangStringSet.put("no", mContext.getString(R.string.Lang_Recog_Lang_Norwegian));
			mLangStringSet.put("da", mContext.getString(R.string.Lang_Recog_Lang_Danish));
			mLangStringSet.put("fi", mContext.getString(R.string.Lang_Recog_Lang_Finnish));
			mLangStringSet.put("pl", mContext.getString(R.string.Lang_Trans_Lang_Polish));
			mLangStringSet.put("ru", mContext.getString(R.string.Lang_Trans_Lang_Russian));
			mLangStringSet.put("cs", mContext.getString(R.string.Lang_Trans_Lang_Czech));
			mLangStringSet.put("hu", mContext.getString(R.string.Lang_Trans_Lang_Hungarian));
			mLangStringSet.put("ro", mContext.getString(R.string.Lang_Trans_Lang_Romanian));
			mLangStringSet.put("sk", mContext.getString(R.string.Lang_Trans_Lang_Slovak));
			mLangStringSet.put("hr", mContext.getString(R.string.Lang_Trans_Lang_Croatian));
			mLangStringSet.put("sl", mContext.getString(R.string.Lang_Trans_Lang_Slovenian));
			mLangStringSet.put("id", mContext.getString(R.string.Lang_Trans_Lang_Indonesian));
			mLangStringSet.put("ar", mContext.getString(R.string.Lang_Trans_Lang_Arabic));
			mLangStringSet.put("vi", mContext.getString(R.string.Lang_Trans_Lang_Vietnamese));
			mLangStringSet.put("el", mContext.getString(R.string.Lang_Trans_Lang_Greek));
			mLangStringSet.put("tr", mContext.getString(R.string.Lang_Trans_Lang_Turkish));
			mLangStringSet.put("th", mContext.getString(R.string.Lang_Trans_Lang_Thai));
			mLangStringSet.put("ms", mContext.getString(R.string.Lang_Trans_Lang_Malay));
			break;
		}
		case 6: {
			// Uses the same version split as product 0. The insertion order differs, but a HashMap
			// keeps no order, so only the key set matters.
			switch (LanguageSetting.mVersion) {
			case 0:
				mLangStringSet.put("zh-CN-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
				mLangStringSet.put("zh-CN-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));

				mLangStringSet.put("zh-TW-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
				mLangStringSet.put("zh-TW-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));

				mLangStringSet.put("ja-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Ver));
				mLangStringSet.put("ja-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Hor));
				break;
			case 1:
				mLangStringSet.put("zh-CN-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
				mLangStringSet.put("zh-CN-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));

				mLangStringSet.put("zh-TW-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
				mLangStringSet.put("zh-TW-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));

				mLangStringSet.put("ja-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Ver));
				mLangStringSet.put("ja-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Japanese_Hor));
				break;
			case 7:
			case 8:
				mLangStringSet.put("zh-CN", mContext
						.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
				mLangStringSet.put("zh-TW", mContext
						.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
				mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
				break;
			}
			// Product 6 has a shorter shared set of twelve keys, without sv, no, da, fi, pl, cs,
			// hu, ro, sk, hr, sl, id, vi, tr or ms.
			mLangStringSet.put("ko", mContext.getString(R.string.Lang_Recog_Lang_Korean));
			mLangStringSet.put("en", mContext.getString(R.string.Lang_Recog_Lang_English));
			mLangStringSet.put("fr", mContext.getString(R.string.Lang_Recog_Lang_French));
			mLangStringSet.put("de", mContext.getString(R.string.Lang_Recog_Lang_German));
			mLangStringSet.put("nl", mContext.getString(R.string.Lang_Recog_Lang_Dutch));
			mLangStringSet.put("it", mContext.getString(R.string.Lang_Recog_Lang_Italian));
			mLangStringSet.put("es", mContext.getString(R.string.Lang_Recog_Lang_Spanish));
			mLangStringSet.put("pt", mContext.getString(R.string.Lang_Recog_Lang_Portuguese));

			mLangStringSet.put("ru", mContext.getString(R.string.Lang_Trans_Lang_Russian));
			mLangStringSet.put("ar", mContext.getString(R.string.Lang_Trans_Lang_Arabic));
			mLangStringSet.put("el", mContext.getString(R.string.Lang_Trans_Lang_Greek));
			mLangStringSet.put("th", mContext.getString(R.string.Lang_Trans_Lang_Thai));
			break;
		}
		case 1: {
			// Product 1 offers English only, so after initialisation the map and the list each
			// hold the single key "en".
			mLangStringSet.put("en", mContext.getString(R.string.Lang_Recog_Lang_English));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds the display order with addLast, so the first key added, "en", becomes the head and
	 * the default selection. Like initLanguageString, it clears only for ids 0, 6 and 1. For each
	 * product and mVersion it adds the same key set that initLanguageString puts in the map.
	 */
	private void initLanguageAbbreviation(int curProductId) {
		if (curProductId == 0
				|| curProductId == 6
				|| curProductId == 1)
			mCurListIdOrder.clear();

		switch (curProductId) {
		case 0: {
			mCurListIdOrder.addLast("en");
			switch (LanguageSetting.mVersion) {
			// For mVersion 0 the list starts en, zh-CN-Hor, zh-CN-Ver, zh-TW-Ver, zh-TW-Hor,
			// ja-Ver, ja-Hor, followed by the shared codes.
			case 0:
				mCurListIdOrder.addLast("zh-CN-Hor");
				mCurListIdOrder.addLast("zh-CN-Ver");
				mCurListIdOrder.addLast("zh-TW-Ver");
				mCurListIdOrder.addLast("zh-TW-Hor");

				mCurListIdOrder.addLast("ja-Ver");
				mCurListIdOrder.addLast("ja-Hor");
				break;
			case 1:
				mCurListIdOrder.addLast("zh-CN-Hor");
				mCurListIdOrder.addLast("zh-CN-Ver");
				mCurListIdOrder.addLast("zh-TW-Ver");
				mCurListIdOrder.addLast("zh-TW-Hor");

				mCurListIdOrder.addLast("ja-Ver");
				mCurListIdOrder.addLast("ja-Hor");
				break;
			case 7:
			case 8:
				mCurListIdOrder.addLast("zh-CN");
				mCurListIdOrder.addLast("zh-TW");
				mCurListIdOrder.addLast("ja");
				break;
			}

			// The 26 shared codes for product 0; with "en" they match the 27 shared map entries.
			mCurListIdOrder.addLast("ko");
			mCurListIdOrder.addLast("id");
			mCurListIdOrder.addLast("fr");
			mCurListIdOrder.addLast("de");
			mCurListIdOrder.addLast("it");
			mCurListIdOrder.addLast("es");
			mCurListIdOrder.addLast("pt");
			mCurListIdOrder.addLast("nl");
			mCurListIdOrder.addLast("cs");
			mCurListIdOrder.addLast("da");
			mCurListIdOrder.addLast("fi");
			mCurListIdOrder.addLast("hu");
			mCurListIdOrder.addLast("no");
			mCurListIdOrder.addLast("pl");
			mCurListIdOrder.addLast("ro");
			mCurListIdOrder.addLast("ru");
			mCurListIdOrder.addLast("sk");
			mCurListIdOrder.addLast("sv");
			mCurListIdOrder.addLast("ar");
			mCurListIdOrder.addLast("el");
			mCurListIdOrder.addLast("vi");
			mCurListIdOrder.addLast("tr");

			mCurListIdOrder.addLast("sl");
			mCurListIdOrder.addLast("hr");

			mCurListIdOrder.addLast("th");
			mCurListIdOrder.addLast("ms");

			// Users in the US get Spanish at the top of the list
			final String countryCode = mContext.getResources().getConfiguration().locale
					.getCountry();
			// remove followed by addFirst moves "es" ahead of "en", so under this locale the
			// initial selection is Spanish and every later index shifts by one. The country is
			// read from the resources configuration at the time of this call, not afterwards.
			if (countryCode.equals(RecogLangManager.LOCAL_LANG_ENGLISH)) {
				mCurListIdOrder.remove("es");
				mCurListIdOrder.addFirst("es");
			}

			break;
		}
		case 6: {
			// Product 6 uses the same head and version block as product 0 but has no locale
			// reordering, so "en" stays the initial selection.
			mCurListIdOrder.addLast("en");
			switch (LanguageSetting.mVersion) {
			case 0:
				mCurListIdOrder.addLast("zh-CN-Hor");
				mCurListIdOrder.addLast("zh-CN-Ver");
				mCurListIdOrder.addLast("zh-TW-Ver");
				mCurListIdOrder.addLast("zh-TW-Hor");

				mCurListIdOrder.addLast("ja-Ver");
				mCurListIdOrder.addLast("ja-Hor");
				break;
			case 1:
				mCurListIdOrder.addLast("zh-CN-Hor");
				mCurListIdOrder.addLast("zh-CN-Ver");
				mCurListIdOrder.addLast("zh-TW-Ver");
				mCurListIdOrder.addLast("zh-TW-Hor");

				mCurListIdOrder.addLast("ja-Ver");
				mCurListIdOrder.addLast("ja-Hor");
				break;
			case 7:
			case 8:
				mCurListIdOrder.addLast("zh-CN");
				mCurListIdOrder.addLast("zh-TW");
				mCurListIdOrder.addLast("ja");
				break;
			}

			// Eleven shared codes; with "en" they match the twelve shared map entries for product
			// 6.
			mCurListIdOrder.addLast("ko");
			mCurListIdOrder.addLast("fr");
			mCurListIdOrder.addLast("de");
			mCurListIdOrder.addLast("it");
			mCurListIdOrder.addLast("es");
			mCurListIdOrder.addLast("pt");
			mCurListIdOrder.addLast("nl");

			mCurListIdOrder.addLast("ru");
			mCurListIdOrder.addLast("ar");
			mCurListIdOrder.addLast("el");
			mCurListIdOrder.addLast("th");
			break;
		}
		case 1: {
			mCurListIdOrder.addLast("en");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Adds the Traditional Chinese keys for the current mVersion to both collections. Unlike
	 * addChsPhrase, it does not check for existing keys. put overwrites the map entry while
	 * addLast appends again, so a second call leaves each key twice in the list. Versions other
	 * than 0, 1, 7 and 8 add nothing.
	 */
	public void addChtPhrase() {
		switch (LanguageSetting.mVersion) {
		case 0:
			mLangStringSet.put("zh-TW-Ver", mContext
					.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
			mLangStringSet.put("zh-TW-Hor", mContext
					.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));
			mCurListIdOrder.addLast("zh-TW-Ver");
			mCurListIdOrder.addLast("zh-TW-Hor");
			break;
		case 1:
			mLangStringSet.put("zh-TW-Ver", mContext
					.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
			mLangStringSet.put("zh-TW-Hor", mContext
					.getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));
			mCurListIdOrder.addLast("zh-TW-Ver");
			mCurListIdOrder.addLast("zh-TW-Hor");
			break;
		case 7:
		case 8:
			mLangStringSet.put("zh-TW", mContext
					.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
			// For versions 7 and 8, a single plain key takes the place of the pair.
			mCurListIdOrder.addLast("zh-TW");
			break;
		}
	}

	/**
	 * The map and the list are checked separately, so a missing entry in either one is restored on
	 * its own. "en" goes to the head, making it the current selection whenever it was absent from
	 * the list.
	 */
	public void addEnPhrase() {
		if (mLangStringSet.containsKey("en") == false) {
			mLangStringSet.put("en", mContext.getString(R.string.Lang_Recog_Lang_English));
		}

		if (mCurListIdOrder.contains("en") == false) {
			mCurListIdOrder.addFirst("en");
		}
	}

	/**
	 * List appends happen only when the map lacked the key, so the map check also keeps the list
	 * from gaining a duplicate. Each variant is checked separately: with only zh-CN-Hor present,
	 * just zh-CN-Ver is appended.
	 */
	public void addChsPhrase() {
		switch (LanguageSetting.mVersion) {
		case 0:
			if (mLangStringSet.containsKey("zh-CN-Ver") == false) {
				mLangStringSet.put("zh-CN-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
				mCurListIdOrder.addLast("zh-CN-Ver");
			}
			if (mLangStringSet.containsKey("zh-CN-Hor") == false) {
				mLangStringSet.put("zh-CN-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));
				mCurListIdOrder.addLast("zh-CN-Hor");
			}
			break;
		case 1:
			if (mLangStringSet.containsKey("zh-CN-Ver") == false) {
				mLangStringSet.put("zh-CN-Ver", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
				mCurListIdOrder.addLast("zh-CN-Ver");
			}
			if (mLangStringSet.containsKey("zh-CN-Hor") == false) {
				mLangStringSet.put("zh-CN-Hor", mContext
						.getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));
				mCurListIdOrder.addLast("zh-CN-Hor");
			}
			break;
		case 7:
		case 8:
			if (mLangStringSet.containsKey("zh-CN") == false) {
				mLangStringSet.put("zh-CN", mContext
						.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
				mCurListIdOrder.addLast("zh-CN");
			}
			break;
		}
	}

	/**
	 * Uses the same guarded pattern as addChsPhrase for the Japanese keys. The keys are appended
	 * at the tail, so they never change the current selection.
	 */
	public void addJapanPhrase() {
		switch (LanguageSetting.mVersion) {
		case 0:
			if (mLangStringSet.containsKey("ja-Ver") == false) {
				mLangStringSet.put("ja-Ver", mContext.getString(R.string.Lang_Recog_Lang_Japanese_Ver));
				mCurListIdOrder.addLast("ja-Ver");
			}
			if (mLangStringSet.containsKey("ja-Hor") == false) {
				mLangStringSet.put("ja-Hor", mContext.getString(R.string.Lang_Recog_Lang_Japanese_Hor));
				mCurListIdOrder.addLast("ja-Hor");
			}
			break;
		case 1:
			if (mLangStringSet.containsKey("ja-Ver") == false) {
				mLangStringSet.put("ja-Ver", mContext.getString(R.string.Lang_Recog_Lang_Japanese_Ver));
				mCurListIdOrder.addLast("ja-Ver");
			}
			if (mLangStringSet.containsKey("ja-Hor") == false) {
				mLangStringSet.put("ja-Hor", mContext.getString(R.string.Lang_Recog_Lang_Japanese_Hor));
				mCurListIdOrder.addLast("ja-Hor");
			}
			break;
		case 7:
		case 8:
			if (mLangStringSet.containsKey("ja") == false) {
				mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
				mCurListIdOrder.addLast("ja");
			}
			break;
		}
	}

	/**
	 * Unguarded, so each call overwrites the map entry and appends "ko" again, and repeat calls
	 * leave the key more than once in the list. The single-language add methods below behave the
	 * same way, except addSpanishPhrase.
	 */
	public void addKoreanPhrase() {
		mLangStringSet.put("ko", mContext.getString(R.string.Lang_Recog_Lang_Korean));
		mCurListIdOrder.addLast("ko");
	}

	/**
	 * Reads the Lang_Trans_ resource for French, while initLanguageString reads the Lang_Recog_
	 * one. The text shown for "fr" therefore depends on which path wrote it last.
	 */
	public void addFrenchPhrase() {
		mLangStringSet.put("fr", mContext.getString(R.string.Lang_Trans_Lang_French));
		mCurListIdOrder.addLast("fr");
	}

	public void addGermanPhrase() {
		mLangStringSet.put("de", mContext.getString(R.string.Lang_Trans_Lang_German));
		mCurListIdOrder.addLast("de");
	}

	public void addItalianPhrase() {
		mLangStringSet.put("it", mContext.getString(R.string.Lang_Recog_Lang_Italian));
		mCurListIdOrder.addLast("it");
	}

	public void addNorwegianPhrase() {
		mLangStringSet.put("no", mContext.getString(R.string.Lang_Recog_Lang_Norwegian));
		mCurListIdOrder.addLast("no");
	}

	public void addPolishPhrase() {
		mLangStringSet.put("pl", mContext.getString(R.string.Lang_Trans_Lang_Polish));
		mCurListIdOrder.addLast("pl");
	}

	public void addPortuguesePhrase() {
		mLangStringSet.put("pt", mContext.getString(R.string.Lang_Recog_Lang_Portuguese));
		mCurListIdOrder.addLast("pt");
	}

	public void addRussianPhrase() {
		mLangStringSet.put("ru", mContext.getString(R.string.Lang_Trans_Lang_Russian));
		mCurListIdOrder.addLast("ru");
	}

	/**
	 * Guarded by the map key, so calling it after product 0 initialisation, where "es" already
	 * exists, changes nothing.
	 */
	public void addSpanishPhrase() {
		if (mLangStringSet.containsKey("es") == false) {
			mLangStringSet.put("es", mContext.getString(R.string.Lang_Recog_Lang_Spanish));
			mCurListIdOrder.addLast("es");
		}
	}

	/**
	 * Static lookup from a list key to a resource string. The plain, -Hor and -Ver forms of each
	 * Chinese and Japanese key share one id. Unmatched keys, including "", return "", and a null
	 * language throws NullPointerException.
	 */
	public static String getCurGoogleSearchLangStringId(Context ctx, String language) {
		String idString = "";

		if (language.equals("zh-CN") || language.equals("zh-CN-Hor")
				|| language.equals("zh-CN-Ver")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
		} else if (language.equals("zh-TW") || language.equals("zh-TW-Hor")
				|| language.equals("zh-TW-Ver")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
		} else if (language.equals("ja") || language.equals("ja-Hor") || language.equals("ja-Ver")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Japanese);
		} else if (language.equals("ko")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Korean);
		} else if (language.equals("fr")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_French);
		} else if (language.equals("de")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_German);
		} else if (language.equals("nl")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Dutch);
		} else if (language.equals("it")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Italian);
		} else if (language.equals("es")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Spanish);
		} else if (language.equals("sv")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Swedish);
		} else if (language.equals("pt")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Portuguese);
		} else if (language.equals("no")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Norwegian);
		} else if (language.equals("da")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Danish);
		} else if (language.equals("fi")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Finnish);
		} else if (language.equals("en")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_English);
		} else if (language.equals("ru")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Russian);
		} else if (language.equals("pl")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Polish);
		} else if (language.equals("id")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Indonesian);
		} else if (language.equals("ar")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Arabic);
		} else if (language.equals("vi")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Vietnamese);
		} else if (language.equals("el")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Greek);
		} else if (language.equals("tr")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Turkish);
		} else if (language.equals("cs")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Czech);
		} else if (language.equals("hu")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Hungarian);
		} else if (language.equals("ro")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Romanian);
		} else if (language.equals("sk")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Slovak);
		} else if (language.equals("hr")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Croatian);
		} else if (language.equals("sl")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Slovenian);
		} else if (language.equals("th")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Thai);
		} else if (language.equals("ms")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Malay);
		}

		return idString;
	}

	/**
	 * Applies the static lookup to the current head key, so an empty list yields "".
	 */
	public String getCurGoogleSearchLangStringId() {

		String Language = getCurSelectLangAbbreviation();
		String idString = getCurGoogleSearchLangStringId(mContext, Language);
		
		return idString;
	}
	
	
	/**
	 * Has the same shape as the lookup above and reads the same resource strings, but covers fewer
	 * keys. sv, no, da, fi, pl, id, vi, tr, cs, hu, ro, sk, hr and sl return "" here.
	 */
	public static String getCurBaiduSearchLangStringId(Context ctx, String language) {
		String idString = "";

		if (language.equals("zh-CN") || language.equals("zh-CN-Hor")
				|| language.equals("zh-CN-Ver")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
		} else if (language.equals("zh-TW") || language.equals("zh-TW-Hor")
				|| language.equals("zh-TW-Ver")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
		} else if (language.equals("ja") || language.equals("ja-Hor") || language.equals("ja-Ver")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Japanese);
		} else if (language.equals("ko")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Korean);
		} else if (language.equals("fr")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_French);
		} else if (language.equals("de")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_German);
		} else if (language.equals("nl")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Dutch);
		} else if (language.equals("it")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Italian);
		} else if (language.equals("es")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Spanish);
		} else if (language.equals("pt")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Portuguese);
		} else if (language.equals("en")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_English);
		} else if (language.equals("ru")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Russian);
		}  else if (language.equals("ar")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Arabic);
		} else if (language.equals("el")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Greek);
		}  else if (language.equals("th")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Thai);
		} else if (language.equals("ms")) {
			idString = ctx.getResources().getString(R.string.GoogleLanguageID_Malay);
		}

		return idString;
	}
	
	/**
	 * Reads the head key in the same way as the search-id wrapper above.
	 */
	public String getCurBaiduSearchLangStringId() {
		
		String Language = getCurSelectLangAbbreviation();
		String idString = getCurBaiduSearchLangStringId(mContext, Language);

		return idString;
	}
	
	
	
	/**
	 * Maps the current head key to an integer id, with the three forms of each Chinese and
	 * Japanese key collapsing to one id. Any unmatched key, including the "" from an empty list,
	 * falls back to 5, the id returned for "en". Example: head "zh-TW-Ver" gives 1 and head "ms"
	 * gives 31.
	 */
	public int getCurKernelLangID() {
		if (getCurSelectLangAbbreviation().equals("zh-TW-Hor")
				|| getCurSelectLangAbbreviation().equals("zh-TW-Ver")
				|| getCurSelectLangAbbreviation().equals("zh-TW"))
			return 1;
		else if (getCurSelectLangAbbreviation().equals("zh-CN-Hor")
				|| getCurSelectLangAbbreviation().equals("zh-CN-Ver")
				|| getCurSelectLangAbbreviation().equals("zh-CN"))
			return 2;
		else if (getCurSelectLangAbbreviation().equals("ja-Ver")
				|| getCurSelectLangAbbreviation().equals("ja-Hor")
				|| getCurSelectLangAbbreviation().equals("ja"))
			return 3;
		else if (getCurSelectLangAbbreviation().equals("ko"))
			return 4;
		else if (getCurSelectLangAbbreviation().equals("en"))
			return 5;
		else if (getCurSelectLangAbbreviation().equals("fr"))
			return 6;
		else if (getCurSelectLangAbbreviation().equals("de"))
			return 7;
		else if (getCurSelectLangAbbreviation().equals("nl"))
			return 8;
		else if (getCurSelectLangAbbreviation().equals("it"))
			return 9;
		else if (getCurSelectLangAbbreviation().equals("es"))
			return 10;
		else if (getCurSelectLangAbbreviation().equals("sv"))
			return 11;
		else if (getCurSelectLangAbbreviation().equals("pt"))
			return 12;
		else if (getCurSelectLangAbbreviation().equals("no"))
			return 13;
		else if (getCurSelectLangAbbreviation().equals("da"))
			return 14;
		else if (getCurSelectLangAbbreviation().equals("fi"))
			return 15;
		else if (getCurSelectLangAbbreviation().equals("ru"))
			return 17;
		else if (getCurSelectLangAbbreviation().equals("pl"))
			return 18;
		else if (getCurSelectLangAbbreviation().equals("id"))
			return 27;
		else if (getCurSelectLangAbbreviation().equals("ar"))
			return 28;
		else if (getCurSelectLangAbbreviation().equals("vi"))
			return 30;
		else if (getCurSelectLangAbbreviation().equals("el"))
			return 25;
		else if (getCurSelectLangAbbreviation().equals("tr"))
			return 16;
		else if (getCurSelectLangAbbreviation().equals("cs"))
			return 22;
		else if (getCurSelectLangAbbreviation().equals("hu"))
			return 19;
		else if (getCurSelectLangAbbreviation().equals("ro"))
			return 21;
		else if (getCurSelectLangAbbreviation().equals("sk"))
			return 23;
		else if (getCurSelectLangAbbreviation().equals("hr"))
			return 24;
		else if (getCurSelectLangAbbreviation().equals("sl"))
			return 20;
		else if (getCurSelectLangAbbreviation().equals("th"))
			return 32;
		else if (getCurSelectLangAbbreviation().equals("ms"))
			return 31;
		else
			return 5;
	}

	/**
	 * Static form for an explicit key: null and unmatched keys both return 5. The mapping is the
	 * same as in the instance method, so a change to the table must be made in both.
	 */
	public static int getCurKernelLangID(String lang) {
		if (lang == null)
			return 5;
		
		if (lang.equals("zh-TW-Hor") || lang.equals("zh-TW-Ver")
				|| lang.equals("zh-TW"))
			return 1;
		else if (lang.equals("zh-CN-Hor") || lang.equals("zh-CN-Ver")
				|| lang.equals("zh-CN"))
			return 2;
		else if (lang.equals("ja-Ver") || lang.equals("ja-Hor")
				|| lang.equals("ja"))
			return 3;
		else if (lang.equals("ko"))
			return 4;
		else if (lang.equals("en"))
			return 5;
		else if (lang.equals("fr"))
			return 6;
		else if (lang.equals("de"))
			return 7;
		else if (lang.equals("nl"))
			return 8;
		else if (lang.equals("it"))
			return 9;
		else if (lang.equals("es"))
			return 10;
		else if (lang.equals("sv"))
			return 11;
		else if (lang.equals("pt"))
			return 12;
		else if (lang.equals("no"))
			return 13;
		else if (lang.equals("da"))
			return 14;
		else if (lang.equals("fi"))
			return 15;
		else if (lang.equals("ru"))
			return 17;
		else if (lang.equals("pl"))
			return 18;
		else if (lang.equals("id"))
			return 27;
		else if (lang.equals("ar"))
			return 28;
		else if (lang.equals("vi"))
			return 30;
		else if (lang.equals("el"))
			return 25;
		else if (lang.equals("tr"))
			return 16;
		else if (lang.equals("cs"))
			return 22;
		else if (lang.equals("hu"))
			return 19;
		else if (lang.equals("ro"))
			return 21;
		else if (lang.equals("sk"))
			return 23;
		else if (lang.equals("hr"))
			return 24;
		else if (lang.equals("sl"))
			return 20;
		else if (lang.equals("th"))
			return 32;
		else if (lang.equals("ms"))
			return 31;
		else
			return 5;
	}

	/**
	 * Turns a base code into the list key for the current mVersion and moves that key to the head.
	 * For mVersion 0 or 1, "zh-CN" becomes "zh-CN-Hor"; for 7 or 8 it stays "zh-CN"; other
	 * versions leave Chinese and Japanese as "". An unmatched code produces "", and
	 * setLatestUsedLang ignores it, as it ignores any key missing from the current list. A null
	 * lang throws NullPointerException.
	 */
	@Override
	public void setLatestUsedBasicLang(String lang) {
		String key = "";
		switch (LanguageSetting.mVersion) {
		case 0:
			if (lang.equals("zh-CN"))
				key = "zh-CN-Hor";
			else if (lang.equals("zh-TW"))
				key = "zh-TW-Hor";
			else if (lang.equals("ja"))
				key = "ja-Hor";
			break;
		case 1:
			if (lang.equals("zh-CN"))
				key = "zh-CN-Hor";
			else if (lang.equals("zh-TW"))
				key = "zh-TW-Hor";
			else if (lang.equals("ja"))
				key = "ja-Hor";
			break;
		case 7:
		case 8:
			if (lang.equals("zh-CN"))
				key = "zh-CN";
			else if (lang.equals("zh-TW"))
				key = "zh-TW";
			else if (lang.equals("ja"))
				key = "ja";
			break;
		}

		// The remaining codes map to themselves whatever mVersion is. This chain runs after the
		// switch and replaces key only when lang is one of these codes, so a Chinese or Japanese
		// key set above is kept.
		if (lang.equals("ko"))
			key = "ko";
		else if (lang.equals("en"))
			key = "en";
		else if (lang.equals("fr"))
			key = "fr";
		else if (lang.equals("de"))
			key = "de";
		else if (lang.equals("nl"))
			key = "nl";
		else if (lang.equals("it"))
			key = "it";
		else if (lang.equals("es"))
			key = "es";
		else if (lang.equals("sv"))
			key = "sv";
		else if (lang.equals("pt"))
			key = "pt";
		else if (lang.equals("no"))
			key = "no";
		else if (lang.equals("da"))
			key = "da";
		else if (lang.equals("fi"))
			key = "fi";
		else if (lang.equals("ru"))
			key = "ru";
		else if (lang.equals("pl"))
			key = "pl";
		else if (lang.equals("id"))
			key = "id";
		else if (lang.equals("ar"))
			key = "ar";
		else if (lang.equals("vi"))
			key = "vi";
		else if (lang.equals("el"))
			key = "el";
		else if (lang.equals("tr"))
			key = "tr";
		else if (lang.equals("cs"))
			key = "cs";
		else if (lang.equals("hu"))
			key = "hu";
		else if (lang.equals("ro"))
			key = "ro";
		else if (lang.equals("sk"))
			key = "sk";
		else if (lang.equals("hr"))
			key = "hr";
		else if (lang.equals("sl"))
			key = "sl";
		else if (lang.equals("th"))
			key = "th";
		else if (lang.equals("ms"))
			key = "ms";

		setLatestUsedLang(key);
	}
	
	/**
	 * Returns the list key, not the display string, for a base code. "ja" gives "ja-Hor" for
	 * mVersion 0 or 1 and "ja" for 7 or 8. Any other mVersion, and any unmatched code, returns "".
	 */
	@Override
	public String getLangStrUsedBasicLang(String lang) {
		String key = "";
		switch (LanguageSetting.mVersion) {
		case 0:
		case 1:
			if (lang.equals("zh-CN"))
				key = "zh-CN-Hor";
			else if (lang.equals("zh-TW"))
				key = "zh-TW-Hor";
			else if (lang.equals("ja"))
				key = "ja-Hor";
			else if (lang.equals("ko"))
				key = "ko";
			else if (lang.equals("en"))
				key = "en";
			else if (lang.equals("fr"))
				key = "fr";
			else if (lang.equals("de"))
				key = "de";
			else if (lang.equals("nl"))
				key = "nl";
			else if (lang.equals("it"))
				key = "it";
			else if (lang.equals("es"))
				key = "es";
			else if (lang.equals("sv"))
				key = "sv";
			else if (lang.equals("pt"))
				key = "pt";
			else if (lang.equals("no"))
				key = "no";
			else if (lang.equals("da"))
				key = "da";
			else if (lang.equals("fi"))
				key = "fi";
			else if (lang.equals("ru"))
				key = "ru";
			else if (lang.equals("pl"))
				key = "pl";
			else if (lang.equals("id"))
				key = "id";
			else if (lang.equals("ar"))
				key = "ar";
			else if (lang.equals("vi"))
				key = "vi";
			else if (lang.equals("el"))
				key = "el";
			else if (lang.equals("tr"))
				key = "tr";
			else if (lang.equals("cs"))
				key = "cs";
			else if (lang.equals("hu"))
				key = "hu";
			else if (lang.equals("ro"))
				key = "ro";
			else if (lang.equals("sk"))
				key = "sk";
			else if (lang.equals("hr"))
				key = "hr";
			else if (lang.equals("sl"))
				key = "sl";
			else if (lang.equals("th"))
				key = "th";
			else if (lang.equals("ms"))
				key = "ms";
			break;
		case 7:
		case 8:
			if (lang.equals("zh-CN"))
				key = "zh-CN";
			else if (lang.equals("zh-TW"))
				key = "zh-TW";
			else if (lang.equals("ja"))
				key = "ja";
			else if (lang.equals("ko"))
				key = "ko";
			else if (lang.equals("en"))
				key = "en";
			else if (lang.equals("fr"))
				key = "fr";
			else if (lang.equals("de"))
				key = "de";
			else if (lang.equals("nl"))
				key = "nl";
			else if (lang.equals("it"))
				key = "it";
			else if (lang.equals("es"))
				key = "es";
			else if (lang.equals("sv"))
				key = "sv";
			else if (lang.equals("pt"))
				key = "pt";
			else if (lang.equals("no"))
				key = "no";
			else if (lang.equals("da"))
				key = "da";
			else if (lang.equals("fi"))
				key = "fi";
			else if (lang.equals("ru"))
				key = "ru";
			else if (lang.equals("pl"))
				key = "pl";
			else if (lang.equals("id"))
				key = "id";
			else if (lang.equals("ar"))
				key = "ar";
			else if (lang.equals("vi"))
				key = "vi";
			else if (lang.equals("el"))
				key = "el";
			else if (lang.equals("tr"))
				key = "tr";
			else if (lang.equals("cs"))
				key = "cs";
			else if (lang.equals("hu"))
				key = "hu";
			else if (lang.equals("ro"))
				key = "ro";
			else if (lang.equals("sk"))
				key = "sk";
			else if (lang.equals("hr"))
				key = "hr";
			else if (lang.equals("sl"))
				key = "sl";
			else if (lang.equals("th"))
				key = "th";
			else if (lang.equals("ms"))
				key = "ms";
			break;
		}
		return key;
	}

	/**
	 * Static membership test. Chinese and Japanese use substring matching so their suffixed keys
	 * pass, while every other code must match exactly. A null lang throws NullPointerException.
	 */
	public static boolean containsRecogLang(String lang) {
		return lang.contains("zh-TW")
				|| lang.contains("zh-CN")
				|| lang.contains("ja")
				|| lang.equals("ko") || lang.equals("en") || lang.equals("fr")
				|| lang.equals("de") || lang.equals("nl") || lang.equals("it")
				|| lang.equals("es") || lang.equals("sv") || lang.equals("pt")
				|| lang.equals("no") || lang.equals("da") || lang.equals("fi")
				|| lang.equals("ru") || lang.equals("pl") || lang.equals("id")
				|| lang.equals("ar") || lang.equals("vi") || lang.equals("el")
				|| lang.equals("tr") || lang.equals("cs") || lang.equals("hu")
				|| lang.equals("ro") || lang.equals("sk") || lang.equals("hr")
				|| lang.equals("sl") || lang.equals("th");
	}
}
