/*
 * Looks up words in per-language-pair SQLite dictionary files kept in the app data directory, and
 * fetches or removes those files over FTP. openDB maps a language code to a file name, closes any
 * open database and opens the new one read-only; search then queries it and, for English-source
 * pairs with no hit, asks the native OCR dictionary for another form of the word and queries
 * again. The connection, paths and context are static, so all instances share one open database
 * and the directory set by the latest constructor. DownloadDeleteTask always handles a code
 * together with its reverse-direction code, showing progress in a dialog and sending messages to
 * the caller's handler.
 */
package com.zenvetia.worldpenscan.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import com.zenvetia.jni.PPTranslateCollins;
import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.FtpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 
 *         This class is used to ONLY for Collins Dictionary.
 * 
 */
public class CollinsDBHelper {

	private static final boolean DEBUG = false;
	private static final String TAG = "CollinsDBHelper";

	/**
	 * Set by the constructor, or lazily by isDbExist; openDB and the task both build paths from
	 * it, so one of those must have run first.
	 */
	private static String DB_DIR;
	/**
	 * Rewritten on every openDB call together with DB_PATH.
	 */
	private static String DATABASE_NAME;
	private static String DB_PATH;
	private final static String SDCARD_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";
	private static String TABLE_NAME = "tbDictionary";
	private static Context mContext;
	/**
	 * One connection shared by every instance, so only one dictionary is open at any time.
	 */
	private static SQLiteDatabase mDB;
	
	private static String FTP_DIR = "/Collins/";

	/**
	 * Code last passed to openDB; search reads it to decide whether the stemming retry applies.
	 */
	private int currentLangs = 0;
	private int recongID = 5;

	// default DB name

	public static String file_EnToCht = "collins_dict_en_zh.db";
	public static String file_ChtToEn = "collins_dict_zh_en.db";

	public static String file_EnToChs = "collins_dict_en_cn.db";
	public static String file_ChsToEn = "collins_dict_cn_en.db";

	private final static String file_EnToJa = "collins_dict_en_ja.db";
	private final static String file_JaToEn = "collins_dict_ja_en.db";

	private final static String file_EnToKr = "collins_dict_en_kr.db";
	private final static String file_KrToEn = "collins_dict_kr_en.db";

	private final static String file_JaToEs = "collins_dict_jp_es.db";
	private final static String file_EsToJa = "collins_dict_es_jp.db";

	private final static String file_EnToFr = "collins_dict_en_fr.db";
	private final static String file_FrToEn = "collins_dict_fr_en.db";

	private final static String file_EnToDe = "collins_dict_en_de.db";
	private final static String file_DeToEn = "collins_dict_de_en.db";

	private final static String file_EnToIt = "collins_dict_en_it.db";
	private final static String file_ItToEn = "collins_dict_it_en.db";

	private final static String file_EnToNo = "collins_dict_en_no.db";
	private final static String file_NoToEn = "collins_dict_no_en.db";

	private final static String file_EnToPl = "collins_dict_en_pl.db";
	private final static String file_PlToEn = "collins_dict_pl_en.db";
	
	private final static String file_EnToPt = "collins_dict_en_pt.db";
	private final static String file_PtToEn = "collins_dict_pt_en.db";
	
	private final static String file_EnToRu = "collins_dict_en_ru.db";
	private final static String file_RuToEn = "collins_dict_ru_en.db";
	
	private final static String file_EnToEs = "collins_dict_en_es.db";
	private final static String file_EsToEn = "collins_dict_es_en.db";
	
	private final static String file_EsToChs = "collins_dict_es_cn.db";
	private final static String file_ChsToEs = "collins_dict_cn_es.db";
	
	private final static String file_EnToAr = "collins_dict_en_ar.db";
	private final static String file_ArToEn = "collins_dict_ar_en.db";



	/**
	 * Codes come in pairs of an even code and the odd code above it, for example 104 and 105; the
	 * task finds the reverse direction of a pair from this parity alone.
	 */
	public final static int lang_EnToCht = 100;
	public final static int lang_ChtToEn = 101;

