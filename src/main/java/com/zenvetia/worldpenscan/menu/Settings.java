/*
 * Shows the app's settings screen and also acts as a static settings store backed by the default
 * SharedPreferences. The static fields hold the in-memory copy of each value: initConfig loads
 * them, the init methods called from onStart copy them into the preference widgets and attach
 * listeners that change only the fields, and onPause writes every field back through saveConfig.
 * Other code reads and writes the same fields through the static getters and setters, and most of
 * those setters store nothing until initConfig, createInstance or convertOldSettings has attached
 * the preferences store. The screen also builds a plain-text diagnostic report, sends it by mail
 * and runs bookmark backup and restore through an AsyncTask that shows a progress dialog.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.Lingoes.LingoesDictManagement;
import com.zenvetia.worldpenscan.engine.StarDict.StarDictManagement;
import com.zenvetia.worldpenscan.ime.freewriter.ActivateActivity;
import com.zenvetia.worldpenscan.manager.SearchEngineManager;
import com.zenvetia.worldpenscan.utility.AdvertisementActivity;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.DBHelper;
import com.zenvetia.worldpenscan.utility.LogCollector;
import com.zenvetia.worldpenscan.utility.Utility;
import com.zenvetia.worldpenscan.web.ViewWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The activity side reads the shared static fields in onStart and saves them in onPause. The
 * static side works without an instance, as long as a Context has been passed to initConfig,
 * createInstance or convertOldSettings first.
 */
public class Settings extends PreferenceActivity {
    private static final String TAG = "WorldpenscanX_Settings";
    /**
     * Because this is true, log() writes every message at debug level under TAG.
     */
    private static final boolean DEBUG = true;

    public static final int SEARCH_ENGINE_WIKI = 0;
    public static final int SEARCH_ENGINE_NE = 1;

    private static final int ONLINE_TRANSLATION_GOOGLE = 0;
    private static final int ONLINE_TRANSLATION_BAIDU = 1;

    /**
     * These are the keys for the values mirrored in the static fields below. saveConfig and
     * writeback both write the handedness through StarDict name keys. The two LingoesDict keys are
     * written only by their own setters.
     */
    private static final String SETTINGS_CONFS_HANDEDNESS_KEY = "Handedness";
    private static final String SETTINGS_CONFS_AUTO_STORE_KEY = "AutoStore";
    private static final String SETTINGS_CONFS_RECOG_HK_KEY = "RecogHK";
    private static final String SETTINGS_CONFS_RECOG_HK_VOICE_KEY = "RecogHKVoice";
    private static final String SETTINGS_CONFS_AUTO_SPEAK_KEY = "AutoSpeak";
    private static final String SETTINGS_CONFS_BOOKMARK_SORT_KEY = "BookmarkSort";
    private static final String SETTINGS_CONFS_BLUETOOTH_PEN_KEY = "BluetoothPen";
    private static final String SETTINGS_CONFS_EVALUATION_COUNT_KEY = "EvaluationCount";
    private static final String SETTINGS_CONFS_SCAN_IMAGE_QUALITY = "ScanImageQuality";
    private static final String SETTINGS_CONFS_TRANSLATION_DICTIONARY = "TranslationDictionary";
    private static final String SETTINGS_CONFS_SCANINPUT_LANG_SET = "ScanInputLangSet";
    private static final String SETTINGS_CONFS_STARDICT_FILE_PATH = "StarDictFilePath";
    private static final String SETTINGS_CONFS_STARDICT_FILE_NAME = "StarDictFileName";
    private static final String SETTINGS_CONFS_LINGOESDICT_FILE_PATH = "LingoesDictFilePath";
    private static final String SETTINGS_CONFS_LINGOESDICT_FILE_NAME = "LingoesDictFileName";
    /**
     * These fields are a process-wide copy shared by every Settings instance and by the static
     * accessors, and the toggles hold 0 or 1. For most keys initConfig passes the current field
     * value as the fallback, so these initializers act as first-run defaults.
     */
    private static int mHandedness;
    private static int mAutoStore = 1;
    private static int mRecogHK;
    private static int mAutoSpeak = 1;
    private static int mBookmarkSort;
    private static int mRecogHKVoice;
    private static int mScanImageQuality;
    private static boolean mBluetoothPenReady = false;
    private static int mEvaluationCount;
    /**
     * -1 marks "no choice yet". initConfig replaces it with 1 when the region code is CN and with
     * 0 otherwise, so -1 remains only if initConfig has not run.
     */
    private static int mTranslationDictionary = -1;
    private static int mScanInputLangSet;
    private static String mStarDictFilePath;
    private static String mStarDictFileName;
    private static String mLingoesDictFilePath;
    private static String mLingoesDictFileName;

    /**
     * This stays null until initConfig, convertOldSettings, saveConfig or createInstance assigns
     * the default SharedPreferences. While it is null, most setters store nothing and the device,
     * EULA and tips getters return their fallback values.
     */
    private static SharedPreferences mSharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only inflates the preference tree. Values and listeners are attached in onStart, so
        // they are refreshed every time the screen becomes visible again.
        addPreferencesFromResource(R.xml.settings_preferences);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("20161208joshLog", "onStart()");
        // Each init method below copies the static fields into its preferences and replaces their
        // listeners. Running them on every start means changes made elsewhere, such as pairing or
        // forgetting a pen, appear when the user comes back to this screen.
        PreferenceManager preferenceManager = getPreferenceManager();

        initHandednessPref(preferenceManager);
        initRecogPref(preferenceManager);
        initBookmarkPref(preferenceManager);
        initTTSPref(preferenceManager);
        initStarDictPref(preferenceManager);
        initLingoesDictPref(preferenceManager);
        initIMEActivatePref(preferenceManager);
        initHelpPref(preferenceManager);
        initPenDetailPref(preferenceManager);
        initScanImageQualityPref(preferenceManager);
        initTranslationDictionaryPref(preferenceManager);

        // Long press on the item third from the bottom sends the log with the scanned image attached
        ListView v = getListView();
        // The target row is counted back from the adapter's total, which includes category
        // headers. With 20 rows, only a long press at position 17 sends the report; any other
        // position returns false and leaves normal handling in place.
        v.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                log("pos = " + pos);
                log("count = " + getListView().getAdapter().getCount());
                if (pos == getListView().getAdapter().getCount() - 3) {
                    Log.i("ZenveTia", "******** why attach image? getListView().getAdapter().getCount()-3 =" +
                            (getListView().getAdapter().getCount() - 3) + " pos = " + pos);
                    sendAppInfo(Settings.this, getContentResolver(), true);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This shared flag is true only while this screen is between onResume and onPause.
        Global.mIsAppRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Global.mIsAppRunning = false;
        // Every mirrored field is written on each pause, after the listeners have updated it. The
        // current field values overwrite the same keys that the individual setters use.
        saveConfig(this);
    }

