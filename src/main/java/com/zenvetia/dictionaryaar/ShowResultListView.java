/*
 * Shows one result row per dictionary entry for a search word and fills the selected entry's
 * result on demand, using the entry's mEngine code to pick the source. SearchWordAsyncTask
 * resolves languages, queries local engines on a background thread and writes into the caller's
 * DicResultContent list at mIndex. The Google and Baidu routes instead load a page in a WebView,
 * scrape it through the "HTML_OUT" JavaScript interface and finish in mShowResultHandler. A
 * TimerThread turns a stuck online query into a timeout message. Every finished search notifies
 * mForUSerHandler with what = mHandlerID, arg1 = 1, arg2 = the entry index and obj = the list. The
 * setters for language managers, engines, search word, CombineHtml and handler must run before
 * init(list), because the search path uses them without null checks.
 */
package com.zenvetia.dictionaryaar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.zenvetia.dictionaryaar.Interface.RequestReinitialEngine;
import com.zenvetia.dictionaryaar.engine.CollinsEngine;
import com.zenvetia.dictionaryaar.engine.DictQueryRule;
import com.zenvetia.dictionaryaar.engine.GoogleTranslate;
import com.zenvetia.dictionaryaar.engine.LingoesDict;
import com.zenvetia.dictionaryaar.engine.OfflineData;
import com.zenvetia.dictionaryaar.engine.StarDict;
import com.zenvetia.dictionaryaar.engine.TranstarEngine;
import com.zenvetia.dictionaryaar.language.BaiduTranslate;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;
import com.zenvetia.dictionaryaar.web.CombineHtml;
import com.zenvetia.dictionaryaar.web.HtmlDict;

import java.util.ArrayList;

/**
 * Most fields are shared between the UI thread, the AsyncTask background thread and TimerThread.
 * Every result path writes into the entry at mIndex.
 */
public class ShowResultListView extends ListView {
    private Context              mContext;
    /**
     * Shown while a search runs and dismissed on every completion path. It is built
     * non-cancelable, so only code can dismiss it.
     */
    private ProgressDialog       mProgressDialog;

    /**
     * Built lazily the first time a search completes and reused after that. init(list) rebinds it
     * to a new list.
     */
    private ShowResultAdapter    mShowResultAdapter;

    private GoogleTranslate      mDictionaryGoogleTranslate;

    private BaiduTranslate       mDictionaryBaiduTranslate;

    /**
     * Receives scraped Google and Baidu results, timeouts, Baidu page re-checks and Google
     * phonetic and explanation pieces. It is created in init() without a Looper argument, so it
     * runs on the thread that constructs the view.
     */
    private Handler              mShowResultHandler;

    /**
     * Caller's handler for completion notices. When it is null, results are stored and the adapter
     * is refreshed without notifying anyone.
     */
    private Handler              mForUSerHandler;

    /**
     * Used as msg.what on every notice sent to mForUSerHandler, so the caller can tell this list
     * apart from others.
     */
    private int                  mHandlerID;

    private RecogLangManager     mDictionaryRecogLangManager;
    private TranslateLangManager mDictionaryTranslateLangManager;

    /**
     * Owned by the caller and changed in place. mHtml, mStringResult, mShowWeb and mIsInitial of
     * its entries are written here.
     */
    private ArrayList<DicResultContent> mDicResultContent;
    private String mSearchWord;
    private CombineHtml mCombineHtml;

    /**
     * searchBaidu() resets it to zero. checkBaiduResultRunnable re-posts itself only after
     * bringing it back to zero, which keeps a single polling chain alive.
     */
    private int mIssuedRunnable = 0; //使用 issued Runnable 的數量

    /**
     * getIsSetEngine() reports ready only when this flag and mIsSetOtherEngine are both true;
     * changeEngine() clears both.
     */
    private boolean mIsSetGoogleAndBaiduEngine = false;
    private boolean mIsSetOtherEngine          = false;

    protected CollinsEngine  mCollinsEngine;
    protected TranstarEngine mYiXingEngine;
    protected StarDict       mStarDictEngine;
    protected LingoesDict    mLingoesDictEngine;

    private DictQueryRule         mDictQueryRule;

    /**
     * itemClick() ignores taps while this is false. It becomes false when a task starts and true
     * once a completion path runs.
     */
    private boolean mIsSearchFinish = true;

    /**
     * onPreExecute shows the progress dialog only while this is false. In the shown code it is
     * assigned only true, inside init(list).
     */
    private boolean mIsFirst = false;
    /**
     * Reset to false for each Baidu query and set true by WordSearch.onPageFinished.
     */
    private boolean isPageFinish = false;
    /**
     * Loop condition of TimerThread. Any completion path clears it through setTimer(false), which
     * ends the loop.
     */
    private boolean mIsSearching = false;
    /**
     * Plain-text result copied from the task in onPostExecute. The Google result branch uses it as
     * the entry's mStringResult.
     */
    private String mGoogleResult;
    /**
     * Filled by get_source_explaination messages. When it contains "gt-cd-pos", a successful
     * Google result is built from the templates instead of the fallback page.
     */
    private String mGoogleSourceExplaination = ""; //Google Translate 多解釋
    /**
     * Header template loaded from "Header_Baidu.html" for each Baidu search.
     */
    private String mBaiduHeader = "";
    /**
     * Body template loaded from "BodyDictionary_Baidu.html". A successful Baidu result replaces
     * its "%s" with the scraped fragment.
     */
    private String mBaiduBody   = "";
    private String mBaiduResult = "";
    /**
     * Fallback page, the combined no-engine HTML from the task. It is shown when Baidu returns
     * nothing, or the same-language case sends arg1 = 0.
     */
    private String mBaiduWebContent = "";
    private String mGoogleHeader;
    /**
     * Cleared after each Google result, so phonetics never carry over to the next search.
     */
    private String mGooglePhonetics = ""; //Google Dictionary 音標
    /**
     * Reloaded from "BodyDictionary_Google.html" on every Google search, because the result
     * handler consumes its "%s" placeholder.
     */
    private String mGoogleBody;
    /**
     * Fallback page used when Google scraping fails or times out.
     */
    private String mGoogleWebContent;

    /**
     * Created in init(). The shown code does not add it to this list's layout; it is used only to
     * load and scrape the Google translate page.
     */
    private WebView mGoogleBrowser;
    /**
     * Bound to mShowResultHandler with the Google result id, and registered as "HTML_OUT" on
     * mGoogleBrowser.
     */
    private MyJavaScriptInterface mGoogleJavaScriptInterface;
    /**
     * Bound to mShowResultHandler with the Baidu result id. It receives the language pair, the
     * no-dict flag and the input word before each Baidu load.
     */
    private MyJavaScriptInterface mBaiduJavaScriptInterface;
    /**
     * WebView used for the fanyi.baidu.com page and for all injected Baidu re-check scripts.
     */
    private WebView mBrowser;

