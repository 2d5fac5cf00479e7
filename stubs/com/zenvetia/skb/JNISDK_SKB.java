/*
 * SkbConnect picks the table that later lookups use; each table is built once from RimeTables on
 * first use and cached per type, with every code's characters sorted by frequency.
 * SkbGetCandidates turns Zhuyin keys into symbols and looks up the whole code, so it finds exact
 * codes only, never prefixes.
 */
package com.zenvetia.skb;

import com.zenvetia.ime.RimeTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native soft-keyboard engine (SKB) of the Chinese keyboards: the keys typed
 * (ASCII key codes) to the characters they spell, ranked by the frequency of Debian's Rime essay.
 * <ul>
 * <li>ZHUYIN: keys of the standard (Daqian) Zhuyin layout; the syllable and tone are matched
 * against Rime's Terra Pinyin readings (rime-data-terra-pinyin) spelt in Zhuyin.</li>
 * <li>PINYIN: letters against the readings of Rime's simplified Pinyin table (rime-data-pinyin-simp),
 * characters of GB2312 only.</li>
 * <li>CANGJIE and QUICK: code letters against Rime's Cangjie 5 and Quick 5 tables; Quick also takes the quick code
 * (first and last key) of a longer code.</li>
 * </ul>
 */
public class JNISDK_SKB {
	public static final int ZHUYIN = 0;
	public static final int PINYIN = 1;
	public static final int CANGJIE = 2;
	public static final int QUICK = 3;

	/** Daqian layout: key i of KEYS types BOPOMOFO[i] (the four tone keys last). */
	public static final String KEYS = "1qaz2wsxedcrfv5tgbyhnujm8ik,9ol.0p;/-" + "6347";
	private static final String BOPOMOFO = "ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙㄧㄨㄩㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦ" + "ˊˇˋ˙";

	private static final Map<Integer, Map<String, List<String>>> sTables = new HashMap<Integer, Map<String, List<String>>>();
	private static int sType = -1;

	public static int SkbConnect(int type) {
		sType = type;
		return table(type).isEmpty() ? -1 : 0;
	}

	public static void SkbDisconnect() {
		sType = -1;
	}

	/** The Zhuyin symbol a Daqian key types, or 0. */
	public static char ZhuyinOfKey(char key) {
		int i = KEYS.indexOf(key);
		return i < 0 ? 0 : BOPOMOFO.charAt(i);
	}

	/**
	 * The characters spelt by the zero-terminated keys, best first, into out (zero terminated);
	 * returns how many. Zhuyin keys end with a tone key, or with none for the first tone.
	 */
	public static int SkbGetCandidates(char[] keys, char[] out) {
		int n = 0;
		while (n < keys.length && keys[n] != 0)
			n++;
		String code = new String(keys, 0, n);
		if (sType == ZHUYIN) {
			StringBuilder sb = new StringBuilder();
			for (char c : code.toCharArray())
				sb.append(ZhuyinOfKey(c));
			code = sb.toString();
		}
		List<String> chars = sType < 0 ? null : table(sType).get(code);
		int count = 0;
		if (chars != null) {
			for (String c : chars) {
				// One slot is kept for the ending zero, so an out array of length 1 receives no
				// characters.
				if (count >= out.length - 1)
					break;
				out[count++] = c.charAt(0);
			}
		}
		out[count] = 0;
		return count;
	}

	private static synchronized Map<String, List<String>> table(int type) {
		Map<String, List<String>> table = sTables.get(type);
		if (table != null)
			return table;
		table = new HashMap<String, List<String>>();
		String name = type == ZHUYIN ? "terra_pinyin" : type == PINYIN ? "pinyin_simp" : type == CANGJIE ? "cangjie5" : "quick5";
		for (String[] row : RimeTables.dict(name)) {
			// Only single characters with a one-word reading are kept; Pinyin also drops
			// characters outside code page 936.
			if (row[0].length() != 1 || row[1].indexOf(' ') >= 0 || (type == PINYIN && !RimeTables.inCodePage(row[0], 936)))
				continue;
			String code = type == ZHUYIN ? zhuyin(row[1]) : row[1];
			if (code == null)
				continue;
			file(table, code, row[0]);
			// Quick: the table holds whole Cangjie codes; the quick code is the first and the last key (quick5.schema.yaml)
			if (type == QUICK && code.length() >= 3 && code.charAt(0) != 'z')
				file(table, "" + code.charAt(0) + code.charAt(code.length() - 1), row[0]);
		}
		for (List<String> chars : table.values()) {
			Collections.sort(chars, new Comparator<String>() {
				public int compare(String a, String b) {
					return RimeTables.frequency(b) - RimeTables.frequency(a);
				}
			});
		}
		sTables.put(type, table);
		return table;
	}

