/*
 * Plain holder for one looked-up word; DBHelper fills and reads it, and id carries the row's _id
 * as a string.
 */
package com.zenvetia.worldpenscan.model;

/**
 * One looked-up word as the bookmark table and the exchange files hold it; times are in the
 * "yyyy-MM-dd-kkmmss" form of Utility.getCurrentDate().
 */
public class DictWordField {
	public String id;
	public String data;
	public String dataLang;
	public String trans;
	public String transLang;
	public String searchEngine;
	public String webContent;
	/**
	 * Stored in an INTEGER column that defaults to 0.
	 */
	public int useLocalTTS;
	public String createTime;
	public String lastUsedTime;
}
