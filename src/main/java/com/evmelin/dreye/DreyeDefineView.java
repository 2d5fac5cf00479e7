/*
 * Android WebView that looks up words through the shared DictOperation and shows or returns their
 * definitions. initDictionary must succeed first: it checks the key against a fixed string and
 * sets the database folder. Each lookup takes its direction from the word's first character. It
 * picks the dictionary from the DictFlag: ECCE_CHS uses the basic instance, OXFORD_EN the default,
 * and any other flag the 0x4000 one. explainWord's text is then formatted by ExplainHtml, either
 * into returned preview strings or into pages loaded into this view.
 */
package com.evmelin.dreye;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DreyeDefineView extends WebView {

    public DreyeDefineView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * A wrong key returns false without touching the database. With a matching key the path is
     * applied, and any open engine is dropped, before readability is checked, so an unreadable
     * path still replaces the instance.
     */
    static public boolean initDictionary(Context context, String path, String key) {

        if ( !key.equals("YOUR_LICENSE_KEY")){
            return false;
        }

        String sdcardPath = DictOperation.setDatabasePath(context, path);

        File check = new File(sdcardPath);
        boolean pass = check.canRead();

        if (pass) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Null or empty input counts as English. Otherwise the word counts as English when its first
     * char takes fewer than three UTF-8 bytes: "a" (1 byte) and "é" (2) are true, "中" (3) is
     * false.
     */
    static public boolean isEntoCn(String word) {

        boolean result;

        if( word==null || word.length()<=0 ){
            result = true;
        } else {
            try {
                String  subword = word.substring(0, 1);
                result = (subword.getBytes( "UTF8" ).length < 3);
            } catch (UnsupportedEncodingException ex) {

                result = true;
            }
        }

        return result;
    }

    /**
     * When no dictionary opens, an empty string goes to ExplainHtml.toPlainText.
     */
    public String getPreviewWord(String word, DictFlag flag) {

        DictionaryDirection direction = DictionaryDirection.ENtoCN;

        if (!isEntoCn(word)) {
            direction = DictionaryDirection.CNtoEN;
        }

        DictOperation dictOper;

        switch (flag) {
            case ECCE_CHS:
                dictOper = DictOperation.getBasicInstance(direction);
                break;
            case OXFORD_EN:
                dictOper = DictOperation.getDefaultInstance();
                break;
            default:
                dictOper = DictOperation.getInstance(direction);
                break;
        }

        String mean = dictOper == null ? "" : dictOper.explainWord(word);

        mean = ExplainHtml.toPlainText(mean);

        return mean;

    }

    /**
     * Same lookup as the two-argument form, but the text is shortened through
     * ExplainHtml.summarize at the given font size.
     */
    public String getPreviewWord(String word, DictFlag flag, int fontSize) {

        DictionaryDirection direction = DictionaryDirection.ENtoCN;

        if (!isEntoCn(word)) {
            direction = DictionaryDirection.CNtoEN;
        }

        DictOperation dictOper;

        switch (flag) {
            case ECCE_CHS:
                dictOper = DictOperation.getBasicInstance(direction);
                break;
            case OXFORD_EN:
                dictOper = DictOperation.getDefaultInstance();
                break;
            default:
                dictOper = DictOperation.getInstance(direction);
                break;
        }

        String mean = dictOper == null ? "" : dictOper.explainWord(word);

        mean = ExplainHtml.summarize(mean,fontSize);

        return mean;

    }

    /**
     * Trims the input, fetches the stored headword and cuts it at the first '@', then compares
     * case-insensitively. "Apple " against "apple@2" gives true. An '@' at position 0 leaves the
     * headword whole.
     */
    public boolean isExistWord(String word, DictFlag flag) {

        String keyword = word.trim();

        DictionaryDirection direction = DictionaryDirection.ENtoCN;

        if(!isEntoCn(keyword)){

            direction = DictionaryDirection.CNtoEN;
        }

        DictOperation dictOper;

        switch (flag) {
            case ECCE_CHS:
                dictOper = DictOperation.getBasicInstance(direction);
                break;
            case OXFORD_EN:
                dictOper = DictOperation.getDefaultInstance();
                break;
            default:
                dictOper = DictOperation.getInstance(direction);
                break;
        }

        if (dictOper == null) {
            return false;
        }

        keyword = dictOper.findWord(keyword);

        if (keyword.contains("@")) {
            int len=keyword.indexOf("@");
            if (len>0) {
                keyword = keyword.substring(0, len);
            }
        }

        return word.trim().equalsIgnoreCase(keyword);

    }


    public void searchPreviewWord(String word, DictFlag flag) {

        DictionaryDirection direction = DictionaryDirection.ENtoCN;

        if (!isEntoCn(word)) {
            direction = DictionaryDirection.CNtoEN;
        }

        DictOperation dictOper;

        switch (flag) {
            case ECCE_CHS:
                dictOper = DictOperation.getBasicInstance(direction);
                break;
            case OXFORD_EN:
                dictOper = DictOperation.getDefaultInstance();
                break;
            default:
                dictOper = DictOperation.getInstance(direction);
                break;
        }

        String mean = dictOper == null ? "" : dictOper.explainWord(word);

        mean =  ExplainHtml.toPlainText(mean);

        // The asset base URL lets relative references in the HTML resolve from the app's assets
        // folder.
        this.loadDataWithBaseURL("file:///android_asset/", mean, "text/html", "utf-8", null);

    }


    /**
     * Builds a full HTML page at WebFontSize.Normal through ExplainHtml.explainToHtml and loads
     * only the group's All fragment.
     */
    public void searchWord(String word, DictFlag flag) {

        DictionaryDirection direction = DictionaryDirection.ENtoCN;

        if (!isEntoCn(word)) {
            direction = DictionaryDirection.CNtoEN;
        }

        DictOperation dictOper;

        switch (flag) {
            case ECCE_CHS:
                dictOper = DictOperation.getBasicInstance(direction);
                break;
            case OXFORD_EN:
                dictOper = DictOperation.getDefaultInstance();
                break;
            default:
                dictOper = DictOperation.getInstance(direction);
                break;
        }

        String mean = dictOper == null ? "" : dictOper.explainWord(word);

        ExplainGroup group = ExplainHtml.explainToHtml(mean, WebFontSize.Normal, flag, word);

        this.loadDataWithBaseURL("file:///android_asset/", group.getAll(), "text/html", "utf-8", null);

    }

}
