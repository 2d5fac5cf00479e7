/*
 * Imports StarDict-format dictionaries into a fixed storage folder and looks words up in whichever
 * one is currently open. importDicts unpacks a .zip or .bz2 archive, turns each .idx index into a
 * .pp file with JNIOCRSDK.generateDictionaryIndex and gunzips the .dict.dz data. That leaves
 * .dict, .pp and .ifo sets that searchStarInfo, isStarDBExist and deleteDict later find by base
 * name. initDictFiles must run before any lookup so that JNIOCRSDK has a .pp/.dict pair open.
 * doTranslate then fetches raw entry bytes and renders them as text or paragraph HTML; structured
 * entries are rewritten into WordBlock XML, which DOMParser, retrieveData and getContent flatten.
 * The singleton, its context and the dictionary path are static and shared by every instance.
 */
package com.zenvetia.worldpenscan.engine.StarDict;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.BaseOnLineEngine;
import com.zenvetia.worldpenscan.utility.BZip2;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.dictionaryaar.engine.Info;
import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.dictionaryaar.engine.WordExample;
import com.zenvetia.dictionaryaar.engine.WordInfo;
import com.zenvetia.dictionaryaar.engine.WordProperty;
import com.zenvetia.dictionaryaar.zip.Decompressor;
import com.zenvetia.worldpenscan.utility.GZip;
import com.zenvetia.worldpenscan.utility.Zip;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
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

public class StarDict extends BaseOnLineEngine
{
    /**
     * Compile-time switch for the TAG debug logs; with false the guarded Log.d calls never run.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "StarDict";

    private static final String STARDICT_FOLDER = "StarDict";
    /**
     * Extension of the index file written by generateDictionaryIndex; initDictFiles,
     * searchStarInfo and deleteDict look for the same ".pp" literal.
     */
    private static final String EXT_NAME = ".pp";
    /**
     * Keys that readInfo matches against each lower-cased .ifo line; the text after the key is
     * taken as the value.
     */
    private static final String STARDICT_VERSION = "version=";
    private static final String STARDICT_WORDCOUNT = "wordcount=";
    private static final String STARDICT_NAME = "bookname=";
    /**
     * Result codes of importDicts: zero for success and a distinct negative value for each kind of
     * failure.
     */
    public static final int IMPORT_ERROR_SUCCESS = 0;
    public static final int IMPORT_ERROR_DB_EXIST = -1;
    public static final int IMPORT_ERROR_IMPORT_FAILED = -2;
    public static final int IMPORT_ERROR_CONFUSED_PARAMS = -3;
    public static final int IMPORT_ERROR_SPACE_SHORTATE = -4;    

    /**
     * Shared instance handed out by getInstance; the constructor is public too, so other instances
     * can exist, but they all share the static fields.
     */
    private static StarDict mInstance = null;
    /**
     * Overwritten by every constructor call and every getInstance call, so it always holds the
     * most recent context; initDictFiles reads it for the title resource.
     */
    private static Context mContext = null;
    
    /**
     * Set by initDictFiles and read by getInfoProp; because it is static, a later initDictFiles
     * call on any instance changes it for all of them.
     */
    private static String mDictPath = null;
    private static String mDictFileName = null;

    /**
     * Starts with an empty footer; mFooterString is inherited from BaseOnLineEngine.
     */
    public StarDict(Context context)
    {
        mContext = context;
        mFooterString = "";
    }

    /**
     * Creates the instance on first use only, but replaces the static context on every call, even
     * when the instance already exists.
     */
    public static StarDict getInstance(Context aContext)
    {
        if (mInstance == null)
    	    mInstance = new StarDict(aContext);
    	mContext = aContext;
    	return mInstance;
    }

