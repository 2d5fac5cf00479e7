package com.zenvetia.recognize;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Screen that shows recognized text, its translation and voice playback. The layout and behaviour
 * vary by mWhichApp (0, 1 or 2) and by the browse flags.
 */
public class Recognize extends Activity {

    /**
     * Static, so the handler for the lite limit is shared by every instance.
     */
    private static LiteFull staticLiteFull;
    /**
     * Instance field, unlike staticLiteFull, so its value is held per activity instance.
     */
    private int mLiteCounter;

    private String mUUID;

    private ImageRecognizeView mImageRecognize;

    private int mWhichEngine;
    private int mWhichApp;
    private TtsManager mTtsManager;

    private boolean mIsBrowseMode;
    private boolean mIsRecognizeVoice;
    private boolean mIsTranslationVoice;
    private boolean mIsEntryBrowseMode;
    private boolean mIsShowWarmToast;
    private boolean mIsShowCounter;
    private boolean mIsWorldictionayLiteVersion;

    private String mTranslateContent;
    private String mRecognizeContent;

    private boolean mIsWantToChangeTrans;
    private boolean mIsWantToChangeRecog;

    private boolean mIsShowRecogEdittext;


    private FrameLayout mAddFL;
    private LinearLayout mDeleteBtnLL;
    private LinearLayout mMoreLL;
    private ImageView mIdentDeleteIV;
    private LinearLayout mIdentVoiceBtnLL;

    private ImageView mIdentVoiceIV;
    private ImageView mTranslationVoiceIV;
    private ImageView mShowRecognizeArrowEditTextIV;

    private LinearLayout mTranslationVoiceBtnLL;
    private LinearLayout mShowRecognizeArrowEditTextLL;

    private FrameLayout mRecognizeViewFrameLayout;


    private EditText mRecogFrameET;
    private EditText mTranslationFrameET;
    private ImageView mDoTranslation;
    private LinearLayout mTranslationLL;
    private RelativeLayout mTranslationBar;
    private LinearLayout mTranslationBtnLL;
    private ImageView mAddIV;
    private LinearLayout mAnimationBackgroundView;

    private LinearLayout mShowRecognizeEditTextLL;

    private LanguageManager mLanguageManager;
    private ArrayList<String> mRecognizeLanguageArrayList;
    private ArrayList<String> mTranslationLanguageArrayList;

    private AnimationDrawable mRecogAnimationDrawable;
    private AnimationDrawable mTransAnimationDrawable;

    private TextView mRecogTitleTV;

    private TextView mAddCountTV;

    /**
     * Public and static, shared across instances and passed to staticLiteFull when the limit is
     * hit.
     */
    public static Handler staticRecognizeActivityHandler;

    /**
     * Public and static, and replaced with an empty list each time init runs.
     */
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;

    private LinearLayout mReTranslationLL;


    private ArrayList<String> mTempText;


    private TextWatcher mTextWatcher;
    private ArrayList<String> mForVoiceCuttingText;


