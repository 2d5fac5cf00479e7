/*
 * Keeps the input method's preferences in static fields mirrored from one SharedPreferences store,
 * so most getters answer from memory without touching storage. getInstance builds the single
 * instance on its first call; the constructor stores the preferences object and initConfs loads
 * the persisted keys into the fields. releaseInstance lowers a reference count and drops the
 * instance at zero. Most methods that take a Context wrap their work in getInstance and
 * releaseInstance, so mSharedPref is set before it is read or edited, and commit each change at
 * once. Some settings stay in memory until writeBack, and others are forwarded to the menu
 * package's Settings class.
 */
package com.zenvetia.worldpenscan.ime.freewriter.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.ime.freewriter.Const;

import java.util.LinkedHashSet;
import java.util.Set;

public class Settings {
	/**
	 * Keys under which the matching fields are stored; renaming one means values already saved
	 * under the old string are no longer read.
	 */
	private static final String ANDPY_CONFS_KEYSOUND_KEY = "Sound";
	private static final String ANDPY_CONFS_VOICE_KEY = "Voice";
	private static final String ANDPY_CONFS_VIBRATE_KEY = "Vibrate";
	private static final String ANDPY_CONFS_AUTOSPACE_KEY = "AutoSpace";
	private static final String ANDPY_CONFS_WORDWIDTH_KEY = "Wordwidth";
	private static final String ANDPY_CONFS_RECOGREL_KEY = "Recogresult";
	private static final String ANDPY_CONFS_PENCOLOR_KEY = "Pencolor";
	private static final String ANDPY_CONFS_PENWIDTH_KEY = "Penwidth";
	private static final String ANDPY_CONFS_INFINITEDELAY_KEY = "InfiniteDelay";
	private static final String ANDPY_CONFS_WRITINGDELAY_KEY = "Writingdelay";
	private static final String ANDPY_CONFS_FULLSCREEN_KEY = "UseFullScreen";
	private static final String ANDPY_CONFS_UIMODE_KEY = "UIMode";
	private static final String ANDPY_CONFS_RECENT_EMOJI_ARRAY_KEY = "RecentEmojiSet";
	private static final String ANDPY_CONFS_RECENT_EMOJI_PAGE_INDEX_KEY = "CurrentEmojiPage";
	private static final String ANDPY_CONFS_RECENT_EMOJI_COUNT_KEY = "RecentEmojiCount";

	/**
	 * Key read by initConfs and by getUseFullScreen, and written by setUseFullScreen, for the
	 * full-screen flag.
	 */
	private static final String ANDPY_CONFS_USE_FULL_SCREEN = "HW_USE_FULL_SCREEN";

	private static final String ANDPY_CONFS_LVLVALID_KEY = "LVLCheckValid";

	private static final String ANDPY_CONFS_BLUETOOTH_PEN_KEY = "BluetoothPen";

	private static final String SETTINGS_CONFS_UI_STYLE = "UserInterfaceStyle";

	private static final String ANDPY_CONFS_ACTIVATION_DATE = "ActivationDate";
	private static final String ANDPY_CONFS_ACTIVATION_CODE = "ActivationCode";
	private static final String ANDPY_CONFS_ACTIVATION_EMAIL_ACCOUNT = "ActivationEMailAccount";
	private static final String ANDPY_CONFS_ACTIVATION_LICENSE_MODE = "ActivationLicenseMode";
	private static final String ANDPY_CONFS_LITE_EVALUATION_COUNT = "LiteVersionEvaluationCount";

	private static final String ANDPY_CONFS_FORCE_LVL_CHECK_TIME = "ForceLVLCheckTime";

	/**
	 * Set only by the constructor and never cleared, so after releaseInstance drops mInstance the
	 * static methods keep using the last store.
	 */
	private static SharedPreferences mSharedPref = null;
	private static Settings mInstance = null;

	private static final String TAG = "PPSettings";

