/*
 * Holds one usage example as a source sentence and its translation.
 */
package com.zenvetia.dictionaryaar.engine;

public class WordExample
{
	public String mOrgSentence;
	public String mTransSentence;
}
