/*
 * Keeps a process-wide registry of dictionary engines keyed by integer id and routes word lookups
 * to them. Callers enable ids with enableDictionary, which also records the Context, then call
 * setLangs to build and initialise one engine per enabled id into mHashMap. doDictionary later
 * finds the engine there, reduces the key to a base form through the native OCR library, and
 * returns the engine's Bundle tagged with the original key and an engine label. getDictionary
 * builds engines on demand and tracks the last one handed out as the current engine, while
 * getSupportDictionaries reports which ids can serve a given OCR and translation language pair.
 */
package com.zenvetia.worldpenscan.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.worldpenscan.engine.BaiDuEngine;
import com.zenvetia.worldpenscan.engine.BaseEngine;
import com.zenvetia.worldpenscan.engine.BaseOnLineEngine;
import com.zenvetia.worldpenscan.engine.BingEngine;
import com.zenvetia.worldpenscan.engine.CollinsEngine;
import com.zenvetia.worldpenscan.engine.DrEyeEngine;
import com.zenvetia.worldpenscan.engine.GoogleEngine;
import com.zenvetia.worldpenscan.engine.Lingoes.LingoesDict;
import com.zenvetia.worldpenscan.engine.ZenvetiaEngine;
import com.zenvetia.worldpenscan.engine.StarDict.StarDict;
import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.worldpenscan.engine.YahooEngine;
import com.zenvetia.worldpenscan.engine.YiXingEngine;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.utility.MyJavaScriptInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Dictionary ids used throughout: 0 online (Google, or Yahoo in setLangs), 1 YiXing, 2 Zenvetia, 3
 * Collins, 4 Dr.eye, 5 Baidu, 6 StarDict, 7 Lingoes.
 */
public class MultiEngineManager {

    private static final boolean DEBUG = false;
    private static final String TAG = "MultiEngineManager";

    /**
     * Engines placed here by setLangs; doDictionary only finds ids present in this map, so an id
     * enabled after the last setLangs call yields a null result.
     */
    private static HashMap<Integer, BaseEngine> mHashMap;
    /**
     * Last engine returned by getDictionary, whether cached or newly built;
     * getDictionaryForBookmark leaves it untouched.
     */
    private static BaseEngine	mCurrentDict;
    /**
     * Ordered, duplicate-free list of enabled ids; setLangs initialises engines in this order.
     */
    private static ArrayList<Integer> mEnabledDictionaries;

    /**
     * Language pair from the last setLangs call, passed to every lookup.
     */
    private static String 	mSrcLang;
    private static String 	mDstLang;

    /**
     * Context from the most recent enableDictionary call; the StarDict and Lingoes set-up in
     * getDictionary and getSupportDictionaries reads it, so a dictionary must be enabled before
     * those run.
     */
    private static Context 	mContext;

    private int		  	mRetryCount = 0;
    private int		  	mIssuedRunnable = 0;
    private int		  	MAX_WAIT_TIME = 15 * 1000;
    private int		  	EACH_RETRY_SLICE_TIME = 250;

    private static WebView           	mBrowser;
    private MyJavaScriptInterface 	mBaiduJavaScriptInterface;
    private boolean			mBoolBaiduSearchFinish = false;

    private boolean             	mGoOnce = false;

    private Handler                 mBaiduQueryHandler = new Handler();

    public static ArrayList<SearchEngineManager.BaiduQueryResult> mBaiduQueryResult = new ArrayList<SearchEngineManager.BaiduQueryResult>();

    public static class BaiduQueryResult{
	@SuppressWarnings("unused")
	public String aKeyWord;
	@SuppressWarnings("unused")
	public String aSrcLang;
	@SuppressWarnings("unused")
	public String aDesLang;
    }

    static {
	mHashMap = new HashMap<Integer, BaseEngine>();
	mEnabledDictionaries = new ArrayList<Integer>();
    }

    public static void enableDictionary(Context aContext, int aDictionaryId) {
	mContext = aContext;

	// 避免重複的字典 ID
	if (!mEnabledDictionaries.contains(aDictionaryId)) {
	    mEnabledDictionaries.add(aDictionaryId);
	}
    }


