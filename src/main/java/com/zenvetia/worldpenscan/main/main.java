/*
 * Runs the home screen: at start it checks and prepares OCR core files, may send an analytics
 * trace and offers transtar dictionary redownloads, then imports bookmark and dictionary files
 * arriving through a VIEW intent or the file explorer, and routes the three function buttons to
 * their activities. The Bluetooth scan pen is driven through BluetoothMain, which reports scan,
 * connect, battery and firmware events back through the ScanCallBack methods. Those events, taps
 * and lifecycle callbacks share state through the switch button's Boolean tag, mCurrentFunction
 * and the static misFirstOpenApp flag. onResume must obtain mBluetoothMain before pen buttons or
 * dialogs use it.
 */
package com.zenvetia.worldpenscan.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.blemanager.Global;
import com.zenvetia.blemanager.ScanCallBack;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.exchange.ExchangeFile;
import com.zenvetia.fileexplorer.FileExplorerMainActivity;
import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.piwikaar.PiwikObject;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.billing.BillingMain;
import com.zenvetia.worldpenscan.billing.ProductInfo;
import com.zenvetia.worldpenscan.billing.utility.IabHelper;
import com.zenvetia.worldpenscan.billing.utility.IabResult;
import com.zenvetia.worldpenscan.billing.utility.Inventory;
import com.zenvetia.worldpenscan.engine.CollinsEngine;
import com.zenvetia.worldpenscan.engine.DrEyeEngine;
import com.zenvetia.worldpenscan.engine.Lingoes.LingoesDict;
import com.zenvetia.worldpenscan.engine.StarDict.StarDict;
import com.zenvetia.worldpenscan.engine.YiXingEngine;
import com.zenvetia.worldpenscan.function.NewDictionary;
import com.zenvetia.worldpenscan.function.NewScanInput;
import com.zenvetia.worldpenscan.function.NewTranslation;
import com.zenvetia.worldpenscan.ime.freewriter.ActivateActivity;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.menu.Bookmark;
import com.zenvetia.worldpenscan.menu.History;
import com.zenvetia.worldpenscan.menu.NewSettings;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.model.BLEDevicesListAdapter;
import com.zenvetia.worldpenscan.model.OcrecogModel;
import com.zenvetia.worldpenscan.utility.AdvertisementActivity;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.TipActivityV110;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

/**
 * Implements ScanCallBack so that BluetoothMain, which receives this activity as its listener in
 * each onResume, can report pen status, device lists, battery and firmware here, where the
 * callbacks update the views and dialogs owned by this activity.
 */
public class main extends Activity implements ScanCallBack {

	/**
	 * Static, so it outlives a single activity instance, but onCreate sets it back to true each
	 * time. While true, onResume starts the pen scan service and its posted check may auto-connect
	 * or show the connect help once; that check, or a manual connect from the switch button, sets
	 * it to false.
	 */
	private static boolean 					misFirstOpenApp = true;
	/**
	 * True from onPause until the next onResume; UpdateBatteryInfo reads it to post a status bar
	 * notification instead of a dialog while the screen is not in front.
	 */
	private boolean 						mIsPause = false;
	
	/////////////////////////// Piwik Trace ///////////////////////////////////

	private PiwikObject mPiwikObject;
	/**
	 * Passed to mPiwikObject.setTraceServerAddress in setPiwikInfo, together with the device,
	 * resolution and user details gathered there.
	 */
	private final String TRACE_SERVER_ADDRESS = "trace.example";

	/////////////////////////// View objects ///////////////////////////////////
	private ImageView 						mBookmarkIV;
	private ImageView 						mHistoryIV;
	private ImageView 						mSettingIV;
	private RelativeLayout 					mDictionaryRL;
	private RelativeLayout 					mTranslationRL;
	private RelativeLayout 					mScanInputRL;
	/**
	 * Besides showing the on or off image, this button's tag holds a Boolean connection flag.
	 * updateBtSwitchBtn is the only place in this class that sets it, and initViews calls it with
	 * false during onCreate, so the tag is already set when onResume and checkToEveryMainFunction
	 * cast and unbox it.
	 */
	private ImageButton 					mSwitchIB;
	private ImageView 						mBatteryIV;
	/**
	 * Window token source for dialogs shown while Global.mIsAppRunning is false: showBtHelp,
	 * haveMultiScanPen and the two progress-dialog helpers attach their dialogs to this view's
	 * window, and return without showing anything while it is null.
	 */
	private View 							mImeView = null;
	private ProductInfo 					mProductinfo = null;
	/**
	 * Static reference to the content root, set in initViews; the import runnables are posted to
	 * it so they run on the UI thread, where mPw can be shown.
	 */
	private static View 					mRootView;

	/////////////////////////// External manager ///////////////////////////////////

	private PreferenceWPSManager mPreferenceWPSManager;

	/////////////////////////// Bluetooth API objects ///////////////////////////////////

	private BluetoothMain 					mBluetoothMain;
	
	/////////////////////////// Other ///////////////////////////////////

	private ArrayList<String> 				mList = null;
	private AlertDialog 					mDeleteAppDialog;
	private AlertDialog 					mDialog;
	private AlertDialog						mRemoveBondedAlertDialog;
	private final String 					TAG = "WorldpenscanX_main";
	private MyAdapter 						mAdapter = null;
	/**
	 * Public and static, so it is reachable without an instance of this activity; onCreate
	 * replaces it with a new handler each time. It reacts only to what equal to
	 * R.id.bluetooth_disconnect, by hiding the connect spinner, switching the button off and
	 * hiding the battery icon.
	 */
	public static Handler 					mMainHandler;
	private static boolean 					licenseResult = false;
	/**
	 * Shared, non-cancelable progress dialog for dictionary imports, created in init before
	 * processExtraData can start an import; onPause and onDestroy dismiss it when it is showing.
	 */
	private ProgressDialog 					mPw = null;
	/**
	 * Spinner shown by InitTask while core files are prepared; onPostExecute dismisses it and sets
	 * it to null, and onDestroy dismisses it if it is still showing.
	 */
	private ProgressDialog 					mPd = null;
	private Handler 						mHandler = new Handler();
	/**
	 * Transtar dictionary names to offer for redownload, parsed in checkTranstarRedownload from a
	 * comma-separated preference.
	 */
	private String[] 						mRedownloadDict;
	/**
	 * Index of the name currently offered; it starts at the last entry and counts down toward 0,
	 * one step per success message handled in mStarDictHandler.
	 */
	private int 							mReDownloadDictIndex;
	private Intent 							mHomePressReceiverIntent = null;
	private final IntentFilter 				homeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
	private ProgressDialog 					mDiscoverProgressDialog = null;
	private ProgressDialog 					mConnectProgressDialog = null;

	/////////////////////////// Bluetooth API objects ///////////////////////////////////

	private boolean							mIsBindedSuccess;
	private Intent 							mBtIntent;

	private final static int 				RC_REQUEST = 10001; 
	private final static boolean 			DEBUG = true;
	/**
	 * Fixed id for showNotification, so each new battery notification replaces the previous one
	 * instead of adding another.
	 */
	private static int 						mNotificationId = 3000;

	private static boolean 					mConnectCommandIssued = false;


	/////////////////////////// Other objects ///////////////////////////////////

	private AlertDialog 					mAlertPd = null;
	/**
	 * Built once by initAskConnectAD during init and reused by showBtHelp and showPromptDialog; it
	 * must exist before onResume's posted runnable reads isShowing on it.
	 */
	private AlertDialog 					mAskConnetAD = null;
	private AlertDialog 					mTimeoutDialog = null;
	private AlertDialog 					mTimeoutAD = null;
	/**
	 * Set true by showAD when it launches the advertisement activity; the first-open branch in
	 * onResume skips the connect help while it is true. Nothing in this class sets it back to
	 * false.
	 */
	public static boolean 					mIsShowAD = false;
	/**
	 * Lets the not-connected warning appear once: checkToEveryMainFunction clears it when showing
	 * the warning, and only the warning's enable button sets it back to true, so after choosing
	 * Cancel later taps go straight to the function.
	 */
	private boolean 						mIsFistWarnning = true;
	/**
	 * Function chosen on the home screen (FUNCTION_DICTIONARY, FUNCTION_LINESCAN or
	 * FUNCTION_QUICKSCAN), or -1 when none is pending. The three function buttons ignore taps
	 * while it is not -1, so an open warning or prompt blocks a second choice until
	 * goToFunctionActivity or a dialog button resets it.
	 */
	private int 							mCurrentFunction = -1;

