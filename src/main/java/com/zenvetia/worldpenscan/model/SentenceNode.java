/*
 * Plain holder filled by its callers; the constructor sets only data, and words starts empty so
 * that callers can add to it directly.
 */
package com.zenvetia.worldpenscan.model;

import java.util.ArrayList;

/**
 * One recognized sentence: its text, its start and end offsets in the combined text, and its
 * words.
 */
public class SentenceNode {

	public String data;
	public int start;
	public int end;
	public ArrayList<WordNode> words = new ArrayList<WordNode>();

	public SentenceNode(String aData) {
		data = aData;
	}
}
