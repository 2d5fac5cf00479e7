/*
 * Prepares the native OCR engine and decodes what it returns for one scanned line. initCoreFiles
 * copies each CORE_NAMES file from its CORE_PARTS raw resources into the app data folder and hands
 * that folder to JNIOCRSDK.Init. FixBitmapForNewPen orients the pen image, getRecogResult runs
 * OcrLine_Buffer into a short buffer, and getWordRect or getRecogStrings walk that buffer. Both
 * walkers use the same cursor scheme: index 0 holds the block count, and every block, line and
 * character record starts with four rect shorts.
 */
package com.zenvetia.worldpenscan.model;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.utility.raw2bmp.raw2bmp;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The OCR engine for a scanned line: its core files in the app data folder, the pen image turned
 * upright, the result buffer [nBlocks, {l,t,r,b, nLines, {l,t,r,b, nChars, {l,t,r,b, utf16}}}]
 * read as words with their rects or as one string.
 */
public class OcrecogModel {

	private static final String TAG = "OcrecogModel";
	private static final boolean DEBUG = false;

	/**
	 * Capacity in shorts of the result buffer; with five shorts per character record, this bounds
	 * how much text one scan can return.
	 */
	private static final int RESULT_LEN = 32768;

	// the engine's core files in the data folder, each the raw parts in order
	private static final String[] CORE_NAMES = {"kocr", "cocr_sim", "cocr_trad", "jocr",
			"bphrase1.big", "bphrase1.gbk", "bphrase1.jap", "bphrase1.ksc", "fphrase1.big", "fphrase1.gbk",
			"phbig30.dat", "phgbk30.dat", "phjis30.dat", "phksc30.dat",
			"tab_b5.dat", "tab_gb.dat", "tab_jp.dat", "tab_ks.dat", "ksc_grammar.dat", "ksc_rootword.dat",
			"rootword_fi.dat", "rootword_ger.dat", "rootword_swe.dat",
			"dict_eng.dat", "dict_ger.dat", "dict_ar.dat", "dict_cz.dat", "dict_dk.dat", "dict_dut.dat",
			"dict_fi.dat", "dict_fr.dat", "dict_gr.dat", "dict_hu.dat", "dict_id.dat", "dict_it.dat",
			"dict_no.dat", "dict_po.dat", "dict_pt.dat", "dict_ro.dat", "dict_ru.dat", "dict_sk.dat",
			"dict_sp.dat", "dict_swe.dat", "dict_tky.dat", "dict_vn.dat", "dict_th.dat", "dict_my.dat"};
	/**
	 * Parallel to CORE_NAMES by index, so entry i belongs to CORE_NAMES[i]; adding or reordering a
	 * file means changing both arrays together.
	 */
	private static final int[][] CORE_PARTS = {{R.raw.kocr_0, R.raw.kocr_1, R.raw.kocr_2},
			{R.raw.cocr_sim_0, R.raw.cocr_sim_1, R.raw.cocr_sim_2},
			{R.raw.cocr_trad_0, R.raw.cocr_trad_1, R.raw.cocr_trad_2, R.raw.cocr_trad_3, R.raw.cocr_trad_4},
			{R.raw.jocr}, {R.raw.bphrase1_big}, {R.raw.bphrase1_gbk}, {R.raw.bphrase1_jap},
			{R.raw.bphrase1_ksc}, {R.raw.fphrase1_big}, {R.raw.fphrase1_gbk},
			{R.raw.phbig30}, {R.raw.phgbk30}, {R.raw.phjis30}, {R.raw.phksc30},
			{R.raw.tab_b5}, {R.raw.tab_gb}, {R.raw.tab_jp}, {R.raw.tab_ks}, {R.raw.ksc_grammar},
			{R.raw.ksc_rootword}, {R.raw.rootword_fi}, {R.raw.rootword_ger}, {R.raw.rootword_swe},
			{R.raw.dict_eng_0, R.raw.dict_eng_1}, {R.raw.dict_ger_0, R.raw.dict_ger_1}, {R.raw.dict_ar},
			{R.raw.dict_cz}, {R.raw.dict_dk}, {R.raw.dict_dut}, {R.raw.dict_fi}, {R.raw.dict_fr},
			{R.raw.dict_gr}, {R.raw.dict_hu}, {R.raw.dict_id}, {R.raw.dict_it}, {R.raw.dict_no},
			{R.raw.dict_po}, {R.raw.dict_pt}, {R.raw.dict_ro}, {R.raw.dict_ru}, {R.raw.dict_sk},
			{R.raw.dict_sp}, {R.raw.dict_swe}, {R.raw.dict_tky}, {R.raw.dict_vn}, {R.raw.dict_th},
			{R.raw.dict_my}};

	public static void removeCoreFiles(Context context) {
		for (String name : CORE_NAMES)
			new File(context.getApplicationInfo().dataDir, name).delete();
	}

	public static boolean isCoreFilesExist(Context context) {
		// Stops at the first missing name, so one absent file reports the whole set as missing.
		for (String name : CORE_NAMES)
			if (!new File(context.getApplicationInfo().dataDir, name).exists())
				return false;
		return true;
	}

