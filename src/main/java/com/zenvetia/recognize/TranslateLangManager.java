/*
 * Keeps a set of selectable languages in two inherited structures that the methods here change
 * side by side. mLangStringSet maps a language code such as "ja" or "zh-TW" to a label read from
 * string resources, and mCurListIdOrder holds the same codes in display order. initOnline rebuilds
 * the full set and then moves the language matched to the device locale's country to the front.
 * Init_Zenvetia instead starts from only the two Chinese codes, and the add*Phrase methods can
 * then append single languages. Static helpers turn a code into the id kept in GoogleLanguageID_*
 * resources for Google or Baidu search, falling back to "auto", report whether a code has such an
 * id, and normalize billing codes; the instance wrappers and the two Chinese tests read the
 * current selection from getCurSelectLang.
 */
package com.zenvetia.recognize;

import android.content.Context;

/**
 * Each method of this class that writes mLangStringSet also writes mCurListIdOrder in the same
 * call, so a code added here gets both a label and a position. The single-language adders differ
 * in whether they check for a code that is already present, as noted on each of them.
 */
public class TranslateLangManager extends BasicLangManager {
	/**
	 * Two-letter country codes, not language codes. localLang2BasicLang compares them
	 * case-insensitively against the device locale's country and returns the language code to list
	 * first; for example, "DE" gives "de" and "US" gives "en".
	 */
	public static final String LOCAL_LANG_AFRIKANNS = "ZA";
	public static final String LOCAL_LANG_ALBANIAN = "AL";
	public static final String LOCAL_LANG_ARABIC = "SA";
	public static final String LOCAL_LANG_ARMENIAN = "AM";
	public static final String LOCAL_LANG_AZERBAIJANAI = "AZ";
	public static final String LOCAL_LANG_BELARUSIAN = "BY";
	public static final String LOCAL_LANG_BULGARIAN = "BG";
	/**
	 * Country "TW" selects Traditional Chinese, so localLang2BasicLang returns "zh-TW" for it,
	 * while LOCAL_LANG_SIMP_CHINESE ("CN") returns "zh-CN".
	 */
	public static final String LOCAL_LANG_CHINESE = "TW";
	public static final String LOCAL_LANG_CROATIAN = "HR";
	public static final String LOCAL_LANG_CZECH = "CZ";
	public static final String LOCAL_LANG_DANISH = "DK";
	public static final String LOCAL_LANG_DUTCH = "NL";
	public static final String LOCAL_LANG_ENGLISH = "US";
	public static final String LOCAL_LANG_ESTONIAN = "EE";
	public static final String LOCAL_LANG_FILIPINO = "PH";
	public static final String LOCAL_LANG_FINNISH = "FI";
	public static final String LOCAL_LANG_FRENCH = "FR";
	public static final String LOCAL_LANG_GERMAN = "DE";
	public static final String LOCAL_LANG_GREEK = "GR";
	public static final String LOCAL_LANG_HINDI = "IN";
	public static final String LOCAL_LANG_HUNGARIAN = "HU";
	public static final String LOCAL_LANG_ICELANDIC = "IS";
	public static final String LOCAL_LANG_INDONESIAN = "ID";
	public static final String LOCAL_LANG_IRISH = "IE";
	public static final String LOCAL_LANG_ITALIAN = "IT";
	public static final String LOCAL_LANG_JAP = "JP";
	public static final String LOCAL_LANG_KOREAN = "KR";
	public static final String LOCAL_LANG_LATVIAN = "LV";
	public static final String LOCAL_LANG_MACEDONIAN = "MK";
	public static final String LOCAL_LANG_NORWEGIAN = "NO";
	public static final String LOCAL_LANG_PERSIAN = "IR";
	public static final String LOCAL_LANG_POLISH = "PL";
	public static final String LOCAL_LANG_PORTUGUESE = "PT";
	public static final String LOCAL_LANG_ROMAINIAN = "RO";
	public static final String LOCAL_LANG_RUSSIAN = "RU";
	public static final String LOCAL_LANG_SIMP_CHINESE = "CN";
	public static final String LOCAL_LANG_SLOVAK = "SK";
	public static final String LOCAL_LANG_SLOVENIAN = "SL";
	public static final String LOCAL_LANG_SPANISH = "ES";
	public static final String LOCAL_LANG_SWEDISH = "SE";
	public static final String LOCAL_LANG_THAI = "TH";
	public static final String LOCAL_LANG_TURKISH = "TR";
	/**
	 * Written in mixed case, but every comparison in localLang2BasicLang uses equalsIgnoreCase, so
	 * a country string of "UK" or "uk" matches it and yields "uk".
	 */
	public static final String LOCAL_LANG_UKRAINIAN = "Uk";
	public static final String LOCAL_LANG_VIETNAMESE = "VN";

