/*
 * Turns images from a Bluetooth scanning pen into editable text, links each recognized sentence
 * back to its cropped image, and lets the user speak, copy, share, undo, save or reload that text.
 * Pen images arrive through the ScanCallBack methods and go to handleBitmap, which fixes, rotates
 * and crops the bitmap, runs OcrecogModel recognition and hands the result to addSentence and
 * ImageManager. SentenceManager and ImageManager are static stores shared by scanning, undo/redo,
 * clearing and the cursor handler, which uses them to show and scroll the image under the cursor.
 * The mEditByCode flag separates programmatic edits from typing in the TextWatcher. Pen button
 * events come both from local broadcasts and from the callback, and both go to handleCPenBtn.
 */
package com.zenvetia.worldpenscan.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.BaseInputConnection;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.blemanager.Global;
import com.zenvetia.blemanager.ScanCallBack;
import com.zenvetia.piwikaar.PiwikObject;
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
 * The pen connection, button and image callbacks from BluetoothMain arrive here through
 * ScanCallBack; connection and button events also arrive as local broadcasts handled by mReceiver.
 */
public class NewScanInput extends Activity implements ScanCallBack {
    private final static String  TAG           = "ScanInput";
    private final static boolean DEBUG         = true;

    /**
     * Display name of the current list id, looked up in mLangStringSet by updateLangButton and
     * shown on mLangButton.
     */
    private String          mRecogLanguage;
    /**
     * Recognition list id such as "en" or "ja-Ver", read from preferences in updateLangButton; it
     * selects the OCR language code, the text direction, the length limit and the speech language.
     */
    private String          mCurListIdOrder;
    /**
     * Last sentence added by addSentence, spoken by pen button action 6 only while the text still
     * contains it.
     */
    private String          mSingleSentence;

    /**
     * Number of text changes between auto-saves, or -1 when auto-store is off; set in onResume
     * from the settings.
     */
    private int             mAutoStoreFrequency      = -1;
    /**
     * Cycles through 0 to mAutoStoreFrequency - 1 in doAutoStore; -1 means auto-store is off.
     */
    private int             mAutoStoreCount;

    /**
     * Character count of the text, despite the name, updated in afterTextChanged and checked
     * against the length limit in handleBitmap.
     */
    private int             currentWordsCount = 0;

    /**
     * True while this class changes the text itself, so the TextWatcher does not feed that change
     * to SentenceManager.TextChanged or turn off undo/redo.
     */
    private boolean         mEditByCode = false;
    /**
     * Which action the undo/redo button does next: true undoes the last scan, false redoes it;
     * undoAndRedo flips it after each use.
     */
    private boolean         mIsUndo     = true;
    /**
     * Set on every text change in afterTextChanged and cleared after a manual save, clear or file
     * load; when true with non-empty text, leaving the screen asks to save.
     */
    private boolean         mModified   = false;

    /**
     * True between onPause and onResume; handleCPenBtn ignores pen buttons while it is set.
     */
    private boolean         mIsPause    = false;

    private PreferenceWPSManager mPreferenceWPSManager;

    private TtsManager      ttsManager  = null;
    private PiwikObject     mPiwikObject;

    /**
     * Non-null while the copy confirmation is open, which keeps a second copy from opening another
     * dialog.
     */
    private AlertDialog.Builder copyAllDialog;
    /**
     * Non-null while the pen-triggered clear confirmation is open; it is reset by each of its
     * buttons and by cancel.
     */
    private AlertDialog.Builder clearDialog;

    private Dialog          mShowFileListDialog;

    /**
     * Target of doAutoStore; clear() also points mCurrentFilePath back here.
     */
    private String                mAutoStoreFilePath = Const.TEXT_DIR+"auto_store.txt";
    /**
     * Path of the last save or loaded file; set to null when the user leaves without saving.
     */
    private String                mCurrentFilePath = mAutoStoreFilePath;
    private LinearLayout          mPreviousLL;
    private Button                mLangButton;
    private CustomImageView       mScanImage;
    private CustomEditText        mOcrEditText;
    private ImageButton           copyAllButton;
    private ImageButton           clearButton;
    private ImageButton           mUndoRedoButton;
    private ImageButton           voiceButton;
    private ImageButton           shareButton;
    private ImageButton           saveButton;
    private TextPopupSeekBar      mTextPopupSeekBar;
    private PopupWindow           mTextPopupWindow;
    private View                  mTextPopupWindowLayout;
    private ImageButton           mTextScaleButton;

    /**
     * Maps each list id to its display string; filled once by initRecogLang.
     */
    private HashMap<String, String> mLangStringSet;

    private int popupwindowOffset = 0;

    /**
     * Word texts and their "rect" RectF boxes from the last recognition, cropped to the trimmed
     * image and passed to SentenceManager with the sentence.
     */
    private ArrayList<HashMap<String, Object>> mWordsAndRects = null;

    private ArrayList<String>   mList = null;
    private RelativeLayout relativeLayout = null;
    private ImageView           mBluetoothView = null;
    private ImageView           frameImage = null;

    private LinearLayout.LayoutParams mFileDialogContentParams;
    private LinearLayout.LayoutParams mFileDialogTitleParams;
    private RelativeLayout.LayoutParams mFileDialogMainParams;

    /**
     * True while the length-limit dialog from handleBitmap is open, so later scans do not stack
     * another one.
     */
    private boolean dialogShowing = false;
    /**
     * Set in onResume when the Bluetooth icon was last shown as connected but the pen is no longer
     * connected; the reconnect prompt is shown on the following onResume.
     */
    private boolean mIsBluetoothDisconnect = false;

    private BluetoothMain mBluetoothMain;

    /**
     * Screen-bright wake lock held while a pen is connected and the screen is resumed; null when
     * not held.
     */
    private PowerManager.WakeLock wakeLock = null;

    private FileListAdapter mFileListAdapter;
    /**
     * File names shown in the file list dialog, shared with the delete branch of mHandler, which
     * deletes the file and removes the entry at the message's index.
     */
    private ArrayList<String>   mTxtFiles;

    private Dialog mFileDialog;

