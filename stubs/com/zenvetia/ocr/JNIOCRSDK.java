package com.zenvetia.ocr;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native OCR and word engine (a native library that is not available). OCR is
 * handed on to Tesseract (the `tesseract` program, Debian's tesseract-ocr); a kernel language whose
 * Tesseract data is not installed reads as English. The English base forms come from suffix rules
 * (not applied to a word that Debian's word list holds in its own right) and a small table of
 * irregular forms. The StarDict members read the standard .idx (UTF-8 word,
 * NUL, big-endian 32-bit offset and size) into a private .pp index and read the .dict bytes.
 * Only the members the project calls are here.
 *
 * OCR result buffer: [nBlocks, {l,t,r,b, nLines, {l,t,r,b, nChars, {l,t,r,b, utf16}}}] in image
 * pixels; a space between two words is a character whose box spans the gap.
 */
public class JNIOCRSDK {

	private static String sVersion;
	private static List<String> sLangs;

	public static int Init(byte[] dataDir) {
		return 0;   // the engine data is not read: Tesseract brings its own
	}

	/** Fills "JNIOCRSDK:Tesseract OCR v VERSION DATE". */
	public static int GetEngineVersion(char[] out) {
		if (sVersion == null) {
			String v = run(null, "--version");
			Matcher m = Pattern.compile("tesseract\\s+(\\S+)").matcher(v == null ? "" : v);
			sVersion = "JNIOCRSDK:Tesseract OCR v " + (m.find() ? m.group(1) : "0") + " 20240101";
		}
		int n = Math.min(out.length, sVersion.length());
		sVersion.getChars(0, n, out, 0);
		return n;
	}

	/**
	 * Reads the image file and fills out. While it runs it posts `what` to the handler with
	 * obj = short[5]{kind, l, t, r, b}: 2 outlines a text block, 3 fills a found line.
	 * Returns the number of blocks, or -1 when the image cannot be read.
	 */
	public static int OcrDA_FileCallBk(byte[] imagePath, int lang, short[] out, int outLen,
			Handler handler, int what, byte[] signature) {
		List<short[]> boxes = handler == null ? null : new ArrayList<short[]>();
		int n = recognize(new File(new String(imagePath)), lang, 3, out, outLen, boxes);
		if (boxes != null)
			for (short[] b : boxes)
				handler.obtainMessage(what, b).sendToTarget();
		return n;
	}

	/**
	 * Reads a scanned line (a BMP as bytes); direction 1032 horizontal, 1033 vertical text.
	 * Fills out as OcrDA_FileCallBk does; returns the number of blocks, or -1.
	 */
	public static int OcrLine_Buffer(byte[] image, int lang, int direction, short[] out, int outLen) {
		File f = null;
		try {
			f = File.createTempFile("ocrline", ".bmp");
			FileOutputStream os = new FileOutputStream(f);
			os.write(image);
			os.close();
			return recognize(f, lang, direction == 1033 ? 5 : 7, out, outLen, null);
		} catch (Exception e) {
			return -1;
		} finally {
			if (f != null)
				f.delete();
		}
	}

	private static final String[] LATIN = {null, null, null, null, "kor", "eng", "fra", "deu", "nld",
			"ita", "spa", "swe", "por", "nor", "dan", "fin", "tur", "rus", "pol", "hun", "slv", "ron",
			"ces", "slk", "hrv", "ell", null, "ind", "ara", null, "vie", "msa", "tha"};
	private static final String[] EAST = {null, "chi_tra", "chi_sim", "jpn", "kor"};

	/** Kernel language id (5 en, 6 fr, …; x0001..x0004 with a high word: zh-TW, zh-CN, ja, ko). */
	private static String tessLang(int lang, boolean vertical) {
		int low = lang & 0xffff;
		String name = (lang >> 16) != 0 ? (low < EAST.length ? EAST[low] : null)
				: (low < LATIN.length ? LATIN[low] : null);
		if (sLangs == null) {
			String l = run(null, "--list-langs");
			sLangs = Arrays.asList(l == null ? new String[0] : l.split("\\s+"));
		}
		if (name != null && vertical && sLangs.contains(name + "_vert"))
			return name + "_vert";
		return name != null && sLangs.contains(name) ? name : "eng";
	}

	private static final Pattern TAG = Pattern.compile(
			"class='(\\w+)'[^>]*title=(['\"])(.*?)\\2[^>]*>([^<]*)");
	private static final Pattern BOX = Pattern.compile("(?:bbox|x_bboxes) (-?\\d+) (-?\\d+) (-?\\d+) (-?\\d+)");

	private static final Pattern CONF = Pattern.compile("x_wconf (\\d+)");
	private static final int MIN_CONF = 20;

	private static int recognize(File image, int lang, int psm, short[] out, int outLen, List<short[]> boxes) {
		if (!image.isFile() || out == null)
			return -1;
		String hocr = run(image.getPath(), "-", "-l", tessLang(lang, psm == 5), "--psm", String.valueOf(psm),
				"-c", "hocr_char_boxes=1", "hocr");
		if (hocr == null)
			return -1;
		// blocks of lines of characters, each character {l,t,r,b,utf16}
		List<short[]> blockRects = new ArrayList<short[]>();
		List<List<short[]>> lineRects = new ArrayList<List<short[]>>();
		List<List<List<short[]>>> chars = new ArrayList<List<List<short[]>>>();
		short[] lastWord = null;
		boolean newWord = false, skipWord = false;
		Matcher m = TAG.matcher(hocr);
		while (m.find()) {
			String kind = m.group(1);
			Matcher b = BOX.matcher(m.group(3));
			if (!b.find())
				continue;
			short[] r = {sh(b.group(1)), sh(b.group(2)), sh(b.group(3)), sh(b.group(4))};
			if (kind.equals("ocr_carea")) {
				blockRects.add(r);
				lineRects.add(new ArrayList<short[]>());
				chars.add(new ArrayList<List<short[]>>());
			} else if (kind.startsWith("ocr_") && !kind.equals("ocr_par") && !kind.equals("ocr_page")
					&& !chars.isEmpty()) {
				lineRects.get(lineRects.size() - 1).add(r);
				chars.get(chars.size() - 1).add(new ArrayList<short[]>());
				lastWord = null;
			} else if (kind.equals("ocrx_word")) {
				// a word read with almost no confidence is noise (Tesseract finds one on a blank line)
				Matcher c = CONF.matcher(m.group(3));
				newWord = true;
				skipWord = c.find() && Integer.parseInt(c.group(1)) < MIN_CONF;
			} else if (kind.equals("ocrx_cinfo") && !skipWord && !chars.isEmpty()
					&& !chars.get(chars.size() - 1).isEmpty()) {
				List<List<short[]>> block = chars.get(chars.size() - 1);
				List<short[]> line = block.get(block.size() - 1);
				if (newWord && lastWord != null)
					line.add(new short[] {lastWord[2], r[1], r[0], r[3], ' '});
				newWord = false;
				String text = unescape(m.group(4));
				for (int i = 0; i < text.length(); i++)
					line.add(new short[] {r[0], r[1], r[2], r[3], (short) text.charAt(i)});
				lastWord = r;
			}
		}
		for (int bi = blockRects.size() - 1; bi >= 0; bi--) {
			for (int li = chars.get(bi).size() - 1; li >= 0; li--)
				if (chars.get(bi).get(li).isEmpty()) {
					chars.get(bi).remove(li);
					lineRects.get(bi).remove(li);
				}
			if (chars.get(bi).isEmpty()) {
				chars.remove(bi);
				lineRects.remove(bi);
				blockRects.remove(bi);
			}
		}
		int limit = Math.min(outLen, out.length);
		int pos = 1, count = 0;
		for (int bi = 0; bi < blockRects.size(); bi++) {
			List<Short> s = new ArrayList<Short>();
			List<short[]> lines = lineRects.get(bi);
			for (short v : blockRects.get(bi))
				s.add(v);
			s.add((short) lines.size());
			for (int li = 0; li < lines.size(); li++) {
				for (short v : lines.get(li))
					s.add(v);
				List<short[]> cs = chars.get(bi).get(li);
				s.add((short) cs.size());
				for (short[] c : cs)
					for (short v : c)
						s.add(v);
				if (boxes != null)
					boxes.add(new short[] {3, lines.get(li)[0], lines.get(li)[1], lines.get(li)[2], lines.get(li)[3]});
			}
			if (boxes != null)
				boxes.add(new short[] {2, blockRects.get(bi)[0], blockRects.get(bi)[1], blockRects.get(bi)[2], blockRects.get(bi)[3]});
			if (pos + s.size() > limit)
				break;
			for (Short v : s)
				out[pos++] = v;
			count++;
		}
		if (limit > 0)
			out[0] = (short) count;
		return count;
	}

	private static short sh(String s) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Integer.parseInt(s)));
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/** Runs tesseract with the arguments (the first may be null) and returns its standard output. */
	private static String run(String... args) {
		List<String> cmd = new ArrayList<String>();
		cmd.add("tesseract");
		for (String a : args)
			if (a != null)
				cmd.add(a);
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(args[0] == null);
			pb.environment().put("OMP_THREAD_LIMIT", "1");
			if (args[0] != null)
				pb.redirectError(ProcessBuilder.Redirect.DISCARD);
			Process p = pb.start();
			byte[] data = readAll(p.getInputStream());
			return p.waitFor() == 0 ? new String(data, StandardCharsets.UTF_8) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bo.write(buf, 0, n);
		in.close();
		return bo.toByteArray();
	}

	// ---- English base forms ----

	private static final Map<String, String> IRREGULAR = new HashMap<String, String>();
	static {
		String[] t = {"am be", "is be", "are be", "was be", "were be", "been be", "has have", "had have",
				"does do", "did do", "done do", "goes go", "went go", "gone go", "men man", "women woman",
				"children child", "feet foot", "teeth tooth", "mice mouse", "geese goose", "people person",
				"knives knife", "wives wife", "lives life", "leaves leaf", "wolves wolf", "halves half",
				"better good", "best good", "worse bad", "worst bad", "ran run", "saw see", "seen see",
				"took take", "taken take", "gave give", "given give", "came come", "made make", "said say",
				"got get", "gotten get", "knew know", "known know", "thought think", "brought bring",
				"bought buy", "told tell", "found find", "felt feel", "kept keep", "began begin",
				"begun begin", "wrote write", "written write", "ate eat", "eaten eat", "spoke speak",
				"spoken speak", "broke break", "broken break", "drove drive", "driven drive", "chose choose",
				"chosen choose", "flew fly", "flown fly", "grew grow", "grown grow", "drew draw",
				"drawn draw", "threw throw", "thrown throw", "sang sing", "sung sing", "swam swim",
				"drank drink", "drunk drink", "stood stand", "understood understand", "sat sit", "met meet",
				"paid pay", "sold sell", "sent send", "spent spend", "built build", "lost lose",
				"held hold", "heard hear", "fell fall", "fallen fall", "led lead", "slept sleep",
				"taught teach", "caught catch", "fought fight", "sought seek", "won win", "wore wear",
				"worn wear", "rode ride", "ridden ride", "rose rise", "risen rise", "hid hide",
				"hidden hide", "lay lie", "lain lie", "forgot forget", "forgotten forget", "meant mean",
				"left leave", "lent lend", "shot shoot", "stole steal", "stolen steal", "woke wake",
				"woken wake", "froze freeze", "frozen freeze", "shook shake", "shaken shake", "fed feed",
				"fled flee", "dug dig", "hung hang", "struck strike", "swore swear", "sworn swear",
				"tore tear", "torn tear", "bore bear", "borne bear", "sank sink", "sunk sink",
				"rang ring", "rung ring", "dealt deal", "dreamt dream", "learnt learn", "burnt burn"};
		for (String p : t) {
			int i = p.indexOf(' ');
			IRREGULAR.put(p.substring(0, i), p.substring(i + 1));
		}
	}

	/**
	 * For dictionary 5 (English): 1 and the base form of the zero-terminated word in out
	 * (zero-terminated), or 0 when the word has no other base form by the rules.
	 */
	public static int isStringInDict(int dict, short[] in, short[] out) {
		if (dict != 5 || in == null || out == null)
			return 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < in.length && in[i] != 0; i++)
			sb.append((char) in[i]);
		String word = sb.toString().toLowerCase(Locale.ROOT);
		if (!word.matches("[a-z]+"))
			return 0;
		String base = IRREGULAR.get(word);
		if (base == null && !isListedWord(word))
			base = baseForm(word);
		if (base == null || base.equals(word) || base.length() + 1 > out.length)
			return 0;
		for (int i = 0; i < base.length(); i++)
			out[i] = (short) base.charAt(i);
		out[base.length()] = 0;
		return 1;
	}

	private static Set<String> sWordList;

	/**
	 * Whether the word list (system property words.file, else Debian's /usr/share/dict/words) holds
	 * the word in its own right: with its own plural or third person (+s, +es) or possessive (+'s),
	 * which an inflected form there has not (rivers, walked, bigger). The list holds every -ing form
	 * as a noun too (running's, makings), so it tells nothing for those.
	 */
	private static synchronized boolean isListedWord(String w) {
		if (sWordList == null) {
			sWordList = new HashSet<String>();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
					new FileInputStream(System.getProperty("words.file", "/usr/share/dict/words")), StandardCharsets.UTF_8))) {
				String line;
				while ((line = r.readLine()) != null)
					sWordList.add(line);
			} catch (Exception e) {
				// no word list: every word goes through the rules
			}
		}
		return !w.endsWith("ing") && sWordList.contains(w) && (sWordList.contains(w + "'s")
				|| sWordList.contains(w + (w.matches(".*(s|x|z|ch|sh)") ? "es" : "s")));
	}

	private static boolean vowel(char c) {
		return "aeiou".indexOf(c) >= 0;
	}

	/** The stem left after -ing/-ed/-er/-est: undoubled, or with its silent e back. */
	private static String stem(String s) {
		int n = s.length();
		if (n < 2 || !s.matches(".*[aeiouy].*"))
			return null;
		char a = s.charAt(n - 2), b = s.charAt(n - 1);
		if (a == b && !vowel(b) && "lsz".indexOf(b) < 0)
			return s.substring(0, n - 1);                  // running -> run
		if (b == 'v' || b == 'u' || (b == 'c' && !vowel(a)) || (b == 'l' && !vowel(a) && a != 'l'))
			return s + "e";                                // giving, arguing, handling -> +e
		if (b == 'c' || (b == 'g' && a == 'd'))
			return s + "e";                                // dancing, judging -> +e
		// one short syllable ending consonant-vowel-consonant: making -> make, hoped -> hope
		if (n >= 3 && !vowel(b) && "wxy".indexOf(b) < 0 && vowel(a) && !vowel(s.charAt(n - 3))
				&& s.substring(0, n - 2).replaceAll("[^aeiouy]", "").isEmpty())
			return s + "e";
		return s;
	}

	private static String baseForm(String w) {
		int n = w.length();
		if (n <= 3)
			return null;
		if (w.endsWith("ies") || w.endsWith("ied"))
			return n > 4 ? w.substring(0, n - 3) + "y" : w.substring(0, n - 1);
		if (w.endsWith("sses") || w.endsWith("shes") || w.endsWith("ches") || w.endsWith("xes")
				|| w.endsWith("zzes"))
			return w.substring(0, n - 2);
		if (w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us") && !w.endsWith("is"))
			return w.substring(0, n - 1);
		if (w.endsWith("ing") && n > 5)
			return stem(w.substring(0, n - 3));
		if (w.endsWith("eed"))
			return null;
		if (w.endsWith("ed") && n > 4)
			return stem(w.substring(0, n - 2));
		if (w.endsWith("iest"))
			return w.substring(0, n - 4) + "y";
		if (w.endsWith("ier"))
			return w.substring(0, n - 3) + "y";
		// bigger, biggest -> big (only the doubled form is sure to be a comparative)
		for (String suf : new String[] {"est", "er"}) {
			if (w.endsWith(suf) && n - suf.length() >= 3) {
				String s = w.substring(0, n - suf.length());
				char b = s.charAt(s.length() - 1);
				if (b == s.charAt(s.length() - 2) && !vowel(b) && "lsz".indexOf(b) < 0)
					return s.substring(0, s.length() - 1);
			}
		}
		return null;
	}

	// ---- StarDict index ----

	private static String[] sWords;          // the index's words, lower-cased, sorted
	private static String[] sExact;
	private static int[] sOffsets, sSizes;
	private static RandomAccessFile sDict;

	/** Turns the StarDict .idx into the private .pp index (sorted by lower-cased word). 0 = OK. */
	public static int generateDictionaryIndex(byte[] idxPath, byte[] ppPath) {
		try {
			byte[] d = readAll(new FileInputStream(new String(idxPath)));
			List<Object[]> entries = new ArrayList<Object[]>();
			int p = 0;
			while (p < d.length) {
				int z = p;
				while (z < d.length && d[z] != 0)
					z++;
				if (z + 8 >= d.length)
					return -1;
				String word = new String(d, p, z - p, StandardCharsets.UTF_8);
				int off = be32(d, z + 1), size = be32(d, z + 5);
				entries.add(new Object[] {word.toLowerCase(Locale.ROOT), word, off, size});
				p = z + 9;
			}
			entries.sort((a, b) -> ((String) a[0]).compareTo((String) b[0]));
			DataOutputStream os = new DataOutputStream(new FileOutputStream(new String(ppPath)));
			os.writeInt(entries.size());
			for (Object[] e : entries) {
				os.writeUTF((String) e[1]);
				os.writeInt((Integer) e[2]);
				os.writeInt((Integer) e[3]);
			}
			os.close();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private static int be32(byte[] d, int i) {
		return ((d[i] & 0xff) << 24) | ((d[i + 1] & 0xff) << 16) | ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
	}

	/** Opens a .pp index and its .dict; 1 = OK, 0 = failed. */
	public static synchronized int openDictionary(byte[] ppPath, byte[] dictPath) {
		closeDictionary();
		try {
			DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(
					new FileInputStream(new String(ppPath))));
			int n = in.readInt();
			String[] words = new String[n], exact = new String[n];
			int[] offs = new int[n], sizes = new int[n];
			for (int i = 0; i < n; i++) {
				exact[i] = in.readUTF();
				words[i] = exact[i].toLowerCase(Locale.ROOT);
				offs[i] = in.readInt();
				sizes[i] = in.readInt();
			}
			in.close();
			sDict = new RandomAccessFile(new String(dictPath), "r");
			sWords = words;
			sExact = exact;
			sOffsets = offs;
			sSizes = sizes;
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	public static synchronized void closeDictionary() {
		try {
			if (sDict != null)
				sDict.close();
		} catch (Exception e) {
		}
		sDict = null;
		sWords = null;
	}

	/**
	 * Looks the word up (case-insensitively, same-case entries first): up to 3 hits as offset/size
	 * pairs in info; returns their number.
	 */
	public static synchronized short queryWordInfoMulti(char[] word, int[] info) {
		if (sWords == null || word == null)
			return 0;
		int len = 0;
		while (len < word.length && word[len] != 0)
			len++;
		String exact = new String(word, 0, len);
		String key = exact.toLowerCase(Locale.ROOT);
		int i = Arrays.binarySearch(sWords, key);
		if (i < 0)
			return 0;
		while (i > 0 && sWords[i - 1].equals(key))
			i--;
		List<Integer> hits = new ArrayList<Integer>();
		for (int j = i; j < sWords.length && sWords[j].equals(key); j++)
			if (sExact[j].equals(exact))
				hits.add(j);
		for (int j = i; j < sWords.length && sWords[j].equals(key); j++)
			if (!sExact[j].equals(exact))
				hits.add(j);
		short n = 0;
		for (int j : hits) {
			if (n >= 3 || n * 2 + 1 >= info.length)
				break;
			info[n * 2] = sOffsets[j];
			info[n * 2 + 1] = sSizes[j];
			n++;
		}
		return n;
	}

	/** Reads len bytes of the .dict at off into out; returns the number read, or -1. */
	public static synchronized int queryContent(int off, int len, byte[] out) {
		if (sDict == null || out == null)
			return -1;
		try {
			sDict.seek(off & 0xffffffffL);
			return Math.max(0, sDict.read(out, 0, Math.min(len, out.length)));
		} catch (Exception e) {
			return -1;
		}
	}
}