    /**
     * Reads mWhichEngine, mWhichApp, the browse flags, mIsShowCounter and mTextWatcher, so these
     * must be set before the call. The layout must already be set, because every view here comes
     * from findViewById.
     */
    private void init() {


        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // An existing TtsManager is kept, so a repeated init does not fetch a new one for a
        // changed engine.
        if (mTtsManager == null) {
            mTtsManager = TtsManager.getInstance(this, mWhichEngine);
        }

        mLanguageManager = new LanguageManager(this, mWhichEngine, mWhichApp);
        mRecogAnimationDrawable = new AnimationDrawable();
        mTransAnimationDrawable = new AnimationDrawable();
        mForVoiceCuttingText = new ArrayList<String>();
        // A new empty list replaces the shared static one on every init, so entries added by an
        // earlier instance are dropped.
        staticDocumentRecogInfoArrayList = new ArrayList<DocumentRecogInfo>();


        // Only 0, 1 and 2 add frames. Any other mWhichApp leaves both animations empty. Each frame
        // lasts 500 ms, so one cycle of three frames takes 1.5 s. getIdentifier returns 0 for a
        // missing name, and getDrawable(0) then throws.
        switch (mWhichApp) {
            case 1:
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_1",
                                                "drawable", getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_2",
                                                "drawable", getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_3",
                                                "drawable", getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_1",
                                                "drawable", getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_2",
                                                "drawable", getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "speak_3",
                                                "drawable", getPackageName())),
                                500);
                break;
            case 0:
            case 2:
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_01", "drawable",
                                                getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_02", "drawable",
                                                getPackageName())),
                                500);
                mRecogAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_03", "drawable",
                                                getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_01", "drawable",
                                                getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_02", "drawable",
                                                getPackageName())),
                                500);
                mTransAnimationDrawable
                        .addFrame(
                                getResources().getDrawable(
                                        getResources().getIdentifier(
                                                "ic_translation_speak_03", "drawable",
                                                getPackageName())),
                                500);
                break;
        }

        // The frames loop until the animation is stopped rather than playing once.
        mRecogAnimationDrawable.setOneShot(false);
        mTransAnimationDrawable.setOneShot(false);


        // Loaded for the current engine before setRecognizeLanguage is called.
        mRecognizeLanguageArrayList = mLanguageManager
                .getRecognizeLanguage(mWhichEngine);
        mTranslationLanguageArrayList = mLanguageManager
                .getTranslationLanguage(mWhichEngine);

        setRecognizeLanguage();


        mTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_translation);
        mAnimationBackgroundView = (LinearLayout) findViewById(R.id.background_view);
        mAddFL = (FrameLayout) findViewById(R.id.frameLayout_recog_add);
        mTranslationBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_tts);
        mDeleteBtnLL = (LinearLayout) findViewById(R.id.linearLayout_delete);
        mIdentVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_ident_speaker);
        mTranslationVoiceBtnLL = (LinearLayout) findViewById(R.id.linearLayout_translation_speaker);

        mShowRecognizeEditTextLL = (LinearLayout) findViewById(R.id.linearLayou_recog_edittext_recog);
        mShowRecognizeArrowEditTextLL = (LinearLayout) findViewById(R.id.linearLayout_translation_arrow);

        mReTranslationLL = (LinearLayout) findViewById(R.id.linearLayout_retranslation);

        mRecognizeViewFrameLayout = (FrameLayout) findViewById(R.id.framelayout_test);
        mTranslationBar = (RelativeLayout) findViewById(R.id.linearlayout_translation_title);

        mTranslationVoiceIV = (ImageView) findViewById(R.id.imageview_translation_speaker);
        mIdentVoiceIV = (ImageView) findViewById(R.id.imageview_ident_speaker);
        mIdentDeleteIV = (ImageView) findViewById(R.id.imageview_ident_delete);
        mDoTranslation = (ImageView) findViewById(R.id.imageview_translation);
        mShowRecognizeArrowEditTextIV = (ImageView) findViewById(R.id.imageview_translation_arrow);
        mAddIV = (ImageView) findViewById(R.id.imageview_recog_add);


        mRecogFrameET = (EditText) findViewById(R.id.edittext_ident);
        mTranslationFrameET = (EditText) findViewById(R.id.edittext_translation);

        mRecogTitleTV = (TextView) findViewById(R.id.textView_recog_add);

        mAddCountTV = (TextView) findViewById(R.id.textview_all_file_count);

        // Attached before the browse-entry block below calls setText, so restoring
        // mRecognizeContent into this field also fires mTextWatcher. Moving this line after that
        // block would skip the watcher for the restored text.
        mRecogFrameET.addTextChangedListener(mTextWatcher);

        // The delete button is hidden only for app 0 when both browse flags are set.
        if (mWhichApp == 0
                && mIsEntryBrowseMode && mIsBrowseMode) {

            mDeleteBtnLL.setVisibility(View.GONE);
        }


        // The counter shows only when mIsShowCounter is set. Browse-entry mode hides it again
        // further down.
        if (!mIsShowCounter) {
            mAddCountTV.setVisibility(View.GONE);
        } else {
            mAddCountTV.setVisibility(View.VISIBLE);
        }

        // App 1 never shows re-translation. Apps 0 and 2 hide the title only when neither browse
        // flag is set.
        switch (mWhichApp) {
            case 1:
                mReTranslationLL.setVisibility(View.GONE);
                break;
            case 0:
            case 2:
                if (!mIsBrowseMode && !mIsEntryBrowseMode) {
                    mRecogTitleTV.setVisibility(View.GONE);
                }
                break;
        }


        // Re-translation runs only when mTempText exists and is empty. A null list or one with
        // pending items ignores the tap.
        mReTranslationLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTempText != null
                        && mTempText.size() == 0) {
                    divideTranslation();
                }

            }
        });

        // toggleSoftInput flips the keyboard state, so a tap while the keyboard is already showing
        // hides it again.
        mTranslationLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                mIsWantToChangeTrans = true;
                // The flag is set before focusing so the edit is marked as user-initiated.
                mTranslationFrameET.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mShowRecognizeEditTextLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the translation field: mark the edit, then focus and toggle the
                // keyboard.
                mIsWantToChangeRecog = true;
                mRecogFrameET.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mShowRecognizeArrowEditTextLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Acts as a toggle on the recognize panel's visibility. Opening needs non-empty
                // recognized text; closing does not.
                if (mShowRecognizeEditTextLL.getVisibility() == View.GONE) {

                    String resultString = mRecogFrameET.getText().toString();

                    // Empty text keeps the panel closed and only shows a toast.
                    if (resultString == null) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();

                    } else if (resultString.equals("")) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();
                    } else if (resultString != null && !resultString.equals("")) {

                        mIsShowRecogEdittext = true;

                        // Mode 0 icons are shown when the recognize panel opens.
                        showTransDeleteVoicIcon(0);

                        mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);


                        switch (mWhichApp) {

                            case 1:
                                mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.explorer_triangle_nagative_selector));
                                break;
                            case 0:
                            case 2:
                                mShowRecognizeArrowEditTextIV.setImageDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.worldictionary_arrow_down_selector));
                                break;
                        }

                        mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
                        // Cleared on opening, so a translation from before is not reused.
                        mTranslateContent = "";
                    }
                } else {

                    mIsShowRecogEdittext = false;
                    switch (mWhichApp) {
                        case 1:
                            mShowRecognizeArrowEditTextIV
                                    .setImageDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.explorer_triangle_position_selector_a));
                            break;
                        case 0:
                        case 2:
                            // For apps 0 and 2, closing the panel also hides mMoreLL.
                            mMoreLL.setVisibility(View.GONE);
                            mShowRecognizeArrowEditTextIV
                                    .setImageDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.worldictionary_arrow_up_selector));
                            break;
                    }
                    mIdentVoiceBtnLL.setVisibility(View.GONE);
                    mShowRecognizeEditTextLL.setVisibility(View.GONE);
                    mAddFL.setVisibility(View.VISIBLE);
                    mShowRecognizeArrowEditTextLL.setVisibility(View.VISIBLE);
                    // Both icon modes 1 and 2 are applied on closing, then any playback is stopped
                    // before goBack(3).
                    showTransDeleteVoicIcon(1);
                    showTransDeleteVoicIcon(2);
                    stopVoice();
                    goBack(3);
                }

            }
        });

        mTranslationBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // Acts only while the translation panel is hidden. Once shown, this button is
                // itself hidden until something else restores it.
                if (mTranslationLL.getVisibility() == View.GONE) {
                    String resultString = mRecogFrameET.getText().toString();

                    if (resultString == null) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();
                    } else if (resultString.equals("")) {
                        Toast.makeText(Recognize.this,
                                getText(R.string.Com_empty), Toast.LENGTH_SHORT)
                                .show();
                    } else if (resultString != null && !resultString.equals("")) {
                        // Starting a translation switches the screen into browse mode, hiding the
                        // add and arrow controls.
                        mIsBrowseMode = true;

                        setActionBarLanguageSwitchIcon();
                        if (mWhichApp == 0) {
                            mMoreLL.setVisibility(View.VISIBLE);
                            mRecogTitleTV.setVisibility(View.VISIBLE);
                            // App 0 gets a fresh 16-length id on every new translation, replacing
                            // any earlier mUUID.
                            mUUID = getUniqueID(16);
                        }

                        mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
                        mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
                        mTranslationBtnLL.setVisibility(View.GONE);
                        mTranslationLL.setVisibility(View.VISIBLE);
                        mTranslationBar.setVisibility(View.VISIBLE);
                        mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
                        mRecognizeViewFrameLayout.setVisibility(View.GONE);
                        mAddFL.setVisibility(View.GONE);
                        // Cleared before divideTranslation so the new result does not mix with the
                        // previous translation.
                        mTranslateContent = "";

                        divideTranslation();
                    }

                }

            }
        });


        mAddFL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When a touch block exists, the dialog handles the add, and neither the lite
                // limit nor the counter is touched.
                if (mImageRecognize.checkHasTouchBlock()) {

                    dialogForAddRecognizeContent();
                } else {
                    // The lite version stops adding once the counter passes 299
                    boolean isContinue = true;
                    if (mWhichApp == 0
                            && mIsWorldictionayLiteVersion) {

                        // A counter starting at 0 allows 300 additions (0 through 299); the 301st
                        // tap goes to staticLiteFull instead. The limit is checked only when
                        // mWhichApp is 0.
                        if (mLiteCounter > 299) {
                            isContinue = false;
                        }

                    }

                    if (isContinue) {
                        addRecognizeContent();

                        // The counter rises for any app with the lite flag set, even though the
                        // limit above applies only to app 0.
                        if (mIsWorldictionayLiteVersion) {
                            // Counted only after a successful add, so blocked taps do not raise
                            // it.
                            mLiteCounter++;
                        }
                    } else {
                        // If no staticLiteFull is registered, a tap past the limit does nothing
                        // and shows no message.
                        if (staticLiteFull != null) {
                            staticLiteFull.onLiteFull(mLiteCounter,
                                    staticRecognizeActivityHandler,
                                    Recognize.this);
                        }

                    }
                }

            }
        });


        // Entered only when both browse flags are set. It restores the saved texts and shows the
        // translation layout directly, without the translate button.
        if (mIsBrowseMode && mIsEntryBrowseMode) {
            mAddCountTV.setVisibility(View.GONE);
            mRecogFrameET.setText(mRecognizeContent);
            mTranslationFrameET.setText(mTranslateContent);
            mShowRecognizeEditTextLL.setVisibility(View.VISIBLE);
            mTranslationBtnLL.setVisibility(View.GONE);
            mTranslationLL.setVisibility(View.VISIBLE);
            mTranslationBar.setVisibility(View.VISIBLE);
            mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
            mAddFL.setVisibility(View.GONE);
            mShowRecognizeArrowEditTextLL.setVisibility(View.GONE);
            mRecogTitleTV.setVisibility(View.VISIBLE);
            // An empty or null saved translation triggers the browse-mode check instead of showing
            // a blank field.
            if (mTranslateContent == null || mTranslateContent.equals("")) {
                checkBrowseModeTransContent();
            }
        } else {
            // Outside browse-entry mode the screen starts with icon mode 1.
            showTransDeleteVoicIcon(1);
        }

        // Returning false lets the EditText still handle the touch itself (focus, cursor). The
        // listener only records that the user means to edit.
        mRecogFrameET.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Set on every touch, including plain taps that change nothing.
                mIsWantToChangeRecog = true;

                return false;
            }
        });

        mTranslationFrameET.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mIsWantToChangeTrans = true;

                return false;
            }
        });


        // Empty recognized text shows a toast instead of the delete dialog.
        mDeleteBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String resultString = mRecogFrameET.getText().toString();

                if (resultString == null) {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty),
                            Toast.LENGTH_SHORT).show();
                } else if (resultString.equals("")) {
                    Toast.makeText(Recognize.this, getText(R.string.Com_empty),
                            Toast.LENGTH_SHORT).show();
                } else if (resultString != null && !resultString.equals("")) {
                    // Code 0 with the delete title and the yes/no labels.
                    dialogForDeleteRecognizeContent(0,
                            getString(R.string.Menu_delete_recognize_content),
                            getString(R.string.Com_delete_doc_dialog_determine),
                            getString(R.string.Com_no));

                }
            }
        });


        mIdentVoiceBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utility.checkInternetConnection(Recognize.this)) {
                    // The same button starts and stops recognized-text playback. A running
                    // translation playback is stopped first so only one voice plays.
                    if (!mIsRecognizeVoice) {
                        if (mIsTranslationVoice) {
                            stopVoice();
                        }

                        String resultString = mRecogFrameET.getText().toString();

                        // Empty recognized text shows a toast and starts no playback.
                        if (resultString == null) {
                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();

                        } else if (resultString.equals("")) {

                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();

                        } else if (resultString != null
                                && !resultString.equals("")) {
                            // Set before doVoice(0) so a second tap reaches stopVoice.
                            mIsRecognizeVoice = true;
                            mIsShowWarmToast = false;
                            // Snapshot of the field at the moment playback starts. Later edits do
                            // not change what doVoice(0) reads from mRecognizeContent.
                            mRecognizeContent = "";
                            mRecognizeContent = mRecogFrameET.getText()
                                    .toString();

                            // The animation is set as the image before start() so the icon shows
                            // the running frames.
                            mIdentVoiceIV.setImageDrawable(mRecogAnimationDrawable);
                            mRecogAnimationDrawable.start();
                            doVoice(0);
                        }
                    } else {
                        stopVoice();
                    }
                } else {
                    // Without a connection, neither starting nor stopping playback happens from
                    // this button.
                    Toast.makeText(
                            Recognize.this,
                            getText(R.string.Net_network_failed_alert_dlg_message),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        mTranslationVoiceBtnLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignored unless the translation panel is visible. Recognize playback is stopped
                // first either way.
                if (mTranslationLL.getVisibility() == View.VISIBLE) {
                    if (mIsRecognizeVoice) {
                        stopVoice();
                    }
                    if (!mIsTranslationVoice) {

                        String resultString = mTranslationFrameET.getText().toString();

                        // Empty translation text shows a toast and leaves the playback flags
                        // unchanged.
                        if (resultString == null) {
                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();

                        } else if (resultString.equals("")) {
                            Toast.makeText(Recognize.this,
                                    getText(R.string.Com_empty),
                                    Toast.LENGTH_SHORT).show();
                        } else if (resultString != null
                                && !resultString.equals("")) {
                            // Flags are set before doVoice(1) so a second tap stops playback
                            // instead of restarting it.
                            mIsTranslationVoice = true;
                            mIsShowWarmToast = false;
                            // The translation language is set before doVoice(1) so playback uses
                            // it.
                            setTranslationLanguage();
                            mTranslateContent = "";
                            mTranslateContent = mTranslationFrameET.getText()
                                    .toString();
                            mTranslationVoiceIV.setImageDrawable(mTransAnimationDrawable);
                            mTransAnimationDrawable.start();
                            doVoice(1);
                        }
                    } else {
                        stopVoice();
                    }

                }
            }
        });
    }
}
