/*
 * Keeps one shared manager that picks the active dictionary or translation engine and the source
 * (OCR) and target languages it offers, then routes word lookups and sentence translations to that
 * engine. Engines are named by ids 0 to 7. updateDictionaryList filters that list down to the
 * engines that are enabled or have data. Each engine keeps its own most-recent-first history of
 * OCR and translation languages, which is loaded from and saved to a SharedPreferences file named
 * after the context's class and the current mode. Most engines answer a lookup at once with a
 * Bundle, which doDictionary repackages for the handler given to setReceiverHandler. For
 * BaiDuEngine, baiduTranslate instead loads the translate web page in a hidden WebView and polls
 * it with injected JavaScript through the MyJavaScriptInterface bridge;
 * mSearchEngineManagerHandler then turns each reply into an HTML page or, in sentence mode, chains
 * the sentences and posts the joined text to the caller.
 */
package com.zenvetia.worldpenscan.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;

import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.worldpenscan.R;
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
import com.zenvetia.worldpenscan.function.SelectLangs;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.utility.MyJavaScriptInterface;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Singleton whose fields hold the selection state shared by every screen that calls getInstance.
 * The context must be an Activity, because baiduTranslate casts it to run work on the UI thread.
 * getInstance must also be called on a thread with a Looper, because the Handler fields are
 * created there.
 */
public class SearchEngineManager
{
	private static final String TAG = "SearchEngineManager";
	
	private static final boolean DEBUG = false;

	/**
	 * Value placed in Message.what for every lookup result sent to the receiver handler, whether
	 * the result is synchronous, comes from the Baidu page, or is the Baidu no-result fallback.
	 */
	public static final int MSG_UPDATE_DICTIONARY = 100;
	public static final int MSG_UPDATE_LANG = 101;
	
	/**
	 * Created by the first getInstance call and kept for the life of the process, so the Context
	 * passed on that first call is the one used from then on.
	 */
	private static SearchEngineManager mSearchEngineManager = null;
	
	/**
	 * Cleared and refilled with exactly one entry on each baiduTranslate call, so it always
	 * describes the query most recently sent to the web page.
	 */
	public static ArrayList<BaiduQueryResult> mBaiduQueryResult = new ArrayList<BaiduQueryResult>();
	
	/**
	 * Both flags are set to true by doDictionary when the current engine is a BaiDuEngine or a
	 * GoogleEngine; they are public so other classes can read them.
	 */
	public static boolean mIsUseJavaScripeBaidu = false;
	public static boolean mIsUseJavaScripeGoogle = false;
	
	/**
	 * The polling cap is MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME = 15000 / 250 = 60 retries. Each
	 * retry is spaced 250 ms apart, so a Baidu query gives up after about 15 seconds.
	 */
	private final int MAX_WAIT_TIME = 15000;
	private final int EACH_RETRY_SLICE_TIME = 250;

	
	/**
	 * Static, so it outlives the manager's own fields. Every switchEngine overload closes the
	 * previous engine before replacing it.
	 */
	private static BaseEngine mCurrentEngine = null;
	
	/**
	 * Replaced on every getInstance call. It serves as the view used to post the StarDict and
	 * Lingoes file-choice dialogs.
	 */
	private static View mActiveView = null;

	private String[] mSupportedOcrLangs = null;
	private String[] mSupportedTransLangs = null;
	
	/**
	 * mDictNames and mDictIds are parallel arrays filtered to the available engines. The mTotal
	 * arrays keep the full unfiltered lists. mCurrentDictionaryIndex holds an engine id, while
	 * mDictListIndex is a position in the filtered arrays. Example: with Collins (id 3)
	 * unavailable, the ids are {0,1,2,4,5,6,7}, so id 4 sits at position 3.
	 */
	private String[] mDictNames = null;
	private String[] mTotalDictNames = null;
	private int mCurrentDictionaryIndex = 0;
	private int mDictListIndex = 0;
	private int mCurrentStarDictDBIndex = -1;
	private int mCurrentLingoesDictDBIndex = -1;
	/**
	 * Stays -1 only until the constructor sets it to 0. It chooses the suffix of the preferences
	 * file and how the WordSearch client starts polling.
	 */
	private int mMode = -1;

	private Context mContext = null;
	/**
	 * mRetryCount counts poll attempts for the current Baidu query against the cap of 60.
	 * mIssuedRunnable counts pending posts of checkBaiduResultRunnable, so that a run only
	 * reschedules itself when no other post is still waiting.
	 */
	private int mRetryCount = 0;
	private int mIssuedRunnable = 0;
	
	private int[] mDictIds = null;
	private int[] mTotalDictIds = null;
	private boolean mIsPageFinish = false;

	/**
	 * mIsTranslateBaidu selects sentence-chaining mode over dictionary mode. mGoOnce stops a page
	 * from starting more than one polling chain. mBoolBaiduSearchFinish latches the first result
	 * or timeout, so later replies for the same query are dropped.
	 */
	private boolean mIsTranslateBaidu = false;
	private boolean mGoOnce = false;
	private boolean mBoolBaiduSearchFinish = false;
	private WebView mBrowser = null;
	/**
	 * Preferences key under which saveConfig stores mDictListIndex.
	 */
	private String mDictionaryKey = "mDictionaryKey";
	/**
	 * Collects the translated sentences of one doTranslateForBaidu call, in order, until the last
	 * sentence has been answered.
	 */
	private String mTranslationResultForBaidu = "";
	/**
	 * Receives the message with what = 10 whose "transResult" string holds the joined sentence
	 * translation.
	 */
	private Handler mCallerHandler = null;

	
	private String mCurrentOcrLang = "";
	private String mCurrentTransLang = "";
	
	/**
	 * HTML templates loaded from assets for each query. The body's "%s" placeholder is replaced by
	 * the translation content before header and body are joined into the page sent to the
	 * receiver.
	 */
	private String mBaiduHeader = "";
	private String mBaiduBody = "";
	/**
	 * Set by InitializeData to the context's class simple name followed by the mode number, so
	 * each mode keeps a separate preferences file.
	 */
	private String STORAGE_NAME = "";
	
	/**
	 * Sentences still waiting to be translated. Index 0 is the one currently loaded in the
	 * WebView, and it is removed once its answer or timeout arrives.
	 */
	private ArrayList<String> mSentences = null;
	
	/**
	 * Each engine has a pair of history lists, OCR and translation, ordered most recent first and
	 * capped at 7 by addHistoryLang. They are persisted as key plus index, for example
	 * onLineHistoryOcrKey0, onLineHistoryOcrKey1 and so on.
	 */
	private ArrayList<String>  onLineHistoryOcrLangs = null;
	private ArrayList<String> onLineHistoryTransLangs = null;
	private String onLineHistoryOcrKey = "onLineHistoryOcrKey";
	private String onLineHistoryTransKey = "onLineHistoryTransKey";
	
	private ArrayList<String> yixingHistoryOcrLangs = null;
	private ArrayList<String> yixingHistoryTransLangs = null;
	private String yixingHistoryOcrKey = "yixingHistoryOcrKey";
	private String yixingHistoryTransKey = "yixingHistoryTransKey";

	private ArrayList<String>  zenvetiaHistoryOcrLangs = null;
	private ArrayList<String>  zenvetiaHistoryTransLangs = null;
	private String  zenvetiaHistoryOcrKey = "zenvetiaHistoryOcrKey";
	private String  zenvetiaHistoryTransKey = "zenvetiaHistoryTransKey";
	
	private ArrayList<String>  collinsHistoryOcrLangs = null;
	private ArrayList<String>  collinsHistoryTransLangs = null;
	private String  collinsHistoryOcrKey = "collinsHistoryOcrKey";
	private String  collinsHistoryTransKey = "collinsHistoryTransKey";
	
	private ArrayList<String> drEyeHistoryOcrLangs = null;
	private ArrayList<String> drEyeHistoryTransLangs = null;
	private String drEyeHistoryOcrKey = "drEyeHistoryOcrKey";
	private String drEyeHistoryTransKey = "drEyeHistoryTransKey";
	
	private ArrayList<String> BaiDuHistoryOcrLangs = null;
	private ArrayList<String> BaiDuHistoryTransLangs = null;
	private String BaiDuHistoryOcrKey = "BaiDuHistoryOcrKey";
	private String BaiDuHistoryTransKey = "BaiDuHistoryTransKey";

	private ArrayList<String> stardictHistoryOcrLangs = null;
	private ArrayList<String> stardictHistoryTransLangs = null;
	private String stardictHistoryOcrKey = "stardictHistoryOcrKey";
	private String stardictHistoryTransKey = "stardictHistoryTransKey";
	
	private ArrayList<String> lingoesdictHistoryOcrLangs = null;
	private ArrayList<String> lingoesdictHistoryTransLangs = null;
	private String lingoesdictHistoryOcrKey = "lingoesdictHistoryOcrKey";
	private String lingoesdictHistoryTransKey = "lingoesdictHistoryTransKey";

	/**
	 * mKey is the keyword actually sent to the Baidu page (after getPrototype and trimming).
	 * mOrgKey is the key exactly as the caller passed it to doDictionary, and it is reported back
	 * as "data".
	 */
	private String mKey = null;
	private String mOrgKey = null;
	/**
	 * Every polling post runs on this handler, so a single removeCallbacksAndMessages(null) call
	 * cancels every pending retry and timeout for the current query.
	 */
	private Handler mBaiduQueryHandler = new Handler();
	/**
	 * Registered in the page as "HTML_OUT". The JavaScript calls it, and it sends its results to
	 * mSearchEngineManagerHandler with what = R.id.baidu_translation_results.
	 */
	private MyJavaScriptInterface mBaiduJavaScriptInterface = null;
	
	/**
	 * Source language, target language and keyword of a Baidu query, with both languages already
	 * mapped through BaiDuEngine.MappingLangForEngine.
	 */
	public static class BaiduQueryResult
	{
		public String aSrcLang;
		public String aDesLang;
		public String aKeyWord;
	}
	
	/**
	 * mMode is always -1 at this point, so the first setup runs in mode 0. mActiveView is assigned
	 * before InitializeData because switchEngine needs it. The WebView and the bridge are created
	 * afterwards; on API 21 and later the WebView refuses mixed HTTP content on HTTPS pages.
	 */
	@SuppressLint("FieldGetter")
	private SearchEngineManager(Context context, View activeView)
	{
		log("in Constructor");
		mContext = context;
		mActiveView = activeView;
		if (mMode == -1)
		{
			mMode = 0;
		}
		InitializeData(mMode);

		mBrowser = new WebView(mContext);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mBrowser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		mBrowser.setWebChromeClient(new WebChromeClient());
		mBaiduJavaScriptInterface = new MyJavaScriptInterface(mSearchEngineManagerHandler, R.id.baidu_translation_results);
	}
	
