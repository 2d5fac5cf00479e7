/*
 * Builds the shared result of a dictionary lookup: init stores the context and language pair and
 * reads the HTML templates once, and doDictionary asks the subclass for a plain translation and a
 * dictionary page, then wraps the better of the two in header, body and footer. The templates sit
 * in fields that close clears and combineHtmls reloads when needed, so a lookup after close still
 * works while the context is kept. The two-language overload also rewrites the stored pair, which
 * getOcrTransKey then reports.
 */
package com.zenvetia.worldpenscan.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zenvetia.worldpenscan.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Base of every dictionary engine. init keeps the context and the language pair and loads the
 * page templates from the assets (Header.html, Body_dictionary.html, Footer.html); doDictionary
 * looks a word up and returns the bundle the screens read: "data", "dataLang", "trans",
 * "transLang" and the page "newHtml".
 */
public abstract class BaseEngine {

	protected Context mContext;
	protected String mOcrLang;
	protected String mTransLang;
	/** Shown above the meaning; each engine sets it in init. */
	protected String mDictTitle;
	/** Added under the page; null means Footer.html. */
	protected String mFooterString;

	private String mHeaderHtml;
	private String mDictBodyHtml;

	public void init(Context aContext, String aOcrLang, String aTransLang) {
		mContext = aContext;
		mOcrLang = aOcrLang;
		mTransLang = aTransLang;
		// readAsset has already turned each "%@" into "%s", so this blanks every slot of the
		// header; only the body template keeps its slots for String.format.
		mHeaderHtml = readAsset("Header.html").replace("%s", "");
		mDictBodyHtml = readAsset("Body_dictionary.html");
		// A subclass that sets mFooterString before calling super.init, even to "", keeps its own
		// footer and Footer.html is not read.
		if (mFooterString == null) {
			mFooterString = readAsset("Footer.html");
		}
	}

	public void close() {
		mHeaderHtml = null;
		mDictBodyHtml = null;
	}

	public abstract boolean isSupportLang(String aOcrLang, String aTransLang);

	protected abstract String getDictHtml(String aWord);

	public abstract String doTranslate(String aText, Handler aHandler);

	public abstract String doSentenceTranslate(String aText, Handler aHandler);

	public String[] getOcrTransKey() {
		return new String[] { mOcrLang, mTransLang };
	}

	public Bundle doDictionary(String aData, String aDataLang, String aTransLang, Handler aHandler) {
		// These stay set after the call, so the engine keeps the last pair it was asked for.
		mOcrLang = aDataLang;
		mTransLang = aTransLang;
		return doDictionary(aData, aHandler);
	}

	/**
	 * The plain translation and the engine's dictionary page are both looked up; the page wins in
	 * the combined HTML.
	 */
	public Bundle doDictionary(String aKey, Handler aHandler) {
		String trans = doTranslate(aKey, aHandler);
		String dict = getDictHtml(aKey);

		Bundle bundle = new Bundle();
		bundle.putString("data", aKey);
		bundle.putString("dataLang", mOcrLang);
		bundle.putString("trans", trans);
		bundle.putString("transLang", mTransLang);
		bundle.putString("newHtml", combineHtmls(aKey, trans, dict));
		return bundle;
	}

	/**
	 * Header, then the body template's two slots (title, content), then the footer. The content is
	 * the dictionary HTML if there is one, else the escaped translation, else "(no result)".
	 */
	protected String combineHtmls(String aKey, String aTranslation, String aDict) {
		if (mDictBodyHtml == null) {
			mDictBodyHtml = readAsset("Body_dictionary.html");
		}
		if (mHeaderHtml == null) {
			mHeaderHtml = readAsset("Header.html").replace("%s", "");
		}
		String content;
		if (aDict != null && aDict.length() != 0) {
			content = aDict;
		} else if (aTranslation != null && aTranslation.length() != 0) {
			// Escaped so the text shows as typed, with line breaks kept: "a<b\nc" becomes
			// "a&lt;b<br>c".
			content = android.text.TextUtils.htmlEncode(aTranslation).replace("\n", "<br>");
		} else {
			content = "(" + mContext.getString(R.string.translation_no_result) + ")";
		}
		String title = mDictTitle == null ? "" : mDictTitle;
		return mHeaderHtml + String.format(mDictBodyHtml, title, content) + (mFooterString == null ? "" : mFooterString);
	}

	/**
	 * Reads an asset as text with "%@" slots turned into "%s"; a missing asset reads as "".
	 */
	private String readAsset(String aName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(aName), "UTF-8"));
			char[] buffer = new char[8192];
			int size;
			while ((size = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, size);
			}
			// Reached only when the whole asset was read; any failure, a missing asset included,
			// is caught and returns whatever was read so far.
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString().replaceAll("%@", "%s");
	}
}
