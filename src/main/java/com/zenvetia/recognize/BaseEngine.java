/*
 * Defines the lookups every engine must answer: dictionary HTML, word and sentence translation,
 * and a language-pair check. It also builds the Bundle form of a dictionary lookup on top of
 * getDictHtml.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the lookup engines: the context, the recognition and translation languages, and the
 * lookups an engine answers.
 */
public abstract class BaseEngine {
	protected Context mContext;
	protected String mOcrLang;
	protected String mTransLang;

	public abstract String getDictHtml(String input);

	public abstract boolean isSupportLang(String ocrString, String translateString);

	public abstract String doTranslate(String input);

	public abstract String doSentenceTranslate(String input);

	/** The dictionary page of the input (getDictHtml) under "html". */
	public Bundle doDictionary(String input) {
		Bundle result = new Bundle();
		result.putString("html", getDictHtml(input));
		return result;
	}
}
