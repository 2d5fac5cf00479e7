/*
 * Wraps a native dictionary SDK reached through JNI. importDicts converts an .ld2 file into four
 * derived files (.inf, .idx, .hdr, .cross) in a per-dictionary folder on external storage.
 * getLingoesInfo and isLingoesDBExist find installed dictionaries by scanning for complete file
 * sets, and initDictFiles opens one set through the native call. After that, doTranslate decodes
 * each native lookup as UTF-8 and newParsingLingoesXMLResult rewrites its markup into HTML or
 * plain text. The open flag, dictionary path, file name and Context are static, so the getInstance
 * singleton and any directly built instance share them, and lookups return empty strings until
 * initDictFiles succeeds and again after close.
 */
package com.zenvetia.worldpenscan.engine.Lingoes;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.zenvetia.Lingoes.JNISDK_Lingoes;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.BaseOnLineEngine;
import com.zenvetia.dictionaryaar.engine.Info;
import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.dictionaryaar.engine.WordExample;
import com.zenvetia.dictionaryaar.engine.WordInfo;
import com.zenvetia.dictionaryaar.engine.WordProperty;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lookup engine over native index files; doDictionary writes mOcrLang and mTransLang, which are
 * not declared here and so come from BaseOnLineEngine.
 */
public class LingoesDict extends BaseOnLineEngine {

	/**
	 * Result codes for importDicts, which returns SUCCESS, DB_EXIST or IMPORT_FAILED.
	 */
	public static final int IMPORT_ERROR_SUCCESS = 0;
	public static final int IMPORT_ERROR_DB_EXIST = -1;
	public static final int IMPORT_ERROR_IMPORT_FAILED = -2;
	public static final int IMPORT_ERROR_CONFUSED_PARAMS = -3;
	public static final int IMPORT_ERROR_SPACE_SHORTATE = -4;

	private static final String TAG = "LingoesDict";
	private static final boolean DEBUG = false;

	/**
	 * Keys that readInfo looks for in lowercased .inf lines; the value is the rest of the line
	 * after the key, trimmed.
	 */
	private static final String LINGOESDICT_VERSION = "version=";
	private static final String LINGOESDICT_WORDCOUNT = "wordcount=";
	private static final String LINGOESDICT_NAME = "bookname=";

	/**
	 * Extensions of the four files that make up one imported dictionary; the scans below count a
	 * dictionary only when all four are present.
	 */
	private static final String EXT_NAME_INF = ".inf";
	private static final String EXT_NAME_IDX = ".idx";
	private static final String EXT_NAME_HEADER = ".hdr";
	private static final String EXT_NAME_CROSS = ".cross";
	/**
	 * Subfolder, under the app folder on external storage and under the internal files directory,
	 * that holds one subdirectory per imported dictionary.
	 */
	private static final String LINGOESDICT_FOLDER = "LingoesDict";

	/**
	 * Set only by initDictFiles when the native open returns zero, and cleared only by close;
	 * doTranslate returns "" while it is false.
	 */
	private static boolean mDatabaseOpened = false;

	/**
	 * Set by each initDictFiles call before the directory is checked, so they hold the last
	 * request even when opening failed. mDictPath is joined to file names by plain concatenation,
	 * so it must end with a separator, as the paths built by searchLingoesInfo do.
	 */
	private static String mDictPath;
	private static String mDictFileName;
	/**
	 * Replaced by every constructor call and by every getInstance call with a non-null context;
	 * the HTML branch of newParsingLingoesXMLResult reads string resources through it.
	 */
	private static Context mContext;

	private static LingoesDict mInstance = null;

	/**
	 * Building an instance directly also overwrites the shared static context.
	 */
	public LingoesDict(Context context) {
		mContext = context;
	}

