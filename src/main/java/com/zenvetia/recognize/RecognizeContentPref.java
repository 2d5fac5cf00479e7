/*
 * Serializable bundle of settings for the recognition screens. The constructor copies the paths,
 * the content component, the engine and entry choices, and the layout resource ids. Setters fill
 * in the dialog style, selection mode, provider, bookmark id, lite counter and engine lock
 * afterwards. Static constants name the select modes, recognition engines, entry modes,
 * translation engines and broadcast actions. Constants from different groups share values
 * (SELECT_ONE_LINE, WORLDPENSCAN and NONE are all 2), so compare each int field only against its
 * own group.
 */
package com.zenvetia.recognize;

import java.io.Serializable;

public class RecognizeContentPref implements Serializable {

    //Recognize dialog style
    public boolean mIsDialogSystemMode;

    //Recognize select mode
    public static final int SELECT_ALL = 0;
    public static final int SELECT_ONE_WORD = 1;
    public static final int SELECT_ONE_LINE = 2;
    public int mSelectMode;

    //Recognize engine
    public static final int WORLD_DICTIONARY = 0;
    public static final int SNAP2PDF = 1;
    public static final int WORLDPENSCAN = 2;
    public int mEngine;

    //Recognize language setting activity entry
    public final static int NONE = 2;
    public static final int ENTRY_RECOGNIZE = 1;
    public static final int SET_LANGUAGE = 0;
    public int mEntryMode;

    //Internal translate engine
    public static final int GOOGLE = 0;
    /**
     * These are the values that EngineManager.doTranslate and doTranslateBaidu switch on, and
     * BAIDU is also the mode in which EngineManager polls the loaded page.
     */
    public static final int BAIDU = 6;

    // recong lang provider
    public String mProviderName;

    /**
     * Written along with the other instance fields when this object is serialized, so a non-null
     * component must itself be Serializable.
     */
    public RecognizeContentComponent mRecognizeContentComponent;
    public String mImagePath;

    public String mShareFilePath;
    public String mDirectory;

    public static final String BROADCAST_ADD_INTENT = "BROADCAST_ADD_INTENT";
    public static final String BROADCAST_UPDATE_INTENT = "BROADCAST_UPDATE_INTENT";
    public static final String BROADCAST_DElETE_INTENT = "BROADCAST_DElETE_INTENT";
    public static final int BOOKMARKS_SAVE_HANDLER_ID = R.id.recognize_save_bookmarks;

    public String mUUID = ""; //UUID of BookmarkContentComponent
    public int mWhichApp;
    /**
     * Static and not final, so it is not part of the serialized state, and any code can reassign
     * it for every instance at once.
     */
    public static int LiteVersionCallBackID = R.id.lite_version_callback_id;
    public int mLiteCounter = 0;
    public boolean mIsBrowseMode;
    public boolean mIsEntryBrowseMode;
    public int mRecognizeLayout;
    public int mRecognizeActionBarLayout;
    public int mRecognizeLanguageSettingLayout;
    public int mRecognizeLanguageSettingActionBarLayout;
    public int mRecognizeLanguageSettingRecogAdapterLayout;
    public int mRecognizeLanguageSettingTransAdapterLayout;
    public int mRecognizeLanguageSettingRecogBrowseAdapterLayout;
    public int mRecognizeSaveDialogLayout;
    public int mRecognizeAddCheckDialogLayout;
    public int mRecognizeCleanDialogLayout;
    public int mRecognizeDeleteDialogLayout;
    public int mRecognizeLanguage;
    public String mTranslationLanguage;
    public boolean mIsWorldictionayLiteVersion = false;
    public boolean mHasCopyCoreDatabase;
    public boolean mIsCannotChangeEngine = false;
    public boolean mHasShowLanguageSettingActionBarDonButton;

