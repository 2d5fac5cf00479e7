/*
 * Adapts a DreyeDefineView dictionary to the BaseEngine interface for English paired with
 * traditional or simplified Chinese. Lookups choose the traditional or simplified dictionary flag
 * from the OCR and translation languages, and traditional wins when both match. Plain Latin-letter
 * words are first reduced to a base form through the OCR SDK. View calls in getDictHtml and close
 * are posted to a main-looper handler, and setView must supply the view before lookups do
 * anything. Static helpers check, download and delete the database files, while enableLang fills
 * per-language target lists that every instance shares and mirrors into default preferences.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evmelin.dreye.DictFlag;
import com.evmelin.dreye.DreyeDefineView;
import com.zenvetia.dictionaryaar.Const;
import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.dictionaryaar.VersionManage;
import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DrEyeEngine extends BaseEngine {
	public final static String DREYE_LICENSE = "YOUR_DREYE_LICENSE_KEY";
	private final static String FTP_DIR = "/DrEye/";
	private final static String FTP_ZIP_FILE = "dreye.zip";
	private final static String KEY = "DrEyeEngine";
	/**
	 * Target-language lists keyed by source language; they are static so every engine instance
	 * sees the same set, getSupportTransLangs reads them and enableLang fills them.
	 */
	private static ArrayList<String> mChtTransLangs = new ArrayList<String>();
	private static ArrayList<String> mChsTransLangs = new ArrayList<String>();
	private static ArrayList<String> mEngTransLangs = new ArrayList<String>();
	private DreyeDefineView mDreyeDefineView;
	/**
	 * Cleared by getDictHtml before it posts a search and set again on the main thread once that
	 * search has run.
	 */
	private boolean queryDictDone = false;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // sent once a dictionary search has been issued
                case 328:
                    Log.i("test", "dreye dict search message issued");
                    queryDictDone = true;
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
	
	@Override
	public void init(Context context, String ocrLanguage, String transLanguage) {
    	// The dictionary gets its database path and license before the base class init runs.
    	DreyeDefineView.initDictionary(context, DrEyeDBHelper.DREYE_DB_PATH, DREYE_LICENSE);
		super.init(context, ocrLanguage, transLanguage);
	}

	@Override
	public void close() {
		super.close();
	
		if (mDreyeDefineView != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Rechecked because an earlier close posted to the same looper may already
					// have cleared the field.
					if (mDreyeDefineView == null) return;
					mDreyeDefineView.clearCache(true);
					mDreyeDefineView.clearHistory();
					// An empty URL blanks the page before the reference is dropped.
					mDreyeDefineView.loadUrl("");
					mDreyeDefineView = null;
				}
			});
		}
	}

	@Override
	public String doSentenceTranslate(String fullText) {
		// This engine gives no sentence translation; callers always get null.
		return null;
	}
	
	@Override
	public boolean isSupportLang(String srcLang, String dstLang) {
		boolean isSupport = false;
		// A source containing none of zh-TW, zh-CN or en yields null here, so the answer is false.
		String[] supportLangs = getSupportTransLangs(srcLang);
		
		if(supportLangs != null) {
			for(String supportLang : supportLangs) {
				if(supportLang.contains(dstLang)) {
					isSupport = true;
					break;
				}
			}
		}
		
		return isSupport;
	}
	
	/**
	 * Returns the dictionary base form of a word made only of ASCII letters when the OCR SDK
	 * returns 1; any other phrase, or any other return code, comes back unchanged. The input is
	 * copied into a zero-terminated short array one slot longer than the phrase, and the answer is
	 * read from a 64-slot buffer up to its first zero.
	 */
	private String getPrototype(String phrase) {
        short[] dictstr = new short[64];
        short[] instr = new short[phrase.length() + 1];

        for (int k = 0; k < phrase.length(); ++k)
            instr[k] = (short) phrase.charAt(k);

        if (phrase.matches("[a-zA-Z]+")) {
            int error = JNIOCRSDK.isStringInDict(5, instr, dictstr);
            if (error == 1) {
                phrase = "";
                for (int k = 0; k < dictstr.length; ++k) {
                    if (dictstr[k] != 0)
                        phrase += String.valueOf((char) dictstr[k]);
                    else
                        break;
                }
            }
        }

        return phrase;
    }
	
	@Override
	public String getDictHtml(final String phrase) {
		// The base form is resolved on the calling thread, and only the view search runs on the
		// main looper.
		final String searchOriginPhrase = getPrototype(phrase);
		queryDictDone = false;
		if(mDreyeDefineView != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mDreyeDefineView == null) return;
					// If neither language contains zh-TW or zh-CN, no search is made, but the
					// completion message is still sent.
					if(mOcrLang.contains("zh-TW") || mTransLang.contains("zh-TW")) {
						mDreyeDefineView.searchWord(searchOriginPhrase, DictFlag.ECCE_CHT);
					} else if(mOcrLang.contains("zh-CN") || mTransLang.contains("zh-CN")) {
						mDreyeDefineView.searchWord(searchOriginPhrase, DictFlag.ECCE_CHS);
					}
					mHandler.sendEmptyMessage(328);
				}
			});
		}
		
		// Results appear in the view and are never returned.
		return null;
	}

	@Override
	public String doTranslate(String fullText) {
		String result = null;
		
		if(mDreyeDefineView != null) {
			// zh-TW is tested first, so a zh-TW/zh-CN pair uses the traditional dictionary; with
			// neither present, result stays null.
			if(mOcrLang.contains("zh-TW") || mTransLang.contains("zh-TW")) {
				result = mDreyeDefineView.getPreviewWord(fullText, DictFlag.ECCE_CHT, 20);
			} else if(mOcrLang.contains("zh-CN") || mTransLang.contains("zh-CN")) {
				result = mDreyeDefineView.getPreviewWord(fullText, DictFlag.ECCE_CHS, 20);
			}
			
			// If there is no result, and the word is in dictionary, use the proto type word.
			if((result == null || result.isEmpty())
					&& !getPrototype(fullText).equals(fullText)) {
				if(mOcrLang.contains("zh-TW") || mTransLang.contains("zh-TW")) {
					result = mDreyeDefineView.getPreviewWord(getPrototype(fullText), DictFlag.ECCE_CHT, 20);
				} else if(mOcrLang.contains("zh-CN") || mTransLang.contains("zh-CN")) {
					result = mDreyeDefineView.getPreviewWord(getPrototype(fullText), DictFlag.ECCE_CHS, 20);
				}
			}
		}
		
		return result;
	}

	/**
	 * Matching is by substring in the order zh-TW, zh-CN, en, so "en_cht" falls to the English
	 * list; a fresh array copy is returned, or null for any other source.
	 */
	private static String[] getSupportTransLangs(String fromLang) {
		String []result = null;
		if(fromLang.contains("zh-TW")) {
			result = mChtTransLangs.toArray(new String[mChtTransLangs.size()]);
		} else if(fromLang.contains("zh-CN")) {
			result = mChsTransLangs.toArray(new String[mChsTransLangs.size()]);
		} else if(fromLang.contains("en")) {
			result = mEngTransLangs.toArray(new String[mEngTransLangs.size()]);
		}
		
		return result;
	}
	
	public static boolean download(Context context, int supportLangId, Handler uiHandler) {
		return new DrEyeDBHelper(context).download(supportLangId, uiHandler);
	}
	
	public static boolean delete(Context context, String ocrLang, String transLang, Handler uiHandler) {
		// The code passed is 500 when either language contains zh-TW, otherwise 501 when either
		// contains zh-CN, otherwise -1; these are the same codes convertSupportLangs produces.
		return new DrEyeDBHelper(context).
				delete(!(ocrLang.contains("zh-TW") || transLang.contains("zh-TW")) ?
						(!(ocrLang.contains("zh-CN") || transLang.contains("zh-CN")) ? -1 : 501)
						 : 500, uiHandler);
	}
	
	private static boolean checkFile(Context context, String filePath) {
		File f = new File(filePath);
		if(f == null || !f.exists()) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Returns false when the key file is absent, otherwise whatever Utility.safeDelete reports.
     */
    public static boolean removeWDictKeyFile(String DictDataFolderName) {
        File f = new File(DictDataFolderName, DrEyeDBHelper.DICT_PP);
        if(f == null || !f.exists()) {
        	return false;
	    } else {
	    	return Utility.safeDelete(f);
    	}
    }
	
	public static boolean isDbExist(Context context, String ocrLang, String transLang) {
		boolean isExist = false;
		boolean isEnTw = isExist;
		boolean isEnCn = isExist;
		
		// In the world-dictionary build, application versions 3, 4 and 5 report no database
		// whatever files exist.
		if(Const.mIsWorldictionary) {
			int mode = VersionManage.getApplicationVersion(context);
			if(mode == 3 || mode == 4 || mode == 5) {
				return false;
			}
		}

		// Example: ocrLang "en" with transLang "zh-TW" checks the traditional file, ocrLang
		// "en_chs" checks the simplified one, and an "en"/"ja" pair returns false without touching
		// disk.
		if((ocrLang.contains("zh-TW") && transLang.contains("en")) || (transLang.contains("zh-TW") && ocrLang.contains("en"))
				|| ocrLang.contains("en_cht")) {
			isEnTw = true;
		}else if((ocrLang.contains("zh-CN") && transLang.contains("en")) || (transLang.contains("zh-CN") && ocrLang.contains("en"))
				|| ocrLang.contains("en_chs")) {
			isEnCn = true;
		} else {
			return isExist = false;
		}
		
		if(isEnTw) {
			isExist = checkFile(context, DrEyeDBHelper.DREYE_DB_TRAD_PATH);

			File n = new File(DrEyeDBHelper.DREYE_DB_TRAD_PATH);
			if(!isExist || !n.exists()) {
				isEnTw = false;
			}
		}
		
		if(isEnCn) {
			isExist = checkFile(context, DrEyeDBHelper.DREYE_DB_SIMP_PATH);

			File n = new File(DrEyeDBHelper.DREYE_DB_SIMP_PATH);
			if(!isExist || !n.exists()) {
				isEnCn = false;
			}
		}
		
		return isEnTw || isEnCn;
	}
	
	public static boolean isDreyeDBExist(Context context) {
		boolean isExist = false;
		boolean tw = false;
		boolean cn = false;
		
		if(Const.mIsWorldictionary) {
			int mode = VersionManage.getApplicationVersion(context);
			if(mode == 3 || mode == 4 || mode == 5) {
				return false;
			}
		}
		
		// The result is true when at least one of the two database files exists.
		tw = checkFile(context, DrEyeDBHelper.DREYE_DB_TRAD_PATH);
		cn = checkFile(context, DrEyeDBHelper.DREYE_DB_SIMP_PATH);

		isExist = (tw || cn) ? true : false;
		File ntw = new File(DrEyeDBHelper.DREYE_DB_TRAD_PATH);
		File ncn = new File(DrEyeDBHelper.DREYE_DB_SIMP_PATH);
		isExist = isExist && ((ntw != null && ntw.exists()) || (ncn != null && ncn.exists())) ? true : false;

		return isExist;
	}
	
	public void enableLang(Context context, String langType, String lang) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String key = DrEyeEngine.KEY;
        ArrayList<String> transLangs = null;
		// Only a language not yet in the matching list is added; a duplicate leaves transLangs
		// null, so nothing is written.
		if(langType.contains("zh-TW") && !DrEyeEngine.mChtTransLangs.contains(lang)) {
			DrEyeEngine.mChtTransLangs.add(lang);
			Collections.sort(DrEyeEngine.mChtTransLangs);
			key += "zh-TW";
			transLangs = DrEyeEngine.mChtTransLangs;
		} else if(langType.contains("zh-CN") && !mChsTransLangs.contains(lang)) {
			mChsTransLangs.add(lang);
			Collections.sort(mChsTransLangs);
			key += "zh-CN";
			transLangs = mChsTransLangs;
		} else if(langType.contains("en") && !mEngTransLangs.contains(lang)) {
			mEngTransLangs.add(lang);
			Collections.sort(mEngTransLangs);
			key += "en";
			transLangs = mEngTransLangs;
		}
       
        if(transLangs != null && transLangs.size() != 0) {
	        // The sorted list is stored comma-joined with a trailing comma under KEY plus the
	        // source tag, e.g. [en, ja] becomes "en,ja," under "DrEyeEnginezh-TW".
	        String s = "";  
	        for(String supportLang : transLangs) {
	        	s += supportLang + ",";
	        }
	        editor.putString(key, s);
	        editor.commit();
        }
	}
	
	/**
	 * The view must be set before getDictHtml, doTranslate or close can act on it.
	 */
	public void setView(DreyeDefineView dreyeDefineView) {
		mDreyeDefineView = dreyeDefineView;
	}
	
	/**
	 * Exact-match counterpart to the code choice in delete: "en_chs" gives 501, "en_cht" gives 500
	 * and anything else gives -1.
	 */
	public static int convertSupportLangs(String lang) {
		int result = -1;
		
		if(lang.equals("en_chs")) {
			result = 501;
		} else if(lang.equals("en_cht")) {
			result = 500;
		}
		
		return result;
	}
}
