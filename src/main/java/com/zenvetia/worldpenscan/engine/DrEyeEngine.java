/*
 * Provides an offline dictionary engine that looks up English words in a local traditional or
 * simplified Chinese database and shows results in an attached DreyeDefineView. Static lists
 * record which translation languages are enabled for each OCR language. enableLang saves them as
 * comma-separated strings in default shared preferences, and updateEnableLangs rebuilds them,
 * keeping only entries whose database folder exists. The lists drive the static queries for
 * supported OCR and translation languages and isEnable. Lookups need init to register the database
 * path and then setView; doTranslate returns a short preview, while getDictHtml posts a full
 * search to the view.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.evmelin.dreye.DictFlag;
import com.evmelin.dreye.DreyeDefineView;
import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.FtpManager;
import com.zenvetia.worldpenscan.utility.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Language checks match by substring and test zh-TW before zh-CN, so a pair naming both is treated
 * as traditional Chinese.
 */
public class DrEyeEngine extends BaseEngine {
    /**
     * Shared by all instances and static methods, one list each for the traditional Chinese,
     * simplified Chinese and English OCR families.
     */
    private static ArrayList<String> mChtTransLangs = new ArrayList<>();
    private static ArrayList<String> mChsTransLangs = new ArrayList<>();
    private static ArrayList<String> mEngTransLangs = new ArrayList<>();

    private static final boolean DEBUG = false;
    private static final String TAG = "DrEyeEngine";
    /**
     * Created on the thread that builds the engine; getDictHtml posts view searches to it.
     */
    private Handler mHandler = new Handler();

    /**
     * Preference keys are this prefix plus the OCR family, for example DrEyeEnginezh-TW.
     */
    private static final String KEY = "DrEyeEngine";

    private static final String license = "YOUR-DREYE-LICENSE-KEY";

    private static final String FTP_DIR = "/DrEye/";
    private static final String FTP_ZIP_FILE = "dreye.zip";

    private DreyeDefineView mDreyeDefineView;

    @Override
    public String doSentenceTranslate(String keyString, Handler handler) {
        // Not support now
        return null;
    }

    @Override
    public void init(Context context, String ocrLang, String transLang) {
        // The title comes from the fifth entry of the dictionary list, and the footer is left
        // empty.
        mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[4];
        mFooterString = "";

        // Registers the database folder with the view library before the base initialisation runs.
        DreyeDefineView.initDictionary(context, DrEyeDBHelper.DREYE_DB_PATH, license);
        super.init(context, ocrLang, transLang);
    }

    @Override
    public void close() {
        // Dropping the view reference makes later doTranslate and getDictHtml calls return null
        // without touching the view.
        if(mDreyeDefineView != null) {
            mDreyeDefineView.clearView();
            mDreyeDefineView = null;
        }
        super.close();
    }

    @Override
    public boolean isSupportLang(String ocrLang, String transLang) {
        String[] list = DrEyeEngine.getSupportTransLangs(ocrLang);
        if(list!=null) {
            for (String lang: list) {
                if(lang.contains(transLang)) {
                    return true;
                }
            }
        }

        return false;
    }

    // Returns the dictionary base form of an English word, or the word itself if none is found
    private String getPrototype(String word) {
        // One extra slot stays zero, so the native call receives a zero-terminated copy of the
        // word.
        short inBuf[] = new short[word.length()+1];
        // Receives the base form; the copy below stops at the first zero or after 64 characters.
        short tempBuf[]=new short[64];
        String temp;
        for(int i=0;i<word.length();i++){
            inBuf[i]=(short)word.charAt(i);
        }
        int result = -1;
        // Only words made of ASCII letters go to the native lookup; anything else keeps result at
        // -1 and is returned unchanged.
        if(word.matches("[a-zA-Z]+")){
            result = JNIOCRSDK.isStringInDict(5,inBuf,tempBuf);
        }
        if(result == 1){
            temp = "";
            int index = 0;
            while(index<tempBuf.length && tempBuf[index]!=0){
                temp += String.valueOf((char)tempBuf[index++]);
            }
            return temp;
        }
        return word;
    }

