package com.zenvetia.worldpenscan.ime.freewriter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.PreferenceObfuscator;
import com.android.vending.licensing.ServerManagedPolicy;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;

import java.util.Timer;
import java.util.TimerTask;

public class LVLChecker
{
	static final String TAG = "LVLChecker";

	private Context mContext;
	private ProgressDialog myDialog = null;
	private PreferenceObfuscator mPreferences = null;
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static LVLChecker mInstance = null;
	private int mLVLCheckCount = 0;

	/**
	 * Static status flags read by other classes. The callbacks set them and myFinish clears them
	 * again, so they read true only between a result arriving and myFinish running.
	 */
	public static boolean mbCheckfinish = false;
	public static boolean mbLVLCheckOK = false;
	public static final String LVL_ERROR_TYPE = "LVL_ERROR_TYPE";

	/**
	 * These ids pick the texts used by ShowStatusBar, ShowToastDlg and CreateAlertDlg.
	 */
	private static final int DIALOG_ID_LVL_ERROR = 0;
	private static final int DIALOG_ID_LVL_DISCARD = 1;
	private static final int DIALOG_ID_LVL_DISCONNECT = 2;
	/**
	 * A fixed notification id, so each new status bar message from this class replaces the
	 * previous one.
	 */
	private static final int STATUSBAR_NOTIF_ID = 1;

	// Generate 20 random bytes, and put them here.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	LVLChecker(Context context)
	{
		mContext = context;
		final String deviceId = Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		PPLog.debugLog(TAG,"package name = " + mContext.getPackageName());
		AESObfuscator aesobfuscator = new AESObfuscator(SALT,
				mContext.getPackageName(), deviceId);

		ServerManagedPolicy policy = new ServerManagedPolicy(mContext,
				aesobfuscator);
		mChecker = new LicenseChecker(mContext, policy,
				mContext.getResources().getString(R.string.billing_publickey));
		if (myDialog == null) {
		} else
			myDialog.dismiss();
	}

	/**
	 * Creates the shared instance lazily; the context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static LVLChecker getInstance(Context context)
	{
		if (mInstance == null)
			mInstance = new LVLChecker(context);
		return mInstance;
	}

	/**
	 * Ends the callbacks and dialog buttons. When the check did not succeed, it schedules a
	 * refresh of the input view after 500 ms on a Timer thread, but only if the context is the
	 * FreeWriterIme service. It then clears both flags, so mbLVLCheckOK has to be read before this
	 * reset, as the timer decision is.
	 */
	private void myFinish()
	{
		PPLog.debugLog(TAG,"myFinish, mbLVLCheckOK=" + mbLVLCheckOK);
		if (mbLVLCheckOK == false) {
			Timer timer = new Timer();
			final TimerTask task = new TimerTask()
			{
				public void run()
				{
					if (mContext instanceof FreeWriterIme)
					((FreeWriterIme) mContext).updateInputViewShown();
				}
			};

			timer.schedule(
					task,
					500L);
		}
		mbCheckfinish = false;
		mbLVLCheckOK = false;
	}

	/**
	 * Posts the notification for a result id; tapping it opens LVLShowError, and auto-cancel
	 * removes it. The error id uses the error title for ticker, title and body, while discard and
	 * disconnect pair a title with a separate body text.
	 */
	private void ShowStatusBar(int messageID)
	{
		String title = null;
		String message = null;
		String tickertext = null;
		switch (messageID) {
			default:
				break;
			case DIALOG_ID_LVL_ERROR:
				tickertext = mContext.getResources().getString(
						R.string.ids_lvl_statusbar_error_title);
				title = mContext.getResources().getString(
						R.string.ids_lvl_statusbar_error_title);
				message = mContext.getResources().getString(
						R.string.ids_lvl_statusbar_error_title);
				break;
			case DIALOG_ID_LVL_DISCARD:
				tickertext = mContext.getResources().getString(
						R.string.ids_lvl_statusbar_unlicensed_title);
				title = mContext.getResources().getString(
						R.string.ids_lvl_statusbar_unlicensed_title);
				message = mContext.getResources().getString(
						R.string.ids_lvl_dialog_unlicensed_body);
				break;
			case DIALOG_ID_LVL_DISCONNECT:
				tickertext = mContext.getResources().getString(
						R.string.ids_lvl_statusbar_error_title);
				title = mContext.getResources().getString(
						R.string.ids_lvl_statusbar_error_title);
				message = mContext.getResources().getString(
						R.string.ids_lvl_dialog_unlicensed_error_body);
				break;
		}

		long when = System.currentTimeMillis();
		Context context = mContext.getApplicationContext();

		String contentTitle = title;
		String contentText = message;

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		// Request code 0 and flags 0, so repeated calls reuse an equal pending intent for
		// LVLShowError.
		final Intent i = new Intent(mContext, LVLShowError.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, i,
				0);
		Notification notif = mBuilder.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.hw_notify).setTicker(tickertext)
				.setWhen(when).setAutoCancel(true).setContentTitle(contentTitle)
				.setContentText(contentText).build();

