package com.zenvetia.recognize;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class Recognize extends Activity {

    /**
     * 需要辨識的文件資訊
     */
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;
    /**
     * 是否不能切換翻譯引擎
     */
    public static boolean mIsCannotChangeEngine = false;
    private int mOCRMode = 0;
    private int mRecognizeLanguageSettingActionbarLayout = 0;
    private int mRecognizeLanguageSettingLayout = 0;
    private String mRecognizeLanguage;
    private String mTranslationLanguage;
    private String mTranslationID;
    private String mRecognizeContent;
    private String mTranslateContent;
    private String mUUID;
    private short[] mOcrDAJpegBufferResult = null;

    private boolean mHasSettingLanguageForENTRY_RECOGNIZE = false; // 首次做 ENTRY_RECOGNIZE , 則先設定辨識語文
    private boolean mIsBrowseMode = false; // 是否第一次进入ENTRY_RECOGNIZE mode
    private boolean mIsEntryBrowseMode = false; // 第二次进入ENTRY_RECOGNIZE mode
    private boolean mHasSwitchRecogAndTrans = false;

    // 辨別收進來的 language code 屬於那種 語文引擎
    private int mWhichEngine = 0;

    // 辨識與翻譯 editview
    private EditText mRecogFrameET, mTranslationFrameET;

    // 翻譯區塊
    private LinearLayout mTranslationLL;

    // 顯示辨識結果的圖片
    private ImageRecognizeView mImageRecognize;

    //actionbar layout trans button
    private LinearLayout mRecogAndTransLL;

    private LinearLayout mShareLL;
    private LinearLayout mPreviousLL;
    private LinearLayout mMoreLL;

    //文件上半部辨識語文切換成翻譯語文按鈕
    private LinearLayout mRecognizeSwitchTranslationLL;

    private LinearLayout mLinearlayoutBoomarkBtn;
    private LinearLayout mLinearlayoutShareBtn;

    private ImageView mPreviousIV;
    private ImageView mShareIV;
    private ImageView mMoreIV;
    private ImageView mPopBoomarkIV;
    private ImageView mPopShareIV;
    private ImageView mRecognizeSwitchTranslationIV;

    private TextView mRecogActionBarTV;
    private TextView mTranslationActionBarTV;

    private TextView mPopBoomarkTV;
    private TextView mPopShareTV;

    private int mLiteCounter;
    private ActionBar mActionBar;

    // app
    private int mWhichApp = 0;
    // 辨識json檔語文
    private int mRecognizeMode;
    private RecognizeContentPref mRecognizeContentPref;
    // 更多功能的popwindow
    private PopupWindow mMoreSettingPopWindow;

    private boolean mHasShowDoneBtn = false;
    // 是否有在 更多功能列 點擊 add function
    private boolean mHasSaveBookmarks = false;
    // 是否有 在文件上半部的EditText新增或是新增或有刪減辨識文字
    private boolean mHasAddText = false;
    // 是否想要改辨識 content and word
    private boolean mIsWantToChangeRecog = false;
    // 是否想要改譯文 content and word
    private boolean mIsWantToChangeTrans = false;

    private int mRecognizeLanguaheSettingRecogBrowseAdapterLayout;
    private int mRecognizeLanguageSettingRecogAdapterLayout;
    private int mRecognizeLanguageSettingTransAdapterLayout;

    /**
     * Builds the custom action bar for mWhichApp 0, 1 or 2. Any other value leaves view null, and
     * the findViewById calls below then throw. mRecognizeContentPref, mRecogFrameET,
     * mTranslationFrameET and mTranslationLL must be set before this runs, because it and its
     * click handlers read them.
     */
    private void setActionbar() {
        mActionBar = getActionBar();
        LinearLayout view = null;
        switch (mWhichApp) {
            case 0:
            case 2:
                view = (LinearLayout) LayoutInflater.from(this).inflate(mRecognizeContentPref.mRecognizeActionBarLayout, null);
                // 更多功能popwindow
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.worldiction_more_popwindow_layout, null);
                // The popup takes its width and height from dimension resources. Being focusable,
                // it receives key and touch input while open.
                mMoreSettingPopWindow = new PopupWindow(mView, (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_moresetting_pup_width), (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_moresetting_pup_height));
                mMoreSettingPopWindow.setFocusable(true);
                mLinearlayoutBoomarkBtn = (LinearLayout) mView.findViewById(R.id.linearLayout_bookmark);
                mLinearlayoutShareBtn = (LinearLayout) mView.findViewById(R.id.linearLayout_share);
                mPopBoomarkIV = (ImageView) mView.findViewById(R.id.imageView_bookmark);
                mPopBoomarkTV = (TextView) mView.findViewById(R.id.textView_bookmark);
                mPopShareIV = (ImageView) mView.findViewById(R.id.imageView_share);
                mPopShareTV = (TextView) mView.findViewById(R.id.textView_share);
                // A measure spec of 0 is UNSPECIFIED with size 0, so each button is measured to
                // its content size before the popup is first shown.
                mLinearlayoutBoomarkBtn.measure(0, 0);
                mLinearlayoutShareBtn.measure(0, 0);

                // On older platform versions, touching outside dismisses the popup only if it has
                // a background, so a transparent ColorDrawable is set together with
                // setOutsideTouchable.
                mMoreSettingPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                mMoreSettingPopWindow.setOutsideTouchable(true);

                mLinearlayoutBoomarkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissPop();
                        // The trimmed recognize text is stored in mRecognizeContent before the
                        // broadcast is built, so the bookmark carries the text as currently
                        // edited.
                        mRecognizeContent = mRecogFrameET.getText().toString().trim();
                        RecognizeContentComponent recognizeContentComponent = new RecognizeContentComponent(mRecognizeContent,
                                mTranslateContent, mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);

                        Intent broadcast;
                        if (mIsEntryBrowseMode && mIsBrowseMode) {
                            broadcast = new Intent("BROADCAST_ADD_INTENT");
                        } else {
                            broadcast = new Intent("BROADCAST_ADD_INTENT");
                        }
                        Bundle mBundle = new Bundle();
                        // The receiver reads these two extras by the keys RECOGNIZE_CONTENT and
                        // RECOGNIZE_UUID, so the keys must not change.
                        mBundle.putSerializable("RECOGNIZE_CONTENT", recognizeContentComponent);
                        mBundle.putString("RECOGNIZE_UUID", mUUID);
                        broadcast.putExtras(mBundle);
                        sendBroadcast(broadcast);
                    }
                });

                mLinearlayoutShareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPop();
                        // Sharing needs non-empty recognize text, otherwise a toast is shown.
                        // Voice playback is stopped first, and the translation text is taken from
                        // its editor.
                        if (mRecogFrameET.getText().length() > 0 && !mRecogFrameET.getText().equals("")) {
                            stopVoice();
                            if (mRecogFrameET.getText().length() < 0) {
                                mTranslateContent = "";
                            } else {
                                mTranslateContent = mTranslationFrameET.getText().toString();
                            }
                            new ShareRecognizeAsyncTask().execute();
                        } else {
                            Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case 1:
                view = (LinearLayout) LayoutInflater.from(this).inflate(mRecognizeContentPref.mRecognizeActionBarLayout, null);
                break;
            default:
                break;
        }

        //actionbar辨識語言和翻譯語言
        mRecogAndTransLL = (LinearLayout) view.findViewById(R.id.linearLayout_recog_and_trans);

        //畫面上方之辨識上一頁(返回鍵)文件/與分享和更多功能列
        mPreviousLL = (LinearLayout) view.findViewById(R.id.linearlayout_imageView_recognize_previous);
        mShareLL = (LinearLayout) view.findViewById(R.id.linearlayout_imageView_recognize_share);
        mMoreLL = (LinearLayout) view.findViewById(R.id.linearlayout_imageView_recognize_more);

        //文件上面部分之辨識/翻譯切換鈕
        mRecognizeSwitchTranslationLL = (LinearLayout) view.findViewById(R.id.linearLayou_ident_symbol);

        //文件上面部分之辨識語文合翻譯語文
        mRecogActionBarTV = (TextView) view.findViewById(R.id.textview_ident_language);
        mTranslationActionBarTV = (TextView) view.findViewById(R.id.ident_translation);

        //畫面上方之辨識上一頁(返回鍵)文件/與分享和更多功能列
        mPreviousIV = (ImageView) view.findViewById(R.id.imageView_recognize_previous);
        mShareIV = (ImageView) view.findViewById(R.id.imageview_recognize_share);
        mMoreIV = (ImageView) view.findViewById(R.id.imageview_recognize_more);

        //文件上面部分之辨識/翻譯切換鈕
        mRecognizeSwitchTranslationIV = (ImageView) view.findViewById(R.id.ident_symbol);

        // The labels show the language strings held when the bar is built. The swap handler
        // updates them again.
        mRecogActionBarTV.setText(mRecognizeLanguage);
        mTranslationActionBarTV.setText(mTranslationLanguage);

        // 分享按鈕隱藏
        setShareBtnVisble(false);

        // 非瀏覽模式時 更多功能列隱藏
        Log.d("&&&&&&&&","a");
        // App 1 never builds mMoreSettingPopWindow, so its more row is always hidden and the click
        // handler below cannot reach the null popup. Apps 0 and 2 show the row only in browse
        // mode.
        switch (mWhichApp) {
            case 0:
            case 2:
                if (!mIsBrowseMode) {
                    mMoreLL.setVisibility(View.GONE);
                }
                break;
            case 1:
                mMoreLL.setVisibility(View.GONE);
                if (mRecogFrameET.getText() != null && !mRecogFrameET.getText().equals("") && !mRecogFrameET.getText().toString().isEmpty()) {
                    Log.d("&&&&&&&&","b");
                    setShareBtnVisble(true);
                }
                break;
            default:
                break;
        }

        mMoreLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing is skipped while the popup is already open. The y offset places it one
                // view height below the more icon.
                if (!mMoreSettingPopWindow.isShowing()) {
                    int xoffset = 0;
                    int yoffset = (int) getResources().getDimension(R.dimen.recognize_for_worldictionary_view_height);
                    mMoreSettingPopWindow.showAsDropDown(mMoreIV, xoffset, yoffset);
                }
            }
        });

        mShareLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRecogFrameET.getText().length() > 0 && !mRecogFrameET.getText().equals("")) {
                    stopVoice();
                    if (mRecogFrameET.getText().length() < 0) {
                        mTranslateContent = "";
                    } else {
                        mTranslateContent = mTranslationFrameET.getText().toString();
                    }
                    new ShareRecognizeAsyncTask().execute();
                } else {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPreviousLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The branches run in order and the first match wins. A saved bookmark whose text
                // was emptied asks to delete it. Edits on the first browse entry ask to update it.
                // An open editor on the first browse entry is closed rather than leaving the page.
                switch (mWhichApp) {
                    case 0:
                    case 2:
                        if (mHasSaveBookmarks && mRecogFrameET.getText().toString().equals("") && !mHasAddText) {
                            dialogForDeleteRecognizeContent(1, getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                    getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_no));
                            return;
                        } else if (mHasSaveBookmarks && !mIsEntryBrowseMode && mIsBrowseMode && (mIsWantToChangeRecog || mIsWantToChangeTrans)) {
                            dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                    getString(R.string.Com_update), getString(R.string.Com_cancel));
                            return;
                        } else if (mHasSaveBookmarks && !mIsEntryBrowseMode && mIsBrowseMode && !mIsWantToChangeRecog && !mIsWantToChangeTrans) {
                            closeRecogTransEditView();
                            hideKeyboard();
                            return;
                        } else if (!mIsEntryBrowseMode && mIsBrowseMode && mTranslationLL.getVisibility() == View.VISIBLE) {
                            closeRecogTransEditView();
                            hideKeyboard();
                            return;
                        } else {
                            // 第二次进入次页面
                            if (mIsBrowseMode && mIsEntryBrowseMode) {
                                // 点击进入时,mRecogFrameET显示有数据
                                if (!mRecogFrameET.getText().toString().isEmpty() && !mRecogFrameET.getText().toString().equals("")) {
                                    if (mIsWantToChangeRecog || (mIsWantToChangeTrans && !mHasSaveBookmarks)) {
                                        dialogForSaveRecognizContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                                getString(R.string.Com_update), getString(R.string.Com_cancel));
                                    } else if (!mIsWantToChangeRecog && (mIsWantToChangeTrans && mHasSaveBookmarks)) {
                                        stopVoice();
                                        goBack(2);
                                    } else if (!mIsWantToChangeRecog && !mIsWantToChangeTrans) {
                                        stopVoice();
                                        goBack(2);
                                    }
                                    return;
                                } else {
                                    dialogForCleanRecognizContent(getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                            getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_cancel));
                                    return;
                                }
                            } else {
                                stopVoice();
                                goBack(2);
                            }
                        }
                        break;
                    case 1:
                        // App 1 on the second browse entry asks to clean when the text is empty,
                        // or to save when either side was edited. Otherwise it falls through to
                        // the navigation below.
                        if (mIsEntryBrowseMode && mIsBrowseMode) {
                            if (mRecogFrameET.getText().toString().isEmpty() || mRecogFrameET.getText().toString().equals("")) {
                                dialogForCleanRecognizContent(getString(R.string.Menu_clean_recognize_content), getString(R.string.Com_save), getString(R.string.Com_no));
                                return;
                            }else if(mIsWantToChangeRecog || mIsWantToChangeTrans){
                                dialogForSaveRecognizContent("","","");
                                return;
                            }
                        } else {
                            if (mTranslationLL.getVisibility() == View.GONE && mRecogFrameET.getText() != null && !mRecogFrameET.getText().toString().equals("") && (mIsWantToChangeRecog || mIsWantToChangeTrans)) {
                                dialogForSaveRecognizContent("", "", "");
                                return;
                            }
                        }

                        // Outside browse mode with the translation area visible, nothing happens
                        // on back.
                        if (mIsBrowseMode) {
                            if (mTranslationLL.getVisibility() == View.VISIBLE) {
                                if (mIsEntryBrowseMode) {
                                    stopVoice();
                                    goBack(2);
                                } else {
                                    closeRecogTransEditView();
                                }

                            } else if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                            }
                        } else {
                            if (mTranslationLL.getVisibility() == View.GONE) {
                                stopVoice();
                                goBack(2);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        });

        // actionbar
        mRecogAndTransLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is set before the language screen opens. Request code 2000 has to match the
                // code the result is handled under.
                mHasSettingLanguageForENTRY_RECOGNIZE = true;

                stopVoice();

                //將Recognize和translation兩個字串打包傳遞(Recognize.java → RecognizeLanguageSetting.java)
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
                mBundle.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
                mBundle.putBoolean("BROWSE_MODE", mIsBrowseMode);//是否第一次進入ENTRY_RECOGNIZE mode
                mBundle.putInt("LANGUAGE_ENGINE", mWhichEngine);
                mBundle.putInt("WHICH_APP", mWhichApp);
                mBundle.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);

                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);
                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
                mBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguaheSettingRecogBrowseAdapterLayout);
                // The key spellings are used as they stand. RecognizeLanguageSetting must read the
                // same strings.
                mBundle.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
                mBundle.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);
                intent.putExtras(mBundle);
                intent.setClass(Recognize.this, RecognizeLanguageSetting.class);
                startActivityForResult(intent, 2000);
            }

        });

        // Recognize Language 和 Trnaslation Language 直接交換
        mRecognizeSwitchTranslationLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只交換一次
                if (!mHasSwitchRecogAndTrans) {
                    mHasSwitchRecogAndTrans = true;
                    //Recognize Language → Translation Language
                    String mRecognizeLanguage_str = mTranslationLanguage;

                    //語言互換
                    recognizeStringSwitchToTranslationString();
                    setTranslationLanguage();
                    TranslationStringSwitchToRecognizeString(mRecognizeLanguage_str);
                    String[] mChangeRecogLanguage = RecogLangManager.changeRecognizeLanguage(Recognize.this,
                            mOCRMode, mWhichApp);
                    // RecogLangManager returns the mode as a numeric string in index 0 and the
                    // display name in index 1. A non-numeric index 0 throws NumberFormatException
                    // here.
                    mRecognizeMode = Integer.parseInt(mChangeRecogLanguage[0]);
                    mRecognizeLanguage = mChangeRecogLanguage[1];
                    mRecogActionBarTV.setText(mRecognizeLanguage);
                    mTranslationActionBarTV.setText(mTranslationLanguage);

                    Log.d("RecognizeTAG",
                            "mRecognizeSwitchTranslationLL a mTranslationLanguage: " + mTranslationLanguage
                                    + " mRecognizeLanguage: " + mRecognizeLanguage);
                    Log.d("RecognizeTAG",
                            "a mTranslationID: " + mTranslationID + " mRecognizeMode: " + mRecognizeMode);

                    // The buffer starts as null, so a result must already be stored before the
                    // swap runs. It is zeroed, the shared list cleared and the canvas reset so
                    // that GetRecognizeFilesAsyncTask recognizes again from scratch in the new
                    // language.
                    for (int i = 0; i < mOcrDAJpegBufferResult.length; i++) {
                        mOcrDAJpegBufferResult[i] = 0;
                    }

                    staticDocumentRecogInfoArrayList.clear();

                    if (mImageRecognize != null) {
                        mImageRecognize.setClearCanvas(true);
                        mImageRecognize.resetImageViewMatrix();
                    }

                    mTranslateContent = "";
                    Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                    new GetRecognizeFilesAsyncTask().execute();
                }
            }
        });

        // 设置切换语文的图标
        setActionBarLanguageSwitchIcon();

        // getActionBar returns null when the theme has no action bar. The custom view is then
        // never attached, though its listeners are already set.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            // A transparent icon with the home area hidden leaves the whole bar to the custom
            // view.
            mActionBar.setIcon(new ColorDrawable(0));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }


    }
}
