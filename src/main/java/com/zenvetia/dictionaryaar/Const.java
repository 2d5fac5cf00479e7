/*
 * Holds app-wide constants for the dictionary module as static fields and nested holder classes: a
 * logging tag, version and license-mode codes, package names, online-source keys, request codes,
 * layout keys, storage folder names and the in-app purchase item list. Most fields are final, but
 * OCR_Kernel, mIsWorldictionary, HOME and MAIN_PATH are plain statics that any code can reassign,
 * so they act as process-wide shared settings. The IAP class pairs an item array with index ranges
 * that split it into item groups.
 */
package com.zenvetia.dictionaryaar;

public class Const {

    public static final String TAG = "ZenveTia";
    public static final String TAGS_SEPARATOR = ",";
    /**
     * Not final, so any assignment changes the value for every reader in the process.
     */
    public static String OCR_Kernel = "";

    public static final int UNIQUE_ID_LENGTH = 16;

    // Version: 0:WEUP, 1:東文繁, 2:東文簡, 3:東文日, 4:東韓韓
    public static final class VERSION {
        public static final int WEUP = 0x000;
        public static final int EAST_CHT = 0x001;
        public static final int EAST_CHS = 0x002;
        public static final int EAST_JAP = 0x003;
        public static final int EAST_KSC = 0x004;
    }

    /**
     * DEFAULT_CATEGORY_COUNT below repeats this array's length, 2, so change both together.
     */
    public static final String[] DEFAULT_CATEGORY = new String[]{"All", "Unfiled"};
    public static final int DEFAULT_CATEGORY_COUNT = 2;

    public static final String PATH = "path";

    public static final int HISTORY_RECORD_COUNT_LIMITATION = 500;
    public static final int MAX_HISTORY_LIST_VIEW_DATA_SIZE = 100;
    public static final int MAX_LOCAL_SELECT_COUNT = 16384;

    public static final int FILL_TOUCH_IMAGE_FULL = 0;
    public static final int FILL_TOUCH_IMAGE_RATIO = 1;

    /********/
    /* REQ */
    /******/
    public static final int REQ_PURCHASE_FULL_LICENSE = 101;

    /**************/
    /* LICENSE */
    /************/
    public static final class LICENSE_MODE {
        public static final int NONE = 0;
        public static final int CODE = 1;
        public static final int CHINA = 2;
        public static final int CHUNGHWA = 3;
        public static final int PLAY = 4;
        public static final int AMAZON = 5;
        public static final int KDDI = 6;
        public static final int SOFTBANK = 7;
        public static final int TSTORE = 8;
        public static final int CN_RETAIL = 9;
    }

    /**************/
    /* PACKAGE */
    /************/
    public static final String LITE_PACKAGE = "com.zenvetia.worldictionaryLite";
    public static final String ORIGINAL_PACKAGE = "com.zenvetia.worldictionary";
    public static final String CHINA_PACKAGE = "com.zenvetia.worldictionary.lite.cn";
    public static final String TSTORE_PACKAGE = "com.zenvetia.worldictionaryTstore";
    public static final String KDDI_PACKAGE = "com.zenvetia.worldictionary";
    public static final String SOFTBANK_PACKAGE = "com.mobiroo.n.wadecom.worldictionary";
    public static final String INTERNET_ERROR = "connect time out";

    /**************/
    /* ONLINE */
    /************/
    public static final String ONLINE_GOOGLE = "google";
    public static final String ONLINE_BING = "bing";
    public static final String ONLINE_BAIDU = "baidu";
    public static final String ONLINE_YAHOO = "yahoo";

    /*************/
    /* ACCOUNT */
    /***********/
    public static final String EMAIL_TYPE = "com.google";

    /******************************/
    /* REQUEST_FILE_SELECT_CODE */
    /*****************************/
    public static final int REQUEST_FILE_SELECT = 1010;
    public static final int MANAGE_CATEGORIES = 1002;

    /*******************/
    /* REFRESH */
    /*****************/
    public static final long MAX_RECHECK_DAYS = 86400000L;

    /******************/
    /* Layout */
    /*****************/
    public static final String ACTIONBAR_LAYOUT = "ACTIONBAR_LAYOUT";
    public static final String MAIN_LAYOUT = "MAIN_LAYOUT";
    public static final String LISTVIEW_RECOGNIZE_ADAPTER_LAYOUT = "LISTVIEW_RECOGNIZE_ADAPTER_LAYOUT";
    public static final String LISTVIEW_TRANSLATE_ADAPTER_LAYOUT = "LISTVIEW_TRANSLATE_ADAPTER_LAYOUT";
    public static final String DICT_MANAGEMENT = "DICT_MANAGEMENT";

