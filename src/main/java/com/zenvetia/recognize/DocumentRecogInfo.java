/*
 * Groups one recognised block's geometry and text in four public fields, where line i of the block
 * is mLineRectF[i], with its character boxes in mCharRectF[i] and its character codes in
 * mCharAlphabet[i].
 */
package com.zenvetia.recognize;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One recognised block of a page: its rectangle, its lines' rectangles and, per line, the
 * characters' rectangles and UTF-16 values (the lists are parallel, one entry a line).
 */
public class DocumentRecogInfo {
	public RectF mBlockRectF;
	public ArrayList<RectF> mLineRectF;
	public ArrayList<RectF[]> mCharRectF;
	public ArrayList<Short[]> mCharAlphabet;

	public DocumentRecogInfo(RectF aBlockRectF, ArrayList<RectF> aLineRectF,
			ArrayList<RectF[]> aCharRectF, ArrayList<Short[]> aCharAlphabet) {
		mBlockRectF = aBlockRectF;
		mLineRectF = aLineRectF;
		mCharRectF = aCharRectF;
		mCharAlphabet = aCharAlphabet;
	}
}
