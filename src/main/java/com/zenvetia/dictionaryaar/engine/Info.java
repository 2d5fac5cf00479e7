/*
 * Holds a word, its phonetic text and a list of WordProperty entries.
 */
package com.zenvetia.dictionaryaar.engine;

import java.util.ArrayList;

public class Info {
	public String mOrgWord;
	public String mPhonetic;
	public ArrayList<WordProperty> mProperties = new ArrayList<WordProperty>();
}
