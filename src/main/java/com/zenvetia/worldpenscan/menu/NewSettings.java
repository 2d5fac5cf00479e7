/*
 * Runs the app's settings screen, backed by the PreferenceWPSManager singleton. onResume reads
 * every stored value and shows it in row labels and checkboxes. Each row click does one of three
 * things: flips a checkbox and writes 1 or 0 back, opens a chooser dialog that stores the picked
 * index and updates the row label, or starts another activity. A change of scan image quality
 * sends new parameters to BluetoothMain and reconnects the pen. Bookmark backup and restore run on
 * BackupRestoreTask, and the feedback row builds a text diagnostic report that goes out through
 * LogCollector or a send chooser.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.recognize.RecognizeTransfer;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.Lingoes.LingoesDictManagement;
import com.zenvetia.worldpenscan.engine.StarDict.StarDictManagement;
import com.zenvetia.worldpenscan.ime.freewriter.ActivateActivity;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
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

public class NewSettings extends Activity {
	
	/**
	 * Log tag used by the dialog error logs and by log().
	 */
	private static final String TAG = "WorldpenscanX_Settings";
	
	/**
	 * When true, the feedback row logs a line before it builds the report.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * Key read from the default SharedPreferences in init to pick the recognizer engine mode;
	 * PreferenceWPSManager is not involved in this read.
	 */
	private static final String SETTINGS_CONFS_TRANSLATION_DICTIONARY = "TranslationDictionary";
	
	/**
	 * Stored value under SETTINGS_CONFS_TRANSLATION_DICTIONARY that init maps to engine mode 0; it
	 * is also the default when the key is absent.
	 */
	private static final int ONLINE_TRANSLATION_GOOGLE = 0;

	/**
	 * Stored value that init maps to engine mode 6.
	 */
	private static final int ONLINE_TRANSLATION_BAIDU = 1;
	
	public static final int SEARCH_ENGINE_WIKI = 0;

	public static final int SEARCH_ENGINE_NE = 1;
	
	/**
	 * Fallback index for mTraslationEngine, used by onResume when nothing is stored and
	 * Utility.isSimplifiedEnv() is false.
	 */
	private final int Wikipedia = 0;

	/**
	 * Fallback index 1 for mTraslationEngine, used by onResume when nothing is stored and
	 * Utility.isSimplifiedEnv() is true.
	 */
	private final int NE = 1;
	
	/**
	 * Shared pen connection from BluetoothMain.getInstance. Quality changes push parameters
	 * through it and disconnect the pen, and the forget button unpairs through it.
	 */
	private BluetoothMain mBluetoothMain;
	
	/**
	 * Engine mode handed to RecognizeTransfer: 0 or 6 as chosen in init; it stays 0 when the
	 * stored value matches neither case.
	 */
	private int mEngineMode;
	
	/**
	 * Singleton that every setting on this screen is read from and written to.
	 */
	private PreferenceWPSManager mPreferenceWPSManager;

	/**
	 * Index into settings_search_dictionary_list, refreshed on every onResume.
	 */
	private int mEncyclopedia;
	
	/**
	 * Index into settings_translation_dictionary_list. -1 means nothing is stored, and onResume
	 * replaces it before using it as an index.
	 */
	private int mTraslationEngine = -1;

	private int mOldScrollY;
	
	/**
	 * Index into settings_image_quality_list, used for the row label and the feedback report.
	 */
	private int mScanImageQuality = -1;

	/**
	 * Index 0..2 into settings_handedness_list. The handedness chooser assigns it inside its
	 * setHandedness call, so getAppInfo reports the latest pick without another onResume.
	 */
	private int mHandedness = 0;

	/**
	 * 0 or 1 from preferences; only these two values change the checkbox in onResume.
	 */
	private int mAutoSpeak = 1;

	/**
	 * 0 or 1 from preferences; only these two values change the checkbox in onResume.
	 */
	private int mAutoStore = 1;

	/**
	 * 1, 0 or -1. -1 is replaced by the locale default in onResume, and getAppInfo reports "OCR
	 * HKSCS = true" only when it is 1.
	 */
	private int mTranditionalChinese;

	/**
	 * Same -1/0/1 scheme as mTranditionalChinese, defaulting from the locale; it drives the HK
	 * voice checkbox.
	 */
	private int mTranditionalChineseSpeakHKVoice;
	
	private ActionBar mActionBar;
	
	/**
	 * Used by getAppInfo to resolve the recognition and translation language names for the report.
	 */
	private RecognizeTransfer mRecognizeTransfer;
	
	/**
	 * Row title that onResume switches between the "already activated" and "activate" strings,
	 * depending on getFreeWritterEnable().
	 */
	private TextView mActivateTitleTV;

	private LinearLayout mScanInfoLL;

	/**
	 * Shows "name - address" of the stored pen, or the unpaired string.
	 */
	private TextView mScanInfoSubTV;

	private LinearLayout mEncyclopediaLL;

	private TextView mEncyclopediaSubTV;

	private LinearLayout mTranslatorLL;

	private TextView mTranslatorSubTV;

	/**
	 * Hidden when no pen is stored or when the stored name lacks "SCANPEN".
	 */
	private LinearLayout mImageQualityLL;

	private TextView mImageQualitySubTV;

	private LinearLayout mHandednessLL;

	private TextView mHandednessSubTV;

	private LinearLayout mAutoSpeckLL;

	private TextView mAutoSpeckSubTV;

	/**
	 * Checked state mirrors the stored value; the row click flips it and persists the new state.
	 */
	private CheckBox mAutoSpeckCB;

	private LinearLayout mAutoStoreLL;

	private TextView mAutoStoreSubTV;

	private CheckBox mAutoStoreCB;

	private LinearLayout mTranditionalChineseLL;

	private TextView mTranditionalChineseSubTV;

	private CheckBox mTranditionalChineseCB;

	private LinearLayout mHKVoiceLL;

	private TextView mHKVoiceTV;

	private CheckBox mHKVoiceCB;

	/**
	 * Disabled in onResume when there are no bookmarks; the restore handlers enable it again.
	 */
	private LinearLayout mBackUpLL;

	/**
	 * Greyed with setting_sub_text together with disabling mBackUpLL, and set back to black after
	 * a restore starts.
	 */
	private TextView mBackUpTV;

	private LinearLayout mRestoreLL;

	private LinearLayout mPenBtnActionLL;

	private LinearLayout mManageStartDictLL;

	private LinearLayout mStartDictIntroductionLL;

	private LinearLayout mManageLingoesLL;

	private LinearLayout mLingoesIntroductionLL;

	/**
	 * Disabled in onResume when no activity handles the TTS data install intent.
	 */
	private LinearLayout mDonwloadVoiceDataLL;

	private LinearLayout mImeActivateLL;

	private LinearLayout mInstructionsLL;

	private LinearLayout mSendFeedbackLL;

	private LinearLayout mQusetionnaireLL;

	private LinearLayout mMoreAppLL;

	private LinearLayout mAboutLL;

	/**
	 * Shows the about summary formatted with "versionName.versionCode".
	 */
	private TextView mAboutTV;
	
	/**
	 * At most one instance is kept: reopening dismisses the previous one, and any choice or
	 * outside tap dismisses it and sets this to null.
	 */
	private Dialog mEncyclopediaDialog;
	
	/**
	 * Layout params for the chooser are rebuilt from dimension resources each time the dialog
	 * opens.
	 */
	private android.widget.RelativeLayout.LayoutParams mEncyclopediaDialogMainParams;
	
	private android.widget.LinearLayout.LayoutParams mEncyclopediaDialogTitleParams;
	
	private android.widget.LinearLayout.LayoutParams mEncyclopediaDialogContentParams;

	/**
	 * Chooser for the translation engine; it follows the same single-instance pattern as
	 * mEncyclopediaDialog.
	 */
	private Dialog mTranslationEngineDialog;

	private android.widget.RelativeLayout.LayoutParams mTranslationEngineMainParams;
	
	private android.widget.LinearLayout.LayoutParams mTranslationEngineTitleParams;
	
	private android.widget.LinearLayout.LayoutParams mTranslationEngineContentParams;
	
	/**
	 * Chooser for scan image quality; it follows the same single-instance pattern, and a pick may
	 * reconnect the pen.
	 */
	private Dialog mScanImageQulityDialog;

	private android.widget.RelativeLayout.LayoutParams mScanImageQualityMainParams;
	
	private android.widget.LinearLayout.LayoutParams mScanImageQualityTitleParams;
	
	private android.widget.LinearLayout.LayoutParams mScanImageQualityContentParams;

	/**
	 * Three-option chooser for handedness, sized with the taller three-choice dimensions.
	 */
	private Dialog mHandednessDialog;

	private android.widget.RelativeLayout.LayoutParams mHandednessMainParams;
	
	private android.widget.LinearLayout.LayoutParams mHandednessTitleParams;
	
	private android.widget.LinearLayout.LayoutParams mHandednessContentParams;

	/**
	 * Pen info alert, set to null when it is confirmed, forgotten or cancelled.
	 */
	private Dialog mScanPenInfoDialog;
	
    /**
     * Stored pen name, refreshed in onResume. An empty string means no pen, and forget sets it
     * back to empty.
     */
    private String mDeviceName;
	
	/**
	 * Stored pen address, paired with mDeviceName; both must be non-empty for the pen to count as
	 * paired in the info dialog.
	 */
	private String mDeviceAddress;
	
	/**
	 * Sets the layout first, because init looks up views from it. initClick attaches listeners to
	 * those views, so it must follow init. Stored values are shown later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_settings_layout);
		init();
		initClick();
		setActionbar();
	}
	
	private void init() {
		// Gets the shared pen manager with the temp directory and scan-pen flag from Const. The
		// instance is reused for parameter pushes, disconnects and forget.
		mBluetoothMain = BluetoothMain.getInstance(this, getWindow(), Const.TMP_DIR, "WorldPenScan", Const.mIsNeedScanCpen);
		mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
		
		SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(this);
		// Maps the stored dictionary choice to an engine mode: a stored 1 gives mode 6; 0, a
		// missing key or any other value gives mode 0.
		switch (sharePref.getInt(SETTINGS_CONFS_TRANSLATION_DICTIONARY, ONLINE_TRANSLATION_GOOGLE)) {
		case ONLINE_TRANSLATION_GOOGLE:
			mEngineMode = 0;
			break;

		case ONLINE_TRANSLATION_BAIDU:
			mEngineMode = 6;
			break;
		}

		// The recognizer is built once per activity with the mode chosen above.
		mRecognizeTransfer = new RecognizeTransfer(this, mEngineMode);
		
		mActivateTitleTV = (TextView) findViewById(R.id.activate_title_textview);
		
		mScanInfoLL = (LinearLayout) findViewById(R.id.scan_info_linearlayout);
		mScanInfoSubTV = (TextView) findViewById(R.id.scan_info_sub_textview);
		
		mEncyclopediaLL = (LinearLayout) findViewById(R.id.encyclopedia_linearlayout);
		mEncyclopediaSubTV = (TextView) findViewById(R.id.encyclopedia_sub_textview);
		
		mTranslatorLL = (LinearLayout) findViewById(R.id.translator_linearlayout);
		mTranslatorSubTV = (TextView) findViewById(R.id.translator_sub_textview);
		
		mImageQualityLL = (LinearLayout) findViewById(R.id.image_quality_linearlayout);
		mImageQualitySubTV = (TextView) findViewById(R.id.image_quality_sub_textview);
		
		mHandednessLL = (LinearLayout) findViewById(R.id.handedness_linearlayout);
		mHandednessSubTV = (TextView) findViewById(R.id.handedness_sub_textview);
		
		mAutoSpeckLL = (LinearLayout) findViewById(R.id.auto_speck_linearlayout);
		mAutoSpeckSubTV = (TextView) findViewById(R.id.auto_speck_textView);
		mAutoSpeckCB = (CheckBox) findViewById(R.id.auto_speck_checkbox);
		
		mAutoStoreLL = (LinearLayout) findViewById(R.id.auto_store_linearlayout);
		mAutoStoreSubTV = (TextView) findViewById(R.id.auto_store_textView);
		mAutoStoreCB = (CheckBox) findViewById(R.id.auto_store_checkbox);
		
		mTranditionalChineseLL = (LinearLayout) findViewById(R.id.traditional_chinese_linearlayout);
		mTranditionalChineseSubTV = (TextView) findViewById(R.id.traditional_chinese_textView);
		mTranditionalChineseCB = (CheckBox) findViewById(R.id.traditional_chinese_checkbox);
		
		mBackUpTV = (TextView) findViewById(R.id.textview_backup);
		
		mHKVoiceLL = (LinearLayout) findViewById(R.id.hk_voice_linearlayout);
		mHKVoiceTV = (TextView) findViewById(R.id.hk_voice_textView);		
		mHKVoiceCB = (CheckBox) findViewById(R.id.hk_voice_checkbox);
		
		mBackUpLL = (LinearLayout) findViewById(R.id.back_up_linearlayout);
		mRestoreLL = (LinearLayout) findViewById(R.id.restore_linearlayout);
		
		mPenBtnActionLL = (LinearLayout) findViewById(R.id.button_action_linearlayout);
		
		mDonwloadVoiceDataLL = (LinearLayout) findViewById(R.id.download_voice_data_linearlayout);
		mManageStartDictLL = (LinearLayout) findViewById(R.id.manage_stardict_linearlayout);
		mStartDictIntroductionLL = (LinearLayout) findViewById(R.id.stardict_introduction_linearlayout);
		mManageLingoesLL = (LinearLayout) findViewById(R.id.manage_lingoes_linearlayout);
		mLingoesIntroductionLL = (LinearLayout) findViewById(R.id.lingoes_introduction_linearlayout);
		mImeActivateLL = (LinearLayout) findViewById(R.id.ime_activate_linearlayout);
		mSendFeedbackLL = (LinearLayout) findViewById(R.id.send_feedback_linearlayout);
		mQusetionnaireLL = (LinearLayout) findViewById(R.id.qusetionnaire_linearlayout);
		mMoreAppLL = (LinearLayout) findViewById(R.id.more_app_linearlayout);
		mAboutLL = (LinearLayout) findViewById(R.id.about_linearlayout);
		mAboutTV = (TextView) findViewById(R.id.about_sub_textview);
		mInstructionsLL = (LinearLayout) findViewById(R.id.instructions_linearlayout);
	}
	
	/**
	 * Attaches every row's click handler. Rows either open a chooser, flip a checkbox and persist
	 * it, or start another activity.
	 */
	private void initClick() {
		mScanInfoLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showScanPenInfoDialog();
			}
		});
		
		mEncyclopediaLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showEncyclopediaDialog();
			}
		});
		
		mTranslatorLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showTranslationEngineDialog();
			}
		});
		
		mImageQualityLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showScanImageQualityDialog();
			}
		});

		mHandednessLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showHandednessDialog();
			}
		});
		
		mAutoSpeckLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flips the checkbox and stores the new state at once: a checked box becomes
				// unchecked and setAutoSpeak(0) is written.
				boolean check = mAutoSpeckCB.isChecked();
				mAutoSpeckCB.setChecked(!check);
				mPreferenceWPSManager.setAutoSpeak(!check ? 1 : 0);
			}
		});
		
		mAutoStoreLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same flip-and-store pattern: the stored value is 1 exactly when the box ends up
				// checked.
				boolean check = mAutoStoreCB.isChecked();
				mAutoStoreCB.setChecked(!check);
				mPreferenceWPSManager.setAutoStore(!check ? 1 : 0);
			}
		});
		
		mTranditionalChineseLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flip-and-store for the traditional Chinese recognition option via setRecogHK.
				boolean check = mTranditionalChineseCB.isChecked();
				mTranditionalChineseCB.setChecked(!check);
				mPreferenceWPSManager.setRecogHK(!check ? 1 : 0);
			}
		});
		
		mHKVoiceLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flip-and-store for the HK voice option via setRecogHKVoice.
				boolean check = mHKVoiceCB.isChecked();
				mHKVoiceCB.setChecked(!check);
				mPreferenceWPSManager.setRecogHKVoice(!check ? 1 : 0);
			}
		});
		
		mBackUpLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The backup file is BACKUP_DIR + current date string + ".bak" and reaches the
				// task as files[0]; the restore chooser later lists these names from the same
				// directory.
				new BackupRestoreTask(NewSettings.this, BackupRestoreTask.BACKUP).execute(Const.BACKUP_DIR
						+ Utility.getCurrentDate()
						+ ".bak");
			}
		});
		
		mRestoreLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the list of backup files to restore from.
				onShowDialogClick();
			}
		});
		
		mPenBtnActionLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the pen button behaviour screen.
				intent.setClass(NewSettings.this, NewCPenBtnBehaviorSetting.class);
				startActivity(intent);
			}
		});

		// Download voice data
		mDonwloadVoiceDataLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			
				// Open the TTS data installer if one exists
				Intent i = new Intent();
                // Uses the platform TTS data install action. The resolveActivity check skips
                // startActivity when no engine handles it, which would otherwise throw
                // ActivityNotFoundException.
                i.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                if (getPackageManager().resolveActivity(i,
                        PackageManager.MATCH_DEFAULT_ONLY) != null)
                    startActivity(i);
			}
		});
		
		// Manage star dictionaries
		mManageStartDictLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the StarDictManagement screen for dictionary files.
				intent.setClass(getBaseContext(), StarDictManagement.class);
				startActivity(intent);
			}
		});

		// Star dictionary introduction
		mStartDictIntroductionLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// ViewWeb receives the page address from a string resource plus WHO_CALL 0; the
				// Lingoes introduction row passes 1.
				bundle.putString("WEB_ADDRESS", getResources().getString(R.string.stardict_direction_address));
				bundle.putInt("WHO_CALL", 0);
				intent.putExtras(bundle);
				intent.setClass(getBaseContext(), ViewWeb.class);
				startActivity(intent);
			}
		});

		// Manage Lingoes dictionaries
		mManageLingoesLL.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the LingoesDictManagement screen.
				intent.setClass(getBaseContext(), LingoesDictManagement.class);
				startActivity(intent);
			}

		});
		
		// Lingoes introduction
		mLingoesIntroductionLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("WEB_ADDRESS", getResources().getString(R.string.lingoes_direction_address));
				// WHO_CALL 1 tells ViewWeb the call came from the Lingoes introduction row.
				bundle.putInt("WHO_CALL", 1);
				intent.putExtras(bundle);
				intent.setClass(getBaseContext(), ViewWeb.class);
				startActivity(intent);
			}
		});
		
		mImeActivateLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the input method activation screen; onResume updates its row title on
				// return.
				intent.setClass(getBaseContext(), ActivateActivity.class);
				startActivity(intent);
			}
		});
		
		mSendFeedbackLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (DEBUG)
					Log.i("ZenveTia", "******** send Log on Click Help");
				// IsENBtnBug is false here, so LogCollector sends first and no image attachment is
				// added.
				NewSettings.this.sendAppInfo(NewSettings.this, getContentResolver(), false);
			}
		});

		mQusetionnaireLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// open browser with address
				openBrowserToURL();
			}
		});
		
		mMoreAppLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
		        // Without a connection only an alert is shown. Otherwise AdvertisementActivity
		        // opens with IsFromSetting set to true.
		        if (!Utility.checkInternetConnection(NewSettings.this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(NewSettings.this, R.style.ThemeAlertDialog);
					builder.setMessage(R.string.internet_disable);
					builder.setPositiveButton(R.string.confirm, null);
					builder.show();
				} else {

					// Always show the advertisement page from the Settings menu.
					Intent intent = new Intent();
					intent.setClass(NewSettings.this, AdvertisementActivity.class);
					intent.putExtra("IsFromSetting", true);
					startActivity(intent);
				}
			}
		});
		
		mAboutLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the About screen.
				intent.setClass(NewSettings.this, About.class);
				startActivity(intent);
			}
		});
		
		mInstructionsLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the instructions screen.
				intent.setClass(NewSettings.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Replaces the action bar content with a custom view whose back area finishes the activity.
	 * The view is inflated before the null check, but it is attached only when an action bar
	 * exists.
	 */
	private void setActionbar() {
		mActionBar = getActionBar();
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.new_setting_actionbar_layout, null);
		LinearLayout linearLayout = (LinearLayout) mCustomView.findViewById(R.id.linearlayout_setting_previous);
		linearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			// A transparent icon, plus hiding the title and home parts, leaves only the custom
			// view visible.
			mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	@Override
	protected void onResume() {
		// Every value is reloaded on each resume, so changes made in other screens appear when the
		// user returns.
		super.onResume();

		// Row title shows whether the input method is already activated.
		if (mPreferenceWPSManager.getFreeWritterEnable()) {
			mActivateTitleTV.setText(getResources().getString(R.string.Com_already_ime_activate));
		} else {
			mActivateTitleTV.setText(getResources().getString(R.string.ime_activate));
		}
		
		mDeviceName = mPreferenceWPSManager.getDeviceName();
		mDeviceAddress = mPreferenceWPSManager.getDeviceAddress();
		mEncyclopedia = mPreferenceWPSManager.getSearchDictionary();
		mTraslationEngine = mPreferenceWPSManager.getTranslationEngine();
		mScanImageQuality = mPreferenceWPSManager.getScanImageQuality();
		mHandedness = mPreferenceWPSManager.getHandedness();
		mAutoSpeak = mPreferenceWPSManager.getAutoSpeak();
		mAutoStore = mPreferenceWPSManager.getAutoStore();
		mTranditionalChinese = mPreferenceWPSManager.getRecogHK();
		mTranditionalChineseSpeakHKVoice = mPreferenceWPSManager.getRecogHKVoice();

		DBHelper helper = new DBHelper(this);

		// A fresh DBHelper counts bookmarks. With none, backup is disabled and greyed; the helper
		// is closed right after.
		if (helper.getAllBookmarks(0, true).size() == 0) {
			mBackUpLL.setEnabled(false);
			mBackUpTV.setTextColor(getResources().getColor(R.color.setting_sub_text));
		}

		helper.close();
		
		// Same TTS install intent check as the click handler; without a handler the row is
		// disabled.
		Intent i = new Intent();
        i.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        if (getPackageManager().resolveActivity(i,
                PackageManager.MATCH_DEFAULT_ONLY) == null) {
            mDonwloadVoiceDataLL.setEnabled(false);
        }
        
        // Counts as unpaired only when both name and address are empty. Name "X" with an empty
        // address shows "X - ".
        if (mDeviceName.isEmpty() && mDeviceAddress.isEmpty()) {
        	mScanInfoSubTV.setText(getString(R.string.unpaired));
			mImageQualityLL.setVisibility(View.GONE);
		} else {
			String deviceInfo = mDeviceName + " - " + mDeviceAddress;
			mScanInfoSubTV.setText(deviceInfo);
		}
        
        // -1 means no stored translation engine. Example: simplified environment gives NE, index
        // 1; otherwise Wikipedia, index 0. The chosen value is only held in the field, not written
        // back.
        if (mTraslationEngine == -1) {
			if (Utility.isSimplifiedEnv()) {
				mTraslationEngine = NE;
			} else {
				mTraslationEngine = Wikipedia;
			}
		}
		
		int defaultTraditional = 0;
		
		int defaultHKVoice = 0;
		
		// A country code of "HK" makes both Chinese options default to 1. Example: country HK with
		// stored -1 shows the box checked, while a stored 0 stays unchecked.
		String countryCode = getResources().getConfiguration().locale.getCountry();
		
		if (countryCode.equalsIgnoreCase("zh_HK") || countryCode.equalsIgnoreCase("HK")) {
			defaultTraditional = 1;
			defaultHKVoice = 1;
		}
		
		// Only a stored -1 takes the locale default; stored 0 or 1 are kept.
		if (mTranditionalChinese == -1) {
			mTranditionalChinese = defaultTraditional;
		}
		
		if (mTranditionalChineseSpeakHKVoice == -1) {
			mTranditionalChineseSpeakHKVoice = defaultHKVoice;
		}
		
        // Stored values are used directly as array indices, so each must lie within its string
        // array.
        mEncyclopediaSubTV.setText(getResources().getStringArray(R.array.settings_search_dictionary_list)[mEncyclopedia]);
        mTranslatorSubTV.setText(getResources().getStringArray(R.array.settings_translation_dictionary_list)[mTraslationEngine]);
        mImageQualitySubTV.setText(getResources().getStringArray(R.array.settings_image_quality_list)[mScanImageQuality]);
        mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[mHandedness]);
        
        // Second hiding rule: the image quality row shows only for a stored name containing
        // "SCANPEN", so a pen under another name also hides it.
        if (!mDeviceName.contains("SCANPEN") || mDeviceName.isEmpty()) {
        	mImageQualityLL.setVisibility(View.GONE);
        }
        
        // Values other than 0 or 1 leave the checkbox in its current state.
        switch (mAutoSpeak) {
		case 0:
			mAutoSpeckCB.setChecked(false);
			break;

		case 1:
			mAutoSpeckCB.setChecked(true);
			break;
		}
        
        switch (mAutoStore) {
		case 0:
			mAutoStoreCB.setChecked(false);
			break;

		case 1:
			mAutoStoreCB.setChecked(true);
			break;
		}
        
        // Uses the value after the locale default was applied.
        switch (mTranditionalChinese) {
		case 0:
			mTranditionalChineseCB.setChecked(false);
			break;

		case 1:
			mTranditionalChineseCB.setChecked(true);
			break;
		}
        
        switch (mTranditionalChineseSpeakHKVoice) {
		case 0:
			mHKVoiceCB.setChecked(false);
			break;

		case 1:
			mHKVoiceCB.setChecked(true);
			break;
		}
        
        PackageInfo pInfo = null;
		try {
			// Reads the version for the about line.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String version = Integer.toString(pInfo.versionCode);
		// Example: versionName "2.1" with versionCode 15 gives "2.1.15", which is put into the
		// about summary format.
		String appVer = pInfo.versionName + "." + version;
		String aboutVersion = getString(R.string.setting_pp_ime_about_summary);
		aboutVersion = String.format(aboutVersion, appVer);
		mAboutTV.setText(aboutVersion);
		
		// If the parameters are changed, reconnect the pen
        if(mPreferenceWPSManager.getIsChangeImageQuality())
        {
            if (mBluetoothMain != null) {
                int handedness = mPreferenceWPSManager.getHandedness();
                int recogHK = mPreferenceWPSManager.getRecogHK();
                int scanImageQuality = mPreferenceWPSManager.getScanImageQuality();          
                mBluetoothMain.setSettingParameter(handedness, recogHK, scanImageQuality);
                
            }
            
            if(mBluetoothMain.isConnect())
            {
            	mBluetoothMain.disconnectScanPen();
            	mBluetoothMain.setIsAutoConnect(true);
            }
        }
		
		// Called on every resume with this activity.
		Utility.drawOverlayCheckDialog(this);
	}
	
	/**
	 * Any exception from parsing or starting the view intent, such as no activity handling it, is
	 * caught and printed so the click cannot crash the screen.
	 */
	public void openBrowserToURL() {
		try {
			String url = getString(R.string.Com_setting_Questionnaire_url);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onShowDialogClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
		// list() returns null when the backup directory is missing or is not a directory; both
		// null and empty lead to the no-file message.
		File files = new File(Const.BACKUP_DIR);
		String[] fileNames = files.list();

		if (fileNames != null) {
			// Sorts names in reverse string order: "b.bak" comes before "a.bak".
			Arrays.sort(fileNames, new Comparator<String>() {
				public int compare(String f1, String f2) {
					return f2.compareTo(f1);
				}
			});
		}

		if (fileNames != null && fileNames.length != 0) {
			// Final copy so the item click listener can index the sorted names.
			final String[] finalFileNames = fileNames;
			builder.setItems(fileNames, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int pos) {

					DBHelper helper = new DBHelper(NewSettings.this);

					// With no bookmarks, restore starts at once. Otherwise a confirm dialog warns
					// first, and only its continue button starts the restore.
					if (helper.getAllBookmarks(0, true).size() == 0) {
						log("files=" + finalFileNames[pos]);
						new BackupRestoreTask(NewSettings.this, BackupRestoreTask.RESTORE)
								.execute(Const.BACKUP_DIR + finalFileNames[pos]);
						// A restore brings bookmarks back, so the backup row is enabled and its
						// text turned black again.
						mBackUpLL.setEnabled(true);
						mBackUpTV.setTextColor(getResources().getColor(R.color.black));
						helper.close();
						// Returns early after closing the helper; the item list closes on its own
						// after a pick.
						return;
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(NewSettings.this, R.style.ThemeAlertDialog);
						builder.setMessage(R.string.settings_bookmark_restore_message)
								.setPositiveButton(R.string.FEcontinue, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Pos is the index into the sorted names, so it selects
										// the file the user tapped.
										log("pos=" + pos);
										log("files=" + finalFileNames[pos]);
										new BackupRestoreTask(NewSettings.this, BackupRestoreTask.RESTORE)
												.execute(Const.BACKUP_DIR + finalFileNames[pos]);

										mBackUpLL.setEnabled(true);
										mBackUpTV.setTextColor(getResources().getColor(R.color.black));
									}
								})
								.setNegativeButton(R.string.Com_cancel, null)
								.show();
					}
					
					// Closes the list and the helper. The confirm dialog's continue handler does
					// not use the helper.
					dialog.dismiss();
					helper.close();
				}
			});
			builder.show();
		} else {
			builder.setMessage(R.string.no_file)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).show();
		}
	}
	
	/**
	 * Dismisses any earlier instance, builds a centred two-choice dialog sized from dimension
	 * resources, and stores the pick as index 0 or 1.
	 */
	private void showEncyclopediaDialog() {
		if (mEncyclopediaDialog != null) {
			try {
				if (mEncyclopediaDialog != null) {
					mEncyclopediaDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		
		// Views are looked up after setContentView, so the layout must be set before the
		// findViewById calls below.
		mEncyclopediaDialog = new Dialog(this, R.style.LodingDialog);
		mEncyclopediaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mEncyclopediaDialog.setContentView(R.layout.two_choose_dialog_layout);
		mEncyclopediaDialog.show();
	    mEncyclopediaDialog.setCancelable(true);
	    
	    // Width and height come from the small dialog dimensions; the CENTER rules keep the box
	    // centred in the RelativeLayout parent.
	    mEncyclopediaDialogMainParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),
	    		(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
	    mEncyclopediaDialogMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mEncyclopediaDialogMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mEncyclopediaDialogTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
		mEncyclopediaDialogContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));
	    
	    LinearLayout outsideLinearLayout = (LinearLayout) mEncyclopediaDialog.findViewById(R.id.linearLayout_outside);
		LinearLayout mainLayout = (LinearLayout) mEncyclopediaDialog.findViewById(R.id.linearLayout_dialog);
		mainLayout.setLayoutParams(mEncyclopediaDialogMainParams);
		LinearLayout titleLinearLayout = (LinearLayout) mEncyclopediaDialog.findViewById(R.id.linearlayout_title);
		LinearLayout contentLinearLayout = (LinearLayout) mEncyclopediaDialog.findViewById(R.id.linearLayout_content);
		titleLinearLayout.setLayoutParams(mEncyclopediaDialogTitleParams);
		contentLinearLayout.setLayoutParams(mEncyclopediaDialogContentParams);
		
		LinearLayout firstLayout = (LinearLayout) mEncyclopediaDialog.findViewById(R.id.linearLayout_first);
		LinearLayout secondLayout = (LinearLayout) mEncyclopediaDialog.findViewById(R.id.linearLayout_second);
		TextView titleTextView = (TextView) mEncyclopediaDialog.findViewById(R.id.textview_title);
		TextView firstTextView = (TextView) mEncyclopediaDialog.findViewById(R.id.textview_first);
		TextView secondTextView = (TextView) mEncyclopediaDialog.findViewById(R.id.textview_second);
		
		titleTextView.setText(getResources().getString(R.string.Menu_Search_Dictionary));
		firstTextView.setText(getResources().getStringArray(R.array.settings_search_dictionary_list)[0]);
		secondTextView.setText(getResources().getStringArray(R.array.settings_search_dictionary_list)[1]);
		
		// Tapping outside the box closes the dialog without storing anything.
		outsideLinearLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mEncyclopediaDialog.dismiss();
				mEncyclopediaDialog = null;
			}
		});
		
		firstLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Stores index 0 and shows the matching label right away, so there is no need to
				// wait for onResume.
				mPreferenceWPSManager.setSearchDictionary(0);
    			mEncyclopediaSubTV.setText(getResources().getStringArray(R.array.settings_search_dictionary_list)[0]);
				mEncyclopediaDialog.dismiss();
				mEncyclopediaDialog = null;
			}
		});
		
		secondLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Stores index 1 and shows its label.
				mPreferenceWPSManager.setSearchDictionary(1);
    			mEncyclopediaSubTV.setText(getResources().getStringArray(R.array.settings_search_dictionary_list)[1]);
				mEncyclopediaDialog.dismiss();
				mEncyclopediaDialog = null;
			}
		});
	}

	/**
	 * Same build and dismissal pattern as the encyclopedia chooser; the picks are stored with
	 * setTranslationEngine.
	 */
	private void showTranslationEngineDialog() {
		if (mTranslationEngineDialog != null) {
			try {
				if (mTranslationEngineDialog != null) {
					mTranslationEngineDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		
		mTranslationEngineDialog = new Dialog(NewSettings.this, R.style.LodingDialog);
		mTranslationEngineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTranslationEngineDialog.setContentView(R.layout.two_choose_dialog_layout);
		mTranslationEngineDialog.show();
	    mTranslationEngineDialog.setCancelable(true);
	    
	    // Uses the same small two-choice dimensions as the other two-choice dialogs.
	    mTranslationEngineMainParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),
	    		(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
		mTranslationEngineMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mTranslationEngineMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mTranslationEngineTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
		mTranslationEngineContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));
	    
	    LinearLayout outsideLinearLayout = (LinearLayout) mTranslationEngineDialog.findViewById(R.id.linearLayout_outside);
		LinearLayout mainLayout = (LinearLayout) mTranslationEngineDialog.findViewById(R.id.linearLayout_dialog);
		mainLayout.setLayoutParams(mTranslationEngineMainParams);
		LinearLayout titleLinearLayout = (LinearLayout) mTranslationEngineDialog.findViewById(R.id.linearlayout_title);
		LinearLayout contentLinearLayout = (LinearLayout) mTranslationEngineDialog.findViewById(R.id.linearLayout_content);
		titleLinearLayout.setLayoutParams(mTranslationEngineTitleParams);
		contentLinearLayout.setLayoutParams(mTranslationEngineContentParams);
		
		LinearLayout firstLayout = (LinearLayout) mTranslationEngineDialog.findViewById(R.id.linearLayout_first);
		LinearLayout secondLayout = (LinearLayout) mTranslationEngineDialog.findViewById(R.id.linearLayout_second);
		TextView titleTextView = (TextView) mTranslationEngineDialog.findViewById(R.id.textview_title);
		TextView firstTextView = (TextView) mTranslationEngineDialog.findViewById(R.id.textview_first);
		TextView secondTextView = (TextView) mTranslationEngineDialog.findViewById(R.id.textview_second);
		
		titleTextView.setText(getResources().getString(R.string.Translation_Dictionary));
		firstTextView.setText(getResources().getStringArray(R.array.settings_translation_dictionary_list)[0]);
		secondTextView.setText(getResources().getStringArray(R.array.settings_translation_dictionary_list)[1]);
		
		// Outside tap cancels without changing the engine.
		outsideLinearLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mTranslationEngineDialog.dismiss();
				mTranslationEngineDialog = null;
			}
		});
		
		firstLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Stores engine index 0 and updates the translator label.
				mPreferenceWPSManager.setTranslationEngine(0);
				mTranslatorSubTV.setText(getResources().getStringArray(R.array.settings_translation_dictionary_list)[0]);
				mTranslationEngineDialog.dismiss();
				mTranslationEngineDialog = null;
			}
		});
		
		secondLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Stores engine index 1 and updates the translator label.
				mPreferenceWPSManager.setTranslationEngine(1);
				mTranslatorSubTV.setText(getResources().getStringArray(R.array.settings_translation_dictionary_list)[1]);
			
				mTranslationEngineDialog.dismiss();
				mTranslationEngineDialog = null;
			}
		});
	}
	
	/**
	 * Same dialog pattern. A pick equal to the stored quality only updates the label. A different
	 * pick raises the change flag, pushes parameters, reconnects a connected pen and only then
	 * stores the new quality.
	 */
	private void showScanImageQualityDialog() {
		if (mScanImageQulityDialog != null) {
			try {
				if (mScanImageQulityDialog != null) {
					mScanImageQulityDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		
		mScanImageQulityDialog = new Dialog(NewSettings.this, R.style.LodingDialog);
		mScanImageQulityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mScanImageQulityDialog.setContentView(R.layout.two_choose_dialog_layout);
		mScanImageQulityDialog.show();
	    mScanImageQulityDialog.setCancelable(true);
	    
	    mScanImageQualityMainParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),
	    		(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_small_height));
	    mScanImageQualityMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    mScanImageQualityMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	    mScanImageQualityTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
	    mScanImageQualityContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_content_small_height));
	    
	    LinearLayout outsideLinearLayout = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_outside);
		LinearLayout mainLayout = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_dialog);
		mainLayout.setLayoutParams(mScanImageQualityMainParams);
		LinearLayout titleLinearLayout = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearlayout_title);
		LinearLayout contentLinearLayout = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_content);
		titleLinearLayout.setLayoutParams(mScanImageQualityTitleParams);
		contentLinearLayout.setLayoutParams(mScanImageQualityContentParams);
		
		LinearLayout firstLayout = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_first);
		LinearLayout secondLayout = (LinearLayout) mScanImageQulityDialog.findViewById(R.id.linearLayout_second);
		TextView titleTextView = (TextView) mScanImageQulityDialog.findViewById(R.id.textview_title);
		TextView firstTextView = (TextView) mScanImageQulityDialog.findViewById(R.id.textview_first);
		TextView secondTextView = (TextView) mScanImageQulityDialog.findViewById(R.id.textview_second);
		
		titleTextView.setText(getResources().getString(R.string.Image_Quality));
		firstTextView.setText(getResources().getStringArray(R.array.settings_image_quality_list)[0]);
		secondTextView.setText(getResources().getStringArray(R.array.settings_image_quality_list)[1]);
		
		// Outside tap closes without touching the pen or preferences.
		outsideLinearLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mScanImageQulityDialog.dismiss();
				mScanImageQulityDialog = null;
			}
		});
		
		firstLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				int currentQuality = mPreferenceWPSManager.getScanImageQuality();

                // Example: stored quality 1 and first option picked gives a push of quality 0 with
                // the current handedness and recognition values, then a stored 0.
                if(currentQuality != 0)
                {
                	
                    mPreferenceWPSManager.setIsChangeImageQuality(true);
                    if (mBluetoothMain != null) {
                        int handedness = mPreferenceWPSManager.getHandedness();
                        int recogHK = mPreferenceWPSManager.getRecogHK();
                        // The new quality is passed as a literal, because the preference is
                        // written only after the push.
                        int scanImageQuality = 0;
                        mBluetoothMain.setSettingParameter(handedness, recogHK, scanImageQuality);
                        
                    }
                    
                    if(mBluetoothMain.isConnect())
                    {
                    	// A connected pen is dropped and auto-connect enabled, so it comes back
                    	// with the new parameters.
                    	mBluetoothMain.disconnectScanPen();
                    	mBluetoothMain.setIsAutoConnect(true);
                    }
                    
                    
                    mPreferenceWPSManager.setScanImageQuality(0);
                }
                
                mImageQualitySubTV.setText(getResources().getStringArray(R.array.settings_image_quality_list)[0]);
				mScanImageQulityDialog.dismiss();
				mScanImageQulityDialog = null;
			}
		});
		
		secondLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
            	int currentQuality = mPreferenceWPSManager.getScanImageQuality();
            	
                // Mirror of the first option, for quality 1.
                if(1 != currentQuality)
                {
                	
                    mPreferenceWPSManager.setIsChangeImageQuality(true);
                    if (mBluetoothMain != null) {
                        int handedness = mPreferenceWPSManager.getHandedness();
                        int recogHK = mPreferenceWPSManager.getRecogHK();
                        int scanImageQuality = 1;
                        mBluetoothMain.setSettingParameter(handedness, recogHK, scanImageQuality);
                        
                    }
                    
                    if(mBluetoothMain.isConnect())
                    {
                    	mBluetoothMain.disconnectScanPen();
                    	mBluetoothMain.setIsAutoConnect(true);
                    }
                    mPreferenceWPSManager.setScanImageQuality(1);
                }
                mImageQualitySubTV.setText(getResources().getStringArray(R.array.settings_image_quality_list)[1]);
				mScanImageQulityDialog.dismiss();
				mScanImageQulityDialog = null;
			}
		});
	}

	/**
	 * Three-choice variant of the chooser pattern. Picks store 0, 1 or 2 and update mHandedness,
	 * but no parameters go to the pen here.
	 */
	private void showHandednessDialog() {
		if (mHandednessDialog != null) {
			try {
				if (mHandednessDialog != null) {
					mHandednessDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d(TAG, "showEncyclopediaDialog() e: " + e);
			}
		}
		
		mHandednessDialog = new Dialog(NewSettings.this, R.style.LodingDialog);
		mHandednessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHandednessDialog.setContentView(R.layout.three_choose_dialog_layout);
		mHandednessDialog.show();
	    mHandednessDialog.setCancelable(true);
	    
	    // Uses the taller three-choice height dimensions so the third row fits.
	    mHandednessMainParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.original_and_line_dialog_main_small_width),
	    		(int) getResources().getDimension(R.dimen.original_and_line_dialog_main_three_height));
	    mHandednessMainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    mHandednessMainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	    mHandednessTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_title_small_height));
	    mHandednessContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.original_and_line_dialog_content_three_height));
	    
	    LinearLayout outsideLinearLayout = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_outside);
		LinearLayout mainLayout = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_dialog);
		mainLayout.setLayoutParams(mHandednessMainParams);
		LinearLayout titleLinearLayout = (LinearLayout) mHandednessDialog.findViewById(R.id.linearlayout_title);
		LinearLayout contentLinearLayout = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_content);
		titleLinearLayout.setLayoutParams(mHandednessTitleParams);
		contentLinearLayout.setLayoutParams(mHandednessContentParams);
		
		LinearLayout firstLayout = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_first);
		LinearLayout secondLayout = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_second);
		LinearLayout thirdLayout = (LinearLayout) mHandednessDialog.findViewById(R.id.linearLayout_third);
		TextView titleTextView = (TextView) mHandednessDialog.findViewById(R.id.textview_title);
		TextView firstTextView = (TextView) mHandednessDialog.findViewById(R.id.textview_first);
		TextView secondTextView = (TextView) mHandednessDialog.findViewById(R.id.textview_second);
		TextView thirdTextView = (TextView) mHandednessDialog.findViewById(R.id.textview_third);
		
		titleTextView.setText(getResources().getString(R.string.settings_scan_handedness));
		firstTextView.setText(getResources().getStringArray(R.array.settings_handedness_list)[0]);
		secondTextView.setText(getResources().getStringArray(R.array.settings_handedness_list)[1]);
		thirdTextView.setText(getResources().getStringArray(R.array.settings_handedness_list)[2]);

		outsideLinearLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});
		
		firstLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[0]);
				// The assignment inside the call updates the field and the preference together.
				mPreferenceWPSManager.setHandedness(mHandedness = 0);
				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});
		
		secondLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[1]);
				mPreferenceWPSManager.setHandedness(mHandedness = 1);
				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});
		
		thirdLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				mHandednessSubTV.setText(getResources().getStringArray(R.array.settings_handedness_list)[2]);
				// Third option, stored as handedness 2.
				mPreferenceWPSManager.setHandedness(mHandedness = 2);
				mHandednessDialog.dismiss();
				mHandednessDialog = null;
			}
		});
	}
	
	/**
	 * Message shows name and address on two lines when both exist; otherwise it shows the unpaired
	 * string. Uses the fields filled in by onResume.
	 */
	private void showScanPenInfoDialog() {
		String line;
		
		if (!mDeviceName.isEmpty() && !mDeviceAddress.isEmpty()) {
			line = mDeviceName + "\n" + mDeviceAddress;
		} else {
			line = getString(R.string.unpaired);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(NewSettings.this, R.style.ThemeAlertDialog);
		builder.setMessage(line)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mScanPenInfoDialog = null;
					}
				});
		
		// Only a paired pen can be forgotten
		if (!mDeviceName.isEmpty() && !mDeviceAddress.isEmpty()) {
			builder.setNegativeButton(R.string.forget, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Stored name, address and fields are cleared before the unpair call,
							// so they stay cleared even when that call returns false and the toast
							// appears.
							mPreferenceWPSManager.setDeviceAddress("");
							mPreferenceWPSManager.setDeviceName("");
							
			                mDeviceName = "";
			        		mDeviceAddress = "";
			         	
			        		// Only a successful unpair hides the quality row and shows the
			        		// unpaired label.
			        		if (mBluetoothMain.forgetBluetoothScanPen(NewSettings.this) == true) {
			        			mImageQualityLL.setVisibility(View.GONE);
			        			mScanInfoSubTV.setText(getString(R.string.unpaired));
			        		} else {
			        			Toast.makeText(NewSettings.this, getString(R.string.bt_warning_msg),
			        	                Toast.LENGTH_SHORT).show();
			        		}
			        		dialog.dismiss();
			        		mScanPenInfoDialog = null;
						}
					});
		}
		
		// Back or outside cancel also clears the field, matching the button paths.
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mScanPenInfoDialog = null;
			}
		});
		
		mScanPenInfoDialog = builder.create();
		mScanPenInfoDialog.show();
	}
	
	/**
	 * Builds the report with getAppInfo and collects logs. The subject is "appName
	 * versionName.buildDate.versionCode timestamp". The LogCollector send is tried unless
	 * IsENBtnBug; if it is skipped or returns false, an ACTION_SEND chooser opens instead.
	 */
	private void sendAppInfo(Context context, ContentResolver contentResolver, boolean IsENBtnBug) {
		String info = getAppInfo(context, contentResolver);
		File outputFile = new File(Const.TMP_DIR + "WorldPenScan.bmp");
		LogCollector logCollector = new LogCollector(context);
		logCollector.collect();

		// get the info from the packagemanager
		PackageInfo pInfo = null;
		ApplicationInfo appInfo = null;
		
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String version = Integer.toString(pInfo.versionCode);
		// Example: versionName "2.1", build date string D and versionCode 15 give "2.1.D.15".
		String appVer = pInfo.versionName + "." + Utility.getBuildDate() + "." + version;
		
		String appName = (String) context.getPackageManager().getApplicationLabel(appInfo);
		CharSequence timestamp = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(System.currentTimeMillis()));

		String subject = "";
		subject = appName + " " + appVer + " " + timestamp;

		boolean isEmailSent = false;
		// Recipient comes from a string resource and is used for both send paths.
		String to = context.getString(R.string.settings_help_contact_us_email);
		
		// Use the current time as the log file name
		String timeStr = timestamp.toString().replace(" ", "_").replace(":", "").replace("-", "");

		// Generate the log file path
		String emailFilePath = Environment.getExternalStorageDirectory().toString() + File.separator
				+ timeStr + ".txt";

		if (!IsENBtnBug) {
			// The log file path sits under external storage and is named from the timestamp.
			isEmailSent = logCollector.sendLogFile(to, subject, info, "Preface\nPreface line 2", emailFilePath);
		}

		if (!isEmailSent) {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, info);
			emailIntent.setType("image/*");

			// The bitmap is attached only when it exists and IsENBtnBug is true, shared as a
			// FileProvider content Uri.
			if (outputFile.exists() && IsENBtnBug == true) {

				Uri UriImage = FileProvider.getUriForFile(context,"com.zenvetia.provider.worldpenscan.cpen", outputFile);
				log("uri = " + UriImage);
				emailIntent.putExtra(Intent.EXTRA_STREAM, UriImage);
			}
			// A null chooser title uses the platform default.
			context.startActivity(Intent.createChooser(emailIntent, null));
		}
	}
	
	/**
	 * Concatenates a plain text report of settings, pen data, OCR kernel, storage, OS, display and
	 * network state, one "label = value" line each. Context must be an Activity, since it is cast
	 * for display metrics.
	 */
	@SuppressWarnings("deprecation")
	private String getAppInfo(Context context, ContentResolver contentResolver) {
		String sdkVersion = Build.VERSION.SDK;
		String model = Build.MODEL;
		String version_release = Build.VERSION.RELEASE;
		String manufacturer = Build.MANUFACTURER;
		
		String summary = context.getString(R.string.settings_help_contact_us_summary);
		
		ArrayList<String> pair_device_list = new ArrayList<String>();
		
		int ID = mPreferenceWPSManager.getGoogleRecognizeLanguageID();
		String strLangID = mPreferenceWPSManager.getGoogleTranslateLanguage();
		// setRecognizeLanguage both applies the stored language ID to mRecognizeTransfer and
		// returns the name used as the OcrLang line.
		String strORC = mRecognizeTransfer.setRecognizeLanguage(ID);
		mRecognizeTransfer.setTranslationLanguageID(strLangID);

		String strLang = Utility.convertLangCodeToXMLString(NewSettings.this, strLangID);
		
		// Free room of SDCard
		double SDCardSize = Utility.getSDCardAvailSize();

		// Free room of OS
		double OSSize = Utility.getDeviceSpaceAvailSize();
		
		// Network Info
		boolean bWifi = false;
		boolean b3G = false;

		ConnectivityManager conMans = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		NetworkInfo[] info = conMans.getAllNetworkInfo();

		// Sets each flag when any network of that type name reports connected.
		for (NetworkInfo net : info) {
			if (net.getTypeName().equalsIgnoreCase("WIFI")) {
				if (net.isConnected()) {
					bWifi = true;
				}
			}
			if (net.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (net.isConnected()) {
					b3G = true;
				}
			}
		}

		Activity activity = (Activity) context;

		DisplayMetrics dm = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		float xDPI = dm.xdpi;
		float yDPI = dm.ydpi;

		Display display = activity.getWindowManager().getDefaultDisplay();

		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		DisplayMetrics metrics = new DisplayMetrics();
		Display d = activity.getWindowManager().getDefaultDisplay();
		d.getMetrics(metrics);

		// Diagonal in inches: sqrt((widthPx/xdpi)^2 + (heightPx/ydpi)^2). Example: 1080/400 = 2.7
		// and 1920/400 = 4.8, giving sqrt(7.29 + 23.04) ≈ 5.51.
		double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
		double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		
		String deviceName = "";
		String deviceAddress = "";
		String deviceVersion = "";
		
		deviceName = mPreferenceWPSManager.getDeviceName();
		deviceAddress = mPreferenceWPSManager.getDeviceAddress();
		deviceVersion = mPreferenceWPSManager.getDeviceFirmware();
		
		// Check if device is CPEN
		String DeviceName = "World Pen";
		// The label is "CPen" when Const.mIsNeedScanCpen is set, otherwise "World Pen".
		if(Const.mIsNeedScanCpen)
			DeviceName = "CPen";
		
		// A non-empty firmware gets the "<label> Firmware: " prefix. A null device name leaves
		// only the prefix, and an empty firmware stays empty.
		if(deviceName != null)
		{
			if(deviceVersion != null)
			{
				if(deviceVersion.length() != 0)
					deviceVersion = DeviceName+" Firmware: "+ deviceVersion;
			}
		}
		else
		{
			deviceVersion = DeviceName+ " Firmware: ";
		}
		
		boolean mOCRHK = false;
		
		if(mTranditionalChinese == 1)
			mOCRHK = true;
		
		int sortSetting = mPreferenceWPSManager.getBookmarkSort();
		
		// Output kernel version detail
		String KernelAllInfo = Const.OCR_Kernel;
		// Needs at least five space-separated tokens, with a fifth of four or more characters.
		// Example: "A B C D EEEEEE" gives "A B CD EEEE".
		String[] KernelAllInfoSplit = KernelAllInfo.split(" ");
		String KernelVersion = KernelAllInfoSplit[0]+" "+KernelAllInfoSplit[1]+" "+KernelAllInfoSplit[2];
		KernelVersion = KernelVersion + KernelAllInfoSplit[3] + " " + KernelAllInfoSplit[4].substring(0, 4);
		
		// mHandedness, sortSetting and mScanImageQuality are array indices and must lie within
		// their string arrays.
		String strResult = summary + "HandednessSetting = "
				+ context.getResources().getStringArray(R.array.settings_handedness_list)[mHandedness] + "\n"
				+ "BookmarkSortSetting = "
				+ context.getResources().getStringArray(R.array.settings_sort_list)[sortSetting] + "\n"
				+ "OCR HKSCS = " + mOCRHK + "\n" 
				+ "Device Supports BLE? "+ "\n"
				+ "ScanImage Quality = " + context.getResources().getStringArray(R.array.settings_image_quality_list)[mScanImageQuality] + "\n"
				+ DeviceName+" Exist = " + mPreferenceWPSManager.getPenExist() + "\n" 
				+ "paired Device Name = " + deviceName + "\n"
				+ "paired Device Address = " + deviceAddress + "\n"
				+ deviceVersion + "\n" 
				+ "Kernel = " + KernelVersion+ "\n"
				+ "\n" 
				+ "SD Card Free Space = " + SDCardSize + " MB" + "\n"
				+ "Device Free Space = " + OSSize + " MB" + "\n"
				+ "OS vserion: " + sdkVersion + "\n"
				+ "OS Release: " + version_release + "\n"
				+ "model: " + model + "\n" 
				+ "manufacturer: " + manufacturer + "\n"
				+ "screenInches: " + screenInches + "\n" 
				+ "screenWidth: " + screenWidth + "\n"
				+ "screenHeight: " + screenHeight + "\n" 
				+ "xdpi: " + xDPI + "\n"
				+ "ydpi: " + yDPI + "\n"
				+ "isAlwaysFinishActivitiesOptionEnabled: " + isAlwaysFinishActivitiesOptionEnabled(contentResolver) + "\n"
				+ "Internet 3G: " + b3G + "\n"
				+ "Internet wifi: " + bWifi + "\n"
				+ "OrcLang: " + strORC + "\n"
				+ "TransLang: " + strLang + "\n"
				+ "Bluetooth Status: " + "\n";

		for (int i = 0; i < pair_device_list.size(); i++)
			strResult = strResult + "Paired Bt Device " + i + " : " + pair_device_list.get(i) + "\n";

		return strResult;
	}
	
	/**
	 * From API JELLY_BEAN_MR1 on, it reports false without a read. Earlier versions read the
	 * system setting, and only a value of 1 gives true.
	 */
	@SuppressWarnings("deprecation")
	private boolean isAlwaysFinishActivitiesOptionEnabled(ContentResolver contentResolver) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			result = 0;
		} else {
			result = android.provider.Settings.System.getInt(contentResolver,
					android.provider.Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		}
	    return result == 1;
	}
	
	/**
	 * Non-static inner task that copies the bookmark database to or from a backup file. It holds a
	 * partial wake lock and a non-cancelable progress dialog from onPreExecute until
	 * onPostExecute.
	 */
	public class BackupRestoreTask extends AsyncTask<String, Integer, String> {
    
		/**
		 * Type value that copies the database out, then packs it into files[0].
		 */
		public static final int BACKUP = 0;
		
		/**
		 * Type value that unpacks files[0], then copies the database in.
		 */
		public static final int RESTORE = 1;
		
		PowerManager.WakeLock wakeLock;
		
		Context context;
		
		int type;
		
		ProgressDialog progressDialog;

		/**
		 * The context is used for system services, dialogs and DBHelper, so it must be an
		 * Activity-backed context.
		 */
		public BackupRestoreTask(Context context, int type) {
			this.context = context;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {   
			// The partial wake lock keeps the CPU running during the copy, and onPostExecute
			// releases it.
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			wakeLock.acquire();
   
			progressDialog = new ProgressDialog(context);
			progressDialog.setIcon(R.drawable.app_icon);
			// Message chosen by type; the horizontal style shows the values from progressUpdate.
			if (type == BACKUP)
				progressDialog.setMessage(context.getText(R.string.settings_bookmark_doingbackup));
			else if (type == RESTORE)
				progressDialog.setMessage(context.getText(R.string.settings_bookmark_doingrestore));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIcon(R.drawable.app_icon);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(final String... files) {

			// Order matters. Backup writes the database copy under ROOT_DIR before Utility.backup
			// reads it, and restore unpacks before DBHelper.restoreDBFrom reads the copy.
			if (type == BACKUP) {
				DBHelper.copyDBTo(context, Const.ROOT_DIR + "world_pen_scan.sqlite");
				Utility.backup(new File(files[0]), this);
			} else if (type == RESTORE) {
				Utility.restore(new File(files[0]), this);
				DBHelper.restoreDBFrom(context, Const.ROOT_DIR + "world_pen_scan.sqlite");
			}
			
			// The intermediate database copy is deleted once either direction finishes.
			File f = new File(Const.ROOT_DIR + "/world_pen_scan.sqlite");
			if (f.exists()) {
				f.delete();
			}
			return null;
		}
  
		/**
		 * publishProgress is protected, so this public method lets code holding the task, such as
		 * the Utility calls given this task, report progress.
		 */
		public void progressUpdate(int p) {
			publishProgress(p);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread and sets the bar to the first value published.
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Releases the wake lock, then shows a completion alert; any type other than BACKUP
			// gets the restore message.
			wakeLock.release();            
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			if (type == BACKUP) {
				builder.setMessage(R.string.settings_bookmark_backup_complete);
			} else {
				builder.setMessage(R.string.settings_bookmark_restore_complete);
			}

			builder.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			
			// Dismissed after the completion alert is shown.
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Debug log under TAG.
	 */
	private static void log(String msg) {
		Log.d(TAG, msg);
    }

}
