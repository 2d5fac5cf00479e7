/*
 * Builds the app's settings screen for the keyboard and the scan pen. init reads every stored
 * preference into fields and fills the rows. initClick wires each row to a toggle, a choice dialog
 * or another screen, and setActionbar installs a custom back bar. A toggle or dialog choice
 * updates its field, the row's text and the Settings store together, and onPause passes changes on
 * through Settings.writeBack. onResume rebuilds the input-method summary from HWSettings flags,
 * and the feedback row turns these values, device details and a collected log file into a mail
 * intent, asking for storage permission first on Android M and later.
 */
package com.zenvetia.worldpenscan.ime.freewriter.preference;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.Manager;
import com.zenvetia.worldpenscan.ime.freewriter.PermissionHelper;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.menu.HelpActivity;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.menu.About;
import com.zenvetia.worldpenscan.utility.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 進入App設定畫面
 */
public class NewPPSettingsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Log tag used by the dialog helpers when dismissing an earlier dialog throws.
     */
    private final String TAG = NewPPSettingsActivity.class.getSimpleName();

    // 鍵盤聲音
    private CheckBox mButtonSoundCB;

    // 震動
    private TextView mButtonVibrateTV;

    // 自動加空格
    private CheckBox mEnglishWordAddSpaceCB;

    // 鍵盤模式
    private TextView mKeyboardStyleTV;

    // 輸入法
    private TextView mInputStyleSubTV;

    // 去背方向
    private TextView mHandednessSubTV;

    // 圖片品質
    private TextView mImageQulitySubTV;

    // 港澳繁體輸入
    private CheckBox mRecogHKCB;

    // 鍵盤聲音layout
    private LinearLayout mButtonSoundLL;

    // 震動layout
    private LinearLayout mButtonVibrateLL;

    // 自動加空格layout
    private LinearLayout mEnglishWordAddSpaceLL;

    // 鍵盤模式layout
    private LinearLayout mKeyboardStyleLL;

    // 手寫layout
    private LinearLayout mHandWritingLL;

    // 掃描筆資訊layout
    private LinearLayout mPenDetailLL;

    /**
     * Row for scan image quality; init and the forget-pen action hide it when no usable pen name
     * is stored.
     */
    private LinearLayout mIMEQualityLL;

    /**
     * Row that opens the three-choice handedness dialog.
     */
    private LinearLayout mHandednessLL;

    // 港澳繁體輸入layout
    private LinearLayout mRecogHKLL;

    /**
     * Rows that open the input-method screen, the help screen, the feedback mail and the about
     * screen.
     */
    private LinearLayout mIMESettingLL;
    private LinearLayout mIMEHelpLL;
    private LinearLayout mFeedbackLL;
    private LinearLayout mAboutLL;

    /**
     * Each choice dialog has its own field so a repeated tap can dismiss the earlier instance;
     * every in-dialog dismiss path sets its field back to null.
     */
    private Dialog mKeyboardStyleDialog, mVibrateDialog, mHandednessDialog, mScanImageQulityDialog;
    /**
     * These params are rebuilt from dimension resources on every dialog show, so the fields only
     * hold the most recent set.
     */
    private RelativeLayout.LayoutParams mKeyboardStyleMainParams, mVibrateMainParams, mHandednessMainParams, mScanImageQualityMainParams;
    private LinearLayout.LayoutParams mKeyboardStyleTitleParams, mKeyboardStyleContentParams,
            mScanImageQualityTitleParams, mScanImageQualityContentParams,
            mVibrateTitleParams, mVibrateContentParams,
            mHandednessTitleParams, mHandednessContentParams;

    private static final boolean UIMODE_ENABLE = false;

    private ActionBar mActionBar;
    /**
     * Singleton used only by the image-quality dialog, to compare the choice with the current
     * quality and to raise the change flag.
     */
    private PreferenceWPSManager mPreferenceWPSManager;

    /**
     * Bluetooth singleton obtained in init and used by the forget action of the pen info dialog.
     */
    private BluetoothMain mBluetoothMain;

    /**
     * Holds the pen info dialog while it is shown; confirm, forget and cancel all reset it to
     * null.
     */
    private Dialog mScanPenInfoDialog;

    /**
     * Paired pen name and address read from Settings in init; the pen info dialog treats an empty
     * value in either as unpaired.
     */
    private String mDeviceName, mDeviceAddress;
    /**
     * Local mirrors of the sound and auto-space toggles; each tap flips the field first, and the
     * checkbox and the store are then set from it.
     */
    private boolean mHasButtonSound = false, mHasEnglishWordAddSpace = false;
    /**
     * Vibration strength kept as text; this screen's dialog only ever writes "0", "10", "25" or
     * "40".
     */
    private String mHasButtonVibrate;
    /**
     * Keyboard style, 0 or 1, used directly as an index into settings_keyboard_style_list.
     */
    private int mHasKeyboardStyle;

    /**
     * Handedness (0 to 2), image quality (0 or 1) and the RecogHK flag (0 off, nonzero on), read
     * as ints and used to index their resource arrays or set their checkbox.
     */
    private int mHandedness, mImagaQulity, mRecogHK;

    private static final boolean GRAYOUT = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run before initClick because the listeners are attached to views that init
        // looks up, and setting a listener on a still-null field would throw NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ppsetting_freewriter_settings);

        // layout初始化
        init();
        // 點擊事件初始化
        initClick();

        // Runs last; it installs the custom bar whose back row closes this screen.
        setActionbar();
    }

    // layout初始化
    private void init() {
        // Kept for the image-quality dialog, which reads the current quality from this manager.
        mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
        // Built with this activity's window, the temp directory and the scan flag from Const, and
        // kept so the pen can be forgotten later.
        mBluetoothMain = BluetoothMain.getInstance(NewPPSettingsActivity.this, getWindow(), Const.TMP_DIR, "WorldPenScan", Const.mIsNeedScanCpen);
        Settings.getInstance(PreferenceManager.getDefaultSharedPreferences(this));
        Settings.releaseInstance();

        // From Android M on, GET_ACCOUNTS is a runtime permission. If it is missing,
        // PermissionHelper requests it with code 103, and init carries on without waiting for the
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasGetAccountPermission = ContextCompat.checkSelfPermission(NewPPSettingsActivity.this, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
            if (!hasGetAccountPermission) {
                PermissionHelper.requestPermissions(NewPPSettingsActivity.this
                        , new String[]{android.Manifest.permission.GET_ACCOUNTS}
                        , 103
                        , getString(R.string.yes)
                        , getString(R.string.no)
                        , R.drawable.hw_notify
                        , new String[]{String.format(getString(R.string.Com_permissions_manual_get_account))}
                );
            }
        }

        // This fully qualified call goes to the menu package's Settings. The unqualified Settings
        // used everywhere else is neither imported nor qualified, so it comes from this class's
        // own package.
        com.zenvetia.worldpenscan.menu.Settings.initConfig(this);
        // Every stored value is read once into fields; the rows and dialogs then work from these
        // fields instead of reading the store again.
        mHasButtonSound = Settings.getKeySound(getApplicationContext());

        mHasButtonVibrate = Settings.getVibrate(getApplicationContext());
        mHasEnglishWordAddSpace = Settings.getAutoSpace(getApplicationContext());
        mHasKeyboardStyle = Settings.getUIStyle(getApplicationContext());
        mDeviceName = Settings.getDeviceName();
        mDeviceAddress = Settings.getDeviceAddress();
        mHandedness = Settings.getHandednessPref();
        mImagaQulity = Settings.getScanImageQuality();
        mRecogHK = Settings.getRecogHKPref();

        // The stored strength string is mapped to an index from 0 to 3, so a stored "25" selects
        // the third title in array_vibrate_title.
        int vibrateTitleIndex = getVibratePrefIndex(String.valueOf(mHasButtonVibrate));
        String[] stringArray = getResources().getStringArray(R.array.array_vibrate_title);
        // layout對應
        mButtonSoundLL = (LinearLayout) findViewById(R.id.setting_sound_linearlayout);
        mButtonVibrateLL = (LinearLayout) findViewById(R.id.vibrate_linearlayout);
        mEnglishWordAddSpaceLL = (LinearLayout) findViewById(R.id.space_title_linearlayout);
        mKeyboardStyleLL = (LinearLayout) findViewById(R.id.keyboard_style_linearlayout);
        mIMESettingLL = (LinearLayout) findViewById(R.id.ime_settings_linearlayout);
        mHandWritingLL = (LinearLayout) findViewById(R.id.handwriting_linearlayout);
        mPenDetailLL = (LinearLayout) findViewById(R.id.pen_detail_linearlayout);
        mIMEQualityLL = (LinearLayout) findViewById(R.id.image_quality_linearlayout);
        mHandednessLL = (LinearLayout) findViewById(R.id.scan_handedness_linearlayout);
        mRecogHKLL = (LinearLayout) findViewById(R.id.recog_hk_linearlayout);
        mIMEHelpLL = (LinearLayout) findViewById(R.id.ime_help_linearlayout);
        mFeedbackLL = (LinearLayout) findViewById(R.id.ime_feedback_linearlayout);
        mAboutLL = (LinearLayout) findViewById(R.id.ime_about_linearlayout);

        // TextView對應
        mButtonVibrateTV = (TextView) findViewById(R.id.vibrate_sub_textview);
        mKeyboardStyleTV = (TextView) findViewById(R.id.keyboard_style_sub_textview);
        mHandednessSubTV = (TextView) findViewById(R.id.textview_scan_handedness);
        mImageQulitySubTV = (TextView) findViewById(R.id.textview_image_quality);
        mInputStyleSubTV = (TextView) findViewById(R.id.ime_settings_sub_textview);

        // CheckBox對應
        mButtonSoundCB = (CheckBox) findViewById(R.id.setting_sound_checkbox);
        mEnglishWordAddSpaceCB = (CheckBox) findViewById(R.id.space_checkbox);
        mRecogHKCB = (CheckBox) findViewById(R.id.recog_hk_checkbox);

        // The checkboxes start from the fields just read, so the flip-and-save toggles in
        // initClick begin in step with the store.
        mButtonSoundCB.setChecked(mHasButtonSound);
        mEnglishWordAddSpaceCB.setChecked(mHasEnglishWordAddSpace);

        // Any nonzero stored RecogHK value shows as checked.
        if (mRecogHK == 0)
            mRecogHKCB.setChecked(false);
        else
            mRecogHKCB.setChecked(true);

        mButtonVibrateTV.setText(stringArray[vibrateTitleIndex]);
        // The style name is inserted into the summary format string; a stored style outside the
        // array's range would throw ArrayIndexOutOfBoundsException here.
        mKeyboardStyleTV.setText(String.format(getResources().getString(R.string.setting_pp_ime_keyboard_style_summary), getResources().getStringArray(R.array.settings_keyboard_style_list)[mHasKeyboardStyle]));

        // The same bounds rule holds for the handedness array (three entries) and the
        // image-quality array (two entries).
        mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[mHandedness]);
        mImageQulitySubTV.setText(getResources().getStringArray(R.array.settings_image_quality_list)[mImagaQulity]);

        // An empty stored name together with an empty address hides the image-quality row.
        if (mDeviceName.isEmpty() && mDeviceAddress.isEmpty()) {
            mIMEQualityLL.setVisibility(View.GONE);
        }

        //裝置名稱為空或包含WorldPenScan時，圖片品質就不要有
        String ContainCPENStr = "WorldPenScan";
        // The name is read from Settings again rather than from the field. An empty name alone
        // hides the row, so this check also covers the previous one whenever the name is empty.
        String tmpDeviceName = Settings.getDeviceName();
        if (tmpDeviceName.isEmpty() || tmpDeviceName.contains(ContainCPENStr))
            mIMEQualityLL.setVisibility(View.GONE);
    }

    // 點擊事件初始化
    private void initClick() {
        // 鍵盤聲音點擊事件
        mButtonSoundLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field flips first, and both the checkbox and the stored value are set from
                // it, so all three agree after every tap.
                mHasButtonSound = !mHasButtonSound;
                mButtonSoundCB.setChecked(mHasButtonSound);
                // The sound setter takes a context; the auto-space setter below does not.
                Settings.setKeySound(NewPPSettingsActivity.this, mHasButtonSound);
            }
        });

        // 震動點擊事件
        mButtonVibrateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh four-choice dialog; the row text changes only when a choice is
                // tapped.
                showVibrateDialog();
            }
        });

        // 自動加空格點擊事件
        mEnglishWordAddSpaceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip-then-apply order as the sound toggle.
                mHasEnglishWordAddSpace = !mHasEnglishWordAddSpace;
                mEnglishWordAddSpaceCB.setChecked(mHasEnglishWordAddSpace);
                Settings.setAutoSpace(mHasEnglishWordAddSpace);
            }
        });

        // 鍵盤模式點擊事件
        mKeyboardStyleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardStyleDialog();
            }
        });

        // 輸入法點擊事件
        mIMESettingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sub-screens are opened with explicit intents. When the user comes back, onResume
                // rebuilds the input-method summary.
                Intent intent = new Intent();
                intent.setClass(NewPPSettingsActivity.this, NewInputMethodSettingActivity.class);
                startActivity(intent);
            }
        });

        // 手寫點擊事件
        mHandWritingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewPPSettingsActivity.this, PPHWSettingsActivity.class);
                startActivity(intent);
            }
        });

        // 掃描筆資訊點擊事件
        mPenDetailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the pairing state and, when a pen is paired, offers to forget it.
                showScanPenInfoDialog();
            }
        });

        // 圖片品質點擊事件
        mIMEQualityLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanImageQualityDialog();
            }
        });

        // 去背方向點擊事件
        mHandednessLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHandednessDialog();
            }
        });

        // Toggles the RecogHK flag between 0 and 1; a stored nonzero value such as 2 becomes 0 on
        // the first tap.
        mRecogHKLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecogHK == 0)
                    mRecogHK = 1;
                else
                    mRecogHK = 0;
                // The checkbox flips from its own state rather than from mRecogHK; the two stay
                // matched because init set the checkbox from the same flag.
                mRecogHKCB.setChecked(!mRecogHKCB.isChecked());
                Settings.setRecogHKPref(mRecogHK);
            }
        });

        mIMEHelpLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewPPSettingsActivity.this, HelpActivity.class);
                // Help is the only sub-screen started with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // 意見回饋點擊事件
        mFeedbackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Feedback 需要寫外部權限
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // needCheckPermission stays false below Android M, so on older versions the mail
                // is prepared at once.
                boolean needCheckPermission = false;
                boolean hasWrite = false;
                if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    hasWrite = ContextCompat.checkSelfPermission(NewPPSettingsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    needCheckPermission = !hasWrite;
                    if (needCheckPermission) {
                        // Request code 101 is matched in onRequestPermissionsResult, which calls
                        // sendFeedback after a grant. Until then, sending is skipped here.
                        PermissionHelper.requestPermissions(NewPPSettingsActivity.this
                                , new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                , 101
                                , getString(R.string.criticalPermissionRequest)
                                , String.format(getString(R.string.Com_permissions_write_external_reason))
                                , R.drawable.hw_notify
                                , new String[]{String.format(getString(R.string.Com_permissions_manual_write_external))}
                        );
                    }
                }

                // Sends straight away only when no permission request was made.
                if (!needCheckPermission) {
                    sendFeedback(NewPPSettingsActivity.this, null);
                }



            }
        });

        // 關於點擊事件
        mAboutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewPPSettingsActivity.this, About.class);
                startActivity(intent);
            }
        });
    }

    private void setActionbar() {

        // getActionBar may return null. The back row's listener is set either way, but the custom
        // bar is installed only when an action bar exists.
        mActionBar = getActionBar();
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout mCustomActionbar_layout = (LinearLayout) mInflater.inflate(R.layout.new_setting_actionbar_layout, null);

       // Tapping the back row finishes the activity, so onPause and writeBack still run.
       LinearLayout linearlayout_setting_previous = (LinearLayout) mCustomActionbar_layout.findViewById(R.id.linearlayout_setting_previous);
        linearlayout_setting_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // The custom view fills the whole bar; the icon, title and home are hidden so only the
        // custom layout shows.
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(mCustomActionbar_layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    // 更新輸入法摘要
    @Override
    protected void onResume() {
        super.onResume();
        // HWSettings.getInstance runs before the static mEnable flags below are read.
        HWSettings.getInstance(this, getWindowManager());

        // The string starts empty, so the summary always begins with the English entry, and every
        // later entry is joined with " + ".
        String imesettings = "";

        if (imesettings.isEmpty())
            imesettings += getString(R.string.ime_settings_english);
        else
            imesettings += " + " + getString(R.string.ime_settings_english);

        // In a Japanese environment the handwriting entry uses its Japanese label, and the entries
        // for mEnableZhuyinIM, mEnablePinyinIM, mEnableCangjieIM and mEnableQKCangjieIM are left
        // out even when those flags are true.
        boolean isJPDevice = Utility.isJapanEnv(this);

        // Example: outside Japan, with handwriting and pinyin enabled, the summary is the English
        // label, then the handwriting label, then the pinyin label, such as "English + Handwriting
        // + Pinyin".
        if (HWSettings.mEnableHandWriteIM == true) {

            if (isJPDevice)
                imesettings += " + " + getString(R.string.ime_settings_jpn_handwriting);
            else
                imesettings += " + " + getString(R.string.ime_settings_handwriting);
        }

        if (!isJPDevice) {
            if (HWSettings.mEnableZhuyinIM == true)
                imesettings += " + " + getString(R.string.ime_settings_zhuyin);
        }

        if (!isJPDevice) {
            if (HWSettings.mEnablePinyinIM == true)
                imesettings += " + " + getString(R.string.ime_settings_pinyin);
        }

        if (!isJPDevice) {
            if (HWSettings.mEnableCangjieIM == true)
                imesettings += " + " + getString(R.string.ime_settings_cangjie);
        }

        if (!isJPDevice) {
            if (HWSettings.mEnableQKCangjieIM == true)
                imesettings += " + " + getString(R.string.ime_settings_qkcangjie);
        }

        // The voice entry is added only when both the stored voice setting and
        // Manager.Settings_Voice_Enable are true.
        if (NewInputMethodSettingActivity.getSettingVoiceEnable(this) && Manager.Settings_Voice_Enable){
            imesettings += " + " + getString(R.string.setting_voice_title);
        }

        // Strips a fixed CJK brand string and "ZenveTia" from the summary after all entries are
        // appended, so it covers every resource string.
        imesettings = imesettings.replaceAll("\u8499\u606c", "");
        imesettings = imesettings.replaceAll("ZenveTia", "");
        // sendFeedback also reads this text back as the input-method line of the mail body.
        mInputStyleSubTV.setText(imesettings);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when a sub-screen, the mail chooser or finish takes the
        // screen away.
        Settings.writeBack();
    }

    private void showVibrateDialog() {
        // 重復點擊,移除之前的dialog
        if (mVibrateDialog != null) {
            try {
                if (mVibrateDialog != null) {
                    mVibrateDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, "showKeyboardStyleDialog() e: " + e);
            }
        }
        // A new dialog is built on each call with the four-row layout. It is shown before its
        // views are resized; setContentView has already made them findable.
        mVibrateDialog = new Dialog(NewPPSettingsActivity.this, R.style.LodingDialog);
        mVibrateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mVibrateDialog.setContentView(R.layout.four_choose_dialog_layout);
        mVibrateDialog.show();
        // The back key cancels without resetting the field, and the next call deals with the stale
        // reference.
        mVibrateDialog.setCancelable(true);

        //設定Dialog的大小, 都使用相同的layout
        mVibrateMainParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width), (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_fourth_height));
        mVibrateMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mVibrateMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mVibrateTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mVibrateContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_content_fourth_height));

        LinearLayout mLayout_outside = (LinearLayout) mVibrateDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout mLayout_dialog = (LinearLayout) mVibrateDialog.findViewById(R.id.linearLayout_dialog);
        mLayout_dialog.setLayoutParams(mVibrateMainParams);
        LinearLayout mLayout_update_title = (LinearLayout) mVibrateDialog.findViewById(R.id.linearlayout_title);
        LinearLayout mLayout_update_content = (LinearLayout) mVibrateDialog.findViewById(R.id.linearLayout_content);
        mLayout_update_title.setLayoutParams(mVibrateTitleParams);
        mLayout_update_content.setLayoutParams(mVibrateContentParams);

        LinearLayout mLayout_first = (LinearLayout) mVibrateDialog.findViewById(R.id.linearLayout_first);
        LinearLayout mLayout_second = (LinearLayout) mVibrateDialog.findViewById(R.id.linearLayout_second);
        LinearLayout mLayout_third = (LinearLayout) mVibrateDialog.findViewById(R.id.linearLayout_third);
        LinearLayout mLayout_fourth = (LinearLayout) mVibrateDialog.findViewById(R.id.linearLayout_fourth);

        TextView mTextView_title = (TextView) mVibrateDialog.findViewById(R.id.textview_title);
        TextView mTextView_first = (TextView) mVibrateDialog.findViewById(R.id.textview_first);
        TextView mTextView_second = (TextView) mVibrateDialog.findViewById(R.id.textview_second);
        TextView mTextView_third = (TextView) mVibrateDialog.findViewById(R.id.textview_third);
        TextView mTextView_fourth = (TextView) mVibrateDialog.findViewById(R.id.textview_fourth);

        // 設定文字
        mTextView_title.setText(getResources().getString(R.string.setting_vibrate_title));
        // The row labels come from array_vibrate_title, whose order must match the strengths
        // written by the row listeners below.
        mTextView_first.setText(getResources().getStringArray(R.array.array_vibrate_title)[0]);
        mTextView_second.setText(getResources().getStringArray(R.array.array_vibrate_title)[1]);
        mTextView_third.setText(getResources().getStringArray(R.array.array_vibrate_title)[2]);
        mTextView_fourth.setText(getResources().getStringArray(R.array.array_vibrate_title)[3]);

        // Tapping outside the box closes the dialog without saving anything.
        mLayout_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrateDialog.dismiss();
                mVibrateDialog = null;
            }
        });

        mLayout_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonVibrateTV.setText(getResources().getStringArray(R.array.array_vibrate_title)[0]);
                // The vibrate dialog stores the strength (0, 10, 25 or 40) as the value, which
                // getVibratePrefIndex in init maps back to the option index on the next launch.
                Settings.setVibrate(getApplicationContext(), String.valueOf(0));
                mVibrateDialog.dismiss();
                mVibrateDialog = null;
            }
        });

        mLayout_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second row stores 10, which getVibratePrefIndex maps back to index 1.
                mButtonVibrateTV.setText(getResources().getStringArray(R.array.array_vibrate_title)[1]);
                Settings.setVibrate(getApplicationContext(), String.valueOf(10));
                mVibrateDialog.dismiss();
                mVibrateDialog = null;
            }
        });
        mLayout_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonVibrateTV.setText(getResources().getStringArray(R.array.array_vibrate_title)[2]);
                // The third row stores 25, which maps back to index 2.
                Settings.setVibrate(getApplicationContext(), String.valueOf(25));
                mVibrateDialog.dismiss();
                mVibrateDialog = null;
            }
        });
        mLayout_fourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonVibrateTV.setText(getResources().getStringArray(R.array.array_vibrate_title)[3]);
                // The fourth row stores 40, which maps back to index 3.
                Settings.setVibrate(getApplicationContext(), String.valueOf(40));
                mVibrateDialog.dismiss();
                mVibrateDialog = null;
            }
        });
    }

    private void showKeyboardStyleDialog() {
        // 重復點擊,移除之前的dialog
        if (mKeyboardStyleDialog != null) {
            try {
                if (mKeyboardStyleDialog != null) {
                    mKeyboardStyleDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, "showKeyboardStyleDialog() e: " + e);
            }
        }
        mKeyboardStyleDialog = new Dialog(NewPPSettingsActivity.this, R.style.LodingDialog);
        mKeyboardStyleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Two-row layout; the first row is style 0 and the second is style 1.
        mKeyboardStyleDialog.setContentView(R.layout.two_choose_dialog_layout);
        mKeyboardStyleDialog.show();
        mKeyboardStyleDialog.setCancelable(true);

        //設定Dialog的大小, 都使用相同的layout
        mKeyboardStyleMainParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width), (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
        mKeyboardStyleMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mKeyboardStyleMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mKeyboardStyleTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mKeyboardStyleContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));

        LinearLayout mLayout_outside = (LinearLayout) mKeyboardStyleDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout mLayout_dialog = (LinearLayout) mKeyboardStyleDialog.findViewById(R.id.linearLayout_dialog);
        mLayout_dialog.setLayoutParams(mKeyboardStyleMainParams);
        LinearLayout mLayout_update_title = (LinearLayout) mKeyboardStyleDialog.findViewById(R.id.linearlayout_title);
        LinearLayout mLayout_update_content = (LinearLayout) mKeyboardStyleDialog.findViewById(R.id.linearLayout_content);
        mLayout_update_title.setLayoutParams(mKeyboardStyleTitleParams);
        mLayout_update_content.setLayoutParams(mKeyboardStyleContentParams);

        LinearLayout mLayout_first = (LinearLayout) mKeyboardStyleDialog.findViewById(R.id.linearLayout_first);
        LinearLayout mLayout_second = (LinearLayout) mKeyboardStyleDialog.findViewById(R.id.linearLayout_second);

        TextView mTextView_title = (TextView) mKeyboardStyleDialog.findViewById(R.id.textview_title);
        TextView mTextView_first = (TextView) mKeyboardStyleDialog.findViewById(R.id.textview_first);
        TextView mTextView_second = (TextView) mKeyboardStyleDialog.findViewById(R.id.textview_second);

        // 設定文字
        mTextView_title.setText(getResources().getString(R.string.setting_pp_ime_keyboard_style_title));
        mTextView_first.setText(getResources().getStringArray(R.array.settings_keyboard_style_list)[0]);
        mTextView_second.setText(getResources().getStringArray(R.array.settings_keyboard_style_list)[1]);

        // Tapping outside closes the dialog and leaves the style unchanged.
        mLayout_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyboardStyleDialog.dismiss();
                mKeyboardStyleDialog = null;
            }
        });

        mLayout_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field, the store and the summary are updated in that order, so the summary
                // is formatted with the new index.
                mHasKeyboardStyle = 0;
                Settings.setUIStyle(NewPPSettingsActivity.this, mHasKeyboardStyle);
                mKeyboardStyleTV.setText(String.format(getResources().getString(R.string.setting_pp_ime_keyboard_style_summary), getResources().getStringArray(R.array.settings_keyboard_style_list)[mHasKeyboardStyle]));
                mKeyboardStyleDialog.dismiss();
                mKeyboardStyleDialog = null;
            }
        });

        mLayout_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps for style 1.
                mHasKeyboardStyle = 1;
                Settings.setUIStyle(NewPPSettingsActivity.this, mHasKeyboardStyle);
                mKeyboardStyleTV.setText(String.format(getResources().getString(R.string.setting_pp_ime_keyboard_style_summary), getResources().getStringArray(R.array.settings_keyboard_style_list)[mHasKeyboardStyle]));
                mKeyboardStyleDialog.dismiss();
                mKeyboardStyleDialog = null;
            }
        });
    }

    private void showScanPenInfoDialog() {
        //判斷是否有已配對的掃描筆
        String penInfos = mDeviceName + "\n" + mDeviceAddress;
        boolean isScanPen = true;
        if (mDeviceName.isEmpty() || mDeviceAddress.isEmpty()) {
            isScanPen = false;
            penInfos = getString(R.string.unpaired);
        }
        // Built with AlertDialog.Builder. Unlike the choice dialogs, an earlier instance is not
        // dismissed first; the button and cancel callbacks reset mScanPenInfoDialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NewPPSettingsActivity.this, R.style.ThemeAlertDialog)
                .setMessage(penInfos)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mScanPenInfoDialog = null;
                    }
                });
        if (isScanPen) {
            // The fields and the stored name and address are cleared before the Bluetooth forget
            // call, so they stay cleared even when that call returns false and the warning toast
            // appears.
            dialogBuilder.setNegativeButton(R.string.forget, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDeviceName = "";
                    mDeviceAddress = "";
                    Settings.setDeviceName(mDeviceName);
                    Settings.setDeviceAddress(mDeviceAddress);
                    // A true result also hides the image-quality row, which matches init's rule
                    // for an empty name.
                    if (mBluetoothMain.forgetBluetoothScanPen(NewPPSettingsActivity.this)) {
                        mIMEQualityLL.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(NewPPSettingsActivity.this, getString(R.string.bt_warning_msg), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    mScanPenInfoDialog = null;
                }
            });
        }

        // A back-key or outside cancel resets the field as well, just as the buttons do.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mScanPenInfoDialog = null;
            }
        });
        mScanPenInfoDialog = dialogBuilder.create();
        mScanPenInfoDialog.show();
    }

    private void showScanImageQualityDialog() {
        // 重復點擊,移除之前的dialog
        if (mScanImageQulityDialog != null) {
            try {
                if (mScanImageQulityDialog != null) {
                    mScanImageQulityDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, "showEncyclopediaDialog() e: " + e);
            }
        }
        mScanImageQulityDialog = new Dialog(NewPPSettingsActivity.this, R.style.LodingDialog);
        mScanImageQulityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mScanImageQulityDialog.setContentView(R.layout.two_choose_dialog_layout);
        mScanImageQulityDialog.show();
        mScanImageQulityDialog.setCancelable(true);

        //設定Dialog的大小, 都使用相同的layout
        mScanImageQualityMainParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width), (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
        mScanImageQualityMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mScanImageQualityMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mScanImageQualityTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mScanImageQualityContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));

        LinearLayout mLayout_outside = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout mLayout_dialog = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_dialog);
        mLayout_dialog.setLayoutParams(mScanImageQualityMainParams);
        LinearLayout mLayout_update_title = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearlayout_title);
        LinearLayout mLayout_update_content = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_content);
        mLayout_update_title.setLayoutParams(mScanImageQualityTitleParams);
        mLayout_update_content.setLayoutParams(mScanImageQualityContentParams);

        LinearLayout mLayout_first = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_first);
        LinearLayout mLayout_second = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_second);

        TextView mTextView_title = (TextView) mScanImageQulityDialog.findViewById(R.id.textview_title);
        TextView mTextView_first = (TextView) mScanImageQulityDialog.findViewById(R.id.textview_first);
        TextView mTextView_second = (TextView) mScanImageQulityDialog.findViewById(R.id.textview_second);

        // 設定文字
        mTextView_title.setText(getResources().getString(R.string.Image_Quality));
        mTextView_first.setText(getResources().getStringArray(R.array.settings_image_quality_list)[0]);
        mTextView_second.setText(getResources().getStringArray(R.array.settings_image_quality_list)[1]);

        mLayout_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanImageQulityDialog.dismiss();
                mScanImageQulityDialog = null;
            }
        });

        mLayout_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quality 0 is chosen, so x = 0 % 2 = 0. It is compared with the quality that
                // PreferenceWPSManager currently reports.
                mImagaQulity = 0;
                int x = mImagaQulity % 2;
                Log.d("20181003devLoga", "mImagaQulity: " + mImagaQulity + " x: " + x);
                Log.d("20181003devLoga", "mPreferenceWPSManager.getScanImageQuality(): " + mPreferenceWPSManager.getScanImageQuality());
                // Only a differing value raises the change flag and is written to Settings. For
                // example, if the manager reports 1 and the user picks 0, then 0 != 1, so the flag
                // becomes true and 0 is stored. Picking the current value only refreshes the
                // label.
                if (x != mPreferenceWPSManager.getScanImageQuality()) {
                    mPreferenceWPSManager.setIsChangeImageQuality(true);
                    Settings.setScanImageQuality(mImagaQulity);
                }

                // The label always follows the chosen index, even when nothing was saved.
                mImageQulitySubTV.setText(getResources().getStringArray(R.array.settings_image_quality_list)[mImagaQulity]);
                mScanImageQulityDialog.dismiss();
                mScanImageQulityDialog = null;
            }
        });

        mLayout_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quality 1 is chosen, so x = 1 % 2 = 1, and the same comparison decides whether
                // to save.
                mImagaQulity = 1;
                int x = mImagaQulity % 2;
                Log.d("20181003devLoga", "mImagaQulity: " + mImagaQulity + " x: " + x);
                Log.d("20181003devLoga", "mPreferenceWPSManager.getScanImageQuality(): " + mPreferenceWPSManager.getScanImageQuality());
                if (x != mPreferenceWPSManager.getScanImageQuality()) {
                    mPreferenceWPSManager.setIsChangeImageQuality(true);
                    Settings.setScanImageQuality(mImagaQulity);
                }

                mImageQulitySubTV.setText(getResources().getStringArray(R.array.settings_image_quality_list)[mImagaQulity]);
                mScanImageQulityDialog.dismiss();
                mScanImageQulityDialog = null;
            }
        });
    }

    private void showHandednessDialog() {
        // 重復點擊,移除之前的dialog
        if (mHandednessDialog != null) {
            try {
                if (mHandednessDialog != null) {
                    mHandednessDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d(TAG, "showEncyclopediaDialog() e: " + e);
            }
        }
        mHandednessDialog = new Dialog(NewPPSettingsActivity.this, R.style.LodingDialog);
        mHandednessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Three-row layout, one row for each entry of settings_handedness_list.
        mHandednessDialog.setContentView(R.layout.three_choose_dialog_layout);
        mHandednessDialog.show();
        mHandednessDialog.setCancelable(true);

        //設定Dialog的大小, 都使用相同的layout
        mHandednessMainParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width), (int) getResources().getDimension(R.dimen.original_and_line_dialog_main_three_height));
        mHandednessMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mHandednessMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mHandednessTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
        mHandednessContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.original_and_line_dialog_content_three_height));

        LinearLayout mLayout_outside = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_outside);
        LinearLayout mLayout_dialog = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_dialog);
        mLayout_dialog.setLayoutParams(mHandednessMainParams);
        LinearLayout mLayout_update_title = (LinearLayout) mHandednessDialog.findViewById(R.id.linearlayout_title);
        LinearLayout mLayout_update_content = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_content);
        mLayout_update_title.setLayoutParams(mHandednessTitleParams);
        mLayout_update_content.setLayoutParams(mHandednessContentParams);

        LinearLayout mLayout_first = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_first);
        LinearLayout mLayout_second = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_second);
        LinearLayout mLayout_third = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_third);

        TextView mTextView_title = (TextView) mHandednessDialog.findViewById(R.id.textview_title);
        TextView mTextView_first = (TextView) mHandednessDialog.findViewById(R.id.textview_first);
        TextView mTextView_second = (TextView) mHandednessDialog.findViewById(R.id.textview_second);
        TextView mTextView_third = (TextView) mHandednessDialog.findViewById(R.id.textview_third);

        // 設定文字
        mTextView_title.setText(getResources().getString(R.string.settings_scan_handedness));
        mTextView_first.setText(getResources().getStringArray(R.array.settings_handedness_list)[0]);
        mTextView_second.setText(getResources().getStringArray(R.array.settings_handedness_list)[1]);
        mTextView_third.setText(getResources().getStringArray(R.array.settings_handedness_list)[2]);

        mLayout_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandednessDialog.dismiss();
                mHandednessDialog = null;
            }
        });

        mLayout_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row stores its position (0, 1 or 2), which matches the array order init
                // uses for the label.
                mHandedness = 0;
                mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[mHandedness]);
                Settings.setHandednessPref(mHandedness);
                mHandednessDialog.dismiss();
                mHandednessDialog = null;
            }
        });

        mLayout_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandedness = 1;
                mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[mHandedness]);
                Settings.setHandednessPref(mHandedness);
                mHandednessDialog.dismiss();
                mHandednessDialog = null;
            }
        });

        mLayout_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandedness = 2;
                mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[mHandedness]);
                Settings.setHandednessPref(mHandedness);
                mHandednessDialog.dismiss();
                mHandednessDialog = null;
            }
        });
    }

    /**
     * Maps a stored strength to its option index: "0" gives 0, "10" gives 1, "25" gives 2 and "40"
     * gives 3. Any other number falls through to 0. The value must be a decimal integer string, or
     * Integer.valueOf throws NumberFormatException.
     */
    private int getVibratePrefIndex(String value) {
        int ret = 0;
        switch (Integer.valueOf(value)) {
            case 0:
                ret = 0;
                break;
            case 10:
                ret = 1;
                break;
            case 25:
                ret = 2;
                break;
            case 40:
                ret = 3;
                break;
        }
        return ret;
    }

    /**
     * Builds the body from this screen's current values and device details, and writes collected
     * logs to a timestamped file. It then offers an ACTION_SEND_MULTIPLE intent first to one fixed
     * package and then to any matching app, with a plain-text intent as the last resort. It
     * returns true in every case.
     */
    public boolean sendFeedback(Context context, String title) {

        PackageInfo pInfo = null;
        ApplicationInfo pInfo2 = null;

        // Logs are gathered here and written out later by generateLogFile, together with the
        // preface text.
        LogCollector lc = new LogCollector(this);
        lc.collect();

        String preface = "Preface\nPreface line 2";

        String osVersion = android.os.Build.VERSION.SDK;
        String osVersion2 = android.os.Build.VERSION.RELEASE;
        String modelInfo = android.os.Build.MODEL;
        String manufacturerInfo = android.os.Build.MANUFACTURER;
        String devicePackageName = this.getPackageName();

        // Get resolution and size:
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The screen diagonal in inches comes from pixel counts over dpi. For 1080×1920 at 420 dpi
        // on both axes, 2.571² + 4.571² ≈ 6.61 + 20.90, whose square root is about 5.25.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // Screen size
        int density = metrics.densityDpi;

        // Create plain text message.
        String body = getString(R.string.setting_pp_ime_feedback_summary);
        // 鍵盤聲音
        body += getString(R.string.setting_sound_key_title) + ": " + mHasButtonSound + "\n";

        // 震動
        body += getString(R.string.setting_vibrate_title) + ": " + mButtonVibrateTV.getText().toString().trim() + "\n";

        // 自動加空格
        body += getString(R.string.setting_space_title) + ": " + mHasEnglishWordAddSpace + "\n";


        // Both arrays are indexed by HWSettings getters, which onResume set up through
        // HWSettings.getInstance; the stored modes must fall within each array.
        String[] mThreeModeStr = getResources().getStringArray(R.array.setting_fullscreen_mode_list);

        String[] mGridModeStr = getResources().getStringArray(R.array.setting_grid_mode_list);

        body += getString(R.string.setting_handwriting_grid_recog_title) + ": " + mGridModeStr[HWSettings.getWritingPadMode()] + "\n";

        body += getString(R.string.setting_handwriting_multi_recog_title) + ": " + mThreeModeStr[HWSettings.getFullScreenMode()] + "\n";

        // 輸入法
        body += getString(R.string.ime_settings_activity_name) + ": " + mInputStyleSubTV.getText().toString().trim() + "\n";

        // Device details follow the settings lines; screenInches is printed without rounding.
        body += "\nApp PackageName: " + devicePackageName + "\n"
                + "OS vserion Code: " + osVersion + "\n"
                + "OS vserion Release: " + osVersion2 + "\n"
                + "model: " + modelInfo + "\n"
                + "manufacturer: " + manufacturerInfo + "\n"
                + "screenInches: " + screenInches + "\n"
                + "dpi: " + density;

        // The three registration lines are added only when this app's package name contains that
        // fixed string.
        if ((this.getPackageName().contains("com.zenvetia.ime.freewriter.play"))) {
            body += "\n" + " is Lite Version ? " + com.zenvetia.worldpenscan.ime.freewriter.Const.isLiteVersion;
            body += "\n" + " register Account = " + Settings.getAccount(this);
            body += "\n" + " register Date = " + Settings.getCurrentDate(this);
            body += "\n" + " register Mode = " + Settings.getActiveLicenseMode(this);
        }

        //Retrieve PackageInfo
        try {
            // Both lookups use this app's own package name with no flags.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            pInfo2 = getPackageManager().getApplicationInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pInfo2 = null;
        }

        String versionName=pInfo.versionName;
        String versionCode=Integer.toString(pInfo.versionCode);
        String appNmae=(String) getPackageManager().getApplicationLabel(pInfo2);
        // The timestamp uses hh, the 12-hour hour field, so the same clock reading in the morning
        // and in the evening formats alike.
        String body1=(String) DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(System.currentTimeMillis()));

        // The subject joins the app label, the version name, the build time from Utility and the
        // version code with dots, followed by the timestamp.
        String title1="appName: "+ appNmae +" appVersion: "+ versionName+"."+ Utility.getBuildTime(this)+"."+ versionCode +" date: "+ body1;


        String receiver = getString(R.string.setting_pp_ime_feedback_email);
        // The file name is the timestamp with spaces turned into underscores and colons and dashes
        // removed, giving yyyyMMdd_hhmmss.txt in the external storage root.
        String datetimeFormat = body1.replace(" ", "_").replace(":", "").replace("-", "");
        String fileTarget = Environment.getExternalStorageDirectory().toString() + File.separator + datetimeFormat + ".txt";
        // isWriteOk starts as the write result and is set to true later whenever a chooser is
        // started.
        boolean isWriteOk = lc.generateLogFile(preface, fileTarget);

        // Specify email account.
        String array[] = {receiver};


        // Create intent, and set data and type.
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, array);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title1);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // Attach files
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // The file is attached only if it exists. On Android M and later it is shared through
        // FileProvider with the fixed authority, which must match a provider declared for this
        // app; older versions use a raw file URI.
        if (fileTarget != null && !fileTarget.isEmpty()) {
            File file = new File(fileTarget);
            if (file != null && file.exists()) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(this, "com.zenvetia.provider.worldpenscan.cpen", file);
                } else {
                    uri = Uri.parse("file://" + fileTarget);
                }
                uris.add(uri);
            }
        }

        // EXTRA_STREAM is added only when a URI was collected, so a failed log write still sends
        // the body.
        if (!uris.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        // Try to send it. Prioritize Gmail client.
        intent.setPackage("com.google.android.gm");
        // The wildcard type lets the text body and the attachment go out together.
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (Utility.isIntentAvailable(context, intent)) {
            // The chooser gets FLAG_ACTIVITY_NEW_TASK because it is started through the passed
            // context, along with the URI grant flag.
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            isWriteOk = true;
        } else {

            intent.setPackage(null);
            if (Utility.isIntentAvailable(context, intent)) {
                context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                isWriteOk = true;
            }
        }

        // 郵件應用不可用且記錄檔未寫入時，改用純文字寄送
        if (!isWriteOk) {
            // Plain ACTION_SEND with the same recipient, subject and body but no attachment. It is
            // started only if an activity resolves with MATCH_DEFAULT_ONLY; otherwise nothing is
            // sent.
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{receiver});
            textIntent.putExtra(Intent.EXTRA_SUBJECT,title1);
            textIntent.putExtra(Intent.EXTRA_TEXT,body);

            textIntent.setType("text/plain");
            textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(getPackageManager().resolveActivity(textIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(textIntent);
            }
        }

        // Returns true whether or not anything was sent.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the Settings instance before the activity is torn down.
        Settings.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for request code 101 prepares the feedback mail. Every other result,
        // including a denial and any answer to request 103, shows the storage-write toast unless
        // the activity is finishing.
        if (requestCode == 101
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendFeedback(NewPPSettingsActivity.this, null);
        } else if (!isFinishing()) {
            // The toast text is formatted with the app name from Utility.
            Toast.makeText(getApplicationContext()
                    , String.format(getString(R.string.PermissionRequestContentExternalStorageWrite)
                            , Utility.getAPPName(getApplicationContext()))
                    , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 104 other than RESULT_OK closes this screen; all other request
        // codes go to the default handling.
        if (requestCode == 104) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }
}