	/**
	 * These initial values act as defaults: initConfs passes each field's current value as the
	 * fallback, so a key that was never saved keeps the value written here.
	 */
	private static boolean mKeySound = false;
	private static boolean mVoice = true;
	private static boolean mAutoSpace = true;
	/**
	 * Neither initConfs nor writeBack touches this field or the other pen, delay, recognize-result
	 * and wait-writing fields below, so they last only as long as the process.
	 */
	private static boolean mFullWordWidth = false;
	private static int mRcognizeResult = 0;
	private static int mPenWidth = 0;
	private static int mPenColor = 0;
	private static int mWriteDelay = 0;
	private static int mUIMode = 1;
	/**
	 * Stays -1 until initConfs loads a stored value or setLVLValid stores one.
	 */
	private static int mLVLValid = -1;
	private static boolean mWaitWriting = false;
	private static boolean mUseFullScreen = false;

	private static boolean mBluetoothPenReady = false;

	/**
	 * The qualified name is needed because TRADITIONAL_STYLE is declared below; as a compile-time
	 * constant it gives 0 here.
	 */
	private static int mDefaultUIStyle = Settings.TRADITIONAL_STYLE;

	/**
	 * Valid styles run from 0 to MAX_UI_STYLE - 1; setUIStyle rejects anything else.
	 */
	public static final int TRADITIONAL_STYLE = 0;
	public static final int FLAT_STYLE_GRAY = 1;
	public static final int MAX_UI_STYLE = 2;

	private static String mActivationDate = "";
	private static String mActivationCode = "";
	private static String mActivationAccount = "";
	private static int mActivationLicenseMode = 0;
	private static int mLiteEvaluationCount = 0;

	private static String mForceLVLCheckTime = "";

	/**
	 * Counts getInstance calls not yet matched by releaseInstance.
	 */
	private static int mRefCount = 0;

	/**
	 * Stores the preferences object before calling initConfs, because initConfs reads every key
	 * through mSharedPref.
	 */
	protected Settings(SharedPreferences sharedPref) {
		PPLog.releaseLog(TAG, "Settings");
		mSharedPref = sharedPref;
		initConfs();
	}

	/**
	 * Only the first call, while mInstance is null, uses sharedPref; later calls ignore the
	 * argument and only raise the count, so each call needs a matching releaseInstance.
	 */
	public static Settings getInstance(SharedPreferences sharedPref) {
		PPLog.releaseLog(TAG, "getInstance");

		if (mInstance == null) {
			mInstance = new Settings(sharedPref);
		}

		mRefCount++;

		return mInstance;
	}

	/**
	 * Picks a recognize result only when none is stored, using -1 as the sentinel. The locale is
	 * compared case-insensitively: TW gives 0, CN gives 1 and anything else gives 2, so "cn"
	 * yields 1. writeBack does not write the Recogresult key, so this check still sees -1 on later
	 * calls. mSharedPref must already be set by getInstance, since it is used here without one.
	 */
	public static void setLocaleSetting(String locale) {
		PPLog.releaseLog(TAG, "setLocaleSetting");

		if (mSharedPref.getInt(ANDPY_CONFS_RECOGREL_KEY, -1) == -1) {
			if (locale.compareToIgnoreCase("TW") == 0) {
				setRecognizeResult(0);
			} else if (locale.compareToIgnoreCase("CN") == 0) {
				setRecognizeResult(1);
			} else {
				setRecognizeResult(2);
			}
			writeBack();
		}

	}