    /**
     * Opens the first dictionary in the folder whose .dict and .pp names both start with filename,
     * passing both full paths to JNIOCRSDK.openDictionary. The path is joined to the file names by
     * plain concatenation, so it must end with a separator: "/x/" plus "oxford.pp" gives
     * "/x/oxford.pp". Nothing is opened when the folder is missing or no pair matches, and any
     * exception is printed rather than thrown.
     */
    public void initDictFiles(String path, String filename)
    {
        try
        {
            mDictPath = path;
            mDictFileName = filename;
            
            File fpath = new File(mDictPath);
            if ((fpath != null) && (fpath.isDirectory()))
            {
                File[] filesInDir = fpath.listFiles();
                String dict1 = null;
                String pp1 = null;
                // The two names are kept across iterations, so the pair is found whatever the
                // listing order; the check after each file fires as soon as both are known.
                for (File f : filesInDir)
                {
                    // Only a prefix is compared, so filename "ox" also accepts "oxford.dict"; a
                    // later match of the same kind replaces an earlier one until both names are
                    // set.
                    if ((f.getName() != null) && (f.getName().endsWith(".dict")) &&
                    		f.getName().startsWith(mDictFileName))
                    	dict1 = f.getName();
                    else if ((f.getName() != null) && (f.getName().endsWith(".pp")) &&
                    		f.getName().startsWith(mDictFileName))
                    	pp1 = f.getName();

                    if ((dict1 != null) && (pp1 != null))
                    {
                        String pp_name = path + pp1;
                        String dict_name = path + dict1;

                        byte temp_pp_name[] = pp_name.getBytes();
                        byte temp_dict_name[] = dict_name.getBytes();

                        // Both paths are handed over as bytes in the platform default charset.
                        JNIOCRSDK.openDictionary(temp_pp_name, temp_dict_name);
                        // The title comes from the lang_dictionary_list string array; without a
                        // context the title keeps its previous value.
                        if (mContext != null)
                        	mDictTitle = mContext.getResources().getStringArray(R.array.lang_dictionary_list)[6];
                        // Stops at the first complete pair, so only one dictionary is opened per
                        // call.
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Releases the dictionary opened by initDictFiles and clears its title; lookups after this
     * have nothing open until initDictFiles runs again.
     */
    @Override
    public void close()
    {
        JNIOCRSDK.closeDictionary();
        mDictTitle = "";
    }
    
    /**
     * Returns the value of key aProp from the file named mDictPath plus ".ifo", or "UNKNOWN" when
     * the key is absent or the file cannot be read. Only lines with exactly one '=' count:
     * "bookname=Oxford" yields "Oxford" for "bookname", while a value that itself contains '='
     * splits into three parts and is skipped. The key match is case-sensitive and the first match
     * wins. Read errors are printed and the reader is closed.
     */
    public String getInfoProp(String aProp) throws IOException
    {
        String version = "UNKNOWN";
        BufferedReader breader = null;
        try
        {
            FileReader fr = new FileReader(mDictPath + ".ifo");
            breader = new BufferedReader(fr);
            
            if (breader != null)
            {
                String line = null;
                while ((line = breader.readLine()) != null)
                {
                    String[] items = line.split("=");
                    if (items.length == 2)
                    {
                        if (items[0].equals(aProp))
                        {
                            version = items[1];
                            break;
                        }
                    }
                }
                breader.close();
                breader = null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (breader != null)
            {
                breader.close();
                breader = null;
            }
        }
        return version;
    }

    /**
     * Installs a dictionary archive into Const.StarDict_DIR and returns one of the IMPORT_ERROR
     * codes. The steps are: check free space, unpack by extension, find every .idx below the
     * unpacked folder, turn each into a .pp and drop the .idx, then gunzip the .dz data in that
     * folder. Later failures remove the unpacked folder, and most exits call deleteTmpFile. A null
     * or empty argument returns IMPORT_ERROR_IMPORT_FAILED at once; aDictName is otherwise not
     * read.
     */
    public int importDicts(String aFilePath, String aDictName)
    {
        if (DEBUG) Log.d(TAG, "******** importDicts : aFilePath = " + aFilePath + " aDictName = " + aDictName);

        if ((aFilePath != null) && (aDictName != null) &&
            !aFilePath.isEmpty() && !aDictName.isEmpty())
        {
        	long fin_size = 0;
        	long fdir_free_size = 0;
        	
        	// Derives the folder name the archive is expected to unpack into: "/d/oxford.tar.bz2"
        	// gives "oxford" by cutting at ".tar", and "/d/oxford.zip" gives "oxford" by cutting
        	// at the last dot.
        	int dirEnd = aFilePath.lastIndexOf(".tar");
        	if (dirEnd < 0)
        		dirEnd = aFilePath.lastIndexOf(".");
        	// A dot that sits in a directory part, as in "/d.v/oxford", would cut before the file
        	// name, so the whole remainder is used instead and the name becomes "oxford".
        	if (dirEnd <= aFilePath.lastIndexOf("/"))
        		dirEnd = aFilePath.length();
        	String dirName = aFilePath.substring(aFilePath.lastIndexOf("/") + 1,
        			dirEnd);
        	File fout = new File(Const.StarDict_DIR);
        	
    		File fin = new File(aFilePath);
    		if (DEBUG) Log.d(TAG, "******** importDicts : fin = " + fin);
    		if (fin != null)
        	{
        		// File.length is zero for a missing file, so a missing archive passes the space
        		// check here.
        		fin_size = fin.length();
        	}
        	else
        		return IMPORT_ERROR_IMPORT_FAILED;

    		File fdir = new File(Const.StarDict_DIR);
    		if (DEBUG) Log.d(TAG, "******** importDicts : fdir = " + fdir);
        	if (fdir != null)
        	{
    	        long aAvailableBlocks = 0;
    	        long aBlockSize = 0;
        		// Free space is measured on the external storage root rather than on
        		// Const.StarDict_DIR, as block size times available blocks; both are stored as
        		// long, so the product is computed in long arithmetic.
        		String root = Environment.getExternalStorageDirectory().getPath();
    	        StatFs statFs = new StatFs(root);

    	        aBlockSize = statFs.getBlockSize();
    	        aAvailableBlocks = statFs.getAvailableBlocks();

    	        fdir_free_size = aBlockSize * aAvailableBlocks;
        		fdir.getFreeSpace();
        		if (DEBUG) Log.d(TAG, "******** importDicts : dirSize = "
        					+ fdir_free_size + " zipSize = " + fin_size);
        		// Requires free space of three times the archive size: a 40 MB archive needs 120
        		// MB, otherwise the result is IMPORT_ERROR_SPACE_SHORTATE and nothing is unpacked.
        		if ((fin_size * 3) > fdir_free_size)
        		{
        			return IMPORT_ERROR_SPACE_SHORTATE;
        		}
        	}
        	else
        		return IMPORT_ERROR_IMPORT_FAILED;
        	
            if (fout != null)
            {
                fout.mkdirs();
                // The extension is taken from the last dot, so "oxford.tar.bz2" is handled as
                // ".bz2" and "oxford.zip" as ".zip"; any other extension leaves uncompressor null
                // and the method ends with IMPORT_ERROR_IMPORT_FAILED.
                int ext_id = aFilePath.lastIndexOf('.');
                String ext = aFilePath.substring(ext_id);

                Decompressor uncompressor = null;
                if (ext.equals(".zip"))
                	uncompressor = new Zip();
                else if (ext.equals(".bz2"))
                	uncompressor = new BZip2();
                
                if (uncompressor != null)
                {
                    File path = new File(Const.StarDict_DIR);
                	// Both unpackers write into Const.StarDict_DIR; a false result deletes the
                	// leftovers named by deleteTmpFile and returns before any folder scan.
                	if (uncompressor instanceof BZip2)
                	{
                		// .bz2 archives are unpacked through the temporary folder
                		if (!uncompressor.unzip(aFilePath, path, Const.TMP_DIR))
                		{
                            this.deleteTmpFile(aFilePath);
                            if (DEBUG) Log.d(TAG, "fail 1");
                            return IMPORT_ERROR_IMPORT_FAILED;
                		}
                	}
                	else
                	{
                		if (!uncompressor.unzip(aFilePath, path))
                		{
                            this.deleteTmpFile(aFilePath);
                            if (DEBUG) Log.d(TAG, "fail 2");
                            return IMPORT_ERROR_IMPORT_FAILED;
                		}
                	}
                    // Uses the unpacked subfolder whose name equals dirName ignoring case, keeping
                    // its real spelling so the File below finds it on case-sensitive storage.
                    String getDirName = getStarDictDirectoryName(path, dirName);
                    if (DEBUG) Log.d(TAG, "******** getDirName = " + getDirName);

	                // search the index files to get the real dictionary names
                    File unzipTargetDir = new File(Const.StarDict_DIR, getDirName);
	                if (DEBUG) Log.d(TAG, "******** unzipTargetDir = " + unzipTargetDir.getAbsolutePath());
	                // Collects the absolute path of every .idx at any depth below the folder; an
	                // empty list means the archive held no dictionary.
	                ArrayList<String> getIndexNames = getStarDictIndexName(unzipTargetDir);

                    Log.d("20160323devLog", "StartDict getDirName: " + getDirName);
                    for(int i=0;i<getIndexNames.size();i++) {
                        Log.d("20160323devLog", "StartDict getIndexNames.get("+i+"): " + getIndexNames.get(i));
                    }
	                if ((getIndexNames != null) && (getIndexNames.size() > 0))
	                {
	                	for (String fname : getIndexNames)
	                	{
	                		// get real file name
	                		String getFileName = fname.substring(fname.lastIndexOf("/") + 1,
                					                             fname.lastIndexOf(".idx"));
	                		// For "/s/oxford/oxford.idx" this gives getFileName "oxford", getPath
	                		// "/s/oxford" and getOutputPath "/s/oxford/oxford.pp".
	                		String getPath = fname.substring(0, fname.lastIndexOf("/"));
	                		String getOutputPath = getPath + File.separator + getFileName + EXT_NAME;
	                		if (DEBUG) Log.d(TAG, "******** getFileName = " + getFileName);
	                		if (DEBUG) Log.d(TAG, "******** getPath = " + getPath);
	                		if (DEBUG) Log.d(TAG, "******** getOutputPath = " + getOutputPath);

		    		        // An existing .pp means this dictionary is already installed. The
		    		        // newly unpacked .dict.dz and .idx are deleted and the method returns
		    		        // IMPORT_ERROR_DB_EXIST, so later indexes in the same archive are not
		    		        // processed and deleteTmpFile is not called.
		    		        if (this.databaseExist(getOutputPath))
		    		        {
		    		        	if (DEBUG) Log.d(TAG, "******** database exist in " + getOutputPath);
		    		        	String getDzFilePath = getPath + File.separator + getFileName + ".dict.dz";
		    		        	if (DEBUG) Log.d(TAG, "******** getDzFilePath = " + getDzFilePath);
		    		        	File fdz = new File(getDzFilePath);
		    		        	if ((fdz != null) && (fdz.exists()))
		    		        		fdz.delete();
		    		        	
		    		        	String getIdxFilePath = getPath + File.separator + getFileName + ".idx";
		    		        	if (DEBUG) Log.d(TAG, "******** getIdxFilePath = " + getIdxFilePath);
		    		        	File fidx = new File(getIdxFilePath);
		    		        	if ((fidx != null) && (fidx.exists()))
		    		        		fidx.delete();
		    		        	
		    		            if (DEBUG) Log.d(TAG, "fail 3");
		        		        return IMPORT_ERROR_DB_EXIST;
		    		        }

	                		String getInputPath = getPath + File.separator + getFileName + ".idx";
	                		if (DEBUG) Log.d(TAG, "******** getInputPath = " + getInputPath);

			                // Both paths go to generateDictionaryIndex as default-charset bytes; a
			                // return of zero counts as success.
			                byte temp_input_name[] = getInputPath.getBytes();
			                byte temp_output_name[] = getOutputPath.getBytes();
				            int rc = JNIOCRSDK.generateDictionaryIndex(temp_input_name, temp_output_name); 
				            if (DEBUG) Log.d(TAG, "******** generateDictionaryIndex = " + rc);
				            // On success the .idx is removed, leaving the .pp as the index that
				            // searchStarInfo and initDictFiles look for.
				            if (rc == 0)
				            {

				            	File fix = new File(getInputPath);
				            	if ((fix != null) && (fix.exists()))
				            		fix.delete();
				            	if (DEBUG) Log.d(TAG, "******** check x");
				            }
				            else
				            {
				            	// generate index failed, the pp file is broken
				            	File fix = new File(getOutputPath);
				            	if ((fix != null) && (fix.exists()))
				            		fix.delete();
				            	// A failed conversion removes the whole unpacked tree;
				            	// checkStarDictDZ then finds no .dz in the removed folder, so the
				            	// import reports failure.
				            	this.deleteAll(unzipTargetDir);
				            	if (DEBUG) Log.d(TAG, "******** check x2");
				            }
	                	}

	                	if (DEBUG) Log.d(TAG, "******** check x3");
	                    Log.d("20160323devLog", "StartDict unzipTargetDir.getAbsolutePath(): " + unzipTargetDir.getAbsolutePath());
	    	            // Success depends on checkStarDictDZ, which gunzips only the .dz files
	    	            // directly inside unzipTargetDir; data files in deeper subfolders are not
	    	            // unpacked by it.
	    	            if (checkStarDictDZ(unzipTargetDir))
	    	            {
		    	            // Leftovers from unpacking are removed only once the data files are in
		    	            // place.
		    	            this.deleteTmpFile(aFilePath);
			                if (DEBUG) Log.d(TAG, "success 5");
			                return IMPORT_ERROR_SUCCESS;
	    	            }
	    	            else
	    	            {
		                	if (DEBUG) Log.d(TAG, "******** check x4");
		                    // Failed data unpacking removes the whole installed folder, including
		                    // any .pp files written above.
		                    if (unzipTargetDir != null)
		                    	this.deleteAll(unzipTargetDir);
		    	            this.deleteTmpFile(aFilePath);
			                if (DEBUG) Log.d(TAG, "fail 6");
	    	            	return IMPORT_ERROR_IMPORT_FAILED;
	    	            }
	                }
	                else
	                {
	                	// No .idx was found, so the unpacked folder is discarded as holding no
	                	// dictionary.
	                	if (unzipTargetDir != null)
	                		this.deleteAll(unzipTargetDir);
	                    this.deleteTmpFile(aFilePath);
                        if (DEBUG) Log.d(TAG, "fail 4");
                        return IMPORT_ERROR_IMPORT_FAILED;
	                }
                }
            }

            if (DEBUG) Log.d(TAG, "fail 7");
        }

        // Reached when an argument is missing or the extension is neither .zip nor .bz2.
        return IMPORT_ERROR_IMPORT_FAILED;
    }

    /**
     * Returns the name of the first direct subfolder of file that equals zipName ignoring case, in
     * the subfolder's own spelling: zipName "oxford" with a folder "Oxford" gives "Oxford".
     * Without a match, or when file cannot be listed, zipName comes back unchanged.
     */
    private String getStarDictDirectoryName(File file, String zipName)
    {
    	if ((file != null) && (file.listFiles() != null))
    	{
        	for (File fname : file.listFiles())
        	{
        		if (fname.isDirectory())
        		{
        			String getDirName = fname.getName();
                    if ((getDirName != null) && (getDirName.compareToIgnoreCase(zipName) == 0))
                    {
                    	return getDirName;
                    }
        		}
        	}
        }
    	return zipName;
    }

    /**
     * Deletes an entire file tree.
     * 
     * @param f the root file
     */
    private void deleteAll(File f) 
    {
        if (!f.exists()) 
        	return;

        if (f.isFile()) 
        	f.delete();
        else 
        {
        	// Children are removed first because File.delete does not remove a non-empty
        	// directory.
        	File[] files = f.listFiles();
            for (int i=0; i<files.length; i++) 
                this.deleteAll(files[i]);
            f.delete();
        }
    }
    
    /**
     * Walks the tree depth-first and returns the absolute path of every regular file ending in
     * ".idx", so "/s/oxford/oxford.idx" and "/s/oxford/sub/extra.idx" both appear. The result is
     * never null and is empty when nothing is found or file cannot be listed.
     */
    private ArrayList<String> getStarDictIndexName(File file)
    {
        if (DEBUG) Log.d(TAG, "******** getStarDictIndexName");
    	ArrayList<String> list = new ArrayList<String>();
    	if ((file != null) && (file.listFiles() != null))
    	{
        	for (File fname : file.listFiles())
        	{
        		if (!fname.isDirectory())
        		{
        			String getIdxName = fname.getName();
        			if (getIdxName != null)
        			{
        	        	if (getIdxName.endsWith(".idx"))
        	        	{
        	            	list.add(fname.getAbsolutePath());
        	        	}
        			}
        		}
        		else
        		{
        			ArrayList<String> getFiles = getStarDictIndexName(fname);
        			if ((getFiles != null) && (getFiles.size() > 0))
        				list.addAll(getFiles);
        		}
        	}
    	}
        if (DEBUG) Log.d(TAG, "******** getStarDictIndexName : getFiles = " + list + " size = " + list.size());
    	return list;
    }
    
    /**
     * Removes files derived from the archive name. For "/d/oxford.tar.bz2" the ".tar.bz2" suffix
     * is cut, so "/d/oxford" and "/d/oxford-journal" are deleted if present. Any other name, such
     * as "/d/oxford.zip", is used whole, so the archive itself and "/d/oxford.zip-journal" are
     * deleted.
     */
    private void deleteTmpFile(String aFilePath)
    {
    	int lastIndex = aFilePath.lastIndexOf(".tar.bz2");
    	if (lastIndex < 0)
    	{
            if (DEBUG) Log.d(TAG, "******** deleteTmpFile = " + aFilePath);
    		lastIndex = aFilePath.length(); 
    	}
    	
        String tmpPath = aFilePath.substring(0, lastIndex);
        
        File ftmp = new File(tmpPath);
        if ((ftmp != null) && (ftmp.exists()))
        {
        	ftmp.delete();
        }
        
        tmpPath = tmpPath + "-journal";
        
        File fjmp = new File(tmpPath);
        if ((fjmp != null) && (fjmp.exists()))
        {
        	fjmp.delete();
        }
    }

    /**
     * Reports whether any file or folder exists at dbPath; importDicts uses it to detect an
     * already generated .pp.
     */
    private boolean databaseExist(String dbPath)
    {
        boolean isExisted = false;

        File file = new File(dbPath);
        if (file != null)
        {
        	isExisted = file.exists();
        }
        return isExisted;
    }
    
    /**
     * True when Const.StarDict_DIR exists and some folder at any depth below it holds a .dict, a
     * .pp and an .ifo file.
     */
    public static boolean isStarDBExist(Context context)
    {
        context.getFilesDir().getAbsolutePath();
        String filename = Const.StarDict_DIR;
        
        File fStarDict = new File(filename);
        if ((fStarDict != null) && (fStarDict.exists()))
        {
            return searchStarDBFiles(fStarDict);
        }
        return false;
    }

    /**
     * The three flags belong to one directory level, so all three extensions must sit in the same
     * folder, though they need not share a base name. A nested match returns true at once and
     * skips the rest of the listing.
     */
    private static boolean searchStarDBFiles(File aFile)
    {
        boolean isDictFound = false;
        boolean isPpFound = false;
        boolean isIfoFound = false;
        boolean result = false;
        if (aFile.isDirectory())
        {
            File[] dirName = aFile.listFiles();
            for (File f : dirName)
            {
                if (f.isDirectory())
                {
                	// A subfolder's files never set this level's flags; only its own true result
                	// counts.
                	if (searchStarDBFiles(f) == true)
                		return true;
                }
                else
                {
                    if ((f.getName() != null ) && (f.getName().endsWith(".dict")))
                    {
                    	isDictFound = true;
                    }
                    else if ((f.getName() != null ) && (f.getName().endsWith(".pp")))
                    {
                    	isPpFound = true;
                    }
                    else if ((f.getName() != null ) && (f.getName().endsWith(".ifo")))
                    {
                    	isIfoFound = true;
                    }
                    
                    if (isDictFound && isPpFound && isIfoFound)
                    {
                    	result = true;
                    	break;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Collects one StarInfo for each complete .dict/.pp/.ifo set found below Const.StarDict_DIR,
     * or returns an empty list when the folder is absent; the context is not read.
     */
    public static ArrayList<StarInfo> getStarInfo(Context context)
    {
        ArrayList<StarInfo> list = new ArrayList<StarInfo>();
        String filename = Const.StarDict_DIR;

        File fStarDict = new File(filename);
        if ((fStarDict != null) && (fStarDict.exists()))
        {
        	searchStarInfo(fStarDict, list);
        }
		return list;
    }
    
    /**
     * Runs the same scan as the overload that takes a context.
     */
    public static ArrayList<StarInfo> getStarInfo()
    {
        ArrayList<StarInfo> list = new ArrayList<StarInfo>();
        String filename = Const.StarDict_DIR;

        File fStarDict = new File(filename);
        if ((fStarDict != null) && (fStarDict.exists()))
        {
        	searchStarInfo(fStarDict, list);
        }
		return list;
    }

    /**
     * Builds a StarInfo from .ifo text by finding the version, wordcount or bookname key anywhere
     * in each lower-cased line. Each line feeds at most one field, checked in that order, and a
     * later matching line replaces an earlier value. Values are lower-cased and trimmed, so
     * "bookname=Oxford " gives "oxford". Fields with no matching line keep whatever new StarInfo
     * set. The reader, and the stream under it, is closed only when reading ends normally.
     */
    private static StarInfo readInfo(InputStream aInputStream) throws Exception 
    {
        StarInfo starInfo = new StarInfo();
        BufferedReader reader = new BufferedReader(new InputStreamReader(aInputStream));
        String line = null;

        while ((line = reader.readLine()) != null) 
        {
            if (line != null)
            {
                String lowerCaseLine = line.toLowerCase();

                if (lowerCaseLine != null)
                {
                    int version_pos = lowerCaseLine.indexOf(STARDICT_VERSION);
                    if (version_pos >= 0)
                    {
                        starInfo.mStarVersion = lowerCaseLine.substring(version_pos + STARDICT_VERSION.length()).trim();
                        continue;
                    }

                    int wordcount_pos = lowerCaseLine.indexOf(STARDICT_WORDCOUNT);
                    if (wordcount_pos >= 0)
                    {
                        starInfo.mStarWordCount = lowerCaseLine.substring(wordcount_pos + STARDICT_WORDCOUNT.length()).trim();
                        continue;
                    }
                    
                    int name_pos = lowerCaseLine.indexOf(STARDICT_NAME);
                    if (name_pos >= 0)
                    {
                        starInfo.mStarDictName = lowerCaseLine.substring(name_pos + STARDICT_NAME.length()).trim();
                        continue;
                    }
                }
            }
        }
        reader.close();
        return starInfo;
    }
    
    /**
     * Adds to list one StarInfo for each base name in a folder that has name.dict, name.pp and
     * name.ifo side by side, recursing into subfolders. fileList holds the base names already
     * added for this folder, so oxford.dict, oxford.pp and oxford.ifo produce one entry instead of
     * three.
     */
    private static void searchStarInfo(File aFile, ArrayList<StarInfo> list)
    {
        if (aFile.isDirectory())
        {
            File[] dirName = aFile.listFiles();
            ArrayList<String> fileList = new ArrayList<String>();
            StarInfo starInfo = new StarInfo();
            String fname;
        
            for (File f : dirName)
            {
                if (f.isDirectory())
                {
                	searchStarInfo(f, list);
                }
                else
                {
                    // The base name is cut at the last dot, so "oxford.dict.dz" gives
                    // "oxford.dict" and matches no set; files without a dot are skipped.
                    int pos = f.getName().lastIndexOf(".");
                    if (pos == -1)
                    	continue;

                    fname = f.getName().substring(0, pos);
                    if ((fname == null) || (fname.length() <= 0) || (fileList.contains(fname)))
                    	continue;
                    
                    boolean foundDict = false;
                    boolean foundPp = false;
                    boolean foundIfo = false;

                    // Sibling files are looked up in the folder part of the path, taken up to its
                    // last '/'.
                    String folder = f.getPath().substring(0, f.getPath().lastIndexOf("/"));
                    File fdict = new File(folder, fname + ".dict");
                    if ((fdict != null) && (fdict.exists()))
                     	foundDict = true;

                    File fpp = new File(folder, fname + ".pp");
                    if ((fpp != null) && (fpp.exists()))
                     	foundPp = true;
                    
                    File fifo = new File(folder, fname + ".ifo");
                    if ((fifo != null) && (fifo.exists()))
                    {
                       	foundIfo = true;
                       	try
                        {
                        	FileInputStream inStream = new FileInputStream(fifo);
                        	if (inStream != null)
                        	{
                        		// Each readable .ifo yields a fresh StarInfo; if reading throws,
                        		// the exception is printed and starInfo keeps its previous object.
                        		starInfo = readInfo(inStream);
                        		// The path keeps its trailing '/', which deleteDict needs because
                        		// it appends file names directly.
                        		starInfo.mStarDictPath = f.getPath().substring(0, f.getPath().lastIndexOf("/") + 1);
                        		inStream.close();
                        	}
                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Entries are added only when all three files exist; a base name without a
                    // full set is not recorded and is checked again for each of its files.
                    if (foundDict && foundPp && foundIfo)
                    {
                        starInfo.mStarDictFileName = fname;
                    	fileList.add(fname);
                    	
                    	if (DEBUG) Log.d(TAG, "******** getStarInfo : name = " + starInfo.mStarDictName + " path = " + starInfo.mStarDictPath);
                    	if (DEBUG) Log.d(TAG, "******** getStarInfo : FileName = " + starInfo.mStarDictFileName);
                    	list.add(starInfo);
                    }
               	}
            }
        }
    }

    // Deletes all files and subdirectories under dir.
    // Returns true if all deletions were successful.
    // If a deletion fails, the method stops attempting to delete and returns false.
    public boolean deleteDir(File dir)
    {
        if (dir == null) 
        	return false;
        else if (dir.isDirectory()) 
        {
            String[] children = dir.list();
            boolean success = true;
            
            for (int i=0, len = children.length; i < len; i++) 
            {
                success = deleteDir(new File(dir, children[i]));
                if (!success) 
                {
                    return false;
                }
            }
        }
        // A plain file skips the loop and is deleted here; a directory is deleted only after every
        // child has gone.
        return dir.delete();
    }
    
    /**
     * Removes the dictionary described by aInfo. mStarDictPath must end with a separator since
     * names are appended directly, as in "/s/oxford/" plus "oxford" plus ".pp". The .pp is deleted
     * first, the .dict only if that worked, and the .ifo only if the .dict went too. When the
     * folder ends up empty it is removed as well, and the return value is then that removal's
     * outcome.
     */
    public boolean deleteDict(StarInfo aInfo)
    {
    	String dictDir = aInfo.mStarDictPath;
    	String dictName = aInfo.mStarDictFileName;
    	if (DEBUG) Log.d(TAG, "******** deleteDict : dir = " + dictDir + " name = " + dictName);
        boolean result = true;
    	
        File dir = new File(dictDir);

        if ((dir != null) && (dir.isDirectory()))
        {
            // A folder that is already empty is simply removed and nothing else is tried.
            if (dir.list().length == 0)
            {
            	if (DEBUG) Log.d(TAG, "******** delete empty dir");
            	return dir.delete();
            }
        }
        else
        {
        	if (DEBUG) Log.d(TAG, "******** dir cannot be open");
        	return false;
        }

        String filePpName = dictDir + dictName + ".pp";
        String fileDictName = dictDir + dictName + ".dict";
        String fileIfoName = dictDir + dictName + ".ifo";
        
        File fpp = new File(filePpName);
        if (fpp != null)
        {
        	if (DEBUG) Log.d(TAG, "******** delete " + filePpName + " exists? " + fpp.exists());
        	result = fpp.delete();
    		if (DEBUG) Log.d(TAG, "********  result = " + result);
        }

        File fdict = new File(fileDictName);
        if (fdict != null)
        {
        	if (DEBUG) Log.d(TAG, "******** delete " + fileDictName + " exists? " + fdict.exists());
        	if (result)
        		result = fdict.delete();
    		if (DEBUG) Log.d(TAG, "********  result = " + result);
        }

        File fifo = new File(fileIfoName);
        if (fifo != null)
        {
        	if (DEBUG) Log.d(TAG, "******** delete " + fileIfoName + " exists? " + fifo.exists());
        	if (result)
        		result = fifo.delete();
    		if (DEBUG) Log.d(TAG, "********  result = " + result);
        }

        // Any other file, such as a second dictionary in the same folder, keeps the folder; result
        // then reflects the last file deletion attempted.
        int size = dir.list().length;
		if (DEBUG) Log.d(TAG, "******** left dir size = " + size);
        if (size == 0)
        {
        	result = dir.delete();
        }

		return result;
    }
    
    /**
     * Gunzips every ".dz" file directly inside aFile, passing its path as both source and target
     * to GZip.unzip, and deletes each .dz whose unpacking succeeded. The return value is the
     * outcome of the last .dz handled in listing order, and false when there is none or the folder
     * cannot be listed; subfolders are not searched.
     */
    private boolean checkStarDictDZ(File aFile)
    {
        boolean result = false;
        if ((aFile != null) && (aFile.listFiles() != null))
        {
        	File[] dirName = aFile.listFiles();
        	for (File f : dirName)
        	{
        		if (!f.isDirectory())
        		{
        			String fileName = f.getName();
        			if ((fileName != null) && (fileName.endsWith(".dz")))
        			{
        				GZip gZiper = new GZip();
        				if (gZiper.unzip(f.getAbsolutePath(), new File(f.getPath())))
        				{
        			    	File fdz = new File(f.getAbsolutePath());
        			    	if ((fdz != null) && (fdz.exists()))
        			    	{
        			    		fdz.delete();
        			    	}
        			        result = true;
        				}
        				else
        					result = false;
        			}
        		}
        	}
        }
    	return result;
    }
    
    /**
     * Sends a word made only of ASCII letters to JNIOCRSDK.isStringInDict and, when that returns
     * 1, returns the word it wrote into _word. Any other input or return value gives back aQuery
     * unchanged.
     */
    private String getPrototype(String aQuery)
    {
        int OCR_MAX_WORD_LEN = 64;
        short[] _word = new short[OCR_MAX_WORD_LEN];
        // The array is one longer than the query, so a zero unit follows the last character; each
        // char is stored as one 16-bit unit.
        short[] infobuf = new short[aQuery.length() + 1];
        
        for (int i=0; i<aQuery.length(); i++)
            infobuf[i] = (short) aQuery.charAt(i);
        if (aQuery.matches("[a-zA-Z]+"))
        {
            if (JNIOCRSDK.isStringInDict(5, infobuf, _word) == 1)
            {
            	aQuery = "";
            	// Reads units until a zero or the 64-unit end, so a buffer filled without a zero
            	// still ends the loop.
            	for (int i=0; i<_word.length && _word[i] != 0; i++)
            		aQuery += String.valueOf( (char)_word[i] );
            }
        }
        return aQuery;
    }
            
    /**
     * Looks aQuery up twice and bundles the results. "data" keeps the query as given, trailing
     * space included, while the lookups use the trimmed query. "trans" gets the newline-separated
     * text form, and "newHtml" gets combineHtmls over both forms. The languages are stored in
     * inherited fields so that doDictionary(String) can reuse them.
     */
    public Bundle doDictionary(String aQuery, String aCurrentOcrLang,
                               String aTranslateLang)
    {
        mOcrLang = aCurrentOcrLang;
        mTransLang = aTranslateLang;

        // a single trailing space is dropped for the lookup only
        String query = aQuery;
        if ((aQuery.length() > 0) && (aQuery.lastIndexOf(" ") == (aQuery.length() - 1)))
            query = aQuery.substring(0, aQuery.length() - 1);
        
        String html_no_pp;
        String html_no_supergram;
        String html_no_supergram_pp;

        // false gives plain lines joined by newlines; true wraps each line in paragraph tags.
        html_no_pp = doTranslate(query, false);
        html_no_supergram = doTranslate(query, true);
        html_no_supergram_pp = combineHtmls(query, html_no_pp, html_no_supergram);

        Bundle bundle = new Bundle();
        bundle.putString("data", aQuery);
        bundle.putString("dataLang", aCurrentOcrLang);
        bundle.putString("trans", html_no_pp);
        bundle.putString("transLang", aTranslateLang);
        bundle.putString("newHtml", html_no_supergram_pp);
        
        return bundle;
    }

    /**
     * Repeats the last lookup's languages; before any call with languages they hold whatever the
     * inherited fields start with.
     */
    public Bundle doDictionary(String aQuery)
    {
    	return doDictionary(aQuery, mOcrLang, mTransLang);
    }

    private boolean isCheckXml(String aXml)
    {
    	boolean result = true;
    	if (aXml.contains("<\\"))
    	{
    		result = true;
    	}
    	return result;
    }
    
    /**
     * Renders every entry that JNIOCRSDK.queryWordInfoMulti finds for aQuery. Each entry's bytes
     * come from queryContent and are split at LF or NUL into UTF-8 lines, which are appended as
     * text or paragraphs depending on aSupergram. Once a line starts with the root tag that
     * becomes WordBlock, no more plain lines are added, and the whole content is renamed to
     * English tags, parsed and flattened through getContent. A final unterminated piece holding
     * "</type>" is wrapped into WordBlock form the same way. All entries are concatenated, and an
     * empty result means no match.
     */
    public String doTranslate(final String aQuery, final boolean aSupergram)
    {
        String result = "";

        short num = 0;
        int[] iPosAndLen;

        // Holds the (position, length) pairs written by the query; entry i uses slots 2i and 2i+1,
        // which leaves room for three pairs.
        iPosAndLen = new int[6];

        char[] query = aQuery.toCharArray();
        num = JNIOCRSDK.queryWordInfoMulti(query, iPosAndLen);
        if (DEBUG) Log.d(TAG, "******** stardict : queryWordInfo returned(must be 0) : " + num);

        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                // One byte longer than the entry; the extra byte starts as zero and the scan below
                // stops at the length, so it never reads that byte.
                byte[] content = new byte[iPosAndLen[i * 2 + 1] + 1];
                JNIOCRSDK.queryContent(iPosAndLen[i * 2], iPosAndLen[i * 2 + 1], content);

                int nLineIndex = 0;
                int nCurrIndex = 0;
                int realCount = 0;
                
                try
                {
                    boolean isXml = false;
                    
                    // realCount counts the bytes since nCurrIndex, the current one included; at a
                    // separator it is reduced by one so the separator is left out. For the bytes
                    // "ab\ncd", the LF at index 2 emits "ab" (offset 0, count 2) and moves
                    // nCurrIndex to 3, while "cd" is left for the tail handling after the loop.
                    while (nLineIndex < iPosAndLen[i * 2 + 1])
                    {
                        realCount++;
                        
                        if ((content[nLineIndex] == 0x0A) ||
                        		(content[nLineIndex] == 0x00))
                        {
                            realCount--;
                            String s = new String(content, nCurrIndex, realCount, "UTF-8");
                            // The flag stays set for the rest of this entry and starts false again
                            // for the next one.
                            if((s.startsWith("<单词解释块>"))){
                                isXml=true;
                            }
                            Log.d("20160909devLog","isXml: "+isXml);
                            if (!isCheckXml(s)) {

                                s = s.replaceAll("<<", "[");
                                s = s.replaceAll(">>", "]");
                                s = s.replaceAll("<", "[");
                                s = s.replaceAll(">", "]");

                            }

                            // In text mode a newline is added only after earlier output, so the
                            // result never starts with a newline; lines of an XML entry are never
                            // added here.
                            if (aSupergram && !isXml)
                                result += "<p>" + s + "</p>";
                            else if (!aSupergram && !isXml)
                                result += ((result.length() > 0) ? "\n" : "") + s;

                            nCurrIndex = nLineIndex + 1;
                            realCount = 0;
                        }
                        nLineIndex++;
                    }
                    
                    // The whole content, including any lines already added before the root tag
                    // appeared, is parsed as one XML document.
                    if (isXml)
                    {
                        // The string over the full buffer includes the trailing zero byte; trim
                        // removes it together with surrounding whitespace.
                        String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
                        xmlStr += new String(content, "UTF-8");
                        xmlStr = xmlStr.trim();
                        
                        // Each replacement matches a Chinese tag name followed by '>', so the
                        // opening and closing forms of a tag change together; the tags that carry
                        // attributes are matched with their attribute text and become plain
                        // English tags.
                        xmlStr = xmlStr.replace("单词解释块>", "WordBlock>");
                        xmlStr = xmlStr.replace("基本词义>", "BasicMeaning>");
                        xmlStr = xmlStr.replace("词性变化>", "Lexical>");
                        xmlStr = xmlStr.replace("继承用法>", "Inheritance>");
                        xmlStr = xmlStr.replace("习惯用语>", "Speaking>");
                        xmlStr = xmlStr.replace("特殊用法>", "SpecialUsage>");
                        xmlStr = xmlStr.replace("参考词汇>", "ReferenceGlossary>");
                        xmlStr = xmlStr.replace("单词项>", "WordEntries>");
                        xmlStr = xmlStr.replace("单词原型 索引类型='数字'>", "WordPrototype>");
                        xmlStr = xmlStr.replace("单词原型>", "WordPrototype>");
                        xmlStr = xmlStr.replace("单词音标>", "WordPhonetic>");
                        xmlStr = xmlStr.replace("词典音标>", "DictPhonetic>");
                        xmlStr = xmlStr.replace("单词词性>", "WordSpeech>");
                        xmlStr = xmlStr.replace("<解释项 索引类型='圆点'>", "<ExplainItems>");
                        xmlStr = xmlStr.replace("解释项>", "ExplainItems>");
                        xmlStr = xmlStr.replace("例句 索引类型='数字'>", "ExampleType>");
                        xmlStr = xmlStr.replace("<例句>", "<ExampleType>");
                        xmlStr = xmlStr.replace("</例句>", "</ExampleType>");
                        xmlStr = xmlStr.replace("例句原型>", "ExampleOrg>");
                        xmlStr = xmlStr.replace("例句解释>", "ExampleTran>");
                        xmlStr = xmlStr.replace("相关词>", "RelatedWords>");
                        xmlStr = xmlStr.replace("预解释>", "ExplainItems>");
                        
                        InputStream stream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
                        if (stream != null) 
                        {
                        	// DOMParser never returns null; a document that cannot be parsed gives
                        	// an empty WordInfo, so this entry adds an empty string rather than
                        	// raw XML.
                        	WordInfo getInfo = DOMParser(stream);
                        	if (getInfo != null)
                        	{
                        		String wordContent = "";
                        		// Sections are emitted in this fixed order, whatever their order
                        		// in the XML.
                        		if (getInfo.mBasicWords.size() > 0)
                        			wordContent += getContent(getInfo.mBasicWords, aSupergram);
                        		if (getInfo.mLexical.size() > 0)
                        			wordContent += getContent(getInfo.mLexical, aSupergram);
                        		if (getInfo.mInheritance.size() > 0)
                        			wordContent += getContent(getInfo.mInheritance, aSupergram);
                        		if (getInfo.mSpeaking.size() > 0)
                        			wordContent += getContent(getInfo.mSpeaking, aSupergram);
                        		if (getInfo.mSpecialUsage.size() > 0)
                        			wordContent += getContent(getInfo.mSpecialUsage, aSupergram);
                        		if (getInfo.mReference.size() > 0)
                        			wordContent += getContent(getInfo.mReference, aSupergram);
                        		xmlStr = wordContent;
                        		getInfo = null;
                        	}
                        	
	                        try
	                        {
	                            stream.close();
	                        }
	                        catch (Exception e)
	                        {
	                            e.getMessage();
	                        }
                        }
                        
                        result += xmlStr;
                    }
                    else if (realCount > 0)
                    {
                        // Only the last piece is checked for the marker, but the whole buffer is
                        // wrapped and parsed.
                        if (new String(content, nCurrIndex, realCount, "UTF-8").contains("</type>"))
                        {
                            Log.d("20160909devLogaaa", "cc");
                            // wrap the <type>/<word>/<gloss> entry into the WordBlock layout
                            String typeXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n <WordBlock>\n <BasicMeaning>\n <WordEntries>\n";
                            // The raw content lands inside the WordEntries opened above and closed
                            // below, so after renaming, type, wordgroup, word and gloss elements
                            // are read as prototype, phonetic group, phonetic and explanation.
                            typeXmlStr += new String(content, "UTF-8");
                            typeXmlStr = typeXmlStr.trim();

                            typeXmlStr = typeXmlStr.replace("type>", "WordPrototype>");
                            typeXmlStr = typeXmlStr.replace("wordgroup>", "WordPhonetic>");
                            typeXmlStr = typeXmlStr.replace("word>", "DictPhonetic>");
                            typeXmlStr = typeXmlStr.replace("gloss>", "ExplainItems>");
                            typeXmlStr += "</WordEntries>";
                            typeXmlStr += "</BasicMeaning>";
                            typeXmlStr += "</WordBlock>";

                            InputStream stream = new ByteArrayInputStream(typeXmlStr.getBytes("UTF-8"));
                            if (stream != null)
                            {
                            	WordInfo getInfo = DOMParser(stream);
                            	if (getInfo != null)
                            	{
                            		String wordContent = "";
                            		if (getInfo.mBasicWords.size() > 0)
                            			wordContent += getContent(getInfo.mBasicWords, aSupergram);
                            		if (getInfo.mLexical.size() > 0)
                            			wordContent += getContent(getInfo.mLexical, aSupergram);
                            		if (getInfo.mInheritance.size() > 0)
                            			wordContent += getContent(getInfo.mInheritance, aSupergram);
                            		if (getInfo.mSpeaking.size() > 0)
                            			wordContent += getContent(getInfo.mSpeaking, aSupergram);
                            		if (getInfo.mSpecialUsage.size() > 0)
                            			wordContent += getContent(getInfo.mSpecialUsage, aSupergram);
                            		if (getInfo.mReference.size() > 0)
                            			wordContent += getContent(getInfo.mReference, aSupergram);
                            		typeXmlStr = wordContent;
                            		getInfo = null;
                            	}

    	                        try
    	                        {
    	                            stream.close();
    	                        }
    	                        catch (Exception e)
    	                        {
    	                            e.getMessage();
    	                        }
                            }

                            result += typeXmlStr;
                        }
                        else
                        {
                        	// add the last line in this query term
                            String s = new String(content, nCurrIndex, realCount, "UTF-8");
                            // The last piece of a plain entry has no separator after it, so it is
                            // added here; it is always newline-joined, even when aSupergram asks
                            // for paragraphs.
                            result += ((result.length() > 0) ? "\n" : "") + s;
                        }
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    
    /**
     * Copies aInputStream into a file named "logDev" plus aNum plus ".xml" in a fixed storage
     * folder, and closes the input stream in every case, including when the output file cannot be
     * created.
     */
    private void saveXML(InputStream aInputStream, int aNum)
    {
        try 
        {  
            String fileName = "logDev" + aNum + ".xml";
            File file = new File("/mnt/sdcard/", fileName);  
            OutputStream fos = new FileOutputStream(file);
            try
            {
                try
                {
                    byte[] fileBytes = new byte[1024];
                    int byteRead;
                    while ((byteRead = aInputStream.read(fileBytes)) != -1)
                    {
                        fos.write(fileBytes, 0, byteRead);
                    }
                    fos.flush();
                }
                finally
                {
                    fos.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            try 
            {
                aInputStream.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * Flattens parsed entries into display text. For each entry the order is word, phonetic, then
     * for each property its part of speech, explanations, related words and example pairs. With
     * aSupergram every piece is its own paragraph; otherwise pieces follow newlines and the word
     * itself comes first without one. Each entry ends with a blank paragraph or two newlines,
     * which keeps consecutive entries apart, and null or empty strings are skipped.
     */
    private String getContent(ArrayList<Info> aContent, boolean aSupergram)
    {
    	String origin = "";
    	for (Info organize : aContent)
    	{
    		if ((organize.mOrgWord != null) && (organize.mOrgWord.length() > 0))
    		{
    			if (aSupergram)
    				origin += "<p>" + organize.mOrgWord + "</p>";
    			else
    				origin += organize.mOrgWord;
    		}
            
    		if ((organize.mPhonetic != null) && (organize.mPhonetic.length() > 0))
    		{
    			if (aSupergram)
    				origin += ("<p>" + organize.mPhonetic + "</p>");
    			else
    				origin += ("\n" + organize.mPhonetic);
    		}

    		for (WordProperty property : organize.mProperties)
    		{
    			if ((property.mProperty != null) && (property.mProperty.length() > 0))
    			{
    				if (aSupergram)
    					origin += ("<p>" + property.mProperty + "</p>");
    				else
    					origin += ("\n" + property.mProperty);
    			}
            
    			for (String explication : property.mExplication)
    			{
    				if ((explication != null) && (explication.length() > 0))
    				{
    					if (aSupergram)
        					origin += ("<p>" + explication + "</p>");
    					else
    						origin += ("\n" + explication);
    				}
    			}

    			for (String relatedword : property.mRelatedWords)
    			{
    				if ((relatedword != null) && (relatedword.length() > 0))
    				{
    					if (aSupergram)
        					origin += ("<p>" + relatedword + "</p>");
    					else
    						origin += ("\n" + relatedword);
    				}
    			}

    			for (WordExample example : property.mExamples)
    			{
    				if ((example.mOrgSentence != null) && (example.mOrgSentence.length() > 0))
    		    	{
    					if (aSupergram)
    						origin += ("<p>" + example.mOrgSentence + "</p>");
    					else
    						origin += ("\n" + example.mOrgSentence);
    		    	}
                
    		    	if ((example.mTransSentence != null) && (example.mTransSentence.length() > 0))
    		    	{
    					if (aSupergram)
        					origin += ("<p>" + example.mTransSentence + "</p>");
    					else
    						origin += ("\n" + example.mTransSentence);
    		    	}
    			}
            }
    		
    		if (aSupergram)
    			origin += "<p>\n\n</p>";
    		else
    			origin += "\n\n";
    	}
    	
    	return origin;
    }

    /**
     * Parses aStream into a WordInfo, filling one list for each section element under a WordBlock
     * root; any other root leaves every list empty. Errors from setup, parsing or retrieveData are
     * printed, and whatever was filled so far is returned.
     */
    private WordInfo DOMParser(InputStream aStream)
    {
    	WordInfo getList = new WordInfo();
    	try
        {
            DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
            // refuse DOCTYPE declarations where the parser supports it
            try
            {
                dBF.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch (ParserConfigurationException e)
            {
                e.getMessage();
            }
            DocumentBuilder builder = dBF.newDocumentBuilder();
            Document dom = builder.parse(aStream);
            Element root = dom.getDocumentElement();
            // getElementsByTagName searches all descendants, so sections nested anywhere below the
            // root are found.
            if ((root.getTagName() != null) && (root.getTagName().equals("WordBlock")))
            {
            	NodeList root_items = root.getElementsByTagName("BasicMeaning");
            	retrieveData(root_items, getList.mBasicWords);
            	root_items = root.getElementsByTagName("Lexical");
            	retrieveData(root_items, getList.mLexical);
            	root_items = root.getElementsByTagName("Inheritance");
            	retrieveData(root_items, getList.mInheritance);
            	root_items = root.getElementsByTagName("Speaking");
            	retrieveData(root_items, getList.mSpeaking);
            	root_items = root.getElementsByTagName("SpecialUsage");
            	retrieveData(root_items, getList.mSpecialUsage);
            	root_items = root.getElementsByTagName("ReferenceGlossary");
            	retrieveData(root_items, getList.mReference);
            }
        }
        catch(Exception pce)
        {
            pce.printStackTrace();
        }
    	return getList;
    }

    /**
     * For each section element, turns every WordEntries below it into one Info. Within an entry, a
     * repeated WordPrototype or DictPhonetic keeps the last value, while speech, explanations,
     * related words and examples all go into a single WordProperty. An entry is added only when it
     * yielded a word, a phonetic or a property. Values come from each element's first child node,
     * so an element without children throws, which ends retrieval for the whole document through
     * DOMParser's catch.
     */
    private void retrieveData(NodeList aItems, ArrayList<Info> getLists)
    {
    	for (int base = 0; base < aItems.getLength(); base++) 
    	{
    		Element organize = (Element)aItems.item(base);
    		NodeList wordEntries = organize.getElementsByTagName("WordEntries");
    		for (int row = 0; row < wordEntries.getLength(); row++) 
    		{
    			boolean isValid = false;
    			Info getInfo = new Info();
    			Element getWords = (Element)wordEntries.item(row);
    			// The search covers all descendants of the entry, so the last matching element
    			// anywhere below it wins.
    			NodeList infoList = getWords.getElementsByTagName("WordPrototype");
    			for (int i = 0; i < infoList.getLength(); i++)
    			{
    				Element protoItem = (Element)infoList.item(i);
    				getInfo.mOrgWord = protoItem.getFirstChild().getNodeValue();
    				isValid = true;
    			}
    			
    			infoList = getWords.getElementsByTagName("WordPhonetic");
    			for (int i = 0; i < infoList.getLength(); i++)
    			{
    				Element itemPhoneticList = (Element)infoList.item(i);
    				NodeList wordList = itemPhoneticList.getElementsByTagName("DictPhonetic");
    				for (int j = 0; j < wordList.getLength(); j++)
        			{
        				Element itemPhonetic = (Element)wordList.item(j);
        				getInfo.mPhonetic = itemPhonetic.getFirstChild().getNodeValue();
        				isValid = true;
        			}
    			}

    			WordProperty getProperty = new WordProperty();
    			boolean isPropertyValid = false;
    			
    			infoList = getWords.getElementsByTagName("WordSpeech");
    			for (int i = 0; i < infoList.getLength(); i++)
    			{
    				Element itemProperty = (Element)infoList.item(i);
    				getProperty.mProperty = itemProperty.getFirstChild().getNodeValue();
    				isPropertyValid = true;
    			}
    			
    			infoList = getWords.getElementsByTagName("ExplainItems");
    			for (int i = 0; i < infoList.getLength(); i++)
    			{
    				Element itemExplication = (Element)infoList.item(i);
    				getProperty.mExplication.add(itemExplication.getFirstChild().getNodeValue());
    				isPropertyValid = true;
    			}
    			
    			infoList = getWords.getElementsByTagName("RelatedWords");
    			for (int i = 0; i < infoList.getLength(); i++)
    			{
    				Element itemRelatedWords = (Element)infoList.item(i);
    				getProperty.mRelatedWords.add(itemRelatedWords.getFirstChild().getNodeValue());
    				isPropertyValid = true;
    			}
    			
    			// Each ExampleType gives one WordExample; an example with neither an original nor
    			// a translation is dropped.
    			infoList = getWords.getElementsByTagName("ExampleType");
    			for (int i = 0; i < infoList.getLength(); i++)
    			{
    				WordExample getExample = new WordExample();
    				boolean isExampleValid = false;
		    		Element itemExamples = (Element)infoList.item(i);
		            NodeList exampleList = itemExamples.getElementsByTagName("ExampleOrg");
		            for (int j = 0; j < exampleList.getLength(); j++)
	    			{
	    				Element itemExample = (Element)exampleList.item(j);
	    				getExample.mOrgSentence = itemExample.getFirstChild().getNodeValue();
	    				isExampleValid = true;
	    			}
		            
		            exampleList = itemExamples.getElementsByTagName("ExampleTran");
		            for (int j = 0; j < exampleList.getLength(); j++)
	    			{
	    				Element itemExample = (Element)exampleList.item(j);
	    				getExample.mTransSentence = itemExample.getFirstChild().getNodeValue();
	    				isExampleValid = true;
	    			}
		            if (isExampleValid)
		            {
		            	getProperty.mExamples.add(getExample);
		            	isPropertyValid = true;
		            }
    			}
    			
    			// A property with no speech, explanation, related word or example is not stored,
    			// but the entry may still be kept for its word or phonetic.
    			if (isPropertyValid)
    			{
    				getInfo.mProperties.add(getProperty);
    				isValid = true;
    			}

    			if (isValid)
    			{
		            getLists.add(getInfo);
    			}
    		}
    	}
    }

    /**
     * Lists OCR language codes: platform 0 gets the shorter list and any other value the longer
     * one. Chinese and Japanese each appear twice, with the suffixes Hor and Ver.
     */
    public static String[] getSupportOcrLangs(int aPlatform)
    {
        if (aPlatform == 0)
        	return new String[]{"en", "fr", "de", "it", "es",
        						"zh-TW-Hor", "zh-TW-Ver", "zh-CN-Hor", "zh-CN-Ver",
        						"ja-Hor", "ja-Ver", "ko", "ar", "vi"};
        else
        	return new String[]{"en", "fr", "de", "it", "es", "pt", "nl",
        						"zh-TW-Hor", "zh-TW-Ver", "zh-CN-Hor", "zh-CN-Ver",
        						"ja-Hor", "ja-Ver", "ko", "sv", "no", "da",
                            	"fi", "cs", "hu", "pl", "ro", "sk", "id",
                            	"ru", "ar", "vi", "hr", "sl", "el", "tr"};
    }

    /**
     * Returns translation targets for currentOcrLang. On platform 0 every code is returned. On
     * other platforms a code contained in the OCR code is skipped, so "zh-TW-Hor" drops "zh-TW"
     * and "ja-Ver" drops "ja", and the kept codes move up to fill the front of the array.
     */
    public static String[] getSupportTransLangs(int aPlatform, String currentOcrLang)
    {
    	String data[] = { "zh-TW", "zh-CN", "ja", "ko", "fr", "de", "it", "es", "ar", "vi" };
    	String result[] = new String[data.length];
    	int i = 0;
    	for (String lang : data)
    	{
    		if ((currentOcrLang.contains(lang)) && (aPlatform != 0))
    		{
    			continue;
    		}
    		result[i] = lang;
    		i++;
    	}
    	return result;
    }

    /**
     * Accepts every language pair; the arguments are only logged.
     */
    @Override
    public boolean isSupportLang(String aOcrLang, String aTransLang)
    {
        if (DEBUG) Log.d(TAG, "isSupportLang");

        if (DEBUG) Log.d(TAG, "ocrLang = " + aOcrLang);
        if (DEBUG) Log.d(TAG, "transLang = " + aTransLang);

        return true;
    }

    /**
     * Returns the paragraph form of doTranslate for aWord, without the trailing-space trimming
     * that doDictionary applies.
     */
    @Override
    public String getDictHtml(String aWord)
    {
    	if (DEBUG) Log.d(TAG, "getDictHtml");
        return doTranslate(aWord, true);
    }
    
    /**
     * Logs aMsg under TAG only when DEBUG is true.
     */
    private static void log(String aMsg)
    {
        if (DEBUG) Log.d(TAG, aMsg);
    }
    
    /**
     * Reports success without doing any work.
     */
    public boolean convertToSqlite() {
        return true;
    }
}
