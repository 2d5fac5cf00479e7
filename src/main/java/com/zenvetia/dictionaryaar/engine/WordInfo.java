/*
 * Groups a word's information into six separate lists of Info entries, each list created empty and
 * exposed as a public field.
 */
package com.zenvetia.dictionaryaar.engine;

import java.util.ArrayList;

public class WordInfo
{
	public ArrayList<Info> mBasicWords = new ArrayList<Info>();
	public ArrayList<Info> mLexical = new ArrayList<Info>();
	public ArrayList<Info> mInheritance = new ArrayList<Info>();
	public ArrayList<Info> mSpeaking = new ArrayList<Info>();
	public ArrayList<Info> mSpecialUsage = new ArrayList<Info>();
	public ArrayList<Info> mReference = new ArrayList<Info>();
}
