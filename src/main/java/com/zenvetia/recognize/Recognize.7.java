package com.zenvetia.recognize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import java.util.ArrayList;

/**
 * Activity that shows recognized and translated text, asks before saving or clearing it, and
 * controls text-to-speech playback of either side.
 */
public class Recognize extends Activity {
    private int mWhichApp = 0;
    private ArrayList<String> mCanTranslationAndRecogLanguage;
    private Dialog mShowDAEffectDialog;
    private Dialog mShowCleanRecognizeDialog;
    private Dialog mShowSaveRecognizeDialog;
    private int mRecognizeCleanDialogLayout;
    private int mRecognizeSaveDialogLayout;
    private ImageView mIdentVoiceIV, mTranslationVoiceIV;
    // recognize field
    private LinearLayout mShowRecognizeArrowEditTextLL, mShowRecognizeEditTextLL,
            mTranslationBtnLL;
    private EditText mRecogFrameET, mTranslationFrameET;
    private ArrayList<String> mForVoiceCuttingText;
    private String mTranslateContent, mRecognizeContent;
    private int mOCRMode, mWhichEngine, mLiteCounter;
    private String mTranslationID, mUUID;
    private FrameLayout mRecognizeViewFrameLayout, mAddFL;
    //anim
    private AnimationDrawable mRecogAnimationDrawable, mTransAnimationDrawable;
    private TtsManager mTtsManager;
    private PopupWindow mMoreSettingPopWindow;
    private boolean mIsBrowseMode, mIsEntryBrowseMode, mIsRecognizeVoice, mIsTranslationVoice,
            mIsDialogSystemMode, mHasSaveBookmarks;

    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden. HIDE_NOT_ALWAYS
        // leaves the keyboard up if the user opened it explicitly.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Rebuilds the list that checkWhetherTranslationOrNot matches against. Only modes 0 and 6 fill
     * it; any other mode leaves it empty, so every later check returns false. Entries are
     * localized strings from getString, so the contents follow the current locale.
     */
    private void setCanTranslationAndRecogLanguage(final int oCRMode) {
        mCanTranslationAndRecogLanguage = new ArrayList<String>();
        switch (oCRMode) {
            case 0:
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Japanese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_English));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Hungarian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Indonesian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Swedish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Portuguese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Norwegian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Danish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Finnish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Polish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Romanian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Russian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Slovak));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_recog_arabic));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Vietnamese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Turkish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Slovenian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Croatian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Malay));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Greek));
                break;
            case 6:
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Simplified_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Traditional_Chinese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Japanese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_English));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Arabic));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Greek));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Portuguese));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_recog_arabic));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Russian));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage.add(
                        getString(R.string.Lang_Trans_Lang_Greek));
                break;
            default:
                break;
        }
    }

    /**
     * Requires setCanTranslationAndRecogLanguage to have run first, or the list is null and size()
     * throws. Matching is exact and case-sensitive against localized display strings, so
     * languageName must come from the same string resources. A null name returns false, and a name
     * listed twice still gives true.
     */
    public boolean checkWhetherTranslationOrNot(String languageName) {
        boolean isCanTranslation = false;
        for (int i = 0; i < mCanTranslationAndRecogLanguage.size(); i++) {
            if (mCanTranslationAndRecogLanguage.get(i).equals(languageName)) {
                isCanTranslation = true;
            }
        }
        return isCanTranslation;
    }

    /**
     * For mWhichApp 0 and 2 the recognized text is always discarded. For 1 it is kept, and when it
     * is non-empty the arrow edit row replaces the translation buttons. Any other mWhichApp value
     * skips the switch but still runs the common steps below. mHasSaveBookmarks is reset in every
     * case.
     */
    private void closeRecogTransEditView() {
        mHasSaveBookmarks = false;
        String translationText = mRecogFrameET.getText().toString();
        switch (mWhichApp) {
            case 0:
                showTransDeleteVoicIcon(3);
                mRecognizeContent = "";
                mRecogFrameET.setText("");
                break;
            case 1:
                // when the input is empty, reset the icons
                if (translationText == null
                        || translationText.equals("")) {
                    showTransDeleteVoicIcon(3);
                } else {
                    mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                    mTranslationBtnLL.setVisibility(View.GONE);
                }
                break;
            case 2:
                showTransDeleteVoicIcon(3);
                mRecognizeContent = "";
                mRecogFrameET.setText("");
                break;
        }
        // Runs for every mWhichApp value: the recognize frame is shown again, the edit area
        // hidden, playback stopped, and only then goBack(3) is called.
        mAddFL.setVisibility(View.VISIBLE);
        mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
        mShowRecognizeEditTextLL.setVisibility(View.GONE);
        stopVoice();
        goBack(3);
    }

    /**
     * Dismisses only when the popup exists and is showing, so calling it when nothing is shown has
     * no effect.
     */
    private void dismissPop() {
        if (mMoreSettingPopWindow != null) {
            if (mMoreSettingPopWindow.isShowing()){
                mMoreSettingPopWindow.dismiss();
            }
        }
    }

    /***
     * create progressbar
     */
    protected void dialogForShowDAEffect() {
        // Only one progress dialog is held in the field: any earlier one is dismissed first, and
        // an exception while dismissing it is ignored so a new dialog is still created. Being
        // cancelable, it can be closed with the back key.
        if (mShowDAEffectDialog != null) {
            try {
                if (mShowDAEffectDialog != null) {
                    mShowDAEffectDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
        mShowDAEffectDialog = new Dialog(this, R.style.DADialog);
        mShowDAEffectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShowDAEffectDialog.setContentView(R.layout.recognize_da_effect_dialog);
        mShowDAEffectDialog.show();
        mShowDAEffectDialog.setCancelable(true);
    }

    /***
     * check save file dialog
     */
    protected void dialogForSaveRecognizContent(String dialogTitle,
                                                String dialogPositive, String dialogNegative) {
        // Two paths, chosen by mIsDialogSystemMode: a custom Dialog built from a layout, or a
        // platform AlertDialog. The custom path ignores all three string arguments. Its layout
        // must contain linearLayout_outside, textview_save and textview_no as LinearLayouts,
        // otherwise findViewById returns null and setting the listeners throws.
        Log.d("20180824recogloga", "dialogForSaveRecognizContent mIsDialogSystemMode: " + mIsDialogSystemMode);
        if (!mIsDialogSystemMode){
            Log.d("20180824recogloga", "dialogForSaveRecognizContent a");
            if (mShowSaveRecognizeDialog != null) {
                try {
                    if (mShowSaveRecognizeDialog != null) {
                        mShowSaveRecognizeDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
            mShowSaveRecognizeDialog = new Dialog(Recognize.this);
            mShowSaveRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 0 is never a valid resource id, so 0 means no override and the default layout is
            // used.
            if (mRecognizeSaveDialogLayout != 0){
                mShowSaveRecognizeDialog.setContentView(
                        mRecognizeSaveDialogLayout);
            } else {
                mShowSaveRecognizeDialog.setContentView(
                        R.layout.recognize_save_content_dialog);
            }
            mShowSaveRecognizeDialog.show();
            mShowSaveRecognizeDialog.setCancelable(true);
            LinearLayout linearLayout_outside = (LinearLayout) mShowSaveRecognizeDialog.
                    findViewById(R.id.linearLayout_outside);
            LinearLayout linearLayout_save = (LinearLayout) mShowSaveRecognizeDialog.
                    findViewById(R.id.textview_save);
            LinearLayout linearLayout_no = (LinearLayout) mShowSaveRecognizeDialog.
                    findViewById(R.id.textview_no);
            // Tapping the outer area only dismisses the dialog; playback keeps running and goBack
            // is not called.
            linearLayout_outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowSaveRecognizeDialog.dismiss();
                }
            });
            linearLayout_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    // Both texts are stored trimmed in the fields before the save task is started.
                    mRecognizeContent = mRecogFrameET.getText().toString().trim();
                    mTranslateContent = mTranslationFrameET.getText().toString().trim();
                    new SaveRecognizeFilesAsyncTask().execute();
                    mShowSaveRecognizeDialog.dismiss();
                }
            });
            linearLayout_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    goBack(2);
                    mShowSaveRecognizeDialog.dismiss();
                }
            });
        } else {
            Log.d("20180824recogloga", "dialogForSaveRecognizContent b");
            // dialogTitle must not be null, since equals is called on it. An empty title picks the
            // second builder, which uses built-in message and button strings and ignores
            // dialogPositive and dialogNegative.
            if (!dialogTitle.equals("")) {
                Log.d("20180824recogloga", "dialogForSaveRecognizContent c");
                new AlertDialog.Builder(this).setMessage(dialogTitle)
                        .setPositiveButton(dialogPositive, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mRecognizeContent = mRecogFrameET.getText().toString().trim();
                                mTranslateContent = mTranslationFrameET.getText().toString().trim();
                                // For mWhichApp 0 and 2 the content is broadcast only in browse
                                // mode, or in entry browse mode, which also returns
                                // RESULT_FIRST_USER. With neither flag set, the tap only stops
                                // playback. mWhichApp 1 saves through SaveRecognizeFilesAsyncTask
                                // and sends no broadcast.
                                switch (mWhichApp) {
                                    case 0:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                // The broadcast must go out before
                                                // closeRecogTransEditView, because for mWhichApp 0
                                                // and 2 that method clears mRecognizeContent, and
                                                // finishRecognize reads the field when it is called;
                                                // in the other order the broadcast would carry an
                                                // empty recognition text.
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                // RESULT_FIRST_USER is the platform constant 1, the
                                                // first result code free for app-defined use.
                                                goBack(RESULT_FIRST_USER);
                                            }
                                        }
                                        break;
                                    case 1:
                                        stopVoice();
                                        new SaveRecognizeFilesAsyncTask().execute();
                                        break;
                                    case 2:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                goBack(RESULT_FIRST_USER);
                                            }
                                        }
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(dialogNegative, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                switch (mWhichApp) {
                                    case 0:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                goBack(2);
                                            }
                                        }
                                        break;
                                    case 1:
                                        stopVoice();
                                        goBack(2);
                                        break;
                                    case 2:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode) {
                                                stopVoice();
                                                goBack(2);
                                            }
                                        }
                                        break;
                                }
                            }
                        }).show();
            } else {
                Log.d("20180824recogloga", "dialogForSaveRecognizContent d");
                new AlertDialog.Builder(this, R.style.AppCompatTheme)
                        .setMessage(R.string.Menu_confirm_save_recognize)
                        .setPositiveButton(R.string.Com_save, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mRecognizeContent = mRecogFrameET.getText().toString().trim();
                                mTranslateContent = mTranslationFrameET.getText().toString().trim();
                                switch (mWhichApp) {
                                    case 0:
                                    case 2:
                                        stopVoice();
                                        if (!mIsEntryBrowseMode) {
                                            if (mIsBrowseMode) {
                                                finishRecognize("BROADCAST_UPDATE_INTENT");
                                                closeRecogTransEditView();
                                            }
                                        } else if (mIsEntryBrowseMode) {
                                            if (mIsEntryBrowseMode == true) {
                                            }
                                        }
                                        break;
                                    case 1:
                                        stopVoice();
                                        new SaveRecognizeFilesAsyncTask().execute();
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(R.string.Com_no, new DialogInterface.OnClickListener() {
                            // goBack(2) is called for every mWhichApp value here, whereas the
                            // titled branch sends mWhichApp 0 and 2 in browse mode through
                            // closeRecogTransEditView instead.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                stopVoice();
                                goBack(2);
                            }
                        }).show();
            }
        }
    }

    /**
     * Packs the current content, mode, translation ID, engine and counter into one serializable
     * extra under "RECOGNIZE_CONTENT", with the UUID alongside. All values are read at call time,
     * so callers must fill mRecognizeContent and mTranslateContent first.
     */
    private void finishRecognize(String intentName) {
        RecognizeContentComponent con = new RecognizeContentComponent(mRecognizeContent, mTranslateContent, mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);
        Intent intent = new Intent(intentName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RECOGNIZE_CONTENT", con);
        bundle.putString("RECOGNIZE_UUID", mUUID);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /***
     * check delete file dialog
     */
    protected void dialogForCleanRecognizContent(String dialogTitle,
                                                 String dialogPositive, String dialogNegative) {
        // Same layout and view-id rules as the save dialog. Only the platform-dialog path sends
        // the delete broadcast. The custom path dismisses the dialog before starting the clean
        // task.
        Log.d("20180824recogloga", "dialogForCleanRecognizContent mIsDialogSystemMode: " + mIsDialogSystemMode);
        if (!mIsDialogSystemMode) {
            Log.d("20180824recogloga", "dialogForCleanRecognizContent c");
            if (mShowCleanRecognizeDialog != null) {
                try {
                    if (mShowCleanRecognizeDialog != null) {
                        mShowCleanRecognizeDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
            mShowCleanRecognizeDialog = new Dialog(Recognize.this);
            mShowCleanRecognizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mRecognizeCleanDialogLayout !=0 ){
                mShowCleanRecognizeDialog.setContentView(
                        mRecognizeCleanDialogLayout);
            } else {
                mShowCleanRecognizeDialog.setContentView(
                        R.layout.recognize_clean_content_dialog);
            }
            mShowCleanRecognizeDialog.show();
            mShowCleanRecognizeDialog.setCancelable(true);
            LinearLayout linearLayout_outside = (LinearLayout) mShowCleanRecognizeDialog.
                    findViewById(R.id.linearLayout_outside);
            LinearLayout linearLayout_save = (LinearLayout) mShowCleanRecognizeDialog.
                    findViewById(R.id.textview_save);
            LinearLayout linearLayout_no = (LinearLayout) mShowCleanRecognizeDialog.
                    findViewById(R.id.textview_no);
            linearLayout_outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowCleanRecognizeDialog.dismiss();
                }
            });
            linearLayout_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    mShowCleanRecognizeDialog.dismiss();
                    new CleanRecognizeFilesAsyncTask().execute();
                }
            });
            linearLayout_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVoice();
                    goBack(2);
                    mShowCleanRecognizeDialog.dismiss();
                }
            });
        } else {
            Log.d("20180824recogloga", "dialogForCleanRecognizContent b");
            new AlertDialog.Builder(this).setMessage(dialogTitle)
                    .setPositiveButton(dialogPositive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            stopVoice();
                            // The delete broadcast is sent before the clean task starts, so it
                            // carries the content as it stands at that moment.
                            finishRecognize("BROADCAST_DElETE_INTENT");
                            new CleanRecognizeFilesAsyncTask().execute();
                        }
                    })
                    .setNegativeButton(dialogNegative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            stopVoice();
                            goBack(2);
                        }
                    }).show();
        }
    }

    /**
     * Does nothing unless one of the playback flags is set. The flags are cleared first, then the
     * queued text, both animations and both icons are reset together, whichever side was speaking.
     * The text list, both animations, both icons and mTtsManager must all be set whenever either
     * flag is true.
     */
    private void stopVoice() {
        if (mIsRecognizeVoice || mIsTranslationVoice) {
            mIsRecognizeVoice = false;
            mIsTranslationVoice = false;
            mForVoiceCuttingText.clear();
            mRecogAnimationDrawable.stop();
            mTransAnimationDrawable.stop();
            mIdentVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));
            mTranslationVoiceIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_translation_speak_03));
            mTtsManager.stopMedia();
            if (mTtsManager != null) {
                mTtsManager.stopSpeak();
            }
        }
    }
}