    /**
     * Seeds the handedness list and the auto-speak and auto-store check boxes from the static
     * fields. The listeners change only those fields, so nothing is stored until saveConfig runs
     * in onPause.
     */
    private void initHandednessPref(PreferenceManager prefMgr) {
        //
        // For Preference of "Set Stylus Handedness"
        //
        ListPreference pref_handedness = (ListPreference) prefMgr
                .findPreference(getString(R.string.settings_scan_handedness_key));
        // mHandedness is used both as the selected index and as the index into
        // settings_handedness_list, so it must be a valid position in that array. The listener
        // parses the chosen entry value back into the same index, so the entry values must be "0",
        // "1" and so on, matching their positions.
        pref_handedness.setValueIndex(mHandedness);
        pref_handedness.setSummary(getResources().getStringArray(
                R.array.settings_handedness_list)[mHandedness]);
        pref_handedness
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // An entry value that is not numeric would throw NumberFormatException
                        // here, and a number outside the array would fail at the summary lookup
                        // below.
                        mHandedness = Integer.valueOf((String) newValue);
                        ((ListPreference) preference)
                                .setSummary(getResources().getStringArray(
                                        R.array.settings_handedness_list)[mHandedness]);
                        // Returning true lets the ListPreference accept the choice. The static
                        // field set above is what saveConfig stores later.
                        return true;
                    }
                });

        //
        // for AutoSpeak
        //
        CheckBoxPreference pref_auto_speak = (CheckBoxPreference) prefMgr
                .findPreference(getString(R.string.settings_auto_speck_key));
        // Set the initial value
        if (mAutoSpeak == 0) {
            pref_auto_speak.setChecked(false);
            pref_auto_speak.setSummary(R.string.no);
        } else {
            pref_auto_speak.setChecked(true);
            pref_auto_speak.setSummary(R.string.yes);
        }

        // Set a click listener to the preference. note we are using the
        // OnPreferenceClickListener instead of the OnPreferenceChangeListener
        pref_auto_speak.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // This flips between 0 and 1: a value of 1 gives |0| = 0 and a value of 0 gives
                // |-1| = 1. The checked state is then set explicitly, so the box always matches
                // the field.
                mAutoSpeak = Math.abs(mAutoSpeak - 1);

                // Set the status in the preferences
                if (mAutoSpeak == 0) {
                    ((CheckBoxPreference) preference).setChecked(false);
                    preference.setSummary(R.string.no);
                } else {
                    ((CheckBoxPreference) preference).setChecked(true);
                    preference.setSummary(R.string.yes);
                }

                // Return false since we manually set the pref
                return false;
            }
        });

        //
        // For Preference of "Auto Store After Scan"
        //
        CheckBoxPreference autoStore = (CheckBoxPreference) prefMgr
                .findPreference(getString(R.string.settings_scan_auto_store_key));
        Log.d("20161208joshLog", "mAutoStore: " + mAutoStore);
        if (mAutoStore == 0) {
            autoStore.setChecked(false);
            autoStore.setSummary(R.string.no);
        } else {
            autoStore.setChecked(true);
            autoStore.setSummary(R.string.yes);
        }
        autoStore.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // This uses the same 0/1 toggle as auto speak, but it returns true to report the
                // click as handled.
                mAutoStore = Math.abs(mAutoStore - 1);
                if (mAutoStore == 0) {
                    ((CheckBoxPreference) preference).setChecked(false);
                    preference.setSummary(R.string.no);
                } else {
                    ((CheckBoxPreference) preference).setChecked(true);
                    preference.setSummary(R.string.yes);
                }
                return true;
            }
        });
    }

    /**
     * Seeds the two HK recognition check boxes from their fields. The recognition box puts its
     * label text in front of yes/no, while the voice box shows only yes/no. Clicking either box
     * toggles only its own static field.
     */
    private void initRecogPref(PreferenceManager prefMgr) {
        //
        // For Preference of HK character recognition
        //
        CheckBoxPreference pref_recogHK = (CheckBoxPreference) prefMgr
                .findPreference(getString(R.string.settings_recog_hk_key));
        // Set the initial value
        if (mRecogHK == 0) {
            pref_recogHK.setChecked(false);
            pref_recogHK.setSummary(getString(R.string.settings_recog_hk) + " "
                    + getString(R.string.no));
        } else {
            pref_recogHK.setChecked(true);
            pref_recogHK.setSummary(getString(R.string.settings_recog_hk) + " "
                    + getString(R.string.yes));
        }

        CheckBoxPreference pref_recogHK_Voice = (CheckBoxPreference) prefMgr
                .findPreference(getString(R.string.settings_recog_hk_voice_key));
        // Set the initial value
        if (mRecogHKVoice == 0) {
            pref_recogHK_Voice.setChecked(false);
            pref_recogHK_Voice.setSummary(getString(R.string.no));
        } else {
            pref_recogHK_Voice.setChecked(true);
            pref_recogHK_Voice.setSummary(getString(R.string.yes));
        }
        // Set a click listener to the preference. note we are using the
        // OnPreferenceClickListener instead of the OnPreferenceChangeListener
        pref_recogHK_Voice.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                mRecogHKVoice = Math.abs(mRecogHKVoice - 1);

                // Set the status in the preferences
                if (mRecogHKVoice == 0) {
                    // The same toast appears whichever way the voice setting flips.
                    Toast.makeText(Settings.this, getString(R.string.use_hk_voice), Toast.LENGTH_SHORT).show();
                    ((CheckBoxPreference) preference).setChecked(false);
                    preference.setSummary(getString(R.string.no));
                } else {
                    Toast.makeText(Settings.this, getString(R.string.use_hk_voice), Toast.LENGTH_SHORT).show();
                    ((CheckBoxPreference) preference).setChecked(true);
                    preference.setSummary(getString(R.string.yes));
                }

                // Return false since we manually set the pref
                return false;
            }
        });
        // Only mRecogHK is toggled here. mRecogHKVoice keeps its own value, even though initConfig
        // gives both the same region default.
        pref_recogHK.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        mRecogHK = Math.abs(mRecogHK - 1);
                        // Set the status in the preferences
                        if (mRecogHK == 0) {
                            ((CheckBoxPreference) preference).setChecked(false);
                            preference.setSummary(getString(R.string.settings_recog_hk) + " "
                                    + getString(R.string.no));
                        } else {
                            ((CheckBoxPreference) preference).setChecked(true);
                            preference.setSummary(getString(R.string.settings_recog_hk) + " "
                                    + getString(R.string.yes));
                        }
                        // Return false since we manually set the pref
                        return false;
                    }
                });
    }

    /**
     * Wires the backup and restore entries. Backup writes a dated file into Const.BACKUP_DIR, and
     * restore lets the user pick one of the files listed there.
     */
    private void initBookmarkPref(PreferenceManager prefMgr) {
        //
        // For Preference of "Backup Bookmark"
        //
        Preference pref_backup = (Preference) prefMgr
                .findPreference(getString(R.string.settings_bookmark_backup_key));
        pref_backup.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                BackupRestoreTask backupTask = new BackupRestoreTask(Settings.this,
                        BackupRestoreTask.BACKUP);
                // The file name is the current date string from Utility plus .bak inside
                // Const.BACKUP_DIR, which is the directory onShowDialogClick later lists.
                backupTask.execute(Const.BACKUP_DIR + Utility.getCurrentDate() + ".bak");
                return false;
            }
        });
        // Backup is disabled while there are no bookmarks
        DBHelper db = new DBHelper(this);
        // The bookmark count is checked only in onStart, so onShowDialogClick re-enables this
        // entry itself after it starts a restore.
        if (db.getAllBookmarks(0, true).size() == 0)
            pref_backup.setEnabled(false);
        db.close();

        //
        // for Preference of "Restore Bookmarks"
        //
        Preference pref_restore = (Preference) prefMgr
                .findPreference(getString(R.string.settings_bookmark_restore_key));
        pref_restore.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // This only opens the file picker; the restore starts from that picker's item
                // listener.
                onShowDialogClick();
                return false;
            }
        });
    }

    /**
     * Sets up the text-to-speech data install entry and hides its category when the category has
     * no entries.
     */
    private void initTTSPref(PreferenceManager prefMgr) {
        //
        // For TTS Installation Intent
        //
        PreferenceCategory prefCat = (PreferenceCategory) prefMgr
                .findPreference(getString(R.string.settings_tts_title));
        Preference tts = (Preference) prefMgr.findPreference(getString(R.string.settings_tts_key));
        if (tts != null) {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            // The entry is disabled when no activity handles the install-TTS-data action, so a tap
            // never reaches startActivity without a handler.
            if (getPackageManager().resolveActivity(checkIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                tts.setEnabled(false);
            }

            tts.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent checkIntent = new Intent();
                    checkIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    // The action is resolved again at click time because installed handlers can
                    // change after onStart. startActivity with no matching activity would throw
                    // ActivityNotFoundException.
                    if (getPackageManager().resolveActivity(checkIntent,  PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(checkIntent);
                    }
                    return false;
                }
            });
        }
        // Removing an empty category keeps a heading without entries off the screen.
        if ((prefCat != null) && (prefCat.getPreferenceCount() == 0))
            this.getPreferenceScreen().removePreference(prefCat);
    }

    /**
     * Both entries only open screens: the dictionary management activity, and a ViewWeb page whose
     * address comes from a string resource and travels in the WEB_ADDRESS extra.
     */
    private void initStarDictPref(PreferenceManager prefMgr) {
        //
        // StarDict
        //
        PreferenceCategory prefCat = (PreferenceCategory) prefMgr
                .findPreference(getString(R.string.stardict_dictionaries_management));
        // pref_Dictionaries_management
        Preference pref_Dictionaries_management = (Preference) prefMgr
                .findPreference(getString(R.string.settings_stardict_dictionaries_management_key));
        pref_Dictionaries_management
                .setOnPreferenceClickListener(new OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {

                        Intent i = new Intent();
                        i.setClass(getBaseContext(), StarDictManagement.class);
                        startActivity(i);
                        return true;
                    }
                });

        // pref_Dictionaries_introduce
        Preference pref_Dictionaries_introduce = (Preference) prefMgr
                .findPreference(getString(R.string.settings_stardict_dictionaries_introduce_key));
        pref_Dictionaries_introduce
                .setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    public boolean onPreferenceClick(Preference preference) {

                        Intent i = new Intent();

                        Bundle bundle = new Bundle();
                        // 从资源文件中查找整个字符串
                        String strWebAddress = getResources().getString(
                                R.string.stardict_direction_address);
                        bundle.putString("WEB_ADDRESS", strWebAddress);
                        i.putExtras(bundle);
                        i.setClass(getBaseContext(), ViewWeb.class);
                        startActivity(i);
                        return true;
                    }
                });
    }

    /**
     * This has the same structure as initStarDictPref, but uses LingoesDictManagement and the
     * lingoes_direction_address page.
     */
    private void initLingoesDictPref(PreferenceManager prefMgr) {
        //
        // LingoesDict
        //
        PreferenceCategory prefCat = (PreferenceCategory) prefMgr
                .findPreference(getString(R.string.lingoes_dictionaries_management));

        // pref_Dictionaries_management
        Preference pref_Dictionaries_management = (Preference) prefMgr
                .findPreference(getString(R.string.settings_lingoes_dictionaries_management_key));
        pref_Dictionaries_management
                .setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    public boolean onPreferenceClick(Preference preference) {
                        Intent i = new Intent();
                        i.setClass(getBaseContext(), LingoesDictManagement.class);
                        startActivity(i);

                        return true;
                    }
                });

        // pref_Dictionaries_introduce
        Preference pref_Dictionaries_introduce = (Preference) prefMgr
                .findPreference(getString(R.string.settings_lingoes_dictionaries_introduce_key));
        pref_Dictionaries_introduce
                .setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    public boolean onPreferenceClick(Preference preference) {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        // 从资源文件中查找整个字符串
                        String strWebAddress = getResources().getString(
                                R.string.lingoes_direction_address);
                        bundle.putString("WEB_ADDRESS", strWebAddress);
                        i.putExtras(bundle);
                        i.setClass(getBaseContext(), ViewWeb.class);
                        startActivity(i);

                        return true;
                    }
                });
    }

    /**
     * Its single entry launches ActivateActivity and returns true to report the click as handled.
     */
    private void initIMEActivatePref(PreferenceManager prefMgr) {
        //
        // IME Activate
        //
        PreferenceCategory prefCat = (PreferenceCategory) prefMgr
                .findPreference(getString(R.string.ime_activate));
        Preference pref_Dictionaries_management = (Preference) prefMgr
                .findPreference(getString(R.string.settings_ime_activate_key));
        pref_Dictionaries_management
                .setOnPreferenceClickListener(new OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {

                        Intent i = new Intent();
                        i.setClass(getBaseContext(), ActivateActivity.class);
                        startActivity(i);
                        return true;
                    }
                });
    }

    /**
     * Wires the contact, questionnaire, about and app-info entries. The about entry's summary is
     * built once here, and its dialog text is rebuilt on each click.
     */
    private void initHelpPref(PreferenceManager prefMgr) {
        //
        // For Preference of "Contact Us"
        //
        Preference pref_contactUs = (Preference) prefMgr
                .findPreference(getString(R.string.settings_help_contact_us_key));
        pref_contactUs.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Log.i("ZenveTia", "******** send Log on Click Help");
                // false means no image is attached. The long press set up in onStart is the route
                // that attaches the scanned bitmap.
                sendAppInfo(Settings.this, getContentResolver(), false);
                return false;
            }
        });

        //
        // Questionnaire link
        //
        Preference pref_contactUsQQ = (Preference) prefMgr
                .findPreference(getString(R.string.settings_help_contact_us_questionnaire_key));
        pref_contactUsQQ.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                openBrowserToURL();
                return false;
            }
        });

        //
        // For Preference of "About"
        //
        Preference pref_about = (Preference) prefMgr
                .findPreference(getString(R.string.settings_help_about_key));
        PackageManager pm = getPackageManager();

        PackageInfo pi = null;
        ApplicationInfo ai = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            ai = pm.getApplicationInfo(getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // The summary shows versionName.versionCode; for example, versionName 2.1 with code 57
        // gives 2.1.57.
        String BuildNum = Integer.toString(pi.versionCode);
        String AppVersion = pi.versionName + "." + BuildNum;
        String Summary = String.format(
                getString(R.string.setting_pp_ime_about_summary), AppVersion);
        pref_about.setSummary(Summary);
        pref_about.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {

                String tmp;
                PackageInfo pi = null;
                ApplicationInfo ai = null;
                PackageManager pm;

                TextView aboutText = new TextView(Settings.this);
                // get package info
                pm = getPackageManager();
                try {
                    pi = pm.getPackageInfo(getPackageName(), 0);
                    ai = pm.getApplicationInfo(getPackageName(), 0);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                String BuildNum = Integer.toString(pi.versionCode);
                String pkgVer = pi.versionName;
                // The dialog puts the build date between name and code, giving
                // versionName.buildDate.versionCode. The OCR kernel is then appended on a new
                // line.
                tmp = pi.versionName + "." + Utility.getBuildDate() + "." + BuildNum;

                Log.d("20170303joshLog", "tmp: " + tmp);
                String buiYear = Utility.getBuildYear(Settings.this);

                log("******** tmp = " + tmp);
                String ocrKernel = Const.OCR_Kernel;
                tmp = tmp + "\nKernel:" + ocrKernel;
                log("******** tmp = " + tmp);
                // about_message must take two string arguments in this order: the version block,
                // then the build year.
                tmp = String.format(getString(R.string.about_message), tmp, buiYear);
                aboutText.setText(tmp);
                aboutText.setGravity(Gravity.CENTER);

                AlertDialog.Builder dialog = new AlertDialog.Builder(Settings.this);
                dialog.setTitle(getString(R.string.about_title));
                dialog.setIcon(R.drawable.app_icon);
                dialog.setView(aboutText);
                dialog.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();

                return false;
            }

        });

        //
        // For Preference of "Get New AppInfo"
        //
        Preference pref_getNewAppInfo = (Preference) prefMgr.findPreference(
                getString(R.string.settings_help_new_appinfo_key));
        pref_getNewAppInfo
                .setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    public boolean onPreferenceClick(Preference preference) {
                        // With no connection only an alert is shown, and the advertisement screen
                        // is not opened.
                        if (!Utility.checkInternetConnection(Settings.this)) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(Settings.this);
                            adb.setIcon(R.drawable.app_icon);
                            adb.setTitle(R.string.internet_disable_title);
                            adb.setMessage(R.string.internet_disable);
                            adb.setPositiveButton(R.string.confirm, null);
                            adb.show();
                            return true;
                        }
                        Intent i = new Intent();
                        i.setClass(Settings.this, AdvertisementActivity.class);
                        i.putExtra("IsFromSetting", true);
                        startActivity(i);
                        return false;
                    }
                });
    }

    /**
     * Shows the stored pen name and address and offers a Forget button that clears both. The name
     * and address live only in SharedPreferences, under CpenName and CpenAddress.
     */
    private void initPenDetailPref(PreferenceManager prefMgr) {
        //
        // For Preference of "Detail of BT Pen"
        //
        final Preference pref_detail = (Preference) prefMgr
                .findPreference(getString(R.string.settings_bt_pen_detail_key));

        String uName = getDeviceName();
        String uAddr = getDeviceAddress();
        // The summary reads "unpaired" only when both name and address are empty. If just one is
        // set, it shows "name - address" with the other half blank.
        if (uName.isEmpty() && uAddr.isEmpty()) {
            pref_detail.setSummary(getString(R.string.unpaired));
        } else {
            pref_detail.setSummary(getDeviceName() + " - " + getDeviceAddress());
        }

        // This recomputes the same summary as above whenever the preference framework reports a
        // value change.
        pref_detail
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        String uName = getDeviceName();
                        String uAddr = getDeviceAddress();
                        if (uName.isEmpty() && uAddr.isEmpty()) {
                            preference.setSummary(getString(R.string.unpaired));
                        } else {
                            preference.setSummary(getDeviceName() + " - " + getDeviceAddress());
                        }

                        return true;
                    }
                });

        // Set a click listener to the preference. note we are using the
        // OnPreferenceClickListener instead of the OnPreferenceChangeListener
        pref_detail.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            // This is recomputed on every click and kept on the listener object so the later
            // branch can decide whether to offer Forget.
            boolean hasDevice = false;

            public boolean onPreferenceClick(Preference preference) {

                TextView aboutText = new TextView(Settings.this);

                String tmp;
                String uName = getDeviceName();
                String uAddr = getDeviceAddress();
                tmp = uName + "\n" + uAddr;

                // Here both parts must be non-empty to count as paired, which is the opposite test
                // to the summary's. With only an address stored, the summary shows " - address"
                // but this dialog shows "unpaired" and has no Forget button.
                if (!uAddr.isEmpty() && !uName.isEmpty()) {
                    hasDevice = true;
                    aboutText.setText(tmp);
                } else {
                    hasDevice = false;
                    aboutText.setText(getString(R.string.unpaired));
                }

                aboutText.setGravity(Gravity.CENTER);

                AlertDialog.Builder dialog = new AlertDialog.Builder(Settings.this);
                dialog.setTitle(getString(R.string.settings_bt_pen_detail));
                dialog.setIcon(R.drawable.app_icon);
                dialog.setView(aboutText);
                dialog.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                if (hasDevice) {
                    dialog.setNegativeButton(R.string.forget,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    String uName = getDeviceName();
                                    String uAddr = getDeviceAddress();

                                    // apply updates the in-memory SharedPreferences map at once,
                                    // so the getters just below already return empty strings and
                                    // the summary switches to "unpaired".
                                    setDeviceName("");
                                    setDeviceAddress("");

                                    uName = getDeviceName();
                                    uAddr = getDeviceAddress();

                                    if (uName.isEmpty() && uAddr.isEmpty()) {
                                        pref_detail.setSummary(getString(R.string.unpaired));
                                    } else {
                                        String summary = getDeviceName() + " - "
                                                + getDeviceAddress();
                                        pref_detail.setSummary(summary);
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
                dialog.show();
                return false;
            }
        });
    }

    /**
     * Shows the scan image quality choice and removes it for pens that should not offer it.
     */
    private void initScanImageQualityPref(PreferenceManager prefMgr) {
        ListPreference pref_scanImageQuality = (ListPreference) prefMgr
                .findPreference(getString(R.string.settings_scan_image_quality_key));

        log("ScanImageQualityPref = " + pref_scanImageQuality);
        // When the entry is absent, the method returns before doing any summary, listener or
        // removal work.
        if (pref_scanImageQuality == null) return;

        // Only the summary is set from mScanImageQuality, which must be a valid index into
        // settings_image_quality_list.
        pref_scanImageQuality.setSummary(getResources().getStringArray(
                R.array.settings_image_quality_list)[mScanImageQuality]);

        pref_scanImageQuality
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The entry value is parsed as an int, and setScanImageQuality stores it
                        // modulo 2. The summary therefore uses the reduced value: a value of 3 is
                        // stored and shown as index 1.
                        int dpi = Integer.valueOf((String) newValue);
                        log("selected dpi = " + dpi);
                        if (mScanImageQuality != dpi) {
                            setScanImageQuality(dpi);
                            ((ListPreference) preference).setSummary(getResources().getStringArray(
                                    R.array.settings_image_quality_list)[mScanImageQuality]);
                        }
                        return true;
                    }
                });

        String uName = getDeviceName();
        // The quality entry is removed from the pen settings category when no pen name is stored
        // or when the name contains the fixed model string tested here. Only other pens keep the
        // option.
        if (uName.isEmpty() || uName.contains("WorldPenScan")) {
            PreferenceCategory pc = (PreferenceCategory) prefMgr
                    .findPreference(getString(R.string.general_bt_pen_settings_key));
            pc.removePreference(pref_scanImageQuality);
        }
    }

    /**
     * Shows the translation dictionary choice, seeded from mTranslationDictionary, and saves a new
     * choice immediately.
     */
    private void initTranslationDictionaryPref(PreferenceManager prefMgr) {
        ListPreference pref_onlineTranslation = (ListPreference) prefMgr
                .findPreference(getString(R.string.settings_translation_online_key));

        log("mTranslationDictionary = " + mTranslationDictionary);

        // -1 means no dictionary has been chosen yet. In that case neither the summary nor the
        // selected index is set.
        if (mTranslationDictionary != -1) {
            pref_onlineTranslation.setSummary(
                    getResources().getStringArray(R.array.settings_translation_dictionary_list)[mTranslationDictionary]);
            pref_onlineTranslation.setValueIndex(mTranslationDictionary);
        }
        // In the CN region the list is shown but cannot be changed.
        if (Utility.convertIDToCode().equals("CN"))
            pref_onlineTranslation.setEnabled(false);
        pref_onlineTranslation
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        int selection = Integer.valueOf((String) newValue);
                        log("selected dictionary = " + selection);

                        // The choice is stored immediately rather than waiting for onPause.
                        // However, that setter changes nothing, not even the field, while
                        // mSharedPref is null.
                        setTranslationDictionary(selection);

                        ((ListPreference) preference).setSummary(getResources().getStringArray(R.array.settings_translation_dictionary_list)[selection]);
                        return true;
                    }
                });
    }

    /**
     * Any failure to open the questionnaire address, for example when no app handles ACTION_VIEW,
     * is only printed.
     */
    public void openBrowserToURL() {
        try {
            String defaultURL;
            defaultURL = getString(R.string.Com_setting_Questionnaire_url);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultURL));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the diagnostic text, collects logcat through LogCollector, and then either lets the
     * collector send it or opens a mail chooser. a must be an Activity, because getAppInfo casts
     * it to read the display metrics.
     */
    static public void sendAppInfo(Context a, ContentResolver cr, boolean bAttachImage) {
        String appInfo = getAppInfo(a, cr);
        // This is a fixed temporary bitmap path. It is attached only if the file exists when the
        // chooser intent is built.
        File file = new File(Const.TMP_DIR + "WorldPenScan.bmp");
        // send logcat
        LogCollector lc = new LogCollector(a);
        lc.collect();

        PackageInfo pi = null;
        ApplicationInfo ai = null;
        try {
            pi = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
            ai = a.getPackageManager().getApplicationInfo(a.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        String BuildNum = Integer.toString(pi.versionCode);
        String pkgVer = pi.versionName + "." + Utility.getBuildDate() + "." + BuildNum;

        String applicationName = (String) a.getPackageManager().getApplicationLabel(ai);
        // hh gives a 12-hour hour with no AM/PM marker.
        String current = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss",
                new Date(System.currentTimeMillis()));
        String mailSubject = applicationName + " " + pkgVer + " " + current;

        String email = a.getString(R.string.settings_help_contact_us_email);
        // These replacements turn the pattern yyyy-MM-dd hh:mm:ss into yyyyMMdd_hhmmss, a name
        // with no spaces, colons or dashes. It is used for the .txt log at the root of external
        // storage.
        String title = current.replace(" ", "_");
        title = title.replace(":", "");
        title = title.replace("-", "");
        String log = Environment.getExternalStorageDirectory().toString() + File.separator
                + title + ".txt";
        // With an image to attach the mail is always composed here; otherwise only when the log file was not sent
        boolean bShowChooser = bAttachImage
                || !lc.sendLogFile(email, mailSubject, appInfo, "Preface\nPreface line 2", log);
        // Because || short-circuits, sendLogFile is never called when bAttachImage is true, and
        // this chooser is the only way the report is sent.
        if (bShowChooser) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            intent.putExtra(Intent.EXTRA_TEXT, appInfo);
            intent.setType("image/*");

            // The image is attached only when bAttachImage is set and the temporary bitmap exists.
            // FileProvider exposes it through the "com.zenvetia.provider.worldpenscan.cpen"
            // authority.
            if (file.exists()) {
                if (bAttachImage) {
                    Uri contentUri = FileProvider.getUriForFile(a, "com.zenvetia.provider.worldpenscan.cpen", file);
                    log("uri = " + contentUri);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }
            }
            // A null chooser title leaves the system's default title.
            a.startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Joins desc with the setting values, pen details, free space, OS, screen, network and
     * language lines into one plain-text report. Each setting index must lie inside its string
     * array, and a must be an Activity.
     */
    static public String getAppInfo(Context a, ContentResolver cr) {
        String result = "";
        final String OSversion = Build.VERSION.SDK;
        String model = Build.MODEL;
        String OSRelease = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String desc = a.getString(R.string.settings_help_contact_us_summary);
        ArrayList<String> btStatus = new ArrayList<String>();
        SearchEngineManager sem = SearchEngineManager.getInstance(a, null);
        // The array must have at least two entries: index 0 is reported as the OCR language and
        // index 1 as the translation language.
        String[] currentLang = sem.getCurrentLang();
        double sdcard = Utility.getSDCardAvailSize();
        double device = Utility.getDeviceSpaceAvailSize();

        boolean isMobileStateEnabled = false;
        boolean isWifiEnabled = false;

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取系统的连接服务
        NetworkInfo[] info = cm.getAllNetworkInfo(); // 获取当前的网络连接信息
        // Each flag becomes true if any connected network reports that type name, WIFI or MOBILE,
        // compared without regard to case.
        for (NetworkInfo networkInfo : info) // 遍历出所有的网络类型
        {
            if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI")) && networkInfo.isConnected()) {
                isWifiEnabled = true; // 判断当前wifi网络是否可用
            }
            if ((networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) && networkInfo.isConnected()) {
                isMobileStateEnabled = true; // 判断当前移动网络是否可用
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) a).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The diagonal in inches comes from pixel size divided by physical dpi on each axis. For
        // example, 1080/400 = 2.7 and 1920/400 = 4.8 give sqrt(7.29 + 23.04) ≈ 5.51.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        Display display = ((Activity) a).getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        String tmp;
        // The firmware line gets its label only when a firmware string is stored; otherwise the
        // line stays empty.
        if (Settings.getDeviceName() != null) {
            tmp = getCPENFirmware();
            if (tmp != null && tmp.length() != 0) tmp = "C-Pen Firmware: " + tmp;
        } else tmp = "C-Pen Firmware: ";
        boolean recogHK = (mRecogHK == 1);
        result = desc
                + "HandednessSetting = " + a.getResources().getStringArray(R.array.settings_handedness_list)[getHandednessPref()]
                + "\nBookmarkSortSetting = " + a.getResources().getStringArray(R.array.settings_sort_list)[getBookmarkSortPref()]
                + "\nOCR HKSCS = " + recogHK
                + "\nDevice Supports BLE? " + "\nScanImage Quality = " +
                a.getResources().getStringArray(R.array.settings_image_quality_list)[getScanImageQuality()]
                + "\nCPenExist = " + getCPENExist()
                + "\npaired Device Name = " + getDeviceName()
                + "\npaired Device Address = " + getDeviceAddress()
                + "\n" + tmp
                + "\nKernel = " + Const.OCR_Kernel
                + "\n\nSD Card Free Space = " + sdcard + " MB"
                + "\nDevice Free Space = " + device + " MB"
                + "\nOS vserion: " + OSversion
                + "\nOS Release: " + OSRelease
                + "\nmodel: " + model
                + "\nmanufacturer: " + manufacturer
                + "\nscreenInches: " + screenInches
                + "\nscreenWidth: " + screenWidth
                + "\nscreenHeight: " + screenHeight
                + "\nxdpi: " + xdpi
                + "\nydpi: " + ydpi
                + "\nisAlwaysFinishActivitiesOptionEnabled: " + isAlwaysFinishActivitiesOptionEnabled(cr)
                + "\nInternet 3G: " + isMobileStateEnabled

                + "\nInternet wifi: " + isWifiEnabled

                + "\nOrcLang: " + currentLang[0]
                + "\nTransLang: " + currentLang[1]

                + "\nBluetooth Status: \n";
        // One line is added for each entry of btStatus, numbered from 0.
        for (int i = 0; i < btStatus.size(); i++) {
            result += "Paired Bt Device " + i + " : " + btStatus.get(i) + "\n";
        }

        return result;
    }

    /**
     * On API 17 and later this returns false without reading the setting. Below that it reads
     * always_finish_activities with a default of 0 and treats exactly 1 as enabled.
     */
    private static boolean isAlwaysFinishActivitiesOptionEnabled(ContentResolver cr) {
        return (Build.VERSION.SDK_INT >= 17 ? 0
                : android.provider.Settings.System.getInt(cr, "always_finish_activities", 0)) == 1;
    }

    /**
     * For Restore Bookmark
     */
    public void onShowDialogClick() {
        // Builds the restore picker from the names in Const.BACKUP_DIR. File.list returns null
        // when the directory is missing or cannot be read, and both that and an empty list lead to
        // the no-file message.
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_icon);

        builder.setTitle(R.string.select_file);
        String[] files = new File(Const.BACKUP_DIR).list();
        if (files != null) {
            // The names are sorted in reverse order, so "b.bak" is listed before "a.bak"; names
            // that sort by date therefore show the newest first.
            Arrays.sort(files, new Comparator<String>() {
                public int compare(String object1, String object2) {
                    return object2.compareTo(object1);
                }
            });
        }
        if (files == null || files.length == 0) {
            builder.setMessage(R.string.no_file);
            builder.setNeutralButton(R.string.confirm, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }

        // A final copy lets the nested listeners index the tapped position.
        final String[] backupFiles = files;
        builder.setItems(files, new OnClickListener() {
            public void onClick(DialogInterface dialog, final int pos) {
                DBHelper db = new DBHelper(Settings.this);
                // With no bookmarks stored, the restore starts at once; otherwise a confirmation
                // dialog must be accepted first.
                if (db.getAllBookmarks(0, true).size() == 0) {
                    log("files=" + backupFiles[pos]);
                    BackupRestoreTask backupTask = new BackupRestoreTask(
                            Settings.this, BackupRestoreTask.RESTORE);
                    backupTask.execute(Const.BACKUP_DIR + backupFiles[pos]);

                    // The backup entry that initBookmarkPref disabled is turned back on here,
                    // because its count check runs only in onStart.
                    getPreferenceManager().findPreference(
                            getString(R.string.settings_bookmark_backup_key)).setEnabled(true);

                    db.close();
                    return;
                }

                AlertDialog.Builder adb = new AlertDialog.Builder(Settings.this);
                adb.setIcon(R.drawable.app_icon);
                adb.setMessage(R.string.settings_bookmark_restore_message);
                adb.setPositiveButton(R.string.yes, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        log("pos=" + pos);
                        log("files=" + backupFiles[pos]);
                        BackupRestoreTask backupTask = new BackupRestoreTask(
                                Settings.this, BackupRestoreTask.RESTORE);
                        backupTask.execute(Const.BACKUP_DIR + backupFiles[pos]);

                        getPreferenceManager()
                                .findPreference(
                                        getString(R.string.settings_bookmark_backup_key))
                                .setEnabled(true);
                    }
                });
                adb.setNegativeButton(R.string.no, null);
                adb.show();
                // The file list closes straight away while the confirmation stays open; choosing
                // No just closes it.
                dialog.dismiss();
                db.close();
            }
        });
        builder.show();
    }

    /**
     * Bookmark backup/restore task showing a progress dialog and a completion message.
     */
    public class BackupRestoreTask extends AsyncTask<String, Integer, String> {
        /**
         * type only chooses the texts: BACKUP gets the backup messages, and any other value gets
         * the restore completion message in onPostExecute.
         */
        public static final int BACKUP = 0;
        public static final int RESTORE = 1;
        ProgressDialog pd;
        /**
         * A partial wake lock is held from onPreExecute to onPostExecute so the CPU keeps running
         * while the screen may be off.
         */
        WakeLock wl;
        int type;
        Context mContext;

        public BackupRestoreTask(Context a, int typeBackupRestore) {
            type = typeBackupRestore;
            mContext = a;
        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before the background step, so the wake lock and the
            // dialog are created here.
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wl.acquire();

            pd = new ProgressDialog(mContext);
            pd.setIcon(R.drawable.app_icon);

            // The message is set only for BACKUP and RESTORE; any other type leaves the dialog
            // without text.
            if (type == BACKUP)
                pd.setMessage(mContext.getText(R.string.settings_bookmark_doingbackup));
            else if (type == RESTORE)
                pd.setMessage(mContext.getText(R.string.settings_bookmark_doingrestore));

            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setIcon(R.drawable.app_icon);
            // Neither Back nor a touch outside can dismiss the dialog; only onPostExecute closes
            // it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        /**
         * This is the hook for background work: publishProgress hands the value to
         * onProgressUpdate on the UI thread, which moves the horizontal bar.
         */
        public void progressUpdate(int i) {
            this.publishProgress(i);
        }

        protected void onProgressUpdate(Integer... i) {
            // Only the first value of each batch is shown, against ProgressDialog's default
            // maximum of 100.
            pd.setProgress(i[0]);
        }

        @Override
        protected String doInBackground(String... sPath) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            wl.release();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setIcon(R.drawable.app_icon);
            // Any type other than BACKUP reports restore completion.
            if (type == BACKUP)
                builder.setMessage(R.string.settings_bookmark_backup_complete);
            else
                builder.setMessage(R.string.settings_bookmark_restore_complete);

            builder.setNeutralButton(R.string.confirm, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            // The progress dialog is dismissed after the completion dialog is shown.
            pd.dismiss();
        }

    }

    /**
     * This is the same region test that initTranslationDictionaryPref uses: true only when
     * Utility.convertIDToCode() returns CN.
     */
    private static boolean isSimplifiedEnv() {
        log("isSimplifiedEnv");
        return Utility.convertIDToCode().equals("CN");
    }

    // /////////////// Settings initialization and access methods
    /**
     * 不可保存為HashMap,不可保存為物件<br>
     * 簡單的key value
     *
     **/
    public static void initConfig(Context a) {
        // Loads every mirrored field except the two LingoesDict values, and must run before the
        // static getters can return stored values. It also attaches mSharedPref if no other method
        // has done so yet.
        log("initConfig");
        if (mSharedPref == null)
            mSharedPref = PreferenceManager.getDefaultSharedPreferences(a);

        // defValue is used if the preference does not exist
        mHandedness = mSharedPref.getInt(SETTINGS_CONFS_HANDEDNESS_KEY, mHandedness);
        mAutoStore = mSharedPref.getInt(SETTINGS_CONFS_AUTO_STORE_KEY, mAutoStore);
        Log.d("20161208joshLog", "initConfig(): mAutoStore: " + mAutoStore);
        // These locale values are only logged. The HK default below depends on the country of the
        // resource configuration.
        Locale sysLocal = Locale.getDefault();
        log("sysLocal is  : " + sysLocal);
        String sysLanguage = sysLocal.getLanguage();
        log("sysLanguage = " + sysLanguage);
        String sysCountry = sysLocal.getCountry();
        log("sysCountry = " + sysCountry);
        String sysvariants = sysLocal.getVariant();
        log("sysVariants = " + sysvariants);
        String tmpStr = sysLocal.toString();
        log("sysLocal.toString = " + tmpStr);
        Configuration config = a.getResources().getConfiguration();
        String lang = config.locale.getCountry();
        log("resCountry = " + lang);

        int recogHKDefault, recogHKVoiceDefault;
        // A country of HK or zh_HK, compared without regard to case, turns both HK recognition and
        // HK voice on by default; any other country leaves both off. Stored values still win when
        // they are present.
        if (lang.equalsIgnoreCase("zh_HK") || lang.equalsIgnoreCase("HK")) {
            recogHKDefault = 1;
            recogHKVoiceDefault = 1;  //After turn on the recogHK, also set the recogHKVoice to on.
        } else {
            recogHKDefault = 0;
            recogHKVoiceDefault = 0;
        }
        mRecogHK = mSharedPref.getInt(SETTINGS_CONFS_RECOG_HK_KEY, recogHKDefault);
        mRecogHKVoice = mSharedPref.getInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, recogHKVoiceDefault);
        // mAutoSpeak and mBookmarkSort use the fixed defaults 1 and 0 instead of their current
        // field values.
        mAutoSpeak = mSharedPref.getInt(SETTINGS_CONFS_AUTO_SPEAK_KEY, 1);
        mBookmarkSort = mSharedPref.getInt(SETTINGS_CONFS_BOOKMARK_SORT_KEY, 0);
        mBluetoothPenReady = mSharedPref.getBoolean(SETTINGS_CONFS_BLUETOOTH_PEN_KEY,
                mBluetoothPenReady);
        mEvaluationCount = mSharedPref.getInt(SETTINGS_CONFS_EVALUATION_COUNT_KEY,
                mEvaluationCount);
        mScanImageQuality = mSharedPref.getInt(SETTINGS_CONFS_SCAN_IMAGE_QUALITY,
                mScanImageQuality);
        mTranslationDictionary = mSharedPref.getInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY,
                mTranslationDictionary);

        log("in initConfig : " + mTranslationDictionary + " isSimplifiedEnv = " + isSimplifiedEnv());

        // This is the region default for the translation dictionary: 1 for CN and 0 elsewhere. It
        // is stored the next time saveConfig or writeback runs.
        if (mTranslationDictionary == -1) {
            if (isSimplifiedEnv()) {
                mTranslationDictionary = 1;
            } else {
                mTranslationDictionary = 0;
            }
        }
        //scan input language set setting.
        mScanInputLangSet = mSharedPref.getInt(SETTINGS_CONFS_SCANINPUT_LANG_SET, mScanInputLangSet);

        //StarDict Setting
        mStarDictFilePath = mSharedPref.getString(SETTINGS_CONFS_STARDICT_FILE_PATH, mStarDictFilePath);
        mStarDictFileName = mSharedPref.getString(SETTINGS_CONFS_STARDICT_FILE_NAME, mStarDictFileName);
    }

    /**
     * Maps the old stored handedness to the new value and saves. 0 becomes 1; 1, any other value
     * and a missing key (read as -1) become 0; 2 returns at once without changing or saving
     * anything. saveConfig writes every field, so calling this before initConfig stores the
     * initializer values for all the other keys.
     */
    public static void convertOldSettings(Context a) {
        if (mSharedPref == null)
            mSharedPref = PreferenceManager.getDefaultSharedPreferences(a);
        int oldValue = mSharedPref.getInt(SETTINGS_CONFS_HANDEDNESS_KEY, -1);
        int valueNew = 0;
        switch (oldValue) {
            case 0:
                valueNew = 1;
                break;
            case 1:
                break;
            case 2:
                return;
            default:
                break;
        }
        log("******** oldValue = " + oldValue + " valueNew = " + valueNew);
        mHandedness = valueNew;
        saveConfig(a);
    }

    /**
     * Save Settings Values
     */
    private static void saveConfig(Context a) {
        // Writes all mirrored fields except the two LingoesDict keys in one editor. commit is
        // synchronous, so it runs on a new thread to keep the caller's thread free, and the editor
        // is final so that thread can use it.
        log("saveConfig");
        if (mSharedPref == null)
            mSharedPref = PreferenceManager.getDefaultSharedPreferences(a);

        final Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_HANDEDNESS_KEY, mHandedness);
        editor.putInt(SETTINGS_CONFS_AUTO_STORE_KEY, mAutoStore);
        editor.putInt(SETTINGS_CONFS_RECOG_HK_KEY, mRecogHK);
        editor.putInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, mRecogHKVoice);
        editor.putInt(SETTINGS_CONFS_AUTO_SPEAK_KEY, mAutoSpeak);
        editor.putInt(SETTINGS_CONFS_BOOKMARK_SORT_KEY, mBookmarkSort);
        editor.putBoolean(SETTINGS_CONFS_BLUETOOTH_PEN_KEY, mBluetoothPenReady);
        editor.putInt(SETTINGS_CONFS_EVALUATION_COUNT_KEY, mEvaluationCount);
        editor.putInt(SETTINGS_CONFS_SCAN_IMAGE_QUALITY, mScanImageQuality);
        editor.putInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, mTranslationDictionary);
        editor.putInt(SETTINGS_CONFS_SCANINPUT_LANG_SET, mScanInputLangSet);
        editor.putString(SETTINGS_CONFS_STARDICT_FILE_PATH, mStarDictFilePath);
        editor.putString(SETTINGS_CONFS_STARDICT_FILE_NAME, mStarDictFileName);
        new Thread(new Runnable() {
            public void run() {
                editor.commit();
            }
        }).start();
    }

    /**
     * Save Settings to Settings Manager
     */
    private static void writeback() {
        // This writes the same set of keys as saveConfig, but commits synchronously on the
        // caller's thread and writes nothing while mSharedPref is null.
        log("writeback");
        if (mSharedPref != null) {
            final Editor editor = mSharedPref.edit();
            if (editor != null) {
                editor.putInt(SETTINGS_CONFS_HANDEDNESS_KEY, mHandedness);
                editor.putInt(SETTINGS_CONFS_AUTO_STORE_KEY, mAutoStore);
                editor.putInt(SETTINGS_CONFS_RECOG_HK_KEY, mRecogHK);
                editor.putInt(SETTINGS_CONFS_AUTO_SPEAK_KEY, mAutoSpeak);
                editor.putInt(SETTINGS_CONFS_BOOKMARK_SORT_KEY, mBookmarkSort);
                editor.putInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, mRecogHKVoice);
                editor.putBoolean(SETTINGS_CONFS_BLUETOOTH_PEN_KEY, mBluetoothPenReady);
                editor.putInt(SETTINGS_CONFS_EVALUATION_COUNT_KEY, mEvaluationCount);
                editor.putInt(SETTINGS_CONFS_SCAN_IMAGE_QUALITY, mScanImageQuality);
                editor.putInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, mTranslationDictionary);
                editor.putInt(SETTINGS_CONFS_SCANINPUT_LANG_SET, mScanInputLangSet);
                editor.putString(SETTINGS_CONFS_STARDICT_FILE_PATH, mStarDictFilePath);
                editor.putString(SETTINGS_CONFS_STARDICT_FILE_NAME, mStarDictFileName);
                editor.commit();
            }
        }
    }

    public static void createInstance(Context a) {
        // This only attaches the preferences store; unlike initConfig, it loads no fields.
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(a);
    }

    /**
     * Re-reads the stored count on every call, and falls back to the in-memory value when the key
     * is missing or the store is not attached.
     */
    public static int getEvaluationCount() {
        if (mSharedPref != null) {
            mEvaluationCount = mSharedPref.getInt(SETTINGS_CONFS_EVALUATION_COUNT_KEY,
                    mEvaluationCount);
        }
        return mEvaluationCount;
    }

    /**
     * writeback also stores the current value of every other mirrored field.
     */
    public static void setEvaluationCount(int mEvaluationCount) {
        Settings.mEvaluationCount = mEvaluationCount;
        writeback();
    }

    public static boolean getBluetoothPenReady() {
        if (mSharedPref != null) {
            mBluetoothPenReady = mSharedPref.getBoolean(SETTINGS_CONFS_BLUETOOTH_PEN_KEY,
                    mBluetoothPenReady);
        }
        return mBluetoothPenReady;
    }

    public static void setBluetoothPenReady(boolean mBluetoothPenReady) {
        Settings.mBluetoothPenReady = mBluetoothPenReady;
        writeback();
    }

    public static int getAutoStorePref() {
        return mAutoStore;
    }

    /**
     * The field always changes. The key is stored asynchronously with apply, and only when the
     * store is attached.
     */
    public static void setHandednessPref(int value) {
        mHandedness = value;
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_HANDEDNESS_KEY, mHandedness);
        editor.apply();
    }

    public static int getHandednessPref() {
        return mHandedness;
    }

    public static int getRecogHKPref() {
        log("取得香港字的辨識設定是否開啟? " + mRecogHK);
        return mRecogHK;
    }

    public static int getRecogHKVoicePref() {
        log("取得香港字的辨識設定是否開啟? " + mRecogHK);
        return mRecogHKVoice;
    }

    public static void setRecogHKPref(int value) {
        log("設置香港字的辨識設定是否開啟? " + value);
        mRecogHK = value;
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_RECOG_HK_KEY, mRecogHK);
        editor.apply();
    }

    public static void setRecogHKVoicePref(int value) {
        log("設置香港字的辨識設定是否開啟? " + value);
        mRecogHKVoice = value;
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_RECOG_HK_VOICE_KEY, mRecogHKVoice);
        editor.apply();
    }

    public static int getAutoSpeakref() {
        return mAutoSpeak;
    }

    public static void setBookmarkSortPref(int value) {
        mBookmarkSort = value;
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_BOOKMARK_SORT_KEY, mBookmarkSort);
        editor.apply();
    }

    public static int getBookmarkSortPref() {
        return mBookmarkSort;
    }

    /**
     * The pen name is kept only in SharedPreferences under CpenName, not in a field; nothing
     * happens while mSharedPref is null.
     */
    public static void setDeviceName(String deviceName) {
        log("setDeviceName : " + deviceName);
        log("mSharedPref = null? " + (mSharedPref == null));
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putString("CpenName", deviceName);
        editor.apply();
    }

    /**
     * Returns an empty string when the name is unset or the store is not attached, so callers can
     * test isEmpty() without a null check.
     */
    public static String getDeviceName() {
        return (mSharedPref != null) ? mSharedPref.getString("CpenName", "") : "";
    }

    /**
     * Returns false until the agreement flag has been stored as true.
     */
    public static boolean getEulaValue() {
        return (mSharedPref != null) ? mSharedPref.getBoolean("End-User License Agreement",
                false) : false;
    }

    public static void setEulaValue(boolean eulaValue) {
        log("mSharedPref = null? " + (mSharedPref == null));
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putBoolean("End-User License Agreement", eulaValue);
        editor.apply();
    }

    public static void setDeviceAddress(String deviceAddress) {
        log("setDeviceAddress : " + deviceAddress);
        log("mSharedPref = null? " + (mSharedPref == null));
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putString("CpenAddress", deviceAddress);
        editor.apply();
    }

    public static String getDeviceAddress() {
        return (mSharedPref != null) ? mSharedPref.getString("CpenAddress", "") : "";
    }

    /**
     * Tips are shown by default: this returns true when the key is unset or the store is not
     * attached.
     */
    public static boolean getTipsVisibility() {
        return (mSharedPref != null) ? mSharedPref.getBoolean("ShowTips", true) : true;
    }

    public static void setTipsVisibility(boolean showTips) {
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putBoolean("ShowTips", showTips);
        editor.apply();
    }

    public static boolean getIMEActivateVisibility() {
        return (mSharedPref != null) ? mSharedPref.getBoolean("ShowIMEActivate", true) : true;
    }

    public static void setIMEActivateVisibility(boolean showTips) {
        if (mSharedPref == null) return;
        Editor editor = mSharedPref.edit();
        editor.putBoolean("ShowIMEActivate", showTips);
        // commit writes to disk before returning, unlike the apply used by the other single-key
        // setters.
        editor.commit();
    }

    public static int getScanImageQuality() {
        return mScanImageQuality;
    }

    /**
     * Returns without touching the field while the store is not attached. Otherwise it stores the
     * value modulo 2, so 1 stays 1 and 2 becomes 0.
     */
    public static void setScanImageQuality(int scanImageQuality) {
        if (mSharedPref == null) return;
        mScanImageQuality = scanImageQuality % 2;
        Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_SCAN_IMAGE_QUALITY, mScanImageQuality);
        editor.apply();
    }

    public static int getTranslationDictionary() {
        return mTranslationDictionary;
    }

    /**
     * Like setScanImageQuality, this leaves the field unchanged while mSharedPref is null, whereas
     * setHandednessPref updates the field first.
     */
    public static void setTranslationDictionary(int dictionary) {
        if (mSharedPref == null) return;
        mTranslationDictionary = dictionary;
        Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, mTranslationDictionary);
        editor.apply();
    }

    public static int getScanInputLang() {
        return mScanInputLangSet;
    }

    public static void setScanInputLang(int value) {
        if (mSharedPref == null) return;
        mScanInputLangSet = value;
        Editor editor = mSharedPref.edit();
        editor.putInt(SETTINGS_CONFS_SCANINPUT_LANG_SET, mScanInputLangSet);
        editor.apply();
    }

    /**
     * This class only reads the CpenIsExist key, which defaults to 0.
     */
    public static int getCPENExist() {
        if (mSharedPref != null)
            return mSharedPref.getInt("CpenIsExist", 0);
        else
            return 0;
    }

    /**
     * Returns the stored firmware string or an empty string; getAppInfo adds its label only when
     * the string is non-empty.
     */
    public static String getCPENFirmware() {
        if (mSharedPref != null)
            return mSharedPref.getString("CpenFirmWare", "");
        else
            return "";
    }

    /**
     * The field is updated in every case. The method returns -1 when the store is not attached and
     * nothing was stored, and 0 after an asynchronous apply.
     */
    public static int setStarDictFilePath(String StarDictFilePath) {
        mStarDictFilePath = StarDictFilePath;
        if (mSharedPref == null) return -1;
        Editor editor = mSharedPref.edit();
        editor.putString(SETTINGS_CONFS_STARDICT_FILE_PATH, mStarDictFilePath);
        editor.apply();
        return 0;
    }

    /**
     * The in-memory field wins. Only when it is null is the stored key read, with null as the
     * default when the key is missing.
     */
    public static String getStarDictFilePath() {
        if (mStarDictFilePath != null) {
            return mStarDictFilePath;
        } else {
            if (mSharedPref != null)
                return mSharedPref.getString(SETTINGS_CONFS_STARDICT_FILE_PATH, mStarDictFilePath);
            else
                return null;
        }
    }

    public static int setStarDictFileName(String StarDictFileName) {
        mStarDictFileName = StarDictFileName;
        if (mSharedPref == null) return -1;
        Editor editor = mSharedPref.edit();
        editor.putString(SETTINGS_CONFS_STARDICT_FILE_NAME, mStarDictFileName);
        editor.apply();
        return 0;
    }

    public static String getStarDictFileName() {
        if (mStarDictFileName != null) {
            return mStarDictFileName;
        } else {
            if (mSharedPref != null)
                return mSharedPref.getString(SETTINGS_CONFS_STARDICT_FILE_NAME, mStarDictFileName);
            else
                return null;
        }
    }

    /**
     * This has the same contract as setStarDictFilePath. These keys are not part of saveConfig or
     * writeback, so the LingoesDict setters are the only code that stores them.
     */
    public static int setLingoesDictFilePath(String LingoesDictFilePath) {
        mLingoesDictFilePath = LingoesDictFilePath;
        if (mSharedPref == null) return -1;
        Editor editor = mSharedPref.edit();
        editor.putString(SETTINGS_CONFS_LINGOESDICT_FILE_PATH, mLingoesDictFilePath);
        editor.apply();
        return 0;
    }

    /**
     * initConfig does not load this value, so after a restart the first call finds the field null
     * and reads it from the store.
     */
    public static String getLingoesDictFilePath() {
        if (mLingoesDictFilePath != null) {
            return mLingoesDictFilePath;
        } else {
            if (mSharedPref != null)
                return mSharedPref.getString(SETTINGS_CONFS_LINGOESDICT_FILE_PATH, mLingoesDictFilePath);
            else
                return null;
        }
    }

    public static int setLingoesDictFileName(String LingoesDictFileName) {
        mLingoesDictFileName = LingoesDictFileName;
        if (mSharedPref == null) return -1;
        Editor editor = mSharedPref.edit();
        editor.putString(SETTINGS_CONFS_LINGOESDICT_FILE_NAME, mLingoesDictFileName);
        editor.apply();
        return 0;
    }

    public static String getLingoesDictFileName() {
        if (mLingoesDictFileName != null) {
            return mLingoesDictFileName;
        } else {
            if (mSharedPref != null)
                return mSharedPref.getString(SETTINGS_CONFS_LINGOESDICT_FILE_NAME, mLingoesDictFileName);
            else
                return null;
        }
    }

    private static void log(String tmp) {
        if (DEBUG) Log.d(TAG, tmp);
    }
}
