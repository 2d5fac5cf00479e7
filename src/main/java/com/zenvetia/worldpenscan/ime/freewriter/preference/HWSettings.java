/*
 * Holds handwriting and keyboard-list options in static fields, so any class can read them without
 * an instance. The first getInstance, or a getter that takes a Context, loads every field from the
 * default preferences. Setters change memory only; writeBack and setSelectedEmailArea persist, and
 * setLocaleSetting seeds the recognition result once. Because the fields are static, a change made
 * by one caller is seen by all. Reloading from preferences discards any change not yet written
 * back.
 */
package com.zenvetia.worldpenscan.ime.freewriter.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;

/**
 * Handwriting and keyboard-list settings, kept in static fields and stored in the default shared
 * preferences. Setters change the fields only; writeBack stores them. The instance is counted:
 * pair each getInstance with releaseInstance.
 */
public class HWSettings {
	private static final String TAG = "HWSettings";

	private static final String HW_CONFS_ENABLE_HANDWRITE_KEY = "EnableHandWriteIM";
	private static final String HW_CONFS_ENABLE_ZHUYIN_KEY = "EnableZhuyinIM";
	private static final String HW_CONFS_ENABLE_PINYIN_KEY = "EnablePinyinIM";
	private static final String HW_CONFS_ENABLE_CANGJIE_KEY = "EnableCangjieIM";
	private static final String HW_CONFS_ENABLE_QKCANGJIE_KEY = "EnableQKCangjieIM";
	private static final String HW_CONFS_RECOGREL_KEY = "HWRecogresult";
	private static final String HW_CONFS_PENCOLOR_KEY = "HWPencolor";
	private static final String HW_CONFS_PENWIDTH_KEY = "HWPenwidth";
	private static final String HW_CONFS_WRITINGDELAY_KEY = "HWWritingdelay";
	private static final String HW_CONFS_WAITWRITING_KEY = "HWWaitWriting";
	private static final String HW_CONFS_FULLSCREEN_MODE_KEY = "HWFullScreenMode";
	private static final String HW_CONFS_PAD_MODE_KEY = "HWWritingPadMode";
	private static final String HW_CONFS_OVERLAP_KEY = "HWOverlapWriting";
	private static final String HW_CONFS_LARGE_PAD_KEY = "HWUseLargePad";
	private static final String HW_CONFS_KERNEL_KEY = "HWKernel";
	private static final String HW_CONFS_HKSCS_KEY = "HWSupplementHKSCS";
	private static final String HW_CONFS_PUA_KEY = "HWPUAConverter";
	private static final String HW_CONFS_EMAIL_AREA_KEY = "SelectedEmailArea";

	public static final int HW_KERNEL_TRADITIONAL_CHINESE = 0;
	public static final int HW_KERNEL_JAPANESE = 1;

	/**
	 * Public, so callers may read and set them without setters; writeBack stores them with the
	 * rest.
	 */
	public static boolean mEnableHandWriteIM = true;
	public static boolean mEnableZhuyinIM = true;
	public static boolean mEnablePinyinIM = true;
	public static boolean mEnableCangjieIM = true;
	public static boolean mEnableQKCangjieIM = true;

	/**
	 * Shared by all callers; null until getInstance or ensurePrefs loads it, and writeBack does
	 * nothing before then.
	 */
	private static SharedPreferences mSharedPref = null;
	private static HWSettings mInstance = null;
	/**
	 * Number of getInstance calls not yet released.
	 */
	private static int mRefCount = 0;

	private static int mRecognizeResult = 0;
	private static int mPenColor = 0;
	private static int mPenWidth = 1;
	private static int mWriteDelay = 2;
	private static boolean mWaitWriting = false;
	private static int mFullScreenMode = 0;
	private static int mWritingPadMode = 0;
	private static boolean mOverlapWriting = false;
	private static boolean mUseLargePad = false;
	/**
	 * -1 means no kernel has been chosen; getHwKernel then picks one from the locale without
	 * storing it.
	 */
	private static int mHwKernel = -1;
	private static boolean mSupplementHKSCS = false;
	private static boolean mPUAConverter = false;
	private static int mSelectedEmailArea = 0;

	/**
	 * Loads every field from the preferences, replacing any value set since the last writeBack.
	 */
	protected HWSettings(SharedPreferences sharedPref) {
		mSharedPref = sharedPref;
		initConfs();
	}

	/**
	 * Only the first call, or the first after the count returns to zero, builds an instance and
	 * reloads; later calls just add to the count.
	 */
	public static HWSettings getInstance(Context context, WindowManager wm) {
		PPLog.releaseLog(TAG, "getInstance");
		if (mInstance == null) {
			mInstance = new HWSettings(PreferenceManager.getDefaultSharedPreferences(context));
		}
		mRefCount++;
		return mInstance;
	}

