package com.zenvetia.Lingoes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for the native Lingoes dictionary engine (a native library that is not available).
 * It reads the publicly described .ld2 layout (little-endian): the dictionary block, its zlib
 * streams, and in the inflated data a words index of 10-byte entries, the words (each after the
 * entry numbers it references) and the XML entries, in UTF-8 or UTF-16LE. It keeps them in four
 * files of its own:
 * .inf the inflated data as it is; .hdr the three section lengths and the words' and the XML's
 * encodings, a "key=value" line each; .idx a line per word: the word, a tab, its entry number;
 * .cross a line per entry that references others: its number, a tab, the referenced numbers.
 */
public class JNISDK_Lingoes {

	private static final int ENTRY = 10;

	private static byte[] sInflated;
	private static int sXmlStart;
	private static Charset sXmlCharset;
	private static Map<String, Integer> sWords;
	private static Map<String, Integer> sWordsIgnoringCase;
	private static Map<Integer, int[]> sCross;

	/** 0 when the four files are written; -1, writing nothing, when the file is no readable .ld2. */
	public static int generateInflatedAndIndexFileWithLD2File(String ld2Path, String infPath, String hdrPath,
			String idxPath, String crossPath) {
		try {
			ByteBuffer ld2 = ByteBuffer.wrap(Files.readAllBytes(Paths.get(ld2Path))).order(ByteOrder.LITTLE_ENDIAN);
			int d = 0x60 + ld2.getInt(0x5C);
			int b = ld2.getInt(d) == 3 ? d : d + 12 + ld2.getInt(d + 4);
			int limit = b + 8 + ld2.getInt(b + 4);
			int indexLength = ld2.getInt(b + 12);
			int wordsLength = ld2.getInt(b + 16);
			int xmlLength = ld2.getInt(b + 20);

			// the stream ends, counted from the first byte after their list
			List<Integer> ends = new ArrayList<Integer>();
			int position = b + 0x1C + ld2.getInt(b + 8) + 8;
			int last = ld2.getInt(position);
			position += 4;
			while (last + position < limit) {
				last = ld2.getInt(position);
				position += 4;
				ends.add(last);
			}
			ByteArrayOutputStream inflated = new ByteArrayOutputStream();
			int start = 0;
			for (int end : ends) {
				Inflater inflater = new Inflater();
				inflater.setInput(ld2.array(), position + start, end - start);
				byte[] buffer = new byte[8192];
				while (!inflater.finished()) {
					int n = inflater.inflate(buffer);
					if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
						return -1;
					}
					inflated.write(buffer, 0, n);
				}
				inflater.end();
				start = end;
			}
			byte[] data = inflated.toByteArray();
			int count = indexLength / ENTRY - 1;
			if (count < 1 || data.length < indexLength + wordsLength + xmlLength) {
				return -1;
			}

			// the words without their references, and the references of each entry
			ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			byte[][] words = new byte[count][];
			StringBuilder cross = new StringBuilder();
			for (int i = 0; i < count; i++) {
				int from = indexLength + in.getInt(i * ENTRY);
				int to = indexLength + in.getInt((i + 1) * ENTRY);
				int references = data[i * ENTRY + 9] & 0xFF;
				if (references > 0) {
					cross.append(i).append('\t');
					for (int r = 0; r < references; r++) {
						cross.append(r == 0 ? "" : " ").append(in.getInt(from + 4 * r));
					}
					cross.append('\n');
				}
				words[i] = Arrays.copyOfRange(data, from + 4 * references, to);
			}
			Charset wordCharset = encodingOf(words);
			Charset xmlCharset = encodingOf(new byte[][] {
					Arrays.copyOfRange(data, indexLength + wordsLength, indexLength + wordsLength + xmlLength) });
			StringBuilder idx = new StringBuilder();
			for (int i = 0; i < count; i++) {
				idx.append(new String(words[i], wordCharset)).append('\t').append(i).append('\n');
			}
			String hdr = "wordsIndex=" + indexLength + "\nwords=" + wordsLength + "\nxml=" + xmlLength
					+ "\nwordsEncoding=" + wordCharset.name() + "\nxmlEncoding=" + xmlCharset.name() + "\n";

			Files.write(Paths.get(infPath), data);
			Files.write(Paths.get(hdrPath), hdr.getBytes(StandardCharsets.UTF_8));
			Files.write(Paths.get(idxPath), idx.toString().getBytes(StandardCharsets.UTF_8));
			Files.write(Paths.get(crossPath), cross.toString().getBytes(StandardCharsets.UTF_8));
			return 0;
		} catch (IOException | RuntimeException | DataFormatException e) {
			return -1;
		}
	}

	/** UTF-8 when every part reads as UTF-8 without a NUL, else UTF-16LE. */
	private static Charset encodingOf(byte[][] parts) {
		try {
			for (byte[] part : parts) {
				String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(part)).toString();
				if (text.indexOf('\0') >= 0) {
					return StandardCharsets.UTF_16LE;
				}
			}
			return StandardCharsets.UTF_8;
		} catch (CharacterCodingException e) {
			return StandardCharsets.UTF_16LE;
		}
	}

	/** 0 when the four files are loaded; -1 when one is missing or unreadable. */
	public static int openIdxFileAndInflatedFileMapping(String hdrPath, String idxPath, String crossPath,
			String infPath) {
		try {
			Map<String, String> hdr = new HashMap<String, String>();
			for (String line : Files.readAllLines(Paths.get(hdrPath), StandardCharsets.UTF_8)) {
				int equals = line.indexOf('=');
				if (equals > 0) {
					hdr.put(line.substring(0, equals), line.substring(equals + 1));
				}
			}
			Map<String, Integer> words = new HashMap<String, Integer>();
			Map<String, Integer> wordsIgnoringCase = new HashMap<String, Integer>();
			for (String line : Files.readAllLines(Paths.get(idxPath), StandardCharsets.UTF_8)) {
				int tab = line.lastIndexOf('\t');
				String word = line.substring(0, tab);
				Integer entry = Integer.valueOf(line.substring(tab + 1));
				words.putIfAbsent(word, entry);
				wordsIgnoringCase.putIfAbsent(word.toLowerCase(Locale.ROOT), entry);
			}
			Map<Integer, int[]> cross = new HashMap<Integer, int[]>();
			for (String line : Files.readAllLines(Paths.get(crossPath), StandardCharsets.UTF_8)) {
				String[] fields = line.split("[\t ]");
				int[] references = new int[fields.length - 1];
				for (int r = 0; r < references.length; r++) {
					references[r] = Integer.parseInt(fields[r + 1]);
				}
				cross.put(Integer.valueOf(fields[0]), references);
			}
			byte[] inflated = Files.readAllBytes(Paths.get(infPath));
			int xmlStart = Integer.parseInt(hdr.get("wordsIndex")) + Integer.parseInt(hdr.get("words"));
			Charset xmlCharset = Charset.forName(hdr.get("xmlEncoding"));

			sInflated = inflated;
			sXmlStart = xmlStart;
			sXmlCharset = xmlCharset;
			sWords = words;
			sWordsIgnoringCase = wordsIgnoringCase;
			sCross = cross;
			return 0;
		} catch (IOException | RuntimeException e) {
			return -1;
		}
	}

	public static void closeIdxFileAndInflatedFileMapping() {
		sInflated = null;
		sWords = null;
		sWordsIgnoringCase = null;
		sCross = null;
	}

	/**
	 * The entry as UTF-8 XML: the word as typed, else ignoring case; an entry without XML of its
	 * own answers with the XML of the entry it references. Null when there is none.
	 */
	public static byte[] lookUpPhrases(String word) {
		if (sWords == null || word == null) {
			return null;
		}
		Integer entry = sWords.get(word);
		if (entry == null) {
			entry = sWordsIgnoringCase.get(word.toLowerCase(Locale.ROOT));
		}
		if (entry == null) {
			return null;
		}
		String xml = xmlOf(entry);
		int[] references = sCross.get(entry);
		for (int r = 0; xml.isEmpty() && references != null && r < references.length; r++) {
			xml = xmlOf(references[r]);
		}
		return xml.isEmpty() ? null : xml.getBytes(StandardCharsets.UTF_8);
	}

	private static String xmlOf(int entry) {
		ByteBuffer in = ByteBuffer.wrap(sInflated).order(ByteOrder.LITTLE_ENDIAN);
		int from = in.getInt(entry * ENTRY + 4);
		int to = in.getInt((entry + 1) * ENTRY + 4);
		return new String(sInflated, sXmlStart + from, to - from, sXmlCharset);
	}
}
