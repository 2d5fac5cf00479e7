package com.zenvetia.ime.hwr;

import com.zenvetia.ime.RimeTables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the native handwriting engine (HWR).
 * <ul>
 * <li>Recognition: a stroke matcher. Each stroke of the ink (x,y pairs; -1,-1 ends a stroke,
 * -1,0 the ink) is classed as one of the five basic strokes (h horizontal or rising, s vertical,
 * p left-falling, n dot or right-falling, z turning); the characters whose stroke order in
 * Debian's Rime stroke table (rime-data-stroke) is closest (edit distance, then essay frequency)
 * are the candidates. The type set with HWRSetType picks the characters: bit 11 traditional
 * (Big5), bit 12 simplified (GB2312), bit 13 traditional only; other bits are not recognized.
 * A candidate the user chose instead of the first one (HWRUpdateAI) comes first for the same
 * strokes afterwards.</li>
 * <li>Word prediction: the words of Debian's word list (wamerican, /usr/share/dict/words) that
 * start with the prefix.</li>
 * <li>PUA conversion: private-use codes of the Big5 user area (the Microsoft mapping) stand for
 * the Big5-HKSCS characters of those codes.</li>
 * </ul>
 */
public class JNISDK_HWR {
	private static final int TYPE_TRADITIONAL = 1 << 11;
	private static final int TYPE_SIMPLIFIED = 1 << 12;
	private static final int TYPE_TRADITIONAL_ONLY = 1 << 13;
	private static final char[] STROKES = { 'h', 's', 'p', 'n', 'z' };

	private static int sType = TYPE_TRADITIONAL | TYPE_SIMPLIFIED;
	private static boolean sConnected;
	private static List<String> sWords;
	private static Map<String, List<String>> sByStrokes;
	private static final Map<String, Character> sLearned = new HashMap<String, Character>();

	public static int HWRConnect(byte[] spellFile, boolean a, byte[] supportFile, boolean b, byte[] c, boolean d, byte[] e) {
		sConnected = true;
		return 0;
	}

	public static void HWRDisconnect() {
		sConnected = false;
	}

	public static void SetAppType(short type) {
	}

	public static void HWRSetType(int type) {
		sType = type;
	}

	public static void HWRSetBox(int left, int top, int right, int bottom) {
	}

	public static void HWRSetResolution(int width, int height) {
	}

	public static void PPHWRFinalProcessOverlap() {
	}

	/** The stand-in finds no character boundary in overlapped writing: always 1 (no segment). */
	public static int PPHWROverlapWriteSegmentInk(short[] ink, short x, short y, char[] result, char[] strokeRange, byte[] signature) {
		return 1;
	}

	/** The stroke classes of the ink, one letter a stroke. */
	public static String strokeCodes(short[] ink) {
		StringBuilder sb = new StringBuilder();
		List<int[]> points = new ArrayList<int[]>();
		for (int i = 0; i + 1 < ink.length; i += 2) {
			if (ink[i] == -1) {
				if (!points.isEmpty())
					sb.append(classify(points));
				points.clear();
				if (ink[i + 1] == 0)
					break;
			} else {
				points.add(new int[] { ink[i], ink[i + 1] });
			}
		}
		if (!points.isEmpty())
			sb.append(classify(points));
		return sb.toString();
	}

