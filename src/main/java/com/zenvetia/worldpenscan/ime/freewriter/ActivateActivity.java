/*
 * Guides the user through two system steps, enabling this package's input method and then choosing
 * it as the default keyboard, and ticks each step off in the UI as the system reports progress.
 * onCreate builds the step buttons and the done button, and when the default input method already
 * belongs to this package it records that and goes straight to NewPPSettingsActivity. onResume
 * re-reads the enabled list and the default input method each time the user comes back from system
 * screens, and also checks account permission, a Google-type account and overlay permission. A
 * polling thread started when the window loses focus and a broadcast receiver for input-method
 * changes both move the screen forward, and onDestroy stops both.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.android.gms.common.AccountPicker;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.preference.NewPPSettingsActivity;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import java.util.List;

public class ActivateActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "ActivateActivity";
    /**
     * Request code tested in onActivityResult; the matching branch repeats the enabled-list check
     * made in onResume.
     */
    private final int WAITING_ENABLE_FREEWRITER = 100001;
    /**
     * Set true once any enabled input method belongs to this package; only the first button clears
     * it, which lets a later focus loss start the polling thread.
     */
    private boolean mIsActivated = false;
    private AlertDialog mDialog;

    private TextView mFirstStep = null;
    private CheckedTextView mFirstBtn = null;
    private TextView mSecondStep = null;
    private CheckedTextView mSecondBtn = null;
    private TextView mAllDone = null;
    private CheckBox mNeverShowAgain = null;
    private Button mAllDoneBtn = null;
    /**
     * Chooses the receiver's path: 1 checks the enabled list, and any other value, such as the 2
     * set by the second button, checks only the default input method.
     */
    private int mCheckId = 0;
    private final InputMethodChangeReceiver mReceiver = new InputMethodChangeReceiver();
    /**
     * Keeps unregisterReceiver from running on a receiver that is not registered, in onDestroy and
     * in the receiver itself.
     */
    private boolean mIsReceiverRegistered = false;
    /**
     * Intent for the system input method settings; the polling thread copies it as the template
     * for relaunching this activity.
     */
    private Intent mViewIntent = null;

    private Intent mHomePressReceiverIntent = null;
    private final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    private PreferenceWPSManager mPreferenceWPSManager;
    /**
     * Whether GET_ACCOUNTS is granted; onResume uses it to decide whether to look up accounts.
     */
    private boolean mBoolGetAccounts;


    private Handler mHandler = new Handler();

    /**
     * Built in the instance initializer so it exists before onCreate; a Thread object can run only
     * once, so this instance polls at most one time per activity.
     */
    private Thread waitingEnableThread;

    {
        // Polls until this IME shows up in the enabled list, then brings this activity back to front
        waitingEnableThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt ends the poll, whether it lands during the sleep or between sleeps.
                while (!Thread.interrupted()) {

                    try {
                        // Polls five times a second, so enabling the keyboard in settings is
                        // noticed within about 200 ms.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }

                    // The enabled list is fetched again on every pass because the user changes it
                    // in the settings screen while this loop runs.
                    InputMethodManager imm = (InputMethodManager) ActivateActivity.this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    List<InputMethodInfo> inputMethodInfoList = imm.getEnabledInputMethodList();
                    for (InputMethodInfo innputMethodInfo : inputMethodInfoList) {
                        if (innputMethodInfo.getPackageName().equalsIgnoreCase(ActivateActivity.this.getPackageName())) {
                            // Falls back to a fresh settings intent, without
                            // FLAG_ACTIVITY_NEW_TASK, if none was stored.
                            if (mViewIntent == null) {
                                mViewIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                                mViewIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            }

                            // show activity
                            Intent launchIntent = new Intent(mViewIntent);
                            // The copy keeps the stored flags, but setClass points it at this
                            // activity instead of the settings screen.
                            launchIntent.setClass(ActivateActivity.this, ActivateActivity.class);
                            // CLEAR_TOP lets an existing instance in the task come back to the
                            // front rather than having another copy stacked above the settings
                            // screen.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(launchIntent);
                            // One relaunch ends the thread; after that only onResume and the
                            // receiver update the steps.
                            return;
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getPackageName();

        setContentView(R.layout.activate_activity_view);

        // Used below to record that the keyboard has been enabled.
        mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);

        // This first copy adds FLAG_ACTIVITY_NEW_TASK; the copy built by the first button does
        // not.
        mViewIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
        mViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        PPLog.debugLog("Robin 測試", "獲取到的 PackageName = " + packageName);

        // The returned instance is not kept, so the call is made only for whatever setup
        // getInstance does with the default preferences.
        Settings.getInstance(PreferenceManager.getDefaultSharedPreferences(this));
        // Captured by the second button's listener to open the input method picker.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        TextView txtviewStep = (TextView) findViewById(R.id.txtview_welcome);
        // The app name from Utility.getAPPName is substituted into each formatted string here and
        // below.
        txtviewStep.setText(String.format(getString(R.string.welcome_use_freewriter), Utility.getAPPName(this)));

        txtviewStep = (TextView) findViewById(R.id.txtview_following_guide);
        txtviewStep.setText(String.format(getString(R.string.following_guide_to_activate), Utility.getAPPName(this)));


        mFirstStep = (TextView) findViewById(R.id.txtview_first_step);
        mFirstStep.setText(String.format(getString(R.string.enable_freewriter), Utility.getAPPName(this)));

        mFirstBtn = (CheckedTextView) findViewById(R.id.btn_first_step_activate);
        mFirstBtn.setText(String.format(getString(R.string.click_me_to_activate), Utility.getAPPName(this)));
        // Opens the settings screen; covering this window takes its focus, and
        // onWindowFocusChanged then starts the poll because mIsActivated was just cleared.
        mFirstBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show activity
                mFirstBtn.setChecked(false);
                mIsActivated = false;
                mViewIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                mViewIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(mViewIntent);
            }
        });

        mSecondStep = (TextView) findViewById(R.id.txtview_second_step);
        mSecondStep.setText(String.format(getString(R.string.select_freewriter), Utility.getAPPName(this)));
        // Step two stays disabled until this package shows up in the enabled list.
        mSecondStep.setEnabled(false);

        mSecondBtn = (CheckedTextView) findViewById(R.id.btn_click_me_to_select);
        mSecondBtn.setText(String.format(getString(R.string.click_me_to_select), Utility.getAPPName(this)));
        mSecondBtn.setEnabled(false);
        mSecondBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show activity
                mSecondBtn.setChecked(false);
                /*----- Using Broadcast Receiver to Catch Input Method Changed -----*/
                IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
                // The receiver stays registered until it sees this package as the default input
                // method, or until onDestroy.
                registerReceiver(mReceiver, filter);
                mIsReceiverRegistered = true;

                // Value 2 sends the receiver straight to the default-input-method check.
                mCheckId = 2;

                // The picker changes the default keyboard, and the resulting
                // ACTION_INPUT_METHOD_CHANGED broadcast reaches mReceiver.
                imm.showInputMethodPicker();
            }
        });

        mAllDone = (TextView) findViewById(R.id.txtview_done_and_leave);
        mAllDone.setText(String.format(getString(R.string.freewriter_enabled_and_selected), Utility.getAPPName(this)));
        mNeverShowAgain = (CheckBox) findViewById(R.id.never_show_again);
        mAllDoneBtn = (Button) findViewById(R.id.btn_done);
        // The done button is enabled only once this package is the default input method.
        mAllDoneBtn.setEnabled(false);
        mAllDoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show activity

                Intent resultIntent = new Intent();
                // Goes on to the settings activity and finishes so the wizard is not left on the
                // back stack.
                resultIntent.setClass(ActivateActivity.this, NewPPSettingsActivity.class);
                startActivity(resultIntent);

                finish();
            }
        });


        /*----- 檢查 ActivateActivity 的 package name 是否跟當前使用的 IME 的 package name 相同 -----*/
        String appPackageName = getPackageName();

        // The setting holds a component name such as "com.example.app/.Ime"; splitting on "/"
        // gives "com.example.app" in element 0, which is compared with this package ignoring case.
        String currentView = Secure.getString(getContentResolver(), Secure.DEFAULT_INPUT_METHOD);
        String[] parseString = currentView.split("/");
        // Already the default keyboard: both steps are marked done and the wizard is skipped at
        // once.
        if (parseString != null && parseString.length > 0 && parseString[0].equalsIgnoreCase(appPackageName)) {
            mFirstStep.setEnabled(false);
            mFirstBtn.setEnabled(false);
            mFirstBtn.setChecked(true);
            mFirstBtn.setCheckMarkDrawable(R.drawable.checkmark2);
            mFirstBtn.setText(R.string.done);
            mSecondStep.setEnabled(false);
            mSecondBtn.setEnabled(false);
            mSecondBtn.setChecked(true);
            mSecondBtn.setCheckMarkDrawable(R.drawable.checkmark2);
            mSecondBtn.setText(R.string.done);

            // 記錄 FreeWriter 已經開啟了.
            mPreferenceWPSManager.setFreeWritterEnable(true);

            // show activity
            Intent resultIntent = new Intent();
            resultIntent.setClass(this, NewPPSettingsActivity.class);
            startActivity(resultIntent);

            finish();

        } else {
            // The preference file is named after the package.
            SharedPreferences shared = getSharedPreferences(appPackageName, MODE_PRIVATE);
            // The flag lives in a preferences file named after the package and is false on first
            // run.
            boolean hasCreatedIcon = shared.getBoolean("IconCreated", false);

            // 只在第一次執行時才創建桌面 APP Icon
            if (!hasCreatedIcon) {
                // The shortcut is added only on first run, and commit writes the flag
                // synchronously before onCreate returns.
                addShortcut();
                shared.edit().putBoolean("IconCreated", true).commit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // Code 103 comes from onResume; 101 needs no action, and 102 clears
        // Utility.mWaitRemoveCrashFile when granted.
        if (requestCode == 101) {
            // nothing to do for this request
        }
        else if (requestCode == 102) {
            // An empty result array is treated as not granted, so the field is left unchanged.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utility.mWaitRemoveCrashFile = null;
            }
        } else if(requestCode == 103) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Denying account access ends the activity; granting it lets the next onResume go
                // on to the account lookup.
                mBoolGetAccounts = true;
            }
            else{
                mBoolGetAccounts = false;
                finish();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus before activation means a system screen is in front, so polling starts; any
        // other change stops it.
        if (!hasFocus && !mIsActivated) {
            if(!waitingEnableThread.isAlive()){

                // Only a thread still in state NEW is started, because start on a finished Thread
                // throws IllegalThreadStateException.
                if(waitingEnableThread.getState() == Thread.State.NEW)
                    waitingEnableThread.start();
            }
        }else{
            // Regaining focus, or being activated, interrupts the poll, which then returns from
            // its sleep or its loop check.
            if(waitingEnableThread.isAlive() && !waitingEnableThread.isInterrupted()){
                waitingEnableThread.interrupt();
            }
        }
    }

    /**
     * Sends an uninstall broadcast and then an install broadcast with the same extras, so a
     * launcher that handles both replaces an old shortcut to ActivateActivity instead of adding a
     * second one.
     */
    private void addShortcut() {
        // add home screen APP icon
        Intent shortcutIntent = new Intent(getApplicationContext(), ActivateActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        String packageName = getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                shortcutIntent);
        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, Utility.getAPPName(this));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(),
                R.drawable.setting_logo);

        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconResource);

        sendIntent
                .setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(sendIntent);

        sendIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(sendIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Defaults to true so devices below API 23, which grant permissions at install time, go on
        // to the account lookup.
        mBoolGetAccounts = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // auth
            mBoolGetAccounts = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
            if (!mBoolGetAccounts){
                // The result arrives in onRequestPermissionsResult under code 103.
                PermissionHelper.requestPermissions(this, new String[]{android.Manifest.permission.GET_ACCOUNTS}, 103, getString(R.string.yes), getString(R.string.no), R.drawable.hw_notify, new String[]{String.format(getString(R.string.Com_permissions_get_account_reason))});

            }
        }

        if(mBoolGetAccounts){
            // On API 23 and up with no "com.google" account, the account picker opens under code
            // 104, and cancelling it finishes this activity.
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (accounts == null || accounts.length ==0)) {
                Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
                startActivityForResult(intent, 104);
            }
        }


        // On API 28 and up the overlay dialog is built on every resume while permission is
        // missing, because onPause dismisses and clears it.
        if (Build.VERSION.SDK_INT >= 28 && !android.provider.Settings.canDrawOverlays(this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setIcon(R.drawable.setting_logo);
            builder.setMessage(String.format(getString(R.string.floatingWindowPermissionRequest), Utility.getAPPName(this)));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.buttonTitlePermissionGranted, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the overlay permission screen for this package only, in a separate
                    // task.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    dialog.dismiss();
                }
            });

            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }


        String packageName = getPackageName();

        String currentView = Secure.getString(getContentResolver(), Secure.DEFAULT_INPUT_METHOD);

        String[] parseString = currentView.split("/");
        // Same component-name check as in onCreate; here the screen shows the done state instead
        // of leaving.
        if (parseString != null && parseString.length > 0 && parseString[0].equalsIgnoreCase(packageName)) {
            mAllDone.setVisibility(View.VISIBLE);
            mAllDoneBtn.setEnabled(true);

            mFirstStep.setEnabled(false);
            mFirstBtn.setChecked(true);
            mFirstBtn.setEnabled(false);
            mFirstBtn.setCheckMarkDrawable(R.drawable.checkmark2);
            mFirstBtn.setText(R.string.done);
            mSecondStep.setEnabled(false);
            mSecondBtn.setChecked(true);
            mSecondBtn.setEnabled(false);
            mSecondBtn.setCheckMarkDrawable(R.drawable.checkmark2);
            mSecondBtn.setText(R.string.done);

            // 記錄 FreeWriter 已經開啟了.
            mPreferenceWPSManager.setFreeWritterEnable(true);
        }


        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodInfoList = imm.getEnabledInputMethodList();
        // Unlike the other package checks, contentEquals is case-sensitive.
        for (InputMethodInfo innputMethodInfo : inputMethodInfoList) {
            if (innputMethodInfo.getPackageName().contentEquals(packageName)) {
                mIsActivated = true;
                break;
            }
        }

        // Enabled but not necessarily default: step one is done and step two is unlocked.
        // mIsActivated is never reset here, so it stays true from an earlier resume.
        if (mIsActivated) {
            mFirstStep.setEnabled(false);
            mFirstBtn.setEnabled(false);
            mFirstBtn.setChecked(true);
            mFirstBtn.setCheckMarkDrawable(R.drawable.checkmark2);
            mFirstBtn.setText(R.string.done);

            mSecondStep.setEnabled(true);
            mSecondBtn.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog's window from outliving the paused activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a registration is recorded, matching the receiver's own cleanup.
        if (mIsReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mIsReceiverRegistered = false;
        }

        // Interrupting stops a running poll so it cannot relaunch this activity after it is
        // destroyed.
        if(waitingEnableThread.isAlive()){
            waitingEnableThread.interrupt();
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 104 is the account picker from onResume; any result other than RESULT_OK finishes
        // this activity.
        if (requestCode == 104) {
            // account picker was cancelled
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == WAITING_ENABLE_FREEWRITER) {
            // Same enabled-list check and step-one update as in onResume.
            if (resultCode == RESULT_OK) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                List<InputMethodInfo> inputMethodInfoList = imm.getEnabledInputMethodList();

                String packageName = getPackageName();
                for (InputMethodInfo innputMethodInfo : inputMethodInfoList) {
                    if (innputMethodInfo.getPackageName().contentEquals(packageName)) {
                        mIsActivated = true;
                        break;
                    }
                }

                if (mIsActivated) {
                    mFirstStep.setEnabled(false);
                    mFirstBtn.setEnabled(false);
                    mFirstBtn.setChecked(true);
                    mFirstBtn.setCheckMarkDrawable(R.drawable.checkmark2);
                    mFirstBtn.setText(R.string.done);

                    mSecondStep.setEnabled(true);
                    mSecondBtn.setEnabled(true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class so it can update this activity's views and flags; it is registered only by the
     * second button.
     */
    public class InputMethodChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only input-method-change broadcasts are handled; the filter used at registration
            // admits only this action.
            if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                String packageName = context.getPackageName();

                // Path 1 finishes once this package is enabled: it unlocks step two and
                // unregisters, without checking the default input method.
                if (mCheckId == 1) {
                    InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    List<InputMethodInfo> inputMethodInfoList = imm.getEnabledInputMethodList();
                    for (InputMethodInfo innputMethodInfo : inputMethodInfoList) {
                        if (innputMethodInfo.getPackageName().equalsIgnoreCase(packageName)) {
                            mFirstStep.setEnabled(false);
                            mFirstBtn.setEnabled(false);
                            mFirstBtn.setChecked(true);
                            mFirstBtn.setCheckMarkDrawable(R.drawable.checkmark2);
                            mFirstBtn.setText(R.string.done);

                            mSecondStep.setEnabled(true);
                            mSecondBtn.setEnabled(true);
                            mSecondBtn.setChecked(false);

                            if (mIsReceiverRegistered) {
                                unregisterReceiver(mReceiver);
                            }
                            mIsReceiverRegistered = false;

                            return;
                        }
                    }
                }

                // Reached when mCheckId is not 1, or when path 1 found nothing; if this package is
                // not yet the default, the receiver stays registered for the next change.
                String currentView = Secure.getString(context.getContentResolver(), Secure.DEFAULT_INPUT_METHOD);
                String[] parseString = currentView.split("/");
                if (parseString != null && parseString.length > 0 && parseString[0].equalsIgnoreCase(packageName)) {
                    mAllDone.setVisibility(View.VISIBLE);
                    mAllDoneBtn.setEnabled(true);

                    mFirstStep.setEnabled(false);
                    mFirstBtn.setEnabled(false);
                    mFirstBtn.setChecked(true);
                    mFirstBtn.setCheckMarkDrawable(R.drawable.checkmark2);
                    mFirstBtn.setText(R.string.done);

                    mSecondStep.setEnabled(false);
                    mSecondBtn.setEnabled(false);
                    mSecondBtn.setChecked(true);
                    mSecondBtn.setCheckMarkDrawable(R.drawable.checkmark2);
                    mSecondBtn.setText(R.string.done);

                    // 紀錄FreeWriter 已經開啟了
                    mPreferenceWPSManager.setFreeWritterEnable(true);
                    // Once both steps are done the never-show-again box can no longer be changed.
                    mNeverShowAgain.setEnabled(false);
                    if (mIsReceiverRegistered) {
                        unregisterReceiver(mReceiver);
                    }
                    mIsReceiverRegistered = false;
                }
            }
        }
    }


}