	/**
	 * Holds whichever warning-style dialog is open; showPromptDialog also stores its dialog here,
	 * not in mPromptDialog.
	 */
	private AlertDialog 					mWarningAD = null;
	private AlertDialog 					mRedownloadTranstarAD = null;
	private AlertDialog 					mPromptDialog = null;
	private AlertDialog 					mDNotFoundAD = null;
	private AlertDialog 					mPenConnectErrorAD = null;
	private AlertDialog 					mPenLowBatteryAD = null;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("20180909joshLog", "onQueryInventoryFinished Query inventory finished.");
			if (result.isFailure()) {
				Log.d("20180909joshLog", "onQueryInventoryFinished Failed to query inventory.");
				log("Failed to query inventory: " + result);
				return;
			}
		}
	};

	// Handles transtar download results and dictionary import results
	final Handler mStarDictHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases 1 and 3 are labelled in the logs as download success and failure; this handler
			// is passed to the engine's download call by showReDownloadDialog. Case 5716243 comes
			// from the import threads in this class, with a Bundle holding ResultCode and
			// ImportFile.
			switch (msg.what) {
			case 1:
				Log.d("20180909joshLog", "MSG_DOWNLOAD_SUCCESS mReDownloadDictIndex: " + mReDownloadDictIndex);
				// Steps through the redownload queue backwards: with three stored names,
				// checkTranstarRedownload offers index 2, then each success message offers index 1
				// and then 0; once the index is 0 no further dialog is shown.
				if (mReDownloadDictIndex != 0) {
					mReDownloadDictIndex--;
					showReDownloadDialog(mRedownloadDict[mReDownloadDictIndex]);
				}
				// When the restore flag is set, a success message switches the engine mode to 3,
				// while declining the redownload dialog sets it to 0.
				if (mPreferenceWPSManager.getRestoreTranstarEngine()) {
					PreferenceInfoManager.getInstance(main.this).setEngineMode(3);
				}
				break;
			case 3:
				Log.d("20180909joshLog", "MSG_DOWNLOAD_FAIL");
				break;
			case 5716243:
			{
				Bundle b = msg.getData();
				if (b != null) {
					String importFile = b.getString("ImportFile");
					int ret = b.getInt("ResultCode");
					String result = "";
					// These codes match what importDicts returns in the import threads. Any other
					// code leaves result empty, so the toast reads "Import Result : " followed by
					// a line with the file path.
					if (ret == 0) {
						result = "success";
					} else if (ret == -1) {
						result = "already exists";
					} else if (ret == -2) {
						result = "fail";
					} else if (ret == -3) {
						result = "params error";
					} else if (ret == -4) {
						result = "out of space";
					}
					String text = "Import Result : " + result + "\n" + importFile;
					Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
				}
			}
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ResultReceiver mBluetoothReceiver = new ResultReceiver(new Handler()) {
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			case -1003:
				mCurrentFunction = -1;
				updateBtSwitchBtn(false);
				mBatteryIV.setVisibility(View.INVISIBLE);
				break;
			case -1002:
				if (!resultData.isEmpty()) {
					resultData.getString("DeviceName");
					resultData.getString("DeviceAddress");
				}
				break;
			case -1000:
				mCurrentFunction = -1;
				updateBtSwitchBtn(false);
				mBatteryIV.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int code = intent.getIntExtra("code", -1);
			PreferenceManager.getDefaultSharedPreferences(main.this).edit();
			switch (code) {
			case 14:
			{
				if (Global.mBtService != null) {
					intent.putExtra("code", 14);
				}
				updateBtSwitchBtn(false);
				mBatteryIV.setVisibility(View.INVISIBLE);
				Bundle data = intent.getBundleExtra("data");
				if (data != null) {
					data.getInt("StatusCode", 0);
					if (mTimeoutAD != null && mTimeoutAD.isShowing()) {
						mTimeoutAD.dismiss();
					}
					if (mHandler != null) {
						mHandler.removeCallbacks(timeOutRunnable);
					}
					mConnectCommandIssued = false;
					BtPenConnectErrorDialog();
				}
			}
			break;
			case 15:
			{
				mConnectCommandIssued = false;
				if (mCurrentFunction != -1) {
					if (mWarningAD != null && mWarningAD.isShowing()) {
						mWarningAD.dismiss();
						mWarningAD = null;
					}
					goToFunctionActivity();
				}
				if (mTimeoutAD != null && mTimeoutAD.isShowing()) {
					mTimeoutAD.dismiss();
				}
				if (mHandler != null) {
					mHandler.removeCallbacks(timeOutRunnable);
				}
				updateBtSwitchBtn(true);
			}
			break;
			default:
				break;
			}
		}
	};

	/**
	 * Startup order matters: mMainHandler is created before anything can send it messages, init
	 * sets up analytics, preferences, the connect-help dialog and mPw before initViews, and the
	 * OCR file check runs before InitTask so it knows whether core files must be copied. A
	 * low-space result returns early, which skips InitTask, the quick start tip, the ad, the
	 * questionnaire, the overlay prompt and the package and pairing checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);
		
		setContentView(R.layout.main);
		
		// Reset on every creation, so the first onResume after it starts the pen scan service and
		// makes one auto-connect or help attempt.
		misFirstOpenApp = true;

		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==R.id.bluetooth_disconnect){
					setConnectProgressDialogVisibility(false);
					updateBtSwitchBtn(false);
					mBatteryIV.setVisibility(View.INVISIBLE);
				}
				super.handleMessage(msg);
			}
		};

		init();
		initViews();
		initClick();
		checkVersionForUpdateHandednessValue();

		// needReplaceFiles starts as Utility.needReplaceFiles; when true the old core files are
		// deleted here, and it is also forced true when the core files are missing, so InitTask
		// copies a fresh set in both cases.
		boolean needReplaceFiles = Utility.needReplaceFiles(this);
		Log.d("20180910joshLogaaa", "mIsNewVersionFirstRun: " + needReplaceFiles);
		if(needReplaceFiles==true){
			OcrecogModel.removeCoreFiles(this);
		}
		boolean isCoreFilesExist = OcrecogModel.isCoreFilesExist(this);
		if (!isCoreFilesExist)
			needReplaceFiles = true;

		if(needReplaceFiles==true){
			// The available size is truncated to int and compared with 60; PrepareOCREngine logs
			// the same value in MB. Below 60 the user gets a non-cancelable dialog whose button
			// finishes the activity, and onCreate returns before any initialization task starts.
			int availableSpace = (int)Utility.getDeviceSpaceAvailSize();

			if(availableSpace<60)
			{
				AlertDialog.Builder db = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
				db.setMessage(getString(R.string.initializing_error));
				db.setPositiveButton(R.string.settings_help_contact_us, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Settings.sendAppInfo(main.this, getContentResolver(), false);
						main.this.finish();

					}
				});
				db.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						main.this.finish();

					}
				});
				db.setCancelable(false);
				db.show();
				return;

			}

		}
		// Only a warning toast; startup continues when no SD card is found.
		if(!Utility.isSDCardExist())
		{
			Toast.makeText(this, this.getText(R.string.sdcard_not_exist_title), Toast.LENGTH_SHORT).show();
		}

		// Runs directory setup, core file copy or core init, config and exchange-file init off the
		// UI thread with a spinner shown meanwhile; needReplaceFiles selects copying versus plain
		// init.
		InitTask it = new InitTask(needReplaceFiles);
		it.execute();

		// The quick start tip appears only when Const.mIsNeedScanCpen is false and no pen has been
		// recorded (PenExist 0); showQuickStartTip itself also limits it to one showing through
		// the Settings tips flag.
		if(!Const.mIsNeedScanCpen&&mPreferenceWPSManager.getPenExist()==0){
			showQuickStartTip(this);
		}

		// showAD runs before onResume's posted check, so mIsShowAD is already set when that check
		// decides whether to show the connect help.
		showAD();
		showQuestionnaire();

		// On API 28 and later, when the app may not draw overlays, a dialog offers to open the
		// system overlay permission screen for this package in a new task kept out of recents.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			  if (!android.provider.Settings.canDrawOverlays(this)) {
				  
			      final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
			      builder.setCancelable(true);
			      builder.setMessage(String.format(getString(R.string.floatingWindowPermissionRequest), com.zenvetia.worldpenscan.ime.freewriter.Utility.getAPPName(this)));
			      builder.setNegativeButton(android.R.string.cancel, null);
			      builder.setPositiveButton(R.string.buttonTitlePermissionGranted,
			          new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialogInterface, int i) {
			              // Open settings.
			              Intent permissionIntent =
			                  new Intent(
			                      android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
			                      Uri.parse("package:" + getPackageName()));
			              permissionIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
			                  Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			              permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			              startActivity(permissionIntent);
			              dialogInterface.dismiss();
			            }
			          });

			      mDialog = builder.create();
			      mDialog.setCanceledOnTouchOutside(true);
			      mDialog.show();
			  }
		}
		
		
		
		// If the package com.zenvetia.worldpenscan is installed, the user is asked to uninstall
		// it. The paired-device check in the else branch runs only when that package is absent.
		boolean IsExistWorldPenCscan = Utility.checkApkExist(this,"com.zenvetia.worldpenscan");
		
		if(IsExistWorldPenCscan) 
		{
			
			AlertDialog.Builder ad = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
			ad.setCancelable(false);
			ad.setMessage(getString(R.string.Com_delete_worldpenscan_app));
			ad.setPositiveButton(R.string.bookmark_remove_title, new AlertDialog.OnClickListener() 
			{						
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Hands the uninstall to the system through ACTION_DELETE with a package: URI
					// for that package.
					Intent intent = new Intent(Intent.ACTION_DELETE);
					intent.setData(Uri.parse("package:com.zenvetia.worldpenscan"));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			mDeleteAppDialog = ad.create();
			mDeleteAppDialog.setCanceledOnTouchOutside(true);
			mDeleteAppDialog.show();

		}else{
			
			// The first-open preference is cleared before the check, so the bonded-device scan
			// runs on one launch at most, even when no match is found.
			if (mPreferenceWPSManager.getIsFirstOpenApp()) {
				mPreferenceWPSManager.setIsFirstOpenApp(false);

				boolean isFounded = false;
				// Looks for a bonded device whose name equals a fixed string; a match shows a
				// non-cancelable dialog whose only button closes the activity, and a dialog
				// already showing is not stacked.
				BluetoothAdapter  mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
				for (BluetoothDevice device : pairedDevices) {
					if (device.getName().equals("WorldPenScan")) {
						isFounded = true;
						break;
					}
				}

				if (isFounded) {
					if (!(mRemoveBondedAlertDialog!=null && mRemoveBondedAlertDialog.isShowing())) {
						AlertDialog.Builder ad = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
						ad.setCancelable(false);
						ad.setMessage(getString(R.string.Com_remove_bonded_device));
						ad.setPositiveButton(R.string.Com_verify, new AlertDialog.OnClickListener() 
						{						
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								mRemoveBondedAlertDialog.dismiss();
								finish();
							}
						});
						mRemoveBondedAlertDialog = ad.create();
						mRemoveBondedAlertDialog.show();
					}
				}
			}
		}

	}

	/**
	 * Order matters: mPiwikObject from setPiwikInfo and mPreferenceWPSManager must both exist
	 * before setTrace uses them; initAskConnectAD builds the dialog that showBtHelp reuses; and
	 * mPw is created before processExtraData, whose import buttons show it.
	 */
	private void init(){
		setPiwikInfo();
		mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
		setTrace();
		initAskConnectAD();
		mPw = new ProgressDialog(this);
		mPw.setCancelable(false);
		mPw.setCanceledOnTouchOutside(false);

		Rect frame = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  

		processExtraData();
		Utility.doKeepActivity(main.this);
		// Fills Const.OCR_Kernel from the native engine version string before any OCR work starts.
		getKernalDate();
		checkTranstarRedownload();
	}
	
	/**
	 * Collects the details sent with each trace: a browser-style user agent with the Android
	 * release and model, the screen size as width x height, the hotspot name as user id (or "none"
	 * when null or empty), a generated unique id and site id "1".
	 */
	private void setPiwikInfo() {
		mPiwikObject = PiwikObject.getInstance(this);

		String model = Build.MODEL;

		// For release "9" and model "M1" this yields "Mozilla/5.0 (Linux; Android 9; M1)".
		String userAgent = "Mozilla/5.0 (Linux; Android " + android.os.Build.VERSION.RELEASE + "; " + model + ")";

		String res;	
		int width;
		int height;
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();
		height = display.getHeight();
		// A 1080 by 1920 display gives "1080x1920".
		res = String.valueOf(width) + "x" + String.valueOf(height);

		String name = Utility.getHotSpotName(this);

		if(name == null || name.equals(""))
			name = "none";

		Log.d("20180911joshLoga", "name: " + name);
		
		mPiwikObject.setDeviceInfo(userAgent);
		mPiwikObject.setRes(res);
		mPiwikObject.setUserID(name);
		mPiwikObject.setUniqueID(Utility.getUniqueID(10));
		mPiwikObject.setIDSite("1");
		mPiwikObject.setTraceServerAddress(TRACE_SERVER_ADDRESS);

	}

	/**
	 * Sends one trace only when package info is found and the stored device name contains a fixed
	 * pen name; the URL inserts the version name after "v", so version "2.3" yields a path segment
	 * "v2.3".
	 */
	private void setTrace(){
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		if(pi != null){
			if(mPreferenceWPSManager.getDeviceName().contains("WorldPenScan")){

				String url = "https://WPSX/Android/v" + pi.versionName + "/HW_CPEN/";

				mPiwikObject.setURL(url);
				mPiwikObject.sendTrace();
			}
		}

	}

	// Checks on startup which transtar dictionaries must be downloaded again
	private void checkTranstarRedownload() {
		// Runs only when the stored transtar dictionary version differs from
		// Const.DEFAULT_TRANSTAR_DICT_VER and Utility.CheckTranstarDictFiles reports a redownload
		// is needed; it then offers the stored names one at a time, starting from the last.
		if (mPreferenceWPSManager.getTranstarDictVersion()!=Const.DEFAULT_TRANSTAR_DICT_VER) {
			boolean isNeedReDownload = Utility.CheckTranstarDictFiles(this, true);
			Log.d("20180909joshLog", "checkTranstarRedownload() isNeedReDownload: " + isNeedReDownload);

			if (isNeedReDownload) {
				String reDownloaddict = mPreferenceWPSManager.getRedownloadTranstarDict();
				Log.d("20180909joshLog", "checkTranstarRedownload() reDownloaddict: " + reDownloaddict);

				// A stored "A,B,C" becomes three names and the first dialog offers "C"; a single
				// name without a comma becomes a one-element array. An empty preference gives one
				// empty name, which showReDownloadDialog skips. split drops trailing empty pieces,
				// so "A,B," gives two names.
				if (reDownloaddict.contains(",")) {
					mRedownloadDict = reDownloaddict.split(",");
				}else {
					mRedownloadDict = new String[]{reDownloaddict};
				}
				Log.d("20180909joshLog", "checkTranstarRedownload() mRedownloadDict length: " + mRedownloadDict.length);

				mReDownloadDictIndex = mRedownloadDict.length;
				if (mRedownloadDict!=null && mRedownloadDict.length > 0) {
					Log.d("20180909joshLog", "checkTranstarRedownload() mRedownloadDict.length: " + mRedownloadDict.length);
					mReDownloadDictIndex--;

					Log.d("20180909joshLog", "checkTranstarRedownload() mReDownloadDictIndex: " + mReDownloadDictIndex);
					showReDownloadDialog(mRedownloadDict[mReDownloadDictIndex]);
				}
			}
		}
	}

	/**
	 * BluetoothMain is fetched again on each resume and this activity re-registers as its
	 * listener; the switch and battery icon are refreshed from the live connection state. The
	 * connection decision is posted to the content view, so it runs only after the current resume
	 * work has finished on the UI thread.
	 */
	@Override
	public void onResume(){
		super.onResume();

		mBluetoothMain = BluetoothMain.getInstance(this, getWindow(), Const.TMP_DIR, "WorldPenScan", Const.mIsNeedScanCpen);
		mBluetoothMain.setScanCallBackListener(this);

		if(misFirstOpenApp){

			// The scan service is started only while misFirstOpenApp is still true, that is, from
			// the first resume after onCreate until the posted check clears the flag.
			mBluetoothMain.startScanPenService();

		}
		if (mTimeoutAD != null && mTimeoutAD.isShowing()) {
			mTimeoutAD.dismiss();
		}

		boolean isOn = (Boolean) mSwitchIB.getTag();

		if (mBluetoothMain.isDeviceConnected()) {
			updateBtSwitchBtn(true);
			UpdateBatteryInfo(mBluetoothMain.getBattery());
		}else{
			updateBtSwitchBtn(false);
			mBatteryIV.setVisibility(View.INVISIBLE);
		}

		Utility.doKeepActivity(main.this);

		mIsPause = false;
		Global.mIsAppRunning = true;

		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		contentView.post(new Runnable() {

			@Override
			public void run() {
				
				boolean isPairing = mBluetoothMain.isPairing();
				boolean isConnectFinish = mBluetoothMain.isConnectActionFinish();
				boolean isSupportBluetooth = mBluetoothMain.isBlueToothEnable();
				boolean isAutoConnect = mBluetoothMain.getIsAutoConnect();
				String deviceName = mPreferenceWPSManager.getDeviceName();
				boolean isChangeImageQuality = mPreferenceWPSManager.getIsChangeImageQuality();

				Log.d("20180906joshLog", "isPairing: " + isPairing + " isConnectFinish: " + isConnectFinish + " isSupportBluetooth: " + isSupportBluetooth + " isAutoConnect: " + isAutoConnect);

				Log.d("20180906joshLog", "deviceName: " + deviceName);
				// Auto-connect happens once: Bluetooth must be enabled, no pairing in progress,
				// the previous connect action finished, auto-connect enabled, a stored device name
				// present and this still the first resume. The flag is then cleared and
				// auto-connect turned off in BluetoothMain, so later resumes do not reconnect by
				// themselves.
				if (isSupportBluetooth && !isPairing && isConnectFinish && isAutoConnect && !deviceName.isEmpty() && misFirstOpenApp) {
					
					try {
						setDiscoverProgressDialogVisibility(true);
						mBluetoothMain.connectPen(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					misFirstOpenApp = false;
					if(!misFirstOpenApp){
						mBluetoothMain.setIsAutoConnect(false);
					}
				}else if (isChangeImageQuality) {
					mPreferenceWPSManager.setIsChangeImageQuality(false);
					try {
						setDiscoverProgressDialogVisibility(true);
						mBluetoothMain.connectPen(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
										
					Log.d("20180906joshLog", "b misFirstOpenApp: " + misFirstOpenApp + " mBluetoothMain.isConnectActionFinish(): " + mBluetoothMain.isConnectActionFinish());
					Log.d("20180906joshLog", "mBluetoothMain.isDeviceConnected(): " + mBluetoothMain.isDeviceConnected() + " mAskConnetAD.isShowing(): " + mAskConnetAD.isShowing());
					Log.d("20180906joshLog", "mIsShowAD: " + mIsShowAD);
					// Otherwise, on the first resume with no ad shown and no connect action
					// running, the connect help appears when no pen is connected; if a connect
					// action is still running, the flag stays true and the next resume checks
					// again.
					if (misFirstOpenApp && !mIsShowAD && mBluetoothMain.isConnectActionFinish()) {
						
						if (!mBluetoothMain.isDeviceConnected() && !mAskConnetAD.isShowing()) {
							showBtHelp();
						}
						misFirstOpenApp = false;
					}
				}

			}
		});
		
		Utility.drawOverlayCheckDialog(main.this);
	}

	/**
	 * mPw is dismissed before super.onPause. Clearing Global.mIsAppRunning sends later pen dialogs
	 * through the IME-window path, and mIsPause turns low-battery warnings into notifications.
	 */
	@Override
	protected void onPause() {

		if (mPw.isShowing())
			mPw.dismiss();

		super.onPause();

		log("@@@@@@@@ 1 連線逾時處理程序移除");

		mIsPause = true;

		Global.mIsAppRunning = false;
	}

	/**
	 * Dismisses the progress dialogs, disconnects the pen if still connected, releases drawables
	 * under the root view and clears the running flag.
	 */
	@Override
	public void onDestroy(){

		super.onDestroy();
		
		if (mPd != null && mPd.isShowing())
			mPd.dismiss();
		if (mPw != null && mPw.isShowing())
			mPw.dismiss();

		if (mBluetoothMain.isConnect()) {
			mBluetoothMain.disconnectScanPen();
		}
		
		Utility.unbindDrawables(findViewById(R.id.RootView));
		
		Log.d("20180814joshLog","bf onDestroy Global.mIsAppRunning: " + Global.mIsAppRunning);
		Global.mIsAppRunning = false;
		Log.d("20180814joshLog","af onDestroy Global.mIsAppRunning: " + Global.mIsAppRunning);

		System.gc();
	

	}
	/**
	 * Uses a one-byte versionCode file in the app data directory to decide whether old settings
	 * need converting. FileOutputStream.write(int) keeps only the low eight bits, so versionCode
	 * 300 is stored as 44, and read() returns 0 to 255, or -1 for an empty file. A missing file is
	 * written and triggers conversion; an existing one triggers it when the stored value is below
	 * 33. The file is not rewritten when present, and PrepareOCREngine reads and writes the same
	 * file.
	 */
	private void checkVersionForUpdateHandednessValue() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean isNewVersionFirstRun = false;

		ApplicationInfo info = getApplicationInfo();
		String path = info.dataDir;
		path = path + "/versionCode";
		File versionFile = new File(path);

		try {
			if (!versionFile.exists()) {

				FileOutputStream fos;
				fos = new FileOutputStream(versionFile);
				fos.write(versionCode);
				fos.close();

				isNewVersionFirstRun = true;
			} else {

				FileInputStream fis;
				fis = new FileInputStream(versionFile);
				int ver = fis.read();
				fis.close();

				if (ver < 33) {
					isNewVersionFirstRun = true;
				}

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (isNewVersionFirstRun) {

			Settings.convertOldSettings(this);
		}
	}

	/**
	 * The native call fills a 128-char buffer; the String keeps all 128 chars, so unused zero
	 * chars stay after the text. The piece after the first ':' up to the next ':' or the end goes
	 * into Const.OCR_Kernel, so "X:Y" gives "Y" plus the trailing zero chars, and text without ':'
	 * makes arr[1] throw ArrayIndexOutOfBoundsException.
	 */
	private static  void getKernalDate() {
		// Get kernal version
		char version[] = new char[128];
		JNIOCRSDK.GetEngineVersion(version);
		String ver = new String(version);
		String arr[] = ver.split(":");

		Const.OCR_Kernel = String.valueOf( arr[1] );

	}
	
	/**
	 * Reads the MediaStore DATA column of the first row for a content URI. On SDK 11 or lower it
	 * uses the activity-managed query; later versions run CursorLoader.loadInBackground directly
	 * on the calling thread. A result without that column makes getColumnIndexOrThrow throw, and
	 * an empty result makes getString throw after moveToFirst returns false.
	 */
	public static String getRealPathFromUri(Activity activity, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor;

		if (Build.VERSION.SDK_INT <= 11)
		{
			cursor = activity.managedQuery(contentUri, proj, null, null, null);
		}
		else {
			CursorLoader loader = new CursorLoader(activity, contentUri, proj, null, null, null);
			cursor = loader.loadInBackground();
		}

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}  

	/**
	 * Builds an explicit intent for FileExplorerMainActivity carrying the incoming data URI and a
	 * file-extension filter taken from the MIME type; onActivityResult imports paths returned
	 * under FileExplorerMainActivity.PATH for request code 1010.
	 */
	public Intent prepareExtraForExplorer(Intent intent) {
				
		/* 設定檔案格式選項 */
		String aType = intent.getType();
		if (aType!=null) {
			// Keeps the text after the first '.': type "a/x.tar" gives "tar", "a.b.c" gives "b.c",
			// and a type without '.' is kept whole because indexOf returns -1 and the start
			// becomes 0.
			aType = aType.substring(aType.indexOf(".")+".".length(), aType.length());
		}
		log("******** prepare type = "+aType);
		
		/* 取出初始化參數 */
		Intent aI = new Intent();					
		Bundle aB = getIntent().getExtras();

		/* 設定初始化參數 */
		aI.setClass(main.this, FileExplorerMainActivity.class);

		aI.setData(intent.getData());

		aI.putExtra("fileExtension", aType);
		aI.putExtra("chooseMode", 0); // 0 single choose mode, 1 maultiple choose mode
		aI.putExtra("mode", 1); // 0 no action button, 1 two action buttons(ok and cancel), 2 one return button
		aI.putExtra("maxCount", 0); // maximum file count can choose (Note:only in multipe mode)
		aI.putExtra("mainLayout", 0); // File Explorer main layout
		aI.putExtra("adapterLayout", 0); // File Explorer List item layout
		aI.putExtra("sortIconDrawable", 0); // Sorting icon(up and down) image
		aI.putExtra("fileIconDrawable", 0);	// File icon image
		aI.putExtra("dirIconDrawable",  0); // Directory icon image
		aI.putExtra("jpgBackgroundDrawable",  0); // JPG background image
		aI.putExtra("checkAllBtnDrawable",  0); // Check All button image(Note: only in multipe mode)
		aI.putExtra("reverseAllBtnDrawable",  0); // Reverse All button image(Note: only in multipe mode)
		aI.putExtra("trianglePositionDrawable",  0); // Selecting path image(current directory, triangle)
		aI.putExtra("triangleNagativeDrawable",  0); // Selecting path image(root directory, inverted triangle)
		
		return aI;

	}
	
	/**
	 * Static form of the startup file checks for callers that only have a Context: it updates
	 * Const.OCR_Kernel, converts old settings when the version file calls for it, removes outdated
	 * core files, and returns false only when files must be replaced and less than 60 MB is free,
	 * after showing a dialog. A missing SD card only produces a toast and still returns true.
	 */
	public static boolean PrepareOCREngine(final Context context){

		getKernalDate();
		
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			Log.i("20151116PenPower", "******** ap versionCode = "+versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean needInitCoreFiles = false;
		ApplicationInfo info = context.getApplicationInfo();
		String path = info.dataDir;
		path = path + "/versionCode";
		File versionFile = new File(path);

		try {
			// Same one-byte version file as checkVersionForUpdateHandednessValue, with the same
			// low-eight-bit storage and the same below-33 rule.
			if( ! versionFile.exists()){
				
				FileOutputStream fos;
				fos = new FileOutputStream(versionFile);
				fos.write(versionCode);
				fos.close();

				needInitCoreFiles = true;
			}
			else{
				
				FileInputStream fis;
				fis = new FileInputStream(versionFile);
				int ver = fis.read();
				fis.close();
					
				if(ver < 33){
					needInitCoreFiles = true;
				}
				
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		if (needInitCoreFiles) {
			
			Settings.convertOldSettings(context);
			
		}
		
		boolean needReplaceFiles = Utility.needReplaceFiles(context);
		
		Log.i("20151116PenPower", "******** OCR new version detected? " + needReplaceFiles);
		
		if (needReplaceFiles) {
			Log.i("20151116PenPower", "******** OCR new version detected, remove old CoreFiles ");
			OcrecogModel.removeCoreFiles(context);
		}
		
		boolean isCoreFilesExist = OcrecogModel.isCoreFilesExist(context);
		
		Log.i("20151116PenPower", "******** OCR core files exists? " + isCoreFilesExist);
		
		if (!isCoreFilesExist)
			needReplaceFiles = true;
		

		if(needReplaceFiles){
			
			// Returns false right after showing the dialog; its buttons finish nothing, so the
			// caller decides what happens next.
			int availableSpace = (int)Utility.getDeviceSpaceAvailSize();
			
			Log.i("20151116PenPower", "******** OCR AvailableSpace =  " + availableSpace + " MB");
			
			if(availableSpace < 60)
			{				
				
				AlertDialog.Builder db = new AlertDialog.Builder(context, R.style.ThemeAlertDialog);
				db.setMessage(context.getString(R.string.initializing_error));
				db.setPositiveButton(R.string.settings_help_contact_us, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Settings.sendAppInfo(context, context.getContentResolver(), false);

					}
				});
				db.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				db.setCancelable(false);
				db.show();
				
				return false;
			}
		}
		if(!Utility.isSDCardExist())
		{
			Log.i("20151116PenPower", "******** OCR SDCard Not Exist");
			Toast.makeText(context, context.getText(R.string.sdcard_not_exist_title), Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}

	/**
	 * The incoming URI is used when the app was opened with a file (a VIEW intent) or the "HaveUri"
	 * preference is set; the flag is then cleared so a later re-entry does not import again.
	 */
	private void processExtraData() {
		String lastUri = getIntent().getDataString();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main.this);
		boolean haveUri = pref.getBoolean("HaveUri", false) || Intent.ACTION_VIEW.equals(getIntent().getAction());

		Uri aUri = null;
		if (haveUri) {
			aUri = getIntent().getData();
			getIntent().removeExtra("HaveUri");
		}
		getIntent().getAction();

		// The HaveUri preference is reset to false in every case, and commit runs on a separate
		// thread so the disk write does not block the UI thread.
		final Editor editor = pref.edit();
		editor.putBoolean("HaveUri", false);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				editor.commit();
			}
		});
		thread.start();

		// The lowercased path is tested in this order: ".ppbm" opens Bookmark with the path,
		// ".tar.bz2" offers the StarDict import and ".ld2" the LingoesDict import; any other path
		// shows nothing. Declining any of these dialogs finishes the activity.
		if (aUri != null){
			final String path = aUri.getPath();
			AlertDialog.Builder ab = new AlertDialog.Builder(main.this);
			ab.setIcon(R.drawable.app_icon);
			if(aUri.getPath().toLowerCase().contains(".ppbm")){
				ab.setMessage(R.string.import_bookmark).setPositiveButton(R.string.stardict_dictionaries_import, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent();
						intent.putExtra("path", path);
						intent.setClass(main.this, Bookmark.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						main.this.finish();
					}
				}).show();
			} else if (aUri.getPath().toLowerCase().contains(".tar.bz2")) {
			final String message;

				message = getString(R.string.import_stardict);

				// Only the file name is shown: "/x/y/en.tar.bz2" displays "en.tar.bz2", and a path
				// without '/' is shown whole.
				int index = path.lastIndexOf("/");
				String msg = null;
				if (index == -1) {
					msg  = message + "\n" + path;
				} else {
					msg  = message + "\n" + path.substring(index + 1);
				}
			ab.setMessage(msg).setPositiveButton(R.string.stardict_dictionaries_import, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						final StarDict stardict = StarDict.getInstance(getBaseContext());
						// The database name is the path up to the last ".tar", located in the
						// lowercased copy and cut from the original: "/x/y/en.tar.bz2" gives
						// "/x/y/en".
						int index = path.toLowerCase().lastIndexOf(".tar");

						final String dbName = path.substring(0, index);

						// mPw is dismissed first, so the isShowing checks that follow pass and the
						// dialog is shown again with the import title before the worker thread
						// starts.
						Runnable cb = new Runnable() {
							public void run() {
								if (mPw.isShowing())
									mPw.dismiss();

								mPw.setTitle(getString(R.string.busy));
								mPw.setMessage(getString(R.string.dictionary_importing));

								if (mPw.isShowing()) {
									return;
								}

								if (!mPw.isShowing()) {
									mPw.show();
								}

								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										Looper.prepare();

										// Runs on the worker thread; the result code is logged and
										// then posted to mStarDictHandler, whose case 5716243
										// shows the result toast on the main thread.
										int ret = stardict.importDicts(path, dbName);
										if (ret == 0)
											log("******** import success");
										else if (ret == -1) {
											log("******** db already Exist");
										} else if (ret == -2) {
											log("******** import fail");
										} else if (ret == -3) {
											log("******** import confused params");
										}

										if (mStarDictHandler != null) {
											Bundle b = new Bundle();
											b.putInt("ResultCode", ret);
											b.putString("ImportFile", path);
											Message msg = mStarDictHandler.obtainMessage();
											msg.what = 5716243; 
											msg.setData(b);
											mStarDictHandler.sendMessage(msg);
										}

										if (mPw.isShowing())
											mPw.dismiss();
									}
								});
								thread.start();	
							}
						};

						// Starts the import one second later on the UI thread, through the static
						// root view set in initViews.
						mRootView.postDelayed(cb, 1000);				
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						main.this.finish();
					}
				}).show();
			}
			else if(aUri.getPath().toLowerCase().contains(".ld2")){
				final String message;

				message = getString(R.string.import_lingoes);

				int index = path.lastIndexOf("/");
				String msg = null;
				if (index == -1) {
					msg  = message + "\n" + path;
				} else {
					msg  = message + "\n" + path.substring(index + 1);
				}
				ab.setMessage(msg).setPositiveButton(R.string.stardict_dictionaries_import, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						log("******** prepare for StarDict = "+path);
						final LingoesDict lingoes = LingoesDict.getInstance(getBaseContext());
						// Same derivation for .ld2 files: "/x/Dict.LD2" gives "/x/Dict", because
						// the index comes from the lowercased copy and the substring from the
						// original path.
						int index = path.toLowerCase().lastIndexOf(".ld2");
						final String dbName = path.substring(0, index);
						log("******** dbName = "+dbName);				

						Runnable cb = new Runnable() {
							public void run() {
								if (mPw.isShowing())
									mPw.dismiss();

								mPw.setTitle(getString(R.string.busy));
								mPw.setMessage(getString(R.string.dictionary_importing));

								if (mPw.isShowing()) {
									return;
								}

								if (!mPw.isShowing()) {
									mPw.show();
								}

								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										Looper.prepare();

										// Unlike the .tar.bz2 import, this importer also receives
										// the activity as a Context; its result codes are reported
										// through the same handler message.
										int ret = lingoes.importDicts(main.this, path, dbName);
										if (ret == 0)
											log("******** import success");
										else if (ret == -1) {
											log("******** db already Exist");
										} else if (ret == -2) {
											log("******** import fail");
										} else if (ret == -3) {
											log("******** import confused params");
										}

										if (mStarDictHandler != null) {
											Bundle b = new Bundle();
											b.putInt("ResultCode", ret);
											b.putString("ImportFile", path);
											Message msg = mStarDictHandler.obtainMessage();
											msg.what = 5716243; 
											msg.setData(b);
											mStarDictHandler.sendMessage(msg);
										}

										if (mPw.isShowing())
											mPw.dismiss();
									}
								});
								thread.start();	
							}
						};

						mRootView.postDelayed(cb, 1000);				
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						main.this.finish();
					}
				}).show();
			}
		}
	}

	/**
	 * setIntent must come before processExtraData, which reads everything through getIntent;
	 * otherwise it would see the intent the activity was first started with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		log("onNewIntent");
		super.onNewIntent(intent);
		log("call super, do nothing .");
		
		setIntent(intent);

		processExtraData();
	}

	private void initViews() {

		mDictionaryRL = (RelativeLayout) findViewById(R.id.dict_RelativeLayout);
		mTranslationRL = (RelativeLayout) findViewById(R.id.trans_RelativeLayout);
		mScanInputRL = (RelativeLayout) findViewById(R.id.datainput_RelativeLayout);
		mSwitchIB = (ImageButton) findViewById(R.id.main_bt_switch_btn);
		mBatteryIV = (ImageView) findViewById(R.id.cpen_battery);

		mSettingIV = (ImageView) findViewById(R.id.setting_imageview);
		mHistoryIV = (ImageView) findViewById(R.id.history_imageview);
		mBookmarkIV = (ImageView) findViewById(R.id.bookmark_imageview);

		mBatteryIV.setVisibility(View.INVISIBLE);
		// Sets the switch tag to false before any code unboxes it.
		updateBtSwitchBtn(false);

		final ImageView main_bg = (ImageView)this.findViewById(R.id.main_bg_imageview);
		// Runs after layout so the image has its measured size: 1080 by 1920 gives a ratio of
		// 0.5625 and keeps the layout's scale type, while 1200 by 1200 gives 1.0, above 0.866426,
		// and switches to CENTER_CROP.
		main_bg.post(new Runnable() {
			@Override
			public void run() {
				float imageWidth = (float) main_bg.getWidth();
				float imageHeight = (float) main_bg.getHeight();

				float aspectRation = (float)(imageWidth/imageHeight);

				if (aspectRation > 0.866426f){
					main_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}
		});

		// Stored in a static field; the import runnables are posted to this view.
		mRootView = (View)main_bg.getRootView();

	}

	private void initClick() {

		// The switch acts only while no pen is connected: with a finished connect action and a
		// stored device name it starts a connection; otherwise it shows the connect help when the
		// connect action is finished. A tap while connected does nothing.
		mSwitchIB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isPairing = mBluetoothMain.isPairing();
				boolean isConnectFinish = mBluetoothMain.isConnectActionFinish();
				boolean isSupportBluetooth = mBluetoothMain.isBlueToothEnable();
				boolean isAutoConnect = mBluetoothMain.getIsAutoConnect();
				String deviceName = mPreferenceWPSManager.getDeviceName();

				if (!mBluetoothMain.isDeviceConnected()) {
					if (isConnectFinish && deviceName != null && !deviceName.isEmpty()) {
						try {
							setDiscoverProgressDialogVisibility(true);
							mBluetoothMain.connectPen(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A manual connect also ends the first-open phase and turns auto-connect
						// off, so the next resume does not connect again by itself.
						misFirstOpenApp = false;
						if(!misFirstOpenApp){
							mBluetoothMain.setIsAutoConnect(false);
						}
					}else {
						
						if (mBluetoothMain.isConnectActionFinish()) {
							if (!mBluetoothMain.isDeviceConnected()) {
								showBtHelp();
							}
						}
					}
				}
			}
		});

		mDictionaryRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Ignores taps while another function choice is pending, for example while the
				// warning dialog is open.
				if (mCurrentFunction != -1) {
					return;
				}
				mCurrentFunction = FUNCTION_DICTIONARY;
				checkToEveryMainFunction();
			}
		});

		mTranslationRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (mCurrentFunction != -1) {
					return;
				}
				
				mCurrentFunction = FUNCTION_LINESCAN;
				checkToEveryMainFunction();

			}
		});

		mScanInputRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentFunction != -1) {
					return;
				}
				
				mCurrentFunction = FUNCTION_QUICKSCAN;
				checkToEveryMainFunction();

			}
		});

		mSettingIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(main.this, NewSettings.class); // com.zenvetia.worldpenscan.menu.NewSettings
				startActivity(intent);
			}
		});

		mHistoryIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(main.this, History.class);
				startActivity(intent);

			}
		});

		mBookmarkIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(main.this, Bookmark.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * With the switch off and the warning not yet used, the tap opens the warning dialog and the
	 * function waits in mCurrentFunction; otherwise the function starts at once, connected or not.
	 */
	private void checkToEveryMainFunction() {
		Boolean isOn = (Boolean) mSwitchIB.getTag();

		if (!isOn && mIsFistWarnning) {
			if (mIsFistWarnning) {
				mIsFistWarnning = false;
				showWarningDialog();
			}
		}
		else {
			goToFunctionActivity();
		}
	}

	/**
	 * Decides whether to launch the advertisement activity from two preferences: FirstOpenApp 0
	 * means not yet shown, and RemindMeLater is a countdown that defaults to -1. A stored count of
	 * 2 becomes 1 with no effect; the next launch makes it 0, which forces the ad when online and
	 * records FirstOpenApp 1. While the stored count stays 0, each launch resets firstOpen to 0
	 * again.
	 */
	private void showAD(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main.this);
		final Editor editor = pref.edit();
		int firstOpen = pref.getInt("FirstOpenApp", 0);
		int remindLaterCount = pref.getInt("RemindMeLater", -1);

		log("isFirstOpenApp = "+firstOpen);
		log("remindLaterCount = "+remindLaterCount);

		if (remindLaterCount > 0) {
			remindLaterCount--;
		}

		if (remindLaterCount == 0) {
			firstOpen = 0;
		}
		editor.putInt("RemindMeLater", remindLaterCount);

		// Show the AD web view activity
		if (firstOpen == 0 && Utility.checkInternetConnection(this)) {

			mIsShowAD = true;
			String adWebURL = Utility.getAdUrl(this);
			log("html = "+adWebURL);

				Intent intent = new Intent();
				intent.setClass(main.this, AdvertisementActivity.class);
				startActivity(intent);

			editor.putInt("FirstOpenApp", 1);
		} else {
			log("*************** AD activity not runned, is "
					+ firstOpen);
		}

		// The decremented count and any FirstOpenApp update are committed together on a separate
		// thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				editor.commit();
				log("commit");
			}
		});
		thread.start();
	}

	/**
	 * Counts launches in the Questionnaire preference, starting from 0. The survey URL opens only
	 * when the stored count is exactly 11, that is on the twelfth launch, and only if a connection
	 * exists then; the counter keeps rising, so a launch without a connection misses it for good.
	 */
	private void showQuestionnaire(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main.this);
		final Editor editor = pref.edit();
		int questionnaire = pref.getInt("Questionnaire", 0);

		if (questionnaire == 11){
			//for questionnaire
			if (Utility.checkInternetConnection(this))
			{
				try{
					String url = getString(R.string.Com_setting_Questionnaire_url);
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(i);	
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		questionnaire++;
		editor.putInt("Questionnaire", questionnaire);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				editor.commit();
			}
		});
		thread.start();
	}

	/**
	 * Shows the four tip images once: the Settings tips flag is cleared before TipActivityV110
	 * starts.
	 */
	private void showQuickStartTip(Context context) {
		if (!Settings.getTipsVisibility()) {
			return;
		}
		Settings.setTipsVisibility(false);

		ArrayList<Integer> tipImages = new ArrayList<Integer>();
		tipImages.add(R.drawable.wpsbt_tips1);
		tipImages.add(R.drawable.wpsbt_tips2);
		tipImages.add(R.drawable.wpsbt_tips3);
		tipImages.add(R.drawable.wpsbt_tips4);

		Intent intent = new Intent(context, TipActivityV110.class);
		intent.putIntegerArrayListExtra("TIP_IMAGE_LIST", tipImages);
		context.startActivity(intent);
	}

	private void showIMEActivate(Context context) {
		if (!Settings.getIMEActivateVisibility()) {
			return;
		}

		Intent intent = new Intent(context, ActivateActivity.class);
		intent.putExtra("FromAP", "FromAP");
		context.startActivity(intent);
	}

	/**
	 * initBilling refreshes the enabled dictionary languages on every start, not only on creation.
	 */
	@Override
	public void onStart() {
		
		log("onStart");
		super.onStart();
		initBilling();
	}

	private void initBilling() {
		CollinsEngine.updateEnableLangs(this);
	}

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        int total = 0;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
          total += read;
        }
        Log.d(TAG, "total copied size = "+total);
    }

	/**
	 * For request 1010 with RESULT_OK, each returned path is imported as a StarDict archive. The
	 * database name is the path up to the last ".tar", matched case-sensitively, so each path must
	 * contain ".tar" or substring(0, -1) throws. A null path array returns without work.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Files chosen in the file explorer
		if(requestCode == 1010 && resultCode == RESULT_OK)
		{
			String[] chosenFiles = data.getStringArrayExtra(FileExplorerMainActivity.PATH);
			if(chosenFiles==null)
				return;
			for(int i=0; i < chosenFiles.length; i++)
			{
				String aRealPath = chosenFiles[i];
				final String message;

				message = getString(R.string.import_stardict);

				int index = aRealPath.lastIndexOf("/");
				String msg = null;
				if (index == -1) {
					msg  = message + "\n" + aRealPath;
				} else {
					msg  = message + "\n" + aRealPath.substring(index + 1);
				}

				log("******** prepare for StarDict = "+aRealPath);
				final StarDict stardict = StarDict.getInstance(this);
				int index1 = aRealPath.lastIndexOf(".tar");

				final String dbName = aRealPath.substring(0, index1);
				log("******** dbName = "+dbName);
				final String path = aRealPath;
				// Each file gets its own runnable and thread, so choosing several files starts
				// several imports side by side, all sharing mPw and mStarDictHandler; each result
				// arrives as its own toast.
				Runnable cb = new Runnable() {
					public void run() {
						if (mPw.isShowing())
							mPw.dismiss();
		
						mPw.setTitle("Busy");
						mPw.setMessage("StartDict Dictionary importing ...");
		
						if (mPw.isShowing()) {
							return;
						}
		
						if (!mPw.isShowing()) {
							mPw.show();
						}
		
						Thread thread = new Thread(new Runnable() {
		
							@Override
							public void run() {
								Looper.prepare();
		
								int ret = stardict.importDicts(path, dbName);
								if (ret == 0)
									log("******** import success");
								else if (ret == -1) {
									log("******** db already Exist");
								} else if (ret == -2) {
									log("******** import fail");
								} else if (ret == -3) {
									log("******** import confused params");
								}
		
								if (mStarDictHandler != null) {
									Bundle b = new Bundle();
									b.putInt("ResultCode", ret);
									b.putString("ImportFile", path);
									Message msg = mStarDictHandler.obtainMessage();
									msg.what = 5716243; 
									msg.setData(b);
									mStarDictHandler.sendMessage(msg);
								}
		
								if (mPw.isShowing())
									mPw.dismiss();
							}
						});
						thread.start();	
					}
				};
				// Posted without delay, unlike the imports started from processExtraData.
				mRootView.post(cb);
			}
		}
	}

	/**
	 * Keeps one "none found" dialog: a previous instance that is still showing is dismissed before
	 * the new one replaces it in mDNotFoundAD.
	 */
	private void BtNotFoundDialog() {
		AlertDialog.Builder BTdialog = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
		BTdialog.setMessage(R.string.bluetooth_none_found);
		BTdialog.setIcon(R.drawable.app_icon);
		BTdialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		BTdialog.setPositiveButton(R.string.confirm, null);
		if (mDNotFoundAD != null && mDNotFoundAD.isShowing())
			mDNotFoundAD.dismiss();
		mDNotFoundAD = BTdialog.create();
		mDNotFoundAD.show();
	}

	/**
	 * Shown for status 2, logged as scan timeout. Reconnect calls timeOut and then connectPen(1)
	 * behind the connect spinner; the pair button calls forgetBluetoothScanPen and, when that
	 * returns true, connectPen(0), else an error toast; cancel hides the discover spinner and
	 * disconnects. A DISCONNECT status dismisses it.
	 */
	private void scanBluetoothNotFound() {
		AlertDialog.Builder BTdialog = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
		BTdialog.setMessage(R.string.cpen_timeout_message);
		BTdialog.setCancelable(false);
		BTdialog.setPositiveButton(R.string.cpen_reconnect,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				mBluetoothMain.timeOut();
				try {
					setConnectProgressDialogVisibility(true);
					mBluetoothMain.connectPen(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		BTdialog.setNegativeButton(R.string.cpen_do_pair,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				if (mBluetoothMain.forgetBluetoothScanPen(main.this)) {
					mBluetoothMain.connectPen(0);
				} else {
					Toast.makeText(main.this, R.string.cpen_open_error_msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		BTdialog.setNeutralButton(R.string.Com_cancel,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				setDiscoverProgressDialogVisibility(false);
				mBluetoothMain.disconnectScanPen();
				dialog.dismiss();
			}
		});

		mTimeoutDialog = BTdialog.create();
		mTimeoutDialog.show();
	}

	/**
	 * Keeps a single connect-error dialog, replacing any one still showing.
	 */
	private void BtPenConnectErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
		dialog.setMessage(R.string.cpen_open_error_msg);
		dialog.setPositiveButton(R.string.confirm, null);
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		if (mPenConnectErrorAD != null && mPenConnectErrorAD.isShowing())
			mPenConnectErrorAD.dismiss();
		mPenConnectErrorAD = dialog.create();
		mPenConnectErrorAD.show();
	}

	/**
	 * Built once without being shown. Next opens the discover spinner and calls connectPen(0);
	 * Cancel stops the scan and disconnects. Back cannot cancel it, so one of the two buttons must
	 * be used.
	 */
	private void initAskConnectAD() {
		AlertDialog.Builder BTdialog = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
		BTdialog.setMessage(R.string.cpen_help_messager);
		BTdialog.setCancelable(false);
		BTdialog.setPositiveButton(R.string.next,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				setDiscoverProgressDialogVisibility(true);
				mBluetoothMain.connectPen(0);
				dialog.dismiss();
			}
		});
		BTdialog.setNegativeButton(R.string.Com_cancel,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				mBluetoothMain.stopScanPen();
				mBluetoothMain.disconnectScanPen();
				dialog.dismiss();

			}
		});

		mAskConnetAD = BTdialog.create();
	}

	/**
	 * Dismisses and reshows the shared help dialog. While the activity is running it shows unless
	 * the activity is finishing; otherwise it needs mImeView and shows as an attached dialog on
	 * that view's window token, with FLAG_ALT_FOCUSABLE_IM.
	 */
	public void showBtHelp() {  
		
		if(mAskConnetAD != null && mAskConnetAD.isShowing())
			mAskConnetAD.dismiss();    		

		if (!Global.mIsAppRunning) {

			if (mImeView == null) {
				log("Ime View is null, do not display AlertDialog.");
				return;
			}
			
			log("IME discovery");
			Window dialogWindow = mAskConnetAD.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();
			lp.token = mImeView.getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			dialogWindow.setAttributes(lp);
			dialogWindow.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mAskConnetAD.setCanceledOnTouchOutside(false);
			mAskConnetAD.show();
		}
		else{

			if (!isFinishing()) {      
				mAskConnetAD.show();      
			}   
			else{
				mAskConnetAD.dismiss(); 
			}
		}    	

	}

	// Scan Bt ProgressDialog
	private void setDiscoverProgressDialogVisibility(boolean show) {
		// Showing builds a new spinner on each call; both its cancel button and cancellation stop
		// the scan, disconnect and drop the reference. When the activity is not running it is
		// attached to the IME window, or dropped if mImeView is null.
		if (show) {
			mDiscoverProgressDialog = new ProgressDialog(main.this, R.style.ThemeAlertDialog);
			mDiscoverProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDiscoverProgressDialog.setMessage(getString(R.string.bluetooth_scanning));
			mDiscoverProgressDialog.setCancelable(false);
			mDiscoverProgressDialog.setCanceledOnTouchOutside(false);
			mDiscoverProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mBluetoothMain.stopScanPen();
					mBluetoothMain.disconnectScanPen();
					mDiscoverProgressDialog = null;
					dialog.dismiss();
				}
			});
			mDiscoverProgressDialog.setButton(getResources().getString(
					R.string.Com_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBluetoothMain.stopScanPen();
							mBluetoothMain.disconnectScanPen();
							mDiscoverProgressDialog = null;
							dialog.dismiss();
						}
					});

			if (!Global.mIsAppRunning) {
					if (mImeView == null) {
						mDiscoverProgressDialog = null;
						return;
					}
					// Attach the dialog to the IME window
					Window dialogWindow = mDiscoverProgressDialog.getWindow();
					LayoutParams lp = dialogWindow.getAttributes();
					lp.token = mImeView.getWindowToken();
					lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
					dialogWindow.setAttributes(lp);
			}

		}

		// Hiding stops the scan only when the spinner was actually showing, then clears the
		// reference; hiding with no spinner does nothing.
		if (show && mDiscoverProgressDialog != null) {
			if (!mDiscoverProgressDialog.isShowing())
				mDiscoverProgressDialog.show();
		} else if (mDiscoverProgressDialog != null) {
			if (mDiscoverProgressDialog.isShowing()) {
				mBluetoothMain.stopScanPen();
				mDiscoverProgressDialog.dismiss();
			}
			mDiscoverProgressDialog = null;
		}
	}

	// Connect Bt Pen ProgressDialog
	public void setConnectProgressDialogVisibility(boolean show) {
		// Any showing connect spinner is dismissed first so only one stays on screen. Its button
		// uses id -1, DialogInterface.BUTTON_POSITIVE, and disconnects the pen.
		if (show) {
			if (mConnectProgressDialog != null && mConnectProgressDialog.isShowing())
				mConnectProgressDialog.dismiss();
			mConnectProgressDialog = new ProgressDialog(main.this, R.style.ThemeAlertDialog);
			mConnectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mConnectProgressDialog
					.setTitle(R.string.bluetooth_connect_title);
			mConnectProgressDialog
					.setMessage(getString(R.string.bluetooth_connect));
			mConnectProgressDialog.setCancelable(false);
			mConnectProgressDialog.setCanceledOnTouchOutside(false);
			mConnectProgressDialog.setButton(-1,
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					mBluetoothMain.disconnectScanPen();
					mConnectProgressDialog = null;
					dialog.dismiss();
				}
			});

			if (!Global.mIsAppRunning) {
					if (mImeView == null) {

						mConnectProgressDialog = null;
						return;
					}
					// Attach the dialog to the IME window
					Window dialogWindow = mConnectProgressDialog.getWindow();
					LayoutParams lp = dialogWindow.getAttributes();
					lp.token = mImeView.getWindowToken();
					lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

					dialogWindow.setAttributes(lp);
			}

		}

		// Same show or hide step as the discover spinner, except that hiding does not stop a scan.
		if (show && mConnectProgressDialog != null) {
			if (!mConnectProgressDialog.isShowing())
				mConnectProgressDialog.show();
		} else if (mConnectProgressDialog != null) {
			if (mConnectProgressDialog.isShowing()) {
				mConnectProgressDialog.dismiss();
			}

			mConnectProgressDialog = null;
		}
	}

	/**
	 * Shown when a function is chosen without a connected pen. Enable starts discovery with
	 * connectPen(0) and drops the pending function, so the user taps it again after connecting;
	 * Cancel opens the function without a pen; back clears the pending function.
	 */
	private void showWarningDialog() {
		AlertDialog.Builder df;
		df = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);

		df.setMessage(R.string.bt_warning_msg);
		df.setPositiveButton(R.string.setting_enabled, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mIsFistWarnning = true;
				setDiscoverProgressDialogVisibility(true);
				mBluetoothMain.connectPen(0);
				mCurrentFunction = -1;
				mWarningAD = null;
			}
		});
		df.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToFunctionActivity();
				mWarningAD = null;
			}
		});
		df.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mCurrentFunction = -1;
				mWarningAD = null;
			}
		});
		
		mWarningAD = df.create();
		mWarningAD.show();
	}

	/**
	 * Skips empty names. A name ending in "CE" uses the first transtar product array, any other
	 * the second. Download passes the product's two languages and mStarDictHandler to the engine,
	 * and a success message there offers the next earlier name. Declining sets the engine mode to
	 * 0 when the restore flag is set and leaves the index unchanged, so earlier names are not
	 * offered again in this run.
	 */
	private void showReDownloadDialog(String aDictName) {
		Log.d("20180909joshLog", "showReDownloadDialog() aDictName: " + aDictName);
		if(!aDictName.isEmpty())
		{
			mProductinfo = null;
			if(aDictName.endsWith("CE"))
				mProductinfo = getProductInfo(getResources().getStringArray(R.array.billing_transtar_product_1));
			else
				mProductinfo = getProductInfo(getResources().getStringArray(R.array.billing_transtar_product_2));

			AlertDialog.Builder df = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
			if (mProductinfo != null) {
				df.setMessage(String.format(getString(R.string.Com_redownload_transtar_dict), mProductinfo.name));
			} else {
				df.setMessage(String.format(getString(R.string.Com_redownload_transtar_dict), ""));
			}
			df.setPositiveButton(R.string.download_db,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					YiXingEngine.download(main.this, mProductinfo.lang1, mProductinfo.lang2, mStarDictHandler);
					dialog.dismiss();
					mRedownloadTranstarAD = null;

				}
			});
			df.setNegativeButton(R.string.Com_cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(mPreferenceWPSManager.getRestoreTranstarEngine())
					{
						PreferenceInfoManager.getInstance(main.this).setEngineMode(0);
					}
					dialog.dismiss();
					mRedownloadTranstarAD = null;
				}
			});
			df.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(mPreferenceWPSManager.getRestoreTranstarEngine())
					{
						PreferenceInfoManager.getInstance(main.this).setEngineMode(0);
					}
					dialog.dismiss();
					mRedownloadTranstarAD = null;
				}
			});
			
			mRedownloadTranstarAD = df.create();
			if(!mRedownloadTranstarAD.isShowing())
				mRedownloadTranstarAD.show();
		}
	}

	/**
	 * Shown when line or quick scan is chosen before any pen has connected. Connect clears the
	 * pending function and shows the connect help when no pen is connected and no connect action
	 * is running.
	 */
	private void showPromptDialog() {
		AlertDialog.Builder df = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
		df.setMessage(R.string.bt_pen_must_be_paired);
		df.setPositiveButton(R.string.Com_connect,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mCurrentFunction = -1;
				mPromptDialog = null;
				if (mBluetoothMain.isConnectActionFinish()) {
					if (!mBluetoothMain.isDeviceConnected()) {
						if (!mAskConnetAD.isShowing()) {
							showBtHelp();
						}
					}
				}
			}
		});
		df.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mCurrentFunction = -1;
				dialog.dismiss();
				mPromptDialog = null;
			}
		});

		mWarningAD = df.create();
		if(!mWarningAD.isShowing())
			mWarningAD.show();
	}

	/**
	 * Maps a product string array by position: 0 name, 1 summary, 2 product id, 4 product title, 5
	 * word count, 6 version, 7 size, 8 price, 9 depiction, 10 sample, 11 and 12 the two languages.
	 * Entry 3 is not read; the title comes from a string resource and the category from entry 1 of
	 * billing_product_category. The array needs at least 13 entries.
	 */
	private ProductInfo getProductInfo(String[] packageParams) {
		ProductInfo info = new ProductInfo();

		info.catrgory = getResources().getStringArray(R.array.billing_product_category)[1];
		info.name = packageParams[0];
		info.summary = packageParams[1];
		info.productID = packageParams[2];
		info.title = getString(R.string.billing_dictionary_explain);
		info.productTitle = packageParams[4];
		info.wordCount = packageParams[5];
		info.version = packageParams[6];
		info.size = packageParams[7];
		info.price = packageParams[8];
		info.depiction = packageParams[9];
		info.sample = packageParams[10];
		info.lang1 = packageParams[11];
		info.lang2 = packageParams[12];

		return info;
	}

	/**
	 * The dictionary opens whatever the pen state; line and quick scan need PenExist set, which
	 * scanPenStatus writes as 1 on CONNECT, and otherwise show the pair prompt. mCurrentFunction
	 * is reset to -1 at the end in every case.
	 */
	private void goToFunctionActivity() {
		int penExist;

		if (mPreferenceWPSManager.getPenExist()== 0) {
			penExist = 0;
		}else {
			penExist = 1;
		}

		Intent intent = new Intent();
		
		switch (mCurrentFunction) {
		case FUNCTION_DICTIONARY:
			intent.setClass(main.this, NewDictionary.class);
			startActivity(intent);
			break;
		case FUNCTION_LINESCAN:
			if (penExist==0) {
				showPromptDialog();
			}else {
				intent.setClass(main.this, NewTranslation.class);
				startActivity(intent);
			}
			break;
		case FUNCTION_QUICKSCAN:
			if (penExist==0) {
				showPromptDialog();
			}else {
				intent.setClass(main.this, NewScanInput.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
		mCurrentFunction = -1;

	}

	// Battery
	private void BtPenBatteryLowDlg(boolean bInform, String sText) {

		// Keeps a single low-battery dialog: one still showing is dismissed before the new one
		// replaces it.
		AlertDialog.Builder BTdialog = new AlertDialog.Builder(main.this);
		BTdialog.setIcon(R.drawable.app_icon);
		BTdialog.setMessage(sText);
		BTdialog.setPositiveButton(
				getResources().getString(R.string.confirm), null);
		if (mPenLowBatteryAD != null && mPenLowBatteryAD.isShowing())
			mPenLowBatteryAD.dismiss();
		mPenLowBatteryAD = BTdialog.create();

		mPenLowBatteryAD.show();
	}

	/**
	 * Picks the icon from four bands: 1 to 25, up to 50, up to 75 and above 75; 0 or negative
	 * values get the 50 icon and no tip. When the icon was hidden before this call, any value from
	 * 1 to 25 warns with the nearest of the 5, 10 or 25 messages; when it was already visible,
	 * only exactly 5, 10 or 25 warn. A hidden icon and 8 warns with the 10 message; a visible icon
	 * and 8 stays silent.
	 */
	private void UpdateBatteryInfo(int nBattery) {
		boolean bVisible = mBatteryIV.getVisibility() == View.VISIBLE;
		mBatteryIV.setVisibility(View.VISIBLE);

		String tips = null;
		if (nBattery > 0 && nBattery <= 25) {
			if (!bVisible) {
				if (nBattery <= 5)
					tips = getString(R.string.cpen_battery_5);
				else if (nBattery <= 10)
					tips = getString(R.string.cpen_battery_10);
				else if (nBattery <= 25)
					tips = getString(R.string.cpen_battery_25);
			} else {
				if (nBattery == 5)
					tips = getString(R.string.cpen_battery_5);
				else if (nBattery == 10)
					tips = getString(R.string.cpen_battery_10);
				else if (nBattery == 25)
					tips = getString(R.string.cpen_battery_25);
			}
			mBatteryIV.setImageResource(R.drawable.cpen_battery_25);
		} else if (nBattery <= 50)
			mBatteryIV.setImageResource(R.drawable.cpen_battery_50);
		else if (nBattery <= 75)
			mBatteryIV.setImageResource(R.drawable.cpen_battery_75);
		else
			mBatteryIV.setImageResource(R.drawable.cpen_battery_100);
		// While paused the tip goes to the status bar; otherwise it appears as a dialog.
		if (tips != null) {
			if (mIsPause) {
				showNotification(tips);
			} else {
				BtPenBatteryLowDlg(true, tips);
			}
		}
	}

	/**
	 *
	 * Shows a status bar notification with the given message
	 *
	 */
	public void showNotification(String sMessage) {

		// The PendingIntent wraps an empty Intent with request code 0. The Notification object
		// from getNotification is posted with FLAG_AUTO_CANCEL added to its flags, under the fixed
		// mNotificationId.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setAutoCancel(false);
		builder.setTicker(getString(R.string.app_name) + ": " + sMessage);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(sMessage);
		builder.setSmallIcon(R.drawable.app_icon);
		builder.setContentIntent(pendingIntent);
		builder.setOngoing(true);
		builder.setWhen(System.currentTimeMillis());
		
		builder.build();
		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		manager.notify(mNotificationId, notification);
	}

	/**
	 * The tag set here is the Boolean that onResume and checkToEveryMainFunction unbox.
	 */
	private void updateBtSwitchBtn(boolean aIsOn) {
		mSwitchIB.setTag(aIsOn);
		if (aIsOn) {
			mSwitchIB.setImageResource(R.drawable.bt_switch_on_selector );
		}else {
			mSwitchIB.setImageResource(R.drawable.bt_switch_off_selector);
		}
	}

	@Override
	public void scanPenStatus(int aStatus, Intent aData) {
		
		Log.d("20180731joshLoga", "scanPenStatus aStatus :" +  aStatus);
		
		// Status codes, named as in the logs: 0 scan finish, 1 not found, 2 timeout, 3 error, 4
		// connect, 5 disconnect, 6 connect fail, 7 connecting. Most cases first show or hide the
		// matching spinner, then update the switch, battery icon or dialogs.
		switch (aStatus) {

		case 0:
		{
			Log.d("20180906joshLog","SCAN_FINISH");
			
			setDiscoverProgressDialogVisibility(false);
			
			String deviceName = null;
			String deviceAddress = null;
			if(aData!=null){
				Bundle data = aData.getBundleExtra("DATA");
				String[] deviceInfo =  data.getStringArray("DEVICE_INFO");
				deviceName = deviceInfo[0];
				deviceAddress = deviceInfo[1];
				Log.d("20180905joshLog", "deviceName: " + deviceName);
			}

			// A finished scan clears any pending function and shows the pen as off; the device
			// name read above is only logged.
			mCurrentFunction = -1;
			
			updateBtSwitchBtn(false);
			mBatteryIV.setVisibility(View.INVISIBLE);
		}
		break;
		case 1: 
		{
			Log.d("20180906joshLog","SCAN_NOT_FOUND");
			setDiscoverProgressDialogVisibility(false);
			BtNotFoundDialog();
		}
		break;
		case 2:
		{
			Log.d("20180906joshLog","SCAN_TIMEOUT");
			setConnectProgressDialogVisibility(false);
			scanBluetoothNotFound();
		}
		break;
		case 3: 
		{
			Log.d("20180906joshLog","SCAN_ERROR");
			
			setDiscoverProgressDialogVisibility(false);

			if(aData!=null)
			{
				Bundle data = aData.getBundleExtra("DATA");
				// Error codes 1, 2 and 3 map to the not-supported, enable-error and not-available
				// toasts; other codes show nothing.
				int error = data.getInt("BLUETOOTH_ERROR_CODE");
				switch (error) {
				case 1:
					Toast.makeText(main.this, R.string.bluetooth_not_support, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(main.this, R.string.bluetooth_enable_error, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(main.this, R.string.bluetooth_not_available, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
		break;
		case 4:
		{
			Log.d("20180906joshLog","CONNECT");

			setConnectProgressDialogVisibility(false);
			
			// Storing the name, address and PenExist 1 is what later lets the switch and
			// auto-connect reconnect by name, and unlocks line and quick scan in
			// goToFunctionActivity.
			mPreferenceWPSManager.setDeviceName(mBluetoothMain.getDeviceName());
			mPreferenceWPSManager.setDeviceAddress(mBluetoothMain.getDeviceAddress());
			mPreferenceWPSManager.setPenExist(1);
			
			updateBtSwitchBtn(true);
			// The battery image itself is set by the next UpdateBatteryInfo call.
			mBatteryIV.setVisibility(View.VISIBLE);
		}
		break;
		case 5: 
		{
			Log.d("20180906joshLog","DISCONNECT");

			setConnectProgressDialogVisibility(false);
			updateBtSwitchBtn(false);
			
			// Disconnects in BluetoothMain too, closes any open timeout dialog and confirms with a
			// toast.
			mBluetoothMain.disconnectScanPen();
			
			mBatteryIV.setVisibility(View.INVISIBLE);		
			if (mTimeoutDialog != null && mTimeoutDialog.isShowing())
				mTimeoutDialog.dismiss();
			Toast.makeText(main.this, R.string.Com_disconnect, Toast.LENGTH_SHORT).show();
		}
		break;
		case 6:
		{
			Log.d("20180906joshLog","CONNECT_FAIL");
			setConnectProgressDialogVisibility(false);
			BtPenConnectErrorDialog();
		}
		break;
		case 7:
		{
			Log.d("20180906joshLog","CONNECTING");
			setConnectProgressDialogVisibility(true);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Lists several found pens with their signal values in a non-cancelable dialog; picking one
	 * passes it to selectBLEDevice, and the second button hides the discover spinner and
	 * disconnects. It shows normally while the activity runs and is not finishing, or attached to
	 * the IME window when mImeView is set.
	 */
	@Override
	public void haveMultiScanPen(ArrayList<BluetoothDevice> aDevices, ArrayList<Integer> aRssis) {
		
		final BLEDevicesListAdapter bleDevicesListAdapter = new BLEDevicesListAdapter(this, aDevices, aRssis);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);

		builder.setTitle("BLE Device Scan");        
		builder.setAdapter(bleDevicesListAdapter,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				BluetoothDevice device = bleDevicesListAdapter.getDevice(which);
				mBluetoothMain.selectBLEDevice(device);
			}

		});

		builder.setCancelable(false);
		AlertDialog dialog = builder.create();  

		dialog.setButton2(getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDiscoverProgressDialogVisibility(false);
						mBluetoothMain.disconnectScanPen();
						dialog.dismiss();
					}
				});

		if (Global.mIsAppRunning) {
			if (!isFinishing()) {      
				dialog.show();      
			}    	
		}
		else{

				if (mImeView == null) {

					return;
				}
				// Attach the dialog to the IME window
				Window dialogWindow = dialog.getWindow();
				LayoutParams lp = dialogWindow.getAttributes();
				lp.token = mImeView.getWindowToken();
				lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

				dialogWindow.setAttributes(lp);
				dialogWindow.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();      
		}    		
	}

	@Override
	public void scanPenImage(byte[] aBMP) {

		Log.d("20180731joshLoga", "scanPenImage");

		
	}

	@Override
	public void scanPenButton() {

		Log.d("20180731joshLoga", "scanPenButton");

	}

	/**
	 * Battery updates from BluetoothMain go through the same band and tip logic as onResume's
	 * refresh.
	 */
	@Override
	public void scanPenUpdateBattery(int aBattery) {
		UpdateBatteryInfo(aBattery);
	}

	@Override
	public void scanPenUpdateFirmware(String aFirmware) {

		// The firmware string is stored only while a pen is connected.
		if (mBluetoothMain != null && mBluetoothMain.isConnect()) {
			mPreferenceWPSManager.setDeviceFirmware(aFirmware);
		}
	}

	private void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Values kept in mCurrentFunction; -1 there means no pending function.
	 */
	private final static int 		FUNCTION_DICTIONARY = 0;
	private final static int 		FUNCTION_LINESCAN = 1;
	private final static int 		FUNCTION_QUICKSCAN = 2;

	///////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search opens bookmarks. Back does not close the activity by itself: with a pen connected
		// it offers exit (disconnect, closeBluetooth and finish), disconnect and finish without
		// closing Bluetooth, or cancel; without a pen it asks to confirm exiting. Both keys return
		// true; other keys pass to super, but this method returns false whatever super returns.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Intent intent = new Intent();
			intent.setClass(main.this, Bookmark.class);
			startActivity(intent);
			return true;
		}else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mBluetoothMain.isConnect()) {
				AlertDialog.Builder bluetoothEnable = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
				bluetoothEnable.setMessage(R.string.bt_disable_msg);
				bluetoothEnable.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				bluetoothEnable.setPositiveButton(R.string.app_exist_msg_title, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The connection is checked again when the button is pressed, since it can
						// drop while the dialog is open.
						if (mBluetoothMain.isConnect()) {
							mBluetoothMain.disconnectScanPen();
						}
						mBluetoothMain.closeBluetooth();
						
						dialog.dismiss();
						
						Utility.unbindDrawables(findViewById(R.id.RootView));
						finish();
					}
				});
				bluetoothEnable.setNeutralButton(R.string.Com_disconnect, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) {
						
						dialog.dismiss();

						if (mBluetoothMain.isConnect()) {
							mBluetoothMain.disconnectScanPen();
						}

						Utility.unbindDrawables(findViewById(R.id.RootView));
						finish();
					}
				});
				bluetoothEnable.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton)
					{
						dialog.dismiss();
					}
				});
				bluetoothEnable.show();
			}
			else {
				AlertDialog.Builder db = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
				db.setMessage(R.string.app_exist_msg);
				db.setPositiveButton(R.string.app_exist_msg_title, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						finish();
					}
				});
				db.setNegativeButton(R.string.Com_cancel, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();
					}
				});

				db.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});	
				db.show();
			}
			
			return true;
		}

		super.onKeyDown(keyCode, event);
		return false;
	}

	public class MyAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater = null;

		private MyAdapter(Context context) {
			// 根據context上下文加載佈局
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// 取得佈局檔
				convertView = mInflater.inflate(R.layout.menu_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.menu_option);
				// 為view設定標籤
				convertView.setTag(holder);

			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}

			// 設定name
			holder.title.setText(mList.get(position));

			return convertView;
		}
	}

	public static class ViewHolder 
	{
		public TextView title;
	}

	/**
	 * Prepares OCR data off the UI thread behind a spinner; afterwards, if a pen has been recorded
	 * and neither engine check finds a dictionary, it offers a free dictionary download that opens
	 * BillingMain when online or an offline notice otherwise.
	 */
	public class InitTask extends AsyncTask<Object, Object, Object>{

		boolean mIsNeedCopyCoreFile = false;

		public InitTask(boolean aIsNeedCopyCoreFile){
			mIsNeedCopyCoreFile = aIsNeedCopyCoreFile;
		}

		@Override
		protected void onPreExecute() {
			mPd = new ProgressDialog(main.this, R.style.ThemeAlertDialog);
			mPd.setIcon(R.drawable.app_icon);
			mPd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPd.setMessage(main.this.getText(R.string.initializing));
			mPd.setCancelable(false);
			mPd.setCanceledOnTouchOutside(false);

			if (mPd != null && !mPd.isShowing() ) {
				mPd.show();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {

			Utility.initDir();

			// mIsNeedCopyCoreFile comes from onCreate's needReplaceFiles: true copies the core
			// files again, false only initializes the existing ones.
			if (mIsNeedCopyCoreFile) {
				OcrecogModel.initCoreFiles(main.this);
			}
			else
				OcrecogModel.initCore(main.this);

			Settings.initConfig(main.this);

			ExchangeFile.init(main.this);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mPd != null && mPd.isShowing()){
				mPd.dismiss();
				mPd = null;
			}

			log("if database ready? "+OcrecogModel.isCoreFilesExist(main.this));

			// Languages are refreshed after core setup, so the availability check below sees the
			// updated state.
			DrEyeEngine.updateEnableLangs(main.this);

			if (Settings.getCPENExist() != 0) {
				// Both checks must fail for the prompt to appear; the database check is called
				// with three null arguments.
				if (!DrEyeEngine.isEnable() && !YiXingEngine.isDbExist(null, null, null)) {
					AlertDialog.Builder db = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
					db.setMessage(main.this.getString(R.string.free_download_dictionary));
					db.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					db.setPositiveButton(R.string.common_download_now, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (Utility.checkInternetConnection(main.this)) {
								Intent intent = new Intent(main.this, BillingMain.class);
								main.this.startActivity(intent);
							} else {
								AlertDialog.Builder ab = new AlertDialog.Builder(main.this, R.style.ThemeAlertDialog);
								ab.setMessage(R.string.internet_disable);
								ab.setPositiveButton(R.string.confirm, null);
								ab.setOnCancelListener(new OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										dialog.dismiss();
									}
								});
								ab.show();
							}
						}
					});
					db.setNegativeButton(R.string.common_later, null);
					db.show();
				}
			}
		}
	}

	private void bindBtService() {
	}

	private void connectCPen(boolean aIsAutoConnect) {
	}

}