    public static void disableDictionary(int aDictionaryId) {
	// Boxing selects remove(Object), so the id is removed by value; passing the bare int would
	// remove by list position instead.
	mEnabledDictionaries.remove(Integer.valueOf(aDictionaryId));

	BaseEngine tDict = mHashMap.get(aDictionaryId);
	// Closing and dropping the cached engine means the next setLangs or getDictionary call builds
	// a fresh one for this id.
	if (tDict != null) {
	    tDict.close();
	    mHashMap.remove(aDictionaryId);
	}
    }


    public static void setLangs(String aSrcLang, String aDstLang) {
	mSrcLang = aSrcLang;
	mDstLang = aDstLang;
	BaseEngine tDict;
	// Id 0 always gets a new engine on each call, while other ids reuse any engine already in the
	// map and are only initialised again with the new pair.
	for (int tDictionaryId : mEnabledDictionaries) {
	    if (tDictionaryId == 0) {
		// For the online slot Yahoo is preferred, and Google is used when Yahoo does not support
		// this source and target pair.
		tDict = new YahooEngine();
		if (!((YahooEngine) tDict).isSupportLang(aSrcLang, aDstLang)) {
		    tDict = new GoogleEngine();
		}
	    } else {
		// This also moves mCurrentDict, so after the loop it points at the engine of the last
		// non-zero enabled id.
		tDict = getDictionary(tDictionaryId);
	    }
	    tDict.init(mContext, aSrcLang, aDstLang);
	    mHashMap.put(tDictionaryId, tDict);
	}
    }


    public static BaseEngine getCurrent() {
	return mCurrentDict;
    }


    /**
     * Returns the native dictionary's form of a word made only of ASCII letters, or the word
     * unchanged when it has other characters or the native call does not return 1.
     */
    private static String getPrototype(String aWord) {
	// Output buffer for the native call; the copy loop below reads at most 64 units and stops at
	// the first zero.
	short[] tDict_wrd = new short[64];
	// The extra slot stays zero, so the native side receives a zero-terminated UTF-16 sequence,
	// e.g. "cats" becomes {'c','a','t','s',0}.
	short[] tWord = new short[aWord.length()+1];

	// Convert the searchword to short
	for(int i = 0 ; i < aWord.length() ; i++) {
	    tWord[i] = (short)aWord.charAt(i);
	}

	// Digits, spaces, apostrophes or non-Latin letters skip the lookup, so "don't" is returned as
	// typed.
	if( aWord.matches("[a-zA-Z]+") ){
	    if (JNIOCRSDK.isStringInDict(5, tWord, tDict_wrd) == 1){
		aWord = "";
		for(int temp = 0; temp < tDict_wrd.length && tDict_wrd[temp] != 0; temp++){ // stop at the terminating zero
		    aWord += String.valueOf((char)tDict_wrd[temp]);
		}
	    }
	}

	return aWord;
    }


    /**
     * Maps the engine's runtime type to the label stored under "searchEngine"; the first matching
     * check wins, and a type matching none yields an empty string.
     */
    private static String getCurrentEngineName(BaseEngine tDict) {

	String tSearchEngine = "";

	if (tDict instanceof BingEngine) {
	    tSearchEngine = "Bing";
	} else if (tDict instanceof YahooEngine) {
	    tSearchEngine = "Yahoo";
	} else if (tDict instanceof GoogleEngine) {
	    tSearchEngine = "Google";
	} else if (tDict instanceof YiXingEngine) {
	    tSearchEngine = "YiXing";
	} else if (tDict instanceof ZenvetiaEngine) {
	    tSearchEngine = "Zenvetia";
	} else if (tDict instanceof CollinsEngine) {
	    tSearchEngine = "Collins";
	} else if (tDict instanceof DrEyeEngine) {
	    tSearchEngine = "Dr.eye";
	} else if (tDict instanceof BaiDuEngine) {
	    tSearchEngine = "Baidu";
	} else if (tDict instanceof StarDict) {
	    tSearchEngine = "StarDict";
	} else if (tDict instanceof LingoesDict) {
	    tSearchEngine = "LingoesDict";
	}

	return tSearchEngine;
    }


