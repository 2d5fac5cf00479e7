/*
 * Plain holder of string fields that describe one dictionary entry set.
 */
package com.zenvetia.dictionaryaar.engine;

public class StarInfo {
	
	public String mStarVersion;
	public String mStarDictName;
	public String mStarWordCount;
	public String mStarDictFileName;
	public String mStarDictPath;
	
}