    /**
     * Index of the entry the current search targets. The SearchWordAsyncTask constructor and
     * itemClick() set it, so a late message from an older search lands on whatever entry is
     * current.
     */
    private int mIndex;

    /**
     * Language ids read from the managers in onPreExecute. Engine 3 also reuses them to choose and
     * check its database.
     */
    private String mOrgGoogleLang;
    private String mTransGoogleLang;
    /**
     * Baidu language ids from the managers. When both are equal, the network query is skipped.
     */
    private String mOrgBaiduLang;
    private String mTransBaiduLang;

    /**
     * Results of WebDict.MappingLangForBaidu. They are handed to the Baidu JavaScript interface
     * and used in the page URL.
     */
    private String mBaiduSrc = "";
    private String mBaiduDest = "";

    /**
     * Baseline for TimerThread. It is set just after an online load starts and zeroed once a
     * timeout fires.
     */
    private long   mStartTime;
    /**
     * Invoked at the start of every search in onPreExecute, before the background lookup runs.
     */
    private RequestReinitialEngine mRequestReinitialEngine;


    /**
     * Both constructors store the context and run init(), so the WebViews, dialog and handler
     * exist before any setter or search.
     */
    public ShowResultListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShowResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Stores the callback that onPreExecute calls at the start of each search; null skips it.
     */
    public void setResetEngineCallback(RequestReinitialEngine resetEngineCallback)
    {
        mRequestReinitialEngine = resetEngineCallback;
    }

    /**
     * Ends the current Baidu query with a no-result page built from the search word. The
     * mBoolBaiduSearchFinish guard makes it act only once per query, even if several re-checks
     * give up.
     */
    private void PostBaiduNoResultMessage() {
        // Stops TimerThread so it cannot later post a timeout for a finished query.
        setTimer(false);
        if (!mBoolBaiduSearchFinish) {
            // Drops any pending checkBaiduResultRunnable so no more scripts are injected after the
            // query has ended.
            mBaiduQueryHandler.removeCallbacksAndMessages(null);
            mBoolBaiduSearchFinish = true;
            final Message aMsg = new Message();
            String[] aContent = { "", "" };
            HtmlDict aDict = new HtmlDict();
            // The HtmlDict carries the raw search word as its HTML. combineHtmls gets style 3, the
            // same default the task uses for non-Google engines.
            aDict.mHtml = mSearchWord;
            aDict.mEngineMode = mDicResultContent.get(mIndex).mEngine;
            String sNoResult = mCombineHtml.combineHtmls(mSearchWord, "", aDict, 3);
            sNoResult = Utility.removeToggleButton(mContext, sNoResult);
            mBaiduWebContent = sNoResult;
            aContent[0] = "";
            aContent[1] = sNoResult;
            // Plain result is empty and the HTML is the no-result page. itemClick() will therefore
            // treat this entry as not yet found and search again on the next expand.
            mDicResultContent.get(mIndex).mStringResult = aContent[0];
            mDicResultContent.get(mIndex).mHtml = aContent[1];
            showOrHideProgressDialog(false);
            mIsSearchFinish = true;
            // Same notice contract as every other completion path: arg1 = 1, arg2 = entry index,
            // obj = the whole list.
            aMsg.arg1 = 1;
            aMsg.arg2 = mIndex;
            aMsg.obj = (Object) mDicResultContent;
            aMsg.what = mHandlerID;
            Log.d("20180829devLog", "PostBaiduNoResultMessage sendMessage");
            if (mForUSerHandler != null) {
                mForUSerHandler.sendMessage(aMsg);
            }
            if (mShowResultAdapter != null) {
                mShowResultAdapter.notifyDataSetChanged();
            } else {
                mShowResultAdapter = new ShowResultAdapter(mContext,
                        mDicResultContent);
                setAdapter(mShowResultAdapter);
            }
        }
    }

