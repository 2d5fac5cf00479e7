/*
 * Persists the app's user settings and device details as key/value pairs in the default
 * SharedPreferences, reached through one shared instance. getInstance has to run before any
 * accessor, because it creates the instance and binds it to a preferences file; later calls reuse
 * that binding. Each getter reads one key and falls back to a fixed default when the key was never
 * written. Each setter writes one key through apply(), which updates the in-memory map at once, so
 * a following getter already sees the new value while the disk write finishes in the background.
 * The redownload list is merged with its stored value rather than replaced.
 */
package com.zenvetia.worldpenscan.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PreferenceWPSManager {
    /**
     * Values meant for the translation-engine setting; getTranslationEngine returns -1, which is
     * neither of these, when nothing has been stored.
     */
    public static final int ONLINE_TRANSLATION_GOOGLE = 0;
    public static final int ONLINE_TRANSLATION_BAIDU = 1;
    /**
     * Values meant for the scan image quality setting; its getter defaults to 0, the same value as
     * SCAN_IMAGE_NORMAL.
     */
    public static final int SCAN_IMAGE_NORMAL = 0;
    public static final int SCAN_IMAGE_HIGH = 1;

    /**
     * These key strings are what ends up on disk, so their exact text must stay unchanged,
     * spelling included; otherwise values saved under the old text can no longer be found and the
     * getters fall back to their defaults.
     */
    private static final String SETTINGS_CONFS_SCAN_IMAGE_QUALITY = "ScanImageQuality";
    private static final String SETTINGS_CONFS_TRANSLATION_DICTIONARY = "TranslationDictionary";
    private static final String SETTINGS_CONFS_SEARCH_DICTIONARY = "SearchDictionary";
    private static final String SETTINGS_CONFS_HANDEDNESS_KEY = "Handedness";
    private static final String SETTINGS_CONFS_AUTO_SPEAK_KEY = "AutoSpeak";
    private static final String SETTINGS_CONFS_AUTO_STORE_KEY = "AutoStore";
    private static final String SETTINGS_CONFS_RECOG_HK_KEY = "RecogHK";
    private static final String SETTINGS_CONFS_RECOG_HK_VOICE_KEY = "RecogHKVoice";
    private static final String SETTINGS_CONFS_BEHAVIOR_DICT_KEY = "BehaviorOnDict";
    private static final String SETTINGS_CONFS_BEHAVIOR_TRANS_KEY = "BehaviorOnTrans";
    private static final String SETTINGS_CONFS_BEHAVIOR_SCAN_KEY = "BehaviorOnScan";
    private static final String SETTINGS_CONFS_BOOKMARK_SORT_KEY = "BookmarkSort";


    private static final String CPENNAME = "CpenName";
    private static final String CPENADDRESS = "CpenAddress";
    private static final String CPENFIRMWARE = "CpenFirmWare";
    private static final String CPENISEXIST = "CpenIsExist";
    private static final String TRANSLATION_TEXT_SIZE = "TRANSLATION_TEXT_SIZE";
    private static final String DATAINPUT_TEXT_SIZE = "DATAINPUT_TEXT_SIZE";
    private static final String FREE_WRITTER_ENABLE = "FREE_WRITTER_ENABLE";
    private static final String RESTORE_TRANSTAR_ENGINE = "RESTORE_TRANSTAR_ENGINE";
    /**
     * The key is stored with exactly this spelling, so changing the text changes the key and any
     * stored version reads back as 0.
     */
    private static final String TRANSTAR_DICT_VERIOSN = "TRANSTAR_DICT_VERIOSN";
    private static final String REDOWNLOAD_TRANSTAR_DICT = "REDOWNLOAD_TRANSTAR_DICT";
    private static final String FREE_WRITER_RECOG_GRID = "FREE_WRITER_RECOG_GRID";
    private static final String BAIDU_RECOGNIZE_LANGUAGE = "BAIDU_RECOGNIZE_LANGUAGE";
    private static final String BAIDU_TRANSLATE_LANGUAGE = "BAIDU_TRANSLATE_LANGUAGE";
    private static final String GOOGLE_RECOGNIZE_LANGUAGE = "GOOGLE_RECOGNIZE_LANGUAGE";
    private static final String GOOGLE_TRANSLATE_LANGUAGE = "GOOGLE_TRANSLATE_LANGUAGE";
    private static final String SCAN_INPUT_RECOG_LANG = "SCAN_INPUT_RECOG_LANG";

    private static final String IS_CHANGE_IMAGE_QUALITY = "IS_CHANGE_IMAGE_QUALITY";

    private static final String IS_FIRST_OPEN_APP = "IS_FIRST_OPEN_APP";



    /**
     * Replaced by every getInstance call; the preferences object keeps using the context from the
     * first call.
     */
    private static Context mContext = null;
    /**
     * Set once by init and read by every accessor, so the accessors depend on the instance having
     * come from getInstance.
     */
    private SharedPreferences mPreferences = null;
    /**
     * Single shared instance, created lazily by the first getInstance call.
     */
    private static PreferenceWPSManager mInstance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PreferenceWPSManager(Context context) {
        init(context);
    }

    public static PreferenceWPSManager getInstance(Context context) {
        mContext = context;
        // Only the first call builds the instance, so a context passed later does not change which
        // preferences are used.
        if (mInstance == null)
            mInstance = new PreferenceWPSManager(context);
        return mInstance;
    }

    private void init(Context context) {
        // Keeps an already obtained preferences object from being replaced.
        if (mPreferences == null)
            mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Recognition languages are kept as integer IDs, while the translate languages are string
     * codes; this one returns 34 when unset.
     */
    public int getBaiduRecognizeLanguageID() {
        return mPreferences.getInt(BAIDU_RECOGNIZE_LANGUAGE, 34);
    }

    public void setBaiduRecognizeLanguageID(int id) {
        mPreferences.edit().putInt(BAIDU_RECOGNIZE_LANGUAGE, id).apply();
    }

    public String getBaiduTranslateLanguage() {
        return mPreferences.getString(BAIDU_TRANSLATE_LANGUAGE, "en"); // default is English
    }

    public void setBaiduTranslateLanguage(String lang) {
        mPreferences.edit().putString(BAIDU_TRANSLATE_LANGUAGE, lang).apply();
    }

    /**
     * Returns 32 when unset; setGoogleRecognizeLanguage writes the same key even though its name
     * differs from this getter's.
     */
    public int getGoogleRecognizeLanguageID() {
        return mPreferences.getInt(GOOGLE_RECOGNIZE_LANGUAGE, 32);
    }

    public void setGoogleRecognizeLanguage(int id) {
        mPreferences.edit().putInt(GOOGLE_RECOGNIZE_LANGUAGE, id).apply();

    }

    public String getGoogleTranslateLanguage() {
        return mPreferences.getString(GOOGLE_TRANSLATE_LANGUAGE, "en"); // default is English
    }

    public void setGoogleTranslateLanguage(String lang) {
        mPreferences.edit().putString(GOOGLE_TRANSLATE_LANGUAGE, lang).apply();
    }

    /**
     * Device name, address and firmware each read back as an empty string until written, so an
     * empty result means the value was never stored or was stored empty.
     */
    public String getDeviceName() {
        return mPreferences.getString(CPENNAME, "");
    }

    public void setDeviceName(String aValue) {
        mPreferences.edit().putString(CPENNAME, aValue).apply();

    }

    public String getDeviceAddress() {
        return mPreferences.getString(CPENADDRESS, "");
    }

    public void setDeviceAddress(String aValue) {
        mPreferences.edit().putString(CPENADDRESS, aValue).apply();

    }

    public String getDeviceFirmware() {
        return mPreferences.getString(CPENFIRMWARE, "");
    }

    public void setDeviceFirmware(String aValue) {
        mPreferences.edit().putString(CPENFIRMWARE, aValue).apply();

    }

    /**
     * Many int settings here default to 0, but AutoSpeak and AutoStore default to 1, and RecogHK,
     * RecogHKVoice and the translation engine default to -1.
     */
    public int getSearchDictionary() {
        return mPreferences.getInt(SETTINGS_CONFS_SEARCH_DICTIONARY, 0);
    }

    public void setSearchDictionary(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_SEARCH_DICTIONARY, aValue).apply();
    }

    public int getTranslationEngine() {
        return mPreferences.getInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, -1);
    }

    public void setTranslationEngine(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, aValue).apply();
    }

    public int getScanImageQuality() {
        return mPreferences.getInt(SETTINGS_CONFS_SCAN_IMAGE_QUALITY, 0);
    }

    public void setScanImageQuality(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_SCAN_IMAGE_QUALITY, aValue).apply();
    }

    public int getHandedness() {
        return mPreferences.getInt(SETTINGS_CONFS_HANDEDNESS_KEY, 0);
    }

    public void setHandedness(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_HANDEDNESS_KEY, aValue).apply();
    }

    public int getAutoSpeak() {
        return mPreferences.getInt(SETTINGS_CONFS_AUTO_SPEAK_KEY, 1);
    }

    public void setAutoSpeak(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_AUTO_SPEAK_KEY, aValue).apply();
    }

    public int getAutoStore() {
        return mPreferences.getInt(SETTINGS_CONFS_AUTO_STORE_KEY, 1);
    }

    public void setAutoStore(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_AUTO_STORE_KEY, aValue).apply();
    }

    public int getRecogHK() {
        return mPreferences.getInt(SETTINGS_CONFS_RECOG_HK_KEY, -1);
    }

    public void setRecogHK(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_RECOG_HK_KEY, aValue).apply();
    }

    public int getRecogHKVoice() {
        return mPreferences.getInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, -1);
    }

    public void setRecogHKVoice(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, aValue).apply();
    }

    public int getBehaviorDictKey() {
        return mPreferences.getInt(SETTINGS_CONFS_BEHAVIOR_DICT_KEY, 0);
    }

    public void setBehaviorDictKey(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_BEHAVIOR_DICT_KEY, aValue).apply();
    }

    public int getBehaviorTransKey() {
        return mPreferences.getInt(SETTINGS_CONFS_BEHAVIOR_TRANS_KEY, 0);
    }

    public void setBehaviorTransKey(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_BEHAVIOR_TRANS_KEY, aValue).apply();
    }

    /**
     * Reads and writes the key named BehaviorOnScan, although the method names say data input.
     */
    public int getBehaviorDataInputKey() {
        return mPreferences.getInt(SETTINGS_CONFS_BEHAVIOR_SCAN_KEY, 0);
    }

    public void setBehaviorDataInputKey(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_BEHAVIOR_SCAN_KEY, aValue).apply();
    }

    public int getBookmarkSort() {
        return mPreferences.getInt(SETTINGS_CONFS_BOOKMARK_SORT_KEY, 0);
    }

    public void setBookmarkSort(int aValue) {
        mPreferences.edit().putInt(SETTINGS_CONFS_BOOKMARK_SORT_KEY, aValue).apply();
    }

    /**
     * Existence flag kept as an int rather than a boolean; reads 0 when never written.
     */
    public int getPenExist() {
        return mPreferences.getInt(CPENISEXIST, 0);
    }

    public void setPenExist(int aValue) {
        mPreferences.edit().putInt(CPENISEXIST, aValue).apply();
    }

    /**
     * Returns an empty string when no scan-input recognition language has been stored.
     */
    public String getScanInputRecogLanguage(){
        return mPreferences.getString( SCAN_INPUT_RECOG_LANG, "");
    }

    public void setScanInputRecogLanguage(String aValue){
        mPreferences.edit().putString(SCAN_INPUT_RECOG_LANG, aValue).apply();
    }

    public void setTranslationTextSize(int aValue) {
        mPreferences.edit().putInt(TRANSLATION_TEXT_SIZE, aValue).apply();
    }

    /**
     * Both the translation and data-input text sizes come back as 20 until a size is stored.
     */
    public int getTranslationTextSize() {
        return mPreferences.getInt(TRANSLATION_TEXT_SIZE, 20);
    }

    public void setDataInputTextSize(int aValue) {
        mPreferences.edit().putInt(DATAINPUT_TEXT_SIZE, aValue).apply();
    }

    public int getDataInputTextSize() {
        return mPreferences.getInt(DATAINPUT_TEXT_SIZE, 20);
    }

    public void setFreeWritterEnable(boolean aValue) {
        mPreferences.edit().putBoolean(FREE_WRITTER_ENABLE, aValue).apply();
    }

    /**
     * The boolean flags here default to false, except the first-use and first-open flags, which
     * start out true.
     */
    public boolean getFreeWritterEnable() {
        return mPreferences.getBoolean(FREE_WRITTER_ENABLE, false);
    }

    public void setRestoreTranstarEngine(boolean aValue) {
        mPreferences.edit().putBoolean(RESTORE_TRANSTAR_ENGINE, aValue).apply();
    }

    public boolean getRestoreTranstarEngine() {
        return mPreferences.getBoolean(RESTORE_TRANSTAR_ENGINE, false);
    }

    /**
     * Dictionary version kept as a plain int; reads 0 when never stored.
     */
    public void setTranstarDictVersion(int aValue) {
        mPreferences.edit().putInt(TRANSTAR_DICT_VERIOSN, aValue).apply();
    }

    public int getTranstarDictVersion() {
        return mPreferences.getInt(TRANSTAR_DICT_VERIOSN, 0);
    }

    /**
     * Adds aValue to a comma-separated list instead of overwriting it. With nothing stored, "a" is
     * saved as "a", a later "b" gives "a,b", and sending "a" again writes nothing. A null aValue
     * throws from contains.
     */
    public void setRedownloadTranstarDict(String aValue) {
        StringBuilder result = new StringBuilder();
        String old = getRedownloadTranstarDict();
        Log.d("20180909samLog", "setRedownloadTranstarDict() aValue: " + aValue + " old: " + old);
        // The test is a substring match on the whole stored string, so an empty aValue, or one
        // found inside an existing entry, leaves the list untouched.
        if (!old.contains(aValue)) {
            if (old.equals("")) { //first
                result.append(aValue);
            } else {
                result.append(old).append(",").append(aValue); //merge
            }
            Log.d("20180909samLog", "result.toString(): " + result.toString());
            mPreferences.edit().putString(REDOWNLOAD_TRANSTAR_DICT, result.toString()).apply();
        }
    }

    /**
     * An empty string means nothing has been listed; otherwise the entries are joined by single
     * commas.
     */
    public String getRedownloadTranstarDict() {
        return mPreferences.getString(REDOWNLOAD_TRANSTAR_DICT, "");
    }

    public void setFreeWriteRecogGrid(boolean aValue) {
        mPreferences.edit().putBoolean(FREE_WRITER_RECOG_GRID, aValue).apply();
    }

    public boolean getFreeWriteRecogGrid() {
        return mPreferences.getBoolean(FREE_WRITER_RECOG_GRID, false);
    }

    private static final String IS_FIRST_USE_TANSLATE = "IS_FIRST_USE_TANSLATE";
    public void setIsFirstUseTranslate(boolean aValue) {
        mPreferences.edit().putBoolean(IS_FIRST_USE_TANSLATE, aValue).apply();
    }

    /**
     * Reads true until setIsFirstUseTranslate(false) has been stored; the dictionary flag below
     * works the same way.
     */
    public boolean getIsFirstUseTranslate() {
        return mPreferences.getBoolean(IS_FIRST_USE_TANSLATE, true);
    }

    private static final String IS_FIRST_USE_DICTIONARY = "IS_FIRST_USE_DICTIONARY";
    public void setIsFirstUseDictionary(boolean aValue) {
        mPreferences.edit().putBoolean(IS_FIRST_USE_DICTIONARY, aValue).apply();
    }

    public boolean getIsFirstUseDictionary() {
        return mPreferences.getBoolean(IS_FIRST_USE_DICTIONARY, true);
    }

    /**
     * Whether the scan image quality setting has been changed; default false.
     */
    public void setIsChangeImageQuality(boolean aValue) {
        mPreferences.edit().putBoolean(IS_CHANGE_IMAGE_QUALITY, aValue).apply();
    }
    public boolean getIsChangeImageQuality() {
        return mPreferences.getBoolean(IS_CHANGE_IMAGE_QUALITY, false);
    }

    /**
     * check if is first open the wps
     * true 表示第一次開啟app
     */
    public void setIsFirstOpenApp(boolean aValue) {
        mPreferences.edit().putBoolean(IS_FIRST_OPEN_APP, aValue).apply();
    }
    public boolean getIsFirstOpenApp() {
        return mPreferences.getBoolean(IS_FIRST_OPEN_APP, true);// default true
    }
}