	/**
	 * Calls Clear before adding, so whatever was listed before, the result is exactly two codes in
	 * the order zh-TW, zh-CN. The add*Phrase methods below extend this starting set when called
	 * afterwards.
	 */
	public void Init_Zenvetia()
	{
		Clear();
		mLangStringSet.put("zh-TW", mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
    	mLangStringSet.put("zh-CN", mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
    	// Traditional comes first, then Simplified; a later addEnPhrase puts English ahead of
    	// both, and the other adders append after them.
    	mCurListIdOrder.addLast("zh-TW");mCurListIdOrder.addLast("zh-CN");
    	
	}
	/**
	 * Empties the label map and the order list together. After Clear alone, both stay empty until
	 * an init or add method runs.
	 */
	public void Clear()
	{
		mLangStringSet.clear();
    	mCurListIdOrder.clear();    	
	}
	/**
	 * Unlike the other adders, this puts "en" at the head of the order with addFirst. It checks
	 * the map and the order separately, so a label without a position, or a position without a
	 * label, is completed rather than skipped. Example: after Init_Zenvetia, the order zh-TW,
	 * zh-CN becomes en, zh-TW, zh-CN, and a second call changes nothing.
	 */
	public void addEnPhrase()
	{
		if(false == mLangStringSet.containsKey("en"))
		{
			mLangStringSet.put("en", mContext.getString(R.string.Lang_Trans_Lang_English));
		}
		if(false == mCurListIdOrder.contains("en"))mCurListIdOrder.addFirst("en");
	}
	/**
	 * There is no presence check here. The map keeps one zh-TW entry because put replaces the
	 * value, but each call appends another zh-TW to the order. Example: Init_Zenvetia followed by
	 * addZhPhrase gives the order zh-TW, zh-CN, zh-TW.
	 */
	public void addZhPhrase()
	{
		mLangStringSet.put("zh-TW", mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
		mCurListIdOrder.addLast("zh-TW");
	}
	/**
	 * The check looks only at the map, and the append sits inside it. When zh-CN already has a
	 * label nothing changes, even if the order lacks the code. Right after Init_Zenvetia this call
	 * does nothing, because zh-CN is already present.
	 */
	public void addCnPhrase()
	{
		if(false == mLangStringSet.containsKey("zh-CN"))
		{
			mLangStringSet.put("zh-CN", mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
			mCurListIdOrder.addLast("zh-CN");
		}
	}
	/**
	 * Same checked pattern as addCnPhrase: "ja" gets a label and is appended to the end of the
	 * order only when the map has no "ja" key yet, so repeated calls add it once.
	 */
	public void addJapanPhrase()
	{
		if(false == mLangStringSet.containsKey("ja"))
		{
			mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
			mCurListIdOrder.addLast("ja");
		}
	}
	/**
	 * Checked like addJapanPhrase; "ko" is appended once while the map keeps its key.
	 */
	public void addKoreanPhrase()
	{
		if(false == mLangStringSet.containsKey("ko"))
		{
			mLangStringSet.put("ko", mContext.getString(R.string.Lang_Trans_Lang_Korean));
			mCurListIdOrder.addLast("ko");
		}
	}
	/**
	 * Checked like addJapanPhrase; "fr" is appended once while the map keeps its key.
	 */
	public void addFrenchPhrase()
	{
		if(false == mLangStringSet.containsKey("fr"))
		{
			mLangStringSet.put("fr", mContext.getString(R.string.Lang_Trans_Lang_French));
			mCurListIdOrder.addLast("fr");
		}
	}
	/**
	 * Unchecked like addZhPhrase: each call replaces the "de" label and appends one more "de" to
	 * the order, so calling it twice lists German twice.
	 */
	public void addGermanPhrase()
	{
		mLangStringSet.put("de", mContext.getString(R.string.Lang_Trans_Lang_German));
		mCurListIdOrder.addLast("de");
	}
	/**
	 * Unchecked; each call appends another "it" to the order.
	 */
	public void addItalianPhrase()
	{
		mLangStringSet.put("it", mContext.getString(R.string.Lang_Trans_Lang_Italian));
		mCurListIdOrder.addLast("it");
	}
	/**
	 * Unchecked; each call appends another "no" to the order.
	 */
	public void addNorwegianPhrase()
	{
		mLangStringSet.put("no", mContext.getString(R.string.Lang_Trans_Lang_Norwegian));
		mCurListIdOrder.addLast("no");
	}
	/**
	 * Unchecked; each call appends another "pl" to the order.
	 */
	public void addPolishPhrase()
	{
		mLangStringSet.put("pl", mContext.getString(R.string.Lang_Trans_Lang_Polish));
		mCurListIdOrder.addLast("pl");
	}
	
	/**
	 * Checked on the map key, so "pt" is appended at most once through this method.
	 */
	public void addPortuguesePhrase()
	{
		if(false == mLangStringSet.containsKey("pt"))
		{
			mLangStringSet.put("pt", mContext.getString(R.string.Lang_Trans_Lang_Portuguese));
			mCurListIdOrder.addLast("pt");
		}
	}
	
	/**
	 * Checked on the map key, so "ru" is appended at most once through this method.
	 */
	public void addRussianPhrase()
	{
		if(false == mLangStringSet.containsKey("ru"))
		{
			mLangStringSet.put("ru", mContext.getString(R.string.Lang_Trans_Lang_Russian));
			mCurListIdOrder.addLast("ru");
		}
	}
	/**
	 * Checked on the map key, so "es" is appended at most once through this method.
	 */
	public void addSpanishPhrase()
	{
		if(false == mLangStringSet.containsKey("es"))
		{
			mLangStringSet.put("es", mContext.getString(R.string.Lang_Trans_Lang_Spanish));
			mCurListIdOrder.addLast("es");
		}
	}
	/**
	 * Checked on the map key, so "ar" is appended at most once through this method.
	 */
	public void addArabicPhrase()
	{
		if(false == mLangStringSet.containsKey("ar"))
		{
			mLangStringSet.put("ar", mContext.getString(R.string.Lang_Trans_Lang_Arabic));
			mCurListIdOrder.addLast("ar");
		}
	}
	/**
	 * Maps a device country code to the language code that initOnline moves to the front. It tests
	 * the LOCAL_LANG_* constants in turn with equalsIgnoreCase and returns on the first match; a
	 * code that matches no branch returns "zh-CN". Example: "jp" matches LOCAL_LANG_JAP and yields
	 * "ja", while "BR" matches nothing and yields "zh-CN". A null argument throws
	 * NullPointerException at the first comparison.
	 */
	private static String localLang2BasicLang(String localLang)
	{
		if(localLang.equalsIgnoreCase(LOCAL_LANG_SIMP_CHINESE))
		{
			return "zh-CN" ;
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_CHINESE))
		{
			return "zh-TW";
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_KOREAN))
		{
			return "ko";
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_JAP))
		{
			return "ja";
		}
		
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_FRENCH))
		{
			return "fr";
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_GERMAN))
		{
			return "de";
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_ITALIAN))
		{
			return  "it";
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_SPANISH))
		{
			return  "es";
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_PORTUGUESE))
		{
			return  "pt";
		}
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_NORWEGIAN))
		{
			return  "no";
		}		
		else if(localLang.equalsIgnoreCase(LOCAL_LANG_ENGLISH))//US
			{
				// Country "US" is the only country mapped to English here; a country such as "GB"
				// matches no branch and reaches the final "zh-CN" return.
				return  "en";
			}			
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_SWEDISH))
			{
				return  "sv";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_DANISH))
			{
				return  "da";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_FINNISH))
			{
				return  "fi";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_AFRIKANNS))
			{
				return  "af";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_ALBANIAN))
			{
				return  "sq";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_ARABIC))
			{
				return  "ar";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_ARMENIAN))
			{
				return  "hy";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_CZECH))
			{
				return  "cs";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_FRENCH))
			{
				return  "et";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_FILIPINO))
			{
				// Country "PH" yields "tl", which is also the key initOnline uses for the Filipino
				// label.
				return  "tl";
			}

			else if(localLang.equalsIgnoreCase(LOCAL_LANG_BULGARIAN))
			{
				return  "bg";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_CROATIAN))
			{
				return  "hr";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_ESTONIAN))
			{
				return  "et";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_GREEK))
			{
				return  "el";
			}			
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_HINDI))
			{
				return  "hi";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_HUNGARIAN))
			{
				return  "hu";
			}			
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_ICELANDIC))
			{
				return  "is";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_INDONESIAN))
			{
				return  "id";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_IRISH))
			{
				return  "ga";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_LATVIAN))
			{
				return  "lv";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_MACEDONIAN))
			{
				return  "mk";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_PERSIAN))
			{
				// Country "IR" yields "fa", the key initOnline uses for the Persian label.
				return  "fa";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_POLISH))
			{
				return  "pl";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_ROMAINIAN))
			{
				return  "ro";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_RUSSIAN))
			{
				return  "ru";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_SLOVAK))
			{
				return  "sk";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_SLOVENIAN))
			{
				return  "sl";
			}		
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_THAI))
			{
				return  "th";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_TURKISH))
			{
				return  "tr";
			}
			else if(localLang.equalsIgnoreCase(LOCAL_LANG_UKRAINIAN))
			{
				return  "uk";
			}	
			else if(localLang.equalsIgnoreCase("vi"))
			{
				return "vi";
			}
			
		
		// Used for every unmatched country, so Simplified Chinese heads the list on devices whose
		// country has no branch above. Like every value this method returns, it is a code that
		// initOnline has appended.
		return  "zh-CN";		
	}
	
	/**
	 * Only forwards the context to BasicLangManager. This constructor itself adds no languages;
	 * entries here come from initOnline, Init_Zenvetia or the add methods.
	 */
	public TranslateLangManager(Context context) {
		super(context);
	}
	/**
	 * Forwards the code unchanged to the inherited setLatestUsedLang. No conversion, such as the
	 * one in getBillingVaildLang, is applied on the way.
	 */
	@Override
	public void setLatestUsedBasicLang(String basicLang) {
		this.setLatestUsedLang(basicLang);
	}
	
	/**
	 * Rebuilds the list from scratch. Clear runs first so that entries from Init_Zenvetia or the
	 * adders do not survive. Each code then gets a resource label, and the same codes are appended
	 * to the order in the same sequence as the puts. Finally the language for the device's country
	 * is moved to the front.
	 */
	@Override
	public void initOnline() {
		Clear();
		
		// Each key put here has a matching branch in both getCurGoogleSearchLangStringId and
		// checkGoogleSearchLangStringId, so a code chosen from this list never falls back to
		// "auto" for Google.
		mLangStringSet.put("zh-TW", mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
    	mLangStringSet.put("zh-CN", mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
    	mLangStringSet.put("ja", mContext.getString(R.string.Lang_Trans_Lang_Japanese));
    	mLangStringSet.put("ko", mContext.getString(R.string.Lang_Trans_Lang_Korean));
    	mLangStringSet.put("en", mContext.getString(R.string.Lang_Trans_Lang_English));
    	mLangStringSet.put("fr", mContext.getString(R.string.Lang_Trans_Lang_French));
    	mLangStringSet.put("de", mContext.getString(R.string.Lang_Trans_Lang_German));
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
		
    	// The order is built apart from the map but names exactly the same codes, each appended
    	// once. A code put in the map but not appended here would have a label but no position.
    	// The single copy of each code is what lets the remove-then-addFirst step below leave one
    	// entry per language.
    	mCurListIdOrder.addLast("zh-TW");mCurListIdOrder.addLast("zh-CN");mCurListIdOrder.addLast("ja");mCurListIdOrder.addLast("ko");mCurListIdOrder.addLast("en");    	
    	mCurListIdOrder.addLast("fr");mCurListIdOrder.addLast("de");mCurListIdOrder.addLast("nl");mCurListIdOrder.addLast("it");mCurListIdOrder.addLast("es");
    	mCurListIdOrder.addLast("sv");mCurListIdOrder.addLast("pt");mCurListIdOrder.addLast("no");mCurListIdOrder.addLast("da");mCurListIdOrder.addLast("fi");
    	
    	mCurListIdOrder.addLast("af");mCurListIdOrder.addLast("sq");mCurListIdOrder.addLast("ar");
    	mCurListIdOrder.addLast("hy");
    	mCurListIdOrder.addLast("eu");
    	mCurListIdOrder.addLast("az");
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
				
    	// Move the language matching the device's country to the front of the list
    	String lang = localLang2BasicLang(mContext.getResources().getConfiguration().locale.getCountry());
    	// remove drops the code from its place in the list. Each code that localLang2BasicLang can
    	// return is one appended above, so it is always found, and after addFirst the list still
    	// holds one copy.
    	mCurListIdOrder.remove(lang);
    	// Example: a device country of "JP" gives "ja", which moves from third place so the list
    	// starts ja, zh-TW, zh-CN, ko, en. An unhandled country gives "zh-CN", and the list starts
    	// zh-CN, zh-TW, ja.
    	mCurListIdOrder.addFirst(lang);
    	
	}
	
	/**
	 * Normalizes a short billing language code to the codes used in this class, ignoring case:
	 * "zh" becomes "zh-TW", "cn" becomes "zh-CN", and "ja" or "jp" becomes "ja". Anything else,
	 * such as "ko", is returned as passed. Passing null throws NullPointerException.
	 */
	public static String getBillingVaildLang(String lang)
	{
		if(lang.equalsIgnoreCase("zh"))
		{
			return "zh-TW";
		}
		else if(lang.equalsIgnoreCase("cn"))
		{
			return "zh-CN";
		}
		else if(lang.equalsIgnoreCase("ja")||lang.equalsIgnoreCase("jp"))
		{
			return "ja";
		}
		else 
			return lang;
	}
	
	/**
	 * True only when the current selection from getCurSelectLang equals "zh-TW" ignoring case, so
	 * "ZH-tw" counts; "zh-CN" and every other code give false.
	 */
	public boolean isTraditionalLang()
	{
		if((this.getCurSelectLang().equalsIgnoreCase("zh-TW"))
		   )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * True only when the current selection equals "zh-CN" ignoring case; "zh-TW" gives false here
	 * and true in isTraditionalLang.
	 */
	public boolean isSimplifiedLang()
	{
		if((getCurSelectLang().equalsIgnoreCase("zh-CN"))
		   )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
/**
 * Maps a language code to the value of its GoogleLanguageID_* string resource. It tests each code
 * in turn, ignoring case, and reads the first match from the given context's resources. A code
 * without a branch, such as "xx", returns "auto". A null langId throws NullPointerException on the
 * first test.
 */
public static String getCurGoogleSearchLangStringId(Context context, String langId)
{
	// Stays the result when no branch below matches.
	String searchLangId = "auto";
		if(langId.equalsIgnoreCase("zh-TW"))
		{
			searchLangId = context.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
		}
		else  if(langId.equalsIgnoreCase("zh-CN"))
		{
			searchLangId = context.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
		}
		else  if(langId.equalsIgnoreCase("ja"))
		{
			searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Japanese);
		}
		else  if(langId.equalsIgnoreCase("ko"))
		{
			searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Korean);
		}
		else  if(langId.equalsIgnoreCase("en"))
		{
			searchLangId = context.getResources().getString(R.string.GoogleLanguageID_English);
		}
		else  if(langId.equalsIgnoreCase("fr"))
		{
			searchLangId = context.getResources().getString(R.string.GoogleLanguageID_French);
		}
		else  if(langId.equalsIgnoreCase("de"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_German);
			 }
			 else  if(langId.equalsIgnoreCase("nl"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Dutch);
			 }
			 else  if(langId.equalsIgnoreCase("it"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Italian);
			 }
			 else  if(langId.equalsIgnoreCase("es"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Spanish);
			 }
			 else  if(langId.equalsIgnoreCase("sv"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Swedish);
			 }
			 else  if(langId.equalsIgnoreCase("pt"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Portuguese);
			 }
			 else  if(langId.equalsIgnoreCase("no"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Norwegian);
			 }
			 else  if(langId.equalsIgnoreCase("da"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Danish);
			 }
			 else  if(langId.equalsIgnoreCase("fi"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Finnish);
			 }
			 else  if(langId.equalsIgnoreCase("af"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Afrikaans);
			 }
			 else  if(langId.equalsIgnoreCase("sq"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Albanian);
			 }
			 else  if(langId.equalsIgnoreCase("ar"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Arabic);
			 }
			 else  if(langId.equalsIgnoreCase("hy"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Armenian);
			 }
			 else  if(langId.equalsIgnoreCase("eu"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Basque);
			 }
			 else  if(langId.equalsIgnoreCase("az"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Azerbaijani);
			 }
			 else  if(langId.equalsIgnoreCase("be"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Belarusian);
			 }
			 else  if(langId.equalsIgnoreCase("bg"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Bulgarian);
			 }
			 else  if(langId.equalsIgnoreCase("ca"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Catalan);
			 }
			 else  if(langId.equalsIgnoreCase("hr"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Croatian);
			 }
			 else  if(langId.equalsIgnoreCase("cs"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Czech);
			 }
			 else  if(langId.equalsIgnoreCase("et"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Estonian);
			 }
			 else  if(langId.equalsIgnoreCase("tl"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Filipino);
			 }
			 else  if(langId.equalsIgnoreCase("gl"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Galician);
			 }
			 else  if(langId.equalsIgnoreCase("ka"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Georgian);
			 }
			 else  if(langId.equalsIgnoreCase("el"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Greek);
			 }
			 else  if(langId.equalsIgnoreCase("ht"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_HaitianCreole);
			 }
			 else  if(langId.equalsIgnoreCase("iw"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Hebrew);
			 }
			 else  if(langId.equalsIgnoreCase("hi"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Hindi);
			 }
			 else  if(langId.equalsIgnoreCase("hu"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Hungarian);
			 }
			 else  if(langId.equalsIgnoreCase("is"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Icelandic);
			 }
			 else  if(langId.equalsIgnoreCase("id"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Indonesian);
			 }
			 else  if(langId.equalsIgnoreCase("ga"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Irish);
			 }
			 else  if(langId.equalsIgnoreCase("la"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Latin);
			 }
			 else  if(langId.equalsIgnoreCase("lv"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Latvian);
			 }
			 else  if(langId.equalsIgnoreCase("lt"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Lithuanian);
			 }
			 else  if(langId.equalsIgnoreCase("mk"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Macedonian);
			 }
			 else  if(langId.equalsIgnoreCase("ms"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Malay);
			 }
			 else  if(langId.equalsIgnoreCase("mt"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Maltese);
			 }
			 else  if(langId.equalsIgnoreCase("fa"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Persian);
			 }
			 else  if(langId.equalsIgnoreCase("pl"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Polish);
			 }
			 else  if(langId.equalsIgnoreCase("ro"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Romanian);
			 }
			 else  if(langId.equalsIgnoreCase("ru"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Russian);
			 }
			 else  if(langId.equalsIgnoreCase("sr"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Serbian);
			 }
			 else  if(langId.equalsIgnoreCase("sk"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Slovak);
			 }
			 else  if(langId.equalsIgnoreCase("sl"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Slovenian);
			 }
			 else  if(langId.equalsIgnoreCase("sw"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Swahili);
			 }
			 else  if(langId.equalsIgnoreCase("th"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Thai);
			 }
			 else  if(langId.equalsIgnoreCase("tr"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Turkish);
			 }
			 else  if(langId.equalsIgnoreCase("uk"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Ukrainian);
			 }
			 else  if(langId.equalsIgnoreCase("ur"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Urdu);
			 }
			 else  if(langId.equalsIgnoreCase("vi"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Vietnamese);
			 }			
			 else  if(langId.equalsIgnoreCase("cy"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Welsh);
			 }		
			 else  if(langId.equalsIgnoreCase("yi"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Yiddish);
			 }				
			 else  if(langId.equalsIgnoreCase("eo"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Interlingua);
			 }				
			 else  if(langId.equalsIgnoreCase("jw"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Javanese);
			 }				
			 else  if(langId.equalsIgnoreCase("km"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Khmer);
			 }				
			 else  if(langId.equalsIgnoreCase("lo"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Lao);
			 }				
			 else  if(langId.equalsIgnoreCase("bs"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Bosnian);
			 }				
			 else  if(langId.equalsIgnoreCase("ceb"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Cebuano);
			 }				
			 else  if(langId.equalsIgnoreCase("hmn"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Hmong);
			 }							
			 else  if(langId.equalsIgnoreCase("mi"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Maori);
			 }									
			 else  if(langId.equalsIgnoreCase("ne"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Nepalese);
			 }					
			 else  if(langId.equalsIgnoreCase("ig"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Igbo);
			 }					
			 else  if(langId.equalsIgnoreCase("su"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Basa_Sunda);
			 }						
			 else  if(langId.equalsIgnoreCase("ny"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Chichewa);
			 }						
			 else  if(langId.equalsIgnoreCase("zu"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Isizulu);
			 }						
			 else  if(langId.equalsIgnoreCase("kk"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Kazakh);
			 }									
			 else  if(langId.equalsIgnoreCase("pa"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Panjabi);
			 }
			 else  if(langId.equalsIgnoreCase("uz"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Uzbek);
			 }		
			 else  if(langId.equalsIgnoreCase("so"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Somali);
			 }				
			 else  if(langId.equalsIgnoreCase("mg"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Malagasy);
			 }					
			 else  if(langId.equalsIgnoreCase("tg"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Tajik);
			 }					
			 else  if(langId.equalsIgnoreCase("st"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Sesotho);
			 }					
			 else  if(langId.equalsIgnoreCase("mn"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Mogolian);
			 }							
			 else  if(langId.equalsIgnoreCase("ha"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Hausa);
			 }			
			 else  if(langId.equalsIgnoreCase("my"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Myanmar);
			 }				
			 else  if(langId.equalsIgnoreCase("si"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Sinhala);
			 }				
			 else  if(langId.equalsIgnoreCase("yo"))
			 {
				 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Yoruba);
			 }			 
		return  searchLangId;
}

/**
 * Reports whether getCurGoogleSearchLangStringId has a branch for langId. It tests the same codes,
 * so true here means that method reads a resource instead of falling back to "auto". Comparison
 * ignores case, so "ZH-cn" is supported, and null throws NullPointerException.
 */
public static boolean checkGoogleSearchLangStringId(String langId)
{			
		  // Stays false when no branch matches, for example for "xx".
		  boolean isSupport = false;
		  if(langId.equalsIgnoreCase("zh-TW"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("zh-CN"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ja"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ko"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("en"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("fr"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("de"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("nl"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("it"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("es"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("sv"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("pt"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("no"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("da"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("fi"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("af"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("sq"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ar"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("hy"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("eu"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("az"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("be"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("bg"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ca"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("hr"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("cs"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("et"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("tl"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("gl"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ka"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("el"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ht"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("iw"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("hi"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("hu"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("is"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("id"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ga"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("la"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("lv"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("lt"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("mk"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ms"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("mt"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("fa"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("pl"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ro"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ru"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("sr"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("sk"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("sl"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("sw"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("th"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("tr"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("uk"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ur"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("vi"))
		  isSupport = true;		
		  else  if(langId.equalsIgnoreCase("cy"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("yi"))
		  isSupport = true;		
		  else  if(langId.equalsIgnoreCase("eo"))
		  isSupport = true;		
		  else  if(langId.equalsIgnoreCase("jw"))
		  isSupport = true;		
		  else  if(langId.equalsIgnoreCase("km"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("lo"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("bs"))
		  isSupport = true;			
									
		  else  if(langId.equalsIgnoreCase("ceb"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("hmn"))
		  isSupport = true;										
		  else  if(langId.equalsIgnoreCase("mi"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("ne"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("ig"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("su"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("ny"))
		  isSupport = true;			
		  else  if(langId.equalsIgnoreCase("zu"))
		  isSupport = true;			
													
						
		  else  if(langId.equalsIgnoreCase("kk"))
		  isSupport = true;		
		  else  if(langId.equalsIgnoreCase("pa"))
		  isSupport = true;						
		  else  if(langId.equalsIgnoreCase("uz"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("so"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("mg"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("tg"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("st"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("mn"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("ha"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("my"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("si"))
		  isSupport = true;	
		  else  if(langId.equalsIgnoreCase("yo"))
		  isSupport = true;	
																																																																													
			return  isSupport;
}

/**
 * Takes the current selection from getCurSelectLang and applies the static mapping above with the
 * inherited mContext.
 */
public String getCurGoogleSearchLangStringId()
{
	String basicLangId = this.getCurSelectLang();
	return getCurGoogleSearchLangStringId(mContext, basicLangId);
}

/**
 * Works like the Google mapping but over a smaller set. zh-CN, zh-TW, ja, ko, en, fr, de, nl, it,
 * es, pt, ar, el, ru and th return the value of the matching GoogleLanguageID_* resource, and any
 * other code returns "auto". Example: "sv" has a Google branch but none here, so it yields "auto".
 */
public static String getCurBaiduSearchLangStringId(Context context, String langId)
{
	String searchLangId = "auto";
	if(langId.equalsIgnoreCase("zh-CN"))
	{
		searchLangId = context.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);
	}
	
	// This chain still runs after the zh-CN test above, because that test is a separate if. None
	// of the chain's tests equal "zh-CN", so the value set there is kept; "zh-CN" therefore yields
	// the ChineseSimplified resource value.
	if(langId.equalsIgnoreCase("zh-TW"))
	{
		searchLangId = context.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);
	}
	else  if(langId.equalsIgnoreCase("ja"))
	{
		searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Japanese);
	}
	else  if(langId.equalsIgnoreCase("ko"))
	{
		searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Korean);
	}
	else  if(langId.equalsIgnoreCase("en"))
	{
		searchLangId = context.getResources().getString(R.string.GoogleLanguageID_English);
	}
	else  if(langId.equalsIgnoreCase("fr"))
	{
		searchLangId = context.getResources().getString(R.string.GoogleLanguageID_French);
	}
	else  if(langId.equalsIgnoreCase("de"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_German);
		 }
		 else  if(langId.equalsIgnoreCase("nl"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Dutch);
		 }
		 else  if(langId.equalsIgnoreCase("it"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Italian);
		 }
		 else  if(langId.equalsIgnoreCase("es"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Spanish);
		 }							
		 else  if(langId.equalsIgnoreCase("pt"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Portuguese);
		 }										
		 else  if(langId.equalsIgnoreCase("ar"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Arabic);
		 }	
		 else  if(langId.equalsIgnoreCase("el"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Greek);
		 }		
		 else  if(langId.equalsIgnoreCase("ru"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Russian);
		 }										
		 else  if(langId.equalsIgnoreCase("th"))
		 {
			 searchLangId = context.getResources().getString(R.string.GoogleLanguageID_Thai);
		 }		

		return  searchLangId;
}

/**
 * Returns true only for zh-CN, ja, ko, en, fr, de, nl, it, es, pt, ar, el, ru and th, ignoring
 * case. Any other code, including zh-TW, gives false, and null throws NullPointerException.
 */
public static boolean checkBaiduSearchLangStringId(String langId)
{			
		  boolean isSupport = false;
		  if(langId.equalsIgnoreCase("zh-CN"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ja"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("ko"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("en"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("fr"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("de"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("nl"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("it"))
		  isSupport = true;
		  else  if(langId.equalsIgnoreCase("es"))
		  isSupport = true;		
		  else  if(langId.equalsIgnoreCase("pt"))
		  isSupport = true;															  	 
		  else  if(langId.equalsIgnoreCase("ar"))
		  isSupport = true;  
			  else  if(langId.equalsIgnoreCase("el"))
			  isSupport = true;							
												  
		  else  if(langId.equalsIgnoreCase("ru"))
			  isSupport = true;							
		  else  if(langId.equalsIgnoreCase("th"))
			  isSupport = true;		
																																																																													
			return  isSupport;
}

/**
 * Takes the current selection from getCurSelectLang and applies the static Baidu mapping above
 * with the inherited mContext.
 */
public String getCurBaiduSearchLangStringId()
{
	String basicLangId = this.getCurSelectLang();
	return getCurBaiduSearchLangStringId(mContext, basicLangId);
}

/**
 * Returns its argument unchanged; no code is converted. For example, "jp" stays "jp", whereas
 * getBillingVaildLang maps it to "ja".
 */
public static String convert2BasicLangString(String lang)
{
	return lang;
}
}
