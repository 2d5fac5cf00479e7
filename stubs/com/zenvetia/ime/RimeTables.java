package com.zenvetia.ime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the input method engines' stand-ins (JNISDK_HWR, JNISDK_ASW, JNISDK_SKB): reads the
 * Chinese tables of Debian's Rime data packages (rime-data-*, rime-essay) from /usr/share/rime-data
 * (system property rime.data overrides it): "text TAB code" dictionaries and the essay word
 * frequencies. A missing table reads as empty.
 */
public final class RimeTables {
	private static final Map<String, List<String[]>> sTables = new HashMap<String, List<String[]>>();
	private static Map<String, Integer> sFrequency;

	private RimeTables() {
	}

	static File dir() {
		return new File(System.getProperty("rime.data", "/usr/share/rime-data"));
	}

	/** The rows (text, code) of NAME.dict.yaml. */
	public static synchronized List<String[]> dict(String name) {
		List<String[]> rows = sTables.get(name);
		if (rows == null) {
			rows = new ArrayList<String[]>();
			boolean body = false;
			for (String line : lines(new File(dir(), name + ".dict.yaml"))) {
				if (!body) {
					body = line.equals("...");
				} else if (!line.isEmpty() && !line.startsWith("#")) {
					String[] cols = line.split("\t");
					if (cols.length >= 2)
						rows.add(new String[] { cols[0], cols[1] });
				}
			}
			sTables.put(name, rows);
		}
		return rows;
	}

	/** Word and character frequencies of the essay (0 for unknown words). */
	public static synchronized Map<String, Integer> frequency() {
		if (sFrequency == null) {
			sFrequency = new HashMap<String, Integer>();
			for (String line : lines(new File(dir(), "essay.txt"))) {
				int tab = line.indexOf('\t');
				if (tab > 0) {
					try {
						sFrequency.put(line.substring(0, tab), Integer.parseInt(line.substring(tab + 1).trim()));
					} catch (NumberFormatException e) {
						// not a row
					}
				}
			}
		}
		return sFrequency;
	}

	public static int frequency(String word) {
		Integer f = frequency().get(word);
		return f == null ? 0 : f;
	}

	/** Whether every character of the text exists in the code page (950 Big5, 936 GB2312, 932 Shift_JIS); other code pages take all. */
	public static boolean inCodePage(String text, int codePage) {
		String name = codePage == 950 ? "Big5" : codePage == 936 ? "GB2312" : codePage == 932 ? "Shift_JIS" : null;
		return name == null || Charset.forName(name).newEncoder().canEncode(text);
	}

	private static List<String> lines(File file) {
		List<String> lines = new ArrayList<String>();
		if (!file.isFile())
			return lines;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null)
				lines.add(line);
		} catch (Exception e) {
			lines.clear();
		}
		return lines;
	}
}
