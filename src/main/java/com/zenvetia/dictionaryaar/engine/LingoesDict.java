/*
 * Imports Lingoes .ld2 dictionaries, finds them on disk, opens one through the native
 * JNISDK_Lingoes library, and turns lookup results into HTML or plain text. An import runs the
 * native converter into four files (.inf, .idx, .hdr, .cross) that share a base name inside a
 * per-dictionary folder under LingoesDict. getLingoesInfo and isLingoesDBExist scan the app's
 * files directory and the external home folder for such file sets. initDictFiles maps one set and
 * sets the static open flag, close clears it, and doTranslate looks up nothing until the flag is
 * set. Lookup text is converted by regex and string replacement, and a second converter reads the
 * same markup as XML through DOM.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.util.Log;

import com.zenvetia.Lingoes.JNISDK_Lingoes;
import com.zenvetia.dictionaryaar.Const;
import com.zenvetia.dictionaryaar.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * The BaseEngine overrides at the end all go through doTranslate. The open state, path and name
 * are static, so every instance, whether from getInstance or the public constructor, works on the
 * same mapped dictionary.
 */
public class LingoesDict extends BaseEngine {
	
	/**
	 * Suffixes of the four files that make up one dictionary. The discovery methods look for all
	 * four, while importDicts only checks three of them for content.
	 */
	private static final String EXT_NAME_CROSS = ".cross";
	private static final String EXT_NAME_HEADER = ".hdr";
	private static final String EXT_NAME_IDX = ".idx";
	private static final String EXT_NAME_INF = ".inf";

	/**
	 * Subfolder of the app's files directory that isLingoesDBExist and getLingoesInfo scan. The
	 * external path spells the same name inline.
	 */
	private static final String LINGOESDICT_FOLDER = "LingoesDict";

	private static final String LINGOESDICT_NAME = "bookname=";
	private static final String LINGOESDICT_VERSION = "version=";
	private static final String LINGOESDICT_WORDCOUNT = "wordcount=";
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LingoesDict mInstance = null;
	
	/**
	 * Static, so each getInstance call and each constructor call replaces the context held for all
	 * instances.
	 */
	private static Context mContext = null;
	
	/**
	 * Result codes of importDicts: 0 on success, -1 when a found dictionary's path already
	 * contains the new folder name, and -2 for every other failure.
	 */
	public static final int IMPORT_ERROR_SUCCESS = 0; // import succesfully
	public static final int IMPORT_ERROR_DB_EXIST = -1;
	public static final int IMPORT_ERROR_IMPORT_FAILED = -2;
	public static final int IMPORT_ERROR_CONFUSED_PARAMS = -3;
	
	/**
	 * Shared by all instances. initDictFiles sets the flag, close clears it, and doTranslate
	 * checks it before any native lookup.
	 */
	private static boolean mDatabaseOpened = false;
	private static String mDictPath;
	private static String mDictFileName;
	
	/**
	 * Returns the shared instance and replaces the static context with hookContext each time, even
	 * when the instance already exists.
	 */
	public static LingoesDict getInstance(Context hookContext) {
		if (mInstance == null) {
			mInstance = new LingoesDict(hookContext);
		}
		mContext = hookContext;
		return mInstance;
	}
	