    /**
     * The handler must be created before the two MyJavaScriptInterface objects at the end, because
     * they capture it.
     */
    @SuppressLint("HandlerLeak")
    private void init() {
        mBrowser = new WebView(mContext);
        mGoogleBrowser = new WebView(mContext);
        // Mixed-content mode is only set on API 21 and above; older versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            mBrowser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            mGoogleBrowser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Plain WebChromeClient instances on both views; the page clients are attached per query
        // in googleTranslate and baiduTranslate.
        mBrowser.setWebChromeClient(new WebChromeClient());
        mGoogleBrowser.setWebChromeClient(new WebChromeClient());
        
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext,
                    R.style.transparentDialog);
            mProgressDialog.setCancelable(false);
        }
        mShowResultHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Google result. arg1 is non-zero when the page content was scraped, and zero when
                // it comes from the timeout conversion or an offline start; msg.obj is the scraped
                // HTML.
                if (msg.what == R.id.google_translation_resultss) {
                    setTimer(false);

                    Message aMsg = new Message();
                    // Clearing this static flag means the next task's onPostExecute takes the
                    // Google page route only if something sets the flag again.
                    DictionaryMain.mIsGoogleJavaScriptDic = false;
                    String[] aContent = { "", "" };
                    aContent[0] = mGoogleResult;
                    String obj = (String) msg.obj;
                    // The detailed page is built only when scraping succeeded and the stored
                    // explanation contains "gt-cd-pos"; otherwise the else branch shows the
                    // fallback page.
                    if ((msg.arg1!=0) && ( mGoogleSourceExplaination.contains("gt-cd-pos") ) ) {
                        // Plain result that doInBackground stored for this entry; it is inserted
                        // into the page heading below.
                        String sOrig = mDicResultContent.get(mIndex).mStringResult;

                        obj = Utility.filterHtmlTag(obj);
                        // The marker `r;">` is four characters long, so index isErrorPos + 4 is
                        // the first character after it. For obj ending in `r;">abc`, Mark is "a"
                        // and the page is built. For `r;"><span`, or when the marker is missing or
                        // at the very end, Mark is "<" and the fallback page is used.
                        String onError = "r;\">";
                        int isErrorPos = obj.indexOf(onError);
                        String Mark = (isErrorPos == -1 || isErrorPos + 4 >= obj.length()) ? "<" : String.valueOf(obj.charAt(isErrorPos + 4));
                        // Nothing usable after the marker: clear the stored pieces and show the
                        // fallback page.
                        if (Mark.equals("<")) {
                            mGooglePhonetics = "";
                            mGoogleSourceExplaination = "";
                            aContent[1] = mGoogleWebContent;
                        } else {
                            String sText = obj;
                            // Utility.insertText places the original plain result at the gt-cd-tl
                            // div, joined with a full-width space and the argument "20".
                            if (sOrig.equals("") == false) {
                                sText = Utility.insertText(sText, "<div class=\"gt-cd-tl\">", "<div>", sOrig,
                                        "\u3000", "", "20", true);
                            }
                            // Phonetics, when present, are inserted the same way with slash
                            // separators and "16". Both branches then put the text into every "%s"
                            // of the body template.
                            if (!mGooglePhonetics.equals("")) {
                                sText = Utility.insertText(sText, "<div class=\"gt-cd-tl\">", "<div>", mGooglePhonetics,
                                        "&nbsp／", "／", "16", false);
                                mGoogleBody = mGoogleBody.replace("%s", sText);
                            } else {
                                mGoogleBody = mGoogleBody.replace("%s", sText);
                            }
                            mGooglePhonetics = "";

                            String content = new String(mGoogleHeader + mGoogleBody);
                            // The explanation is appended just before the closing body tag of the
                            // combined page.
                            if (mGoogleSourceExplaination != null && !mGoogleSourceExplaination.isEmpty()) {
                                content = content.replace("</body>", mGoogleSourceExplaination + "</body>");
                            }
                            // When the scraped HTML has no gt-cd-c content, the card title div is
                            // removed from the page so it is not shown empty.
                            String sString = Utility.findHtmlContextByTag(obj, "<div class=\"gt-cd-c\">",
                                    "</div>", false);
                            if (sString == null || sString.isEmpty()) {
                                content = Utility.removeTag(content, "<div>「<span class=\"gt-card-ttl-txt\"", "</div>");
                            }
                            // Utility.replaceText is applied with "normal" only when the page has
                            // a gt-cd-t div; either way the content becomes the entry's HTML.
                            if (content.contains("<div class=\"gt-cd-t\">")) {
                                String renderType = "normal";
                                content = Utility.replaceText(content, "<div class=\"gt-cd-t\">", renderType);
                                aContent[1] = content;
                            } else {
                                aContent[1] = content;
                            }
                        }
                    } else {
                        aContent[0] = "";
                        aContent[1] = mGoogleWebContent;
                        mGooglePhonetics = "";
                        mGoogleSourceExplaination = "";
                    }
                    // Both routes converge here, writing into the entry at mIndex and sending the
                    // standard completion notice.
                    mDicResultContent.get(mIndex).mStringResult = aContent[0];
                    mDicResultContent.get(mIndex).mHtml = aContent[1];
                    showOrHideProgressDialog(false);
                    mIsSearchFinish = true;
                    aMsg.arg1 = 1;
                    aMsg.arg2 = mIndex;
                    aMsg.obj = (Object) mDicResultContent;
                    aMsg.what = mHandlerID;
                    Log.d("20180829devLog", "R.id.google_translation_resultss sendMessage");
                    if (mForUSerHandler != null) {
                        mForUSerHandler.sendMessage(aMsg);
                    }
                    if (mShowResultAdapter != null) {
                        mShowResultAdapter.notifyDataSetChanged();
                    } else {
                        mShowResultAdapter = new ShowResultAdapter(mContext,
                                mDicResultContent);
                        setAdapter(mShowResultAdapter);
                    }
                } else if (msg.what == R.id.baidu_translation_resultss) {
                    // Baidu result. It may come from the JavaScript interface, the timeout
                    // conversion or the same-language shortcut.
                    setTimer(false);
                    // A Baidu query is finished at most once; a late callback after a result or
                    // PostBaiduNoResultMessage() is dropped here.
                    if (mBoolBaiduSearchFinish)
                        return;
                    // Cancels the pending re-check posts before the flag is set, so polling stops
                    // with the result.
                    mBaiduQueryHandler.removeCallbacksAndMessages(null);
                    mBoolBaiduSearchFinish = true;
                    final Message aMsg = new Message();
                    String[] aContent = new String[2];
                    // Timeout, offline and same-language starts all send arg1 = 0 and land on the
                    // fallback page.
                    if (msg.arg1 == 0) { //抓不到資料 , msg.arg1 = 0
                        aContent[0] = "";
                        aContent[1] = mBaiduWebContent;
                    } else {
                        // On success, obj is a String array: [0] is the plain result and [1] the
                        // HTML fragment placed into the body template's "%s".
                        String[] aResult = (String[]) msg.obj;
                        aContent[0] = aResult[0];
                        String original_string = aResult[1];
                        mBaiduBody = mBaiduBody.replace("%s", original_string);
                        aContent[1] = new String(mBaiduHeader + mBaiduBody);
                    }
                    mDicResultContent.get(mIndex).mStringResult = aContent[0];
                    mDicResultContent.get(mIndex).mHtml = aContent[1];
                    showOrHideProgressDialog(false);
                    mIsSearchFinish = true;
                    aMsg.arg1 = 1;
                    aMsg.arg2 = mIndex;
                    aMsg.obj = (Object) mDicResultContent;
                    aMsg.what = mHandlerID;
                    Log.d("20180829devLog", "R.id.baidu_translation_resultss sendMessage");
                    if (mForUSerHandler != null) {
                        mForUSerHandler.sendMessage(aMsg);
                    }
                    if (mShowResultAdapter != null) {
                        mShowResultAdapter.notifyDataSetChanged();
                    } else {
                        mShowResultAdapter = new ShowResultAdapter(mContext,
                                mDicResultContent);
                        setAdapter(mShowResultAdapter);
                    }
                } else if (msg.what == R.id.dictionaryaar_search_timeout) {
                    Message aMsg = new Message();
                    if (mDicResultContent.get(mIndex).mEngine == 0) {
                        aMsg.what = R.id.google_translation_resultss;
                    } else if (mDicResultContent.get(mIndex).mEngine == 6) {
                        aMsg.what = R.id.baidu_translation_resultss;
                    }
                    aMsg.arg1 = 0;
                    mShowResultHandler.sendMessage(aMsg);
                } else if (msg.what == R.id.check_html_results) {
                    int style = msg.arg1;
                    boolean isFinal = false;
                    if (msg.obj != null) {
                        isFinal = (Boolean) msg.obj;
                    }
                    switch (style)
                    {
                        case 1 :
                            log("檢查百度字典的內容, 如果內容還沒有準備好, 重新查詢字典");
                            // MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME is 15000 / 1500 = 10. These
                            // cases do not advance mRetryCount themselves; onLoadResource and
                            // checkBaiduResultRunnable do, and once it reaches 10 the query ends
                            // with no result.
                            if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && !isFinal) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // After 200 ms, passes the app-bar container's HTML and
                                        // the textarea's current value back to baiduContent2.
                                        mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2("
                                                + "document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, "
                                                + "document.getElementById('j-textarea').value);");
                                    }
                                }, 200);
                            } else {
                                PostBaiduNoResultMessage();
                            }
                            break;
                        case 2 :
                            log("檢查百度字典的內容, 如果內容還沒有準備好, 重新查詢字典以及翻譯");
                            // Same retry rule and the same injected call as case 1.
                            if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && !isFinal) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContent2("
                                                + "document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, "
                                                + "document.getElementById('j-textarea').value);");
                                    }
                                }, 200);
                            } else {
                                PostBaiduNoResultMessage();
                            }
                            break;
                        case 0 :
                            log("檢查百度翻譯的內容, 如果內容還沒有準備好, 重新查詢翻譯");
                            // Layout without the app bar: reads the plain 'fanyi-sfr-container'
                            // instead and reports through baiduContentWithoutAppBar2.
                            if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && !isFinal) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mBrowser.loadUrl("javascript:window.HTML_OUT.baiduContentWithoutAppBar2("
                                                + "document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, "
                                                + "document.getElementById('j-textarea').value);");
                                    }
                                }, 200);
                            } else {
                                PostBaiduNoResultMessage();
                            }
                            break;
                        case -1 :
                            log("甚麼都還沒有取得, 所以再做一次");
                            // Nothing captured yet, so the whole page HTML, wrapped in a head tag,
                            // is sent again through showHTML2 together with the textarea value.
                            if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME && !isFinal) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2("
                                                + "'<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', "
                                                + "document.getElementById('j-textarea').value);");
                                    }
                                }, 200);
                            } else {
                                PostBaiduNoResultMessage();
                            }
                            break;
                    }
                } else if (msg.what == R.id.get_phonetics) {
                    // Stored for the next Google result. onPageFinished injects the getPhonetics
                    // and getSourceExplaination calls before getTranslate.
                    if (msg.obj != null) {
                        mGooglePhonetics = (String) msg.obj;
                    }
                } else if (msg.what == R.id.get_source_explaination) {
                    if (msg.obj != null) {
                        mGoogleSourceExplaination = (String) msg.obj;
                    }
                }

                // Every message, handled or not, is also passed to the base Handler.
                super.handleMessage(msg);
            }
        };

        // Each interface carries the message id it reports results with, which sends Google and
        // Baidu results to their own branches.
        mGoogleJavaScriptInterface = new MyJavaScriptInterface(mShowResultHandler, R.id.google_translation_resultss);
        mBaiduJavaScriptInterface = new MyJavaScriptInterface(mShowResultHandler, R.id.baidu_translation_resultss);
    }

    /**
     * Sets where completion notices go and the what value they carry; it can be called again to
     * redirect later notices.
     */
    public void setHandlerAndID(Handler forUSerHandler, int handlerID) {
        mForUSerHandler = forUSerHandler;
        mHandlerID = handlerID;
    }

    /**
     * Both managers are dereferenced in onPreExecute and doInBackground, so they must be set
     * before the first search.
     */
    public void setRecogAndTransManager(
            RecogLangManager dictionaryRecogLangManager,
            TranslateLangManager dictionaryTranslateLangManager) {
        mDictionaryRecogLangManager = dictionaryRecogLangManager;
        mDictionaryTranslateLangManager = dictionaryTranslateLangManager;
    }

    /**
     * Supplies the Google and Baidu objects used for language setup and the engine 0 lookup, and
     * marks this half of the engine setup done.
     */
    public void setGoogleAndBaiduEngine(GoogleTranslate dictionaryGoogleTranslate,
                                        BaiduTranslate dictionaryBaiduTranslate) {
        mDictionaryGoogleTranslate = dictionaryGoogleTranslate;
        mDictionaryBaiduTranslate = dictionaryBaiduTranslate;
        mIsSetGoogleAndBaiduEngine = true;
    }

    /**
     * Supplies the query rule and the local engines. Engine 3 may later be replaced or nulled by
     * the background task.
     */
    public void setOtherEngine(DictQueryRule dictQueryRule,
                               CollinsEngine collinsDictEngine,
                               TranstarEngine yiXingEngine,
                               StarDict starDictEngine,
                               LingoesDict lingoesDictEngine) {
        mDictQueryRule = dictQueryRule;
        mCollinsEngine = collinsDictEngine;
        mYiXingEngine  = yiXingEngine;
        mStarDictEngine = starDictEngine;
        mLingoesDictEngine = lingoesDictEngine;
        mIsSetOtherEngine = true;
    }


    /**
     * True only when both setter groups have run since the last changeEngine().
     */
    public boolean getIsSetEngine() {
        boolean isSetEngine = false;
        boolean isEngineSetReady = (mIsSetGoogleAndBaiduEngine == true && mIsSetOtherEngine == true);
        if (isEngineSetReady) {
            isSetEngine = isEngineSetReady;
        }
        return isSetEngine;
    }

    /**
     * Clears only the readiness flags; the engine references stay until the setters run again.
     */
    public void changeEngine() {
        mIsSetGoogleAndBaiduEngine = false;
        mIsSetOtherEngine          = false;
    }

    public void setSearchWord(String searchWord) {
        mSearchWord = searchWord;
    }

    public void setCombineHtml(CombineHtml combineHtml) {
        mCombineHtml = combineHtml;
    }

    /**
     * Starts a new result set. The list replaces the previous one, the adapter is rebound if it
     * exists, and entry 0 is searched at once.
     */
    public void init(final ArrayList<DicResultContent> dicResultContent) {
        mDicResultContent = dicResultContent;
        if(mShowResultAdapter != null) {
            mShowResultAdapter.setResultValue(mDicResultContent);
            mShowResultAdapter.notifyDataSetChanged();
        }

        mIsFirst = true;
        SearchWordAsyncTask asyncTask = new SearchWordAsyncTask(mContext, 0);
        asyncTask.execute();
        // execute() returns right after onPreExecute, and onPostExecute can only run later on the
        // UI thread, so this false is always set before a completion can set it true.
        mIsSearchFinish = false;
    }

    /**
     * Tapping a row while no search is pending either toggles an entry that already has a result
     * or starts a search for it.
     */
    public void itemClick(int selectIndex) {
        if (mIsSearchFinish) {
            transDicNameIntIDToString(selectIndex);
            mIndex = selectIndex;
            // An entry counts as found only when mHtml is non-empty and mStringResult is non-empty
            // and differs, ignoring case, from the no-result resource text.
            if ((mDicResultContent.get(selectIndex).mHtml != null && !mDicResultContent
                    .get(selectIndex).mHtml.equals(""))
                    && (mDicResultContent.get(selectIndex).mStringResult != null
                    && !mDicResultContent.get(selectIndex).mStringResult.isEmpty()
                    && !mDicResultContent
                    .get(selectIndex).mStringResult
                    .equalsIgnoreCase(getResources()
                            .getString(
                                    R.string.Com_translation_no_result)))) {
                // A found entry toggles: collapsing only refreshes the list, and expanding also
                // sends the standard notice for that index.
                if (mDicResultContent.get(selectIndex).mShowWeb) {
                    mDicResultContent.get(selectIndex).mShowWeb = false;
                } else {
                    mDicResultContent.get(selectIndex).mShowWeb = true;
                    Log.d("20180829devLog", "itemClick() sendMessage");
                    Message aMsg = new Message();
                    aMsg.arg1 = 1;
                    aMsg.arg2 = selectIndex;
                    aMsg.obj = (Object) mDicResultContent;
                    aMsg.what = mHandlerID;
                    if (mForUSerHandler != null) {
                        mForUSerHandler.sendMessage(aMsg);
                    }
                }
                mShowResultAdapter.notifyDataSetChanged();
            } else {
                // An entry with no result collapses if expanded; otherwise a new search runs for
                // it, which moves mIndex to this index.
                if (mDicResultContent.get(selectIndex).mShowWeb) {
                    mDicResultContent.get(selectIndex).mShowWeb = false;
                    mShowResultAdapter.notifyDataSetChanged();
                } else {
                    SearchWordAsyncTask asyncTask = new SearchWordAsyncTask(
                            mContext, selectIndex);
                    asyncTask.execute();
                    mIsSearchFinish = false;
                }
            }
        }
    }

    /**
     * Maps engine codes 0 to 7 to their title string resources; any other code gives an empty
     * string.
     */
    private String transDicNameIntIDToString(int selectIndex) {
        String dicResultName = "";
        switch (mDicResultContent.get(selectIndex).mEngine) {

            case 0:
                dicResultName = mContext.getString(R.string.Com_lang_online_dictionary_list);
                break;

            case 1:
                dicResultName = mContext
                        .getString(R.string.Com_lang_zenvetia_dictionary_list);
                break;

            case 2:
                dicResultName = mContext
                        .getString(R.string.Com_Collins_Dictionary_title);
                break;

            case 3:
                dicResultName = mContext
                        .getString(R.string.Com_Transtar_Dictionary_title);
                break;

            case 4:
                dicResultName = mContext
                        .getString(R.string.Com_dreye_dictionary_title);
                break;

            case 5:
                dicResultName = mContext
                        .getString(R.string.Com_star_dictionary_title);
                break;

            case 6:
                dicResultName = mContext
                        .getString(R.string.Com_lang_baidu_dictionary_list);
                break;

            case 7:
                dicResultName = mContext
                        .getString(R.string.Com_lingoes_dictionary_title);
                break;
            default:
                dicResultName = "";
                break;
        }
        return dicResultName;
    }

    /**
     * One task per search. Its constructor sets the outer mIndex, so the result handlers target
     * the new entry as soon as the task is built.
     */
    private class SearchWordAsyncTask extends AsyncTask<Void, Integer, String> {
        private Context      mContext;
        /**
         * mWebContent ends up as the combined page; aResult is the plain-text result, empty when
         * the engine found nothing.
         */
        private String       mWebContent   = "";
        /**
         * Filled only when the source language is English; engines 3, 5 and 7 then look up this
         * word instead of mSearchWord.
         */
        private String       mOriginalWord = "";
        private String       aResult       = "";
        private int          mSelectIndex  = 0;

        public SearchWordAsyncTask(Context context, int selectIndex) {
            mContext = context;
            mSelectIndex = selectIndex;
            mIndex = mSelectIndex;
        }

        @Override
        protected void onPreExecute() {
            if (mIsFirst == false) {
                showOrHideProgressDialog(true);
            }

            mOrgGoogleLang = mDictionaryRecogLangManager
                    .getCurGoogleSearchLangStringId();
            mTransGoogleLang = mDictionaryTranslateLangManager.getCurGoogleSearchLangStringId();

            String src = RecogLangManager.getCurGoogleSearchLangStringId(mContext,
                    mOrgGoogleLang);
            String target = TranslateLangManager.getCurGoogleSearchLangStringId(mContext,
                    mTransGoogleLang);

            // The resource-based ids are used only when both lookups give non-empty text;
            // otherwise the raw ids from the managers are passed through.
            if (!src.isEmpty() && !target.isEmpty()) {
                mDictionaryGoogleTranslate.setTranslateLang(src, target);
            } else {
                mDictionaryGoogleTranslate.setTranslateLang(mOrgGoogleLang, mTransGoogleLang);
            }

            mOrgBaiduLang     = mDictionaryRecogLangManager
                    .getCurBaiduSearchLangStringId();
            mTransBaiduLang   = mDictionaryTranslateLangManager.getCurBaiduSearchLangStringId();
            String src_baidu = RecogLangManager.getCurBaiduSearchLangStringId(mContext, mOrgBaiduLang);
            String target_baidu = TranslateLangManager.getCurBaiduSearchLangStringId(mContext,
                    mTransBaiduLang);
            if (!src_baidu.isEmpty() && !target_baidu.isEmpty()) {
                mDictionaryBaiduTranslate.setTranslateLang(src_baidu, target_baidu);
            } else {
                mDictionaryBaiduTranslate.setTranslateLang(mOrgBaiduLang, mTransBaiduLang);
            }

            // The comparison is against the resource id for English, so for any other source
            // mOriginalWord stays "" and engines use the search word.
            if (mOrgGoogleLang.equals(mContext
                    .getResources().getString(R.string.GoogleLanguageID_English))) {
                mOriginalWord = Utility.originalWord(mSearchWord);
            }

            if (mRequestReinitialEngine != null) {
                mRequestReinitialEngine.reInitialEngine();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String dicResult = "";
            // The no-result resource text in parentheses; engine results equal to it, ignoring
            // case, count as empty.
            String noResultString = "(" + mContext.getString(R.string.Com_translation_no_result) + ")";
            switch (mDicResultContent.get(mSelectIndex).mEngine) {
                case 0: {
                    /*Google Translate*/
                    dicResult = mDictionaryGoogleTranslate.getDicResult(mSearchWord, false, null);
                    if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                        aResult = mDictQueryRule.getGooglePhrase(mSearchWord,
                                mDictQueryRule.ONLINE_TIME_OUT, null);
                    }
                    break;
                }
                case 1: {
                    /*Offline Server Dict*/
                    OfflineData.openDB(mContext);
                    dicResult = OfflineData.getOfflinePhrase(mSearchWord,
                            mDictionaryRecogLangManager.getCurKernelLangID(),
                            mDictionaryTranslateLangManager.getCurSelectLangAbbreviation());
                    if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                        aResult = dicResult;
                    }
                    OfflineData.closeDB();
                    break;
                }
                case 2:
                    /*Collins Dict*/
                    if (mCollinsEngine != null) {
                        dicResult = mCollinsEngine.getDictHtml(mSearchWord);
                        if (dicResult!=null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                            aResult = mCollinsEngine.doTranslate(mSearchWord);
                        }
                    }
                    break;
                case 3: {
                    /*Yi Xing Dictionary*/
                    boolean is_lang_support = TranstarEngine.isLangDbExist(mContext, mOrgGoogleLang, mTransGoogleLang);
                    if (is_lang_support)
                    {
                        if (mYiXingEngine != null) {
                            boolean is_lang_consist = mYiXingEngine.isConsistLang(mOrgGoogleLang, mTransGoogleLang);
                            if (!is_lang_consist) {
                                mYiXingEngine = new TranstarEngine();
                                mYiXingEngine.init(mContext, mOrgGoogleLang, mTransGoogleLang);
                            }
                        } else {
                            mYiXingEngine = new TranstarEngine();
                            mYiXingEngine.init(mContext, mOrgGoogleLang, mTransGoogleLang);
                        }
                    } else {
                        if (mYiXingEngine != null) {
                            mYiXingEngine = null;
                        }
                    }
                    mDictQueryRule.setEngine(mCollinsEngine, mYiXingEngine, DictionaryMain.mDrEyeEngine, mStarDictEngine, mLingoesDictEngine);

                    if (mYiXingEngine != null) {
                        boolean isOriginalWordEmpty = mOriginalWord.equals("");
                        if (isOriginalWordEmpty) {
                            dicResult = mYiXingEngine.getDictHtml(mSearchWord);
                            if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                                aResult = mYiXingEngine.doTranslate(mSearchWord);
                            }
                        } else {
                            dicResult = mYiXingEngine.getDictHtml(mOriginalWord);
                            if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                                aResult = mYiXingEngine.doTranslate(mOriginalWord);
                            }
                        }
                    }
                    break;
                }
                case 4:
                    /*Dr.Eye Engine*/
                    if (DictionaryMain.mDrEyeEngine != null) {
                        aResult = DictionaryMain.mDrEyeEngine.doTranslate(mSearchWord);
                        dicResult = DictionaryMain.mDrEyeEngine.getDictHtml(mSearchWord);
                    }
                    break;
                case 5:
                    /*StarDict Engine*/
                    if (mStarDictEngine != null) {
                        // The database is opened here for every lookup, and onPostExecute closes
                        // it after each search.
                        mStarDictEngine.openOCRDatabase();
                        mStarDictEngine.getDictPathAndName();
                        boolean isOriginalWordEmpty = mOriginalWord.equals("");
                        if (isOriginalWordEmpty) {
                            // The result of the true call becomes the page content and the result
                            // of the false call the plain text; engine 7 follows the same pattern.
                            dicResult = mStarDictEngine.doTranslate(mSearchWord, true);
                            if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                                aResult = mStarDictEngine.doTranslate(mSearchWord, false);
                            }
                        } else {
                            dicResult = mStarDictEngine.doTranslate(mOriginalWord, true);
                            if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                                aResult = mStarDictEngine.doTranslate(mOriginalWord, false);
                            }
                        }
                    }
                    break;
                case 7:
                    if (mLingoesDictEngine != null) {
                        mLingoesDictEngine.getDictPathAndName();
                        boolean isOriginalWordEmpty = mOriginalWord.equals("");
                        if (isOriginalWordEmpty) {
                            dicResult = mLingoesDictEngine.doTranslate(mSearchWord, true);
                            if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                                aResult = mLingoesDictEngine.doTranslate(mSearchWord, false);
                            }
                        } else {
                            dicResult = mLingoesDictEngine.doTranslate(mOriginalWord, true);
                            if (dicResult != null && !dicResult.isEmpty() && !dicResult.equalsIgnoreCase(noResultString)) {
                                aResult = mLingoesDictEngine.doTranslate(mOriginalWord, false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // A null or empty engine result becomes the no-result text, so combineHtmls always
            // gets something to wrap.
            boolean checkNoResult = (dicResult == null) || (dicResult != null && dicResult.isEmpty());
            if (checkNoResult) {
                dicResult = noResultString;
            }
            // Baidu with identical source and target languages shows the search word itself
            // instead of a translation.
            if ((mDicResultContent.get(mSelectIndex).mEngine == 6)
                    && mOrgBaiduLang.equals(mTransBaiduLang)) {
                dicResult = mSearchWord;
            }
            mWebContent = dicResult;
            HtmlDict htmlDict = new HtmlDict();
            htmlDict.mHtml = dicResult;
            htmlDict.mEngineMode = mDicResultContent.get(mSelectIndex).mEngine;
            // Style 3 is the default. For engine 0 it becomes 2 or 1 when usingYahooCHT or
            // usingYahooJP returns true.
            int checkStyle = 3;
            if (mDicResultContent.get(mSelectIndex).mEngine == 0) {
                if (mDictionaryGoogleTranslate == null)
                    return "";
                if (mDictionaryGoogleTranslate.usingYahooCHT()) {
                    checkStyle = 2;
                } else if (mDictionaryGoogleTranslate.usingYahooJP()) {
                    checkStyle = 1;
                } else {
                    checkStyle = 3;
                }
            }
            mWebContent = mCombineHtml.combineHtmls(mSearchWord, "",
                    htmlDict, checkStyle);
            mWebContent = Utility.removeToggleButton(mContext, mWebContent);

            // The entry is updated only when either result is non-empty; otherwise it keeps its
            // previous content.
            boolean setShowResult = false;
            if ((aResult != null && !aResult.equals("") && aResult.length() > 0)
                    || (!mWebContent.equals("") && mWebContent.length() > 0)) {
                setShowResult = true;
            }

            if (setShowResult) {
                mDicResultContent.get(mSelectIndex).mHtml = mWebContent;
                mDicResultContent.get(mSelectIndex).mStringResult = aResult;
                mDicResultContent.get(mSelectIndex).mShowWeb = true;
                // Keeps a single expanded row: only the searched entry stays with mShowWeb true,
                // and every entry leaves its initial state.
                for (int i = 0; i < mDicResultContent.size(); i++) {
                    if (i != mSelectIndex)
                        mDicResultContent.get(i).mShowWeb = false;
                    mDicResultContent.get(i).mIsInitial = false;
                }
            }
            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {
            // The StarDict engine is closed after every search whatever engine ran, matching the
            // open in doInBackground.
            if (mStarDictEngine != null) {
                mStarDictEngine.close();
            }
            mGoogleResult = aResult;
            final Message aMsg = new Message();

            if (DictionaryMain.mIsGoogleJavaScriptDic) {
                // Templates are reloaded for each search so their "%s" placeholders are intact for
                // the result handler.
                mGoogleHeader = Utility.initFile(mContext,
                        "Header_Google.html");
                mGoogleBody = Utility.initFile(mContext,
                        "BodyDictionary_Google.html");
                mGoogleWebContent = mWebContent;
                // Without a connection, a timeout message is posted straight away, which converts
                // into a failed result and shows the fallback page.
                if (Utility.checkInternetConnection(mContext)){
                    googleTranslate(mContext, mOrgGoogleLang,
                            mTransGoogleLang, mSearchWord,
                            mShowResultHandler,
                            R.id.google_translation_resultss);
                    // The start time is recorded right after the load begins, and TimerThread
                    // measures from it until a result calls setTimer(false).
                    mStartTime = System.currentTimeMillis();
                    setTimer(true);
                    new Thread(new TimerThread()).start();
                } else {
                    aMsg.what = R.id.dictionaryaar_search_timeout;
                    mShowResultHandler.sendMessage(aMsg);
                }

            } else if (mDicResultContent.get(mSelectIndex).mEngine == 6) {
                mBaiduHeader = Utility.initFile(mContext,
                        "Header_Baidu.html");
                mBaiduBody = Utility.initFile(mContext, "BodyDictionary_Baidu.html");
                mBaiduWebContent = mWebContent;
                // Same source and target language: no page is loaded, and an arg1 = 0 Baidu
                // message shows mBaiduWebContent, which holds the search word.
                boolean sameLang = mOrgBaiduLang.equals(mTransBaiduLang);
                if (sameLang) {
                    // The finish flag must be reset first, or the Baidu branch of the handler
                    // would drop this message as a duplicate.
                    mBoolBaiduSearchFinish = false;
                    Message baidu_no_result_msg = new Message();
                    baidu_no_result_msg.what = R.id.baidu_translation_resultss;
                    baidu_no_result_msg.arg1 = 0;
                    mShowResultHandler.sendMessage(baidu_no_result_msg);
                } else {
                    if (Utility.checkInternetConnection(mContext)) {
                        mBoolBaiduSearchFinish = false;
                        searchBaidu(mOrgBaiduLang, mTransBaiduLang, mSearchWord, false);
                        mStartTime = System.currentTimeMillis();
                        setTimer(true);
                        new Thread(new TimerThread()).start();
                    } else {
                        aMsg.what = R.id.dictionaryaar_search_timeout;
                        mShowResultHandler.sendMessage(aMsg);
                    }
                }
            } else {
                // Local engines are already done, so the dialog is dismissed and the standard
                // notice is sent for mSelectIndex.
                showOrHideProgressDialog(false);
                Log.d("20180829devLog", "onPostExecute() sendMessage");
                mIsSearchFinish = true;
                aMsg.arg1 = 1;
                aMsg.arg2 = mSelectIndex;
                aMsg.obj = (Object) mDicResultContent;
                aMsg.what = mHandlerID;
                if (mForUSerHandler != null) {
                    mForUSerHandler.sendMessage(aMsg);
                }
                if (mShowResultAdapter != null) {
                    mShowResultAdapter.notifyDataSetChanged();
                } else {
                    mShowResultAdapter = new ShowResultAdapter(mContext,
                            mDicResultContent);
                    setAdapter(mShowResultAdapter);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Enables JavaScript, registers the Google interface as "HTML_OUT", attaches GoogleWordSearch
     * and loads the mobile translate page. The text goes into both the hl parameter and the
     * fragment.
     */
    public void googleTranslate(Context context, String langFrom,
                                String langTo, String content, Handler handler, int handlerId) {
        mGoogleBrowser.getSettings().setJavaScriptEnabled(true);
        mGoogleBrowser.getSettings().setDefaultTextEncodingName("utf-8");
        mGoogleBrowser.addJavascriptInterface(mGoogleJavaScriptInterface, "HTML_OUT");
        mGoogleBrowser.setWebViewClient(GoogleWordSearch);
        mGoogleBrowser
                .loadUrl("https://translate.google.com/m/translate?hl="
                        + content + "#" + langFrom + "/" + langTo + "/"
                        + content);
    }

    /**
     * Keeps redirects inside mGoogleBrowser. Scraping happens in onPageFinished.
     */
    WebViewClient GoogleWordSearch = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("20180330devLoga", "onPageFinished");
            mGoogleBrowser.loadUrl("javascript:HTML_OUT.getPhonetics(document.getElementsByClassName('tlid-transliteration-content transliteration-content')[0].innerHTML);");
            mGoogleBrowser.loadUrl("javascript:HTML_OUT.getSourceExplaination(document.getElementsByClassName('gt-cc-r')[0].innerHTML);");
            mGoogleBrowser.loadUrl("javascript:HTML_OUT.getTranslate(document.getElementsByClassName('gt-cc-l')[0].innerHTML);");
        };
    };

    /**
     * Null-guarded wrapper used by every path that opens or closes the progress dialog.
     */
    private void showOrHideProgressDialog(boolean show) {
        if (mProgressDialog != null) {
            if (show)
                mProgressDialog.show();
            else
                mProgressDialog.dismiss();
        }
    }

    /**
     * Shared by onLoadResource, checkBaiduResultRunnable and the check_html_results cases;
     * searchBaidu() resets it to 0.
     */
    private int mRetryCount = 0;

    /**
     * With EACH_RETRY_SLICE_TIME, it gives a limit of 15000 / 1500 = 10 polling rounds, about 15
     * seconds of re-checks.
     */
    private int MAX_WAIT_TIME = 15000;

    private int EACH_RETRY_SLICE_TIME = 1500;

    /**
     * Lets only the first matching basetrans request of a query start polling; searchBaidu()
     * clears it.
     */
    private boolean mGoOnce = false;

    /**
     * Prepares one Baidu query: maps the languages, configures the interface, resets the polling
     * state and loads the page.
     */
    private void searchBaidu(String src, String target, String searchWordkeyword, boolean isSearchDic) {
        mBaiduSrc = WebDict.MappingLangForBaidu(src);
        mBaiduDest = WebDict.MappingLangForBaidu(target);
        mBaiduJavaScriptInterface.setLanguage(mBaiduSrc, mBaiduDest);
        mBaiduJavaScriptInterface.setNoDict(isSearchDic);
        mGoOnce = false;
        mRetryCount = 0;
        mIssuedRunnable = 0;
        baiduTranslate(mBaiduSrc, mBaiduDest,
                searchWordkeyword, mShowResultHandler,
                R.id.baidu_translation_resultss, isSearchDic);
    }

    /**
     * Clears the interface input and clicks the page's clear button before the new load. It
     * records the query as the only entry in DictionaryMain.mBaiduQueryResult and loads a URL
     * whose fragment is source/target/encoded word; for "en", "zh" and "hello world" that is
     * #en/zh/hello%20world.
     */
    public void baiduTranslate(String aSrcLang, String aDesLang,
                               String aKeyWord, Handler aGetRollBackHandler, int msg_id, boolean isSearchDic) {
        mBaiduJavaScriptInterface.setInput("");
        mBrowser.loadUrl("javascript:document.getElementsByClassName('j-clearBtn')[0].click();");
        mBrowser.getSettings().setJavaScriptEnabled(true);
        mBrowser.getSettings().setDefaultTextEncodingName("utf-8");
        mBrowser.addJavascriptInterface(mBaiduJavaScriptInterface, "HTML_OUT");
        mBaiduJavaScriptInterface.setNoDict(isSearchDic);
        mBaiduJavaScriptInterface.setInput(aKeyWord);
        mBrowser.setWebViewClient(WordSearch);
        isPageFinish = false;
        log("這次查詢的來源語系 = " + aSrcLang);
        log("這次查詢的目標語系 = " + aDesLang);
        log("這次查詢的目標單字 = " + aKeyWord);
        DictionaryMain.mBaiduQueryResult.clear();
        DictionaryMain.BaiduQueryResult aQuery = new DictionaryMain.BaiduQueryResult();
        aQuery.aSrcLang = aSrcLang;
        aQuery.aDesLang = aDesLang;
        aQuery.aKeyWord = aKeyWord;
        DictionaryMain.mBaiduQueryResult.add(aQuery);
        String encode_word = Uri.encode(aKeyWord);
        log("百度翻譯, 等待翻譯的字串為 : https://fanyi.baidu.com/#" + aSrcLang + "/"
               + aDesLang + "/" + encode_word);
        mBrowser.loadUrl("https://fanyi.baidu.com/#" + aSrcLang + "/"
               + aDesLang + "/" + encode_word);
    }

    /**
     * False while a Baidu query is outstanding. The first result or no-result sets it true, and
     * later arrivals are ignored.
     */
    private boolean mBoolBaiduSearchFinish = false;

    /**
     * Created during field initialization on the constructing thread; it carries only the polling
     * runnable, so removeCallbacksAndMessages(null) cancels all polling.
     */
    private Handler mBaiduQueryHandler = new Handler();

    /**
     * One polling round. If the query is still open, it stops the page loading and asks the page
     * for its full HTML. It re-posts itself only when no other post is pending and fewer than 10
     * rounds have run; after the first post from onLoadResource, the count returns 1, 0, 1 until
     * mRetryCount hits 10.
     */
    private Runnable checkBaiduResultRunnable = new Runnable() {
        public void run() {
            log("再次等待, mIssuedRunnable = " + mIssuedRunnable);
            log("再次等待, mBoolBaiduSearchFinish = " + mBoolBaiduSearchFinish);
            log("再次等待, mRetryCount = " + mRetryCount);
            if (mIssuedRunnable > 0) {
                mIssuedRunnable--;
            }
            if (!mBoolBaiduSearchFinish) {
                // Loading is stopped before the script is injected, so the script reads the page
                // as it stands.
                mBrowser.stopLoading();
                log("再次等待, mIssuedRunnable = " + mIssuedRunnable);
                    // 檢查百度字典的內容
                    mBrowser.loadUrl("javascript:window.HTML_OUT.showHTML2("
                            + "'<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', "
                            + "document.getElementById('j-textarea').value);");
                if (mIssuedRunnable <= 0
                        && mRetryCount < (MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)) {
                    mIssuedRunnable++;
                    mRetryCount++;
                    mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable,
                            EACH_RETRY_SLICE_TIME);
                }
            } else {
                // The query already finished, so any remaining post of this runnable is removed.
                mBaiduQueryHandler.removeCallbacks(checkBaiduResultRunnable);
            }
        }
    };

    /**
     * Page client for the Baidu WebView. It starts polling from resource loads, cancels on SSL
     * errors and keeps redirects in the same view.
     */
    WebViewClient WordSearch = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            log("onLoadResource: aUrl = " + url);
            log("onLoadResource: aView.getProgress() = " + view.getProgress());
            log("onLoadResource: mGoOnce = " + mGoOnce);
            super.onLoadResource(view, url);
            // Null, empty and about:blank URLs never start polling.
            boolean invalid_url = (url == null || (url != null && url.isEmpty()) || url.equalsIgnoreCase("about:blank"));
            if (invalid_url) {
                return;
            }
            boolean is_baidu = mDicResultContent.get(mIndex).mEngine == 6;
            // Polling starts on the first request under the basetrans path while the current entry
            // is engine 6.
            boolean is_resource_request_for_dict =
                    url.startsWith("https://fanyi.baidu.com/basetrans");
            if (is_baidu && is_resource_request_for_dict &&!mGoOnce) {
                mGoOnce = true;
                // This first request uses up one of the 10 rounds; the initial post happens only
                // while the count is still below the limit.
                mRetryCount++;
                if (mRetryCount < (MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME)) {
                    mIssuedRunnable++;
                    mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable,
                            EACH_RETRY_SLICE_TIME);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler sslErrorhandler, SslError sslerror) {
            // Any SSL error cancels the load, so the query can only end through the retry limit or
            // the timeout.
            sslErrorhandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Redirects are loaded in the same WebView so the registered interface and client stay
            // in effect.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isPageFinish) {
                isPageFinish = true;
            }
        }


    };

    /**
     * Sets the flag TimerThread loops on; passing false ends the loop.
     */
    private void setTimer(boolean b) {
        mIsSearching = b;
    }

    /**
     * Checks the time since mStartTime on every loop pass. When the third value from
     * Utility.getRecordTime reaches 30, it posts one timeout and stops itself.
     */
    private class TimerThread implements Runnable {

        @Override
        public void run() {
            while (mIsSearching) {
                long[] start_time = Utility.getRecordTime(System
                        .currentTimeMillis() - mStartTime);
                if (start_time[2] >= 30) {
                    Message aMsg = new Message();
                    aMsg.what = R.id.dictionaryaar_search_timeout;
                    mShowResultHandler.sendMessage(aMsg);
                    setTimer(false);
                    // Cleared together with the loop flag, so the baseline does not carry over to
                    // the next search.
                    mStartTime = 0;
                }
            }
        }
    }

    /**
     * Shared debug helper; every Baidu trace in this class goes through one tag.
     */
    private void log(String msg) {
        Log.d("20180123devlog", msg);
    }
}