		mNotificationManager.notify(STATUSBAR_NOTIF_ID, notif);
	}

	/**
	 * Shows the body text for the result id as a long toast; the error and disconnect ids share
	 * the same body.
	 */
	private void ShowToastDlg(int messageID)
	{
		String message = "";
		switch (messageID) {
			default:
				break;
			case DIALOG_ID_LVL_ERROR:
				message = mContext.getResources().getString(
						R.string.ids_lvl_dialog_unlicensed_error_body);
				break;
			case DIALOG_ID_LVL_DISCARD:
				message = mContext.getResources().getString(
						R.string.ids_lvl_dialog_unlicensed_body);
				break;
			case DIALOG_ID_LVL_DISCONNECT:
				message = mContext.getResources().getString(
						R.string.ids_lvl_dialog_unlicensed_error_body);
				break;
		}

		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds a non-cancelable dialog for the result id. The get button starts the view intent for
	 * this package's listing only when some activity resolves it. Each button and the back key end
	 * in myFinish, and returning false from onKey leaves the key event to the dialog's own
	 * handling.
	 */
	private void CreateAlertDlg(int messageID)
	{
		AlertDialog mAlertDlg = null;

		switch (messageID) {
			default:
				break;
			case DIALOG_ID_LVL_ERROR:
				mAlertDlg = new AlertDialog.Builder(mContext)
						.setIcon(R.drawable.setting_logo)
						.setTitle(R.string.ids_lvl_dialog_error_title)
						.setCancelable(false)
						.setMessage(R.string.ids_lvl_dialog_unlicensed_error_body)
						.setPositiveButton(R.string.ids_lvl_dialog_get_button,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										Intent i = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://market.android.com/details?id="
														+ mContext
																.getPackageName()));
										if (mContext.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null)
											mContext.startActivity(i);
										myFinish();
									}
								})
						.setNegativeButton(R.string.ids_lvl_dialog_quit_button,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										myFinish();
									}
								})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event)
							{
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									myFinish();
								}
								return false;
							}
						}).create();
				break;
			case DIALOG_ID_LVL_DISCARD:
				mAlertDlg = new AlertDialog.Builder(mContext)
						.setIcon(R.drawable.setting_logo)
						.setTitle(R.string.ids_lvl_dialog_unlicensed_title)
						.setCancelable(false)
						.setMessage(R.string.ids_lvl_dialog_unlicensed_body)
						.setPositiveButton(R.string.ids_lvl_dialog_get_button,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										Intent i = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://market.android.com/details?id="
														+ mContext
																.getPackageName()));
										if (mContext.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null)
											mContext.startActivity(i);
										myFinish();
									}
								})
						.setNegativeButton(R.string.ids_lvl_dialog_quit_button,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										myFinish();
									}
								})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event)
							{
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									myFinish();
								}
								return false;
							}
						}).create();
				break;
			case DIALOG_ID_LVL_DISCONNECT:
				mAlertDlg = new AlertDialog.Builder(mContext)
						.setIcon(R.drawable.setting_logo)
						.setTitle(R.string.ids_lvl_dialog_error_title)
						.setCancelable(false)
						.setMessage(
								R.string.ids_lvl_dialog_unlicensed_error_body)
						.setNegativeButton(R.string.ids_lvl_dialog_quit_button,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										myFinish();
									}
								})
						.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event)
							{
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
									myFinish();
								}
								return false;
							}
						}).create();

				mAlertDlg.show();
				break;
		}
	}

	/**
	 * Receives the outcome of checkAccess. Each method sets mbCheckfinish before reporting, so a
	 * reader polling that flag knows a result has arrived.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
		public void allow()
		{
			mbCheckfinish = true;
			PPLog.releaseLog(TAG, "allow");
			final String deviceId = Settings.Secure.getString(
					mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			SharedPreferences sprefs = mContext
					.getSharedPreferences(
							"com.android.vending.licensing.ServerManagedPolicy",
							Context.MODE_PRIVATE);

			mPreferences = new PreferenceObfuscator(
					sprefs,
					new AESObfuscator(SALT, mContext.getPackageName(), deviceId));

			String _ApplicationPackageName = mPreferences.getString(
					"applicationpackagename", "");

			// The stored package name must match case-insensitively before the result counts;
			// otherwise the whole check runs again on a new thread, and myFinish is not called on
			// that path.
			boolean bEqual = mContext.getPackageName().compareToIgnoreCase(
					_ApplicationPackageName) == 0 ? true : false;

			if (bEqual) {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				mbLVLCheckOK = true;
				com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.setLVLValid(mContext, 1);
				myFinish();
			} else {
				exeLVLThread();
			}
		}

		public void dontAllow()
		{
			PPLog.releaseLog(TAG, "dontAllow");
			mbCheckfinish = true;
			mbLVLCheckOK = false;
			if (myDialog != null) {
				myDialog.dismiss();
			}
			com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.setLVLValid(mContext, 0);
			ShowStatusBar(DIALOG_ID_LVL_DISCARD);
			ShowToastDlg(DIALOG_ID_LVL_DISCARD);
			myFinish();
		}

		public void applicationError(
				LicenseCheckerCallback.ApplicationErrorCode errorCode)
		{
			// Leaves the stored validity unchanged, unlike dontAllow and connectFailed, and
			// reports with the error texts.
			PPLog.releaseLog(TAG, "applicationError");
			mbCheckfinish = true;
			mbLVLCheckOK = false;
			if (myDialog != null) {
				myDialog.dismiss();
			}
			ShowStatusBar(DIALOG_ID_LVL_ERROR);
			ShowToastDlg(DIALOG_ID_LVL_ERROR);
			myFinish();
		}

		public void connectFailed()
		{
			PPLog.debugLog(TAG, "connectFailed");
			mbCheckfinish = true;
			mbLVLCheckOK = false;

			if (myDialog != null) {
				myDialog.dismiss();
			}
			com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.setLVLValid(mContext, 0);

			ShowStatusBar(DIALOG_ID_LVL_DISCONNECT);
			ShowToastDlg(DIALOG_ID_LVL_DISCONNECT);
			myFinish();
		}
	}

	/**
	 * Starts a check. It clears both flags, then runs the library check only if the device has an
	 * account whose lowercased type contains GOOGLE_ACCOUNT_TYPE. With no such account, including
	 * an empty account list, it reports connectFailed at once on the calling thread.
	 */
	public void checkLVL()
	{
		PPLog.debugLog(TAG, "checkLVL");
		mbCheckfinish = false;
		mbLVLCheckOK = false;

		AccountManager accountManager = AccountManager.get(mContext);
		final Account[] accounts = accountManager.getAccounts();
		boolean bcheck = false;
		for (Account account : accounts) {
			if (account.type.toLowerCase().contains(Const.GOOGLE_ACCOUNT_TYPE)) {
				bcheck = true;
			}
		}

		if (bcheck) { // use thread to check LVL
			exeLVLThread();
		} else
			mLicenseCheckerCallback.connectFailed();
	}

	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;

	/**
	 * Runs checkAccess on a new thread so the caller is not blocked, and results arrive through
	 * mLicenseCheckerCallback. A thrown exception is only logged and ends in myFinish, with no
	 * notification or toast.
	 */
	private void exeLVLThread()
	{
		if (myDialog == null) {
		} else
			myDialog.dismiss();

		Thread th = new Thread() {
			@Override
			public void run()
			{
				try {
					PPLog.debugLog(TAG,"mLicenseCheckerCallback = "+mLicenseCheckerCallback);
					mChecker.checkAccess(mLicenseCheckerCallback);
				} catch (Exception e) {
					PPLog.releaseLog(TAG, e.getMessage(), e);
					if (myDialog != null)
						myDialog.dismiss();

					myFinish();
				}
			}
		};
		th.start();
	}
}
