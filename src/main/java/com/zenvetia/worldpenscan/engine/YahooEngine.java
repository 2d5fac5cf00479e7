/*
 * Looks up a word in Yahoo's Japanese or Taiwanese online dictionary and returns a trimmed HTML
 * fragment for display. init picks the dictionary from the language pair and stores the choice in
 * mCurrentLang, then passes on to the base engine. getDictHtml then sends each word to the
 * matching search. Each search fetches the result page, cuts out the dictionary entries between
 * known markers, and strips unwanted blocks with findHtmlStringByTag and removeTag. A lookup that
 * finds nothing returns an empty string for Japanese and null for Taiwanese.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.util.Log;

import com.zenvetia.worldpenscan.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class YahooEngine extends BaseOnLineEngine {
    private final boolean DEBUG = false;
    private final String TAG = YahooEngine.class.getSimpleName();
    /**
     * -1 means no dictionary was chosen; getDictByLang then returns an empty string. Only
     * setCurrentLang, called from init, changes it.
     */
    public int mCurrentLang = -1;
    public static final int LANG_JP = 0;
    public static final int LANG_TW = 1;

    public YahooEngine() {

    }

    @Override
    public void init(Context ctx, String srcLang, String targetLang) {
        // The dictionary is chosen before the base init runs; the title is the first entry of the
        // dictionary list resource.
        setCurrentLang(srcLang, targetLang);
        mDictTitle = ctx.getResources().getStringArray(R.array.lang_dictionary_list)[0];
        mFooterString = ctx.getText(R.string.dictionary_support_by_yahoo).toString();
        super.init(ctx, srcLang, targetLang);
    }

    @Override
    public boolean isSupportLang(String srcLang, String targetLang) {
        if (srcLang.equals("ja") || srcLang.equals("ja-Hor") || srcLang.equals("ja-Ver")) {
            if (targetLang.equals("ja")) {
                return true;
            }
        } else if  (targetLang.equals("ja")) {
            if (srcLang.equals("zh-TW") || srcLang.equals("zh-TW-Hor") || srcLang.equals("zh-TW-Ver") || srcLang.equals("en")) {
                return true;
            }
        } else if (srcLang.equals("zh-TW") || srcLang.equals("zh-TW-Hor") || srcLang.equals("zh-TW-Ver")) {
            if (targetLang.equals("en")) {
                return true;
            }
        } else if (srcLang.equals("en") && targetLang.equals("zh-TW")) {
            return true;
        }

        return false;
    }

    /**
     * Returns an empty string when init never set mCurrentLang to a known dictionary.
     */
    @Override
    public String getDictHtml(String word) {
        if (DEBUG) {
            Log.d(TAG, "YahooEngine getDictHtml: " + word);
        }
        String strResult = "";
        strResult = getDictByLang( word);
        return strResult;
    }

    private String selectHeaderByLang(String srcLang, String targetLang) {
        String headerHtml = "";
        if (srcLang.equals("ja") || srcLang.equals("ja-Hor") || srcLang.equals("ja-Ver") || targetLang.equals("ja")) {
            headerHtml = "Header_YahooJP.html";
        } else if (srcLang.equals("zh-TW") || srcLang.equals("zh-TW-Hor") || srcLang.equals("zh-TW-Ver") || targetLang.equals("zh-TW")) {
            headerHtml = "Header_YahooTW.html";
        }
        return headerHtml;
    }

    /**
     * Japanese wins when either side is Japanese, so en to ja picks LANG_JP and en to zh-TW picks
     * LANG_TW. A pair matching neither rule leaves mCurrentLang unchanged.
     */
    private void setCurrentLang(String srcLang, String targetLang) {
        if (srcLang.equals("ja") || srcLang.equals("ja-Hor") || srcLang.equals("ja-Ver") || targetLang.equals("ja")) {
            mCurrentLang = LANG_JP;
        } else if (srcLang.equals("zh-TW") || srcLang.equals("zh-TW-Hor") || srcLang.equals("zh-TW-Ver") || targetLang.equals("zh-TW")) {
            mCurrentLang = LANG_TW;
        }
    }

    private String getDictByLang(String word) {
        String strResult = "";
        if (mCurrentLang == LANG_JP) {
            strResult = searchYahooJPDic(word);
        } else if (mCurrentLang == LANG_TW) {
            strResult = searchYahooCHT2(word);
        }
        return strResult;
    }

    /**
     * The word is URL-encoded, appended to the query, and fetched through the base engine's
     * getWebSearchResult.
     */
    private String searchYahooJPDic(String word) {
        String urlString = "https://dic.yahoo.co.jp/search/?ei=UTF-8&p=";
        urlString += URLEncoder.encode(word);
        StringBuilder result = getWebSearchResult(urlString);

        // If the page contains the no-internet title text, that text is returned as is, so the
        // caller shows the message instead of an entry.
        if(result.toString().contains(mContext.getString(R.string.internet_disable_title))) {
            return result.toString();
        }

        String wordResult = "";
        int indexStart = 0;
        int indexEnd = 0;
        String searchNodStart = "";
        String searchNodEnd = "";

        // This marker appears on pages with no entry, so the lookup yields an empty string.
        if (result.indexOf("<id class=\"NoRes\">") != -1) {
            return "";
        }

        // Sections DSm1 to DSm13 are searched, each from the page start, and missing pairs are
        // skipped. Each kept piece includes the start marker but drops the end marker and the one
        // character before it, so "<!-- DSm1 -->abc\n<!-- /DSm1 -->" keeps "<!-- DSm1 -->abc".
        for (int index = 1; index < 14; index++) {
            searchNodStart = String.format("<!-- DSm%d -->", index);
            searchNodEnd = String.format("<!-- /DSm%d -->", index);

            indexStart = result.indexOf(searchNodStart);
            if (indexStart != -1) {
                indexEnd = result.indexOf(searchNodEnd);
                if (indexEnd != -1) {
                    wordResult += new String(result.substring(indexStart, indexEnd - 1).toCharArray());
                }
            }
        }
        return wordResult;
    }

    private String searchYahooCHT(String word) {
        String wordResult = null;
        if (null == word || 0 == word.length()) {
            return wordResult;
        }

        String URL = "https://tw.dictionary.search.yahoo.com/search?ei=UTF-8&nojs=1&p=";
        URL += URLEncoder.encode(word);
        Log.i("ZenveTia", "******** urlString = " + URL);
        StringBuilder searchResult = getWebSearchResult(URL);
        if(searchResult.toString().contains(mContext.getString(R.string.internet_disable_title))) {
            return searchResult.toString();
        }

        if (searchResult.length() <= 0 || searchResult.indexOf("無法找到符合") != -1) {
            return wordResult;
        }
        StringBuilder processHtml = new StringBuilder(findHtmlStringByTag(searchResult.toString(), "<div id=\"cols\"><div id=\"left\">", "</div><div id=\"right\">", true));
        removeTag(processHtml, "<ol class=\" reg searchCenterBottom\">", "</div></li></ol>");
        removeTag(processHtml, "<ol class=\" reg searchBottom\">", "</div></div></li></ol>");   //移除字典推薦
        wordResult = htmlStringReplace(String.format("<body>\n" +
                "<div id=\"provider\" style=\"margin-top: 40px; margin-right: 40px; position: absolute; top: 0; right: 0;\"><span class=\"sprt logo\" style=\"background-image: url(http://l.yimg.com/pv/i/all/vertical/dictionary/tw_srp_metro_dictionary_201404171929.png); background-position: -21px -140px; width: 17px; height: 16px; background-repeat: no-repeat; vertical-align: top; display: inline-block; text-align: right; font-size: 13px; \"></span><a href=\"http://yun.dreye.com/ews/index_dict.php\" class=\"article_source\" target=\"_blank\" style=\"text-align: right; font-size: 11px; color: rgb(160, 160, 160);\">Dr.eye 譯典通</a></div>\n" +
                "%s\n" +
                "</body>", processHtml.toString()));
        return wordResult;
    }

    private String searchYahooCHT2(String word) {
        // A null or empty word returns null without any request.
        if (null == word || 0 == word.length()) {
            return null;
        }

        String URL = "https://tw.dictionary.search.yahoo.com/search?ei=UTF-8&nojs=1&p=" + URLEncoder.encode(word);
        StringBuilder result = getSecureWebSearchResult(URL);
        // An empty page, as after any fetch failure other than a timeout, or a page carrying the
        // no-match text, returns null.
        if (result.length() <= 0 || result.indexOf("無法找到符合") != -1) {
            return null;
        }
        // Keeps only the left-column content after this start marker; if either marker is missing
        // the fragment is empty.
        StringBuilder processHtml = new StringBuilder(findHtmlStringByTag(result.toString(), "<div id=\"cols\"><div id=\"sprTp\"></div><div id=\"left\">", "<div id=\"right\">", true));
        removeTag(processHtml, "<ol class=\"reg searchCenterBottom\">", "</div></li></ol>");   //移除意見
        removeTag(processHtml, "<ol class=\"reg searchCenterBottomAds\">", "</div></li></ol>");   //移除廣告
        removeTag(processHtml, "<ol class=\"reg searchBottom\">", "</div></li></ol>"); //移除字典推薦

        StringBuilder lastProcessHtml;

        //移除特定tag
        do {
            // removeTag deletes only the first match per call, so passes repeat until one leaves
            // the text unchanged, which removes every such link together with its text.
            lastProcessHtml = new StringBuilder(processHtml.toString());
            removeTag(processHtml, "<a style=\"color: #324FE1;\" href=\"https://tw.dictionary.search.yahoo.com/search;", "</a>");
        } while (processHtml.toString().equalsIgnoreCase(lastProcessHtml.toString()) == false);
        return htmlStringReplace(processHtml.toString());
    }

    /**
     * Sends a GET with 5-second connect and read timeouts and a mobile Safari user agent. Lines
     * are joined without line breaks, so later marker searches see one long string. A timeout
     * returns the text "INTERNET_ERROR"; any other exception returns whatever was read before it,
     * often nothing.
     */
    private StringBuilder getSecureWebSearchResult(String searchUrl)
    {
        StringBuilder result = new StringBuilder();
        HttpsURLConnection httpUrlConn = null;
        try {
            URL url = new URL(searchUrl);
            httpUrlConn = (HttpsURLConnection) url.openConnection();
            httpUrlConn.setConnectTimeout(5000);
            httpUrlConn.setReadTimeout(5000);
            httpUrlConn.setRequestMethod("GET");
            httpUrlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1");
            httpUrlConn.connect();
            InputStream inputStream;
            if ((inputStream = httpUrlConn.getInputStream()) != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while (null != (line = br.readLine())) {
                    result.append(line);
                }
                br.close();
            }
        } catch (SocketTimeoutException internetErrorException) {
            result = new StringBuilder("INTERNET_ERROR");
            internetErrorException.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every path, including after an exception.
            if (httpUrlConn != null) {
                httpUrlConn.disconnect();
            }
        }
        return result;
    }

    /**
     * The end tag is searched from the page start, not after the start tag. For "x<a>b</a>y" with
     * "<a>" and "</a>", true gives "b" (substring 4 to 5); false gives "<a>b</a" (substring 1 to
     * 8), which keeps the start tag but drops the end tag's last character. If either tag is
     * missing, the result is an empty string.
     */
    private String findHtmlStringByTag(String html, String startTag, String endTag, boolean withoutStartTag) {
        String result = "";
        int startIndex = html.indexOf(startTag);
        if (startIndex != -1) {
            int endIndex = html.indexOf(endTag);
            if (endIndex != -1) {
                if (withoutStartTag)
                    result = new String(html.substring(startIndex + startTag.length(), endIndex).toCharArray());
                else {
                    result = new String(html.substring(startIndex, endIndex + endTag.length() - 1).toCharArray());
                }
            }
        }
        return result;
    }

    /**
     * Removes the first tagStart together with the next tagEnd after it, both markers included,
     * and rewrites the builder in place so the caller sees the change. For example, "a<x>b</x>c"
     * with "<x>" and "</x>" becomes "ac". If either marker is missing, the builder is left
     * unchanged.
     */
    private void removeTag(StringBuilder html, String tagStart, String tagEnd) {
        String tempHtml = html.toString();
        int indexStart = tempHtml.indexOf(tagStart);
        if (indexStart != -1) {
            int indexEnd = tempHtml.indexOf(tagEnd, indexStart + tagStart.length());
            if (indexEnd != -1) {
                String mainHead = new String(tempHtml.substring(0, indexStart).toCharArray());
                String subhead = new String(tempHtml.substring(indexEnd + tagEnd.length())
                        .toCharArray());
                html.delete(0, html.length());
                html.append(mainHead);
                html.append(subhead);
            }
        }
    }

    private void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
