/*
 * Translates between the string language ids used for recognition, the integer ids the recognition
 * kernel takes, index and label pairs for a language choice, Google and Baidu search codes, and
 * localized display names. An instance fills the inherited id-to-label map and the ordered id list
 * in initOnline, clearing both first so each call replaces what was there. The one instance-level
 * lookup reads the current selection from the base class and passes it to the static Google
 * mapper. The static methods keep no state and can be chained: getKernelLangIDByLangStr turns an
 * id into a kernel number, changeRecognizeLanguage turns that number into an index string and a
 * label, and getLangStrByKernelLangID turns it back into a bare id with no orientation suffix.
 * Every lookup compares with String.equals or a string switch, so a null id throws
 * NullPointerException instead of reaching the default result.
 */
package com.zenvetia.recognize;

import android.content.Context;

/**
 * Extends BasicLangManager and uses mContext, mLangStringSet, mCurListIdOrder, getCurSelectLang
 * and setLatestUsedLang, none of which are declared here; the constructor only forwards the
 * Context, so both collections stay as the base class leaves them until initOnline runs.
 */
public class RecogLangManager extends BasicLangManager {

    /**
     * Compared with the device locale's country code, not its language code, in initOnline: a
     * locale such as en_US or es_US matches "US", while en_GB does not.
     */
    public static final String LOCAL_LANG_ENGLISH                   = "US";
    /**
     * RECOG_LANG_SLOVENIAN holds the same value as RECOG_LANG_POOL_SLOVENIAN, so a check against
     * either constant matches the same input; RECOG_LANG_CROATIAN is accepted by the Google and
     * kernel lookups but is not added to the selectable list in initOnline.
     */
    public static final String RECOG_LANG_SLOVENIAN                 = "sl";
    public static final String RECOG_LANG_CROATIAN                  = "hr";

    /**
     * Chinese and Japanese come as a bare code plus "-Ver" and "-Hor" orientation variants; the
     * search and kernel lookups below collapse all three forms onto one result, for example "ja",
     * "ja-Ver" and "ja-Hor" all give kernel id 262147, while getTranslationLanguage gives each
     * form its own name.
     */
    public static final String RECOG_LANG_POOL_TRAD_CHINESE         = "zh-TW";
    public static final String RECOG_LANG_POOL_TRAD_CHINESE_VER     = "zh-TW-Ver";
    public static final String RECOG_LANG_POOL_TRAD_CHINESE_HOR     = "zh-TW-Hor";
    public static final String RECOG_LANG_POOL_SIMP_CHINESE         = "zh-CN";
    public static final String RECOG_LANG_POOL_SIMP_CHINESE_VER     = "zh-CN-Ver";
    public static final String RECOG_LANG_POOL_SIMP_CHINESE_HOR     = "zh-CN-Hor";
    /**
     * The remaining languages use one code each; these values are the keys stored in
     * mLangStringSet and mCurListIdOrder, and several switches below repeat them as literals
     * rather than naming the constants.
     */
    public static final String RECOG_LANG_POOL_ENGLISH              = "en";
    public static final String RECOG_LANG_POOL_JAP                  = "ja";
    public static final String RECOG_LANG_POOL_JAP_VER              = "ja-Ver";
    public static final String RECOG_LANG_POOL_JAP_HOR              = "ja-Hor";
    public static final String RECOG_LANG_POOL_KOREAN               = "ko";
    public static final String RECOG_LANG_POOL_FRENCH               = "fr";
    public static final String RECOG_LANG_POOL_GERMAN               = "de";
    public static final String RECOG_LANG_POOL_DUTCH                = "nl";
    public static final String RECOG_LANG_POOL_SPANISH              = "es";
    public static final String RECOG_LANG_POOL_ITALIAN              = "it";
    public static final String RECOG_LANG_POOL_SWEDISH              = "sv";
    public static final String RECOG_LANG_POOL_PORTUGUESE           = "pt";
    public static final String RECOG_LANG_POOL_NORWEGIAN            = "no";
    public static final String RECOG_LANG_POOL_DANISH               = "da";
    public static final String RECOG_LANG_POOL_FINNISH              = "fi";
    public static final String RECOG_LANG_POOL_RUSSIAN              = "ru";
    public static final String RECOG_LANG_POOL_POLISH               = "pl";
    public static final String RECOG_LANG_POOL_INDONESIAN           = "id";
    public static final String RECOG_LANG_POOL_ARABIC               = "ar";
    public static final String RECOG_LANG_POOL_VIETNAMESE           = "vi";
    public static final String RECOG_LANG_POOL_GREEK                = "el";
    public static final String RECOG_LANG_POOL_TURKISH              = "tr";
    public static final String RECOG_LANG_POOL_THAI                 = "th";
    public static final String RECOG_LANG_POOL_MALAY                = "ms";
    public static final String RECOG_LANG_POOL_SLOVENIAN            = "sl";
    public static final String RECOG_LANG_POOL_SLOVAK               = "sk";

    /**
     * Only stores the Context through the base constructor; no language ids or labels exist until
     * initOnline is called.
     */
    public RecogLangManager(Context context) {
        super(context);
    }

