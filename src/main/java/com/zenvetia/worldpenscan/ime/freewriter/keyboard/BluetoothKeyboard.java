/*
 * Runs an input-method keyboard driven by a Bluetooth scan pen. It builds a panel with the scanned
 * image, the battery and connection indicators, an OCR language button and punctuation buttons,
 * and places it above a toolbar keyboard. The pen library reports events through the ScanCallBack
 * methods at the end of the class. Status codes open and close the discover and connect progress
 * dialogs and the alert dialogs, scanned images go through handleBitmap for OCR and the result is
 * committed to the editor, and the pen button either steps through words or sends Enter. The mode,
 * the word/rectangle list and the current word index are shared by the OCR path, the pen button
 * and the touch handler. Calls must come in order: onInitializeInterface creates the toolbar view,
 * then onStartInputView rebuilds the panel, obtains the BluetoothMain instance, registers the
 * home-key receiver and starts the pen service.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.blemanager.Global;
import com.zenvetia.blemanager.ScanCallBack;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.GoogleEngine;
import com.zenvetia.worldpenscan.function.CustomImageView;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkbView;
import com.zenvetia.worldpenscan.main.main;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.model.OcrecogModel;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BluetoothKeyboard extends BaseKeyboard implements ScanCallBack {

    private static final String TAG = "BluetoothKeyboard";
    private static final boolean DEBUG = true;
    /**
     * Preference key under which the chosen OCR language code is stored by saveLang and read back
     * by restoreLang.
     */
    private static final String KEY_BT_LANG_CODE = "KEY_BT_LANG_CODE";
    /**
     * Matches the system's close-system-dialogs broadcast; homePressReceiver then checks its
     * reason extra to pick out the home key.
     */
    private final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Shows the cropped scan and the highlight rectangle; its touches arrive in mHandler because
     * initViews passes mHandler to setReceiverHandler. A new view is inflated on each initViews,
     * and ReleaseScanPen sets this field to null.
     */
    private CustomImageView mDisplayView;

    /**
     * Single-word mode commits one recognized word per scan and lets the pen button or a touch
     * replace it with another word from the same scan. Multi-word mode commits the whole
     * recognized string, and the pen button sends Enter.
     */
    private static final int MODE_SINGLE_WORD = 0;
    private static final int MODE_MULTI_WORD = 1;

    private int mCurrentMode = MODE_MULTI_WORD;
    private ImageButton mModeToggleButton;
    /**
     * Punctuation row, shown only in multi-word mode by updateSymbolLayout.
     */
    private LinearLayout mSymbolLayout;

    /**
     * Each entry maps "word" to the recognized String and "rect" to its RectF, rebased into the
     * cropped image by getNewWordsAndRects. It is null before the first scan and after each reset,
     * and the single-word swap paths do nothing while it is null.
     */
    private ArrayList<HashMap<String, Object>> mWordsAndRects;
    /**
     * Index of the word last committed in single-word mode; onStartInput and the mode toggle reset
     * it to 0.
     */
    private int mCurrentWordIndex = -1;

    private LinearLayout mInputView;
    private ImageButton mToggleButton;
    private ZenvetiaSkbView mToolbarSkbView;
    private ZenvetiaSkb mToolbarKeyboard;

    private Button mLangsButton;
    /**
     * Language code string; later code tests it by substring ("zh-TW", "zh-CN", "ja", "ko", "Ver")
     * rather than by exact match.
     */
    private String mCurrentLanguage;
    /**
     * Language codes offered by the language dialog; the dialog lists them in this order, so the
     * chosen item's index maps directly into this list.
     */
    private ArrayList<String> mOcrLangs;
    private PreferenceWPSManager mPreferenceWPSManager;

    /**
     * Set in PrepareforDisconnectDevice. showBtHelp, the toggle listener and the delayed check in
     * onStartInputView use it without a null test, so they rely on onStartInputView having run
     * first.
     */
    private BluetoothMain mBluetoothMain;
    private Intent mBtIntent;

    private boolean mIsBinded = false;
    /**
     * Set at the end of onStartInputView; cleared by onFinishInputView and by onDestroy.
     */
    private boolean mBoolInputViewStarted = false;
    /**
     * Set when homePressReceiver is registered; removeBtBroadcastReceiver unregisters only while
     * this is true.
     */
    private boolean mHomePressReceiverRegistered = false;
    private boolean mBoolLBMReceiverRegistered = false;
    private ImageView mBatteryView;
    private ImageView mFrameView;

    /**
     * Last text committed in single-word and multi-word mode, stored without the trailing space;
     * cleared whenever the word state is reset.
     */
    private String mWordResult = "", mSentenceResult = "";
    /**
     * Static, so it is shared by every instance: it is set when discovery reports a pen while the
     * keyboard is shown but not connected, and cleared by the connect callback.
     */
    private static boolean mConnectCommandIssued = false;
    /**
     * Copied from preferences in PrepareforDisconnectDevice; within this class it is only logged
     * after Enter is sent.
     */
    public static int mBehaviorOnScan;

    /**
     * Holds the help dialog currently on screen so that the next showBtHelp can dismiss it before
     * creating another.
     */
    private AlertDialog mAlertPd = null;
    /**
     * Kept so that the disconnect callback can dismiss the timeout dialog if it is still showing.
     */
    private AlertDialog mTimeoutDialog = null;
    private AlertDialog mPenConnectErrorAD = null;

    private Intent mHomePressReceiverIntent = null;

    private AlertDialog mDNotFoundAD = null;

    /**
     * Both progress dialogs are rebuilt each time they are enabled, and the field is set back to
     * null when they are dismissed or cancelled.
     */
    private ProgressDialog mDiscoverProgressDialog = null;
    private ProgressDialog mConnectProgressDialog = null;
    /**
     * Held while the pen is connected; acquireWakeLock creates a new lock only when this is null,
     * so repeated calls do not stack locks.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Maps each of the eight symbol button ids to one punctuation string and commits it with the
     * cursor placed after it. An id outside the switch leaves text null, so nothing is committed.
     */
    private View.OnClickListener mSymbolBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = null;

            switch (v.getId()) {
                case R.id.bluetooth_symbol_0:
                    text = "，";
                    break;
                case R.id.bluetooth_symbol_1:
                    text = "、";
                    break;
                case R.id.bluetooth_symbol_2:
                    text = "。";
                    break;
                case R.id.bluetooth_symbol_3:
                    text = ".";
                    break;
                case R.id.bluetooth_symbol_4:
                    text = "!";
                    break;
                case R.id.bluetooth_symbol_5:
                    text = "?";
                    break;
                case R.id.bluetooth_symbol_6:
                    text = ":";
                    break;
                case R.id.bluetooth_symbol_7:
                    text = ";";
                    break;
            }

            if (text != null) {
                mInputMethodService.getCurrentInputConnection().commitText(text, 1);
            }
        }
    };

    /**
     * Receiver of the HOME key broadcast event.
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        // Extra key and value that accompany the close-system-dialogs broadcast when the home key
        // is pressed; any other reason, or a missing one, is ignored.
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // Home key was pressed
                    log("HOME Key Detected! set ConnectPdVisibility false");

                    // Pressing home closes both progress dialogs. Closing a discover dialog that
                    // is showing also stops the pen scan.
                    if (mBluetoothMain != null) {
                        setDiscoverProgressDialogVisibility(false);
                        setConnectProgressDialogVisibility(false);

                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
    };

    /**
     * Receives the touch events from mDisplayView; only message 26 has work, and it carries the
     * touch position under "x" in its data bundle.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            log("handleMessage = " + msg.what);
            switch (msg.what) {
                case 26: { // SCANIMAGE_TOUCHED
                    log("SCANIMAGE_TOUCHED");
                    float mTouchedX = msg.getData().getFloat("x");
                    log("touchedX = " + mTouchedX);

                    // Touches do nothing in multi-word mode or before any scan, because only
                    // single-word mode can swap the committed word.
                    if (mCurrentMode == MODE_MULTI_WORD || mWordsAndRects == null)
                        return;
                    // Guards against an index left over from a list that has since become shorter.
                    if (mCurrentWordIndex >= mWordsAndRects.size())
                        return;
                    // The old word is read before the search so that its committed length,
                    // including any space added to it, can be deleted.
                    String oldWord = (String) mWordsAndRects.get(mCurrentWordIndex).get("word");

                    int i = 0;
                    // Picks the first word whose horizontal span contains the touch; only x is
                    // compared. Example: spans [0,40] and [45,90] with x=50 give index 1. A touch
                    // at exactly 40 matches the first span, because bounds are inclusive and the
                    // loop runs in list order. If no span matches, nothing changes.
                    for (i = 0; i < mWordsAndRects.size(); i++) {
                        RectF rc = (RectF) mWordsAndRects.get(i).get("rect"); // 單字位置
                        String word = (String) mWordsAndRects.get(i).get("word"); // 單字
                        if (mTouchedX >= rc.left && mTouchedX <= rc.right) {
                            log("word = " + word);
                            mCurrentWordIndex = i;

                            Log.e("BluetoothKeyboard", "setText SCANIMAGE_TOUCHED");
                            // The same space rule as handleBtButton: the old word was committed
                            // with its trailing space, and the new one gets one too.
                            if (!mCurrentLanguage.contains("zh-TW") && !mCurrentLanguage.contains("zh-CN")
                                    && !mCurrentLanguage.contains("ja")) {
                                if (word.length() != 0 && word.charAt(word.length() - 1) != '-')
                                    word = word + " ";
                                if (oldWord.length() != 0 && oldWord.charAt(oldWord.length() - 1) != '-')
                                    oldWord = oldWord + " ";
                            }
                            // Deletes the old word's length before the cursor and commits the new
                            // word in one batch edit. Example: in English "cat" was committed as
                            // "cat " (4 chars), so 4 chars are deleted and "dog " is committed.
                            showWord(word, true, oldWord.length());
                            mDisplayView.drawRect(rc);
                            break;
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Message 0 re-enables the toolbar keyboard; every other code is ignored before the Handler
     * default runs.
     */
    final Handler mBtHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    log("pd off toolbar enabled");
                    mToolbarSkbView.setEnabled(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Copies the OCR core files and reloads the settings config only when PrepareOCREngine
     * succeeds; on failure it only logs, and the log text cites lack of space.
     */
    public void onCreate() {
        super.onCreate();

        mPreferenceWPSManager = PreferenceWPSManager.getInstance(mInputMethodService);
        //============OCR Code to Set OCR Library Data under native mOCREngine building flow===================
        Log.i("20151116PenPower", "BluetoothKeyboard initialOCRCoreFile Copy");
        if (main.PrepareOCREngine(mInputMethodService)) {
            Log.i("20151116PenPower", "BluetoothKeyboard initialOCRCoreFile Copy");
            OcrecogModel.initCoreFiles(mInputMethodService);
            // The OCR engine file already copying done, must to make new OCREngine, setting language etc.......
            com.zenvetia.worldpenscan.menu.Settings.initConfig(mInputMethodService);
        } else {
            Log.i("20151116PenPower", "BluetoothKeyboard initialOCRCoreFile Copy : Not Enough Space");
        }
    }

    // 打字瞬間調用
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        // Logs whether each of three service classes is running, then resets the per-field word
        // state so that a new editor cannot receive swaps based on a scan made for the previous
        // field.
        log("onStartInput");
        super.onStartInput(editorInfo, restarting);

        if (isWorked("com.bralavia.libble.BluetoothLeService")) {
            PPLog.debugLog(TAG, "服務 com.bralavia.libble.BluetoothLeService 存在");
        } else PPLog.debugLog(TAG, "服務 com.bralavia.libble.BluetoothLeService 不存在");

        if (isWorked("com.zenvetia.blemanager.BluetoothService")) {
            PPLog.debugLog(TAG, "服務 com.zenvetia.worldpenscan.bluetooth.BluetoothService 存在");
        } else PPLog.debugLog(TAG, "服務 com.zenvetia.worldpenscan.bluetooth.BluetoothService 不存在");

        if (isWorked("com.bralavia.libble.BluetoothLeDataConnectActive")) {
            PPLog.debugLog(TAG, "服務 com.bralavia.libble.BluetoothLeDataConnectActive 存在");
        } else PPLog.debugLog(TAG, "服務 com.bralavia.libble.BluetoothLeDataConnectActive 不存在");

        // Once the list is null, the pen button and touches do nothing in single-word mode until
        // the next scan fills it.
        mCurrentWordIndex = 0;
        if (mWordsAndRects != null) {
            mWordsAndRects.clear();
        }
        mWordsAndRects = null;
        mWordResult = ""; // 儲存單詞模式做刪除的 word
        mSentenceResult = ""; // 儲存連寫模式做刪除的 word
    }

    // 底色顯示瞬間呼叫
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Rebuilds the whole panel on every call, then reconnects it to the pen state.
        // PrepareforDisconnectDevice must run before every later use of mBluetoothMain in this
        // method.
        log("掃譯筆鍵盤的 onStartInputView");

        initViews();
        super.onStartInputView(attribute, restarting);

        if (mBluetoothMain != null) {
            log("BT onStartInputView Dismiss the connection dialog");
        }

        PrepareforDisconnectDevice();

        RegisterBroadCastReceiver();
        if (mBluetoothMain != null) {
            log("onStartInputView : mBtManager.isConnected() = " + mBluetoothMain.isConnect());
        }
        // When the pen is already connected, the new views get the lit indicator and the battery
        // icon, and the wake lock is taken again.
        if (mBluetoothMain != null && mBluetoothMain.isConnect()) {
            updateConnectState(true);
            UpdateBatteryInfo(mBluetoothMain.getBattery());
            acquireWakeLock();
        }

        Log.d("BluetoothKeyboard", "mCurrentLanguage = " + mCurrentLanguage);

        // Starts the pen service, then waits 800 ms. If by then the connect action has finished
        // and no device is connected, showBtHelp offers to search for the pen. The Runnable reads
        // mBluetoothMain when it runs, not when it is posted.
        mBluetoothMain.startScanPenService();
        // Check the pen status shortly after the input view starts
        final int checkConnectable = 800;
        mInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothMain.isConnectActionFinish() && !mBluetoothMain.isDeviceConnected()) {
                    showBtHelp();
                }
            }
        }, checkConnectable);
        log("onStartInputView leave. checkConnectable running.");
        mBoolInputViewStarted = true;
    }

    /**
     * Inflates a new container and scan panel on each call and makes them the service's input
     * view. It relies on mToolbarSkbView having been created by onInitializeInterface, and every
     * view field is replaced, so listeners always point at the current views.
     */
    private void initViews() {
        mInputView = (LinearLayout) mInputMethodService.getLayoutInflater().inflate(
                R.layout.sbk, null);

        mToolbarKeyboard = new ZenvetiaSkb(mInputMethodService, R.xml.bluetooth_toolbar_layout);
        // UI style 0 replaces the toolbar background and key background drawables.
        if (com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getUIStyle(mInputMethodService) == 0) {
            Log.i("ZenveTia", "******** set mToolbarKeyboard View to Traditional");
            mToolbarSkbView.mBackground = mInputMethodService.getResources().getDrawable(R.color.black);
            mToolbarSkbView.mKeyBackground = mInputMethodService.getResources().getDrawable(R.drawable.hw_kb_key_bg_select_img);
        }

        // Key preview is disabled on Honeycomb
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB)
            mToolbarSkbView.setPreviewEnabled(false);
        else
            mToolbarSkbView.setPreviewEnabled(true);
        mToolbarSkbView.setKeyboard(mToolbarKeyboard);
        mToolbarSkbView.setEnabled(true);

        LinearLayout scanLayout = (LinearLayout) mInputMethodService.getLayoutInflater().
                inflate(R.layout.bluetooth_keyboard_layout, null);
        mSymbolLayout = (LinearLayout) scanLayout.findViewById(R.id.symbol_layout);
        mFrameView = (ImageView) scanLayout.findViewById(R.id.bluetooth_display_frame);
        mDisplayView = (CustomImageView) scanLayout.findViewById(R.id.bluetooth_display_view);
        mDisplayView.setReceiverHandler(mHandler);
        mBatteryView = (ImageView) scanLayout.findViewById(R.id.bluetooth_battery_view);
        mToggleButton = (ImageButton) scanLayout.findViewById(R.id.bluetooth_toggle);
        // Final so that the mode-toggle listener below can invalidate it.
        final View mPenStatusView = scanLayout.findViewById(R.id.pen_status_layout);

        // A tap on the pen indicator acts only when the last connect action has finished and no
        // device is connected; otherwise it is ignored.
        mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check the pen when the scan pen status view is clicked
                if (mBluetoothMain.isConnectActionFinish() && !mBluetoothMain.isDeviceConnected()) {
                    showBtHelp();
                }
            }
        });

        mModeToggleButton = (ImageButton) scanLayout.findViewById(R.id.bluetooth_fullscreen_toggle);

        // Flips the mode and its icon, then clears all word state and the shown image. After the
        // switch the committed text no longer matches the stored rectangles, so swapping stays off
        // until the next scan.
        mModeToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton button = (ImageButton) v;

                if (mCurrentMode == MODE_SINGLE_WORD) {
                    mCurrentMode = MODE_MULTI_WORD;
                    button.setImageResource(R.drawable.bt_unfullscreen_selector);
                } else {
                    mCurrentMode = MODE_SINGLE_WORD;
                    button.setImageResource(R.drawable.bt_fullscreen_selector);
                }

                mCurrentWordIndex = 0;
                if (mWordsAndRects != null) {
                    mWordsAndRects.clear();
                }
                mWordsAndRects = null;
                mWordResult = ""; // 儲存單詞模式做刪除的 word
                mSentenceResult = ""; // 儲存連寫模式做刪除的 word

                showImage(null, null);
                updateSymbolLayout();

                mPenStatusView.invalidate();
            }
        });

        // Loads the language list from the engine; the current language comes from preferences, or
        // GetLangString when none is saved.
        mOcrLangs = new ArrayList<String>(Arrays.asList(GoogleEngine.getSupportOcrLangs(1)));
        mCurrentLanguage = restoreLang();

        mLangsButton = (Button) scanLayout.findViewById(R.id.bluetooth_language_spinner);
        mLangsButton.setOnClickListener(mLangsBtnListener);
        mLangsButton.setText(Utility.convertLangCodeToXMLString(mInputMethodService, mCurrentLanguage));

        // Adds the scan panel first and the toolbar second, so the panel comes before the toolbar
        // in the container.
        if (mInputView != null) {
            mInputView.addView(scanLayout);
            mInputView.addView(mToolbarSkbView);

        }
        mInputMethodService.setInputView(mInputView);

        // Needs mSymbolLayout, which was looked up above; updateSymbolLayout then applies the
        // current mode.
        initSymbolButton();
        updateSymbolLayout();

        // 為按鍵的事件監聽
        mToolbarSkbView.setOnKeyboardActionListener(this);
    }

    /**
     * On API 28 and later without overlay permission, shows a toast naming the permission and
     * returns. Otherwise it starts discovery at once when Bluetooth opens (return 0) and a pen is
     * on record (getPenExist 1, which the connect callback sets), or it first shows a help dialog
     * whose Next button starts the same discovery.
     */
    public void showBtHelp() {
        if (android.os.Build.VERSION.SDK_INT >= 28 && !Settings.canDrawOverlays(mInputMethodService)) {
            String warning = String.format(mInputMethodService.getResources().getString(R.string.floatingWindowPermissionRequest), com.zenvetia.worldpenscan.ime.freewriter.Utility.getAPPName(mInputMethodService));
            Toast.makeText(mInputMethodService, warning,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (mBluetoothMain.openBluetooth(mInputMethodService) == 0 && mPreferenceWPSManager.getPenExist() == 1) {
            // Start discovering the pen when no discover dialog is active
            if (mDiscoverProgressDialog == null || (!mDiscoverProgressDialog.isShowing() && mBluetoothMain.isConnectActionFinish())) {
                // The toolbar stays disabled during discovery until a cancel button or a status
                // callback re-enables it.
                mToolbarSkbView.setEnabled(false);
                // 開始為搜尋的動作 (顯示搜尋藍牙筆的 dialog)
                setDiscoverProgressDialogVisibility(true);
                /** Bluetooth interface */
                mBluetoothMain.connectPen(0);
            }
        } else {
            AlertDialog.Builder bluetoothAlert = new AlertDialog.Builder(mInputMethodService, R.style.ThemeAlertDialog);

            bluetoothAlert.setMessage(R.string.cpen_help_messager);
            bluetoothAlert.setCancelable(false);

            bluetoothAlert.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mToolbarSkbView.setEnabled(false);
                    // 開始為搜尋的動作 (顯示搜尋藍牙筆的 dialog)
                    setDiscoverProgressDialogVisibility(true);
                    /** Bluetooth interface */
                    mBluetoothMain.connectPen(0);
                    dialog.dismiss();
                }
            });
            bluetoothAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mToolbarSkbView.setEnabled(true);
                    dialog.dismiss();
                }
            });

            // A help dialog that is still showing is dismissed before it is replaced.
            if (mAlertPd != null) {
                // 如果 mAlertPd 正在顯示，就把它戳掉
                if (mAlertPd.isShowing()) {
                    mAlertPd.dismiss();
                    mAlertPd = null;
                }
            }
            mAlertPd = bluetoothAlert.create();
            // An input-method service can only show a dialog through a view's window token, so
            // without the input view nothing is shown.
            if(mInputView == null){
                log("Ime View is null, do not display AlertDialog.");
                return;
            }
            log("IME discovery");
            Window window = mAlertPd.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) {
                return;
            }
            // Attaches the dialog to the keyboard's window as an input-method window. On API 28
            // and later with overlay permission it uses the application-overlay type instead.
            // Every dialog builder in this class follows the same pattern.
            lp.token = mInputView.getRootView().getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;

            if (android.os.Build.VERSION.SDK_INT >= 28 && Settings.canDrawOverlays(mInputMethodService)) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mAlertPd.setCanceledOnTouchOutside(false);

            // The token is null while the input view is not attached to a window, and in that case
            // the dialog is not shown.
            if (lp.token != null) {
                mAlertPd.show();
            }
        }
    }

    /**
     * Enabling builds a new dialog each time and shows it if it is not already showing. Disabling
     * dismisses the dialog, stops the pen scan only if it was showing, and sets the field to null
     * in any case. Its Cancel button stops scanning, disconnects and re-enables the toolbar.
     */
    private void setDiscoverProgressDialogVisibility(boolean enable) {

        if (enable) {
            mDiscoverProgressDialog = new ProgressDialog(mInputMethodService, R.style.ThemeAlertDialog);
            mDiscoverProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDiscoverProgressDialog.setMessage(mInputMethodService.getString(R.string.bluetooth_scanning));
            mDiscoverProgressDialog.setCancelable(false);
            mDiscoverProgressDialog.setCanceledOnTouchOutside(false);
            mDiscoverProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    mToolbarSkbView.setEnabled(true);
                    mDiscoverProgressDialog = null;
                    dialog.dismiss();
                }
            });

            mDiscoverProgressDialog.setButton(mInputMethodService.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mToolbarSkbView.setEnabled(true);
                            mBluetoothMain.stopScanPen();
                            mBluetoothMain.disconnectScanPen();
                            mDiscoverProgressDialog = null;
                            dialog.dismiss();
                        }
                    }
            );

            // Without the input view there is no token to use, so the field is cleared; the show
            // step below then skips because the field is null.
            if(mInputView == null){
                mDiscoverProgressDialog = null;
                return;
            }
            Window window = mDiscoverProgressDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) {
                return;
            }
            lp.token = mInputView.getRootView().getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;

            if (android.os.Build.VERSION.SDK_INT >= 28 && Settings.canDrawOverlays(mInputMethodService)) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            window.setAttributes(lp);
        }

        if (enable && mDiscoverProgressDialog != null) {
            if (!mDiscoverProgressDialog.isShowing()) {
                mDiscoverProgressDialog.show();
            }
        } else if (mDiscoverProgressDialog != null) {
            if (mDiscoverProgressDialog.isShowing()) {
                mBluetoothMain.stopScanPen();
                mDiscoverProgressDialog.dismiss();
            }
            mDiscoverProgressDialog = null;
        }
    }

    /**
     * Unlike the discover dialog, a connect dialog that is already showing is dismissed before a
     * new one is built, so only one is visible. Status code 7 enables it; connect, disconnect,
     * error and home-key paths disable it. Its Cancel button disconnects the pen.
     */
    public void setConnectProgressDialogVisibility(boolean enable) {

        if (enable) {
            if (mConnectProgressDialog != null && mConnectProgressDialog.isShowing()) {
                mConnectProgressDialog.dismiss();
            }
            mConnectProgressDialog = new ProgressDialog(mInputMethodService, R.style.ThemeAlertDialog);
            mConnectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mConnectProgressDialog.setTitle(R.string.bluetooth_connect_title);
            mConnectProgressDialog.setMessage(mInputMethodService.getString(R.string.bluetooth_connect));
            mConnectProgressDialog.setCancelable(false);
            mConnectProgressDialog.setCanceledOnTouchOutside(false);
            mConnectProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, mInputMethodService.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            mBluetoothMain.disconnectScanPen();
                            mToolbarSkbView.setEnabled(true);
                            mConnectProgressDialog = null;
                            dialog.dismiss();
                        }
                    }
            );

            if(mInputView == null){
                mConnectProgressDialog = null;
                return;
            }
            Window window = mConnectProgressDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) {
                return;
            }
            lp.token = mInputView.getRootView().getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;

            if (android.os.Build.VERSION.SDK_INT >= 28 && Settings.canDrawOverlays(mInputMethodService)) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            window.setAttributes(lp);
        }

        if (enable && mConnectProgressDialog != null) {
            if (!mConnectProgressDialog.isShowing()) {
                mConnectProgressDialog.show();
            }
        } else if (mConnectProgressDialog != null) {
            if (mConnectProgressDialog.isShowing()) {
                mConnectProgressDialog.dismiss();
            }
            mConnectProgressDialog = null;
        }
    }

    /**
     * Shown for status code 2. Reconnect calls timeOut, shows the connect dialog and calls
     * connectPen(1). The pair option forgets the pen and searches again with connectPen(0), or
     * shows an error toast if forgetting fails. Cancel closes the discover dialog and disconnects.
     */
    private void scanBluetoothNotFound() {
        AlertDialog.Builder cpenAlert = new AlertDialog.Builder(mInputMethodService, R.style.ThemeAlertDialog);

        cpenAlert.setMessage(R.string.cpen_timeout_message);
        cpenAlert.setCancelable(false);

        cpenAlert.setPositiveButton(R.string.cpen_reconnect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                /** Bluetooth interface */
                mBluetoothMain.timeOut();
                // Any exception thrown while reconnecting is printed and swallowed, so the
                // dialog's click handler does not throw.
                try {
                    setConnectProgressDialogVisibility(true);
                    mBluetoothMain.connectPen(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cpenAlert.setNegativeButton(R.string.cpen_do_pair, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 解除和掃譯筆配對後重新搜尋
                /** Bluetooth interface */
                if (mBluetoothMain.forgetBluetoothScanPen(mInputMethodService)) {
                    mBluetoothMain.connectPen(0);
                } else {
                    Toast.makeText(mInputMethodService, R.string.cpen_open_error_msg, Toast.LENGTH_SHORT).show();
                }

            }
        });

        cpenAlert.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setDiscoverProgressDialogVisibility(false);
                /** Bluetooth interface */
                mBluetoothMain.disconnectScanPen();
                dialog.dismiss();
            }
        });

        // Stored so that the disconnect callback can dismiss it.
        mTimeoutDialog = cpenAlert.create();

        if (mInputView == null) {
            mTimeoutDialog = null;
            return;
        }
        Window window = mTimeoutDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.token = mInputView.getRootView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;

        if (android.os.Build.VERSION.SDK_INT >= 28 && Settings.canDrawOverlays(mInputMethodService)) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        window.setAttributes(lp);
        mTimeoutDialog.show();
    }

    /**
     * Builds a confirm-only error message and dismisses the stored error dialog if it is showing.
     */
    private void BtPenConnectErrorDialog() {
        AlertDialog.Builder downNotFound = new AlertDialog.Builder(mInputMethodService, R.style.ThemeAlertDialog);

        downNotFound.setMessage(R.string.cpen_open_error_msg);
        downNotFound.setPositiveButton(R.string.confirm, null);
        downNotFound.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        if (mPenConnectErrorAD != null) {
            if (mPenConnectErrorAD.isShowing()) {
                mPenConnectErrorAD.dismiss();
            }
        }
    }

    /**
     * Shows the no-pen-found message with a confirm button; it returns before creating the dialog
     * when there is no input view, and it replaces the reference in mDNotFoundAD.
     */
    private void BtNotFoundDialog() {
        AlertDialog.Builder downNotFound = new AlertDialog.Builder(mInputMethodService, R.style.ThemeAlertDialog);

        downNotFound.setMessage(R.string.bluetooth_none_found);
        downNotFound.setIcon(R.drawable.app_icon);
        downNotFound.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        downNotFound.setPositiveButton(R.string.confirm, null);

        if(mInputView == null){
            return;
        }
        mDNotFoundAD = downNotFound.create();

        Window window = mDNotFoundAD.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.token = mInputView.getRootView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;

        if (android.os.Build.VERSION.SDK_INT >= 28 && Settings.canDrawOverlays(mInputMethodService)) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        window.setAttributes(lp);
        if (lp.token != null) {
            if (mDNotFoundAD != null) {
                if (mDNotFoundAD.isShowing()) {
                    mDNotFoundAD.dismiss();
                }
            }
            mDNotFoundAD.show();
        }
    }

    /**
     * When the pen is still connected at teardown, disconnects it and releases everything tied to
     * the view: the home receiver, the indicator, the image view, the container and the wake lock.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothMain != null) {
            if (mBluetoothMain.isConnect()) {
                mBluetoothMain.disconnectScanPen();
                ReleaseScanPen(true, true);
                PPLog.debugLog(TAG, "BlueToothKeyboard InputView 還開著, 就要 Destroy 了");
                mBoolInputViewStarted = false;
            }
        }
    }

    /**
     * Inflates the toolbar view once for each interface initialization; each later initViews adds
     * this same view to its new container.
     */
    public void onInitializeInterface() {
        super.onInitializeInterface();
        mToolbarSkbView = (ZenvetiaSkbView) mInputMethodService.getLayoutInflater().inflate(
                R.layout.handwritingview
                , null);
        if (com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.getUIStyle(mInputMethodService) == 0) {
            mToolbarSkbView.mBackground = mInputMethodService.getResources().getDrawable(R.color.black);
            mToolbarSkbView.mKeyBackground = mInputMethodService.getResources().getDrawable(R.drawable.hw_kb_key_bg_select_img);
        }
    }

    /**
     * Obtains the shared BluetoothMain instance, passing TMP_DIR and the base name "WorldPenScan".
     * handleBitmap reads the saved scan back from that same path as WorldPenScan.bmp. This
     * keyboard is then registered as the scan callback.
     */
    private void PrepareforDisconnectDevice() {
        log("BTKeyboard Start : AppRunning = " + Global.mIsAppRunning);

        mBluetoothMain = BluetoothMain.getInstance(mInputMethodService, mInputMethodService.getWindow().getWindow(), Const.TMP_DIR, "WorldPenScan", Const.mIsNeedScanCpen);
        mBluetoothMain.setScanCallBackListener(this);

        boolean looksConnected = true;
        // The tag holds the last state set by updateConnectState. In onStartInputView, initViews
        // has just made a new toggle button with no tag, so on that path looksConnected is false.
        Object tag = mToggleButton.getTag();
        if ( tag != null ) {
            looksConnected = ((Boolean)tag).booleanValue();
        } else {
            looksConnected = false;
        }

        boolean isConnected = mBluetoothMain.isDeviceConnected();

        // If the indicator claimed a connection, or the library reports its connect action
        // finished, but no device is connected, the pen is disconnected and the off state is shown
        // with the battery hidden. Example: finished=true and connected=false cause a disconnect.
        if ((looksConnected || mBluetoothMain.isConnectActionFinish()) && !isConnected) {
            log("onResume light on, but pen is off");
            mBluetoothMain.disconnectScanPen();
            updateConnectState(false);
            mBatteryView.setVisibility(View.INVISIBLE);
        }

        // While a connect action is still in progress, only the saved device name and address are
        // logged.
        if ((mBluetoothMain != null) && (!mBluetoothMain.isConnectActionFinish())) {
            log("get BT Manager and register discover listener");

            String deviceName = mBluetoothMain.getDeviceName();
            String deviceAddress = mBluetoothMain.getDeviceAddress();
            log("BT onStartInput saved device name : " + deviceName);
            log("BT onStartInput saved device MAC : " + deviceAddress);
        }

        mBehaviorOnScan = PreferenceWPSManager.getInstance(mInputMethodService).getBehaviorDataInputKey();
    }

    /**
     * Asks the activity manager for up to 10000 running services and compares class names exactly.
     * On Android 8.0 and later this call lists only the caller's own services.
     */
    private boolean isWorked(String className) {
        ActivityManager myManager = (ActivityManager) mInputMethodService.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(10000);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void RegisterBroadCastReceiver() {
        // Registers the home-key receiver on each call and records that it is registered; the rest
        // of this method only logs.
        mHomePressReceiverIntent = mInputMethodService.registerReceiver(homePressReceiver, homeFilter);
        mHomePressReceiverRegistered = true;
        log("BT onStartInputView Register HOME key broadcast event receiver");

        log("BaseActivity register LocalBroadcast, context = " + mInputMethodService.toString());
        log("BT onStartInputView Register the Bluetooth ScanPen action broadcast receiver");

        if ((mBluetoothMain != null) && (!Global.mIsAppRunning)) {
            log("BT onStartInputView Register the IMEView for mBtManager");
        }
    }

    /**
     * Unregisters the receiver only if it was recorded as registered. A failure, such as
     * unregistering twice, is logged and swallowed so that teardown can continue.
     */
    public void removeBtBroadcastReceiver(boolean must) {
        log("removeBtBroadcastReceiver");
        if (homePressReceiver != null) {
            try {
                if (mHomePressReceiverRegistered) {
                    mInputMethodService.unregisterReceiver(homePressReceiver);
                }
            } catch (Exception e) {
                Log.e("BluetoothKeyboard", "unregisterReceiver homePressReceiver failure :" + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the started flag; the pen connection, the receiver and the wake lock stay as
     * they are.
     */
    public void onFinishInputView(boolean finishingInput) {
        log("onFinishInputView");
        super.onFinishInputView(finishingInput);

        mBoolInputViewStarted = false;
    }

    /**
     * Teardown order: unregister the receiver, switch the indicator off, unbind and drop the image
     * view, empty and drop the container, then release the wake lock. getInputView returns null
     * afterwards.
     */
    private void ReleaseScanPen(boolean dismissPop, boolean releaseRcv) {
        removeBtBroadcastReceiver(dismissPop);
        brokeBtConnection(releaseRcv);

        if (mDisplayView != null) {
            Utility.unbindDrawables(mDisplayView);
            mDisplayView = null;
        }

        if (mInputView != null) {
            mInputView.removeAllViews();
        }
        mInputView = null;

        log("abandon not received data? ");

        if (mToggleButton != null) {
            Object tag = mToggleButton.getTag();
            if (tag != null) {
                log("mToggleButton.getTag() = " + tag);
            } else {
                log("mToggleButton.getTag() = null");
            }
        }
        releaseWakeLock();
    }

    // onFinishInputView 之後，與遠端服務的連接是否要中斷
    public void brokeBtConnection(boolean mustBreak) {
        log("brokeBtConnection");
        log("BTKeyboard Finish : AppRunning = " + Global.mIsAppRunning);

        updateConnectState(false);
    }

    public void onFinishInput() {
        log("onFinishInput");
        super.onFinishInput();
    }

    public View getInputView() {
        return mInputView;
    }

    protected ZenvetiaSkb getKeyboard() {
        return mToolbarKeyboard;
    }

    /**
     * All eight buttons share one listener, which tells them apart by view id.
     */
    private void initSymbolButton() {
        Button button0 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_0);
        Button button1 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_1);
        Button button2 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_2);
        Button button3 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_3);
        Button button4 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_4);
        Button button5 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_5);
        Button button6 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_6);
        Button button7 = (Button) mSymbolLayout.findViewById(R.id.bluetooth_symbol_7);

        button0.setOnClickListener(mSymbolBtnListener);
        button1.setOnClickListener(mSymbolBtnListener);
        button2.setOnClickListener(mSymbolBtnListener);
        button3.setOnClickListener(mSymbolBtnListener);
        button4.setOnClickListener(mSymbolBtnListener);
        button5.setOnClickListener(mSymbolBtnListener);
        button6.setOnClickListener(mSymbolBtnListener);
        button7.setOnClickListener(mSymbolBtnListener);
    }

    private void updateSymbolLayout() {
        if (mCurrentMode == MODE_SINGLE_WORD) {
            mSymbolLayout.setVisibility(View.GONE);
        } else {
            mSymbolLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the icon by quarter: 1–25 uses the 25 image, 26–50 the 50 image, 51–75 the 75 image,
     * and anything higher the 100 image. A level of 0 or below fails the first test and gets the
     * 50 image.
     */
    private void UpdateBatteryInfo(int percentage) {
        int power = 0;
        String msg = null;

        int visibility = mBatteryView.getVisibility();
        boolean oldVisible = visibility == View.VISIBLE ? true : false;
        mBatteryView.setVisibility(View.VISIBLE);

        // Low-battery toasts: on the first report after the icon was hidden, any level from 1 to
        // 25 warns for its band; after that only exact levels of 5, 10 or 25 warn. Example: a
        // first report of 8 gives the 10% toast, a later 8 gives none, and a later 5 gives the 5%
        // toast.
        if (percentage > 0 && percentage <= 25) {
            if (!oldVisible) {
                if (percentage <= 5) {
                    msg = mInputMethodService.getString(R.string.cpen_battery_5);
                } else if (percentage <= 10) {
                    msg = mInputMethodService.getString(R.string.cpen_battery_10);
                } else if (percentage <= 25) {
                    msg = mInputMethodService.getString(R.string.cpen_battery_25);
                }
            } else if (percentage == 5) {
                msg = mInputMethodService.getString(R.string.cpen_battery_5);
            } else if (percentage == 10) {
                msg = mInputMethodService.getString(R.string.cpen_battery_10);
            } else if (percentage == 25) {
                msg = mInputMethodService.getString(R.string.cpen_battery_25);
            }

            power = R.drawable.cpen_battery_25;
        } else if (percentage <= 50) {
            power = R.drawable.cpen_battery_50;
        } else if (percentage <= 75) {
            power = R.drawable.cpen_battery_75;
        } else {
            power = R.drawable.cpen_battery_100;
        }

        mBatteryView.setImageResource(power);

        if (msg != null) {
            Toast.makeText(mInputMethodService, msg, Toast.LENGTH_LONG).show();
        }

        mBatteryView.invalidate();
    }

    // 辨別並執行由掃譯筆按鈕產生的各個功能
    private void handleBtButton() {
        if (mCurrentMode == MODE_SINGLE_WORD) {
            log("next word");
            if ((mWordsAndRects == null) || (mWordsAndRects.size() == 0)) {
                return;
            }
            String oldWord = (String) mWordsAndRects.get((int) mCurrentWordIndex).get("word");
            mCurrentWordIndex = ((mCurrentWordIndex + 1) % mWordsAndRects.size());
            RectF rc = (RectF) mWordsAndRects.get((int) mCurrentWordIndex).get("rect");
            String word = (String) mWordsAndRects.get((int) mCurrentWordIndex).get("word");
            mDisplayView.drawRect(rc);
            // Scrolls so that the word's left edge sits 10 units inside the view.
            mDisplayView.scrollTo(rc.left - 10);

            mWordResult = word; // 儲存單詞模式做刪除的 word

            // Chinese and Japanese words are committed with no space. Other words get a trailing
            // space unless they end in '-', so a hyphenated word joins whatever comes next. The
            // old word goes through the same rule, so the deletion count matches exactly what was
            // committed: "exam-" stays 5 chars, while "cat" becomes 4.
            if (mCurrentLanguage.contains("zh-TW")
                    || mCurrentLanguage.contains("zh-CN")
                    || mCurrentLanguage.contains("ja")) {
            } else {
                if (word.length() != 0 && word.charAt(word.length() - 1) != '-') {
                    word = word + " ";
                }

                if (oldWord.length() != 0 && oldWord.charAt(oldWord.length() - 1) != '-') {
                    oldWord = oldWord + " ";
                }
            }

            showWord(word, true, oldWord.length());
        } else {
            // 發送 Enter 鍵給 editview
            onKey(10, null);
            log("mBehaviorOnScan = " + mBehaviorOnScan);
        }
    }

    /**
     * Moves every rectangle into the cropped image's coordinates by subtracting the crop's left
     * and top, editing the RectF objects in the list in place. It then returns the result of
     * Utility.resizeRects for the crop and the list. Example: crop origin (30,5) turns a rect with
     * left 100 and top 12 into left 70 and top 7.
     */
    protected ArrayList<HashMap<String, Object>> getNewWordsAndRects(RectF mp, ArrayList<HashMap<String, Object>> wordsAndRects) {
        log("imageRect.left = " + mp.left);
        log("imageRect.right = " + mp.right);
        log("imageRect.top = " + mp.top);
        log("imageRect.bottom = " + mp.bottom);

        for (int i = 0; i < wordsAndRects.size(); i++) {
            RectF r = (RectF) wordsAndRects.get(i).get("rect");
            log("**** Rect(" + i + ").left = " + r.left);
            log("**** Rect(" + i + ").right = " + r.right);
            log("**** Rect(" + i + ").top = " + r.top);
            log("**** Rect(" + i + ").bottom = " + r.bottom);
            ((RectF) wordsAndRects.get(i).get("rect")).left = ((RectF) wordsAndRects.get(i).get("rect")).left - mp.left;
            ((RectF) wordsAndRects.get(i).get("rect")).right = ((RectF) wordsAndRects.get(i).get("rect")).right - mp.left;
            ((RectF) wordsAndRects.get(i).get("rect")).top = ((RectF) wordsAndRects.get(i).get("rect")).top - mp.top;
            ((RectF) wordsAndRects.get(i).get("rect")).bottom = ((RectF) wordsAndRects.get(i).get("rect")).bottom - mp.top;

            r = (RectF) wordsAndRects.get(i).get("rect");
            log("### modified Rect(" + i + ").left = " + r.left);
            log("### modified Rect(" + i + ").right = " + r.right);
            log("### modified Rect(" + i + ").top = " + r.top);
            log("### modified Rect(" + i + ").bottom = " + r.bottom);

        }

        return Utility.resizeRects(mp, wordsAndRects);
    }

    /**
     * Returns the bounding box of all words, then clamps left to at least 0 and right to at most
     * orig_w. The list must be non-empty; handleBitmap checks this. Example: (10,5,40,20) and
     * (50,3,90,22) with width 80 give (10,3,80,22).
     */
    private RectF getOCRImageRect(ArrayList<HashMap<String, Object>> wordsAndRects, int orig_w) {
        RectF retVal = new RectF();
        retVal.left = ((RectF) (wordsAndRects.get(0).get("rect"))).left;
        retVal.top = ((RectF) (wordsAndRects.get(0).get("rect"))).top;
        retVal.right = ((RectF) (wordsAndRects.get(wordsAndRects.size() - 1).get("rect"))).right;
        retVal.bottom = ((RectF) (wordsAndRects.get(0).get("rect"))).bottom; // 這個值無所為

        for (int i = 0; i < wordsAndRects.size(); i++) {
            if (retVal.top > ((RectF) (wordsAndRects.get(i).get("rect"))).top)
                retVal.top = ((RectF) (wordsAndRects.get(i).get("rect"))).top;
            if (retVal.bottom < ((RectF) (wordsAndRects.get(i).get("rect"))).bottom)
                retVal.bottom = ((RectF) (wordsAndRects.get(i).get("rect"))).bottom;
            if (retVal.left > ((RectF) (wordsAndRects.get(i).get("rect"))).left)
                retVal.left = ((RectF) (wordsAndRects.get(i).get("rect"))).left;
            if (retVal.right < ((RectF) (wordsAndRects.get(i).get("rect"))).right)
                retVal.right = ((RectF) (wordsAndRects.get(i).get("rect"))).right;
        }

        if (retVal.left < 0)
            retVal.left = 0;

        if (retVal.right > orig_w)
            retVal.right = orig_w;

        return retVal;
    }


    // 取得文字影像，掃出文字並放在文字區
    private void handleBitmap(byte[] img) {
        log("handleBitmap");
        int Direction; // 1032: 橫式, 1033: 直式
        log("Horizontal");

        //改變OCR模式
        if (mCurrentLanguage.indexOf("Ver") != -1) {
            log("Vertical");
            Direction = 1033;
        } else {
            Direction = 1032;
        }
        log("Right Hand.");
        // A value of 0 means right hand, matching the right-hand log above; any other value takes
        // the left-hand path.
        int Hand = com.zenvetia.worldpenscan.menu.Settings.getHandednessPref();
        if(Hand != 0){
            log("Left Hand.");
        }
        log("mCurrentLanguage = " + mCurrentLanguage);
        int languageCode = Utility.convertToOCRLang(mCurrentLanguage);

        byte[] fixedImg = OcrecogModel.FixBitmapForNewPen(img, Direction, Hand, com.zenvetia.worldpenscan.menu.Settings.getDeviceName());

        mBluetoothMain.saveBMP(fixedImg);
        log("fixed bitmap saved");
        Bitmap tempbitmap = BitmapFactory.decodeFile(Const.TMP_DIR + "WorldPenScan" + ".bmp");

        if (tempbitmap == null) {
            Toast.makeText(mInputMethodService, R.string.cpen_scan_error_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the displayed Bitmap is rotated; OCR below reads fixedImg, which is not rotated.
        if (Hand == 0 && Direction == 1033) { //如果是直式模式，右手寫的圖，需要逆轉180度
            // 建立Matrix物件
            Matrix matrix = new Matrix();
            // 旋轉180度
            matrix.setRotate(180.0f);
            // 建立新的圖片
            tempbitmap = Bitmap.createBitmap(tempbitmap, 0, 0, tempbitmap.getWidth(), tempbitmap.getHeight(), matrix, false);
        }

        log("Start OCR");
        // A null result skips all text handling, and the uncropped image is still shown.
        short[] ROIinfo = OcrecogModel.getRecogResult(fixedImg, languageCode, Direction, Hand);
        log("End OCR");

        RectF selectedRect = null;
        String text = "";
        if (ROIinfo != null) {
            mWordsAndRects = OcrecogModel.getWordRect(ROIinfo, languageCode, Direction, tempbitmap.getHeight()); // retrieve bounding rectangle of words
            if (mWordsAndRects.size() != 0) {
                mCurrentWordIndex = 0;
                log("word = " + mWordsAndRects.get(mCurrentWordIndex).get("word").toString());
                text = (String) mWordsAndRects.get(mCurrentWordIndex).get("word");
                // if the first recognized word is just a single character in languages other than
                // Chinese, Korean or Japanese, take the next word
                if (text.length() == 1
                        && !mCurrentLanguage.contains("zh")
                        && !mCurrentLanguage.contains("ko")
                        && !mCurrentLanguage.contains("ja")) {
                    mCurrentWordIndex = (mCurrentWordIndex + 1) % mWordsAndRects.size();
                    text = (String) mWordsAndRects.get(mCurrentWordIndex).get("word");
                }

                // The crop's left edge moves out to ROIinfo[1] minus 3 when that is further left,
                // and is then clamped at 0.
                RectF rc = getOCRImageRect(mWordsAndRects, tempbitmap.getWidth());
                if (ROIinfo[1] - 3 < rc.left)
                    rc.left = ROIinfo[1] - 3;

                if (rc.left < 0)
                    rc.left = 0;

                log("left = " + (int) rc.left);
                log("width = " + (int) rc.width());
                log("newBitmap width = " + tempbitmap.getWidth());
                tempbitmap = Bitmap.createBitmap(tempbitmap, (int) rc.left, (int) rc.top, (int) rc.width(), (int) rc.height());
                // Move the word rects into the cropped image and resize them
                mWordsAndRects = getNewWordsAndRects(rc, mWordsAndRects);
                // Single-word mode commits the selected word and keeps its rectangle for the
                // highlight. Multi-word mode commits the full string from getRecogStrings and
                // leaves the highlight empty.
                switch (mCurrentMode) {
                    case MODE_SINGLE_WORD:
                        selectedRect = (RectF) mWordsAndRects.get(mCurrentWordIndex).get("rect");
                        log("mWordsAndRects.size() = " + mWordsAndRects.size());
                        for (int i = 0; i < mWordsAndRects.size(); i++) {
                            RectF resizedRc = (RectF) mWordsAndRects.get(i).get("rect");
                            log("@@@ resizedRc(" + i + ").left" + resizedRc.left);
                            log("@@@ resizedRc(" + i + ").right" + resizedRc.right);
                            log("@@@ resizedRc(" + i + ").top" + resizedRc.top);
                            log("@@@ resizedRc(" + i + ").bottom" + resizedRc.bottom);
                        }
                        mWordResult = text; // 儲存單詞模式做刪除的 word
                        // Same space rule as handleBtButton; empty text is also committed without
                        // a space. Example: "hello" in English becomes "hello ".
                        if (mCurrentLanguage.contains("zh-TW")
                                || mCurrentLanguage.contains("zh-CN")
                                || mCurrentLanguage.contains("ja")
                                || text.length() == 0
                                || text.charAt(text.length() - 1) == '-') {
                        } else {
                            text = text + " ";
                        }

                        // delete=false means each new scan appends after the existing text and
                        // never replaces it.
                        showWord(text, false, 0);
                        break;
                    case MODE_MULTI_WORD:
                        text = OcrecogModel.getRecogStrings(ROIinfo);
                        mSentenceResult = text; // 儲存連寫模式做刪除的 word

                        if (mCurrentLanguage.contains("zh-TW")
                                || mCurrentLanguage.contains("zh-CN")
                                || mCurrentLanguage.contains("ja")
                                || text.length() == 0
                                || text.charAt(text.length() - 1) == '-') {
                        } else {
                            text = text + " ";
                        }
                        showWord(text, false, 0);
                        break;
                }
            }
        }

        // The image is shown even when no words were found; selectedRect stays null then and in
        // multi-word mode.
        showImage(Utility.resizeBMP(tempbitmap), selectedRect);

        // Scrolls the preview so that the first word starts 10 units inside the view.
        if (mWordsAndRects != null && !mWordsAndRects.isEmpty()) {
            RectF rc = (RectF) mWordsAndRects.get(0).get("rect");
            if (rc != null) {
                float val = rc.left - 10;
                log("sroll view, val = " + val);
                mDisplayView.scrollTo(val);
            }
        }
    }

    /**
     * Deletes count chars before the cursor, then commits word. The batch edit makes the editor
     * treat both steps as one change. When the service or the input connection is null, it only
     * logs and changes nothing.
     */
    private void showWord(String word, boolean delete, int count) {
        log("showWord");
        if (mInputMethodService == null)
            PPLog.releaseLog(TAG, "InputMethodService should not be null");

        InputConnection ic = null;

        if (mInputMethodService != null) {
            ic = mInputMethodService.getCurrentInputConnection();
            if (ic == null)
                PPLog.releaseLog(TAG, "InputConnection should not be null");

            if (ic != null) {
                ic.beginBatchEdit();
                if (delete) {
                    ic.deleteSurroundingText(count, 0);
                }
                ic.commitText(word, 1);
                ic.endBatchEdit();
            }
        }
    }

    // 顯示掃描到的影像圖
    private void showImage(Bitmap img, RectF rc) {
        if (img != null) {
            mDisplayView.setImageBitmap(img);
            mFrameView.setVisibility(View.VISIBLE);
            if (mCurrentMode == MODE_SINGLE_WORD) {
                mDisplayView.drawRect(rc);
            } else {
                mDisplayView.drawRect(null);
            }
        } else {
            mDisplayView.setImageBitmap(null);
            mFrameView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the indicator icon and stores the state as the button's tag, which
     * PrepareforDisconnectDevice reads back. It returns early when the views do not exist yet.
     */
    private void updateConnectState(boolean connect) {
        if ( mToggleButton == null ) {
            log("updateConnectState : cannot find mToggleButton. It's null.");
            return;
        }
        log("updateConnectState : connect = " + connect);
        if (connect) {
            log("updateConnectState : light on for connect");
            mToggleButton.setImageResource(R.drawable.bluetooth_on);
        } else {
            log("updateConnectState : light off for connect");
            mToggleButton.setImageResource(R.drawable.bluetooth_off);
        }

        mToggleButton.setTag(connect);
    }

    // For Keyboard Interface
    public void onKey(int primaryCode, int[] keyCodes) {

        // -960 opens the input method picker
        boolean isWindowShowing = mInputMethodService.getWindow().isShowing();
        Log.d("20180911devLog", "BluetoothKeyboard onKey status: " + isWindowShowing);
        // Keys are handled only while the keyboard window is showing, and dropped otherwise. Key
        // -960 opens the system input-method picker; other codes go to the base keyboard.
        if (isWindowShowing) {


            if (primaryCode == -960) {
                Log.d("20180911devLog", "BluetoothKeyboard onKey a");
                InputMethodManager imm = (InputMethodManager) mInputMethodService.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showInputMethodPicker();
            } else {
                Log.d("20180911devLog", "BluetoothKeyboard onKey b");
                super.onKey(primaryCode, keyCodes);
            }

        }
    }

    /**
     * Builds the display names in mOcrLangs order, so the index of the clicked item maps straight
     * back to a language code. The dialog is not shown when there is no window token, and from API
     * 26 it uses the overlay type when overlay permission is granted.
     */
    private View.OnClickListener mLangsBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mInputMethodService);
            builder.setIcon(R.drawable.setting_logo);
            builder.setCancelable(true);
            builder.setNegativeButton(android.R.string.cancel, null);

            CharSequence[] ocrLangArray = new CharSequence[mOcrLangs.size()];
            for (int i = 0; i < ocrLangArray.length; i++) {
                String lc = mOcrLangs.get(i);
                ocrLangArray[i] = Utility.convertLangCodeToXMLString(mInputMethodService, lc);
            }

            builder.setItems(ocrLangArray, mLangsSelectedListener);

            AlertDialog dialog = builder.create();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if ( lp != null ) {
                if ( mInputView != null ) {
                    lp.token = mInputView.getRootView().getWindowToken();
                }

                if ( lp.token == null )
                    return;

                lp.type = WindowManager.LayoutParams.TYPE_INPUT_METHOD;
                if (Build.VERSION.SDK_INT >= 26 && Settings.canDrawOverlays(mInputMethodService)) {
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                dialog.show();
            }
        }
    };

    /**
     * Updates the label and saves the choice. The next scan uses the new language, and words
     * already stored keep the language they were scanned with.
     */
    private DialogInterface.OnClickListener mLangsSelectedListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mCurrentLanguage = mOcrLangs.get(which);
            mLangsButton.setText(Utility.convertLangCodeToXMLString(mInputMethodService, mCurrentLanguage));
            saveLang(mCurrentLanguage);
        }
    };


    /**
     * commit writes synchronously, so the choice is stored before this returns.
     */
    private void saveLang(String language){
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mInputMethodService);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_BT_LANG_CODE, language);

        editor.commit();
    }

    /**
     * Maps the UI language to a default OCR code. Chinese and Japanese get their "-Hor" variant,
     * which has no "Ver" and so selects the 1032 direction in handleBitmap. The listed codes map
     * to themselves, and any other language falls back to "en". Example: "ja" gives "ja-Hor", and
     * "th" gives "en".
     */
    private String GetLangString() {
        String str = com.zenvetia.worldpenscan.utility.Utility.getCurrentLang();
        if (str.equals("zh-TW"))
            return "zh-TW-Hor";
        else if (str.equals("zh-CN"))
            return "zh-CN-Hor";
        else if (str.equals("ja"))
            return "ja-Hor";
        else if (str.equals("fr"))
            return "fr";
        else if (str.equals("de"))
            return "de";
        else if (str.equals("it"))
            return "it";
        else if (str.equals("es"))
            return "es";
        else if (str.equals("pt"))
            return "pt";
        else if (str.equals("nl"))
            return "nl";
        else if (str.equals("ko"))
            return "ko";
        else if (str.equals("sv"))
            return "sv";
        else if (str.equals("no"))
            return "no";
        else if (str.equals("da"))
            return "da";
        else if (str.equals("fi"))
            return "fi";
        else if (str.equals("cs"))
            return "cs";
        else if (str.equals("hu"))
            return "hu";
        else if (str.equals("pl"))
            return "pl";
        else if (str.equals("ro"))
            return "ro";
        else if (str.equals("sk"))
            return "sk";
        else if (str.equals("id"))
            return "id";
        else if (str.equals("ru"))
            return "ru";
        else if (str.equals("ar"))
            return "ar";
        else if (str.equals("vi"))
            return "vi";
        else if (str.equals("hr"))
            return "hr";
        else if (str.equals("sl"))
            return "sl";
        else if (str.equals("el"))
            return "el";
        else if (str.equals("tr"))
            return "tr";
        else
            return "en";
    }

    /**
     * Returns the saved language code, or the UI-derived default when none has been saved.
     */
    private String restoreLang() {
        SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(mInputMethodService);
        return prefs.getString(KEY_BT_LANG_CODE, GetLangString());
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    // 避免系統中斷，要在背景保持動作
    public void acquireWakeLock() {
        // A SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the pen is
        // connected. The connect callback calls this twice; the second call does nothing because
        // the lock already exists.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) mInputMethodService.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "CPenDemo");
            wakeLock.acquire();
        }
    }

    // 釋放 wake lock
    public void releaseWakeLock() {
        // Releases and clears the lock only if it is held, so the next acquire creates a fresh
        // lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Callback for pen status codes. 0 means a pen was found, 1 not found, 2 a connect timeout, 3
     * a Bluetooth error, 4 connected, 5 disconnected, 6 a connect failure and 7 connecting. Each
     * code closes the dialog it no longer needs and, except for 7, re-enables the toolbar.
     */
    public void scanPenStatus(int state, Intent resultData) {
        switch (state) {
            case 0: {
                String name = "";
                String address = "";
                if (resultData != null) {
                    // The "DATA" bundle carries the device name and address in "DEVICE_INFO" as
                    // [name, address]; the pen is marked ready only when both are non-empty.
                    String[] deviceInfo = resultData.getBundleExtra("DATA").getStringArray("DEVICE_INFO");
                    name = deviceInfo[0];
                    address = deviceInfo[1];
                }
                log("******** modified by resultData, BluetoothPen name = " + name + " address = " + address);
                if (mBluetoothMain != null && !name.isEmpty() && !address.isEmpty()) {
                    com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.setBluetoothPenReady(true);
                }
                setDiscoverProgressDialogVisibility(false);
                log("******** BluetoothPen name = " + name + " address = " + address);
                // If no connection exists yet, a shown keyboard records that a connect is pending,
                // and a hidden keyboard disconnects the pen.
                if (mBluetoothMain != null && !mBluetoothMain.isConnect()) {
                    if (mInputMethodService.isInputViewShown()) {
                        log("mInputMethodService = " + mInputMethodService.toString());
                        mConnectCommandIssued = true;
                    } else if (mBluetoothMain != null) {
                        mBluetoothMain.disconnectScanPen();
                    }
                }
                mToolbarSkbView.setEnabled(true);
            }
            break;
            case 1:
                log("BT_NOT_FOUND");
                setDiscoverProgressDialogVisibility(false);
                BtNotFoundDialog();
                mToolbarSkbView.setEnabled(true);
                // After the not-found dialog the service switches away to the next keyboard.
                mInputMethodService.switchToNextKeyboard();
                break;
            case 2:
                mToolbarSkbView.setEnabled(true);
                setConnectProgressDialogVisibility(false);
                scanBluetoothNotFound();
                break;
            case 3:
                mToolbarSkbView.setEnabled(true);
                setDiscoverProgressDialogVisibility(false);
                if (resultData != null) {
                    // Error codes 1, 2 and 3 map to the not-supported, enable-error and
                    // not-available messages; any other code shows no toast.
                    int errorCode = resultData.getBundleExtra("DATA").getInt("BLUETOOTH_ERROR_CODE");
                    if (errorCode == 1) {
                        Toast.makeText(mInputMethodService, R.string.bluetooth_not_support, Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 2) {
                        Toast.makeText(mInputMethodService, R.string.bluetooth_enable_error, Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 3) {
                        Toast.makeText(mInputMethodService, R.string.bluetooth_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 4:
                log("CPENCALLBACK_CONNECT");
                log("if Device Connected? = " + mBluetoothMain.isDeviceConnected());
                mConnectCommandIssued = false;
                log("dismiss setConnectPdVisiblity");
                mToolbarSkbView.setEnabled(true);
                updateConnectState(true);
                acquireWakeLock();
                setConnectProgressDialogVisibility(false);
                mPreferenceWPSManager.setDeviceName(mBluetoothMain.getDeviceName());
                mPreferenceWPSManager.setDeviceAddress(mBluetoothMain.getDeviceAddress());
                // Recording the pen as present makes the next showBtHelp skip the help text and go
                // straight to discovery.
                mPreferenceWPSManager.setPenExist(1);
                // When a device is connected, the stored handedness, recognition and image-quality
                // settings are pushed to the pen.
                if (mBluetoothMain.isDeviceConnected()) {
                    acquireWakeLock();
                    int mHandSide = mPreferenceWPSManager.getHandedness();
                    int mRecogStroke = mPreferenceWPSManager.getRecogHK();
                    int mImageQuality = mPreferenceWPSManager.getScanImageQuality();
                    mBluetoothMain.setSettingParameter(mHandSide, mRecogStroke, mImageQuality);
                }
                break;
            case 5:
                // A disconnect hides the battery, turns the indicator off, releases the wake lock,
                // closes the connect and timeout dialogs and shows a toast.
                log("CPENCALLBACK_DISCONNECT");
                mBatteryView.setVisibility(View.INVISIBLE);
                updateConnectState(false);
                releaseWakeLock();
                mToolbarSkbView.setEnabled(true);
                BtPenConnectErrorDialog();
                setConnectProgressDialogVisibility(false);
                if (mTimeoutDialog != null) {
                    if (mTimeoutDialog.isShowing())
                        mTimeoutDialog.dismiss();
                }
                Toast.makeText(mInputMethodService, R.string.Com_disconnect, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                // Same cleanup as a disconnect, without the toast and without dismissing the
                // timeout dialog.
                mBatteryView.setVisibility(View.INVISIBLE);
                updateConnectState(false);
                releaseWakeLock();
                mToolbarSkbView.setEnabled(true);
                setConnectProgressDialogVisibility(false);
                BtPenConnectErrorDialog();
                break;
            case 7:
                Log.d("20180906devLog", "CONNECTING");
                // Builds and shows a new connect dialog; setConnectProgressDialogVisibility first
                // dismisses any connect dialog that is still showing.
                setConnectProgressDialogVisibility(true);
                break;
            default:
                break;
        }
    }

    public void haveMultiScanPen(ArrayList<BluetoothDevice> Devices, ArrayList<Integer> scanRssis) {
    }

    public void scanPenImage(byte[] img) {
        // A null or empty payload is ignored, so handleBitmap always receives bytes.
        if ((img != null) && (img.length != 0)) {
            handleBitmap(img);
        }
    }

    public void scanPenButton() {
        handleBtButton();
    }

    public void scanPenUpdateBattery(int level) {
        log("Battery percent = " + level);
        UpdateBatteryInfo(level);
    }

    /**
     * The firmware string is stored only while a pen is connected.
     */
    public void scanPenUpdateFirmware(String firmware) {
        log("FirmWare version = " + firmware);
        if (mBluetoothMain != null && mBluetoothMain.isConnect()) {
            mPreferenceWPSManager.setDeviceFirmware(firmware);
        }
    }

    public void resetComposingText() {

    }

}
