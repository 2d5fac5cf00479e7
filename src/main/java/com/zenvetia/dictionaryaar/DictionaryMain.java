/*
 * Coordinates word lookups across several local dictionary engines and two web translation pages,
 * and reports each result to a caller's Handler. searchWord records the caller's finish id, action
 * and word, then runs SearchWordAsyncTask. That task sets the language pairs, rebuilds engines
 * through initEngine, queries in the background, and in onPostExecute either replies directly or
 * starts a WebView lookup. The WebView pages report back through MyJavaScriptInterface into
 * mDictionaryHandler, which merges page fragments into HTML templates loaded from assets and sends
 * a String[] to mForUserHandler under mCallerFinishID. getRecogLangManager,
 * getTranslateLangManager, getGoogleTranslate and getBaiduTranslate must run before a search,
 * because the task dereferences the fields they fill.
 */
package com.zenvetia.dictionaryaar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmelin.dreye.DreyeDefineView;
import com.zenvetia.dictionaryaar.Interface.RequestReinitialEngine;
import com.zenvetia.dictionaryaar.engine.CollinsEngine;
import com.zenvetia.dictionaryaar.engine.DictQueryRule;
import com.zenvetia.dictionaryaar.engine.DrEyeEngine;
import com.zenvetia.dictionaryaar.engine.GoogleTranslate;
import com.zenvetia.dictionaryaar.engine.LingoesDict;
import com.zenvetia.dictionaryaar.engine.OfflineData;
import com.zenvetia.dictionaryaar.engine.StarDict;
import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.dictionaryaar.engine.TranstarEngine;
import com.zenvetia.dictionaryaar.language.BaiduTranslate;
import com.zenvetia.dictionaryaar.language.LangManager;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;
import com.zenvetia.dictionaryaar.web.CombineHtml;
import com.zenvetia.dictionaryaar.web.HtmlDict;
import com.zenvetia.ocr.JNIOCRSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DictionaryMain {

	/**
	 * Engine instances stay null when no database exists for the current language pair; initEngine
	 * replaces, closes or clears them on each call.
	 */
	protected CollinsEngine mCollinsEngine;
	protected TranstarEngine mTranstarEngine;
	protected LingoesDict mLingoesDictEngine;
	protected StarDict mStarDictEngine;
	/**
	 * Rebuilt as a new instance by every initEngine call, so anything configured on it afterwards,
	 * such as setOnlineEngine and setLang in onPreExecute, must be applied again after each
	 * rebuild.
	 */
	private DictQueryRule mDictQueryRule;
	private Context mContext;
	private BaiduTranslate mDictionaryBaiduTranslate;
	private GoogleTranslate mDictionaryGoogleTranslate;
	private RecogLangManager mDictionaryRecogLangManager;
	private TranslateLangManager mDictionaryTranslateLangManager;
	private PreferenceInfoManager mPreferenceInfoManager;
	private ProgressDialog mProgressDialog;
	/**
	 * Handler owned by the caller; every search result, dialog choice and core-file notification
	 * is delivered here.
	 */
	private Handler mForUserHandler;
	private Handler mDictionaryHandler;
	/**
	 * Message ids chosen by the constructor's caller and relayed by mDictionaryHandler when it
	 * receives copy_core_file_finish or out_of_memory.
	 */
	private int mUserCoreFinishID;
	private int mCoreOutOfMemoryID;
	public static final String SWITCH_DICTIONARY = "switch_dictionary";
	public static final String LINGOES = "lingoes", STARDIC = "stardic";
	private ShowResultListView mShowResultListView;
	private static DreyeDefineView mDreyeDefineView;
	/**
	 * Number of SearchWordAsyncTask instances created and not yet finished; onPostExecute closes
	 * the StarDict engine when it drops to zero or below.
	 */
	public static Integer TaskCount= new Integer(0);
	/**
	 * Holds the parameters of the latest baiduTranslate call; that method clears the list before
	 * adding its single entry.
	 */
	public static ArrayList<BaiduQueryResult> mBaiduQueryResult = new ArrayList<BaiduQueryResult>();
	/**
	 * Action codes passed to searchWord and read from mAction; STRING shares the value 2 with
	 * BOTH, but BOTH is only matched against check_html_results arg1, not against the action.
	 */
	public static final int ONE_DICTIONARY = 0, MULTI_DICTIONARY = 1, BOTH = 2;
	public static final int STRING = 2, TEST_SUG_ITEM = 3;
    /**
     * Page-state codes carried in arg1 of check_html_results messages, together with BOTH and
     * TEST_SUG_ITEM.
     */
    public static final int HAS_DICT = 1, WITHOUT_DICT = 0, NONE=-1;
	public static final String CORE_DATABASE_VERSION = "20160316";
	/**
	 * Filled by showSwitchDictionaryDialog, read by its selection callback by index, then cleared
	 * and set to null after any selection.
	 */
	private ArrayList<StarInfo> mGetStarInfoList = null;
	/**
	 * Static so the static setDreyeView can attach a view to an already created engine.
	 */
	public static DrEyeEngine mDrEyeEngine;
	private long mStartTime;
    private String mSearchWord;
    private int mCallerFinishID;
    private int mAction;
	/**
	 * When true, ONE_DICTIONARY results go through the Google WebView page instead of a direct
	 * reply; the Google result branch of mDictionaryHandler sets it back to false.
	 */
	public static boolean mIsGoogleJavaScriptDic = false;
	private MyJavaScriptInterface mGoogleJavaScriptInterface;
	private MyJavaScriptInterface mBaiduJavaScriptInterface;
	/**
	 * Passed to Google lookups; each task resets it to false in onPreExecute.
	 */
	Utility.ShouldRequery mNeedRequery;
	private CombineHtml mCombineHtml;
	/**
	 * Release codes compared with mVersion in getCanSwitchDictionary to hide some local dictionary
	 * entries.
	 */
	private final int WDICT_GOOGLE_PLAY_LITE = 0,
			WDICT_GOOGLE_PLAY_RELEASE = 1,
			WDICT_HAMI_RELEASE = 2,
			WDICT_KDDI_RELEASE = 3,
			WDICT_TSTORE_RELEASE = 4,
			WDICT_SOFTBANK_RELEASE = 5,
			WDICT_CHINA_LITE = 6;

	private int mVersion = 0;
    private int mTestCount = 0;
    /**
     * Set false by baiduTranslate and true by the first onPageFinished of WordSearch, so mGoOnce
     * is reset at most once per Baidu load.
     */
    public boolean isPageFinish = false;
    /**
     * Loop condition of TimerThread; written only through setTimer.
     */
    private boolean mIsSearching = false;
    /**
     * HTML templates loaded from assets by initFile; each body holds a "%s" placeholder that the
     * result branches fill with String.replace, so onPostExecute reloads them before each web
     * search.
     */
    private String mGoogleHeader = "", mGoogleBody = "", mBaiduHeader = "", mBaiduBody = "";
    private String mBaiduResult = "";
    private String mBaiduWebContent = "";
    private String mBaiduSrc = "";
    private String mBaiduDest = "";
    private String mGoogleResult = "";
    private String mGoogleWebContent = "";
    private String mGooglePhonetics = "";
    private String mGoogleSourceExplaination = "";
    /**
     * mBrowser is reused for every Baidu lookup; mGoogleBrowser is replaced by a new WebView on
     * each googleTranslate call.
     */
    private WebView mBrowser, mGoogleBrowser;
    /**
     * Schedules checkBaiduResultRetryRunnable; it is cleared with removeCallbacksAndMessages once
     * a Baidu search finishes, so pending checks stop.
     */
    private Handler mBaiduQueryHandler = new Handler();
    /**
     * Retry budget is MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME, 15000 / 1500 = 10 attempts;
     * mIssuedRunnable counts posted but not yet run retry checks, so only one chain is kept alive.
     */
    private int mRetryCount = 0, mIssuedRunnable = 0, MAX_WAIT_TIME = 15000, EACH_RETRY_SLICE_TIME = 1500;
    /**
     * Guards onLoadResource so that only the first matching resource load of a page starts the
     * retry chain.
     */
    private boolean mGoOnce = false;
	/**
	 * The first finishing path, a result or PostBaiduNoResultMessage, sets this, and any later
	 * Baidu result or no-result post is then ignored.
	 */
	private boolean mBoolBaiduSearchFinish = false;
	/**
	 * Sends the page's html wrapped in head tags plus the value of the j-textarea element to
	 * showHTML2 of the object registered as HTML_OUT.
	 */
	public static final String GET_HTML_JAVASCRIPT = "javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);";

	/**
	 * Reads the result container that carries the middle app bar; the check_html_results branch
	 * reruns the same script text for HAS_DICT and BOTH.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_EN_TO_CH = "javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);";
	/**
	 * Reads the plain result container; the WITHOUT_DICT branch reruns the same script text.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_WITHOUT_APP_BAR = "javascript:window.HTML_OUT.baiduContentWithoutAppBar2(document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, document.getElementById('j-textarea').value);";
	/**
	 * Clicks the page's clear button so that text from the previous query is removed before a new
	 * URL is loaded.
	 */
	public static final String BAIDU_CLEAR_SOURCE_INPUT_JAVASCRIPT = "javascript:document.getElementsByClassName('j-clearBtn')[0].click();";
	/**
	 * Reads the first suggestion block; used by the TEST_SUG_ITEM branch on each retry.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_GET_FIRST_SUG_ITEM = "javascript:window.HTML_OUT.baiduContentSugItems(document.getElementsByClassName('sug-wrap')[0].innerHTML, document.getElementById('j-textarea').value);";

	/**
	 * Each Google script passes the innerHTML of the first element with the given class to the
	 * HTML_OUT object; an element missing from the page makes the JavaScript expression fail.
	 */
	public static final String GOOGLE_TARGET_JAVASCRIPT_HASCONTENT = "javascript:HTML_OUT.hasContent(document.getElementsByClassName('gt-cd-c')[0].innerHTML);";
	public static final String GOOGLE_TARGET_JAVASCRIPT_GETTRANSLATE = "javascript:HTML_OUT.getTranslate(document.getElementsByClassName('gt-cc-l')[0].innerHTML);";
	public static final String GOOGLE_TARGET_JAVASCRIPT_GETSOURCEEXPLAINATION = "javascript:HTML_OUT.getSourceExplaination(document.getElementsByClassName('gt-cc-r')[0].innerHTML);";
	public static final String GOOGLE_TARGET_JAVASCRIPT_GET_PHONETICS = "javascript:HTML_OUT.getPhonetics(document.getElementsByClassName('tlid-transliteration-content transliteration-content')[0].innerHTML);";
	
	/**
	 * Passes the app data directory with a trailing separator, as bytes in the platform default
	 * charset, to the native OCR library.
	 */
	public void initJINSDK() {
		JNIOCRSDK.Init((mContext.getApplicationInfo().dataDir + File.separator).getBytes());
	}
	
	
	/**
	 * Must be built on a thread with a Looper, since init creates WebViews and no-argument
	 * Handlers bound to the current thread.
	 */
	public DictionaryMain(Context aContext, Handler aCallerHandler,
			int aFinishID, int aMemoryID) {
		super();
		this.mContext = aContext;
		this.mForUserHandler = aCallerHandler;
		this.mUserCoreFinishID = aFinishID;
		this.mCoreOutOfMemoryID = aMemoryID;
		init();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		// Both WebViews are created here so that Baidu lookups can reuse mBrowser; googleTranslate
		// later replaces mGoogleBrowser.
		mBrowser = new WebView(mContext);
		mGoogleBrowser = new WebView(mContext);
		// Mixed content is never loaded. The setting is available from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			mBrowser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			mGoogleBrowser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		mBrowser.setWebChromeClient(new WebChromeClient());
		mGoogleBrowser.setWebChromeClient(new WebChromeClient());
		// Single dispatcher for core-file notices, Google fragments, Baidu results, page-state
		// checks and timeouts; every outgoing result is a String[] sent to mForUserHandler.
		mDictionaryHandler = new Handler() {
			public void handleMessage(Message aMsg) {
				// Core-file copy finished or memory ran out: the progress dialog is hidden and the
				// caller's matching id is relayed.
				if (aMsg.what == R.id.copy_core_file_finish) {
					showOrHideProgressDialog(false);
					mForUserHandler.sendEmptyMessage(mUserCoreFinishID);
				} else if (aMsg.what == R.id.out_of_memory) {
					showOrHideProgressDialog(false);
					mForUserHandler.sendEmptyMessage(mCoreOutOfMemoryID);
				} else if (aMsg.what == R.id.get_phonetics) {
					if (aMsg.obj != null) {
						mGooglePhonetics = (String) aMsg.obj;
					}
				} else if (aMsg.what == R.id.get_source_explaination) {
					if (aMsg.obj != null) {
						mGoogleSourceExplaination = (String) aMsg.obj;
					}
				} else if (aMsg.what == R.id.google_translation_resultss) {
                    // Google result: the timer stops first so TimerThread cannot post a timeout
                    // for this search.
                    setTimer(false);
                    Message message = new Message();
                    mIsGoogleJavaScriptDic = false;

					String[] array = new String[2];
					// array[0] is the plain text result computed by the background task, not taken
					// from the page.
					array[0] = mGoogleResult;;
					String html = (String)aMsg.obj;
					// The page fragment is parsed only when arg1 is nonzero and the stored
					// explanation holds a "gt-cd-pos" marker; otherwise the pre-built fallback
					// content is sent.
					if ((aMsg.arg1 != 0) && mGoogleSourceExplaination.contains("gt-cd-pos")) {
						html = Utility.filterHtmlTag(html);
						// Looks for the end of the direction attribute, first "ltr" then "rtl". If
						// neither is found, index stays -1 and the fallback content is used.
						int index = html.indexOf("ltr;\">");
						if(index == -1){
							index = html.indexOf("rtl;\">");
						}
						// The character 6 places after the marker start is the first character
						// after `ltr;">` (the marker is 6 characters long). A "<" there, or no
						// character at all, is treated as an empty translation, and the fallback
						// content is used.
						String charAt = (index == -1 || index + 6 >= html.length()) ? "<" : String.valueOf(html.charAt(index + 6));
						if(charAt.equals("<")){
							mGooglePhonetics = "";
							mGoogleSourceExplaination = "";
							array[1] = mGoogleWebContent;
						} else {
							// The plain result is inserted after the gt-cd-tl div, then phonetics,
							// and the body template's "%s" placeholder receives the merged
							// fragment.
							String body = html;
							if(!mGoogleResult.equals("")){
								body = Utility.insertText(html, "<div class=\"gt-cd-tl\">", "<div>", mGoogleResult, "　", "", "20", true);
							}
							if(!mGooglePhonetics.equals("")) {
								body = Utility.insertText(body, "<div class=\"gt-cd-tl\">", "<div>", mGooglePhonetics, "&nbsp／", "／", "16", false);
								mGoogleBody = mGoogleBody.replace("%s", body);
							} else {
								mGoogleBody = mGoogleBody.replace("%s", body);
							}
							// Cleared so the next search cannot reuse this search's phonetics.
							mGooglePhonetics = "";
							String content = new String(mGoogleHeader + mGoogleBody);
							// The source explanation is appended just before the closing body tag
							// of the combined page.
							if(mGoogleSourceExplaination != null && !mGoogleSourceExplaination.isEmpty()) {
								content = content.replace("</body>", mGoogleSourceExplaination+"</body>");
							}
							// Without any gt-cd-c content the card title block is removed, so no
							// empty heading is shown.
							String dictContent = Utility.findHtmlContextByTag(html, "<div class=\"gt-cd-c\">", "</div>", false);
							if(dictContent == null || dictContent.isEmpty()) {
								content = Utility.removeTag(content,"<div>「<span class=\"gt-card-ttl-txt\"", "</div>");
							}
							// When a gt-cd-t div exists, Utility.replaceText is applied to it with
							// "normal" before sending.
							if(content.contains("<div class=\"gt-cd-t\">")) {
								array[1] = Utility.replaceText(content, "<div class=\"gt-cd-t\">", "normal");
							} else {
								array[1] = content;
							}
						}
					}else {
						// Timeout path or missing marker: the content built in doInBackground is
						// sent instead.
						array[1] = mGoogleWebContent;
					}
					message.what = mCallerFinishID;
					message.arg1 = 0;
					message.obj = array;
					mForUserHandler.sendMessage(message);
				} else if (aMsg.what == R.id.baidu_translation_resultss) {
                    Log.d("20180807devLoga", "baidu_translation_resultss mBoolBaiduSearchFinish: " + mBoolBaiduSearchFinish + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
					// Baidu result: the timer stops, and a search already finished by another path
					// returns here without replying twice.
					setTimer(false);

					if(mBoolBaiduSearchFinish) {
						return;
					}
					// Pending retry checks are dropped before the reply, so no further page
					// scripts run for this query.
					mBaiduQueryHandler.removeCallbacksAndMessages(null);
					mBoolBaiduSearchFinish = true;
					Message message = mForUserHandler.obtainMessage(mCallerFinishID);
					String[] array = new String[2];
					// Switches on the outer mAction set by searchWord; action values other than
					// ONE_DICTIONARY and STRING leave both array entries null.
					switch (mAction) {
						case ONE_DICTIONARY: {

							// arg1 0 means no parsed result, so the web content from
							// doInBackground is used; otherwise obj is a String[] whose entry 1
							// fills the body template's "%s".
							if (aMsg.arg1 == 0) {
								array[0] = "";
								array[1] = mBaiduWebContent;
							} else {
								String[] tempArray = (String[]) aMsg.obj;
								array[0] = tempArray[0];
								String content = tempArray[1];
								mBaiduBody = mBaiduBody.replace("%s", content);
								String sss = new String(mBaiduHeader + mBaiduBody);
								array[1] = sss;
							}
							message.arg1 = 0;
							break;
						}
						case STRING: {

							// For STRING the payload may be a String or a String[] whose first
							// entry is taken; anything else, or an empty array, yields "".
							if (aMsg.obj instanceof String) {
								array[0] = (String)aMsg.obj;
							} else if (aMsg.obj instanceof String[]) {
								String[] aResult = (String[])aMsg.obj;
								if((aResult != null) && (aResult.length > 0)) {
									array[0] = aResult[0];
								} else {
									array[0] = "";
								}
							} else {
								array[0] = "";
							}
							message.arg1 = STRING;
							break;
						}
					}
					message.what = mCallerFinishID;
					message.obj = array;
					mForUserHandler.sendMessage(message);
				} else if (aMsg.what == R.id.check_html_results) {
					// arg1 carries the page-state code; obj, when present, is a Boolean asking to
					// stop retrying, and null counts as false.
					int aResult = aMsg.arg1;
					boolean needRetry;
					if(aMsg.obj == null) {
						needRetry = false;
					} else {
						needRetry = (boolean)aMsg.obj;
					}

					switch (aResult) {
						case NONE: {
							// While under the retry budget and not told to stop, the HTML probe
							// runs again after 200 ms; these branches do not increment
							// mRetryCount, which advances in the retry runnable, onLoadResource
							// and TEST_SUG_ITEM.
							if(mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && (!needRetry)){
								new Handler().postDelayed(
										(new Runnable() {
											@Override
											public void run() {
												Log.d("20180802devLoga", "b");
												mBrowser.loadUrl(GET_HTML_JAVASCRIPT);
											}
										}), 200);
							} else {
								Log.d("20180807devLoga", "R.id.check_html_results NONE PostBaiduNoResultMessage");
								PostBaiduNoResultMessage(mAction);
							}
							break;
						}
						// A page with the app-bar container is read with the app-bar script;
						// exhausting the budget or a stop request ends in the no-result reply.
						case HAS_DICT: {
							if(mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && (!needRetry)){
								new Handler().postDelayed(
										(new Runnable() {
											@Override
											public void run() {
												mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);");
											}
										}), 200);
							} else {
								Log.d("20180807devLoga", "R.id.check_html_results HAS_DICT PostBaiduNoResultMessage");
								PostBaiduNoResultMessage(mAction);
							}
							break;
						}
						// A page without the app bar is read with the plain container script
						// instead.
						case WITHOUT_DICT: {
							if(mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && (!needRetry)){
								new Handler().postDelayed(
										(new Runnable() {
											@Override
											public void run() {
												mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContentWithoutAppBar2(document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, document.getElementById('j-textarea').value);");

											}
										}), 200);
							} else {
								Log.d("20180807devLoga", "R.id.check_html_results WITHOUT_DICT PostBaiduNoResultMessage");
								PostBaiduNoResultMessage(mAction);
							}
							break;
						}
						// BOTH is read the same way as HAS_DICT, through the app-bar container.
						case BOTH: {
							if(mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && (!needRetry)){
								new Handler().postDelayed(
										(new Runnable() {
											@Override
											public void run() {
												Log.d("20180802devLoga", "aabb");
												mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);");

											}
										}), 200);
							} else {
								Log.d("20180807devLoga", "R.id.check_html_results BOTH PostBaiduNoResultMessage");
								PostBaiduNoResultMessage(mAction);
							}
							break;
						}
						// Suggestion-only retrieval: each pass increments mRetryCount and reruns
						// the suggestion script immediately, until the count reaches 10.
						case TEST_SUG_ITEM: {
							Log.d("Dev20180205", "TEST_SUG_ITEM, 只要取得一個結果:翻譯, 進行解析");
							if(mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                                Log.d("20180807devLoga", "R.id.check_html_results TEST_SUG_ITEM PostBaiduNoResultMessage mRetryCount: " + mRetryCount + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
								PostBaiduNoResultMessage(mAction);
							} else {
                                Log.d("20180807devLoga", "R.id.check_html_results ! TEST_SUG_ITEM PostBaiduNoResultMessage mRetryCount: " + mRetryCount);
                                mRetryCount ++;
								mBrowser.loadUrl(BAIDU_TARGET_JAVASCRIPT_GET_FIRST_SUG_ITEM);
							}
							break;
						}
					}
				} else if (aMsg.what == R.id.dictionaryaar_search_timeout) {
					Message message = new Message();
					if(mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.GOOGLE_DB) {
						message.what = R.id.google_translation_resultss;
					} else if(mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.BAIDU_DB) {
						message.what = R.id.baidu_translation_resultss;
					}
					message.arg1 = 0;
					mDictionaryHandler.sendMessage(message);
				}
				super.handleMessage(aMsg);
			}
		};

		// Both interfaces report into mDictionaryHandler, tagged with the Google or Baidu result
		// id.
		mGoogleJavaScriptInterface = new MyJavaScriptInterface(this.mDictionaryHandler, R.id.google_translation_resultss);
		mBaiduJavaScriptInterface = new MyJavaScriptInterface(this.mDictionaryHandler, R.id.baidu_translation_resultss);
		mNeedRequery = new Utility.ShouldRequery();
		mCombineHtml = new CombineHtml(mContext);

		// Non-cancelable, so the user cannot dismiss it while core files are handled; it is hidden
		// by the copy-finish and out-of-memory branches.
		if (this.mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext,
					R.style.transparentDialog);
			mProgressDialog.setCancelable(false);
		}

		if (mPreferenceInfoManager == null) {
			mPreferenceInfoManager = PreferenceInfoManager
					.getInstance(mContext);
		}

		// Directory structure is verified only when external storage is present.
		if (Utility.isSDCardExist()) {
			Utility.VerifyDirStructure();
		}

	}

	/**
	 * Writes the shared Const paths; set these before any engine looks up its files.
	 */
	public static void setStoragePath(String aPath) {
		Const.HOME = aPath;
	}

	public static void setMainPath(String aPath) {
		Const.MAIN_PATH = aPath;
	}

	public void setVersion(boolean aFlag) {
		Const.mIsWorldictionary = aFlag;
	}

	public StarDict getStarDictEngine() {
		return mStarDictEngine;
	}

	/**
	 * Builds the list of dictionary names offered for switching: the current engine's name first,
	 * then every other available engine except the current one. Collins and DrEye entries also
	 * need mVersion outside the three excluded release codes. For example, with the current mode
	 * COLLINS_DB and only the Collins and offline data present, the list is Collins, then the
	 * online entry, then the offline entry. Requires mDictionaryRecogLangManager and
	 * mDictionaryTranslateLangManager to be set.
	 */
	public ArrayList<String> getCanSwitchDictionary(String aOCRLang, String aTransLang) {
		ArrayList<String> aDictName = new ArrayList<String>();
		int curEngineMode = mPreferenceInfoManager.getEngineMode();
		String curEngine = LanguageSetting.getEngineName(mContext, curEngineMode);
		aDictName.add(curEngine);

		// The online dictionary entry is added unless Google is already the current engine.
		if (curEngineMode != PreferenceInfoManager.GOOGLE_DB) {
			aDictName.add(mContext
					.getString(R.string.Com_lang_online_dictionary_list));
		}

		if (mVersion != WDICT_KDDI_RELEASE && mVersion != WDICT_TSTORE_RELEASE
				&& mVersion != WDICT_SOFTBANK_RELEASE) {
			if (mCollinsEngine != null
					&& CollinsEngine.isSupportLangDBExist(mContext, aOCRLang,
							aTransLang)) {
				if (curEngineMode != PreferenceInfoManager.COLLINS_DB) {
					aDictName.add(mContext
							.getString(R.string.Com_Collins_Dictionary_title));
				}
			}
		}

		if (mVersion != WDICT_KDDI_RELEASE && mVersion != WDICT_TSTORE_RELEASE
				&& mVersion != WDICT_SOFTBANK_RELEASE) {
			if (mDrEyeEngine != null
					&& DrEyeEngine.isDbExist(mContext, aOCRLang, aTransLang)) {
				if (curEngineMode != PreferenceInfoManager.DREYE_DB) {
					aDictName.add(mContext
							.getString(R.string.Com_dreye_dictionary_title));
				}
			}
		}

		if(mTranstarEngine != null
				&& TranstarEngine.isLangDbExist(mContext, aOCRLang, aTransLang)) {
			if (curEngineMode != PreferenceInfoManager.TRANSTAR_DB) {
				aDictName.add(mContext
						.getString(R.string.Com_Transtar_Dictionary_title));
			}
		}
		
		if(StarDict.isStarDBExist(mContext)) {
			if (curEngineMode != PreferenceInfoManager.STARDICT_DB) {
				aDictName.add(mContext
						.getString(R.string.Com_star_dictionary_title));
			}
		}

		if(LingoesDict.isLingoesDBExist(mContext)) {
			if(curEngineMode != PreferenceInfoManager.LINGOES_DICT_DB) {
				aDictName.add(mContext.getString(R.string.Com_lingoes_dictionary_title));
			}
		}

		// The Baidu entry needs both the recognition language and the translation language
		// supported by Baidu.
		if (mDictionaryRecogLangManager.isSupportRecogBaidu(aOCRLang) && mDictionaryTranslateLangManager.isSupportTransBaidu(aTransLang)) {
			if (curEngineMode != PreferenceInfoManager.BAIDU_DB) {
				aDictName.add(mContext.getString(R.string.Com_lang_baidu_dictionary_list));
			}
		}

		if (OfflineData.isSupportLang(aOCRLang, aTransLang)) {
			if (curEngineMode != PreferenceInfoManager.OFFLINE_DICT_DB) {
				aDictName.add(mContext
						.getString(R.string.Com_lang_zenvetia_dictionary_list));
			}
		}

		return aDictName;
	}

	/**
	 * Maps a localized engine title back to its PreferenceInfoManager code by exact string match;
	 * an unknown name falls back to GOOGLE_DB.
	 */
	public int getEngineIndex(Context aContext, String aEngineName) {
		String GoogleName = aContext.getResources().getString(
				R.string.Com_lang_online_dictionary_list);
		String offlineName = aContext.getResources().getString(
				R.string.Com_lang_zenvetia_dictionary_list);
		String collinsName = aContext.getResources().getString(
				R.string.Com_Collins_Dictionary_title);
		String transtarName = aContext.getResources().getString(
				R.string.Com_Transtar_Dictionary_title);
		String dreyeName = aContext.getResources().getString(
				R.string.Com_dreye_dictionary_title);
		String starName = aContext.getResources().getString(
				R.string.Com_star_dictionary_title);
		String baiduName = aContext.getResources().getString(
				R.string.Com_lang_baidu_dictionary_list);
		String lingoesName = aContext.getResources().getString(
				R.string.Com_lingoes_dictionary_title);
		if (aEngineName.equals(GoogleName)) {
			return PreferenceInfoManager.GOOGLE_DB;
		} else if (aEngineName.equals(transtarName)) {
			return PreferenceInfoManager.TRANSTAR_DB;
		} else if (aEngineName.equals(offlineName)) {
			return PreferenceInfoManager.OFFLINE_DICT_DB;
		} else if (aEngineName.equals(collinsName)) {
			return PreferenceInfoManager.COLLINS_DB;
		} else if (aEngineName.equals(dreyeName)) {
			return PreferenceInfoManager.DREYE_DB;
		} else if (aEngineName.equals(starName)) {
			return PreferenceInfoManager.STARDICT_DB;
		} else if (aEngineName.equals(baiduName)) {
			return PreferenceInfoManager.BAIDU_DB;
		} else if (aEngineName.equals(lingoesName)) {
			return PreferenceInfoManager.LINGOES_DICT_DB;
		} else {
			return PreferenceInfoManager.GOOGLE_DB;
		}
	}

	/**
	 * Creates the singleton on first use and registers it with LangManager on every call.
	 */
	public PreferenceInfoManager getPreferenceInfoManager() {
		if (mPreferenceInfoManager == null) {
			mPreferenceInfoManager = PreferenceInfoManager
					.getInstance(mContext);
		}
		LangManager.setPreferenceInfoManager(mPreferenceInfoManager);
		return mPreferenceInfoManager;
	}

	/**
	 * Fetches a manager for the current engine mode each time and replaces the field that the
	 * search task and getCanSwitchDictionary read, so call it again after the engine mode changes.
	 */
	public RecogLangManager getRecogLangManager() {
		int curEngineIndex = mPreferenceInfoManager.getEngineMode();
		mDictionaryRecogLangManager = LangManager.getRecogLangManager(mContext,
				curEngineIndex);
		return mDictionaryRecogLangManager;
	}

	public TranslateLangManager getTranslateLangManager() {
		int curEngineIndex = mPreferenceInfoManager.getEngineMode();
		mDictionaryTranslateLangManager = LangManager
				.getTranslateLangManager(mContext, curEngineIndex);
		return mDictionaryTranslateLangManager;
	}

	/**
	 * Each call creates a new instance and replaces the field that onPreExecute configures and
	 * queries.
	 */
	public GoogleTranslate getGoogleTranslate() {
		mDictionaryGoogleTranslate = new GoogleTranslate(mContext);
		return mDictionaryGoogleTranslate;
	}

	public BaiduTranslate getBaiduTranslate() {
		mDictionaryBaiduTranslate = new BaiduTranslate(mContext);
		return mDictionaryBaiduTranslate;
	}

	public void openOfflineDB() {
		OfflineData.openDB(mContext);
	}

	public void closeOfflineDB() {
		OfflineData.closeDB();
	}

	/**
	 * For MULTI_DICTIONARY every engine is refreshed and passed to a new DictQueryRule; otherwise
	 * an empty rule is created and only the engine chosen by engineIndex is refreshed and
	 * attached. An engine is kept while it reports a consistent language pair, and rebuilt
	 * otherwise. CollinsEngine and DrEyeEngine are closed before being replaced, while
	 * TranstarEngine references are replaced or cleared without close. GOOGLE_DB and unknown
	 * indexes leave the rule without local engines.
	 */
	public void initEngine(String srcLang, String desLang, int engineIndex,
			int action) {

		if (MULTI_DICTIONARY == action) {

            if (CollinsEngine.isLangDbExist(mContext, srcLang, desLang)) {
                if (mCollinsEngine != null) {
                    if (!mCollinsEngine.isConsistLang(srcLang, desLang)) {
                        mCollinsEngine.close();
                        mCollinsEngine = new CollinsEngine();
                        mCollinsEngine.init(mContext, srcLang, desLang);
                    }
                } else {
                    mCollinsEngine = new CollinsEngine();
                    mCollinsEngine.init(mContext, srcLang, desLang);
                }
            } else {
                if (mCollinsEngine != null) {
                    mCollinsEngine.close();
                    mCollinsEngine = null;
                }
            }

            if (TranstarEngine.isLangDbExist(mContext, srcLang, desLang)) {
                if (mTranstarEngine != null) {
                    if (!mTranstarEngine.isConsistLang(srcLang, desLang)) {
                        mTranstarEngine = new TranstarEngine();
                        mTranstarEngine.init(mContext, srcLang, desLang);
                    }
                } else {
                    mTranstarEngine = new TranstarEngine();
                    mTranstarEngine.init(mContext, srcLang, desLang);
                }
            } else {
                if (mTranstarEngine != null) {
                    mTranstarEngine = null;
                }
            }

            // DrEye presence is checked without the language pair, unlike Collins and Transtar, so
            // the engine exists whenever its database does and enableLang selects the pair.
            if (DrEyeEngine.isDreyeDBExist(mContext)) {
                if (mDrEyeEngine != null) {
                    if (!mDrEyeEngine.isConsistLang(srcLang, desLang)) {
                        mDrEyeEngine.close();
                        mDrEyeEngine = new DrEyeEngine();
                        mDrEyeEngine.init(mContext, srcLang, desLang);
                        mDrEyeEngine.enableLang(mContext, srcLang, desLang);
                    }
                } else {
                    mDrEyeEngine = new DrEyeEngine();
                    mDrEyeEngine.init(mContext, srcLang, desLang);
                    mDrEyeEngine.enableLang(mContext, srcLang, desLang);
                }
                // A view registered earlier through setDreyeView is reattached to the current
                // engine instance.
                if (mDreyeDefineView != null) {
                    mDrEyeEngine.setView(mDreyeDefineView);
                }
            } else {
                if (mDrEyeEngine != null) {
                    mDrEyeEngine.close();
                    mDrEyeEngine = null;
                }
            }

            // StarDict and Lingoes have no language check: any existing instance is closed and
            // rebuilt from the default dictionary info, and a null info array leaves the engine
            // null.
            if (StarDict.isStarDBExist(mContext)) {
                if (mStarDictEngine != null) {
                    mStarDictEngine.close();
                    mStarDictEngine = null;
                }
                String[] aStarDictInfo = Utility.getDefaultStarDict(mContext);
                if (aStarDictInfo != null)
                {
                    mStarDictEngine = StarDict.getInstance(mContext);
                    mStarDictEngine.initDictFiles(aStarDictInfo[0], aStarDictInfo[1]);
                } else {
                    mStarDictEngine = null;
                }
            } else {
                if (mStarDictEngine != null) {
                    mStarDictEngine.close();
                    mStarDictEngine = null;
                }
            }

            if (LingoesDict.isLingoesDBExist(mContext)) {
                if (mLingoesDictEngine != null) {
                    mLingoesDictEngine.close();
                    mLingoesDictEngine = null;
                }
                String[] aLingoesInfo = Utility.getDefaultLingoesDict(mContext);
                if (aLingoesInfo != null)
                {
                    mLingoesDictEngine = LingoesDict.getInstance(mContext);
                    mLingoesDictEngine.initDictFiles(aLingoesInfo[0], aLingoesInfo[1]);
                } else {
                    mLingoesDictEngine = null;
                }
            } else {
                if (mLingoesDictEngine != null) {
                    mLingoesDictEngine.close();
                    mLingoesDictEngine = null;
                }
            }

            mDictQueryRule = new DictQueryRule(mContext,
                    mCollinsEngine, mTranstarEngine, mDrEyeEngine, mStarDictEngine, mLingoesDictEngine);

        } else {
            mDictQueryRule = new DictQueryRule(mContext);
            switch (engineIndex) {
                case PreferenceInfoManager.GOOGLE_DB: {
                    break;
                }
                case PreferenceInfoManager.COLLINS_DB: {
                    if (CollinsEngine.isLangDbExist(mContext, srcLang, desLang)) {
                        if (mCollinsEngine != null) {
                            if (!mCollinsEngine.isConsistLang(srcLang, desLang)) {
                                mCollinsEngine.close();
                                mCollinsEngine = new CollinsEngine();
                                mCollinsEngine.init(mContext, srcLang, desLang);
                            }
                        } else {
                            mCollinsEngine = new CollinsEngine();
                            mCollinsEngine.init(mContext, srcLang, desLang);
                        }
                    } else {
                        if (mCollinsEngine != null) {
                            mCollinsEngine.close();
                            mCollinsEngine = null;
                        }
                    }
                    mDictQueryRule.setCollinsEngine(mCollinsEngine);

                    break;
                }
                case PreferenceInfoManager.TRANSTAR_DB: {
                    if (TranstarEngine.isLangDbExist(mContext, srcLang, desLang)) {
                        if (mTranstarEngine != null) {
                            if (!mTranstarEngine.isConsistLang(srcLang, desLang)) {
                                mTranstarEngine = new TranstarEngine();
                                mTranstarEngine.init(mContext, srcLang, desLang);
                            }
                        } else {
                            mTranstarEngine = new TranstarEngine();
                            mTranstarEngine.init(mContext, srcLang, desLang);
                        }
                    } else {
                        if (mTranstarEngine != null) {
                            mTranstarEngine = null;
                        }
                    }
                    mDictQueryRule.setYiXingEngine(mTranstarEngine);
                    break;
                }
                case PreferenceInfoManager.DREYE_DB: {
                    if (DrEyeEngine.isDreyeDBExist(mContext)) {
                        if (mDrEyeEngine != null) {
                            if (!mDrEyeEngine.isConsistLang(srcLang, desLang)) {
                                mDrEyeEngine.close();
                                mDrEyeEngine = new DrEyeEngine();
                                mDrEyeEngine.init(mContext, srcLang, desLang);
                                mDrEyeEngine.enableLang(mContext, srcLang, desLang);
                            }
                        } else {
                            mDrEyeEngine = new DrEyeEngine();
                            mDrEyeEngine.init(mContext, srcLang, desLang);
                            mDrEyeEngine.enableLang(mContext, srcLang, desLang);
                        }

                        if (mDreyeDefineView != null) {
                            mDrEyeEngine.setView(mDreyeDefineView);
                        }
                    } else {
                        if (mDrEyeEngine != null) {
                            mDrEyeEngine.close();
                            mDrEyeEngine = null;
                        }
                    }
                    mDictQueryRule.setDrEyeEngine(mDrEyeEngine);
                    break;
                }
                case PreferenceInfoManager.STARDICT_DB: {
                    if (StarDict.isStarDBExist(mContext)) {
                        if (mStarDictEngine != null) {
                            mStarDictEngine.close();
                            mStarDictEngine = null;
                        }
                        String[] aStarDictInfo = Utility.getDefaultStarDict(mContext);
                        if (aStarDictInfo != null)
                        {
                            mStarDictEngine = StarDict.getInstance(mContext);
                            mStarDictEngine.initDictFiles(aStarDictInfo[0], aStarDictInfo[1]);
                        } else {
                            mStarDictEngine = null;
                        }
                    } else {
                        if (mStarDictEngine != null) {
                            mStarDictEngine.close();
                            mStarDictEngine = null;
                        }
                    }
                    mDictQueryRule.setStartDictEngine(mStarDictEngine);
                    break;
                }
                case PreferenceInfoManager.LINGOES_DICT_DB: {
                    if (LingoesDict.isLingoesDBExist(mContext)) {
                        if (mLingoesDictEngine != null) {
                            mLingoesDictEngine.close();
                            mLingoesDictEngine = null;
                        }
                        String[] aLingoesInfo = Utility.getDefaultLingoesDict(mContext);
                        if (aLingoesInfo != null)
                        {
                            mLingoesDictEngine = LingoesDict.getInstance(mContext);
                            mLingoesDictEngine.initDictFiles(aLingoesInfo[0], aLingoesInfo[1]);
                        } else {
                            mLingoesDictEngine = null;
                        }
                    } else {
                        if (mLingoesDictEngine != null) {
                            mLingoesDictEngine.close();
                            mLingoesDictEngine = null;
                        }
                    }
                    mDictQueryRule.setLingoesDictEngine(mLingoesDictEngine);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

	/**
	 * Opens the offline database for non-multi actions when it supports the pair, then refreshes
	 * every engine exactly as the multi-dictionary branch of the four-argument overload does.
	 * Called from onPreExecute and from the list view's re-initialize callback. onPostExecute
	 * closes the offline database again for non-multi actions.
	 */
	public void initEngine(String srcLang, String desLang, int action) {

		if (action != MULTI_DICTIONARY) {
			if (OfflineData.isSupportLang(srcLang, desLang)) {
				OfflineData.openDB(mContext);
			}
		}

		if (CollinsEngine.isLangDbExist(mContext, srcLang, desLang)) {
			if (mCollinsEngine != null) {
				if (!mCollinsEngine.isConsistLang(srcLang, desLang)) {
					mCollinsEngine.close();
					mCollinsEngine = new CollinsEngine();
					mCollinsEngine.init(mContext, srcLang, desLang);
				}
			} else {
				mCollinsEngine = new CollinsEngine();
				mCollinsEngine.init(mContext, srcLang, desLang);
			}
		} else {
			if (mCollinsEngine != null) {
				mCollinsEngine.close();
				mCollinsEngine = null;
			}
		}

		if (TranstarEngine.isLangDbExist(mContext, srcLang, desLang)) {
			if (mTranstarEngine != null) {
				if (!mTranstarEngine.isConsistLang(srcLang, desLang)) {
					mTranstarEngine = new TranstarEngine();
					mTranstarEngine.init(mContext, srcLang, desLang);
				}
			} else {
				mTranstarEngine = new TranstarEngine();
				mTranstarEngine.init(mContext, srcLang, desLang);
			}
		} else {
			if (mTranstarEngine != null) {
				mTranstarEngine = null;
			}
		}

		if (DrEyeEngine.isDreyeDBExist(mContext)) {
			if (mDrEyeEngine != null) {
				if (!mDrEyeEngine.isConsistLang(srcLang, desLang)) {
					mDrEyeEngine.close();
					mDrEyeEngine = new DrEyeEngine();
					mDrEyeEngine.init(mContext, srcLang, desLang);
					mDrEyeEngine.enableLang(mContext, srcLang, desLang);
				}
			} else {
				mDrEyeEngine = new DrEyeEngine();
				mDrEyeEngine.init(mContext, srcLang, desLang);
				mDrEyeEngine.enableLang(mContext, srcLang, desLang);
			}
			if (mDreyeDefineView != null) {
				mDrEyeEngine.setView(mDreyeDefineView);
			}
		} else {
			if (mDrEyeEngine != null) {
				mDrEyeEngine.close();
				mDrEyeEngine = null;
			}
		}

		if (StarDict.isStarDBExist(mContext)) {
			if (mStarDictEngine != null) {
				mStarDictEngine.close();
				mStarDictEngine = null;
			}
			String[] aStarDictInfo = Utility.getDefaultStarDict(mContext);
			if (aStarDictInfo != null)
			{
				mStarDictEngine = StarDict.getInstance(mContext);
				mStarDictEngine.initDictFiles(aStarDictInfo[0], aStarDictInfo[1]);
			} else {
				mStarDictEngine = null;
			}
		} else {
			if (mStarDictEngine != null) {
				mStarDictEngine.close();
				mStarDictEngine = null;
			}
		}

		if (LingoesDict.isLingoesDBExist(mContext)) {
			if (mLingoesDictEngine != null) {
				mLingoesDictEngine.close();
				mLingoesDictEngine = null;
			}
			String[] aLingoesInfo = Utility.getDefaultLingoesDict(mContext);
			if (aLingoesInfo != null)
			{
				mLingoesDictEngine = LingoesDict.getInstance(mContext);
				mLingoesDictEngine.initDictFiles(aLingoesInfo[0], aLingoesInfo[1]);
			} else {
				mLingoesDictEngine = null;
			}
		} else {
			if (mLingoesDictEngine != null) {
				mLingoesDictEngine.close();
				mLingoesDictEngine = null;
			}
		}

		mDictQueryRule = new DictQueryRule(mContext,
				mCollinsEngine, mTranstarEngine, mDrEyeEngine, mStarDictEngine, mLingoesDictEngine);
	}


	// 調換輸入和輸出語言
	public void switchRecogAndTrans(RecogLangManager aRecogLangManager,
			TranslateLangManager aTranslateLangManager) {
		// The new recognition language is the current translation abbreviation, and the new
		// translation language is the recognition abbreviation with any orientation suffix
		// removed.
		String curTransOCRLang = aTranslateLangManager
				.getCurSelectLangAbbreviation();
		String curRecogOCRLang = aRecogLangManager
				.getCurSelectLangAbbreviation();
		// Orientation variants collapse to the base code, for example "ja-Ver" becomes "ja" and
		// "zh-TW-Hor" becomes "zh-TW"; other codes pass through unchanged.
		if (curRecogOCRLang.equals("zh-CN-Hor")
				|| curRecogOCRLang.equals("zh-CN-Ver")) {
			curRecogOCRLang = "zh-CN";
		} else if (curRecogOCRLang.equals("zh-TW-Hor")
				|| curRecogOCRLang.equals("zh-TW-Ver")) {
			curRecogOCRLang = "zh-TW";
		} else if (curRecogOCRLang.equals("ja-Hor")
				|| curRecogOCRLang.equals("ja-Ver")) {
			curRecogOCRLang = "ja";
		}
		aRecogLangManager.setLatestUsedBasicLang(curTransOCRLang);
		aTranslateLangManager.setLatestUsedBasicLang(curRecogOCRLang);
		LangManager.saveLangSetting(aRecogLangManager, aTranslateLangManager);
	}

	/**
	 * Shows one of three single-choice dialogs: installed StarDict files, installed Lingoes files,
	 * or the given engine names. In the file modes an empty saved name is replaced by the first
	 * file, which is also saved to preferences, and the matching entry is preselected. In the
	 * engine mode, entries whose lowercase title contains STARDIC or LINGOES get the selected file
	 * as a subtitle. The chosen index or a cancel id is posted to mForUserHandler.
	 */
	public void showSwitchDictionaryDialog(
			final ArrayList<String> aDictionaryName,
			final int aHandlerSelectFinishId,
			final int aHandlerCancelSelect,
			final int aHandlerSelectStartOrLingoes,
			final boolean aIsStartDic,
			final boolean aIsLingoes) {
		String[] items;
		String[] subitems = null;
		int selectItem = 0;

		if (aIsStartDic) {
			String curSelectedStarDict = mPreferenceInfoManager
					.getSelectStarDictName();
			mGetStarInfoList = StarDict.getStarInfo(mContext);

			if (mGetStarInfoList != null && mGetStarInfoList.size() > 0) {
				if (curSelectedStarDict != null
						&& curSelectedStarDict.length() == 0) {
					mPreferenceInfoManager
							.setSelectStarDictName(mGetStarInfoList.get(0).mStarDictName);
					mPreferenceInfoManager
							.setSelectStarDictFilePath(mGetStarInfoList.get(0).mStarDictPath);
					mPreferenceInfoManager
							.setSelectStarDictFileName(mGetStarInfoList.get(0).mStarDictFileName);
					curSelectedStarDict = mGetStarInfoList.get(0).mStarDictName;
				}

				items = new String[mGetStarInfoList.size()];

				for (int i = 0; i < mGetStarInfoList.size(); i++) {
					if (curSelectedStarDict.length() > 0
							&& curSelectedStarDict
									.compareTo(mGetStarInfoList.get(i).mStarDictName) == 0) {
						selectItem = i;
					}
					items[i] = mGetStarInfoList.get(i).mStarDictName;
				}
			} else {
				items = null;
			}
		} else if (aIsLingoes) {
			String curSelectedLingoesDict = mPreferenceInfoManager
					.getSelectLingoesDictName();
			mGetStarInfoList = LingoesDict.getLingoesInfo(mContext);

			if (mGetStarInfoList != null && mGetStarInfoList.size() > 0) {
				if (curSelectedLingoesDict != null
						&& curSelectedLingoesDict.length() == 0) {
					mPreferenceInfoManager
							.setSelectLingoesDictName(mGetStarInfoList.get(0).mStarDictName);
					mPreferenceInfoManager
							.setSelectLingoesDictFilePath(mGetStarInfoList.get(0).mStarDictPath);
					mPreferenceInfoManager
							.setSelectLingoesDictFileName(mGetStarInfoList.get(0).mStarDictFileName);
					curSelectedLingoesDict = mGetStarInfoList.get(0).mStarDictName;
				}

				items = new String[mGetStarInfoList.size()];

				for (int i = 0; i < mGetStarInfoList.size(); i++) {
					if (curSelectedLingoesDict.length() > 0
							&& curSelectedLingoesDict
									.compareTo(mGetStarInfoList.get(i).mStarDictName) == 0) {
						selectItem = i;
					}
					items[i] = mGetStarInfoList.get(i).mStarDictName;
				}
			} else {
				items = null;
			}
		} else {
			subitems = new String[aDictionaryName.size()];
			items = new String[aDictionaryName.size()];
			for (int i = 0; i < aDictionaryName.size(); i++) {
				items[i] = aDictionaryName.get(i);
				if (items[i].toLowerCase().contains(STARDIC)) {
					String curSelectedStarDict = mPreferenceInfoManager
							.getSelectStarDictName();
					mGetStarInfoList = StarDict.getStarInfo(mContext);
					if (mGetStarInfoList != null
							&& mGetStarInfoList.size() > 0
							&& curSelectedStarDict != null) {
						if (curSelectedStarDict.length() == 0) {
							subitems[i] = mGetStarInfoList.get(0).mStarDictName;
							mPreferenceInfoManager
									.setSelectStarDictName(mGetStarInfoList.get(0).mStarDictName);
							mPreferenceInfoManager
									.setSelectStarDictFilePath(mGetStarInfoList.get(0).mStarDictPath);
							mPreferenceInfoManager
									.setSelectStarDictFileName(mGetStarInfoList.get(0).mStarDictFileName);
						} else {
							subitems[i] = curSelectedStarDict;
						}
					}
				} else if (items[i].toLowerCase().contains(LINGOES)) {
					String curSelectedLingoesDict = mPreferenceInfoManager
							.getSelectLingoesDictName();
					mGetStarInfoList = LingoesDict.getLingoesInfo(mContext);
					if (mGetStarInfoList != null
							&& mGetStarInfoList.size() > 0
							&& curSelectedLingoesDict != null) {
						if (curSelectedLingoesDict.length() == 0) {
							subitems[i] = mGetStarInfoList.get(0).mStarDictName;
							mPreferenceInfoManager
									.setSelectLingoesDictName(mGetStarInfoList.get(0).mStarDictName);
							mPreferenceInfoManager
									.setSelectLingoesDictFilePath(mGetStarInfoList.get(0).mStarDictPath);
							mPreferenceInfoManager
									.setSelectLingoesDictFileName(mGetStarInfoList.get(0).mStarDictFileName);
						} else {
							subitems[i] = curSelectedLingoesDict;
						}
					}
				}
			}

			int curEngineMode = mPreferenceInfoManager.getEngineMode();
			String curEngine = LanguageSetting.getEngineName(mContext,
					curEngineMode);
			// The current engine's title is preselected; indexOf gives -1 when it is not in the
			// list.
			selectItem = aDictionaryName.indexOf(curEngine);
		}

		// No list to show counts as a cancellation, so the caller always receives either a
		// selection or the cancel id.
		if (items != null) {
			LangManager.DisplaySingleChoiceDialog((Activity) mContext, items,
					subitems, selectItem, new SingleChoiceDialogCallBack() {

						@Override
						public void onItemSelected(int arg1, String arg2) {
							// File selections are applied only for indexes within the loaded list;
							// the caller is then told through aHandlerSelectStartOrLingoes.
							if (aIsStartDic) {
								if (mGetStarInfoList != null
										&& mGetStarInfoList.size() > 0) {
									if (arg1 < mGetStarInfoList.size()) {
										mPreferenceInfoManager
												.setSelectStarDictName(mGetStarInfoList
														.get(arg1).mStarDictName);
										mPreferenceInfoManager
												.setSelectStarDictFilePath(mGetStarInfoList
														.get(arg1).mStarDictPath);
										mPreferenceInfoManager
												.setSelectStarDictFileName(mGetStarInfoList
														.get(arg1).mStarDictFileName);
										mForUserHandler
												.sendEmptyMessage(aHandlerSelectStartOrLingoes);
									}
								}
							} else if (aIsLingoes) {
								if (mGetStarInfoList != null
										&& mGetStarInfoList.size() > 0) {
									if (arg1 < mGetStarInfoList.size()) {
										mPreferenceInfoManager
												.setSelectLingoesDictName(mGetStarInfoList
														.get(arg1).mStarDictName);
										mPreferenceInfoManager
												.setSelectLingoesDictFilePath(mGetStarInfoList
														.get(arg1).mStarDictPath);
										mPreferenceInfoManager
												.setSelectLingoesDictFileName(mGetStarInfoList
														.get(arg1).mStarDictFileName);
										mForUserHandler
												.sendEmptyMessage(aHandlerSelectStartOrLingoes);
									}
								}

							} else {
								// The name list travels with the index under SWITCH_DICTIONARY so
								// the receiver can turn arg1 back into a title, for example with
								// getEngineIndex.
								Bundle mybundle = new Bundle();
								mybundle.putStringArrayList(SWITCH_DICTIONARY,
										aDictionaryName);
								Message message = new Message();
								message.what = aHandlerSelectFinishId;
								message.arg1 = arg1;
								message.setData(mybundle);
								mForUserHandler.sendMessage(message);
							}

							// The loaded file list is dropped after any selection, so the next
							// dialog loads it again.
							if (mGetStarInfoList != null) {
								mGetStarInfoList.clear();
								mGetStarInfoList = null;
							}
						}

						@Override
						public void onDialogAbort() {
							Message message = new Message();
							message.what = aHandlerCancelSelect;
							mForUserHandler.sendMessage(message);
						}
					});
		} else {
			Message message = new Message();
			message.what = aHandlerCancelSelect;
			mForUserHandler.sendMessage(message);
		}
	}

	/**
	 * One lookup: onPreExecute configures languages and engines on the UI thread, doInBackground
	 * fills aResult (plain text) and mWebContent (HTML), and onPostExecute replies or starts a web
	 * lookup. Its mSearchWord and mAction shadow the outer fields with this task's copies.
	 */
	private class SearchWordAsyncTask extends AsyncTask<Void, Integer, String> {

		String aResult = "", mSearchWord = "", mWebContent = "";
		String mOriginalWord = "";
		String aEngineName = "", aDictDBName = "";
		String orgGoogleLang = "", transGoogleLang = "";
		String orgBaiduLang = "", transBaiduLang = "";
		Handler mHandler;
		int mFinishID;
		int mAction;
		long TaskID;
		String[] array = null;
		ArrayList<DicResultContent> aDicResultContent;
		
		public SearchWordAsyncTask(String aSearchWord, Handler aHandler,
				int aFinishID, int aAction) {
			super();
			this.mSearchWord = aSearchWord;
			this.mHandler = aHandler;
			this.mFinishID = aFinishID;
			this.mAction = aAction;
			// Counts this task as running and stamps TaskID with the creation time.
			synchronized(TaskCount) {
				TaskCount++;
				TaskID = System.currentTimeMillis();
			}
		}

		@Override
		protected void onPreExecute() {
		    aDicResultContent = new ArrayList<DicResultContent>();
            mNeedRequery.setRequery(false);
			// array[0] is the word passed to DictQueryRule; an empty array skips the first query
			// in doInBackground.
			array = Utility.parseRecogResultString(mSearchWord,
					mPreferenceInfoManager);
			aEngineName = mPreferenceInfoManager.getRecogEngine();
			aDictDBName = Utility.getDictDBName(aEngineName,
					mPreferenceInfoManager);

			orgGoogleLang = mDictionaryRecogLangManager.getCurGoogleSearchLangStringId();
			transGoogleLang = mDictionaryTranslateLangManager.getCurGoogleSearchLangStringId();

			String aretGoogleSourceLang = RecogLangManager.getCurGoogleSearchLangStringId(mContext,
					orgGoogleLang);
			String aretGoogleTargetLang = TranslateLangManager.getCurGoogleSearchLangStringId(mContext,
					transGoogleLang);

			// The mapped Google pair is used only when both ids mapped. In every other case the raw
			// ids are passed.
			if (!aretGoogleSourceLang.isEmpty() && !aretGoogleTargetLang.isEmpty()) {
				mDictionaryGoogleTranslate.setTranslateLang(aretGoogleSourceLang, aretGoogleTargetLang);
			} else {
				mDictionaryGoogleTranslate.setTranslateLang(orgGoogleLang, transGoogleLang);
			}

			orgBaiduLang = mDictionaryRecogLangManager.getCurBaiduSearchLangStringId();
			transBaiduLang = mDictionaryTranslateLangManager.getCurBaiduSearchLangStringId();
			String aretBaiduSourceLang = RecogLangManager.getCurBaiduSearchLangStringId(mContext,
					orgBaiduLang);
			String aretBaiduTargetLang = TranslateLangManager.getCurBaiduSearchLangStringId(mContext,
					transBaiduLang);

			if (!aretBaiduSourceLang.isEmpty() && !aretBaiduTargetLang.isEmpty()) {
				mDictionaryBaiduTranslate.setTranslateLang(aretBaiduSourceLang, aretBaiduTargetLang);
			} else {
				mDictionaryBaiduTranslate.setTranslateLang(orgBaiduLang, transBaiduLang);
			}

			// Engines are rebuilt for the Google language pair, and the new DictQueryRule then
			// receives the online engines and language managers.
			initEngine(orgGoogleLang, transGoogleLang, mAction);
			mDictQueryRule.setOnlineEngine(mDictionaryGoogleTranslate, mDictionaryBaiduTranslate);
			mDictQueryRule.setLang(mDictionaryRecogLangManager, mDictionaryTranslateLangManager);

			// mOriginalWord is computed only for English source text; otherwise it stays "" and
			// the raw search word is looked up.
			if(orgGoogleLang.equals(mContext.getResources().getString(R.string.GoogleLanguageID_English))) {
				mOriginalWord = Utility.originalWord(mSearchWord);
			}
		}

		@Override
		protected String doInBackground(Void... aParams) {
			// First pass for single actions with a non-empty word: StarDict in STRING mode
			// translates directly, and any other case asks DictQueryRule for the plain result.
			if ((mAction != MULTI_DICTIONARY)
					&& (mSearchWord.length() > 0) && (array.length > 0)) {
				if((mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.STARDICT_DB)
						&& (mAction == STRING)) {

					if(mStarDictEngine != null) {
						mStarDictEngine.openOCRDatabase();
						// The no-result marker is the localized text in parentheses; it is
						// compared against engine output and used when nothing was found.
						String NoTranslationResult = mContext.getString(R.string.Com_translation_no_result);
						NoTranslationResult = "(" + NoTranslationResult + ")";
						mStarDictEngine.getDictPathAndName();
						if(mOriginalWord.equals("")) {
							aResult = mStarDictEngine.doTranslate(mSearchWord, true);
						} else {
							aResult = mStarDictEngine.doTranslate(mOriginalWord, true);
						}
						// An empty StarDict translation gives the no-result marker instead of an
						// empty string; otherwise tags are stripped to plain text.
						if ((aResult != null) && (!aResult.isEmpty())) {
							aResult = parserTagForStarDict(aResult);
						} else {
							aResult = NoTranslationResult;
						}
					}
				} else {
					aResult = mDictQueryRule.getWordQueryResult(array[0],
							mPreferenceInfoManager);
				}
			}
			
			// Only ONE_DICTIONARY builds HTML. Each engine branch keeps the first-pass result
			// unless it is empty or equals the search word ignoring case; only then, and only when
			// the engine produced real HTML, is it replaced by the engine's own translation. For
			// example, "apple" resolving to "apple" with non-empty Collins HTML makes aResult the
			// Collins doTranslate output.
			if (mAction == ONE_DICTIONARY) {
				String aContent = "";

				String NoTranslationResult = mContext.getString(R.string.Com_translation_no_result);
				NoTranslationResult = "(" + NoTranslationResult + ")";

				switch (mPreferenceInfoManager.getEngineMode()) {
					case PreferenceInfoManager.GOOGLE_DB: {
						aContent = mDictionaryGoogleTranslate.getDicResult(
								mSearchWord, false, mNeedRequery);
						if ((((aResult == null) || (aResult.isEmpty())) || aResult
								.equalsIgnoreCase(mSearchWord))
								&& (aContent != null)
								&& (!aContent.isEmpty())
								&& (!aContent.equalsIgnoreCase(NoTranslationResult))) {
							aResult = mDictQueryRule.getGooglePhrase(mSearchWord,
									mDictQueryRule.ONLINE_TIME_OUT, mNeedRequery);
						}
						break;
					}
					case PreferenceInfoManager.OFFLINE_DICT_DB: {
						aContent = OfflineData
								.getOfflinePhrase(
										mSearchWord,
										mDictionaryRecogLangManager.getCurKernelLangID(),
										mDictionaryTranslateLangManager
												.getCurSelectLangAbbreviation());
						if ((((aResult == null) || (aResult.isEmpty())) || aResult
								.equalsIgnoreCase(mSearchWord))
								&& (aContent != null)
								&& (!aContent.isEmpty())
								&& (!aContent.equalsIgnoreCase(NoTranslationResult))) {
							aResult = aContent;
						}
						break;
					}
					case PreferenceInfoManager.COLLINS_DB: {
						if (mCollinsEngine != null) {
							aContent = mCollinsEngine.getDictHtml(mSearchWord);
							if ((((aResult == null) || (aResult.isEmpty())) || aResult
									.equalsIgnoreCase(mSearchWord))
									&& (aContent != null)
									&& (!aContent.isEmpty())
									&& (!aContent.equalsIgnoreCase(NoTranslationResult))) {
								aResult = mCollinsEngine.doTranslate(mSearchWord);
							}
						}
						break;
					}
					case PreferenceInfoManager.TRANSTAR_DB: {
						Log.d("20180910devLogaaa", "SearchWordAsyncTask icase PreferenceInfoManager.TRANSTAR_DB");
						Log.d("20180910devLogaaa", "SearchWordAsyncTask orgGoogleLang: " + orgGoogleLang + " transGoogleLang:" + transGoogleLang);
						// The Transtar engine is rechecked in the background for the Google pair,
						// and setEngine hands the current instances to DictQueryRule.
						boolean isYiXingExist = TranstarEngine.isLangDbExist(mContext,
								orgGoogleLang, transGoogleLang);

						Log.d("20180910devLogaaa", "SearchWordAsyncTask isYiXingExist: " + isYiXingExist);
						if (isYiXingExist) {
							if (mTranstarEngine != null) {
								if (!mTranstarEngine.isConsistLang(orgGoogleLang,
										transGoogleLang)) {
									mTranstarEngine = new TranstarEngine();
									mTranstarEngine.init(mContext, orgGoogleLang,
											transGoogleLang);
								}
							} else {
								mTranstarEngine = new TranstarEngine();
								mTranstarEngine.init(mContext, orgGoogleLang,
										transGoogleLang);
							}
						} else {
							if (mTranstarEngine != null) {
								mTranstarEngine = null;
							}
						}

						mDictQueryRule.setEngine(mCollinsEngine,
								mTranstarEngine, mDrEyeEngine, mStarDictEngine, mLingoesDictEngine);

						if (mTranstarEngine != null) {
							if(mOriginalWord.equals("")) {
								aContent = mTranstarEngine.getDictHtml(mSearchWord);
								Log.d("20180910devLogaaa", "SearchWordAsyncTask a dictHtml: " + aContent);
                                if ((((aResult == null) || (aResult.isEmpty())) || aResult
                                        .equalsIgnoreCase(mSearchWord))
                                        && (aContent != null)
                                        && (!aContent.isEmpty())
                                        && (!aContent.equalsIgnoreCase(NoTranslationResult))) {
                                    aResult = mTranstarEngine.doTranslate(mSearchWord);
                                }
                            } else {
                                aContent = mTranstarEngine.getDictHtml(mOriginalWord);
                                Log.d("20180910devLogaaa", "SearchWordAsyncTask b dictHtml: " + aContent);
                                if ((((aResult == null) || (aResult.isEmpty())) || aResult
                                        .equalsIgnoreCase(mOriginalWord))
                                        && (aContent != null)
                                        && (!aContent.isEmpty())
                                        && (!aContent.equalsIgnoreCase(NoTranslationResult))) {
                                    aResult = mTranstarEngine.doTranslate(mOriginalWord);
                                }
                            }
						}

						break;
					}
					case PreferenceInfoManager.DREYE_DB: {
						// DrEye overwrites both values whenever its engine exists, with no
						// fallback condition.
						if (DictionaryMain.mDrEyeEngine != null) {
							aResult = mDrEyeEngine.doTranslate(mSearchWord);
							aContent = mDrEyeEngine.getDictHtml(mSearchWord);
						}
						break;
					}
					case PreferenceInfoManager.STARDICT_DB: {
						if (mStarDictEngine != null) {
							mStarDictEngine.openOCRDatabase();
							mStarDictEngine.getDictPathAndName();
							if (mOriginalWord.equals("")) {
								aContent = mStarDictEngine.doTranslate(
										mSearchWord, true);
							} else {
								aContent = mStarDictEngine.doTranslate(
										mOriginalWord, true);
							}
							// StarDict's raw translation becomes the HTML content, and its
							// tag-stripped form the plain result.
							aResult = parserTagForStarDict(aContent);
						}
						break;
					}
					case PreferenceInfoManager.LINGOES_DICT_DB: {
						if (mLingoesDictEngine != null) {
							mLingoesDictEngine.getDictPathAndName();
							if (mOriginalWord.equals("")) {
								// Lingoes is asked twice: the true call gives the HTML content,
								// and the false call the plain text used as the fallback result.
								aContent = mLingoesDictEngine.doTranslate(
										mSearchWord, true);
								if ((((aResult == null) || (aResult.isEmpty())) || aResult
										.equalsIgnoreCase(mSearchWord))
										&& (aContent != null)
										&& (!aContent.isEmpty())
										&& (!aContent.equalsIgnoreCase(NoTranslationResult))) {
									aResult = mLingoesDictEngine.doTranslate(
											mSearchWord, false);
								}
							} else {
								aContent = mLingoesDictEngine.doTranslate(
										mOriginalWord, true);
								if ((((aResult == null) || (aResult.isEmpty())) || aResult
										.equalsIgnoreCase(mOriginalWord))
										&& (aContent != null)
										&& (!aContent.isEmpty())
										&& (!aContent.equalsIgnoreCase(NoTranslationResult))) {
									aResult = mLingoesDictEngine.doTranslate(
											mOriginalWord, false);
								}
							}
						}
						break;
					}
					default: {
						break;
					}
				}

				// Null or empty content becomes the no-result marker, so combineHtmls always
				// receives text.
				if ((aContent == null || (aContent != null && aContent
						.isEmpty()))) {
					aContent = NoTranslationResult;
				}

				if (mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.BAIDU_DB) {
					// Baidu with identical source and target languages shows the search word
					// itself as content; onPostExecute then replies at once without loading the
					// page.
					if (orgBaiduLang.equals(transBaiduLang)) {
						aContent = mSearchWord;
					}
				}
				mWebContent = aContent;

				int aCurEngineIndex = mPreferenceInfoManager.getEngineMode();
				HtmlDict mWebOriginContent = new HtmlDict();
				// HtmlDict carries the content and engine mode into combineHtmls.
				mWebOriginContent.mHtml = aContent;
				mWebOriginContent.mEngineMode = aCurEngineIndex;
				int mYahooLangIndex;
				// For Google the index is 2, 1 or 3 depending on usingYahooCHT and usingYahooJP;
				// every other engine uses 3. A missing Google translator returns "", and
				// onPostExecute then skips every reply and cleanup step.
				if(mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.GOOGLE_DB)
				{
					 if(mDictionaryGoogleTranslate == null) {
						return "";
					} else {
						if (mDictionaryGoogleTranslate.usingYahooCHT()) {
							mYahooLangIndex = 2;
						} else if (mDictionaryGoogleTranslate.usingYahooJP()) {
							mYahooLangIndex = 1;
						} else {
							mYahooLangIndex = 3;
						}
					}
				}
				else
				{
					mYahooLangIndex = 3;
				}
				
				mWebContent = mCombineHtml.combineHtmls(mSearchWord, "",
						mWebOriginContent, mYahooLangIndex);
				// The combined page has its toggle button removed before being stored as
				// mWebContent.
				mWebContent = Utility.removeToggleButton(mContext, mWebContent);

			}
			return "ok";
		}

		@Override
		protected void onPostExecute(String aStatus) {
			// Multi-dictionary mode only feeds the result list view: each switchable title is
			// mapped to its code and becomes an empty DicResultContent entry. Engines are handed
			// to the view only when it reports none set.
			if (mAction == MULTI_DICTIONARY) {
				// 透過 識別結果詞彙 取得 可切換的engine name
				ArrayList<String> arrayDictionaryName = getCanSwitchDictionary(
						mDictionaryRecogLangManager
								.getCurSelectLangAbbreviation(),
						mDictionaryTranslateLangManager
								.getCurSelectLangAbbreviation());
				// 透過 把可切換的engine name 轉成 code，並放入list, 再顯示到listview
				ArrayList<Integer> aDisplayCodeList = new ArrayList<Integer>();
				for (int i = 0; i < arrayDictionaryName.size(); i++) {
					int aCode = getEngineIndex(mContext,
							arrayDictionaryName.get(i));
					aDisplayCodeList.add(aCode);
				}
				// 產生放入 dicResult 所需的list
				ArrayList<DicResultContent> arrayDicResult = new ArrayList<DicResultContent>();
				for (int a = 0; a < aDisplayCodeList.size(); a++) {
					DicResultContent aDRC = new DicResultContent(aDisplayCodeList.get(a), null,
									null, false, true);
					arrayDicResult.add(aDRC);
				}

				if (mShowResultListView != null) {
					mShowResultListView.setHandlerAndID(mForUserHandler,
							mFinishID);
					mShowResultListView
							.setRecogAndTransManager(mDictionaryRecogLangManager,
									mDictionaryTranslateLangManager);

					if (!mShowResultListView.getIsSetEngine()) {
						mShowResultListView.setGoogleAndBaiduEngine(mDictionaryGoogleTranslate, mDictionaryBaiduTranslate);
						mShowResultListView.setOtherEngine(mDictQueryRule, mCollinsEngine, mTranstarEngine, mStarDictEngine, mLingoesDictEngine);
					}
					mShowResultListView.setSearchWord(mSearchWord);
					mShowResultListView.setCombineHtml(mCombineHtml);
					mShowResultListView.init(arrayDicResult);
				}
			}

			if (aStatus.equals("ok")) {
				Message message = new Message();
				switch (mAction) {
				case ONE_DICTIONARY: {
					// Google page path: templates and background results are stored for the
					// handler, then with a connection the page loads and TimerThread starts;
					// without one, a timeout message makes the handler send the fallback content.
					if (mIsGoogleJavaScriptDic == true) {
						mGoogleHeader = initFile(mContext, "Header_Google.html");
						mGoogleBody = initFile(mContext, "BodyDictionary_Google.html");
						mGoogleResult = aResult;
						mGoogleWebContent = mWebContent;
						boolean isConn = Utility.checkInternetConnection(mContext);
						if(isConn == true)
						{

							googleTranslate(mContext, orgGoogleLang, transGoogleLang, mSearchWord, mDictionaryHandler, R.id.google_translation_resultss);
							mStartTime = System.currentTimeMillis();
							setTimer(true);
							new Thread(new TimerThread()).start();
						} else {
							message.what = R.id.dictionaryaar_search_timeout;
							mDictionaryHandler.sendMessage(message);
						}

					} else if (mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.BAIDU_DB) {
						mBaiduHeader = initFile(mContext, "Header_Baidu.html");
						mBaiduBody = initFile(mContext, "BodyDictionary_Baidu.html");
						mBaiduWebContent = mWebContent;

						mBoolBaiduSearchFinish = false;
						Log.d("20180807devLoga", "SearchWordAsyncTask ONE_DICTIONARY mBoolBaiduSearchFinish: " + mBoolBaiduSearchFinish + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
						if (orgBaiduLang.equals(transBaiduLang)) {
							Message message1 = new Message();
							message1.what = R.id.baidu_translation_resultss;
							message1.arg1 = 0;
							mDictionaryHandler.sendMessage(message1);
						} else {
							boolean isConn = Utility.checkInternetConnection(mContext);
							if(isConn == true)
							{
								searchBaidu(orgBaiduLang, transBaiduLang, mSearchWord, false);
								mStartTime = System.currentTimeMillis();
								setTimer(true);
								new Thread(new TimerThread()).start();
							} else {
								message.what = R.id.dictionaryaar_search_timeout;
								mDictionaryHandler.sendMessage(message);
							}
						}

					} else {
						// Any other engine replies directly; the array is sent by the common block
						// below.
						mNeedRequery.getRequery();
						String[] array = new String[2];
						array[0] = aResult;
						array[1] = mWebContent;
						message.arg1 = 0;
						message.obj = array;
					}


					break;
				}
				case STRING: {
					// Baidu STRING lookups search without the dictionary part; no TimerThread is
					// started on this path, so retries and PostBaiduNoResultMessage end it.
					if (mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.BAIDU_DB) {
						mBoolBaiduSearchFinish = false;
						Log.d("20180807devLoga", "SearchWordAsyncTask STRING mBoolBaiduSearchFinish: " + mBoolBaiduSearchFinish + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
						mBaiduHeader = initFile(mContext, "Header_Baidu.html");
						mBaiduBody = initFile(mContext, "BodyDictionary_Baidu.html");
						mBaiduWebContent = mWebContent;
						searchBaidu(orgBaiduLang, transBaiduLang, mSearchWord, true);
					} else {
						// A single-entry array holds the plain result, and arg1 STRING tells the
						// caller which form it is.
						String[] array = new String[1];
						array[0] = aResult;
						message.arg1 = STRING;
						message.obj = array;
					}
					break;
				}
				default: {
					break;
				}
				}

                if (mAction != MULTI_DICTIONARY) {
                    // A direct reply goes out only when neither web path was taken, since the web
                    // paths reply later from mDictionaryHandler under mCallerFinishID.
                    if (!mIsGoogleJavaScriptDic && mPreferenceInfoManager.getEngineMode() != PreferenceInfoManager.BAIDU_DB) {
                        message.what = mFinishID;
                        mHandler.sendMessage(message);
                    }
                    // The last finishing task closes the StarDict engine, and initEngine rebuilds
                    // it on the next search.
                    synchronized (TaskCount) {
                        TaskCount--;
                        if (TaskCount <= 0) {
                            if (mStarDictEngine != null) {
                                mStarDictEngine.close();
                                mStarDictEngine = null;
                            }
                        }
                    }

                    // Closes the offline database that the three-argument initEngine opened for
                    // non-multi actions.
                    OfflineData.closeDB();
                }

			}
		}

		@Override
		protected void onProgressUpdate(Integer... aValues) {
		}

	}

	/**
	 * Strips StarDict markup to plain text: <p> becomes a space and </p> a space plus newline,
	 * closing b, i and dtrn tags become a space, and the other listed tags are removed. For
	 * example "<k>run</k><b>v.</b>" becomes "runv. ". Null or empty input returns "".
	 */
	private String parserTagForStarDict(String aInput) {
		String aReplaceStr = "";
		if ((aInput != null) && (!aInput.isEmpty())) {
			aReplaceStr = aInput.replace("<p>", " ").replace("</p>", " \n").replace("<k>", "")
					.replace("</k>", "").replace("<b>", "").replace("</b>", " ")
					.replace("<c>", "").replace("</c>", "").replace("<co>", "")
					.replace("</co>", "").replace("<abr>", "").replace("</abr>", "")
					.replace("<i>", "").replace("</i>", " ").replace("<kref>", "")
					.replace("</kref>", "").replace("<dtrn>", "").replace("</dtrn>", " ");
		}

		return aReplaceStr;
	}

	/**
	 * Ends a Baidu search without a page result, once only, guarded by mBoolBaiduSearchFinish. The
	 * reply page is built from the outer mSearchWord through combineHtmls with index 3.
	 * ONE_DICTIONARY sends an empty text and that page, and STRING sends an empty text with arg1
	 * STRING.
	 */
	private void PostBaiduNoResultMessage(int aAction) {
		setTimer(false);
		Log.d("20180807devLoga", "PostBaiduNoResultMessage mBoolBaiduSearchFinish: " + mBoolBaiduSearchFinish + " aAction: " + aAction + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
		if (!mBoolBaiduSearchFinish) {
			mBaiduQueryHandler.removeCallbacksAndMessages(null);
			mBoolBaiduSearchFinish = true;
			Message message = mForUserHandler.obtainMessage(mCallerFinishID);
			String[] array = new String[2];
			HtmlDict aNoResultContent = new HtmlDict();
			aNoResultContent.mHtml = mSearchWord;
			aNoResultContent.mEngineMode = mPreferenceInfoManager.getEngineMode();
			String content = mCombineHtml.combineHtmls(mSearchWord, "", aNoResultContent, 3);
			mBaiduWebContent = Utility.removeToggleButton(mContext, content);
			switch (aAction) {
				case ONE_DICTIONARY: {
					array[0] = "";
					array[1] = mBaiduWebContent;
					message.arg1 = 0;
					break;
				}
				case STRING: {
					array[0] = "";
					message.arg1 = STRING;
					break;
				}
			}
			message.what = mCallerFinishID;
			message.obj = array;
			mForUserHandler.sendMessage(message);
		}
	}

	public void changeEngine() {
		if (mShowResultListView != null) {
			mShowResultListView.changeEngine();
		}
	}

	/**
	 * Runs on its own thread while mIsSearching is true; once the third value that
	 * Utility.getRecordTime returns for the elapsed milliseconds reaches 30, it posts one timeout
	 * and clears the flag, which ends the loop.
	 */
	private class TimerThread implements Runnable {
		public void run() {
			while (mIsSearching) {
				long[] aRecordTime = Utility.getRecordTime(System.currentTimeMillis() - mStartTime);
				if (aRecordTime[2] >= 30) {
					Message message = new Message();
					message.what = R.id.dictionaryaar_search_timeout;
					mDictionaryHandler.sendMessage(message);
					setTimer(false);
					mStartTime = 0;
				}
			}
		}
	}
	
	/**
	 * Clears the previous Google results and stores the caller's finish id, action and word in the
	 * fields the handler branches read, then starts the task; AsyncTask.execute must be called on
	 * the main thread.
	 */
	public void searchWord(String aOCRResultString, Handler aHandler,
			int aFinishID, int aAction) {
		mGoogleResult = "";
		mGoogleWebContent = "";
		this.mCallerFinishID = aFinishID;
		this.mAction = aAction;
		this.mSearchWord = aOCRResultString;
		SearchWordAsyncTask SearchTask = new SearchWordAsyncTask(mSearchWord,
				aHandler, aFinishID, aAction);
		SearchTask.execute();
	}

	/**
	 * Stores the view statically and attaches it now if a DrEye engine exists; initEngine
	 * reattaches it whenever the engine is rebuilt.
	 */
	public static void setDreyeView(DreyeDefineView aDreyeView) {
		mDreyeDefineView = aDreyeView;

		if (mDreyeDefineView != null) {
			if(mDrEyeEngine != null)
				mDrEyeEngine.setView(mDreyeDefineView);
		}
	}

	/**
	 * The reset callback rebuilds engines in multi-dictionary mode from the raw Google and Baidu
	 * language ids, without the mapping onPreExecute applies, and gives the list view the new rule
	 * and engines when it has none set.
	 */
	public void setListView(ShowResultListView aListView) {
		this.mShowResultListView = aListView;
		mShowResultListView
				.setResetEngineCallback(new RequestReinitialEngine() {

					public void reInitialEngine() {
						String curEngineMode = mPreferenceInfoManager.getRecogEngine();
						Utility.getDictDBName(
								curEngineMode, mPreferenceInfoManager);
						String orgGoogleLang = mDictionaryRecogLangManager.getCurGoogleSearchLangStringId();
						String transGoogleLang = mDictionaryTranslateLangManager.getCurGoogleSearchLangStringId();
						String orgBaiduLang = mDictionaryRecogLangManager.getCurBaiduSearchLangStringId();
						String transBaiduLang = mDictionaryTranslateLangManager.getCurBaiduSearchLangStringId();
						mDictionaryGoogleTranslate.setTranslateLang(orgGoogleLang, transGoogleLang);
						mDictionaryBaiduTranslate.setTranslateLang(orgBaiduLang, transBaiduLang);
						initEngine(orgGoogleLang, transGoogleLang, MULTI_DICTIONARY);
						ArrayList<String> arrayDicName = getCanSwitchDictionary(
								mDictionaryRecogLangManager
										.getCurSelectLangAbbreviation(),
								mDictionaryTranslateLangManager
										.getCurSelectLangAbbreviation());
						ArrayList<Integer> arrayIntDicName = new ArrayList<Integer>();
						for (int i = 0; i < arrayDicName.size(); i++) {
							arrayIntDicName.add(getEngineIndex(mContext,
									arrayDicName.get(i)));
						}

						ArrayList<DicResultContent> arrayDicResult = new ArrayList<DicResultContent>();
						for (int i = 0; i < arrayIntDicName.size(); i++) {
							DicResultContent aDRC = new DicResultContent(
									arrayIntDicName.get(i), null, null, false, true);
							arrayDicResult.add(aDRC);
						}

						if (mShowResultListView != null) {
							if (!mShowResultListView.getIsSetEngine()) {
								mDictQueryRule.setOnlineEngine(mDictionaryGoogleTranslate, mDictionaryBaiduTranslate);
								mDictQueryRule.setLang(mDictionaryRecogLangManager, mDictionaryTranslateLangManager);
								mShowResultListView.setGoogleAndBaiduEngine(mDictionaryGoogleTranslate, mDictionaryBaiduTranslate);
								mShowResultListView.setOtherEngine(mDictQueryRule, mCollinsEngine, mTranstarEngine, mStarDictEngine, mLingoesDictEngine);
							}
						}
					}
				});
	}

	/**
	 * Null-safe toggle of the non-cancelable progress dialog.
	 */
	private void showOrHideProgressDialog(boolean aIsShow) {
		if (mProgressDialog != null) {
			if (aIsShow) {
				mProgressDialog.show();
			} else {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Closes the engine for the given mode but keeps its field set; GOOGLE_DB and unknown modes do
	 * nothing.
	 */
	public void closeDatabase(int aEngineIndex) {
		switch (aEngineIndex) {
		case PreferenceInfoManager.GOOGLE_DB: {
			break;
		}
		case PreferenceInfoManager.COLLINS_DB: {
			if (mCollinsEngine != null) {
				mCollinsEngine.close();
			}
			break;
		}
		case PreferenceInfoManager.TRANSTAR_DB: {
			if (mTranstarEngine != null) {
				mTranstarEngine.close();
			}
			break;
		}
		case PreferenceInfoManager.DREYE_DB: {
			if (mDrEyeEngine != null) {
				mDrEyeEngine.close();
			}
			break;
		}
		case PreferenceInfoManager.STARDICT_DB: {
			if (mStarDictEngine != null) {
				mStarDictEngine.close();
			}
			break;
		}
			case PreferenceInfoManager.LINGOES_DICT_DB: {
				if (mLingoesDictEngine != null) {
					mLingoesDictEngine.close();
				}
				break;
			}
		default: {
			break;
		}
		}
	}

	/**
	 * Parameters of one Baidu query, as recorded by baiduTranslate.
	 */
	public static class BaiduQueryResult {
		public String aSrcLang;
		public String aDesLang;
		public String aKeyWord;
	}

	/**
	 * Reads an asset in 65536-character chunks and appends only the characters actually read, so a
	 * 100-character final chunk adds substring(0, 100). A failed open or read returns whatever was
	 * read so far, possibly "". Every "%@" becomes "%s" so the result branches can fill the
	 * placeholder with String.replace.
	 */
	private String initFile(Context aContext, String aAssetlistName) {
		String aReturnText = "", aLine = "";
		AssetManager am = aContext.getAssets();
		InputStream is;
		try {
			is = am.open(aAssetlistName);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			char[] sBody = new char[65536];
			if (br != null) {
				int ch;
				while ((ch = br.read(sBody)) != -1) {
					aLine = new String(sBody);
					aReturnText = aReturnText
							+ new String(aLine.substring(0, ch).toCharArray());
				}
				br.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.getMessage();
		}
		aReturnText = aReturnText.replaceAll("%@", "%s");
		return aReturnText;
	}

	/**
	 * Writing false stops TimerThread's loop; the result branches and PostBaiduNoResultMessage
	 * call this before replying.
	 */
	private void setTimer(boolean aIsSearching) {
		this.mIsSearching = aIsSearching;
	}

	/**
	 * Creates a new WebView for each query with JavaScript on, the Google interface registered as
	 * HTML_OUT and GoogleWordSearch as client. The keyword goes into the URL fragment as given,
	 * while the Baidu path encodes it with Uri.encode.
	 */
	public void googleTranslate(Context context, String aSrcLang, String aDesLang,
								String aKeyWord, Handler handler, int aFinishID) {
		mGoogleBrowser = new WebView(mContext);
		mGoogleBrowser.getSettings().setJavaScriptEnabled(true);
		mGoogleBrowser.getSettings().setDefaultTextEncodingName("utf-8");
		mGoogleBrowser.addJavascriptInterface(mGoogleJavaScriptInterface, "HTML_OUT");
		mGoogleBrowser.setWebViewClient(GoogleWordSearch);

		String googleURL = "https://translate.google.com/m/translate?#" + aSrcLang + "/" + aDesLang + "/" + aKeyWord;
		mGoogleBrowser.loadUrl(googleURL);
		Log.d("20180410devLoga", "aa");
	}

	/**
	 * Clears the page input by script and resets the interface's input before loading, so
	 * fragments from the previous query are not matched to the new word. Retry counters, the
	 * finish flag and mGoOnce are reset for the new search. The keyword is encoded with Uri.encode
	 * before it is placed in the URL fragment.
	 */
	public void baiduTranslate(String aSrcLang, String aDesLang, String aKeyWord, Handler handler, int aFinishID, boolean noDict) {
		mBaiduJavaScriptInterface.setInput("");
		mBrowser.loadUrl(BAIDU_CLEAR_SOURCE_INPUT_JAVASCRIPT);
		mBrowser.getSettings().setJavaScriptEnabled(true);
		mBrowser.getSettings().setDefaultTextEncodingName("utf-8");

		mBrowser.addJavascriptInterface(mBaiduJavaScriptInterface, "HTML_OUT");
		mBaiduJavaScriptInterface.setNoDict(noDict);
		mBaiduJavaScriptInterface.setInput(aKeyWord);
		mBrowser.setWebViewClient(WordSearch);
        isPageFinish = false;

		Log.d("Dev20180205", "這次查詢的來源語系 = " + aSrcLang);
		Log.d("Dev20180205", "這次查詢的目標語系 = " + aDesLang);
		Log.d("Dev20180205", "這次查詢的目標單字 = " + aKeyWord);

		mBaiduQueryResult.clear();
		BaiduQueryResult aBaiduQueryResult = new BaiduQueryResult();
		aBaiduQueryResult.aSrcLang = aSrcLang;
		aBaiduQueryResult.aDesLang = aDesLang;
		aBaiduQueryResult.aKeyWord = aKeyWord;
		mBaiduQueryResult.add(aBaiduQueryResult);

		mGoOnce = false;
        mRetryCount = 0;
        mBoolBaiduSearchFinish = false;
        mIssuedRunnable = 0;
		final String srcLang = aSrcLang;
		final String desLang = aDesLang;
		final String keyWord = Uri.encode(aKeyWord);
        Log.d("20180807devLoga", "baiduTranslate() mBoolBaiduSearchFinish: " + mBoolBaiduSearchFinish + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
		Log.d("TestFlow", "百度翻譯, 等待翻譯的字串為 : " + "https://fanyi.baidu.com/#" + srcLang + "/" + desLang + "/" + keyWord);
		mBrowser.loadUrl("https://fanyi.baidu.com/#" + srcLang + "/" + desLang + "/" + keyWord);
	}

	/**
	 * Maps both languages to Baidu's codes, stores them on the JavaScript interface and in
	 * mBaiduSrc/mBaiduDest, then loads the page.
	 */
	private void searchBaidu(String srcLang, String desLang, String keyWord, boolean noDict)
	{
		mBaiduSrc = WebDict.MappingLangForBaidu(srcLang);
		mBaiduDest = WebDict.MappingLangForBaidu(desLang);
        Log.d("20180807devLoga", "searchBaidu mBaiduSrc: " + mBaiduSrc + " mBaiduDest: " + mBaiduDest);
		mBaiduJavaScriptInterface.setLanguage(mBaiduSrc, mBaiduDest);
		mBaiduJavaScriptInterface.setNoDict(noDict);
		baiduTranslate(mBaiduSrc, mBaiduDest, keyWord, mDictionaryHandler, R.id.baidu_translation_resultss, noDict);
        Log.d("20180807devLoga", "searchBaidu Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
	}

    /**
     * One retry check: it releases its own slot in mIssuedRunnable, and if the search is still
     * open, after 450 ms it stops the page, reruns the HTML probe and posts the next check only
     * when no other check is pending and the budget remains. Starting from count 1 set by
     * onLoadResource, the chain increments up to 10 and then stops posting.
     */
    private Runnable checkBaiduResultRetryRunnable = new Runnable() {
        @Override
        public void run() {

            if(mIssuedRunnable > 0) {
                mIssuedRunnable --;
            }

            Log.d("20180807devLoga", "checkBaiduResultRetryRunnable mBoolBaiduSearchFinish: " + mBoolBaiduSearchFinish + " mRetryCount: " + mRetryCount + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));

            if(!mBoolBaiduSearchFinish) {
                Log.d("20180807devLoga", "checkBaiduResultRetryRunnable mRetryCount: " + mRetryCount + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));

                new Handler().postDelayed(
                        (new Runnable() {
                            @Override
                            public void run() {
                                Log.d("20180802devLoga", "aabb");
                                mBrowser.stopLoading();
                                mBrowser.loadUrl(GET_HTML_JAVASCRIPT);
                                if (mIssuedRunnable <= 0 && mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                                    mIssuedRunnable++;
                                    mRetryCount++;
                                    Log.d("20180807devLoga", "checkBaiduResultRetryRunnable handle mRetryCount: " + mRetryCount);
                                    mBaiduQueryHandler.postDelayed(checkBaiduResultRetryRunnable, EACH_RETRY_SLICE_TIME);
                                }
                            }
                        }), 450);
            } else {
                Log.d("20180807devLoga", "checkBaiduResultRetryRunnable b Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
                // The search already finished, so any queued copy of this check is removed.
                mBaiduQueryHandler.removeCallbacks(checkBaiduResultRetryRunnable);
            }
        }
    };

	/**
	 * Client for the Baidu WebView: navigation is blocked, SSL errors cancel the load, and the
	 * first matching basetrans resource of a page starts the retry chain.
	 */
	WebViewClient WordSearch = new WebViewClient() {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

			if(mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.BAIDU_DB) {
				if (url == null || url.isEmpty() || url.equalsIgnoreCase("about:blank")) {
					return;
				}

				if (url != null && mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.BAIDU_DB
						&& url.startsWith("https://fanyi.baidu.com/basetrans") && !mGoOnce) {
					Log.d("TestFlow", "檢查基礎翻譯項目以及字典項目");
                    Log.d("20180807devLoga", "WordSearch mRetryCount: " + mRetryCount + " Time: " + String.valueOf(MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME));
					mGoOnce = true;
					mRetryCount++;
                    if( mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
						mIssuedRunnable++;
                        mBaiduQueryHandler.postDelayed(checkBaiduResultRetryRunnable, EACH_RETRY_SLICE_TIME);
                    }
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the Baidu WebView on the loaded page by dropping every
			// navigation request.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
            if(!isPageFinish) {
                isPageFinish = true;
                if (mPreferenceInfoManager.getEngineMode() == PreferenceInfoManager.BAIDU_DB) {
                    mGoOnce = false;
                }
            }
		}
	};

	/**
	 * Client for the Google WebView: navigation stays in the same view, and each finished page
	 * runs the phonetics, explanation and translation scripts.
	 */
	WebViewClient GoogleWordSearch = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("20180330devLoga", "onPageFinished");
			// Phonetics and explanation scripts are issued before the translation script, because
			// the Google result branch reads the fields that their messages set.
			mGoogleBrowser.loadUrl(GOOGLE_TARGET_JAVASCRIPT_GET_PHONETICS);
			mGoogleBrowser.loadUrl(GOOGLE_TARGET_JAVASCRIPT_GETSOURCEEXPLAINATION);
			mGoogleBrowser.loadUrl(GOOGLE_TARGET_JAVASCRIPT_GETTRANSLATE);
		}
	};
	
}