	private static char classify(List<int[]> p) {
		int[] first = p.get(0), last = p.get(p.size() - 1);
		// a turn: the point farthest from the chord splits the stroke into two clear directions
		int far = 0;
		double farDist = 0, chord = Math.hypot(last[0] - first[0], last[1] - first[1]);
		for (int i = 1; i < p.size() - 1; i++) {
			double d = Math.abs((last[0] - first[0]) * (first[1] - p.get(i)[1]) - (first[0] - p.get(i)[0]) * (last[1] - first[1]))
					/ Math.max(chord, 1);
			if (d > farDist) {
				farDist = d;
				far = i;
			}
		}
		if (far > 0) {
			int[] m = p.get(far);
			double a1 = Math.atan2(m[1] - first[1], m[0] - first[0]), a2 = Math.atan2(last[1] - m[1], last[0] - m[0]);
			double turn = Math.abs(Math.toDegrees(a2 - a1));
			if (turn > 180)
				turn = 360 - turn;
			double l1 = Math.hypot(m[0] - first[0], m[1] - first[1]), l2 = Math.hypot(last[0] - m[0], last[1] - m[1]);
			if (turn > 60 && Math.min(l1, l2) > 0.25 * Math.max(l1, l2))
				return 'z';
		}
		int dx = last[0] - first[0], dy = last[1] - first[1];
		if (Math.abs(dy) <= Math.abs(dx) / 2)
			return dx >= 0 ? 'h' : 'p';
		if (dy < 0)
			return 'h';
		if (Math.abs(dx) <= dy / 2)
			return 's';
		return dx < 0 ? 'p' : 'n';
	}

	private static synchronized Map<String, List<String>> byStrokes() {
		if (sByStrokes == null) {
			sByStrokes = new HashMap<String, List<String>>();
			for (String[] row : RimeTables.dict("stroke")) {
				List<String> chars = sByStrokes.get(row[1]);
				if (chars == null)
					sByStrokes.put(row[1], chars = new ArrayList<String>());
				chars.add(row[0]);
			}
		}
		return sByStrokes;
	}

	private static boolean accepted(String c) {
		boolean big5 = Charset.forName("Big5").newEncoder().canEncode(c);
		boolean gb = Charset.forName("GB2312").newEncoder().canEncode(c);
		if ((sType & TYPE_TRADITIONAL_ONLY) != 0)
			return big5;
		return ((sType & TYPE_TRADITIONAL) != 0 && big5) || ((sType & TYPE_SIMPLIFIED) != 0 && gb);
	}