	public final static int lang_EnToChs = 102;
	public final static int lang_ChsToEn = 103;

	public final static int lang_EnToJa = 104;
	public final static int lang_JaToEn = 105;

	public final static int lang_EnToKr = 106;
	public final static int lang_KrToEn = 107;

	public final static int lang_EsToJa = 108;
	public final static int lang_JaToEs = 109;

	public final static int lang_EnToFr = 110;
	public final static int lang_FrToEn = 111;

	public final static int lang_EnToDe = 112;
	public final static int lang_DeToEn = 113;

	public final static int lang_EnToIt = 114;
	public final static int lang_ItToEn = 115;

	public final static int lang_EnToNo = 116;
	public final static int lang_NoToEn = 117;

	public final static int lang_EnToPl = 118;
	public final static int lang_PlToEn = 119;

	public final static int lang_EnToPt = 120;
	public final static int lang_PtToEn = 121;
	
	public final static int lang_EnToRu = 122;
	public final static int lang_RuToEn = 123;
	
	public final static int lang_EnToEs = 124;
	public final static int lang_EsToEn = 125;
	
	public final static int lang_EsToChs = 126;
	public final static int lang_ChsToEs = 127;

	public final static int lang_EnToAr = 128;
	public final static int lang_ArToEn = 129;

	/**
	 * Stores the context statically and derives the directory from the application data dir, with
	 * a trailing slash so file names can be appended directly.
	 */
	public CollinsDBHelper(Context context) {
		mContext = context;
		DB_DIR = mContext.getApplicationInfo().dataDir + "/";
	}

