/*
 * Base for translators that keep an application context and a source/target language pair and
 * return one result string per input.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;

import com.zenvetia.dictionaryaar.Utility;

public abstract class BaseTranslate {
	protected Context mContext = null;
	protected String mSourceLangString = null;
	protected String mTargetLangString = null;
	
	public BaseTranslate(Context context) {
		// Keeps the application context rather than the passed-in one, so the instance does not
		// hold on to a shorter-lived context.
		mContext = context.getApplicationContext();
	}

	public void setTranslateLang(String src, String target) {
		// Copies both strings; a null argument throws NullPointerException.
		mSourceLangString = new String(src);
		mTargetLangString = new String(target);
	}
	
	public abstract String getTranslateResult(String aSrcString, Utility.ShouldRequery aShouldRequery);
	
}
