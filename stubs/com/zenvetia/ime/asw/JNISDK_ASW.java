package com.zenvetia.ime.asw;

import com.zenvetia.ime.RimeTables;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native phrase association engine (ASW). Phrases are the words of Debian's
 * Rime essay (rime-essay) that the connected code page can hold (950 Big5, 936 GB2312, 932
 * Shift_JIS), ranked by their frequency; a phrase the user picked after a word ranks first the
 * next time. Those picks are kept in the AI file (UTF-16 "word TAB phrase" lines, zero padded).
 */
public class JNISDK_ASW {
	private static int sCodePage = -1;
	private static File sAiFile;
	private static final Map<String, List<String>> sPicks = new HashMap<String, List<String>>();

	public static int PhraseConnect(int codePage, byte[] dataDir, byte[] aiFile) {
		sCodePage = codePage;
		sPicks.clear();
		sAiFile = aiFile == null ? null : new File(new String(aiFile));
		if (sAiFile != null && sAiFile.isFile()) {
			try {
				byte[] raw = java.nio.file.Files.readAllBytes(sAiFile.toPath());
				String text = new String(raw, StandardCharsets.UTF_16LE);
				int end = text.indexOf('\0');
				for (String line : (end < 0 ? text : text.substring(0, end)).split("\n")) {
					String[] cols = line.split("\t");
					if (cols.length == 2)
						remember(cols[0], cols[1]);
				}
			} catch (Exception e) {
				return -1;
			}
		}
		return RimeTables.frequency().isEmpty() ? -1 : 0;
	}

	public static void PhraseDisconnect() {
		sCodePage = -1;
	}

	private static String text(char[] zeroTerminated) {
		int n = 0;
		while (n < zeroTerminated.length && zeroTerminated[n] != 0)
			n++;
		return new String(zeroTerminated, 0, n);
	}

	private static void remember(String word, String phrase) {
		List<String> picks = sPicks.get(word);
		if (picks == null)
			sPicks.put(word, picks = new ArrayList<String>());
		picks.remove(phrase);
		picks.add(0, phrase);
	}

	/**
	 * Phrases that start with the word, space separated and zero terminated in out; returns how
	 * many. Nothing while not connected.
	 */
	public static short PhraseAssociateCharsV2(char[] word, char[] out) {
		String query = text(word);
		if (sCodePage < 0 || query.isEmpty() || out.length == 0)
			return 0;
		final Map<String, Integer> freq = RimeTables.frequency();
		List<String> phrases = new ArrayList<String>();
		for (String w : freq.keySet()) {
			if (w.length() > query.length() && w.startsWith(query) && RimeTables.inCodePage(w, sCodePage))
				phrases.add(w);
		}
		Collections.sort(phrases, new Comparator<String>() {
			public int compare(String a, String b) {
				return freq.get(b) - freq.get(a);
			}
		});
		List<String> picks = sPicks.get(query);
		if (picks != null) {
			for (int i = picks.size() - 1; i >= 0; i--) {
				phrases.remove(picks.get(i));
				phrases.add(0, picks.get(i));
			}
		}
		StringBuilder sb = new StringBuilder();
		short count = 0;
		for (String p : phrases) {
			if (sb.length() + p.length() + 1 >= out.length)
				break;
			if (count > 0)
				sb.append(' ');
			sb.append(p);
			count++;
		}
		sb.getChars(0, sb.length(), out, 0);
		out[sb.length()] = 0;
		return count;
	}

	/** Records that the phrase was picked after the word, in memory and in the AI file. */
	public static void UpdateAIRecord(char[] phrase, char[] word) {
		if (phrase == null || word == null)
			return;
		String p = text(phrase), w = text(word);
		if (p.isEmpty() || w.isEmpty())
			return;
		remember(w, p);
		if (sAiFile == null)
			return;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> e : sPicks.entrySet())
			for (String pick : e.getValue())
				sb.append(e.getKey()).append('\t').append(pick).append('\n');
		byte[] data = sb.toString().getBytes(StandardCharsets.UTF_16LE);
		try (RandomAccessFile f = new RandomAccessFile(sAiFile, "rw")) {
			long size = Math.max(f.length(), data.length + 2);
			f.seek(0);
			f.write(data);
			f.write(new byte[(int) (size - data.length)]);
		} catch (Exception e) {
			// the picks stay in memory
		}
	}
}