	/**
	 * Saves the in-memory values of the persisted settings in one commit. Does nothing if no
	 * instance has ever set mSharedPref.
	 */
	public static void writeBack() {
		PPLog.releaseLog(TAG, "writeBack");

		SharedPreferences.Editor editor = null;

		if (mSharedPref != null) {
			editor = mSharedPref.edit();

			editor.putBoolean(ANDPY_CONFS_KEYSOUND_KEY, mKeySound);
			editor.putBoolean(ANDPY_CONFS_VOICE_KEY, mVoice);
			editor.putBoolean(ANDPY_CONFS_AUTOSPACE_KEY, mAutoSpace);
			editor.putInt(ANDPY_CONFS_UIMODE_KEY, mUIMode);
			editor.putBoolean(ANDPY_CONFS_BLUETOOTH_PEN_KEY, mBluetoothPenReady);
			editor.putInt(ANDPY_CONFS_LVLVALID_KEY, mLVLValid);
			editor.putInt(SETTINGS_CONFS_UI_STYLE, mDefaultUIStyle);
			editor.putString(ANDPY_CONFS_ACTIVATION_DATE, mActivationDate);
			editor.putString(ANDPY_CONFS_ACTIVATION_CODE, mActivationCode);
			editor.putString(ANDPY_CONFS_ACTIVATION_EMAIL_ACCOUNT,
					mActivationAccount);
			editor.putInt(ANDPY_CONFS_ACTIVATION_LICENSE_MODE,
					mActivationLicenseMode);

			// The evaluation count is saved only in the lite version, matching the read in
			// initConfs.
			if (Const.isLiteVersion)
				editor.putInt(ANDPY_CONFS_LITE_EVALUATION_COUNT,
						mLiteEvaluationCount);

			// commit writes synchronously, so the values are on storage when this method returns.
			editor.commit();
		}

	}

	/**
	 * Clears mInstance only when the count reaches exactly zero; the next getInstance then builds
	 * a new instance whose initConfs reloads the static fields from storage.
	 */
	public static void releaseInstance() {
		PPLog.releaseLog(TAG, "releaseInstance");

		mRefCount--;
		if (mRefCount == 0) {
			mInstance = null;
		}
	}

	/**
	 * Loads each persisted key, using the field's current value as the default. The full-screen
	 * flag is read here but is not part of writeBack.
	 */
	private void initConfs() {
		PPLog.releaseLog(TAG, "initConfs");

		mKeySound = mSharedPref.getBoolean(ANDPY_CONFS_KEYSOUND_KEY, mKeySound);
		mVoice = mSharedPref.getBoolean(ANDPY_CONFS_VOICE_KEY, mVoice);
		mAutoSpace = mSharedPref.getBoolean(ANDPY_CONFS_AUTOSPACE_KEY,
				mAutoSpace);
		mUIMode = mSharedPref.getInt(ANDPY_CONFS_UIMODE_KEY, mUIMode);
		mLVLValid = mSharedPref.getInt(ANDPY_CONFS_LVLVALID_KEY, mLVLValid);
		mDefaultUIStyle = mSharedPref.getInt(SETTINGS_CONFS_UI_STYLE,
				mDefaultUIStyle);
		mActivationDate = mSharedPref.getString(ANDPY_CONFS_ACTIVATION_DATE,
				mActivationDate);
		mActivationCode = mSharedPref.getString(ANDPY_CONFS_ACTIVATION_CODE,
				mActivationCode);
		mActivationAccount = mSharedPref.getString(
				ANDPY_CONFS_ACTIVATION_EMAIL_ACCOUNT, mActivationAccount);
		mActivationLicenseMode = mSharedPref.getInt(
				ANDPY_CONFS_ACTIVATION_LICENSE_MODE, mActivationLicenseMode);

		mUseFullScreen = mSharedPref.getBoolean(ANDPY_CONFS_USE_FULL_SCREEN,
				mUseFullScreen);

		if (Const.isLiteVersion)
			mLiteEvaluationCount = mSharedPref.getInt(
					ANDPY_CONFS_LITE_EVALUATION_COUNT, mLiteEvaluationCount);

		// Taken from the menu package's Settings rather than from the BluetoothPen key that
		// writeBack writes.
		mBluetoothPenReady = getBluetoothPenReady();
	}