	/** Copies the core files that are missing into the data folder, then starts the engine. */
	public static void initCoreFiles(Context context) {
		// Index i pairs CORE_NAMES[i] with CORE_PARTS[i]; the engine is started only after every
		// copy has been attempted.
		for (int i = 0; i < CORE_NAMES.length; i++)
			Utility.CopyTo(context, CORE_PARTS[i], CORE_NAMES[i], true);
		initCore(context);
	}

	public static void initCore(Context context) {
		// The folder path is passed with a trailing separator, as bytes in the platform's default
		// charset.
		JNIOCRSDK.Init((context.getApplicationInfo().dataDir + File.separator).getBytes());
	}

	/**
	 * Turns the pen's BMP upright for the engine: direction 1032 horizontal, 1033 vertical text;
	 * only the "SCANPEN" pen's images need it.
	 */
	public static byte[] FixBitmapForNewPen(byte[] bmp, int direction, int hand, String devName) {
		if (devName == null || !devName.contains("SCANPEN"))
			return bmp;
		// Vertical text: hand 0 or 2 rotates by 90, and any other hand by 270.
		if (direction == 1033)
			return raw2bmp.PP_RotateBitmap(hand == 0 || hand == 2 ? 90 : 270, bmp);
		// Horizontal text with hand 1 is rotated by 270, then mirrored; below this, hand 2 rotates
		// by 90 and the rest by 270.
		if (hand == 1)
			return raw2bmp.PP_MirrorBitmap(raw2bmp.PP_RotateBitmap(270, bmp), hand);
		return raw2bmp.PP_RotateBitmap(hand == 2 ? 90 : 270, bmp);
	}

	/** The engine's result for the scanned BMP, or null when it found no text. */
	public static short[] getRecogResult(byte[] bmp, int lang, int direction, int hand) {
		short[] result = new short[RESULT_LEN];
		// A zero or negative block count yields null, so callers must check for null before
		// walking the buffer.
		int blocks = JNIOCRSDK.OcrLine_Buffer(bmp, lang, direction, result, RESULT_LEN);
		log("getRecogResult blocks = " + blocks);
		return blocks > 0 ? result : null;
	}

	/** Chinese and Japanese have no spaces: each character is a word. */
	private static boolean isCharWords(int lang) {
		// Example: lang 0x10002 has high part 1 and low part 2, so it is true; lang 2 has high
		// part 0, so it is false.
		int low = lang & 0xffff;
		return (lang >> 16) != 0 && low >= 1 && low <= 3;
	}

	/**
	 * The words of the result in reading order, each a map of "word" (String) and "rect" (RectF,
	 * its box in the image, kept inside the image's height).
	 */
	public static ArrayList<HashMap<String, Object>> getWordRect(short[] result, int lang, int direction, int bmpHeight) {
		ArrayList<HashMap<String, Object>> words = new ArrayList<HashMap<String, Object>>();
		boolean charWords = isCharWords(lang);
		// p is the read cursor; index 0 is the block count, so the first block record begins at 1.
		int p = 1;
		for (int b = result[0]; b > 0; b--) {
			// Skips the block's rect; the short after it is the line count.
			p += 4;
			for (int l = result[p++]; l > 0; l--) {
				p += 4;
				StringBuilder word = new StringBuilder();
				RectF rect = null;
				int n = result[p++];
				// Runs one step past the last character (c == n) as a virtual space that flushes
				// the line's last word; each step moves p over one five-short record.
				for (int c = 0; c <= n; c++, p += 5) {
					char ch = c < n ? (char) result[p + 4] : ' ';
					if (ch != ' ' && ch != 0) {
						// The top is clamped at 0 and the bottom at bmpHeight; left and right are
						// taken as given.
						RectF r = new RectF(result[p], Math.max(0, result[p + 1]), result[p + 2],
								Math.min(bmpHeight, result[p + 3]));
						if (rect == null)
							rect = r;
						else
							rect.union(r);
						word.append(ch);
					}
					// Example: the line "ab cd" gives "ab" and "cd", each with the union of its
					// letters' boxes; with charWords each letter is emitted at once. A zero char
					// is skipped but does not end a word.
					if (word.length() > 0 && (ch == ' ' || charWords)) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("word", word.toString());
						map.put("rect", rect);
						words.add(map);
						word.setLength(0);
						rect = null;
					}
				}
				// Undoes the extra step taken by the virtual space, so p points at the next line
				// record.
				p -= 5;
			}
		}
		return words;
	}

	/** The text of the result: its lines in order, joined by a space between two words. */
	public static String getRecogStrings(short[] result) {
		StringBuilder text = new StringBuilder();
		int p = 1;
		for (int b = result[0]; b > 0; b--) {
			p += 4;
			for (int l = result[p++]; l > 0; l--) {
				p += 4;
				int n = result[p++];
				// A space goes only between two characters below 0x2e80: a line ending in 'a'
				// followed by one starting with 'b' gives "a b", while higher characters join with
				// no space. The n > 0 test keeps result[p + 4] from being read for an empty line.
				if (n > 0 && text.length() > 0 && text.charAt(text.length() - 1) < 0x2e80 && (char) result[p + 4] < 0x2e80)
					text.append(' ');
				// With no virtual step here, p already ends on the next line record.
				for (int c = 0; c < n; c++, p += 5)
					text.append((char) result[p + 4]);
			}
		}
		return text.toString();
	}

	private static void log(String msg) {
		if (DEBUG)
			Log.d(TAG, msg);
	}
}
