/*
 * Builds HTML result pages for translation engines out of asset templates for the header, the
 * dictionary body and the footer. init stores the context and language pair and loads the
 * templates. combineHtmls reloads any template that close has cleared, fills the dictionary body
 * with a title and a meaning, and joins header, body and footer. Subclasses supply the translation
 * calls and the language support checks. init must run before combineHtmls, because reading assets
 * and the no-result string both need the context.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zenvetia.dictionaryaar.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

@SuppressWarnings("unused")
abstract public class BaseEngine {
	//Header.html
	//Body_dictionary.html
	//Body.html
	//Footer.html
	private String mFootPath = "Footer.html";
	/**
	 * Cached template texts, each null until it is loaded and null again after close; combineHtmls
	 * reloads any that are null.
	 */
	private String mHeaderHtml;
	private String mDictBodyHtml;
	private String mBodyHtml;
	private String mFootHtml;
	private String mBodyPath = "Body.html";
	protected String mHeaderPath;
	protected String mDictBodyPath;
	protected String mDictTitle;
	protected String mFooterString;
	protected Context mContext; 
	protected String mOcrLang; 
	protected String mTransLang;
	/**
	 * The meaning is chosen in this order: a non-empty overrideResult wins; otherwise a null or
	 * empty wordMeaning becomes the no-result resource string wrapped in parentheses.
	 */
	protected String combineHtmls(String dictTitle, String wordMeaning, String overrideResult) {
		if (mBodyHtml == null) {
			mBodyHtml = initFile(mBodyPath);
		}

		if (mFooterString == null) {
			mFooterString = initFile(mFootPath);
		}
		
		if (mDictBodyHtml == null) {
			mDictBodyHtml = initFile(mDictBodyPath);
		}
		
		if (mHeaderHtml == null) {
			mHeaderHtml = initFile(mHeaderPath);
		}

		if (mFootHtml == null) {
			mFootHtml = initFile(mFootPath);
		}
		
		log("******** mHeaderHtml = " + mHeaderHtml);
		// Removes every %s from the cached header, including any converted from %@, and stores the
		// result back, so later calls see a header with no placeholders.
		mHeaderHtml = mHeaderHtml.replaceAll("%s", "");
		log("******** replaced mHeaderHtml = " + mHeaderHtml);
		
		String footerHtml = mFootHtml ;
		if ((overrideResult != null) && overrideResult.length() != 0) {
			wordMeaning = overrideResult;
		} else if ((wordMeaning == null) || wordMeaning.length() == 0) {
			wordMeaning = "(" + mContext.getString(R.string.Com_translation_no_result) + ")";
		}

		// The dictionary body template takes two %s slots, filled in order with the title and then
		// the meaning; a template with fewer slots ignores the extra arguments, and one with more
		// throws MissingFormatArgumentException.
		String bodyHtml = String.format(mDictBodyHtml, dictTitle, wordMeaning);
		return new String(mHeaderHtml + bodyHtml + footerHtml);
	}

	protected void initFile() {
		mHeaderHtml = initFile(mHeaderPath);
		mDictBodyHtml = initFile(mDictBodyPath);
		mBodyHtml = initFile(mBodyPath);
		mFootHtml = initFile(mFootPath);
	}

	/**
	 * Reads the whole asset in chunks of 65536 chars and keeps only the size chars actually read
	 * each time; any exception keeps what was read so far, which may be empty.
	 */
	private String initFile(String aName) {
		String html = "";

		AssetManager aMgr = mContext.getAssets();
		try {
			InputStreamReader is = new InputStreamReader(aMgr.open(aName));
			BufferedReader reader = new BufferedReader(is);
			char[] buffer = new char[65536];
			int size = 0;
			if (reader != null) {
				while ((size = reader.read(buffer)) != -1) {
					String read = new String(buffer);
					html = html + new String(read.substring(0, size).toCharArray());
				}
				reader.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		// Turns %@ placeholders into %s so the text can go through String.format, e.g. "<b>%@</b>"
		// becomes "<b>%s</b>".
		html = html.replaceAll("%@", "%s");

		return html;
	}

	public abstract String doTranslate(String input);
	
	public abstract String doSentenceTranslate(String input);

	/**
	 * Sets mContext, which asset reads and the no-result string depend on, and the header and
	 * dictionary body paths; it must run before combineHtmls.
	 */
	public void init(Context aContext, String aOcrLang, String aTransLang) {
		mContext = aContext;
		mOcrLang = aOcrLang;
		mTransLang = aTransLang;

		mHeaderPath = "Header.html";
		mDictBodyPath = "Body_dictionary.html";
		initFile();
	}

	public abstract boolean isSupportLang(String aSrc, String aDest);

	public abstract String getDictHtml(String word);

	/**
	 * True only when both arguments equal the languages given to init; aSrc must not be null.
	 */
	public boolean isConsistLang(String aSrc, String aDest) {
        Log.d("20180910joshLogaaa", "BaseEngine isConsistLang() aSrc : " + aSrc + " aDest: " + aDest);
		if (aSrc.equals(mOcrLang) && aDest.equals(mTransLang)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears only the cached templates; the next combineHtmls reloads them from assets.
	 */
	public void close() {
		mHeaderHtml = null;
		mDictBodyHtml = null;
		mBodyHtml = null;
		mFootHtml = null;
	}

	private final static String TAG = "BaseEngine";

	/**
	 * With DEBUG false, log writes nothing.
	 */
	private final static boolean DEBUG = false;

	private void log(String aMsg) {
		if (DEBUG) {
			Log.d(TAG, aMsg);
		}
	}
}