	/**
	 * Silently drops the message if no receiver has been set. The Bundle and the object are only
	 * attached when they are not null.
	 */
	private void sendMessageToDictionary(int what, Bundle aBundle, Object aObject)
	{
		if (mDictHandler != null)
		{
			Message aMessageToTarget = mDictHandler.obtainMessage();
			aMessageToTarget.what = what;
			if (aBundle != null)
			{
				aMessageToTarget.setData(aBundle);
			}
			if (aObject != null)
			{
				aMessageToTarget.obj = aObject;
			}
			mDictHandler.sendMessage(aMessageToTarget);
		}
	}

	/**
	 * Receiver for lookup results. It stays null until setReceiverHandler is called, and until
	 * then results are discarded.
	 */
	private Handler mDictHandler = null;
	/**
	 * Constructs the instance only on the first call. Every call replaces the static active view,
	 * so a dialog posted later uses the most recently registered view.
	 */
	public static SearchEngineManager getInstance(Context context, View activeView)
	{
		if (mSearchEngineManager == null)
		{
			mSearchEngineManager = new SearchEngineManager(context, activeView);
		}
		mActiveView = activeView;
		return mSearchEngineManager;
	}

	/**
	 * The ids must line up, by position, with the entries of R.array.lang_dictionary_list.
	 * updateDictionaryList reads both arrays with the same index.
	 */
	private int[] getSupportedEngines()
	{
		// 0 online, 1 YiXing, 2 basic, 3 Collins, 4 Dr.eye, 5 Baidu, 6 StarDict, 7 LingoesDict
		int[] supportedEngines = {0, 1, 2, 3, 4, 5, 6, 7};

		return supportedEngines;
	}

	/**
	 * Only strings made entirely of ASCII letters are passed to the native
	 * JNIOCRSDK.isStringInDict call with id 5. The input is copied as UTF-16 units into a buffer
	 * one element longer than the text, leaving a trailing zero. When the native call returns 1,
	 * the result is rebuilt from dbNameBuf up to its first zero (at most 64 units). Otherwise, for
	 * example with "word2" or a phrase containing a space, the input is returned unchanged.
	 */
	private String getPrototype(String inputStr)
	{
		String queryResult = inputStr;
		short iD = 5;
		short[] dbNameBuf = new short[64];

		short[] inputBuffer = new short[inputStr.length() + 1];

		for (int i = 0; i < inputStr.length(); i++)
		{
			inputBuffer[i] = (short) inputStr.charAt(i);
		}
		if (inputStr.matches("[a-zA-Z]+"))
		{
			if (JNIOCRSDK.isStringInDict(iD, inputBuffer, dbNameBuf) == 1)
			{
				queryResult = "";
				for (int i = 0; i < dbNameBuf.length; i++)
				{
					if (dbNameBuf[i] == 0)
						break;
					queryResult += String.valueOf((char) dbNameBuf[i]);
				}
			}
		}

		return queryResult;
	}

