/*
 * Describes one property of a word, with its related words, explanations and WordExample usage
 * examples.
 */
package com.zenvetia.dictionaryaar.engine;

import java.util.ArrayList;

public class WordProperty
{
	public String mProperty;
	public ArrayList<String> mRelatedWords = new ArrayList<String>();
	public ArrayList<String> mExplication = new ArrayList<String>();
	public ArrayList<WordExample> mExamples = new ArrayList<WordExample>();
}
