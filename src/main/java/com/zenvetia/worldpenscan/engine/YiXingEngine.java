/*
 * Offline dictionary engine that maps an OCR language and a target language to one of four
 * dictionary directions: Chinese-English, English-Chinese, Japanese-Chinese or Chinese-Japanese.
 * It looks words up through the ECDictSearch or JCDictSearch classes. init prepares the data files
 * and opens the matching dictionary before the base class init runs. doTranslate and getDictHtml
 * recompute the direction from mOcrLang and mTransLang on every call, and close ends that
 * dictionary. Static helpers report which languages the stored data files allow, and download,
 * delete or check those files through TranstarDBHelper.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.Utility;
import com.transtar.ECDictSearch;
import com.transtar.JCDictSearch;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

public class YiXingEngine extends BaseOffLineEngine {
    /**
     * Part-of-speech markers that replaceTagAndNewline looks for as substrings, so "pron. " also
     * matches through "n. ".
     */
    String[] POS = {"n. ", "int. ", "adv. ", "adj. ", "v. ", "vi. ", "vt. ", "conj. ", "prep. ", "num. ", "pron. ", "aux. ", "abbr. ", "phr. ", "art. ", "asp. ", "affix. "};
    private static final String TAG = "YiXingEngine";
    private static final boolean DEBUG = false;

    /**
     * Lookup modes passed to the search calls: 0x41 for plain translation, 0x70 as the base for
     * Japanese HTML entries and 0x7474 for English HTML entries.
     */
    private static final int TRANSLATION_MODE_BASIC = 0x41;
    private static final int TRANSLATION_MODE_ADVANCED = 0x70;
    private static final int TRANSLATION_MODE_PROFESSIONAL = 0x7474;

    /**
     * Indices returned by getSuppoertDictionary. A pair matching none of them yields -1, which
     * every switch in the class skips, so nothing is opened, closed or looked up.
     */
    private static final int DICTIONARY_CE = 0;
    private static final int DICTIONARY_EC = 1;
    private static final int DICTIONARY_JC = 2;
    private static final int DICTIONARY_CJ = 3;
    /**
     * Direction offsets added to a lookup mode. With TRANSLATE_CJ the advanced mode becomes 0x8000
     * + 0x70 = 0x8070, while TRANSLATE_JC leaves it at 0x70.
     */
    private static final int TRANSLATE_JC = 0;
    private static final int TRANSLATE_CJ = 0x8000;
    private void initDataFile(String ocrLang, String transLang) {
        int dicIndex = getSuppoertDictionary(ocrLang, transLang);
        switch (dicIndex) {
            case DICTIONARY_CE: initCEDataFile(); break;
            case DICTIONARY_EC: initECDataFile(); break;
            case DICTIONARY_JC: initCJEdataFile(); break;
            case DICTIONARY_CJ: initCJEdataFile(); break;
        }
    }
    /**
     * Only the listed codes match. Chinese and Japanese accept the plain, -Hor and -Ver forms, but
     * an English source pairs only with "zh-CN". For example ("zh-CN-Ver", "ja") gives
     * DICTIONARY_CJ, and ("en", "ja") gives -1.
     */
    private int getSuppoertDictionary(String ocrLang, String transLang){
        if ((ocrLang.equals("zh-CN") || ocrLang.equals("zh-CN-Hor") || ocrLang.equals("zh-CN-Ver")) && transLang.equals("en"))
            return DICTIONARY_CE;
        else if (ocrLang.equals("en") && transLang.equals("zh-CN") )
            return DICTIONARY_EC;
        else if ((ocrLang.equals("ja")||ocrLang.equals("ja-Hor")||ocrLang.equals("ja-Ver")) && transLang.equals("zh-CN"))
            return DICTIONARY_JC;
        else if ((ocrLang.equals("zh-CN") || ocrLang.equals("zh-CN-Hor") || ocrLang.equals("zh-CN-Ver")) && transLang.equals("ja"))
            return DICTIONARY_CJ;
        return -1;
    }
    private void initCEDataFile() {
        String extDataPath = TranstarDBHelper.TRANSTAR_DB_PATH ;
        // The raw resource is copied out only when the key file is absent, so an existing copy is
        // reused. IniDict then receives the directory path as bytes in the platform default
        // charset.
        if (!new File(extDataPath+"cedict.key").exists()) {
            int[] resourceId = {R.raw.cedict};
            Utility.CopyToExtern(mContext, resourceId, extDataPath + "cedict.key", true);
        }
        ECDictSearch.IniDict(extDataPath.getBytes());
    }
    private void initECDataFile() {
        String extDataPath = TranstarDBHelper.TRANSTAR_DB_PATH;
        if (!new File(extDataPath+"ecdict.key").exists()) {
            int[] resourceId = {R.raw.ecdict};
            Utility.CopyToExtern(mContext, resourceId, extDataPath + "ecdict.key", true);
        }
        ECDictSearch.IniDict(extDataPath.getBytes());

    }
    private void initCJEdataFile(){
        String extDataPath = TranstarDBHelper.TRANSTAR_DB_PATH;
        String idx=extDataPath + "jdict.idx";
        // Both Japanese directions share this setup, which hands JCDictSearch the data directory.
        JCDictSearch.IniDictJC(extDataPath.getBytes());
    }

    public static String[] getSupportOcrLangs(){
        ArrayList<String> langList=new ArrayList<>();
        boolean isHaveDic=true;
        String cedictPath= TranstarDBHelper.TRANSTAR_DB_PATH +"cedict.dat";
        // English is listed only when both cedict.dat and ecdict.dat exist, and the Chinese codes
        // are listed when either the English pair or jpdict.idx exists. With only jpdict.idx
        // present, the sorted result is ja-Hor, ja-Ver, zh-CN-Hor, zh-CN-Ver.
        isHaveDic&=new File(cedictPath).exists();
        //cedict跟ecdict連動
        if(isHaveDic) {
            String ecdictPath= TranstarDBHelper.TRANSTAR_DB_PATH +"ecdict.dat";
            isHaveDic&=new File(ecdictPath).exists();
        }
        if(isHaveDic) langList.add("en");
        boolean isHaveJpDic=true;
        String transPath = TranstarDBHelper.TRANSTAR_DB_PATH +"jpdict.idx";
        isHaveJpDic&=new File(transPath).exists();
        if(isHaveJpDic){
            langList.add("ja-Hor");
            langList.add("ja-Ver");
        }
        if(isHaveDic||isHaveJpDic) {
            langList.add("zh-CN-Hor");
            langList.add("zh-CN-Ver");
        }
        Collections.sort(langList);
        return langList.toArray(new String[langList.size()]);
    }
    public static String[] getSupportTransLangs(String lang){
        // Matching is by substring and the Chinese test runs first. So "zh-CN-Hor" yields ja and
        // en, "ja-Ver" yields zh-CN, and any other code, including "en", also yields zh-CN.
        if (lang.indexOf("zh-CN")!=-1){
            return new String[]{"ja", "en"};
        } else if (lang.indexOf("ja")!=-1){
            return new String[]{"zh-CN"};
        }
        return new String[]{"zh-CN"};
    }

    @Override
    public void init(Context context, String ocrCode, String mTransLangCode) {
        // Takes the second entry of the dictionary title array as this engine's title.
        mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[1];
        mFooterString = "";
        // mContext must be set before initDataFile, because the data-file copy uses it.
        this.mContext = context;
        initDataFile(ocrCode, mTransLangCode);

        super.init(context, ocrCode, mTransLangCode);
    }
    @Override
    public void close() {
        super.close();
        // The dictionary to end is chosen from the current mOcrLang and mTransLang, the same pair
        // that doTranslate and getDictHtml use.
        int dicIndex = getSuppoertDictionary(mOcrLang, mTransLang );
        switch (dicIndex) {
            case DICTIONARY_CE:
                String path = TranstarDBHelper.TRANSTAR_DB_PATH;
                ECDictSearch.EndDict();
                break;
            case DICTIONARY_EC:
                ECDictSearch.EndDict();
                break;
            case DICTIONARY_JC:
                JCDictSearch.EndDictJC();
                break;
            case DICTIONARY_CJ:
                JCDictSearch.EndDictJC();
                break;

        }
    }
    @Override
    public String doTranslate(String ocr, Handler handler) {
        String temp = null;
        // Both English directions go through doCETranslate. An unmatched pair leaves temp null, so
        // callers get null.
        int dicIndex = getSuppoertDictionary(mOcrLang, mTransLang );
        switch (dicIndex) {
            case DICTIONARY_CE:
                temp = doCETranslate(ocr);
                break;
            case DICTIONARY_EC:
                temp = doCETranslate(ocr);
                break;
            case DICTIONARY_JC:
                temp = doCJTranslate(TRANSLATE_JC, ocr);
                break;
            case DICTIONARY_CJ:
                temp = doCJTranslate(TRANSLATE_CJ, ocr);
                break;
        }
        return temp;
    }
    private String doCJTranslate(int translationType, String word) {
        // The direction offset plus 65 forms the mode. For TRANSLATE_CJ that is 0x8000 + 65 =
        // 32833.
        int mTranslation_Mode = translationType + 65;
        byte[] byteWord = null;
        try {
            byteWord = word.getBytes("utf-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The lookup takes the word as a String ending in a '\0' terminator, and its byte result
        // is decoded as UTF-16LE. A null result or a failed decoding returns null.
        byte[] byteResult = JCDictSearch.TranslateWordJC(mTranslation_Mode, word + '\0');
        String strResult = null;
        if (byteResult != null) {
            try {
                strResult = new String(byteResult, "utf-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }
    private String doCETranslate(String word) {
        // Uses the basic mode, with both the word and the result in GB2312.
        int mTranslation_Mode = TRANSLATION_MODE_BASIC;
        byte[] byteWord = null;
        try {
            byteWord = word.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteResult = ECDictSearch.TranslateWord(mTranslation_Mode,byteWord);
        String strResult = null;
        if (byteResult != null) {
            try {
                strResult = new String(byteResult, "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String result = "";
        if (strResult != null) {
            // Only the field after the first ':' is returned; without one, the result stays empty.
            String[] fields = strResult.split(":");
            // split keeps only the text between the first and second ':', so for "a:b:c" the
            // result is "b".
            if (fields.length > 1) result = fields[1];
        }
        return result;
    }
    @Override
    public String doSentenceTranslate(String original, final Handler handler) {
        // Sentence translation is not provided, so callers always get null.
        return null;
    }
    @Override
    public boolean isSupportLang(String ocrCode, String mTransLangCode) {
        // A pair is supported when a target code for ocrCode contains mTransLangCode as a
        // substring, so "zh" matches "zh-CN".
        String [] supportTransLangs=getSupportTransLangs(ocrCode);
        for(String supportTransLang:supportTransLangs){
            if(supportTransLang.contains(mTransLangCode))
                return true;
        }
        return false;
    }
    @Override
    public String getDictHtml(String word){
        String result=null;
        // Same dispatch as doTranslate, with the entry formatted as HTML. An unmatched pair
        // returns null.
        int dicIndex = getSuppoertDictionary(mOcrLang, mTransLang );
        switch (dicIndex) {
            case DICTIONARY_CE:
                result=getCEDictHtml(word);
                break;
            case DICTIONARY_EC:
                result=getCEDictHtml(word);
                break;
            case DICTIONARY_JC:
                result = getCJDictHtml(TRANSLATE_JC, word);
                break;
            case DICTIONARY_CJ:
                result = getCJDictHtml(TRANSLATE_CJ, word);
                break;
        }
        return result;
    }
    private String getCJDictHtml(int translationType, String word){
        // Advanced mode plus the direction offset gives 0x70 for Japanese-Chinese and 0x8070 for
        // Chinese-Japanese.
        int mTranslation_Mode=translationType+TRANSLATION_MODE_ADVANCED;
        byte[] byteWord = null;
        try {
            byteWord = word.getBytes("utf-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The word is terminated with '\0' before the lookup, and that same string becomes the
        // heading in replaceTagAndNewline.
        word+='\0';
        byte[] byteResult = JCDictSearch.TranslateWordJC(mTranslation_Mode, word);
        String strResult = null;
        if (byteResult != null) {
            try {
                strResult = new String(byteResult, "utf-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return replaceTagAndNewline(word, strResult);
    }
    private String getCEDictHtml(String word){
        String strResult=null;
        // Professional mode returns a tagged entry, and change converts its @P: phonetic section
        // before formatting.
        int mTranslation_Mode = TRANSLATION_MODE_PROFESSIONAL;
        byte[] byteWord = null;
        try {
            byteWord = word.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteResult = ECDictSearch.TranslateWord(mTranslation_Mode, byteWord);
        if (byteResult != null) {
            try {
                strResult = new String(byteResult, "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String tag=change(strResult);
        return replaceTagAndNewline(word, tag);
    }
    private String replaceTagAndNewline(String rawStr, String tagStr){
        // Null or empty entries produce an empty string rather than a bare heading.
        if(tagStr == null || tagStr.length() == 0 ){
            return "";
        }
        String show = "<b>" + rawStr;
        // Text before the first "@E:" holds the phonetic after "@P:". Only the segment right after
        // that split is formatted, so later "@E:" segments are dropped. For word "home" and entry
        // "@P:hOm@E:n. home" the output is <b>home [hOm]</b><br><br><font color="red">n.
        // home</font><br>.
        String[] temp = tagStr.split("@E:");
        String p = temp[0];
        int pIndex = p.indexOf("@P:");
        String phonetic = (String) p.subSequence(pIndex + 3, p.length());
        show += " [" + phonetic + "]" + "</b>" + "<br>";
        if(temp.length > 1){
            p = temp[1];
            // Definition lines are split on the system line separator. Each line gets a trailing
            // <br>, and a line holding a part-of-speech marker is also set in red after an extra
            // <br>.
            String[] l = p.split(System.getProperty("line.separator"));
            for(String s : l){
                for (String pos : POS) {
                    if (s.contains(pos)) {
                        s = "<br><font color=\"red\">" + s + "</font>";
                        break;
                    }
                }
                s = s + "<br>";
                show += s;
            }
        }
        return show;
    }

    // Replaces the placeholder letters in the @P: phonetic section with IPA symbols
    private String change(String phraseOld) {
        if(phraseOld == null || phraseOld.length() == 0)
            return "";

        // The two arrays pair by index, and the loop below runs over all 11 pairs.
        final char[] from = { 'A', 'B', 'E', 'F', 'G', 'J', 'O', 'Q', 'V',
                'X', 'Z' };
        final char[] to = { 'ɑ', 'ð', 'ɛ', 'ʃ', 'ŋ', 'ʒ', 'ɔ', 'θ', 'ʌ',
                'æ', 'ə' };

        String transcription = "";
        String replacement = transcription;
        byte b[] = new byte[1];
        b[0] = (byte)0xE6;
        int start = phraseOld.indexOf("@P:") ;
        if(start != -1)
        {
            // The section ends at the next '@' after the marker, or at the end of the text. With
            // "@P:hOm@E:..." the transcription "hOm" becomes "hɔm".
            int end = phraseOld.indexOf("@", start + 1);
            if (end == -1) end = phraseOld.length();
            transcription= phraseOld.substring(start + 3, end);
            String s1 = new String(transcription.toCharArray());
            for (int i = 0; i < 11; i++) {
                s1 = s1.replace(from[i], to[i]);
            }

            replacement = s1;
        }


        // replace rewrites every occurrence of the transcription text in the whole entry, not just
        // in the @P: section. When no marker is found, both strings are empty and the entry comes
        // back unchanged.
        return phraseOld.replace(transcription, replacement);
    }


    public static boolean download(Context ctx, String ocrLang, String transLang, Handler stateHandler){
        TranstarDBHelper dbHelper=new TranstarDBHelper(ctx);
        int engineId=-1;
        // English in either code selects engine 500 before Japanese is checked, so ("ja", "en")
        // gives 500. A pair with neither passes -1.
        if(ocrLang.contains("en") || transLang.contains("en"))
            engineId=500;
        else if(ocrLang.contains("ja") || transLang.contains("ja"))
            engineId=501;
        return dbHelper.download(engineId, stateHandler);
    }
    public static boolean delete(Context ctx, String ocrLang, String transLang, Handler stateHandler){
        TranstarDBHelper dbHelper=new TranstarDBHelper(ctx);
        int engineId=-1;
        // the same engine id as download gives the pair
        if(ocrLang.contains("en") || transLang.contains("en"))
            engineId=500;
        else if(ocrLang.contains("ja") || transLang.contains("ja"))
            engineId=501;
        return dbHelper.delete(engineId, stateHandler);
    }

    public static boolean isDbExist(Context ctx, String ocrLang, String transLang) {
        boolean cedictResult=false;
        // A null ocrLang checks every data set; otherwise transLang must be non-null, since
        // contains is called on it. The English set counts only when both cedict.dat and
        // ecdict.dat exist.
        if(ocrLang==null||ocrLang.contains("en")||transLang.contains("en")) {
            String cedictPath = TranstarDBHelper.TRANSTAR_DB_PATH + "cedict.dat";
            Log.d("20180907dbCheck","a getDictPath: "+cedictPath);
           cedictResult =new File(cedictPath).exists();
           Log.d("20180907dbCheck","a isExist: "+cedictResult);
            if (cedictResult) {
                String ectdictPath = TranstarDBHelper.TRANSTAR_DB_PATH + "ecdict.dat";
                cedictResult&=new File(ectdictPath).exists();
            }
        }

        // jpdict.idx is consulted only when the English check did not succeed, so for ("ja",
        // "zh-CN") the result is just whether jpdict.idx exists.
        if(!cedictResult &&(ocrLang==null||ocrLang.contains("ja")||transLang.contains("ja"))) {
            String jcdictPath = TranstarDBHelper.TRANSTAR_DB_PATH + "jpdict.idx";
            Log.d("20180907dbCheck","b getDictPath: "+jcdictPath);
            cedictResult = new File(jcdictPath).exists();
        }

        return cedictResult;
    }

    /**
     * The body is empty, so messages passed here are discarded.
     */
    private static void log(String msg){
    }
}