	/**
	 * Handles two kinds of message from the page bridge. R.id.check_html_results reports, in arg1,
	 * what state the bridge found in the page HTML, and each state re-injects JavaScript that
	 * reads the matching container. R.id.baidu_translation_results carries the final answer.
	 */
	private final Handler mSearchEngineManagerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == R.id.check_html_results)
			{
				switch (msg.arg1)
				{
					case -1: // unknown state
						// Once 60 retries have been used, every page state ends the query with the
						// no-result path instead of asking the page again.
						if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
						{
							PostBaiduNoResultMessage();
						}
						else
						{

							// The state is not known yet, so the whole document HTML plus the
							// current input text is sent back for the bridge to classify again.
							mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2(" + "'<head>'" + "+ document.getElementsByTagName('html')[0].innerHTML+" + "'</head>', document.getElementById('j-textarea').value);");
						}
						break;

					case 0: // no result
						if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
						{
							PostBaiduNoResultMessage();
						}
						else
						{
							// Reads the result container that has no middle app bar, together with
							// the text that is in the input box.
							mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContentWithoutAppBar2(" +
									"document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, " +
									"document.getElementById('j-textarea').value" +
									");");
							
						}
						break;
					case 1: // translation item
						if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
						{
							PostBaiduNoResultMessage();
						}
						else
						{
							// The translation and no-translation states both read the container
							// that has the middle app bar; the bridge's baiduContent2
							// distinguishes them.
							mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2(" +
									"document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, " +
									"document.getElementById('j-textarea').value" +
									");");
							
						}
						break;
					case 2: // no translation item
						if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
						{
							PostBaiduNoResultMessage();
						}
						else
						{
							mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2(" +
									"document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, " +
									"document.getElementById('j-textarea').value" +
									");");
						}
						break;
					case 3: // suggestion item
						Log.d("Dev20180205", "TEST_SUG_ITEM, 只要取得一個結果:翻譯, 進行解析");
						
						if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
						{
							PostBaiduNoResultMessage();
						}
						else
						{
							// This is the only page state that counts toward the retry cap inside
							// the handler itself. The other states rely on the counting done in
							// checkBaiduResultRunnable and onLoadResource.
							mRetryCount += 1;
							mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContentSugItems(" +
									"document.getElementsByClassName('sug-wrap')[0].innerHTML, " +
									"document.getElementById('j-textarea').value" +
									");");
						}
						break;
				}
			}
			else if (msg.what == R.id.baidu_translation_results)
			{
				 Log.d("20180222devLiogaa", " R.id.baidu_translation_results mBoolBaiduSearchFinish: " + mBoolBaiduSearchFinish);
				// The first answer wins. Later callbacks for the same query, whether from the
				// bridge or from a timeout that was already queued, are ignored.
				if (mBoolBaiduSearchFinish)
				{
					return;
				}
				// Cancels pending polls before the latch is set, so no timeout can post a second,
				// no-result answer.
				mBaiduQueryHandler.removeCallbacksAndMessages(null);
				mBoolBaiduSearchFinish = true;
				
				String[] results = new String[2];
				// arg1 == 0 means the bridge found nothing, so the translation is empty and the
				// page shows the localized no-result text.
				if (msg.arg1 == 0)
				{
					results[0] = "";
					mBaiduBody = mBaiduBody.replace("%s", mContext.getResources().getString(R.string.translation_no_result));
					results[1] = new String(mBaiduHeader + mBaiduBody);
				}
				else
				{
					String[] jsResults = (String[]) msg.obj;
					// msg.obj is a String array from the bridge: index 0 is the short translation
					// and index 1 is the fuller content. The page shows index 1 when it is
					// non-empty and falls back to index 0 otherwise.
					String content = (((jsResults[1] == null) || (jsResults[1].isEmpty()) || (jsResults[1].equals("")))) ? jsResults[0] : jsResults[1];
				
					results[0] = jsResults[0];
					// String.replace substitutes every "%s" in the template. The template is
					// reloaded from assets on each baiduTranslate call, so each query starts from
					// a fresh placeholder.
					mBaiduBody = mBaiduBody.replace("%s", content);

					results[1] = new String(mBaiduHeader + mBaiduBody);
				}
				
				// In sentence mode each answer is appended to the running result and its sentence
				// is dropped. The next sentence is then loaded, or, once none remain, the joined
				// text goes to the caller and the buffer is cleared.
				if (mIsTranslateBaidu)
				{
					if (results[0] == null)
					{
						results[0] = "";
					}
					mTranslationResultForBaidu += results[0];
					mSentences.remove(0);
					if (!mSentences.isEmpty())
					{
						String[] languages_pair = mCurrentEngine.getOcrTransKey();
						// The same handler is passed back in, so the next sentence's answer
						// re-enters this branch. baiduTranslate itself maps the languages for the
						// URL.
						baiduTranslate(mContext, languages_pair[0], languages_pair[1], mSentences.get(0), mSearchEngineManagerHandler, R.id.baidu_translation_results, true);
					}
					else
					{
						mIsTranslateBaidu = false;
						String aHoleSentence = mTranslationResultForBaidu;
						
						Bundle bundle = new Bundle();
						log("進行整句翻譯 : " + aHoleSentence);
						bundle.putString("transResult", aHoleSentence);
						Message msgToCaller = new Message();
						msgToCaller.what = 10;
						msgToCaller.setData(bundle);
						mCallerHandler.sendMessage(msgToCaller);
						
						mTranslationResultForBaidu = "";
					}
				}
				else
				{
					// In dictionary mode the receiver gets the same Bundle keys as the synchronous
					// engines produce in doDictionary: "data", "dataLang", "trans", "transLang",
					// "searchEngine" and "webContent". Message.obj holds {source language, target
					// language, mKey}.
					String[] sendwahtever = new String[3];
					String[] languages_pair = mCurrentEngine.getOcrTransKey();
					
					sendwahtever[0] = languages_pair[0];
					sendwahtever[1] = languages_pair[1];
					sendwahtever[2] = mKey;
					Message dictmsg = new Message();
					dictmsg.obj = sendwahtever;
					
					Bundle bundle = new Bundle();
					bundle.putString("data", mOrgKey);
					bundle.putString("dataLang", mCurrentEngine.getOcrTransKey()[0]);
					bundle.putString("trans", results[0]);
					bundle.putString("transLang", mCurrentEngine.getOcrTransKey()[1]);
					bundle.putString("searchEngine", getCurrentEngineName());
					bundle.putString("webContent", results[1]);
					sendMessageToDictionary(MSG_UPDATE_DICTIONARY, bundle, dictmsg.obj);
				}
			}
		}
	};
	
	/**
	 * Clears the accumulated sentence translation, for example before starting a new
	 * doTranslateForBaidu run.
	 */
	public void resetBaiduResult()
	{
		mTranslationResultForBaidu = "";
	}
	
	/**
	 * Recomputes, on every call, which engines are usable: Collins and Dr.eye by their enabled
	 * flag, YiXing by its database, StarDict and Lingoes by whether any dictionary files are
	 * found. It rebuilds the filtered parallel arrays and returns the position of the current
	 * engine id within them.
	 */
	public int updateDictionaryList()
	{
		int previous_dict_index = mCurrentDictionaryIndex;
		CollinsEngine.updateEnableLangs(mContext);
		boolean isCollinsEnable = CollinsEngine.isEnable();
		
		DrEyeEngine.updateEnableLangs(mContext);
		boolean isDrEyeEnable = DrEyeEngine.isEnable();
		
		boolean isYiXingDBExist = YiXingEngine.isDbExist(null, null, null);
		
		boolean isStarDictDBExist = !(StarDict.getStarInfo(mContext).isEmpty());
		boolean isLingoesDictDBExist = !(LingoesDict.getLingoesInfo(mContext).isEmpty());

		mDictNames = mContext.getResources().getStringArray(R.array.lang_dictionary_list);
		mDictIds = getSupportedEngines();
		mTotalDictIds = mDictIds;
		mTotalDictNames = mDictNames;

		int i;

		// The filtered length is the full count minus one for each unavailable engine. Each of the
		// ids 1, 3, 4, 6 and 7 appears once in getSupportedEngines. Example: 8 names, with Collins
		// and StarDict missing, gives 6.
		int new_len = mDictNames.length - ( (isYiXingDBExist == false) ? 1 : 0 );
		new_len -= ( (isCollinsEnable == false) ? 1 : 0 );
		new_len -= ( (isDrEyeEnable == false) ? 1 : 0 );
		new_len -= ( (isStarDictDBExist == false) ? 1 : 0 );
		new_len -= ( (isLingoesDictDBExist == false) ? 1 : 0 );
		String[] temp_dict_names = new String[new_len];
		int[] temp_dict_ids = new int[new_len];
		int j = 0;

		// Copies the names and ids that pass the availability checks, keeping their original
		// order. The count j ends equal to new_len.
		for (i = 0; i < mDictNames.length; i++)
		{
			if (!isCollinsEnable && mDictIds[i] == 3)
				continue;
			if (!isDrEyeEnable && mDictIds[i] == 4)
				continue;
			if (!isYiXingDBExist && mDictIds[i] == 1)
				continue;
			if (!isStarDictDBExist && mDictIds[i] == 6)
				continue;
			if (!isLingoesDictDBExist && mDictIds[i] == 7)
				continue;

			temp_dict_names[j] = mDictNames[i];
			temp_dict_ids[j] = mDictIds[i];
			j++;
		}

		int temp_dict_index = previous_dict_index;

		// Looks up the current engine id among the filtered ids. When it is found, its position
		// becomes the value returned.
		for (i = 0; i < temp_dict_ids.length; i++)
		{
			if (temp_dict_ids[i] == mCurrentDictionaryIndex)
			{
				temp_dict_index = i;
				break;
			}
		}
		log("SearchEngineManager : 1 updateDictionaryList : temp_dict_index = " + temp_dict_index + " mCurrentDictionaryIndex = " + mCurrentDictionaryIndex + " j = " + j);
		// A position past the end of the filtered list resets both the position and the engine id
		// to 0. Example: with 6 engines left and id 7 not among them, the previous value 7 is at
		// least 6, so the online engine 0 is selected.
		if (temp_dict_index >= j)
		{
			temp_dict_index = 0;
			mCurrentDictionaryIndex = 0;
		}
		log("SearchEngineManager : 2 updateDictionaryList : temp_dict_index = " + temp_dict_index + " mCurrentDictionaryIndex = " + mCurrentDictionaryIndex + " j = " + j + " absID = " + temp_dict_ids[temp_dict_index]);
		
		mDictNames = temp_dict_names;
		mDictIds = temp_dict_ids;

		log("updateDictionaryList : mCurrentDictionaryIndex = " + mCurrentDictionaryIndex + " temp_dict_index = " + temp_dict_index);
		
		return temp_dict_index;
	}

	/**
	 * Returns the position of an engine id in the filtered list, or -1 when that engine is
	 * currently unavailable.
	 */
	public int getDictIDs(int aDictID)
	{
		log("getDictIDS");
		log("aDictID = " + aDictID);
		for (int i=0; i < mDictIds.length; i++)
		{
			log("mDictIds[" + i + "] = " + mDictIds[i]);
			if (mDictIds[i] == aDictID)
				return i;
		}
		return -1;
	}
	public void setReceiverHandler(Handler aHandler)
	{
		mDictHandler = aHandler;
	}

	public String[] getDictionariesName()
	{
		return mDictNames;
	}

	public int[] getDictionariesId()
	{
		return mDictIds;
	}

	/**
	 * When the mode changes, the old mode's state is saved under its own storage name first.
	 * InitializeData then loads the new mode's file. Calling this with the current mode changes
	 * nothing.
	 */
	public void setMode(int aMode)
	{
		log("******** mMode = " + mMode + " mode = " + aMode);
		if (mMode != aMode)
		{
			if (mMode != -1)
			{
				saveConfig();
			}
			InitializeData(aMode);
		}
		mMode = aMode;
	}

	/**
	 * Because mTotalDictIds is the full list 0 to 7, absIndex is effectively an engine id. The
	 * method returns that engine's position in the filtered list, or -1 when it has been filtered
	 * out.
	 */
	private int MappingAbsolutetoRelativeDictIndex(int absIndex)
	{
		int i;

		for (i = 0; i < mDictIds.length; i++)
		{
			if (mDictIds[i] == mTotalDictIds[absIndex])
			{
				return i;
			}
		}
		return -1;
	}


	/**
	 * Starts with empty history lists and then fills them from this mode's preferences file. The
	 * stored "Dictionary_Index" is used when present. Otherwise the default is chosen as follows:
	 * a "CN" code gives YiXing (1) when its English database exists for the device language, and
	 * Baidu (5) otherwise; a Taiwan or Traditional Chinese locale gives Dr.eye (4) when it is
	 * enabled, and online (0) otherwise; any other locale gives online (0).
	 */
	private void initConfig()
	{
		int i;

		onLineHistoryOcrLangs = new ArrayList<String>();
		onLineHistoryTransLangs = new ArrayList<String>();

		yixingHistoryOcrLangs = new ArrayList<String>();
		yixingHistoryTransLangs = new ArrayList<String>();

		zenvetiaHistoryOcrLangs = new ArrayList<String>();
		zenvetiaHistoryTransLangs = new ArrayList<String>();

		collinsHistoryOcrLangs = new ArrayList<String>();
		collinsHistoryTransLangs = new ArrayList<String>();

		drEyeHistoryOcrLangs = new ArrayList<String>();
		drEyeHistoryTransLangs = new ArrayList<String>();

		BaiDuHistoryOcrLangs = new ArrayList<String>();
		BaiDuHistoryTransLangs = new ArrayList<String>();

		stardictHistoryOcrLangs = new ArrayList<String>();
		stardictHistoryTransLangs = new ArrayList<String>();

		lingoesdictHistoryOcrLangs = new ArrayList<String>();
		lingoesdictHistoryTransLangs = new ArrayList<String>();

		SharedPreferences prefs = mContext.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
		String supported_lang = Utility.getCurrentLang();

		mCurrentDictionaryIndex = prefs.getInt("Dictionary_Index", (Utility.convertIDToCode().equals("CN") ? (YiXingEngine.isDbExist(null, "en", supported_lang) ? 1 : 5) : (((Locale.getDefault().equals(Locale.TAIWAN)) || (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))) ? (DrEyeEngine.isEnable() ? 4 : 0) : 0)));
		log("STORAGE_NAME = " + STORAGE_NAME + " mCurrentDictionaryIndex = " + mCurrentDictionaryIndex);
		Log.d("20180719devloga", "setEngineMode b");
		PreferenceInfoManager preferenceInfoManager = PreferenceInfoManager.getInstance(mContext);
		// Translates the engine id into the mode number that PreferenceInfoManager uses. Ids 6 and
		// 7 fall to the default branch and leave its mode unchanged.
		switch (mCurrentDictionaryIndex) {
			case 0:
				preferenceInfoManager.setEngineMode(0);
				break;
			case 1:
				preferenceInfoManager.setEngineMode(3);
				break;
			case 2:
				preferenceInfoManager.setEngineMode(1);
				break;
			case 3:
				preferenceInfoManager.setEngineMode(2);
				break;
			case 4:
				preferenceInfoManager.setEngineMode(4);
				break;
			case 5:
				preferenceInfoManager.setEngineMode(6);
				break;
			default:
				break;
		}

		// Reads the saved entries at indices 0 to 5 for each list. A missing key is skipped, so
		// the loaded list stays compact and keeps the saved order.
		for (i = 0; i < 6; i++)
		{
			String ochLangAtIdx = prefs.getString(onLineHistoryOcrKey + i, null);

			if (ochLangAtIdx != null)
			{
				onLineHistoryOcrLangs.add(ochLangAtIdx);
			}
			ochLangAtIdx = prefs.getString(onLineHistoryTransKey + i, null);
			if (ochLangAtIdx != null)
			{
				onLineHistoryTransLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(yixingHistoryOcrKey + i, null);

			if (ochLangAtIdx != null)
			{
				yixingHistoryOcrLangs.add(ochLangAtIdx);
			}
			
			ochLangAtIdx = prefs.getString(yixingHistoryTransKey + i, null);

			if (ochLangAtIdx != null)
			{
				yixingHistoryTransLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(zenvetiaHistoryOcrKey + i, null);

			if (ochLangAtIdx != null)
			{
				zenvetiaHistoryOcrLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(zenvetiaHistoryTransKey + i, null);

			if (ochLangAtIdx != null)
			{
				zenvetiaHistoryTransLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(collinsHistoryOcrKey + i, null);

			if (ochLangAtIdx != null)
			{
				collinsHistoryOcrLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(collinsHistoryTransKey + i, null);

			if (ochLangAtIdx != null)
			{
				collinsHistoryTransLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(drEyeHistoryOcrKey + i, null);

			if (ochLangAtIdx != null)
			{
				drEyeHistoryOcrLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(drEyeHistoryTransKey + i, null);

			if (ochLangAtIdx != null)
			{
				drEyeHistoryTransLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(BaiDuHistoryOcrKey + i, null);

			if (ochLangAtIdx != null)
			{
				BaiDuHistoryOcrLangs.add(ochLangAtIdx);
			}

			ochLangAtIdx = prefs.getString(BaiDuHistoryTransKey + i, null);

			if (ochLangAtIdx != null)
			{
				BaiDuHistoryTransLangs.add(ochLangAtIdx);
			}
		}
	}
	/**
	 * The order matters here. The storage name must be set before initConfig reads the file. Empty
	 * histories are then seeded. The engine list is filtered, and the OCR list is built before the
	 * translation list, which reads it. Finally the engine is switched with the first entries of
	 * both lists, and the result is saved.
	 */
	private void InitializeData(int mode)
	{
		STORAGE_NAME = mContext.getClass().getSimpleName() + mode;

		mDictIds = getSupportedEngines();
		/* init config file for OCR/TRANSLATE logic */

		initConfig();
		

		if (onLineHistoryOcrLangs.size() == 0 && onLineHistoryTransLangs.size() == 0)
		{
			// A device set to "en" gets "es" as its first OCR language. On any other device the
			// OCR history stays empty, and the online engine's own list order decides.
			String aTRANSDefaultCode = Utility.getCurrentLang();
			// The device language is the target; an English device gets Spanish as the OCR
			// default, any other language no OCR default.
			String aOCRDefaultLang = aTRANSDefaultCode.equals("en") ? "es" : null;
			addHistoryLang(0, aOCRDefaultLang, aTRANSDefaultCode);
		}

		if (yixingHistoryOcrLangs.size() == 0 && yixingHistoryTransLangs.size() == 0)
		{
			String aDefaultLang = "";
			String aDefaultCode = Utility.getCurrentLang();
			String aTimeZoneCode = Utility.convertIDToCode(TimeZone.getDefault().getID());
			// YiXing defaults: a zh-CN device or a time zone whose code contains "CN" gets English
			// to the device language. A Japanese device gets zh-CN to Japanese. Any other device
			// gets zh-CN to English.
			if (aDefaultCode.equals("zh-CN") || aTimeZoneCode.contains("CN"))
			{
				aDefaultLang = "en";
			}
			else
			{
				if (aDefaultCode.equals("ja"))
				{
					aDefaultLang = "zh-CN";
				}
				else
				{
					aDefaultLang = "zh-CN";
					aDefaultCode = "en";
				}
			}
			addHistoryLang(1, aDefaultLang, aDefaultCode);
		}

		if (zenvetiaHistoryOcrLangs.size() == 0 && zenvetiaHistoryTransLangs.size() == 0)
		{
			String aDefaultLang = "";
			String aDefaultCode = Utility.getCurrentLang();
			// The basic and Dr.eye engines are only seeded on zh-CN or zh-TW devices, with English
			// to the device language. On other devices their histories stay empty.
			if (aDefaultCode.equals("zh-CN") || aDefaultCode.equals("zh-TW"))
			{
				aDefaultLang = "en";
				addHistoryLang(2, aDefaultLang, aDefaultCode);
			}
		}

		if (drEyeHistoryOcrLangs.size() == 0 && drEyeHistoryTransLangs.size() == 0)
		{
			String aDefaultLang = "";
			String aDefaultCode = Utility.getCurrentLang();
			if (aDefaultCode.equals("zh-CN") || aDefaultCode.equals("zh-TW"))
			{
				aDefaultLang = "en";
				addHistoryLang(4, aDefaultLang, aDefaultCode);
			}
		}

		if (BaiDuHistoryOcrLangs.size() == 0 && BaiDuHistoryTransLangs.size() == 0)
		{
			String aDefaultLang = "";
			String aDefaultCode = Utility.getCurrentLang();
			// Baidu's history is seeded only on a zh-CN device, with English to Chinese.
			if (aDefaultCode.equals("zh-CN"))
			{
				aDefaultLang = "en";
				addHistoryLang(5, aDefaultLang, aDefaultCode);
			}
		}

		if (stardictHistoryOcrLangs.size() == 0 && stardictHistoryTransLangs.size() == 0)
		{
			// StarDict and Lingoes get no OCR default. Only the device language is placed in their
			// translation history.
			String aDefaultCode = Utility.getCurrentLang();
			Utility.convertIDToCode(TimeZone.getDefault().getID());
			addHistoryLang(6, null, aDefaultCode);
		}

		if (lingoesdictHistoryOcrLangs.size() == 0 && lingoesdictHistoryTransLangs.size() == 0)
		{
			String aDefaultCode = Utility.getCurrentLang();
			Utility.convertIDToCode(TimeZone.getDefault().getID());
			addHistoryLang(7, null, aDefaultCode);
		}

		mDictNames = mContext.getResources().getStringArray(R.array.lang_dictionary_list);
		mTotalDictNames = mDictNames;
		
		// The filtered position is computed first, and both language lists are then derived for
		// that position. The translation list is built from the first OCR language because index 0
		// is passed.
		mDictListIndex = updateDictionaryList();
		mSupportedOcrLangs = getSupportedOcrLangsName(mDictListIndex);
		mSupportedTransLangs = getSupportedTransLangsName(mDictListIndex, 0);

		log("xxxxxxxx mSupportedOcrLangs = " + mSupportedOcrLangs[0]);
		log("xxxxxxxx mSupportedTransLangs = " + mSupportedTransLangs[0]);
		log("xxxxxxxx mDictIds.size = " + mDictIds.length + " mDictListIndex = " + mDictListIndex);
		switchEngine(mActiveView, mDictIds[mDictListIndex], mSupportedOcrLangs[0], mSupportedTransLangs[0]);
		saveConfig();
	}

	/**
	 * Each run uses up one pending post and asks the page, through the bridge, for its full HTML
	 * and input text. It reschedules itself only when no other post is still queued and fewer than
	 * 60 retries have been spent. Once the cap is reached it posts one last no-result check one
	 * slice later. After a result has latched, it stops.
	 */
	private Runnable checkBaiduResultRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (mIssuedRunnable > 0)
			{
				mIssuedRunnable--;
			}

			if (!mBoolBaiduSearchFinish)
			{
				
				mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2(" + "'<head>'" + "+ document.getElementsByTagName('html')[0].innerHTML+" + 
						"'</head>', document.getElementById('j-textarea').value);");
				
				if (mIssuedRunnable <= 0)
				{
					if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
					{
						mIssuedRunnable++;
						mRetryCount++;
						mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable, EACH_RETRY_SLICE_TIME);
					}
					else
					{
						mBaiduQueryHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								PostBaiduNoResultMessage();
							}
						}, EACH_RETRY_SLICE_TIME);
					}
				}
			}
			else
			{
				mBaiduQueryHandler.removeCallbacks(checkBaiduResultRunnable);
			}
		}
	};

	/**
	 * Runs at most once per query, guarded by the same latch as the result handler. In sentence
	 * mode a sentence that timed out adds an empty string and the chain moves on. In dictionary
	 * mode the receiver gets an empty translation together with the no-result page.
	 */
	private void PostBaiduNoResultMessage()
	{
		if (!mBoolBaiduSearchFinish)
		{
			mBaiduQueryHandler.removeCallbacksAndMessages(null);
			mBoolBaiduSearchFinish = true;


			String[] results = new String[2];
			if (mIsTranslateBaidu)
			{
				results[0] = "";
				
		
				mTranslationResultForBaidu += results[0];
				mSentences.remove(0);
				if (!mSentences.isEmpty())
				{
					String[] languages_pair = mCurrentEngine.getOcrTransKey();
					baiduTranslate(mContext, languages_pair[0], languages_pair[1], mSentences.get(0), mSearchEngineManagerHandler, R.id.baidu_translation_results, true);
				}
				else
				{
					mIsTranslateBaidu = false;
					String aHoleSentence = mTranslationResultForBaidu;
					
					Bundle bundle = new Bundle();
					log("進行整句翻譯 : " + aHoleSentence);
					bundle.putString("transResult", aHoleSentence);
					Message msgToCaller = new Message();
					msgToCaller.what = 10;
					msgToCaller.setData(bundle);
					mCallerHandler.sendMessage(msgToCaller);
				}
			}
			else
			{
				// getit starts empty so that "trans" is reported as an empty string. Only the page
				// body receives the localized no-result text.
				String getit = "";
				results[0] = getit;
				
				getit = mContext.getResources().getString(R.string.translation_no_result);
				
				mBaiduBody = mBaiduBody.replace("%s", getit);
				results[1] = new String(mBaiduHeader + mBaiduBody);
				
				/* send message to host */
				String[] sendwahtever = new String[3];
				String[] languages_pair = mCurrentEngine.getOcrTransKey();

				sendwahtever[0] = languages_pair[0];
				sendwahtever[1] = languages_pair[1];
				sendwahtever[2] = mKey;
				Message zxMessageToTarget = new Message();
				zxMessageToTarget.obj = sendwahtever;
				
				Bundle bundle = new Bundle();
				bundle.putString("data", mOrgKey);
				bundle.putString("dataLang", mCurrentEngine.getOcrTransKey()[0]);
				bundle.putString("trans", results[0]);
				bundle.putString("transLang", mCurrentEngine.getOcrTransKey()[1]);
				bundle.putString("searchEngine", getCurrentEngineName());
				bundle.putString("webContent", results[1]);
				sendMessageToDictionary(MSG_UPDATE_DICTIONARY, bundle, zxMessageToTarget.obj);
			}
		}
	}

	/**
	 * "Dictionary_Index" is written only in mode 0. The filtered position and every history entry
	 * are written under key plus index. The commit runs on a new thread so the caller does not
	 * wait for the disk write.
	 */
	public void saveConfig()
	{
		final SharedPreferences prefs = mContext.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		if (mMode == 0)
		{
			editor.putInt("Dictionary_Index", mCurrentDictionaryIndex);
		}
		editor.putInt(mDictionaryKey, mDictListIndex);

		String langName = "";
		for (int i = 0; i < onLineHistoryOcrLangs.size(); i++)
		{
			langName = onLineHistoryOcrLangs.get(i);
			editor.putString(onLineHistoryOcrKey + i, langName);
		}
		for (int i = 0; i < onLineHistoryTransLangs.size(); i++)
		{
			langName = onLineHistoryTransLangs.get(i);
			editor.putString(onLineHistoryTransKey + i, langName);
		}

		for (int i = 0; i < yixingHistoryOcrLangs.size(); i++)
		{
			langName = yixingHistoryOcrLangs.get(i);
			editor.putString(yixingHistoryOcrKey + i, langName);
		}
		for (int i = 0; i < yixingHistoryTransLangs.size(); i++)
		{
			langName = yixingHistoryTransLangs.get(i);
			editor.putString(yixingHistoryTransKey + i, langName);
		}

		for (int i = 0; i < zenvetiaHistoryOcrLangs.size(); i++)
		{
			langName = zenvetiaHistoryOcrLangs.get(i);
			editor.putString(zenvetiaHistoryOcrKey + i, langName);
		}
		for (int i = 0; i < zenvetiaHistoryTransLangs.size(); i++)
		{
			langName = zenvetiaHistoryTransLangs.get(i);
			editor.putString(zenvetiaHistoryTransKey + i, langName);
		}

		for (int i = 0; i < collinsHistoryOcrLangs.size(); i++)
		{
			langName = collinsHistoryOcrLangs.get(i);
			editor.putString(collinsHistoryOcrKey + i, langName);
		}
		for (int i = 0; i < collinsHistoryTransLangs.size(); i++)
		{
			langName = collinsHistoryTransLangs.get(i);
			editor.putString(collinsHistoryTransKey + i, langName);
		}

		for (int i = 0; i < drEyeHistoryOcrLangs.size(); i++)
		{
			langName = drEyeHistoryOcrLangs.get(i);
			editor.putString(drEyeHistoryOcrKey + i, langName);
		}
		for (int i = 0; i < drEyeHistoryTransLangs.size(); i++)
		{
			langName = drEyeHistoryTransLangs.get(i);
			editor.putString(drEyeHistoryTransKey + i, langName);
		}

		for (int i = 0; i < BaiDuHistoryOcrLangs.size(); i++)
		{
			langName = BaiDuHistoryOcrLangs.get(i);
			editor.putString(BaiDuHistoryOcrKey + i, langName);
		}

		for (int i = 0; i < BaiDuHistoryTransLangs.size(); i++)
		{
			langName = BaiDuHistoryTransLangs.get(i);
			editor.putString(BaiDuHistoryTransKey + i, langName);
		}
		
		for (int i = 0; i < stardictHistoryOcrLangs.size(); i++)
		{
			langName = stardictHistoryOcrLangs.get(i);
			editor.putString(stardictHistoryOcrKey + i, langName);
		}

		for (int i = 0; i < stardictHistoryTransLangs.size(); i++)
		{
			langName = stardictHistoryTransLangs.get(i);
			editor.putString(stardictHistoryTransKey + i, langName);
		}

		for (int i = 0; i < lingoesdictHistoryOcrLangs.size(); i++)
		{
			langName = lingoesdictHistoryOcrLangs.get(i);
			editor.putString(lingoesdictHistoryOcrKey + i, langName);
		}

		for (int i = 0; i < lingoesdictHistoryTransLangs.size(); i++)
		{
			langName = lingoesdictHistoryTransLangs.get(i);
			editor.putString(lingoesdictHistoryTransKey + i, langName);
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				editor.commit();
			}
		})
		.start();
	}

	/**
	 * Re-filters the engine list. When the current engine has become unavailable, the id has been
	 * reset by updateDictionaryList, so the language lists are rebuilt and the engine is switched
	 * to the new choice. It returns the engine id, not a list position.
	 */
	public int getCurrentDictId()
	{
		int previous_dict_index = mCurrentDictionaryIndex;
		getCurrentEngineName();
		mDictListIndex = updateDictionaryList();
		if (previous_dict_index != mCurrentDictionaryIndex)
		{
			mSupportedOcrLangs = getSupportedOcrLangsName(mDictListIndex);
			mSupportedTransLangs = getSupportedTransLangsName(mDictListIndex, 0);
			switchEngine(mActiveView, mDictIds[mDictListIndex], mSupportedOcrLangs[0], mSupportedTransLangs[0]);
		}

		return mCurrentDictionaryIndex;
	}

	/**
	 * Detects a change by comparing the dictionary name at the current position before and after
	 * the list is refreshed. On a change it rebuilds the language lists and switches engines. It
	 * returns the position in the filtered list.
	 */
	public int getCurrentDictIndex()
	{
		String previous_dict_name = mDictNames[mDictListIndex];
		mDictListIndex = updateDictionaryList();

		if (previous_dict_name.equals(mDictNames[mDictListIndex]) == false)
		{
			mSupportedOcrLangs = getSupportedOcrLangsName(mDictListIndex);
			mSupportedTransLangs = getSupportedTransLangsName(mDictListIndex, 0);
			switchEngine(mActiveView, mDictIds[mDictListIndex], mSupportedOcrLangs[0], mSupportedTransLangs[0]);
		}

		return mDictListIndex;
	}


	/**
	 * A dictionary that is not in the filtered list falls back to position 0, so the languages of
	 * the first available engine are returned.
	 */
	public String[] getSupportedOcrLangsNameAbsoluteIdx(int absId)
	{
		int aIdx = 0;
		log("getSupportedOcrLangsNameAbsoluteIdx");
		log("dictIndex = " + absId);
		aIdx = MappingAbsolutetoRelativeDictIndex(absId);
		if (aIdx < 0)
			aIdx = 0;
		log("mapped dictIndex = " + aIdx);
		return getSupportedOcrLangsName(aIdx);
	}
	
	public String[] getSupportedOcrLangsName(int dictIndex)
	{
		// A position past the end of the filtered ids falls back to 0. The supported list comes
		// from the engine class. Collins refreshes its enabled languages before it is asked.
		int aLangIdx = dictIndex >= mDictIds.length ? 0 : dictIndex;
		String[] langListInfo = null;
		switch (mDictIds[aLangIdx])
		{
			case 0:
				log("@@@@@@ 取用預設線上字典的辨識語系");
				langListInfo = BaseOnLineEngine.getSupportOcrLangs(SelectLangs.getCurrentMode());
				break;
			case 1:
				log("@@@@@@ 取用中軟譯星的辨識語系");
				langListInfo = YiXingEngine.getSupportOcrLangs();
				break;
			case 2:
				log("@@@@@@ 取用基礎字典的辨識語系");
				langListInfo = ZenvetiaEngine.getSupportOcrLangs();
				break;
			case 3:
				log("@@@@@@ 取用Collins的辨識語系");
				CollinsEngine.updateEnableLangs(mContext);
				langListInfo = CollinsEngine.getSupportOcrLangs();
				break;
			case 4:
				log("@@@@@@ 取用譯典通字典的辨識語系");
				langListInfo = DrEyeEngine.getSupportOcrLangs();
				break;
			case 5:
				log("@@@@@@ 取用百度線上字典的辨識語系");
				langListInfo = BaiDuEngine.getSupportOcrLangs(SelectLangs.getCurrentMode());
				break;
			case 6:
				log("@@@@@@ 取用STARDICT的辨識語系");
				langListInfo = StarDict.getSupportOcrLangs(SelectLangs.getCurrentMode());
				break;
			case 7:
				log("@@@@@@ 取用LingoesDICT的辨識語系");
				langListInfo = LingoesDict.getSupportOcrLangs(SelectLangs.getCurrentMode());
				break;
		}

		ArrayList<String> lang = new ArrayList<String>();

		ArrayList<String> historyLang = null;
		switch (mDictIds[aLangIdx])
		{
			case 0:
				historyLang = onLineHistoryOcrLangs;
				break;
			case 1:
				historyLang = yixingHistoryOcrLangs;
				break;
			case 2:
				historyLang = zenvetiaHistoryOcrLangs;
				break;
			case 3:
				historyLang = collinsHistoryOcrLangs;
				break;
			case 4:
				historyLang = drEyeHistoryOcrLangs;
				break;
			case 5:
				historyLang = BaiDuHistoryOcrLangs;
				break;
			case 6:
				historyLang = stardictHistoryOcrLangs;
				break;
			case 7:
				historyLang = lingoesdictHistoryOcrLangs;
				break;
		}

		// Builds the result from the history entries the engine supports, in history order,
		// followed by the remaining supported languages in the engine's order. Example: history
		// [fr, en] and supported [en, de, fr] give [fr, en, de], so index 0 is the most recent
		// usable choice.
		for (int h = 0; h < historyLang.size(); h++)
		{
			for (int l = 0; l < langListInfo.length; l++)
			{

				if (langListInfo[l] != null && langListInfo[l].equals(historyLang.get(h)))
				{
					if (lang.indexOf(langListInfo[l]) == -1)
					{
						lang.add(historyLang.get(h));
					}
					break;
				}
			}
		}

		// append the supported languages that are not in the history
		for (int l = 0, length = langListInfo.length; l < length; l++)
		{
			if (langListInfo[l] != null && historyLang.indexOf(langListInfo[l]) == -1)
			{
				lang.add(langListInfo[l]);
			}
		}

		// The result is also stored in mSupportedOcrLangs, which getSupportedTransLangsName reads
		// next. Both methods must therefore be called for the same dictionary, OCR list first.
		mSupportedOcrLangs = new String[lang.size()];

		mSupportedOcrLangs = lang.toArray(mSupportedOcrLangs);
		return mSupportedOcrLangs;
	}

	public String[] getSupportedTransLangsName()
	{
		return mSupportedTransLangs;
	}

	public String[] getSupportedTransLangsNameAbsoluteIdx(int absId, int langIndex)
	{
		int aIdx = 0;
		aIdx = MappingAbsolutetoRelativeDictIndex(absId);
		if (aIdx < 0)
			aIdx = 0;
		return getSupportedTransLangsName(aIdx, langIndex);
	}
	
	/**
	 * Takes the OCR language at selectedOcrLangIndex from the last OCR list built and cuts it at
	 * its last '-', so "zh-TW" becomes "zh" and "en" stays "en". It then asks the engine which
	 * targets it supports for that source and orders them history first, in the same way as the
	 * OCR list.
	 */
	public String[] getSupportedTransLangsName(int dictIndex, int selectedOcrLangIndex)
	{

		String[] langListInfo = null;
		int idx = mSupportedOcrLangs[selectedOcrLangIndex].lastIndexOf("-");
		String aOCRLang = "";

		if (idx != -1)
		{
			aOCRLang = new String(mSupportedOcrLangs[selectedOcrLangIndex].substring(0, idx).toCharArray());
		}
		else
		{
			aOCRLang = mSupportedOcrLangs[selectedOcrLangIndex];
		}
		int aLangIdx = dictIndex >= mDictIds.length ? 0 : dictIndex;	
				
		switch (mDictIds[aLangIdx])
		{
			case 0:
				langListInfo = BaseOnLineEngine.getSupportTransLangs(SelectLangs.getCurrentMode(), aOCRLang);
				break;
			case 2:
				langListInfo = ZenvetiaEngine.getSupportTransLangs(aOCRLang);
				break;
			case 1:
				langListInfo = YiXingEngine.getSupportTransLangs(aOCRLang);
				break;
			case 3:
				langListInfo = CollinsEngine.getSupportTransLangs(aOCRLang);
				break;
			case 4:
				langListInfo = DrEyeEngine.getSupportTransLangs(aOCRLang);
				break;
			case 5:
				langListInfo = BaiDuEngine.getSupportTransLangs(SelectLangs.getCurrentMode(), aOCRLang);
				break;
			case 6:
				langListInfo = StarDict.getSupportTransLangs(SelectLangs.getCurrentMode(), aOCRLang);
				break;
			case 7:
				langListInfo = LingoesDict.getSupportTransLangs(SelectLangs.getCurrentMode(), aOCRLang);
				break;
		}
		for (int i = 0; i < langListInfo.length; i++)
		{
		}

		ArrayList<String> historyLang = null;

		switch (mDictIds[aLangIdx])
		{
			case 0:
				historyLang = onLineHistoryTransLangs;
				break;
			case 1:
				historyLang = yixingHistoryTransLangs;
				break;
			case 2:
				historyLang = zenvetiaHistoryTransLangs;
				break;
			case 3:
				historyLang = collinsHistoryTransLangs;
				break;
			case 4:
				historyLang = drEyeHistoryTransLangs;
				break;
			case 5:
				historyLang = BaiDuHistoryTransLangs;
				break;
			case 6:
				historyLang = stardictHistoryTransLangs;
				break;
			case 7:
				historyLang = lingoesdictHistoryTransLangs;
				break;
		}

		ArrayList<String> lang = new ArrayList<String>();
		for (int h = 0; h < historyLang.size(); h++)
		{
			for (int l = 0; l < langListInfo.length; l++)
			{
				if (langListInfo[l] != null && langListInfo[l].equals(historyLang.get(h)))
				{
					if (lang.indexOf(langListInfo[l]) == -1)
					{
						lang.add(historyLang.get(h));
					}
					break;
				}
			}
		}

		for (int l = 0, length = langListInfo.length; l < length; l++)
		{
			if (langListInfo[l] != null && historyLang.indexOf(langListInfo[l]) == -1)
			{
				lang.add(langListInfo[l]);
			}
		}

		mSupportedTransLangs = new String[lang.size()];

		mSupportedTransLangs = lang.toArray(mSupportedTransLangs);
		return mSupportedTransLangs;
	}

	/**
	 * Looks up one word or phrase. The original key is kept for the reply, and the lookup itself
	 * uses getPrototype's result. Baidu is answered later through the WebView. Every other engine
	 * returns a Bundle at once, or null, and a null Bundle still sends MSG_UPDATE_DICTIONARY to
	 * the receiver, with no data.
	 */
	public void doDictionary(String key)
	{
		Log.d("20180222devLiogaa", "doDictionary key: " + key);
		mOrgKey = key;
		if (DEBUG)
		{
			log("******** original search key = " + key);
		}
		key = getPrototype(key);
		if (DEBUG)
		{
			log("******** prototype of original search key = " + key);
		}
		// When Settings.getCPENExist() returns 0, each lookup is counted. Once the count reaches
		// 300, the receiver gets message 5722691 with no data and the lookup stops.
		if (Settings.getCPENExist() == 0x00)
		{
			int EvaluationCount = Settings.getEvaluationCount();
			if (EvaluationCount >= 300)
			{
				sendMessageToDictionary(5722691, null, null);
				return;
			}
			Settings.setEvaluationCount(EvaluationCount + 1);
		}

		Bundle bundle = null;
		boolean sendAgain = false;
		
		if (mCurrentEngine instanceof BaiDuEngine)
		{
			if (DEBUG) log("使用百度字典進行 字典查詢");
			sendAgain = true;
			mIsUseJavaScripeBaidu = true;
			
		}
		else
		{
			if (mCurrentEngine instanceof StarDict)
			{
				if (DEBUG) log("使用 StarDict 進行 字典查詢");
				bundle = ((StarDict) mCurrentEngine).doDictionary(key);
			}
			else
			{
				if (mCurrentEngine instanceof LingoesDict)
				{
					if (DEBUG) log("使用 StarDict 進行 字典查詢");
					bundle = ((LingoesDict) mCurrentEngine).doDictionary(key);
				}
				else
					if (mCurrentEngine instanceof YahooEngine)
					{
						if (DEBUG) log("使用預設線上字典進行 YahooEngine 字典查詢");
						Log.d("20160620devLog", "YahooEngine");
						bundle = mCurrentEngine.doDictionary(key, mDictHandler);
					}
					else if (mCurrentEngine instanceof GoogleEngine)
					{
						if (DEBUG) log("使用預設線上字典進行 GoogleEngine 字典查詢");
						Log.d("20160620devLog", "a GoogleEngine");
						mIsUseJavaScripeGoogle = true;
						bundle = mCurrentEngine.doDictionary(key, mDictHandler);
					}
					else
					{
						if (DEBUG) log("使用預設線上字典進行 字典查詢");
						bundle = mCurrentEngine.doDictionary(key, mDictHandler);
					}
			}
		}

		if (sendAgain)
		{
			String searching_word = key;
			// A single trailing space is removed before the query is sent. Example: "apple "
			// becomes "apple", while "a b" is left as it is.
			int len = searching_word.lastIndexOf(" ");
			if (len != -1 && len == searching_word.length() - 1)
			{
				searching_word = searching_word.substring(0, searching_word.length() - 1);
			}

			final String abccc = searching_word;

			String[] languages_pair = mCurrentEngine.getOcrTransKey();
			
			baiduTranslate(mContext, languages_pair[0], languages_pair[1], abccc, mSearchEngineManagerHandler, R.id.baidu_translation_results, false);
		}
		else
		{
			if (bundle != null)
			{
				String searchingword = key;
				int len = searchingword.lastIndexOf(" ");
				if (len != -1 && len == searchingword.length() - 1)
				{
					searchingword = searchingword.substring(0, searchingword.length() - 1);
				}
				
				/* send message to myself */
				String[] sendwahtever = new String[3];
				String[] languages_pair = mCurrentEngine.getOcrTransKey();

				sendwahtever[0] = languages_pair[0];
				sendwahtever[1] = languages_pair[1];
				sendwahtever[2] = searchingword;
				Message zxMessageToTarget = new Message();
				zxMessageToTarget.obj = sendwahtever;
				
				// The engine's Bundle uses "newHtml" for the page. Its values are copied into a
				// fresh Bundle with the keys the receiver reads, and "data" is replaced by the key
				// the caller passed in.
				bundle.getString("data");
				String org_word_lang = bundle.getString("dataLang");
				String trans_word= bundle.getString("trans");
				String trans_word_lang= bundle.getString("transLang");
				String web_content= bundle.getString("newHtml");
				
				bundle = new Bundle();
				bundle.putString("data", mOrgKey);
				bundle.putString("dataLang", org_word_lang);
				bundle.putString("trans", trans_word);
				bundle.putString("transLang", trans_word_lang);
				bundle.putString("searchEngine", getCurrentEngineName());
				bundle.putString("webContent", web_content);
				sendMessageToDictionary(MSG_UPDATE_DICTIONARY, bundle, zxMessageToTarget.obj);
			}
			else
			{
				sendMessageToDictionary(MSG_UPDATE_DICTIONARY, null, null);
			}
		}
	}

	/**
	 * Lists the found StarDict files in a single-choice dialog. A pick loads that file into the
	 * engine and stores its path and name in Settings, where switchEngine looks for them on the
	 * next switch. The dialog is shown 500 ms later through the view's queue, and without a view
	 * it is never shown.
	 */
	private void getSelectedStartDict(View aView, final ArrayList<StarInfo> aStarinfo, final StarDict aEngine)
	{
		AlertDialog.Builder aPw = null;
		AlertDialog mPw = null;

		aPw = new AlertDialog.Builder(mContext);

		aPw.setIcon(R.drawable.app_icon);
		aPw.setTitle("Select StartDict");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice);
		for (StarInfo item : aStarinfo)
		{
			adapter.add(item.mStarDictName + " " + item.mStarVersion);
		}

		aPw.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		aPw.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				aEngine.initDictFiles(aStarinfo.get(which).mStarDictPath, aStarinfo.get(which).mStarDictFileName);
				Settings.setStarDictFilePath(aStarinfo.get(which).mStarDictPath);
				Settings.setStarDictFileName(aStarinfo.get(which).mStarDictFileName);
				log("Dict Name : " + aStarinfo.get(which).mStarDictName);
				dialog.dismiss();
			}
		});
		mPw = aPw.create();

		final AlertDialog mfPw = mPw;
		Runnable showDialog = new Runnable()
		{
			@Override
			public void run()
			{
				mfPw.show();
			}
		};

		if (aView != null)
		{
			aView.postDelayed(showDialog, 500);
		}
		else
		{
			mfPw.dismiss();
		}
	}

	/**
	 * Same flow as the StarDict chooser, but the pick is stored in the Lingoes path and name
	 * settings.
	 */
	private void getSelectedLingoesDict(View aView, final ArrayList<StarInfo> aStarinfo, final LingoesDict aEngine)
	{
		AlertDialog.Builder aPw = null;
		AlertDialog mPw = null;

		aPw = new AlertDialog.Builder(mContext);

		aPw.setIcon(R.drawable.app_icon);
		aPw.setTitle("Select LingoesDict");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice);
		for (StarInfo item : aStarinfo)
		{
			adapter.add(item.mStarDictName + " " + item.mStarVersion);
		}

		aPw.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		aPw.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				aEngine.initDictFiles(aStarinfo.get(which).mStarDictPath, aStarinfo.get(which).mStarDictFileName);
				Settings.setLingoesDictFilePath(aStarinfo.get(which).mStarDictPath);
				Settings.setLingoesDictFileName(aStarinfo.get(which).mStarDictFileName);
				log("Dict Name : " + aStarinfo.get(which).mStarDictName);
				dialog.dismiss();
			}
		});
		mPw = aPw.create();

		final AlertDialog mfPw = mPw;
		Runnable showDialog = new Runnable()
		{
			@Override
			public void run()
			{
				mfPw.show();
			}
		};

		if (aView != null)
		{
			aView.postDelayed(showDialog, 500);
		}
		else
		{
			mfPw.dismiss();
		}
	}


	/**
	 * Closes the old engine and creates the new one. Id 0 starts with YahooEngine and falls back
	 * to GoogleEngine when Yahoo does not support the pair. For id 6 the file saved in Settings is
	 * matched by path and name, ignoring case, with the first file used when nothing matches. The
	 * engine is then initialised with the pair, and the pair is moved to the front of its history.
	 */
	private void switchEngine(int engineIndex, String ocrLang, String translLang)
	{
		if (mCurrentEngine != null)
		{
			mCurrentEngine.close();
		}
		switch (engineIndex)
		{
			case 0:
				mCurrentEngine = new YahooEngine();
				mContext.getResources().getConfiguration().locale.getCountry();
				if (((YahooEngine) mCurrentEngine).isSupportLang(ocrLang, translLang) == false)
				{
					mCurrentEngine = new GoogleEngine();
				}
				break;
			case 2:
				mCurrentEngine = new ZenvetiaEngine();
				break;
			case 1:
				mCurrentEngine = new YiXingEngine();
				break;
			case 3:
				mCurrentEngine = new CollinsEngine();
				break;
			case 4:
				mCurrentEngine = new DrEyeEngine();
				break;
			case 5:
				mCurrentEngine = new BaiDuEngine();
				break;
			case 6:
				mCurrentEngine = StarDict.getInstance(mContext);
				StarDict currentEngine = (StarDict) mCurrentEngine;
				ArrayList<StarInfo> aStarinfo = StarDict.getStarInfo(mContext);
				String sDictFilePath = Settings.getStarDictFilePath();
				String sDictFileName = Settings.getStarDictFileName();
				int stardictIndex = 0;

				if (sDictFilePath != null && sDictFileName != null)
				{
					for (int a = 0; a < aStarinfo.size(); a++)
					{
						if ((sDictFilePath.equalsIgnoreCase(aStarinfo.get(a).mStarDictPath)) && (sDictFileName.equalsIgnoreCase(aStarinfo.get(a).mStarDictFileName)))
						{
							stardictIndex = a;
							break;
						}
					}
				}
				log("******** 切換至 StarDict, 詢問使用的字典 stardictIndex = " + stardictIndex);
				
				currentEngine.initDictFiles(aStarinfo.get(stardictIndex).mStarDictPath, aStarinfo.get(stardictIndex).mStarDictFileName);

				break;
		}

		mCurrentEngine.init(mContext, ocrLang, translLang);
		addHistoryLang(engineIndex, ocrLang, translLang);
	}

	/**
	 * The variant used by InitializeData, getCurrentDictId, getCurrentDictIndex and selectEngine.
	 * It also handles Lingoes (id 7), matching the saved Lingoes path and name in the same way as
	 * for StarDict.
	 */
	private void switchEngine(View aView, int engineIndex, final String ocrLang, final String translLang)
	{
		if (mCurrentEngine != null)
		{
			mCurrentEngine.close();
		}
		switch (engineIndex)
		{
			case 0:
				mCurrentEngine = new YahooEngine();
				mContext.getResources().getConfiguration().locale.getCountry();
				if (((YahooEngine) mCurrentEngine).isSupportLang(ocrLang, translLang) == false)
				{
					mCurrentEngine = new GoogleEngine();
				}

				break;
			case 2:
				mCurrentEngine = new ZenvetiaEngine();
				break;
			case 1:
				mCurrentEngine = new YiXingEngine();
				break;
			case 3:
				mCurrentEngine = new CollinsEngine();
				break;
			case 4:
				mCurrentEngine = new DrEyeEngine();
				break;
			case 5:
				mCurrentEngine = new BaiDuEngine();
				break;
			case 6:
				mCurrentEngine = StarDict.getInstance(mContext);
				StarDict currentEngine = (StarDict) mCurrentEngine;
				ArrayList<StarInfo> aStarinfo = StarDict.getStarInfo(mContext);
				String sDictFilePath = Settings.getStarDictFilePath();
				String sDictFileName = Settings.getStarDictFileName();
				int stardictIndex = 0;

				if (sDictFilePath != null && sDictFileName != null)
				{
					for (int a = 0; a < aStarinfo.size(); a++)
					{
						if ((sDictFilePath.equalsIgnoreCase(aStarinfo.get(a).mStarDictPath)) && (sDictFileName.equalsIgnoreCase(aStarinfo.get(a).mStarDictFileName)))
						{
							stardictIndex = a;
							break;
						}
					}
				}
				log("******** 切換至 StarDict, 詢問使用的字典 stardictIndex = " + stardictIndex);
				if (stardictIndex < 0)
				{
					if (aStarinfo.size() > 1)
					{
						getSelectedStartDict(aView, aStarinfo, currentEngine);
					}
				}
				else
				{
					currentEngine.initDictFiles(aStarinfo.get(stardictIndex).mStarDictPath, aStarinfo.get(stardictIndex).mStarDictFileName);
				}
				break;
			case 7:
				mCurrentEngine = LingoesDict.getInstance(mContext);
				LingoesDict currentLingoesEngine = (LingoesDict) mCurrentEngine;
				ArrayList<StarInfo> aLingoesinfo = LingoesDict.getLingoesInfo(mContext);
				String LingoesDictFilePath = Settings.getLingoesDictFilePath();
				String LingoesDictFileName = Settings.getLingoesDictFileName();
				int LingoesDictIndex = 0;

				if (LingoesDictFilePath != null && LingoesDictFileName != null)
				{
					for (int a = 0; a < aLingoesinfo.size(); a++)
					{
						if ((LingoesDictFilePath.equalsIgnoreCase(aLingoesinfo.get(a).mStarDictPath)) && (LingoesDictFileName.equalsIgnoreCase(aLingoesinfo.get(a).mStarDictFileName)))
						{
							LingoesDictIndex = a;
							break;
						}
					}
				}
				log("******** 切換至 LINGOESDICT, 詢問使用的字典 LingoesDictIndex = " + LingoesDictIndex);
				if (LingoesDictIndex < 0)
				{
					if (aLingoesinfo.size() > 1)
					{
						getSelectedLingoesDict(aView, aLingoesinfo, currentLingoesEngine);
					}
				}
				else
				{
					currentLingoesEngine.initDictFiles(aLingoesinfo.get(LingoesDictIndex).mStarDictPath, aLingoesinfo.get(LingoesDictIndex).mStarDictFileName);
				}
				break;
		}

		mCurrentEngine.init(mContext, ocrLang, translLang);
		addHistoryLang(engineIndex, ocrLang, translLang);
	}

	/**
	 * The caller chooses the dictionary file by index. A negative index opens the chooser dialog,
	 * but only when more than one file exists. Any other value must be a valid index into the
	 * found files.
	 */
	private void switchEngine(View aView, int engineIndex, final String ocrLang, final String translLang, int starDictIndex)
	{
		if (mCurrentEngine != null)
		{
			mCurrentEngine.close();
		}
		switch (engineIndex)
		{
			case 0:
				mCurrentEngine = new YahooEngine();
				mContext.getResources().getConfiguration().locale.getCountry();
				if (((YahooEngine) mCurrentEngine).isSupportLang(ocrLang, translLang) == false)
				{
					mCurrentEngine = new GoogleEngine();
				}
				break;
			case 2:
				mCurrentEngine = new ZenvetiaEngine();
				break;
			case 1:
				mCurrentEngine = new YiXingEngine();
				break;
			case 3:
				mCurrentEngine = new CollinsEngine();
				break;
			case 4:
				mCurrentEngine = new DrEyeEngine();
				break;
			case 5:
				mCurrentEngine = new BaiDuEngine();
				break;
			case 6:
				mCurrentEngine = StarDict.getInstance(mContext);
				StarDict currentEngine = (StarDict) mCurrentEngine;
				ArrayList<StarInfo> aStarinfo = StarDict.getStarInfo(mContext);
				log("******** 切換至 StarDict, 詢問使用的字典 stardictIndex = " + starDictIndex);
				if (starDictIndex < 0)
				{
					if (aStarinfo.size() > 1)
					{
						getSelectedStartDict(aView, aStarinfo, currentEngine);
					}
				}
				else
				{
					currentEngine.initDictFiles(aStarinfo.get(starDictIndex).mStarDictPath, aStarinfo.get(starDictIndex).mStarDictFileName);
				}
				break;
			case 7:
				mCurrentEngine = LingoesDict.getInstance(mContext);
				LingoesDict currentLingoesEngine = (LingoesDict) mCurrentEngine;
				ArrayList<StarInfo> aLingoesinfo = LingoesDict.getLingoesInfo(mContext);
				log("******** 切換至 StarDict, 詢問使用的字典 stardictIndex = " + starDictIndex);
				if (starDictIndex < 0)
				{
					if (aLingoesinfo.size() > 1)
					{
						getSelectedLingoesDict(aView, aLingoesinfo, currentLingoesEngine);
					}
				}
				else
				{
					currentLingoesEngine.initDictFiles(aLingoesinfo.get(starDictIndex).mStarDictPath, aLingoesinfo.get(starDictIndex).mStarDictFileName);
				}
				break;
		}

		mCurrentEngine.init(mContext, ocrLang, translLang);
		addHistoryLang(engineIndex, ocrLang, translLang);
	}

	/**
	 * Gives the label stored as "searchEngine" in result Bundles, chosen by the current engine's
	 * runtime type. It returns an empty string when no listed type matches.
	 */
	private String getCurrentEngineName()
	{
		String currentEngineName = "";

		if (mCurrentEngine instanceof BingEngine)
		{
			currentEngineName = "Bing";
		}
		else
		{
			if (mCurrentEngine instanceof YahooEngine)
			{
				currentEngineName = "Yahoo";
			}
			else
			{
				if (mCurrentEngine instanceof GoogleEngine)
				{
					currentEngineName = "Google";
				}
				else
				{
					if (mCurrentEngine instanceof YiXingEngine)
					{
						currentEngineName = "YiXing";
					}
					else
					{
						if (mCurrentEngine instanceof ZenvetiaEngine)
						{
							currentEngineName = "Zenvetia";
						}
						else
						{
							if (mCurrentEngine instanceof CollinsEngine)
							{
								currentEngineName = "Collins";
							}
							else
							{
								if (mCurrentEngine instanceof DrEyeEngine)
								{
									currentEngineName = "Dr.eye";
								}
								else
								{
									if (mCurrentEngine instanceof BaiDuEngine)
									{
										currentEngineName = "Baidu";
									}
									else
									{
										if (mCurrentEngine instanceof StarDict)
										{
											currentEngineName = "StarDict";
										}
										else
										{
											if (mCurrentEngine instanceof LingoesDict)
											{
												currentEngineName = "LingoesDict";
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return currentEngineName;
	}

	/**
	 * Switches to the engine at a position of the filtered list with the chosen language pair, as
	 * the language screen (SelectLangs) returns them, and saves the choice.
	 */
	public void selectEngine(int aDictListIndex, String aOcrLang, String aTransLang)
	{
		mDictListIndex = aDictListIndex;
		// aDictListIndex is a position in the current filtered list and is turned into an engine
		// id here. The filtered list must therefore be the same one the language screen showed.
		mCurrentDictionaryIndex = mDictIds[aDictListIndex];
		switchEngine(mActiveView, mCurrentDictionaryIndex, aOcrLang, aTransLang);
		saveConfig();
	}

	public BaseEngine getCurrentEngine()
	{
		return mCurrentEngine;
	}

	/**
	 * Moves the given language to the front of the engine's list, removing any earlier copy, and
	 * trims the list to 7 entries. A null language leaves its list untouched. Example: [en, fr]
	 * given fr becomes [fr, en]. Each call adds at most one entry per list, so removing index 7
	 * once is enough to keep the cap.
	 */
	private void addHistoryLang(int engineIndex, String ocrLang, String translLang)
	{
		ArrayList<String> historyOcrLang = null;
		ArrayList<String> historyTranslLang = null;
		switch (engineIndex)
		{
			case 0:
				historyOcrLang = onLineHistoryOcrLangs;
				historyTranslLang = onLineHistoryTransLangs;
				break;
			case 2:
				historyOcrLang = zenvetiaHistoryOcrLangs;
				historyTranslLang = zenvetiaHistoryTransLangs;
				break;
			case 1:
				historyOcrLang = yixingHistoryOcrLangs;
				historyTranslLang = yixingHistoryTransLangs;
				break;
			case 3:
				historyOcrLang = collinsHistoryOcrLangs;
				historyTranslLang = collinsHistoryTransLangs;
				break;
			case 4:
				historyOcrLang = drEyeHistoryOcrLangs;
				historyTranslLang = drEyeHistoryTransLangs;
				break;
			case 5:
				historyOcrLang = BaiDuHistoryOcrLangs;
				historyTranslLang = BaiDuHistoryTransLangs;
				break;
			case 6:
				historyOcrLang = stardictHistoryOcrLangs;
				historyTranslLang = stardictHistoryTransLangs;
				break;
			case 7:
				historyOcrLang = lingoesdictHistoryOcrLangs;
				historyTranslLang = lingoesdictHistoryTransLangs;
				break;
		}
		if (ocrLang != null)
		{
			if (historyOcrLang.indexOf(ocrLang) != -1)
			{
				historyOcrLang.remove(ocrLang);
			}
			historyOcrLang.add(0, ocrLang);
		}

		if (translLang != null)
		{
			if (historyTranslLang.indexOf(translLang) != -1)
			{
				historyTranslLang.remove(translLang);
			}
			historyTranslLang.add(0, translLang);
		}

		if (historyOcrLang.size() > 7)
		{
			historyOcrLang.remove(7);
		}
		if (historyTranslLang.size() > 7)
		{
			historyTranslLang.remove(7);
		}
	}

	/**
	 * The first entries of the history-ordered lists are the most recently used pair the engine
	 * still supports. Setting mCurrentOcrLang here also decides how spliteString treats line
	 * breaks.
	 */
	public String[] getCurrentLang()
	{
		log("mCurrentDictionaryIndex = " + mCurrentDictionaryIndex);
		mCurrentOcrLang = getSupportedOcrLangsNameAbsoluteIdx(mCurrentDictionaryIndex)[0];
		mCurrentTransLang =  getSupportedTransLangsNameAbsoluteIdx(mCurrentDictionaryIndex, 0)[0];
		String[] lang = new String[2];
		lang[0] = mCurrentOcrLang;
		lang[1] = mCurrentTransLang;
		return lang;
	}

	/**
	 * Splits text into pieces for sentence translation. Line breaks become "。" for Chinese,
	 * Japanese or Korean OCR languages and spaces otherwise. The text is scanned in windows of 20
	 * characters, with a cut after the first "。" (or '.' when there is none) found in a window; a
	 * window without either grows by 20. Example: "Good morning. How are you doing today?" splits
	 * into "Good morning." and " How are you doing today?". Text of 20 characters or fewer stays a
	 * single piece.
	 */
	public ArrayList<String> spliteString(String input)
	{
		int start = 0;
		int end = 20;
		int index = 0;
		ArrayList<String> sentences = new ArrayList<String>();

		if ((mCurrentOcrLang.indexOf("zh-CN") != -1) || (mCurrentOcrLang.indexOf("zh-TW") != -1) || (mCurrentOcrLang.indexOf("ja") != -1) || (mCurrentOcrLang.indexOf("ko") != -1))
		{
			input = input.replaceAll("\n", "。");
		}
		else
		{
			input = input.replaceAll("\n", " ");
		}

		while (end < input.length())
		{
			String tempInput = new String(input.substring(start, end).toCharArray());
			index = tempInput.indexOf((char)0x3002); // ideographic full stop "。"
			if (index != -1)
			{
				sentences.add(new String(input.substring(start, start + index + 1).toCharArray()));
				start = start + index + 1;
				end = start + 20;
				continue;
			} else {
				index = tempInput.indexOf('.');
				if (index != -1)
				{
					sentences.add(new String(input.substring(start, start + index + 1).toCharArray()));
					start = start + index + 1;
					end = start + 20;
					continue;
				}
			}
			
			end += 20;
		}

		if (end >= input.length())
		{
			sentences.add(new String(input.substring(start, input.length()).toCharArray()));
		}

		for (String sentence : sentences)
		{
		}

		return sentences;
	}
	/**
	 * Starts the sentence chain. The first piece is sent now, and the result handler sends each
	 * following piece after the previous answer arrives. The caller's handler finally gets what =
	 * 10 with the whole translation.
	 */
	public void doTranslateForBaidu(String aWord, Handler ahandler)
	{
		mIsTranslateBaidu = true;
		mCallerHandler = ahandler;
		mSentences = spliteString(aWord);
		String a_word = "";
		if (mSentences != null && (!mSentences.isEmpty()))
		{
			a_word = mSentences.get(0);
		}
				
		String[] languages_pair = mCurrentEngine.getOcrTransKey();
		baiduTranslate(mContext, BaiDuEngine.MappingLangForEngine(languages_pair[0]), BaiDuEngine.MappingLangForEngine(languages_pair[1]), a_word, mSearchEngineManagerHandler, R.id.baidu_translation_results, true);
	}

	/**
	 * Translates synchronously through whichever engine is current, returning the engine's own
	 * result string.
	 */
	public String doTranslate(String aWord, Handler ahandler)
	{
		String strBack = "";

		if (mCurrentEngine instanceof BaiDuEngine)
		{
			strBack = mCurrentEngine.doTranslate(aWord, ahandler);
		}
		else
		{
			strBack = mCurrentEngine.doTranslate(aWord, ahandler);
		}
		return strBack;
	}

	/**
	 * All WebView work is posted to the Activity's UI thread, as WebView requires. The previous
	 * input is cleared and the bridge is registered before the new load. The latch, retry count
	 * and pending-post count are reset so that callbacks for the new query are accepted. The
	 * templates are then reloaded and the page URL is loaded with the mapped languages and the
	 * URL-encoded keyword after '#'.
	 */
	@SuppressLint("JavascriptInterface")
	private void baiduTranslate(final Context context, final String aSrcLang, final String aDesLang,
										 final String aKeyword, final Handler handler, final int whatCatalog, final boolean aNoDict)
	{
		((Activity) mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// clear the previous input
				mBaiduJavaScriptInterface.setInput("");
				mBrowser.loadUrl("javascript:document.getElementsByClassName('j-clearBtn')[0].click();");

				mBrowser.getSettings().setJavaScriptEnabled(true);
				mBrowser.getSettings().setDefaultTextEncodingName("utf-8");
				
				mBrowser.addJavascriptInterface(mBaiduJavaScriptInterface, "HTML_OUT");
				mBaiduJavaScriptInterface.setNoDict(aNoDict);
				
				mBaiduJavaScriptInterface.setInput(aKeyword);
				
				 Log.d("20180222devLiogaa", "baiduTranslate mMode: " + mMode);
				mBrowser.setWebViewClient(WordSearch);
				mIsPageFinish = false;
				mBaiduQueryResult.clear();
				
				String abcd = BaiDuEngine.MappingLangForEngine(aSrcLang);
				String efgh = BaiDuEngine.MappingLangForEngine(aDesLang);
				
				BaiduQueryResult baiduQueryResult = new BaiduQueryResult();
				baiduQueryResult.aSrcLang = abcd;
				baiduQueryResult.aDesLang = efgh;
				baiduQueryResult.aKeyWord = aKeyword;
				
				mBaiduQueryResult.add(baiduQueryResult);
				
				mGoOnce = false;
				mRetryCount = 0;
				mBoolBaiduSearchFinish = false;
				mIssuedRunnable = 0;

				mKey = aKeyword;

				mBaiduHeader = initFile(mContext, "Header_Baidu.html");
				mBaiduBody = initFile(mContext, "BodyDictionary_Baidu.html");
				
				mBaiduJavaScriptInterface.setLanguage(abcd, efgh);
				String data = Uri.encode(aKeyword);
				mBrowser.loadUrl("https://fanyi.baidu.com/#" + BaiDuEngine.MappingLangForEngine(aSrcLang) + "/" + BaiDuEngine.MappingLangForEngine(aDesLang) + "/" + data);
			}
		});
	}
	
	/**
	 * Reads a text asset in chunks of up to 65536 characters and returns "" when the asset cannot
	 * be read. "%@" placeholders are turned into "%s", which the Baidu result code replaces.
	 */
	private String initFile(Context context, String aFileName)
	{
		AssetManager assetManager = context.getAssets();
		String text = "";
		try
		{
			InputStreamReader inputReader = new InputStreamReader(assetManager.open(aFileName));
			BufferedReader bufferReader = new BufferedReader(inputReader);
			char[] posBuffer = new char[65536];
			int readCount;
			if (bufferReader != null)
			{
				while ((readCount = bufferReader.read(posBuffer)) != -1)
				{
					String output_string = new String(posBuffer);
					text += (new String(output_string.substring(0, readCount).toCharArray()));
				}
				bufferReader.close();
			}
		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		return text.replaceAll("%@", "%s");
	}
	
	/**
	 * A client that follows no navigation, cancels loads on SSL errors, and starts one polling
	 * chain when the page's load progress first reaches 100.
	 */
	WebViewClient WordTransSearch = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (!mIsPageFinish)
			{
				mIsPageFinish = true;
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			handler.cancel();
		}
		
		@Override
		public void onLoadResource(WebView view, String url)
		{
			Log.d("Dev20180109","onLoadResource: aView.getProgress() = " + view.getProgress());
			super.onLoadResource(view, url);
			if (url == null || url.isEmpty() || url.equalsIgnoreCase("about:blank"))
				return;
			
			if ((view.getProgress() >= 100) && (!mGoOnce))
			{
				mGoOnce =true;
				if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
				{
					mRetryCount++;
					mIssuedRunnable++;
					mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable, EACH_RETRY_SLICE_TIME);
				}
			}
		}
	};
	
	/**
	 * The client baiduTranslate installs. Returning true from shouldOverrideUrlLoading keeps the
	 * WebView on the loaded page when the page itself tries to navigate away. SSL errors cancel
	 * the load.
	 */
	WebViewClient WordSearch = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			 Log.d("20180222devLiogaa", "onPageFinished() mIsPageFinish: " + mIsPageFinish);
			// In mode 0, finishing the page also re-arms mGoOnce, so a later translation request
			// from the same page can start polling again.
			switch (mMode)
			{
				case 0:
					if (!mIsPageFinish)
					{
						mIsPageFinish = true;
						mGoOnce = false;
					}
					break;
				case 1:
					if (!mIsPageFinish)
					{
						mIsPageFinish = true;
					}
					break;
			}			
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			Log.d("20180222devLiogaa", "onReceivedSslError: " + error.toString());
			handler.cancel();
		}
		
		@Override
		public void onLoadResource(WebView aView, String url)
		{
			super.onLoadResource(aView, url);
			if (url == null || url.isEmpty() || url.equalsIgnoreCase("about:blank"))
				return;
			
			// Mode 0 starts polling when the page loads a resource whose URL begins with the
			// basetrans endpoint, which counts as one retry. Mode 1 starts polling once the load
			// progress reaches 100. In both modes mGoOnce allows only one chain per trigger.
			switch (mMode)
			{
				case 0:
					 Log.d("20180222devLiogaa", "onLoadResource 1 mRetryCount: " + mRetryCount);
					if ((url.startsWith("https://fanyi.baidu.com/basetrans")) && (!mGoOnce))
					{
						 Log.d("20180222devLiogaa", "onLoadResource 2");
						mGoOnce = true;
						mRetryCount += 1;
						if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
						{
							mIssuedRunnable++;
							mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable, EACH_RETRY_SLICE_TIME);
						}
					}
					else
					{
						 Log.d("20180222devLiogaa", "onLoadResource 3");
					}
					
					break;
				case 1:
					if ((aView.getProgress() >= 100) && (!mGoOnce))
					{
						mGoOnce =true;
						if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)
						{
							mRetryCount++;
							mIssuedRunnable++;
							mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable, EACH_RETRY_SLICE_TIME);
						}
					}
					break;
			}
		}
	};

	/**
	 * DEBUG is false, so every log call in this class writes nothing; the Log.d calls made
	 * directly still write.
	 */
	private void log(String info)
	{
		if (DEBUG)
		{
			Log.d(TAG, info);
		}
	}
}
