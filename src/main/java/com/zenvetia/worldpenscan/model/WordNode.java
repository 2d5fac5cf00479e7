/*
 * Plain holder; the constructor sets only data, and the offsets and leftBound stay zero until
 * assigned.
 */
package com.zenvetia.worldpenscan.model;

/**
 * One word of a sentence: its text, its offsets inside the sentence and the left edge of its box
 * in the scanned image.
 */
public class WordNode {

	public String data;
	public int start;
	public int end;
	public float leftBound;

	public WordNode(String aData) {
		data = aData;
	}
}