    /**
     * Rebuilds the label map and the display order from scratch: both collections are cleared
     * first, so repeated calls leave each holding the same 29 ids instead of accumulating. Labels
     * are read through mContext.getString at call time, so they follow the resource locale in
     * effect when this runs.
     */
    @Override
    public void initOnline() {
        mLangStringSet.clear();
        // Only the oriented Chinese and Japanese ids get labels here, so vertical and horizontal
        // text are listed as separate choices; the bare "zh-TW", "zh-CN" and "ja" ids get no entry
        // and no place in the order list.
        mLangStringSet.put(RECOG_LANG_POOL_TRAD_CHINESE_VER,        mContext.getString(R.string.Lang_recog_chinese_traditional_vertical));
        mLangStringSet.put(RECOG_LANG_POOL_TRAD_CHINESE_HOR,        mContext.getString(R.string.Lang_recog_chinese_traditional_horizontal));
        mLangStringSet.put(RECOG_LANG_POOL_SIMP_CHINESE_VER,        mContext.getString(R.string.Lang_recog_chinese_ch_vertical));
        mLangStringSet.put(RECOG_LANG_POOL_SIMP_CHINESE_HOR,        mContext.getString(R.string.Lang_recog_chinese_ch_horizontal));
        mLangStringSet.put(RECOG_LANG_POOL_ENGLISH,                 mContext.getString(R.string.Lang_recog_english));
        mLangStringSet.put(RECOG_LANG_POOL_JAP_VER,                 mContext.getString(R.string.Lang_recog_japan_vertical));
        mLangStringSet.put(RECOG_LANG_POOL_JAP_HOR,                 mContext.getString(R.string.Lang_recog_japan_horizontal));
        mLangStringSet.put(RECOG_LANG_POOL_KOREAN,                  mContext.getString(R.string.Lang_recog_korea));
        mLangStringSet.put(RECOG_LANG_POOL_FRENCH,                  mContext.getString(R.string.Lang_recog_french));
        mLangStringSet.put(RECOG_LANG_POOL_GERMAN,                  mContext.getString(R.string.Lang_recog_german));
        mLangStringSet.put(RECOG_LANG_POOL_DUTCH,                   mContext.getString(R.string.Lang_recog_netherlands));
        mLangStringSet.put(RECOG_LANG_POOL_ITALIAN,                 mContext.getString(R.string.Lang_recog_italy));
        mLangStringSet.put(RECOG_LANG_POOL_SPANISH,                 mContext.getString(R.string.Lang_recog_spain));
        mLangStringSet.put(RECOG_LANG_POOL_SWEDISH,                 mContext.getString(R.string.Lang_recog_sweden));
        mLangStringSet.put(RECOG_LANG_POOL_PORTUGUESE,              mContext.getString(R.string.Lang_recog_portugal));
        mLangStringSet.put(RECOG_LANG_POOL_NORWEGIAN,               mContext.getString(R.string.Lang_recog_norway));
        mLangStringSet.put(RECOG_LANG_POOL_DANISH,                  mContext.getString(R.string.Lang_recog_denmark));
        mLangStringSet.put(RECOG_LANG_POOL_FINNISH,                 mContext.getString(R.string.Lang_recog_finland));
        // From Polish onward the labels come from the Lang_Trans_Lang_* strings rather than
        // Lang_recog_*; getTranslationLanguage reads the same resources for these codes, so both
        // give the same name for them.
        mLangStringSet.put(RECOG_LANG_POOL_POLISH,                  mContext.getString(R.string.Lang_Trans_Lang_Polish));
        mLangStringSet.put(RECOG_LANG_POOL_RUSSIAN,                 mContext.getString(R.string.Lang_Trans_Lang_Russian));
        mLangStringSet.put(RECOG_LANG_POOL_INDONESIAN,              mContext.getString(R.string.Lang_Trans_Lang_Indonesian));
        mLangStringSet.put(RECOG_LANG_POOL_ARABIC,                  mContext.getString(R.string.Lang_Trans_Lang_Arabic));
        mLangStringSet.put(RECOG_LANG_POOL_VIETNAMESE,              mContext.getString(R.string.Lang_Trans_Lang_Vietnamese));
        mLangStringSet.put(RECOG_LANG_POOL_GREEK,                   mContext.getString(R.string.Lang_Trans_Lang_Greek));
        mLangStringSet.put(RECOG_LANG_POOL_TURKISH,                 mContext.getString(R.string.Lang_Trans_Lang_Turkish));
        mLangStringSet.put(RECOG_LANG_POOL_THAI,                    mContext.getString(R.string.Lang_Trans_Lang_Thai));
        mLangStringSet.put(RECOG_LANG_POOL_MALAY,                   mContext.getString(R.string.Lang_Trans_Lang_Malay));
        mLangStringSet.put(RECOG_LANG_POOL_SLOVENIAN,               mContext.getString(R.string.Lang_Trans_Lang_Slovenian));
        mLangStringSet.put(RECOG_LANG_POOL_SLOVAK,                  mContext.getString(R.string.Lang_Trans_Lang_Slovak));

        // The order list is built independently of the puts above: simplified Chinese is listed
        // horizontal first, the reverse of its insertion order into the map, while traditional
        // Chinese and Japanese are listed vertical first.
        mCurListIdOrder.clear();
        mCurListIdOrder.addLast(RECOG_LANG_POOL_TRAD_CHINESE_VER);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_TRAD_CHINESE_HOR);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SIMP_CHINESE_HOR);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SIMP_CHINESE_VER);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_ENGLISH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_JAP_VER);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_JAP_HOR);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_KOREAN);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_FRENCH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_GERMAN);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_DUTCH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_ITALIAN);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SPANISH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SWEDISH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_PORTUGUESE);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_NORWEGIAN);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_DANISH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_FINNISH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_POLISH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_RUSSIAN);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_INDONESIAN);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_ARABIC);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_VIETNAMESE);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_GREEK);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_TURKISH);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_THAI);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_MALAY);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SLOVENIAN);
        mCurListIdOrder.addLast(RECOG_LANG_POOL_SLOVAK);

        // Moves Spanish to the head of the list only when the locale's country is "US": with en_US
        // the list starts es, zh-TW-Ver, zh-TW-Hor, while fr_FR keeps the order above with es in
        // thirteenth place.
        if (mContext.getResources().getConfiguration().locale.getCountry().equals(LOCAL_LANG_ENGLISH)) {
            // Removing the existing entry before addFirst keeps Spanish listed once; adding it at
            // the front alone would leave a second copy at its old place and make the list 30
            // long.
            mCurListIdOrder.remove(RECOG_LANG_POOL_SPANISH);
            mCurListIdOrder.addFirst(RECOG_LANG_POOL_SPANISH);
        }
    }

    /**
     * Maps a recognition language id to the language code used for Google search.
     *
     * @param context
     * @param langStr
     * @return the Google language code, or "auto" when the language is not supported
     */
    public static String getCurGoogleSearchLangStringId(Context context, String langStr) {
        // Stays "auto" for any id none of the branches match, such as "ca"; a null langStr throws
        // NullPointerException at the first equals. Bare and oriented Chinese and Japanese ids
        // share a branch, so "zh-CN-Ver" and "zh-CN" both return the simplified-Chinese resource
        // string.
        String langStringId = "auto";
        // Branches are tried in order and the first match wins; checkGoogleSearchLangStringId
        // accepts exactly the ids that reach one of these branches, so a language added here must
        // also be added there to keep the two in step.
        if (langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER)) {
            // zh-CN
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);

        } else if (langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER)) {
            // zh-TW
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);

        } else if (langStr.equals(RECOG_LANG_POOL_JAP) ||
                langStr.equals(RECOG_LANG_POOL_JAP_HOR) ||
                langStr.equals(RECOG_LANG_POOL_JAP_VER)) {
            // ja
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Japanese);

        } else if (langStr.equals(RECOG_LANG_POOL_KOREAN)) {
            // ko
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Korean);

        } else if (langStr.equals(RECOG_LANG_POOL_FRENCH)) {
            // fr
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_French);

        } else if (langStr.equals(RECOG_LANG_POOL_GERMAN)) {
            // de
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_German);

        } else if (langStr.equals(RECOG_LANG_POOL_DUTCH)) {
            // nl
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Dutch);

        } else if (langStr.equals(RECOG_LANG_POOL_ITALIAN)) {
            // it
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Italian);

        } else if (langStr.equals(RECOG_LANG_POOL_SPANISH)) {
            // es
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Spanish);

        } else if (langStr.equals(RECOG_LANG_POOL_SWEDISH)) {
            // sv
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Swedish);

        } else if (langStr.equals(RECOG_LANG_POOL_PORTUGUESE)) {
            // pt
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Portuguese);

        } else if (langStr.equals(RECOG_LANG_POOL_NORWEGIAN)) {
            // no
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Norwegian);

        } else if (langStr.equals(RECOG_LANG_POOL_DANISH)) {
            // da
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Danish);

        } else if (langStr.equals(RECOG_LANG_POOL_FINNISH)) {
            // fi
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Finnish);

        } else if (langStr.equals(RECOG_LANG_POOL_ENGLISH)) {
            // en
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_English);

        } else if (langStr.equals(RECOG_LANG_POOL_RUSSIAN)) {
            // ru
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Russian);

        } else if (langStr.equals(RECOG_LANG_POOL_POLISH)) {
            // pl
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Polish);

        } else if (langStr.equals(RECOG_LANG_POOL_SLOVAK)) {
            // sk
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Slovak);

        } else if (langStr.equals("cs")) {
            // cs
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Czech);

        } else if (langStr.equals("ro")) {
            // ro
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Romanian);

        } else if (langStr.equals(RECOG_LANG_POOL_POLISH)) {
            // pl
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Polish);

        } else if (langStr.equals("hu")) {
            // hu
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Hungarian);

        } else if (langStr.equals(RECOG_LANG_POOL_INDONESIAN)) {
            // id
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Indonesian);

        } else if (langStr.equals(RECOG_LANG_POOL_ARABIC)) {
            // ar
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Arabic);

        } else if (langStr.equals(RECOG_LANG_POOL_VIETNAMESE)) {
            // vi
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Vietnamese);

        } else if (langStr.equals(RECOG_LANG_POOL_GREEK)) {
            // el
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Greek);

        } else if (langStr.equals(RECOG_LANG_POOL_TURKISH)) {
            // tr
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Turkish);
        } else if (langStr.equals(RECOG_LANG_SLOVENIAN)) {
            // sl
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Slovenian);
        } else if (langStr.equals(RECOG_LANG_CROATIAN)) {
            // hr
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Croatian);
        } else if (langStr.equals(RECOG_LANG_POOL_THAI)) {
            // th
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Thai);
        } else if (langStr.equals(RECOG_LANG_POOL_MALAY)) {
            // ms
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Malay);
        }
        // The result comes from the GoogleLanguageID_* string resources, not from the input
        // itself, so it can differ from the recognition id: "zh-TW-Hor" yields whatever
        // GoogleLanguageID_ChineseTraditional holds.
        return langStringId;
    }

    /**
     * A string test with no Context that returns true for the same ids
     * getCurGoogleSearchLangStringId maps, counting all three Chinese and Japanese forms plus
     * "cs", "ro" and "hu", which have no constant here; an unlisted id such as "ca" gives false
     * and null throws NullPointerException.
     */
    public static boolean checkGoogleSearchLangStringId(String langStr) {
        return langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER) ||
                langStr.equals(RECOG_LANG_POOL_JAP) ||
                langStr.equals(RECOG_LANG_POOL_JAP_HOR) ||
                langStr.equals(RECOG_LANG_POOL_JAP_VER) ||
                langStr.equals(RECOG_LANG_POOL_KOREAN) ||
                langStr.equals(RECOG_LANG_POOL_FRENCH) ||
                langStr.equals(RECOG_LANG_POOL_GERMAN) ||
                langStr.equals(RECOG_LANG_POOL_DUTCH) ||
                langStr.equals(RECOG_LANG_POOL_ITALIAN) ||
                langStr.equals(RECOG_LANG_POOL_SPANISH) ||
                langStr.equals(RECOG_LANG_POOL_SWEDISH) ||
                langStr.equals(RECOG_LANG_POOL_PORTUGUESE) ||
                langStr.equals(RECOG_LANG_POOL_NORWEGIAN) ||
                langStr.equals(RECOG_LANG_POOL_DANISH) ||
                langStr.equals(RECOG_LANG_POOL_FINNISH) ||
                langStr.equals(RECOG_LANG_POOL_ENGLISH) ||
                langStr.equals(RECOG_LANG_POOL_RUSSIAN) ||
                langStr.equals(RECOG_LANG_POOL_POLISH) ||
                langStr.equals(RECOG_LANG_POOL_SLOVAK) ||
                langStr.equals("cs") ||
                langStr.equals("ro") ||
                langStr.equals(RECOG_LANG_POOL_POLISH) ||
                langStr.equals("hu") ||
                langStr.equals(RECOG_LANG_POOL_INDONESIAN) ||
                langStr.equals(RECOG_LANG_POOL_ARABIC) ||
                langStr.equals(RECOG_LANG_POOL_VIETNAMESE) ||
                langStr.equals(RECOG_LANG_POOL_GREEK) ||
                langStr.equals(RECOG_LANG_POOL_TURKISH) ||
                langStr.equals(RECOG_LANG_SLOVENIAN) ||
                langStr.equals(RECOG_LANG_CROATIAN) ||
                langStr.equals(RECOG_LANG_POOL_THAI) ||
                langStr.equals(RECOG_LANG_POOL_MALAY);
    }

    /**
     * Same shape as the Google mapper but for a narrower set: Swedish, Norwegian, Danish, Finnish,
     * Indonesian, Vietnamese, Turkish, Slovenian, Croatian and Malay fall through to "auto" here.
     * Matched ids read the same GoogleLanguageID_* resources, so for a language both cover the two
     * mappers return the same string, e.g. "fr" gives GoogleLanguageID_French from either.
     */
    public static String getCurBaiduSearchLangStringId(Context context, String langStr) {
        // Returned unchanged for any id without a branch, e.g. "sv" or "ms", both of which the
        // Google mapper does handle; null input throws at the first equals.
        String langStringId = "auto";
        if (langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR)) {
            // zh-CN
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_ChineseSimplified);

        } else if (langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR)) {
            // zh-TW
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_ChineseTraditional);

        } else if (langStr.equals(RECOG_LANG_POOL_JAP) ||
                langStr.equals(RECOG_LANG_POOL_JAP_VER) ||
                langStr.equals(RECOG_LANG_POOL_JAP_HOR)) {
            // ja
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Japanese);

        } else if (langStr.equals(RECOG_LANG_POOL_KOREAN)) {
            // ko
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Korean);

        } else if (langStr.equals(RECOG_LANG_POOL_FRENCH)) {
            // fr
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_French);

        } else if (langStr.equals(RECOG_LANG_POOL_GERMAN)) {
            // de
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_German);

        } else if (langStr.equals(RECOG_LANG_POOL_DUTCH)) {
            // nl
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Dutch);

        } else if (langStr.equals(RECOG_LANG_POOL_ITALIAN)) {
            // it
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Italian);

        } else if (langStr.equals(RECOG_LANG_POOL_SPANISH)) {
            // es
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Spanish);

        } else if (langStr.equals(RECOG_LANG_POOL_PORTUGUESE)) {
            // pt
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Portuguese);

        } else if (langStr.equals(RECOG_LANG_POOL_ENGLISH)) {
            // en
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_English);

        } else if (langStr.equals(RECOG_LANG_POOL_RUSSIAN)) {
            // ru
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Russian);

        } else if (langStr.equals(RECOG_LANG_POOL_ARABIC)) {
            // ar
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Arabic);

        } else if (langStr.equals(RECOG_LANG_POOL_GREEK)) {
            // el
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Greek);

        } else if (langStr.equals(RECOG_LANG_POOL_SLOVAK)) {
            // sk
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Slovak);

        } else if (langStr.equals("cs")) {
            // cs
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Czech);

        } else if (langStr.equals("ro")) {
            // ro
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Romanian);

        } else if (langStr.equals(RECOG_LANG_POOL_POLISH)) {
            // pl
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Polish);

        } else if (langStr.equals("hu")) {
            // hu
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Hungarian);

        } else if (langStr.equals(RECOG_LANG_POOL_THAI)) {
            // th
            langStringId = context.getResources().getString(R.string.GoogleLanguageID_Thai);
        }
        return langStringId;
    }

    /**
     * Accepts exactly the twenty languages getCurBaiduSearchLangStringId maps, with each Chinese
     * and Japanese form counted under its language, so "sv" is true for
     * checkGoogleSearchLangStringId but false here.
     */
    public static boolean checkBaiduSearchLangStringId(String langStr) {
        return langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER) ||
                langStr.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER) ||
                langStr.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR) ||
                langStr.equals(RECOG_LANG_POOL_JAP) ||
                langStr.equals(RECOG_LANG_POOL_JAP_VER) ||
                langStr.equals(RECOG_LANG_POOL_JAP_HOR) ||
                langStr.equals(RECOG_LANG_POOL_KOREAN) ||
                langStr.equals(RECOG_LANG_POOL_FRENCH) ||
                langStr.equals(RECOG_LANG_POOL_GERMAN) ||
                langStr.equals(RECOG_LANG_POOL_DUTCH) ||
                langStr.equals(RECOG_LANG_POOL_ITALIAN) ||
                langStr.equals(RECOG_LANG_POOL_SPANISH) ||
                langStr.equals(RECOG_LANG_POOL_PORTUGUESE) ||
                langStr.equals(RECOG_LANG_POOL_ENGLISH) ||
                langStr.equals(RECOG_LANG_POOL_RUSSIAN) ||
                langStr.equals(RECOG_LANG_POOL_ARABIC) ||
                langStr.equals(RECOG_LANG_POOL_GREEK) ||
                langStr.equals(RECOG_LANG_POOL_SLOVAK) ||
                langStr.equals("cs") ||
                langStr.equals("ro") ||
                langStr.equals(RECOG_LANG_POOL_POLISH) ||
                langStr.equals("hu") ||
                langStr.equals(RECOG_LANG_POOL_THAI);
    }

    /**
     * Instance form: reads the current selection through the inherited getCurSelectLang and maps
     * it with the static Google mapper using this manager's mContext; a null selection throws
     * inside the static method at its first equals.
     */
    public String getCurGoogleSearchLangStringId() {
        String curSelectLang = getCurSelectLang();
        return getCurGoogleSearchLangStringId(mContext, curSelectLang);
    }

    /**
     * @param langStr recognition language id
     * @return Recognize Kernel LangID
     */
    public static int getKernelLangIDByLangStr(String langStr) {
        // An id with no case, such as "ca", lands in default and gets 5, the same number as "en".
        int resLangID = 32;  //kernel ID of Thai

        // A switch on a String calls hashCode and equals on the value, so a null langStr throws
        // NullPointerException here rather than reaching default.
        switch (langStr) {
            // All three simplified-Chinese forms collapse onto one kernel id, so orientation is
            // lost: "zh-CN-Ver" and "zh-CN-Hor" both return 262146, and the orientation has to be
            // passed separately to the four-argument changeRecognizeLanguage if it matters.
            case RECOG_LANG_POOL_SIMP_CHINESE:
            case RECOG_LANG_POOL_SIMP_CHINESE_VER:
            case RECOG_LANG_POOL_SIMP_CHINESE_HOR:
                resLangID = 262146;  //0x40002
                break;

            case RECOG_LANG_POOL_TRAD_CHINESE:
            case RECOG_LANG_POOL_TRAD_CHINESE_VER:
            case RECOG_LANG_POOL_TRAD_CHINESE_HOR:
                resLangID = 262145;  //0x40001
                break;

            case RECOG_LANG_POOL_JAP:
            case RECOG_LANG_POOL_JAP_VER:
            case RECOG_LANG_POOL_JAP_HOR:
                resLangID = 262147;        //0x40003
                break;

            case RECOG_LANG_POOL_KOREAN:
                resLangID = 262148;          //0x40004
                break;

            // From here on the case labels are literals equal to the pool constants, e.g. "fr"
            // equals RECOG_LANG_POOL_FRENCH, so changing a constant's value would not change these
            // cases.
            case "fr":
                resLangID = 6;
                break;

            case "de":
                resLangID = 7;
                break;

            case "nl":
                resLangID = 8;
                break;

            case "it":
                resLangID = 9;
                break;

            case "es":
                resLangID = 10;
                break;

            case "sv":
                resLangID = 11;
                break;

            case "pt":
                resLangID = 12;
                break;

            case "no":
                resLangID = 13;
                break;

            case "da":
                resLangID = 14;
                break;

            case "fi":
                resLangID = 15;
                break;

            case "ru":
                resLangID = 17;
                break;

            case "pl":
                resLangID = 18;
                break;

            case "hu":
                resLangID = 19;
                break;

            // The single "sl" case serves both Slovenian constants, which hold the same value;
            // "hr" gives 24 and is reached through RECOG_LANG_CROATIAN or the literal, since no
            // pool constant has that value.
            case "sl":
                resLangID = 20;
                break;

            case "ro":
                resLangID = 21;
                break;

            case "cs":
                resLangID = 22;
                break;

            case "sk":
                resLangID = 23;
                break;

            case "hr":
                resLangID = 24;
                break;

            case "el":
                resLangID = 25;
                break;

            case "id":
                resLangID = 27;
                break;

            case "ar":
                resLangID = 28;
                break;

            case "vi":
                resLangID = 30;
                break;

            // Turkish is 16 although it appears after Vietnamese; the numbers do not follow the
            // order of the cases, and changeRecognizeLanguage and getLangStrByKernelLangID use the
            // same numbers, so a change here must be made in all three.
            case "tr":
                resLangID = 16;
                break;

            case "th":
                resLangID = 32;
                break;

            case "ms":
                resLangID = 31;
                break;

            // The "en" label falls through into default, so English and every unknown id share 5;
            // getLangStrByKernelLangID likewise maps 5 and any unknown number back to "en".
            case "en":    //作為default
            default:
                resLangID = 5;
                break;
        }
        return resLangID;
    }

    /**
     * Forwards the id unchanged to the inherited setLatestUsedLang; nothing is validated here, so
     * an id outside the pool passes straight through.
     */
    @Override
    public void setLatestUsedBasicLang(String langStr) {
        setLatestUsedLang(langStr);
    }

    /**
     * Returns a localized display name for a recognition id or for a wider set of translation
     * codes. Unlike the search and kernel mappers, bare and oriented Chinese and Japanese ids get
     * distinct names, e.g. "ja" gives Lang_recog_japan and "ja-Ver" gives
     * Lang_recog_japan_vertical.
     */
    public static String getTranslationLanguage(Context context, String langCode) {
        // Stays empty for an unmatched code such as "xx", so callers receive "" rather than null;
        // a null langCode throws NullPointerException at the first equals.
        String langName = "";
        // The literal "zh-TW" is the same value as RECOG_LANG_POOL_TRAD_CHINESE, so either
        // spelling matches here.
        if (langCode.equals("zh-TW")) {
            langName = context.getString(R.string.Lang_recog_chinese_traditional);
        } else if (langCode.equals(RECOG_LANG_POOL_TRAD_CHINESE_VER)) {
            langName = context.getString(R.string.Lang_recog_chinese_traditional_vertical);
        } else if (langCode.equals(RECOG_LANG_POOL_TRAD_CHINESE_HOR)) {
            langName = context.getString(R.string.Lang_recog_chinese_traditional_horizontal);
        } else if (langCode.equals(RECOG_LANG_POOL_SIMP_CHINESE)) {
            langName = context.getString(R.string.Lang_recog_chinese_ch);
        } else if (langCode.equals(RECOG_LANG_POOL_SIMP_CHINESE_VER)) {
            langName = context.getString(R.string.Lang_recog_chinese_ch_vertical);
        } else if (langCode.equals(RECOG_LANG_POOL_SIMP_CHINESE_HOR)) {
            langName = context.getString(R.string.Lang_recog_chinese_ch_horizontal);
        } else if (langCode.equals(RECOG_LANG_POOL_JAP)) {
            langName = context.getString(R.string.Lang_recog_japan);
        } else if (langCode.equals(RECOG_LANG_POOL_JAP_VER)) {
            langName = context.getString(R.string.Lang_recog_japan_vertical);
        } else if (langCode.equals(RECOG_LANG_POOL_JAP_HOR)) {
            langName = context.getString(R.string.Lang_recog_japan_horizontal);
        } else if (langCode.equals(RECOG_LANG_POOL_KOREAN)) {
            // Korean and English use Lang_Trans_Lang_* names here, whereas initOnline labels them
            // with Lang_recog_korea and Lang_recog_english, so the two can show different text for
            // the same id.
            langName = context.getString(R.string.Lang_Trans_Lang_Korean);
        } else if (langCode.equals(RECOG_LANG_POOL_ENGLISH)) {
            langName = context.getString(R.string.Lang_Trans_Lang_English);
        } else if (langCode.equals("af")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Afrikaans);
        } else if (langCode.equals("sq")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Albanian);
        } else if (langCode.equals("ar")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Arabic);
        } else if (langCode.equals("hy")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Armenian);
        } else if (langCode.equals("az")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Azerbaijani);
        } else if (langCode.equals("eu")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Basque);
        } else if (langCode.equals("be")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Belarusian);
        } else if (langCode.equals("bg")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Bulgarian);
        } else if (langCode.equals("ca")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Catalan);
        } else if (langCode.equals("hr")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Croatian);
        } else if (langCode.equals("cs")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Czech);
        } else if (langCode.equals("et")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Estonian);
        } else if (langCode.equals("tl")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Filipino);
        } else if (langCode.equals("gl")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Galician);
        } else if (langCode.equals("ka")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Georgian);
        } else if (langCode.equals("el")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Greek);
        } else if (langCode.equals("ht")) {
            langName = context.getString(R.string.Lang_Trans_Lang_HaitianCreole);
        } else if (langCode.equals("iw")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Hebrew);
        } else if (langCode.equals("hi")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Hindi);
        } else if (langCode.equals("hu")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Hungarian);
        } else if (langCode.equals("is")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Icelandic);
        } else if (langCode.equals("id")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Indonesian);
        } else if (langCode.equals("ga")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Irish);
        } else if (langCode.equals("la")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Latin);
        } else if (langCode.equals("lv")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Latvian);
        } else if (langCode.equals("lt")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Lithuanian);
        } else if (langCode.equals("mk")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Macedonian);
        } else if (langCode.equals("ms")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Malay);
        } else if (langCode.equals("fr")) {
            langName = context.getString(R.string.Lang_Trans_Lang_French);
        } else if (langCode.equals("de")) {
            langName = context.getString(R.string.Lang_Trans_Lang_German);
        } else if (langCode.equals("nl")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Dutch);
        } else if (langCode.equals("it")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Italian);
        } else if (langCode.equals("es")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Spanish);
        } else if (langCode.equals("sv")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Swedish);
        } else if (langCode.equals("pt")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Portuguese);
        } else if (langCode.equals("no")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Norwegian);
        } else if (langCode.equals("da")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Danish);
        } else if (langCode.equals("fi")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Finnish);
        } else if (langCode.equals("mt")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Maltese);
        } else if (langCode.equals("fa")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Persian);
        } else if (langCode.equals("pl")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Polish);
        } else if (langCode.equals("ro")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Romanian);
        } else if (langCode.equals("ru")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Russian);
        } else if (langCode.equals("sr")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Serbian);
        } else if (langCode.equals("sk")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Slovak);
        } else if (langCode.equals("sl")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Slovenian);
        } else if (langCode.equals("sw")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Swahili);
        } else if (langCode.equals("th")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Thai);
        } else if (langCode.equals("tr")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Turkish);
        } else if (langCode.equals("uk")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Ukrainian);
        } else if (langCode.equals("ur")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Urdu);
        } else if (langCode.equals(RECOG_LANG_POOL_VIETNAMESE)) {
            langName = context.getString(R.string.Lang_Trans_Lang_Vietnamese);
        } else if (langCode.equals("cy")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Welsh);
        } else if (langCode.equals("yi")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Yiddish);
        } else if (langCode.equals("eo")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Interlingua);
        } else if (langCode.equals("jw")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Javanese);
        } else if (langCode.equals("km")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Khmer);
        } else if (langCode.equals("lo")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Lao);
        } else if (langCode.equals("bs")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Bosnian);
        } else if (langCode.equals("ceb")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Cebuano);
        } else if (langCode.equals("hmn")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Hmong);
        } else if (langCode.equals("mi")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Maori);
        } else if (langCode.equals("ne")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Nepalese);
        } else if (langCode.equals("ig")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Igbo);
        } else if (langCode.equals("su")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Basa_Sunda);
        } else if (langCode.equals("ny")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Chichewa);
        } else if (langCode.equals("zu")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Isizulu);
        } else if (langCode.equals("kk")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Kazakh);
        } else if (langCode.equals("pa")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Panjabi);
        } else if (langCode.equals("uz")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Uzbek);
        } else if (langCode.equals("so")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Somali);
        } else if (langCode.equals("mg")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Malagasy);
        } else if (langCode.equals("tg")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Tajik);
        } else if (langCode.equals("st")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Sesotho);
        } else if (langCode.equals("mn")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Mogolian);
        } else if (langCode.equals("ha")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Hausa);
        } else if (langCode.equals("my")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Myanmar);
        } else if (langCode.equals("si")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Sinhala);
        } else if (langCode.equals("yo")) {
            langName = context.getString(R.string.Lang_Trans_Lang_Yoruba);
        }
        return langName;
    }

    /**
     * Turns a kernel id into a two-slot array: slot 0 is a decimal index string, slot 1 a
     * localized label. The 31 cases map one-to-one onto indices 0 through 30, e.g. kernel id 8
     * gives {"12", Dutch label} and 27 gives {"6", Indonesian label}. An id with no case, such as
     * 26 or 29, leaves both slots null, so callers have to check before using them.
     */
    public static String[] changeRecognizeLanguage(Context context, int mCurrLang, int mRecogChineseType) {
        // A new array is made on each call, so a caller can keep or change the returned pair
        // without affecting later results.
        String[] result = new String[2];
        switch (mCurrLang) {
            case 262146:
                // String.valueOf turns the int index into its decimal text; the index and the
                // kernel id are unrelated numbers, e.g. simplified Chinese is kernel 262146 but
                // index 1.
                result[0] = String.valueOf(1);
                result[1] = context.getString(R.string.Lang_recog_chinese_ch);
                break;
            case 262145:
                result[0] = String.valueOf(0);
                result[1] = context.getString(R.string.Lang_recog_chinese_traditional);
                break;
            // 393217 takes index 2 and picks its label from mRecogChineseType: 0 gives the
            // traditional-Chinese label, any other value the Cantonese one.
            // getKernelLangIDByLangStr never produces 393217.
            case 393217:
                result[0] = String.valueOf(2);
                if (mRecogChineseType == 0) {
                    result[1] = context.getString(R.string.Lang_recog_chinese_traditional);
                } else {
                    result[1] = context.getString(R.string.Lang_recog_chinese_cantonese);
                }

                break;
            // English sits at index 3 although its kernel id 5 is the fallback in the other
            // mappers; an unknown id here still leaves the array empty rather than falling back to
            // English.
            case 5:
                result[0] = String.valueOf(3);
                result[1] = context.getString(R.string.Lang_recog_english);
                break;
            case 262147:
                result[0] = String.valueOf(4);
                result[1] = context.getString(R.string.Lang_recog_japan);
                break;
            case 262148:
                result[0] = String.valueOf(5);
                result[1] = context.getString(R.string.Lang_recog_korea);
                break;
            case 6:
                result[0] = String.valueOf(7);
                result[1] = context.getString(R.string.Lang_recog_french);
                break;
            case 7:
                result[0] = String.valueOf(8);
                result[1] = context.getString(R.string.Lang_recog_german);
                break;
            case 8:
                result[0] = String.valueOf(12);
                result[1] = context.getString(R.string.Lang_recog_netherlands);
                break;
            case 9:
                result[0] = String.valueOf(9);
                result[1] = context.getString(R.string.Lang_recog_italy);
                break;
            case 10:
                result[0] = String.valueOf(10);
                result[1] = context.getString(R.string.Lang_recog_spain);
                break;
            case 11:
                result[0] = String.valueOf(22);
                result[1] = context.getString(R.string.Lang_recog_sweden);
                break;
            case 12:
                result[0] = String.valueOf(11);
                result[1] = context.getString(R.string.Lang_recog_portugal);
                break;
            case 13:
                result[0] = String.valueOf(17);
                result[1] = context.getString(R.string.Lang_recog_norway);
                break;
            case 14:
                result[0] = String.valueOf(14);
                result[1] = context.getString(R.string.Lang_recog_denmark);
                break;
            case 15:
                result[0] = String.valueOf(15);
                result[1] = context.getString(R.string.Lang_recog_finland);
                break;
            case 17:
                result[0] = String.valueOf(20);
                result[1] = context.getString(R.string.Lang_recog_russian);
                break;
            case 18:
                result[0] = String.valueOf(18);
                result[1] = context.getString(R.string.Lang_recog_poland);
                break;
            case 19:
                result[0] = String.valueOf(16);
                result[1] = context.getString(R.string.Lang_recog_hungary);
                break;
            // Slovenian, Turkish, Croatian, Thai and Malay take Lang_Trans_Lang_* labels; for all
            // but Croatian these match the labels initOnline stores under the same languages.
            case 20:
                result[0] = String.valueOf(27);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Slovenian);
                break;
            case 21:
                result[0] = String.valueOf(19);
                result[1] = context.getString(R.string.Lang_recog_romania);
                break;
            case 22:
                result[0] = String.valueOf(13);
                result[1] = context.getString(R.string.Lang_recog_czech);
                break;
            case 23:
                result[0] = String.valueOf(21);
                result[1] = context.getString(R.string.Lang_recog_slovakia);
                break;
            case 25:
                result[0] = String.valueOf(24);
                result[1] = context.getString(R.string.Lang_recog_Greek);
                break;
            case 27:
                result[0] = String.valueOf(6);
                result[1] = context.getString(R.string.Lang_recog_indonesia);
                break;
            case 28:
                result[0] = String.valueOf(23);
                result[1] = context.getString(R.string.Lang_recog_arabic);
                break;
            case 30:
                result[0] = String.valueOf(25);
                result[1] = context.getString(R.string.Lang_recog_Vietnam);
                break;
            case 16:
                result[0] = String.valueOf(26);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Turkish);
                break;
            case 24:
                result[0] = String.valueOf(28);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Croatian);
                break;
            case 32:
                result[0] = String.valueOf(29);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Thai);
                break;
            case 31:
                result[0] = String.valueOf(30);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Malay);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Orientation-aware form of the method above: mOrient 0 picks the vertical entry and 1 the
     * horizontal entry for simplified Chinese, traditional Chinese and Japanese, adding indices 31
     * to 36, while any other mOrient gives the plain entry. Every other kernel id, Korean
     * included, ignores mOrient, e.g. (262147, 1) gives {"36", horizontal Japanese label} but
     * (262148, 1) gives {"5", Korean label}.
     */
    public static String[] changeRecognizeLanguage(Context context, int mCurrLang, int mRecogChineseType, int mOrient) {
        String[] result = new String[2];
        switch (mCurrLang) {
            case 262146:
                // Any mOrient other than 0 or 1, such as -1, falls to default and yields the same
                // pair as the three-argument form, {"1", simplified-Chinese label}.
                switch (mOrient){
                    case 0:  // vertical
                        result[0] = String.valueOf(33);
                        result[1] = context.getString(R.string.Lang_recog_chinese_ch_vertical);
                        break;
                    case 1:  // horizontal
                        result[0] = String.valueOf(34);
                        result[1] = context.getString(R.string.Lang_recog_chinese_ch_horizontal);
                        break;
                    default:
                        result[0] = String.valueOf(1);
                        result[1] = context.getString(R.string.Lang_recog_chinese_ch);
                        break;
                }
                break;
            // Traditional Chinese uses 31 and 32 for its oriented entries, below the simplified
            // pair 33 and 34, so these extra indices do not follow kernel-id order either.
            case 262145:
                switch (mOrient){
                    case 0:  // vertical
                        result[0] = String.valueOf(31);
                        result[1] = context.getString(R.string.Lang_recog_chinese_traditional_vertical);
                        break;
                    case 1:  // horizontal
                        result[0] = String.valueOf(32);
                        result[1] = context.getString(R.string.Lang_recog_chinese_traditional_horizontal);
                        break;
                    default:
                        result[0] = String.valueOf(0);
                        result[1] = context.getString(R.string.Lang_recog_chinese_traditional);
                        break;
                }
                break;
            // 393217 has no oriented entry: mOrient is ignored and only mRecogChineseType picks
            // between the traditional and Cantonese labels, exactly as in the three-argument form.
            case 393217:
                result[0] = String.valueOf(2);
                if (mRecogChineseType == 0) {
                    result[1] = context.getString(R.string.Lang_recog_chinese_traditional);
                } else {
                    result[1] = context.getString(R.string.Lang_recog_chinese_cantonese);
                }

                break;
            case 5:
                result[0] = String.valueOf(3);
                result[1] = context.getString(R.string.Lang_recog_english);
                break;
            case 262147:
                switch (mOrient){
                    case 0:  // vertical
                        result[0] = String.valueOf(35);
                        result[1] = context.getString(R.string.Lang_recog_japan_vertical);
                        break;
                    case 1:  // horizontal
                        result[0] = String.valueOf(36);
                        result[1] = context.getString(R.string.Lang_recog_japan_horizontal);
                        break;
                    default:
                        result[0] = String.valueOf(4);
                        result[1] = context.getString(R.string.Lang_recog_japan);
                        break;
                }
                break;
            case 262148:
                result[0] = String.valueOf(5);
                result[1] = context.getString(R.string.Lang_recog_korea);
                break;
            case 6:
                result[0] = String.valueOf(7);
                result[1] = context.getString(R.string.Lang_recog_french);
                break;
            case 7:
                result[0] = String.valueOf(8);
                result[1] = context.getString(R.string.Lang_recog_german);
                break;
            case 8:
                result[0] = String.valueOf(12);
                result[1] = context.getString(R.string.Lang_recog_netherlands);
                break;
            case 9:
                result[0] = String.valueOf(9);
                result[1] = context.getString(R.string.Lang_recog_italy);
                break;
            case 10:
                result[0] = String.valueOf(10);
                result[1] = context.getString(R.string.Lang_recog_spain);
                break;
            case 11:
                result[0] = String.valueOf(22);
                result[1] = context.getString(R.string.Lang_recog_sweden);
                break;
            case 12:
                result[0] = String.valueOf(11);
                result[1] = context.getString(R.string.Lang_recog_portugal);
                break;
            case 13:
                result[0] = String.valueOf(17);
                result[1] = context.getString(R.string.Lang_recog_norway);
                break;
            case 14:
                result[0] = String.valueOf(14);
                result[1] = context.getString(R.string.Lang_recog_denmark);
                break;
            case 15:
                result[0] = String.valueOf(15);
                result[1] = context.getString(R.string.Lang_recog_finland);
                break;
            case 17:
                result[0] = String.valueOf(20);
                result[1] = context.getString(R.string.Lang_recog_russian);
                break;
            case 18:
                result[0] = String.valueOf(18);
                result[1] = context.getString(R.string.Lang_recog_poland);
                break;
            case 19:
                result[0] = String.valueOf(16);
                result[1] = context.getString(R.string.Lang_recog_hungary);
                break;
            case 20:
                result[0] = String.valueOf(27);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Slovenian);
                break;
            case 21:
                result[0] = String.valueOf(19);
                result[1] = context.getString(R.string.Lang_recog_romania);
                break;
            case 22:
                result[0] = String.valueOf(13);
                result[1] = context.getString(R.string.Lang_recog_czech);
                break;
            case 23:
                result[0] = String.valueOf(21);
                result[1] = context.getString(R.string.Lang_recog_slovakia);
                break;
            case 25:
                result[0] = String.valueOf(24);
                result[1] = context.getString(R.string.Lang_recog_Greek);
                break;
            case 27:
                result[0] = String.valueOf(6);
                result[1] = context.getString(R.string.Lang_recog_indonesia);
                break;
            case 28:
                result[0] = String.valueOf(23);
                result[1] = context.getString(R.string.Lang_recog_arabic);
                break;
            case 30:
                result[0] = String.valueOf(25);
                result[1] = context.getString(R.string.Lang_recog_Vietnam);
                break;
            case 16:
                result[0] = String.valueOf(26);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Turkish);
                break;
            case 24:
                result[0] = String.valueOf(28);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Croatian);
                break;
            case 32:
                result[0] = String.valueOf(29);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Thai);
                break;
            case 31:
                result[0] = String.valueOf(30);
                result[1] = context.getString(R.string.Lang_Trans_Lang_Malay);
                break;
            // An unknown id leaves both slots of result null, the same as the three-argument form.
            default:
                break;
        }
        return result;
    }

    /**
     * Reverse of getKernelLangIDByLangStr that returns only bare codes, so orientation cannot be
     * rebuilt: "ja-Hor" gives 262147, which gives "ja". Both 262145 and 393217 give "zh-TW", and
     * since "zh-TW" maps forward to 262145, a round trip starting at 393217 ends at 262145.
     */
    public static String getLangStrByKernelLangID(int kernelLangId) {
        String resLangStr = "en";  //default english
        switch (kernelLangId) {
            // The default label shares the case 5 block, so any unmatched id such as 26 or 29 also
            // gives "en"; a switch picks its case by value, so putting default first does not
            // change which case runs.
            case 5:
            default:
                resLangStr = RECOG_LANG_POOL_ENGLISH;
                break;
            case 262146:
                resLangStr = RECOG_LANG_POOL_SIMP_CHINESE;
                break;
            case 393217:
            case 262145:
                resLangStr = RECOG_LANG_POOL_TRAD_CHINESE;
                break;
            case 262148:
                resLangStr = RECOG_LANG_POOL_KOREAN;
                break;
            case 6:
                resLangStr = "fr";
                break;
            case 7:
                resLangStr = "de";
                break;
            case 8:
                resLangStr = "nl";
                break;
            case 9:
                resLangStr = "it";
                break;
            case 10:
                resLangStr = "es";
                break;
            case 11:
                resLangStr = "sv";
                break;
            case 12:
                resLangStr = "pt";
                break;
            case 13:
                resLangStr = "no";
                break;
            case 14:
                resLangStr = "da";
                break;
            case 15:
                resLangStr = "fi";
                break;
            case 17:
                resLangStr = "ru";
                break;
            case 18:
                resLangStr = "pl";
                break;
            case 19:
                resLangStr = "hu";
                break;
            case 20:
                resLangStr = "sl";
                break;
            case 21:
                resLangStr = "ro";
                break;
            case 22:
                resLangStr = "cs";
                break;
            case 23:
                resLangStr = "sk";
                break;
            case 25:
                resLangStr = "el";
                break;
            case 262147:
                resLangStr = RECOG_LANG_POOL_JAP;
                break;
            case 27:
                resLangStr = "id";
                break;
            case 28:
                resLangStr = "ar";
                break;
            case 30:
                resLangStr = "vi";
                break;
            // 16 is Turkish and 24 Croatian, matching getKernelLangIDByLangStr, so these two
            // round-trip: "tr" gives 16, which gives "tr" again.
            case 16:
                resLangStr = "tr";
                break;
            case 24:
                resLangStr = "hr";
                break;
            case 32:
                resLangStr = "th";
                break;
            case 31:
                resLangStr = "ms";
                break;
        }
        return resLangStr;
    }
}
