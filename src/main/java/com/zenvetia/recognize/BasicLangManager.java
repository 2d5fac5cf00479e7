/*
 * Holds the offered languages as an id-to-name map and an ordered id list whose head is the
 * current choice, and moves an id to the head when it is used. Subclasses fill both in initOnline,
 * which the constructor calls, so the lists are ready as soon as an instance exists.
 */
package com.zenvetia.recognize;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Base of the recognition and translation language managers: the offered ids with their display
 * names, and the ids in the order they are shown, the latest used first.
 */
public abstract class BasicLangManager {

	protected Context mContext;
	/** id (e.g. "zh-TW", "en") to display name */
	public HashMap<String, String> mLangStringSet = new HashMap<String, String>();
	/** the ids as shown; the first is the current selection */
	protected LinkedList<String> mCurListIdOrder = new LinkedList<String>();

	public BasicLangManager(Context context) {
		mContext = context;
		// initOnline runs before a subclass's own field initialisers and constructor body, so it
		// can rely only on what this class has already set up, such as the two collections above.
		initOnline();
	}

	/** Fills mLangStringSet and mCurListIdOrder with the languages offered online. */
	public abstract void initOnline();

	public abstract void setLatestUsedBasicLang(String langStr);

	/** The current selection: the first id shown, "" when none is offered. */
	public String getCurSelectLang() {
		return mCurListIdOrder.isEmpty() ? "" : mCurListIdOrder.getFirst();
	}

	/** Moves an offered id to the front; an id that is not offered (or null) changes nothing. */
	public void setLatestUsedLang(String langStr) {
		// LinkedList.remove drops only the first copy of the id, so a duplicate would stay further
		// down the list.
		if (langStr != null && mCurListIdOrder.remove(langStr)) {
			mCurListIdOrder.addFirst(langStr);
		}
	}

	/** The display name of an id, "" for an id that is not offered. */
	public String getLangString(String langId) {
		String name = mLangStringSet.get(langId);
		return name == null ? "" : name;
	}

	public LinkedList<String> getCurShowListIdOrder() {
		return mCurListIdOrder;
	}
}
