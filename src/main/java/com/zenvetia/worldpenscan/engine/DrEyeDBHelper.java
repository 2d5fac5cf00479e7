/*
 * Downloads or deletes the dictionary database for traditional or simplified Chinese. The work
 * runs in an AsyncTask that holds a partial wake lock and shows a progress dialog. A download logs
 * in to FTP with a host and login that are Base64-decoded from string resources. It fetches a
 * language-specific zip into the app data directory, unzips it under DREYE_DB_PATH and reports
 * completion or failure through the caller's Handler. A delete removes that language's database
 * folder recursively. Both jobs end in onPostExecute, which releases the wake lock, shows a result
 * alert and closes the progress dialog.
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
import com.zenvetia.worldpenscan.utility.ZipUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Entry point for the two database jobs; both build a DownloadDeleteTask from the context most
 * recently passed to any constructor, because mContext is static and shared.
 */
public class DrEyeDBHelper {
    /**
     * Language ids accepted by download and delete; any other value selects the default zip on
     * download and deletes nothing.
     */
    public static final int LANG_TRAD_CHINESE = 500;
    public static final int LANG_SIMP_CHINESE = 501;

    private static final String TAG = "DrEyeDBHelper";
    private static final boolean DEBUG = false;

    /**
     * All four paths are computed once at class load from external storage; the TRAD and SIMP
     * folders sit inside DREYE_DB_PATH, which sits inside DREYE_PATH.
     */
    public static String DREYE_PATH = Environment.getExternalStorageDirectory().getPath() + "/dreye/";
    public static String DREYE_DB_PATH = Environment.getExternalStorageDirectory().getPath() + "/dreye/Database/";
    public static String DREYE_DB_TRAD_PATH = Environment.getExternalStorageDirectory().getPath() + "/dreye/Database/4000/";
    public static String DREYE_DB_SIMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/dreye/Database/0000/";
    private static final String FTP_DIR = "/DrEye/";
    private static final String FTP_ZIP_FILE = "dreye.zip";

    /**
     * Static, so each new helper replaces the context used by every later call, including calls on
     * earlier instances.
     */
    private static Context mContext;

    public DrEyeDBHelper(Context context) {
        mContext = context;
    }

    /**
     * Starts the task and returns false at once without waiting; the real outcome reaches the
     * caller through the Handler messages and the closing alert.
     */
    public boolean download(int langId, Handler handler) {
        new DownloadDeleteTask(mContext, DownloadDeleteTask.DOWNLOAD, handler).execute(langId);
        return false;
    }