	public LingoesDict(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns the path and base name last passed to initDictFiles, or nulls if it was never
	 * called. Both values are stored even when opening fails.
	 */
	public String[] getDictPathAndName() {
		return new String[]{mDictPath, mDictFileName};
	}
	
	/**
	 * Looks in aDictPath for the four files whose names start with aDictFileName and maps them
	 * through the native library. Returns 0 on success and -9999 on any failure, including
	 * exceptions, which are only logged.
	 */
	public int initDictFiles(String aDictPath, String aDictFileName) {
		int infReturnValue = -9999;
		try {
			mDictPath = aDictPath;
			mDictFileName = aDictFileName;
			File dir = new File(mDictPath);
			// A missing path or a path that is not a folder returns -9999, after the path and name
			// have already been stored.
			if (dir == null || !dir.isDirectory()) {
				return infReturnValue;
			}
			// A null listing throws inside the try, and the catch turns that into -9999.
			File[] files = dir.listFiles();
			String strIndexFileName = null, strInfFileName = null, strHeaderFileName = null,strCrossFileName=null;
			for (File f : files) {
				// A name must start with the base name and end in the suffix. With base name
				// "abc", both "abc.idx" and "abcd.idx" match, and a later match overwrites an
				// earlier one.
				if (f.getName() != null && f.getName().endsWith(EXT_NAME_INF) && f.getName().startsWith(mDictFileName)) {
					strInfFileName =  f.getName();
				} else if(f.getName() != null && f.getName().endsWith(EXT_NAME_IDX) && f.getName().startsWith(mDictFileName)) {
					strIndexFileName =  f.getName();
				} else if (f.getName() != null && f.getName().endsWith(EXT_NAME_HEADER) && f.getName().startsWith(mDictFileName)) {
					strHeaderFileName =  f.getName();
				} else if(f.getName() != null && f.getName().endsWith(EXT_NAME_CROSS) && f.getName().startsWith(mDictFileName)) {
					strCrossFileName =  f.getName();
				}
				// Checked inside the loop, so the native open happens as soon as the fourth file
				// is seen and the rest of the listing is skipped.
				if(strIndexFileName != null && strInfFileName != null && strHeaderFileName != null && strCrossFileName != null){
					// Paths are built by plain concatenation, so aDictPath must end with a
					// separator. The paths from getLingoesInfo end in "/".
					String strIndexFileFullPath = mDictPath + strIndexFileName;
					String strInfFileFullPath = mDictPath + strInfFileName;
					String strHeaderFileFullPath = mDictPath + strHeaderFileName;
					String strCrossFileFullPath = mDictPath + strCrossFileName;
					// The native open reports success with 0. Any other value leaves the
					// dictionary marked closed and returns -9999.
					if (JNISDK_Lingoes.openIdxFileAndInflatedFileMapping(strHeaderFileFullPath, strIndexFileFullPath, strCrossFileFullPath, strInfFileFullPath) == 0) {
						mDatabaseOpened = true;
						return 0;
					} else {
						mDatabaseOpened = false;
						return infReturnValue;
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return infReturnValue;
	}
	
	@Override
	public void close() {
		// The native mapping is released only if initDictFiles opened it, so repeated close calls
		// do nothing.
		if (mDatabaseOpened) {
			JNISDK_Lingoes.closeIdxFileAndInflatedFileMapping();
			mDatabaseOpened = false;
		}
	}
	
	/**
	 * Converts the .ld2 file at path data into the four dictionary files under LingoesDict/<base
	 * name>/. aContext is used only for the duplicate check, and aName is not read.
	 */
	public int importDicts(Context aContext, String data, String aName) {
		// This check is case-sensitive, while the extension test further down ignores case.
		int indexLD2FileExtension = data.lastIndexOf(".ld2");
		if (indexLD2FileExtension < 0) {
			return IMPORT_ERROR_IMPORT_FAILED;
		}
		
		// For "x/y/abc.ld2" the folder name becomes "abc". A path with no separator fails here.
		int indexLastSeparator = data.lastIndexOf(File.separator);
		if (indexLastSeparator < 0) {
			return IMPORT_ERROR_IMPORT_FAILED;
		}

		String newDirectoryName = data.substring((indexLastSeparator + 1),
				(indexLD2FileExtension));
		// Any found dictionary whose path contains the new name blocks the import, so "abc" also
		// clashes with an existing "abcd" folder.
		ArrayList<StarInfo> aInfoArray = getLingoesInfo(aContext);
		for (StarInfo info : aInfoArray) {
			if (info.mStarDictPath.contains(newDirectoryName)) {
				return IMPORT_ERROR_DB_EXIST;
			}
		}
		
		// Cut at "/" rather than File.separator; on Android both are "/".
		String name = data.substring(data.lastIndexOf("/") + 1,
				data.lastIndexOf(".ld2"));
		
		Utility.VerifyDirStructure();

		File dir = new File(Const.MAIN_PATH + "/" + Const.HOME
				+ "/LingoesDict/");
		File file = null;
		
		if (dir != null) {
			String inf = null;
			String hdr = null;
			String idx = null;
			String cross = null;

			// Creates the LingoesDict folder if it is missing and then removes it recursively
			// through deleteDir, which stops at the first entry it cannot remove. The mkdirs on
			// the dictionary folder below recreates the path.
			dir.mkdirs();
			deleteDir(dir);

			// The text after the last dot must be ".ld2" in any case. For "abc.ld2" it is ".ld2".
			// For "abc.ld2.bak" it is ".bak", so the import fails even though the first check
			// passed.
			int firstO = data.lastIndexOf(".");
			String extend = data.substring(firstO);
			
			if (extend.equalsIgnoreCase(".LD2")) {
				// Reuses an existing subfolder whose name matches the base name when case is
				// ignored, so "ABC.ld2" goes into an existing "abc" folder.
				newDirectoryName = getLingoesDictDirectoryName(new File(Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/"), name);
				file = new File(Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/", newDirectoryName);
				if (file != null) {
					file.mkdirs();
				}
				
				// Outputs follow the layout LingoesDict/<name>/<name><suffix>, which
				// searchLingoesInfo later recognises.
				inf = Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/" + newDirectoryName + "/" + newDirectoryName + EXT_NAME_INF;
				idx = Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/" + newDirectoryName + "/" + newDirectoryName + EXT_NAME_IDX;
				hdr = Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/" + newDirectoryName + "/" + newDirectoryName + EXT_NAME_HEADER;
				cross = Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/" + newDirectoryName + "/" + newDirectoryName + EXT_NAME_CROSS;
				
				File fInf = new File(inf);
				File fIdx = new File(idx);
				File fHdr = new File(hdr);
				File fCross = new File(cross);
				
				// The files are created empty before the native call. A failed create is only
				// logged and the import goes on, and the size check below judges the outcome.
				if (fInf != null) {
					try {
						fInf.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fIdx != null) {
					try {
						fIdx.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fHdr != null) {
					try {
						fHdr.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fCross != null) {
					try {
						fCross.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The native converter writes the inflated, header, index and cross files from the
				// .ld2 source. Success is judged afterwards from the file sizes.
				JNISDK_Lingoes.generateInflatedAndIndexFileWithLD2File(data,inf, hdr, idx, cross);
				
				File fileOfInf = new File(inf);
				File fileOfIdx = new File(idx);
				File fileOfHdr = new File(hdr);
				File fileOfCross = new File(cross);

				// Success needs non-empty .inf, .idx and .hdr files. The .cross file may be empty.
				if (fileOfInf != null && fileOfInf.length() > 0) {
					if (fileOfIdx != null && fileOfIdx.length() > 0) {
						if (fileOfHdr != null && fileOfHdr.length() > 0) {
							return IMPORT_ERROR_SUCCESS;
						}
					}
				}
				
				// generation failed: remove the partial output
				File parent = new File(fileOfInf.getParent());
				Utility.safeDelete(fileOfInf);
				Utility.safeDelete(fileOfIdx);
				Utility.safeDelete(fileOfHdr);
				Utility.safeDelete(fileOfCross);
				// The folder is removed after its four files, so it is empty by the time it is
				// deleted, unless other files were written there.
				Utility.safeDelete(parent);
				return IMPORT_ERROR_IMPORT_FAILED;
			} else {
				return IMPORT_ERROR_IMPORT_FAILED;
			}
		} else {
			return IMPORT_ERROR_IMPORT_FAILED;
		}
	}
	
	/**
	 * Returns the name of the first subfolder of dir that equals fileName when case is ignored, or
	 * fileName itself when none matches or dir cannot be listed.
	 */
	private String getLingoesDictDirectoryName(File dir, String fileName) {
		if (dir != null && dir.listFiles() != null) {
			for (File file : dir.listFiles()) {
				if (file.isDirectory()) {
					String strTempFile = file.getName();

					if (strTempFile != null) {
						if (strTempFile.compareToIgnoreCase(fileName) == 0) {
							return strTempFile;
						}
					}
				}
			}
		}

		return fileName;
	}
	
	/**
	 * Reports whether a complete file set exists under the external LingoesDict folder or, failing
	 * that, under LingoesDict in the app's files directory. The log calls only trace the two
	 * paths.
	 */
	public static boolean isLingoesDBExist(Context aContext) {
		File dir1 = aContext.getFilesDir();
		String absPath = dir1.getAbsolutePath();
		Utility.VerifyDirStructure();
		String absPath2 = Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/";
		Log.d("LingoesDictCheck", "ab isLingoesDBExist(): Const.HOME: " + Const.HOME);
		Log.d("LingoesDictCheck", "a isLingoesDBExist(): Dir1: " + absPath);
		Log.d("LingoesDictCheck", "abc isLingoesDBExist(): Dir2: " + absPath2);
		Log.d("LingoesDictCheck", "ab isLingoesDBExist(): Const.MAIN_PATH: " + Const.MAIN_PATH);

		// When the external path differs from the files directory and exists, its result is
		// returned directly, and the internal folder is not checked even if that result is false.
		if (!absPath2.equalsIgnoreCase(absPath)) {
			File dir2 = null;
			dir2 = new File(absPath2);
			if (dir2 != null && dir2.exists()) {
				return searchLingoesDBFiles(dir2);
			}
		}

		dir1 = new File(absPath, LINGOESDICT_FOLDER);
		if (dir1 != null && dir1.exists()) {
			return searchLingoesDBFiles(dir1);
		}

		return false;
	}
	
	/**
	 * Searches rootFolder and its subfolders depth first and returns true as soon as one folder
	 * holds files with all four suffixes.
	 */
	private static boolean searchLingoesDBFiles(File rootFolder) {

		if (rootFolder.isDirectory()) {
			if (rootFolder.listFiles() == null) {
				return false;
			}

			File[] filesAndDir = rootFolder.listFiles();

			// The flags belong to one folder, so files in a subfolder don't count toward the
			// parent. Base names are not compared, so "a.inf", "b.idx", "c.hdr" and "d.cross"
			// together count as a dictionary.
			boolean inf = false;
			boolean idx = false;
			boolean hdr = false;
			boolean cross = false;

			for (File file : filesAndDir) {
				if (file.isDirectory()) {
					if (searchLingoesDBFiles(file)) {
						return true;
					}

					continue;
				} else {
					if (file.getName() != null
							&& file.getName().endsWith(EXT_NAME_INF)) {
						inf = true;
					} else if (file.getName() != null
							&& file.getName().endsWith(EXT_NAME_IDX)) {
						idx = true;
					} else if (file.getName() != null
							&& file.getName().endsWith(EXT_NAME_HEADER)) {
						hdr = true;
					} else if (file.getName() != null
							&& file.getName().endsWith(EXT_NAME_CROSS)) {
						cross = true;
					}
				}

				if (inf && idx && hdr && cross) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Collects every complete file set found under both locations. The list is empty when neither
	 * folder exists.
	 */
	public static ArrayList<StarInfo> getLingoesInfo(Context aContext) {

		ArrayList<StarInfo> aInfoArray = new ArrayList<StarInfo>();
		
		Utility.VerifyDirStructure();
		
		String absPath1 = null;
		String absPath2 = Const.MAIN_PATH + "/" + Const.HOME + "/LingoesDict/";

		File dir1 = aContext.getFilesDir();
		absPath1 = dir1.getAbsolutePath();

		// The internal folder is scanned first, so its dictionaries lead the list. When the two
		// paths are equal, only the external scan runs.
		if (!absPath2.equalsIgnoreCase(absPath1)) {
			dir1 = new File(absPath1, LINGOESDICT_FOLDER);
			if (dir1 != null && dir1.exists()) {
				searchLingoesInfo(dir1, aInfoArray);
			}
		}

		File dir2 = null;
		dir2 = new File(absPath2);
		if (dir2 != null && dir2.exists()) {
			searchLingoesInfo(dir2, aInfoArray);
		}

		return aInfoArray;
	}
	
	/**
	 * Walks rootFolder recursively and adds one StarInfo for each base name whose four sibling
	 * files all exist in the same folder.
	 */
	private static void searchLingoesInfo(File rootFolder, ArrayList<StarInfo> infos) {

		if (rootFolder.isDirectory()) {
			File[] filesAndDir = rootFolder.listFiles();
			// Base names already reported from this folder. Each of the four files in a set
			// triggers the same check, and this list keeps the set from being added four times.
			ArrayList<String> aMarkArray = new ArrayList<String>();

			for (final File file : filesAndDir) {
				if (file.isDirectory()) {
					searchLingoesInfo(file, infos);
					continue;
				} else {
					// The base name is everything before the last dot, so "a.b.idx" gives "a.b".
					// Names without a dot, or that start with one, are skipped.
					int index = file.getName().lastIndexOf(".");
					if (index != -1) {
						String fileName = file.getName().substring(0, index);
						if (null != fileName && fileName.length() > 0) {
							if (!aMarkArray.contains(fileName)) {
								// The folder part is cut at the last "/" and stored with a
								// trailing "/", which matches the plain concatenation in
								// initDictFiles.
								String path = file.getPath().substring(0,
										file.getPath().lastIndexOf("/"));
								File inf = new File(path, fileName
										+ EXT_NAME_INF);
								boolean hasinf = false;
								if (inf != null && inf.exists()) {
									hasinf = true;
								}

								File idx = new File(path, fileName
										+ EXT_NAME_IDX);
								boolean hasidx = false;
								if (idx != null && idx.exists()) {
									hasidx = true;
								}

								File hdr = new File(path, fileName
										+ EXT_NAME_HEADER);
								boolean hashdr = false;
								if (hdr != null && hdr.exists()) {
									hashdr = true;
								}
								
								File cross = new File(path, fileName
										+ EXT_NAME_CROSS);
								boolean hasCross = false;
								if(cross != null && cross.exists()){
									hasCross = true;
								}

								if (hasinf && hasidx && hashdr && hasCross) {
									StarInfo aInfo = new StarInfo();
									aInfo.mStarDictFileName = fileName;
									// The display name and the file name are both the base name.
									aInfo.mStarDictName = fileName;
									aInfo.mStarDictPath = path + "/";
									aMarkArray.add(fileName);
									infos.add(aInfo);

									continue;
								}
							}

							continue;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Deletes children depth first and then the folder itself. It returns false for anything that
	 * is not a directory, and it stops at the first child that reports false, leaving the rest in
	 * place.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
				
			return Utility.safeDelete(dir);
		} else {
			return false;
		}
	}

	/**
	 * Converts raw lookup markup to display text. With isHtml true, source tags become HTML tags;
	 * with false, every tag becomes a space.
	 */
	public String newParsingLingoesXMLResult(String text, boolean isHtml) {
		String string = "";
		if (isHtml) {

			Pattern p = Pattern.compile("<[^>n]+?/>");

			Matcher m = p.matcher(text);

			if (m.find()) {
				for (int j = 0; j < m.groupCount(); j++) {
					text = text.replace(m.group(j), "");
				}
			}

			// Strips the CDATA markers, then maps each source tag to an HTML tag by plain text
			// replacement. Opening and closing forms are replaced separately, so an unmatched tag
			// is still converted.
			string = text.replace("<![CDATA[", "").replace("]]>", "")
					.replace("<x K=\"", "<font color=\"")
					.replace("</x>", "</font>")
					.replace("<Y O=\"", "<a href=").replace("<Y>", "<a>")
					.replace("</Y>", "</a>")
					.replace("<Ã>", "<span style=\"font-size:8pt;\">")
					.replace("</Ã>", "</span>")
					.replace("<Å>", "<span style=\"font-size:12pt;\">")
					.replace("</Å>", "</span>").replace("<g>", "<strong>")
					.replace("</g>", "</strong>")
					.replace("<Í P=\"", "<div style=\"")
					.replace("</Í>", "</div>")
					.replace("<Ô P=\"", "<span style=\"")
					.replace("</Ô>", "</span>");

			// <F> blocks are right-aligned only when an <Ò> tag appears anywhere in the entry;
			// otherwise they become plain divs.
			if (string.contains("<Ò>")) {
				string = string.replace("<F>", "<div align=\"right\">")
						.replace("</F>", "</div>");
			} else {
				string = string.replace("<F>", "<div>").replace("</F>",
						"</div>");
			}

			string = string.replace("<E>", "<div>").replace("</E>", "</div>")
					.replace("<U>", "<div style=\"color:#c00000\">")
					.replace("</U>", "</div>")
					.replace("<M>", "<div style=\"color:#009900\">")
					.replace("</M>", "</div>").replace("<Q>", "<li>")
					.replace("</Q>", "</li>")
					.replace("<W>", "<div style=\"color:#009999\">")
					.replace("</W>", "</div>").replace("<R>", "<p>")
					.replace("</R>", "</p>").replace("<ï>", "<li>")
					.replace("</ï>", "</li>").replace("<h>", "<em>")
					.replace("</h>", "</em>").replace("<l>", "<sup>")
					.replace("</l>", "</sup>").replace("<n />", "<br />")
					.replace("[?s]", "Synonym:")
					.replace("[?a]", "Antonym:").replace("<u />", "<br>");
			p = Pattern.compile("<a href=\\\"dict://.*?\\\">");
			m = p.matcher(text);
			if (m.find()) {
				for (int i = 0; i < m.groupCount(); i++) {
					string = string.replace(m.group(i), "<a>");
				}
			}
			// Removes the remaining source tags that have no HTML mapping, keeping their text.
			string = string.replace("<Ò>", "").replace("</Ò>", "")
					.replace("<Ó>", "").replace("</Ó>", "")
					.replace("<Õ>", "").replace("</Õ>", "")
					.replace("<Ö>", "").replace("</Ö>", "")
					.replace("<Û>", "").replace("<C>", "")
					.replace("</C>", "").replace("<N>", "")
					.replace("</N>", "").replace("<H>", "")
					.replace("</H>", "").replace("<K>", "")
					.replace("</K>", "").replace("<T>", "")
					.replace("</T>", "").replace("<J", "")
					.replace("</J>", "");
			// Replaces two attribute markers with fixed heading text followed by a line break.
			string = string.replace("D=\"[?related]\">", "繼承用法: <br>");
			string = string.replace("D=\"[?phrases]\">", "習慣用語: <br>");

			// The appendReplacement loop replaces every self-closing <Ë.../> tag with a single
			// space, keeping the rest of the text through appendTail.
			Pattern p1 = Pattern.compile("<Ë.*?/>");
			Matcher m1 = p1.matcher(string);
			StringBuffer strBuf1 = new StringBuffer();
			while (m1.find()) {
				m1.appendReplacement(strBuf1, " ");
			}
			m1.appendTail(strBuf1);
			string = strBuf1.toString();
			
			// Images are dropped the same way, each becoming a space.
			p1 = Pattern.compile("<img.*?/>");
			m1 = p1.matcher(string);
			strBuf1 = new StringBuffer();
			while (m1.find()) {
				m1.appendReplacement(strBuf1, " ");
			}
			m1.appendTail(strBuf1);
			string = strBuf1.toString();

		} else {

			// In plain mode, each shortest run from "<" to ">" becomes a space, so "<b>run</b>"
			// gives " run ". A leftover "]]>" is then removed.
			Pattern p = Pattern.compile("<.*?>");
			Matcher m = p.matcher(text);
			StringBuffer strBuf = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(strBuf, " ");
			}
			m.appendTail(strBuf);
			string = strBuf.toString().replace("]]>", "");

		}

		return string;
	}
	
	/**
	 * Older converter for the same markup. It does tag surgery on the string and, in HTML mode,
	 * rebuilds the text from an XML parse through DOMParser and getContent.
	 */
	public String parsingLingoesXMLResult(String text, boolean isHtml) {
		String result = "";
		boolean isXMLFormat = false;
		// Only entries that start with "<C>" are processed. Anything else leaves result empty, and
		// the method returns "".
		if(text.startsWith("<C>")){
			result = text.replace("<Y>", "").replace("</Y>", "\n").replace("<n />", "").replace("<T>", "").replace("</T>", "").replace("<W>", "").replace("</W>", "\n").replace("<R>", "").replace("</R>", "\n").replace("<p />", "").replace("<h>", "").replace("</h>", "");
			StringBuilder builder = new StringBuilder(result);
			// Unwraps these two tags and keeps their text.
			replaceSpecialTag(builder, "<Ô", "</Ô>");
			replaceSpecialTag(builder, "<Ò", "</Ò>");
			
			result = builder.toString();
			// HTML mode prepares the text for the XML parse. It drops the CDATA markers, then
			// either the bare <U> tags or whole <U ...>...</U> elements with their content, and
			// finally the opening <x ...> tags along with their closers.
			if(isHtml){
				isXMLFormat = true;
				if(result.contains("<![CDATA[")){
					result = result.replace("<![CDATA[", "").replace("]]>", "");
				}
				if(result.contains("<U>")){
					result = result.replace("<U>", "").replace("</U>", "");
				}
				else{
					builder = new StringBuilder(result);
					removeSpecialTag(builder, "<U", "</U>");
					result = builder.toString();
				}
				builder = new StringBuilder(result);
				removeSpecialTag(builder, "<x");
				result = builder.toString().replace("</x>", "");
			}
			else{
				// Plain mode keeps the body of the first <Q> element. If there is none, it keeps
				// the first <N> body with <U> and <x> elements removed. If that is also missing,
				// it keeps the first <K> body passed through filterString. With none of these, the
				// whole text is kept.
				int startIndex = result.indexOf("<Q>");
				int endIndex = result.indexOf("</Q>");
				if((startIndex != -1) && (endIndex != -1) && (endIndex > startIndex)){
					result = result.substring(startIndex + "<Q>".length(), endIndex);
				}
				else{
					startIndex = result.indexOf("<N>");
					endIndex = result.indexOf("</N>");
					if((startIndex != -1) && (endIndex != -1) && (endIndex > startIndex)){
						result = result.substring(startIndex + "<N>".length(), endIndex);
						builder = new StringBuilder(result);
						removeSpecialTag(builder, "<U", "</U>");
						removeSpecialTag(builder, "<x", "</x>");
						result = builder.toString().trim();
					}
					else{
						startIndex = result.indexOf("<K>");
						endIndex = result.indexOf("</K>");
						if((startIndex != -1) && (endIndex != -1) && (endIndex > startIndex)){
							result = result.substring(startIndex + "<K>".length(), endIndex);
							result = filterString(result);
						}
					}
				}
			}
		}

		// These simple tags are removed in both modes, and their text is kept.
		result = result.replace("<Û>", "").replace("</Û>", "");
		result = result.replace("<i>", "").replace("</i>", "");
		result = result.replace("<a>", "").replace("</a>", "");
		result = result.replace("<p>", "").replace("</p>", "");
		result = result.replace("<v>", "").replace("</v>", "");
		result = result.replace("<L>", "").replace("</L>", "");
		result = result.replace("<K>", "").replace("</K>", "");
		if(isXMLFormat){
			// An XML declaration is prepended so the text parses as a UTF-8 document.
			String xmlResult = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + result).trim();
			String parsedResult = "";
			try {
				ByteArrayInputStream input = new ByteArrayInputStream(xmlResult.getBytes("UTF-8"));
				parsedResult = xmlResult;
				if(input != null){
					// DOMParser always returns a WordInfo, which may be empty after a parse error.
					// Sections are appended in a fixed order: speech, basic words, lexical,
					// special usage.
					WordInfo wordInfo = DOMParser(input);
					if(wordInfo != null){
						parsedResult = "";
						if(wordInfo.mSpeaking.size() > 0){
							parsedResult = parsedResult + getContent(wordInfo.mSpeaking, isHtml);
						}
						if(wordInfo.mBasicWords.size() > 0){
							parsedResult = parsedResult + getContent(wordInfo.mBasicWords, isHtml);
						}
						if(wordInfo.mLexical.size() > 0){
							parsedResult = parsedResult + getContent(wordInfo.mLexical, isHtml);
						}
						if(wordInfo.mSpecialUsage.size() > 0){
							parsedResult = parsedResult + getContent(wordInfo.mSpecialUsage, isHtml);
						}
					}
				}
				// nothing could be extracted: fall back to the raw XML
				if(parsedResult.isEmpty()){
					result = xmlResult;
				}
				else{
					result = parsedResult;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = parsedResult;
			}
		}

		// &nbsp; becomes ":" rather than a space. &amp; is decoded before &lt;/&gt;, so "&amp;lt;"
		// ends up as "<".
		result = transferXml(result);
		return result;
	}
	
	/*
	 * get result from lingoes cihu database
	 * 
	 * @param data phrases, sentences ...
	 */
	public String doTranslate(String data, boolean isHtml) {

		String result = "";

		// If does not open cihu database, return blank string.
		if (mDatabaseOpened == false) {
			return result;
		}
		
		// The native lookup returns UTF-8 bytes or null. A null result, an empty decode or an
		// encoding failure all yield "" before any parsing.
		byte[] byteResult = JNISDK_Lingoes.lookUpPhrases(data);
		if (byteResult != null) {
			try {
				result = new String(byteResult, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else{
			result = "";
		}
		if(result == null || result.isEmpty()){
			return "";
		}
		// Lookups go through the regex-based converter, not parsingLingoesXMLResult.
		result = newParsingLingoesXMLResult(result, isHtml);
		return result;
	}
	
	/**
	 * Copies the stream to a fixed file in 1 KB chunks, then closes the output and the input even
	 * if a write fails. IO errors are only logged.
	 */
	private void saveXML(InputStream inputStream) {
		File f = new File("/mnt/sdcard/", "logDump.xml");
		OutputStream output = null;
		try {
			output = new FileOutputStream(f);
			try {
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, bytesRead);
				}
				output.flush();
			} finally {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes only these five entity names. Numeric references and other named entities pass
	 * through unchanged.
	 */
	private String transferXml(String string) {
		string = string.replace("&nbsp;", ":");
		string = string.replace("&amp;", "&");
		string = string.replace("&quot;", "\"");
		string = string.replace("&lt;", "<");
		string = string.replace("&gt;", ">");
		return string;
	}
	
	/**
	 * Removes a fixed set of HTML-like tags but keeps their text. Then it removes whole <x
	 * K="...">...</x> and <span class=...>...</span> elements with their content, opening anchor
	 * tags in both the herf= and href= spellings, whole <h>...</h> elements, and closing </a>
	 * tags.
	 */
	private String filterString(String src) {
		String result = src.replace("<![CDATA[", "").replace("]]>", "")
				.replace("<hr/>", "").replace("<p/>", "")
				.replace("<n />", "").replace("<br/>", "")
				.replace("<div>", "").replace("</div>", "")
				.replace("<DIV>", "").replace("</DIV>", "")
				.replace("<ul>", "").replace("</ul>", "")
				.replace("<li>", "").replace("</li>", "")
				.replace("<i>", "").replace("</i>", "")
				.replace("<dd>", "").replace("</dd>", "")
				.replace("<dl>", "").replace("</dl>", "")
				.replace("<b>", "").replace("</b>", "")
				.replace("<u>", "").replace("</u>", "");

		StringBuilder builder = new StringBuilder(result);
		removeSpecialTag(builder, "<x K=\"", "</x>");
		// removeSpecialTag already repeats until no span with a following close tag remains;
		// a span without a matching close tag is left in place.
		if (builder.toString().contains("<span class=")) {
			removeSpecialTag(builder, "<span class=", "</span>");
		}

		while (builder.toString().contains("<a herf=")) {
			removeSpecialTag(builder, "<a herf=");
		}

		while (builder.toString().contains("<a href=")) {
			removeSpecialTag(builder, "<a href=");
		}
		removeTag(builder, "<h>","</h>");
		result = builder.toString().replace("</a>", "");
		return result;
	}

	/**
	 * Unwraps elements. It removes the opening tag from keyword1 to its first ">", and the next
	 * keyword2 after it, but keeps the text between. With "<Ô" and "</Ô>", "a<Ô P=\"x\">b</Ô>c"
	 * becomes "abc". It stops when either keyword is gone or no closer follows the opening tag.
	 */
	private static void replaceSpecialTag(StringBuilder builder,
			String keyword1, String keyword2) {
		String current = builder.toString();
		while (current.contains(keyword1) && current.contains(keyword2)) {
			int startIndex1 = current.indexOf(keyword1);
			String temp = current.substring(startIndex1, current.length() - 1);
			int endIndex1 = temp.indexOf(">");
			// gap1 is the offset of the tag's ">" from the opening, so the close-tag search
			// starts after the opening tag.
			int gap1 = endIndex1;
			if (startIndex1 == -1) {
				return;
			}
			int startIndex2 = current.indexOf(keyword2, (startIndex1 + gap1));
			if (startIndex2 == -1) {
				return;
			}
			String headerString = current.substring(0, startIndex1);
			String middleString = current.substring(
					(startIndex1 + endIndex1 + 1), startIndex2);
			String lastString = current.substring(startIndex2
					+ keyword2.length(), current.length());

			char[] temp1 = headerString.toCharArray();
			char[] middle = middleString.toCharArray();
			char[] last = lastString.toCharArray();
			String headerNew = String.valueOf(temp1);
			String middleNew = String.valueOf(middle);
			String lastNew = String.valueOf(last);
			// The builder is cleared and refilled, so the caller's own StringBuilder holds the new
			// text for the next pass and after return.
			builder.delete(0, builder.length());
			builder.append(headerNew);
			builder.append(middleNew);
			builder.append(lastNew);
			current = builder.toString();
		}
	}

	/**
	 * Removes each opening tag from keyword1 through the first ">" after it and keeps what
	 * follows. With "<x", "a<x K=\"1\">b</x>" becomes "ab</x>". It repeats until keyword1 no
	 * longer occurs.
	 */
	private static void removeSpecialTag(StringBuilder builder, String keyword1) {
		String current = builder.toString();
		while (current.contains(keyword1)) {
			int startIndex1 = current.indexOf(keyword1);
			String temp = current.substring(startIndex1);
			int endIndex1 = temp.indexOf(">");
			if (startIndex1 == -1) {
				return;
			}
			String headerString = current.substring(0, startIndex1);
			String lastString = current.substring(
					(startIndex1 + endIndex1 + 1), current.length());
			char[] temp1 = headerString.toCharArray();
			char[] last = lastString.toCharArray();
			String headerNew = String.valueOf(temp1);
			String lastNew = String.valueOf(last);
			builder.delete(0, builder.length());
			builder.append(headerNew);
			builder.append(lastNew);
			current = builder.toString();
		}
	}

	/**
	 * Removes whole elements, content included, from keyword1 through the next keyword2 that
	 * follows the opening tag's ">". With "<U" and "</U>", "a<U>b</U>c" becomes "ac". It stops
	 * when no closer follows the first opening tag.
	 */
	private static void removeSpecialTag(StringBuilder builder,
			String keyword1, String keyword2) {
		String current = builder.toString();
		while (current.contains(keyword1) && current.contains(keyword2)) {
			int startIndex1 = current.indexOf(keyword1);
			String temp = current.substring(startIndex1, current.length() - 1);
			int endIndex1 = temp.indexOf(">");
			int gap1 = endIndex1;
			if (startIndex1 == -1) {
				return;
			}
			int startIndex2 = current.indexOf(keyword2, (startIndex1 + gap1));
			if (startIndex2 == -1) {
				return;
			}
			String headerString = current.substring(0, startIndex1);
			String lastString = current.substring(startIndex2
					+ keyword2.length());
			char[] temp1 = headerString.toCharArray();
			char[] last = lastString.toCharArray();
			String headerNew = String.valueOf(temp1);
			String lastNew = String.valueOf(last);
			builder.delete(0, builder.length());
			builder.append(headerNew);
			builder.append(lastNew);
			current = builder.toString();
		}
	}
	
	/**
	 * Works like the three-argument removeSpecialTag, except the closer search starts right after
	 * keyword1 itself, so keyword1 should be a complete tag. "<h>x</h>y" becomes "y".
	 */
	private static void removeTag(StringBuilder builder, String keyword1, String keyword2) {
		String current = builder.toString();
		while (current.contains(keyword1) && current.contains(keyword2)) {
			int startIndex1 = current.indexOf(keyword1);
			if (startIndex1 == -1) {
				return;
			}
			int startIndex2 = current.indexOf(keyword2, (startIndex1 + keyword1.length()));
			if (startIndex2 == -1) {
				return;
			}
			String headerString = current.substring(0, startIndex1);
			String lastString = current.substring(startIndex2
					+ keyword2.length());
			char[] temp1 = headerString.toCharArray();
			char[] last = lastString.toCharArray();
			String headerNew = String.valueOf(temp1);
			String lastNew = String.valueOf(last);
			builder.delete(0, builder.length());
			builder.append(headerNew);
			builder.append(lastNew);
			current = builder.toString();
		}		
	}

	/**
	 * Flattens the Info entries into one string, passing each text part through filterString. HTML
	 * mode wraps each part in <p>; plain mode starts each part on a new line.
	 */
	private String getContent(ArrayList<Info> array, boolean isHtml) {
		String result = "";
		for (Info info : array) {
			if(info.mOrgWord != null && info.mOrgWord.length() > 0){
				if(isHtml){
					result = result + "<p>" + filterString(info.mOrgWord) + "</p>";
				}
				else{
					// In plain mode the original word gets no leading newline, unlike the parts
					// after it.
					result =  result + filterString(info.mOrgWord);
				}
			}
			if (info.mPhonetic != null && info.mPhonetic.length() > 0) {
				if (isHtml) {
					result = result + "<p>" + filterString(info.mPhonetic)
							+ "</p>";
				} else {
					result = result + "\n" + filterString(info.mPhonetic);
				}
			}
			// For each property, the order is: property text, explications, related words, then
			// each example's original sentence followed by its translation.
			for (WordProperty wp : info.mProperties) {
				if (wp.mProperty != null && wp.mProperty.length() > 0) {
					if (isHtml) {
						result = result + "<p>" + filterString(wp.mProperty)
								+ "</p>";
					} else {
						result = result + "\n" + filterString(wp.mProperty);
					}
				}
				for (String explication : wp.mExplication) {
					if(explication != null && explication.length() > 0){
						if(isHtml){
							result = result + "<p>" + filterString(explication) + "</p>";
						}
						else{
							result = result + "\n" + filterString(explication);
						}
					}
				}

				for (String related : wp.mRelatedWords) {
					if(related != null && related.length() > 0){
						if(isHtml){
							result = result + "<p>" + filterString(related) + "</p>";
						}
						else{
							result = result + "\n" + filterString(related);
						}
					}
				}
				
				for (WordExample example : wp.mExamples) {
					if(example.mOrgSentence != null && example.mOrgSentence.length() > 0){
						if(isHtml){
							result = result + "<p>" + filterString(example.mOrgSentence) + "</p>";
						}
						else{
							result = result + "\n" + filterString(example.mOrgSentence);
						}
					}
					if(example.mTransSentence != null && example.mTransSentence.length() > 0){
						if(isHtml){
							result = result + "<p>" + filterString(example.mTransSentence) + "</p>";
						}
						else{
							result = result + "\n" + filterString(example.mTransSentence);
						}
					}
					
				}
			}
			// Each Info ends with an empty paragraph in HTML mode or a blank line in plain mode,
			// which separates the entries.
			if(isHtml){
				result = result + "<p>" + "</p>";
			}
			else{
				result = result + "\n\n";
			}
		}
		return result;
	}

	/**
	 * Parses the prepared XML and sorts its elements into the four WordInfo lists. Any parse or
	 * read error is logged, and the lists keep what was collected before it.
	 */
	private WordInfo DOMParser(InputStream input) {
		WordInfo result = new WordInfo();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE declarations so no external entities are resolved
			try {
				// If the parser does not support this feature, the exception is ignored and
				// parsing goes ahead without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(input);
			Element docElete = doc.getDocumentElement();
			// Only a root element named C is read. getElementsByTagName matches all descendants,
			// not only direct children.
			if (docElete.getTagName() != null
					&& docElete.getTagName().equals("C")) {
				NodeList EList = docElete.getElementsByTagName("E");
				retrieveSpeechData(EList, result.mSpeaking);

				NodeList MList = docElete.getElementsByTagName("H");
				retrievePropertyData(MList, result.mBasicWords);

				NodeList HList = docElete.getElementsByTagName("N");
				retrieveTranslateData(HList, result.mBasicWords);

				NodeList PList = docElete.getElementsByTagName("I");
				retrieveLexicalData(PList, result.mLexical);

				PList = docElete.getElementsByTagName("P");
				retrieveWordPropertyData(PList, result.mLexical);

				PList = docElete.getElementsByTagName("F");
				retrieveExplicationData(PList, result.mSpecialUsage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads E elements nested inside another E. Each one yields an Info whose phonetic is its
	 * first child's text. An element with no child throws a NullPointerException, which DOMParser
	 * catches.
	 */
	private void retrieveSpeechData(NodeList nodelist,
			ArrayList<Info> speakingList) {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element pronunciations = (Element) nodelist.item(i);
			NodeList pronunLs = pronunciations.getElementsByTagName("E");
			for (int j = 0; j < pronunLs.getLength(); j++) {
				Info info = new Info();
				Element node = (Element) pronunLs.item(j);
				info.mPhonetic = node.getFirstChild().getNodeValue();
				speakingList.add(info);
			}
		}
	}

	/**
	 * Each M element under an H becomes its own Info, holding one WordProperty whose property text
	 * is the element's first child text.
	 */
	private void retrievePropertyData(NodeList nodelist,
			ArrayList<Info> propertyList) {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element pronunciations = (Element) nodelist.item(i);
			NodeList pronunLs = pronunciations.getElementsByTagName("M");
			for (int j = 0; j < pronunLs.getLength(); j++) {
				Info info = new Info();
				WordProperty wp = new WordProperty();
				Element node = (Element) pronunLs.item(j);
				wp.mProperty = node.getFirstChild().getNodeValue();
				info.mProperties.add(wp);
				propertyList.add(info);
			}
		}
	}

	/**
	 * Each Q element under an N becomes its own Info, with that text as the original word.
	 */
	private void retrieveTranslateData(NodeList nodelist,
			ArrayList<Info> translateList) {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element pronunciations = (Element) nodelist.item(i);
			NodeList pronunLs = pronunciations.getElementsByTagName("Q");
			for (int j = 0; j < pronunLs.getLength(); j++) {
				Info info = new Info();
				Element node = (Element) pronunLs.item(j);
				info.mOrgWord = node.getFirstChild().getNodeValue();
				translateList.add(info);
			}
		}
	}

	private void retrieveLexicalData(NodeList nodelist,
			ArrayList<Info> lexicalList) {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element pronunciations = (Element) nodelist.item(i);
			NodeList pronunLs = pronunciations.getElementsByTagName("N");
			for (int j = 0; j < pronunLs.getLength(); j++) {
				Info info = new Info();
				WordProperty wp = new WordProperty();
				Element node = (Element) pronunLs.item(j);
				wp.mRelatedWords.add(node.getFirstChild().getNodeValue());
				info.mProperties.add(wp);
				lexicalList.add(info);
			}
		}
	}

	/**
	 * Each U element under a P is stored the same way as a related word in the lexical list.
	 */
	private void retrieveWordPropertyData(NodeList nodelist,
			ArrayList<Info> lexicalList) {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element pronunciations = (Element) nodelist.item(i);
			NodeList pronunLs = pronunciations.getElementsByTagName("U");
			for (int j = 0; j < pronunLs.getLength(); j++) {
				Info info = new Info();
				WordProperty wp = new WordProperty();
				Element node = (Element) pronunLs.item(j);
				wp.mRelatedWords.add(node.getFirstChild().getNodeValue());
				info.mProperties.add(wp);
				lexicalList.add(info);
			}
		}
	}

	/**
	 * Each K element under an F becomes an Info whose single WordProperty holds the text as an
	 * explication, for the special-usage section.
	 */
	private void retrieveExplicationData(NodeList nodelist,
			ArrayList<Info> specialList) {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element pronunciations = (Element) nodelist.item(i);
			NodeList pronunLs = pronunciations.getElementsByTagName("K");
			for (int j = 0; j < pronunLs.getLength(); j++) {
				Info info = new Info();
				WordProperty wp = new WordProperty();
				Element node = (Element) pronunLs.item(j);
				wp.mExplication.add(node.getFirstChild().getNodeValue());
				info.mProperties.add(wp);
				specialList.add(info);
			}
		}
	}
	
	/**
	 * Accepts every language pair.
	 */
	@Override
	public boolean isSupportLang(String lang1, String lang2) {
		boolean isSuccess = true;
		return isSuccess;
	}
	
	/**
	 * Looks up in HTML mode. The two plain-text overrides below take the same path with isHtml
	 * false, so words and sentences are looked up the same way.
	 */
	@Override
	public String getDictHtml(String word) {
		return doTranslate(word, true);
	}
	
	@Override
	public String doTranslate(String word) {
		return doTranslate(word, false);
	}
	
	@Override
	public String doSentenceTranslate(String text) {
		return doTranslate(text, false);
	}
	
	/**
	 * Deletes the files and subfolders first, then the folder itself, but only if every entry was
	 * removed. Returns whether all of it went.
	 */
	public boolean delete_dir(File dir) {
		File[] list = dir.listFiles();
		boolean success = true;
		for (File f : list) {
			if (f.isDirectory()) {
				// The `success && ...` expression short-circuits, so after the first failure no
				// further entries are deleted, although the loop keeps running.
				success = success && delete_dir(f);
			} else {
				success = success && Utility.safeDelete(f);
			}
		}
		if (success) {
			success = success && Utility.safeDelete(dir);
		}
		return success;
	}
	
	/**
	 * Deletes the folder at aInfo's path and everything in it. Returns false for an empty path or
	 * name, a missing folder, or any entry that could not be removed.
	 */
	public boolean deleteDict(StarInfo aInfo) {
		String path = aInfo.mStarDictPath;
		String name = aInfo.mStarDictFileName;
		
		boolean success = true;
		
		if(path == null || path.isEmpty()){
			return false;
		}
		// The name is only checked for being non-empty. Every entry in the folder is deleted,
		// whatever its name.
		if(name == null || name.isEmpty()){
			return false;
		}
		
		File dir = new File(path);
		
		if(dir == null || !dir.isDirectory()){
			return false;
		}
		
		// An already empty folder is removed directly.
		if(dir.list().length == 0){
			success = success && Utility.safeDelete(dir);
			return success;
		}

		File[] list = dir.listFiles();

		for (File f : list) {
			if(f.isDirectory()){
				// Once success is false, later entries are skipped because of the short-circuit,
				// and the folder itself is kept.
				if(success && delete_dir(f)){
					
				}else{
					success = false;
				}
			}else if(f.isFile()){
				if(success && Utility.safeDelete(f)){
					
				}else{
					success = false;
				}
			}
		}

		if (success) {
			success = success && Utility.safeDelete(dir);
		}
		return success;
	}
}
