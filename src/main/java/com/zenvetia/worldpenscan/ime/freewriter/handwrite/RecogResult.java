/*
 * Plain holder that only HandwriteModel.recognize fills.
 */
package com.zenvetia.worldpenscan.ime.freewriter.handwrite;

import java.io.Serializable;

/**
 * One recognized character: its candidates (best first), the engine's code for each (handed
 * back when the user picks another candidate), how many there are, and the strokes it was
 * written with.
 */
public class RecogResult implements Serializable {
	/**
	 * Sized to MAX_CANDIDATE_NUM; only the first num entries are meaningful.
	 */
	public char[] mCandidate;
	public char[] mAI;
	public int num;
	/**
	 * Inclusive index into the stroke list of the ink, like last_stroke.
	 */
	public int first_stroke;
	public int last_stroke;
}