	private static int distance(String a, String b) {
		int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++)
			prev[j] = j;
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++)
				cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
			int[] t = prev;
			prev = cur;
			cur = t;
		}
		return prev[b.length()];
	}

	/**
	 * Recognizes one character from the ink: the candidates go into candidates (as many as fit),
	 * a code for each into ai (kept for HWRUpdateAI); returns how many, 0 when nothing matches.
	 */
	public static int HWRRecognize(short[] ink, char[] candidates, char[] ai) {
		if (!sConnected || (sType & (TYPE_TRADITIONAL | TYPE_SIMPLIFIED | TYPE_TRADITIONAL_ONLY)) == 0)
			return 0;
		final String codes = strokeCodes(ink);
		if (codes.isEmpty())
			return 0;
		final Map<String, Integer> score = new HashMap<String, Integer>();
		for (Map.Entry<String, List<String>> e : byStrokes().entrySet()) {
			if (Math.abs(e.getKey().length() - codes.length()) > 1)
				continue;
			int d = distance(codes, e.getKey());
			if (d > 1)
				continue;
			for (String c : e.getValue()) {
				if (c.length() == 1 && accepted(c) && (!score.containsKey(c) || score.get(c) > d))
					score.put(c, d);
			}
		}
		List<String> found = new ArrayList<String>(score.keySet());
		Collections.sort(found, new Comparator<String>() {
			public int compare(String a, String b) {
				int d = score.get(a) - score.get(b);
				return d != 0 ? d : RimeTables.frequency(b) - RimeTables.frequency(a);
			}
		});
		Character learned = sLearned.get(codes);
		if (learned != null && found.remove(String.valueOf(learned)))
			found.add(0, String.valueOf(learned));
		int n = Math.min(found.size(), candidates.length);
		for (int i = 0; i < n; i++) {
			candidates[i] = found.get(i).charAt(0);
			if (ai != null && i < ai.length)
				ai[i] = (char) i;
		}
		return n;
	}

	/** The user chose another candidate than the first for this ink: it comes first next time. */
	public static void HWRUpdateAI(char first, short firstAI, char chosen, short chosenAI, short[] ink) {
		if (ink != null && first != chosen)
			sLearned.put(strokeCodes(ink), chosen);
	}

	/**
	 * Words of the word list that start with the zero-terminated prefix, each after a control
	 * character (1), zero terminated; at most maxCount words.
	 */
	public static int HWRGetCorrectPrefixString(char[] prefix, char[] out, short maxCount, short maxLength) {
		int len = 0;
		while (prefix != null && len < prefix.length && prefix[len] != 0)
			len++;
		String p = new String(prefix, 0, len);
		List<String> words = new ArrayList<String>();
		if (!p.isEmpty()) {
			String lower = p.toLowerCase();
			for (String w : words()) {
				if (words.size() >= maxCount)
					break;
				if (w.length() > p.length() && w.toLowerCase().startsWith(lower))
					words.add(Character.isUpperCase(p.charAt(0)) ? Character.toUpperCase(w.charAt(0)) + w.substring(1) : w);
			}
		}
		int pos = 0;
		for (String w : words) {
			if (pos + w.length() + 2 > out.length)
				break;
			out[pos++] = 1;
			w.getChars(0, w.length(), out, pos);
			pos += w.length();
		}
		out[pos] = 0;
		return words.size();
	}

	/** Lower-case words of the word list, shortest first. */
	private static synchronized List<String> words() {
		if (sWords == null) {
			TreeSet<String> set = new TreeSet<String>(new Comparator<String>() {
				public int compare(String a, String b) {
					return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
				}
			});
			try (BufferedReader r = new BufferedReader(new FileReader(System.getProperty("words.file", "/usr/share/dict/words")))) {
				String line;
				while ((line = r.readLine()) != null) {
					if (line.matches("[a-z]+"))
						set.add(line);
				}
			} catch (Exception e) {
				// no word list: no predictions
			}
			sWords = new ArrayList<String>(set);
		}
		return sWords;
	}

	private static int big5UserArea(int pua) {
		// Microsoft's mapping of the Big5 user-defined areas onto U+E000..U+F848
		int[][] areas = { { 0xE000, 0xFA40 }, { 0xE311, 0x8E40 }, { 0xEEB8, 0x8140 } };
		for (int[] a : areas) {
			int offset = pua - a[0];
			if (offset >= 0 && offset < 157 * (a == areas[0] ? 5 : a == areas[1] ? 19 : 13)) {
				int lead = (a[1] >> 8) + offset / 157, trail = offset % 157;
				return (lead << 8) | (trail < 63 ? 0x40 + trail : 0xA1 + trail - 63);
			}
		}
		return -1;
	}

	/** Private-use codes to the characters they stand for; other codes stay. */
	public static void HWRConvertUTF16_2_UTF32(short[] in, int[] out, int count) {
		for (int i = 0; i < count; i++) {
			int c = in[i] & 0xFFFF;
			out[i] = c;
			int big5 = c >= 0xE000 && c <= 0xF8FF ? big5UserArea(c) : -1;
			if (big5 > 0) {
				String s = Charset.forName("Big5-HKSCS").decode(ByteBuffer.wrap(new byte[] { (byte) (big5 >> 8), (byte) big5 })).toString();
				if (s.length() > 0 && s.codePointAt(0) != 0xFFFD && !(s.codePointAt(0) >= 0xE000 && s.codePointAt(0) <= 0xF8FF))
					out[i] = s.codePointAt(0);
			}
		}
	}

	/** Characters to the private-use codes of HWRConvertUTF16_2_UTF32; others stay (as UTF-16 units). */
	public static void HWRConvertUTF32_2_UTF16(int[] in, short[] out, int count) {
		for (int i = 0; i < count; i++) {
			int c = in[i];
			out[i] = (short) c;
			if (c < 0x2E80)
				continue;
			byte[] b = new String(Character.toChars(c)).getBytes(Charset.forName("Big5-HKSCS"));
			if (b.length == 2) {
				int big5 = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
				for (int pua = 0xE000; pua <= 0xF848; pua++) {
					if (big5UserArea(pua) == big5) {
						out[i] = (short) pua;
						break;
					}
				}
			}
		}
	}
}