    /**
     * Copies each argument into its field without checks. Note that aWhichEngine goes to mEngine
     * and aWhichFragment goes to mWhichApp. Fields the constructor leaves alone keep their
     * defaults until a setter runs: mSelectMode is 0 (SELECT_ALL), mIsDialogSystemMode is false,
     * mProviderName is null and mLiteCounter is 0.
     */
    public RecognizeContentPref(boolean aIsBrowseMode, boolean aIsEntryBrowseMode,
                                String aDirectory, String aImagePath, String aShareFilePath,
                                RecognizeContentComponent aRecognizeContentComponent,
                                int aWhichEngine, int aWhichFragment,
                                int aRecognizeLayout, int aRecognizeActionBarLayout,
                                int aRecognizeLanguageSettingLayout, int aRecognizeLanguageSettingActionBarLayout,
                                int aRecognizeLanguageSettingRecogAdapterLayout,
                                int aRecognizeLanguageSettingTransAdapterLayout,
                                int aRecognizeLanguageSettingRecogBrowseAdapterLayout,
                                int aRecognizeSaveDialogLayout, int aRecognizeAddCheckDialogLayout,
                                int aRecognizeCleanDialogLayout, int aRecognizeDeleteDialogLayout,
                                int aRecognizeLanguage, String aTranslationLanguage,
                                int aEntryMode, boolean aHasCopyCoreDatabase, boolean aHasShowLanguageSettingActionBarDonButton) {
        mIsBrowseMode = aIsBrowseMode;
        mIsEntryBrowseMode = aIsEntryBrowseMode;

        mDirectory = aDirectory;
        mImagePath = aImagePath;
        mRecognizeContentComponent = aRecognizeContentComponent;
        mShareFilePath = aShareFilePath;

        mEngine = aWhichEngine;
        mWhichApp = aWhichFragment;
        mRecognizeLayout = aRecognizeLayout;
        mRecognizeActionBarLayout = aRecognizeActionBarLayout;
        mRecognizeLanguageSettingLayout = aRecognizeLanguageSettingLayout;
        mRecognizeLanguageSettingActionBarLayout = aRecognizeLanguageSettingActionBarLayout;
        mRecognizeLanguageSettingRecogAdapterLayout = aRecognizeLanguageSettingRecogAdapterLayout;
        mRecognizeLanguageSettingTransAdapterLayout = aRecognizeLanguageSettingTransAdapterLayout;
        mRecognizeLanguageSettingRecogBrowseAdapterLayout = aRecognizeLanguageSettingRecogBrowseAdapterLayout;
        mRecognizeSaveDialogLayout = aRecognizeSaveDialogLayout;
        mRecognizeAddCheckDialogLayout = aRecognizeAddCheckDialogLayout;
        mRecognizeCleanDialogLayout = aRecognizeCleanDialogLayout;
        mRecognizeDeleteDialogLayout = aRecognizeDeleteDialogLayout;
        mRecognizeLanguage = aRecognizeLanguage;
        mTranslationLanguage = aTranslationLanguage;
        mEntryMode = aEntryMode;
        mHasCopyCoreDatabase = aHasCopyCoreDatabase;
        mHasShowLanguageSettingActionBarDonButton = aHasShowLanguageSettingActionBarDonButton;
    }

    public void setDialogModeToSystemDefalut(boolean aIsSystem) {
        mIsDialogSystemMode = aIsSystem;
    }

    public void setSelectMode(int aSelectMode) {
        mSelectMode = aSelectMode;
    }

    public void setProviderName(String aProviderName) {
        mProviderName = aProviderName;
    }

    public void setBookmarkUUID(String aBookmarUUID) {
        mUUID = aBookmarUUID;
    }

    public void setLiteAddRecognizeContentCounter(int aCounter) {
        mLiteCounter = aCounter;
    }

    public void setWorldictionaryLite(boolean aCheckState) {
        mIsWorldictionayLiteVersion = aCheckState;
    }

    /**
     * One-way switch: nothing here clears mIsCannotChangeEngine once it is set.
     */
    public void setCannotChangeEngine() {
        mIsCannotChangeEngine = true;
    }
}
