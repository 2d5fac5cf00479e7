package com.zenvetia.recognize;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

public class Recognize extends Activity {

	private int mTouchBlockIndex = -1;

	private int mTouchStartIndex = -1;
	private int mTouchEndIndex = -1;

	private boolean mHasAddText = false;
	private boolean mHelpUserSelectAMoreCharBlock = false;

	private boolean mIsShowRecogEdittext = true;

	// for recognize view
	private FrameLayout mRecognizeViewFrameLayout = null;
	private ImageRecognizeView mImageRecognize = null;

	private RecognizeContentComponent mRecognizeContentComponentObject = null;

	private short[] mOcrDAJpegBufferResult = null;
	// for engine
	private String mImageID = null;
	private int mAddCountNumber = 0;

	private String mRecognizeContent;
	private String mTranslateContent;
	private int mOCRMode;
	private String mTranslationID;
	private boolean mHasGetIntent = false;
	private int mWhichEngine;

	private int mSelectMode;

	private String mProviderName;

	private String mUUID;

	private int mLiteCounter;

	private String mDirectory;
	private boolean mIsBrowseMode = false;
	private boolean mIsEntryBrowseMode = false;


	private int mEntryMode = -1;
	private boolean mHasCopyCoreDatabase = false;
	// layout
	private int mRecognizeMainLayout = 0;
	private int mRecognizeLanguageSettingLayout = 0;
	private int mRecognizeLanguageSettingActionbarLayout = 0;
	private int mRecognizeLanguageSettingRecogAdapterLayout = 0;
	private int mRecognizeLanguageSettingTransAdapterLayout = 0;
	private int mRecognizeLanguaheSettingRecogBrowseAdapterLayout = 0;
	private int mRecognizeSaveDialogLayout = 0;
	private int mRecognizeAddCheckDialogLayout = 0;
	private int mRecognizeCleanDialogLayout = 0;
	private int mRecognizeDeleteDialogLayout = 0;
	private int mWhichApp = 0;
	private String mShareFilePath;

	private boolean mHasSettingLanguage = false;
	private boolean mHasSwitchRecogAndTrans = false;

	private boolean mIsFirstEntryCallLanguageSetting = true;

	private boolean mHasShowDoneBtn = false;
	private boolean mIsWorldictionayLiteVersion = false;


	public static boolean mIsCannotChangeEngine = false;
	private boolean mHasSettingLanguageForENTRY_RECOGNIZE = false;
	private boolean mIsDialogSystemMode = false;
	private boolean mIsSavaInstanceState = false;
	/**
	 * Shared by all instances and null until assigned. getMoreCharBlockIndex reads it directly.
	 */
	public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList = null;

	private RecognizeContentPref mRecognizeContentPref;

	private float[] mAllFlagRow = null;