    /*************************/
    /* LanguageSetting */
    /***********************/
    public static final int LANGUAGE_SETTING_REQURST_CODE = 1234;

    /*******************/
    /* Preferences */
    /*****************/
    public static final String ManageCategoriesResult = "Categories";
    public static final String VERSION = "VERSION";
    public static boolean mIsWorldictionary;
    /**
     * HOME and MAIN_PATH can be reassigned at run time. Each of the *_DIR values below starts with
     * a slash, so it can be appended directly to a folder path without adding a separator.
     */
    public static String HOME = "DictionaryDemo";
    public static String MAIN_PATH = "/sdcard/";
    public static final String EXCHANGE_DIR = "/Exchange";
    public static final String BOOKMARK_DIR = "/Bookmark";
    public static final String LingoesDict_DIR = "/LingoesDict";
    public static final String StarDict_DIR = "/StarDict";

    public static final class IAP {
        /**
         * Entries name IAP fields through the class qualifier. Because every entry is a
         * compile-time string constant, the values are inlined and none is null, even though the
         * private fields are declared further down.
         */
        public static final String[] ITEM = {
                IAP.LICENSE_FULL,
                IAP.COLLINS_EN_ARABIC,
                IAP.COLLINS_EN_CHS,
                IAP.COLLINS_EN_CHT,
                IAP.COLLINS_EN_FRENCH,
                IAP.COLLINS_EN_GERMAN,
                IAP.COLLINS_EN_ITALIAN,
                IAP.COLLINS_EN_JAPAN,
                IAP.COLLINS_EN_KOREAN,
                IAP.COLLINS_EN_NORWEGIAN,
                IAP.COLLINS_EN_POLISH,
                IAP.COLLINS_EN_PORTUGUESE,
                IAP.COLLINS_EN_RUSSIAN,
                IAP.COLLINS_EN_SPANISH,
                IAP.COLLINS_SPANISH_CHS,
                IAP.COLLINS_SPANISH_JAPAN,
                IAP.DREYE_EN_CHS,
                IAP.DREYE_EN_CHT,
                IAP.TRANSTAR_EN_CHS,
                IAP.TRANSTAR_JAPAN_CHS
        };

        /**
         * Ranges over ITEM are half-open: start inclusive, end exclusive. Index 0 is LICENSE_FULL,
         * 1 to 15 are the fifteen Collins items, 16 and 17 the Dreye items, and 18 and 19 the
         * Transtar items, so TRANSTAR_END_INDEX equals ITEM.length, 20. Reordering ITEM or adding
         * an entry requires moving these bounds.
         */
        public static final int COLLINS_START_INDEX = 1;
        public static final int COLLINS_END_INDEX = 16;
        public static final int DREYE_START_INDEX = 16;
        public static final int DREYE_END_INDEX = 18;
        public static final int TRANSTAR_START_INDEX = 18;
        public static final int TRANSTAR_END_INDEX = 20;

        /**
         * Only LICENSE_FULL is public; code outside this class reaches the other product ids only
         * through ITEM.
         */
        public static final String LICENSE_FULL = "worldict_license_full";

        private static final String COLLINS_EN_ARABIC = "collins_en_ar";
        private static final String COLLINS_EN_CHS = "collins_en_cn";
        private static final String COLLINS_EN_CHT = "collins_en_zh";
        private static final String COLLINS_EN_FRENCH = "collins_en_fr";
        private static final String COLLINS_EN_GERMAN = "collins_en_de";
        private static final String COLLINS_EN_ITALIAN = "collins_en_it";
        private static final String COLLINS_EN_JAPAN = "collins_en_jp";
        private static final String COLLINS_EN_KOREAN = "collins_en_ko";
        private static final String COLLINS_EN_NORWEGIAN = "collins_en_no";
        private static final String COLLINS_EN_POLISH = "collins_en_pl";
        private static final String COLLINS_EN_PORTUGUESE = "collins_en_pt";
        private static final String COLLINS_EN_RUSSIAN = "collins_en_ru";
        private static final String COLLINS_EN_SPANISH = "collins_en_es";
        private static final String COLLINS_SPANISH_CHS = "collins_es_cn";
        private static final String COLLINS_SPANISH_JAPAN = "collins_es_jp";

        private static final String DREYE_EN_CHS = "dreye_en_chs";
        private static final String DREYE_EN_CHT = "dreye_en_cht";

        private static final String TRANSTAR_EN_CHS = "transtar_id_en_cn";
        private static final String TRANSTAR_JAPAN_CHS = "transtar_id_jp_cn";
    }
}
