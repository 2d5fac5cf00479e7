/*
 * Wraps the native recognizer for the keyboards. setType, setBox and setResolution change engine
 * state that every later recognition uses. singleRecognize and multiRecognize split the ink into
 * strokes, rejoin chosen strokes into engine ink, and pass each group to HWRRecognize.
 * repeatInkRecognize repacks a single result into the record layout used for overlapped writing.
 * updateAI reports a user's choice back to the engine.
 */
package com.zenvetia.worldpenscan.ime.freewriter.handwrite;

import com.zenvetia.ime.hwr.JNISDK_HWR;
import com.zenvetia.worldpenscan.ime.freewriter.Const;

import java.util.ArrayList;
import java.util.List;

/**
 * The handwriting recognizer as the keyboards use it: one shared instance over the engine
 * (JNISDK_HWR). Ink is x,y pairs, -1,-1 ends a stroke and -1,0 the ink.
 */
public class HandwriteModel {
	/**
	 * Created on the first getInstance and kept for the life of the process.
	 */
	private static HandwriteModel mInstance;

	public static HandwriteModel getInstance() {
		if (mInstance == null)
			mInstance = new HandwriteModel();
		return mInstance;
	}

	public void setType(int type) {
		JNISDK_HWR.HWRSetType(type);
	}

	public void setBox(int left, int top, int right, int bottom) {
		JNISDK_HWR.HWRSetBox(left, top, right, bottom);
	}

	public void setResolution(int width, int height) {
		JNISDK_HWR.HWRSetResolution(width, height);
	}

	/** The strokes of the ink, each as its points followed by -1,-1. */
	private static List<short[]> strokes(short[] ink) {
		List<short[]> strokes = new ArrayList<short[]>();
		int start = 0;
		// Walks x,y pairs, where an x of -1 is a marker. Example:
		// {10,20,30,40,-1,-1,50,60,-1,-1,-1,0} yields {10,20,30,40,-1,-1} and {50,60,-1,-1}.
		for (int i = 0; i + 1 < ink.length; i += 2) {
			if (ink[i] == -1) {
				// Consecutive markers add no empty stroke, and points never followed by a marker
				// are dropped.
				if (i > start) {
					short[] s = new short[i - start + 2];
					System.arraycopy(ink, start, s, 0, i - start);
					s[s.length - 2] = -1;
					s[s.length - 1] = -1;
					strokes.add(s);
				}
				// A y of 0 ends the ink, and anything after it is ignored.
				if (ink[i + 1] == 0)
					break;
				start = i + 2;
			}
		}
		return strokes;
	}

	/** Ink of strokes first..last, ended by -1,0. */
	private static short[] join(List<short[]> strokes, int first, int last) {
		// Two extra shorts hold the -1,0 end, so the two strokes above join into 6+4+2 = 12
		// shorts.
		int size = 2;
		for (int i = first; i <= last; i++)
			size += strokes.get(i).length;
		short[] ink = new short[size];
		int pos = 0;
		for (int i = first; i <= last; i++) {
			System.arraycopy(strokes.get(i), 0, ink, pos, strokes.get(i).length);
			pos += strokes.get(i).length;
		}
		ink[pos] = -1;
		ink[pos + 1] = 0;
		return ink;
	}

	private static RecogResult recognize(short[] ink, int first, int last) {
		RecogResult r = new RecogResult();
		r.mCandidate = new char[Const.MAX_CANDIDATE_NUM];
		r.mAI = new char[Const.MAX_CANDIDATE_NUM];
		r.num = JNISDK_HWR.HWRRecognize(ink, r.mCandidate, r.mAI);
		r.first_stroke = first;
		r.last_stroke = last;
		// A count of zero or less means no character, reported as null.
		return r.num > 0 ? r : null;
	}

	/** The ink as one character; null when nothing is recognized. */
	public RecogResult[] singleRecognize(String signature, short[] ink) {
		List<short[]> strokes = strokes(ink);
		// Ink with no complete stroke gives null without calling the engine.
		if (strokes.isEmpty())
			return null;
		RecogResult r = recognize(join(strokes, 0, strokes.size() - 1), 0, strokes.size() - 1);
		return r == null ? null : new RecogResult[] { r };
	}

	/**
	 * The ink as a line of characters written side by side: strokes whose horizontal extents
	 * overlap belong to one character. Null when a character is not recognized.
	 */
	public RecogResult[] multiRecognize(String signature, short[] ink) {
		List<short[]> strokes = strokes(ink);
		List<RecogResult> results = new ArrayList<RecogResult>();
		int first = 0, right = Integer.MIN_VALUE;
		// Runs one step past the last stroke so that the null extent flushes the final group.
		for (int i = 0; i <= strokes.size(); i++) {
			int[] extent = i < strokes.size() ? extent(strokes.get(i)) : null;
			// A group closes when the next stroke starts strictly right of every x seen so far.
			// With x ranges [0,10], [5,20] and [30,40], 5 is not past 10, so strokes 0 and 1 join.
			// 30 is past 20, so those two are recognized, and stroke 2 starts a new group that the
			// end flushes.
			if (i > first && (extent == null || extent[0] > right)) {
				RecogResult r = recognize(join(strokes, first, i - 1), first, i - 1);
				// One unrecognized group fails the whole line.
				if (r == null)
					return null;
				results.add(r);
				first = i;
				right = Integer.MIN_VALUE;
			}
			if (extent != null)
				right = Math.max(right, extent[1]);
		}
		// No strokes means no groups and a null result.
		return results.isEmpty() ? null : results.toArray(new RecogResult[results.size()]);
	}

	private static int[] extent(short[] stroke) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		// Only x values are read, and the scan stops at the stroke's -1 marker; every stroke holds
		// at least one point, so min and max are real values.
		for (int i = 0; i + 1 < stroke.length && stroke[i] != -1; i += 2) {
			min = Math.min(min, stroke[i]);
			max = Math.max(max, stroke[i]);
		}
		return new int[] { min, max };
	}

	/**
	 * Overlapped writing: the characters written over each other. The engine finds no character
	 * boundary, so the ink is one character. The result holds records [L][L chars][L spare],
	 * the next at 2L+1, ended by L = 0: one record per candidate.
	 */
	public char[] repeatInkRecognize(String signature, short[] ink, short lastStroke, char[] result) {
		RecogResult[] r = singleRecognize(signature, ink);
		if (r == null)
			return null;
		// A caller's buffer is cleared and reused; otherwise 8192 chars are allocated.
		char[] out = result != null ? result : new char[8192];
		// The zero fill supplies the L = 0 terminator after the last record.
		java.util.Arrays.fill(out, (char) 0);
		int pos = 0;
		// Each record has L = 1: the length, one candidate and one spare slot, three chars in all.
		// The check pos + 3 < length keeps room for the terminator, so 8192 chars hold at most
		// 2730 records.
		for (int i = 0; i < r[0].num && pos + 3 < out.length; i++) {
			out[pos] = 1;
			out[pos + 1] = r[0].mCandidate[i];
			pos += 3;
		}
		return out;
	}

	/** The user picked chosen instead of first for this ink. */
	public void updateAI(char first, short firstAI, char chosen, short chosenAI, short[] ink) {
		// Passes both candidates, their codes from RecogResult.mAI, and the ink to the engine.
		JNISDK_HWR.HWRUpdateAI(first, firstAI, chosen, chosenAI, ink);
	}
}