	private void initialIntentPref(boolean isSavedInstanceData, Bundle Data) {

		if (isSavedInstanceData) {
			// A null bundle leaves every field at its default.
			if (Data != null) {
				mIsSavaInstanceState = true;
				mRecognizeContentPref = (RecognizeContentPref) ( Data
						.getSerializable("RECOGNIZE"));

				if (mRecognizeContentPref.mRecognizeContentComponent != null) {
					mRecognizeContentComponentObject = mRecognizeContentPref.mRecognizeContentComponent;
					// set recognize content
					mRecognizeContent = mRecognizeContentComponentObject.mEditRecognize;
					// set translate content
					mTranslateContent = mRecognizeContentComponentObject.mTranslationContent;
				}
				mImageID = mRecognizeContentPref.mImagePath;
				mDirectory = mRecognizeContentPref.mDirectory;
				mIsBrowseMode = mRecognizeContentPref.mIsBrowseMode;
				mIsEntryBrowseMode = mRecognizeContentPref.mIsEntryBrowseMode;
				mShareFilePath = mRecognizeContentPref.mShareFilePath;
				mWhichEngine = mRecognizeContentPref.mEngine;

				mWhichApp = mRecognizeContentPref.mWhichApp;

				mRecognizeMainLayout = mRecognizeContentPref.mRecognizeLayout;
				mRecognizeLanguageSettingLayout = mRecognizeContentPref.mRecognizeLanguageSettingLayout;
				mRecognizeLanguageSettingActionbarLayout = mRecognizeContentPref.mRecognizeLanguageSettingActionBarLayout;
				mRecognizeLanguageSettingRecogAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogAdapterLayout;
				mRecognizeLanguageSettingTransAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingTransAdapterLayout;
				mRecognizeLanguaheSettingRecogBrowseAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogBrowseAdapterLayout;
				mRecognizeSaveDialogLayout = mRecognizeContentPref.mRecognizeSaveDialogLayout;
				mRecognizeAddCheckDialogLayout = mRecognizeContentPref.mRecognizeAddCheckDialogLayout;
				mRecognizeCleanDialogLayout = mRecognizeContentPref.mRecognizeCleanDialogLayout;
				mRecognizeDeleteDialogLayout = mRecognizeContentPref.mRecognizeDeleteDialogLayout;

				mTranslationID = mRecognizeContentPref.mTranslationLanguage;
				mOCRMode = mRecognizeContentPref.mRecognizeLanguage;
				mEntryMode = mRecognizeContentPref.mEntryMode;
				mHasCopyCoreDatabase = mRecognizeContentPref.mHasCopyCoreDatabase;
				mHasShowDoneBtn = mRecognizeContentPref.mHasShowLanguageSettingActionBarDonButton;
				mIsDialogSystemMode = mRecognizeContentPref.mIsDialogSystemMode;
				mSelectMode = mRecognizeContentPref.mSelectMode;
				mHasGetIntent = true;

				mProviderName = mRecognizeContentPref.mProviderName;
				mUUID = mRecognizeContentPref.mUUID;

				mLiteCounter = mRecognizeContentPref.mLiteCounter;
				mIsWorldictionayLiteVersion = mRecognizeContentPref.mIsWorldictionayLiteVersion;

				// Static, so this assignment is seen by every instance and outlives this activity.
				mIsCannotChangeEngine = mRecognizeContentPref.mIsCannotChangeEngine;

				// for ActionBar UI
				mHasAddText = Data.getBoolean("HAS_ADD_TEXT");
				mAddCountNumber = Data.getInt("ADD_COUNT_NUMBER");
				// Bundle.getInt yields 0 for a missing key. These are only saved while
				// mImageRecognize exists, so a restore without them gives 0, not the initial -1.
				mTouchBlockIndex = Data.getInt("TOUCH_BLOCK_INDEX");
				mTouchStartIndex = Data.getInt("TOUCH_START_INDEX");
				mTouchEndIndex = Data.getInt("TOUCH_END_INDEX");

				mIsShowRecogEdittext = Data.getBoolean("IS_SHOW_RECOG_EDITTEXT");
				// These override the browse flags just copied from the pref, so the bundle values
				// win on restore.
				mIsBrowseMode = Data.getBoolean("IS_BROWSE_MODE");
				mIsEntryBrowseMode = Data.getBoolean("IS_ENTRY_BROWSE_MODE");
				mHelpUserSelectAMoreCharBlock = Data.getBoolean("HELP_USER_SELECT_A_BLOCK");
				mHasSettingLanguage = Data.getBoolean("HAS_SETTING_LANGUAGE");
				mIsFirstEntryCallLanguageSetting = Data.getBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING");
				mHasSettingLanguageForENTRY_RECOGNIZE = Data.getBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE");
				Log.d("20160204devLoga", "mIsBrowseMode: "+mIsBrowseMode+" mIsEntryBrowseMode: "+mIsEntryBrowseMode);
				// Core data is restored unless both browse flags are set, matching the condition
				// used when saving. The array must be present here, because its length is read for
				// the log.
				if(!mIsBrowseMode || !mIsEntryBrowseMode) {
					Log.d("20160203devLogdv", "initialIntentPref true");
					mOcrDAJpegBufferResult = Data.getShortArray("CORE_DATA");
					mAllFlagRow = Data.getFloatArray("All_FLAG_LOCATION");
					Log.d("20160203devLogdv", " mOcrDAJpegBufferResult: "+mOcrDAJpegBufferResult.length);
				}
			}
		} else {
			// The intent is read only once per instance. It must carry a non-null "RECOGNIZE"
			// extra.
			if (!mHasGetIntent) {

				mRecognizeContentPref = (RecognizeContentPref) getIntent()
						.getSerializableExtra("RECOGNIZE");

				mRecognizeContentComponentObject = mRecognizeContentPref.mRecognizeContentComponent;

				mImageID = mRecognizeContentPref.mImagePath;
				mDirectory = mRecognizeContentPref.mDirectory;
				mIsBrowseMode = mRecognizeContentPref.mIsBrowseMode;
				mIsEntryBrowseMode = mRecognizeContentPref.mIsEntryBrowseMode;
				mShareFilePath = mRecognizeContentPref.mShareFilePath;
				mWhichEngine = mRecognizeContentPref.mEngine;
				mWhichApp = mRecognizeContentPref.mWhichApp;

				mRecognizeMainLayout = mRecognizeContentPref.mRecognizeLayout;
				mRecognizeLanguageSettingLayout = mRecognizeContentPref.mRecognizeLanguageSettingLayout;
				mRecognizeLanguageSettingActionbarLayout = mRecognizeContentPref.mRecognizeLanguageSettingActionBarLayout;
				mRecognizeLanguageSettingRecogAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogAdapterLayout;
				mRecognizeLanguageSettingTransAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingTransAdapterLayout;
				mRecognizeLanguaheSettingRecogBrowseAdapterLayout = mRecognizeContentPref.mRecognizeLanguageSettingRecogBrowseAdapterLayout;
				mRecognizeSaveDialogLayout = mRecognizeContentPref.mRecognizeSaveDialogLayout;
				mRecognizeAddCheckDialogLayout = mRecognizeContentPref.mRecognizeAddCheckDialogLayout;
				mRecognizeCleanDialogLayout = mRecognizeContentPref.mRecognizeCleanDialogLayout;
				mRecognizeDeleteDialogLayout = mRecognizeContentPref.mRecognizeDeleteDialogLayout;

				mTranslationID = mRecognizeContentPref.mTranslationLanguage;
				mOCRMode = mRecognizeContentPref.mRecognizeLanguage;
				mEntryMode = mRecognizeContentPref.mEntryMode;
				mHasCopyCoreDatabase = mRecognizeContentPref.mHasCopyCoreDatabase;
				mHasShowDoneBtn = mRecognizeContentPref.mHasShowLanguageSettingActionBarDonButton;
				mIsDialogSystemMode = mRecognizeContentPref.mIsDialogSystemMode;
				mSelectMode = mRecognizeContentPref.mSelectMode;
				mHasGetIntent = true;

				mProviderName = mRecognizeContentPref.mProviderName;
				mUUID = mRecognizeContentPref.mUUID;

				mLiteCounter = mRecognizeContentPref.mLiteCounter;
				mIsWorldictionayLiteVersion = mRecognizeContentPref.mIsWorldictionayLiteVersion;

				mIsCannotChangeEngine = mRecognizeContentPref.mIsCannotChangeEngine;
				Log.d("20160528devLog", "a mIsCannotChangeEngine: "
						+ mIsCannotChangeEngine);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		if (outState == null) {
			outState = new Bundle();
		}
		RecognizeContentPref tmp;
		RecognizeContentComponent tmpComponent = null;
		// The content component is saved only for non-empty recognized text. Otherwise null is
		// stored, and restore leaves the recognized and translated text unset.
		if (mRecognizeContent != null && !mRecognizeContent.equals("")) {
			tmpComponent = new RecognizeContentComponent(mRecognizeContent,
					mTranslateContent, mOCRMode, mTranslationID, mWhichEngine,
					mLiteCounter);

			// Browse flags, directory and image path come from the pref originally received, not
			// the current fields. The current browse flags are saved separately below and take
			// precedence on restore. Requires initialIntentPref to have run so
			// mRecognizeContentPref is set.
			tmp = new RecognizeContentPref(
					mRecognizeContentPref.mIsBrowseMode,
					mRecognizeContentPref.mIsEntryBrowseMode,
					mRecognizeContentPref.mDirectory,
					mRecognizeContentPref.mImagePath, mShareFilePath,
					tmpComponent, mWhichEngine, mWhichApp, mRecognizeMainLayout,
					mRecognizeContentPref.mRecognizeActionBarLayout,
					mRecognizeLanguageSettingLayout,
					mRecognizeLanguageSettingActionbarLayout,
					mRecognizeLanguageSettingRecogAdapterLayout,
					mRecognizeLanguageSettingTransAdapterLayout,
					mRecognizeLanguaheSettingRecogBrowseAdapterLayout,
					mRecognizeSaveDialogLayout, mRecognizeAddCheckDialogLayout,
					mRecognizeCleanDialogLayout, mRecognizeDeleteDialogLayout,
					mOCRMode, mTranslationID, mEntryMode, mHasCopyCoreDatabase,
					mHasShowDoneBtn);
		} else {

			tmp = new RecognizeContentPref(
					mRecognizeContentPref.mIsBrowseMode,
					mRecognizeContentPref.mIsEntryBrowseMode,
					mRecognizeContentPref.mDirectory,
					mRecognizeContentPref.mImagePath, mShareFilePath, null,
					mWhichEngine, mWhichApp, mRecognizeMainLayout,
					mRecognizeContentPref.mRecognizeActionBarLayout,
					mRecognizeLanguageSettingLayout,
					mRecognizeLanguageSettingActionbarLayout,
					mRecognizeLanguageSettingRecogAdapterLayout,
					mRecognizeLanguageSettingTransAdapterLayout,
					mRecognizeLanguaheSettingRecogBrowseAdapterLayout,
					mRecognizeSaveDialogLayout, mRecognizeAddCheckDialogLayout,
					mRecognizeCleanDialogLayout, mRecognizeDeleteDialogLayout,
					mOCRMode, mTranslationID, mEntryMode, mHasCopyCoreDatabase,
					mHasShowDoneBtn);
		}

		// These fields are not taken by the constructor, so they are copied onto the pref
		// afterwards.
		tmp.mIsDialogSystemMode = mIsDialogSystemMode;
		tmp.mSelectMode = mSelectMode;
		tmp.mProviderName = mProviderName;
		tmp.mUUID = mUUID;

		tmp.mIsCannotChangeEngine = mIsCannotChangeEngine;
		outState.putSerializable("RECOGNIZE", tmp);
		outState.putShortArray("CORE_DATA", mOcrDAJpegBufferResult);

		if(!mIsBrowseMode || !mIsEntryBrowseMode) {
			if (mImageRecognize != null) {
				outState.putFloatArray("All_FLAG_LOCATION",
						mImageRecognize.getFlagRow());
				outState.putInt("TOUCH_BLOCK_INDEX",
						mImageRecognize.getTouchBlockIndex());
				outState.putInt("TOUCH_START_INDEX",
						mImageRecognize.getTouchBlockStartLineIndex());
				outState.putInt("TOUCH_END_INDEX",
						mImageRecognize.getTouchBlockEndLineIndex());
			}
			outState.putBoolean("HAS_ADD_TEXT", mHasAddText);
			outState.putInt("ADD_COUNT_NUMBER", mAddCountNumber);

			outState.putBoolean("IS_SHOW_RECOG_EDITTEXT", mIsShowRecogEdittext);
		}
		outState.putBoolean("IS_BROWSE_MODE", mIsBrowseMode);
		outState.putBoolean("IS_ENTRY_BROWSE_MODE", mIsEntryBrowseMode);
		outState.putBoolean("HELP_USER_SELECT_A_BLOCK",
				mHelpUserSelectAMoreCharBlock);
		outState.putBoolean("HAS_SETTING_LANGUAGE", mHasSettingLanguage);
		outState.putBoolean("IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING",
				mIsFirstEntryCallLanguageSetting);
		outState.putBoolean("HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE",
				mHasSettingLanguageForENTRY_RECOGNIZE);

		super.onSaveInstanceState(outState);
	}

	// writes each short as two bytes, low byte first
	private void saveCoreRecognize(){
		try {
			// Plain string concatenation, so mShareFilePath must end with a path separator. Any
			// exception, including a null buffer, is only printed, so callers never learn the file
			// was not written.
			FileOutputStream os = new FileOutputStream(mShareFilePath + mImageID + ".dat");
			for(int i=0; i<mOcrDAJpegBufferResult.length; i++){
				os.write(mOcrDAJpegBufferResult[i]);
				// OutputStream.write(int) keeps only the low 8 bits, so sign extension from the
				// shift on a negative short does not matter. For example, 0x1234 is written as
				// 0x34 then 0x12.
				os.write(mOcrDAJpegBufferResult[i]>>8);
			}
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initialRecognizeView() {
		mImageRecognize = (ImageRecognizeView) findViewById(R.id.imageview_layout_pic);

		// The "_tmp.jpg" variant is preferred when it exists; otherwise the original ".jpg" is
		// used. mDirectory must end with a separator, and mRecognizeViewFrameLayout must be
		// assigned before this runs.
		File f= new File(mDirectory + mImageID + "_tmp.jpg");
		if( f!= null && f.exists()) {
			calculateScaleSize(f.getPath());
			mImageRecognize.initial(f.getPath(), mDirectory);
		}
		else {
			calculateScaleSize(mDirectory + mImageID + ".jpg");
			mImageRecognize.initial(mDirectory + mImageID + ".jpg", mDirectory);
		}

		mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
		mImageRecognize.setVisibility(View.VISIBLE);
	}

	/**
	 * Layout for lenght 8: 2 time bytes, 4 random bytes, then a 2-byte checksum, giving 16 hex
	 * characters (always 2 per byte). Needs lenght of at least 4. Below 2 it throws
	 * ArrayIndexOutOfBoundsException, and at 2 or 3 the checksum overwrites the time bytes.
	 */
	public String getUniqueID(int lenght) {
		byte[] barray = new byte[lenght];
		String s = "";
		// 先用時間去產生亂數
		long timeSeed = new Date().getTime();

		SecureRandom sr = new SecureRandom();
		sr.setSeed(timeSeed);

		// 第一byte用時間的第2byte來產生
		barray[0] = (byte) ((timeSeed >> 8) % 0xFF);
		// 第二byte用時間的第1byte來產生
		barray[1] = (byte) (timeSeed % 0xFF);

		// 中間的byte都隨機產生
		for (int i = 0; i < (lenght - 4); i++) {
			// nextLong() can be negative, so the remainder spans -254..254 and the byte cast wraps
			// it.
			barray[i + 2] = (byte) (sr.nextLong() % 0xFF);
		}

		// 這邊先用檢查碼把前面的都加起來再用兩個byte表示
		int allDataSum = 0;
		for (int i = 0; i < (lenght - 2); i++) {
			// Bytes are signed, so the sum can be negative, and its checksum bytes follow the same
			// remainder-by-255 rule.
			allDataSum += barray[i];
		}
		// 倒數第二個byte是檢查碼高位byte
		// 倒數一個byte是檢查碼低位byte
		barray[lenght - 2] = (byte) (((allDataSum >> 8) % 0xFF));
		barray[lenght - 1] = (byte) (allDataSum % 0xFF);

		// 這邊把data每一byte轉成十六位字串
		for (int i = 0; i < barray.length; i++) {
			s += byteToHex(barray[i]);
		}

		return s;
	}

	/**
	 * >>> on a byte first widens it with sign extension. The & 0x0f still isolates the high
	 * nibble, so negative bytes give the right two digits.
	 */
	private String byteToHex(byte b) {
		// 主要是用來把byte轉成十六位字串
		return new StringBuffer().append(toHexChar((b >>> 4) & 0x0f))
				.append(toHexChar(b & 0x0f)).toString();
	}

	private void setSwitchRecigAndTransCanWork() {
		if (mHasSwitchRecogAndTrans) {
			mHasSwitchRecogAndTrans = false;
		}
	}

	/**
	 * Returns the index of the block whose character rectangles have the largest total area. Ties
	 * keep the earlier block because the comparison is strict. For block areas 10, 30, 30 the
	 * result is 1. It returns 0 for an empty list or all-zero areas, and requires the static list
	 * to be non-null.
	 */
	private int getMoreCharBlockIndex() {
		float charSizeSum = 0;
		float charSizeSumMax = 0;
		int moreCharBlockIndex = 0;
		for (int countNumber = 0; countNumber < Recognize.staticDocumentRecogInfoArrayList
				.size(); countNumber++) {
			charSizeSum = 0;
			for (int charIndex = 0; charIndex < Recognize.staticDocumentRecogInfoArrayList
					.get(countNumber).mCharRectF.size(); charIndex++) {
				RectF[] tmpCharArray = Recognize.staticDocumentRecogInfoArrayList
						.get(countNumber).mCharRectF.get(charIndex);
				for (int lineIndex = 0; lineIndex < tmpCharArray.length; lineIndex++) {
					float charSize = (tmpCharArray[lineIndex].right - tmpCharArray[lineIndex].left)
							* (tmpCharArray[lineIndex].bottom - tmpCharArray[lineIndex].top);
					charSizeSum = charSizeSum + charSize;
				}
			}
			if (charSizeSum > charSizeSumMax) {
				charSizeSumMax = charSizeSum;
				moreCharBlockIndex = countNumber;
			}
		}
		return moreCharBlockIndex;
	}


	@Override
	protected void onStop() {
		super.onStop();
		stopVoice();
	}

}
