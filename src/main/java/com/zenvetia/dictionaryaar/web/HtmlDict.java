/*
 * Plain holder passed from an engine to CombineHtml; both fields are public and set directly.
 */
package com.zenvetia.dictionaryaar.web;

/**
 * An engine's result text (plain or HTML) and the engine mode it came from.
 */
public class HtmlDict {
	public String mHtml;
	public int mEngineMode;
}
