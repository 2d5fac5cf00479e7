/*
 * Static helpers, many of them only forwarding to the worldpenscan Utility class, for folder
 * setup, network checks, cutting HTML by tag strings, engine and dictionary defaults, time
 * splitting and English base forms. The dictionary defaults read and write PreferenceInfoManager:
 * each picks the saved dictionary from the list found on storage, or the first one, and saves it
 * back so that getDictDBName and later calls agree. The HTML helpers use plain string search, not
 * a parser, and touch only the first match.
 */
package com.zenvetia.dictionaryaar;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenvetia.dictionaryaar.engine.LingoesDict;
import com.zenvetia.dictionaryaar.engine.StarDict;
import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Static helpers of the dictionary library: folders, network state, the HTML pieces of the online
 * pages, templates from assets, the default engine and dictionaries.
 */
public class Utility {

	/** Set by an online lookup that timed out, so the caller may ask again. */
	public static class ShouldRequery {
		private boolean mRequery = false;

		public void setRequery(boolean aRequery) {
			mRequery = aRequery;
		}

		public boolean getRequery() {
			return mRequery;
		}
	}

	public static boolean IsKoreanTimeZone() {
		String id = TimeZone.getDefault().getID();
		// Matches ids that contain Seoul, such as Asia/Seoul, and the alias ROK.
		return id.contains("Seoul") || id.equals("ROK");
	}

	/** Makes the library's folders under Const.MAIN_PATH/Const.HOME. */
	public static void VerifyDirStructure() {
		String home = Const.MAIN_PATH + "/" + Const.HOME;
		for (String dir : new String[]{Const.EXCHANGE_DIR, Const.BOOKMARK_DIR, Const.LingoesDict_DIR, Const.StarDict_DIR}) {
			// mkdirs also creates missing parents, and its result is ignored, so folders that
			// already exist cause no error.
			new File(home + dir).mkdirs();
		}
	}

	public static boolean isSDCardExist() {
		return com.zenvetia.worldpenscan.utility.Utility.isSDCardExist();
	}

	public static boolean checkInternetConnection(Context context) {
		return com.zenvetia.worldpenscan.utility.Utility.checkInternetConnection(context);
	}

	public static boolean hasInternetConnection(Context context) {
		// Gives the same answer as checkInternetConnection under another name.
		return checkInternetConnection(context);
	}

	/** Region code ("TW", "HK", "CN", "SG", "US") of a time zone id, else the id itself. */
	public static String convertIDToCode(String sID) {
		return com.zenvetia.worldpenscan.utility.Utility.convertIDToCode(sID);
	}

	/** Removes the "cd-expand-label" spans of the Google page. */
	public static String filterHtmlTag(String str) {
		return com.zenvetia.worldpenscan.utility.Utility.filterHtmlTag(str);
	}

	/**
	 * Keeps the text from filter1 up to filter2 and inserts a div with displayText just before
	 * filter2. Both filters must be present, filter2 after filter1.
	 */
	public static String insertText(String tmp, String filter1, String filter2, String displayText, String head, String foot, String fontSize, boolean isBlod) {
		return com.zenvetia.worldpenscan.utility.Utility.insertText(tmp, filter1, filter2, displayText, head, foot, fontSize, isBlod);
	}

	/** Replaces every "none" before the first occurrence of filter. */
	public static String replaceText(String tmp, String filter, String displayText) {
		return com.zenvetia.worldpenscan.utility.Utility.replaceText(tmp, filter, displayText);
	}

	/** Removes the first piece from startTag through the next endTag; unchanged without startTag. */
	public static String removeTag(String html, String startTag, String endTag) {
		int start = html.indexOf(startTag);
		if (start < 0) {
			return html;
		}
		// The end tag is searched only after the start tag. Example: "a<b>x</b>c" with "<b>" and
		// "</b>" gives "ac".
		int end = html.indexOf(endTag, start + startTag.length());
		if (end < 0) {
			// A start tag with no end tag leaves the html unchanged rather than cutting it off at
			// the end.
			return html;
		}
		return html.substring(0, start) + html.substring(end + endTag.length());
	}

	/**
	 * The text between the first startTag and the next endTag (with both tags when aWithTags), or
	 * null when either is missing.
	 */
	public static String findHtmlContextByTag(String html, String startTag, String endTag, boolean aWithTags) {
		int start = html.indexOf(startTag);
		if (start < 0) {
			return null;
		}
		int end = html.indexOf(endTag, start + startTag.length());
		if (end < 0) {
			return null;
		}
		// Example: "a<b>x</b>c" gives "<b>x</b>" with the tags and "x" without them.
		return aWithTags ? html.substring(start, end + endTag.length())
				: html.substring(start + startTag.length(), end);
	}

	/** Result pages are only shown: buttons of the source page are taken out. */
	public static String removeToggleButton(Context context, String html) {
		if (html == null) {
			return null;
		}
		// (?s) lets the dot cross line breaks, and the lazy .*? stops at the first closing tag, so
		// each button is removed together with its content.
		return html.replaceAll("(?s)<button[^>]*>.*?</button>", "");
	}

	/** An asset as text, "%@" turned into "%s"; "" when it cannot be read. */
	public static String initFile(Context context, String resID) {
		return com.zenvetia.worldpenscan.utility.Utility.initFile(context, resID);
	}

