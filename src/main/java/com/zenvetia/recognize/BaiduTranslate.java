/*
 * Answers a direct Baidu lookup by passing the inherited source and target languages and the word
 * to WebDict, and turns a missing language or a null answer into an empty string.
 */
package com.zenvetia.recognize;

import android.content.Context;

/**
 * The Baidu translation engine. The page is driven by EngineManager's hidden WebView
 * (doTranslateBaidu); a direct lookup asks Baidu's translation service through WebDict.
 */
public class BaiduTranslate extends BaseTranslate {

	public BaiduTranslate(Context aContext) {
		super(aContext);
	}

	/** "" when either language is unset or nothing comes back. */
	public String getTranslateResult(String sourceWord) {
		if (mSourceLangString == null || mSourceLangString.length() == 0
				|| mTargetLangString == null || mTargetLangString.length() == 0) {
			return "";
		}
		String result = WebDict.searchBaiduTran(mSourceLangString, mTargetLangString, sourceWord);
		return result == null ? "" : result;
	}
}