	/**
	 * Returns false for -1 or when no file exists at the mapped path; on success later searches go
	 * to this dictionary.
	 */
	public boolean openDB(int langIndex) {
		boolean isSuccess = false;
		
		if(langIndex == -1 ) {
			return false;
		}

		log("(Trace) openDB() start...");

		this.currentLangs = langIndex;

		DATABASE_NAME = getDbFileName(langIndex);
		DB_PATH = DB_DIR + DATABASE_NAME;

		// The previous dictionary is closed before the new file is checked, so a failed open also
		// leaves no earlier connection open.
		closeDB();

		File file = new File(DB_PATH);
		if (file.exists()) {
			mDB = SQLiteDatabase.openDatabase(DB_PATH, null,
					SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}

		if (mDB != null) {
			isSuccess = true;
		}

		log("(Trace) openDB() end... isSuccess = " + isSuccess);

		return isSuccess;
	}

	/**
	 * Get DB file name by language index
	 */
	private String getDbFileName(int langIndex) {
		// Yields null for -1 and an empty string for any code the switch does not map.
		String fileName = null;
		
		if(langIndex == -1 ){
			return fileName;
		}
		
		fileName = "";

		switch (langIndex) {
		case lang_EnToCht:
			fileName = file_EnToCht;
			break;
		case lang_ChtToEn:
			fileName = file_ChtToEn;
			break;
		case lang_EnToChs:
			fileName = file_EnToChs;
			break;
		case lang_ChsToEn:
			fileName = file_ChsToEn;
			break;
		case lang_EnToJa:
			fileName = file_EnToJa;
			break;
		case lang_JaToEn:
			fileName = file_JaToEn;
			break;
		case lang_EnToKr:
			fileName = file_EnToKr;
			break;
		case lang_KrToEn:
			fileName = file_KrToEn;
			break;
		case lang_JaToEs:
			fileName = file_JaToEs;
			break;
		case lang_EsToJa:
			fileName = file_EsToJa;
			break;
		case lang_EnToFr:
			fileName = file_EnToFr;
			break;
		case lang_FrToEn:
			fileName = file_FrToEn;
			break;
		case lang_EnToDe:
			fileName = file_EnToDe;
			break;
		case lang_DeToEn:
			fileName = file_DeToEn;
			break;
		case lang_EnToIt:
			fileName = file_EnToIt;
			break;
		case lang_ItToEn:
			fileName = file_ItToEn;
			break;
		case lang_EnToNo:
			fileName = file_EnToNo;
			break;
		case lang_NoToEn:
			fileName = file_NoToEn;
			break;
		case lang_EnToPl:
			fileName = file_EnToPl;
			break;
		case lang_PlToEn:
			fileName = file_PlToEn;
			break;
		case lang_EnToPt:
			fileName = file_EnToPt;
			break;
		case lang_PtToEn:
			fileName = file_PtToEn;
			break;
		case lang_EnToRu:
			fileName = file_EnToRu;
			break;
		case lang_RuToEn:
			fileName = file_RuToEn;
			break;
		case lang_EnToEs:
			fileName = file_EnToEs;
			break;
		case lang_EsToEn:
			fileName = file_EsToEn;
			break;
		case lang_EsToChs:
			fileName = file_EsToChs;
			break;
		case lang_ChsToEs:
			fileName = file_ChsToEs;
			break;
		case lang_EnToAr:
			fileName = file_EnToAr;
			break;
		case lang_ArToEn:
			fileName = file_ArToEn;
			break;
		}

		return fileName;
	}

	/**
	 * Closes and clears the shared connection only when it is open.
	 */
	public void closeDB() {
		if (mDB != null) {
			if (mDB.isOpen()) {
				log("(Trace) closeDB()");

				mDB.close();
				mDB = null;
			}
		}
	}

	/**
	 * Returns a flat list with four strings per matching row (keyword, pronunciation, word type,
	 * translation), or null when nothing matches.
	 */
	public ArrayList<String> search(String key) {
		ArrayList<String> findlist;

		findlist = queryDB(key);

		// stemming
		if (findlist == null) {
			if (isCurrenLangEnglish()) {
				// The key is copied one UTF-16 unit per slot, so it must be shorter than 1530
				// characters; slots past the key stay zero.
				short[] resultWord = new short[1530];
				short[] ucodeKey = new short[1530];

				for(int i = 0; i < key.length(); i++) {
					ucodeKey[i] = (short)key.charAt(i);
				}
				
				int isExist = JNIOCRSDK
						.isStringInDict(recongID, ucodeKey, resultWord);
				if (isExist == 1) {
					String realWord = "";
					// The native result is read up to its first zero slot, so a buffer holding
					// 'r','u','n',0 becomes "run".
					for (int i = 0; i < resultWord.length; i++) {
						if (resultWord[i] != 0) {
							realWord += String.valueOf((char) resultWord[i]);
						} else
							break;
					}
					// If the returned form also has no entry, findlist stays null.
					findlist = queryDB(realWord);
				}
			}
		}
		return findlist;
	}

	/**
	 * Returns false at once; the real outcome reaches the user through the task's dialog and the
	 * handler messages.
	 */
	public boolean download(final int langIndex, Handler handler) {
		DownloadDeleteTask dd = new DownloadDeleteTask(mContext,
				DownloadDeleteTask.DOWNLOAD, handler);
		dd.execute(langIndex);
		return false;
	}

	public boolean delete(int langIndex, Handler handler) {

		boolean isSuccess = false;
		DownloadDeleteTask dd = new DownloadDeleteTask(mContext,
				DownloadDeleteTask.DELETE, handler);
		try {
			// get() waits for the background deletion; since doInBackground always returns true,
			// false comes only from an interrupted or failed wait.
			isSuccess = dd.execute(langIndex).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	private ArrayList<String> queryDB(String key) {
		Cursor cursor = null;
		ArrayList<String> result = new ArrayList<String>();

		try {
			if (mDB != null) {
				// COLLATE NOCASE makes the match case-insensitive, and a key containing % or _
				// acts as a LIKE pattern; the appended column gives the blob's byte count, read
				// below as column 5.
				cursor = mDB
						.rawQuery(
								"SELECT *,length(hex(dictionary))/2 FROM " + TABLE_NAME
										+ " WHERE keyword like ? COLLATE NOCASE",
								new String[] { key });

				while (cursor.moveToNext()) {
					result.add(cursor.getString(1)); // keyword
					result.add(cursor.getString(3)); // pronun
					result.add(cursor.getString(2)); // word type

					// The blob and its byte length are handed to the native decoder, which fills
					// destination with the translation text.
					byte[] dict = cursor.getBlob(4);
					int length = cursor.getInt(5);

					// The output buffer is four bytes larger than the blob, and its whole content
					// is decoded as UTF-8.
					byte[] destination = new byte[dict.length + 4];
					PPTranslateCollins.getTranslate(dict, length, destination);
					result.add(new String(destination, "utf-8"));
				}

				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			log(e.toString());
		}

		// An empty result is turned into null, so search and its callers test for null rather than
		// an empty list.
		if (result == null || result.size() == 0) {
			return null;
		}

		return result;
	}

	/**
	 * True only for codes whose source language is English; every reverse or non-English pair
	 * gives false.
	 */
	private boolean isCurrenLangEnglish() {
		boolean isEnglish = false;
		switch (currentLangs) {
		case lang_EnToCht:
		case lang_EnToChs:
		case lang_EnToJa:
		case lang_EnToKr:
		case lang_EnToFr:
		case lang_EnToDe:
		case lang_EnToIt:
		case lang_EnToNo:
		case lang_EnToPl:
		case lang_EnToPt:
		case lang_EnToRu:
		case lang_EnToEs:
			isEnglish = true;
			break;
		}

		return isEnglish;
	}

	/**
	 * Static so callers can check for a file before any instance exists; it fills DB_DIR from the
	 * given context when no constructor has run yet.
	 */
	public static boolean isDbExist(Context context, int langIndex) {

		File file;
		String dbName = "";
		switch (langIndex) {
		case lang_EnToCht:
			dbName = file_EnToCht;
			break;
		case lang_ChtToEn:
			dbName = file_ChtToEn;
			break;
		case lang_EnToChs:
			dbName = file_EnToChs;
			break;
		case lang_ChsToEn:
			dbName = file_ChsToEn;
			break;
		case lang_EnToJa:
			dbName = file_EnToJa;
			break;
		case lang_JaToEn:
			dbName = file_JaToEn;
			break;
		case lang_EnToKr:
			dbName = file_EnToKr;
			break;
		case lang_KrToEn:
			dbName = file_KrToEn;
			break;
		case lang_JaToEs:
			dbName = file_JaToEs;
			break;
		case lang_EsToJa:
			dbName = file_EsToJa;
			break;
		case lang_EnToFr:
			dbName = file_EnToFr;
			break;
		case lang_FrToEn:
			dbName = file_FrToEn;
			break;
		case lang_EnToDe:
			dbName = file_EnToDe;
			break;
		case lang_DeToEn:
			dbName = file_DeToEn;
			break;
		case lang_EnToIt:
			dbName = file_EnToIt;
			break;
		case lang_ItToEn:
			dbName = file_ItToEn;
			break;
		case lang_EnToNo:
			dbName = file_EnToNo;
			break;
		case lang_NoToEn:
			dbName = file_NoToEn;
			break;
		case lang_EnToPl:
			dbName = file_EnToPl;
			break;
		case lang_PlToEn:
			dbName = file_PlToEn;
			break;
		case lang_EnToPt:
			dbName = file_EnToPt;
			break;
		case lang_PtToEn:
			dbName = file_PtToEn;
			break;
		case lang_EnToRu:
			dbName = file_EnToRu;
			break;
		case lang_RuToEn:
			dbName = file_RuToEn;
			break;
		case lang_EnToEs:
			dbName = file_EnToEs;
			break;
		case lang_EsToEn:
			dbName = file_EsToEn;
			break;
		case lang_EsToChs:
			dbName = file_EsToChs;
			break;
		case lang_ChsToEs:
			dbName = file_ChsToEs;
			break;
		case lang_EnToAr:
			dbName = file_EnToAr;
			break;
		case lang_ArToEn:
			dbName = file_ArToEn;
			break;
		}

		if(DB_DIR == null){
			DB_DIR = context.getApplicationInfo().dataDir + "/";
		}

		file = new File(DB_DIR + dbName);
		
		Log.d("DbExistCheck", "APP isDbExist() DB_DIR: " + DB_DIR);
		Log.d("DbExistCheck", "APP isDbExist() dbName: " + dbName);
		Log.d("DbExistCheck", "APP isDbExist() file.exists(): " + file.exists());

		return file.exists();
	}


	/**
	 * Writes only when DEBUG is true, and replaces a null message so Log never gets null.
	 */
	private static void log(String msg) {
		if (msg == null) {
			msg = "####Message is null####";
		}
		if (DEBUG)
			Log.w(TAG, msg);
	}

	/**
	 * Inner class, so it uses the outer getDbFileName, isDbExist and static DB_DIR; each instance
	 * runs one download or delete for a code and its pair.
	 */
	public class DownloadDeleteTask extends
			AsyncTask<Integer, Integer, Boolean> {
		Context mContext;
		PowerManager.WakeLock wl;
		ProgressDialog pd;
		int type;
		Handler mHandler;
		/**
		 * Set by either fault callback and read, then reset, in onPostExecute to pick the result
		 * message.
		 */
		boolean isDownloadError = false;

		public static final int DOWNLOAD = 0x00;
		public static final int DELETE = 0x01;

		public DownloadDeleteTask(Context context, int type, Handler handler) {
			this.type = type;
			mContext = context;
			mHandler = handler;
		}

		/**
		 * A partial wake lock keeps the CPU running during the transfer; onPostExecute releases
		 * it.
		 */
		@Override
		protected void onPreExecute() {
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			wl.acquire();

			pd = new ProgressDialog(mContext);
			pd.setIcon(R.drawable.app_icon);
			if (type == DOWNLOAD)
				pd.setMessage(mContext.getText(R.string.download_db));
			else if (type == DELETE)
				pd.setMessage(mContext.getText(R.string.delete_db));

			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The progress dialog cannot be cancelled or dismissed by touch, so it stays up until
			// onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			if (!pd.isShowing()) {
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Integer... langIndexArray) {

			// Only the first code passed to execute is used.
			final int selectedLang = langIndexArray[0];

			if (type == DOWNLOAD) {

				String host, user, pass;

				// Host, user name and password are Base64-decoded from string resources before the
				// FTP connection is made.
				host = new String(Base64.decode(
						mContext.getString(R.string.Com_dict_ftp_site),
						Base64.DEFAULT));
				user = new String(Base64.decode(
						mContext.getString(R.string.Com_dict_ftp_user),
						Base64.DEFAULT));
				pass = new String(Base64.decode(
						mContext.getString(R.string.Com_dict_ftp_pass),
						Base64.DEFAULT));

				// Both downloads are written to this staging file and renamed to the dictionary
				// name only on finish, so isDbExist never sees a partly written file under a
				// dictionary name.
				final String tmpPath = DB_DIR + "tmp.db";

				FtpManager ftp = new FtpManager();
				ftp.setHost(host);
				ftp.setLoginInfo(user, pass);
				ftp.connect();

				String fileName = getDbFileName(selectedLang);
				final String localPath = DB_DIR + fileName;
				final String remotePath = FTP_DIR + fileName;

				// A file already present is skipped and the bar jumps to 50, the half reserved for
				// the first file.
				if (!isDbExist(mContext, selectedLang)) {
					ftp.download(remotePath, tmpPath,
							new FtpManager.OnDownloadListener() {
								@Override
								public void onDownloading(int percent) {
									// The first file fills the bar's first half: 60 percent
									// downloaded shows as 30.
									progressUpdate(percent / 2);
								}

								@Override
								public void onDownloadFinish() {
									File tmpFile = new File(tmpPath);
									File localFile = new File(localPath);
									if (tmpFile.exists()) {
										tmpFile.renameTo(localFile);
									}
								}

								@Override
								public void onDownloadFault() {
									File tmpFile = new File(tmpPath);
									if (tmpFile.exists()) {
										tmpFile.delete();
									}
									isDownloadError = true;
								}
							});
				} else {
					progressUpdate(50);
				}

				final int pairLang;
				// Even codes pair with the next code and odd ones with the previous, so 110 pairs
				// with 111 and 111 with 110.
				if (selectedLang % 2 == 0) {
					pairLang = selectedLang + 1;
				} else {
					pairLang = selectedLang - 1;
				}

				final String _pairFileName = getDbFileName(pairLang);
				final String _pairLocPath = DB_DIR + _pairFileName;
				final String _pairRemotePath = FTP_DIR + _pairFileName;

				if (!isDbExist(mContext, pairLang)) {
					ftp.download(_pairRemotePath, tmpPath,
							new FtpManager.OnDownloadListener() {

								@Override
								public void onDownloading(int percent) {
									// The pair file fills the second half: 60 percent downloaded
									// shows as 80.
									progressUpdate(percent / 2 + 50);
								}

								@Override
								public void onDownloadFinish() {
									File tmpFile = new File(tmpPath);
									File localFile = new File(_pairLocPath);
									if (tmpFile.exists()) {
										tmpFile.renameTo(localFile);
									}
									// Message 1 is sent once the pair file is in place, or
									// immediately in the else branch when it already exists.
									mHandler.sendEmptyMessage(1);
								}

								@Override
								public void onDownloadFault() {
									File tmpFile = new File(tmpPath);
									if (tmpFile.exists()) {
										tmpFile.delete();
									}
									// Message 3 is sent only when the pair file fails; a failure
									// of the first file sets only the error flag.
									mHandler.sendEmptyMessage(3);
									isDownloadError = true;
								}
							});
				} else {
					mHandler.sendEmptyMessage(1);
					progressUpdate(100);
				}

			} else if (type == DELETE) {

				// Deletion removes the selected file and then its pair, reporting 50 and 100 after
				// each step; a missing file is simply skipped.
				String fileName = getDbFileName(selectedLang);
				String path = DB_DIR + fileName;
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				publishProgress(50);

				final int _pairLang;
				if (selectedLang % 2 == 0) {
					_pairLang = selectedLang + 1;
				} else {
					_pairLang = selectedLang - 1;
				}

				final String _pairFileName = getDbFileName(_pairLang);
				String _pairLocPath = DB_DIR + _pairFileName;
				File _pairLocalFile = new File(_pairLocPath);
				if (_pairLocalFile.exists()) {
					_pairLocalFile.delete();
				}
				publishProgress(100);

			}
			// Always true; download failure is reported through isDownloadError and the handler
			// instead.
			return true;
		}

		/**
		 * Public wrapper the FTP listeners call to report progress through publishProgress.
		 */
		public void progressUpdate(int percent) {
			publishProgress(percent);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread and moves the horizontal bar to the given percent.
			pd.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Releases the wake lock taken in onPreExecute, whether the work succeeded or failed.
			wl.release();

			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setIcon(R.drawable.app_icon);
			if (type == DOWNLOAD) {
				// The flag is cleared after use, so a failure message never carries over to a
				// later result on this task.
				if (isDownloadError) {
					dialog.setMessage(R.string.billing_download_failed);
					isDownloadError = false;
				} else {
					dialog.setMessage(R.string.download_db_complete);
				}
			} else {
				dialog.setMessage(R.string.delete_db_complete);
			}

			dialog.setNeutralButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});

			dialog.show();
			// The progress dialog is dismissed only after the result dialog has been shown.
			pd.dismiss();
		}
	}
}