	public static void releaseInstance() {
		mRefCount--;
		// Extra releases are clamped to zero. Dropping the instance keeps mSharedPref and the
		// fields, but the next getInstance constructs again and reloads them, so unsaved setter
		// changes are lost.
		if (mRefCount <= 0) {
			mRefCount = 0;
			mInstance = null;
		}
	}

	/**
	 * Lets the Context getters work before any getInstance; the fields load only when no
	 * preferences were loaded yet.
	 */
	private static void ensurePrefs(Context context) {
		if (mSharedPref == null) {
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			initConfs();
		}
	}

	/**
	 * Each default is the field's current value, so a key that was never stored keeps the built-in
	 * default above.
	 */
	private static void initConfs() {
		mEnableHandWriteIM = mSharedPref.getBoolean(HW_CONFS_ENABLE_HANDWRITE_KEY, mEnableHandWriteIM);
		mEnableZhuyinIM = mSharedPref.getBoolean(HW_CONFS_ENABLE_ZHUYIN_KEY, mEnableZhuyinIM);
		mEnablePinyinIM = mSharedPref.getBoolean(HW_CONFS_ENABLE_PINYIN_KEY, mEnablePinyinIM);
		mEnableCangjieIM = mSharedPref.getBoolean(HW_CONFS_ENABLE_CANGJIE_KEY, mEnableCangjieIM);
		mEnableQKCangjieIM = mSharedPref.getBoolean(HW_CONFS_ENABLE_QKCANGJIE_KEY, mEnableQKCangjieIM);
		mRecognizeResult = mSharedPref.getInt(HW_CONFS_RECOGREL_KEY, mRecognizeResult);
		mPenColor = mSharedPref.getInt(HW_CONFS_PENCOLOR_KEY, mPenColor);
		mPenWidth = mSharedPref.getInt(HW_CONFS_PENWIDTH_KEY, mPenWidth);
		mWriteDelay = mSharedPref.getInt(HW_CONFS_WRITINGDELAY_KEY, mWriteDelay);
		mWaitWriting = mSharedPref.getBoolean(HW_CONFS_WAITWRITING_KEY, mWaitWriting);
		mFullScreenMode = mSharedPref.getInt(HW_CONFS_FULLSCREEN_MODE_KEY, mFullScreenMode);
		mWritingPadMode = mSharedPref.getInt(HW_CONFS_PAD_MODE_KEY, mWritingPadMode);
		mOverlapWriting = mSharedPref.getBoolean(HW_CONFS_OVERLAP_KEY, mOverlapWriting);
		mUseLargePad = mSharedPref.getBoolean(HW_CONFS_LARGE_PAD_KEY, mUseLargePad);
		mHwKernel = mSharedPref.getInt(HW_CONFS_KERNEL_KEY, mHwKernel);
		mSupplementHKSCS = mSharedPref.getBoolean(HW_CONFS_HKSCS_KEY, mSupplementHKSCS);
		mPUAConverter = mSharedPref.getBoolean(HW_CONFS_PUA_KEY, mPUAConverter);
		mSelectedEmailArea = mSharedPref.getInt(HW_CONFS_EMAIL_AREA_KEY, mSelectedEmailArea);
	}

	public static void writeBack() {
		// Nothing can be stored before preferences are loaded; the setters' values then stay in
		// memory only.
		if (mSharedPref == null)
			return;
		// All fields are written together, and commit writes synchronously on the calling thread.
		mSharedPref.edit()
				.putBoolean(HW_CONFS_ENABLE_HANDWRITE_KEY, mEnableHandWriteIM)
				.putBoolean(HW_CONFS_ENABLE_ZHUYIN_KEY, mEnableZhuyinIM)
				.putBoolean(HW_CONFS_ENABLE_PINYIN_KEY, mEnablePinyinIM)
				.putBoolean(HW_CONFS_ENABLE_CANGJIE_KEY, mEnableCangjieIM)
				.putBoolean(HW_CONFS_ENABLE_QKCANGJIE_KEY, mEnableQKCangjieIM)
				.putInt(HW_CONFS_RECOGREL_KEY, mRecognizeResult)
				.putInt(HW_CONFS_PENCOLOR_KEY, mPenColor)
				.putInt(HW_CONFS_PENWIDTH_KEY, mPenWidth)
				.putInt(HW_CONFS_WRITINGDELAY_KEY, mWriteDelay)
				.putInt(HW_CONFS_FULLSCREEN_MODE_KEY, mFullScreenMode)
				.putInt(HW_CONFS_PAD_MODE_KEY, mWritingPadMode)
				.putBoolean(HW_CONFS_OVERLAP_KEY, mOverlapWriting)
				.putBoolean(HW_CONFS_LARGE_PAD_KEY, mUseLargePad)
				.putInt(HW_CONFS_KERNEL_KEY, mHwKernel)
				.putBoolean(HW_CONFS_HKSCS_KEY, mSupplementHKSCS)
				.putBoolean(HW_CONFS_PUA_KEY, mPUAConverter)
				.putInt(HW_CONFS_EMAIL_AREA_KEY, mSelectedEmailArea)
				.commit();
	}