    /**
     * Text size seek bar progress, loaded from preferences in init and saved again when the user
     * stops dragging.
     */
    private int mTextSizeFromSeekBarSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mHandler has to exist before init runs, because init passes it to
        // mOcrEditText.setHandler; init must also run before initClick, which attaches listeners
        // to the views init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_scaninput);

        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == R.id.delete_files){
                    // arg1 is taken as an index into mTxtFiles; the same index is used for the
                    // file name, the file to delete and the list entry removed.
                    final int index = msg.arg1;

                    new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog)
                            .setMessage(mTxtFiles.get(index))
                            .setPositiveButton(R.string.voicerecord_delete_tltle, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Files are addressed as Const.TEXT_DIR plus the listed name,
                                    // the same way dialogForShowFileList builds its paths.
                                    File aTemp = new File(Const.TEXT_DIR+mTxtFiles.get(index));

                                    boolean success = aTemp.delete();
                                    Log.d("20160615devLoga","success: "+success+" aTemp path: "+aTemp.getPath());
                                    // Removing the entry and notifying the adapter updates the
                                    // open list without reading the directory again.
                                    mTxtFiles.remove(index);

                                    mFileListAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else if (msg.what == 1000) {
                    // Cursor position in the edit text changed
                    if(DEBUG) Log.d(TAG, "EDITTEXT_CURSOR_CHANGE");

                    if(DEBUG && mOcrEditText != null) Log.d(TAG,"mOcrEditText.getSelectionStart() = "+mOcrEditText.getSelectionStart());

                    if(mOcrEditText == null)
                        return;

                    // Maps the cursor character offset to a sentence node; -1 means the cursor is
                    // in no sentence, and the handler then stops before touching the image.
                    final int SentenceIndex = SentenceManager.GetSentenceIndex(mOcrEditText.getSelectionStart());

                    if(DEBUG) Log.d(TAG,"sentenceIndex = "+SentenceIndex);

                    // Images are stored only for scanned sentences; when addSentence has wrapped
                    // earlier text as a buffer node at index 0, sentence n belongs to image n - 1,
                    // e.g. sentence 2 shows image 1.
                    int ImageIndex = 0;
                    if(SentenceManager.hasBuffer) {
                        ImageIndex = SentenceIndex-1;
                    }
                    else   {
                        ImageIndex = SentenceIndex;
                    }

                    if(SentenceIndex == -1)    {
                        return;
                    }

                    if(DEBUG) Log.d(TAG,"SentenceIndex = "+SentenceIndex);
                    if(DEBUG) Log.d(TAG,"ImageIndex = "+ImageIndex);

                    Bitmap b = ImageManager.get(ImageIndex);
                    if(b != null)   {
                        mScanImage.setImageBitmap(b);
                    }

                    SentenceNode node = SentenceManager.get(SentenceIndex);
                    // Converts the absolute cursor offset into an offset inside the sentence, e.g.
                    // cursor 27 in a node starting at 20 gives 7.
                    int val = mOcrEditText.getSelectionStart() - node.start;

                    /* Last word index is not return correct
                     * e.g. Bonjour at 0~6 but the CursorPos is 7*/
                    if(val == node.data.length())   {
                        val--;
                    }

                    if(DEBUG) Log.d(TAG,"### val = "+val);

                    // Finds which word the offset falls in; when none matches, the position one
                    // character to the left is tried so the cursor just after a word still selects
                    // it.
                    int offset = SentenceManager.GetWordIndex(node, val);

                    if(offset != -1)   {
                        WordNode word = node.words.get(offset);
                        // Scrolls the image so the word's left edge sits 10 pixels inside the
                        // view.
                        mScanImage.scrollTo(word.leftBound - 10);
                    }
                    else    {
                        offset = SentenceManager.GetWordIndex(node, val-1);
                        if(offset != -1)   {
                            WordNode word = node.words.get(offset);
                            mScanImage.scrollTo(word.leftBound - 10);
                        }
                    }

                    if(DEBUG) Log.d(TAG,"wordIndex = "+offset);
                    if(DEBUG) Log.d(TAG,"sentenceNode.words.size() = "+node.words.size());
                }
            }
        };
        init();
        initClick();
    }

    private void init()	{
        if (ttsManager == null) {
            // TtsManager is a shared instance; ocrVoiceSpeak and pen action 6 fetch it again if
            // onDestroy has closed and cleared it.
            ttsManager = TtsManager.getInstance(NewScanInput.this);
        }

        mPiwikObject = PiwikObject.getInstance(NewScanInput.this);

        initRecogLang();

        mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);

        mTextSizeFromSeekBarSize  = mPreferenceWPSManager.getDataInputTextSize();

        /* Initialize bluetooth connection manager */
        mBluetoothMain = BluetoothMain.getInstance(this, this.getWindow(), Const.TMP_DIR, "WorldPenScan", Const.mIsNeedScanCpen);
        // Registers this activity for the ScanCallBack methods below: scanPenStatus, scanPenImage
        // and scanPenButton.
        mBluetoothMain.setScanCallBackListener(this);

        mPreviousLL = (LinearLayout)findViewById(R.id.linearlayout_dictionary_previous);
        mLangButton = (Button)findViewById(R.id.scaninput_switch_lang);
        mScanImage = (CustomImageView)findViewById(R.id.scan_image);
        mOcrEditText = (CustomEditText)findViewById(R.id.scaninput_ocr_result);
        copyAllButton = (ImageButton)findViewById(R.id.scaninput_funbtn_copyall);
        clearButton = (ImageButton)findViewById(R.id.scaninput_funbtn_clear);
        mUndoRedoButton = (ImageButton)findViewById(R.id.scaninput_funbtn_undo_redo);
        voiceButton = (ImageButton)findViewById(R.id.scaninput_funbtn_voice);
        saveButton = (ImageButton)findViewById(R.id.scaninput_funbtn_save);
        shareButton = (ImageButton)findViewById(R.id.scaninput_funbtn_share);
        mTextScaleButton   = (ImageButton)findViewById(R.id.scaninput_funbtn_text_size);
        frameImage = (ImageView)findViewById(R.id.frame_imageView);
        mBluetoothView = (ImageView)findViewById(R.id.bluetooth_status);
        relativeLayout = (RelativeLayout)findViewById(R.id.scanimage_layout);

        // The frame overlay stays hidden until an image is shown; handleBitmap and undoAndRedo
        // make it visible and clearing hides it.
        frameImage.setVisibility(View.INVISIBLE);

        // The edit text posts its cursor changes to mHandler, which scrolls the image to the word
        // under the cursor.
        mOcrEditText.setHandler(mHandler);

        mOcrEditText.requestFocus();

        // Both button groups start disabled; typing enables the function buttons through the
        // TextWatcher, and the first scan enables undo/redo.
        enableUndoRedoBtn(false);
        enableFunctBtns(false);

        mTextPopupWindowLayout = ((LayoutInflater) NewScanInput.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_size_popupwindow_layout, null);
        mTextPopupWindow = new PopupWindow(mTextPopupWindowLayout, (int)(this.getResources().getDimension(R.dimen.stroke_popup_width_size)), (int)(this.getResources().getDimension((R.dimen.stroke_popup_height_size))));
        mTextPopupSeekBar = (TextPopupSeekBar)mTextPopupWindowLayout.findViewById(R.id.sizePopupSeekbar);
        mTextPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTextPopupWindow.setOutsideTouchable(true);
        // Links the seek bar to mOcrEditText before setting the saved progress, so the stored size
        // reaches the text at start-up.
        mTextPopupSeekBar.setTextSizeValue(mOcrEditText, null);
        mTextPopupSeekBar.setProgress(mTextSizeFromSeekBarSize);
    }

    private void initClick() {
        // Added before any text is loaded, so every later change, including setText from clear and
        // file loading, goes through editTextChangedListener.
        mOcrEditText.addTextChangedListener(editTextChangedListener);

        mPreviousLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks to save only when there are unsaved changes and some text; otherwise speech
                // stops and the screen closes at once.
                if(mModified && mOcrEditText.getText().toString().length() != 0)    {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);
                    dialog.setMessage(R.string.save_file_modifed);
                    dialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Second dialog for the file name, filled with the current date; the
                            // name gets ".txt" and is placed under Const.TEXT_DIR.
                            AlertDialog.Builder fsdialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);

                            final EditText editText = new EditText(NewScanInput.this);
                            editText.setText(Utility.getCurrentDate());
                            fsdialog.setView(editText);

                            fsdialog.setPositiveButton(getString(R.string.save_and_share), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(ttsManager != null)  {
                                        ttsManager.stopSpeak();
                                    }

                                    final String path = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                    // Manual save (isAutoStore false) clears mModified before
                                    // sharing and closing.
                                    saveCurrentData(path, false);
                                    Utility.shareFile(NewScanInput.this, path);
                                    finish();
                                }
                            });

                            fsdialog.setNegativeButton(getString(R.string.save), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(ttsManager != null)  {
                                        ttsManager.stopSpeak();
                                    }

                                    final String path = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                    saveCurrentData(path, false);
                                    finish();
                                }
                            });
                            fsdialog.show();
                        }
                    });
                    dialog.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(ttsManager != null)  {
                                ttsManager.stopSpeak();
                            }

                            // Leaving without saving clears the current path and discards the
                            // text.
                            mCurrentFilePath = null;
                            dialog.dismiss();
                            finish();
                        }
                    });

                    dialog.show();
                }   else    {
                    if(ttsManager != null)  {
                        ttsManager.stopSpeak();
                    }
                    finish();
                }
            }
        });

        copyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyAll();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);
                dialog.setMessage(R.string.clear_message);
                dialog.setPositiveButton(R.string.clear_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear() empties the managers, the text and the image area, and returns
                        // the current path to the auto-store file.
                        clear();
                    }
                });
                dialog.setNegativeButton(R.string.Com_cancel, null);

                dialog.show();
            }
        });

        mUndoRedoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoAndRedo();
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ocrVoiceSpeak();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without an SD card nothing is read or written; only a message is shown.
                if(!Utility.isSDCardExist()){

                    AlertDialog.Builder dialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);
                    dialog.setMessage(R.string.sdcard_not_exist);
                    dialog.setPositiveButton(R.string.confirm, null);

                    dialog.show();
                    return;
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);

                    String[] array = getResources().getStringArray(R.array.file_function);
                    // With no text there is nothing to save, so the file list opens directly;
                    // otherwise the user chooses between listing and saving.
                    if(mOcrEditText.getText().toString().length() == 0){
                        onShowFileList();
                    } else{

                        showFileDialog();
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shared for empty text; speech is stopped before the share sheet
                // opens.
                if(mOcrEditText.getText().toString().length() == 0) return;

                if(ttsManager != null)  {
                    ttsManager.stopSpeak();
                }

                Utility.shareText(NewScanInput.this, null, mOcrEditText.getText().toString());

            }
        });

        mTextScaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text size popup below the size button, moved 19 pixels to the right.
                mTextPopupWindow.showAsDropDown(mTextScaleButton, 19, 0, 0);
            }
        });

        mLangButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                // The language screen changes the stored list id; onResume then reloads it through
                // updateLangButton.
                intent.setClass( NewScanInput.this, ScanInputLanguage.class );

                startActivity(intent);
            }

        });

        mTextPopupSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is kept: it is saved to preferences and set back on the
                // seek bar, and init loads it again next time.
                mTextSizeFromSeekBarSize = seekBar.getProgress();
                mPreferenceWPSManager.setDataInputTextSize(mTextSizeFromSeekBarSize);

                mTextPopupSeekBar.setProgress(mTextSizeFromSeekBarSize);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Keeps the buttons, the stores and auto-store in step with the edit text contents.
     */
    TextWatcher editTextChangedListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text, whether from typing or from setText(""), resets both stores, disables
            // the function buttons and shows the default image background; it returns early, so
            // auto-store does not run.
            if(s.length() == 0) {
                ImageManager.clear();
                SentenceManager.clear();
                enableFunctBtns(false);
                relativeLayout.setBackgroundResource(R.drawable.scanimage_default_bg);
                frameImage.setVisibility(View.INVISIBLE);
                mScanImage.setImageBitmap(null);
                return;
            }
            else    {
                enableFunctBtns(true);
                // Only user edits reach SentenceManager.TextChanged, and they disable undo/redo
                // until the next scan calls enableUndoRedoBtn(true).
                if(!mEditByCode)    {
                    if(DEBUG)   {
                        Log.d(TAG,"onTextChanged");
                        Log.d(TAG,"CharSequence = "+s);
                        Log.d(TAG,"start = "+start);
                        Log.d(TAG,"before = "+before);
                        Log.d(TAG,"count = "+count);
                    }
                    SentenceManager.TextChanged(s, start, before, count);
                    enableUndoRedoBtn(false);
                }
            }

            // Runs for every non-empty change, programmatic or typed, so each appended scan counts
            // toward the auto-store cycle.
            doAutoStore();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Counts characters, not words; handleBitmap compares this count plus a new sentence
            // against its limit.
            currentWordsCount = s.length();
            // Set even for programmatic edits, so code that must end unmodified, such as clear()
            // and file loading, sets mModified to false after its setText.
            mModified = true;
        }
    };

    /**
     * Sends an analytics trace for each scan, built from the app version name and the list id
     * without its direction, e.g. "ja-Ver" becomes "ja".
     */
    private void setTrace()   {
        String list = mCurListIdOrder;
        // The id sent in the trace URL has its direction suffix removed.
        if(list.contains("-Hor")) {
            list = list.replace("-Hor", "");
        }
        if(list.contains("-Ver")) {
            list = list.replace("-Ver", "");
        }

        PackageInfo pInfo = null;
        // A missing package only logs the stack trace; the URL below still reads
        // pInfo.versionName.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mPiwikObject.setURL("https://WPSX/Android/v"+pInfo.versionName+"/ScanText/"+list);
        mPiwikObject.sendTrace();
    }

    /**
     * Shows the two-option file dialog: the first option opens the saved file list and the second
     * saves the current text.
     */
    private void showFileDialog() {
        // Dismisses any earlier instance first, so the field always refers to the dialog on
        // screen.
        if (mFileDialog != null) {
            try {
                if (mFileDialog != null) {
                    mFileDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, "showFileDialog() e: " + e);
            }
        }

        mFileDialog = new Dialog(this, R.style.LodingDialog);
        mFileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFileDialog.setContentView(R.layout.two_choose_dialog_layout);
        mFileDialog.show();
        mFileDialog.setCancelable(true);

        // The dialog box is centered and sized from dimension resources; the title and content
        // rows are given full width and fixed heights.
        mFileDialogMainParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width), (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
        mFileDialogMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mFileDialogMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mFileDialogTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mFileDialogContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));

        LinearLayout linearLayoutOutside = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout mainLayout = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_dialog);
        mainLayout.setLayoutParams(mFileDialogMainParams);
        LinearLayout titleLayout = (LinearLayout) mFileDialog.findViewById(R.id.linearlayout_title);
        LinearLayout contentLayout = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_content);
        titleLayout.setLayoutParams(mFileDialogTitleParams);
        contentLayout.setLayoutParams(mFileDialogContentParams);

        LinearLayout linearLayoutFirst = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_first);
        LinearLayout linearLayoutSecond = (LinearLayout) mFileDialog.findViewById(R.id.linearLayout_second);
        TextView titleTextView = (TextView) mFileDialog.findViewById(R.id.textview_title);
        TextView firstTextView = (TextView) mFileDialog.findViewById(R.id.textview_first);
        TextView secondTextView = (TextView) mFileDialog.findViewById(R.id.textview_second);

        titleTextView.setText(getResources().getString(R.string.file_function_title));

        // Both option labels come from the file_function string array, at indexes 0 and 1.
        firstTextView.setText(getResources().getStringArray(R.array.file_function)[0]);
        secondTextView.setText(getResources().getStringArray(R.array.file_function)[1]);

        // Tapping outside the box closes it, the same as after choosing either option; each path
        // also clears mFileDialog.
        linearLayoutOutside.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mFileDialog.dismiss();
                mFileDialog = null;
            }
        });

        linearLayoutFirst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onShowFileList();
                mFileDialog.dismiss();
                mFileDialog = null;
            }
        });

        linearLayoutSecond.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSave();
                mFileDialog.dismiss();
                mFileDialog = null;
            }
        });

    }

    /**
     * Fills mLangStringSet with the display string for every list id; Chinese and Japanese have
     * separate "-Ver" and "-Hor" keys, the other languages a plain code.
     */
    private void initRecogLang()    {

        mLangStringSet = new HashMap<String, String>();

        mLangStringSet.put("zh-TW-Ver", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
        mLangStringSet.put("zh-TW-Hor", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));
        mLangStringSet.put("zh-CN-Ver", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
        mLangStringSet.put("zh-CN-Hor", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));
        mLangStringSet.put("ja-Ver", getString(R.string.Lang_Recog_Lang_Japanese_Ver));
        mLangStringSet.put("ja-Hor", getString(R.string.Lang_Recog_Lang_Japanese_Hor));

        mLangStringSet.put("ko", getString(R.string.Lang_Recog_Lang_Korean));
        mLangStringSet.put("en", getString(R.string.Lang_Recog_Lang_English));
        mLangStringSet.put("fr", getString(R.string.Lang_Recog_Lang_French));
        mLangStringSet.put("de", getString(R.string.Lang_Recog_Lang_German));
        mLangStringSet.put("nl", getString(R.string.Lang_Recog_Lang_Dutch));
        mLangStringSet.put("it", getString(R.string.Lang_Recog_Lang_Italian));
        mLangStringSet.put("es", getString(R.string.Lang_Recog_Lang_Spanish));
        mLangStringSet.put("sv", getString(R.string.Lang_Recog_Lang_Swedish));
        mLangStringSet.put("pt", getString(R.string.Lang_Recog_Lang_Portuguese));
        mLangStringSet.put("no", getString(R.string.Lang_Recog_Lang_Norwegian));
        mLangStringSet.put("da", getString(R.string.Lang_Recog_Lang_Danish));

        mLangStringSet.put("fi", getString(R.string.Lang_Recog_Lang_Finnish));

        mLangStringSet.put("pl", getString(R.string.Lang_Trans_Lang_Polish));
        mLangStringSet.put("ru", getString(R.string.Lang_Trans_Lang_Russian));

        mLangStringSet.put("cs", getString(R.string.Lang_Trans_Lang_Czech));
        mLangStringSet.put("hu", getString(R.string.Lang_Trans_Lang_Hungarian));
        mLangStringSet.put("ro", getString(R.string.Lang_Trans_Lang_Romanian));
        mLangStringSet.put("sk", getString(R.string.Lang_Trans_Lang_Slovak));
        mLangStringSet.put("hr", getString(R.string.Lang_Trans_Lang_Croatian));
        mLangStringSet.put("sl", getString(R.string.Lang_Trans_Lang_Slovenian));

        mLangStringSet.put("id", getString(R.string.Lang_Trans_Lang_Indonesian));
        mLangStringSet.put("ar", getString(R.string.Lang_Trans_Lang_Arabic));
        mLangStringSet.put("vi", getString(R.string.Lang_Trans_Lang_Vietnamese));
        mLangStringSet.put("el", getString(R.string.Lang_Trans_Lang_Greek));
        mLangStringSet.put("tr", getString(R.string.Lang_Trans_Lang_Turkish));
        mLangStringSet.put("th", getString(R.string.Lang_Trans_Lang_Thai));
        mLangStringSet.put("ms", getString(R.string.Lang_Trans_Lang_Malay));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Global.mIsAppRunning is true only between onResume and onPause.
        Utility.doKeepActivity(this);

        mIsPause = false;

        Global.mIsAppRunning = true;

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvetia.WorldPenScan.ACTION");
        // Unregistering before registering keeps a single registration of mReceiver across
        // repeated resumes; onDestroy does the final unregister.
        localBroadcastManager.unregisterReceiver(mReceiver);
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);

        // The flag checked here was set during an earlier onResume, further down this method.
        if(mIsBluetoothDisconnect) {
            mIsBluetoothDisconnect = false;
            showReconnectDialog();
        }

        // The wake lock and the image settings are applied only while a pen is connected; onPause
        // releases the lock.
        if(mBluetoothMain.isDeviceConnected()) {
            acquireWakeLock();

            // Set image rotate & quality
            int handedness = mPreferenceWPSManager.getHandedness();
            int imageRotate = mPreferenceWPSManager.getRecogHK();
            int imageQuality = mPreferenceWPSManager.getScanImageQuality();
            mBluetoothMain.setSettingParameter(handedness, imageRotate, imageQuality);
        }

        Settings.initConfig(this);
        // Setting 0 turns auto-store off and setting 1 saves every third change; any other value
        // leaves the previous setting. Starting the count at 3 makes the first save happen on the
        // third change, since 4 % 3 = 1, then 2, then 0.
        switch(Settings.getAutoStorePref())    {
            case 0:
                mAutoStoreFrequency = -1;

                mAutoStoreCount     = -1;
                break;
            case 1:
                mAutoStoreFrequency = 3;

                mAutoStoreCount     = 3;
                break;
        }

        relativeLayout.setBackgroundResource(R.drawable.scanimage_default_bg);

        // The icon's tag keeps the last shown connection state, true or false, and the else branch
        // reads it to detect a dropped connection.
        if(mBluetoothMain.isDeviceConnected()) {
            log("onStart Device is connected, light on");
            mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_on));
            mBluetoothView.setTag(true);
        } else{
            Object object = mBluetoothView.getTag();
            if(object != null)  {
                // A tag of true means the icon showed connected before the connection dropped, so
                // the reconnect prompt shows on the next resume.
                mIsBluetoothDisconnect = (boolean)object;
            }

            mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_off));
            mBluetoothView.setTag(false);
        }

        // Runs on every resume, so a language picked on ScanInputLanguage takes effect on return.
        updateLangButton();
        Utility.drawOverlayCheckDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause");
        // Speech stops, pen buttons are ignored and the wake lock is released while the screen is
        // not in front.
        if(ttsManager != null)  {
            ttsManager.stopSpeak();
        }

        mIsPause = true;

        Global.mIsAppRunning = false;

        releaseWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy");

        // Unregisters the broadcast receiver and empties the shared static stores so no scans or
        // images from this screen remain after it closes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        if(mWordsAndRects != null)  {
            mWordsAndRects.clear();
            mWordsAndRects = null;
        }

        if(ttsManager != null)  {
            ttsManager.close();
            ttsManager  = null;
        }

        ImageManager.clear();
        SentenceManager.clear();

        if(mScanImage != null)  {
            Utility.unbindDrawables(mScanImage);
            mScanImage = null;
        }
        mLangButton = null;
        mOcrEditText = null;
        voiceButton = null;
        mUndoRedoButton = null;
        clearButton = null;
        saveButton = null;
        shareButton = null;

        // Releases the drawables under the root view once the view fields are cleared.
        Utility.unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }

    private void showReconnectDialog()  {
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        b.setMessage(R.string.bt_reconnect_prompt_msg);
        b.setPositiveButton(R.string.confirm, null);
        b.show();
    }

    private void acquireWakeLock(){
        // Only the first call creates and acquires the lock; releaseWakeLock sets the field to
        // null so the next connected resume takes it again.
        if (wakeLock == null) {
            //lazy loading: first call, create wakeLock via PowerManager.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CPenDemo");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock(){
        // Releasing only a held lock keeps release from being called on a lock that was never
        // acquired.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Asks for a file name, defaulting to the current date, then saves under Const.TEXT_DIR with
     * ".txt" appended; the positive button also shares the file.
     */
    private void onSave() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);

        final EditText editText = new EditText(this);
        editText.setText(Utility.getCurrentDate());
        dialog.setView(editText);

        dialog.setPositiveButton(getString(R.string.save_and_share), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String path = Const.TEXT_DIR + editText.getText().toString() + ".txt";

                // Unlike the back-key flow, the screen stays open after saving here.
                saveCurrentData(path, false);
                Utility.shareFile(NewScanInput.this, path);
            }
        });

        dialog.setNegativeButton(getString(R.string.save), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String path = Const.TEXT_DIR + editText.getText().toString() + ".txt";

                saveCurrentData(path, false);
            }
        });

        dialog.show();
    }

    /**
     * Lists the non-directory names in Const.TEXT_DIR that contain "txt"; with none, or an
     * unreadable directory where list() returns null, it shows the no-file message.
     */
    private void onShowFileList() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);

        final String[] files = new File(Const.TEXT_DIR).list();
        ArrayList<String> aArrayList = new ArrayList<String>();
        if (files != null) {
            for(String filePath : files)    {
                File aTemp = new File(Const.TEXT_DIR+filePath);
                Log.d("20160615devLog","file path: "+aTemp.getPath());
                // Any name containing "txt" anywhere is listed.
                if(aTemp.isDirectory() == false && filePath.indexOf("txt") != -1 )  {
                    log("filePath = "+filePath);
                    aArrayList.add(filePath);
                }
            }
        }

        if (files == null || aArrayList.size() == 0) {
            dialog.setMessage(R.string.no_file);
            dialog.setNeutralButton(R.string.confirm, null);
            dialog.show();
            return;
        }else{

            dialogForShowFileList(aArrayList);
        }

    }

    /**
     * Shows the list dialog for the given names; picking one replaces the current text with that
     * file's contents.
     */
    protected void dialogForShowFileList(final ArrayList<String> files) {
        if (mShowFileListDialog != null) {
            try {
                if (mShowFileListDialog != null) {
                    mShowFileListDialog.dismiss();
                }
            } catch (Exception e) {
                log("PagesView dialogForDeletePages() e: " + e);
            }
        }

        mShowFileListDialog = new Dialog(NewScanInput.this, R.style.LodingDialog);
        mShowFileListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShowFileListDialog.setContentView(R.layout.file_list_dialog);
        mShowFileListDialog.show();
        mShowFileListDialog.setCancelable(true);

        LinearLayout linearLayoutOutside = (LinearLayout) mShowFileListDialog.findViewById(R.id.linearLayout_outside);
        ListView fileListview = (ListView)mShowFileListDialog.findViewById(R.id.file_listview);

        // Shared with mHandler's delete branch, which removes entries from this same list.
        mTxtFiles = files;
        mFileListAdapter = new FileListAdapter(this, mTxtFiles, mHandler);
        fileListview.setAdapter(mFileListAdapter);

        linearLayoutOutside.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowFileListDialog.dismiss();
            }
        });

        fileListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears the current text, stores and image before loading, so the loaded file
                // starts fresh.
                clear();

                // The clicked position is applied to a new listing built with the same filter as
                // onShowFileList, not to mTxtFiles.
                final String[] files = new File(Const.TEXT_DIR).list();
                ArrayList<String> aArrayList = new ArrayList<String>();
                for(String filePath : files)    {
                    File aTemp = new File(Const.TEXT_DIR+filePath);
                    if(aTemp.isDirectory() == false && filePath.indexOf("txt") != -1 )  {
                        aArrayList.add(filePath);
                    }
                }

                // The loaded file becomes the current path, so a later save with the same name
                // writes over it.
                mCurrentFilePath = Const.TEXT_DIR + aArrayList.get(position);

                String onLoadString = Utility.onLoad(mCurrentFilePath, NewScanInput.this);

                if(onLoadString != null)    {
                    mOcrEditText.setText(onLoadString);
                    // Moves the cursor to the end of the loaded text.
                    mOcrEditText.setSelection(mOcrEditText.getText().length());

                    // Resetting to 0 restarts the auto-store cycle after a file load, so the
                    // loaded text is not re-saved at once; with auto-store off it stays off.
                    mAutoStoreCount = mAutoStoreFrequency == -1 ? -1 : 0;
                }
                // Set after setText, since afterTextChanged has just marked the loaded text as
                // modified.
                mModified = false;

                mShowFileListDialog.dismiss();

            }
        });
    }

    /**
     * Speaks the selected text, or all text when nothing is selected, e.g. a selection from 4 to 9
     * speaks five characters; the list id is passed as the speech language.
     */
    private void ocrVoiceSpeak() {

        if (mOcrEditText.getText().toString().length() == 0)    {
            return;
        }

        int start = mOcrEditText.getSelectionStart();
        int end   = mOcrEditText.getSelectionEnd();

        String text = mOcrEditText.getText().toString();
        String voiceStr = null;

        if(start == end){
            voiceStr = text;
        } else  {
            char[]   chars = text.substring(start, end).toCharArray();
            voiceStr = new String(chars);
        }

        if (ttsManager == null) {
            ttsManager = TtsManager.getInstance(NewScanInput.this);
        }

        // TtsManager is fetched again here if onDestroy has cleared it.
        ttsManager.doSpeak(voiceStr, mCurListIdOrder, this, true, 0);
    }

    /**
     * Undoes or redoes the last scan: undo removes its characters from the end of the text and
     * goes back to the earlier image; redo appends the text again. The two alternate, so only one
     * step is available at a time.
     */
    private void undoAndRedo()  {
        mEditByCode = true;
        if (mIsUndo) {
            // SentenceManager.Undo returns how many characters the last sentence added; they are
            // cut from the end of the text below.
            int RemoveCount = SentenceManager.Undo();
            Bitmap b = ImageManager.Undo();

            relativeLayout.setBackgroundResource(R.drawable.scanimage_bg);
            if(b != null)   {
                frameImage.setVisibility(View.VISIBLE);
                mScanImage.setImageBitmap(b);
            }

            String nowText = mOcrEditText.getText().toString();
            int charCount  = nowText.length();

            // E.g. 50 characters with RemoveCount 12 keep the first 38; a RemoveCount of 60 would
            // give -10, so the text becomes empty instead.
            final int HEAD_POS = charCount - RemoveCount;
            if(HEAD_POS < 0) {
                charCount = 0;
            }
            else    {
                charCount -= RemoveCount;
            }

            nowText        = nowText.substring(0, charCount);
            // setText runs with mEditByCode true, so this change does not reach
            // SentenceManager.TextChanged or disable the button.
            mOcrEditText.setText(nowText);
        } else {
            String redoStr = SentenceManager.Redo();
            Bitmap b = ImageManager.Redo();

            relativeLayout.setBackgroundResource(R.drawable.scanimage_bg);
            if(b != null)   {
                frameImage.setVisibility(View.VISIBLE);
                mScanImage.setImageBitmap(b);
            }

            // append adds the redo string at the end, where undo cut it off.
            mOcrEditText.append(redoStr);
        }

        // mEditByCode keeps the TextWatcher from treating these edits as user edits
        mEditByCode = false;

        // Switches the button between undo and redo and updates its icon to match the next action.
        mIsUndo = !mIsUndo;

        if(mIsUndo){
            mUndoRedoButton.setImageResource(R.drawable.undo_selector);
        }
        else {
            mUndoRedoButton.setImageResource(R.drawable.redo_selector);
        }

        // Puts the cursor at the end so later scans and cursor messages start from the newest
        // text.
        mOcrEditText.setSelection(mOcrEditText.getText().length());
    }

    /**
     * Resets the text, both stores, the undo button and the image area, and points the current
     * path back at the auto-store file.
     */
    private void clear(){
        ImageManager.clear();
        SentenceManager.clear();
        // mEditByCode suppresses SentenceManager.TextChanged for this setText; the TextWatcher's
        // empty branch still runs.
        mEditByCode = true;
        mOcrEditText.setText("");
        mEditByCode = false;

        mUndoRedoButton.setImageResource(R.drawable.undo_selector);
        // Disabled here and enabled again by the next scan through enableUndoRedoBtn(true).
        mUndoRedoButton.setEnabled(false);

        relativeLayout.setBackgroundResource(R.drawable.scanimage_default_bg);
        frameImage.setVisibility(View.INVISIBLE);
        mScanImage.setImageBitmap(null);

        if(ttsManager != null)  {
            ttsManager.stopSpeak();
        }

        mCurrentFilePath = mAutoStoreFilePath;
        // Set after setText, because afterTextChanged marks even this cleared text as modified.
        mModified = false;
    }

    /**
     * Copies the whole text to the clipboard and confirms with a dialog; empty text does nothing.
     */
    private void copyAll(){
        String sentence = mOcrEditText.getText().toString();
        if (sentence == null || sentence.length() == 0) {
            return;
        } else {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(sentence);

            // Only one confirmation builder exists at a time; it is reset when the dialog closes.
            if (copyAllDialog == null) {
                copyAllDialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);
                copyAllDialog.setMessage(R.string.copy_all_message);
                copyAllDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyAllDialog = null;
                    }
                });
                copyAllDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        copyAllDialog = null;
                    }
                });
                copyAllDialog.show();
            }
        }
    }

    /**
     * Counts changes and writes the auto-store file every mAutoStoreFrequency changes; -1 means
     * auto-store is off.
     */
    private void doAutoStore()  {
        if (mAutoStoreCount != -1) {
            log("mAutoStoreCount = "+mAutoStoreCount);
            log("mAutoStoreFrequency = "+mAutoStoreFrequency);

            // E.g. with frequency 3 and count 2: ++ gives 3, 3 % 3 = 0, so this change saves and
            // the cycle restarts at 0.
            mAutoStoreCount = ++mAutoStoreCount % mAutoStoreFrequency;
            Log.d("201810116devLog","mAutoStoreCount: "+mAutoStoreCount);
            if (mAutoStoreCount == 0) {
                // Auto-saves leave mModified set, so leaving the screen still asks for a named
                // save.
                saveCurrentData(mAutoStoreFilePath, true);
            }
        }
    }

    /**
     * Writes the text under a header line built from the ocr_lang string and the language name for
     * mCurListIdOrder, e.g. "<ocr_lang> <name>:" followed by a newline and the text, and records
     * the path as current.
     */
    private void saveCurrentData(String filePath, boolean isAutoStore)  {
        log("saveCurrentData");
        log("path = "+filePath);
        log("isAutoStore = "+isAutoStore);

        mCurrentFilePath = filePath;
        Utility.save(NewScanInput.this, getString(R.string.ocr_lang)+" "+Utility.convertLangCodeToXMLString(NewScanInput.this, mCurListIdOrder)+":\n"+mOcrEditText.getText().toString(), filePath);

        if(!isAutoStore) {
            mModified = false;
        }
    }

    /**
     * Chooses a default list id from the value of Utility.getCurrentLang(): Traditional and
     * Simplified Chinese and Japanese get "-Hor" ids, the other listed codes map to themselves and
     * anything else falls back to "en". E.g. "zh-CN" gives "zh-CN-Hor" and "ru" gives "ru".
     */
    private String GetLangString()  {
        final String LANG_STR = Utility.getCurrentLang();
        String str = "en";

        if(LANG_STR.equals("zh-TW"))    {
            str = "zh-TW-Hor";
        }
        else if(LANG_STR.equals("zh-CN"))    {
            str = "zh-CN-Hor";
        }
        else if(LANG_STR.equals("ja"))    {
            str = "ja-Hor";
        }
        else if(LANG_STR.equals("fr"))    {
            str = "fr";
        }
        else if(LANG_STR.equals("de"))    {
            str = "de";
        }
        else if(LANG_STR.equals("it"))    {
            str = "it";
        }
        else if(LANG_STR.equals("es"))    {
            str = "es";
        }
        else if(LANG_STR.equals("pt"))    {
            str = "pt";
        }
        else if(LANG_STR.equals("nl"))    {
            str = "nl";
        }
        else if(LANG_STR.equals("ko"))    {
            str = "ko";
        }
        else if(LANG_STR.equals("sv"))    {
            str = "sv";
        }
        else if(LANG_STR.equals("no"))    {
            str = "no";
        }
        else if(LANG_STR.equals("da"))    {
            str = "da";
        }
        else if(LANG_STR.equals("fi"))    {
            str = "fi";
        }
        else if(LANG_STR.equals("cs"))    {
            str = "cs";
        }
        else if(LANG_STR.equals("hu"))    {
            str = "hu";
        }
        else if(LANG_STR.equals("pl"))    {
            str = "pl";
        }
        else if(LANG_STR.equals("ro"))    {
            str = "ro";
        }
        else if(LANG_STR.equals("sk"))    {
            str = "sk";
        }
        else if(LANG_STR.equals("id"))    {
            str = "id";
        }
        else if(LANG_STR.equals("ru"))    {
            str = "ru";
        }
        else if(LANG_STR.equals("ar"))    {
            str = "ar";
        }
        else if(LANG_STR.equals("vi"))    {
            str = "vi";
        }
        else if(LANG_STR.equals("hr"))    {
            str = "hr";
        }
        else if(LANG_STR.equals("sl"))    {
            str = "sl";
        }
        else if(LANG_STR.equals("el"))    {
            str = "el";
        }
        else if(LANG_STR.equals("tr"))    {
            str = "tr";
        }
        else if(LANG_STR.equals("th"))    {
            str = "th";
        }
        else if(LANG_STR.equals("ms"))    {
            str = "ms";
        }

        return str;
    }

    /**
     * Enabling also resets the button to undo, so after each scan the next press undoes that scan;
     * disabling leaves mIsUndo and the icon as they are.
     */
    private void enableUndoRedoBtn(boolean IsEnable) {
        if(IsEnable)   {
            mIsUndo = true;
            mUndoRedoButton.setImageResource(R.drawable.undo_selector);
        }
        mUndoRedoButton.setEnabled(IsEnable);
    }

    /**
     * Copy, clear, share and voice follow whether there is text; save, undo/redo and text size are
     * not changed here.
     */
    private void enableFunctBtns(boolean IsEnable) {
        copyAllButton.setEnabled(IsEnable);
        clearButton.setEnabled(IsEnable);
        shareButton.setEnabled(IsEnable);
        voiceButton.setEnabled(IsEnable);
    }

    /**
     * Loads the list id from preferences, or on first use stores the default from GetLangString,
     * then updates the language button and the length limit.
     */
    private void updateLangButton() {
        String LanguageStr = mPreferenceWPSManager.getScanInputRecogLanguage();

        if( LanguageStr.equals("") )  {
            mCurListIdOrder = GetLangString();
            mPreferenceWPSManager.setScanInputRecogLanguage(mCurListIdOrder);
        }   else    {
            mCurListIdOrder = LanguageStr;
        }

        mRecogLanguage = mLangStringSet.get(mCurListIdOrder);
        mLangButton.setText(mRecogLanguage);

        // Chinese, Korean and Japanese ids allow up to 40000 characters and all others 80000, e.g.
        // "ko" gives 40000 and "fr" 80000; handleBitmap uses the same limits.
        int MAX_WORDS_COUNT = 80000;

        if(!(mCurListIdOrder.contains("zh")) && !(mCurListIdOrder.contains("ko")) && !(mCurListIdOrder.contains("ja"))) {
            MAX_WORDS_COUNT = 80000;
        }
        else   {
            MAX_WORDS_COUNT = 40000;
        }

        // Replaces any existing input filters with this single length filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(MAX_WORDS_COUNT);
        mOcrEditText.setFilters(FilterArray);
    }

    /**
     * Returns the smallest box that holds every word rect, then clamps it so left is at least 0
     * and right at most width. E.g. rects (10,5,30,20) and (35,2,60,18) with width 50 give left
     * 10, top 2, right 50, bottom 20. The list must not be empty and each map must hold a RectF
     * under "rect".
     */
    protected RectF getOCRImageRect(ArrayList<HashMap<String, Object>> list, int width) {
        RectF rect = new RectF();
        rect.left = ((RectF)list.get(0).get("rect")).left;
        rect.top = ((RectF)list.get(0).get("rect")).top;
        rect.right = ((RectF)list.get(list.size() - 1).get("rect")).right;
        rect.bottom = ((RectF)list.get(0).get("rect")).bottom;

        for (int i = 0; i < list.size(); i++) {
            if (rect.top > ((RectF)list.get(i).get("rect")).top)
                rect.top = ((RectF)list.get(i).get("rect")).top;
            if (rect.bottom < ((RectF)list.get(i).get("rect")).bottom)
                rect.bottom = ((RectF)list.get(i).get("rect")).bottom;
            if (rect.left > ((RectF)list.get(i).get("rect")).left)
                rect.left = ((RectF)list.get(i).get("rect")).left;
            if (rect.right < ((RectF)list.get(i).get("rect")).right)
                rect.right = ((RectF)list.get(i).get("rect")).right;
        }

        if (rect.left < 0)
            rect.left = 0;

        if (rect.right > width)
            rect.right = width;

        return rect;
    }

    /**
     * Moves each word rect into the cropped image's coordinates by subtracting the crop's left and
     * top, changing the RectF objects in place, e.g. left 40 with a crop at 10 becomes 30. Then
     * passes the crop and the list to Utility.resizeRects and returns its result.
     */
    protected ArrayList<HashMap<String, Object>> getNewWordsAndRects(RectF r, ArrayList<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            ((RectF)list.get(i).get("rect")).left -= r.left;
            ((RectF)list.get(i).get("rect")).right -= r.left;
            ((RectF)list.get(i).get("rect")).top -= r.top;
            ((RectF)list.get(i).get("rect")).bottom -= r.top;
        }
        return Utility.resizeRects(r, list);
    }

    /**
     * Appends one recognized sentence to the text and records it, with its word rects, in
     * SentenceManager.
     */
    private void addSentence(String sentence, ArrayList<HashMap<String, Object>> rects)    {
        log("addSentence");
        // When SentenceManager is empty but the text is not, e.g. after typing or loading a file,
        // that text becomes a buffer node first and hasBuffer is set; the cursor handler then
        // subtracts one to match image indexes.
        if(SentenceManager.nodeCount() == 0)    {
            String str = mOcrEditText.getText().toString();
            if(str.length() > 0)    {
                SentenceManager.add(new SentenceNode(str));
                SentenceManager.hasBuffer = true;
            }
        }

        String list     	= mCurListIdOrder;
        // Full-width punctuation is turned into ASCII punctuation only for languages other than
        // Chinese, Japanese and Korean.
        if(!list.contains("zh-TW") && !list.contains("zh-CN") && !list.contains("ja") && !list.contains("ko"))     {
            sentence = replaceSymbol(sentence);
        }

        mSingleSentence = sentence;

        // The append is marked as programmatic so SentenceManager is updated only by the add call
        // below, not also through TextChanged.
        mEditByCode = true;
        mOcrEditText.append(sentence);
        mOcrEditText.setSelection(mOcrEditText.getText().length());
        mEditByCode = false;

        SentenceManager.add(sentence, rects);
        // Called after the add, so the new node gets its start and end in the text.
        SentenceManager.CalculateHeadAndTailOfSentence();

        // Adds a separating space except for Chinese and Japanese, or when the sentence ends in a
        // hyphen; Korean does get the space. The space is appended with mEditByCode false, so it
        // passes through the TextWatcher as a normal edit, and callers enable undo/redo only
        // afterwards.
        if(!list.contains("zh-TW") && !list.contains("zh-CN") && !list.contains("ja") && sentence.length() != 0 && (sentence.charAt(sentence.length()-1) != '-'))    {
            mOcrEditText.append(" ");
        }
    }

    /**
     * Replaces the fullwidth comma, colon, semicolon, period, ideographic full stop and
     * parentheses with their ASCII forms; replaceAll is safe here because none of these characters
     * is special in a regular expression.
     */
    private String replaceSymbol(String string) {
        return string.replaceAll("，", ",").replaceAll("：", ":").replaceAll("；", ";").replaceAll("．", ".").replaceAll("。", ".").replaceAll("（", "(").replaceAll("）", ")");
    }

    /**
     * Processes one pen image: fixes and saves it, decodes it, runs recognition, crops the bitmap
     * to the recognized words and shows it, then adds the sentence unless that would pass the
     * length limit.
     */
    private void handleBitmap(byte[] jpgData) {

        setTrace();

        log("handleBitmap");

        // The OCR language code comes from the list id; the direction is chosen from its "Ver"
        // suffix below.
        int orient = convertToOCRLang(mCurListIdOrder);

        // 1032 = horizontal, 1033 = vertical
        int direction = 1032;
        Log.d("20170602devLog","Orient: "+1032);
        if(mCurListIdOrder.contains("Ver")) {
            direction = 1033;
        }

        // Set image rotate & quality
        int iHand = mPreferenceWPSManager.getHandedness();
        Log.d("20170602devLog","iHand: "+iHand);
        // The fixed bytes replace the pen data and are used both for the saved bitmap and for
        // recognition.
        jpgData = OcrecogModel.FixBitmapForNewPen(jpgData, direction, iHand, Settings.getDeviceName());
        mBluetoothMain.saveBMP(jpgData);

        log("fixed bitmap saved");

        // Decodes the file in TMP_DIR that saveBMP is expected to write; if it cannot be decoded,
        // a toast is shown and nothing is recognized.
        Bitmap bmp = BitmapFactory.decodeFile(Const.TMP_DIR + "WorldPenScan.bmp");

        if(bmp == null)  {
            Toast.makeText(NewScanInput.this, getText(R.string.cpen_scan_error_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        // For handedness 0 with vertical text the displayed bitmap is turned 180 degrees before
        // word rects are computed against it.
        if(iHand == 0 && direction == 1033)    {
            Matrix matrix = new Matrix();

            matrix.setRotate(180);

            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        }

        short[] wpsWord = OcrecogModel.getRecogResult(jpgData, orient, direction, iHand);

        if (wpsWord != null) {
            // Word rects are computed using the bitmap height; an empty result leaves the bitmap
            // uncropped.
            mWordsAndRects = OcrecogModel.getWordRect(wpsWord, orient, direction, bmp.getHeight());
            if (mWordsAndRects.size() != 0) {
                RectF imageRect = getOCRImageRect(mWordsAndRects, bmp.getWidth());

                // The crop's left edge is moved to three pixels left of wpsWord[1] when that is
                // further left, e.g. wpsWord[1] = 12 with rect left 20 gives 9, and the clamp
                // below keeps it at 0 or more.
                if (wpsWord[1] - 3 < imageRect.left) {
                    imageRect.left = wpsWord[1] - 3;
                }

                if (imageRect.left < 0) {
                    imageRect.left = 0;
                }

                bmp = Bitmap.createBitmap(bmp, (int)imageRect.left, (int)imageRect.top, (int)imageRect.width(), (int)imageRect.height());
                // The rects are shifted to the crop after it is taken, so they line up with the
                // bitmap that is shown.
                mWordsAndRects = getNewWordsAndRects(imageRect, mWordsAndRects);
            }
        }

        // b is final so the limit dialog's clear-and-add path can store the same image later.
        final Bitmap b = Utility.resizeBMP(bmp);

        relativeLayout.setBackgroundResource(R.drawable.scanimage_bg);
        frameImage.setVisibility(View.VISIBLE);
        mScanImage.setImageBitmap(b);

        if (wpsWord != null) {

            String sentence = OcrecogModel.getRecogStrings(wpsWord);
            log("sentence = "+sentence);

            int limitCount = 80000;
            if (!(mCurListIdOrder.contains("zh"))
                    && !(mCurListIdOrder.contains("ko")) && !(mCurListIdOrder.contains("ja"))) {
                limitCount = 80000;
            } else {
                limitCount = 40000;
            }
            log("limitCount = "+limitCount);

            // E.g. for Japanese the limit is 40000; 39990 existing characters plus a 20-character
            // sentence gives 40010, which opens the dialog instead of adding the sentence.
            if (currentWordsCount + sentence.length() > limitCount) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);
                dialog.setMessage(String
                        .format(getResources()
                                        .getString(R.string.cpen_scan_words_limit),
                                limitCount));

                dialog.setPositiveButton(R.string.clear_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing clear empties the text and both stores, then adds the
                                // waiting sentence and image as the first scan.
                                ImageManager.clear();
                                SentenceManager.clear();
                                mEditByCode = true;
                                mOcrEditText.setText("");
                                mEditByCode = false;

                                mUndoRedoButton.setImageResource(R.drawable.undo_selector);
                                mUndoRedoButton.setEnabled(false);

                                if (wpsWord != null) {
                                    String sentence = OcrecogModel.getRecogStrings(wpsWord);
                                    log("sentence = "+sentence);
                                    addSentence(sentence, mWordsAndRects);
                                    ImageManager.addImage(b);
                                    enableUndoRedoBtn(true);
                                }

                                dialogShowing = false;
                            }
                        });
                // Cancel drops this scan; the text and stores are left unchanged.
                dialog.setNegativeButton(R.string.Com_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialogShowing = false;
                            }

                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });

                // dialogShowing prevents stacking limit dialogs when scans arrive while one is
                // open.
                if (!dialogShowing) {
                    dialog.show();
                    dialogShowing = true;
                }

            } else {

                // The sentence is added before its image, and undo is enabled last, after the
                // trailing space from addSentence has passed through the TextWatcher.
                addSentence(sentence, mWordsAndRects);
                ImageManager.addImage(b);
                enableUndoRedoBtn(true);
            }
        }
    }

    /**
     * Handles local broadcasts with action "com.zenvetia.WorldPenScan.ACTION", reading the "code"
     * extra; missing or other codes do nothing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int genCode = intent.getIntExtra("code", -1);
            switch(genCode) {
                // handle CPEN button event
                case 11:
                    handleCPenBtn();
                    break;
                // handle disconnect event
                case 14:
                    handleDisconnect();
                    break;
                // handle connect event
                case 15:
                    handleConnect();
                    break;
            }
        }
    };

    /**
     * Shows the pen as disconnected, disconnects it and notifies the main screen's handler.
     */
    private void handleDisconnect() {
        mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_off));
        mBluetoothView.setTag(false);
        mBluetoothMain.disconnectScanPen();
        main.mMainHandler.sendEmptyMessage(R.id.bluetooth_disconnect);
    }

    /**
     * Only updates the icon and its tag; onResume reads the tag to detect a later disconnect.
     */
    private void handleConnect() {
        mBluetoothView.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_on));
        mBluetoothView.setTag(true);
    }

    /**
     * Runs the pen button action chosen in preferences, from 0 to 6; any other value does nothing.
     */
    private void handleCPenBtn() {
        // Ignore pen button events while paused
        if(mIsPause) return;

        log("handleCPenBtn");

        Context mContext = NewScanInput.this;
        PreferenceWPSManager mPreferenceWPSManager = PreferenceWPSManager.getInstance(mContext);
        // Looked up again on every press, so a change in settings applies without reopening the
        // screen.
        final int index = mPreferenceWPSManager.getBehaviorDataInputKey();

        log("handleCPenBtn, index = "+index);

        switch(index) {
            case 0:
                final int sNewLine = mOcrEditText.getSelectionStart();
                int eNewLine = sNewLine;
                // Inserts the newline at the cursor through an input connection, so it passes
                // through the TextWatcher like typing and disables undo/redo.
                BaseInputConnection ic0 = new BaseInputConnection(mOcrEditText, false);
                if (ic0 != null) {
                    ic0.commitText("\n", eNewLine + 1);
                }
                log("Next Line start = "+sNewLine);
                log("Next Line end = "+eNewLine);
                break;
            case 1:
                final int sSpace = mOcrEditText.getSelectionStart();
                int eSpace = sSpace;
                BaseInputConnection ic1 = new BaseInputConnection(mOcrEditText, false);
                if (ic1 != null) {
                    ic1.commitText(" ", eSpace + 1);
                }
                log("Insert Space start = "+sSpace);
                log("Insert Space end = "+eSpace);
                break;
            case 2:
                log("Clear");
                // Asks only when there is non-blank text and no clear dialog is open, so repeated
                // presses show one dialog.
                if(!mOcrEditText.getText().toString().trim().isEmpty() && clearDialog == null){
                    clearDialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);
                    clearDialog.setMessage(R.string.clear_message);
                    clearDialog.setPositiveButton(R.string.clear_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clear();
                            clearDialog = null;
                        }
                    });
                    clearDialog.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearDialog = null;
                        }
                    });
                    clearDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            clearDialog = null;
                        }
                    });
                    clearDialog.show();
                }
                break;
            case 3:
                log("Undo/Redo");
                // Follows the on-screen button, so undo/redo from the pen works only when the
                // button is enabled.
                if (mUndoRedoButton.isEnabled())
                    undoAndRedo();
                break;
            case 4:
                log("Voice");
                // The voice action needs an existing TtsManager here; it is not fetched again as
                // action 6 does.
                if (ttsManager != null)
                    ocrVoiceSpeak();
                break;
            case 5:
                log("Copy All");
                copyAll();
                break;
            case 6:
                log("單句發音");
                // Speaks the last added sentence only if the text still contains it, e.g. not
                // after it was undone or cleared.
                if(mSingleSentence != null && mOcrEditText.getText().toString().contains(mSingleSentence))  {
                    if (ttsManager == null) {
                        ttsManager = TtsManager.getInstance(NewScanInput.this);
                    }
                    ttsManager.doSpeak(mSingleSentence, mCurListIdOrder, this, true, 0);
                }
                break;
        }
    }

    /**
     * Convert the list to a number that the OCR can recognize
     *
     * @param list
     *            The current language list
     */
    private int convertToOCRLang(String list) {
        // Chinese and Japanese are matched by substring, so the "-Ver" and "-Hor" ids get the same
        // code; the others need an exact match. An id with no match gives 0.
        int result = 0;

        if	(list.indexOf("zh-TW") != -1) {
            result = 65537;
        }
        else if	(list.indexOf("zh-CN") != -1) {
            result = 65538;
        }
        else if(list.indexOf("ja") != -1) {
            result = 65539;
        }
        else if(list.equals("ko")) {
            result =  4 ;
        }
        else if(list.equals("en")) {
            result =  5 ;
        }
        else if(list.equals("fr")) {
            result =  6 ;
        }
        else if(list.equals("de")) {
            result =  7 ;
        }
        else if(list.equals("it")) {
            result =  9 ;
        }
        else if(list.equals("es")) {
            result =  10 ;
        }
        else if(list.equals("pt")) {
            result =  12 ;
        }
        else if(list.equals("no")) {
            result =  13 ;
        }
        else if(list.equals("cs")) {
            result =  22 ;
        }
        else if(list.equals("fi")) {
            result =  15 ;
        }
        else if(list.equals("sv")) {
            result =  11 ;
        }
        else if(list.equals("nl")) {
            result =  8 ;
        }
        else if(list.equals("da")) {
            result =  14 ;
        }
        else if(list.equals("hu")) {
            result =  19 ;
        }
        else if(list.equals("hr")) {
            result =  24 ;
        }
        else if(list.equals("pl")) {
            result =  18 ;
        }
        else if(list.equals("ro")) {
            result =  21 ;
        }
        else if(list.equals("sk")) {
            result =  23 ;
        }
        else if(list.equals("sl")) {
            result =  20 ;
        }
        else if(list.equals("ru")) {
            result =  17 ;
        }
        else if(list.equals("id")) {
            result =  27 ;
        }
        else if(list.equals("ar")) {
            result =  28 ;
        }
        else if(list.equals("vi")) {
            result =  30 ;
        }
        else if(list.equals("el")) {
            result =  25;
        }
        else if(list.equals("tr")) {
            result =  16;
        }
        else if(list.equals("th")) {
            result =  32;
        }
        else if(list.equals("ms")) {
            result =  31;
        }

        return result;
    }

    private void log(String msg){

        // DEBUG is a compile-time constant, so these messages are written whenever it is true.
        if( DEBUG ){

            Log.d(TAG, msg);
        }
    }

    static private PopupWindow mPopupWindow;
    /**
     * Set in onCreate; takes the delete requests and the cursor change messages from mOcrEditText.
     */
    private Handler mHandler;

    @Override
    public void scanPenStatus(int state, Intent statetIntent) {
        // Other states are ignored.
        switch (state) {
            // Connected
            case 4:
                handleConnect();
                break;
            // Disconnected
            case 5:
                handleDisconnect();
                break;
            default:
                break;
        }
    }

    @Override
    public void haveMultiScanPen(ArrayList<BluetoothDevice> bondedDevices, ArrayList<Integer> devicesType) {

    }

    @Override
    public void scanPenImage(byte[] result) {
        // Empty or null pen data is dropped before any trace or decoding happens.
        if( (result == null) || (result.length == 0) ) {
            return;
        }

        handleBitmap(result);
    }

    @Override
    public void scanPenUpdateBattery(int power) {

    }

    @Override
    public void scanPenUpdateFirmware(String path) {

    }

    @Override
    public void scanPenButton() {
        // Same path as broadcast code 11, so the pause check in handleCPenBtn applies to both.
        handleCPenBtn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved, non-empty text opens the save prompt and consumes the key; otherwise
        // speech stops and the system handles the key as usual.
        if( keyCode == KeyEvent.KEYCODE_BACK ){

            if(mModified && mOcrEditText.getText().toString().length() != 0)    {

                AlertDialog.Builder dialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);
                dialog.setMessage(R.string.save_file_modifed);
                dialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder fsdialog = new AlertDialog.Builder(NewScanInput.this, R.style.ThemeAlertDialog);

                        final EditText editText = new EditText(NewScanInput.this);
                        editText.setText(Utility.getCurrentDate());
                        fsdialog.setView(editText);

                        fsdialog.setPositiveButton(getString(R.string.save_and_share), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(ttsManager != null)  {
                                    ttsManager.stopSpeak();
                                }

                                final String path = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                saveCurrentData(path, false);
                                Utility.shareFile(NewScanInput.this, path);
                                finish();
                            }
                        });

                        fsdialog.setNegativeButton(getString(R.string.save), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(ttsManager != null)  {
                                    ttsManager.stopSpeak();
                                }

                                final String path = Const.TEXT_DIR + editText.getText().toString() + ".txt";
                                saveCurrentData(path, false);
                                finish();
                            }
                        });
                        fsdialog.show();
                    }
                });
                dialog.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(ttsManager != null)  {
                            ttsManager.stopSpeak();
                        }

                        // Leaving without saving clears the current path before closing.
                        mCurrentFilePath = null;
                        dialog.dismiss();
                        finish();
                    }
                });

                dialog.show();
                // Returning true keeps the screen open while the save dialog is shown; finish is
                // called from its buttons.
                return true;
            }   else    {
                if( ttsManager != null )  {
                    ttsManager.stopSpeak();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
