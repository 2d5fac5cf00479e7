/*
 * Plain holder whose public, non-final fields let list code update a row in place; the constructor
 * takes the five values in field order.
 */
package com.zenvetia.dictionaryaar;

/**
 * One engine's row of the multi-dictionary result list: the engine mode, its short result, its
 * result page, whether the page is shown, and whether the row is still unsearched.
 */
public class DicResultContent {
	public int mEngine;
	public String mStringResult;
	public String mHtml;
	public boolean mShowWeb;
	public boolean mIsInitial;

	public DicResultContent(int aEngine, String aStringResult, String aHtml, boolean aShowWeb, boolean aIsInitial) {
		mEngine = aEngine;
		mStringResult = aStringResult;
		mHtml = aHtml;
		mShowWeb = aShowWeb;
		mIsInitial = aIsInitial;
	}
}