    /**
     * Returns null without any lookup when setLangs has not put an engine for this id into the
     * map. StarDict and Lingoes use an overload without a handler, so only the other engines
     * receive aTransHandler.
     */
    public static Bundle doDictionary(int aDictionaryId, String aData, Handler aTransHandler) {

	Bundle tResultBundle = null;
	BaseEngine tDict = mHashMap.get(aDictionaryId);
	if (tDict != null) {
	    log("******** original search key = " + aData);
	    // The engine is queried with the reduced form; the text as passed in is restored in the
	    // bundle below.
	    String tPrototype = getPrototype(aData);
	    log("******** prototype of original search key = " + tPrototype);

	    if (tDict instanceof StarDict) {
		log("******** calling stardict");
		tResultBundle = ((StarDict)tDict).doDictionary(tPrototype, mSrcLang, mDstLang);
	    } else if (tDict instanceof LingoesDict) {
		log("******** calling lingoesdict");
		tResultBundle = ((LingoesDict)tDict).doDictionary(tPrototype, mSrcLang, mDstLang);
	    } else if (tDict instanceof GoogleEngine) {
    		// Raises a static flag on SearchEngineManager before the lookup; nothing in this class
    		// sets it back to false.
    		SearchEngineManager.mIsUseJavaScripeGoogle = true;
    		tResultBundle = ((GoogleEngine)tDict).doDictionary(tPrototype, mSrcLang, mDstLang, aTransHandler);
	    } else if (tDict instanceof BaiDuEngine) {
    		SearchEngineManager.mIsUseJavaScripeBaidu = true;
    		tResultBundle = ((BaiDuEngine)tDict).doDictionary(tPrototype, mSrcLang, mDstLang, aTransHandler);
    	} else {
        	tResultBundle = tDict.doDictionary(tPrototype, mSrcLang, mDstLang, aTransHandler);
    	}

	    log("******** bundle = " + tResultBundle);

	    if (tDict instanceof BaiDuEngine) {
  	    	log("******* calling baidu engine");
  	    }

	    // The key is stored exactly as the caller passed it, even when getPrototype changed the
	    // form sent to the engine.
	    tResultBundle.putString("data", aData);	// Save the result here
  	    tResultBundle.putString("searchEngine", getCurrentEngineName(tDict));	// Save the result here

	}
	return tResultBundle;
    }


    /**
     * Runs the same steps, sets the same flags and fills the same bundle keys as doDictionary.
     */
    public static Bundle doDictionaryForBaidu(int aDictionaryId, String aData, Handler aTransHandler) {

	Bundle tResultBundle = null;
	BaseEngine tDict = mHashMap.get(aDictionaryId);
	if (tDict != null) {
	    log("******** original search key = " + aData);
	    String tPrototype = getPrototype(aData);
	    log("******** prototype of original search key = " + tPrototype);

	    if (tDict instanceof StarDict) {
		log("******** calling stardict");
		tResultBundle = ((StarDict)tDict).doDictionary(tPrototype, mSrcLang, mDstLang);
	    } else if (tDict instanceof LingoesDict) {
		log("******** calling lingoesdict");
		tResultBundle = ((LingoesDict)tDict).doDictionary(tPrototype, mSrcLang, mDstLang);
	    } else if (tDict instanceof GoogleEngine) {
     		SearchEngineManager.mIsUseJavaScripeGoogle = true;
     		tResultBundle = ((GoogleEngine)tDict).doDictionary(tPrototype, mSrcLang, mDstLang, aTransHandler);
 	    } else if (tDict instanceof BaiDuEngine) {
     		SearchEngineManager.mIsUseJavaScripeBaidu = true;
     		tResultBundle = ((BaiDuEngine)tDict).doDictionary(tPrototype, mSrcLang, mDstLang, aTransHandler);
     	} else {
         	tResultBundle = tDict.doDictionary(tPrototype, mSrcLang, mDstLang, aTransHandler);
     	}

	    log("******** bundle = " + tResultBundle);

	    if (tDict instanceof BaiDuEngine) {
   	    	log("******* calling baidu engine");
   	    }

	    tResultBundle.putString("data", aData);	// Save the result here
   	    tResultBundle.putString("searchEngine", getCurrentEngineName(tDict));	// Save the result here


	}
	return tResultBundle;
    }


