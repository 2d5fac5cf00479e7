/*
 * Converts a language choice into the code another component expects, in two independent ways. A
 * displayed language name is matched against the app's localized string resources to give a short
 * translation code, and an integer index in the range 0 to 25, named by the constants below, is
 * mapped to a numeric recognizer language id. Neither method changes any state, and they can be
 * called in any order. Only the held Context is shared, and only the name lookup uses it.
 */
package com.zenvetia.recognize;

import android.content.Context;

/**
 * Maps language names and recognizer language indexes to translation codes
 * and recognition SDK language ids.
 */
public class UpdateManager {
	
	/**
	 * Used only to read string resources when matching names, so the name lookup follows the
	 * Context's current locale and resources. It is kept for the object's whole life.
	 */
	private Context mContext;
	
	/**
	 * Language indexes from 0 to 25 that act as keys for getChangeRecognizeJNISDKID. They are
	 * final and set from constant expressions, so they count as compile-time constants and can be
	 * used as switch case labels. Making any of them non-constant, or giving two of them the same
	 * value, would stop that switch from compiling. They are instance fields, so callers reach
	 * them through an instance.
	 */
	public final int TRADITIONAL = 0;
	public final int SIMPLIFIED = 1;
	public final int CANTONESE = 2;
	public final int ENGLISH = 3;
	public final int JAPAN = 4;
	public final int KOREA = 5;
	public final int INDONESIA = 6;
	public final int FRENCH = 7;
	public final int GERMAN = 8;
	public final int ITALY = 9;
	public final int SPAN = 10;
	public final int PORTUGAL = 11;
	public final int HOLLAND = 12;
	public final int CZECH = 13;
	public final int DENMARK = 14;
	public final int FINLAND = 15;
	public final int HUNGARY = 16;
	public final int NORWAY = 17;
	public final int POLAND = 18;
	public final int ROMANIA = 19;
	public final int RUSSIAN = 20;
	public final int SLOVAKIA = 21;
	public final int SWEDEN = 22;
	public final int ARABIC = 23;
	public final int GREEK = 24;
	public final int VIETNAM = 25;
	
