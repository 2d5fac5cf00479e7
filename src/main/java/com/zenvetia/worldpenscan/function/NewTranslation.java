/*
 * Runs a scan-and-translate screen: images arrive from a Bluetooth scan pen, are recognized, and
 * the text is appended to an editable source field whose contents are translated into a second
 * field. A scan flows through scanPenImage, handleBitmap and addSentence into the source field.
 * The text watcher then schedules delayTranslateRunnable, which calls
 * RecognizeTransfer.divideTranslation, and the result comes back to mHandler under
 * R.id.translate_results. The static SentenceManager and ImageManager stores hold one entry per
 * scanned sentence and are always cleared together. The mEditByCode flag lets the watcher tell
 * programmatic edits from typing. Engine and language choices are kept in PreferenceWPSManager,
 * reloaded in onResume and changed through the language-setting activity started with request code
 * 2000.
 */
package com.zenvetia.worldpenscan.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.BaseInputConnection;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.blemanager.Global;
import com.zenvetia.blemanager.ScanCallBack;
import com.zenvetia.piwikaar.PiwikObject;
import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.recognize.RecognizeLanguageSetting;
import com.zenvetia.recognize.RecognizeTransfer;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.main.main;
import com.zenvetia.worldpenscan.manager.ImageManager;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.manager.SentenceManager;
import com.zenvetia.worldpenscan.manager.TtsManager;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.model.OcrecogModel;
import com.zenvetia.worldpenscan.model.SentenceNode;
import com.zenvetia.worldpenscan.model.TextPopupSeekBar;
import com.zenvetia.worldpenscan.model.WordNode;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.FileListAdapter;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * BluetoothMain reports pen connection changes, images and button presses through the ScanCallBack
 * methods; init registers this activity as that listener, so the callbacks only start after
 * onCreate.
 */
public class NewTranslation extends Activity implements ScanCallBack {

