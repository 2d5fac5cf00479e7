/*
 * Runs an Android input method service that owns a fixed set of keyboard objects and forwards the
 * framework's lifecycle calls to whichever one is current. onCreate builds the keyboard lists,
 * copies the handwriting recognizer's core files when there is enough storage, and connects the
 * native recognizer. onStartInputView then picks a keyboard from the field's input type, the
 * stored last keyboard and the enabled-keyboard settings. Every switch goes through
 * switchToKeyboard, which finishes the old keyboard and restarts the new one with the cached
 * EditorInfo. A parallel switch-index array, rebuilt by syncKeyboardSwitchIndexList, tells
 * next-keyboard cycling which main-list positions it may land on, while license checks, permission
 * prompts, the switch dialog and voice input hang off the same shared state.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import com.zenvetia.blemanager.Global;
import com.zenvetia.ime.hwr.JNISDK_HWR;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard.Cangjie;
import com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard.Pinyin;
import com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard.QKCangjie;
import com.zenvetia.worldpenscan.ime.freewriter.chinesekeyboard.Zhuyin;
import com.zenvetia.worldpenscan.ime.freewriter.englishkeyboard.EnglishKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.FullscreenHandwriteKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.GridHandwriteKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.BaseKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.BluetoothKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.EmojiKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.PhoneKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.SymbolKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;
import com.zenvetia.worldpenscan.ime.freewriter.preference.InputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewInputMethodSettingActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FreeWriterIme extends InputMethodService implements ActivityCompat.OnRequestPermissionsResultCallback {
    private final static String TAG = "FreeWriterIme";
    /**
     * Minimum gap in milliseconds between accepted switch requests; switchToNextKeyboard,
     * switchToEmojiKeyboard and switchToSymbolKeyboard compare it with mLastSystemTime, so a
     * second tap 100 ms after an accepted one is dropped while one 300 ms later goes through.
     */
    private final static int EVENT_IGNORE_MS = 250;
    /**
     * A single Toast created in onCreate and reused through setText for voice, permission and
     * license messages; it must exist before startVoiceInput, performVoiceInput,
     * onRequestPermissionsResult or EvaluationEnd run.
     */
    private Toast mToast;
    /**
     * Static record of the locale country code the native handwriting recognizer was last
     * connected for; UpdateHwKernelConnection reconnects whenever the current country differs from
     * it.
     */
    private static String mUsedKernelLang = "";
    /**
     * Shared settings singleton, assigned in onCreate from the default shared preferences and
     * released through Settings.releaseInstance in onDestroy.
     */
    public static Settings mSettings;
    /**
     * Wall-clock time of the last switch request that passed the EVENT_IGNORE_MS throttle; shared
     * by the next, emoji and symbol switch methods, so a tap on one throttles the others too.
     */
    private long mLastSystemTime = 0;
    /**
     * Loaded from Settings in onCreate and toggled by switchHandwriteFullscreen; together with the
     * overlay permission it decides whether a request for the grid handwriting keyboard is turned
     * into the fullscreen one.
     */
    private boolean mUseFullscreenHandwrite = false;
    private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;
    private int mLastFieldInputType = 0;
    /**
     * Set by onConfigurationChanged; while true, onStartInputView keeps the current keyboard
     * instead of choosing one from the field type. It is cleared only when a field with a
     * different inputType starts.
     */
    private boolean misOrientationChange = false;
    /**
     * Keyboard to return to from the emoji keyboard via emojiSwitchBack; the next field holds the
     * same role for the symbol keyboard and symbolSwitchBack.
     */
    private BaseKeyboard mLastKeyboardBeforeEmoji;
    private BaseKeyboard mLastKeyboardBeforeSymbol;
    /**
     * Cached in onStartInputView so that the one-argument switchToKeyboard and the license handler
     * can restart a keyboard for the field that is currently being edited.
     */
    public EditorInfo mEditorInfo;
    private boolean mRestarting;

    /**
     * Static flag set once the core files have been copied in onCreate and cleared in onDestroy;
     * while false, UpdateHwKernelConnection reconnects whatever the locale.
     */
    private static boolean mKernelInitialized = false;

    /**
     * mAllKeyboardList holds every keyboard object and receives onCreate and onDestroy.
     * mValidKeyBoardList holds the cycling candidates, and mMainKeyboardList is that list minus
     * the Chinese keyboards in a Japan environment. The order of mMainKeyboardList drives both
     * cycling and the switch-index slots.
     */
    private List<BaseKeyboard> mAllKeyboardList = null;
    private List<BaseKeyboard> mMainKeyboardList = null;
    private List<BaseKeyboard> mValidKeyBoardList = null;
    /**
     * Same length as mMainKeyboardList; a slot of -1 marks a position that switchToNextKeyboard
     * must skip, and any other value marks one it may land on.
     */
    private int[] mKeyboardSwitchIndexList = null;
    private ValidTimer mValidTimer = null;
    private Handler mHandler = new Handler();
    /**
     * Static map from a row of the switch dialog to an index in mMainKeyboardList; the final
     * "switch input method" row has no entry, so a click on it falls through to the system picker.
     */
    private static final ArrayList<Integer> itemIndexList = new ArrayList<Integer>();
    /**
     * Crash file passed to Utility.clearCrashLabel once the memo-file permission is granted, and
     * reset to null afterwards.
     */
    private String mWaitRemoveCrashFile = null;
    /**
     * True when onCreate found a newly installed version or missing core files;
     * updateVoiceImeStatus changes the stored voice setting only while this is set.
     */
    private boolean mIsNewVersionFirstRun;
    /**
     * Guards homePressReceiver so that the dialog listeners, the click handler and the receiver
     * itself unregister it at most once; it is set false on each register and true just before
     * each unregister.
     */
    private boolean mBoolReceiverUnregistered;

    protected BaseKeyboard mEnglishKeyboard;
    protected BaseKeyboard mCurrentKeyboard;
    /**
     * Static flag that records whether the record-audio permission was seen as granted; it is set
     * in onCreate, startVoiceInput and onRequestPermissionsResult and cleared when the request is
     * denied.
     */
    public static boolean VoicePermission = false;
    private VoiceRecognitionTrigger mVoiceRecognitionTrigger;
    protected BaseKeyboard mGridHandwriteKeyboard;
    protected BaseKeyboard mFullscreenHandwriteKeyboard;
    protected BaseKeyboard mZhuyinKeyboard;
    protected BaseKeyboard mPinyinKeyboard;
    protected BaseKeyboard mCangjieKeyboard;
    protected BaseKeyboard mQKCangjieKeyboard;
    private BaseKeyboard mPhoneKeyboard;
    protected BaseKeyboard mSymbolKeyboard;
    private BaseKeyboard mEmojiKeyboard;
    private BaseKeyboard mBluetoothKeyboard;

    private AlertDialog mKeyboardSwitchDialog;
    private AlertDialog mPermissionSilenceDialog;
    private AlertDialog mRequestRecordAudioPermissionDialog;

    /**
     * Static code of the keyboard last used in a plain text field (one that is not email, URI or
     * password), using the LAST_KEYBOARD_* values below. Zero means nothing has been recorded yet,
     * and onStartInputView then picks a default instead.
     */
    private static int mLastNormalTextFieldKeyboard = 0;
    private static final int LAST_KEYBOARD_ENG = 1;
    private static final int LAST_KEYBOARD_HW_GRID = 2;
    private static final int LAST_KEYBOARD_HW_FULL = 3;
    private static final int LAST_KEYBOARD_ZY = 4;
    private static final int LAST_KEYBOARD_PY = 5;
    private static final int LAST_KEYBOARD_CAN = 6;
    private static final int LAST_KEYBOARD_QK = 7;
    private static final int LAST_KEYBOARD_BT = 8;
    private static AlertDialog mCrashReportDialog;

    /**
     * Maps a keyboard object to its LAST_KEYBOARD_* code by identity. The phone, symbol and emoji
     * keyboards match no branch, so switching to them leaves the stored code unchanged and the
     * plain-text keyboard is restored on the next such field.
     */
    private void setLastNormalTextFieldKeyboard(BaseKeyboard lBaseKeyboard){
        if(lBaseKeyboard == mEnglishKeyboard)
            mLastNormalTextFieldKeyboard  = LAST_KEYBOARD_ENG;
        else if(lBaseKeyboard == mBluetoothKeyboard)
            mLastNormalTextFieldKeyboard = LAST_KEYBOARD_BT;
        else if(lBaseKeyboard == mGridHandwriteKeyboard)
            mLastNormalTextFieldKeyboard = LAST_KEYBOARD_HW_GRID;
        else if(lBaseKeyboard == mFullscreenHandwriteKeyboard)
            mLastNormalTextFieldKeyboard = LAST_KEYBOARD_HW_FULL;
        else if(lBaseKeyboard == mZhuyinKeyboard)
            mLastNormalTextFieldKeyboard = LAST_KEYBOARD_ZY;
        else if(lBaseKeyboard == mPinyinKeyboard)
            mLastNormalTextFieldKeyboard = LAST_KEYBOARD_PY;
        else if(lBaseKeyboard == mCangjieKeyboard)
            mLastNormalTextFieldKeyboard = LAST_KEYBOARD_CAN;
        else if(lBaseKeyboard == mQKCangjieKeyboard)
            mLastNormalTextFieldKeyboard = LAST_KEYBOARD_QK;
    }

    /**
     * Inverse of setLastNormalTextFieldKeyboard: it turns a stored code back into the keyboard
     * field, and returns null for zero or for any value outside 1 to 8.
     */
    private BaseKeyboard getLastNormalTextFieldKeyboard(int aLastKeyboardValue){
        PPLog.releaseLog(TAG, "getLastNormalTextFieldKeyboard");
        BaseKeyboard lReturnKeyboard = null;
        switch (aLastKeyboardValue){
            case LAST_KEYBOARD_BT:
                lReturnKeyboard = mBluetoothKeyboard;
                break;
            case LAST_KEYBOARD_ENG:
                lReturnKeyboard = mEnglishKeyboard;
                break;
            case LAST_KEYBOARD_HW_GRID:
                lReturnKeyboard = mGridHandwriteKeyboard;
                break;
            case LAST_KEYBOARD_HW_FULL:
                lReturnKeyboard = mFullscreenHandwriteKeyboard;
                break;
            case LAST_KEYBOARD_ZY:
                lReturnKeyboard = mZhuyinKeyboard;
                break;
            case LAST_KEYBOARD_PY:
                lReturnKeyboard = mPinyinKeyboard;
                break;
            case LAST_KEYBOARD_CAN:
                lReturnKeyboard = mCangjieKeyboard;
                break;
            case LAST_KEYBOARD_QK:
                lReturnKeyboard = mQKCangjieKeyboard;
                break;
        }
        return lReturnKeyboard;
    }

    /**
     * Both handwriting keyboards share HWSettings.mEnableHandWriteIM, and each Chinese keyboard
     * has its own enable flag. Any other keyboard (English, Bluetooth, phone, symbol, emoji) falls
     * through with true, so it can never be reported as disabled.
     */
    private boolean isEnableKeyboard(BaseKeyboard lBaseKeyboard){
        boolean lReturnValue = true;
        if((lBaseKeyboard == mGridHandwriteKeyboard) || (lBaseKeyboard == mFullscreenHandwriteKeyboard)){
            if(HWSettings.mEnableHandWriteIM){
                lReturnValue = true;
            }else{
                lReturnValue = false;
            }
        }else if(lBaseKeyboard == mZhuyinKeyboard){
            if(HWSettings.mEnableZhuyinIM){
                lReturnValue = true;
            }else{
                lReturnValue = false;
            }
        } else if(lBaseKeyboard == mPinyinKeyboard){
            if(HWSettings.mEnablePinyinIM){
                lReturnValue = true;
            }else{
                lReturnValue = false;
            }
        }else if(lBaseKeyboard == mCangjieKeyboard){
            if(HWSettings.mEnableCangjieIM){
                lReturnValue = true;
            }else{
                lReturnValue = false;
            }
        }else if(lBaseKeyboard == mQKCangjieKeyboard){
            if(HWSettings.mEnableQKCangjieIM){
                lReturnValue = true;
            }else{
                lReturnValue = false;
            }
        }
        return lReturnValue;
    }

    /**
     * A Handler that posts itself as its own Runnable, which lets checkValid cancel and reschedule
     * it with removeCallbacks and postDelayed. When it runs, it asks for GET_ACCOUNTS if that is
     * missing and re-runs ValidChecker without a result handler; if the check fails, it hides the
     * IME window 500 ms later from a java.util.Timer thread.
     */
    class ValidTimer extends Handler implements Runnable {
        @Override
        public void run() {
            CheckGetAccountPermission();
            if (!ValidChecker.isValid(FreeWriterIme.this, null)) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        requestHideSelf(0);
                    }
                }, 500);
            }
        }
    }
    /**
     * Receives result messages from ValidChecker.isValid(this, handler), which checkValid calls;
     * the cases are matched only by message code, and any other code is ignored.
     */
    private Handler checkValidHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The purchase case: when GET_ACCOUNTS is held, it stores the upper-cased name of
                // the first Google account, then sets active license mode 4 and clears
                // Const.isLiteVersion. Because checkValid treats mode 4 as paid, later calls stay
                // on the paid path.
                case 103:
                    PPLog.debugLog(TAG, "FreeWriterIme.license check : purchased.");
                    if (CheckGetAccountPermission()) {
                        Account[] accounts = AccountManager.get(FreeWriterIme.this).getAccountsByType("com.google");
                        if (accounts != null && accounts.length > 0) {
                            PPLog.debugLog(TAG, "eMailAccounts[0]=" + accounts[0].name);
                            String str = accounts[0].name;
                            str = str.toUpperCase();
                            Settings.setAccount(FreeWriterIme.this, str);
                        }
                    }
                    Settings.setActiveLicenseMode(FreeWriterIme.this, 4);
                    Const.isLiteVersion = false;
                    // Puts the current keyboard through the same finish-then-start sequence that
                    // switchToKeyboard uses, with the cached EditorInfo and restart flag, so that
                    // it rebuilds itself under the new license state without changing keyboard.
                    if (mCurrentKeyboard != null) {
                        mCurrentKeyboard.onFinishInputView(true);
                        mCurrentKeyboard.onFinishInput();
                        mCurrentKeyboard.setInputMethodService(FreeWriterIme.this);
                        mCurrentKeyboard.onInitializeInterface();
                        mCurrentKeyboard.onCreateInputView();
                        mCurrentKeyboard.onStartInput(mEditorInfo, mRestarting);
                        mCurrentKeyboard.onStartInputView(mEditorInfo, mRestarting);
                    }
                    break;
                // The failure case sets license mode 0 and marks the lite version; the current
                // keyboard is not restarted here.
                case 101:
                    PPLog.debugLog(TAG, "MSG_HAS_NO_PURCASED_DICT FreeWriterIme.license / Activation code : failed. ==> Lite version");
                    Const.isLiteVersion = true;
                    Settings.setActiveLicenseMode(FreeWriterIme.this, 0);
                    break;
                // This code is only logged; license state and keyboard are left as they were.
                case 28:
                    PPLog.debugLog(TAG, "******** MSG_NETWORK_CONNECT_TIMEOUT");
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration aNewConfig) {
        PPLog.releaseLog(TAG, "onConfigurationChanged");
        mLastOrientation = aNewConfig.orientation;
        misOrientationChange = true;
        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onConfigurationChanged(aNewConfig);
        super.onConfigurationChanged(aNewConfig);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        PPLog.releaseLog(TAG, "onFinishInputView");
        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onFinishInputView(finishingInput);
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        PPLog.releaseLog(TAG, "onFinishInput");
        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onFinishInput();
        super.onFinishInput();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        PPLog.releaseLog(TAG, "onCreate");
        mToast = Toast.makeText(FreeWriterIme.this, getResources().getString(R.string.ime_error_miss_corefiles), Toast.LENGTH_LONG);
        // Ask for a Google account when none is visible
        AccountManager accMn = AccountManager.get(this);
        Account[] eMailAccounts = accMn.getAccountsByType("com.google");
        boolean bStartGoogleAccountActivity = (eMailAccounts == null || eMailAccounts.length == 0);
        // The account activity is started only on Android 6.0 or later and only when no Google
        // account is visible. It needs FLAG_ACTIVITY_NEW_TASK because it is launched from a
        // service, which has no activity task of its own.
        if (bStartGoogleAccountActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (eMailAccounts == null || eMailAccounts.length == 0) {
                Intent googleAccountActivity = new Intent(this, queryGoogleAccountActivity.class);
                googleAccountActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(googleAccountActivity);
            }
        }

        mSettings = Settings.getInstance(PreferenceManager.getDefaultSharedPreferences(this));
        PPLog.debugLog(TAG, "onCreate isLiteVersion=" + Const.isLiteVersion);
        mUseFullscreenHandwrite = Settings.getUseFullScreen(this);

        // Any lists left from an earlier run are cleared and then replaced with new ones, so
        // keyboards are never registered twice.
        if (mAllKeyboardList != null) {
            mAllKeyboardList.clear();
        }
        if (mMainKeyboardList != null) {
            mMainKeyboardList.clear();
        }
        if (mValidKeyBoardList != null) {
            mValidKeyBoardList.clear();
        }

        mAllKeyboardList = new ArrayList<>();
        mMainKeyboardList = new ArrayList<>();
        mValidKeyBoardList = new ArrayList<>();

        // The order of the add calls fixes the main-list order Bluetooth, English, grid
        // handwriting, Zhuyin, Pinyin, Cangjie, QKCangjie, which is the slot order
        // syncKeyboardSwitchIndexList walks through.
        mBluetoothKeyboard = new BluetoothKeyboard();
        mAllKeyboardList.add(mBluetoothKeyboard);
        mValidKeyBoardList.add(mBluetoothKeyboard);

        mEnglishKeyboard = new EnglishKeyboard();
        mAllKeyboardList.add(mEnglishKeyboard);
        mValidKeyBoardList.add(mEnglishKeyboard);

        mGridHandwriteKeyboard = new GridHandwriteKeyboard();
        mAllKeyboardList.add(mGridHandwriteKeyboard);
        mValidKeyBoardList.add(mGridHandwriteKeyboard);

        // The fullscreen handwriting keyboard joins only the all-keyboards list. It is reached by
        // swapping it in for the grid keyboard, and it shares the grid keyboard's position when
        // cycling.
        mFullscreenHandwriteKeyboard = new FullscreenHandwriteKeyboard();
        mAllKeyboardList.add(mFullscreenHandwriteKeyboard);
        mZhuyinKeyboard = new Zhuyin();
        mAllKeyboardList.add(mZhuyinKeyboard);
        mValidKeyBoardList.add(mZhuyinKeyboard);

        mPinyinKeyboard = new Pinyin();
        mAllKeyboardList.add(mPinyinKeyboard);
        mValidKeyBoardList.add(mPinyinKeyboard);

        mCangjieKeyboard = new Cangjie();
        mAllKeyboardList.add(mCangjieKeyboard);
        mValidKeyBoardList.add(mCangjieKeyboard);

        mQKCangjieKeyboard = new QKCangjie();
        mAllKeyboardList.add(mQKCangjieKeyboard);
        mValidKeyBoardList.add(mQKCangjieKeyboard);

        // The phone, symbol and emoji keyboards are created and destroyed with the others, but
        // they are never in the valid or main lists, so cycling and the switch dialog cannot reach
        // them.
        mPhoneKeyboard = new PhoneKeyboard();
        mAllKeyboardList.add(mPhoneKeyboard);
        mSymbolKeyboard = new SymbolKeyboard();
        mAllKeyboardList.add(mSymbolKeyboard);
        mEmojiKeyboard = new EmojiKeyboard();
        mAllKeyboardList.add(mEmojiKeyboard);

        mMainKeyboardList.clear();

        for(int i = 0; i < mValidKeyBoardList.size() ; i++){
            mMainKeyboardList.add(mValidKeyBoardList.get(i));
        }

        // In a Japan environment the four Chinese keyboards are dropped, leaving three main
        // entries: Bluetooth, English and grid handwriting.
        if (Utility.isJapanEnv(this)) {
            mMainKeyboardList.remove(mZhuyinKeyboard);
            mMainKeyboardList.remove(mPinyinKeyboard);
            mMainKeyboardList.remove(mCangjieKeyboard);
            mMainKeyboardList.remove(mQKCangjieKeyboard);
        }

        // Sized to match the main list: 7 slots normally and 3 in a Japan environment;
        // syncKeyboardSwitchIndexList fills them in.
        mKeyboardSwitchIndexList = new int[mMainKeyboardList.size()];

        //如果有新版本首次執行, 則需要重刷一次 Hw 的 Core / Data files.
        mIsNewVersionFirstRun = Utility.needReplaceFiles(this);
        PPLog.debugLog(TAG, "is it a New Version installed ? " + mIsNewVersionFirstRun);

        //若 Core Files 不存在, 也視為新版本首次執行.
        boolean isCoreFileExists = Manager.isCoreFilesExist(this);
        PPLog.debugLog(TAG, "is CoreFiles Exists ? " + isCoreFileExists);
        if (!isCoreFileExists)
            mIsNewVersionFirstRun = true;
        // Existing core files are removed so that the copy below writes fresh ones.
        // setCopyToEnable records whether that copy is needed, and it is switched off again once
        // the copy has been done.
        if(mIsNewVersionFirstRun){
            Manager.removeCoreFiles(this);
        }
        Utility.setCopyToEnable(mIsNewVersionFirstRun);

        // Every keyboard, including the ones that are never cycled, receives the service reference
        // and onCreate before any of them starts input.
        for (BaseKeyboard lKeyboard : mAllKeyboardList) {
            lKeyboard.setInputMethodService(FreeWriterIme.this);
            lKeyboard.onCreate();
        }

        // The copy and the native connection happen only when the available size in MB strictly
        // exceeds the required size; if the two are equal, the else branch runs and the IME hides
        // itself.
        long requiredStorageSizeMB = Manager.getRequiredStorageSize(this);
        long availableStorageSizeMB = Manager.getInternalStorageSize();
        PPLog.debugLog(TAG, "Required internal storage size = " + requiredStorageSizeMB + " MB");
        PPLog.debugLog(TAG, "Available internal storage size = " + availableStorageSizeMB + " MB");
        if (availableStorageSizeMB > requiredStorageSizeMB) {
            Manager.copyCoreFileForHWR(this);
            Utility.setCopyToEnable(false);
            // The flag is set before UpdateHwKernelConnection is called, so the connection made
            // there depends only on the locale country differing from mUsedKernelLang.
            mKernelInitialized = true;
            UpdateHwKernelConnection();

            boolean bInstallVoiceImeFirst = false;
            String lPackageName = getPackageName().toLowerCase();
            boolean lBoolInstallVoiceImeFirst = false;
            // The voice setting is read from one of two settings activities, chosen by whether the
            // package name contains the WorldPenScan package constant; both readings also require
            // Manager.Settings_Voice_Enable.
            if (lPackageName.contains(Const.FREEWRITER_WORLDPENSCAN_PACKAGE)) {
                lBoolInstallVoiceImeFirst = (NewInputMethodSettingActivity.getSettingVoiceEnable(this) && Manager.Settings_Voice_Enable);
            } else {
                lBoolInstallVoiceImeFirst = (InputMethodSettingActivity.getSettingVoiceEnable(this) && Manager.Settings_Voice_Enable);
            }
            if (lBoolInstallVoiceImeFirst) {
                // Before Android 6.0 the permission is granted at install time, so only the
                // setting matters; from 6.0 on, RECORD_AUDIO must already be granted, or the
                // trigger is not created here and is left to startVoiceInput.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    bInstallVoiceImeFirst = true;
                    VoicePermission = true;
                }
            }
            if (bInstallVoiceImeFirst) {
                // The trigger is created at most once per service instance; its listener refreshes
                // the stored voice state whenever the voice IME's enabled status changes.
                if(mVoiceRecognitionTrigger == null) {
                    mVoiceRecognitionTrigger = new VoiceRecognitionTrigger(this);
                    mVoiceRecognitionTrigger.register(new VoiceRecognitionTrigger.Listener() {
                        @Override
                        public void onVoiceImeEnabledStatusChange() {
                            PPLog.releaseLog(TAG, "語音輸入觸發已經註冊");
                            updateVoiceImeStatus();
                        }
                    });
                }
            }
            // The first main entry (Bluetooth) becomes the current keyboard before the slots are
            // synced. The main list cannot be empty here, because the Japan filter never removes
            // Bluetooth or English.
            mCurrentKeyboard = mMainKeyboardList.get(0);
            syncKeyboardSwitchIndexList();
            super.onCreate();
        } else {
            // When storage is short, mCurrentKeyboard stays null, so the forwarding methods and
            // switchToKeyboard do nothing; the user sees the missing-core-files toast, and the
            // window hides 500 ms later.
            super.onCreate();
            Toast.makeText(this, getResources().getString(R.string.ime_error_miss_corefiles), Toast.LENGTH_LONG).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    requestHideSelf(0);
                }
            }, 500);
        }
    }

    @Override
    public View onCreateInputView() {
        PPLog.releaseLog(TAG, "onCreateInputView");
        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onCreateInputView();
        return null;
    }

    @Override
    public void onInitializeInterface() {
        PPLog.releaseLog(TAG, "onInitializeInterface");
        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onInitializeInterface();
        super.onInitializeInterface();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        PPLog.releaseLog(TAG, "onUpdateSelection");
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (mCurrentKeyboard != null && newSelStart == 0 && newSelEnd == 0) {
            mCurrentKeyboard.resetComposingText();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PPLog.releaseLog(TAG, "onKeyDown");
        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the main keyboard list and reconnects the native recognizer, but only when the
     * kernel is uninitialised or the locale country has changed; otherwise it does nothing. All
     * paths return 0.
     */
    public int UpdateHwKernelConnection() {
        PPLog.releaseLog(TAG, "UpdateHwKernelConnection");

        String local_lang = this.getResources().getConfiguration().locale.getCountry();
        PPLog.debugLog(TAG, "UpdateHwKernelConnection local_lang = " + local_lang);
        int settingUsedKernel = HWSettings.getHwKernel(this);
        PPLog.debugLog(TAG, "mUsedKernelLang = " + mUsedKernelLang);
        PPLog.debugLog(TAG, "settingUsedKernel = " + settingUsedKernel);

        if (!mKernelInitialized || !(mUsedKernelLang.equals(local_lang))) {
            // The old connection is closed first, and the new country is recorded before the
            // connect attempt, so a later call in the same locale does not try again while
            // mKernelInitialized is true.
            JNISDK_HWR.HWRDisconnect();
            mUsedKernelLang = local_lang;

            PPLog.debugLog(TAG, "mMainKeyboardList = " + mMainKeyboardList);
            // After onDestroy the lists are null, and the method returns just after disconnecting,
            // without reconnecting.
            if(mMainKeyboardList == null)
                return 0;
            // The main list is rebuilt just as onCreate builds it, because a locale change can
            // move the device into or out of the Japan environment and so change which Chinese
            // keyboards belong in it.
            mMainKeyboardList.clear();

            for(int i = 0; i < mValidKeyBoardList.size() ; i++){
                mMainKeyboardList.add(mValidKeyBoardList.get(i));
            }

            if (Utility.isJapanEnv(this)) {
                mMainKeyboardList.remove(mZhuyinKeyboard);
                mMainKeyboardList.remove(mPinyinKeyboard);
                mMainKeyboardList.remove(mCangjieKeyboard);
                mMainKeyboardList.remove(mQKCangjieKeyboard);
            }

            // The slot array is reallocated to the new list size; for example, moving into a Japan
            // environment shrinks it from 7 slots to 3.
            if(mMainKeyboardList.size() > 0)
                mKeyboardSwitchIndexList = new int[mMainKeyboardList.size()];

            // If the current keyboard was dropped from the list (for example Pinyin after a move
            // to a Japan environment), the first entry takes its place; the slots are then
            // recomputed for whichever keyboard is current.
            if(mMainKeyboardList.size() > 0 && !mMainKeyboardList.contains(mCurrentKeyboard)){
                mCurrentKeyboard = mMainKeyboardList.get(0);
            }
            syncKeyboardSwitchIndexList();

            PPLog.debugLog(TAG, "isJapanEnv(this)=" + Utility.isJapanEnv(this));
            String strSupportFile = "";
            String strSpellFile = "";
            // A Japan environment selects the second pair of data and spell files, and any other
            // locale the first pair; both files are expected to sit in the app's data directory.
            if (Utility.isJapanEnv(this)) {
                strSupportFile = "ai_jis.dat";
                strSpellFile = "ppenjis.bin";
            } else {
                strSupportFile = "ai.dat";
                strSpellFile = "ppenbig.bin";
            }

            // Absolute paths under the application's data directory, handed to the native code as
            // bytes in the platform default charset.
            String sHwrDataFile = this.getApplicationInfo().dataDir + "/" + strSupportFile;
            String sHwrCoreFile = this.getApplicationInfo().dataDir + "/" + strSpellFile;
            byte[] btSupFile = sHwrDataFile.getBytes();
            byte[] btSpellFile = sHwrCoreFile.getBytes();

            String lPackageName = getPackageName().toLowerCase();
            // The native app type is 2 when the lower-cased package name contains "worldpenscan"
            // and 1 otherwise; it is set before connecting.
            if (lPackageName.contains("worldpenscan")) {
                JNISDK_HWR.SetAppType((short) 2);
            } else {
                JNISDK_HWR.SetAppType((short) 1);
            }

            // A non-zero return triggers one disconnect and a single retry; the second result is
            // only logged, and the method still returns 0.
            int ret = JNISDK_HWR.HWRConnect(btSpellFile, true, btSupFile, false, null, false, null);
            PPLog.debugLog(TAG, "onCreate HWRConnect Return " + ret);
            if (ret != 0) {
                JNISDK_HWR.HWRDisconnect();
                ret = JNISDK_HWR.HWRConnect(btSpellFile, true, btSupFile, false, null, false, null);
                PPLog.debugLog(TAG, "onCreate HWRConnect-2 Return " + ret);
            }
        }
        return 0;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean aIsRestarting) {
        PPLog.releaseLog(TAG, "onStartInput aIsRestarting=" + aIsRestarting);
        UpdateHwKernelConnection();

        if (mCurrentKeyboard != null)
            mCurrentKeyboard.onStartInput(attribute, aIsRestarting);
        super.onStartInput(attribute, aIsRestarting);
    }

    @SuppressLint("NewApi")
    @Override
    public void onStartInputView(EditorInfo aEditorInfo, boolean aIsRestarting) {
        PPLog.releaseLog(TAG, "onStartInputView aIsRestarting=" + aIsRestarting);
        // The status bar height is measured once and cached in Const. It comes from the top of the
        // visible display frame, and if that is 0, from the system "status_bar_height" dimension
        // resource.
        if (Const.mStatusBarHeight == 0) {
            Rect rectangle = new Rect();
            Window window = getWindow().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            Const.mStatusBarHeight = rectangle.top;
            if (Const.mStatusBarHeight == 0) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen","android");
                if (resourceId > 0) {
                    Const.mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }
        }
        // The field is cached before checkValid, so that the license handler, which restarts the
        // keyboard with mEditorInfo, sees this field even when the method returns early below.
        this.mEditorInfo = aEditorInfo;
        this.mRestarting = aIsRestarting;

        if (Build.VERSION.SDK_INT >= 23) {
            boolean canDraw = android.provider.Settings.canDrawOverlays(this);
        }

        // A false result from checkValid skips keyboard selection and the superclass call for this
        // field.
        if (!checkValid(checkValidHandler)) {//Check Keyboard Validation
            return;
        }
        // The slots are recomputed on every new field, because enable settings, permissions or
        // Global.mIsAppRunning may have changed since the last one.
        syncKeyboardSwitchIndexList();

        if(mVoiceRecognitionTrigger != null) {
            PPLog.debugLog(TAG, "voice input starting");
            mVoiceRecognitionTrigger.onStartInputView();
        }

        // A different inputType means a different kind of field, so the orientation flag is
        // discarded and the field type decides the keyboard below.
        if (mLastFieldInputType != aEditorInfo.inputType) {//changed to other field
            misOrientationChange = false;
            mLastFieldInputType = aEditorInfo.inputType;
        }

        this.mEditorInfo = aEditorInfo;
        this.mRestarting = aIsRestarting;

        // After a rotation the current keyboard is restarted as it is, unless its enable flag is
        // now off; in that case switchToNextKeyboard picks another, subject to the 250 ms
        // throttle.
        if (misOrientationChange) {
            PPLog.debugLog(TAG, "change orientation switch to same keyboard");
            mLastOrientation = FreeWriterIme.this.getResources().getConfiguration().orientation;
            if (!isEnableKeyboard(mCurrentKeyboard)) {
                PPLog.debugLog(TAG, "Keyboard is disable");
                switchToNextKeyboard();
            } else {
                switchToKeyboard(mCurrentKeyboard, mEditorInfo, mRestarting);
            }
        } else {
            PPLog.debugLog(TAG, "need to check field type");
            // Mail and URL modes are turned off first, so a mode set for the previous field does
            // not carry over to this one.
            if (mEnglishKeyboard != null) {
                ((EnglishKeyboard) mEnglishKeyboard).enableMailMode(false);
                ((EnglishKeyboard) mEnglishKeyboard).enableUrlMode(false);
            }
            int variation;
            BaseKeyboard changingKeyboard = null;
            // Example: inputType 0x21 gives class 0x1 (TYPE_CLASS_TEXT) under TYPE_MASK_CLASS and
            // variation 0x20 (email address) under TYPE_MASK_VARIATION, so the English keyboard is
            // chosen in mail mode.
            variation = aEditorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION;
            PPLog.debugLog(TAG, "current variation=" + variation);

            switch (aEditorInfo.inputType & EditorInfo.TYPE_MASK_CLASS) {
                // A field with no declared input class gets the English keyboard.
                case EditorInfo.TYPE_NULL:
                    PPLog.debugLog(TAG, "沒有屬性的輸入, 使用 英文鍵盤. 變形設置為 : " + variation);
                    changingKeyboard = mEnglishKeyboard;
                    break;
                case EditorInfo.TYPE_CLASS_TEXT:
                    PPLog.debugLog(TAG, "case EditorInfo.TYPE_CLASS_TEXT");
                    // Email, URI and password variations always get the English keyboard, with
                    // mail or URL mode where it applies. switchToKeyboard does not record these
                    // fields as plain text fields.
                    if ((variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                            || (variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
                        PPLog.debugLog(TAG, "     郵件地址");
                        ((EnglishKeyboard) mEnglishKeyboard).enableMailMode(true);
                        changingKeyboard = mEnglishKeyboard;
                    } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                        PPLog.debugLog(TAG, "     網址");
                        ((EnglishKeyboard) mEnglishKeyboard).enableUrlMode(true);
                        changingKeyboard = mEnglishKeyboard;
                    } else if ((variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
                            || (variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                            || (variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
                        PPLog.debugLog(TAG, "     密碼或者可見密碼");
                        changingKeyboard = mEnglishKeyboard;
                    } else {
                        if (mLastNormalTextFieldKeyboard == 0) {//初始狀態, 還沒有保留的鍵盤.
                            PPLog.debugLog(TAG, "     預設鍵盤, 通常應該是手寫");
                            BaseKeyboard defaultKeyboard;
                            defaultKeyboard = (HWSettings.mEnableHandWriteIM) ? mFullscreenHandwriteKeyboard : mEnglishKeyboard;
                            if (defaultKeyboard == mFullscreenHandwriteKeyboard) {
                                boolean canDraw = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.canDrawOverlays(this) : true;
                                if (mUseFullscreenHandwrite && canDraw) {
                                    defaultKeyboard = mFullscreenHandwriteKeyboard;
                                } else {
                                    defaultKeyboard = mGridHandwriteKeyboard;
                                }
                            }
                            PPLog.debugLog(TAG, "     藍牙鍵盤 / 英文鍵盤");
                            // On first use, changingKeyboard becomes the Bluetooth keyboard when
                            // Global.mIsAppRunning is false and the English keyboard otherwise;
                            // switchToKeyboard may still replace it with English.
                            if (!Global.mIsAppRunning)
                                changingKeyboard = mBluetoothKeyboard;
                            else
                                changingKeyboard = mEnglishKeyboard;
                        } else {//使用上次保留的鍵盤.
                            PPLog.debugLog(TAG, "     使用前一次的鍵盤, 如果已經關閉, 切換到下一個沒有被關閉的鍵盤.");
                            // The recorded keyboard is reused only while its enable flag is on.
                            // Otherwise switchToNextKeyboard switches right away, and
                            // changingKeyboard stays null so that no second switch happens below.
                            if(isEnableKeyboard(getLastNormalTextFieldKeyboard(mLastNormalTextFieldKeyboard))) {
                                changingKeyboard = getLastNormalTextFieldKeyboard(mLastNormalTextFieldKeyboard);
                            }else{
                                PPLog.debugLog(TAG, "Keyboard is disable");
                                switchToNextKeyboard();
                            }
                        }
                    }
                    break;
                // The number and datetime cases have no break and fall through to the phone case,
                // so all three classes get the phone keyboard.
                case EditorInfo.TYPE_CLASS_NUMBER:
                    PPLog.debugLog(TAG, "case EditorInfo.TYPE_CLASS_NUMBER");
                case EditorInfo.TYPE_CLASS_DATETIME:
                    PPLog.debugLog(TAG, "case EditorInfo.TYPE_CLASS_DATETIME");
                case EditorInfo.TYPE_CLASS_PHONE:
                    PPLog.debugLog(TAG, "case EditorInfo.TYPE_CLASS_PHONE");
                    changingKeyboard = mPhoneKeyboard;
                    break;
                // Any other input class leaves changingKeyboard null, so the current keyboard is
                // neither replaced nor restarted.
                default:
                    changingKeyboard = null;
                    PPLog.debugLog(TAG, "未知屬性的輸入, 預設為 之前使用的鍵盤. aEditorInfo.inputType 為 : " + aEditorInfo.inputType);
                    break;
            }

            if (changingKeyboard != null) {
                // A fullscreen choice is kept only when the fullscreen setting is on and overlays
                // may be drawn (always treated as allowed before Android 6.0); otherwise the grid
                // handwriting keyboard is used.
                if (changingKeyboard == mFullscreenHandwriteKeyboard) {
                    boolean canDraw = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.canDrawOverlays(this) : true;
                    if (mUseFullscreenHandwrite && canDraw) {
                        changingKeyboard = mFullscreenHandwriteKeyboard;
                    } else {
                        changingKeyboard = mGridHandwriteKeyboard;
                    }
                }
                switchToKeyboard(changingKeyboard, mEditorInfo, mRestarting);
            }
        }
        // The superclass is called after the switch. A switch dialog still open from the previous
        // field is then cancelled, so it cannot act on the new one.
        super.onStartInputView(aEditorInfo, aIsRestarting);
        if (mKeyboardSwitchDialog != null) {
            mKeyboardSwitchDialog.cancel();
        }

        // From Android 6.0 on, CheckGetAccountPermission itself issues a permission request when
        // the permission is missing. If the stored state is "Silence", the manual-grant prompt is
        // shown 500 ms later. The method then returns without the overlay check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !CheckGetAccountPermission()) {
            String lPermissionState = Settings.getPermissionState(this, Manifest.permission.GET_ACCOUNTS);
            if ("Silence".equalsIgnoreCase(lPermissionState)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionSilencePrompt();
                    }
                }, 500);
            }
            return;
        } else if (mPermissionSilenceDialog != null && mPermissionSilenceDialog.isShowing()) {
            mPermissionSilenceDialog.cancel();
        }

        // Ask for the drawing over other apps permission.
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and above, each new field that starts without overlay permission shows a
            // short toast and opens this app's overlay settings screen in a new task kept out of
            // recents.
            boolean lBoolDrawOverlayGranted = android.provider.Settings.canDrawOverlays(this);
            if (!lBoolDrawOverlayGranted) {
                Toast.makeText(this,
                        String.format(getResources().getString(R.string.floatingWindowPermissionRequest), Utility.getAPPName(this)),
                        Toast.LENGTH_SHORT)
                        .show();
                Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        PPLog.releaseLog(TAG, "onEvaluateInputViewShown");

        if((Utility.isLiteVersion(this) || (Settings.getLVLValid(this) != 0)) && Utility.isAllFunctionsEnabled(this) ){
        } else {
            // 換成英文鍵盤.
            if(mCurrentKeyboard != mEnglishKeyboard) {
                // The switch is posted to the handler rather than made here, so it happens after
                // onEvaluateInputViewShown has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchToKeyboard(mEnglishKeyboard);
                    }
                });
            }
        }
        boolean showInputView =  super.onEvaluateInputViewShown();
        PPLog.releaseLog(TAG, "if Keyboard should be shown? " + showInputView);
        return showInputView;
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        PPLog.releaseLog(TAG, "onEvaluateFullscreenMode");
        if(mCurrentKeyboard != null){
            createPermissionSilencePromptDialog();
            double lScreenInches = 0.0d;
            if(mKeyboardSwitchDialog != null){
                DisplayMetrics metrics = new DisplayMetrics();
                mKeyboardSwitchDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double xInches = metrics.widthPixels / metrics.xdpi;
                double yInches = metrics.heightPixels / metrics.ydpi;
                lScreenInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
                PPLog.debugLog(TAG,"onEvaluateFullscreenMode Screen inches : " + lScreenInches);
            }
            // Without a switch dialog the diagonal stays 0, and the decision falls to the
            // superclass.
            if(lScreenInches > 5){
                return false;
            }
        }
        return super.onEvaluateFullscreenMode();
    }

    /**
     * Used by every caller that has no EditorInfo of its own. It turns a grid handwriting request
     * into the fullscreen keyboard when the fullscreen setting is on and overlays are allowed,
     * then delegates with the cached field.
     */
    protected void switchToKeyboard(BaseKeyboard newKeyboard) {
        PPLog.releaseLog(TAG, "switchToKeyboard 1");
        boolean canDraw = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.canDrawOverlays(this) : true;
        BaseKeyboard changingKeyboard = newKeyboard;
        if (newKeyboard == mGridHandwriteKeyboard && mUseFullscreenHandwrite && canDraw) {
            changingKeyboard = mFullscreenHandwriteKeyboard;
        }
        switchToKeyboard(changingKeyboard, mEditorInfo, mRestarting);
    }

    /**
     * Does nothing while mCurrentKeyboard is null. Otherwise it may replace the target with
     * English, restarts the target even when it is already current, records plain-text choices and
     * resyncs the slots on a real change.
     */
    private void switchToKeyboard(BaseKeyboard newKeyboard, EditorInfo aEditorInfo, boolean aIsRestarting) {
        PPLog.releaseLog(TAG, "switchToKeyboard 2");
        if (mCurrentKeyboard != null) {
            PPLog.releaseLog(TAG, "Global.IsAppRunning = " + Global.mIsAppRunning);
            boolean bloBtKeyboard = newKeyboard instanceof BluetoothKeyboard;
            PPLog.releaseLog(TAG, "if used BluetoothKeyboard ?  " + bloBtKeyboard);
            BaseKeyboard changingKeyboard = newKeyboard;
            // Java's && binds tighter than ||, so the target becomes English in two cases. Either
            // the app is running and a Bluetooth keyboard was requested, or the app is not
            // running, a typing keyboard was requested and getCPENExist() returns 0.
            if( (Global.mIsAppRunning && bloBtKeyboard) ||
                    (!Global.mIsAppRunning && (changingKeyboard instanceof EnglishKeyboard ||
                    changingKeyboard instanceof GridHandwriteKeyboard ||
                    changingKeyboard instanceof FullscreenHandwriteKeyboard ||
                    changingKeyboard instanceof Zhuyin ||
                    changingKeyboard instanceof Pinyin ||
                    changingKeyboard instanceof Cangjie ||
                    changingKeyboard instanceof QKCangjie)) &&
                     com.zenvetia.worldpenscan.menu.Settings.getCPENExist() == 0){
                if(!Global.mIsAppRunning && com.zenvetia.worldpenscan.menu.Settings.getCPENExist() != 0){
                    Toast.makeText(FreeWriterIme.this, R.string.warning_bt_pen_not_paired, Toast.LENGTH_SHORT).show();
                }
                changingKeyboard = mEnglishKeyboard;
            }

            // This has to be worked out before mCurrentKeyboard is reassigned, because the resync
            // decision at the end depends on it.
            boolean isChangingKeyboard = (mCurrentKeyboard != changingKeyboard) ? true : false;

            // The old keyboard's view and input are finished before the new one is wired in, and
            // the new one then runs initialize, create view, start input and start view in that
            // order. That is the framework's own order, which each keyboard is written against.
            mCurrentKeyboard.onFinishInputView(true);
            mCurrentKeyboard.onFinishInput();
            mCurrentKeyboard = changingKeyboard;
            mCurrentKeyboard.setInputMethodService(FreeWriterIme.this);
            mCurrentKeyboard.onInitializeInterface();
            mCurrentKeyboard.onCreateInputView();
            mCurrentKeyboard.onStartInput(aEditorInfo, aIsRestarting);
            mCurrentKeyboard.onStartInputView(aEditorInfo, aIsRestarting);

            //若切換狀況為 正常類型的 Text field, 記錄此鍵盤.
            if((aEditorInfo.inputType & EditorInfo.TYPE_MASK_CLASS ) == EditorInfo.TYPE_CLASS_TEXT){
                // Only plain text fields update the stored keyboard, so a switch made in an email,
                // URI or password field does not change what the next ordinary text field starts
                // with.
                int variation = aEditorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION;
                if ((variation != EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                        && (variation != EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
                        && (variation != EditorInfo.TYPE_TEXT_VARIATION_URI)
                        && (variation != EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
                        && (variation != EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        && (variation != EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
                    setLastNormalTextFieldKeyboard(mCurrentKeyboard);
                }
            }
            
            // The current keyboard's own slot is always -1, so the slots need recomputing only
            // when the current keyboard actually changed.
            if (isChangingKeyboard) {
                syncKeyboardSwitchIndexList();
            }
        }
    }

    /**
     * Cycles to the next allowed main-list keyboard whose slot is not -1. The request is ignored
     * within 250 ms of the previous one or when the main list is empty.
     */
    public void switchToNextKeyboard() {
        PPLog.releaseLog(TAG, "switchToNextKeyboard");

        if (System.currentTimeMillis() - mLastSystemTime < EVENT_IGNORE_MS || mMainKeyboardList.size() == 0) { // cycling too fast, ignore interim button events
            return;
        }

        mLastSystemTime = System.currentTimeMillis();

        // The fullscreen keyboard is not in the main list, so it takes the grid keyboard's
        // position. indexOf returns -1 for the phone, symbol or emoji keyboard, so (−1 + 1) % n
        // starts the search at position 0.
        int newKeyboardIndex = (mCurrentKeyboard == mFullscreenHandwriteKeyboard) ?
            mMainKeyboardList.indexOf(mGridHandwriteKeyboard) :
            mMainKeyboardList.indexOf(mCurrentKeyboard);

        // For the WorldPenScan package, the whole list can be cycled only when the app is running
        // or getCPENExist() is non-zero; otherwise cycling covers just the first two positions,
        // Bluetooth and English. Other packages get the whole list when (lite and all functions
        // enabled) or LVL is valid, and otherwise only position 0.
        int lNumKeyboardAllow = 1;
        if (getPackageName().contains("com.zenvetia.worldpenscan")) {
            if (Global.mIsAppRunning || com.zenvetia.worldpenscan.menu.Settings.getCPENExist() != 0) {
                lNumKeyboardAllow = mMainKeyboardList.size();
            } else {
                lNumKeyboardAllow = 2; //none bt mode, only switch between English and pen keyboard.
            }
        } else {
            lNumKeyboardAllow = (Utility.isLiteVersion(this) && Utility.isAllFunctionsEnabled(this)|| (Settings.getLVLValid(this) != 0)) ? mMainKeyboardList.size() : 1;
        }

        // Example: seven keyboards allowed and current Zhuyin at position 3 gives a first
        // candidate of 4 (Pinyin). If slot 4 is -1 the search moves to 5 and 6, then wraps to 0.
        // Arriving back at the first candidate means nothing else is available, and the method
        // returns without switching.
        newKeyboardIndex = (newKeyboardIndex + 1) % (lNumKeyboardAllow);
        int oldKeyboardIndex = newKeyboardIndex;
        while (mKeyboardSwitchIndexList[newKeyboardIndex] == -1) {
            newKeyboardIndex++;
            newKeyboardIndex = newKeyboardIndex % (lNumKeyboardAllow);
            if (oldKeyboardIndex == newKeyboardIndex) {
                return;
            }
        }
        // The one-argument switch is used, so a grid handwriting result can still become the
        // fullscreen keyboard.
        switchToKeyboard(mMainKeyboardList.get(newKeyboardIndex));
    }

    /**
     * Flips the stored fullscreen choice and re-enters handwriting through the grid keyboard,
     * which the one-argument switch promotes to fullscreen when the new setting is on and overlays
     * are allowed.
     */
    public void switchHandwriteFullscreen() {
        PPLog.releaseLog(TAG, "switchHandwriteFullscreen");

        mUseFullscreenHandwrite = !mUseFullscreenHandwrite;
        Settings.setUseFullScreen(this, mUseFullscreenHandwrite);
        switchToKeyboard(mGridHandwriteKeyboard);
    }

    @Override
    public void onDestroy() {
        PPLog.releaseLog(TAG, "onDestroy");

        for (BaseKeyboard lKeyboard : mAllKeyboardList) {
            lKeyboard.onDestroy();
        }
        mAllKeyboardList.clear();
        mMainKeyboardList.clear();
        mValidKeyBoardList.clear();
        mAllKeyboardList = null;
        mMainKeyboardList = null;
        mValidKeyBoardList = null;

        mGridHandwriteKeyboard = null;
        mFullscreenHandwriteKeyboard = null;
        mEnglishKeyboard = null;
        mBluetoothKeyboard = null;
        mZhuyinKeyboard = null;
        mPinyinKeyboard = null;
        mCangjieKeyboard = null;
        mQKCangjieKeyboard = null;
        mPhoneKeyboard = null;
        mSymbolKeyboard = null;
        mCurrentKeyboard = null;
        mLastKeyboardBeforeSymbol = null;
        Settings.releaseInstance();
        HWSettings.releaseInstance();
        mKernelInitialized = false;

        if(mVoiceRecognitionTrigger != null) {
            mVoiceRecognitionTrigger.unregister(FreeWriterIme.this);
        }
        super.onDestroy();
    }

    /**
     * Hides this IME first and then opens the system input method picker; the switch dialog's last
     * row leads here.
     */
    private void switchToOtherInputMethodService() {
        requestHideSelf(0);
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.showInputMethodPicker();
    }

    /**
     * True when the keyboard is in the current main list, which in a Japan environment excludes
     * the four Chinese keyboards.
     */
    private boolean keyboardInTable(BaseKeyboard aKeyboard) {
        return (mMainKeyboardList.indexOf(aKeyboard) >= 0) ? true : false;
    }

    /**
     * Marks every slot -1, then walks the keyboards in the fixed main-list order Bluetooth,
     * English, grid handwriting, Zhuyin, Pinyin, Cangjie, QKCangjie. lPosition follows each
     * keyboard's position in the list, and lLastIndex counts how many slots have been opened;
     * switchToNextKeyboard only tests for -1.
     */
    private void syncKeyboardSwitchIndexList() {
        boolean lBoolGetAccountsDone = true;
        int lLastIndex = 0;
        int lPosition = 0;

        for (int k = 0; k < mKeyboardSwitchIndexList.length; ++k) {
            mKeyboardSwitchIndexList[k] = -1;
        }

        // From Android 6.0 on, a missing GET_ACCOUNTS permission closes the Bluetooth, handwriting
        // and Chinese slots. A WorldPenScan package with all functions enabled bypasses that gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            lBoolGetAccountsDone = false;
        }

        boolean lBoolIsWorldPenScanVer = false;
        String lPackageName = getPackageName().toLowerCase();
        if (lPackageName.contains("worldpenscan")) {
            lBoolIsWorldPenScanVer = Utility.isAllFunctionsEnabled(this);
        }
        // Each available keyboard takes the next position; the current and disabled ones stay -1.
        if (keyboardInTable(mBluetoothKeyboard)) {
            // Example: WorldPenScan outside Japan with the permission granted, app not running,
            // current English, handwriting on, Zhuyin off and the rest on gives slots [0, -1, 1,
            // -1, 2, 3, 4]. With the app running, the Bluetooth slot would also be -1.
            if (mCurrentKeyboard != mBluetoothKeyboard && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer) && !Global.mIsAppRunning) {
                mKeyboardSwitchIndexList[lPosition] = lLastIndex;
                ++lLastIndex;
            }
            ++lPosition;
        }
        if (keyboardInTable(mEnglishKeyboard)) {
            if (mCurrentKeyboard != mEnglishKeyboard) {
                mKeyboardSwitchIndexList[lPosition] = lLastIndex;
                ++lLastIndex;
            }
            ++lPosition;
        }
        // When the permission gate fails, this and the later keyboards do not advance lPosition,
        // but their slots already hold -1, so they stay closed.
        if (keyboardInTable(mGridHandwriteKeyboard) && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
            // Either handwriting form being current closes the shared grid slot, so cycling cannot
            // switch from fullscreen handwriting to grid handwriting.
            if (mCurrentKeyboard != mGridHandwriteKeyboard && mCurrentKeyboard != mFullscreenHandwriteKeyboard) {
                if(HWSettings.mEnableHandWriteIM) {
                    mKeyboardSwitchIndexList[lPosition] = lLastIndex;
                    ++lLastIndex;
                }
            }
            ++lPosition;
        }
        if (keyboardInTable(mZhuyinKeyboard) && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
            if (mCurrentKeyboard != mZhuyinKeyboard) {
                if (HWSettings.mEnableZhuyinIM) {
                    mKeyboardSwitchIndexList[lPosition] = lLastIndex;
                    ++lLastIndex;
                }
            }
            ++lPosition;
        }
        if (keyboardInTable(mPinyinKeyboard) && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
            if (mCurrentKeyboard != mPinyinKeyboard) {
                if (HWSettings.mEnablePinyinIM) {
                    mKeyboardSwitchIndexList[lPosition] = lLastIndex;
                    ++lLastIndex;
                }
            }
            ++lPosition;
        }
        if (keyboardInTable(mCangjieKeyboard) && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
            if (mCurrentKeyboard != mCangjieKeyboard) {
                if (HWSettings.mEnableCangjieIM) {
                    mKeyboardSwitchIndexList[lPosition] = lLastIndex;
                    ++lLastIndex;
                }
            }
            ++lPosition;
        }
        // QKCangjie holds the last slot, so neither counter needs advancing after it.
        if(keyboardInTable(mQKCangjieKeyboard) && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
            if(mCurrentKeyboard != mQKCangjieKeyboard) {
                if(HWSettings.mEnableQKCangjieIM) {
                    mKeyboardSwitchIndexList[lPosition] = lLastIndex;
                }
            }
        }
    }

    /**
     * Finds the keyboard's position in mMainKeyboardList by identity and returns -1 when it is not
     * in the list; the switch dialog uses these positions as its row targets.
     */
    private int getKeyBoardIndex(final BaseKeyboard aKeyboard) {
        int lIndex = 0;
        for (BaseKeyboard lKeyboard : mMainKeyboardList) {
            if (aKeyboard == lKeyboard) {
                return lIndex;
            }
            lIndex++;
        }
        return -1;
    }

    /**
     * Builds the switch dialog without showing it. The label rows and itemIndexList are filled in
     * step with each other, the current keyboard is left out, and an input method picker row goes
     * last. The dialog is attached to the current keyboard's input view, so nothing is built when
     * there is no view.
     */
    private void createSwitchKeyboardDialog() {
        if (mCurrentKeyboard == null || mCurrentKeyboard.getInputView() == null) {
            return;
        }
        PPLog.releaseLog(TAG, "createSwitchKeyboardDialog called");
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(this);
        lBuilder.setCancelable(true);
        lBuilder.setIcon(R.drawable.setting_logo);
        lBuilder.setNegativeButton(android.R.string.cancel, null);

        String englishKey = getString(R.string.option_menu_item_switch_english_name);
        String bluetoothKey = getString(R.string.option_menu_item_switch_bluetooth_name);
        String zykbKey = getString(R.string.option_menu_item_switch_zykb_name);
        String handwriteKey;

        boolean lBoolIsWorldPenScan = getPackageName().contains("worldpenscan");
        // Only the WorldPenScan package in a Japan environment gets the Japanese handwriting
        // label; every other case uses the generic one.
        if (lBoolIsWorldPenScan && Utility.isJapanEnv(this))
            handwriteKey = getString(R.string.option_menu_item_switch_jpn_hw_name);
        else
            handwriteKey = getString(R.string.option_menu_item_switch_hw_name);
        String pinkbKey = getString(R.string.option_menu_item_switch_pinkb_name);
        String cankbKey = getString(R.string.option_menu_item_switch_cankb_name);
        String qkcankbKey = getString(R.string.option_menu_item_switch_qkcankb_name);
        String imeKey = getString(R.string.option_menu_item_switch_ime_name);
        ArrayList<String> itemList = new ArrayList<String>();

        // itemIndexList is static and shared, so it is cleared before each build so that rows from
        // an earlier dialog cannot map to stale positions.
        itemIndexList.clear();

        boolean lBoolGetAccountsDone = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PPLog.releaseLog(TAG, "request Read Contacts Permission. String = " + Manifest.permission.GET_ACCOUNTS);
            PPLog.releaseLog(TAG, "check self permission result = " + ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS));
            lBoolGetAccountsDone = (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED);
            PPLog.releaseLog(TAG, "Read Contact Permissions granted? " + lBoolGetAccountsDone);
        }

        boolean lBoolIsWorldPenScanVer = false;
        if (getPackageName().toLowerCase().contains("worldpenscan")) {
            lBoolIsWorldPenScanVer = Utility.isAllFunctionsEnabled(this);
        }

        Log.d("20180814devLog","Global.mIsAppRunning: "+ Global.mIsAppRunning + " lBoolGetAccountsDone: " + lBoolGetAccountsDone + " lBoolIsWorldPenScanVer: " + lBoolIsWorldPenScanVer);
        if(mBluetoothKeyboard == null){
            Log.d("20180814devLog","mBluetoothKeyboard==null");
        }

        // The Bluetooth row follows the same rules as its switch slot: the app is not running,
        // Bluetooth is not current and the account gate passes.
        if (!Global.mIsAppRunning && mCurrentKeyboard != mBluetoothKeyboard && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
            itemList.add(bluetoothKey);
            itemIndexList.add(getKeyBoardIndex(mBluetoothKeyboard));
        }
        if (mCurrentKeyboard != mEnglishKeyboard) {
            itemList.add(englishKey);
            itemIndexList.add(getKeyBoardIndex(mEnglishKeyboard));
        }
        // The handwriting and Chinese rows need either a WorldPenScan package with all functions
        // enabled, or (not lite and LVL valid), or all functions enabled.
        boolean lBoolValid = (!Utility.isLiteVersion(this) && (Settings.getLVLValid(this) != 0)) || Utility.isAllFunctionsEnabled(this);
        if (lBoolIsWorldPenScanVer || lBoolValid) {
            if (mCurrentKeyboard != mGridHandwriteKeyboard && mCurrentKeyboard != mFullscreenHandwriteKeyboard && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
                if(HWSettings.mEnableHandWriteIM) {
                    itemList.add(handwriteKey);
                    // The handwriting row points at the grid keyboard's position; the click
                    // handler's one-argument switch promotes it to fullscreen when that setting is
                    // on.
                    itemIndexList.add(getKeyBoardIndex(mGridHandwriteKeyboard));
                }
            }
            if ((mCurrentKeyboard != mZhuyinKeyboard) && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
                if (HWSettings.mEnableZhuyinIM && mMainKeyboardList.contains(mZhuyinKeyboard)) {
                    itemList.add(zykbKey);
                    itemIndexList.add(getKeyBoardIndex(mZhuyinKeyboard));
                }
            }
            if (mCurrentKeyboard != mPinyinKeyboard && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
                if (HWSettings.mEnablePinyinIM && mMainKeyboardList.contains(mPinyinKeyboard)) {
                    itemList.add(pinkbKey);
                    itemIndexList.add(getKeyBoardIndex(mPinyinKeyboard));
                }
            }
            if (mCurrentKeyboard != mCangjieKeyboard && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)) {
                if (HWSettings.mEnableCangjieIM && mMainKeyboardList.contains(mCangjieKeyboard)) {
                    itemList.add(cankbKey);
                    itemIndexList.add(getKeyBoardIndex(mCangjieKeyboard));
                }
            }

            if(mCurrentKeyboard != mQKCangjieKeyboard && (lBoolGetAccountsDone || lBoolIsWorldPenScanVer)){
                if(HWSettings.mEnableQKCangjieIM && mMainKeyboardList.contains(mQKCangjieKeyboard)) {
                    itemList.add(qkcankbKey);
                    itemIndexList.add(getKeyBoardIndex(mQKCangjieKeyboard));
                }
            }
        }

        // The picker row has no itemIndexList entry, so its position equals itemIndexList.size()
        // and the click handler sends it to the system input method picker.
        itemList.add(imeKey);

        CharSequence[] items = new CharSequence[itemList.size()];
        for (int k = 0; k < itemList.size(); ++k) {
            items[k] = itemList.get(k);
        }
        lBuilder.setItems(items, mKeyboardSwitchOnClickListener);
        // Cancelling unregisters the home receiver at most once, using the shared flag, and tells
        // a fullscreen handwriting keyboard to restore its alert attribute, which was changed
        // while the dialog was shown.
        lBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (homePressReceiver != null) {
                    if (!mBoolReceiverUnregistered) {
                        PPLog.debugLog(TAG, "mHomePressReceiverIntent = " + mHomePressReceiverIntent);
                        PPLog.debugLog(TAG, "homePressReceiver = " + homePressReceiver);
                        PPLog.debugLog(TAG, "mBoolReceiverUnregistered = " + mBoolReceiverUnregistered);
                        PPLog.debugLog(TAG, "prepare to unregister homePressReceiver");
                        mBoolReceiverUnregistered = true;
                        try {
                            unregisterReceiver(homePressReceiver);
                        } catch (Exception e) {
                            PPLog.releaseLog(TAG, "unregisterReceiver homePressReceiver Exception=" + e.getMessage(), e);
                        }
                    }
                }
                if(FreeWriterIme.this.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                    FullscreenHandwriteKeyboard handwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) FreeWriterIme.this.getCurrentKeyboard();
                    handwriteFullscreenKeyboard.changeAlertAttribute(true);
                }
            }
        });
        // Dismissing does the same clean-up as cancelling, so whichever way the dialog closes, the
        // receiver and the fullscreen keyboard's alert state are handled.
        lBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (homePressReceiver != null) {
                    if (!mBoolReceiverUnregistered) {
                        mBoolReceiverUnregistered = true;
                        try {
                            unregisterReceiver(homePressReceiver);
                        } catch (Exception e) {
                            PPLog.releaseLog(TAG, "unregisterReceiver homePressReceiver Exception=" + e.getMessage(), e);
                        }
                    }
                }
                if(FreeWriterIme.this.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                    FullscreenHandwriteKeyboard handwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) FreeWriterIme.this.getCurrentKeyboard();
                    handwriteFullscreenKeyboard.changeAlertAttribute(true);
                }
            }
        });
        lBuilder.setTitle(getResources().getString(R.string.app_name_switch));
        // A service has no activity window, so the dialog window borrows the token of the input
        // view's root window as an attached dialog. On API 28 and above with overlay permission it
        // uses the application overlay type instead.
        mKeyboardSwitchDialog = lBuilder.create();
        Window window = mKeyboardSwitchDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        View v = mCurrentKeyboard.getInputView();
        View rootView = v.getRootView();
        PPLog.debugLog("20181018", "inputview v = " + rootView);
        lp.token = rootView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        if (Build.VERSION.SDK_INT >= 28) {
            boolean lBoolDrawOverlayGranted = android.provider.Settings.canDrawOverlays(this);
            if (lBoolDrawOverlayGranted) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                PPLog.debugLog("Trace20181015", "1 x \u00b5\u00f8\u00b5\u00a1\u00aa\u00ba\u00c5v\u00ad\u00ad : lp.type = " + lp.type);
            }
        }
        PPLog.debugLog("20181018", "2 window token lp.type = " + lp.type);
        // FLAG_ALT_FOCUSABLE_IM inverts the window's focusability with respect to the input
        // method; it is added after the layout params have been applied.
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mKeyboardSwitchDialog.setCancelable(true);
        mKeyboardSwitchDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Creates a new prompt dialog on every call and replaces the field; both
     * onEvaluateFullscreenMode and showPermissionSilencePrompt call it, so an earlier instance is
     * dropped.
     */
    private void createPermissionSilencePromptDialog() {
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(this);
        lBuilder.setCancelable(true);
        lBuilder.setIcon(R.drawable.setting_logo);
        lBuilder.setMessage(String.format(getString(R.string.Com_permissions_manual_get_account)));
        mPermissionSilenceDialog = lBuilder.create();
        mPermissionSilenceDialog.setCancelable(true);
        mPermissionSilenceDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Dismisses the switch dialog only while it is on screen, which also runs its dismiss
     * listener.
     */
    public void hideSwitchKeyboardMenu() {
        if (mKeyboardSwitchDialog != null && mKeyboardSwitchDialog.isShowing()) {
            mKeyboardSwitchDialog.dismiss();
        }
    }

    /**
     * Returns at once while a switch dialog is already on screen. Otherwise it rebuilds the dialog
     * and registers the home receiver before show, resetting the flag, so a home press while the
     * menu is open can close it.
     */
    public void showSwitchKeyboardMenu() {
        PPLog.releaseLog(TAG, "showSwitchKeyboardMenu");
        if (null != mKeyboardSwitchDialog && mKeyboardSwitchDialog.isShowing()) {
            return;
        }
        createSwitchKeyboardDialog();
        if (mKeyboardSwitchDialog == null){
            return;
        }
        mHomePressReceiverIntent = registerReceiver(homePressReceiver, homeFilter);
        mBoolReceiverUnregistered = false;
        mKeyboardSwitchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if(FreeWriterIme.this.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                    FullscreenHandwriteKeyboard handwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) FreeWriterIme.this.getCurrentKeyboard();
                    handwriteFullscreenKeyboard.changeAlertAttribute(false);
                }
            }
        });

        // Unregister the home key receiver when the dialog goes away.
        mKeyboardSwitchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // This listener replaces the dismiss listener set through the builder. It unregisters
            // without consulting mBoolReceiverUnregistered and swallows the exception thrown when
            // the receiver was already removed by the click handler, the cancel listener or the
            // receiver itself.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    unregisterReceiver(homePressReceiver);
                } catch (Exception e) {
                    Log.d(TAG, "showSwitchKeyboardMenu() e: " + e.toString());
                }
            }
        });

        mKeyboardSwitchDialog.show();
    }

    /**
     * On the lock screen the English keyboard becomes current without being restarted. Otherwise
     * the method switches to English and attaches a fresh prompt to English's input window. It
     * shows the prompt only when that view has a window token, and registers the home receiver
     * first.
     */
    public void showPermissionSilencePrompt() {
        PPLog.releaseLog(TAG, "showPermissionGetAccountFailPrompt");
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyGuardRestrictedInputMode = km.inKeyguardRestrictedInputMode();
        if (inKeyGuardRestrictedInputMode) {
            //執行lockScreen Code
            mCurrentKeyboard = mEnglishKeyboard;
        } else {
            //執行unlockScreen Code
            if (null != mPermissionSilenceDialog && mPermissionSilenceDialog.isShowing()) {
                return;
            }
            createPermissionSilencePromptDialog();
            // mCurrentKeyboard is set before the switch, so switchToKeyboard sees no change: it
            // restarts English in place and leaves the slots unsynced.
            mCurrentKeyboard = mEnglishKeyboard;
            switchToKeyboard(mEnglishKeyboard);
            Window window = mPermissionSilenceDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            View v = mCurrentKeyboard.getInputView();
            if (null != v) {
                lp.token = v.getWindowToken();
            }
            // Without a window token the dialog cannot be attached from the service, so nothing is
            // shown and no receiver is registered.
            if (null != lp.token) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                mHomePressReceiverIntent = registerReceiver(homePressReceiver, homeFilter);
                mBoolReceiverUnregistered = false;
                mPermissionSilenceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        if(FreeWriterIme.this.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                            FullscreenHandwriteKeyboard handwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) FreeWriterIme.this.getCurrentKeyboard();
                            handwriteFullscreenKeyboard.changeAlertAttribute(false);
                        }
                    }
                });
                mPermissionSilenceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                mPermissionSilenceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                mPermissionSilenceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                mPermissionSilenceDialog.show();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //    HOME FLAG - START
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private Intent mHomePressReceiverIntent = null;

    /**
     * Intent filter for the home key receiver.
     */
    private final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Listens for the system-dialog close broadcast. Only the "homekey" reason acts, and it closes
     * the switch dialog; other reasons are ignored.
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (null != reason && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    PPLog.debugLog(TAG, "HOME Key Detected! set ConnectPdVisibility false");
                    // The flag is raised before unregistering, so the dialog's cancel and dismiss
                    // listeners, which run on the dismiss below, do not unregister again.
                    if (null != mKeyboardSwitchDialog && mKeyboardSwitchDialog.isShowing() && homePressReceiver != null) {
                        mBoolReceiverUnregistered = true;
                        try {
                            unregisterReceiver(homePressReceiver);
                        } catch (Exception e) {
                            PPLog.debugLog(TAG, "unregisterReceiver homePressReceiver Exception=" + e.getMessage(), e);
                        }
                    }
                    if (null != mKeyboardSwitchDialog) {
                        mKeyboardSwitchDialog.dismiss();
                    }
                }
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //    HOME FLAG - END
    ////////////////////////////////////////////////////////////////////////////////////////////////
    DialogInterface.OnClickListener mKeyboardSwitchOnClickListener = new DialogInterface.OnClickListener() {

        // which is the tapped row. A row with a valid main-list position switches keyboards
        // through the one-argument switchToKeyboard. The picker row, a null entry or a position
        // out of range opens the system picker instead. In every case the home receiver is
        // unregistered once and the dialog dismissed.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int k = 0;
            boolean needRequestIMESettings = true;
            // Example: outside Japan with everything allowed and English current, the rows are
            // Bluetooth, handwriting, Zhuyin, Pinyin, Cangjie, QKCangjie and the picker, mapping
            // to positions 0, 2, 3, 4, 5, 6. Tapping row 1 selects position 2, the grid keyboard.
            for (k = 0; k < itemIndexList.size(); k++) {
                if (k == which) {
                    Integer lKeyboardIndex = itemIndexList.get(k);
                    if (lKeyboardIndex == null) {
                        break;
                    }
                    if (lKeyboardIndex >= 0 && lKeyboardIndex < mMainKeyboardList.size()) {
                        // A fullscreen handwriting keyboard gets its alert attribute restored
                        // before the switch, because the dialog's show listener had changed it.
                        if (FreeWriterIme.this.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                            FullscreenHandwriteKeyboard mHandwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) FreeWriterIme.this.getCurrentKeyboard();
                            mHandwriteFullscreenKeyboard.changeAlertAttribute(true);
                        }
                        switchToKeyboard(mMainKeyboardList.get(lKeyboardIndex));
                        needRequestIMESettings = false;
                    }
                    break;
                }
            }
            if (needRequestIMESettings) {
                switchToOtherInputMethodService();
            }
            if (homePressReceiver != null) {
                if (!mBoolReceiverUnregistered) {
                    mBoolReceiverUnregistered = true;
                    try {
                        unregisterReceiver(homePressReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PPLog.debugLog(TAG, "switchHandwriteFullscreen Exception=" + e.getMessage());
                    }
                }
            }

            dialog.dismiss();
        }

    };

    /**
     * Starts voice input in stages. It first closes any handwriting popup, and on Android 6.0 or
     * later without RECORD_AUDIO it requests the permission and stops, leaving the answer to
     * onRequestPermissionsResult under PERMISSIONS_REQUEST_RECORD_AUDIO. Otherwise it queries
     * offline speech data and starts recognition from that broadcast's result.
     */
    public void startVoiceInput(BaseKeyboard aEnglishKeyboard) {
        PPLog.releaseLog(TAG, "startVoiceInput");
        int lVoiceResult = PackageManager.PERMISSION_DENIED;
        PPLog.debugLog("CustomerReport_20180406", "Dismiss PopupWindow for Handwriter ");
        if( getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard ) {
            PPLog.debugLog("CustomerReport_20180406", "FullscreenHandwrite Dismiss PopupWindow for Handwriter ");
            FullscreenHandwriteKeyboard HandwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) getCurrentKeyboard();
            HandwriteFullscreenKeyboard.DismissPopup();
        }else if( getCurrentKeyboard() instanceof GridHandwriteKeyboard ) {
            PPLog.debugLog("CustomerReport_20180406", "GridHandwrite Dismiss PopupWindow for Handwriter ");
            GridHandwriteKeyboard HandwriteGridKeyboard = (GridHandwriteKeyboard) getCurrentKeyboard();
            HandwriteGridKeyboard.DismissPopup();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lVoiceResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            PPLog.releaseLog("CustomerReport_20180406", "Voice Record Granted? " + lVoiceResult);
            if (lVoiceResult != PackageManager.PERMISSION_GRANTED) {
                // PermissionHelper receives this service, the request code, the texts and the
                // manual-grant message; voice input is not started on this call, whatever the user
                // answers.
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSIONS_REQUEST_RECORD_AUDIO,
                        getString(R.string.criticalPermissionRequest), String.format(getString(R.string.Com_permissions_record_audio_reason)), R.drawable.hw_notify,
                        new String[]{String.format(getString(R.string.Com_permissions_manual_record_audio))});
                return;
            }
        }
        // Utility.offlineSpeechRecognitionDataExist is given the code 1234 and a receiver; the
        // receiver accepts the result only when the result code equals that same value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || lVoiceResult == PackageManager.PERMISSION_GRANTED) {
            // Check if voice recognition data pack exists before starting voice input.
            Utility.offlineSpeechRecognitionDataExist(this, "", 1234, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent it) {
                    // The language extras are only logged. What counts is that the result code
                    // matches and at least one of the two recognizer extras is present; otherwise
                    // the not-supported toast is shown.
                    PPLog.releaseLog(TAG, "it = " + it);
                    Bundle DataExtras = this.getResultExtras(false);
                    if (getResultCode() == 1234 && (DataExtras != null) && (DataExtras.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES) || DataExtras.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE))) {
                        List<String> allLanguages = DataExtras.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                        String lSelectePreLang = DataExtras.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
                        if (allLanguages != null) {
                            PPLog.releaseLog(TAG, "支援的語音辨認語系有 " + allLanguages.size());
                        } else {
                            PPLog.releaseLog(TAG, "支援的語音辨認語系為 0");
                        }
                        if( lSelectePreLang != null && !lSelectePreLang.isEmpty() )
                            PPLog.releaseLog(TAG, "偏好的語音辨認語系是 " + lSelectePreLang);
                        else
                            PPLog.releaseLog(TAG, "偏好的語音辨認語系 : 不明 或者是 沒有設置");
                        PPLog.releaseLog("CustomerReport_20180406", "Voice Record Granted, mVoiceRecognitionTrigger =  " + mVoiceRecognitionTrigger);
                        if( mVoiceRecognitionTrigger != null )
                            PPLog.releaseLog("CustomerReport_20180406", "Voice Record Granted, mVoiceRecognitionTrigger.installed? " +  mVoiceRecognitionTrigger.isInstalled());
                        // The trigger is created here if it is still missing, and its listener
                        // both refreshes the state and starts recognition once the voice IME's
                        // status changes. performVoiceInput below runs straight away as well.
                        if( mVoiceRecognitionTrigger == null || !mVoiceRecognitionTrigger.isInstalled()) {
                            VoicePermission = true;
                            if (mVoiceRecognitionTrigger == null) {
                                mVoiceRecognitionTrigger = new VoiceRecognitionTrigger(FreeWriterIme.this);
                                mVoiceRecognitionTrigger.register(new VoiceRecognitionTrigger.Listener() {
                                    @Override
                                    public void onVoiceImeEnabledStatusChange() {
                                        PPLog.releaseLog("CustomerReport_20180406", "Voice Record Granted, mVoiceRecognitionTrigger.installed, Update Button State ");
                                        updateVoiceImeStatus();
                                        performVoiceInput();
                                    }
                                });
                            }
                        }
                        performVoiceInput();
                    } else {
                        mToast.setText(getResources().getString(R.string.voice_not_supported));
                        mToast.show();
                    }
                }
            });

        } else {
            mToast.setText(String.format(getString(R.string.promptWithoutRecordAudioPermission), Utility.getAPPName(FreeWriterIme.this)));
            mToast.show();
        }
    }

    /**
     * Shows the not-enabled toast when the trigger reports itself disabled. It starts recognition
     * and stores the voice setting in InputMethodSettingActivity only when the trigger exists and
     * is installed, and shows the not-supported toast otherwise.
     */
    private void performVoiceInput() {
        if(mVoiceRecognitionTrigger != null) {
            if (mVoiceRecognitionTrigger.isInstalled()) {
                PPLog.releaseLog(TAG, "1 語音輸入觸發功能已經安裝");
            }
            if (mVoiceRecognitionTrigger.isEnabled()) {
                PPLog.releaseLog(TAG, "1 語音輸入觸發功能已經啟用 -- 其實就是網路已經可以使用");
            } else {
                PPLog.releaseLog(TAG, "1 語音輸入觸發功能不能啟用 -- 沒有離線語音辨識數據包或者網路不能使用");
                mToast.setText(getResources().getString(R.string.voice_not_enabled));
                mToast.show();
            }
        }

        // Both toasts share mToast, so when both conditions hit, the not-supported text replaces
        // the not-enabled text.
        if (mVoiceRecognitionTrigger != null && mVoiceRecognitionTrigger.isInstalled()) {
            PPLog.debugLog(TAG, "Voice recognition is installed");
            mVoiceRecognitionTrigger.startVoiceRecognition();
            InputMethodSettingActivity.setVoiceEnable(this, true);
        }
        else {
            mToast.setText(getResources().getString(R.string.voice_not_supported));
            mToast.show();
        }
    }

    /**
     * Changes the stored voice setting only during the first run after a new version or core-file
     * refresh. It enables the setting when the voice IME is installed and enabled, and disables it
     * with a toast when the IME is missing but the setting was on.
     */
    private void updateVoiceImeStatus() {
        PPLog.releaseLog(TAG, "updateVoiceImeStatus, if object allocated? " + (mVoiceRecognitionTrigger != null ? true : false));
        PPLog.debugLog("CustomerReport_20180406", "Voice Input Selected?" + (InputMethodSettingActivity.getSettingVoiceEnable(this)));
        if (mVoiceRecognitionTrigger == null) {
            return;
        }
        if (mVoiceRecognitionTrigger.isInstalled()) {
            PPLog.debugLog("CustomerReport_20180406", "Voice Record Granted, mVoiceRecognitionTrigger.isEnabled()? " + (mVoiceRecognitionTrigger.isEnabled()));
            if (mVoiceRecognitionTrigger.isEnabled()) {
                PPLog.debugLog(TAG, "Voice recognition is installed and enabled");
                PPLog.debugLog("CustomerReport_20180406", "Voice recognition is installed and enabled");
                if (mIsNewVersionFirstRun) {
                    NewInputMethodSettingActivity.setVoiceEnable(this, true);
                }
            }
        } else {
            PPLog.debugLog(TAG, "voice recognition is not installed");
            PPLog.debugLog("CustomerReport_20180406", "voice recognition is not installed");
            if (NewInputMethodSettingActivity.getSettingVoiceEnable(this)) {
                PPLog.debugLog("CustomerReport_20180406", "mIsNewVersionFirstRun? " + mIsNewVersionFirstRun);
                if (mIsNewVersionFirstRun) {
                    NewInputMethodSettingActivity.setVoiceEnable(this, false);
                    mToast.setText(getResources().getString(R.string.voice_not_supported));
                    mToast.show();
                }
            }
        }
    }

    /**
     * Ignores requests within 250 ms of the last switch, and shows a not-supported toast below API
     * 16; the emoji keyboard is then switched to with the one-argument switchToKeyboard.
     */
    public void switchToEmojiKeyboard() {
        PPLog.releaseLog(TAG, "switchToEmojiKeyboard");

        if (System.currentTimeMillis() - mLastSystemTime < EVENT_IGNORE_MS) { // cycling too fast, ignore interim button events
            return;
        }
        mLastSystemTime = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Toast.makeText(this, getString(R.string.Emoji_not_supported),Toast.LENGTH_LONG).show();
        } else {
            if (mCurrentKeyboard != mEmojiKeyboard) {
                mLastKeyboardBeforeEmoji = mCurrentKeyboard;
            }
            switchToKeyboard(mEmojiKeyboard);
        }

        // The previous keyboard is remembered only when emoji is not already current, so repeated
        // taps do not overwrite the return target with the emoji keyboard itself.
        if (mCurrentKeyboard != mEmojiKeyboard) {
            mLastKeyboardBeforeEmoji = mCurrentKeyboard;
        }

        switchToKeyboard(mEmojiKeyboard);
    }

    /**
     * Returns through the one-argument switch, so a grid handwriting keyboard saved earlier can
     * come back as the fullscreen one if that setting has since been turned on.
     */
    public void emojiSwitchBack() {
        switchToKeyboard(mLastKeyboardBeforeEmoji);
    }

    /**
     * Same throttle and return-target rules as the emoji switch, but there is no API level check,
     * and the ignored event is logged.
     */
    public void switchToSymbolKeyboard() {
        if (System.currentTimeMillis() - mLastSystemTime < EVENT_IGNORE_MS) { // cycling too fast, ignore interim button events
            PPLog.debugLog(TAG, "ignore switchToSymbolKeyboard event");
            return;
        }
        mLastSystemTime = System.currentTimeMillis();

        if (mCurrentKeyboard != mSymbolKeyboard) {
            mLastKeyboardBeforeSymbol = mCurrentKeyboard;
        }

        switchToKeyboard(mSymbolKeyboard);
    }

    public void symbolSwitchBack() {
        switchToKeyboard(mLastKeyboardBeforeSymbol);
    }

    /**
     * Builds and stores an audio permission dialog with the given message. Its cancel and dismiss
     * listeners unregister the home receiver at most once and restore a fullscreen handwriting
     * keyboard's alert attribute; it is not shown here.
     */
    private void createRequestRecordAudioPermissionDialog(String aMessage) {
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(this);
        lBuilder.setCancelable(true);
        lBuilder.setIcon(R.drawable.setting_logo);
        lBuilder.setNegativeButton(android.R.string.cancel, null);
        lBuilder.setMessage(aMessage);

        lBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (homePressReceiver != null) {
                    if (!mBoolReceiverUnregistered) {
                        mBoolReceiverUnregistered = true;
                        try {
                            unregisterReceiver(homePressReceiver);
                        } catch (Exception e) {
                            PPLog.releaseLog(TAG, "unregisterReceiver homePressReceiver Exception=" + e.getMessage(), e);
                        }
                    }
                }
                if(FreeWriterIme.this.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                    FullscreenHandwriteKeyboard handwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) FreeWriterIme.this.getCurrentKeyboard();
                    handwriteFullscreenKeyboard.changeAlertAttribute(true);
                }
            }
        });
        lBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (homePressReceiver != null) {
                    if (!mBoolReceiverUnregistered) {
                        mBoolReceiverUnregistered = true;
                        try {
                            unregisterReceiver(homePressReceiver);
                        } catch (Exception e) {
                            PPLog.releaseLog(TAG, "unregisterReceiver homePressReceiver Exception=" + e.getMessage(), e);
                        }
                    }
                }
                if(FreeWriterIme.this.getCurrentKeyboard() instanceof FullscreenHandwriteKeyboard) {
                    FullscreenHandwriteKeyboard handwriteFullscreenKeyboard = (FullscreenHandwriteKeyboard) FreeWriterIme.this.getCurrentKeyboard();
                    handwriteFullscreenKeyboard.changeAlertAttribute(true);
                }
            }
        });
        lBuilder.setTitle(Utility.getAPPName(this));
        mRequestRecordAudioPermissionDialog = lBuilder.create();
        mRequestRecordAudioPermissionDialog.setCancelable(true);
        mRequestRecordAudioPermissionDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PPLog.releaseLog(TAG, "onRequestPermissionsResult, requestCode = " + requestCode);
        if(null != grantResults && grantResults.length > 0) {
            PPLog.debugLog("Trace20180301", "onRequestPermissionsResult, grantResults[0] = "+grantResults[0]);
        }
        if (requestCode == REQUEST_PERMISSIONS_CODE_GET_ACCOUNTS) {
            if(null != permissions && permissions.length > 0 ) {
                int currentResult = grantResults[0];
            }
        } else if (requestCode == PERMISSIONS_REQUEST_RECORD_AUDIO) {
            if (permissions.length > 0) {
                PPLog.releaseLog(TAG, "onRequestPermissionsResult, permissions[0] = " + permissions[0] + ", Granted = " + grantResults[0]);
            }
            // On a grant the trigger is created at most once, with a listener that refreshes the
            // stored voice state.
            if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if( mVoiceRecognitionTrigger == null ) {
                    mVoiceRecognitionTrigger = new VoiceRecognitionTrigger(this);
                    mVoiceRecognitionTrigger.register(new VoiceRecognitionTrigger.Listener() {
                        @Override
                        public void onVoiceImeEnabledStatusChange() {
                            PPLog.releaseLog(TAG, "語音輸入已經註冊 2");
                            updateVoiceImeStatus();
                        }
                    });
                }
                FreeWriterIme.VoicePermission=true;
            } else {
                VoicePermission=false;
                // On a denial the trigger is unregistered and set to null, so the next voice
                // request starts from the permission check again.
                if(mVoiceRecognitionTrigger != null) {
                    mVoiceRecognitionTrigger.unregister(this);
                    mVoiceRecognitionTrigger = null;
                }
                mToast.setText(String.format(getString(R.string.PermissionRequestContentMicroPhoneAccess), Utility.getAPPName(this)));
                mToast.show();
            }
        } else if (requestCode == PERMISSION_MEMO_FILE) {
            // Only a granted memo-file permission clears the crash label; the pending file name is
            // then reset so that it is not cleared twice.
            if(grantResults.length > 0 ) {
                int currentResult = grantResults[0];
                if( currentResult == PackageManager.PERMISSION_GRANTED ) {
                    Utility.clearCrashLabel(this, mWaitRemoveCrashFile);
                    mWaitRemoveCrashFile = null;
                }
            }
        }
    }

    /**
     * Returns the keyboard that currently receives lifecycle calls; this is null after onDestroy
     * or when onCreate took the low-storage path.
     */
    public BaseKeyboard getCurrentKeyboard() {
        return mCurrentKeyboard;
    }

    /**
     * Shows the lite-version limit message through the shared toast.
     */
    public void EvaluationEnd() {
        mToast.setText(getString(R.string.lite_version_limition));
        mToast.show();
    }

    /**
     * Request codes that onRequestPermissionsResult uses to tell the GET_ACCOUNTS, record-audio
     * and memo-file answers apart.
     */
    final private static int REQUEST_PERMISSIONS_CODE_GET_ACCOUNTS = 103;
    final private static int PERMISSIONS_REQUEST_RECORD_AUDIO = 100;
    final private static int PERMISSION_MEMO_FILE = 102;

    /**
     * Returns true before Android 6.0 or when GET_ACCOUNTS is granted. Otherwise it issues a new
     * permission request and returns false, so each caller (onStartInputView, ValidTimer, the
     * license handler) raises the request again while the permission is still missing.
     */
    private boolean CheckGetAccountPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean lBoolGetAccountsDone = (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED);
            if(!lBoolGetAccountsDone) {
                PPLog.debugLog("Trace20180312", "沒有取得聯絡人/帳號的權限, 爭取授權中");
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_PERMISSIONS_CODE_GET_ACCOUNTS,
                        getString(R.string.yes), getString(R.string.no), R.drawable.hw_notify, new String[]{String.format(getString(R.string.Com_permissions_manual_get_account))});
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the app as paid when the stored license mode is 1 or 4, or when Utility.isLiteVersion
     * returns false, and mirrors the result into Const.isLiteVersion. It then either runs
     * ValidChecker with the handler and returns its answer, or schedules the ValidTimer and
     * returns true.
     */
    private boolean checkValid(Handler aHandler) {
        PPLog.debugLog(TAG, "mLastCheckTime = " + mLastCheckTime);
        PPLog.debugLog(TAG, "Const.isLiteVersion = " + Const.isLiteVersion);
        boolean isPaid = Utility.isLiteVersion(this);
        int activate_mode = Settings.getActiveLicenseMode(this);

        isPaid = ((activate_mode == 1) || (activate_mode == 4) || (isPaid == false)) ? true : false;
        PPLog.debugLog(TAG, "isPaid = " + isPaid);
        Const.isLiteVersion = (isPaid) ? false : true;
        if (mValidTimer == null) {
            mValidTimer = new ValidTimer();
        }
        // With no recorded check time, the result comes directly from ValidChecker, which reports
        // back through the given handler.
        if (mLastCheckTime == 0) {
            return ValidChecker.isValid(this, aHandler);
        } else {
            // 86,400,000 ms is 24 hours. Example: a check recorded 3 hours ago is 10,800,000 ms
            // old, so any pending ValidTimer run is dropped, a new one is posted for 500 ms later,
            // the time is refreshed and true is returned.
            if (System.currentTimeMillis() - mLastCheckTime < 86400000L) {
                mValidTimer.removeCallbacks(mValidTimer);
                mValidTimer.postDelayed(mValidTimer, 500);
                mLastCheckTime = System.currentTimeMillis();
            } else {
                return ValidChecker.isValid(this, aHandler);
            }
        }
        return true;
    }

    /**
     * Static timestamp in milliseconds of the last license check; 0 sends checkValid straight to
     * ValidChecker, and any other value selects the 24-hour comparison.
     */
    private static long mLastCheckTime;
}