    @Override
    protected String getDictHtml(final String key) {
        final String stemmed = getPrototype(key);
        if(mDreyeDefineView != null) {
            // The search is posted to mHandler rather than run directly, so it executes on that
            // handler's thread; the method returns null at once and the result appears only in the
            // view.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again because close may have cleared the view between posting and
                    // running.
                    if (mDreyeDefineView == null) return;
                    // Traditional Chinese wins when both appear, and a pair with neither runs no
                    // search.
                    if (mOcrLang.contains("zh-TW") || mTransLang.contains("zh-TW")) {
                        mDreyeDefineView.searchWord(key, DictFlag.ECCE_CHT);
                    } else if (mOcrLang.contains("zh-CN") || mTransLang.contains("zh-CN")) {
                        mDreyeDefineView.searchWord(key, DictFlag.ECCE_CHS);
                    }
                }
            });
        }
        log("leave getDictHtml");
        return null;
    }

    @Override
    public String doTranslate(String keyString, Handler handler) {
        Log.d("20170206traceLog","bf DrEyeEngine doTranslate");
        String result = null;

        // Requires an attached view and the matching database folder; otherwise, or when neither
        // Chinese variant appears, the result stays null.
        if(mDreyeDefineView != null && isDbExist(mDreyeDefineView.getContext(), mOcrLang, mTransLang)) {
            if (mOcrLang.contains("zh-TW") || mTransLang.contains("zh-TW")) {
                result = mDreyeDefineView.getPreviewWord(keyString, DictFlag.ECCE_CHT, 20);
            } else if (mOcrLang.contains("zh-CN") || mTransLang.contains("zh-CN")) {
                result = mDreyeDefineView.getPreviewWord(keyString, DictFlag.ECCE_CHS, 20);
            }
        }

        Log.d("20170206traceLog","af DrEyeEngine doTranslate");
        return result;
    }

    /**
     * Each non-empty list adds its OCR codes, with horizontal and vertical forms for Chinese; for
     * example, non-empty simplified and English lists give en, zh-CN-Hor, zh-CN-Ver after sorting.
     */
    public static String[] getSupportOcrLangs() {
        ArrayList<String> langList = new ArrayList<>();

        if(mChtTransLangs != null && mChtTransLangs.size() != 0) {
            langList.add("zh-TW-Hor");
            langList.add("zh-TW-Ver");
        }

        if(mChsTransLangs != null && mChsTransLangs.size() != 0) {
            langList.add("zh-CN-Hor");
            langList.add("zh-CN-Ver");
        }

        if(mEngTransLangs != null && mEngTransLangs.size() != 0) {
            langList.add("en");
        }

        Collections.sort(langList);

        return langList.toArray(new String[langList.size()]);
    }

    /**
     * Returns a new array from the matching list, testing zh-TW, then zh-CN, then en; any other
     * OCR language gives null.
     */
    public static String[] getSupportTransLangs(String ocrLang) {
        if(ocrLang.contains("zh-TW")) {
            return mChtTransLangs.toArray(new String[mChtTransLangs.size()]);
        } else if(ocrLang.contains("zh-CN")) {
            return mChsTransLangs.toArray(new String[mChsTransLangs.size()]);
        } else if(ocrLang.contains("en")) {
            return mEngTransLangs.toArray(new String[mEngTransLangs.size()]);
        }

        return null;
    }

    public static boolean download(Context context, String ocrLang, String transLang, Handler handler) {
        // Stays -1 when neither Chinese variant appears, and the helper then downloads the default
        // zip name.
        int type = -1;

        if(ocrLang.contains("zh-TW") || transLang.contains("zh-TW")) {
            type = DrEyeDBHelper.LANG_TRAD_CHINESE;
        } else if(ocrLang.contains("zh-CN") || transLang.contains("zh-CN")){
            type = DrEyeDBHelper.LANG_SIMP_CHINESE;
        }

        DrEyeDBHelper db = new DrEyeDBHelper(context);
        // The helper returns false immediately; completion arrives through the handler.
        return db.download(type, handler);
    }

    public static boolean delete(Context context, String ocrLang, String transLang, Handler handler) {
        int type = -1;

        if(ocrLang.contains("zh-TW") || transLang.contains("zh-TW")) {
            type = DrEyeDBHelper.LANG_TRAD_CHINESE;
        } else if(ocrLang.contains("zh-CN") || transLang.contains("zh-CN")){
            type = DrEyeDBHelper.LANG_SIMP_CHINESE;
        }

        DrEyeDBHelper db = new DrEyeDBHelper(context);
        // Blocks until the helper's task finishes; with -1 nothing is deleted.
        return db.delete(type, handler);
    }

    /**
     * Checks only that the language's database folder exists, not its contents; a pair with
     * neither zh-TW nor zh-CN, such as en and en, returns false.
     */
    public static boolean isDbExist(Context context, String ocrLang, String transLang) {
        Log.d(TAG, "isDbExist");

        boolean isExist = false;

        if(ocrLang.contains("zh-TW") || transLang.contains("zh-TW")) {
            File fileDir = new File(DrEyeDBHelper.DREYE_DB_TRAD_PATH);

            try {
                isExist = fileDir.exists();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(ocrLang.contains("zh-CN") || transLang.contains("zh-CN")) {
            File fileDir = new File(DrEyeDBHelper.DREYE_DB_SIMP_PATH);

            try {
                isExist = fileDir.exists();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return isExist;
    }

    /**
     * True when any enabled list has entries or either database folder exists, so an installed
     * database enables the engine even before languages are saved.
     */
    public static boolean isEnable() {
        return (mChtTransLangs != null && mChtTransLangs.size() != 0) || (mChsTransLangs != null && mChsTransLangs.size() != 0)
                || (mEngTransLangs != null && mEngTransLangs.size() != 0)
                || isDbExist(null, "zh-TW", "zh-TW") || isDbExist(null, "zh-CN", "zh-CN");
    }

    private static void log(String s) {
    }

    /**
     * Rebuilds all three lists from preferences, keeping each stored entry only when isDbExist
     * passes for that pair.
     */
    public static void updateEnableLangs(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);

        // An absent key gives an empty string, whose split yields one empty element that the loop
        // skips.
        String[] list = sp.getString(KEY + "zh-TW", "").split(",");
        mChtTransLangs.clear();
        for(int i=0; i<list.length; i++) {
            if(list[i] == null || list[i].length() == 0) {
                continue;
            }

            if(isDbExist(context, "zh-TW", list[i])) {
                mChtTransLangs.add(list[i]);
            }
        }

        list = sp.getString(KEY + "zh-CN", "").split(",");
        mChsTransLangs.clear();
        for(int i=0; i<list.length; i++) {
            if(list[i] == null || list[i].length() == 0) {
                continue;
            }

            if(isDbExist(context, "zh-CN", list[i])) {
                mChsTransLangs.add(list[i]);
            }
        }

        list = sp.getString(KEY + "en", "").split(",");
        mEngTransLangs.clear();
        for(int i=0; i<list.length; i++) {
            if(list[i] == null || list[i].length() == 0) {
                continue;
            }

            // An English-list entry survives only if it names zh-TW or zh-CN and that folder
            // exists; for example, a stored en is dropped.
            if(isDbExist(context, "en", list[i])) {
                mEngTransLangs.add(list[i]);
            }
        }

        // If nothing survived, pairs come from the installed folders: a simplified database
        // enables zh-CN to en and en to zh-CN, and likewise for traditional.
        if(mChtTransLangs.isEmpty() && mChsTransLangs.isEmpty() && mEngTransLangs.isEmpty()) {
            if(isDbExist(null, "zh-CN", "zh-CN")) {
                mChsTransLangs.add("en");
                mEngTransLangs.add("zh-CN");
            }

            if(isDbExist(null, "zh-TW", "zh-TW")) {
                mChtTransLangs.add("en");
                mEngTransLangs.add("zh-TW");
            }
        }

    }

    /**
     * Adds transLang to the list for the OCR family and saves the whole sorted list under that
     * family's key.
     */
    public static void enableLang(Context context, String ocrLang, String transLang) {
        ArrayList<String> tempList = null;

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        String key = KEY;

        // A language already in the list leaves tempList null, so nothing is saved.
        if(ocrLang.contains("zh-TW") && !mChtTransLangs.contains(transLang)) {
            mChtTransLangs.add(transLang);
            Collections.sort(mChtTransLangs);

            key += "zh-TW";
            tempList = mChtTransLangs;
        } else if(ocrLang.contains("zh-CN") && !mChsTransLangs.contains(transLang)) {
            mChsTransLangs.add(transLang);
            Collections.sort(mChsTransLangs);

            key += "zh-CN";
            tempList = mChsTransLangs;
        } else if(ocrLang.contains("en") && !mEngTransLangs.contains(transLang)) {
            mEngTransLangs.add(transLang);
            Collections.sort(mEngTransLangs);

            key += "en";
            tempList = mEngTransLangs;
        }

        if(tempList != null && tempList.size() != 0) {
            // Each entry is followed by a comma, so [en, zh-TW] is saved as en,zh-TW, and
            // updateEnableLangs reads it back because split drops the trailing empty element.
            String languages = "";
            for(String lang: tempList) {
                languages += lang + ",";
            }

            editor.putString(key, languages);
            // commit writes synchronously before returning.
            editor.commit();
        }
    }

    /**
     * Unlike the helper, this always fetches the fixed dreye.zip and unzips it into DREYE_PATH
     * rather than the Database folder, reporting through the given listener instead of a Handler
     * and dialog.
     */
    public static void downloadDb(Context context, FtpManager.OnDownloadListener listener) {
        Log.d(TAG, "downloadDb");

        String host = context.getString(R.string.Com_dict_ftp_site);
        host = new String(Base64.decode(host, Base64.DEFAULT));

        String userName = context.getString(R.string.Com_dict_ftp_user);
        userName = new String(Base64.decode(userName, Base64.DEFAULT));

        String password = context.getString(R.string.Com_dict_ftp_pass);
        password = new String(Base64.decode(password, Base64.DEFAULT));

        FtpManager ftp = new FtpManager();
        ftp.setHost(host);
        ftp.setLoginInfo(userName, password);
        ftp.connect();

        final String localPath = context.getApplicationInfo().dataDir + "/" + FTP_ZIP_FILE;
        ftp.download(FTP_DIR + FTP_ZIP_FILE, localPath, new FtpManager.OnDownloadListener() {

            @Override
            public void onDownloading(int progress) {
                Log.d(TAG, "progress = " + progress);

                // The listener may be null, and each callback is forwarded only when it is
                // present.
                if(listener != null) {
                    listener.onDownloading(progress);
                }
            }

            @Override
            public void onDownloadFinish() {
                Log.d(TAG, "onDownloadFinish");

                File zipFile = new File(localPath);
                File dreyeDir = new File(DrEyeDBHelper.DREYE_PATH);

                if(!dreyeDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dreyeDir.mkdirs();
                }

                // An unzip failure is routed to the fault path, which deletes the zip and calls
                // the listener's fault callback.
                if(!ZipUtils.unzipFile(zipFile, dreyeDir, null)) {
                    onDownloadFault();
                    return;
                }

                if(zipFile.exists()) {
                    zipFile.delete();
                }

                if(listener != null) {
                    listener.onDownloadFinish();
                }
            }

            @Override
            public void onDownloadFault() {
                Log.d(TAG, "onDownloadFault");

                File zipFile = new File(localPath);
                if(zipFile.exists()) {
                    zipFile.delete();
                }

                if(listener != null) {
                    listener.onDownloadFault();
                }
            }
        });
    }

    /**
     * Must be called before doTranslate or getDictHtml can return or show anything; close clears
     * it again.
     */
    public void setView(DreyeDefineView view) {
        mDreyeDefineView = view;
    }
}