    /**
     * Returns the engine cached in mHashMap for the id, or builds an uninitialised one for ids 0
     * to 7 without storing it in the map; other ids give null. Id 0 builds Google here, not Yahoo.
     */
    public static BaseEngine getDictionary(int aDictionaryId) {
	BaseEngine tBaseEngine = mHashMap.get(aDictionaryId);
	if (tBaseEngine == null) {
	    switch (aDictionaryId) {
	    case 0:
		tBaseEngine = new GoogleEngine();
		break;
	    case 1:
		tBaseEngine = new YiXingEngine();
		break;
	    case 2:
		tBaseEngine = new ZenvetiaEngine();
		break;
	    case 3:
		tBaseEngine = new CollinsEngine();
		break;
	    case 4:
		tBaseEngine = new DrEyeEngine();
		break;
	    case 5:
		tBaseEngine = new BaiDuEngine();
		break;
	    case 6:
		// Obtained through getInstance rather than constructed, and its dictionary files are
		// loaded again from the entry chosen below.
		tBaseEngine = StarDict.getInstance(mContext);
		// Index 0 is the fallback when settings hold no path or name, or when no listed entry
		// matches both ignoring case; the get below needs the list to have at least one entry.
		int stardictIndex = 0;
		StarDict tStarDict = (StarDict)tBaseEngine;
		ArrayList<StarInfo> starInfoArray = StarDict.getStarInfo();
		String starDictFilePathFromSettings = Settings.getStarDictFilePath();
		String starDictFileNameFromSettings = Settings.getStarDictFileName();
		if (starDictFilePathFromSettings != null && starDictFileNameFromSettings != null) {
		    for (int i=0; i<starInfoArray.size(); i++) {
			if ((starDictFilePathFromSettings.equalsIgnoreCase(starInfoArray.get(i).mStarDictPath)) && (starDictFileNameFromSettings.equalsIgnoreCase(starInfoArray.get(i).mStarDictFileName))) {
			    stardictIndex = i;
			    break;
			}
		    }

		}
		log("******** 切換至 StarDict, 詢問使用的字典 stardictIndex = " + stardictIndex);
		tStarDict.initDictFiles(starInfoArray.get(stardictIndex).mStarDictPath, starInfoArray.get(stardictIndex).mStarDictFileName);
		break;
	    case 7:
		tBaseEngine = LingoesDict.getInstance(mContext);
		// Same selection as the StarDict case, but over the Lingoes list built from mContext and
		// the Lingoes settings.
		int LingoesDictIndex = 0;
		LingoesDict tLingoesDict = (LingoesDict)tBaseEngine;
		ArrayList<StarInfo> LingoesInfoArray = LingoesDict.getLingoesInfo(mContext);
		String lingoesDictFilePathFromSettings = Settings.getLingoesDictFilePath();
		String lingoesDictFileNameFromSettings = Settings.getLingoesDictFileName();
		if (lingoesDictFilePathFromSettings != null && lingoesDictFileNameFromSettings != null) {
		    for (int i=0; i<LingoesInfoArray.size(); i++) {
			if ((lingoesDictFilePathFromSettings.equalsIgnoreCase(LingoesInfoArray.get(i).mStarDictPath)) && (lingoesDictFileNameFromSettings.equalsIgnoreCase(LingoesInfoArray.get(i).mStarDictFileName))) {
			    LingoesDictIndex = i;
			    break;
			}
		    }
		}
		log("******** 切換至 LingoesDict, 詢問使用的字典 LingoesDictIndex = " + LingoesDictIndex);
		tLingoesDict.initDictFiles(LingoesInfoArray.get(LingoesDictIndex).mStarDictPath, LingoesInfoArray.get(LingoesDictIndex).mStarDictFileName);
		break;
	    }
	}

	// Set even on a cache hit, so every getDictionary call changes what getCurrent returns.
	mCurrentDict = tBaseEngine;
	return tBaseEngine;
    }


