/*
 * Keeps every setting in one private SharedPreferences file through a single shared instance. Each
 * getter reads the file directly and each setter commits at once, so there is no cache to keep in
 * step. A value can be read as soon as its setter returns. String slots go through get and set;
 * the engine mode and import flag use their own typed keys. Each key string is the method name
 * without its get or set prefix, and renaming one leaves the saved value unreachable.
 */
package com.zenvetia.dictionaryaar;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvetia.dictionaryaar.language.LangManager;

/**
 * The library's saved settings: the dictionary engine, the import flag, the chosen StarDict and
 * Lingoes dictionaries and the recently used recognition and translation languages, five slots
 * for each engine group and version (an unsaved slot reads as "").
 */
public class PreferenceInfoManager {
	/**
	 * These numbers are what setEngineMode stores under "EngineMode", so renumbering them changes
	 * what saved choices mean.
	 */
	public static final int GOOGLE_DB = 0;
	public static final int OFFLINE_DICT_DB = 1;
	public static final int COLLINS_DB = 2;
	public static final int TRANSTAR_DB = 3;
	public static final int DREYE_DB = 4;
	public static final int STARDICT_DB = 5;
	public static final int BAIDU_DB = 6;
	public static final int LINGOES_DICT_DB = 7;

	/**
	 * Names the preference file; a different name starts from empty settings.
	 */
	private static final String PREF_NAME = "dictionaryaar";
	private static PreferenceInfoManager mInstance;
	/**
	 * The application context, so the instance never holds on to an Activity.
	 */
	private Context mContext;
	private SharedPreferences mPrefs;

	private PreferenceInfoManager(Context context) {
		mContext = context.getApplicationContext();
		mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceInfoManager getInstance(Context context) {
		// Compares by identity with the caller's application context; as that is one object per
		// process, the instance is built once and later calls reuse it.
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new PreferenceInfoManager(context);
		}
		return mInstance;
	}

	private String get(String key) {
		// Every string slot defaults to "", so callers test for an empty string, not null.
		return mPrefs.getString(key, "");
	}

	private void set(String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is dropped.
		// Storing null removes the key, which then reads back as "".
		mPrefs.edit().putString(key, value).commit();
	}

	public int getEngineMode() {
		// Until setEngineMode has run, the mode comes from Utility.getDefaultEngineMode on every
		// read.
		return mPrefs.getInt("EngineMode", Utility.getDefaultEngineMode(mContext));
	}

	public void setEngineMode(int mode) {
		mPrefs.edit().putInt("EngineMode", mode).commit();
	}

	/** The short name of the current engine ("google", "collins", "stardict" ...). */
	public String getRecogEngine() {
		// The name follows the saved mode through LangManager.GetEngineNameByID, so it changes
		// whenever setEngineMode does.
		return LangManager.GetEngineNameByID(getEngineMode());
	}

	/** True while a dictionary file handed to LanguageSetting is still to be offered for import. */
	public boolean getImportValue() {
		// false until setImportValue(true) has run.
		return mPrefs.getBoolean("Import", false);
	}

	public void setImportValue(boolean value) {
		mPrefs.edit().putBoolean("Import", value).commit();
	}

	/**
	 * The three StarDict values are separate keys: setting the name leaves path and file name as
	 * they were, so a caller switching dictionaries must set all three.
	 */
	public String getSelectStarDictName() { return get("StarDictName"); }
	public void setSelectStarDictName(String v) { set("StarDictName", v); }
	public String getSelectStarDictFilePath() { return get("StarDictFilePath"); }
	public void setSelectStarDictFilePath(String v) { set("StarDictFilePath", v); }
	public String getSelectStarDictFileName() { return get("StarDictFileName"); }
	public void setSelectStarDictFileName(String v) { set("StarDictFileName", v); }
	/**
	 * The Lingoes trio keeps the same rule under its own keys, so choosing a Lingoes dictionary
	 * leaves the StarDict choice as it was.
	 */
	public String getSelectLingoesDictName() { return get("LingoesDictName"); }
	public void setSelectLingoesDictName(String v) { set("LingoesDictName", v); }
	public String getSelectLingoesDictFilePath() { return get("LingoesDictFilePath"); }
	public void setSelectLingoesDictFilePath(String v) { set("LingoesDictFilePath", v); }
	public String getSelectLingoesDictFileName() { return get("LingoesDictFileName"); }
	public void setSelectLingoesDictFileName(String v) { set("LingoesDictFileName", v); }

