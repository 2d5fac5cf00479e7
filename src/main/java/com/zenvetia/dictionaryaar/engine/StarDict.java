/*
 * Installs, lists, opens and queries StarDict-layout dictionaries through the native JNIOCRSDK
 * library. An import unpacks an archive into the StarDict folder under Const.MAIN_PATH/Const.HOME,
 * turns each .idx into a .pp index with generateDictionaryIndex and gunzips the .dict.dz files.
 * getStarInfo then reports every folder where a .dict, .pp and .ifo file share one base name. A
 * lookup needs initDictFiles, then openOCRDatabase, then doTranslate, which reads raw entry bytes,
 * splits them into lines or rewrites their element names so DOMParser and retrieveData can fill a
 * WordInfo, and getContent flattens that into plain text or <p> HTML. The singleton, the context,
 * the open flag and the chosen dictionary path and name are static, so every instance shares them.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.util.Log;

import com.zenvetia.dictionaryaar.Const;
import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.dictionaryaar.zip.BZip2;
import com.zenvetia.dictionaryaar.zip.Decompressor;
import com.zenvetia.dictionaryaar.zip.GZip;
import com.zenvetia.dictionaryaar.zip.Zip;
import com.zenvetia.ocr.JNIOCRSDK;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StarDict extends BaseEngine {

	/**
	 * Logcat tag for log(); it is only used when DEBUG is true.
	 */
	private static final String TAG = "StarDict";
	/**
	 * Extension of the index that generateDictionaryIndex writes next to each imported .idx; a
	 * dictionary only counts as installed once this file exists.
	 */
	private static final String EXT_NAME = ".pp";
	private static final String STARDICT_FOLDER = "StarDict";
	/**
	 * The .ifo keys are lower case because readInfo lower-cases every line before searching for
	 * them.
	 */
	private static final String STARDICT_VERSION = "version=";
	private static final String STARDICT_WORDCOUNT = "wordcount=";
	private static final String STARDICT_NAME = "bookname=";

	/**
	 * Shared instance returned by getInstance; the public constructor can still create more, but
	 * they all see the same static state.
	 */
	private static StarDict mInstance;
	/**
	 * Tracks whether the native dictionary is open, so close() and openOCRDatabase() never close
	 * twice or open twice.
	 */
	private static boolean mDatabaseOpened = false;
	
	/**
	 * Folder and base name last passed to initDictFiles, returned together by getDictPathAndName.
	 */
	private static String mDictPath;
	private static String mDictFileName;

	private static final boolean DEBUG = false;

	/**
	 * Static, so each constructor call and each getInstance call replaces the context every
	 * instance uses; importDicts reads its files directory from here.
	 */
	private static Context mContext;

	public static final int IMPORT_ERROR_SUCCESS = 0;
	public static final int IMPORT_ERROR_DB_EXIST = -1;
	public static final int IMPORT_ERROR_IMPORT_FAILED = -2;
	public static final int IMPORT_ERROR_CONFUSED_PARAMS = -3;
	
	/**
	 * Full paths to the .dict and .pp files found by initDictFiles; openOCRDatabase passes them to
	 * the native library.
	 */
	private String mGetDictPath;
	private String mGetIndexPath;

	public StarDict(Context context) {
		mContext = context;
	}

	/**
	 * The instance is created once, but the context is refreshed on every call so later work uses
	 * the newest caller's context.
	 */
	public static StarDict getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new StarDict(context);
		}
		mContext = context;
		return mInstance;
	}
	
	public String[] getDictPathAndName(){
		return new String[]{ mDictPath, mDictFileName };
	}
	
	/**
	 * Searches aPath for a .dict file and a .pp file whose names start with aName and stores their
	 * full paths for openOCRDatabase. aPath is joined to the file names with no separator, so it
	 * must end with one: "/d/" with "abc.pp" gives "/d/abc.pp". It returns IMPORT_ERROR_SUCCESS
	 * when both files are found and -9999 when aPath is not a directory, one of the files is
	 * missing or an exception is thrown. The static path and name are stored before the search,
	 * even if it fails.
	 */
	public int initDictFiles(String aPath, String aName){
		String aTmpIndex = null;
		String aTmpDict = null;
		mDictPath = aPath;
		mDictFileName = aName;
		Boolean aCanGetPath = false;
		try{
			File aStarDictPath = new File(aPath);
			if(aStarDictPath != null && aStarDictPath.isDirectory()){
				File[] aSubFiles = aStarDictPath.listFiles();
				final int aLength = aSubFiles.length ;
				for (int i = 0; i < aLength ; i++) {
					File successFile = aSubFiles[i] ;
					// The match is on a prefix, so with aName "abc" the files "abcd.dict" and
					// "abc.dict" both qualify; the last one listed before the loop stops wins.
					if( successFile.getName() != null && successFile.getName().endsWith(".dict")
							&& successFile.getName().startsWith(mDictFileName) ){
						aTmpDict = successFile.getName();
					}else if( successFile.getName() != null && successFile.getName().endsWith(".pp")
							&& successFile.getName().startsWith(mDictFileName) ){
						aTmpIndex = successFile.getName();

					}
					
					// The loop stops as soon as both files have been seen, so later matches in the
					// listing are ignored.
					if( aTmpIndex != null && aTmpDict != null ){
						aCanGetPath = true;
						break;
					}
				}
				if( aCanGetPath ){
					String aIndexFilePath = aPath + aTmpIndex;
					String aDictFilePath = aPath + aTmpDict;
					mGetIndexPath = aIndexFilePath;
			        mGetDictPath = aDictFilePath;
					return IMPORT_ERROR_SUCCESS;
				}else{
					return IMPORT_ERROR_SUCCESS - 9999;
				}
			}else{
				return IMPORT_ERROR_SUCCESS - 9999; //databases folder is NONE
			}
		}catch(Exception pEx){
			pEx.printStackTrace();
			return IMPORT_ERROR_SUCCESS - 9999;
		}
	}

	@Override
	public void close() {
		// Closing only happens after a successful open, so calling close() again or before opening
		// does nothing.
		if( mDatabaseOpened ){
			JNIOCRSDK.closeDictionary();
			mDatabaseOpened = false;
		}
	}
	
	/**
	 * Depends on initDictFiles having succeeded first: the index and dict paths are null until
	 * then, and getBytes on them throws a NullPointerException. A native result of 1 means the
	 * dictionary is open; any other value leaves the flag false, so the next call tries again.
	 */
	public void openOCRDatabase(){
		if(mDatabaseOpened == false){
			int result = JNIOCRSDK.openDictionary(mGetIndexPath.getBytes(), mGetDictPath.getBytes());
			Log.d("20160809samLoff", "result: " + result);
			if( result == 1 ){
				mDatabaseOpened = true;
			}else{
				mDatabaseOpened = false;
			}
		}
	}

	/**
	 * Imports a .zip or .tar.bz2 archive and returns one of the IMPORT_ERROR_* codes. It returns
	 * IMPORT_ERROR_DB_EXIST when an installed dictionary path already contains the archive's base
	 * name, or when a converted .pp index already exists. It returns IMPORT_ERROR_IMPORT_FAILED
	 * when the archive cannot be unpacked, has no .idx file or its .dz files cannot be expanded.
	 * Every exception is also caught and reported as IMPORT_ERROR_IMPORT_FAILED.
	 */
	public int importDicts(Context context, String dbPath, String aFilename) {
		try {
			// For "/x/abc.tar.bz2" the end index points at ".tar.bz2" and the last separator comes
			// before "abc", so aDirName is "abc". A path with neither suffix is rejected.
			int aEndIndex = dbPath.lastIndexOf(".tar.bz2");
			if (aEndIndex < 0)
				aEndIndex = dbPath.lastIndexOf(".zip");
			if (aEndIndex < 0)
				return IMPORT_ERROR_IMPORT_FAILED;
			int aStartIndex = dbPath.lastIndexOf(File.separator);
			if (aStartIndex < 0)
				return IMPORT_ERROR_IMPORT_FAILED;
			String aDirName = dbPath.substring(aStartIndex + 1, aEndIndex);

			ArrayList<StarInfo> aStarInfoList = getStarInfo(context);
			for (StarInfo aInfo : aStarInfoList) {
				// The check uses contains, so an installed path such as "/.../abcd/" also blocks
				// importing "abc".
				if (aInfo.mStarDictPath.contains(aDirName)) {
					return IMPORT_ERROR_DB_EXIST;
				}
			}

			int aStartPosition = dbPath.lastIndexOf("/");
			String aSelectFilename = dbPath.substring(aStartPosition + 1,
					aEndIndex);

			File Sourcedir = new File(Const.MAIN_PATH + "/" + Const.HOME + "/"
					+ STARDICT_FOLDER + "/");
			if (Sourcedir != null) {
				Sourcedir.mkdirs();
				// unzip file
				Decompressor Decompressor = null;
				// Runs straight after mkdirs and targets the same folder that the decompressor is
				// then given as its output.
				deleteDir(Sourcedir);

				// The suffix is taken from the last dot, so ".tar.bz2" yields ".bz2" and selects
				// BZip2; any other suffix leaves Decompressor null and the method falls through to
				// IMPORT_ERROR_IMPORT_FAILED.
				String aZipName = dbPath.substring(dbPath.lastIndexOf('.'));
				if (aZipName.equals(".zip"))
					Decompressor = new Zip();
				else if (aZipName.equals(".bz2"))
					Decompressor = new BZip2();

				if (Decompressor != null) {
					File dir = new File(Const.MAIN_PATH + "/" + Const.HOME
							+ "/" + STARDICT_FOLDER + "/");

					if (Decompressor instanceof BZip2) {
						// BZip2 is given an extra path, the Exchange folder under Const.HOME, as a
						// third argument; the zip variant takes only the archive and the target.
						Boolean Ret = Decompressor.unzip(dbPath, dir,
								Const.MAIN_PATH + File.separator + Const.HOME
										+ "/Exchange");
						if (!Ret) {
							deleteTmpFile(dbPath);
							return IMPORT_ERROR_IMPORT_FAILED;
						}
					} else {
						Boolean Ret = Decompressor.unzip(dbPath, dir);
						if (!Ret) {
							deleteTmpFile(dbPath);
							return IMPORT_ERROR_IMPORT_FAILED;
						}
					}

					// Uses a case-insensitive match for the unpacked folder, so "ABC" is found for
					// an archive named "abc"; without a match it falls back to the archive's base
					// name.
					String aStarDictName = getStarDictDirectoryName(dir,
							aSelectFilename);
					File aDictDir = new File(Const.MAIN_PATH + "/" + Const.HOME
							+ "/" + STARDICT_FOLDER + "/", aStarDictName);

					// check unzip success or not
					ArrayList<String> aIndexDB = getStarDictIndexName(aDictDir);
					// Folder in app-private storage where an already installed copy of the same
					// dictionary would live.
					String aFolderPath = mContext.getFilesDir() + File.separator
							+ STARDICT_FOLDER + "/";
					if (aIndexDB != null && aIndexDB.size() > 0) {
						if (aIndexDB != null && aIndexDB.size() > 0) {
							for (String aName : aIndexDB) {
								// Worked example: for "/m/StarDict/abc/abc.idx", aIndexName is
								// "abc", aIndexFolder is "/m/StarDict/abc", aDbPath is
								// "/m/StarDict/abc/abc.pp", and aDictFolder is filesDir +
								// "/StarDict/abc/abc.pp".
								String aIndexName = aName.substring(
										aName.lastIndexOf("/") + 1,
										aName.lastIndexOf(".idx"));
								String aIndexFolder = aName.substring(
										0, aName.lastIndexOf("/"));
								String aDbPath = aIndexFolder + File.separator
										+ aIndexName + EXT_NAME;
								int aIndex = aIndexFolder.lastIndexOf("/");
								String aTempString = aIndexFolder
										.substring(
												aIndex + 1, aIndexFolder.length());
								String aDictFolder = aFolderPath
										+ aTempString
										+ File.separator + aIndexName + EXT_NAME;

								// When a .pp index already exists in either location, the newly
								// unpacked .dict.dz and .idx are removed and the import stops
								// here, without processing any remaining .idx files.
								if( databaseExist(aDbPath) ||
									databaseExist(aDictFolder) ){
									
									// try remove exist DICT.DZ files
									String aDictFile = aIndexFolder
											+ File.separator + aIndexName
											+ ".dict.dz";
									File Remove = new File(aDictFile); // deleting
																		// the
																		// compressed
																		// file
									if (Remove != null && Remove.exists()) {
										Utility.safeDelete(Remove);
									}
									
									// try remove exist IDX files
									String indexFile = aIndexFolder
											+ File.separator
											+ aIndexName + ".idx";
									Remove = new File(
											indexFile); // deleting the IDX file
									if (Remove != null && Remove.exists()) {
										Utility.safeDelete(Remove);
									}
									return IMPORT_ERROR_DB_EXIST;
								}								

								// build the .pp index from the IDX file
								String indexFile = aIndexFolder
										+ File.separator + aIndexName
										+ ".idx";
								// A native result of 0 counts as success. The source .idx is then
								// deleted because only the .pp is used; on any other result the
								// partial .pp and the whole unpacked folder are removed.
								int generateResult = JNIOCRSDK.generateDictionaryIndex(
										indexFile.getBytes(),
										aDbPath.getBytes());
								if (generateResult == 0) {
									File Remove = new File(
											indexFile); // deleting the IDX file
									if (Remove != null && Remove.exists()) {
										Utility.safeDelete(Remove);
									}
								} else {
									File Remove = new File(
											aDbPath); // deleting the DB file
									if (Remove != null && Remove.exists()) {
										Utility.safeDelete(Remove);
									}
									deleteAll(aDictDir);
								}
							}
						}

						// Success here also depends on gunzipping the .dz files. If the folder was
						// removed after a failed index build, listFiles yields null, and the
						// resulting exception reaches the outer catch, which returns
						// IMPORT_ERROR_IMPORT_FAILED without calling deleteTmpFile.
						if (checkStarDictDZ(aDictDir)) {
							deleteTmpFile(dbPath);
							return IMPORT_ERROR_SUCCESS;
						} else {
							if( aDictDir != null ){
								deleteAll(aDictDir);
							}
							deleteTmpFile(dbPath);
							return IMPORT_ERROR_IMPORT_FAILED;
						}
					} else {
						if( aDictDir != null ){
							deleteAll(aDictDir);
						}
						deleteTmpFile(dbPath);
						return IMPORT_ERROR_IMPORT_FAILED;
					}
				}
			}

			return IMPORT_ERROR_IMPORT_FAILED;
		} catch (Exception pEx) {
			pEx.printStackTrace();
			return IMPORT_ERROR_IMPORT_FAILED;
		}
	}

	/**
	 * Returns the first subfolder of dir whose name equals DefaultName ignoring case, keeping the
	 * folder's own spelling; otherwise it returns DefaultName unchanged.
	 */
	private String getStarDictDirectoryName(File dir, String DefaultName) {
		if (dir != null && dir.listFiles() != null) {
			File[] Files = dir.listFiles();
			for (File file : Files) {
				if (file.isDirectory()) {
					String DirName = file.getName();
					if (DirName != null
							&& DirName.compareToIgnoreCase(DefaultName) == 0) {
						return DirName;
					}
				}
			}
		}
		return DefaultName;
	}

	/**
	 * Deletes depth first, so each folder is empty by the time Utility.safeDelete is called on it;
	 * a path that does not exist is ignored.
	 */
	private void deleteAll(File file) {
		if (!file.exists())
			return;
		if (file.isFile()) {
			Utility.safeDelete(file);
			return;
		}
		for (File f : file.listFiles()) {
			deleteAll(f);
		}
		Utility.safeDelete(file);
	}

	/**
	 * Collects the absolute paths of every .idx file under dir, searching subfolders recursively.
	 * It always returns a list, which is empty when dir is null or cannot be listed.
	 */
	private ArrayList<String> getStarDictIndexName(File dir) {
		ArrayList<String> list = new ArrayList<String>();

		if (dir != null && dir.listFiles() != null) {
			File[] Files = dir.listFiles();
			for (File file : Files) {
				if (!file.isDirectory()) {
					String FileName = file.getName();
					if (FileName != null && FileName.endsWith(".idx")) {
						list.add(file.getAbsolutePath());
					}
				} else {
					ArrayList<String> tmpList = getStarDictIndexName(file);
					if (tmpList != null && tmpList.size() > 0) {
						list.addAll(tmpList);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Removes the file named like the archive without its suffix, plus the same name with
	 * "-journal", for example "/x/abc" and "/x/abc-journal" for "/x/abc.tar.bz2". The archive
	 * itself is not touched, and a .zip path matches neither suffix, so nothing is deleted.
	 */
	private void deleteTmpFile(String dbPath) {
		int aEndPosition = dbPath.lastIndexOf(".tar.bz2");
		// delete the files named after the .tar.bz2 archive
		if (aEndPosition >= 0 && aEndPosition < dbPath.length()) {
			String aWord = dbPath.substring(0, aEndPosition);
			File file = new File(aWord);
			if (file != null && file.exists()) {
				Utility.safeDelete(file);
			}
			aWord = dbPath.substring(0, aEndPosition) + "-journal";
			file = new File(aWord);
			if (file != null && file.exists()) {
				Utility.safeDelete(file);
			}
		} else {
			// same for a .tar-2.bz2 archive
			if ((aEndPosition = dbPath.lastIndexOf(".tar-2.bz2")) >= 0
					&& aEndPosition < dbPath.length()) {
				String aWord = dbPath.substring(0, aEndPosition);
				File file = new File(aWord);
				if (file != null && file.exists()) {
					Utility.safeDelete(file);
				}
				aWord = dbPath.substring(0, aEndPosition) + "-journal";
				file = new File(aWord);
				if (file != null && file.exists()) {
					Utility.safeDelete(file);
				}
			}
		}
	}

	private boolean databaseExist(String spingDBPath) {
		File sPingDBPath = new File(spingDBPath);
		if (sPingDBPath != null) {
			return sPingDBPath.exists();
		}
		return false;
	}

	/**
	 * The external StarDict folder is checked first, unless its path equals the files directory,
	 * and if it exists its answer is returned without looking at app-private storage. Only when it
	 * is missing is filesDir/StarDict searched.
	 */
	public static boolean isStarDBExist(Context context) {
		Utility.VerifyDirStructure();

		String FileDir = context.getFilesDir().getAbsolutePath();
		String SDCardDir = Const.MAIN_PATH + "/" + Const.HOME + "/"
				+ STARDICT_FOLDER + "/";
		
		if (!SDCardDir.equalsIgnoreCase(FileDir)) {
			File DicFile = null;
			DicFile = new File(SDCardDir);
			if (DicFile == null
					|| (DicFile != null && DicFile.exists() == false)) {
			} else {
				return searchStarDBFiles(DicFile);
			}
		}

		File DicFile = new File(FileDir, STARDICT_FOLDER);
		if (DicFile == null
				|| (DicFile != null && DicFile.exists() == false)) {
			return false;
		} else {
			return searchStarDBFiles(DicFile);
		}
	}

	/**
	 * Returns true as soon as one folder, at any depth, holds at least one .dict, one .pp and one
	 * .ifo file. Unlike searchStarInfo, it does not require the three to share a base name.
	 */
	private static boolean searchStarDBFiles(File directory) {
		if (directory.isDirectory()) {
			if (directory.listFiles() == null) {
				return false;
			}
			File[] files = directory.listFiles();
			boolean bNeedDICT = false;
			boolean bNeedPP = false;
			boolean bNeedIFO = false;

			for (File file : files) {
				if (file.isDirectory()) {
					if (searchStarDBFiles(file) == true)
						return true;
				} else {
					if (file.getName() != null && file.getName().endsWith(".dict")) {
						bNeedDICT = true;
					} else if (file.getName() != null && file.getName().endsWith(".pp")) {
						bNeedPP = true;
					} else if (file.getName() != null && file.getName().endsWith(".ifo")) {
						bNeedIFO = true;
					}
				}
				// Tested after every entry, so the scan ends the moment the third kind of file
				// turns up.
				if (bNeedDICT && bNeedPP && bNeedIFO) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The result lists app-private dictionaries first and external ones second; importDicts relies
	 * on it to detect duplicates.
	 */
	public static ArrayList<StarInfo> getStarInfo(Context context) {
		Utility.VerifyDirStructure();
		ArrayList<StarInfo> aStarInfo = new ArrayList<StarInfo>();

		String SDCardDir = Const.MAIN_PATH + "/" + Const.HOME + "/"
				+ STARDICT_FOLDER + "/";
		String FileDir = context.getFilesDir().getAbsolutePath();
		if (!FileDir.equalsIgnoreCase(SDCardDir)) {
			File DicFile = new File(FileDir, STARDICT_FOLDER);
			if (DicFile != null && DicFile.exists()) {
				searchStarInfo(DicFile, aStarInfo);
			}
		}

		File DicFile = new File(SDCardDir);
		if (DicFile != null && DicFile.exists()) {
			searchStarInfo(DicFile, aStarInfo);
		}

		return aStarInfo;
	}

	/**
	 * Reads .ifo lines as key=value. Each line is lower-cased first, so the stored values are
	 * lower case too, and "bookname=My Dict" gives "my dict". The key may appear anywhere in a
	 * line, a later matching line overwrites an earlier one, and keys missing from the file leave
	 * their fields at the StarInfo defaults.
	 */
	private static StarInfo readInfo(InputStream inputStream) throws Exception {
		StarInfo aInfo = new StarInfo();
		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		while ((line = reader.readLine()) != null) {
			if (line != null) {
				line = line.toLowerCase();
				if (line != null) {
					int aStartIndex = line.indexOf(STARDICT_VERSION);
					int aEndIndex = 0;
					if (aStartIndex >= 0) {
						aEndIndex = aStartIndex + STARDICT_VERSION.length();
						aInfo.mStarVersion = line.substring(aEndIndex);
						aInfo.mStarVersion = aInfo.mStarVersion.trim();
					} else if ((aStartIndex = line.indexOf(STARDICT_WORDCOUNT)) >= 0) {
						aEndIndex = aStartIndex + STARDICT_WORDCOUNT.length();
						aInfo.mStarWordCount = line.substring(aEndIndex);
						aInfo.mStarWordCount = aInfo.mStarWordCount.trim();
					} else if ((aStartIndex = line.indexOf(STARDICT_NAME)) >= 0) {
						aEndIndex = aStartIndex + STARDICT_NAME.length();
						aInfo.mStarDictName = line.substring(aEndIndex);
						aInfo.mStarDictName = aInfo.mStarDictName.trim();
					}
				}
			}
		}
		reader.close();
		return aInfo;
	}

	/**
	 * For every file with an extension, the name before the last dot is the base name, so
	 * "abc.ifo" gives "abc". A StarInfo is added only when abc.dict, abc.pp and abc.ifo all exist
	 * in the same folder. FileNames stops the same base name being added twice within one folder,
	 * and subfolders are searched with their own list.
	 */
	private static void searchStarInfo(File DicFile, ArrayList<StarInfo> StarInfos) {
		if (DicFile.isDirectory()) {
			StarInfo aInfo = null;
			ArrayList<String> FileNames = new ArrayList<String>();
			aInfo = new StarInfo();
			File[] files = DicFile.listFiles();
			boolean hasStarDict = false, hasPP = false, hasInfo = false;
			int aIndex = -1;
			for (File file : files) {
				if (file.isDirectory()) {
					searchStarInfo(file, StarInfos);
				} else {
					aIndex = file.getName().lastIndexOf(".");
					if (aIndex != -1) {
						String aFileName = file.getName().substring(0, aIndex);
						if (aFileName != null && aFileName.length() > 0
								&& !FileNames.contains(aFileName)) {
							String aPath = file.getPath().substring(0,
									file.getPath().lastIndexOf("/"));

							File Remove = new File(aPath, aFileName + ".dict");
							hasStarDict = false;
							if (Remove != null) {
								hasStarDict = Remove.exists();
							}

							Remove = new File(aPath, aFileName + EXT_NAME);
							hasPP = false;
							
							if ( Remove != null) {
								hasPP = Remove.exists();
							}

							Remove = new File(aPath, aFileName + ".ifo");
							hasInfo = false;
							if (Remove != null && Remove.exists()) {
								hasInfo = true;
								InputStream inputStream;
								try {
									inputStream = new FileInputStream(Remove);
									if (inputStream != null) {
										aInfo = readInfo(inputStream);
										int aLastSlashIndex = file.getPath()
												.lastIndexOf("/");
										// Stores the folder with a trailing slash, which
										// deleteDict relies on when it appends the base name.
										aInfo.mStarDictPath = file.getPath()
												.substring(0, aLastSlashIndex + 1);
										inputStream.close();
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if (hasStarDict && hasPP && hasInfo) {
								aInfo.mStarDictFileName = aFileName;
								FileNames.add(aFileName);
								StarInfos.add(aInfo);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Recursive delete that stops and returns false at the first child whose deletion returns
	 * false. It also returns false for anything that is not a directory.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] LocalFiles = dir.list();
			for (String child : LocalFiles) {
				boolean success = deleteDir(new File(dir, child));
				if (!success) {
					return false;
				}
			}
			return Utility.safeDelete(dir);
		}
		return false;
	}

	/**
	 * Expands each .dz file directly inside dir, not in subfolders, and deletes the compressed
	 * file after a successful expansion. The returned flag reflects only the last .dz file in
	 * listing order, and it is false when there are none.
	 */
	private boolean checkStarDictDZ(File dir) {
		if (dir != null) {
			boolean result = false;
			File[] Files = dir.listFiles();
			boolean ret = false;

			for (File file : Files) {
				if (!file.isDirectory()) {
					String FileName = file.getName();
					if (FileName != null && FileName.endsWith(".dz")) {
						ret = new GZip().unzip(file.getAbsolutePath(),
								new File(file.getPath()));
						if (ret) {
							File Remove = new File(file.getAbsolutePath()); // deleting
																			// the
																			// compressed
																			// file
							if (Remove != null && Remove.exists()) {
								Utility.safeDelete(Remove);
							}
							result = true;
						} else {
							result = false;
						}
					}
				}
			}

			if (result)
				return true;
			else
				return false;
		}
		return false;
	}

	private boolean isCheckXml(String aRequest) {

		if (aRequest.contains("<\\")){
			return true;
		}
		return true; // the XML check is disabled, every entry is treated as XML
	}

	/**
	 * Looks up aRequest in the open native dictionary and builds the text of each match. isHttp
	 * selects <p>-wrapped HTML or newline-joined plain text.
	 */
	public String doTranslate(String aRequest, boolean isHttp) {
		String aResult = "";
		// Filled by the native query in pairs: the even slot is passed to queryContent as the
		// first argument and the odd slot is the byte count, so six ints hold up to three matches.
		int quryInfo[] = new int[6];
		short queryCount = JNIOCRSDK.queryWordInfoMulti(aRequest.toCharArray(), quryInfo);

		if (isHttp)
			log("******** stardict : queryWordInfo returned(must be 0) : " + queryCount);

		if (queryCount > 0) {
			for (int k = 0; k < (int) queryCount; k++) {
				// One byte larger than the entry, so the buffer always ends with a zero byte. The
				// scan below never reaches it, and trim() strips it from the full-buffer decode.
				byte ba[] = new byte[quryInfo[2 * k + 1] + 1];
				JNIOCRSDK.queryContent(quryInfo[2 * k], quryInfo[2 * k + 1], ba);
				
				boolean isXml = false;
				int aStart = 0;
				int aLength = 0;
				
				try {
					// Splits the entry on '\n' or '\0'. Worked example: for "ab\ncd", aLength
					// reaches 3 at the newline and is reduced to 2, giving "ab"; then aStart
					// becomes 3, and the tail "cd" is left with aLength 2 for handling after the
					// loop.
					for (int i = 0; i < quryInfo[2 * k + 1]; i++) {
						aLength += 1;
						if (ba[i] == '\n' || ba[i] == '\0') {
							aLength -= 1;
							String aTestString = new String(ba, aStart, aLength,
									"UTF-8");
							// Once a line starts with the tag that is later renamed to WordBlock,
							// isXml stays true for the rest of the entry, and no later lines are
							// appended as text.
							if (aTestString.startsWith("<单词解释块>")) {
								isXml = true;
							}
							
							Log.d("20160909samLog", "isXml: " + isXml);
							if (!isCheckXml(aTestString)) {
								aTestString = aTestString.replaceAll("<<", "[");
								aTestString = aTestString.replaceAll(">>", "]");
								aTestString = aTestString.replaceAll("<", "[");
								aTestString = aTestString.replaceAll(">", "]");
							}

							if (isHttp) {
								if( isXml ){//XML, skip this section
									
								}else{
									aResult += "<p>" + aTestString + "</p>";
								}
							} else if (!isXml) {
								if (aResult.length() > 0) {
									aResult += "\n" + aTestString;
								} else {
									aResult = aTestString;
								}
							}

							aStart = i + 1;
							aLength = 0;
						}
					}

					// The whole buffer, not just one line, is prefixed with an XML declaration and
					// its element names are replaced with English ones that DOMParser and
					// retrieveData expect. Opening tags that carry attributes are replaced whole
					// before the plain forms, so the attributes disappear.
					if (isXml) {
						String aXmlString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
						aXmlString += "\n";
						aXmlString += new String(ba, "UTF-8");

						aXmlString = aXmlString.trim();
						aXmlString = aXmlString.replace("单词解释块>", "WordBlock>");
						aXmlString = aXmlString.replace("基本词义>", "BasicMeaning>");
						aXmlString = aXmlString.replace("词性变化>", "Lexical>");
						aXmlString = aXmlString.replace("继承用法>", "Inheritance>");
						aXmlString = aXmlString.replace("习惯用语>", "Speaking>");
						aXmlString = aXmlString.replace("特殊用法>", "SpecialUsage>");
 						aXmlString = aXmlString.replace("参考词汇>", "ReferenceGlossary>");

						aXmlString = aXmlString.replace("单词项>", "WordEntries>");

						aXmlString = aXmlString.replace("单词原型 索引类型='数字'>",
								"WordPrototype>");
						aXmlString = aXmlString.replace("单词原型>", "WordPrototype>");
						aXmlString = aXmlString.replace("单词音标>", "WordPhonetic>");
						aXmlString = aXmlString.replace("词典音标>", "DictPhonetic>");
						aXmlString = aXmlString.replace("单词词性>", "WordSpeech>");
						aXmlString = aXmlString
								.replace("<解释项 索引类型='圆点'>", "<ExplainItems>");
						aXmlString = aXmlString.replace("解释项>", "ExplainItems>");
						aXmlString = aXmlString.replace("例句 索引类型='数字'>",
								"ExampleType>");
						aXmlString = aXmlString.replace("<例句>", "<ExampleType>");
						aXmlString = aXmlString.replace("</例句>", "</ExampleType>");
						aXmlString = aXmlString.replace("例句原型>", "ExampleOrg>");
						aXmlString = aXmlString.replace("例句解释>", "ExampleTran>");
						aXmlString = aXmlString.replace("相关词>", "RelatedWords>");
						aXmlString = aXmlString.replace("预解释>", "ExplainItems>");

						InputStream inputStream = new ByteArrayInputStream(
								aXmlString.getBytes("UTF-8"));
						if (inputStream != null) {
							// DOMParser never returns null and returns an empty WordInfo when
							// parsing fails, so a malformed entry adds an empty string here rather
							// than the raw XML.
							WordInfo aWordInfo = DOMParser(inputStream);
							if (aWordInfo != null) {
								String tmpString = "";
								if (aWordInfo.mBasicWords.size() > 0) {
									tmpString += getContent(
											aWordInfo.mBasicWords, isHttp);
								}
								if (aWordInfo.mLexical.size() > 0) {
									tmpString += getContent(aWordInfo.mLexical,
											isHttp);
								}
								if (aWordInfo.mInheritance.size() > 0) {
									tmpString += getContent(
											aWordInfo.mInheritance, isHttp);
								}
								if (aWordInfo.mSpeaking.size() > 0) {
									tmpString += getContent(aWordInfo.mSpeaking,
											isHttp);
								}
								if (aWordInfo.mSpecialUsage.size() > 0) {
									tmpString += getContent(
											aWordInfo.mSpecialUsage, isHttp);
								}
								if (aWordInfo.mReference.size() > 0) {
									tmpString += getContent(
											aWordInfo.mReference, isHttp);
								}
								aXmlString = tmpString;
							}
							try {
								inputStream.close();
							} catch (Exception ex) {
								ex.getMessage();
							}
						}
						aResult += aXmlString;
					}
					else
					{
						// entries made of <type>, <wordgroup>, <word> and <gloss>
						// tags are wrapped into the WordBlock format
						if( aLength > 0 ){
							
							String aTestString = new String(ba, aStart, aLength, "UTF-8");
							if (aTestString.contains("</type>")){
								String aXmlString = 
									"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n " +
									"<WordBlock>\n " +
									"<BasicMeaning>\n " +
									"<WordEntries>\n" +
									new String(ba, "UTF-8");								
								aXmlString = aXmlString.trim();
								// type becomes WordPrototype, and word inside wordgroup becomes
								// DictPhonetic inside WordPhonetic, which is exactly the nesting
								// retrieveData reads into mOrgWord and mPhonetic. gloss becomes
								// ExplainItems.
								aXmlString = aXmlString.replace("type>", "WordPrototype>");
								aXmlString = aXmlString.replace("wordgroup>", "WordPhonetic>");
								aXmlString = aXmlString.replace("word>", "DictPhonetic>");
								aXmlString = aXmlString.replace("gloss>", "ExplainItems>");
								aXmlString += "</WordEntries>";
								aXmlString += "</BasicMeaning>";
								aXmlString += "</WordBlock>";
								InputStream inputStream = new ByteArrayInputStream(
										aXmlString.getBytes("UTF-8"));
								if (inputStream != null) {
									
									WordInfo aWordInfo = DOMParser(inputStream);
									if (aWordInfo != null) {
										String tmpString = "";
										if (aWordInfo.mBasicWords.size() > 0) {
											tmpString += getContent(
													aWordInfo.mBasicWords, isHttp);
										}
										if (aWordInfo.mLexical.size() > 0) {
											tmpString += getContent(aWordInfo.mLexical,
													isHttp);
										}
										if (aWordInfo.mInheritance.size() > 0) {
											tmpString += getContent(
													aWordInfo.mInheritance, isHttp);
										}
										if (aWordInfo.mSpeaking.size() > 0) {
											tmpString += getContent(aWordInfo.mSpeaking,
													isHttp);
										}
										if (aWordInfo.mSpecialUsage.size() > 0) {
											tmpString += getContent(
													aWordInfo.mSpecialUsage, isHttp);
										}
										if (aWordInfo.mReference.size() > 0) {
											tmpString += getContent(
													aWordInfo.mReference, isHttp);
										}
										aXmlString = tmpString;
									}
									try {
										inputStream.close();
									} catch (Exception ex) {
										ex.getMessage();
									}
								}	
								aResult += aXmlString;
							}
							else{
								// Plain trailing text is joined with a newline in both modes,
								// without <p> wrapping.
								String aTmpString = new String(ba, aStart, aLength, "UTF-8"); 
								if( aResult.length() > 0 )
									aResult += "\n"+ aTmpString;
								else
									aResult = aTmpString;
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return aResult;
	}

	/**
	 * Copies the stream into a file on external storage in 1024-byte chunks and always closes the
	 * input stream, even when the file cannot be opened.
	 */
	private void saveXML(InputStream inputStream) {
		try {
			File logFile = new File("/mnt/sdcard/", "logLee.xml");
			OutputStream outStream = new FileOutputStream(logFile);
			// write the inputStream to a fileOS
			try {
				try {
					int read = 0;
					byte[] bytes = new byte[1024];
					while ((read = inputStream.read(bytes)) != -1) {
						outStream.write(bytes, 0, read);
					}
					outStream.flush();
				} finally {
					outStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Output order for each Info: the word, its phonetic, then for each property its label,
	 * explanations, related words, and example sentence and translation. Empty or null values are
	 * skipped, and each Info ends with a blank line. In plain mode the word has no leading
	 * newline, so "go" with phonetic "gəʊ" gives "go\ngəʊ\n\n".
	 */
	private String getContent(ArrayList<Info> aList, boolean isHttp) {
		String aResult = "";
		for (Info aInfo : aList) {
			if (aInfo.mOrgWord != null && aInfo.mOrgWord.length() > 0) {
				if (isHttp) {
					aResult += "<p>" + aInfo.mOrgWord + "</p>";
				} else {
					aResult += aInfo.mOrgWord;
				}
			}

			if (aInfo.mPhonetic != null && aInfo.mPhonetic.length() > 0) {
				if (isHttp) {
					aResult += "<p>" + aInfo.mPhonetic + "</p>";
				} else {
					aResult += "\n" + aInfo.mPhonetic;
				}
			}

			for (WordProperty aProperty : aInfo.mProperties) {
				if (aProperty.mProperty != null
						&& aProperty.mProperty.length() > 0) {
					if (isHttp) {
						aResult += "<p>" + aProperty.mProperty + "</p>";
					} else {
						aResult += "\n" + aProperty.mProperty;
					}
				}

				for (String aExplication : aProperty.mExplication) {
					if (aExplication != null && aExplication.length() > 0) {
						if (isHttp) {
							aResult += "<p>" + aExplication + "</p>";
						} else {
							aResult += "\n" + aExplication;
						}
					}
				}

				for (String aRelatedWords : aProperty.mRelatedWords) {
					if (aRelatedWords != null && aRelatedWords.length() > 0) {
						if (isHttp) {
							aResult += "<p>" + aRelatedWords + "</p>";
						} else {
							aResult += "\n" + aRelatedWords;
						}
					}

				}
				for (WordExample aExample : aProperty.mExamples) {
					if (aExample.mOrgSentence != null
							&& aExample.mOrgSentence.length() > 0) {
						if (isHttp) {
							aResult += "<p>" + aExample.mOrgSentence + "</p>";
						} else {
							aResult += "\n" + aExample.mOrgSentence;
						}
					}
					if (aExample.mTransSentence != null
							&& aExample.mTransSentence.length() > 0) {
						if (isHttp) {
							aResult += "<p>" + aExample.mTransSentence + "</p>";
						} else {
							aResult += "\n" + aExample.mTransSentence;
						}
					}
				}
			}

			if (isHttp) {
				aResult += "<p>" + "\n" + "\n" + "</p>";

			} else {
				aResult += "\n" + "\n";
			}
		}
		return aResult;
	}

	/**
	 * Parses one WordBlock document into WordInfo. A root with any other name leaves every list
	 * empty. Any exception is printed and whatever was collected before it is still returned.
	 */
	private WordInfo DOMParser(InputStream inputStream) {
		WordInfo aWordInfo = new WordInfo();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations so no external entities get resolved
			try {
				// The feature name is specific to Xerces-style parsers, so a parser that rejects
				// it throws ParserConfigurationException, which is ignored, and parsing continues
				// with its default settings.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(inputStream);
			Element docEle = dom.getDocumentElement();
			if (docEle.getTagName() != null
					&& docEle.getTagName().equals("WordBlock")) {
				retrieveData(docEle.getElementsByTagName("BasicMeaning"),
						aWordInfo.mBasicWords);
				retrieveData(docEle.getElementsByTagName("Lexical"),
						aWordInfo.mLexical);
				retrieveData(docEle.getElementsByTagName("Inheritance"),
						aWordInfo.mInheritance);
				retrieveData(docEle.getElementsByTagName("Speaking"),
						aWordInfo.mSpeaking);
				retrieveData(docEle.getElementsByTagName("SpecialUsage"),
						aWordInfo.mSpecialUsage);
				retrieveData(docEle.getElementsByTagName("ReferenceGlossary"),
						aWordInfo.mReference);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return aWordInfo;
	}

	/**
	 * getElementsByTagName returns all descendants, not just direct children, so every WordEntries
	 * anywhere inside a section is visited. When a tag appears more than once, only the last
	 * WordPrototype and the last DictPhonetic are kept.
	 */
	private void retrieveData(NodeList aNodeList, ArrayList<Info> aArrayList) {
		for (int i = 0; i < aNodeList.getLength(); i++) {
			Element aElementChild = (Element) aNodeList.item(i);
			NodeList aWordEntries = aElementChild
					.getElementsByTagName("WordEntries");
			for (int j = 0; j < aWordEntries.getLength(); j++) {
				Info aInfo = new Info();
				Element aType = (Element) aWordEntries.item(j);
				boolean needAdd = false;
				boolean hasContinue = false;
				boolean needFindExplain = false;
				NodeList aOrgWordList = aType
						.getElementsByTagName("WordPrototype");
				for (int k = 0; k < aOrgWordList.getLength(); k++) {
					Element aOrgElement = (Element) aOrgWordList.item(k);
					// An empty element has no first child, so getNodeValue throws a
					// NullPointerException, which ends the whole parse inside DOMParser.
					aInfo.mOrgWord = aOrgElement.getFirstChild().getNodeValue();
					needAdd = true;
				}
				NodeList aPhoneticList = aType
						.getElementsByTagName("WordPhonetic");
				for (int k = 0; k < aPhoneticList.getLength(); k++) {
					Element aPhoneticElement = (Element) aPhoneticList.item(k);
					NodeList aDictPhoneticList = aPhoneticElement
							.getElementsByTagName("DictPhonetic");
					for (int x = 0; x < aDictPhoneticList.getLength(); x++) {
						Element aDictPhoneticElement = (Element) aDictPhoneticList
								.item(x);
						aInfo.mPhonetic = aDictPhoneticElement.getFirstChild()
								.getNodeValue();
						needAdd = true;
					}
				}
				// Each WordEntries gets exactly one WordProperty. It is attached only when it
				// gained a part of speech, an explanation, related words or an example.
				WordProperty aProperty = new WordProperty();

				NodeList aSpeechList = aType.getElementsByTagName("WordSpeech");
				for (int k = 0; k < aSpeechList.getLength(); k++) {
					Element aWordSpeech = (Element) aSpeechList.item(k);
					aProperty.mProperty = aWordSpeech.getFirstChild().getNodeValue();
					needFindExplain = true;
					needAdd = true;
				}

				NodeList aExplainItemsList = aType
						.getElementsByTagName("ExplainItems");
				for (int k = 0; k < aExplainItemsList.getLength(); k++) {
					Element aExplainItems = (Element) aExplainItemsList.item(k);
					String tmpStr = aExplainItems.getFirstChild().getNodeValue();
					aProperty.mExplication.add(tmpStr);
					needFindExplain = true;
					needAdd = true;
				}
				hasContinue = false;
				NodeList aRelatedList = aType
						.getElementsByTagName("RelatedWords");
				for (int k = 0; k < aRelatedList.getLength(); k++) {
					Element aRelatedWords = (Element) aRelatedList.item(k);
					String tmpStr = aRelatedWords.getFirstChild().getNodeValue();

					aProperty.mRelatedWords.add(tmpStr);
					needFindExplain = true;
					needAdd = true;
				}

				NodeList aExampleList = aType
						.getElementsByTagName("ExampleType");
				for (int k = 0; k < aExampleList.getLength(); k++) {
					Element aExample = (Element) aExampleList.item(k);
					hasContinue = false;
					WordExample aWordExample = new WordExample();
					NodeList aExampleChildList = aExample
							.getElementsByTagName("ExampleOrg");
					for (int l = 0; l < aExampleChildList.getLength(); l++) {
						Element aExampleChild = (Element) aExampleChildList.item(l);
						aWordExample.mOrgSentence = aExampleChild
								.getFirstChild().getNodeValue();
						needAdd = true;
						hasContinue = true;
					}

					aExampleChildList = aExample
							.getElementsByTagName("ExampleTran");
					for (int l = 0; l < aExampleChildList.getLength(); l++) {
						Element aExampleChild = (Element) aExampleChildList.item(l);
						aWordExample.mTransSentence = aExampleChild
								.getFirstChild().getNodeValue();
						needAdd = true;
						hasContinue = true;
					}
					// An example is kept only if it had an original or a translated sentence;
					// hasContinue is reset for each ExampleType.
					if (hasContinue) {
						aProperty.mExamples.add(aWordExample);
						needFindExplain = true;
					}
				}
				if (needFindExplain)
					aInfo.mProperties.add(aProperty);

				if (needAdd) {
					aArrayList.add(aInfo);
				}
			}
		}
	}

	@Override
	public boolean isSupportLang(String ocrLang, String transLang) {
		log("isSupportLang");
		log("ocrLang = " + ocrLang);
		log("transLang = " + transLang);
		return true;
	}

	@Override
	public String getDictHtml(String aKey) {
		log("getDictHtml");
		
		return doTranslate(aKey, true);
	}

	@Override
	public String doTranslate(String aKey) {
		log("doTranslate(aKey)");
		
		return doTranslate(aKey, false);
	}

	@Override
	public String doSentenceTranslate(String aKey) {
		log("doSentenceTranslate(aKey)");
		
		return doTranslate(aKey, false);
	}

	/**
	 * Expects info.mStarDictPath to end with a separator, as searchStarInfo sets it, because the
	 * base name is appended directly. The .dict and .ifo files are deleted only if every earlier
	 * deletion succeeded, and the folder is removed only when it ends up empty. The method returns
	 * true only when every deletion it attempted succeeded, and false when the path is not a
	 * folder.
	 */
	public boolean deleteDict(StarInfo info) {
		String aPath = info.mStarDictPath;
		String aName = info.mStarDictFileName;

		log("******** deleteDict : dir = " + aPath + " name = " + aName);
		
		boolean aResult = false;
		File aFile = new File(aPath);
		if (aFile != null && aFile.isDirectory()) {
			String[] aList = aFile.list();
			// A folder that is already empty is removed directly, and the result of that deletion
			// is returned.
			if (aList.length == 0) { // empty folder
				log("******** delete empty dir");
				return Utility.safeDelete(aFile);
			}

			aResult = true;
			String ppDBFile = aPath + aName + ".pp";
			String dictDBFile = aPath + aName + ".dict";
			String ifoDBFile = aPath + aName + ".ifo";
	
			File remove = new File(ppDBFile);
			log("******** delete " + ppDBFile + " exists? " + remove.exists());
			if (remove != null) {
				aResult = Utility.safeDelete(remove);
			}
			log("********  result = " + aResult);
			
			remove = new File(dictDBFile);
			log("******** delete " + dictDBFile + " exists? " + remove.exists());
			if (remove != null) {
				if (aResult) {
					aResult = Utility.safeDelete(remove);
				}
			}
			log("********  result = " + aResult);
			
			remove = new File(ifoDBFile);
			log("******** delete " + ifoDBFile + " exists? " + remove.exists());
			if (remove != null) {
				if (aResult) {
					aResult = Utility.safeDelete(remove);
				}
			}
			log("********  result = " + aResult);

			aList = aFile.list();
			log("******** left dir size = " + aList.length);
			if (aList.length == 0) { // empty folder
				if (aResult) {
					aResult = Utility.safeDelete(aFile);
				}
			}
		} else {
			log("******** dir cannot be open");
		}
		
		return aResult;
	}

	/**
	 * DEBUG is a compile-time false, so nothing is written, although callers still build their
	 * message strings.
	 */
	private static void log(String message){
		if(DEBUG)
			Log.d(TAG, message);
	}

}