    /**
     * Builds an engine for the id without reading or updating mHashMap or mCurrentDict; ids 0 to 5
     * get a fresh instance each time, ids 6 and 7 repeat getDictionary's file selection, and other
     * ids give null. No engine is initialised with a language pair here.
     */
    public static BaseEngine getDictionaryForBookmark(int aDictionaryId) {

	BaseEngine tBaseEngine = null;

	switch (aDictionaryId) {
	case 0:
	    tBaseEngine = new GoogleEngine();
	    break;
	case 1:
	    tBaseEngine = new YiXingEngine();
	    break;
	case 2:
	    tBaseEngine = new ZenvetiaEngine();
	    break;
	case 3:
	    tBaseEngine = new CollinsEngine();
	    break;
	case 4:
	    tBaseEngine = new DrEyeEngine();
	    break;
	case 5:
	    tBaseEngine = new BaiDuEngine();
	    break;
	case 6:
	{
	    tBaseEngine = StarDict.getInstance(mContext);
	    int stardictIndex = 0;
	    StarDict tStarDict = (StarDict) tBaseEngine;
	    ArrayList<StarInfo> starInfoArray = StarDict.getStarInfo();
	    String starDictFilePathFromSettings = Settings.getStarDictFilePath();
	    String starDictFileNameFromSettings = Settings.getStarDictFileName();
	    if (starDictFilePathFromSettings != null
		    && starDictFileNameFromSettings != null) {
		for (int i = 0; i < starInfoArray.size(); i++) {
		    if ((starDictFilePathFromSettings.equalsIgnoreCase(starInfoArray.get(i).mStarDictPath))
			    && (starDictFileNameFromSettings.equalsIgnoreCase(starInfoArray.get(i).mStarDictFileName))) {
			stardictIndex = i;
			break;
		    }
		}
	    }
	    log("******** 切換至 StarDict, 詢問使用的字典 stardictIndex = "
		    + stardictIndex);
	    tStarDict.initDictFiles(
		    starInfoArray.get(stardictIndex).mStarDictPath,
		    starInfoArray.get(stardictIndex).mStarDictFileName);
	    break;
	}
	case 7:
	{
	    tBaseEngine = LingoesDict.getInstance(mContext);
	    int LingoesDictIndex = 0;
	    LingoesDict tLingoesDict = (LingoesDict) tBaseEngine;
	    ArrayList<StarInfo> LingoesInfoArray = LingoesDict
		    .getLingoesInfo(mContext);
	    String lingoesDictFilePathFromSettings = Settings.getLingoesDictFilePath();
	    String lingoesDictFileNameFromSettings = Settings.getLingoesDictFileName();
	    if (lingoesDictFilePathFromSettings != null
		    && lingoesDictFileNameFromSettings != null) {
		for (int i = 0; i < LingoesInfoArray.size(); i++) {
		    if ((lingoesDictFilePathFromSettings.equalsIgnoreCase(LingoesInfoArray.get(i).mStarDictPath))
			    && (lingoesDictFileNameFromSettings.equalsIgnoreCase(LingoesInfoArray.get(i).mStarDictFileName))) {
			LingoesDictIndex = i;
			break;
		    }
		}
	    }
	    log("******** 切換至 StarDict, 詢問使用的字典 LingoesDictIndex = "
		    + LingoesDictIndex);
	    tLingoesDict.initDictFiles(
		    LingoesInfoArray.get(LingoesDictIndex).mStarDictPath,
		    LingoesInfoArray.get(LingoesDictIndex).mStarDictFileName);
	    break;
	}
	}

	return tBaseEngine;
    }