    private final static String TAG = "Translation";
    private final static String SETTINGS_CONFS_TRANSLATION_DICTIONARY = "TranslationDictionary";
    private static final boolean DEBUG = false;
    /**
     * Message code for translation results delivered in a Bundle under "transResult";
     * RecognizeTransfer is registered with R.id.translate_results instead, which carries the text
     * in msg.obj.
     */
    private static final int TRANSLATION_FINISH = 10;
    /**
     * Only 0 and 6 are assigned here; the persisted engine preference is mapped to these values in
     * init and SelectTranslationDictionary.
     */
    private int mEngineMode = 0;
    private ArrayList<String> mTxtFiles;
    private BluetoothMain mBluetoothMain;
    private AlertDialog.Builder clearDialog;
    private PreferenceWPSManager mPreferenceWPSManager;
    private LinearLayout mPreviousLL;
    private LinearLayout.LayoutParams mFileDialogContentParams;
    private RelativeLayout.LayoutParams mFileDialogMainParams;
    private LinearLayout.LayoutParams mFileDialogTitleParams;
    private PopupWindow mTextPopupWindow;
    /**
     * -1 in both fields turns auto-store off; onResume sets them to 3 and 3 when the preference is
     * 1, and doAutoStore counts translation results against the frequency.
     */
    private int mAutoStoreFrequency = -1;
    private int mAutoStoreCount;
    /**
     * Length of the source text after each change; handleBitmap adds the next scan's length to it
     * to enforce the 500-character cap that init also sets as an input filter.
     */
    private int currentWordsCount = 0;
    /**
     * Set in init to one tenth of the display height.
     */
    private int scanImageHeight = 0;
    /**
     * Set to true around programmatic setText and append calls, so the watcher neither records the
     * change in SentenceManager nor waits before translating.
     */
    private boolean mEditByCode = false;
    /**
     * Set on every text change and cleared by clear, by loading a file and by a non-auto save;
     * while it is true and text exists, leaving the screen asks whether to save.
     */
    private boolean mModified = false;
    /**
     * Selects what the undo/redo button does next; undoAndRedo flips it after every use, and
     * enableUndoRedoBtn(true) resets it to undo.
     */
    private boolean mIsUndo = true;
    /**
     * Set in onStart when the pen is found disconnected although the Bluetooth icon's tag still
     * says it was connected; onResume shows the reconnect dialog once and clears it.
     */
    private boolean mIsBluetoothDisconnect = false;
    /**
     * True between onPause and onResume; handleCPenBtn ignores pen button presses during that
     * time.
     */
    private boolean mIsPause = false;
    private boolean dialogShowing = false;
    /**
     * The auto-store file is the default target, and a current path equal to it means the text has
     * no user-chosen name, so saving asks for a file name first.
     */
    private String mAutoStoreFilePath = Const.TEXT_DIR + "auto_store.txt";
    private String mCurrentFilePath = mAutoStoreFilePath;
    /**
     * Word entries from the latest recognition, each with a RectF under "rect"; handleBitmap
     * shifts them into the cropped image's coordinates before addSentence stores them.
     */
    private ArrayList<HashMap<String, Object>> mWordsAndRects = null;
    private PowerManager.WakeLock mWakeLock = null;
    private RecognizeTransfer mRecognizeTransfer;
    /**
     * The result handlers reset this to null, and onPause interrupts it and waits for it to end.
     */
    private Thread currentTask = null;
    private TtsManager ttsManager = null;
    private Button mLangButton;
    private EditText mTransText;
    private CustomImageView mScanImage;
    private TextPopupSeekBar mTextPopupSeekBar;
    private ImageButton clearButton;
    private ImageButton mUndoRedoButton;
    private ImageButton voiceButton;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private ImageButton mTextSizeButton;
    private CustomEditText mOcrEditText;
    private ImageView mBluetoothView;
    private ImageView frameImage;
    private RelativeLayout relativeLayout;
    /**
     * Translates the trimmed source text directly, without the connectivity check or same-language
     * shortcut that delayTranslateRunnable applies.
     */
    Runnable transRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOcrEditText != null && mOcrEditText.getText() != null) {
                log("進行整句翻譯 : " + mOcrEditText);
                String origin = mOcrEditText.getText().toString().trim();
                mRecognizeTransfer.divideTranslation(origin);
            }
        }
    };
    private View mTextPopupWindowLayout;
    private int mTextSizeFromSeekBarSize;
    private int mRealWindowWidth;
    private int mRealWindowHeight;
    private int mRealWindowWidthDpi;
    private int mRealWindowHeightDpi;
    /**
     * Listens to the source field: it resets the screen when the text is emptied and otherwise
     * schedules a translation, immediately for code edits and after one second for typing.
     */
    TextWatcher editTextChangedListener = new TextWatcher() {

        // One handler per watcher; every change removes the pending runnable before posting a new
        // one, so a burst of typing yields one translation one second after the last keystroke.
        final Handler delaySearchTimer = new Handler();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            // An empty field clears both stores, the translation, any pending translation and the
            // preview image, whichever way the text was emptied.
            if (length == 0) {
                SentenceManager.clear();
                ImageManager.clear();
                mTransText.setText("");
                delaySearchTimer.removeCallbacks(delayTranslateRunnable);
                enableFunctBtns(false);
                relativeLayout.setBackgroundResource(R.drawable.scanimage_default_bg);
                frameImage.setVisibility(View.INVISIBLE);
                mScanImage.setImageBitmap(null);
            } else {
                enableFunctBtns(true);
                int delay = 0;

                // user edits are translated after a short pause, scanned text right away
                if (!mEditByCode) {
                    // Typed edits are passed to SentenceManager so its sentence offsets follow the
                    // text; undo/redo is turned off until the next scan calls
                    // enableUndoRedoBtn(true).
                    SentenceManager.TextChanged(s, start, before, count);
                    enableUndoRedoBtn(false);
                    delay = 1000;
                }
                delaySearchTimer.removeCallbacks(delayTranslateRunnable);
                delaySearchTimer.postDelayed(delayTranslateRunnable, delay);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This also runs for code edits, so a file load sets mModified too; the file-list item
            // click resets it after setText.
            currentWordsCount = s.length();
            mModified = true;
        }

        // Before translating, direction suffixes are stripped from both language IDs. Equal base
        // IDs mean the text is copied rather than sent for translation: a source of "zh-TW-Ver"
        // becomes "zh-TW" and matches a target of "zh-TW".
        final Runnable delayTranslateRunnable = new Runnable() {
            public void run() {
                if (Utility.checkInternetConnection(NewTranslation.this)) {
                    if (mOcrEditText != null && mOcrEditText.getText() != null) {
                        log("進行整句翻譯 : " + mOcrEditText);
                        // Sends a usage trace for this engine and language pair before each
                        // automatic translation.
                        setTrace();
                        String origin = mOcrEditText.getText().toString().trim();

                        String ocrLang = mRecognizeTransfer.getRecognizeID();
                        String transLang = mRecognizeTransfer.getTranslationLanguageID();

                        if (ocrLang.contains("-Hov")) ocrLang = ocrLang.replace("-Hov", "");
                        if (ocrLang.contains("-Hor")) ocrLang = ocrLang.replace("-Hor", "");
                        if (ocrLang.contains("-Ver")) ocrLang = ocrLang.replace("-Ver", "");
                        if (transLang.contains("-Hov")) transLang = transLang.replace("-Hov", "");
                        if (transLang.contains("-Ver")) transLang = transLang.replace("-Ver", "");

                        if (ocrLang.equals(transLang))
                            copyOcrToTrans(origin);
                        else
                            mRecognizeTransfer.divideTranslation(origin);
                    }
                } else {
                    Toast.makeText(NewTranslation.this, getText(R.string.internet_disable_title), Toast.LENGTH_SHORT).show();
                    log("Internet is not available.");
                }
            }
        };
    };
    /**
     * Runs on the main thread and handles file deletion requests from FileListAdapter, translation
     * results and code 1000, which moves the preview image to the word under the source cursor.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == R.id.delete_files) {

                // arg1 is a position in mTxtFiles, the list that dialogForShowFileList stored and
                // the adapter displays.
                final int index = msg.arg1;

                new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog)
                        .setMessage(mTxtFiles.get(index))
                        .setPositiveButton(R.string.voicerecord_delete_tltle, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The entry is removed from the list and the adapter refreshed
                                // whatever delete returns; the outcome is only logged.
                                File aTemp = new File(Const.TEXT_DIR + mTxtFiles.get(index));
                                boolean success = aTemp.delete();

                                Log.d("20160615joshLoga", "success: " + success + " aTemp path: " + aTemp.getPath());

                                mTxtFiles.remove(index);
                                mFileListAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else if (msg.what == TRANSLATION_FINISH) {
                // A null result or the literal text "null" is reported as a network problem, and
                // an empty result as no translation.
                currentTask = null;
                String transResult = msg.getData().getString("transResult");
                if (transResult != null && !transResult.equals("null")) {
                    if (transResult.length() == 0 || transResult.isEmpty()) {
                        Toast.makeText(NewTranslation.this, getText(R.string.translation_no_result),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        log("TRANSLATION_FINISH : mOcrEditText = " + String.valueOf(mOcrEditText));
                        log("TRANSLATION_FINISH : mTransText = " + String.valueOf(mTransText));
                        // The translation is shown only while the source field still holds text,
                        // so a result that arrives after clearing does not refill the screen.
                        if (mTransText != null && (mOcrEditText.length() > 0)) {
                            mTransText.setText(transResult);
                            doAutoStore();
                        }
                    }
                } else {
                    Toast.makeText(NewTranslation.this, getText(R.string.internet_disable_title),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 1000) {
                // Maps the cursor offset to a sentence index, or -1 when the cursor is in no
                // sentence.
                int index = SentenceManager.GetSentenceIndex(mOcrEditText.getSelectionStart());
                // the buffered sentence has no image, so image indexes are shifted by one
                int imageIndex = index;
                if (SentenceManager.hasBuffer) {
                    imageIndex--;
                }
                if (index == -1)
                    return;
                // With a buffer sentence present, sentence 2 shows image 1; without one, sentence
                // and image indexes are the same.
                final Bitmap image = ImageManager.get(imageIndex);
                if (image != null)
                    mScanImage.setImageBitmap(image);
                SentenceNode node = SentenceManager.get(index);
                // Offset inside the sentence; a cursor just past the last character is moved back
                // onto it. With node.start 10, a 5-character sentence and cursor 15, position
                // becomes 5 and then 4.
                int position = mOcrEditText.getSelectionStart() - node.start;
                if (position == node.data.length())
                    position--;
                // If no word covers the position, as on a space, the character before is tried;
                // the image scrolls to 10 pixels left of the word's left edge so the word is not
                // flush with the border.
                index = SentenceManager.GetWordIndex(node, position);
                if (index != -1) {
                    WordNode word = node.words.get(index);
                    mScanImage.scrollTo(word.leftBound - 10f);
                } else {
                    position--;
                    index = SentenceManager.GetWordIndex(node, position);
                    if (index != -1) {
                        WordNode word = node.words.get(index);
                        mScanImage.scrollTo(word.leftBound - 10f);
                    }
                }


            } else if (msg.what == R.id.translate_results) {
                // Same handling as TRANSLATION_FINISH, but the text comes in msg.obj from
                // RecognizeTransfer.
                String transResult = (String) msg.obj;
                currentTask = null;
                if (transResult != null && !transResult.equals("null")) {
                    if (transResult.length() == 0 || transResult.isEmpty()) {
                        Toast.makeText(NewTranslation.this, getText(R.string.translation_no_result),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (mTransText != null && (mOcrEditText.length() > 0)) {
                            mTransText.setText(transResult);
                            doAutoStore();
                        }
                    }
                } else {
                    Toast.makeText(NewTranslation.this, getText(R.string.internet_disable_title),
                            Toast.LENGTH_SHORT).show();
                }
            }


        }
    };

    private FileListAdapter mFileListAdapter;
    private Dialog mFileDialog;
    private PiwikObject mPiwikObject;
    private Dialog mShowFileListDialog;

    /**
     * init must run before initClick, because initClick attaches listeners to the views and popup
     * that init looks up and creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SelectLangs.setCurrentMode(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_translation);

        init();
        initClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The TTS manager is created lazily here and again in transVoiceSpeak, and onDestroy
        // closes and nulls it.
        if (ttsManager == null) {
            ttsManager = TtsManager.getInstance(this);
        }

        // The icon's tag records the last known connection state; in onStart the tag is read
        // before it is overwritten with false, so a true tag means the pen was lost while the
        // screen was away. On the first start the tag is null and the flag stays false.
        if (mBluetoothMain.isDeviceConnected()) {
            mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_on));
            mBluetoothView.setTag(true);
        } else {
            Object obj = mBluetoothView.getTag();
            if (obj != null)
                mIsBluetoothDisconnect = (boolean) obj;

            mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_off));
            mBluetoothView.setTag(false);
        }
    }

    private void init() {
        mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
        mPiwikObject = PiwikObject.getInstance(this);
        // Caps the source field at 500 characters, the same limit handleBitmap checks before
        // appending a scan.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(500);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Display display = getWindowManager().getDefaultDisplay();

        mRealWindowWidth = display.getWidth();
        mRealWindowHeight = display.getHeight();

        // Converts pixels to density-independent units; for example, 1080 pixels at density 3.0
        // gives 360.
        mRealWindowWidthDpi = (int) (displayMetrics.widthPixels / displayMetrics.density);
        mRealWindowHeightDpi = (int) (displayMetrics.heightPixels / displayMetrics.density);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mTextPopupWindowLayout = layoutInflater.inflate(R.layout.text_size_popupwindow_layout, null);
        // A transparent background and setOutsideTouchable let touches outside the popup reach the
        // touch interceptor set in initClick, which dismisses it.
        mTextPopupWindow = new PopupWindow(mTextPopupWindowLayout, (int) getResources().getDimension(R.dimen.stroke_popup_width_size), (int) getResources().getDimension(R.dimen.stroke_popup_height_size));
        mTextPopupSeekBar = (TextPopupSeekBar) mTextPopupWindowLayout.findViewById(R.id.sizePopupSeekbar);
        mTextPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mTextPopupWindow.setOutsideTouchable(true);

        // engine mode 0 is Google, 6 is Baidu; the saved preference stores 1 for Baidu
        if (mPreferenceWPSManager.getIsFirstUseTranslate()) {
            // On first use the engine follows the country code: "CN" selects mode 6 and any other
            // code selects mode 0.
            String orcCode = Utility.convertIDToCode();
            if (orcCode.equals("CN")) {
                mEngineMode = 6;
            } else {
                mEngineMode = 0;
            }
            mPreferenceWPSManager.setTranslationEngine(mEngineMode);
        } else {
            // A saved value of 1 maps to mode 6; any value other than 0 or 1 leaves mEngineMode at
            // its initial 0.
            switch (mPreferenceWPSManager.getTranslationEngine()) {
                case 0:
                    mEngineMode = 0;
                    break;
                case 1:
                    mEngineMode = 6;
                    break;
            }
        }

        mTextSizeFromSeekBarSize = mPreferenceWPSManager.getTranslationTextSize();

        int disDrawerButtonHeight = display.getHeight();

        // handleBitmap later reads the fixed scan bitmap from the same Const.TMP_DIR that
        // BluetoothMain is given here.
        mBluetoothMain = BluetoothMain.getInstance(this, getWindow(), Const.TMP_DIR, "WorldPenScan", Const.mIsNeedScanCpen);
        mBluetoothMain.setScanCallBackListener(this);

        scanImageHeight = disDrawerButtonHeight / 10;

        // RecognizeTransfer posts translation results to mHandler under R.id.translate_results.
        mRecognizeTransfer = new RecognizeTransfer(this, mEngineMode);
        mRecognizeTransfer.setHandler(mHandler, R.id.translate_results);

        // First-use languages: the target is the device language, and the source is "es" when that
        // is "en" and "en" otherwise, so the two differ. A French device gets English to French.
        // The pair is saved under the current engine's keys, and the flag is cleared so this runs
        // once.
        if (mPreferenceWPSManager.getIsFirstUseTranslate()) {
            String transLang = Utility.getCurrentLang();
            String orcLang;
            if (transLang.equals("en")) {
                orcLang = "es";
            } else {
                orcLang = "en";
            }
            Log.d("20181009joshLog", "orcLang: " + orcLang);
            int defineID = mRecognizeTransfer.getDefineIDFromRecognizeID(orcLang);

            Log.d("20181009joshLog", "defineID: " + defineID + " localLang: " + transLang);

            mRecognizeTransfer.setRecognizeLanguage(defineID);
            mRecognizeTransfer.setTranslationLanguageID(transLang);
            Log.d("20181009joshLog", "defineID: " + defineID + "localLang: " + transLang);

            switch (mEngineMode) {
                case 0:
                    mPreferenceWPSManager.setGoogleRecognizeLanguage(defineID);
                    mPreferenceWPSManager.setGoogleTranslateLanguage(mRecognizeTransfer.getTranslationLanguageID());
                    break;
                case 6:
                    mPreferenceWPSManager.setBaiduRecognizeLanguageID(defineID);
                    mPreferenceWPSManager.setBaiduTranslateLanguage(mRecognizeTransfer.getTranslationLanguageID());
                    break;
            }
            mPreferenceWPSManager.setIsFirstUseTranslate(false);
        }

        relativeLayout = (RelativeLayout) findViewById(R.id.scanimage_layout);
        frameImage = (ImageView) findViewById(R.id.frame_imageView);
        mBluetoothView = (ImageView) findViewById(R.id.bluetooth_status);
        mScanImage = (CustomImageView) findViewById(R.id.scan_image);
        mOcrEditText = (CustomEditText) findViewById(R.id.translation_ocr_result);
        clearButton = (ImageButton) findViewById(R.id.translation_funbtn_clear);
        mUndoRedoButton = (ImageButton) findViewById(R.id.translation_funbtn_undo_redo);
        voiceButton = (ImageButton) findViewById(R.id.translation_funbtn_voice);
        saveButton = (ImageButton) findViewById(R.id.translation_funbtn_save);
        shareButton = (ImageButton) findViewById(R.id.translation_funbtn_share);
        mLangButton = (Button) findViewById(R.id.translation_switch_lang);
        mTransText = (EditText) findViewById(R.id.translation_trans_result);
        mTextSizeButton = (ImageButton) findViewById(R.id.translation_funbtn_text_size);
        mPreviousLL = (LinearLayout) findViewById(R.id.linearlayout_dictionary_previous);

        Log.d("20180820joshloga", "mTextSizeFromSeekBarSize: " + mTextSizeFromSeekBarSize);
        // The seek bar is bound to both text fields and starts from the saved size.
        mTextPopupSeekBar.setTextSizeValue(mOcrEditText, mTransText);
        mTextPopupSeekBar.setProgress(mTextSizeFromSeekBarSize);

        // The watcher is attached only after the fields are set up, and the function buttons stay
        // disabled until text appears.
        mOcrEditText.addTextChangedListener(editTextChangedListener);
        mOcrEditText.setHandler(mHandler);
        mOcrEditText.requestFocus();
        mOcrEditText.setFilters(FilterArray);
        mUndoRedoButton.setEnabled(false);
        enableFunctBtns(false);


    }

    private void initClick() {
        // Clearing asks for confirmation first; only the positive button calls clear.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder clearDialog = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
                clearDialog.setMessage(R.string.clear_message);
                clearDialog.setPositiveButton(R.string.clear_title,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                clear();
                            }
                        });
                clearDialog.setNegativeButton(R.string.Com_cancel, null);
                clearDialog.show();
            }
        });
        mUndoRedoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                undoAndRedo();
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the field that has focus; when neither has focus, nothing happens.
                if (mOcrEditText.isFocused())
                    ocrVoiceSpeak();
                else if (mTransText.isFocused())
                    transVoiceSpeak();
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no SD card only an alert is shown. With an empty source field the file list
                // opens directly, since there is nothing to save; otherwise a dialog offers
                // listing or saving.
                if (!Utility.isSDCardExist()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
                    alert.setMessage(R.string.sdcard_not_exist);
                    alert.setPositiveButton(R.string.confirm, null);
                    alert.show();
                } else {
                    AlertDialog.Builder dialogFunction = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
                    String[] items = getResources().getStringArray(R.array.file_function);

                    if (mOcrEditText.getText().toString().length() == 0) {
                        onShowFileList();
                    } else {
                        showFileDialog();
                    }
                }
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing for empty text; otherwise it stops speech and shares the same
                // two-part text layout that saveCurrentData writes to a file.
                if (mOcrEditText.getText().toString().length() == 0) {
                } else {
                    String ocrLang = mRecognizeTransfer.getRecognizeID();
                    String transLang = mRecognizeTransfer.getTranslationLanguageID();

                    if (ttsManager != null) ttsManager.stopSpeak();
                    String textFormat = getString(R.string.ocr_lang) + " "
                            + Utility.convertLangCodeToXMLString(NewTranslation.this, ocrLang) + ":\n"
                            + mOcrEditText.getText().toString() + "\n" + getString(R.string.trans_lang) + " "
                            + Utility.convertLangCodeToXMLString(NewTranslation.this, transLang) + ":\n"
                            + mTransText.getText().toString();
                    Utility.shareText(NewTranslation.this, null, textFormat);
                }
            }
        });

        mTextSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text-size popup opens below the size button, shifted 19 pixels to the right.
                mTextPopupWindow.showAsDropDown(mTextSizeButton, 19, 0, 0);
            }
        });
        mLangButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ttsManager != null) ttsManager.stopSpeak();

                // The orientation passed on is 0 for a "-Ver" recognition ID, 1 for "-Hor" and -1
                // otherwise; element 1 of the returned array is sent as the recognition language
                // name.
                int ocrLang = mRecognizeTransfer.getRecognizeLanguageID();
                String transLang = mRecognizeTransfer.getTranslationLanguageID();
                String transString = RecogLangManager.getTranslationLanguage(
                        NewTranslation.this, transLang);

                int orientation = -1;

                if (mRecognizeTransfer.getRecognizeID().contains("-Ver"))
                {
                    orientation = 0;
                } else if (mRecognizeTransfer.getRecognizeID().contains("-Hor"))
                {
                    orientation = 1;
                }

                String ocr = RecogLangManager.changeRecognizeLanguage(
                        NewTranslation.this, ocrLang, 0, orientation)[1];
                // The bundle configures the language-setting screen's layouts, colors and modes;
                // onActivityResult applies its choice when it returns with request code 2000.
                Intent i = new Intent();
                Bundle myBundle = new Bundle();
                myBundle.putString("RECOGNIZE_LANGUAGE", ocr);
                myBundle.putString("TRANSLATION_LANGUAGE", transString);
                myBundle.putInt("LANGUAGE_ENGINE", mEngineMode);
                myBundle.putInt("WHICH_APP", 2);
                myBundle.putInt("ACTIONBAR_LAYOUT",
                        R.layout.recognize_aar_language_setting_actionbar_layout);
                myBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT",
                        R.layout.recognize_aar_language_setting_layout);
                myBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT",
                        R.layout.translation_recognize_adapter_layout);
                myBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT",
                        R.layout.translation_recognize_adapter_layout);
                myBundle.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT",
                        0);
                myBundle.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT",
                        R.layout.setting_translation_engine_dialog);
                myBundle.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR",
                        R.color.worldpenscan_recognize_edidtext);
                myBundle.putInt("REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR",
                        R.color.worldpenscan_drawer_text_font_selector);


                myBundle.putBoolean("BROWSE_MODE", false);
                myBundle.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", false);
                myBundle.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", false);
                i.putExtras(myBundle);
                i.setClass(NewTranslation.this, RecognizeLanguageSetting.class);
                startActivityForResult(i, 2000);
            }
        });
        mPreviousLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String ocrData = mOcrEditText.getText().toString();
                // Cancel discards unsaved changes and leaves without saving.
                if (mModified && ocrData.length() != 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
                    alert.setMessage(R.string.save_file_modifed);
                    // A text with no chosen name (null, empty or the auto-store path) prompts for
                    // a file name that defaults to the current date. "Save and share" saves,
                    // shares and leaves, "Save" saves and leaves, and a named file is saved in
                    // place before leaving.
                    alert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mCurrentFilePath == null
                                    || mCurrentFilePath.length() == 0
                                    || mCurrentFilePath.equals(mAutoStoreFilePath)) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
                                final EditText editText = new EditText(NewTranslation.this);
                                editText.setText(Utility.getCurrentDate());
                                alert.setView(editText);

                                alert.setPositiveButton(getString(R.string.save_and_share),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (ttsManager != null) ttsManager.stopSpeak();
                                                // The file name is the entered text plus ".txt"
                                                // inside Const.TEXT_DIR.
                                                String fileName = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                                saveCurrentData(fileName, false);
                                                Utility.shareFile(NewTranslation.this, fileName);
                                                finish();
                                            }
                                        });
                                alert.setNegativeButton(getString(R.string.save),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (ttsManager != null) ttsManager.stopSpeak();
                                                String fileName = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                                saveCurrentData(fileName, false);
                                                finish();
                                            }
                                        });
                                alert.show();
                            } else {
                                if (ttsManager != null) ttsManager.stopSpeak();
                                saveCurrentData(mCurrentFilePath, false);
                                finish();
                            }
                        }
                    });
                    alert.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (ttsManager != null) ttsManager.stopSpeak();
                            mCurrentFilePath = null;
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alert.show();
                } else {
                    if (ttsManager != null) ttsManager.stopSpeak();
                    finish();
                }
            }
        });

        // Consumes a touch outside the popup and dismisses it; every other touch reaches the popup
        // normally.
        mTextPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (mTextPopupWindow.isShowing()) {
                        mTextPopupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        mTextPopupSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the position on release is stored, so the next launch starts from it.
                mTextSizeFromSeekBarSize = seekBar.getProgress();
                Log.d("20180820joshLoga", "s mTextSizeFromSeekBarSize: " + mTextSizeFromSeekBarSize);
                mPreferenceWPSManager.setTranslationTextSize(mTextSizeFromSeekBarSize);
                mTextPopupSeekBar.setProgress(mTextSizeFromSeekBarSize);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

        });
    }

    /**
     * The tracking URL is built from the app version, the engine name, and the language IDs with
     * their direction suffix ("-Hor", "-Ver") removed.
     */
    private void setTrace() {
        String engine = "";
        switch (mEngineMode) {
            case 0:
                engine = "ONLINE";
                break;

            case 6:
                engine = "BAIDU";
                break;
        }

        String ocrLang = mRecognizeTransfer.getRecognizeID();
        String transLang = mRecognizeTransfer.getTranslationLanguageID();


        if (ocrLang.contains("-Hor")) ocrLang = ocrLang.replace("-Hor", "");
        if (ocrLang.contains("-Ver")) ocrLang = ocrLang.replace("-Ver", "");
        if (transLang.contains("-Hov")) transLang = transLang.replace("-Hov", "");
        if (transLang.contains("-Ver")) transLang = transLang.replace("-Ver", "");

        // Package information supplies the version name that opens the trace path.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo.versionName == null)
            Log.d("20180911joshLogaa", "pInfo.versionName==null");
        if (engine == null)
            Log.d("20180911joshLogaa", "engine==null");
        if (ocrLang == null)
            Log.d("20180911joshLogaa", "ocrLang==null");
        if (transLang == null)
            Log.d("20180911joshLogaa", "transLang==null");
        mPiwikObject.setURL("https://WPSX/Android/v" + pInfo.versionName + "/Translate/" + engine + "/From_" + ocrLang + "/To_" + transLang);
        mPiwikObject.sendTrace();
    }

    /**
     * Shows a two-choice dialog: the first entry of R.array.file_function opens the file list and
     * the second saves. Any dialog still open is dismissed first so two never stack.
     */
    private void showFileDialog() {
        if (mFileDialog != null) {
            try {
                if (mFileDialog != null)
                    mFileDialog.dismiss();
            } catch (Exception e) {
                Log.d(TAG, "showFileDialog() e: " + e);
            }
        }

        mFileDialog = new Dialog(NewTranslation.this, R.style.LodingDialog);
        mFileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFileDialog.setContentView(R.layout.two_choose_dialog_layout);
        mFileDialog.show();
        mFileDialog.setCancelable(true);

        // The dialog panel is sized from dimension resources and centered both ways inside the
        // full-screen outer layout.
        mFileDialogMainParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width), (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
        mFileDialogMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mFileDialogMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        mFileDialogTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));

        mFileDialogContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));

        LinearLayout linearLayout_outside = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout linearLayout_dialog = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_dialog);
        linearLayout_dialog.setLayoutParams(mFileDialogMainParams);
        LinearLayout linearlayout_title = (LinearLayout) mFileDialog.findViewById(R.id.linearlayout_title);
        LinearLayout linearLayout_content = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_content);
        linearlayout_title.setLayoutParams(mFileDialogTitleParams);
        linearLayout_content.setLayoutParams(mFileDialogContentParams);

        LinearLayout linearLayout_first = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_first);
        LinearLayout linearLayout_second = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_second);

        TextView textView_title = (TextView) mFileDialog.findViewById(R.id.textview_title);
        TextView textView_first = (TextView) mFileDialog.findViewById(R.id.textview_first);
        TextView textView_second = (TextView) mFileDialog.findViewById(R.id.textview_second);

        textView_title.setText(getResources().getString(R.string.file_function_title));
        textView_first.setText(getResources().getStringArray(R.array.file_function)[0]);
        textView_second.setText(getResources().getStringArray(R.array.file_function)[1]);

        // A tap on the outer area closes the dialog like a cancel.
        linearLayout_outside.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                mFileDialog.dismiss();
                mFileDialog = null;
            }
        });

        linearLayout_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowFileList();
                mFileDialog.dismiss();
                mFileDialog = null;

            }
        });

        linearLayout_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
                mFileDialog.dismiss();
                mFileDialog = null;

            }
        });
    }

    /**
     * The stores are emptied before the fields, and the fields are set with mEditByCode true; the
     * watcher still sees an empty text and resets the preview and buttons. The path goes back to
     * the auto-store file, so the next save asks for a name.
     */
    private void clear() {
        ImageManager.clear();
        SentenceManager.clear();
        mEditByCode = true;
        mOcrEditText.setText("");
        mTransText.setText("");
        mEditByCode = false;
        mUndoRedoButton.setImageResource(R.drawable.undo_selector);
        mUndoRedoButton.setEnabled(false);
        relativeLayout.setBackgroundResource(R.drawable.scanimage_default_bg);
        frameImage.setVisibility(View.INVISIBLE);
        mScanImage.setImageBitmap(null);
        if (ttsManager != null) {
            ttsManager.stopSpeak();
        }


        mCurrentFilePath = mAutoStoreFilePath;
        mModified = false;
    }

    /**
     * Shown once from onResume after a pen connection was lost while the screen was away.
     */
    private void showReconnectDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        alert.setMessage(R.string.bt_reconnect_prompt_msg);
        alert.setPositiveButton(R.string.confirm, null);
        alert.show();
    }

    /**
     * Toggles between one undo and one redo. Undo removes the characters SentenceManager.Undo
     * reports from the end of the text, never below empty: with 20 characters and a count of 25
     * the text becomes "". Redo appends the sentence SentenceManager.Redo returns. Both run with
     * mEditByCode true, so the watcher translates at once without recording the edit.
     */
    private void undoAndRedo() {

        mEditByCode = true;
        if (mIsUndo) {
            int count = SentenceManager.Undo();
            Bitmap newImage = ImageManager.Undo();
            relativeLayout.setBackgroundResource(R.drawable.scanimage_bg);
            if (newImage != null) {
                frameImage.setVisibility(View.VISIBLE);
                mScanImage.setImageBitmap(newImage);
            }
            // Undo trims the end of the text, so the removed sentence must be the last one
            // appended.
            String ocrResult = mOcrEditText.getText().toString();
            int tail = ocrResult.length() - count;
            tail = (tail < 0) ? 0 : tail;
            ocrResult = ocrResult.substring(0, tail);
            mOcrEditText.setText(ocrResult);
        } else {
            String sentence = SentenceManager.Redo();
            Bitmap newImage = ImageManager.Redo();
            relativeLayout.setBackgroundResource(R.drawable.scanimage_bg);
            if (newImage != null) {
                frameImage.setVisibility(View.VISIBLE);
                mScanImage.setImageBitmap(newImage);
            }
            mOcrEditText.append(sentence);
        }
        mEditByCode = false;
        mIsUndo = !mIsUndo;
        if (mIsUndo)
            mUndoRedoButton.setImageResource(R.drawable.undo_selector);
        else
            mUndoRedoButton.setImageResource(R.drawable.redo_selector);
        // The cursor goes to the end so the next scan or edit continues after the restored text.
        mOcrEditText.setSelection(mOcrEditText.getText().length());
    }

    /**
     * Collects every non-directory name in Const.TEXT_DIR that contains "txt" anywhere; when the
     * folder cannot be listed or nothing matches, a "no file" alert is shown.
     */
    private void onShowFileList() {
        AlertDialog.Builder alert = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
        String[] txtFiles = (new File(Const.TEXT_DIR)).list();

        ArrayList<String> mTxtFiles = new ArrayList<String>();

        if (txtFiles != null) {
            for (String s : txtFiles) {
                File f = new File(Const.TEXT_DIR + s);
                if (f.isDirectory()) {
                } else {
                    if (s.indexOf("txt") != -1) {
                        mTxtFiles.add(s);
                    }
                }
            }
        }

        if (txtFiles == null || mTxtFiles.size() == 0) {
            alert.setMessage(R.string.no_file);
            alert.setNeutralButton(R.string.confirm, null);
            alert.show();
        } else {
            dialogForShowFileList(mTxtFiles);
        }
    }

    /**
     * The list is also stored in the field mTxtFiles, where the delete handler in mHandler finds
     * it, and the adapter receives mHandler so its delete action can post R.id.delete_files.
     */
    protected void dialogForShowFileList(ArrayList<String> mTxtFiles) {
        if (mShowFileListDialog != null)
            try {
                if (mShowFileListDialog != null)
                    mShowFileListDialog.dismiss();
            } catch (Exception e) {
                log("PagesView dialogForDeletePages() e: " + e);
            }
        mShowFileListDialog = new Dialog(NewTranslation.this, R.style.LodingDialog);
        mShowFileListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShowFileListDialog.setContentView(R.layout.file_list_dialog);
        mShowFileListDialog.show();
        mShowFileListDialog.setCancelable(true);

        LinearLayout linearLayout_outside = (LinearLayout) mShowFileListDialog.findViewById(R.id.linearLayout_outside);
        ListView lv = (ListView) mShowFileListDialog.findViewById(R.id.file_listview);

        this.mTxtFiles = mTxtFiles;
        mFileListAdapter = new FileListAdapter(NewTranslation.this, mTxtFiles, mHandler);
        lv.setAdapter(mFileListAdapter);

        linearLayout_outside.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mShowFileListDialog.dismiss();
            }
        });

        // Picking a file clears the screen, lists the folder again with the same filter, and loads
        // the file at that position as the source text. The loaded file becomes the current path
        // for later saves.
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                clear();

                String[] txtFiles = (new File(Const.TEXT_DIR)).list();

                ArrayList<String> mTxtFiles = new ArrayList<String>();

                for (String s : txtFiles) {
                    File f = new File(Const.TEXT_DIR + s);
                    if (f.isDirectory()) {
                    } else {
                        if (s.indexOf("txt") != -1) {
                            mTxtFiles.add(s);
                        }
                    }
                }

                mCurrentFilePath = Const.TEXT_DIR + mTxtFiles.get(position);
                String text = Utility.onLoad(mCurrentFilePath, NewTranslation.this);
                if (text != null) {
                    mOcrEditText.setText(text);
                    mOcrEditText.setSelection(mOcrEditText.getText().length());
                }
                // Reset after setText, because the watcher set it to true while the loaded text
                // was inserted.
                mModified = false;
                mShowFileListDialog.dismiss();
            }
        });
    }

    /**
     * Same naming rules as the save-before-leaving prompt, but the activity stays open after
     * saving.
     */
    private void onSave() {
        if (mCurrentFilePath == null
                || mCurrentFilePath.length() == 0
                || mCurrentFilePath.equals(mAutoStoreFilePath)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
            final EditText editText = new EditText(NewTranslation.this);
            editText.setText(Utility.getCurrentDate());
            alert.setView(editText);
            alert.setPositiveButton(getString(R.string.save_and_share),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String fileName = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                            saveCurrentData(fileName, false);
                            Utility.shareFile(NewTranslation.this, fileName);
                        }
                    });
            alert.setNegativeButton(getString(R.string.save),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String fileName = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                            saveCurrentData(fileName, false);
                        }
                    });
            alert.show();
        } else {
            saveCurrentData(mCurrentFilePath, false);
        }
    }

    /**
     * The saved file becomes the current path, so later saves and auto-stores write to it. The
     * content is the source label and language name, the source text, then the translation label,
     * language name and translation. An auto-store leaves mModified as it was, so the leave prompt
     * still appears.
     */
    private void saveCurrentData(String fileName, boolean isAutoStore) {
        mCurrentFilePath = fileName;
        String ocrLangID = mRecognizeTransfer.getRecognizeID();
        String transLangID = mRecognizeTransfer.getTranslationLanguageID();
        String textFormat;
        textFormat = getString(R.string.ocr_lang) + " "
                + Utility.convertLangCodeToXMLString(NewTranslation.this, ocrLangID) + ":\n"
                + mOcrEditText.getText().toString() + "\n" + getString(R.string.trans_lang) + " "
                + Utility.convertLangCodeToXMLString(NewTranslation.this, transLangID) + ":\n"
                + mTransText.getText().toString();
        Utility.save(this, textFormat, fileName);
        if (!isAutoStore) mModified = false;
    }

    /**
     * Used when source and target share a base language, so no translation request is made.
     */
    private void copyOcrToTrans(final String origin) {
        mTransText.setText(origin);
    }

    private void addSentence(String sentence, ArrayList<HashMap<String, Object>> wordsAndRects) {

        // text typed before the first scan is kept as a buffer sentence
        if (SentenceManager.nodeCount() == 0) {
            String current = mOcrEditText.getText().toString();
            if (current.length() > 0) {
                SentenceManager.add(new SentenceNode(current));
                SentenceManager.hasBuffer = true;
            }
        }

        // Full-width punctuation is replaced with ASCII for every source language except Chinese,
        // Japanese and Korean.
        String ocrLangID = mRecognizeTransfer.getRecognizeID();
        if (!ocrLangID.contains("zh-TW") && !ocrLangID.contains("zh-CN")
                && !ocrLangID.contains("ja") && !ocrLangID.contains("ko")) {
            sentence = replaceSymbol(sentence);
        }

        // The append runs with mEditByCode true, so the watcher translates at once instead of
        // treating the scan as typing.
        mEditByCode = true;
        mOcrEditText.append(sentence);
        mOcrEditText.setSelection(mOcrEditText.getText().length());
        mEditByCode = false;

        // The sentence is registered after it is appended, so SentenceManager can place it at the
        // end of the current text before head and tail offsets are recalculated.
        SentenceManager.add(sentence, wordsAndRects);
        SentenceManager.CalculateHeadAndTailOfSentence();

        // Adds a separating space for languages other than Chinese and Japanese, unless the
        // sentence ends with '-', so a word split across two scans joins up.
        if (!ocrLangID.contains("zh-TW") && !ocrLangID.contains("zh-CN")
                && !ocrLangID.contains("ja")) {
            if (sentence.length() != 0
                    && (sentence.charAt(sentence.length()-1) != '-')) {
                mOcrEditText.append(" ");
            }
        }
    }

    /**
     * Replaces the full-width comma, colon, semicolon, two kinds of full stop and both parentheses
     * with their ASCII forms; other characters are unchanged.
     */
    private String replaceSymbol(String origin) {
        String result = origin.replaceAll("，", ",");
        result = result.replaceAll("：", ":");
        result = result.replaceAll("；", ";");
        result = result.replaceAll("．", ".");
        result = result.replaceAll("。", ".");
        result = result.replaceAll("（", "(");
        result = result.replaceAll("）", ")");
        return result;
    }

    /**
     * True only when the country code from Utility.convertIDToCode is "CN".
     */
    private boolean isSimplifiedEnv() {
        String str = Utility.convertIDToCode();
        return str.equals("CN");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Interrupts any running task and waits until its thread has ended, so no result is posted
        // for a paused screen.
        synchronized (this) {
            if (currentTask != null) {
                currentTask.interrupt();
                while (currentTask.isAlive()) ;
                currentTask = null;
            }
        }
        if (ttsManager != null) ttsManager.stopSpeak();
        // While paused, pen button presses are ignored, and the global flag reports that the app
        // is not running.
        mIsPause = true;
        Global.mIsAppRunning = false;

        releaseWakeLock();
    }

    /**
     * At most one screen-bright lock is held: it is taken in onResume while a pen is connected and
     * released in onPause.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CPenDemo");
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Speaks the selected part of the source text, or all of it when nothing is selected; a
     * selection from 3 to 8 speaks 5 characters. In engine mode 6 the language must pass
     * checkBaiduSpeak, or a failure toast is shown instead.
     */
    private void ocrVoiceSpeak() {
        if (mOcrEditText.getText().toString().length() == 0) {
        } else {
            String ocrLangID = mRecognizeTransfer.getRecognizeID();
            int startPos = mOcrEditText.getSelectionStart();
            int endPos = mOcrEditText.getSelectionEnd();
            String speakStr = mOcrEditText.getText().toString();
            if (startPos != endPos) {
                String selStr = speakStr.substring(startPos, endPos);
                speakStr = new String(selStr.toCharArray());
            }

            if (ocrLangID != null && ttsManager != null) {
                boolean result = true;
                if (mEngineMode == 6
                        && !checkBaiduSpeak(ocrLangID))
                    result = false;

                if (result) {
                    ttsManager.doSpeak(speakStr, ocrLangID, NewTranslation.this, true, mEngineMode);
                } else
                    Toast.makeText(NewTranslation.this, R.string.tts_failed, Toast.LENGTH_SHORT)
                            .show();
            }
        }
    }

    /**
     * Same as ocrVoiceSpeak for the translation field, except that a missing TTS manager is
     * created here rather than skipping speech.
     */
    private void transVoiceSpeak() {
        if (mTransText.getText().toString().length() == 0) {
        } else {
            int startPos = mTransText.getSelectionStart();
            int endPos = mTransText.getSelectionEnd();
            String speakStr = mTransText.getText().toString();

            String transLang = mRecognizeTransfer.getTranslationLanguageID();
            if (startPos != endPos) {
                String selStr = speakStr.substring(startPos, endPos);
                speakStr = new String(selStr.toCharArray());
            }

            if (ttsManager == null) {
                ttsManager = TtsManager.getInstance(NewTranslation.this);
            }

            boolean result = true;
            if (mEngineMode == 6
                    && !checkBaiduSpeak(transLang))
                result = false;

            if (result) {
                ttsManager.doSpeak(speakStr, transLang, NewTranslation.this, true, mEngineMode);
            } else
                Toast.makeText(NewTranslation.this, R.string.tts_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exact string match against the accepted language IDs, some with direction suffixes: "ja-Ver"
     * and "en" pass, while "it" or "ko-Hor" fail.
     */
    private boolean checkBaiduSpeak(String orgLangID) {
        boolean result = false;
        if (orgLangID.equals("zh-TW-Hor") || orgLangID.equals("zh-TW-Ver")
                || orgLangID.equals("zh-CN-Hor")
                || orgLangID.equals("zh-CN-Ver") || orgLangID.equals("ja-Hor")
                || orgLangID.equals("ja-Ver") || orgLangID.equals("ko")
                || orgLangID.equals("en") || orgLangID.equals("fr")
                || orgLangID.equals("de") || orgLangID.equals("es")
                || orgLangID.equals("pt") || orgLangID.equals("ru")
                || orgLangID.equals("ar") || orgLangID.equals("th")
                || orgLangID.equals("ar") || orgLangID.equals("zh-TW")
                || orgLangID.equals("zh-CN") || orgLangID.equals("ja")
                || orgLangID.equals("th"))
            result = true;
        else
            result = false;

        return result;
    }

    /**
     * Returns true when the button text had the form "A > B" and A differs from the new source
     * language name. For example, "English > French" followed by a change to Spanish returns true.
     * The new text is posted to the button's queue, so the comparison uses the old text.
     */
    private Boolean updateLangButton() {
        String[] langs = mLangButton.getText().toString().split(" > ");
        String ocrID = mRecognizeTransfer.getRecognizeID();
        String transID = mRecognizeTransfer.getTranslationLanguageID();

        final String ocrString = Utility.convertLangCodeToXMLString(this, ocrID);
        final String transString = Utility.convertLangCodeToXMLString(this, transID);

        log("uupdateLangeButton : ocrString = " + ocrString + " transString = " + transString);
        mLangButton.post(new Runnable() {
            @Override
            public void run() {
                mLangButton.setText(ocrString + " > " + transString);
            }
        });
        return (langs.length == 2) && !langs[0].equals(ocrString);
    }

    /**
     * A new source language clears everything, since the scanned text no longer matches it.
     * Otherwise the same text is set again as a code edit, which posts an immediate translation,
     * and the translation field is emptied before that post runs.
     */
    private void updateLang() {

        if (updateLangButton()) {
            clear();
        } else {
            mEditByCode = true;
            mOcrEditText.setText(mOcrEditText.getText().toString());
            mTransText.setText("");
            mEditByCode = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.doKeepActivity(this);

        mIsPause = false;
        Global.mIsAppRunning = true;
        // Shows the reconnect prompt once for a pen connection lost while the screen was away.
        if (mIsBluetoothDisconnect) {
            mIsBluetoothDisconnect = false;
            showReconnectDialog();
        }

        // While a pen is connected the screen stays bright and the pen gets the current
        // handedness, recognition and image quality settings.
        if (mBluetoothMain.isDeviceConnected()) {
            acquireWakeLock();
            int handed = mPreferenceWPSManager.getHandedness();
            int recogHK = mPreferenceWPSManager.getRecogHK();
            int imageQuality = mPreferenceWPSManager.getScanImageQuality();
            mBluetoothMain.setSettingParameter(handed, recogHK, imageQuality);
        }

        // Preference 0 disables auto-store and 1 saves on every third translation; other values
        // keep the previous counters.
        switch (Settings.getAutoStorePref()) {
            case 0:
                mAutoStoreFrequency = -1;
                mAutoStoreCount = -1;
                break;
            case 1:
                mAutoStoreFrequency = 3;
                mAutoStoreCount = 3;
                break;
            default:
                break;
        }
        relativeLayout.setBackgroundResource(R.drawable.scanimage_default_bg);
        SelectTranslationDictionary();
        Utility.drawOverlayCheckDialog(this);
    }

    /**
     * Reconciles mEngineMode with the saved engine (0 means mode 0, 1 means mode 6) and loads that
     * engine's language pair into RecognizeTransfer and the language button. The engine is pushed
     * to RecognizeTransfer only when it changed. An engine outside both cases keeps recognition ID
     * 0 and target "en".
     */
    private void SelectTranslationDictionary() {
        String ocrString = "";
        String transString = "en";
        boolean translationEngineChanged = false;

        Settings.initConfig(this);
        int savedEngine = mPreferenceWPSManager.getTranslationEngine();

        switch (savedEngine) {
            case 0:
                if (mEngineMode != 0) {
                    mEngineMode = 0;
                    translationEngineChanged = true;
                }
                break;
            case 1:
                if (mEngineMode != 6) {
                    mEngineMode = 6;
                    translationEngineChanged = true;
                }
                break;
        }
        int cngID = 0;
        switch (mEngineMode) {
            case 0:
                cngID = mPreferenceWPSManager.getGoogleRecognizeLanguageID();
                transString = mPreferenceWPSManager.getGoogleTranslateLanguage();
                break;
            case 6:
                cngID = mPreferenceWPSManager.getBaiduRecognizeLanguageID();
                transString = mPreferenceWPSManager.getBaiduTranslateLanguage();
                break;
            default:
                break;
        }

        // setRecognizeLanguage returns the display name shown on the left of the language button.
        ocrString = mRecognizeTransfer.setRecognizeLanguage(cngID);
        mRecognizeTransfer.setTranslationLanguageID(transString);
        transString = Utility.convertLangCodeToXMLString(this, transString);

        Log.d("20180926joshLoglog", "SelectTranslationDictionary ocrString: "+ocrString);
        Log.d("20180926joshLoglog", "SelectTranslationDictionary mEngineMode: "+mEngineMode);
        Log.d("20180926joshLoglog", "SelectTranslationDictionary transString: "+transString);

        if(translationEngineChanged)
        {
            mRecognizeTransfer.setEngineMode(mEngineMode);
        }
        mLangButton.setText(ocrString + " > " + transString);
    }

    @Override
    public void haveMultiScanPen(ArrayList<BluetoothDevice> dpn,
                                 ArrayList<Integer> rssi) {
    }

    @Override
    public void scanPenStatus(int status, Intent intent) {
        // Status 4 is handled as a connection and 5 as a disconnection; other statuses are
        // ignored.
        switch (status) {
            case 4:
                handleConnect();
                break;
            case 5:
                handleDisconnect();
                break;
            default:
                break;
        }
    }

    /**
     * Besides updating the icon, it closes the pen link and informs the main screen's handler.
     */
    private void handleDisconnect() {
        mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_off));
        mBluetoothView.setTag(false);
        mBluetoothMain.disconnectScanPen();
        main.mMainHandler.sendEmptyMessage(R.id.bluetooth_disconnect);
    }

    private void handleConnect() {
        mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_on));
        mBluetoothView.setTag(true);
    }

    @Override
    public void scanPenUpdateFirmware(String errorCode) {
    }

    @Override
    public void scanPenImage(byte[] data) {
        // Null or empty image data is ignored.
        if (data != null && data.length != 0) {
            handleBitmap(data);
        }
    }

    @Override
    public void scanPenButton() {
        handleCPenBtn();
    }

    /**
     * The pen button action comes from a preference: 0 performs undo/redo when it is enabled, 1
     * asks to clear non-empty text, 2 speaks the source, 3 speaks the translation and 4 inserts a
     * space at the cursor.
     */
    protected void handleCPenBtn() {
        if (mIsPause)
            return;

        int cPenBtnIndex = PreferenceWPSManager.getInstance(this)
                .getBehaviorTransKey();
        switch (cPenBtnIndex) {
            case 0:
                if (mUndoRedoButton.isEnabled())
                    undoAndRedo();

                break;

            case 1:

                String str = mOcrEditText.getText().toString().trim();

                // clearDialog is non-null only while this confirm dialog is open, so repeated pen
                // presses cannot open several dialogs. Both buttons and a cancel reset it.
                if (!str.isEmpty() && clearDialog == null) {
                    clearDialog = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);

                    clearDialog.setMessage(R.string.clear_message);
                    clearDialog.setPositiveButton(R.string.clear_title,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    clear();
                                    clearDialog = null;
                                }
                            });
                    clearDialog.setNegativeButton(R.string.Com_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearDialog = null;
                                }

                            });
                    clearDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            clearDialog = null;
                        }
                    });
                    clearDialog.show();
                }
                break;


            case 2:
                if (ttsManager != null)
                    ocrVoiceSpeak();
                break;

            case 3:
                if (ttsManager != null)
                    transVoiceSpeak();
                break;

            case 4:
                int position = mOcrEditText.getSelectionStart();
                int selection = mOcrEditText.getSelectionStart();
                // Inserts the space through an input connection on the source field, so it goes
                // through the normal editing path and the text watcher.
                BaseInputConnection inputConnection = new BaseInputConnection(
                        mOcrEditText, false);
                if (inputConnection != null) {
                    inputConnection.commitText(" ", selection + " ".length());
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void scanPenUpdateBattery(int level) {
    }

    /**
     * Turns one pen scan into text: the raw data is fixed and saved, decoded for display, and
     * recognized from the fixed data. The bitmap is cropped to the recognized words with the word
     * rectangles moved to match. The image is shown, and the text is appended unless it would pass
     * 500 characters. A decode failure stops with an error toast; a null recognition result still
     * shows the image but adds no text.
     */
    private void handleBitmap(byte[] buffer) {
        long StartTime = System.currentTimeMillis();

        String strOCRLang = mRecognizeTransfer.getRecognizeID();

        int sourceID = mRecognizeTransfer.getRecognizeLanguageID();
        int LangID = 0;

        // handprint language IDs are recognized with their base language IDs
        if (sourceID == 262145) {
            LangID = 65537;
        } else if (sourceID == 262146) {
            LangID = 65538;
        } else if (sourceID == 262147) {
            LangID = 65539;
        } else {
            LangID = sourceID;
        }

        byte[] fixedData;
        // 1033 is used when the recognition ID contains "Ver" and 1032 otherwise; the value goes
        // to both the bitmap fix and the recognizer.
        int scanmode = 1032;
        Log.d("20181002joshLog", "ocrLangs: " + strOCRLang);
        if ((strOCRLang.indexOf("Ver") != -1)) {
            scanmode = 1033;
        }
        int handedness = mPreferenceWPSManager.getHandedness();
        fixedData = OcrecogModel.FixBitmapForNewPen(buffer, scanmode,
                handedness, Settings.getDeviceName());
        mBluetoothMain.saveBMP(fixedData);

        log("fixed bitmap saved");

        Bitmap bitmap;

        // The display bitmap is read back from the file saveBMP wrote, and a null decode ends the
        // scan.
        bitmap = BitmapFactory.decodeFile(Const.TMP_DIR + "WorldPenScan.bmp");

        log("bitmap = " + bitmap);

        if (bitmap == null) {
            Toast.makeText(this, getText(R.string.cpen_scan_error_msg),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the displayed bitmap is rotated, for handedness 0 with mode 1033; recognition still
        // uses the unrotated fixedData.
        if (handedness == 0 && scanmode == 1033) {
            Matrix bitmapMatrix = new Matrix();
            bitmapMatrix.setRotate(180);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), bitmapMatrix, false);
        }

        Log.d("20181002joshLog", "bitmap.getWidth(): " + bitmap.getWidth() + " bitmap.getHeight(): " + bitmap.getHeight());

        log("calling getRecogResult");
        short[] result = OcrecogModel.getRecogResult(fixedData,
                LangID, scanmode, handedness);
        log("getRecogResult return " + result);
        long endTime = System.currentTimeMillis();
        long total_time = endTime - StartTime;

        log("開始辨識計時 : EndTime = " + endTime + " StartTime = "
                + StartTime + " total_time = " + total_time + " ms, 約 "
                + (total_time / 1000) + " sec");

        if (result != null) {

            // The word rectangles are computed against the bitmap height, and the crop is taken
            // only when at least one word was found.
            mWordsAndRects = OcrecogModel.getWordRect(result, LangID,
                    scanmode, bitmap.getHeight());

            if (mWordsAndRects.size() != 0) {
                RectF newRect = getOCRImageRect(mWordsAndRects, bitmap.getWidth() );

                // The left edge may widen to three pixels before result[1], never below 0. For
                // example, words spanning 40 to 300 with result[1] at 30 give a crop starting at
                // 27.
                if (result[1] - 3 < newRect.left)
                    newRect.left = result[1] - 3;


                if (newRect.left < 0)
                    newRect.left = 0;

                bitmap = Bitmap.createBitmap(bitmap, (int) newRect.left,
                        (int) newRect.top, (int) newRect.width(),
                        (int) newRect.height());
                // The word rectangles are moved into the cropped bitmap's coordinates so they line
                // up with the image that will be shown.
                mWordsAndRects = getNewWordsAndRects(newRect, mWordsAndRects);
            }
        }

        Bitmap newBitmap = null;
        newBitmap = Utility.resizeBMP(bitmap);

        // The framed background and frame overlay appear only once a scan image is on screen;
        // clear and an empty text restore the default.
        relativeLayout.setBackgroundResource(R.drawable.scanimage_bg);
        frameImage.setVisibility(View.VISIBLE);
        Utility.saveBitmap(newBitmap, Const.TMP_DIR + "Recognized.bmp");

        mScanImage.setImageBitmap(newBitmap);

        if (result != null) {
            String newSentence = OcrecogModel.getRecogStrings(result);

            // The limit counts characters: with 480 already present and a 30-character scan, 510
            // exceeds 500 and the dialog offers to clear and keep only the new scan.
            if (currentWordsCount + newSentence.length() > 500) {
                final Bitmap againNewBitmap = newBitmap;
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
                alertDlg.setMessage(String.format(getResources().getString(R.string.cpen_scan_words_limit), 500));
                alertDlg.setPositiveButton(R.string.clear_title,
                        new DialogInterface.OnClickListener() {
                            // Clearing runs as a code edit, and the new sentence and image are
                            // added together, so sentence and image indexes stay aligned.
                            public void onClick(DialogInterface dialog, int id) {
                                ImageManager.clear();
                                SentenceManager.clear();
                                mEditByCode = true;
                                mOcrEditText.setText("");
                                mTransText.setText("");
                                mEditByCode = false;
                                mUndoRedoButton
                                        .setImageResource(R.drawable.undo_selector);
                                mUndoRedoButton.setEnabled(false);

                                if (result != null) {
                                    String newSentence = OcrecogModel
                                            .getRecogStrings(result);
                                    addSentence(newSentence, mWordsAndRects);
                                    ImageManager.addImage(againNewBitmap);
                                    enableUndoRedoBtn(true);
                                }
                                dialogShowing = false;
                            }
                        });
                alertDlg.setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                dialogShowing = false;
                            }
                        });
                alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
                // dialogShowing keeps a second over-limit scan from stacking another dialog while
                // one is already open. Both buttons and a cancel reset the flag.
                if (!dialogShowing) {
                    alertDlg.show();
                    dialogShowing = true;
                }
            } else {
                Log.d("20160314joshLog", "sentence: " + newSentence);
                addSentence(newSentence, mWordsAndRects);
                ImageManager.addImage(newBitmap);
                enableUndoRedoBtn(true);
            }
        }
    }

    /**
     * Returns the union of all word rectangles: it starts from the first word (right edge from the
     * last), grows over each word, and clamps left to 0 and right to the bitmap width. The caller
     * passes it only a non-empty list.
     */
    private RectF getOCRImageRect(ArrayList<HashMap<String, Object>> words,
                                  int width) {
        RectF newRect = new RectF();

        newRect.left = ((RectF) words.get(0).get("rect")).left;
        newRect.top = ((RectF) words.get(0).get("rect")).top;
        newRect.right = ((RectF) words.get(words.size() - 1).get("rect")).right;
        newRect.bottom = ((RectF) words.get(0).get("rect")).bottom;

        for (int j = 0; j < words.size(); j++) {
            if (newRect.top > ((RectF) words.get(j).get("rect")).top)
                newRect.top = ((RectF) words.get(j).get("rect")).top;

            if (newRect.bottom < ((RectF) words.get(j).get("rect")).bottom)
                newRect.bottom = ((RectF) words.get(j).get("rect")).bottom;

            if (newRect.left > ((RectF) words.get(j).get("rect")).left)
                newRect.left = ((RectF) words.get(j).get("rect")).left;

            if (newRect.right < ((RectF) words.get(j).get("rect")).right)
                newRect.right = ((RectF) words.get(j).get("rect")).right;

        }

        if (newRect.left < 0)
            newRect.left = 0;
        if (newRect.right > width)
            newRect.right = width;

        return newRect;
    }

    /**
     * Shifts every word rectangle in place by the crop's left and top. With the crop at (27, 10),
     * a word at left 50 and top 12 moves to 23 and 2. The rectangles are then rescaled through
     * Utility.resizeRects.
     */
    private ArrayList<HashMap<String, Object>> getNewWordsAndRects(
            RectF madalReckt, ArrayList<HashMap<String, Object>> words) {
        for (int i = 0; i < words.size(); i++) {
            ((RectF) words.get(i).get("rect")).left -= madalReckt.left;
            ((RectF) words.get(i).get("rect")).right -= madalReckt.left;

            ((RectF) words.get(i).get("rect")).top -= madalReckt.top;
            ((RectF) words.get(i).get("rect")).bottom -= madalReckt.top;
        }

        return Utility.resizeRects(madalReckt, words);

    }

    /**
     * With frequency 3 and a starting count of 3, successive translation results give counts 1, 2,
     * 0, so every third result saves to the current path. A count of -1 disables saving.
     */
    private void doAutoStore() {
        if (mAutoStoreCount != -1) {
            mAutoStoreCount = (mAutoStoreCount + 1) % mAutoStoreFrequency;
            if (mAutoStoreCount == 0) {
                saveCurrentData(mCurrentFilePath, true);
            }
        }
    }

    /**
     * The save button is left enabled, so the file list stays reachable with an empty field.
     */
    private void enableFunctBtns(boolean isEnable) {
        clearButton.setEnabled(isEnable);
        shareButton.setEnabled(isEnable);
        voiceButton.setEnabled(isEnable);
    }

    /**
     * Enabling also resets the button to undo, because a new scan makes undo the only meaningful
     * action.
     */
    private void enableUndoRedoBtn(boolean isEnable) {
        if (isEnable) {
            mIsUndo = true;
            mUndoRedoButton.setImageResource(R.drawable.undo_selector);
        }
        mUndoRedoButton.setEnabled(isEnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved non-empty text shows the same save prompt as the back control and
        // consumes the key; otherwise speech stops and the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String recogData = mOcrEditText.getText().toString();
            if (mModified && recogData.length() != 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
                alert.setMessage(R.string.save_file_modifed);
                alert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mCurrentFilePath == null
                                || mCurrentFilePath.length() == 0
                                || mCurrentFilePath.equals(mAutoStoreFilePath)) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(NewTranslation.this, R.style.ThemeAlertDialog);
                            final EditText editText = new EditText(NewTranslation.this);
                            editText.setText(Utility.getCurrentDate());
                            alert.setView(editText);
                            alert.setPositiveButton(getString(R.string.save_and_share),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (ttsManager != null) ttsManager.stopSpeak();
                                            String fileName = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                            saveCurrentData(fileName, false);
                                            Utility.shareFile(NewTranslation.this, fileName);
                                            finish();
                                        }
                                    });
                            alert.setNegativeButton(getString(R.string.save),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (ttsManager != null) ttsManager.stopSpeak();
                                            String fileName = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                            saveCurrentData(fileName, false);
                                            finish();
                                        }
                                    });
                            alert.show();
                        } else {
                            saveCurrentData(mCurrentFilePath, false);
                            finish();
                        }
                    }
                });
                alert.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (ttsManager != null) ttsManager.stopSpeak();
                        mCurrentFilePath = null;
                        dialog.dismiss();
                        finish();
                    }
                });
                alert.show();
                return true;
            } else if (ttsManager != null)
                ttsManager.stopSpeak();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empties the static sentence and image stores so the next instance starts empty, closes TTS,
     * and releases view and drawable references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWordsAndRects != null) {
            mWordsAndRects.clear();
            mWordsAndRects = null;
        }
        if (ttsManager != null) {
            ttsManager.close();
            ttsManager = null;
        }
        ImageManager.clear();
        SentenceManager.clear();
        if (mScanImage != null) {
            Utility.unbindDrawables(mScanImage);
            mScanImage = null;
        }
        mLangButton = null;
        mTransText = null;
        voiceButton = null;
        mOcrEditText = null;
        mUndoRedoButton = null;
        clearButton = null;
        saveButton = null;
        shareButton = null;
        Utility.unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }

    /**
     * Writes only when DEBUG is true, so these messages are silent in normal builds.
     */
    private void log(String msg) {
        if (DEBUG) Log.e("Translation", msg);
    }

    /**
     * Maps a 0 to 100 slider value onto 10 to 40 linearly; 50 gives 25.
     */
    private int getTextScaleSize(int value) {
        return (int) ((float) value * 30f / 100f + 10f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("20180619joshLoga", "onActivityResult");
        // Applies the language-setting result only for request 2000 with RESULT_OK and
        // RECOGNIZE_STATUS 0; status 1 and other values change nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            switch (data.getExtras().getInt("RECOGNIZE_STATUS")) {
                case 0:
                    Log.d("20180926joshLoglog", "onActivityResult 1");
                    boolean needClear = false;
                    boolean needUpdate = false;

                    int languageNumber = data.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
                    String transString = data.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");

                    // The engine is set on RecognizeTransfer before the language number, so the
                    // number is resolved for the new engine.
                    mEngineMode = data.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
                    mRecognizeTransfer.setEngineMode(mEngineMode);
                    String ocrString = mRecognizeTransfer.setRecognizeLanguage(languageNumber);
                    Log.d("20180926joshLoglog", "mTranslationLanguage: " + transString);
                    Log.d("20180926joshLoglog", "mEngineMode: " + mEngineMode);
                    Log.d("20180926joshLoglog", "ocrString: " + ocrString);

                    if(transString!=null)
                    {
                        mRecognizeTransfer.setTranslationLanguage(transString);
                    }
                    mLangButton.setText(ocrString + " > " + transString);
                    Log.d("20180926joshLoglog","b mRecognizeTransfer.getTranslationLanguageID(): "+mRecognizeTransfer.getTranslationLanguageID());
                    switch (mEngineMode) {
                        case 0:
                            // The old saved values are read before the new ones are written. A
                            // different recognition language forces a clear, while a different
                            // translation language alone triggers a new translation of the current
                            // text.
                            String oldTransLang1 = mPreferenceWPSManager.getGoogleTranslateLanguage();
                            int oldID1 = mPreferenceWPSManager.getGoogleRecognizeLanguageID();

                            needUpdate = !oldTransLang1.equals(mRecognizeTransfer.getTranslationLanguageID());

                            if (oldID1 != languageNumber)
                                needClear = true;

                            mPreferenceWPSManager.setGoogleRecognizeLanguage(languageNumber);
                            mPreferenceWPSManager.setGoogleTranslateLanguage(
                                    mRecognizeTransfer
                                            .getTranslationLanguageID());

                            Settings.setTranslationDictionary(0);
                            break;
                        case 6:
                            String oldTransLang = mPreferenceWPSManager.getBaiduTranslateLanguage();
                            int oldID = mPreferenceWPSManager.getBaiduRecognizeLanguageID();

                            needUpdate = !oldTransLang.equals(mRecognizeTransfer.getTranslationLanguageID());

                            if (oldID != languageNumber)
                                needClear = true;

                            mPreferenceWPSManager.setBaiduRecognizeLanguageID(languageNumber);
                            mPreferenceWPSManager.setBaiduTranslateLanguage(
                                    mRecognizeTransfer
                                            .getTranslationLanguageID());

                            Settings.setTranslationDictionary(1);
                            break;
                    }

                    // Clearing takes priority; otherwise, when only the target changed, the
                    // translation is emptied and the current text is sent again, provided a
                    // network connection exists.
                    if (needClear) {
                        clear();
                    } else {
                        if (needUpdate) {
                            mTransText.setText("");

                            if (Utility.checkInternetConnection(this)) {
                                if (mOcrEditText != null && mOcrEditText.getText() != null) {
                                    log("進行整句翻譯 : " + mOcrEditText);
                                    setTrace();
                                    String origin = mOcrEditText.getText().toString()
                                            .trim();
                                    mRecognizeTransfer.divideTranslation(origin);
                                }
                            } else {
                                Toast.makeText(NewTranslation.this,
                                        getText(R.string.internet_disable_title),
                                        Toast.LENGTH_SHORT).show();
                                log("Internet is not available.");
                            }
                        }
                    }
                    break;
                case 1:
                    Log.d("20180926joshLoglog", "onActivityResult 2");
                    break;
                default:
                    break;
            }
        }
    }
}
