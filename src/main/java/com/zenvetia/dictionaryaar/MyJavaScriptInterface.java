/*
 * Connects a WebView page to the app. Page script pushes page HTML or text into the
 * @JavascriptInterface methods, which cut translation and dictionary fragments out of it with
 * plain string searches and post the outcome to a Handler as a Message. Java code configures the
 * object through the setters (languages, input, no-dictionary flag, retry labels), and the page
 * can read the input back through replaceInput. showHTML and showHTML2 sort a loaded page into an
 * arg1 code, and showHTML2 also stores that code as the retry labels. baiduContent2,
 * baiduContentWithoutAppBar2 and baiduContentSugItems send those labels in place of a result when
 * they find no usable match, while the shared mHasContent field carries each parse outcome into
 * its message's arg1.
 */
package com.zenvetia.dictionaryaar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class MyJavaScriptInterface {

    /**
     * Outcome of the latest parse: 1 for content found and 0 for none. Each parse method assigns
     * it before reading it and then copies it into msg.arg1.
     */
    private int mHasContent = 0;

    /**
     * The what and arg1 sent in place of a result when baiduContent2, baiduContentWithoutAppBar2
     * or baiduContentSugItems finds no usable match. showHTML2 and baiduContentSugItems overwrite
     * them, as well as setRetryLabels.
     */
    private int mRetryMsg = 0;
    private int mRetryFlag = 0;
    /**
     * Read only by showHTML2. There, true rules out arg1 2 and is required for the zh/en branch
     * that sends arg1 0.
     */
    private boolean mBoolNoDict = false;
    /**
     * Language codes compared against literals such as zh, en, ara, jp and kor to pick page
     * layouts and parse paths.
     */
    private String mSrcLanguage = "";
    private String mDestLanguage = "";
    /**
     * Query text. replaceInput returns it to page script, and showHTML2 compares it with the
     * page's first trans-content paragraph.
     */
    private String mInputSrc = "";

    /**
     * Receives every result. Messages are delivered on the thread of this Handler's Looper rather
     * than on the WebView thread that calls the bridge methods.
     */
    private Handler mHandler = null;
    /**
     * Default what code for translation results; several methods use fixed R.id codes instead.
     */
    private int mWhat = 0;

    public MyJavaScriptInterface(Handler handler, int what) {
        mHandler = handler;
        mWhat = what;
    }
    /**
     * showHTML2 calls this with the what and arg1 it has just sent, so a later failed parse
     * re-sends that same page classification.
     */
    public void setRetryLabels(int aMsg, int aFlag) {
        mRetryMsg = aMsg;
        mRetryFlag = aFlag;
    }
    /**
     * showHTML, showHTML2, baiduContentWithoutAppBar, baiduContentWithoutAppBar2 and
     * baiduContentSugItems all read these codes, so set them before the page calls back.
     */
    public void setLanguage(String aSrcLang, String aDestLang){
        mSrcLanguage = aSrcLang;
        mDestLanguage = aDestLang;
    }
    public void setInput(String aInput){
        mInputSrc = aInput;
    }
    public void setNoDict(boolean aNoDict){
        mBoolNoDict = aNoDict;
    }

    public String getDestLanguage(){
        return mDestLanguage;
    }
    public String getSrcLanguage(){
        return mSrcLanguage;
    }


    /**
     * Lets page script read the query text last stored by setInput.
     */
    @JavascriptInterface
    public String replaceInput(){
        return mInputSrc;
    }

    /**
     * Posts raw translated text with what = mWhat, arg1 = 1 for non-empty text or 0 for null or
     * empty text, and the text itself (possibly null) as obj.
     */
    @JavascriptInterface
    public void getTranslate(String aTranslatedText) {

        if(aTranslatedText == null || aTranslatedText.length() == 0){
            mHasContent = 0;
        }
        else {
            mHasContent = 1;
        }

        if (mHandler != null)
        {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            msg.obj = aTranslatedText;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Records in mHasContent whether the given text is non-empty, but sends no message.
     */
    @JavascriptInterface
    public void hasContent(String aInputText){
        mHasContent = 1;

        if(aInputText == null || aInputText.length() == 0){
            mHasContent = 0;
        }
    }

    /**
     * Same contract as getTranslate, except the message what is the fixed code
     * R.id.get_source_explaination instead of mWhat, so the two results reach the handler under
     * different codes.
     */
    @JavascriptInterface
    public void getSourceExplaination(String aHtml) {
        Log.d("20180331samLog", "getSourceExplaination() aHtml: " + aHtml);
        if(aHtml == null || aHtml.length() == 0){
            mHasContent = 0;
        }
        else {
            mHasContent = 1;
        }

        if (mHandler != null) {

            Message msg = new Message();
            msg.what = R.id.get_source_explaination;
            msg.arg1 = mHasContent;
            msg.obj = aHtml;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 將含有發音內容的 Html 傳給 Handler 分析。
     * @param aHtml 網頁的 Html 內容
     */
    @JavascriptInterface
    public void getPhonetics(String aHtml) {
        Log.d("20180331samLog", "getPhonetics() aHtml: " + aHtml);
        // Null or empty HTML sends nothing at all. A sent message keeps arg1 at 0, the default of
        // a new Message, so only obj carries data.
        if(aHtml != null && aHtml.length() > 0){
            if (mHandler != null) {

                Message msg = new Message();
                msg.what = R.id.get_phonetics;
                msg.obj = aHtml;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 解析百度翻譯網頁，分別取出翻譯結果與字典結果。
     * @param aHtml 網頁的 Html 內容
     * @param aInputSource 查詢的輸入字串
     * @see #findHtmlContextByTag(String, String, String, boolean)
     * @see #removeTag(String, String, String)
     */
    @JavascriptInterface
    public void baiduContent2(String aHtml, String aInputSource) {
        //@formatter:off
        final String BAIDU_SOUND_HTML_FLAG_SOUND_1_BEFORE = "<div class=\"j-concise-trans concise-trans\">";
        // Plain-layout markers: the concise-trans div on its own, and the same div immediately
        // followed by its trans-content paragraph.
        final String BAIDU_TRANS_SENTENCES_FLAG_SOUND_1_AFTER = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";

        final String BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_PRO = "<a class=\"sound-btn\"";

        // fontS-layout markers. The _BEFORE_FONTS prefix stops before the closing quote of the
        // class attribute, so it matches both the plain and the fontS concise-trans div.
        final String BAIDU_TRANS_SENTENCES_FLAG_FONTS = "<div class=\"j-concise-trans concise-trans fontS\">";
        final String BAIDU_TRANS_SENTENCES_FLAG_BEFORE_FONTS = "<div class=\"j-concise-trans concise-trans";
        final String BAIDU_TRANS_SENTENCES_FLAG_SOUND_2_BEFORE_FONTS = "<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>";
        final String BAIDU_TRANS_SENTENCES_FLAG_SOUND_3_BEFORE_FONTS = "<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>";

        // These two bound the data-sound attribute value, which holds the translation text in the
        // fontS layout.
        final String BAIDU_TRANS_SENTENCES_SOUND_1_BEFORE_FONTS = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
        final String BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_FONTS = "\" data-langs=";
        //@formatter:on

        int sectionIndex = 0;
        // Offsets returned by indexOf. Only values above 0 are treated as found, so both -1
        // (absent) and 0 count as missing.
        int detailSectionIndex = 0;
        int soundIndex = 0;
        // Result slots, sent as String[]{translation, dictionary} when mHasContent ends at 1.
        StringBuilder translateBuilder = new StringBuilder();
        StringBuilder dictionaryDetailContentBuilder = new StringBuilder();

        String aDictionaryDetailHtml = "";
        // The DictionaryMain.mBaiduQueryResult entry chosen for this page. It stays null if no
        // entry matches by keyword or by target language.
        DictionaryMain.BaiduQueryResult MatchQueryResult = null;
        boolean hasFontS = false;
        // Starts at 1. Each failed check below lowers it to 0, and only the target-language match
        // inside the loop raises it again.
        mHasContent = 1;

        if (aHtml == null || aHtml.length() == 0) {
            mHasContent = 0;
        }
        //檢查網頁結構是否為可解析的格式
        else {
            // True when the page uses the fontS variant of the concise-trans div; this flag
            // switches every marker choice below.
            hasFontS = aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_FONTS);
            // Parsing goes on when the page has the plain copy-btn anchor, or has the fontS div
            // together with the fontS copy button. Any other page ends with mHasContent 0.
            if ((hasFontS && (aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_SOUND_2_BEFORE_FONTS) || aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_SOUND_3_BEFORE_FONTS)))|| aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_SOUND_3_BEFORE_FONTS)) {
                // Everything inside the translatein section. The helper returns an empty string,
                // not null, when the start tag is absent.
                String translateContent = findHtmlContextByTag(aHtml, "<section class=\"translatein j-translatein\">", "</section>", false);

                if (translateContent == null || translateContent.isEmpty()) {
                    mHasContent = 0;
                } else {
                    //確認是否有找到對應的翻譯網頁區塊
                    String sugClickResults = "<div class=\"transoper\" id=\"j-transoper\">";
                    // The transoper div anchors the searches below, which begin just past its
                    // opening tag.
                    sectionIndex = aHtml.indexOf(sugClickResults);

                    Log.d("Alex20180109", "翻譯內容已經鎖定");
                    //設定有 Html 的內容才需要繼續進行比對分析
                    if (sectionIndex > 0) {
                        //因為看網頁顯示有的會是 & 與 " 的格式，因此需要進行替換
                        String formatInputSrc = aInputSource.replace("&amp;", "&").replace("&quot;", "\"");
                        // Example: an input of " Tom &amp; Jerry " becomes "Tom & Jerry" before
                        // the case-insensitive keyword comparison.
                        formatInputSrc = formatInputSrc.trim();

                        //找到有完整翻譯結果的那一筆 (BaiduQueryResult)
                        for (DictionaryMain.BaiduQueryResult result : DictionaryMain.mBaiduQueryResult) {
                            //搜尋該查詢關鍵字
                            if (result.aKeyWord != null && result.aKeyWord.trim().equalsIgnoreCase(formatInputSrc)) {
                                // A keyword match is kept even if this entry's layout checks fail,
                                // and a later keyword match replaces it. The break below overrides
                                // both with the entry whose target language is found.
                                MatchQueryResult = result;
                            }

                            //確認是否有找到對應的翻譯網頁細部內容
                            String sugTranResultsFlagBeforeTemp = BAIDU_TRANS_SENTENCES_FLAG_SOUND_1_AFTER;
                            // Only the data-langs check further down depends on the entry. This
                            // section search and the sound-button search return the same offsets
                            // on every pass.
                            detailSectionIndex = aHtml.indexOf(sugTranResultsFlagBeforeTemp, sectionIndex + sugClickResults.length());
                            // In the fontS layout the shorter class prefix replaces the plain
                            // marker, so one search covers both div variants.
                            if (hasFontS) {
                                sugTranResultsFlagBeforeTemp = BAIDU_TRANS_SENTENCES_FLAG_BEFORE_FONTS;
                                detailSectionIndex = aHtml.indexOf(sugTranResultsFlagBeforeTemp, sectionIndex + sugClickResults.length());
                            }

                            if (detailSectionIndex <= 0) {
                                Log.d("Alex20180109", "找不到翻譯內容的節區");
                                // This 0 is not final. A later entry may still break out with a
                                // match, and mHasContent is reset to 1 when that happens.
                                mHasContent = 0;
                            } else {
                                //再檢查是否有找到對應的翻譯結果，該結果應該要在發音按鈕之後
                                Log.d("Alex20180109", "找到翻譯節區");
                                String sugTranResultsSoundBefore1Temp = BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_PRO;
                                // The sound button must come after the detail section's opening
                                // marker. On fontS pages the search looks for the fontS sound
                                // button with its data-sound attribute instead.
                                soundIndex = aHtml.indexOf(sugTranResultsSoundBefore1Temp, detailSectionIndex + sugTranResultsFlagBeforeTemp.length());
                                if (hasFontS) {
                                    sugTranResultsSoundBefore1Temp = BAIDU_TRANS_SENTENCES_SOUND_1_BEFORE_FONTS;
                                    soundIndex = aHtml.indexOf(sugTranResultsSoundBefore1Temp, detailSectionIndex + sugTranResultsFlagBeforeTemp.length());
                                }

                                // This failure sets 0, but the loop still moves on to the next
                                // entry.
                                if (soundIndex <= 0) {
                                    Log.d("Alex20180109", "找不到翻譯內容發音按鈕的節區");
                                    mHasContent = 0;
                                } else {
                                    Log.d("Alex20180109", "找到翻譯結果的節區");
                                    // %1s formats a string with a minimum width of 1, so a code
                                    // such as jp goes in unchanged: data-langs="jp">. The search
                                    // starts after the sound-button marker, so only a button
                                    // tagged with this entry's target language counts.
                                    String sugTranResultsSoundBefore2Temp = String.format("data-langs=\"%1s\">", result.aDesLang);
                                    soundIndex = aHtml.indexOf(sugTranResultsSoundBefore2Temp, soundIndex + sugTranResultsSoundBefore1Temp.length());
                                    //只比對發音按鈕後是否有對應的目標語系
                                    if (soundIndex > 0) {
                                        Log.d("Alex20180109", "找到目標語系, aDesLang = " + result.aDesLang);
                                        // The first entry whose target language appears on the
                                        // button wins. The break stops later entries from
                                        // resetting mHasContent to 0.
                                        MatchQueryResult = result;
                                        mHasContent = 1;
                                        break;
                                    } else {
                                        Log.d("Alex20180109", "找不到翻譯內容發音按鈕的節區裡的目標語系");
                                        mHasContent = 0;
                                    }
                                }
                            }
                        }
                        // Extraction runs for any remembered entry, even one kept only by keyword
                        // while mHasContent stayed 0. The handler block below then decides what is
                        // actually sent.
                        if (MatchQueryResult != null) {
                            //<div class="j-concise-trans concise-trans"><p class="trans-content">翻譯結果</p></div>
                            if(!hasFontS) {
                                // Plain layout: take the concise-trans div, cut at its first
                                // </div>, then the text inside its trans-content paragraph.
                                translateBuilder.append(findHtmlContextByTag(translateContent, BAIDU_SOUND_HTML_FLAG_SOUND_1_BEFORE, "</div>",false));
                                translateBuilder.replace(0, translateBuilder.length(), findHtmlContextByTag(translateBuilder.toString(), "<p class=\"trans-content\">", "</p>",false));
                                Log.d("Alex20180109", "一般翻譯結果 = " + translateBuilder);

                                //find need dictionary html context
                                //<div class="extend-content j-extendContent">

                                aDictionaryDetailHtml = findHtmlContextByTag(aHtml, "<section class=\"translateout j-transOut\" style=\"display: block;\">", "</section>", false);
                                // The dictionary block runs from the extend-content opening tag to
                                // the last </div> of the visible translateout section, so nested
                                // divs stay whole. The next steps drop the first show-allst block
                                // and the first show-all block, then unhide every hidden list
                                // item.
                                dictionaryDetailContentBuilder.append(findHtmlContextByTag(aDictionaryDetailHtml, "<div class=\"extend-content j-extendContent\">", "</div>", true));
                                //remove class="show-allst
                                dictionaryDetailContentBuilder.replace(0, dictionaryDetailContentBuilder.length(), removeTag(dictionaryDetailContentBuilder.toString(), "<div class=\"show-allst\">", "</div>"));
                                //remove class="show-all
                                dictionaryDetailContentBuilder.replace(0, dictionaryDetailContentBuilder.length(), removeTag(dictionaryDetailContentBuilder.toString(), "<div class=\"show-all\">", "</div>"));
                                //replace <li style="display: none;"> to <li>
                                dictionaryDetailContentBuilder.replace(0, dictionaryDetailContentBuilder.length(), replaceTag(dictionaryDetailContentBuilder.toString(), "<li style=\"display: none;\">", "<li>"));
                            }
                            else
                            {
                                //<div class="j-concise-trans concise-trans fontS"><a href="javascript:void(0)" class="copy-btn fontS-copybtn"></a><a class="sound-btn fontS-soundbtn" data-sound="毯子" data-lang="jp" data-langs="jp"></a>毯子</div>
                                //取出 data-sound 的內容
                                translateBuilder.append(findHtmlContextByTag(translateContent, BAIDU_TRANS_SENTENCES_FLAG_BEFORE_FONTS, "</div>", true));

                                // translateBuilder holds everything from the first concise-trans
                                // div to the last </div> of the translatein section; an empty
                                // result means no content.
                                if(translateBuilder != null && !translateBuilder.toString().isEmpty()) {
                                    //替換元素
                                    translateBuilder.replace(0, translateBuilder.length(), findHtmlContextByTag(translateBuilder.toString(), BAIDU_TRANS_SENTENCES_SOUND_1_BEFORE_FONTS, BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_FONTS, false));

                                    // translateBuilder now holds only the data-sound value; for
                                    // example, data-sound="abc" data-langs=... gives abc. The
                                    // attribute is HTML-escaped, so &amp; and &quot; are decoded
                                    // back below.
                                    if(translateBuilder != null) {
                                        String tmpTranslateBuilder = translateBuilder.toString();

                                        tmpTranslateBuilder = tmpTranslateBuilder.replace("&amp;", "&");
                                        tmpTranslateBuilder = tmpTranslateBuilder.replace("&quot;", "\"");

                                        translateBuilder.replace(0, translateBuilder.length(), tmpTranslateBuilder);
                                    }

                                    Log.d("Alex20180109", "整句翻譯結果 = " + translateBuilder.toString());
                                    // fontS pages give no separate dictionary block, so the
                                    // sentence translation fills both result slots.
                                    dictionaryDetailContentBuilder.replace(0, dictionaryDetailContentBuilder.length(), translateBuilder.toString());
                                }
                                else
                                {
                                    //No dictionary results
                                    mHasContent = 0;
                                }
                            }
                        } else {
                            mHasContent = 0;
                        }
                    }
                    //No translation results
                    else {
                        mHasContent = 0;
                    }
                }
            }
            else
            {
                mHasContent = 0;
            }
        }
        // With mHasContent 1 the two strings are sent. Otherwise MatchQueryResult is cleared
        // first, so the retry labels are sent.
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            Log.d("Alex20180109", "baiduContent, mHasContent = " + mHasContent);
            if(mHasContent == 0) {
                MatchQueryResult = null;
            }

            if (mHasContent == 1) {

                // Only the dictionary slot has every "width: 0px" widened; the translation text is
                // sent as extracted.
                if(dictionaryDetailContentBuilder != null && dictionaryDetailContentBuilder.toString().contains("width: 0px"))
                {
                    dictionaryDetailContentBuilder.replace(0, dictionaryDetailContentBuilder.length(), dictionaryDetailContentBuilder.toString().replace("width: 0px","width: 50px"));
                }

                Log.d("Alex20180109", "baiduContent, 翻譯結果 = " + translateBuilder);
                Log.d("Alex20180109", "baiduContent, 字典結果 = " + dictionaryDetailContentBuilder);
                // Index 0 is the translation text and index 1 the dictionary HTML. When arg1 is 1
                // the handler reads obj as a String[].
                String[] results = {translateBuilder.toString(), dictionaryDetailContentBuilder.toString()};
                msg.obj = results;
            } else {
                if(!(MatchQueryResult == null)){
                    msg.obj = "";
                }
                else {
                    // mRetryMsg and mRetryFlag replace both what and arg1, so the handler receives
                    // whatever showHTML2 or setRetryLabels last stored, with obj left null.
                    msg.what = mRetryMsg;
                    msg.arg1 = mRetryFlag;
                }
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * 解析不含字典區塊的百度翻譯網頁，只取出整句翻譯的部份。
     * @param aHtml 網頁的 Html 內容
     * @param aInputSource 查詢的輸入字串
     * @see #findHtmlContextByTag(String, String, String, boolean)
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar2(String aHtml, String aInputSource) {
        // Follows the same flow as baiduContent2, but both markers and extraction depend on
        // mDestLanguage as well as the fontS flag. No dictionary HTML is built: both result slots
        // carry the sentence translation.
        Log.d("20180807samLoga", "baiduContentWithoutAppBar2");
        //@formatter:off
        final String BAIDU_TRANS_SENTENCES_RTL_FLAG = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
        final String BAIDU_SOUND_HTML_FLAG_SOUND_1_BEFORE = "<div class=\"j-concise-trans concise-trans\">";
        final String BAIDU_TRANS_SENTENCES_FLAG_SOUND_1_AFTER = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";

        // jp and kor pages wrap the translation in phonetic-output items; this marker opens the
        // first item's pinyin element.
        final String BAIDU_TRANS_SENTENCES_FLAG_JP_SOUND_1_BEFORE = "<div class=\"j-concise-trans concise-trans\"><div class=\"phonetic-output\"><div class=\"phonetic-output-item\"><em class=\"phonetic-output-pinyin\">";

        final String BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_PRO = "<a class=\"sound-btn\"";

        final String BAIDU_TRANS_SENTENCES_FLAG_FONTS = "<div class=\"j-concise-trans concise-trans fontS\">";
        final String BAIDU_TRANS_SENTENCES_FLAG_BEFORE_FONTS = "<div class=\"j-concise-trans concise-trans";
        final String BAIDU_TRANS_SENTENCES_FLAG_SOUND_2_BEFORE_FONTS = "<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>";
        final String BAIDU_TRANS_SENTENCES_FLAG_SOUND_3_BEFORE_FONTS = "<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>";
        // The Arabic markers end before the paragraph's closing bracket, so they match the
        // trans-content paragraph whatever attributes follow.
        final String BAIDU_TRANS_SENTENCES_ARAB_SOUND_1_BEFORE = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\"";
        final String BAIDU_TRANS_SENTENCES_ARAB_SOUND_1_BEFORE_FONTS = "<div class=\"j-concise-trans concise-trans fontS\"><p class=\"trans-content\"";

        final String BAIDU_TRANS_SENTENCES_SOUND_1_BEFORE_FONTS = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
        final String BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_FONTS = "\" data-langs=";

        final String BAIDU_SUGGESTION_TAGS = "<div class=\"sug-wrap j-sug\">";
        //@formatter:on

        int sectionIndex = 0;
        int soundIndex = 0;
        int detailSectionIndex = 0;
        StringBuilder translateBuilder = new StringBuilder();

        String aResult = "";
        DictionaryMain.BaiduQueryResult MatchQueryResult = null;
        boolean hasFontS = false;

        // As in baiduContent2, it starts at 1, each failed check lowers it, and only the match at
        // the end of the loop restores it.
        mHasContent = 1;

        if (aHtml == null || aHtml.length() == 0) {
            mHasContent = 0;
        }
        //檢查網頁結構是否為可解析的格式
        else {
            String BETTERSugWrap = findHtmlContextByTag(aHtml, BAIDU_SUGGESTION_TAGS, "</div>", false);
            Log.d("Alex20180206", "建議詞組的內容為 : " + BETTERSugWrap);
            findHtmlContextByTag(aHtml, "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);
            hasFontS = aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_FONTS);
            // Same gate as baiduContent2: the plain copy-btn anchor, or the fontS div together
            // with the fontS copy button.
            if ((hasFontS && (aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_SOUND_2_BEFORE_FONTS) || aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_SOUND_3_BEFORE_FONTS)))|| aHtml.contains(BAIDU_TRANS_SENTENCES_FLAG_SOUND_3_BEFORE_FONTS)) {

                String translateContent = findHtmlContextByTag(aHtml, "<section class=\"translatein j-translatein\">", "</section>", false);

                if (translateContent == null || translateContent.isEmpty()) {
                    mHasContent = 0;
                } else {
                    //確認是否有找到對應的翻譯網頁區塊
                    String sugClickResults = "<div class=\"transoper\" id=\"j-transoper\">";
                    sectionIndex = aHtml.indexOf(sugClickResults);

                    Log.d("Alex20180109", "翻譯內容已經鎖定");
                    //設定有 Html 的內容才需要繼續進行比對分析
                    if (sectionIndex > 0) {
                        //因為看網頁顯示有的會是 & 與 " 的格式，因此需要進行替換
                        String formatInputSrc = aInputSource.replace("&amp;", "&").replace("&quot;", "\"");
                        // Unescaped and trimmed as in baiduContent2 before the case-insensitive
                        // keyword comparison.
                        formatInputSrc = formatInputSrc.trim();

                        //找到有完整翻譯結果的那一筆 (BaiduQueryResult)
                        for (DictionaryMain.BaiduQueryResult result : DictionaryMain.mBaiduQueryResult) {
                            //搜尋該查詢關鍵字
                            if (result.aKeyWord != null && result.aKeyWord.trim().equalsIgnoreCase(formatInputSrc)) {
                                // Kept even when the checks below skip this entry, so extraction
                                // can still run after the loop ends without a break.
                                MatchQueryResult = result;
                            }

                            Log.d("Alex20180109", "來源語系以及查詢字已經鎖定, aSrcLang = " + result.aSrcLang+ " aKeyWord = " + result.aKeyWord);
                            //依目標語系決定翻譯網頁細部內容的起始標籤
                            String sugTranResultsFlagBeforeTemp = BAIDU_TRANS_SENTENCES_FLAG_SOUND_1_AFTER;
                            // The start marker depends on the target language: ara picks the
                            // Arabic marker (fontS or plain), jp or kor the phonetic-output
                            // marker, and anything else the plain trans-content marker. With
                            // hasFontS, the generic prefix below replaces all of these.
                            if (mDestLanguage.equalsIgnoreCase("ara")) {
                                sugTranResultsFlagBeforeTemp = hasFontS ? BAIDU_TRANS_SENTENCES_ARAB_SOUND_1_BEFORE_FONTS : BAIDU_TRANS_SENTENCES_ARAB_SOUND_1_BEFORE;
                            } else if (mDestLanguage.equalsIgnoreCase("jp") || mDestLanguage.equalsIgnoreCase("kor")) {
                                sugTranResultsFlagBeforeTemp = BAIDU_TRANS_SENTENCES_FLAG_JP_SOUND_1_BEFORE;
                            }

                            detailSectionIndex = aHtml.indexOf(sugTranResultsFlagBeforeTemp, sectionIndex + sugClickResults.length());
                            if (hasFontS) {
                                sugTranResultsFlagBeforeTemp = BAIDU_TRANS_SENTENCES_FLAG_BEFORE_FONTS;
                                detailSectionIndex = aHtml.indexOf(sugTranResultsFlagBeforeTemp, sectionIndex + sugClickResults.length());
                            }

                            // Unlike baiduContent2, a miss here skips to the next entry instead of
                            // testing the sound button. A later entry that matches sets
                            // mHasContent back to 1.
                            if (detailSectionIndex <= 0) {
                                mHasContent = 0;
                                continue;
                            }

                            //再檢查是否有找到對應的翻譯結果，該結果應該要在發音按鈕之後
                            Log.d("Alex20180109", "找到翻譯節區");

                            String sugTranResultsSoundBefore1Temp = BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_PRO;
                            // Searched after the detail marker; fontS pages look for the fontS
                            // sound button instead.
                            soundIndex = aHtml.indexOf(sugTranResultsSoundBefore1Temp, detailSectionIndex + sugTranResultsFlagBeforeTemp.length());

                            if (hasFontS) {
                                sugTranResultsSoundBefore1Temp = BAIDU_TRANS_SENTENCES_SOUND_1_BEFORE_FONTS;
                                soundIndex = aHtml.indexOf(sugTranResultsSoundBefore1Temp, detailSectionIndex + sugTranResultsFlagBeforeTemp.length());
                            }

                            if (soundIndex > 0) {
                                Log.d("Alex20180109", "找到翻譯結果的節區");
                                String sugTranResultsSoundBefore2Temp = String.format("data-langs=\"%1s\">", result.aDesLang);
                                // A button whose data-langs differs from this entry's aDesLang
                                // skips to the next entry without touching mHasContent. For
                                // example, kor builds data-langs="kor">.
                                if (aHtml.indexOf(sugTranResultsSoundBefore2Temp, soundIndex + sugTranResultsSoundBefore1Temp.length()) <= 0) {
                                    continue;
                                }
                                Log.d("Alex20180109", "找到目標語系, aDesLang = " + result.aDesLang);
                            } else if (!hasFontS) {
                                mHasContent = 0;
                                continue;
                            }
                            // Reached after a target-language hit, or on a fontS page without a
                            // sound button; the break keeps this entry.
                            MatchQueryResult = result;
                            mHasContent = 1;
                            break;
                        }
                        // An entry remembered only by keyword also reaches extraction. What is
                        // sent then depends on whether the loop left mHasContent at 0 or 1.
                        if (MatchQueryResult != null) {
                            if (!hasFontS) {
                                // Plain layout, chosen by case-sensitive substring tests on
                                // mDestLanguage. ara reads the right-to-left paragraph, jp or kor
                                // joins every phonetic-output-cnt span, and any other language
                                // reads the trans-content paragraph.
                                if(mDestLanguage.contains("ara")){
                                    translateBuilder.append(findHtmlContextByTag(translateContent, BAIDU_SOUND_HTML_FLAG_SOUND_1_BEFORE, "</div>", false));
                                    translateBuilder.replace(0, translateBuilder.length(), findHtmlContextByTag(translateBuilder.toString(), BAIDU_TRANS_SENTENCES_RTL_FLAG, "</p>", false));

                                    aResult = translateBuilder.toString();
                                } else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                                    translateBuilder.append(parseHtmlContentForTranslation(mDestLanguage, translateContent));
                                    aResult = translateBuilder.toString();
                                }
                                else {
                                    translateBuilder.append(findHtmlContextByTag(translateContent, BAIDU_SOUND_HTML_FLAG_SOUND_1_BEFORE, "</div>", false));
                                    //找不到一般的翻譯區塊時，改找 concise-padding 的區塊
                                    if (translateBuilder.length() == 0) {
                                        // Fallback when the plain concise-trans div is absent: the
                                        // concise-padding variant, whose trans-content paragraph
                                        // is then extracted the same way.
                                        translateBuilder.append(findHtmlContextByTag(translateContent, "<div class=\"j-concise-trans concise-trans concise-padding\">", "</div>", false));
                                    }
                                    translateBuilder.replace(0, translateBuilder.length(), findHtmlContextByTag(translateBuilder.toString(), "<p class=\"trans-content\">", "</p>", false));
                                    aResult = translateBuilder.toString();
                                }
                            }
                            else
                            {
                                translateBuilder.append(findHtmlContextByTag(translateContent, BAIDU_TRANS_SENTENCES_FLAG_BEFORE_FONTS, "</div>", true));

                                // fontS layout: the text runs from the first concise-trans div to
                                // the last </div>, and an empty result means no content. The next
                                // step picks the right-to-left paragraph for ara, the
                                // trans-content paragraph for languages other than zh, jp and kor,
                                // and the data-sound value for zh, jp and kor.
                                if(translateBuilder != null && !translateBuilder.toString().isEmpty()) {
                                    if(mDestLanguage.equalsIgnoreCase("ara")){
                                        // replace keeps only the extracted part, as
                                        // baiduContent2 does at the matching step.
                                        translateBuilder.replace(0, translateBuilder.length(), findHtmlContextByTag(translateBuilder.toString(), BAIDU_TRANS_SENTENCES_RTL_FLAG, "</p>", false));
                                    }
                                    else if( !(mDestLanguage.equalsIgnoreCase("zh") || mDestLanguage.equalsIgnoreCase("jp") || mDestLanguage.equalsIgnoreCase("kor")) ){
                                        translateBuilder.replace(0, translateBuilder.length(), findHtmlContextByTag(translateBuilder.toString(), "<p class=\"trans-content\">", "</p>", false));
                                    }
                                    else{
                                        //替換元素
                                        translateBuilder.replace(0, translateBuilder.length(), findHtmlContextByTag(translateBuilder.toString(), BAIDU_TRANS_SENTENCES_SOUND_1_BEFORE_FONTS, BAIDU_TRANS_SENTENCES_SOUND_1_AFTER_FONTS, false));
                                    }

                                    // Decodes any &amp; and &quot; left in the extracted text, as
                                    // baiduContent2 does.
                                    if(translateBuilder != null) {
                                        String tmpTranslateBuilder = translateBuilder.toString();

                                        tmpTranslateBuilder = tmpTranslateBuilder.replace("&amp;", "&");
                                        tmpTranslateBuilder = tmpTranslateBuilder.replace("&quot;", "\"");

                                        translateBuilder.replace(0, translateBuilder.length(), tmpTranslateBuilder);
                                    }

                                    Log.d("Alex20180109", "整句翻譯結果 = " + translateBuilder);
                                    aResult = translateBuilder.toString();
                                }
                                else
                                {
                                    mHasContent = 0;
                                }
                            }

                        } else {
                            mHasContent = 0;
                        }

                    }
                    //No translation results
                    else {
                        mHasContent = 0;
                    }
                }
            }
            else
            {
                mHasContent = 0;
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            // arg1 is copied before the empty-text check below. When that check lowers
            // mHasContent, the retry branch overwrites arg1 anyway.
            msg.arg1 = mHasContent;
            Log.d("AlexCheckTime", "baiduContentWithoutAppBar, mHasContent = " + mHasContent);
            Log.d("AlexCheckTime", "baiduContentWithoutAppBar, translateContext = " + translateBuilder);
            Log.d("AlexCheckTime", "baiduContentWithoutAppBar, dictionaryContext = " + aResult);

            // An empty translation forces the retry path even after a matched entry, because
            // MatchQueryResult is cleared along with it.
            if (translateBuilder == null || translateBuilder.toString().isEmpty()) {
                mHasContent = 0;
                MatchQueryResult = null;
            }

            if (mHasContent == 1) {
                Log.d("Alex20180109", "baiduContentWithoutAppBar, translateContext = " + translateBuilder);
                Log.d("Alex20180109", "baiduContentWithoutAppBar, dictionaryContext = " + aResult);
                String[] results = {translateBuilder.toString(), aResult};
                msg.obj = results;
            } else {
                Log.d("Alex20180109", "baiduContentWithoutAppBar, aHtml = " + aHtml);
                // Reached only when text was extracted for a remembered entry while mHasContent
                // was already 0. The handler then gets mWhat, arg1 0 and an empty string instead
                // of a retry.
                if(!(MatchQueryResult == null)){
                    msg.obj = "";
                }
                else {
                    // Same retry substitution as in baiduContent2, with obj left null.
                    msg.what = mRetryMsg;
                    msg.arg1 = mRetryFlag;
                }
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * 依序取出每個 phonetic-output-item 裡 phonetic-output-cnt 的內容並串接起來。
     * @param aLanguage 目標語系
     * @param aHtml 翻譯區塊的 Html 內容
     * @return 串接後的翻譯內容
     */
    private String parseHtmlContentForTranslation(String aLanguage, String aHtml){
        final String PHONETIC_ITEM_TAG = "<div class=\"phonetic-output-item\">";
        final String PHONETIC_CONTENT_TAG = "<span class=\"phonetic-output-cnt\">";
        final String PHONETIC_CONTENT_END_TAG = "</span>";

        String result = "";
        // This offset moves past each consumed </span>, so each item is read once, in page order.
        int targetSearchIndex = 0;

        do {
            int itemIndex = aHtml.indexOf(PHONETIC_ITEM_TAG, targetSearchIndex);
            // Any missing tag ends the scan and returns what has been joined so far; an offset of
            // 0 also counts as missing.
            if (itemIndex <= 0) {
                return result;
            }
            int contentIndex = aHtml.indexOf(PHONETIC_CONTENT_TAG, itemIndex + PHONETIC_ITEM_TAG.length());
            if (contentIndex <= 0) {
                return result;
            }
            int contentStart = contentIndex + PHONETIC_CONTENT_TAG.length();
            int contentEnd = aHtml.indexOf(PHONETIC_CONTENT_END_TAG, contentStart);
            if (contentEnd <= 0) {
                return result;
            }
            // Spans are joined with no separator; for example, two items holding a and b give ab.
            result = result + aHtml.substring(contentStart, contentEnd);
            Log.d("Alex20180221", "Reuslt = " + result);
            targetSearchIndex = PHONETIC_CONTENT_END_TAG.length() + contentEnd;
        } while (targetSearchIndex < aHtml.length());

        // Reached when the offset passes the end of the HTML after a complete item.
        return result;
    }

    /**
     * Extraction for pages with the dictionary app bar. Unlike baiduContent2, it checks no keyword
     * or language, and any non-empty HTML is reported as content even if every extracted string is
     * empty.
     */
    @JavascriptInterface
    public void baiduContent(String aHtml) {
        Log.d("Alex20180109", "嘗試取得 baiduContent, aHtml = " + aHtml);

        String translateContext = "";
        String dictionaryContext = "";
        mHasContent = 1;

        if (aHtml == null || aHtml.length() == 0) {
            mHasContent = 0;
        } else {
            String resultContext = findHtmlContextByTag(aHtml,"<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);

            Log.d("Alex20180109", "resultContext = " + resultContext);
            // Translation path: the translatein section, then the concise-trans div, then its
            // trans-content paragraph. Each step yields an empty string when its tag is missing.
            String sectionContext1 = findHtmlContextByTag(aHtml,"<section class=\"translatein j-translatein\">", "</section>", false);
            Log.d("Alex20180109", "sectionContext1 = " + sectionContext1);

            translateContext = findHtmlContextByTag(sectionContext1,"<div class=\"j-concise-trans concise-trans\">", "</div>", false);
            Log.d("Alex20180109", "translateContext = " + translateContext);

            translateContext = findHtmlContextByTag(translateContext,"<p class=\"trans-content\">", "</p>", false);
            Log.d("Alex20180109", "translateContext = " + translateContext);

            // Dictionary path: the visible translateout section, then the extend-content div up to
            // its last </div>, then the same show-allst, show-all and hidden-list cleanup as in
            // baiduContent2.
            String sectionContext = findHtmlContextByTag(aHtml,"<section class=\"translateout j-transOut\" style=\"display: block;\">", "</section>", false);
            Log.d("Alex20180109", "sectionContext = " + sectionContext);

            dictionaryContext = findHtmlContextByTag(sectionContext,"<div class=\"extend-content j-extendContent\">", "</div>", true);
            Log.d("Alex20180109", "dictionaryContext = " + dictionaryContext);

            //remove class="show-allst
            dictionaryContext = removeTag(dictionaryContext, "<div class=\"show-allst\">", "</div>");
            Log.d("Alex20180109", "dictionaryContext = " + dictionaryContext);

            //remove class="show-all
            dictionaryContext = removeTag(dictionaryContext, "<div class=\"show-all\">", "</div>");
            Log.d("Alex20180109", "dictionaryContext = " + dictionaryContext);

            //replace <li style="display: none;"> to <li>
            dictionaryContext = replaceTag(dictionaryContext, "<li style=\"display: none;\">", "<li>");
            Log.d("Alex20180109", "dictionaryContext = " + dictionaryContext);
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;

            if (mHasContent == 1) {
                String[] results = {translateContext, dictionaryContext};
                msg.obj = results;
            } else {
                // Only null or empty HTML reaches this branch. It is sent back under
                // R.id.check_html_results with arg1 0, and the retry labels are not used.
                msg.obj = aHtml;
                msg.what = R.id.check_html_results;
            }
            Log.d("20180807samLoga", "baiduContent() msg.arg1: " + msg.arg1);

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Extraction for pages without the app bar. The path is chosen by substring tests on
     * mDestLanguage, and both result slots carry the same translation.
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar(String aHtml) {
        Log.d("Alex20180109", "嘗試取得 baiduContentWithoutAppBar, aHtml = " + aHtml);

        String translateContext = "";
        String dictionaryContext = "";
        mHasContent = 1;

        if (aHtml == null || aHtml.length() == 0) {
            mHasContent = 0;
        }
        else {
            if(mDestLanguage.contains("ara")){
                translateContext = findHtmlContextByTag(aHtml,"<section class=\"translatein j-translatein\">", "</section>", false);
                translateContext = findHtmlContextByTag(translateContext,"<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                translateContext = findHtmlContextByTag(translateContext,"<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">", "</p>", false);
            }
            else if ( mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                translateContext = findHtmlContextByTag(aHtml,"<section class=\"translatein j-translatein\">", "</section>", false);
                translateContext = findHtmlContextByTag(translateContext,"<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                // Only the first phonetic-output-cnt span is kept here, whereas
                // baiduContentWithoutAppBar2 joins all of them.
                translateContext = findHtmlContextByTag(translateContext,"<span class=\"phonetic-output-cnt\">", "</span>", false);
            }
            else {
                String sectionContext = findHtmlContextByTag(aHtml,"<section class=\"translatein j-translatein\">", "</section>", false);

                translateContext = findHtmlContextByTag(sectionContext,"<div class=\"j-concise-trans concise-trans\">", "</div>", false);

                //沒有找到一般的翻譯區塊時，改找 concise-padding 的區塊
                if(translateContext.equals("")){
                    // Falls back to the concise-padding div when the plain concise-trans div is
                    // absent.
                    translateContext = findHtmlContextByTag(sectionContext,"<div class=\"j-concise-trans concise-trans concise-padding\">", "</div>", false);
                }
                translateContext = findHtmlContextByTag(translateContext,"<p class=\"trans-content\">", "</p>", false);
            }
            dictionaryContext = translateContext;
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;

            if (mHasContent == 1) {
                String[] results = {translateContext, dictionaryContext};
                msg.obj = results;
            } else {
                // As in baiduContent, only null or empty HTML reaches this branch, and it is sent
                // back under R.id.check_html_results.
                msg.obj = aHtml;
                msg.what = R.id.check_html_results;
            }
            Log.d("20180807samLoga", "baiduContentWithoutAppBar() msg.arg1: " + msg.arg1);

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Reads the suggestion dropdown for the current input. It sends the matching item's sug-mean
     * text in both result slots, or the retry labels when nothing matches.
     */
    @JavascriptInterface
    public void baiduContentSugItems(String aHtml, String aInputSource) {
        Log.d("20180807samLoga", "baiduContentSugItems()");

        final String BAIDU_TRANS_SENTENCES_SUG2 = "<span class=\"sug-word\">";
        final String BAIDU_TRANS_SENTENCES_SUG21 = "<span class=\"sug-mean\">";

        String title = "";
        String content = "";
        mHasContent = 1;
        Log.d("Alex20180207", "baiduContentSugItems, aHtml = " + aHtml);
        Log.d("Alex20180207", "baiduContentSugItems, aInputSource = " + aInputSource);
        //判斷是否有找到建議翻譯總覽的網頁內容

        if (aHtml == null || aHtml.length() == 0) {
            mHasContent = 0;

            // A missing page pins the retry labels to R.id.check_html_results with flag 3,
            // replacing whatever showHTML2 stored.
            mRetryMsg = R.id.check_html_results;
            mRetryFlag = 3;
        } else {
            String SugWrap = findHtmlContextByTag(aHtml, "<div class=\"sug-wrap j-sug\">", "</div>", false);
            // A missing, empty or hidden suggestion block pins the same retry labels.
            if (SugWrap == null || SugWrap.contains("display: none") || SugWrap.isEmpty()) {
                mHasContent = 0;
                mRetryMsg = R.id.check_html_results;
                mRetryFlag = 3;
            } else {
                // The visible dropdown is found only by its exact inline style string. Any other
                // style text yields an empty string and no content, with the retry labels left as
                // they were.
                String sugBox = findHtmlContextByTag(aHtml, "<div class=\"sug-wrap j-sug\" style=\"display: block; transform-origin: 0px 0px 0px; opacity: 1; transform: scale(1, 1);\">", "</div>", false);
                if (sugBox == null || sugBox.length() <= 0) {
                    mHasContent = 0;
                } else {
                    //檢查有沒有找到相對應的網頁建議字詞
                    String checkFlag = String.format("<div class=\"sug-box\"> <a href=\"/#%s/%s/%s\" class=\"sug-item\">", mSrcLanguage, mDestLanguage, aInputSource);

                    // The check needs the sug-item anchor whose href matches the current languages
                    // and input. A page whose first
                    // suggestion points elsewhere gives an empty string and no content.
                    String sugBoxWordItem = findHtmlContextByTag(sugBox, checkFlag, " </a></div>", false);

                    if (sugBoxWordItem != null && sugBoxWordItem.length() > 0) {
                        findHtmlContextByTag(sugBoxWordItem, BAIDU_TRANS_SENTENCES_SUG2, "</span>", false);
                        // title comes from the sug-mean span of the matched item and is also used
                        // as content, so both slots hold the same text.
                        title = findHtmlContextByTag(sugBoxWordItem, BAIDU_TRANS_SENTENCES_SUG21, "</span>", false);
                        content = title;
                    } else {
                        mHasContent = 0;
                    }
                }

            }
        }

        if (mHandler != null) {
            // obtainMessage takes a Message from the global pool with this Handler already set as
            // its target.
            Message msg = mHandler.obtainMessage();
            msg.what = mWhat;
            msg.arg1 = mHasContent;

            //沒有找到結果時，改送出重新查詢的訊息
            if (mHasContent == 1) {
                String[] strings = {title, content};
                msg.obj = strings;
            } else {
                // Failure sends the stored retry labels: flag 3 after a pinned failure above, or
                // otherwise the labels last stored by showHTML2 or setRetryLabels.
                msg.what = mRetryMsg;
                msg.arg1 = mRetryFlag;
            }
            Log.d("20180807samLoga", "baiduContentSugItems() msg.arg1: " + msg.arg1);

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sorts a loaded page into an arg1 code under R.id.check_html_results. The code is 2 for
     * en-to-zh pages with the app bar, 1 for app-bar pages whose target is not zh, 0 for other
     * result pages whose target is not zh, and -1 otherwise.
     */
    @JavascriptInterface
    public void showHTML(String aHtml) {
        Log.d("Alex20180109", "嘗試取得 showHTML, aHtml = " + aHtml );

        // The app-bar marker contains the plain container marker, so any page with the first also
        // matches the second.
        final String BAIDU_RESULTS_HTML_FLASG_WITH_DICTIONARY = "fanyi-sfr-container with-middle-app-bar";
        final String BAIDU_RESULTS_HTML_FLASG_ALL_DICTIONARY = "fanyi-sfr-container";

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_results;

            Log.d("Alex20180109", "aHtml.contains(withAppBar) = " + aHtml.contains(BAIDU_RESULTS_HTML_FLASG_WITH_DICTIONARY));
            Log.d("Alex20180109", "aHtml.contains(withoutAppBar) = " + aHtml.contains(BAIDU_RESULTS_HTML_FLASG_ALL_DICTIONARY));
            if (aHtml.contains(BAIDU_RESULTS_HTML_FLASG_WITH_DICTIONARY) && aHtml.contains(BAIDU_RESULTS_HTML_FLASG_ALL_DICTIONARY) && getDestLanguage().equalsIgnoreCase("zh") && getSrcLanguage().equalsIgnoreCase("en")) {
                msg.arg1 = 2;
            }
            else if (aHtml.contains(BAIDU_RESULTS_HTML_FLASG_WITH_DICTIONARY) && !getDestLanguage().equalsIgnoreCase("zh")) {
                Log.d("Alex20180109", "發出包含字典的訊息");
                msg.arg1 = 1;
            }
            else if (aHtml.contains(BAIDU_RESULTS_HTML_FLASG_ALL_DICTIONARY) && !getDestLanguage().equalsIgnoreCase("zh")) {
                Log.d("Alex20180109", "發出不包含字典的訊息");
                msg.arg1 = 0;
            }
            else{
                // Example: an en-to-zh page without the app bar lands here, because both middle
                // branches exclude a zh target.
                msg.arg1 = -1;
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Variant of showHTML that also weighs the no-dictionary flag and zh as either source or
     * target. It marks obj true when the page's translation equals the input, then stores the sent
     * code as the retry labels.
     */
    @JavascriptInterface
    public void showHTML2(String aHtml, String aInputSource) {
        Log.d("Alex20180109", "ShowHTML2, aInputSource = " + aInputSource);
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_results;

            //有鏈接字典結果，需要同時取得翻譯與字典
            if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && !mBoolNoDict
                    && aHtml.contains("fanyi-sfr-container with-middle-app-bar")
                    && aHtml.contains("fanyi-sfr-container")) {
                    // arg1 2: zh on either side, dictionary wanted, and an app-bar page, so
                    // translation and dictionary are both needed.
                    msg.arg1 = 2;
                    Log.d("Alex20180109", "必須同時取得翻譯與字典結果");
            }
            //只需要字典資訊
            else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && (aHtml.contains("fanyi-sfr-container with-middle-app-bar"))
                    )
            {
                    // arg1 1 is reached only when mBoolNoDict is true, because an app-bar page
                    // with the flag false has already taken branch 2.
                    msg.arg1 = 1;

                    Log.d("Alex20180109", "只需取得字典結果");
            }
            //中英互譯且不使用字典，只取得翻譯結果
            else if ((((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) && (mDestLanguage.equalsIgnoreCase("en") || mSrcLanguage.equalsIgnoreCase("en"))) && mBoolNoDict)
                    && aHtml.contains("fanyi-sfr-container"))
            {
                // arg1 0: a zh-en pair in either direction, dictionary off, on a page without the
                // app bar, since zh pages with the app bar have already been taken above.
                msg.arg1 = 0;

                Log.d("Alex20180109", "只需取得翻譯結果");
            }
            else if ((mDestLanguage.equalsIgnoreCase("zh") && mSrcLanguage.equalsIgnoreCase("en"))
                    || (mDestLanguage.equalsIgnoreCase("en") && mSrcLanguage.equalsIgnoreCase("zh")) && aHtml.contains("fanyi-sfr-container"))
            {
                msg.arg1 = -1;
                Log.d("Alex20180109", "甚麼都還沒有拿到");
            }
            else {
                // arg1 0 for every remaining case, such as pairs without zh: translation only.
                msg.arg1 = 0;
                Log.d("Alex20180109", "只需取得翻譯結果");
            }

            //翻譯內容與輸入相同時視為沒有翻譯結果
            String searchWord = findHtmlContextByTag(aHtml, "<p class=\"trans-content\">", "</p>", false);
            Log.d("20180828samLogaa", "searchWord: " + searchWord + " mInputSrc: " + mInputSrc);
            // Case-insensitive equality with the stored input sets obj to Boolean true. Otherwise
            // obj stays null, so the handler has to test obj for null before reading it.
            if(searchWord.equalsIgnoreCase(mInputSrc)){
                msg.obj = true;
                Log.d("20180828samLogaa", "沒有翻譯結果");
            }
            else {
                Log.d("20180828samLogaa", "有翻譯結果");
            }

            // A later parse that finds no match re-sends this exact what and arg1.
            setRetryLabels(msg.what, msg.arg1);
            mHandler.sendMessage(msg);
        }

    }

//===========================================拆解 Html 格式相關的常用函數===========================================

    /**
     * 取出開始標籤之後到結束標籤之前的內容。
     * @param aHtml 要搜尋的 Html
     * @param aTag 開始標籤字串
     * @param aTagEnd 結束標籤字串
     * @param aFindLast 為 true 時使用最後一個結束標籤
     * @return 兩個標籤之間的內容，找不到開始標籤時為空字串
     */
    private String findHtmlContextByTag(String aHtml, String aTag, String aTagEnd, boolean aFindLast) {
        // Example: aTag <p class="x"> and aTagEnd </p> on <p class="x">hi</p> give hi. With nested
        // divs, aFindLast chooses the outer close: <div a><div>b</div></div> gives <div>b with
        // false and <div>b</div> with true.
        StringBuilder resultContext = new StringBuilder("");

        // Only the first start tag counts; aHtml must not be null.
        int textStartIndex = aHtml.indexOf(aTag);
        int textEndIndex = -1;

        if (textStartIndex != -1) {
            // The end tag is searched from the start tag onward, so an end tag earlier in aHtml is
            // ignored.
            String contextTemp = aHtml.substring(textStartIndex);
            if (!aFindLast) {
                // find the end index
                textEndIndex = contextTemp.indexOf(aTagEnd);
            }
            else {
                // find the last end index
                textEndIndex = contextTemp.lastIndexOf(aTagEnd);
            }

            // When aTagEnd does not follow aTag, textEndIndex is -1 and nothing is appended. When
            // the end tag falls inside aTag itself, the end index is smaller than aTag.length()
            // and substring throws.
            if (textEndIndex != -1) {
                resultContext.append(contextTemp.substring(aTag.length(), textEndIndex));
            }
        }

        return resultContext.toString();
    }

    /**
     * 移除第一個開始標籤到其後第一個結束標籤（含）之間的內容。
     * @param aHtml 要移除的網頁原始資料
     * @param aTag 要去除內容的標籤字串
     * @param aTagEnd 要去除內容的標籤結尾字串
     * @return 移除後剩下的 Html 結果
     */
    private String removeTag(String aHtml, String aTag, String aTagEnd) {
        // Only the first start tag and the first end tag after it are removed; for example, x<div
        // class="show-all">more</div>y becomes xy. If either tag is missing, aHtml comes back
        // unchanged.
        int textStartIndex = aHtml.indexOf(aTag);
        int textEndIndex = -1;
        if (textStartIndex != -1) {
            textEndIndex = aHtml.indexOf(aTagEnd, textStartIndex + aTag.length());
            if (textEndIndex != -1) {
                String headTemp = aHtml.substring(0, textStartIndex);
                String tailTemp = aHtml.substring(textEndIndex + aTagEnd.length());

                // Joins the text before the start tag with the text after the end tag; the result
                // equals headTemp + tailTemp.
                aHtml = String.valueOf(headTemp.toCharArray()) + String.valueOf(tailTemp.toCharArray());
            }

        }
        return aHtml;
    }

    /**
     * 將所有舊標籤替換成新標籤。
     * @param aHtml 要置換的來源資料
     * @param aOldTag 要置換掉的內容標籤
     * @param aNewTag 要置換進去的內容標籤
     * @return 取代後的 Html 結果
     */
    private String replaceTag(String aHtml, String aOldTag, String aNewTag) {
        // String.replace swaps every occurrence, not just the first, so every hidden <li
        // style="display: none;"> item becomes a plain <li>.
        return aHtml.replace(aOldTag, aNewTag);
    }
}