	/**
	 * Forwards to the menu package's Settings; mBluetoothPenReady is refreshed only in initConfs,
	 * so it can differ from what this returns.
	 */
	public static boolean getBluetoothPenReady() {
		return com.zenvetia.worldpenscan.menu.Settings.getBluetoothPenReady();
	}

	public static void setBluetoothPenReady(boolean value) {
		com.zenvetia.worldpenscan.menu.Settings.setBluetoothPenReady(value);
	}

	// Key Sound
	public static boolean getKeySound(Context context) {
		// Answers from the cached field, last loaded by initConfs or set by setKeySound, without
		// reading storage.
		return mKeySound;
	}

	public static void setKeySound(Context context, boolean value) {
		// Acquires the instance only to make sure mSharedPref is set before writing, then releases
		// it, leaving the reference count unchanged. A new instance rereads the stored flag, so the
		// value is set after it.
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mKeySound = value;

		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(ANDPY_CONFS_KEYSOUND_KEY, mKeySound);
		editor.commit();

		releaseInstance();
	}

	// Vibrate
	public static String getVibrate(Context context) {
		// Vibrate has no cached field and lives only in the store under its own literal key; a
		// missing key reads as "0".
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		String ret = mSharedPref.getString("setting_vibrate_key", "0");
		releaseInstance();
		return ret;
	}

