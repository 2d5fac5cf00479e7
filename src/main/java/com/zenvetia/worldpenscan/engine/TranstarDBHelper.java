/*
 * Downloads or deletes the dictionary data files of a language pack in external storage. The work
 * runs in an AsyncTask that shows a progress dialog and holds a partial wake lock for the whole
 * run. A caller builds the helper with a Context, then calls download or delete with LANG_CHS_ENG
 * or LANG_CHS_JAP and a Handler. Downloads come over FTP through FtpManager into TRANSTAR_DB_PATH,
 * post Handler messages as each file ends or fails, and finish with an alert telling the outcome.
 * Any other language code still runs the task but touches no files.
 */
package com.zenvetia.worldpenscan.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.FtpManager;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class TranstarDBHelper {
	
	private static final String TAG = "TranstarDBHelper";
	private static final boolean DEBUG = false;

	private static final String FTP_DIR = "/Transtar/Android/";
	private static final String FTP_ZIP_FILE = "YiXingEngine.zip";

	/**
	 * The path ends with a slash, so file names are appended directly; TRANSTAR_DB_PATH is the
	 * same directory, and every download and delete builds its paths from it.
	 */
	public static String TRANSTAR_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/transtar/";
    public static String TRANSTAR_DB_PATH = TRANSTAR_PATH;
    public static String TRANSTAR_OLD_DB_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/transtar/Database";

	/**
	 * Static, so each new helper replaces the Context that later calls on every instance use.
	 */
	private static Context mContext;

	public static final int LANG_CHS_ENG = 500;
	public static final int LANG_CHS_JAP = 501;

	public TranstarDBHelper(Context context) {
		mContext = context;
		Log.d("20180907samLog", "TRANSTAR_DB_PATH: "+TRANSTAR_DB_PATH);

	}
	
	/**
	 * Starts the task and returns at once, always with false, so the caller learns the outcome
	 * only from the Handler messages and the final alert.
	 */
	public boolean download(int langType, Handler handler) {
		DownloadDeleteTask task = new DownloadDeleteTask(mContext, DownloadDeleteTask.DOWNLOAD, handler);
		task.execute(langType);
		return false;
	}

	/**
	 * Blocks the calling thread in get() until doInBackground returns, which gives true for any
	 * language code; false comes back only if the wait is interrupted or the task throws.
	 */
	public boolean delete(int langType, Handler handler) {
		DownloadDeleteTask task = new DownloadDeleteTask(mContext, DownloadDeleteTask.DELETE, handler);

		try {
			return task.execute(langType).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Each instance runs one operation, chosen by type; an AsyncTask runs at most once, so every
	 * download or delete call creates a new task.
	 */
	public class DownloadDeleteTask extends AsyncTask<Integer, Integer, Boolean> {

		public static final int DOWNLOAD = 0;
		public static final int DELETE = 1;

		int type;
		Context mContext;
		ProgressDialog pd;

		PowerManager.WakeLock wl;
		Handler mHandler;
		
		/**
		 * Set by the FTP fault callback during doInBackground and read in onPostExecute to pick
		 * the failure message.
		 */
		boolean isDownloadError = false;

		public DownloadDeleteTask(Context context, int type, Handler handler) {
			this.type = type;
			this.mContext = context;
			mHandler = handler;
		}

		@Override
		protected void onPreExecute() {

			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			// Keeps the CPU running while files transfer or are removed; onPostExecute releases
			// it.
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			wl.acquire();

			pd = new ProgressDialog(mContext, R.style.ThemeAlertDialog);
			if (type == DOWNLOAD)
				pd.setMessage(mContext.getText(R.string.download_db));
			else if (type == DELETE)
				pd.setMessage(mContext.getText(R.string.delete_db));
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The user cannot dismiss the dialog; only onPostExecute closes it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			if (!pd.isShowing())
				pd.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			
			String host;
			String userName;
			String userPWD;
			
			int langType = params[0];

			if (type == DOWNLOAD) {
				File destDir = new File(TRANSTAR_DB_PATH);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				
				// The FTP host, user name and password are kept Base64-encoded in string resources
				// and are decoded here before login.
				host = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_site), Base64.DEFAULT));
				userName = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_user), Base64.DEFAULT));
				userPWD = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_pass), Base64.DEFAULT));

				FtpManager ftpManager = new FtpManager();
				ftpManager.setHost(host);
				ftpManager.setLoginInfo(userName, userPWD);
				ftpManager.connect();

				int downloadfileNum = 0;
				// Two slots cover the largest pack, and downloadfileNum says how many of them are
				// used; both are final so the listener below can read them.
				final String[] downloadFile = new String[]{"", ""};
				
				switch(langType) {
				case LANG_CHS_ENG:
					downloadFile[0] = "cedict.dat";
					downloadFile[1] = "ecdict.dat";
					downloadfileNum = 2;
					break;
				case LANG_CHS_JAP:
					downloadFile[0] = "jpdict.idx";
					downloadfileNum = 1;
					break;
				default:
					break;
				}

				final int temp = downloadfileNum;
				for(int i = 0; i < temp; i++) {
					final String localPath = TRANSTAR_DB_PATH + downloadFile[i];
					// Each remote path is FTP_DIR plus the file name, saved under the same name in
					// TRANSTAR_DB_PATH.
					ftpManager.download(FTP_DIR + downloadFile[i], localPath,
							new FtpManager.OnDownloadListener() {

								@Override
								public void onDownloading(int progress) {
									Log.d(TAG, "progress = " + progress);
									progressUpdate(progress);
								}

								@Override
								public void onDownloadFinish() {
									Log.d(TAG, "onDownloadFinish");
									mHandler.sendEmptyMessage(1);
								}

								@Override
								public void onDownloadFault() {
									Log.d(TAG, "onDownloadFault");

									// a failed download removes every file of this language pack
									for (int i = 0; i < temp; i++) {
										String deleteFilepath = TRANSTAR_DB_PATH + downloadFile[i];

										File deleteFile = new File(deleteFilepath);
										if (deleteFile.exists()) {
											boolean result = deleteFile.delete();
											log("remove " + deleteFilepath + " " + result);
										}
									}
									// Setting the flag makes onPostExecute show the failure
									// message instead of the completion one.
									mHandler.sendEmptyMessage(3);
									isDownloadError = true;
								}
					});
					// Progress steps by file count: for LANG_CHS_ENG, 100/2 = 50, giving 50 after
					// the first file and 100 after the second; LANG_CHS_JAP reaches 100 after its
					// single file. An unknown code leaves the count at 0, so the loop never runs
					// and the division is never reached.
					progressUpdate(100/downloadfileNum * (i+1));
				}
				progressUpdate(100);
			} else if (type == DELETE) {
				// English deletes the .dat and .key files for both directions and reports 25, 50
				// and 75 between them; Japanese removes only jpdict.idx.
				switch(langType) {
				case LANG_CHS_ENG:
					Utility.deleteFile(TRANSTAR_DB_PATH + "ecdict.dat");
					publishProgress(25);
					Utility.deleteFile(TRANSTAR_DB_PATH + "ecdict.key");
					publishProgress(50);
					Utility.deleteFile(TRANSTAR_DB_PATH + "cedict.dat");
					publishProgress(75);
					Utility.deleteFile(TRANSTAR_DB_PATH + "cedict.key");
					break;
				case LANG_CHS_JAP:
					Utility.deleteFile(TRANSTAR_DB_PATH + "jpdict.idx");
					break;
				default: 
					break;
				}
				publishProgress(100);
			}
			// Always true for both operations; a download failure is reported only through
			// isDownloadError.
			return true;
		}

		/**
		 * Lets the FTP listener callbacks forward progress to publishProgress, which delivers it
		 * to onProgressUpdate on the UI thread.
		 */
		public void progressUpdate(int progress) {
			publishProgress(progress);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Values are percentages from 0 to 100, matching the horizontal dialog's default
			// maximum.
			pd.setProgress((int) (progress[0]));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			wl.release();

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ThemeAlertDialog);
			builder.setIcon(R.drawable.app_icon);

			if (type == DOWNLOAD) {
				if(isDownloadError)
				{
					builder.setMessage(R.string.billing_download_failed);
					isDownloadError = false;
				}else
					builder.setMessage(R.string.download_db_complete);	
			}	
			else
				builder.setMessage(R.string.delete_db_complete);	
			
			builder.setNeutralButton(R.string.confirm,new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	dialog.dismiss();
			    }
			});
			builder.show();
			
			// The progress dialog closes only after the result alert has been shown.
			pd.dismiss();
		}
	}

	/**
	 * Writes only when DEBUG is true, and DEBUG is a constant false here, so the removal messages
	 * from the fault handler are never logged.
	 */
	private void log(String msg) {
		if (DEBUG)
			Log.d(TAG, msg);
	}
}
