/*
 * Looks words up in native dictionary libraries, choosing one of six dictionaries from an OCR
 * language and a target language. init maps the pair to a dictionary constant and points the
 * matching native library (ECDictSearch, ECDictSearchB or JCDictSearch) at the app's data
 * directory. doTranslate returns a short plain meaning, and getDictHtml returns a fuller entry
 * formatted as HTML. Simplified Chinese and English text travels as GB2312 bytes, traditional
 * Chinese and English as BIG5 bytes, and Japanese and Chinese results come back as UTF-16LE.
 * Static helpers check, count and delete the dictionary files in the data directory, and they work
 * without an initialised engine.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.util.Log;

import com.zenvetia.dictionaryaar.Utility;
import com.transtar.ECDictSearch;
import com.transtar.ECDictSearchB;
import com.transtar.JCDictSearch;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class TranstarEngine extends BaseEngine
{
	/**
	 * Set by initDataFile to the dictionary it opened; it stays -1 until then, or when the
	 * language pair has no dictionary.
	 */
	private int mMode = -1;
	/**
	 * Dictionary ids. They double as the aType codes of isDbExist and as the return values of
	 * getSupportDictionary and convertSupportLangs.
	 */
	private static final int DICTIONARY_EC      = 0;
    private static final int DICTIONARY_CE      = 1;
    private static final int DICTIONARY_JC      = 2;
    private static final int DICTIONARY_CJ      = 3;
    private static final int DICTIONARY_ENTC    = 4;
    private static final int DICTIONARY_TCEN    = 5;

	/**
	 * Mode values passed to the native lookups: basic for doTranslate, advanced for the Japanese
	 * HTML entry, professional for the English HTML entries.
	 */
	private static final int TRANSLATION_MODE_BASIC         = 0x41; // Basic Mode
	private static final int TRANSLATION_MODE_ADVANCED      = 0x70; // Advanced Mode
	private static final int TRANSLATION_MODE_PROFESSIONAL	= 0x7474;

	/**
	 * Added to a mode value to choose the Japanese direction, so a basic Chinese-to-Japanese
	 * lookup passes 0x41 + 0x8000 = 0x8041 and Japanese-to-Chinese passes 0x41.
	 */
	private static final int TRANSLATE_CJ 	= 0x8000;
	private static final int TRANSLATE_JC 	= 0x0;
    
    /**
     * file_JA2CN and FILE_CN2JA hold the same name, so both Japanese directions share one file.
     */
    private static final String file_JA2CN = "jpdict.idx";
	
	private static final String FILE_CN2EN = "cedict.dat";
	private static final String FILE_EN2CN = "ecdict.dat";
	private static final String FILE_CN2JA = "jpdict.idx";
	private static final String FILE_EN2TC = "ecdictb.dat";
	private static final String FILE_TC2EN = "cedictb.dat";

	/**
	 * Part-of-speech markers, each with a trailing space; any entry line that contains one is
	 * shown in red by replaceTagAndNewline.
	 */
	private String[] POS = new String[] {"n. ", "int. ", "adv. ", "adj. ", "v. ", "vi. ", "vt. ", "conj. ", 
											"prep. ", "num. ", "pron. ", "aux. ", "abbr. ", "phr. ", "art. ", 
											"asp. ", "affix. "};
	
	//DATA FILE INIT
	private void initDataFile(String aOcrLang, String aTransLang)
	{
        mOcrLang = aOcrLang;
        mTransLang = aTransLang;
        // An unsupported pair gives -1, which matches no case, so nothing is loaded and mMode
        // keeps its old value.
        int dict = getSupportDictionary(aOcrLang, aTransLang);
        Log.d("20180910joshLogaaa","TranstarEngine initDataFile() dict: "+dict);
		switch(dict)
		{
		 case DICTIONARY_EC: /* EN->zh-CN */
			 initECDataFile(mContext);
			 mMode = DICTIONARY_EC;
			 break;
		 case DICTIONARY_CE: /* zh-CN->EN */
			 initCEDataFile();
			 mMode = DICTIONARY_CE;
			 break;
		 case DICTIONARY_JC: /* JA->zh-CN */
			 initCJEdataFile();
			 mMode = DICTIONARY_JC;
			 break;
		 case DICTIONARY_CJ: /* zh-CN->JA */
			 initCJEdataFile();
			 mMode = DICTIONARY_CJ;
			 break;
		 case DICTIONARY_TCEN: /* zh-TW->EN */
			 initTCENDataFile();
			 mMode = DICTIONARY_TCEN;
			 break;
		 case DICTIONARY_ENTC: /* EN->zh-TW */
			 initENTCDataFile(mContext);
			 mMode = DICTIONARY_ENTC;
			 break;
		}
	}
	
	
	/**
	 * Maps a language pair to a dictionary id, or -1 if the pair has none; for example ("ja-Ver",
	 * "zh-CN") gives DICTIONARY_JC, which is 2. Horizontal and vertical OCR variants count as the
	 * base language, but English is matched only as plain "en". A null aOcrLang throws
	 * NullPointerException.
	 */
	public static int getSupportDictionary(String aOcrLang, String aTransLang)
	{
		if( ( aOcrLang.equals("zh-CN") ||
                aOcrLang.equals("zh-CN-Hor") ||
                aOcrLang.equals("zh-CN-Ver")) &&
                aTransLang.equals("en") )
		{
			return DICTIONARY_CE;
		}
		else if( (aOcrLang.equals("ja") ||
                aOcrLang.equals("ja-Hor") ||
                aOcrLang.equals("ja-Ver")) &&
				aTransLang.equals("zh-CN") )
		{
			return DICTIONARY_JC;
		}
		else if( (aOcrLang.equals("zh-CN") ||
                aOcrLang.equals("zh-CN-Hor") ||
                aOcrLang.equals("zh-CN-Ver")) &&
                (aTransLang.equals("ja")) )
		{
			return DICTIONARY_CJ;
		}
		else if( ( aOcrLang.equals("zh-TW") ||
                aOcrLang.equals("zh-TW-Hor") ||
                aOcrLang.equals("zh-TW-Ver")) &&
                aTransLang.equals("en") )
        {
            return DICTIONARY_TCEN;
        }
		else if( aOcrLang.equals("en") &&
                aTransLang.equals("zh-CN") )
		{
			return DICTIONARY_EC;
		}
        else if( aOcrLang.equals("en") &&
                aTransLang.equals("zh-TW") )
        {
                return DICTIONARY_ENTC;
        }

		return -1;
	}
	
	/**
	 * Reports whether the data file for the pair's dictionary is on disk; an unsupported pair
	 * checks isDbExist with -1.
	 */
	public static boolean isLangDbExist(Context ctx, String aOcrLang, String aTransLang)
	{
		Log.d("20180910joshLogaaa","TranstarEngine isLangDbExist() aOcrLang: "+aOcrLang+" aTransLang: "+aTransLang);
        int supportDictionary = getSupportDictionary(aOcrLang,aTransLang);
        Log.d("20180910joshLogaaa","TranstarEngine isLangDbExist() supportDictionary: "+supportDictionary);
		boolean isExist =isDbExist(ctx, supportDictionary);
		Log.d("20180910joshLogaaa","TranstarEngine isLangDbExist() isExist: "+isExist);
		return isExist;
	}
	
	private void initCEDataFile(){
        // Initial Chinese-English Dictionary
		int path_flg = 0;
		
		// The native library gets the directory, not a file name, as bytes in the platform's
		// default charset; its status code is only logged.
		path_flg = ECDictSearch.IniDict( (mContext.getApplicationInfo().dataDir + "/").getBytes() );
		
		 Log.d("20180910joshLogaaa","TranstarEngine initCEDataFile() x: "+path_flg);
	}
	
	/**
	 * English-to-Chinese loads through the same ECDictSearch.IniDict call as Chinese-to-English,
	 * so one library serves both directions.
	 */
	private void initECDataFile(Context ctx){
		// Define the variable to hold the dictionary path
		int path_flg = 0;
	    String path="";
			
		path = ctx.getApplicationInfo().dataDir + "/";
		Log.d("20180910joshLogaaa","TranstarEngine initECDataFile() path = "+path);
	        
		/// Initial English-Chinese Dictionary
		path_flg = ECDictSearch.IniDict( path.getBytes() );
        
		Log.d("20180910joshLogaaa","TranstarEngine initECDataFile() x: "+path_flg);
	}

    private void initTCENDataFile() {
        int path_flg = 0;
        // Initial Traditional Chinese-English Dictionary
        path_flg = ECDictSearchB.IniDictB((mContext.getApplicationInfo().dataDir + "/").getBytes() );
        Log.d("20180910joshLogaaa","TranstarEngine initTCENDataFile() x: "+path_flg);
    }

    private void initENTCDataFile(Context ctx) {
        int path_flg = 0;
        // Initial English-Traditional Chinese Dictionary
        path_flg = ECDictSearchB.IniDictB((ctx.getApplicationInfo().dataDir + "/").getBytes() );
        Log.d("20180910joshLogaaa","TranstarEngine initENTCDataFile() x: "+path_flg);
    }

    /**
     * Both Japanese directions load through this single JCDictSearch initialisation.
     */
    private void initCJEdataFile(){
		int path_flg = 0;
		
		path_flg = JCDictSearch.IniDictJC((mContext.getApplicationInfo().dataDir + "/").getBytes());
		Log.d("20180910joshLogaaa","TranstarEngine initCJEdataFile() x: "+path_flg);
	}
	
	@Override
	public void init(Context context, String aOcrLang, String aTransLang)
	{
		// The init helpers read mContext, so it must be set before initDataFile runs.
		mContext = context;
		initDataFile(aOcrLang, aTransLang);
		super.init(context, aOcrLang, aTransLang);
	}
	
	
	@Override
	public synchronized void close()
	{
	}
	
	@Override
	public String doTranslate(String inputString)
	{
		// The dictionary is worked out again from the stored language pair rather than read from
		// mMode; an unsupported pair returns null.
		int dict = getSupportDictionary(mOcrLang, mTransLang);
		switch(dict)
		{
		case DICTIONARY_CE:
		case DICTIONARY_EC:
			return doCETranslate(inputString);
		case DICTIONARY_CJ:
			return doCJTranslate(TRANSLATE_CJ, inputString);
		case DICTIONARY_JC:
			return doCJTranslate(TRANSLATE_JC, inputString);
        case DICTIONARY_ENTC:
        case DICTIONARY_TCEN:
        	return doTCENTranslate(inputString);
		}
		return null;
	}
	
	private String doCJTranslate(int aMode, String inputString) {
		String result = null;
		// Appends a NUL character before the text is handed to the native call.
		inputString += '\0';
		// A null result, or a failed UTF-16LE decode, leaves result null.
		byte[] resultList = JCDictSearch.TranslateWordJC(TRANSLATION_MODE_BASIC + aMode, inputString);

		if (resultList != null) {
			try {
				result = new String(resultList, "utf-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private String doCETranslate(String inputString)	{
		byte [] resultList;
        byte [] m_sSrc = null;
        String result = null;
        try {
            // If encoding fails, m_sSrc stays null and that null is what goes to TranslateWord.
            m_sSrc=inputString.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Translate the word which be inputted.
        resultList = ECDictSearch.TranslateWord(  TRANSLATION_MODE_BASIC, m_sSrc);
        if ( resultList !=null )  {
        	try {
        		result = new String(resultList,"GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        // Strips closing tags only; opening tags stay in the result.
        if (result != null){
        	result = result.replace("</p>", "");
        	result = result.replace("</li>", "");
        	result = result.replace("</ol>", "");
        }
        
        // Only the text after the first colon is kept, half-width or full-width; "a:b:c" gives
        // "b", and "a:" gives an empty string.
        if (result != null && result.contains(":"))
        	result = result.split(":", -1)[1];
        else if (result != null && result.contains("："))
        	result = result.split("：", -1)[1];
        
		return  result;
	}
	
    /**
     * doTCENTranslate - Traditional Chinese/English
     **/
    private String doTCENTranslate(String inputString) {
        byte [] resultList;
        byte [] m_sSrc = null;
        String result = null;
        try {
            m_sSrc=inputString.getBytes("BIG5");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Translate the word which be inputted.
        resultList = ECDictSearchB.TranslateWordB(	TRANSLATION_MODE_BASIC, m_sSrc);
        if ( resultList !=null )  {
            try {
                result = new String(resultList,"BIG5");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (result != null){
            result = result.replace("</p>", "");
            result = result.replace("</li>", "");
            result = result.replace("</ol>", "");
        }

        // Keeps only the text after the first colon, the same rule as in doCETranslate.
        if (result != null && result.contains(":"))
            result = result.split(":", -1)[1];
        else if (result != null && result.contains("："))
            result = result.split("：", -1)[1];

        return  result;
    }

    /**
     * True when any one language group is complete: simplified (both English files), traditional
     * (both files) or Japanese.
     */
    public static boolean isTranStarDBExist(Context context)
    {
        if( isSimplifiedDBExist(context) )
            return true;

        if( isTraditionalDBExist(context) )
            return true;

        return isJapenDBExist(context);
    }

    public static boolean isJapenDBExist(Context context)
    {
        // One file serves both Japanese directions, so checking DICTIONARY_JC covers DICTIONARY_CJ
        // as well.
        return isDbExist(context, DICTIONARY_JC);
    }

    public static boolean isSimplifiedDBExist(Context context)
    {
        return isDbExist(context, 0) && isDbExist(context, 1);
    }

    public static boolean isTraditionalDBExist(Context context)
    {
        return isDbExist(context, 4) && isDbExist(context, 5);
    }

    /**
     * Maps a package code to the first dictionary id of its group (0, 2 or 4); any other code
     * gives -1.
     */
    public static int convertSupportLangs(String aCode)
    {
        if( aCode.equals("en_cn") )
        {
            return 0;
        }
        else if( aCode.equals("jp_cn") )
        {
            return 2;
        }
        else if( aCode.equals("en_tc") )
        {
            return 4;
        }

        return -1;
    }

    /**
     * removeDB() - Removes transtar DB
     */
    public static void removeDB(Context ctx)
    {

        String dataDir = ctx.getApplicationInfo().dataDir + "/";
        // The Japanese file name is listed twice; if the first pass removes it, exists() is false
        // on the second pass and that pass is skipped.
        String[] arr = { FILE_EN2CN, FILE_CN2EN, FILE_CN2JA, file_JA2CN,
                FILE_EN2TC, FILE_TC2EN };

        for( String file : arr )
        {
            File f = new File(dataDir + file);
            if( f.exists() )
            {
                Utility.safeDelete(new File(dataDir + file) );
            }
        }
    }

    /**
     * aType uses the DICTIONARY_* values 0 to 5; any other value, such as -1, leaves the
     * placeholder name and checks for a file of that name.
     */
    public static boolean isDbExist(Context aCtx, int aType)
    {
        String dbPath = aCtx.getApplicationInfo().dataDir + "/";
        String DBName = "zenvetia_no_file";
        switch( aType )
        {
            case 0:
                DBName = FILE_EN2CN;
                break;
            case 1:
                DBName = FILE_CN2EN;
                break;
            case 2:
                DBName = file_JA2CN;
                break;
            case 3:
                DBName = FILE_CN2JA;
                break;
            case 4:
                DBName = FILE_EN2TC;
                break;
            case 5:
                DBName = FILE_TC2EN;
                break;
        }

        File dbFile = new File(dbPath + DBName);
        boolean isExist = dbFile.exists();

        return isExist;
    }

    public static void RemoveDB(File file)
    {
        if( file.exists() )
        {
            Utility.safeDelete(file);
        }
    }

    /**
     * Deletes the same six names as removeDB, one by one through RemoveDB, so a missing file is
     * skipped.
     */
    public static void RemoveAllDB(Context context)
    {
        String dataDir = context.getApplicationInfo().dataDir + "/";

        File f = new File(dataDir + FILE_EN2CN);
        TranstarEngine.RemoveDB(f);
        f = new File(dataDir + FILE_CN2EN);
        TranstarEngine.RemoveDB(f);
        f = new File(dataDir + FILE_CN2JA);
        TranstarEngine.RemoveDB(f);
        f = new File(dataDir + file_JA2CN);
        TranstarEngine.RemoveDB(f);
        f = new File(dataDir + FILE_EN2TC);
        TranstarEngine.RemoveDB(f);
        f = new File(dataDir + FILE_TC2EN);
        TranstarEngine.RemoveDB(f);
    }

    /**
     * Counts complete language groups, from 0 to 3; for example, both simplified files plus the
     * Japanese file give 2.
     */
    public static int getSupportDBNumber(Context context)
    {
        int retValue = 0;
        if( isSimplifiedDBExist(context) )
            retValue++;
        if( isJapenDBExist(context) )
            retValue++;
        if( isTraditionalDBExist(context) )
            retValue++;

        return retValue;
    }

    @Override
	public String getDictHtml(String inputString)
	{
		// The same dispatch as doTranslate, but each branch returns formatted HTML, and an
		// unsupported pair returns null.
		int dict = getSupportDictionary(mOcrLang, mTransLang);
        Log.d("20180910joshLogaaa","TranstarEngine getDictHtml() mOcrLang : "+mOcrLang+" mTransLang: "+mTransLang);
        Log.d("20180910joshLogaaa","TranstarEngine getDictHtml() dict : "+dict);
		String retString = null;
		switch(dict)
		{
		case DICTIONARY_CE:
		case DICTIONARY_EC:
			retString = getCEDictHtml(inputString);
			break;
		case DICTIONARY_JC:
			retString = getCJDictHtml(TRANSLATE_JC, inputString);
			break;
		case DICTIONARY_CJ:
            retString = getCJDictHtml(TRANSLATE_CJ,inputString);
			break;
		case DICTIONARY_TCEN:
        case DICTIONARY_ENTC:
			retString = getTCENDictHtml(inputString);
			break; 
		}
		return retString;
	}

    private String getCJDictHtml(int aMode, String inputString)
    {
        String explainWord = null;
        inputString += '\0';
        // Uses the advanced mode plus the direction flag, so Japanese-to-Chinese passes 0x70 and
        // Chinese-to-Japanese passes 0x8070.
        byte[] explainResBytes = JCDictSearch.TranslateWordJC(TRANSLATION_MODE_ADVANCED + aMode, inputString);
        if( explainResBytes != null )
        {
            try
            {
                explainWord = new String(explainResBytes, "utf-16LE");
            }
            catch( UnsupportedEncodingException e )
            {
                e.printStackTrace();
            }
        }
        // inputString here still carries the appended NUL and becomes the bold headword.
        String retString = replaceTagAndNewline(inputString, explainWord);
        return retString;
    }
	
	private String getCEDictHtml(String inputString)	{
		String aExplainWord = null;
        byte[] srcByte = null;
        
		try {
            srcByte = inputString.getBytes("gb2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Requests the professional mode, which replaceTagAndNewline expects to contain "@P:" and
		// "@E:" markers.
		byte[] explainResBytes = ECDictSearch.TranslateWord (TRANSLATION_MODE_PROFESSIONAL, srcByte);

        Log.d("20180910joshLogaaa","TranstarEngine getCEDictHtml() explainResBytes: "+explainResBytes+" srcByte: "+srcByte);
		try {
            if ( explainResBytes != null) {
                aExplainWord = new String (explainResBytes, "gb2312");
            }
            Log.d("20180910joshLogaaa","TranstarEngine  getCEDictHtml()  a ExplainWord: "+aExplainWord);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// change turns a null or empty entry into "", which replaceTagAndNewline then returns as
		// "".
		aExplainWord = change(aExplainWord);
        Log.d("20180910joshLogaaa","TranstarEngine  getCEDictHtml() b ExplainWord: "+aExplainWord);
				
		String retString = replaceTagAndNewline(inputString, aExplainWord);
        Log.d("20180910joshLogaaa","TranstarEngine  getCEDictHtml() c ExplainWord: "+retString);
		return retString;
	}
	
	private String getTCENDictHtml (String inputString) {
        String aExplainWord = null;
        byte[] srcByte = null;
        
		try
		{
			srcByte = inputString.getBytes("BIG5");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		// The same steps as getCEDictHtml, using the BIG5 library and encoding.
		byte[] resultList = ECDictSearchB.TranslateWordB(TRANSLATION_MODE_PROFESSIONAL, srcByte);

		if (resultList != null)
		{
			try
			{
				aExplainWord  = new String (resultList,"BIG5");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		aExplainWord = change(aExplainWord);
		
		String retString = replaceTagAndNewline(inputString, aExplainWord);
		
		return retString;
	}
	
	private String replaceTagAndNewline(String inputString, String resultString) 
	{
		if(resultString == null || resultString.length() == 0) return "";
		String target;
		
		String [] sTemp = resultString.split("@E:");
		
		// Header part: show the pronunciation after "@P:" when present
		int keyP = sTemp[0].indexOf("@P:");
        // Requires at least two characters after "@P:". For example, a header of "@P:ab" (length
        // 5, keyP 0, 0 < 1) gives "<b>word [ab]</b>", while "@P:a" fails the test and the whole
        // header is shown bold.
        if (keyP>=0&&keyP<sTemp[0].length()-4)
		{
            target=	"<b>"+inputString+" ["+sTemp[0].subSequence(sTemp[0].indexOf("@P:")+3, sTemp[0].length()) +"]</b><br>";
		} else {
			target= "<b>"+sTemp[0]+"</b><br>";
		}

        if( sTemp.length > 1 )
        {
            // Splits on the platform line separator, so entries whose lines end differently stay
            // as one line.
            String[] sList = sTemp[1].split(System.getProperty("line.separator"));
            for( String item : sList )
            {
                String s = item;
                for( String partOfSpeech : POS )
                {
                    if( s.contains(partOfSpeech) )
                    {
                        s = "<br><font color=\"red\">" + s + "</font>";
                        break;
                    }
                }

                target = target + s + "<br>";
            }
        }
		
		// Any marker left over, such as "@P" in a header too short for the bracket form, becomes
		// readable text.
		target = target.replaceAll("@P", " pron");
		target = target.replaceAll("@W", " prototype");
		return target;
	}

    private String change(String s)
    {
        if( s == null || s.length() == 0 )
            return "";
        String pron = "";
        String orgPron = "";

        // Map the dictionary's ASCII phonetic letters to IPA symbols
        char[] iTag = { 'A', 'B', 'E', 'F', 'G', 'J', 'O', 'Q', 'V', 'X', 'Z' };
        char[] fTag = { 'ɑ', 'ð', 'ɛ', 'ʃ', 'ŋ', 'ʒ', 'ɔ', 'θ', 'ʌ', 'æ', 'ə' };
        int headIndex = -1;
        int tailIndex = -1;
        headIndex = s.indexOf("@P:");
        byte[] t = new byte[1];
        t[0] = (byte) 230;
        if( headIndex != -1 )
        {
            // If no "@" follows, the pronunciation runs to the end of the string.
            tailIndex = s.indexOf("@", headIndex + 1);
            if( tailIndex == -1 )
                tailIndex = s.length();
            headIndex = headIndex + 3;
            orgPron = s.substring(headIndex, tailIndex);
            pron = new String(orgPron.toCharArray());
            // 11 is the length of iTag and fTag, which are paired by index.
            for( int i = 0; i < 11; i++ )
            {
                pron = pron.replace(iTag[i], fTag[i]);
            }
        }
        // String.replace swaps every occurrence of the original pronunciation in the entry, not
        // only the one after "@P:".
        String s2 = s.replace(orgPron, pron);
        return s2;
    }

	@Override
	public boolean isSupportLang(String aOcrLang, String aTransLang)
	{
		// Without a context from init there is no data directory to check, so no pair is
		// supported.
		if (mContext == null)
			return false;
		return isLangDbExist(mContext, aOcrLang, aTransLang);
	}

    /**
     * Returns null for -1 and an empty string for any other unknown id; both Japanese ids map to
     * the same file name.
     */
    public static String getDbFileName(int aDictionary)
    {
        if( aDictionary == -1 )
            return null;

        String fileName = "";

        switch (aDictionary)
        {
            case DICTIONARY_EC:
                fileName = FILE_EN2CN;
                break;
            case DICTIONARY_CE:
                fileName = FILE_CN2EN;
                break;
            case DICTIONARY_JC:
                fileName = FILE_CN2JA;
                break;
            case DICTIONARY_CJ:
                fileName = file_JA2CN;
                break;
            case DICTIONARY_ENTC:
                fileName = FILE_EN2TC;
                break;
            case DICTIONARY_TCEN:
                fileName = FILE_TC2EN;
                break;
        }
        return fileName;
    }

    @Override
    public String doSentenceTranslate(String text) {
        return null;
    }
}