	/**
	 * Creates the shared instance on the first call; later calls return it and only swap the
	 * stored context when the argument is non-null.
	 */
	public static LingoesDict getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LingoesDict(context);
		}
		if (context != null) {
			mContext = context;
		}

		return mInstance;
	}

	/**
	 * Returns a new two-element array, path first and base name second; both are null before any
	 * initDictFiles call.
	 */
	public String[] getDictPathAndName() {
		String[] str = { mDictPath, mDictFileName };
		return str;
	}

	/**
	 * Lists dictPath and records the last file seen for each extension whose name starts with
	 * dictFileName, opening the set as soon as all four are known. It returns 0 when the native
	 * open returns 0, and -9999 when dictPath is not a directory, the set is never completed, the
	 * native open fails or an exception is thrown. Example: path "/d/Eng/" and name "Eng" with
	 * Eng.inf, Eng.idx, Eng.hdr and Eng.cross present opens "/d/Eng/Eng.hdr", "/d/Eng/Eng.idx",
	 * "/d/Eng/Eng.cross" and "/d/Eng/Eng.inf".
	 */
	public int initDictFiles(String dictPath, String dictFileName) {
		int ret = -9999;
		try {
			mDictPath = dictPath;
			mDictFileName = dictFileName;

			File dirFile = new File(mDictPath);

			if (dirFile == null || !dirFile.isDirectory()) {
				return ret;
			}
			File[] fileList = dirFile.listFiles();
			String infFileName = null;
			String idxFileName = null;
			String headerFileName = null;
			String crossFileName = null;

			// Names are matched by prefix, so with dictFileName "Eng" a file "English.idx" also
			// counts as the index file.
			for (File file : fileList) {
				if (file.getName() != null && file.getName().endsWith(EXT_NAME_INF)
								&& file.getName().startsWith(mDictFileName)) {
					infFileName = file.getName();
				} else if (file.getName() != null && file.getName().endsWith(EXT_NAME_IDX)
								&& file.getName().startsWith(mDictFileName)) {
					idxFileName = file.getName();
				} else if (file.getName() != null && file.getName().endsWith(EXT_NAME_HEADER)
								&& file.getName().startsWith(mDictFileName)) {
					headerFileName = file.getName();
				} else if (file.getName() != null && file.getName().endsWith(EXT_NAME_CROSS)
								&& file.getName().startsWith(mDictFileName)) {
					crossFileName = file.getName();
				}

				// The test runs after every file, so the loop stops at the first moment the set is
				// complete. If the listing ends first, ret stays -9999 and mDatabaseOpened keeps
				// its previous value.
				if (idxFileName != null && infFileName != null && headerFileName != null
								&& crossFileName != null) {
					String idxFilePath = mDictPath + idxFileName;
					String infFilePath = mDictPath + infFileName;
					String headerFilePath = mDictPath + headerFileName;
					String crossFilePath = mDictPath + crossFileName;

					// The native call takes the paths in the order header, index, cross, inflated,
					// which differs from the order the files were found in.
					int rc = JNISDK_Lingoes.openIdxFileAndInflatedFileMapping(headerFilePath,
									idxFilePath, crossFilePath, infFilePath);

					if (rc == 0) {
						mDatabaseOpened = true;
						ret = 0;
					} else {
						mDatabaseOpened = false;
						ret = -9999;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void close() {
		// Clearing the flag makes a second close do nothing and makes doTranslate return "" until
		// the next successful initDictFiles.
		if (mDatabaseOpened) {
			JNISDK_Lingoes.closeIdxFileAndInflatedFileMapping();
			mDatabaseOpened = false;
		}
	}

	/**
	 * Returns IMPORT_ERROR_IMPORT_FAILED unless the path has an .ld2 suffix and a separator. It
	 * returns IMPORT_ERROR_DB_EXIST when an installed dictionary's path contains the base name.
	 * Otherwise it creates empty target files, runs the native conversion, and keeps the result
	 * only if the main files came out non-empty. Example: "/sdcard/Download/English.ld2" gives the
	 * base name "English" and target files ".../LingoesDict/English/English.inf" and so on. The
	 * ext argument is not read.
	 */
	public int importDicts(Context context, String path, String ext) {
		int result = IMPORT_ERROR_IMPORT_FAILED;
		String lookAHeadName = "";

		// This search is case-sensitive, so only a lowercase ".ld2" in the path gets past it;
		// lastIndexOfDot marks where the base name ends.
		int lastIndexOfDot = path.lastIndexOf(".ld2");

		if (lastIndexOfDot < 0) {
			return result;
		}

		int lastIndexOfSlash = path.lastIndexOf(File.separator);

		if (lastIndexOfSlash < 0) {
			return result;
		}

		lookAHeadName = path.substring(lastIndexOfSlash + 1, lastIndexOfDot);

		// The duplicate test is substring containment on each installed dictionary's folder path.
		// Importing "Eng.ld2" therefore reports DB_EXIST when ".../English/" is installed, while
		// "english.ld2" is not caught by an "English" folder because contains is case-sensitive.
		ArrayList<StarInfo> starInfoList = LingoesDict.getLingoesInfo(context);
		if (starInfoList != null && starInfoList.size() != 0) {
			for (StarInfo s : starInfoList) {
				if (s.mStarDictPath.contains(lookAHeadName)) {
					return IMPORT_ERROR_DB_EXIST;
				}
			}
		}

		String lingoesDictName = "";

		// On Android File.separator is "/", so this is the same base name as lookAHeadName.
		lingoesDictName = path.substring(path.lastIndexOf("/") + 1,
						path.lastIndexOf(".ld2"));
		File Extension = new File(Environment.getExternalStorageDirectory().toString()
						+ "//WorldPenScan/" + LINGOESDICT_FOLDER + "/");
		if (Extension == null) {
			return result;
		}
		// mkdirs makes sure the folder exists, then deleteDir walks it. deleteDir returns false
		// for anything that is not a directory and stops at the first failure, so it removes empty
		// subdirectory trees in listing order until it meets the first plain file. It deletes the
		// folder itself only when the whole tree held no files.
		Extension.mkdirs();
		deleteDir(Extension);

		// The text after the last dot must equal ".ld2" ignoring case. A path like "a.ld2.bak"
		// passes the earlier search but is refused here.
		if (!path.substring(path.lastIndexOf('.')).equalsIgnoreCase(".LD2")) {
			return result;
		}

		// If a subfolder already matches the name ignoring case, its existing spelling is reused.
		// Importing "english.ld2" next to an "English" folder therefore writes into
		// "English/English.*".
		String lingoesDictDirectory = getLingoesDictDirectoryName(new File(
						Environment.getExternalStorageDirectory().toString() + "//WorldPenScan/"
										+ LINGOESDICT_FOLDER + "/"), lingoesDictName);

		Extension = new File(Environment.getExternalStorageDirectory().toString() + "//WorldPenScan/"
						+ LINGOESDICT_FOLDER + "/", lingoesDictDirectory);
		if (Extension != null) {
			Extension.mkdirs();
		}

		// The files are named after the folder, matching what searchLingoesInfo later requires:
		// four files sharing one base name in the same directory.
		String infPath = Environment.getExternalStorageDirectory().toString() + "//WorldPenScan/"
						+ LINGOESDICT_FOLDER + "/" + lingoesDictDirectory + "/" + lingoesDictDirectory
						+ ".inf";
		String idxPath = Environment.getExternalStorageDirectory().toString() + "//WorldPenScan/"
						+ LINGOESDICT_FOLDER + "/" + lingoesDictDirectory + "/" + lingoesDictDirectory
						+ ".idx";
		String headerPath = Environment.getExternalStorageDirectory().toString() + "//WorldPenScan/"
						+ LINGOESDICT_FOLDER + "/" + lingoesDictDirectory + "/" + lingoesDictDirectory
						+ ".hdr";
		String crossPath = Environment.getExternalStorageDirectory().toString() + "//WorldPenScan/"
						+ LINGOESDICT_FOLDER + "/" + lingoesDictDirectory + "/" + lingoesDictDirectory
						+ ".cross";

		String inflatedFilePath = infPath;
		String indexFilePath = idxPath;
		String headerFilePath = headerPath;
		String indexCrossFilePath = crossPath;

		File inf = new File(infPath);
		File idx = new File(idxPath);
		File header = new File(headerPath);
		File cross = new File(crossPath);

		// Empty placeholder files are created before conversion. createNewFile leaves an existing
		// file untouched, and a failure is only printed, so the native call still runs.
		if (inf != null) {
			try {
				inf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (idx != null) {
			try {
				idx.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (header != null) {
			try {
				header.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (cross != null) {
			try {
				cross.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The native return value is not used; success is decided from the resulting file sizes.
		JNISDK_Lingoes.generateInflatedAndIndexFileWithLD2File(path, inflatedFilePath, headerFilePath,
						indexFilePath, indexCrossFilePath);

		inf = new File(infPath);
		idx = new File(idxPath);
		header = new File(headerPath);
		cross = new File(crossPath);

		// Success needs non-empty .inf, .idx and .hdr files, and the .cross file may be empty. On
		// failure all four files are deleted and then their folder, which comes last so it can be
		// empty by then.
		if (inf.length() > 0 && idx.length() > 0 && header.length() > 0) {
			result = IMPORT_ERROR_SUCCESS;
		} else {
			File folder = inf.getParentFile();
			Utility.safeDelete(inf);
			Utility.safeDelete(idx);
			Utility.safeDelete(header);
			Utility.safeDelete(cross);
			Utility.safeDelete(folder);
		}

		return result;
	}

	/**
	 * Returns the name of an existing subdirectory of path that equals dictName ignoring case,
	 * keeping that folder's spelling; otherwise it returns dictName. A null path or one that
	 * cannot be listed also yields dictName.
	 */
	private String getLingoesDictDirectoryName(File path, String dictName) {
		if (path == null) {
			return dictName;
		} else if (path.listFiles() == null) {
			return dictName;
		}

		for (File file : path.listFiles()) {
			if (file.isDirectory()) {
				String folderName = file.getName();
				if (folderName != null && folderName.compareToIgnoreCase(dictName) == 0) {
					return folderName;
				}
			}
		}

		return dictName;
	}

	/**
	 * Checks the external dictionary folder first, and only reaches the internal files directory's
	 * subfolder when the external folder is missing or its path equals the files directory. If the
	 * external folder exists but holds no complete set, false is returned without looking inside
	 * internal storage.
	 */
	public static boolean isLingoesDBExist(Context context) {
		String storgeInternal = context.getFilesDir().getAbsolutePath();
		String storgeExternal = Environment.getExternalStorageDirectory().toString()
						+ "//WorldPenScan/" + LINGOESDICT_FOLDER + "/";

		if (storgeExternal.equalsIgnoreCase(storgeInternal) == false) {
			File dir = new File(storgeExternal);
			if (dir != null && dir.exists()) {
				return searchLingoesDBFiles(dir);
			}
		}

		File dir = new File(storgeInternal, LINGOESDICT_FOLDER);
		if (dir != null && dir.exists()) {
			return searchLingoesDBFiles(dir);
		}

		return false;
	}

	/**
	 * Depth-first search that returns true as soon as one directory directly holds files with all
	 * four extensions. The four flags are local to each call, so files split across directories
	 * never add up, and the base names need not match here, unlike in searchLingoesInfo.
	 */
	private static boolean searchLingoesDBFiles(File dir) {
		if (dir.isDirectory() == false) {
			return false;
		}

		boolean foundInf = false, foundIdx = false, foundHeader = false, foundCross = false;
		File[] childFiles = dir.listFiles();
		for (File childFile : childFiles) {
			if (childFile.isDirectory() == true) {
				boolean found = searchLingoesDBFiles(childFile);
				if (found == true) {
					return true;
				}
			} else {
				if (childFile.getName() != null && childFile.getName().endsWith(EXT_NAME_INF)) {
					foundInf = true;
				} else if (childFile.getName() != null && childFile.getName().endsWith(EXT_NAME_IDX)) {
					foundIdx = true;
				} else if (childFile.getName() != null && childFile.getName().endsWith(EXT_NAME_HEADER)) {
					foundHeader = true;
				} else if (childFile.getName() != null && childFile.getName().endsWith(EXT_NAME_CROSS)) {
					foundCross = true;
				}

				if (foundInf && foundIdx && foundHeader && foundCross) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Never returns null; the list is empty when nothing is found. With a non-null context,
	 * internal storage is scanned first, then external storage. The same dictionary can appear
	 * twice only if both scans reach the same folder.
	 */
	public static ArrayList<StarInfo> getLingoesInfo(Context context) {
		ArrayList<StarInfo> starInfoList = new ArrayList<StarInfo>();

		String storgeExternal = Environment.getExternalStorageDirectory().toString()
						+ "//WorldPenScan/" + LINGOESDICT_FOLDER + "/";
		String storgeInternal = "";

		if (context != null) {
			storgeInternal = context.getFilesDir().getAbsolutePath();

			if (storgeInternal.equalsIgnoreCase(storgeExternal) == false) {
				File dir = new File(storgeInternal, LINGOESDICT_FOLDER);
				if (dir != null && dir.exists()) {
					searchLingoesInfo(dir, starInfoList);
				}
			}
		}

		File dir = new File(storgeExternal);
		if (dir != null && dir.exists()) {
			searchLingoesInfo(dir, starInfoList);
		}

		return starInfoList;
	}

	/**
	 * Every line is lowercased before matching, so the stored values are lowercase as well, and
	 * later matching lines overwrite earlier ones. Keys are tried in the order version, wordcount,
	 * bookname, and only the first match in a line is used. Example: the line "Version=2
	 * WordCount=5" sets only the version, to "2 wordcount=5".
	 */
	private static StarInfo readInfo(InputStream is) throws Exception {
		StarInfo si = new StarInfo();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String aline = null;
		while ((aline = reader.readLine()) != null) {
			if (aline != null) {
				aline = aline.toLowerCase();
			} else {
				continue;
			}
			if (aline != null) {
				int toPos = -1;
				if ((toPos = aline.indexOf(LINGOESDICT_VERSION)) >= 0) {
					si.mStarVersion = aline.substring(
									toPos + LINGOESDICT_VERSION.length()).trim();

				} else if ((toPos = aline.indexOf(LINGOESDICT_WORDCOUNT)) >= 0) {
					si.mStarWordCount = aline.substring(
									toPos + LINGOESDICT_WORDCOUNT.length()).trim();

				} else if ((toPos = aline.indexOf(LINGOESDICT_NAME)) >= 0) {
					si.mStarDictName = aline.substring(toPos + LINGOESDICT_NAME.length()).trim();
				}
			}
		}
		reader.close();

		return si;
	}

	/**
	 * For every file it takes the base name before the last dot and adds an entry when base.inf,
	 * base.idx, base.hdr and base.cross all exist in the same directory. fileNameList is local to
	 * one directory, so each base name is added once per directory, and equal names in different
	 * directories give separate entries. Files with no dot or an empty base name such as
	 * ".nomedia" are skipped.
	 */
	private static void searchLingoesInfo(File dir, ArrayList<StarInfo> starInfoList) {
		if (dir.isDirectory() == false) {
			return;
		}

		ArrayList<String> fileNameList = new ArrayList<String>();

		File[] childFiles = dir.listFiles();
		for (File childFile : childFiles) {
			if (childFile.isDirectory() == true) {
				searchLingoesInfo(childFile, starInfoList);
			} else {
				int lastDot = childFile.getName().lastIndexOf(".");
				if (lastDot == -1) {
					continue;
				}

				String fileName = childFile.getName().substring(0, lastDot);
				if (fileName == null || fileName.length() <= 0) {
					continue;
				}

				if (fileNameList.contains(fileName)) {
					continue;
				}

				// The folder path is cut at the last "/", and mStarDictPath gets a trailing "/"
				// added back so it can be concatenated with file names as initDictFiles does.
				String path = childFile.getPath().substring(0,
								childFile.getPath().lastIndexOf("/"));

				File inf = new File(path, fileName + EXT_NAME_INF);
				boolean isInfExisted = false;
				if (inf != null && inf.exists() == true) {
					isInfExisted = true;
				}

				File idx = new File(path, fileName + EXT_NAME_IDX);
				boolean isIdxExisted = false;
				if (idx != null && idx.exists() == true) {
					isIdxExisted = true;
				}

				File header = new File(path, fileName + EXT_NAME_HEADER);
				boolean isHeaderExisted = false;
				if (header != null && header.exists() == true) {
					isHeaderExisted = true;
				}

				File cross = new File(path, fileName + EXT_NAME_CROSS);
				boolean isCrossExisted = false;
				if (cross != null && cross.exists() == true) {
					isCrossExisted = true;
				}

				if (isInfExisted == false || isIdxExisted == false || isHeaderExisted == false
								|| isCrossExisted == false) {
					continue;
				}

				StarInfo starInfo = new StarInfo();
				starInfo.mStarDictFileName = fileName;
				// The display name is the file base name; readInfo is not used here, so no book
				// name is read from the .inf file.
				starInfo.mStarDictName = fileName;
				starInfo.mStarDictPath = path + "/";

				fileNameList.add(fileName);
				starInfoList.add(starInfo);
			}
		}
	}

	/**
	 * Recurses into child directories and stops at the first child that fails, then deletes dir
	 * itself once all children succeeded. It returns false for null or for any plain file without
	 * deleting that file, so a tree containing files is only partly removed.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				boolean success = deleteDir(new File(dir, child));
				if (!success) {
					return false;
				}
			}
			// The directory is now empty so delete it
			boolean success = Utility.safeDelete(dir);
			return success;
		} else {
			return false;
		}
	}

	/**
	 * In HTML mode, fixed literal replacements turn the native tag names into HTML tags, tags with
	 * no HTML counterpart are dropped while their text is kept, localized headings are inserted,
	 * and two self-closing tag forms become spaces. In plain mode every tag is replaced by a
	 * space. The replacements run in sequence on the running result, so their order decides the
	 * output.
	 */
	public String newParsingLingoesXMLResult(String source, boolean html) {
		String strReturn = "";
		if (html) {
			String patternStr = "<[^>n]+?/>";
			Pattern p = Pattern.compile(patternStr);
			Matcher m = p.matcher(source);

			if (m.find()) {
				strReturn = source;
				for (int i = 0; i < m.groupCount(); i++) {
					strReturn = strReturn.replace(m.group(i), "");
				}
			} else {
				strReturn = source;
			}

			// Removing the CDATA markers makes the wrapped text part of the HTML, so later
			// replacements apply inside it too.
			strReturn = strReturn.replace("<![CDATA[", "");
			strReturn = strReturn.replace("]]>", "");

			// Open-tag replacements keep the attribute value and its closing quote, so `<x
			// K="red">` becomes `<font color="red">`.
			strReturn = strReturn.replace("<x K=\"", "<font color=\"");

			strReturn = strReturn.replace("</x>", "</font>");

			strReturn = strReturn.replace("<Y O=\"", "<a href=");

			strReturn = strReturn.replace("<Y>", "<a>");

			strReturn = strReturn.replace("</Y>", "</a>");

			strReturn = strReturn.replace("<Ã>", "<span style=\"font-size:8pt;\">");

			strReturn = strReturn.replace("</Ã>", "</span>");

			strReturn = strReturn.replace("<Å>", "<span style=\"font-size:12pt;\">");

			strReturn = strReturn.replace("</Å>", "</span>");


			strReturn = strReturn.replace("<g>", "<strong>");

			strReturn = strReturn.replace("</g>", "</strong>");

			strReturn = strReturn.replace("<Í P=\"", "<div style=\"");
			strReturn = strReturn.replace("</Í>", "</div>");

			strReturn = strReturn.replace("<Ô P=\"", "<span style=\"");
			strReturn = strReturn.replace("</Ô>", "</span>");

			// The alignment choice is made once for the whole string. If a `<Ò>` tag appears
			// anywhere, every F block becomes right-aligned, and this test must run before `<Ò>`
			// is stripped further down.
			if (strReturn.contains("<Ò>")) {
				strReturn = strReturn.replace("<F>", "<div align=\"right\">");
				strReturn = strReturn.replace("</F>", "</div>");
			} else {
				strReturn = strReturn.replace("<F>", "<div>");
				strReturn = strReturn.replace("</F>", "</div>");
			}

			strReturn = strReturn.replace("<E>", "<div>");
			strReturn = strReturn.replace("</E>", "</div>");

			strReturn = strReturn.replace("<U>", "<div style=\"color:#c00000\">");
			strReturn = strReturn.replace("</U>", "</div>");

			strReturn = strReturn.replace("<M>", "<div style=\"color:#009900\">");
			strReturn = strReturn.replace("</M>", "</div>");

			strReturn = strReturn.replace("<Q>", "<li>");
			strReturn = strReturn.replace("</Q>", "</li>");

			strReturn = strReturn.replace("<W>", "<div style=\"color:#009999\">");
			strReturn = strReturn.replace("</W>", "</div>");

			strReturn = strReturn.replace("<R>", "<p>");
			strReturn = strReturn.replace("</R>", "</p>");

			strReturn = strReturn.replace("<ï>", "<li>");
			strReturn = strReturn.replace("</ï>", "</li>");

			strReturn = strReturn.replace("<h>", "<em>");
			strReturn = strReturn.replace("</h>", "</em>");

			strReturn = strReturn.replace("<l>", "<sup>");
			strReturn = strReturn.replace("</l>", "</sup>");

			strReturn = strReturn.replace("<n />", "<br />");

			strReturn = strReturn.replace("[?s]", "Synonym:");
			strReturn = strReturn.replace("[?a]", "Antonym:");
			strReturn = strReturn.replace("<u />", "<br>");


			patternStr = "<a href=\\\"dict://.*?\\\">";
			p = Pattern.compile(patternStr);
			m = p.matcher(source);

			if (m.find()) {
				for (int i = 0; i < m.groupCount(); i++) {
					strReturn = strReturn.replace(m.group(i), "<a>");
				}
			}
			// From here on, tags with no HTML counterpart are deleted while the text between them
			// stays.
			strReturn = strReturn.replace("<Ò>", "");

			strReturn = strReturn.replace("</Ò>", "");

			strReturn = strReturn.replace("<Ó>", "");

			strReturn = strReturn.replace("</Ó>", "");

			strReturn = strReturn.replace("<Õ>", "");

			strReturn = strReturn.replace("</Õ>", "");

			strReturn = strReturn.replace("<Ö>", "");

			strReturn = strReturn.replace("</Ö>", "");

			strReturn = strReturn.replace("<Û>", "");

			strReturn = strReturn.replace("<C>", "");
			strReturn = strReturn.replace("</C>", "");

			strReturn = strReturn.replace("<N>", "");
			strReturn = strReturn.replace("</N>", "");

			strReturn = strReturn.replace("<H>", "");
			strReturn = strReturn.replace("</H>", "");

			strReturn = strReturn.replace("<K>", "");
			strReturn = strReturn.replace("</K>", "");

			strReturn = strReturn.replace("<T>", "");
			strReturn = strReturn.replace("</T>", "");

			strReturn = strReturn.replace("<J", "");
			strReturn = strReturn.replace("</J>", "");


			// This only logs. The resource lookups below dereference mContext either way, so a
			// non-null context must have been stored before any HTML lookup.
			if (mContext == null) {
				Log.d("20161027devLog", "mContext==null");
			} else {
				Log.d("20161027devLog", "mContext!=null");
			}

			String inheritanceUsage = mContext.getResources().getString(R.string.lingoes_inheritance_usage);
			String idiom = mContext.getResources().getString(R.string.lingoes_idioms);
			String commonPhrases = mContext.getResources().getString(R.string.lingoes_common_phrases);

			// Only the attribute tail and its closing ">" are replaced by a localized heading and
			// a break, so whatever came before it in the same tag stays in the output.
			strReturn = strReturn.replace("D=\"[?related]\">", inheritanceUsage + ": <br>");
			strReturn = strReturn.replace("D=\"[?phrases]\">", idiom + ": <br>");
			strReturn = strReturn.replace("D=\"[?phrase]\">", commonPhrases + ": <br>");
			// appendReplacement and appendTail copy the text with each match replaced by one
			// space. The lazy ".*?" ends each match at the first "/>", and because "." does not
			// match a line break, a tag spanning lines is left in place.
			patternStr = "<Ë.*?/>";
			p = Pattern.compile(patternStr);
			m = p.matcher(strReturn);

			StringBuffer sr = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sr, " ");
			}
			m.appendTail(sr);

			// This runs on the output of the previous pass, so both tag forms are blanked in the
			// returned string.
			patternStr = "<img.*?/>";
			p = Pattern.compile(patternStr);
			m = p.matcher(sr.toString());

			StringBuffer sr2 = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sr2, " ");
			}
			m.appendTail(sr2);
			return sr2.toString();

		} else {
			// Every tag, matched lazily up to its first ">", becomes one space, so "<b>run</b>"
			// turns into " run ".
			String patternStr = "<.*?>";
			Pattern p = Pattern.compile(patternStr);
			Matcher m = p.matcher(source);

			StringBuffer sr = new StringBuffer();

			while (m.find()) {
				m.appendReplacement(sr, " ");
			}
			m.appendTail(sr);

			strReturn = sr.toString();
			strReturn = strReturn.replace("]]>", "");
		}

		return strReturn;
	}

	/**
	 * Returns "" when no dictionary is open or when the native lookup returns null or empty bytes.
	 * Otherwise the bytes are decoded as UTF-8 and passed through newParsingLingoesXMLResult in
	 * the chosen mode. The word is passed to the native lookup unchanged.
	 */
	public String doTranslate(String word, boolean html) {
		String strReturn = "";

		if (!mDatabaseOpened) {
			return strReturn;
		}

		byte[] result = JNISDK_Lingoes.lookUpPhrases(word);
		if (result != null) {
			try {
				strReturn = new String(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			strReturn = "";
		}

		if (strReturn == null || strReturn.isEmpty()) {
			return "";
		}

		strReturn = newParsingLingoesXMLResult(strReturn, html);
		return strReturn;
	}

	/**
	 * "&nbsp;" becomes a colon, not a space. Because "&amp;" is decoded before "&lt;", "&amp;lt;"
	 * ends up as "<".
	 */
	private String transferXml(String result) {
		String returnString = "";

		returnString = result.replace("&nbsp;", ":");
		returnString = returnString.replace("&amp;", "&");
		returnString = returnString.replace("&quot;", "\"");
		returnString = returnString.replace("&lt;", "<");
		returnString = returnString.replace("&gt;", ">");

		return returnString;
	}

	/**
	 * First deletes a fixed list of HTML tags and the CDATA markers. It then removes whole `<x
	 * K="...">...</x>` and `<span class=...>...</span>` spans together with their text, drops
	 * anchor opening tags while keeping the link text, removes `<h>...</h>` spans with their
	 * content, and finally deletes the closing "</a>" tags. Used by getContent on every piece it
	 * prints.
	 */
	private String filterString(String result) {
		String returnString = "";
		returnString = result.replace("<![CDATA[", "");
		returnString = returnString.replace("]]>", "");
		returnString = returnString.replace("<hr/>", "");
		returnString = returnString.replace("<p/>", "");
		returnString = returnString.replace("<n />", "");
		returnString = returnString.replace("<br/>", "");
		returnString = returnString.replace("<div>", "");
		returnString = returnString.replace("</div>", "");
		returnString = returnString.replace("<DIV>", "");
		returnString = returnString.replace("</DIV>", "");
		returnString = returnString.replace("<ul>", "");
		returnString = returnString.replace("</ul>", "");
		returnString = returnString.replace("<li>", "");
		returnString = returnString.replace("</li>", "");
		returnString = returnString.replace("<i>", "");
		returnString = returnString.replace("</i>", "");
		returnString = returnString.replace("<dd>", "");
		returnString = returnString.replace("</dd>", "");
		returnString = returnString.replace("<dl>", "");
		returnString = returnString.replace("</dl>", "");
		returnString = returnString.replace("<b>", "");
		returnString = returnString.replace("</b>", "");
		returnString = returnString.replace("<u>", "");
		returnString = returnString.replace("</u>", "");

		StringBuilder sb = new StringBuilder(returnString);
		// Deletes from each `<x K="` through the following `</x>`, so `a<x K="red">b</x>c` becomes
		// "ac".
		removeSpecialTag(sb, "<x K=\"", "</x>");
		if (sb.toString().contains("<span class=")) {
			removeSpecialTag(sb, "<span class=", "</span>");
		}

		// Each call strips every opening tag that starts with the keyword, up to its next ">".
		// Together with the "</a>" removal below, `<a href="x">go</a>` becomes "go".
		while (sb.toString().contains("<a herf=")) {
			removeSpecialTag(sb, "<a herf=");
		}

		while (sb.toString().contains("<a href=")) {
			removeSpecialTag(sb, "<a href=");
		}

		// Drops every `<h>` element together with its content.
		removeTag(sb, "<h>", "</h>");
		returnString = sb.toString();

		returnString = returnString.replace("</a>", "");

		return returnString;
	}

	/**
	 * Unwraps tags: it keeps the text between the ">" that ends the keyword1 tag and the next
	 * keyword2, and removes both tags. Example: `a<x K="r">b</x>c` becomes "abc". The loop runs
	 * until keyword1 or keyword2 no longer appears in the text.
	 */
	private static void replaceSpecialTag(StringBuilder sb, String keyword1, String keyword2) {
		String returnString = sb.toString();

		while (returnString.contains(keyword1) && returnString.contains(keyword2)) {
			int keyword1Index = returnString.indexOf(keyword1);
			String strTemp = returnString.substring(keyword1Index, returnString.length() - 1);
			int keyword3Index = strTemp.indexOf(">");
			int keyword3Offset = keyword3Index - keyword1Index;

			if (keyword1Index != -1) {
				int keyword2Index = returnString.indexOf(keyword2, keyword1Index + keyword3Offset);

				if (keyword2Index != -1) {
					String returnString1 = returnString.substring(0, keyword1Index);
					String returnString2 = returnString.substring(keyword1Index + keyword3Index + 1,
									keyword2Index);

					String returnString3 = returnString.substring(keyword2Index + keyword2.length(),
									returnString.length());

					char[] return1 = returnString1.toCharArray();
					char[] return2 = returnString2.toCharArray();
					char[] return3 = returnString3.toCharArray();

					returnString1 = String.valueOf(return1);
					returnString2 = String.valueOf(return2);
					returnString3 = String.valueOf(return3);

					sb.delete(0, sb.length());
					sb.append(returnString1);
					sb.append(returnString2);
					sb.append(returnString3);
				}
			}

			returnString = sb.toString();
		}
	}

	/**
	 * Deletes each occurrence of keyword1 through the next ">" after it, repeating until keyword1
	 * no longer appears, and keeps the text that follows the tag.
	 */
	private static void removeSpecialTag(StringBuilder sb, String keyword1) {
		String returnString = sb.toString();

		while (returnString.contains(keyword1)) {
			int keyword1Index = returnString.indexOf(keyword1);
			String strTemp = returnString.substring(keyword1Index);
			int keyword3Index = strTemp.indexOf(">");

			if (keyword1Index != -1) {
				String returnString1 = returnString.substring(0, keyword1Index);
				String returnString2 = returnString.substring(keyword1Index + keyword3Index + 1);


				char[] return1 = returnString1.toCharArray();
				char[] return2 = returnString2.toCharArray();

				returnString1 = String.valueOf(return1);
				returnString2 = String.valueOf(return2);

				sb.delete(0, sb.length());
				sb.append(returnString1);
				sb.append(returnString2);
			}

			returnString = sb.toString();
		}
	}

	/**
	 * Deletes each span from keyword1 through the end of the next keyword2 that lies after the
	 * opening tag's ">", content included. It returns early when no keyword2 follows the current
	 * keyword1.
	 */
	private static void removeSpecialTag(StringBuilder sb, String keyword1, String keyword2) {
		String returnString = sb.toString();

		while (returnString.contains(keyword1) && returnString.contains(keyword2)) {
			int keyword1Index = returnString.indexOf(keyword1);
			String strTemp = returnString.substring(keyword1Index, returnString.length() - 1);
			int keyword3Index = strTemp.indexOf(">");

			if (keyword1Index != -1) {
				int keyword2Index = returnString.indexOf(keyword2, keyword1Index + keyword3Index);
				if (keyword2Index == -1)
					return;

				if (keyword2Index != -1) {
					String returnString1 = returnString.substring(0, keyword1Index);
					String returnString2 = returnString.substring(keyword2Index + keyword2.length());


					char[] return1 = returnString1.toCharArray();
					char[] return2 = returnString2.toCharArray();

					returnString1 = String.valueOf(return1);
					returnString2 = String.valueOf(return2);

					sb.delete(0, sb.length());

					sb.append(returnString1);
					sb.append(returnString2);
				}
			}

			returnString = sb.toString();
		}
	}

	/**
	 * Deletes from the first keyword1 through the end of the next keyword2 found after it, both
	 * tags and the text between them, until one of the two no longer appears.
	 */
	private static void removeTag(StringBuilder sb, String keyword1, String keyword2) {
		String returnString = sb.toString();

		while (returnString.contains(keyword1) && returnString.contains(keyword2)) {
			int keyword1Index = returnString.indexOf(keyword1);

			if (keyword1Index != -1) {
				int keyword2Index = returnString.indexOf(keyword2, keyword1Index + keyword1.length());

				if (keyword2Index != -1) {
					String returnString1 = returnString.substring(0, keyword1Index);
					String returnString2 = returnString.substring(keyword2Index + keyword2.length());


					char[] return1 = returnString1.toCharArray();
					char[] return2 = returnString2.toCharArray();

					returnString1 = String.valueOf(return1);
					returnString2 = String.valueOf(return2);

					sb.delete(0, sb.length());

					sb.append(returnString1);
					sb.append(returnString2);
				}
			}

			returnString = sb.toString();
		}
	}

	/**
	 * Flattens the Info list into one string. For each Info it writes the word, the phonetic, and
	 * then for each property its name, explications, related words and example sentence pairs,
	 * each passed through filterString; null or empty strings are skipped. HTML mode wraps every
	 * piece in a paragraph. Text mode puts a newline before every piece except the word, and each
	 * Info ends with an empty paragraph or a blank line.
	 */
	private String getContent(ArrayList<Info> infoArray, boolean html) {
		String strReturn = "";
		for (Info info : infoArray) {
			if (info.mOrgWord != null && info.mOrgWord.length() > 0) {
				if (html) {
					strReturn += "<p>" + filterString(info.mOrgWord) + "</p>";
				} else {
					strReturn += filterString(info.mOrgWord);
				}
			}

			if (info.mPhonetic != null && info.mPhonetic.length() > 0) {
				if (html) {
					strReturn += "<p>" + filterString(info.mPhonetic) + "</p>";
				} else {
					strReturn += "\n" + filterString(info.mPhonetic);
				}
			}

			for (WordProperty property : info.mProperties) {
				if (property.mProperty != null && property.mProperty.length() > 0) {
					if (html) {
						strReturn += "<p>" + filterString(property.mProperty) + "</p>";
					} else {
						strReturn += "\n" + filterString(property.mProperty);
					}
				}

				for (String explication : property.mExplication) {
					if (explication != null && explication.length() > 0) {
						if (html) {
							strReturn += "<p>" + filterString(explication) + "</p>";
						} else {
							strReturn += "\n" + filterString(explication);
						}
					}
				}

				for (String relatedWord : property.mRelatedWords) {
					if (relatedWord != null && relatedWord.length() > 0) {
						if (html) {
							strReturn += "<p>" + filterString(relatedWord) + "</p>";
						} else {
							strReturn += "\n" + filterString(relatedWord);
						}
					}
				}

				for (WordExample example : property.mExamples) {
					if (example.mOrgSentence != null && example.mOrgSentence.length() > 0) {
						if (html) {
							strReturn += "<p>" + filterString(example.mOrgSentence) + "</p>";
						} else {
							strReturn += "\n" + filterString(example.mOrgSentence);
						}
					}

					if (example.mTransSentence != null && example.mTransSentence.length() > 0) {
						if (html) {
							strReturn += "<p>" + filterString(example.mTransSentence) + "</p>";
						} else {
							strReturn += "\n" + filterString(example.mTransSentence);
						}
					}
				}
			}

			if (html) {
				strReturn += "<p></p>";
			} else {
				strReturn += "\n\n";
			}
		}

		return strReturn;
	}

	/**
	 * Parses the stream as XML and fills the WordInfo lists only when the root tag is "C"; any
	 * other root returns an empty WordInfo. A parse or extraction exception is printed, and the
	 * WordInfo filled so far is returned.
	 */
	private WordInfo DOMParser(InputStream is) {
		WordInfo wordInfo = new WordInfo();

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not expand entity references from the parsed document
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);

			Element rootElement = doc.getDocumentElement();

			if (rootElement.getTagName() == null || rootElement.getTagName().equals("C") == false) {
			} else {
				NodeList nodeList = rootElement.getElementsByTagName("E");
				// getElementsByTagName returns all descendants in document order, and the call
				// order fixes the list order. mBasicWords gets H/M entries before N/Q entries, and
				// mLexical gets I/N entries before P/U entries.
				retrieveSpeechData(nodeList, wordInfo.mSpeaking);

				nodeList = rootElement.getElementsByTagName("H");
				retrievePropertyData(nodeList, wordInfo.mBasicWords);

				nodeList = rootElement.getElementsByTagName("N");
				retrieveTranslateData(nodeList, wordInfo.mBasicWords);

				nodeList = rootElement.getElementsByTagName("I");
				retrieveLexicalData(nodeList, wordInfo.mLexical);

				nodeList = rootElement.getElementsByTagName("P");
				retrieveWordPropertyData(nodeList, wordInfo.mLexical);

				nodeList = rootElement.getElementsByTagName("F");
				retrieveExplicationData(nodeList, wordInfo.mSpecialUsage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wordInfo;
	}

	/**
	 * For each matched element it looks again for descendant E elements, so only an E nested
	 * inside another E yields an entry. For example `<C><E><E>x</E></E></C>` yields one Info with
	 * phonetic "x". An inner element with no child node makes getFirstChild return null, and the
	 * resulting exception ends parsing in DOMParser.
	 */
	private void retrieveSpeechData(NodeList parentNode, ArrayList<Info> infoArrayList) {
		for (int i = 0; i < parentNode.getLength(); i++) {
			Element el = (Element) parentNode.item(i);
			NodeList nodeList = el.getElementsByTagName("E");

			for (int j = 0; j < nodeList.getLength(); j++) {
				Info info = new Info();
				Element ele = (Element) nodeList.item(j);

				info.mPhonetic = ele.getFirstChild().getNodeValue();
				infoArrayList.add(info);
			}
		}
	}

	/**
	 * Each M element below an H element becomes a separate Info holding one WordProperty, whose
	 * property text is the first child's value.
	 */
	private void retrievePropertyData(NodeList parentNode, ArrayList<Info> infoArrayList) {

		for (int i = 0; i < parentNode.getLength(); i++) {
			Element el = (Element) parentNode.item(i);
			NodeList nodeList = el.getElementsByTagName("M");

			for (int j = 0; j < nodeList.getLength(); j++) {
				Info info = new Info();
				Element ele = (Element) nodeList.item(j);

				WordProperty p = new WordProperty();
				p.mProperty = ele.getFirstChild().getNodeValue();
				info.mProperties.add(p);
				infoArrayList.add(info);
			}
		}
	}

	/**
	 * Each Q element below an N element becomes an Info whose original word is the first child's
	 * value.
	 */
	private void retrieveTranslateData(NodeList parentNode, ArrayList<Info> infoArrayList) {

		for (int i = 0; i < parentNode.getLength(); i++) {
			Element el = (Element) parentNode.item(i);
			NodeList nodeList = el.getElementsByTagName("Q");

			for (int j = 0; j < nodeList.getLength(); j++) {
				Info info = new Info();
				Element ele = (Element) nodeList.item(j);

				info.mOrgWord = ele.getFirstChild().getNodeValue();
				infoArrayList.add(info);
			}
		}
	}

	private void retrieveLexicalData(NodeList parentNode, ArrayList<Info> infoArrayList) {
		for (int i = 0; i < parentNode.getLength(); i++) {
			Element el = (Element) parentNode.item(i);
			NodeList nodeList = el.getElementsByTagName("N");

			for (int j = 0; j < nodeList.getLength(); j++) {
				Info info = new Info();
				Element ele = (Element) nodeList.item(j);

				WordProperty p = new WordProperty();
				p.mRelatedWords.add(ele.getFirstChild().getNodeValue());
				info.mProperties.add(p);
				infoArrayList.add(info);
			}
		}
	}

	/**
	 * Each U element below a P element becomes an Info with one WordProperty listing that text as
	 * a related word.
	 */
	private void retrieveWordPropertyData(NodeList parentNode, ArrayList<Info> infoArrayList) {
		for (int i = 0; i < parentNode.getLength(); i++) {
			Element el = (Element) parentNode.item(i);
			NodeList nodeList = el.getElementsByTagName("U");

			for (int j = 0; j < nodeList.getLength(); j++) {
				Info info = new Info();
				Element ele = (Element) nodeList.item(j);

				WordProperty p = new WordProperty();
				p.mRelatedWords.add(ele.getFirstChild().getNodeValue());
				info.mProperties.add(p);
				infoArrayList.add(info);
			}
		}
	}

	/**
	 * Each K element below an F element becomes an Info with one WordProperty holding that text as
	 * its only explication.
	 */
	private void retrieveExplicationData(NodeList parentNode, ArrayList<Info> infoArrayList) {

		for (int i = 0; i < parentNode.getLength(); i++) {
			Element el = (Element) parentNode.item(i);
			NodeList nodeList = el.getElementsByTagName("K");

			for (int j = 0; j < nodeList.getLength(); j++) {
				Info info = new Info();
				Element ele = (Element) nodeList.item(j);

				WordProperty p = new WordProperty();
				p.mExplication.add(ele.getFirstChild().getNodeValue());
				info.mProperties.add(p);
				infoArrayList.add(info);
			}
		}
	}

	/**
	 * Version 0 returns the 14-code list; any other value returns the 31-code list. A new array is
	 * built on every call.
	 */
	public static String[] getSupportOcrLangs(int version) {
		if (version == 0) {
			return new String[] { "en", // English
							"fr", // French
							"de", // German
							"it", // Italian
							"es", // Spanish
							"zh-TW-Hor", // Chinese (Traditional) - Horizontal
							"zh-TW-Ver", // Chinese (Traditional) - Vertical
							"zh-CN-Hor", // Chinese (Simplified) - Horizontal
							"zh-CN-Ver", // Chinese (Simplified) - Vertical
							"ja-Hor", // Japanese - Horizontal
							"ja-Ver", // Japanese - Vertical
							"ko", // Korean
							"ar", // Arabic
							"vi", // Vietnamese
			};
		} else {
			return new String[] { "en", // English
							"fr", // French
							"de", // German
							"it", // Italian
							"es", // Spanish
							"pt", // Portuguese
							"nl", // Dutch
							"zh-TW-Hor", // Chinese (Traditional) - Horizontal
							"zh-TW-Ver", // Chinese (Traditional) - Vertical
							"zh-CN-Hor", // Chinese (Simplified) - Horizontal
							"zh-CN-Ver", // Chinese (Simplified) - Vertical
							"ja-Hor", // Japanese - Horizontal
							"ja-Ver", // Japanese - Vertical
							"ko", // Korean
							"sv", // Swedish
							"no", // Norwegian
							"da", // Danish
							"fi", // Finnish
							"cs", // Czech
							"hu", // Hungarian
							"pl", // Polish
							"ro", // Romanian
							"sk", // Slovak
							"id", // Indonesian
							"ru", // Russian
							"ar", // Arabic
							"vi", // Vietnamese
							"hr", // Croatian
							"sl", // Slovenian
							"el", // Greek
							"tr", // Turkish
			};
		}
	}

	/**
	 * The result always has ten slots. With version 0 all codes are kept. Otherwise any code that
	 * occurs as a substring of post_des is dropped, and the freed slots at the end stay null.
	 * Example: version 1 with "zh-TW,ja" gives zh-CN, ko, fr, de, it, es, ar, vi, null, null.
	 * post_des is tested before version, so it must be non-null even for version 0.
	 */
	public static String[] getSupportTransLangs(int version, String post_des) {
		final String allTransLangs[] = new String[] { "zh-TW", // Chinese
						// (Traditional)
						"zh-CN", // Chinese (Simplified)
						"ja", // Japanese
						"ko", // Korean
						"fr", // French
						"de", // German
						"it", // Italian
						"es", // Spanish
						"ar", // Arabic
						"vi", // Vietnamese
		};

		String[] ver = new String[allTransLangs.length];

		int i = 0;
		for (String transLang : allTransLangs) {
			if (post_des.contains(transLang) == false || version == 0) {
				ver[i++] = transLang;
			}
		}

		return ver;
	}

	@Override
	public String getDictHtml(String query) {
		// Returns "" when no dictionary is open.
		return doTranslate(query, true);
	}

	/**
	 * dir must be an existing directory. It deletes files and subdirectories depth-first. After
	 * the first failure the remaining entries are still visited but no longer deleted, because
	 * result is already false, and dir itself is deleted only when everything under it was.
	 */
	public boolean delete_dir(File dir) {
		boolean result = true;
		File contents[] = dir.listFiles();

		for (File f : contents) {
			if (f.isDirectory()) {
				if (!(result && delete_dir(f))) {
					result = false;
				}
			} else {
				if (!(result && Utility.safeDelete(f))) {
					result = false;
				}
			}
		}

		if (result) {
			result = (result && Utility.safeDelete(dir));
		}

		return result;
	}

	/**
	 * Deletes the whole folder at mStarDictPath together with every file and subfolder in it;
	 * mStarDictFileName is only checked to be non-empty. It returns false for a missing path or
	 * file name, for a path that is not a directory, or when any deletion fails. An empty folder
	 * is deleted directly.
	 */
	public boolean deleteDict(StarInfo starInfo) {
		String strPath = starInfo.mStarDictPath;
		String strFileName = starInfo.mStarDictFileName;

		boolean result = false;

		if (strPath == null || strPath.isEmpty()) {
			return result;
		}

		if (strFileName == null || strFileName.isEmpty()) {
			return result;
		}

		File folder = new File(strPath);
		if (folder == null || folder.isDirectory() == false) {
			return result;
		}

		String[] children = folder.list();
		if (children.length == 0) {
			result = Utility.safeDelete(folder);
		} else {
			result = true;
			File contents[] = folder.listFiles();
			for (File f : contents) {
				if (f.isDirectory()) {
					if (!(result && delete_dir(f))) {
						result = false;
					}
				} else if (f.isFile()) {
					if (!(result && Utility.safeDelete(f))) {
						result = false;
					}
				}
			}

			if (result == true) {
				result = (result && Utility.safeDelete(folder));
			}
		}

		return result;
	}

	/**
	 * Stores the languages in the inherited fields, which the one-argument overload reuses, and
	 * removes one trailing space, so "run  " is looked up as "run ". It runs the lookup twice,
	 * once as text and once as HTML, and passes both to combineHtmls. The bundle's "data" entry
	 * keeps the query as given, not the trimmed form.
	 */
	public Bundle doDictionary(String query, String ocr, String translate) {
		mOcrLang = ocr;
		mTransLang = translate;
		String strQuery = query;

		if (query.endsWith(" ")) {
			strQuery = query.substring(0, query.length() - 1);
		}

		String strTrans = doTranslate(strQuery, false);

		String strHtml2 = doTranslate(strQuery, true);

		String newHtml = combineHtmls(strQuery, strTrans, strHtml2);

		Bundle b = new Bundle();
		b.putString("data", query);
		b.putString("dataLang", mOcrLang);
		b.putString("trans", strTrans);
		b.putString("transLang", mTransLang);
		b.putString("newHtml", newHtml);
		return b;
	}

	/**
	 * Reuses the languages stored by the last three-argument call.
	 */
	public Bundle doDictionary(String query) {
		return doDictionary(query, mOcrLang, mTransLang);
	}

	@Override
	public boolean isSupportLang(String strFrom, String strTo) {
		// Every language pair is accepted.
		return true;
	}
}
