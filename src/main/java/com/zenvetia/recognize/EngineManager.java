/*
 * Runs text translation two ways: a synchronous call into GoogleTranslate or BaiduTranslate, and
 * an asynchronous path that drives Baidu's translation web page in an off-screen WebView and
 * scrapes the result. doTranslateBaidu resets the per-query state and loads the page.
 * onLoadResource then starts a polling chain on mBaiduQueryHandler once the page reports full
 * progress. Each poll injects JavaScript that calls back into the HTML_OUT interface, whose
 * messages come back through mShowResultHandler. The first result, or an empty pair once the retry
 * budget is spent, goes to the handler from setHandler as search_baidu_result, and
 * mBoolBaiduSearchFinish blocks any later one. Construction also seeds and loads the saved
 * recognition and translation language lists from shared preferences.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.LinkedList;

public class EngineManager {

    private BaiduTranslate mBaiduTranslate = null;

    /**
     * Divided by EACH_RETRY_SLICE_TIME this gives the poll cap used throughout: 15000 / 250 = 60
     * polls before a query is given up as empty.
     */
    private int MAX_WAIT_TIME = 15000; //15秒
    private int EACH_RETRY_SLICE_TIME = 250;
    /**
     * Counts the polls scheduled for the current Baidu query. doTranslateBaidu resets it to 0, and
     * both the poll runnable and every check_html_result branch compare it with the 60-poll cap.
     */
    private int mRetryCount = 0;
    /**
     * Number of checkBaiduResultRunnable posts still pending. The runnable re-posts itself only
     * when this drops to zero, which keeps at most one poll outstanding.
     */
    private int mIssuedRunnable = 0;

    private boolean isPageFinish = false;
    /**
     * Set once a result or the empty fallback has been sent for the current query. Both send paths
     * test it first, so the caller gets at most one search_baidu_result per query.
     */
    private boolean mBoolBaiduSearchFinish = false;
    /**
     * Lets onLoadResource start the polling chain only on the first fully loaded resource of a
     * query; later loads are ignored until doTranslateBaidu clears it.
     */
    private boolean mGoOnce = false;
    private Context mContext = null;
    private Handler mBaiduQueryHandler = new Handler();
    /**
     * HTML templates read from assets for each Baidu query. mBaiduBody has its %s placeholder
     * replaced in place when a result arrives, which is why both are reloaded for every query.
     */
    private String mBaiduHeader = "";
    private String mBaiduBody = "";
    /**
     * Engine chosen by the last doTranslate or doTranslateBaidu call; onLoadResource polls only
     * while it equals RecognizeContentPref.BAIDU.
     */
    private int mEngineMode;

    /**
     * Static, so all instances share it. doTranslateBaidu clears it and adds one entry, leaving
     * only the keyword and mapped language codes of the latest request.
     */
    public static ArrayList<BaiduQueryResult> mBaiduQueryResult = new ArrayList<>();

    private WebView mBrowser;

    private SharedPreferences mPerferences;
    private RecogLangManager mRecogLangManager = null;
    private TranslateLangManager mTranslateLangManager = null;
    private GoogleTranslate mGoogleTranslate = null;

    private Handler mShowResultHandler;
    private Handler mCallerHandler;          // 要呼叫的Handler

    private MyJavaScriptInterface mBaiduJavaScriptInterface;

    public EngineManager(Context aContext) {
        mContext = aContext;

        init();
    }


    /**
     * Receives search_baidu_result messages whose obj is a two-element String array. Call this
     * before doTranslateBaidu, because both result paths send through this handler without a null
     * check.
     */
    public void setHandler(Handler aHandler){
        mCallerHandler = aHandler;
    }
    /**
     * One poll tick. It lowers the pending count and asks the page to pass its whole HTML and the
     * source textarea text to HTML_OUT.showHTML2. It then either schedules the next tick 250 ms
     * later or, once 60 ticks have been scheduled and none is pending, schedules the empty
     * fallback.
     */
    private Runnable checkBaiduResultRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("Ming20180109", "再次等待, mIssuedRunnable = " + mIssuedRunnable);
            Log.d("Ming20180109", "再次等待, mBoolBaiduSearchFinish = " + mBoolBaiduSearchFinish);
            Log.d("Ming20180109", "再次等待, mRetryCount = " + mRetryCount);

            // The count included this tick, which is now running; the guard keeps it from going
            // below zero.
            if (mIssuedRunnable > 0)
                mIssuedRunnable--;

            if (!mBoolBaiduSearchFinish) {
                Log.d("Ming20180109", "再次等待, mIssuedRunnable = " + mIssuedRunnable);
                mBrowser.loadUrl(
                        "javascript:window.HTML_OUT.showHTML2('<head>'+"
                                + " document.getElementsByTagName('html')["
                                + 0
                                + "].innerHTML+'</head>', document.getElementById('j-textarea').value);");

                // Re-posts only when no other tick is pending, so two chains cannot double the
                // polling rate. Example: once mRetryCount reaches 60, the test 60 < 15000/250
                // fails and the else branch takes over.
                if (mIssuedRunnable <= 0 &&
                        mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                    mIssuedRunnable++;
                    mRetryCount++;
                    mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable,
                            EACH_RETRY_SLICE_TIME);
                } else if (mIssuedRunnable <= 0) {
                    mBaiduQueryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PostBaiduNoResultMessage();
                        }
                    }, EACH_RETRY_SLICE_TIME);
                }
            } else {
                // A result already arrived, so any queued tick is dropped.
                mBaiduQueryHandler.removeCallbacks(checkBaiduResultRunnable);
            }
        }
    };

    /**
     * Sends the empty pair {"", ""} as search_baidu_result unless the query already finished. It
     * first removes every pending poll and message on mBaiduQueryHandler, so no later tick runs.
     */
    private void PostBaiduNoResultMessage() {
        if (!mBoolBaiduSearchFinish) {
            mBaiduQueryHandler.removeCallbacksAndMessages(null);
            mBoolBaiduSearchFinish = true;
            Message msg = mCallerHandler.obtainMessage(R.id.search_baidu_result);
            msg.obj = new String[]{"", ""};
            msg.what = R.id.search_baidu_result;
            mCallerHandler.sendMessage(msg);
        }
    }

    /**
     * Order matters: preferences must exist before setLangShareProcess reads and writes them, and
     * the handler must exist before it is handed to the JavaScript interface.
     */
    private void init() {

        if (mPerferences == null) {
            mPerferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        setLangShareProcess();

        // Handles messages from the JavaScript interface, the only holder of this handler in this
        // code. baidu_translation_results carries the scraped result; check_html_result reports
        // which page layout was found, so the matching container can be extracted.
        mShowResultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.baidu_translation_results) {
                    if (mBoolBaiduSearchFinish) { //避免盧舒面瞬間更新兩次
                        return;
                    }
                    // The first result wins: polling stops and the flag is set before replying, so
                    // a late duplicate returns early above.
                    mBaiduQueryHandler.removeCallbacksAndMessages(null);
                    mBoolBaiduSearchFinish = true;
                    Message tMessage = mCallerHandler.obtainMessage(R.id.search_baidu_result);

                    String[] tResult = new String[2];
                    // arg1 of 0 means no result and yields the empty pair. Otherwise obj is a
                    // String array: its first entry is passed through, and its second is put into
                    // the body template. Example: body "<div>%s</div>" with "hello" gives header +
                    // "<div>hello</div>".
                    if (msg.arg1 == 0) {
                        tResult[0] = "";
                        tResult[1] = "";
                    } else {
                        String[] tResultContent = (String[]) msg.obj;
                        tResult[0] = tResultContent[0];
                        String tFinalBody = tResultContent[1];

                        // Replaces every %s and overwrites the field, so the template is used up
                        // until doTranslateBaidu reloads it.
                        mBaiduBody = mBaiduBody.replace("%s", tFinalBody);

                        tResult[1] = new String(mBaiduHeader + mBaiduBody);
                    }

                    tMessage.obj = tResult;
                    tMessage.what = R.id.search_baidu_result;
                    mCallerHandler.sendMessage(tMessage);

                } else if (msg.what == R.id.check_html_result) {

                    // Each layout code first checks the 60-poll budget, then extracts the matching
                    // container's innerHTML together with the textarea text. Code 0 uses the plain
                    // container, 1 and 2 use the container with the middle app bar, and -1 asks
                    // for the whole page again. Any other code does nothing.
                    switch (msg.arg1) {
                        case 0:
                            if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                                PostBaiduNoResultMessage();
                            } else {
                                mBrowser.loadUrl(
                                        "javascript:window.HTML_OUT.baiduContentWithoutAppBar2("
                                                + "document.getElementsByClassName('fanyi-sfr-container')["
                                                + 0
                                                + "].innerHTML, "
                                                + "document.getElementById('j-textarea').value);");
                            }
                            break;
                        case 1:
                            if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                                PostBaiduNoResultMessage();
                            } else {
                                mBrowser.loadUrl(
                                        "javascript:window.HTML_OUT.baiduContent2("
                                                + "document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')["
                                                + 0
                                                + "].innerHTML, "
                                                + "document.getElementById('j-textarea').value);");
                            }
                            break;
                        case 2:
                            if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                                PostBaiduNoResultMessage();
                            } else {
                                mBrowser.loadUrl(
                                        "javascript:window.HTML_OUT.baiduContent2("
                                                + "document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')["
                                                + 0
                                                + "].innerHTML, "
                                                + "document.getElementById('j-textarea').value);");
                            }
                            break;
                        case -1:
                            if (mRetryCount >= MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                                PostBaiduNoResultMessage();
                            } else {
                                mBrowser.loadUrl(
                                        "javascript:window.HTML_OUT.showHTML2('<head>'+"
                                                + " document.getElementsByTagName('html')["
                                                + 0
                                                + "].innerHTML+'</head>', document.getElementById('j-textarea').value);");
                            }
                            break;
                    }
                }

                super.handleMessage(msg);
            }
        };

        // Results are tagged baidu_translation_results. The bridge is attached to the WebView as
        // HTML_OUT only in doTranslateBaidu, so injected scripts can reach it only after a Baidu
        // query has started.
        mBaiduJavaScriptInterface = new MyJavaScriptInterface(mShowResultHandler, R.id.baidu_translation_results);

        // Built from the context alone, only to load and script the Baidu page.
        mBrowser = new WebView(mContext);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //HTTPS 頁面只載入 HTTP 的圖片等被動內容, 不載入腳本
            mBrowser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mBrowser.setWebChromeClient(new WebChromeClient());
        mBrowser.setWebViewClient(WordSearch);
    }

    /**
     * Client for the hidden browser; its onLoadResource is what starts polling for a Baidu query.
     */
    WebViewClient WordSearch = new WebViewClient() {

        // 攔截所有頁面跳轉
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true cancels every navigation the page starts by itself, so only this
            // class's loadUrl calls change what is loaded.
            return true;
        }

        /**
         * 接口回调。通知主应用程序 WebView 请求资源(在重定向时可能会是新的网址)
         *
         * @param view
         * @param url
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("Ming20180109", "onLoadResource: aUrl = " + url);
            Log.d("Ming20180109", "onLoadResource: aView.getProgress() = " + view.getProgress());
            super.onLoadResource(view, url);
            // Empty and about:blank URLs are ignored.
            if(url!=null && url.isEmpty()==false && !"about:blank".equalsIgnoreCase(url)){
                if (mEngineMode == RecognizeContentPref.BAIDU) {
                    // Progress of 100 is taken to mean the page is ready. mGoOnce lets only the
                    // first such load of a query post the first tick, which counts in both
                    // mRetryCount and mIssuedRunnable.
                    if (view.getProgress() >= 100 && !mGoOnce) { mGoOnce = true;
                        if (mRetryCount < MAX_WAIT_TIME / EACH_RETRY_SLICE_TIME) {
                            mRetryCount++;
                            mIssuedRunnable++;
                            mBaiduQueryHandler.postDelayed(checkBaiduResultRunnable, EACH_RETRY_SLICE_TIME);
                        }
                    }//end if
                }
            }//end if
        }

        /**
         * 通知主应用程序正在处理网页将被访问的加载URL资源
         *
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        /**
         * 接口回调。处理系统跟证书有关的"request"
         * 这个方法的默认实现是终止加载。
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            //处理所有SSL证书错误
            handler.cancel();//终止加载
        }

        /**
         * 接口回调。 通知主应用程序该网页加载完成
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (isPageFinish == false) {
                isPageFinish = true;
            }
        }
    };

    /**
     * Returns "" for a null id or before the manager exists; otherwise returns the manager's
     * display string for the id.
     */
    public String getRecogLangString(String aLangId) {
        if (aLangId == null) {
            return "";
        } else if (mRecogLangManager == null) {
            return "";
        } else {
            return mRecogLangManager.getLangString(aLangId);
        }
    }

    /**
     * Same as getRecogLangString, but for the translation list.
     */
    public String getTransLangString(String aLangId) {
        if (aLangId == null) {
            return "";
        } else if (mTranslateLangManager == null) {
            return "";
        } else {
            return mTranslateLangManager.getLangString(aLangId);
        }
    }

    /**
     * 尚無語系設定時, 儲存預設的辨識與翻譯語系
     */
    private void initLangSetting() {
        String[] tLangSetting = LangManager.getLangSettings(mPerferences, mContext);

        // An empty first entry means nothing has been saved yet; a null entry is not treated as
        // unset.
        if (tLangSetting[0] != null && tLangSetting[0].length() == 0) {
            LinkedList<String> tRecoginzeLangList = mRecogLangManager.getCurShowListIdOrder();
            LinkedList<String> tTranslanteLangList = mTranslateLangManager.getCurShowListIdOrder();
            int tRecongizeSize = mRecogLangManager.mLangStringSet.size();
            int tTranslateSize = mTranslateLangManager.mLangStringSet.size();

            // Defaults are at most the first five ids of each current show list. Example: 8
            // recognition and 3 translation languages save 5 and 3 ids.
            if (tRecongizeSize > 5) {
                tRecongizeSize = 5;
            }

            if (tTranslateSize > 5) {
                tTranslateSize = 5;
            }

            String[] tDefaultCurShowList = new String[tRecongizeSize];
            String[] tDefaultCurTranslanteShowList = new String[tTranslateSize];

            for (int i = 0; i < tDefaultCurShowList.length; i++) {
                tDefaultCurShowList[i] = tRecoginzeLangList.get(i);
            }

            for (int i = 0; i < tDefaultCurTranslanteShowList.length; i++) {
                tDefaultCurTranslanteShowList[i] = tTranslanteLangList.get(i);
            }

            LangManager.saveLangSettings(mPerferences, mContext, tDefaultCurShowList, tDefaultCurTranslanteShowList, 0);
        }
    }

    /**
     * Lazily creates the preferences, both engines and the language managers. It then replays the
     * saved setting into the managers and gives the current Google language pair to
     * GoogleTranslate. doTranslate returns "" for any engine not created here.
     */
    protected void getLangSettings() {

        if (mPerferences == null) {
            mPerferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        if (mGoogleTranslate == null) {
            mGoogleTranslate = new GoogleTranslate(mContext);
        }
        if (mBaiduTranslate == null) {
            mBaiduTranslate = new BaiduTranslate(mContext);
        }

        if (mRecogLangManager == null || mTranslateLangManager == null) {
            mRecogLangManager = LangManager.getRecongLangManager(mContext);
            mTranslateLangManager = LangManager.getTranslateLangManager(mContext);
        }

        // Get saved language setting
        String[] tLangSetting = LangManager.getLangSettings(mPerferences, mContext);


        // 依序設定最近使用的辨識與翻譯語系
        int aLoop = 5;
        // Entries 0 to 4 are the recognition languages. Feeding them from index 4 downward makes
        // index 0 the last one set as latest used, so the array must hold at least five entries.
        for (int i = aLoop - 1; i >= 0; i--) {
            mRecogLangManager.setLatestUsedLang(tLangSetting[i]);
        }

        aLoop = tLangSetting.length;
        // Entries from index 5 to the end are translation languages, fed in the same reverse
        // order. Example: a length of 8 sets indices 7, 6 and 5.
        for (int i = aLoop - 1; i > 4; i--) {
            mTranslateLangManager.setLatestUsedLang(tLangSetting[i]);
        }
        // 取得Google 語言設定
        String Cur_GoogleLang_id_Recognize = mRecogLangManager.getCurGoogleSearchLangStringId();

        String Cur_GoogleLang_id_Translate = mTranslateLangManager.getCurGoogleSearchLangStringId();

        // recogong language id
        RecogLangManager.getCurGoogleSearchLangStringId(mContext, Cur_GoogleLang_id_Recognize);
        // translate language id
        TranslateLangManager.getCurGoogleSearchLangStringId(mContext, Cur_GoogleLang_id_Translate);

        mGoogleTranslate.setTranslateLang(Cur_GoogleLang_id_Recognize,
                Cur_GoogleLang_id_Translate);
    }

    /**
     * Always fetches both managers again, then saves defaults before reading the setting back, so
     * a first run reads the defaults it just wrote.
     */
    protected void setLangShareProcess() {
        mRecogLangManager = LangManager.getRecongLangManager(mContext);

        mTranslateLangManager = LangManager.getTranslateLangManager(mContext);

        // 尚無設定時, 以前五個辨識與翻譯語系當預設設定
        initLangSetting();

        // 自Preference 取出語系設定
        getLangSettings();
    }

    /**
     * Synchronous translation with the chosen engine. Returns the engine's result, or "" for an
     * unknown mode or an engine not yet created. It also records the mode, which stops
     * onLoadResource polling unless the mode is BAIDU.
     */
    public String doTranslate(final String srcStr, String srcLangId,
                              String dstLangId, final int aMode) {

        Log.i("RecogApp", "******** EngineManager/doTranslate, EngineMode = " + aMode + " GoogleTranslate = " + mGoogleTranslate);

        Log.d("20150831kailoge", "srcLang: " + srcLangId + " dstLang: " + dstLangId);
        mEngineMode = aMode;

        switch (aMode) {
            case RecognizeContentPref.GOOGLE:
                if (mGoogleTranslate != null) {
                    mGoogleTranslate.setTranslateLang(srcLangId, dstLangId);
                    return mGoogleTranslate.getTranslateResult(srcStr);
                }
                break;
            case RecognizeContentPref.BAIDU:
                if (mBaiduTranslate != null) {

                    mBaiduTranslate.setTranslateLang(srcLangId, dstLangId);
                    return mBaiduTranslate.getTranslateResult(srcStr);
                }
                break;
            default:
                break;
        }

        return "";
    }

    /**
     * Starts an asynchronous Baidu query and returns at once; the answer reaches the setHandler
     * handler later. GOOGLE and any other mode only record the mode.
     */
    public void doTranslateBaidu(String srcStr, String srcLangId,
                                 String dstLangId, final int aMode) {

        Log.i("RecogApp", "******** EngineManager/doTranslate, EngineMode = " + aMode + " GoogleTranslate = " + mGoogleTranslate);

        Log.d("20150831kailoge", "srcLang: " + srcLangId + " dstLang: " + dstLangId);
        mEngineMode = aMode;

        switch (aMode) {
            case RecognizeContentPref.GOOGLE:
                break;
            case RecognizeContentPref.BAIDU:
                if (mBaiduTranslate != null) {
                    mBaiduJavaScriptInterface.setInput("");
                    // Clears the text box of the page that is currently loaded before the new page
                    // is requested.
                    mBrowser.loadUrl(
                            "javascript:"
                                    + "document.getElementsByClassName('j-clearBtn')["
                                    + 0
                                    + "].click();");
                    mBaiduTranslate.setTranslateLang(srcLangId, dstLangId);
                    mBaiduHeader = Utility.initFile(mContext, "Header_Baidu.html");
                    mBaiduBody = Utility.initFile(mContext, "BodyDictionary_Baidu.html");
                    // JavaScript and the HTML_OUT bridge must be enabled before the page loads,
                    // because every poll and extraction calls window.HTML_OUT.
                    mBrowser.getSettings().setJavaScriptEnabled(true);
                    mBrowser.getSettings().setDefaultTextEncodingName("utf-8");
                    mBrowser.addJavascriptInterface(mBaiduJavaScriptInterface, "HTML_OUT");
                    mBaiduJavaScriptInterface.setLanguage(
                            WebDict.MappingLangForBaidu(srcLangId), WebDict
                                    .MappingLangForBaidu(dstLangId));
                    mBaiduJavaScriptInterface.setNoDict(true);
                    mBaiduQueryResult.clear();
                    BaiduQueryResult aResult = new BaiduQueryResult();
                    aResult.aSrcLang = WebDict
                            .MappingLangForBaidu(srcLangId);
                    aResult.aDesLang = WebDict
                            .MappingLangForBaidu(dstLangId);
                    aResult.aKeyWord = srcStr;
                    mBaiduQueryResult.add(aResult);

                    // Per-query reset. Without it, a finished flag or used-up retry count left
                    // from the previous query would block or cut short this one.
                    isPageFinish = false;
                    mRetryCount = 0;
                    mIssuedRunnable = 0;
                    mBoolBaiduSearchFinish = false;
                    mGoOnce = false;
                    Log.d("Ming20180109", "進行百度翻譯, 字串是 : " + srcStr);
                    // Percent-encodes the text so it stays a single segment of the URL fragment;
                    // for example "a b/c" becomes "a%20b%2Fc".
                    srcStr = Uri.encode(srcStr);
                    Log.d("20150831kailoge", "WebDict.MappingLangForBaidu(srcLang): " + WebDict.MappingLangForBaidu(srcLangId)
                            + " WebDict.MappingLangForBaidu(dstLang): " + WebDict.MappingLangForBaidu(dstLangId));
                    Log.d("Ming 測試", "進行百度翻譯查詢 : https://fanyi.baidu.com/#" + WebDict.MappingLangForBaidu(srcLangId) + "/" + WebDict.MappingLangForBaidu(dstLangId) + "/" + srcStr);
                    // The fragment carries the source code, the target code and the encoded text,
                    // separated by slashes.
                    mBrowser.loadUrl("https://fanyi.baidu.com/#" + WebDict.MappingLangForBaidu(srcLangId) + "/" + WebDict.MappingLangForBaidu(dstLangId) + "/" + srcStr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both getters rely on the language managers, which the constructor always creates.
     */
    public String getCurSrcLang() {
        return mRecogLangManager.getCurSelectLang();
    }

    public String getCurDstLang() {
        return mTranslateLangManager.getCurSelectLang();
    }

    /**
     * One record per Baidu query: the raw keyword and the Baidu-mapped language codes.
     */
    public static class BaiduQueryResult {
        public String aKeyWord;
        public String aSrcLang;
        public String aDesLang;
    }
}