	/**
	 * Picks the default recognition result from the country the first time: TW traditional (0),
	 * CN simplified (1), elsewhere both (2).
	 */
	public static void setLocaleSetting(String locale) {
		// A -1 default shows the key was never stored; once writeBack stores it, later calls
		// change nothing. Example: a first run with locale CN stores 1.
		if (mSharedPref != null && mSharedPref.getInt(HW_CONFS_RECOGREL_KEY, -1) == -1) {
			if ("TW".equalsIgnoreCase(locale)) {
				mRecognizeResult = 0;
			} else if ("CN".equalsIgnoreCase(locale)) {
				mRecognizeResult = 1;
			} else {
				mRecognizeResult = 2;
			}
			// Stores every field, not just this one, so pending setter changes are saved too.
			writeBack();
		}
	}

	public static int getRecognizeResult() {
		return mRecognizeResult;
	}

	/**
	 * Memory only until writeBack.
	 */
	public static void setRecognizeResult(int value) {
		mRecognizeResult = value;
	}

	public static int getPenColor() {
		return mPenColor;
	}

	public static void setPenColor(int value) {
		mPenColor = value;
	}

	public static int getPenWidth() {
		return mPenWidth;
	}

	public static void setPenWidth(int value) {
		mPenWidth = value;
	}

	public static int getWriteDelay() {
		return mWriteDelay;
	}

	public static void setWriteDelay(int value) {
		mWriteDelay = value;
	}

	public static boolean getWaitWriting() {
		return mWaitWriting;
	}

	public static int getFullScreenMode() {
		return mFullScreenMode;
	}

	public static void setFullScreenMode(int value) {
		mFullScreenMode = value;
	}

	public static int getWritingPadMode() {
		return mWritingPadMode;
	}

	public static void setWritingPadMode(int value) {
		mWritingPadMode = value;
	}

	public static boolean getOverlapWritingState() {
		return mOverlapWriting;
	}

	public static void setOverlapWritingState(boolean value) {
		mOverlapWriting = value;
	}

	public static boolean getUseLargePad() {
		return mUseLargePad;
	}

	public static void setUseLargePad(boolean value) {
		mUseLargePad = value;
	}

	/** The stored kernel, or by default the Japanese one in a Japan environment. */
	public static int getHwKernel(Context context) {
		ensurePrefs(context);
		// A negative kernel is never stored. A ja language or JP country then gives
		// HW_KERNEL_JAPANESE (1); anything else gives HW_KERNEL_TRADITIONAL_CHINESE (0).
		if (mHwKernel < 0)
			return Utility.isJapanEnv(context) ? HW_KERNEL_JAPANESE : HW_KERNEL_TRADITIONAL_CHINESE;
		return mHwKernel;
	}

	public static void setHwKernel(int value) {
		mHwKernel = value;
	}

	public static boolean getSupplementHKSCS(Context context) {
		// Getters with a Context load preferences on first use; those without one return whatever
		// the fields hold, the defaults if nothing was loaded.
		ensurePrefs(context);
		return mSupplementHKSCS;
	}

	public static void setSupplementHKSCS(boolean value) {
		mSupplementHKSCS = value;
	}

	public static boolean getPUAConverter(Context context) {
		ensurePrefs(context);
		return mPUAConverter;
	}

	public static void setPUAConverter(boolean value) {
		mPUAConverter = value;
	}

	public static int getSelectedEmailArea(Context context) {
		ensurePrefs(context);
		return mSelectedEmailArea;
	}

	/** Stores the e-mail suffix choice at once. */
	public static void setSelectedEmailArea(int value) {
		mSelectedEmailArea = value;
		// Writes only this key, right away; before preferences are loaded the value is kept in
		// memory only.
		if (mSharedPref != null)
			mSharedPref.edit().putInt(HW_CONFS_EMAIL_AREA_KEY, mSelectedEmailArea).commit();
	}
}