	/**
	 * The object is usable as soon as it is built, and any Context that can resolve the app's
	 * string resources will do.
	 */
	public UpdateManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Tests touch_lang against each localized language name in turn and returns the code of the
	 * first exact, case-sensitive match. For example, a string equal to the Japanese label gives
	 * "ja". If two resources resolve to the same text, the earlier branch wins. A null argument
	 * throws NullPointerException at the first equals call, before any match is tried.
	 */
	public String getChangeTranslationID(String touch_lang) {
		// Stays empty when no branch matches, so an unknown or mistyped name gives "" rather than
		// null. Callers must check for the empty string.
		String id = "";
		// Each branch reads its resource again on every call, so a change of locale between calls
		// is picked up without rebuilding this object. The cost is that an unmatched name is
		// compared against every entry.
		if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Traditional_Chinese))) {
			id = "zh-TW";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Simplified_Chinese))) {
			id = "zh-CN";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Japanese))) {
			id = "ja";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Korean))) {
			id = "ko";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_English))) {
			id = "en";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Afrikaans))) {
			id = "af";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Albanian))) {
			id = "sq";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Arabic))) {
			id = "ar";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Armenian))) {
			id = "hy";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Azerbaijani))) {
			id = "az";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Basque))) {
			id = "eu";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Belarusian))) {
			id = "be";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Bulgarian))) {
			id = "bg";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Catalan))) {
			id = "ca";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Croatian))) {
			id = "hr";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Czech))) {
			id = "cs";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Estonian))) {
			id = "et";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Filipino))) {
			id = "tl";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Galician))) {
			id = "gl";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Georgian))) {
			id = "ka";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Greek))) {
			id = "el";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_HaitianCreole))) {
			id = "ht";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Hebrew))) {
			id = "iw";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Hindi))) {
			id = "hi";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Hungarian))) {
			id = "hu";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Icelandic))) {
			id = "is";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Indonesian))) {
			id = "id";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Irish))) {
			id = "ga";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Latin))) {
			id = "la";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Latvian))) {
			id = "lv";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Lithuanian))) {
			id = "lt";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Macedonian))) {
			id = "mk";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Malay))) {
			id = "ms";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_French))) {
			id = "fr";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_German))) {
			id = "de";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Dutch))) {
			id = "nl";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Italian))) {
			id = "it";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Spanish))) {
			id = "es";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Swedish))) {
			id = "sv";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Portuguese))) {
			id = "pt";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Norwegian))) {
			id = "no";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Danish))) {
			id = "da";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Finnish))) {
			id = "fi";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Maltese))) {
			id = "mt";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Persian))) {
			id = "fa";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Polish))) {
			id = "pl";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Romanian))) {
			id = "ro";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Russian))) {
			id = "ru";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Serbian))) {
			id = "sr";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Slovak))) {
			id = "sk";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Slovenian))) {
			id = "sl";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Swahili))) {
			id = "sw";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Thai))) {
			id = "th";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Turkish))) {
			id = "tr";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Ukrainian))) {
			id = "uk";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Urdu))) {
			id = "ur";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Vietnamese))) {
			id = "vi";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Welsh))) {
			id = "cy";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Yiddish))) {
			id = "yi";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Interlingua))) {
			id = "eo";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Javanese))) {
			id = "jw";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Khmer))) {
			id = "km";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Lao))) {
			id = "lo";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Bosnian))) {
			id = "bs";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Cebuano))) {
			// Not every code is two letters long. This one and the Hmong code below have three, so
			// callers should not assume a fixed length.
			id ="ceb";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Hmong))) {
			id ="hmn";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Maori))) {
			id = "mi";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Nepalese))) {
			id = "ne";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Igbo))) {
			id = "ig";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Basa_Sunda))) {
			id = "su";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Chichewa))) {
			id = "ny";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Isizulu))) {
			id = "zu";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Kazakh))) {
			id ="kk";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Panjabi))) {
			id ="pa";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Uzbek))) {
			id = "uz";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Somali))) {
			id = "so";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Malagasy))) {
			id ="mg";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Tajik))) {
			id = "tg";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Sesotho))) {
			id = "st";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Mogolian))) {
			id = "mn";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Hausa))) {
			id = "ha";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Myanmar))) {
			id = "my";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Sinhala))) {
			id = "si";
		} else if (touch_lang.equals(mContext.getString(R.string.Lang_Trans_Lang_Yoruba))) {
			id = "yo";
		}
		// The result is either one of the codes assigned above or the empty default. No other
		// value can be returned.
		return id;
	}

	/**
	 * Maps an index defined by the constants above to the recognition language id that this code
	 * assigns to it. For example, ENGLISH (3) gives 5 and CANTONESE (2) gives 393217. The mapping
	 * is not monotonic, so neither direction can be computed from the other.
	 */
	public int getChangeRecognizeJNISDKID(int id) {
		// Sentinel for indexes with no case: negative values, values above 25, or any value the
		// switch does not list. Callers get -1 instead of an exception.
		int lid = -1;
		// Cases are matched by value, so the order in which they are written has no effect. Each
		// case ends in break, so exactly one assignment runs for a matched index.
		switch (id) {
		case TRADITIONAL:
			lid = 262145;
			break;
		case SIMPLIFIED:
			lid = 262146;
			break;
		case JAPAN:
			lid = 262147;
			break;
		case KOREA:
			lid = 262148;
			break;
		// CANTONESE is written after KOREA even though its index is 2. Its id is in a different
		// numeric group from the other Chinese entries, which shows that ids cannot be inferred
		// from neighbouring cases.
		case CANTONESE:
			lid = 393217;
			break;
		case ENGLISH:
			lid = 5;
			break;
		case INDONESIA:
			lid = 27;
			break;
		case FRENCH:
			lid = 6;
			break;
		case GERMAN:
			lid = 7;
			break;
		case ITALY:
			lid = 9;
			break;
		case SPAN:
			lid = 10;
			break;
		case PORTUGAL:
			lid = 12;
			break;
		case HOLLAND:
			lid = 8;
			break;
		case CZECH:
			lid = 22;
			break;
		case DENMARK:
			lid = 14;
			break;
		case FINLAND:
			lid = 15;
			break;
		case HUNGARY:
			lid = 19;
			break;
		case NORWAY:
			lid = 13;
			break;
		case POLAND:
			lid = 18;
			break;
		case ROMANIA:
			lid = 21;
			break;
		case RUSSIAN:
			lid = 17;
			break;
		case SLOVAKIA:
			lid = 23;
			break;
		case SWEDEN:
			lid = 11;
			break;
		case ARABIC:
			lid = 28;
			break;
		case GREEK:
			lid = 25;
			break;
		case VIETNAM:
			lid = 30;
			break;
		}
		// Every index from 0 through 25 has a case, so -1 is returned only for indexes outside
		// that range.
		return lid;
	}
}
