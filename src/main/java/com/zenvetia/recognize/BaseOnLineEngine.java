/*
 * Base for engines that need the network: dictionary lookup and both translation calls first check
 * for an active connection. Text translation fetches a public web translator's page and cuts the
 * result out of its HTML. Text goes through spliteString into pieces, and googleTranslation sends
 * each piece using the inherited mOcrLang and mTransLang codes. The page comes from
 * getWebSearchResult, matched spans are decoded by htmlStringReplace, and the pieces are joined. A
 * timeout is not thrown but carried as a parenthesised network message inside the returned text.
 * Static helpers list the recognition codes and translation targets offered for an app number.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseOnLineEngine extends BaseEngine
{
    private final static String TAG = "BaseOnLineEngine";
    private final static boolean DEBUG = false;
    private static void log(String msg)
    {
        if(DEBUG)
            Log.v(TAG, msg);
    }

    /**
     * Applied both as the connect timeout and as the read timeout, so connecting and each blocking
     * read may each wait up to 5000 ms.
     */
    protected static final int NETWORK_CONNECT_TIMEOUT = 5000; // in milliseconds
    
    @Override
    public abstract String getDictHtml(String input);
    
    @Override
    public abstract boolean isSupportLang(String ocrString, String translateString);

    @Override
    public Bundle doDictionary(String input)
    {
        // Offline gives null here, while doTranslate and doSentenceTranslate give an empty string.
        if (!checkInternetConnection())
            return null;
        return super.doDictionary(input);
    }

    @Override
    public String doTranslate(String input)
    {
        if (!checkInternetConnection())
            return "";
        return doGoogleTranslate(input);
    }

    @Override
    public String doSentenceTranslate(String input)
    {
        // Sentences take the same chunked page-scraping path as doTranslate.
        if (!checkInternetConnection())
            return "";
        return doGoogleTranslate(input);
    }

    /**
     * True only when an active network exists and reports itself both available and connected; no
     * active network gives false.
     */
    public boolean checkInternetConnection()
    {
        ConnectivityManager cm = (ConnectivityManager)
            mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Returns the page body with its lines joined and their line breaks dropped. A timeout
     * replaces the body with the network error string in parentheses, which googleTranslation and
     * googleDictionary detect by substring. Any other I/O failure returns whatever was read before
     * it, possibly nothing, and the connection is disconnected in every case.
     */
    protected StringBuilder getWebSearchResult(String url) {
        HttpURLConnection conn = null;
        StringBuilder result = new StringBuilder();

        try {
            URL SearchURL = new URL(url);
            conn = (HttpURLConnection) SearchURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
            conn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
            conn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
            conn.connect();                

            // Read the search results in to a BufferedReader.
            BufferedReader in = new BufferedReader(
                     new InputStreamReader(conn.getInputStream()));

            String line;
            while ((line = in.readLine()) != null)
                result.append(line);
            in.close();

        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it has to be caught first for this
            // message to be produced.
            result = new StringBuilder("("+mContext.getString(R.string.Net_can_not_connect_network)+")");
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                 conn.disconnect();
        }

        return (result);
    }

    /**
     * One request per piece from spliteString; results are concatenated with no separator, and a
     * timed-out piece contributes its parenthesised message instead of text.
     */
    public String doGoogleTranslate(String inText)
    {
        String translate_html = "";

        ArrayList<String> stringVerctor = spliteString(inText);
        for(String str: stringVerctor)
        {
            translate_html += googleTranslation(mOcrLang, mTransLang, str);
        }

        return translate_html;
    }

    /**
     * Unlike doGoogleTranslate, the whole input goes out in one request without splitting.
     */
    public String doGoogleDictionary(String inText)
    {
        String diction_html = "";

        diction_html = googleDictionary(mOcrLang, mTransLang, inText);

        return diction_html;
    }

    /**
     * Cuts text into pieces that each end at the first '。' or '.' found in a window of 20
     * characters, widening the window by 20 while none is found; the remaining tail becomes the
     * last piece. For 'Hello world. This is a test of splitting.' (41 chars) the window 0-20 finds
     * '.' at 11, giving 'Hello world.'. The window 12-32 then finds none, grows to 52 and ends the
     * loop, so ' This is a test of splitting.' is the second piece.
     */
    public ArrayList<String> spliteString(String inText)
    {
        String inputText, split=null;
        int beginIndex = 0, SUBOFFSET=20;
        ArrayList<String> dstString = new ArrayList<String>();
        // Substring tests, so codes such as 'ja-Ver' or 'zh-CN-Hor' also match; for these, line
        // breaks become '。' and so end pieces, otherwise they become spaces.
        if (mOcrLang.indexOf("zh-CN") != -1
            || mOcrLang.indexOf("zh-TW") != -1
            || mOcrLang.indexOf("ja") != -1
            || mOcrLang.indexOf("ko") != -1)
        {
            inputText = inText.replaceAll("\n","。");
        } 
        else
        {
            inputText = inText.replaceAll("\n"," ");
        }

        int endIndex = SUBOFFSET;
        do
        {
            if (endIndex < inputText.length())
            {
                String find = new String(inputText.substring(beginIndex, endIndex).toCharArray());
                // 0x3002 is '。', the same mark the line breaks were turned into; '.' is searched
                // only when the window holds no '。'.
                int index = find.indexOf(0x3002);
                if(index == -1)
                    index = find.indexOf('.');
                if(index != -1)
                {
                    split = new String(inputText.substring(beginIndex, beginIndex+index+1).toCharArray());
                    beginIndex = beginIndex+index+1;
                    endIndex = beginIndex+SUBOFFSET;
                    dstString.add(split);
                    // In a do-while, continue jumps to the loop test, so the next window starts
                    // just after the delimiter.
                    continue;
                }
            }
            endIndex += SUBOFFSET;
        } while (endIndex < inputText.length());

        // The loop only exits with endIndex at or past the length, so the tail is always added,
        // with any delimiters inside it; empty input gives one empty piece.
        if (endIndex >= inputText.length())
        {
            split = new String(inputText.substring(beginIndex, inputText.length()).toCharArray());
            dstString.add(split);
        }
        for(String data: dstString)
        {
        }

        return dstString;
    }

    protected String googleDictionary(String ocrString, String translateString, String inputString)
    {        
        String httpString;
        int checkIndex = 0;

        // For Han/Hiragana/Katakana only
        if (ocrString.indexOf("Hor") != -1 || ocrString.indexOf("Ver") != -1)
        {
            // Drops the part after the last '-', so 'zh-CN-Hor' becomes 'zh-CN' and 'ja-Ver'
            // becomes 'ja'.
            checkIndex = ocrString.lastIndexOf("-");
            ocrString = new String(ocrString.substring(0, checkIndex).toCharArray());
        }

        // The target code is also sent as the interface language.
        httpString = "https://translate.google.com/m?hl=" + translateString + "&sl=" + ocrString + "&tl=" + translateString
                + "&ie=UTF-8&q=" + URLEncoder.encode(inputString);

        StringBuilder result = getWebSearchResult(httpString);

        String search = mContext.getString(R.string.Net_can_not_connect_network);
        // A body holding the network error text is handed back unchanged, so that message reaches
        // the user in place of a result.
        if (result.toString().contains(search))
        {
            return result.toString();
        }

        String diction_result = "";

        String search_string = "<div dir=\"ltr\" class=\"t0\">";
        // The result is the text between the first t0 div and the next form tag after it,
        // entity-decoded; if either marker is missing, an empty string is returned.
        checkIndex = result.indexOf(search_string, 0);

        if (checkIndex == -1)
        {
            return diction_result;
        }

        String search_end_string = "<form action=";

        int end_index = result.indexOf(search_end_string, checkIndex);
        if (end_index == -1)
        {
            return diction_result;
        }

        diction_result += htmlStringReplace(new String(result.substring(checkIndex + search_string.length(), end_index).toCharArray()));

        return diction_result;
    }

    protected String googleTranslation(String ocrString, String translateString, String inputString)
    {
        int checkIndex = 0;

        // For Han/Hiragana/Katakana only
        if (ocrString.indexOf("Hor") != -1 || ocrString.indexOf("Ver") != -1)
        {
            checkIndex = ocrString.lastIndexOf("-");
            ocrString = new String(ocrString.substring(0, checkIndex).toCharArray());
        }
        
        String httpString;

        // Locale.CHINA, PRC and SIMPLIFIED_CHINESE are all zh_CN and CHINESE is plain zh; these
        // use the host on the cn domain over http, and any other locale gets the https host.
        if (Locale.getDefault().equals(Locale.CHINA)
                || Locale.getDefault().equals(Locale.CHINESE)
                || Locale.getDefault().equals(Locale.PRC)
                || Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
            httpString = "http://translate.google.cn/?hl=" + translateString + "&oe=UTF8&sl="
                    + ocrString + "&tl=" + translateString + "&q=" + URLEncoder.encode(inputString);
        } else {
            httpString = "https://translate.google.com/?hl=" + translateString + "&oe=UTF8&sl="
                    + ocrString + "&tl=" + translateString + "&q=" + URLEncoder.encode(inputString);

        }

        StringBuilder result = getWebSearchResult(httpString);

        String search = mContext.getString(R.string.Net_can_not_connect_network);
        if (result.toString().contains(search)) {
            return result.toString();
        }

        String translate_html = "";
        checkIndex = 0;
        // Collects every result span. Each pass finds a '<span title=' tag, or a result_box span
        // when no such tag remains, and takes the text from after that tag's '>' to the next
        // '</span>', decoding and appending it. For <span title=x>Hola</span> the piece is 'Hola'.
        // No marker, or a missing '>' or closing tag, stops the scan.
        while(checkIndex < result.length())
        {
            String search_string = "<span title=";
            String search_string1 = "<span id=result_box";
            String search_string_end = "</span>";
            int find_index, find_index1, end_index;

            find_index = result.indexOf(search_string, checkIndex);
            if(find_index == -1)
            {
                find_index1 = result.indexOf(search_string1, checkIndex);
                if(find_index1 == -1)
                    break;
            }
            else
                find_index1 = -1;

            if(find_index1 != -1)
                end_index = result.indexOf(">", find_index1);
            else
                end_index = result.indexOf(">", find_index);

            if(end_index == -1)
                break;

            int end_index1 = result.indexOf(search_string_end, end_index);
            if (end_index1 == -1)
            {
                break;
            }

            translate_html += htmlStringReplace(new String(result.substring(end_index + 1, end_index1).toCharArray()));
            // Resumes after the closing tag, so each span is read once and every pass moves
            // forward.
            checkIndex = end_index1 + search_string_end.length();
        }

        return translate_html;
    }

    /**
     * Only these named entities and '&#39;' are decoded; other numeric entities such as '&#34;'
     * stay as they are.
     */
    public static String htmlStringReplace(String inputString)
    {
        // Each entity is replaced once, in this order. "&amp;" comes after the quote entities, so
        // "&amp;quot;" turns into "&quot;" and not into '"'.
        inputString = inputString.replace("&quot;", "\"");
        inputString = inputString.replace("&apos;", "'");
        inputString = inputString.replace("&#39;", "\'");
        inputString = inputString.replace("&quot;", "\"");
        inputString = inputString.replace("&amp;", "&");
        inputString = inputString.replace("&lt;", "<");
        inputString = inputString.replace("&gt;", ">");
        inputString = inputString.replace("&nbsp;", " ");

        return inputString;
    }

    /**
     * App 6 gets its own shorter list; every other value, unknown ones included, gets the full
     * list. The '-Hor'/'-Ver' codes are the ones googleTranslation and googleDictionary cut back
     * to the plain language code.
     */
    public static String[] getSupportOcrLangs(int which_app)
    {
        String[] supportOcrLangs;
        
        // App 6 supports a reduced set of languages
        if (which_app == 6)
            supportOcrLangs = new String[] {"en", "zh-CN-Hor", "zh-CN-Ver", "ja-Hor", "ja-Ver", "ar", "de", "ru", "fr", "ko", "pt", "es", "it", "el", "nl"};
        else
            supportOcrLangs = new String[] {"en", "fr", "de", 
                                                "it", "es", "pt", 
                                                "nl",  "zh-TW-Hor", "zh-TW-Ver", 
                                                "zh-CN-Hor", "zh-CN-Ver", "ja-Hor"
                                                , "ja-Ver", "ko", "sv", 
                                                "no", "da", "fi", 
                                                "cs", "hu", "pl", 
                                                "ro", "sk", "id", 
                                                "ru", "ar", "vi", 
                                                "hr", "sl", "el", 
                                                "tr"};

        return supportOcrLangs;
    }

    public static String[] getSupportTransLangs(int which_app, String ocrLang)
    {
        // Weird: Simplifed Chinese is "zh-CN" and Traditional Chinese is "zh-TW"
        String supportTransLangs[];
        // App 6 supports a reduced set of languages
        if (which_app == 6)
            supportTransLangs = new String[] {"en", "zh-CN", "fr", "ja", "th", "el", "ar", "ko", "it", "de", "nl", "ru", "pt", "es"};
        else
            supportTransLangs = new String[] { "zh-TW", "zh-CN", "ja",
                                                    "ko", "en", "fr", "de",
                                                    "it", "es", "pt", "no", "fi",
                                                    "cs", "sv", "af", "sq", "ar",
                                                    "hy", "az", "eu", "be", "bn",
                                                    "bg", "ca", "hr", "da", "nl",
                                                    "et", "tl", "gl", "ka", "el",
                                                    "gu", "ht", "iw", "hi", "hu",
                                                    "is", "id", "ga", "kn", "la",
                                                    "lv", "lt", "mk", "ms", "ml",
                                                    "mt", "mr", "fa", "pl", "ro",
                                                    "ru", "sr", "sk", "sl", "sw",
                                                    "ta", "te", "th", "tr", "uk",
                                                    "ur", "vi", "cy", "yi", "eo",
                                                    "jw", "km", "lo", "bs", "ceb",
                                                    "hmn", "mi", "ne", "ig", "su",
                                                    "ny", "zu", "kk", "pa", "uz",
                                                    "so", "mg", "tg", "st", "mn",
                                                    "ha", "my", "si", "yo"};
        
        // Remove languages which ocrLang(eg, en, zh-TW-Ver etc) contains it, except for app 0.
        final String filterLangs[] = new String[supportTransLangs.length];
        // Skipped items leave no gap, so i counts the kept ones. The test is a plain substring
        // match: ocrLang 'ja-Hor' drops 'ja', and 'zh-TW-Ver' drops 'zh-TW'.
        int i = 0;
        for (String item : supportTransLangs)
        {
            if (ocrLang.contains(item) && which_app != 0)
                continue;
            
            filterLangs[i] = item;
            i++;
        }
        
        // The array keeps the full list length, so when items were skipped its last slots are
        // null; callers must stop at the first null.
        return filterLangs;
    }
}
