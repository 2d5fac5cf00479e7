/*
 * Downloads, unpacks and removes per-language dictionary databases on local storage. Both download
 * and delete run a DownloadDeleteTask, but download starts it and returns at once, while delete
 * waits for its result. For its whole run the task holds a wake lock and shows a progress dialog.
 * A download fetches the archive over FTP into the app data directory, unzips it under
 * DREYE_DB_PATH, writes an empty DICT_PP marker in the language folder and deletes the archive.
 * Results reach the caller through Handler messages and a final alert dialog, not through the
 * task's return value.
 */
package com.zenvetia.dictionaryaar.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;

import com.zenvetia.dictionaryaar.Const;
import com.zenvetia.worldpenscan.utility.FtpManager;
import com.zenvetia.dictionaryaar.R;
import com.zenvetia.dictionaryaar.ZipUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class DrEyeDBHelper {

    /**
     * Task modes passed to DownloadDeleteTask.
     */
    public static final int DELETE = 1;
    public static final int DOWNLOAD = 0;

    /**
     * Language codes accepted by every switch here; any other value falls through each of them.
     */
    public static final int LANG_TRAD_CHINESE = 500;
    public static final int LANG_SIMP_CHINESE = 501;

    private static final String DB_EN2CHT = "dreye_en_cht.zip";
    private static final String DB_EN2CHS = "dreye_en_chs.zip";
    private static final String FTP_ZIP_FILE = "dreye.zip";
    private static final String FTP_DIR = "/DrEye/";

    /**
     * Only DREYE_PATH and DREYE_DB_PATH are created here, so the language folders must exist after
     * unzipping for the marker write to succeed.
     */
    public static String DREYE_PATH = Const.MAIN_PATH + "/dreye/";
    public static String DREYE_DB_PATH = Const.MAIN_PATH + "/dreye/Database/";
    public static String DREYE_DB_TRAD_PATH = Const.MAIN_PATH + "/dreye/Database/4000/";
    public static String DREYE_DB_SIMP_PATH = Const.MAIN_PATH + "/dreye/Database/0000/";
    public static String DICT_PP = "dict_pp.dat";

    /**
     * Static, so each new helper replaces the context used by every instance.
     */
    private static Context mContext = null;

    public DrEyeDBHelper(Context context) {
        mContext = context;
    }

    // downloads in the background while showing a progress dialog
    public boolean download(int lang, Handler handler) {
        // Returns true at once; the real outcome arrives later through the handler and the alert
        // dialog.
        DownloadDeleteTask task = new DownloadDeleteTask(mContext, DOWNLOAD, handler);
        task.execute(new Integer[]{lang});
        return true;
    }

    public boolean delete(int lang, Handler handler) {
        boolean result = false;
        DownloadDeleteTask task = new DownloadDeleteTask(mContext, DELETE, handler);
        try {
            // get() blocks the calling thread until doInBackground finishes. The result is false
            // only if that wait is interrupted or the task throws, because the task itself always
            // returns true.
            result = task.execute(new Integer[]{lang}).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete fails on a
     * non-empty directory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }

            fileOrDirectory.delete();
        }
    }

    public static boolean isDbExist(Context context, int lang) {
        boolean result = false;
        // Checks only for the archive file in the app data directory, not for the unpacked
        // folders; an unknown lang looks up a placeholder name.
        String path = context.getApplicationInfo().dataDir + "/";
        String filename = "zenvetia_no_file";
        switch (lang) {
            case LANG_SIMP_CHINESE:
                filename = DB_EN2CHS;
                break;
            case LANG_TRAD_CHINESE:
                filename = DB_EN2CHT;
                break;
        }
        File db = new File(path + filename);
        if (db.exists()) {
            result = true;
        }
        return result;
    }

    public static String getDbFileName(int lang) {
        // -1 yields null, and any other unknown code yields an empty string.
        if (lang == -1) {
            return null;
        }
        String filename = "";
        switch (lang) {
            case LANG_SIMP_CHINESE:
                filename = DB_EN2CHS;
                break;
            case LANG_TRAD_CHINESE:
                filename = DB_EN2CHT;
                break;
        }
        return filename;
    }

    /**
     * Runs one download or delete for the language in params[0]. The dialog and wake-lock work
     * happens in onPreExecute, onProgressUpdate and onPostExecute on the main thread, and the file
     * and network work happens in doInBackground.
     */
    public class DownloadDeleteTask extends AsyncTask<Integer, Integer, Boolean> {
        private Context mContext;
        private int mType;
        private Handler mHandler;
        private ProgressDialog mProgressDialog;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Set by the FTP fault callback and read in onPostExecute to choose the alert text.
         */
        private boolean mIsDownloadError = false;

        public DownloadDeleteTask(Context context, int type, Handler handler) {
            mType = type;
            mContext = context;
            mHandler = handler;
        }

        @Override
        protected void onPreExecute() {
            // keep the cpu running
            PowerManager pm = (PowerManager) mContext
                    .getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running through the transfer even with the screen
            // off; onPostExecute releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "");
            mWakeLock.acquire();

            mProgressDialog = new ProgressDialog(mContext);
            if (mType == DOWNLOAD) {
                mProgressDialog.setMessage(mContext.getText(R.string.Com_download_db));
            }

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // An empty number format hides the count text, leaving the bar and its percentage.
            mProgressDialog.setProgressNumberFormat("");
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(final Integer... params) {
            final int lang = params[0];
            boolean result = true;
            if (mType == DOWNLOAD) {
                // Host, user name and password are read from string resources and Base64-decoded
                // with default flags.
                String url = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_site), 0));
                String username = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_user), 0));
                String password = new String(Base64.decode(mContext.getString(R.string.Com_dict_ftp_pass), 0));

                final FtpManager ftpManager = new FtpManager();
                ftpManager.setHost(url);
                ftpManager.setLoginInfo(username, password);
                ftpManager.connect();
                // An unknown lang falls back to FTP_ZIP_FILE as both the remote and the local
                // name.
                String filename = FTP_ZIP_FILE;
                switch (lang) {
                    case LANG_SIMP_CHINESE:
                        filename = DB_EN2CHS;
                        break;
                    case LANG_TRAD_CHINESE:
                        filename = DB_EN2CHT;
                        break;
                }

                // The archive lands in the app data directory, the same place isDbExist looks.
                final String localpath = mContext.getApplicationInfo().dataDir + "/" + filename;
                ftpManager.download(FTP_DIR + filename, localpath, new FtpManager.OnDownloadListener() {
                    @Override
                    public void onDownloading(int nProgress) {
                        progressUpdate(nProgress);
                    }

                    @Override
                    public void onDownloadFinish() {
                        File dreyeDir = new File(DREYE_PATH);
                        if (!dreyeDir.exists()) {
                            dreyeDir.mkdirs();
                        }

                        File dbDir = new File(DREYE_DB_PATH);
                        if (!dbDir.exists()) {
                            dbDir.mkdirs();
                        }

                        File dbFile = new File(localpath);
                        // A failed unzip is handled as a download fault: the archive is removed
                        // and message 3 is sent.
                        if (!ZipUtils.unzipFile(dbFile, dbDir)) {
                            onDownloadFault();
                            return;
                        }

                        // marker file for the unpacked database
                        if (localpath.contains(DB_EN2CHT)) {
                            // The traditional archive writes its marker into DREYE_DB_TRAD_PATH;
                            // any other name, including the fallback, writes it into the
                            // simplified folder.
                            try {
                                File dict_pg = new File(DREYE_DB_TRAD_PATH, DICT_PP);
                                FileWriter zip_status = new FileWriter(dict_pg);
                                zip_status.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {

                            try {
                                File dict_pg = new File(DREYE_DB_SIMP_PATH, DICT_PP);
                                FileWriter zip_status = new FileWriter(dict_pg);
                                zip_status.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The archive is removed only after the marker write, leaving just the
                        // unpacked files.
                        if (dbFile.exists()) {
                            dbFile.delete();
                        }
                        if (mHandler != null) {
                            // download finished
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onDownloadFault() {
                        //download fail
                        mIsDownloadError = true;
                        File temp = new File(localpath);
                        if (temp.exists())
                            temp.delete();
                        if (mHandler != null) {
                            // download failed
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                });
                // Sets the bar to 100 once download() returns, whatever the last callback
                // reported.
                progressUpdate(100);
            } else if (mType == DELETE) {
                File dbPath = null;
                switch (lang) {
                    case LANG_SIMP_CHINESE:
                        dbPath = new File(DREYE_DB_SIMP_PATH);
                        break;
                    case LANG_TRAD_CHINESE:
                        dbPath = new File(DREYE_DB_TRAD_PATH);
                        break;
                }
                if (dbPath != null) {
                    deleteRecursive(dbPath);
                }
                // Delete publishes 100 at once, since deleteRecursive reports no progress.
                publishProgress(100);
            }
            // Always true; failures are reported only through mIsDownloadError and the handler.
            return result;
        }

        /**
         * Public wrapper so the FTP listener can forward progress to publishProgress, which then
         * reaches onProgressUpdate on the main thread.
         */
        public void progressUpdate(int progress) {
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Releases the lock taken in onPreExecute, in both modes.
            mWakeLock.release();

            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            // Delete sets no message, so its alert shows only the OK button.
            if (mType == DOWNLOAD) {
                if (mIsDownloadError) {
                    dlg.setMessage(R.string.Com_download_db_fail);
                    mIsDownloadError = false;
                } else {
                    dlg.setMessage(R.string.Com_download_db_complete);
                }
            }
            dlg.setPositiveButton(R.string.Menu_alert_dlg_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlg.show();
            mProgressDialog.dismiss();
        }
    }
}
