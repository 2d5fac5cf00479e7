/*
 * Base of the language list managers: it holds the context that subclasses read their labels from
 * and declares the two operations on plain language codes that they must provide.
 */
package com.zenvetia.dictionaryaar.language;

import android.content.Context;

/**
 * Common part of the recognition and translation language lists: the context their labels come
 * from, and the mapping of a plain language code to a list entry.
 */
public abstract class BasicLangManager {
	/**
	 * Set once by the constructor and only read by subclasses.
	 */
	protected Context mContext;

	public BasicLangManager(Context context) {
		mContext = context;
	}

	/** Moves the entry of a plain language code ("zh-CN", "en" ...) to the front of the list. */
	public abstract void setLatestUsedBasicLang(String lang);

	/** The list entry of a plain language code, "" when the list has none. */
	public abstract String getLangStrUsedBasicLang(String lang);
}