    public boolean delete(int langId, Handler handler) {
        DownloadDeleteTask task = new DownloadDeleteTask(mContext, DownloadDeleteTask.DELETE, handler);

        try {
            // get() blocks the calling thread until doInBackground finishes, so this returns the
            // task's result, which is always true when the task completes.
            boolean result = task.execute(langId).get();
            return result;
        } catch (InterruptedException e) {
            // On interruption or a task exception, control falls through to return false.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs one job, chosen by type, on a background thread, while the UI-thread callbacks open and
     * close the dialog and wake lock around it.
     */
    public class DownloadDeleteTask extends AsyncTask<Integer, Integer, Boolean> {
        public static final int DOWNLOAD = 0;
        public static final int DELETE = 1;

        int type;
        ProgressDialog pd;
        /**
         * Shadows the outer static mContext with the context given to this task.
         */
        Context mContext;
        PowerManager.WakeLock wl;
        Handler mHandler;
        /**
         * Set by the download listener's fault callback and read by onPostExecute to pick the
         * failure message.
         */
        boolean isDownloadError = false;

        public DownloadDeleteTask(Context context, int type, Handler handler) {
            this.type = type;
            this.mContext = context;
            this.mHandler = handler;
        }

        @Override
        protected void onPreExecute() {
            PowerManager pm = (PowerManager) mContext.getSystemService(mContext.POWER_SERVICE);
            // The partial wake lock keeps the CPU running during the transfer or delete;
            // onPostExecute releases it, so each execution pairs one acquire with one release.
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wl.acquire();

            pd = new ProgressDialog(mContext);
            pd.setIcon(R.drawable.app_icon);

            if(type == DOWNLOAD) {
                pd.setMessage(mContext.getText(R.string.download_db));
            } else if(type == DELETE) {
                pd.setMessage(mContext.getText(R.string.delete_db));
            }
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back and outside touches cannot close the dialog, so it stays until onPostExecute
            // dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... arg0) {
            // Only the first argument is used, as the language id.
            int arg = arg0[0];

            if(type == DOWNLOAD) {
                String host = mContext.getString(R.string.Com_dict_ftp_site);
                // The host, user name and password are stored Base64-encoded in resources and are
                // decoded here before login.
                host = new String(Base64.decode(host, Base64.DEFAULT));

                String userName = mContext.getString(R.string.Com_dict_ftp_user);
                userName = new String(Base64.decode(userName, Base64.DEFAULT));

                String password = mContext.getString(R.string.Com_dict_ftp_pass);
                password = new String(Base64.decode(password, Base64.DEFAULT));

                FtpManager ftp = new FtpManager();
                ftp.setHost(host);
                ftp.setLoginInfo(userName, password);
                ftp.connect();

                // The default file name applies to any id other than the two language ids; for
                // example, 500 selects dreye_en_cht.zip, fetched from /DrEye/dreye_en_cht.zip into
                // the app's data directory under the same name.
                String zipName = FTP_ZIP_FILE;
                switch (arg0[0]) {
                    case LANG_TRAD_CHINESE:
                        zipName = "dreye_en_cht.zip";
                        break;
                    case LANG_SIMP_CHINESE:
                        zipName = "dreye_en_chs.zip";
                        break;
                }

                final String localPath = mContext.getApplicationInfo().dataDir + "/" + zipName;
                ftp.download(FTP_DIR + zipName, localPath, new FtpManager.OnDownloadListener() {

                    @Override
                    public void onDownloading(int progress) {
                        Log.d(TAG, "progress = " + progress);
                        // Forwards FTP progress to publishProgress, which drives the dialog bar on
                        // the UI thread.
                        progressUpdate(progress);
                    }

                    @Override
                    public void onDownloadFinish() {
                        Log.d(TAG, "onDownloadFinish");

                        File zipFile = new File(localPath);
                        File dreyeDir = new File(DREYE_PATH);
                        File dbDir = new File(DREYE_DB_PATH);

                        // The parent folder is created first because mkdir makes only one level,
                        // and without it the Database folder could not be created.
                        if(!dreyeDir.exists()) {
                            dreyeDir.mkdir();
                        }

                        if(!dbDir.exists()) {
                            dbDir.mkdir();
                        }

                        // An unzip failure takes the fault path, so the zip is removed and the
                        // failure message is sent instead of completion.
                        if(!ZipUtils.unzipFile(zipFile, dbDir, null)) {
                            onDownloadFault();
                            return;
                        }

                        // Removes the downloaded zip after a successful unzip, so only the
                        // extracted database remains.
                        if(zipFile.exists()) {
                            zipFile.delete();
                        }

                        // download complete
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onDownloadFault() {
                        Log.d(TAG, "onDownloadFault");
                        File zipFile = new File(localPath);
                        if(zipFile.exists()) {
                            zipFile.delete();
                        }
                        // download failed
                        mHandler.sendEmptyMessage(3);
                        isDownloadError = true;
                    }
                });

                // Fills the bar once the download call returns, whatever the outcome.
                progressUpdate(100);

            } else if(type == DELETE) {

                File filePath = null;

                // An id other than the two language ids leaves filePath null, so nothing is
                // deleted but the task still reports success.
                switch (arg) {
                    case LANG_TRAD_CHINESE:
                        filePath = new File(DREYE_DB_TRAD_PATH);
                        break;
                    case LANG_SIMP_CHINESE:
                        filePath = new File(DREYE_DB_SIMP_PATH);
                        break;
                }

                if(filePath != null) {
                    Utility.deleteRecursive(filePath);
                }

                publishProgress(100);
            }

             // Always true on both paths; a download failure is signalled only through the handler
             // and isDownloadError.
             return true;
        }

        /**
         * Public wrapper that lets the anonymous download listener reach the protected
         * publishProgress.
         */
        public void progressUpdate(int progress) {
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            pd.setProgress((int) progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Releases the lock taken in onPreExecute.
            wl.release();

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setIcon(R.drawable.app_icon);

            // Any type other than DOWNLOAD gets the delete message.
            if(type == DOWNLOAD) {
                if(isDownloadError) {
                    builder.setMessage(R.string.billing_download_failed);
                    isDownloadError = false;
                } else {
                    builder.setMessage(R.string.download_db_complete);
                }
            } else {
                builder.setMessage(R.string.delete_db_complete);
            }

            builder.setNeutralButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            builder.show();

            // The progress dialog is dismissed only after the result alert has been shown.
            pd.dismiss();
        }
    }
}