	// recently used languages: {engine group}{version}{Recog|Trans}{slot}
	public String getBaiduPenCameraInputRecogFive() { return get("BaiduPenCameraInputRecogFive"); }
	/**
	 * The slots are listed Five, Four, One, Three, Two, which is alphabetical, not slot order. The
	 * PenCameraInput version keeps recognition slots alone and has no translation keys, so each
	 * group holds 25 slots.
	 */
	public void setBaiduPenCameraInputRecogFive(String v) { set("BaiduPenCameraInputRecogFive", v); }
	public String getBaiduPenCameraInputRecogFour() { return get("BaiduPenCameraInputRecogFour"); }
	public void setBaiduPenCameraInputRecogFour(String v) { set("BaiduPenCameraInputRecogFour", v); }
	public String getBaiduPenCameraInputRecogOne() { return get("BaiduPenCameraInputRecogOne"); }
	public void setBaiduPenCameraInputRecogOne(String v) { set("BaiduPenCameraInputRecogOne", v); }
	public String getBaiduPenCameraInputRecogThree() { return get("BaiduPenCameraInputRecogThree"); }
	public void setBaiduPenCameraInputRecogThree(String v) { set("BaiduPenCameraInputRecogThree", v); }
	public String getBaiduPenCameraInputRecogTwo() { return get("BaiduPenCameraInputRecogTwo"); }
	public void setBaiduPenCameraInputRecogTwo(String v) { set("BaiduPenCameraInputRecogTwo", v); }
	/**
	 * The Baidu PenCamera recognition keys lack "Input", so they are stored apart from the
	 * PenCameraInput ones; setting one never changes the other.
	 */
	public String getBaiduPenCameraRecogFive() { return get("BaiduPenCameraRecogFive"); }
	public void setBaiduPenCameraRecogFive(String v) { set("BaiduPenCameraRecogFive", v); }
	public String getBaiduPenCameraRecogFour() { return get("BaiduPenCameraRecogFour"); }
	public void setBaiduPenCameraRecogFour(String v) { set("BaiduPenCameraRecogFour", v); }
	public String getBaiduPenCameraRecogOne() { return get("BaiduPenCameraRecogOne"); }
	public void setBaiduPenCameraRecogOne(String v) { set("BaiduPenCameraRecogOne", v); }
	public String getBaiduPenCameraRecogThree() { return get("BaiduPenCameraRecogThree"); }
	public void setBaiduPenCameraRecogThree(String v) { set("BaiduPenCameraRecogThree", v); }
	public String getBaiduPenCameraRecogTwo() { return get("BaiduPenCameraRecogTwo"); }
	public void setBaiduPenCameraRecogTwo(String v) { set("BaiduPenCameraRecogTwo", v); }
	/**
	 * Translation slots for Baidu PenCamera sit beside the recognition slots under "Trans" keys,
	 * so a recognition language and a translation language are kept independently.
	 */
	public String getBaiduPenCameraTransFive() { return get("BaiduPenCameraTransFive"); }
	public void setBaiduPenCameraTransFive(String v) { set("BaiduPenCameraTransFive", v); }
	public String getBaiduPenCameraTransFour() { return get("BaiduPenCameraTransFour"); }
	public void setBaiduPenCameraTransFour(String v) { set("BaiduPenCameraTransFour", v); }
	public String getBaiduPenCameraTransOne() { return get("BaiduPenCameraTransOne"); }
	public void setBaiduPenCameraTransOne(String v) { set("BaiduPenCameraTransOne", v); }
	public String getBaiduPenCameraTransThree() { return get("BaiduPenCameraTransThree"); }
	public void setBaiduPenCameraTransThree(String v) { set("BaiduPenCameraTransThree", v); }
	public String getBaiduPenCameraTransTwo() { return get("BaiduPenCameraTransTwo"); }
	public void setBaiduPenCameraTransTwo(String v) { set("BaiduPenCameraTransTwo", v); }
	/**
	 * Baidu slots with no version part in the key. A read before any save, such as
	 * getBaiduRecogOne() on a fresh install, returns "".
	 */
	public String getBaiduRecogFive() { return get("BaiduRecogFive"); }
	public void setBaiduRecogFive(String v) { set("BaiduRecogFive", v); }
	public String getBaiduRecogFour() { return get("BaiduRecogFour"); }
	public void setBaiduRecogFour(String v) { set("BaiduRecogFour", v); }
	public String getBaiduRecogOne() { return get("BaiduRecogOne"); }
	public void setBaiduRecogOne(String v) { set("BaiduRecogOne", v); }
	public String getBaiduRecogThree() { return get("BaiduRecogThree"); }
	public void setBaiduRecogThree(String v) { set("BaiduRecogThree", v); }
	public String getBaiduRecogTwo() { return get("BaiduRecogTwo"); }
	public void setBaiduRecogTwo(String v) { set("BaiduRecogTwo", v); }
	/**
	 * Each setter writes only its own key: after setBaiduTransOne, slots Two to Five stay as they
	 * were, so a caller keeping most-recent-first order rewrites the others itself.
	 */
	public String getBaiduTransFive() { return get("BaiduTransFive"); }
	public void setBaiduTransFive(String v) { set("BaiduTransFive", v); }
	public String getBaiduTransFour() { return get("BaiduTransFour"); }
	public void setBaiduTransFour(String v) { set("BaiduTransFour", v); }
	public String getBaiduTransOne() { return get("BaiduTransOne"); }
	public void setBaiduTransOne(String v) { set("BaiduTransOne", v); }
	public String getBaiduTransThree() { return get("BaiduTransThree"); }
	public void setBaiduTransThree(String v) { set("BaiduTransThree", v); }
	public String getBaiduTransTwo() { return get("BaiduTransTwo"); }
	public void setBaiduTransTwo(String v) { set("BaiduTransTwo", v); }
	/**
	 * The Collins group repeats the Baidu layout key for key with "Collins" in front; the two
	 * groups never share a value.
	 */
	public String getCollinsPenCameraInputRecogFive() { return get("CollinsPenCameraInputRecogFive"); }
	public void setCollinsPenCameraInputRecogFive(String v) { set("CollinsPenCameraInputRecogFive", v); }
	public String getCollinsPenCameraInputRecogFour() { return get("CollinsPenCameraInputRecogFour"); }
	public void setCollinsPenCameraInputRecogFour(String v) { set("CollinsPenCameraInputRecogFour", v); }
	public String getCollinsPenCameraInputRecogOne() { return get("CollinsPenCameraInputRecogOne"); }
	public void setCollinsPenCameraInputRecogOne(String v) { set("CollinsPenCameraInputRecogOne", v); }
	public String getCollinsPenCameraInputRecogThree() { return get("CollinsPenCameraInputRecogThree"); }
	public void setCollinsPenCameraInputRecogThree(String v) { set("CollinsPenCameraInputRecogThree", v); }
	public String getCollinsPenCameraInputRecogTwo() { return get("CollinsPenCameraInputRecogTwo"); }
	public void setCollinsPenCameraInputRecogTwo(String v) { set("CollinsPenCameraInputRecogTwo", v); }
	/**
	 * Because set commits before returning, a read straight after setCollinsPenCameraRecogOne
	 * already sees the new value.
	 */
	public String getCollinsPenCameraRecogFive() { return get("CollinsPenCameraRecogFive"); }
	public void setCollinsPenCameraRecogFive(String v) { set("CollinsPenCameraRecogFive", v); }
	public String getCollinsPenCameraRecogFour() { return get("CollinsPenCameraRecogFour"); }
	public void setCollinsPenCameraRecogFour(String v) { set("CollinsPenCameraRecogFour", v); }
	public String getCollinsPenCameraRecogOne() { return get("CollinsPenCameraRecogOne"); }
	public void setCollinsPenCameraRecogOne(String v) { set("CollinsPenCameraRecogOne", v); }
	public String getCollinsPenCameraRecogThree() { return get("CollinsPenCameraRecogThree"); }
	public void setCollinsPenCameraRecogThree(String v) { set("CollinsPenCameraRecogThree", v); }
	public String getCollinsPenCameraRecogTwo() { return get("CollinsPenCameraRecogTwo"); }
	public void setCollinsPenCameraRecogTwo(String v) { set("CollinsPenCameraRecogTwo", v); }
	/**
	 * Worked case: setCollinsPenCameraTransTwo("x") stores "x" under "CollinsPenCameraTransTwo",
	 * and getCollinsPenCameraTransTwo() then returns "x".
	 */
	public String getCollinsPenCameraTransFive() { return get("CollinsPenCameraTransFive"); }
	public void setCollinsPenCameraTransFive(String v) { set("CollinsPenCameraTransFive", v); }
	public String getCollinsPenCameraTransFour() { return get("CollinsPenCameraTransFour"); }
	public void setCollinsPenCameraTransFour(String v) { set("CollinsPenCameraTransFour", v); }
	public String getCollinsPenCameraTransOne() { return get("CollinsPenCameraTransOne"); }
	public void setCollinsPenCameraTransOne(String v) { set("CollinsPenCameraTransOne", v); }
	public String getCollinsPenCameraTransThree() { return get("CollinsPenCameraTransThree"); }
	public void setCollinsPenCameraTransThree(String v) { set("CollinsPenCameraTransThree", v); }
	public String getCollinsPenCameraTransTwo() { return get("CollinsPenCameraTransTwo"); }
	public void setCollinsPenCameraTransTwo(String v) { set("CollinsPenCameraTransTwo", v); }
	/**
	 * Keys are case-sensitive, so a key spelled "collinsRecogOne" would be a different slot, read
	 * as "".
	 */
	public String getCollinsRecogFive() { return get("CollinsRecogFive"); }
	public void setCollinsRecogFive(String v) { set("CollinsRecogFive", v); }
	public String getCollinsRecogFour() { return get("CollinsRecogFour"); }
	public void setCollinsRecogFour(String v) { set("CollinsRecogFour", v); }
	public String getCollinsRecogOne() { return get("CollinsRecogOne"); }
	public void setCollinsRecogOne(String v) { set("CollinsRecogOne", v); }
	public String getCollinsRecogThree() { return get("CollinsRecogThree"); }
	public void setCollinsRecogThree(String v) { set("CollinsRecogThree", v); }
	public String getCollinsRecogTwo() { return get("CollinsRecogTwo"); }
	public void setCollinsRecogTwo(String v) { set("CollinsRecogTwo", v); }
	/**
	 * Passing null to one of these setters removes the key, and the getter then returns "", as for
	 * a slot never saved.
	 */
	public String getCollinsTransFive() { return get("CollinsTransFive"); }
	public void setCollinsTransFive(String v) { set("CollinsTransFive", v); }
	public String getCollinsTransFour() { return get("CollinsTransFour"); }
	public void setCollinsTransFour(String v) { set("CollinsTransFour", v); }
	public String getCollinsTransOne() { return get("CollinsTransOne"); }
	public void setCollinsTransOne(String v) { set("CollinsTransOne", v); }
	public String getCollinsTransThree() { return get("CollinsTransThree"); }
	public void setCollinsTransThree(String v) { set("CollinsTransThree", v); }
	public String getCollinsTransTwo() { return get("CollinsTransTwo"); }
	public void setCollinsTransTwo(String v) { set("CollinsTransTwo", v); }
	/**
	 * The Dreye group follows the same 25-slot layout: five PenCameraInput recognition slots, five
	 * each of PenCamera recognition and translation, and five each of plain recognition and
	 * translation.
	 */
	public String getDreyePenCameraInputRecogFive() { return get("DreyePenCameraInputRecogFive"); }
	public void setDreyePenCameraInputRecogFive(String v) { set("DreyePenCameraInputRecogFive", v); }
	public String getDreyePenCameraInputRecogFour() { return get("DreyePenCameraInputRecogFour"); }
	public void setDreyePenCameraInputRecogFour(String v) { set("DreyePenCameraInputRecogFour", v); }
	public String getDreyePenCameraInputRecogOne() { return get("DreyePenCameraInputRecogOne"); }
	public void setDreyePenCameraInputRecogOne(String v) { set("DreyePenCameraInputRecogOne", v); }
	public String getDreyePenCameraInputRecogThree() { return get("DreyePenCameraInputRecogThree"); }
	public void setDreyePenCameraInputRecogThree(String v) { set("DreyePenCameraInputRecogThree", v); }
	public String getDreyePenCameraInputRecogTwo() { return get("DreyePenCameraInputRecogTwo"); }
	public void setDreyePenCameraInputRecogTwo(String v) { set("DreyePenCameraInputRecogTwo", v); }
	/**
	 * Dreye PenCamera recognition is stored apart from Dreye PenCameraInput recognition, although
	 * both hold recognition languages.
	 */
	public String getDreyePenCameraRecogFive() { return get("DreyePenCameraRecogFive"); }
	public void setDreyePenCameraRecogFive(String v) { set("DreyePenCameraRecogFive", v); }
	public String getDreyePenCameraRecogFour() { return get("DreyePenCameraRecogFour"); }
	public void setDreyePenCameraRecogFour(String v) { set("DreyePenCameraRecogFour", v); }
	public String getDreyePenCameraRecogOne() { return get("DreyePenCameraRecogOne"); }
	public void setDreyePenCameraRecogOne(String v) { set("DreyePenCameraRecogOne", v); }
	public String getDreyePenCameraRecogThree() { return get("DreyePenCameraRecogThree"); }
	public void setDreyePenCameraRecogThree(String v) { set("DreyePenCameraRecogThree", v); }
	public String getDreyePenCameraRecogTwo() { return get("DreyePenCameraRecogTwo"); }
	public void setDreyePenCameraRecogTwo(String v) { set("DreyePenCameraRecogTwo", v); }
	/**
	 * Setting a Dreye PenCamera translation slot never touches the plain Dreye translation slots
	 * below; the two versions keep separate lists.
	 */
	public String getDreyePenCameraTransFive() { return get("DreyePenCameraTransFive"); }
	public void setDreyePenCameraTransFive(String v) { set("DreyePenCameraTransFive", v); }
	public String getDreyePenCameraTransFour() { return get("DreyePenCameraTransFour"); }
	public void setDreyePenCameraTransFour(String v) { set("DreyePenCameraTransFour", v); }
	public String getDreyePenCameraTransOne() { return get("DreyePenCameraTransOne"); }
	public void setDreyePenCameraTransOne(String v) { set("DreyePenCameraTransOne", v); }
	public String getDreyePenCameraTransThree() { return get("DreyePenCameraTransThree"); }
	public void setDreyePenCameraTransThree(String v) { set("DreyePenCameraTransThree", v); }
	public String getDreyePenCameraTransTwo() { return get("DreyePenCameraTransTwo"); }
	public void setDreyePenCameraTransTwo(String v) { set("DreyePenCameraTransTwo", v); }
	/**
	 * Plain Dreye recognition slots; each getter is a single read of its own key, with no fallback
	 * to another version or group.
	 */
	public String getDreyeRecogFive() { return get("DreyeRecogFive"); }
	public void setDreyeRecogFive(String v) { set("DreyeRecogFive", v); }
	public String getDreyeRecogFour() { return get("DreyeRecogFour"); }
	public void setDreyeRecogFour(String v) { set("DreyeRecogFour", v); }
	public String getDreyeRecogOne() { return get("DreyeRecogOne"); }
	public void setDreyeRecogOne(String v) { set("DreyeRecogOne", v); }
	public String getDreyeRecogThree() { return get("DreyeRecogThree"); }
	public void setDreyeRecogThree(String v) { set("DreyeRecogThree", v); }
	public String getDreyeRecogTwo() { return get("DreyeRecogTwo"); }
	public void setDreyeRecogTwo(String v) { set("DreyeRecogTwo", v); }
	/**
	 * Plain Dreye translation slots; every write is a separate synchronous commit, so saving all
	 * five means five file writes.
	 */
	public String getDreyeTransFive() { return get("DreyeTransFive"); }
	public void setDreyeTransFive(String v) { set("DreyeTransFive", v); }
	public String getDreyeTransFour() { return get("DreyeTransFour"); }
	public void setDreyeTransFour(String v) { set("DreyeTransFour", v); }
	public String getDreyeTransOne() { return get("DreyeTransOne"); }
	public void setDreyeTransOne(String v) { set("DreyeTransOne", v); }
	public String getDreyeTransThree() { return get("DreyeTransThree"); }
	public void setDreyeTransThree(String v) { set("DreyeTransThree", v); }
	public String getDreyeTransTwo() { return get("DreyeTransTwo"); }
	public void setDreyeTransTwo(String v) { set("DreyeTransTwo", v); }
	/**
	 * One key set named for Google, StarDic and Lingoes together; the name is used exactly as it
	 * stands in every key of this group.
	 */
	public String getGoogleStarDicLingoesPenCameraInputRecogFive() { return get("GoogleStarDicLingoesPenCameraInputRecogFive"); }
	public void setGoogleStarDicLingoesPenCameraInputRecogFive(String v) { set("GoogleStarDicLingoesPenCameraInputRecogFive", v); }
	public String getGoogleStarDicLingoesPenCameraInputRecogFour() { return get("GoogleStarDicLingoesPenCameraInputRecogFour"); }
	public void setGoogleStarDicLingoesPenCameraInputRecogFour(String v) { set("GoogleStarDicLingoesPenCameraInputRecogFour", v); }
	public String getGoogleStarDicLingoesPenCameraInputRecogOne() { return get("GoogleStarDicLingoesPenCameraInputRecogOne"); }
	public void setGoogleStarDicLingoesPenCameraInputRecogOne(String v) { set("GoogleStarDicLingoesPenCameraInputRecogOne", v); }
	public String getGoogleStarDicLingoesPenCameraInputRecogThree() { return get("GoogleStarDicLingoesPenCameraInputRecogThree"); }
	public void setGoogleStarDicLingoesPenCameraInputRecogThree(String v) { set("GoogleStarDicLingoesPenCameraInputRecogThree", v); }
	public String getGoogleStarDicLingoesPenCameraInputRecogTwo() { return get("GoogleStarDicLingoesPenCameraInputRecogTwo"); }
	public void setGoogleStarDicLingoesPenCameraInputRecogTwo(String v) { set("GoogleStarDicLingoesPenCameraInputRecogTwo", v); }
	/**
	 * Recognition slots of the combined group's PenCamera version, stored under keys that start
	 * with "GoogleStarDicLingoesPenCamera".
	 */
	public String getGoogleStarDicLingoesPenCameraRecogFive() { return get("GoogleStarDicLingoesPenCameraRecogFive"); }
	public void setGoogleStarDicLingoesPenCameraRecogFive(String v) { set("GoogleStarDicLingoesPenCameraRecogFive", v); }
	public String getGoogleStarDicLingoesPenCameraRecogFour() { return get("GoogleStarDicLingoesPenCameraRecogFour"); }
	public void setGoogleStarDicLingoesPenCameraRecogFour(String v) { set("GoogleStarDicLingoesPenCameraRecogFour", v); }
	public String getGoogleStarDicLingoesPenCameraRecogOne() { return get("GoogleStarDicLingoesPenCameraRecogOne"); }
	public void setGoogleStarDicLingoesPenCameraRecogOne(String v) { set("GoogleStarDicLingoesPenCameraRecogOne", v); }
	public String getGoogleStarDicLingoesPenCameraRecogThree() { return get("GoogleStarDicLingoesPenCameraRecogThree"); }
	public void setGoogleStarDicLingoesPenCameraRecogThree(String v) { set("GoogleStarDicLingoesPenCameraRecogThree", v); }
	public String getGoogleStarDicLingoesPenCameraRecogTwo() { return get("GoogleStarDicLingoesPenCameraRecogTwo"); }
	public void setGoogleStarDicLingoesPenCameraRecogTwo(String v) { set("GoogleStarDicLingoesPenCameraRecogTwo", v); }
	/**
	 * A worked case: getGoogleStarDicLingoesPenCameraTransFive() reads key
	 * "GoogleStarDicLingoesPenCameraTransFive" and returns "" until its setter has run.
	 */
	public String getGoogleStarDicLingoesPenCameraTransFive() { return get("GoogleStarDicLingoesPenCameraTransFive"); }
	public void setGoogleStarDicLingoesPenCameraTransFive(String v) { set("GoogleStarDicLingoesPenCameraTransFive", v); }
	public String getGoogleStarDicLingoesPenCameraTransFour() { return get("GoogleStarDicLingoesPenCameraTransFour"); }
	public void setGoogleStarDicLingoesPenCameraTransFour(String v) { set("GoogleStarDicLingoesPenCameraTransFour", v); }
	public String getGoogleStarDicLingoesPenCameraTransOne() { return get("GoogleStarDicLingoesPenCameraTransOne"); }
	public void setGoogleStarDicLingoesPenCameraTransOne(String v) { set("GoogleStarDicLingoesPenCameraTransOne", v); }
	public String getGoogleStarDicLingoesPenCameraTransThree() { return get("GoogleStarDicLingoesPenCameraTransThree"); }
	public void setGoogleStarDicLingoesPenCameraTransThree(String v) { set("GoogleStarDicLingoesPenCameraTransThree", v); }
	public String getGoogleStarDicLingoesPenCameraTransTwo() { return get("GoogleStarDicLingoesPenCameraTransTwo"); }
	public void setGoogleStarDicLingoesPenCameraTransTwo(String v) { set("GoogleStarDicLingoesPenCameraTransTwo", v); }
	/**
	 * The combined group's plain recognition slots; changing the engine mode does not clear them,
	 * since no method here ties slots to EngineMode.
	 */
	public String getGoogleStarDicLingoesRecogFive() { return get("GoogleStarDicLingoesRecogFive"); }
	public void setGoogleStarDicLingoesRecogFive(String v) { set("GoogleStarDicLingoesRecogFive", v); }
	public String getGoogleStarDicLingoesRecogFour() { return get("GoogleStarDicLingoesRecogFour"); }
	public void setGoogleStarDicLingoesRecogFour(String v) { set("GoogleStarDicLingoesRecogFour", v); }
	public String getGoogleStarDicLingoesRecogOne() { return get("GoogleStarDicLingoesRecogOne"); }
	public void setGoogleStarDicLingoesRecogOne(String v) { set("GoogleStarDicLingoesRecogOne", v); }
	public String getGoogleStarDicLingoesRecogThree() { return get("GoogleStarDicLingoesRecogThree"); }
	public void setGoogleStarDicLingoesRecogThree(String v) { set("GoogleStarDicLingoesRecogThree", v); }
	public String getGoogleStarDicLingoesRecogTwo() { return get("GoogleStarDicLingoesRecogTwo"); }
	public void setGoogleStarDicLingoesRecogTwo(String v) { set("GoogleStarDicLingoesRecogTwo", v); }
	/**
	 * The combined group's plain translation slots; a setter here writes only its own key.
	 */
	public String getGoogleStarDicLingoesTransFive() { return get("GoogleStarDicLingoesTransFive"); }
	public void setGoogleStarDicLingoesTransFive(String v) { set("GoogleStarDicLingoesTransFive", v); }
	public String getGoogleStarDicLingoesTransFour() { return get("GoogleStarDicLingoesTransFour"); }
	public void setGoogleStarDicLingoesTransFour(String v) { set("GoogleStarDicLingoesTransFour", v); }
	public String getGoogleStarDicLingoesTransOne() { return get("GoogleStarDicLingoesTransOne"); }
	public void setGoogleStarDicLingoesTransOne(String v) { set("GoogleStarDicLingoesTransOne", v); }
	public String getGoogleStarDicLingoesTransThree() { return get("GoogleStarDicLingoesTransThree"); }
	public void setGoogleStarDicLingoesTransThree(String v) { set("GoogleStarDicLingoesTransThree", v); }
	public String getGoogleStarDicLingoesTransTwo() { return get("GoogleStarDicLingoesTransTwo"); }
	public void setGoogleStarDicLingoesTransTwo(String v) { set("GoogleStarDicLingoesTransTwo", v); }
	/**
	 * The Transtar group, again 25 slots under keys starting with "Transtar".
	 */
	public String getTranstarPenCameraInputRecogFive() { return get("TranstarPenCameraInputRecogFive"); }
	public void setTranstarPenCameraInputRecogFive(String v) { set("TranstarPenCameraInputRecogFive", v); }
	public String getTranstarPenCameraInputRecogFour() { return get("TranstarPenCameraInputRecogFour"); }
	public void setTranstarPenCameraInputRecogFour(String v) { set("TranstarPenCameraInputRecogFour", v); }
	public String getTranstarPenCameraInputRecogOne() { return get("TranstarPenCameraInputRecogOne"); }
	public void setTranstarPenCameraInputRecogOne(String v) { set("TranstarPenCameraInputRecogOne", v); }
	public String getTranstarPenCameraInputRecogThree() { return get("TranstarPenCameraInputRecogThree"); }
	public void setTranstarPenCameraInputRecogThree(String v) { set("TranstarPenCameraInputRecogThree", v); }
	public String getTranstarPenCameraInputRecogTwo() { return get("TranstarPenCameraInputRecogTwo"); }
	public void setTranstarPenCameraInputRecogTwo(String v) { set("TranstarPenCameraInputRecogTwo", v); }
	/**
	 * Transtar PenCamera recognition slots; they are stored apart from the PenCameraInput ones
	 * above and the plain ones below.
	 */
	public String getTranstarPenCameraRecogFive() { return get("TranstarPenCameraRecogFive"); }
	public void setTranstarPenCameraRecogFive(String v) { set("TranstarPenCameraRecogFive", v); }
	public String getTranstarPenCameraRecogFour() { return get("TranstarPenCameraRecogFour"); }
	public void setTranstarPenCameraRecogFour(String v) { set("TranstarPenCameraRecogFour", v); }
	public String getTranstarPenCameraRecogOne() { return get("TranstarPenCameraRecogOne"); }
	public void setTranstarPenCameraRecogOne(String v) { set("TranstarPenCameraRecogOne", v); }
	public String getTranstarPenCameraRecogThree() { return get("TranstarPenCameraRecogThree"); }
	public void setTranstarPenCameraRecogThree(String v) { set("TranstarPenCameraRecogThree", v); }
	public String getTranstarPenCameraRecogTwo() { return get("TranstarPenCameraRecogTwo"); }
	public void setTranstarPenCameraRecogTwo(String v) { set("TranstarPenCameraRecogTwo", v); }
	/**
	 * Transtar PenCamera translation slots; slot One and slot Five are separate keys with no
	 * ordering kept between them here.
	 */
	public String getTranstarPenCameraTransFive() { return get("TranstarPenCameraTransFive"); }
	public void setTranstarPenCameraTransFive(String v) { set("TranstarPenCameraTransFive", v); }
	public String getTranstarPenCameraTransFour() { return get("TranstarPenCameraTransFour"); }
	public void setTranstarPenCameraTransFour(String v) { set("TranstarPenCameraTransFour", v); }
	public String getTranstarPenCameraTransOne() { return get("TranstarPenCameraTransOne"); }
	public void setTranstarPenCameraTransOne(String v) { set("TranstarPenCameraTransOne", v); }
	public String getTranstarPenCameraTransThree() { return get("TranstarPenCameraTransThree"); }
	public void setTranstarPenCameraTransThree(String v) { set("TranstarPenCameraTransThree", v); }
	public String getTranstarPenCameraTransTwo() { return get("TranstarPenCameraTransTwo"); }
	public void setTranstarPenCameraTransTwo(String v) { set("TranstarPenCameraTransTwo", v); }
	/**
	 * Plain Transtar recognition slots; an empty string stored by a caller reads back exactly like
	 * a slot never saved.
	 */
	public String getTranstarRecogFive() { return get("TranstarRecogFive"); }
	public void setTranstarRecogFive(String v) { set("TranstarRecogFive", v); }
	public String getTranstarRecogFour() { return get("TranstarRecogFour"); }
	public void setTranstarRecogFour(String v) { set("TranstarRecogFour", v); }
	public String getTranstarRecogOne() { return get("TranstarRecogOne"); }
	public void setTranstarRecogOne(String v) { set("TranstarRecogOne", v); }
	public String getTranstarRecogThree() { return get("TranstarRecogThree"); }
	public void setTranstarRecogThree(String v) { set("TranstarRecogThree", v); }
	public String getTranstarRecogTwo() { return get("TranstarRecogTwo"); }
	public void setTranstarRecogTwo(String v) { set("TranstarRecogTwo", v); }
	/**
	 * Plain Transtar translation slots; getInstance returns the same object each time, so these
	 * reads and writes all go to the one file.
	 */
	public String getTranstarTransFive() { return get("TranstarTransFive"); }
	public void setTranstarTransFive(String v) { set("TranstarTransFive", v); }
	public String getTranstarTransFour() { return get("TranstarTransFour"); }
	public void setTranstarTransFour(String v) { set("TranstarTransFour", v); }
	public String getTranstarTransOne() { return get("TranstarTransOne"); }
	public void setTranstarTransOne(String v) { set("TranstarTransOne", v); }
	public String getTranstarTransThree() { return get("TranstarTransThree"); }
	public void setTranstarTransThree(String v) { set("TranstarTransThree", v); }
	public String getTranstarTransTwo() { return get("TranstarTransTwo"); }
	public void setTranstarTransTwo(String v) { set("TranstarTransTwo", v); }
	/**
	 * The Zenvetia group, 25 slots under keys starting with "Zenvetia"; no engine constant above
	 * carries this name.
	 */
	public String getZenvetiaPenCameraInputRecogFive() { return get("ZenvetiaPenCameraInputRecogFive"); }
	public void setZenvetiaPenCameraInputRecogFive(String v) { set("ZenvetiaPenCameraInputRecogFive", v); }
	public String getZenvetiaPenCameraInputRecogFour() { return get("ZenvetiaPenCameraInputRecogFour"); }
	public void setZenvetiaPenCameraInputRecogFour(String v) { set("ZenvetiaPenCameraInputRecogFour", v); }
	public String getZenvetiaPenCameraInputRecogOne() { return get("ZenvetiaPenCameraInputRecogOne"); }
	public void setZenvetiaPenCameraInputRecogOne(String v) { set("ZenvetiaPenCameraInputRecogOne", v); }
	public String getZenvetiaPenCameraInputRecogThree() { return get("ZenvetiaPenCameraInputRecogThree"); }
	public void setZenvetiaPenCameraInputRecogThree(String v) { set("ZenvetiaPenCameraInputRecogThree", v); }
	public String getZenvetiaPenCameraInputRecogTwo() { return get("ZenvetiaPenCameraInputRecogTwo"); }
	public void setZenvetiaPenCameraInputRecogTwo(String v) { set("ZenvetiaPenCameraInputRecogTwo", v); }
	/**
	 * Zenvetia PenCamera recognition slots; as elsewhere, only the key string tells them apart
	 * from the other versions.
	 */
	public String getZenvetiaPenCameraRecogFive() { return get("ZenvetiaPenCameraRecogFive"); }
	public void setZenvetiaPenCameraRecogFive(String v) { set("ZenvetiaPenCameraRecogFive", v); }
	public String getZenvetiaPenCameraRecogFour() { return get("ZenvetiaPenCameraRecogFour"); }
	public void setZenvetiaPenCameraRecogFour(String v) { set("ZenvetiaPenCameraRecogFour", v); }
	public String getZenvetiaPenCameraRecogOne() { return get("ZenvetiaPenCameraRecogOne"); }
	public void setZenvetiaPenCameraRecogOne(String v) { set("ZenvetiaPenCameraRecogOne", v); }
	public String getZenvetiaPenCameraRecogThree() { return get("ZenvetiaPenCameraRecogThree"); }
	public void setZenvetiaPenCameraRecogThree(String v) { set("ZenvetiaPenCameraRecogThree", v); }
	public String getZenvetiaPenCameraRecogTwo() { return get("ZenvetiaPenCameraRecogTwo"); }
	public void setZenvetiaPenCameraRecogTwo(String v) { set("ZenvetiaPenCameraRecogTwo", v); }
	/**
	 * Zenvetia PenCamera translation slots; a setter's commit happens on the calling thread, even
	 * when that is the main thread.
	 */
	public String getZenvetiaPenCameraTransFive() { return get("ZenvetiaPenCameraTransFive"); }
	public void setZenvetiaPenCameraTransFive(String v) { set("ZenvetiaPenCameraTransFive", v); }
	public String getZenvetiaPenCameraTransFour() { return get("ZenvetiaPenCameraTransFour"); }
	public void setZenvetiaPenCameraTransFour(String v) { set("ZenvetiaPenCameraTransFour", v); }
	public String getZenvetiaPenCameraTransOne() { return get("ZenvetiaPenCameraTransOne"); }
	public void setZenvetiaPenCameraTransOne(String v) { set("ZenvetiaPenCameraTransOne", v); }
	public String getZenvetiaPenCameraTransThree() { return get("ZenvetiaPenCameraTransThree"); }
	public void setZenvetiaPenCameraTransThree(String v) { set("ZenvetiaPenCameraTransThree", v); }
	public String getZenvetiaPenCameraTransTwo() { return get("ZenvetiaPenCameraTransTwo"); }
	public void setZenvetiaPenCameraTransTwo(String v) { set("ZenvetiaPenCameraTransTwo", v); }
	/**
	 * Plain Zenvetia recognition slots; nothing here limits what string a slot holds.
	 */
	public String getZenvetiaRecogFive() { return get("ZenvetiaRecogFive"); }
	public void setZenvetiaRecogFive(String v) { set("ZenvetiaRecogFive", v); }
	public String getZenvetiaRecogFour() { return get("ZenvetiaRecogFour"); }
	public void setZenvetiaRecogFour(String v) { set("ZenvetiaRecogFour", v); }
	public String getZenvetiaRecogOne() { return get("ZenvetiaRecogOne"); }
	public void setZenvetiaRecogOne(String v) { set("ZenvetiaRecogOne", v); }
	public String getZenvetiaRecogThree() { return get("ZenvetiaRecogThree"); }
	public void setZenvetiaRecogThree(String v) { set("ZenvetiaRecogThree", v); }
	public String getZenvetiaRecogTwo() { return get("ZenvetiaRecogTwo"); }
	public void setZenvetiaRecogTwo(String v) { set("ZenvetiaRecogTwo", v); }
	/**
	 * Plain Zenvetia translation slots, the last of the key set. A new group or version needs new
	 * literal key strings, since no method here builds a key from parts.
	 */
	public String getZenvetiaTransFive() { return get("ZenvetiaTransFive"); }
	public void setZenvetiaTransFive(String v) { set("ZenvetiaTransFive", v); }
	public String getZenvetiaTransFour() { return get("ZenvetiaTransFour"); }
	public void setZenvetiaTransFour(String v) { set("ZenvetiaTransFour", v); }
	public String getZenvetiaTransOne() { return get("ZenvetiaTransOne"); }
	public void setZenvetiaTransOne(String v) { set("ZenvetiaTransOne", v); }
	public String getZenvetiaTransThree() { return get("ZenvetiaTransThree"); }
	public void setZenvetiaTransThree(String v) { set("ZenvetiaTransThree", v); }
	public String getZenvetiaTransTwo() { return get("ZenvetiaTransTwo"); }
	public void setZenvetiaTransTwo(String v) { set("ZenvetiaTransTwo", v); }
}