	/** Baidu where the phone is set to mainland China's time, else the online (Google) engine. */
	public static int getDefaultEngineMode(Context context) {
		// Example: a time zone whose region code is CN gives BAIDU_DB. Any other zone, including
		// ids that convertIDToCode returns unchanged, gives GOOGLE_DB.
		return convertIDToCode(TimeZone.getDefault().getID()).equals("CN")
				? PreferenceInfoManager.BAIDU_DB : PreferenceInfoManager.GOOGLE_DB;
	}

	/** {folder, file name} of the chosen StarDict dictionary, else of the first one found; null without one. */
	public static String[] getDefaultStarDict(Context context) {
		PreferenceInfoManager pref = PreferenceInfoManager.getInstance(context);
		ArrayList<StarInfo> list = StarDict.getStarInfo(context);
		StarInfo info = pickDict(list, pref.getSelectStarDictFilePath(), pref.getSelectStarDictFileName());
		if (info == null) {
			return null;
		}
		// Saving the picked dictionary back means a first-found fallback becomes the chosen
		// dictionary for later calls and for getDictDBName.
		pref.setSelectStarDictName(info.mStarDictName);
		pref.setSelectStarDictFilePath(info.mStarDictPath);
		pref.setSelectStarDictFileName(info.mStarDictFileName);
		return new String[]{info.mStarDictPath, info.mStarDictFileName};
	}

	/** {folder, file name} of the chosen Lingoes dictionary, else of the first one found; null without one. */
	public static String[] getDefaultLingoesDict(Context context) {
		PreferenceInfoManager pref = PreferenceInfoManager.getInstance(context);
		// Lingoes dictionaries are described with the same StarInfo type, so the same picker and
		// fields serve both kinds.
		ArrayList<StarInfo> list = LingoesDict.getLingoesInfo(context);
		StarInfo info = pickDict(list, pref.getSelectLingoesDictFilePath(), pref.getSelectLingoesDictFileName());
		if (info == null) {
			return null;
		}
		pref.setSelectLingoesDictName(info.mStarDictName);
		pref.setSelectLingoesDictFilePath(info.mStarDictPath);
		pref.setSelectLingoesDictFileName(info.mStarDictFileName);
		return new String[]{info.mStarDictPath, info.mStarDictFileName};
	}

	private static StarInfo pickDict(ArrayList<StarInfo> list, String path, String name) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		for (StarInfo info : list) {
			// Path and file name must both match. A saved choice that is no longer on storage
			// falls through to the first dictionary in the list.
			if (info.mStarDictPath.equals(path) && info.mStarDictFileName.equals(name)) {
				return info;
			}
		}
		return list.get(0);
	}

	/** The dictionary an engine reads: the chosen StarDict or Lingoes dictionary, else the engine name. */
	public static String getDictDBName(String aEngineName, PreferenceInfoManager aPreferenceInfoManager) {
		// The engine names are compared exactly, case included. Any other engine name is returned
		// as its own database name.
		if ("stardict".equals(aEngineName)) {
			return aPreferenceInfoManager.getSelectStarDictName();
		} else if ("lingoes".equals(aEngineName)) {
			return aPreferenceInfoManager.getSelectLingoesDictName();
		}
		return aEngineName;
	}

	/** Hours, minutes (0-59) and seconds (0-59) of a duration in milliseconds. */
	public static long[] getRecordTime(long time) {
		// Example: 3,725,000 ms is 3725 s, which gives 1 hour (3725 / 3600), 2 minutes (62 % 60)
		// and 5 seconds (3725 % 60). Hours are not wrapped.
		return new long[]{time / 1000 / 60 / 60, (time / 1000 / 60) % 60, (time / 1000) % 60};
	}

	public static boolean isPackageExists(Context context, String packageName) {
		try {
			// Any installed package with this name counts. Flag 0 asks for no extra package
			// details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The English base form of a word ("apples" gives "apple"), or "" when it has no other. */
	public static String originalWord(String aWord) {
		String word = aWord.trim().toLowerCase();
		// The array is one slot longer than the word, so a 0 always follows the last character.
		short[] in = new short[word.length() + 1];
		for (int i = 0; i < word.length(); i++) {
			in[i] = (short) word.charAt(i);
		}
		short[] out = new short[64];
		// Any return value other than 1 means the word has no other base form.
		if (JNIOCRSDK.isStringInDict(5, in, out) != 1) {
			return "";
		}
		StringBuilder base = new StringBuilder();
		// The answer is read up to its first 0 or the full 64 slots, whichever comes first.
		for (int i = 0; i < out.length && out[i] != 0; i++) {
			base.append((char) out[i]);
		}
		return base.toString();
	}

	/** The lines of a recognition result, trimmed, empty ones left out. */
	public static String[] parseRecogResultString(String aResult, PreferenceInfoManager aPreferenceInfoManager) {
		ArrayList<String> lines = new ArrayList<String>();
		// The pattern [\r\n]+ treats any run of line breaks as a single break. Example: "  a
		// \r\n\r\n b" gives {"a", "b"}.
		for (String line : aResult.split("[\r\n]+")) {
			if (line.trim().length() > 0) {
				lines.add(line.trim());
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Renames to a unique "del_" name in the same folder before deleting, so the original name is
	 * free at once. Only a file or an empty folder can be deleted this way.
	 */
	public static boolean safeDelete(File fileOrDirectory) {
		return com.zenvetia.worldpenscan.utility.Utility.safeDelete(fileOrDirectory);
	}
}