	public static void setVibrate(Context context, String value) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putString("setting_vibrate_key", value);
		editor.commit();
		releaseInstance();
	}

	// Voice
	public static boolean getVoice(Context context) {
		return mVoice;
	}

	public static void setVoice(Context context, boolean value) {
		// The field is set after getInstance because a freshly built instance would overwrite it
		// from storage in initConfs.
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mVoice = value;

		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(ANDPY_CONFS_VOICE_KEY, mVoice);
		editor.commit();

		releaseInstance();
	}

	// AutoSpace
	public static boolean getAutoSpace(Context context) {
		return mAutoSpace;
	}

	// LVL Check Valid
	public static int getLVLValid(Context context) {
		// Cached value; -1 until loaded or set.
		return mLVLValid;
	}

	public static void setLVLValid(Context context, int value) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();

		mLVLValid = value;

		editor.putInt(ANDPY_CONFS_LVLVALID_KEY, mLVLValid);
		editor.commit();
		releaseInstance();
	}

	/**
	 * Changes memory only; the value reaches storage when writeBack runs.
	 */
	public static void setAutoSpace(boolean value) {
		mAutoSpace = value;
	}

	// FullWordWidth
	public static boolean getFullWordWidth() {
		return mFullWordWidth;
	}

	/**
	 * Memory only; neither loaded by initConfs nor saved by writeBack.
	 */
	public static void setFullWordWidth(boolean value) {
		mFullWordWidth = value;
	}

	// RecognizeResult
	public static int getRecognizeResult() {
		return mRcognizeResult;
	}

	/**
	 * Also called by setLocaleSetting; memory only.
	 */
	public static void setRecognizeResult(int value) {
		mRcognizeResult = value;
	}

	// PenColor
	public static int getPenColor() {
		return mPenColor;
	}

	public static void setPenColor(int value) {
		mPenColor = value;
	}

	// WriteDelay
	public static int getWriteDelay() {
		return mWriteDelay;
	}

	public static void setWriteDelay(int value) {
		mWriteDelay = value;
	}

	// PenWidth
	public static int getPenWidth() {
		return mPenWidth;
	}

	public static void setPenWidth(int value) {
		mPenWidth = value;
	}

	// WaitWriting
	public static boolean getWaitWriting() {
		return mWaitWriting;
	}

	public static void setWaitWriting(boolean value) {
		mWaitWriting = value;
	}

	// use full screen
	public static boolean getUseFullScreen(Context context) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		// Rereads storage on every call with false as the default, refreshing the cached field
		// before returning it.
		mUseFullScreen = mSharedPref.getBoolean(ANDPY_CONFS_USE_FULL_SCREEN,
				false);

		releaseInstance();

		return mUseFullScreen;
	}

	public static void setUseFullScreen(Context context, boolean value) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();

		mUseFullScreen = value;

		editor.putBoolean(ANDPY_CONFS_USE_FULL_SCREEN, mUseFullScreen);
		editor.commit();
		releaseInstance();
	}

	// UI mode
	public static void setUIMode(int mode) {
		// Memory only until writeBack saves it under the UIMode key.
		mUIMode = mode;
	}

	public static int getUIMode() {
		return mUIMode;
	}

	/**
	 * Stores the non-null, non-empty strings of str as a set, which drops duplicates, and stores
	 * length as the count unchanged. For example, {"a", "a", null} with length 3 saves a set
	 * holding "a" once and a count of 3.
	 */
	public static void save_recent_emoji(Context context, String[] str,
			int length) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();

		Set<String> recents = new LinkedHashSet<String>();

		for (String r : str) {
			if (r != null && !r.isEmpty())
				recents.add(r);
		}

		editor.putStringSet(ANDPY_CONFS_RECENT_EMOJI_ARRAY_KEY, recents);
		editor.putInt(ANDPY_CONFS_RECENT_EMOJI_COUNT_KEY, length);

		editor.commit();
		releaseInstance();
	}

	/**
	 * Copies stored non-empty strings into str from index 0 until MAX_RECENT_EMOJI_SIZE are taken,
	 * then sets the rest up to that size to null, and returns how many were copied. With a size of
	 * 4 and two stored strings, slots 0 and 1 get them, slots 2 and 3 become null, and 2 is
	 * returned. str must hold at least MAX_RECENT_EMOJI_SIZE entries.
	 */
	public static int read_recent_emoji(Context context, String[] str,
			int MAX_RECENT_EMOJI_SIZE) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));

		Set<String> recents_ori = new LinkedHashSet<String>();

		recents_ori = mSharedPref.getStringSet(
				ANDPY_CONFS_RECENT_EMOJI_ARRAY_KEY, null);
		// Nothing saved yet: release before the early return to keep the count balanced, leaving
		// str as it was.
		if (recents_ori == null) {
			releaseInstance();
			return 0;
		}

		int i = 0;
		for (String r : recents_ori) {
			if (r != null && !r.isEmpty()) {
				str[i++] = r;

				if (i >= MAX_RECENT_EMOJI_SIZE)
					break;
			}
		}

		for (int j = i; j < MAX_RECENT_EMOJI_SIZE; j++)
			str[j] = null;

		releaseInstance();
		return i;
	}

	public static void save_page_emoji(Context context, int page) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();

		editor.putInt(ANDPY_CONFS_RECENT_EMOJI_PAGE_INDEX_KEY, page);

		editor.commit();
		releaseInstance();
	}

	public static int read_page_emoji(Context context) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));

		// -1 means no page has been saved.
		int i = mSharedPref.getInt(ANDPY_CONFS_RECENT_EMOJI_PAGE_INDEX_KEY, -1);

		releaseInstance();

		return i;
	}

	public static void setUIStyle(Context context, int nStyle) {

		// Out-of-range styles return before anything is stored, so 2 (MAX_UI_STYLE) or -1 leave
		// the current style unchanged.
		if (nStyle >= MAX_UI_STYLE)
			return;

		if (nStyle < 0)
			return;

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));

		SharedPreferences.Editor editor = mSharedPref.edit();

		mDefaultUIStyle = nStyle;
		editor.putInt(SETTINGS_CONFS_UI_STYLE, mDefaultUIStyle);
		editor.commit();
		releaseInstance();

	}

	public static int getUIStyle(Context context) {

		// Reads storage only while no instance has ever set mSharedPref; after that it returns the
		// cached style, which initConfs and setUIStyle keep current.
		if (mSharedPref == null) {
			getInstance(PreferenceManager.getDefaultSharedPreferences(context));
			mDefaultUIStyle = mSharedPref.getInt(SETTINGS_CONFS_UI_STYLE,
					mDefaultUIStyle);
			releaseInstance();
		}
		return mDefaultUIStyle;
	}

	// Handedness Preferences
	public static void setHandednessPref(int val) {
		// Handedness, device address and name, scan image quality and the HK recognition flag are
		// kept by the menu package's Settings; these methods only forward to it.
		com.zenvetia.worldpenscan.menu.Settings.setHandednessPref(val);
	}

	public static int getHandednessPref() {
		return com.zenvetia.worldpenscan.menu.Settings.getHandednessPref();
	}

	// Set saved device address
	public static void setDeviceAddress(String val) {
		com.zenvetia.worldpenscan.menu.Settings.setDeviceAddress(val);
	}

	// Get saved device address
	public static String getDeviceAddress() {
		return com.zenvetia.worldpenscan.menu.Settings.getDeviceAddress();
	}

	// Set saved device name
	public static void setDeviceName(String deviceName) {
		com.zenvetia.worldpenscan.menu.Settings.setDeviceName(deviceName);
	}

	// Get saved device name
	public static String getDeviceName() {
		return com.zenvetia.worldpenscan.menu.Settings.getDeviceName();
	}

	public static int getScanImageQuality() {
		return com.zenvetia.worldpenscan.menu.Settings.getScanImageQuality();
	}

	public static void setScanImageQuality(int value) {
		com.zenvetia.worldpenscan.menu.Settings.setScanImageQuality(value);
	}

	// ==================================== HK Recog Related
	// ==============================//
	public static int getRecogHKPref() {
		// Writes a debug log line, then forwards to the menu package's Settings.
		PPLog.debugLog(TAG, "取得香港字的辨識設定是否開啟? ");
		return com.zenvetia.worldpenscan.menu.Settings.getRecogHKPref();
	}

	public static void setRecogHKPref(int type) {

		PPLog.debugLog(TAG, "設置香港字的辨識設定是否開啟? " + type);
		com.zenvetia.worldpenscan.menu.Settings.setRecogHKPref(type);

	}

	// ========================================================
	// Activation System Setup and Get Set
	// ========================================================

	public static void setCurrentDate(Context context, String lpCurDate) {
		// Commits the date at once; writeBack would also save it, together with the other
		// persisted settings.
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();
		mActivationDate = lpCurDate;

		editor.putString(ANDPY_CONFS_ACTIVATION_DATE, mActivationDate);
		editor.commit();
		releaseInstance();
	}

	public static String getCurrentDate(Context context) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		
		// The getters in this section reread storage on each call, with the cached value as the
		// default when the key is missing.
		mActivationDate = mSharedPref.getString(ANDPY_CONFS_ACTIVATION_DATE,
				mActivationDate);

		releaseInstance();

		return mActivationDate;
	}

	public static void setProductSNCode(Context context, String lpSNCode) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();

		// Shares the ActivationCode key and mActivationCode with setActiveLicenseActiveCode, so
		// each of the two setters overwrites the other's value.
		mActivationCode = lpSNCode;

		editor.putString(ANDPY_CONFS_ACTIVATION_CODE, mActivationCode);
		editor.commit();
		releaseInstance();
	}

	public static String getProductSNCode(Context context) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mActivationCode = mSharedPref.getString(ANDPY_CONFS_ACTIVATION_CODE,
				mActivationCode);
		releaseInstance();

		return mActivationCode;
	}

	public static void setAccount(Context context, String lpAccountEMail) {

		// A null or empty account returns before anything is stored, keeping the current one.
		if (lpAccountEMail == null || lpAccountEMail.isEmpty())
			return;

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();
		mActivationAccount = lpAccountEMail;

		editor.putString(ANDPY_CONFS_ACTIVATION_EMAIL_ACCOUNT,
				mActivationAccount);
		editor.commit();
		releaseInstance();
	}

	public static String getAccount(Context context) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mActivationAccount = mSharedPref.getString(
				ANDPY_CONFS_ACTIVATION_EMAIL_ACCOUNT, mActivationAccount);
		releaseInstance();
		return mActivationAccount;
	}

	public static void setActiveLicenseMode(Context context, int nLicenseMode) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();
		mActivationLicenseMode = nLicenseMode;

		editor.putInt(ANDPY_CONFS_ACTIVATION_LICENSE_MODE,
				mActivationLicenseMode);
		editor.commit();
		releaseInstance();
	}

	public static int getActiveLicenseMode(Context context) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mActivationLicenseMode = mSharedPref.getInt(
				ANDPY_CONFS_ACTIVATION_LICENSE_MODE, mActivationLicenseMode);
		releaseInstance();

		return mActivationLicenseMode;
	}

	public static void setActiveLicenseActiveCode(Context context,
			String lpActiveCode) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();
		// Same key and field as setProductSNCode.
		mActivationCode = lpActiveCode;

		editor.putString(ANDPY_CONFS_ACTIVATION_CODE, mActivationCode);
		editor.commit();
		releaseInstance();
	}

	public static String getActiveLicenseActiveCode(Context context) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mActivationCode = mSharedPref.getString(ANDPY_CONFS_ACTIVATION_CODE,
				mActivationCode);

		releaseInstance();

		return mActivationCode;
	}

	public static void setEvaluationCount(Context context, int count) {

		// Outside the lite version only a reset (count 0) goes on. In the lite version 0 resets
		// the total and any other value is added to the cached total, so a cached 3 plus 2 stores
		// 5.
		if (!Const.isLiteVersion && count != 0)
			return;

		if (count == 0) {
			mLiteEvaluationCount = 0;
		} else
			mLiteEvaluationCount += count;

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();

		editor.putInt(ANDPY_CONFS_LITE_EVALUATION_COUNT, mLiteEvaluationCount);
		editor.commit();

		releaseInstance();
	}

	public static int getEvaluationCount(Context context) {

		// Always 0 outside the lite version, without touching storage.
		if (!Const.isLiteVersion)
			return 0;

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mLiteEvaluationCount = mSharedPref.getInt(
				ANDPY_CONFS_LITE_EVALUATION_COUNT, mLiteEvaluationCount);
		releaseInstance();

		return mLiteEvaluationCount;
	}

	public static void setForceLVLCheck(Context context, String lpForceTime) {

		// A null or empty time returns before anything is stored.
		if (lpForceTime == null || lpForceTime.isEmpty())
			return;

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();
		mForceLVLCheckTime = lpForceTime;

		editor.putString(ANDPY_CONFS_FORCE_LVL_CHECK_TIME, mForceLVLCheckTime);
		editor.commit();
		releaseInstance();
	}

	public static String getForceLVLCheck(Context context) {

		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		mForceLVLCheckTime = mSharedPref.getString(
				ANDPY_CONFS_FORCE_LVL_CHECK_TIME, mForceLVLCheckTime);
		releaseInstance();

		return mForceLVLCheckTime;
	}

	public static void setPermissionState(Context context, String key,
			String value) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		SharedPreferences.Editor editor = mSharedPref.edit();
		// The caller's key goes into the same store as the constants above, so a key equal to one
		// of them overwrites that setting.
		editor.putString(key, value);
		editor.commit();
		releaseInstance();
	}

	public static String getPermissionState(Context context, String key) {
		getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		// Returns an empty string when the key is missing.
		String value = mSharedPref.getString(key, "");
		releaseInstance();
		return value;
	}
}
