/*
 * Sends a word to WebDict's Baidu search using the source and target strings held by the base
 * class.
 */
package com.zenvetia.dictionaryaar.language;

import android.content.Context;

import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.dictionaryaar.WebDict;
import com.zenvetia.dictionaryaar.engine.BaseTranslate;

/**
 * Online translation through Baidu for the language pair set with setTranslateLang.
 */
public class BaiduTranslate extends BaseTranslate {

	public BaiduTranslate(Context context) {
		super(context);
	}

	@Override
	public String getTranslateResult(String word, Utility.ShouldRequery shouldRequery) {
		// Stays "" and no request is made when either language string is null or empty;
		// shouldRequery is passed on unchanged.
		String result = "";
		if (mSourceLangString != null && mSourceLangString.length() > 0 && mTargetLangString != null && mTargetLangString.length() > 0) {
			result = WebDict.searchBaiduTran(mSourceLangString, mTargetLangString, word, shouldRequery);
		}
		return result;
	}
}