    /**
     * Ids come back in the fixed order 0, 3, 1, 2, 4, 5, 6, 7, each added at most once.
     */
    public static ArrayList<Integer> getSupportDictionaries(String aOcrLang, String aTranslationLang) {
	ArrayList<Integer> tListDict = new ArrayList<Integer>();
	List<String> tTransLang, tOcrLang;

	log("$$$$$$ 檢測目前語系, 線上字典是否可以支援?");
	// Each engine's OCR list is matched by substring, so a requested language contained in a
	// longer entry counts, while the translation list must contain the exact target.
	tOcrLang = new ArrayList<String>(Arrays.asList(BaseOnLineEngine.getSupportOcrLangs(0)));
	for(String tOcrL : tOcrLang){
	    if(tOcrL.contains(aOcrLang)){
	    	tTransLang = new ArrayList<String>(Arrays.asList(BaseOnLineEngine.getSupportTransLangs(1, aOcrLang)));
	    	if( tTransLang.contains(aTranslationLang) ) {
	    	    tListDict.add(0);
	    	}
	    	// The scan stops at the first matching OCR entry even when its translation check
	    	// fails, so later entries are never tried.
	    	break;
	    }
	}

	log("$$$$$$ 檢測目前語系, Collins字典是否可以支援?");
	tOcrLang = new ArrayList<String>(Arrays.asList(CollinsEngine.getSupportOcrLangs()));
	for(String tOcrL : tOcrLang){
	    if(tOcrL.contains(aOcrLang)){
	    	tTransLang = new ArrayList<String>(Arrays.asList(CollinsEngine.getSupportTransLangs(aOcrLang)));
		if( tTransLang.contains(aTranslationLang) ) {
		    tListDict.add(3);
		}
		break;
	    }
	}

	log("$$$$$$ 檢測目前語系, 譯星字典是否可以支援?");
	tOcrLang = new ArrayList<String>(Arrays.asList(YiXingEngine.getSupportOcrLangs()));
	for(String tOcrL : tOcrLang){
	    if(tOcrL.contains(aOcrLang)){
	    	tTransLang = new ArrayList<String>(Arrays.asList(YiXingEngine.getSupportTransLangs(aOcrLang)));
		if( tTransLang.contains(aTranslationLang) ) {
		    tListDict.add(1);
		}
		break;
	    }
	}


	log("$$$$$$ 檢測目前語系, 基礎字典是否可以支援?");
	tOcrLang = new ArrayList<String>(Arrays.asList(ZenvetiaEngine.getSupportOcrLangs()));
	for(String tOcrL : tOcrLang){
	    if(tOcrL.contains(aOcrLang)){
	    	tTransLang = new ArrayList<String>(Arrays.asList(ZenvetiaEngine.getSupportTransLangs(aOcrLang)));
		if( tTransLang.contains(aTranslationLang) ) {
		    tListDict.add(2);
		}
		break;
	    }
	}

	log("$$$$$$ 檢測目前語系, 譯典通字典是否可以支援?");
	tOcrLang = new ArrayList<String>(Arrays.asList(DrEyeEngine.getSupportOcrLangs()));
	for(String tOcrL : tOcrLang){
	    if(tOcrL.contains(aOcrLang)){
	    	tTransLang = new ArrayList<String>(Arrays.asList(DrEyeEngine.getSupportTransLangs(aOcrLang)));
		if( tTransLang.contains(aTranslationLang) ) {
		    tListDict.add(4);
		}
		break;
	    }
	}

	log("$$$$$$ 檢測目前語系, 百度字典是否可以支援?");
 	tOcrLang = new ArrayList<String>(Arrays.asList(BaiDuEngine.getSupportOcrLangs(0)));
 	for(String tOcrL : tOcrLang){
 	    if(tOcrL.contains(aOcrLang)){
 	        tTransLang = new ArrayList<String>(Arrays.asList(BaiDuEngine.getSupportTransLangs(1, aOcrLang)));
 	    	if( tTransLang.contains(aTranslationLang) ) {
 	    	    tListDict.add(5);
 	    	}
 	    	break;
 	    }
 	}

	log("$$$$$$ 檢測目前語系, StarDict是否可以支援?");
	// StarDict and Lingoes are offered whenever any dictionary file is found, whatever the
	// language pair.
	if (StarDict.getStarInfo().size() > 0) {
	    tListDict.add(6);
	}

	log("$$$$$$ 檢測目前語系, LingoesDict是否可以支援?");
	if (LingoesDict.getLingoesInfo(mContext).size() > 0) {
	    tListDict.add(7);
	}

	return tListDict;
    }


    /**
     * Discards the message, so none of the log calls in this class produce output.
     */
    private static void log(String aMessage) {
    }
}