	private static void file(Map<String, List<String>> table, String code, String text) {
		List<String> chars = table.get(code);
		if (chars == null)
			table.put(code, chars = new ArrayList<String>());
		if (!chars.contains(text))
			chars.add(text);
	}

	private static final String[][] INITIALS = { { "zh", "ㄓ" }, { "ch", "ㄔ" }, { "sh", "ㄕ" }, { "b", "ㄅ" }, { "p", "ㄆ" },
			{ "m", "ㄇ" }, { "f", "ㄈ" }, { "d", "ㄉ" }, { "t", "ㄊ" }, { "n", "ㄋ" }, { "l", "ㄌ" }, { "g", "ㄍ" }, { "k", "ㄎ" },
			{ "h", "ㄏ" }, { "j", "ㄐ" }, { "q", "ㄑ" }, { "x", "ㄒ" }, { "r", "ㄖ" }, { "z", "ㄗ" }, { "c", "ㄘ" }, { "s", "ㄙ" } };
	private static final String[][] FINALS = { { "ang", "ㄤ" }, { "eng", "ㄥ" }, { "ai", "ㄞ" }, { "ei", "ㄟ" }, { "ao", "ㄠ" },
			{ "ou", "ㄡ" }, { "an", "ㄢ" }, { "en", "ㄣ" }, { "er", "ㄦ" }, { "ng", "ㄥ" }, { "n", "ㄣ" }, { "a", "ㄚ" }, { "o", "ㄛ" },
			{ "e", "ㄜ" }, { "", "" } };

	/** A Pinyin reading with tone number (zhong1, lv4) in Zhuyin (ㄓㄨㄥ, ㄌㄩˋ); null if it is not one. */
	static String zhuyin(String pinyin) {
		if (pinyin.isEmpty() || !Character.isDigit(pinyin.charAt(pinyin.length() - 1)))
			return null;
		int tone = pinyin.charAt(pinyin.length() - 1) - '0';
		String s = pinyin.substring(0, pinyin.length() - 1).replace('v', 'ü');
		String[] whole = { "zhi", "ㄓ", "chi", "ㄔ", "shi", "ㄕ", "ri", "ㄖ", "zi", "ㄗ", "ci", "ㄘ", "si", "ㄙ", "er", "ㄦ" };
		String z = null;
		for (int i = 0; i < whole.length; i += 2)
			if (s.equals(whole[i]))
				z = whole[i + 1];
		if (z == null) {
			if (s.startsWith("yu"))
				s = "ü" + s.substring(2);
			else if (s.startsWith("yi"))
				s = "i" + s.substring(2);
			else if (s.startsWith("y"))
				s = "i" + s.substring(1);
			else if (s.startsWith("wu"))
				s = "u" + s.substring(2);
			else if (s.startsWith("w"))
				s = "u" + s.substring(1);
			String initial = "";
			for (String[] in : INITIALS) {
				if (s.startsWith(in[0])) {
					initial = in[1];
					s = s.substring(in[0].length());
					break;
				}
			}
			if (!initial.isEmpty() && "ㄐㄑㄒ".contains(initial) && s.startsWith("u"))
				s = "ü" + s.substring(1);
			if (s.equals("iu"))
				s = "iou";
			else if (s.equals("ui"))
				s = "uei";
			else if (s.equals("un"))
				s = "uen";
			else if (s.equals("ong"))
				s = "ueng";
			else if (s.equals("iong"))
				s = "üeng";
			String medial = "";
			if (s.startsWith("i")) {
				medial = "ㄧ";
				s = s.substring(1);
			} else if (s.startsWith("u")) {
				medial = "ㄨ";
				s = s.substring(1);
			} else if (s.startsWith("ü")) {
				medial = "ㄩ";
				s = s.substring(1);
			}
			String fin = null;
			if (s.equals("e") && (medial.equals("ㄧ") || medial.equals("ㄩ")))
				fin = "ㄝ";
			for (int i = 0; fin == null && i < FINALS.length; i++)
				if (s.equals(FINALS[i][0]))
					fin = FINALS[i][1];
			if (fin == null)
				return null;
			z = initial + medial + fin;
			if (z.isEmpty())
				return null;
		}
		// Tone 1 gets no mark and tone 5 gets the dot; any other digit gives null, so the row is
		// skipped.
		return tone == 1 ? z : tone >= 2 && tone <= 5 ? z + "ˊˇˋ˙".charAt(tone - 2) : null;
	}
}
