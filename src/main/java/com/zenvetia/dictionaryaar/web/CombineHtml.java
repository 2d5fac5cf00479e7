/*
 * Joins the header, body and footer templates into one page for a word and one engine result; the
 * templates are read from assets on the first call and kept for later calls.
 */
package com.zenvetia.dictionaryaar.web;

import android.content.Context;

import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.R;
import com.zenvetia.dictionaryaar.Utility;

/**
 * Builds a result page from the templates in assets: Header.html (its one slot takes the word),
 * Body_dictionary.html (the engine's name and the meaning) and Footer.html.
 */
public class CombineHtml {
	private Context mContext;
	private String mHeaderHtml;
	private String mDictBodyHtml;
	private String mFootHtml;

	public CombineHtml(Context aContext) {
		mContext = aContext;
	}

	/**
	 * aTranslation, when not empty, goes before the engine's text; an empty text becomes the "no
	 * result" line. aStyle tells which online page the text came from (1 Yahoo JP, 2 Yahoo CHT,
	 * 3 any other); the page is built the same way for each.
	 */
	public String combineHtmls(String aWord, String aTranslation, HtmlDict aDict, int aStyle) {
		// Only mHeaderHtml is tested because all three templates are loaded together, so they are
		// all null until the first call.
		if (mHeaderHtml == null) {
			mHeaderHtml = Utility.initFile(mContext, "Header.html");
			mDictBodyHtml = Utility.initFile(mContext, "Body_dictionary.html");
			mFootHtml = Utility.initFile(mContext, "Footer.html");
		}
		String meaning = aDict.mHtml;
		if (meaning == null || meaning.length() == 0) {
			// The no-result line stands in for a null or empty meaning, and a translation can
			// still be put in front of it.
			meaning = "(" + mContext.getString(R.string.Com_translation_no_result) + ")";
		}
		if (aTranslation != null && aTranslation.length() > 0) {
			// Example: translation "gato" and meaning "<b>n.</b>" give "<p>gato</p><b>n.</b>".
			meaning = "<p>" + aTranslation + "</p>" + meaning;
		}
		String title = LanguageSetting.getEngineName(mContext, aDict.mEngineMode);
		// The header uses replace, so every "%s" in it becomes the word; the body uses
		// String.format, which fills its first two %s with title and meaning, and any other % in
		// the body template is read as a format specifier.
		return mHeaderHtml.replace("%s", aWord) + String.format(mDictBodyHtml, title, meaning) + mFootHtml;
	}
}
