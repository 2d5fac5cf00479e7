package com.zenvetia.fileexplorer;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * 用來判斷手機連接哪些清單
 */
public class FEStorageOptions 
{
    private final String TAG = "FileExplorerLog";
        
    /**
     * Shared by all calls and reassigned on every call before it is returned.
     */
    private static String m_Return_Path = "";
    
    static File m_Test_Path_File;
    static File m_Test_Path_Filter_File;
    /**
     * Both lists are static and readMountsFile never clears mMounts, so repeated calls append
     * /mnt/sdcard and the mount points again, and duplicates build up.
     */
    private static ArrayList<String> mMounts = new ArrayList<String>();
    private static ArrayList<String> mVold   = new ArrayList<String>();
    
    public FEStorageOptions()
    {

    }
    
    public static String determineStorageOptions() 
    {
        // The shell expands SECONDARY_STORAGE and keeps the part before the first colon; execCmd
        // maps a bare "/" or no output to "", so this branch is taken only if the raw output is
        // "/" and cannot fire through execCmd itself.
        if(execCmd("echo ${SECONDARY_STORAGE%%:*}").equals("/"))
        {
            readMountsFile();
            readVoldFile();
            
            compareMountsWithVold();
                    
            // Each pass overwrites the result, so only the last entry counts: the path is returned
            // when the last survivor is not /mnt/sdcard, and "" when it is.
            for(int i = 0; i < mMounts.size(); i++) {
                if (mMounts.get(i).equals("/mnt/sdcard")==false)
                    m_Return_Path = mMounts.get(i);
                else
                    m_Return_Path = "";
            }
            
            return m_Return_Path;
        }
        else if(new File(execCmd("echo ${SECONDARY_STORAGE%%:*}")).exists() == false)
        {
            readMountsFile();
            readVoldFile();
            
            compareMountsWithVold();
            
            for(int i = 0; i < mMounts.size(); i++) {
                if (mMounts.get(i).equals("/mnt/sdcard")==false)
                    m_Return_Path = mMounts.get(i);
                else
                    m_Return_Path = "";
            }
            
            return m_Return_Path;
        }
        else
        {
            // Uses the first SECONDARY_STORAGE entry only if it lists as a directory; the variable
            // is expanded again for the check and the return.
            if(testPathDirNotEmpty(execCmd("echo ${SECONDARY_STORAGE%%:*}"))==true)
            {
                // The trailing slash is added only on this path; the list-based results come back
                // without one.
                return execCmd("echo ${SECONDARY_STORAGE%%:*}") + "/";
            }
            else
            {
                readMountsFile();
                readVoldFile();
                
                compareMountsWithVold();
                
                for(int i = 0; i < mMounts.size(); i++) {
                    if (mMounts.get(i).equals("/mnt/sdcard")==false)
                        m_Return_Path = mMounts.get(i);
                    else
                        m_Return_Path = "";
                }
                return m_Return_Path;
            }
        }
    }
    
    /**
     * Reads the volume list through reflection; the result is null if the lookup or the call
     * throws.
     */
    public static String []getInternalSDcardPath(Context context) 
    {
           String []sdcardpath = null;
           try {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                Method method = sm.getClass().getMethod("getVolumePaths", null);
                sdcardpath =  (String[]) method.invoke(sm, null);
           } catch (Exception e) {
                e.printStackTrace();
           }
           return sdcardpath;
    }
    
    /**
          * 執行cmd命令
          */
    public static String execCmd(String cmd)
    {
        Process process = null;
        String path = "";
        try 
        {
            // Run through "sh -c" so the shell does the ${VAR%%:*} expansion; exec with a plain
            // string would pass it on literally.
            process = Runtime.getRuntime().exec(new String[] {"sh", "-c", cmd});
            BufferedReader in  = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read, and the process is never waited on or destroyed.
            path = in.readLine();
            if (path == null || path.equals("/"))
                path = "";
            in.close();
        } catch (IOException e){
            e.printStackTrace();
        }
        return path;
    }

    //是否path內容為null 
    private static boolean testPathDirNotEmpty(String path)
    {  
        m_Test_Path_File = new File(path);
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String filename) 
            { 
                m_Test_Path_Filter_File = new File(dir,filename);    
                return    (m_Test_Path_Filter_File.isFile()||m_Test_Path_Filter_File.isDirectory())&&!m_Test_Path_Filter_File.isHidden();
            } 
        };    
        // True whenever list() returns an array, even an empty one, so an existing directory with
        // no visible entries still passes; only a missing or unreadable path gives false.
        return (m_Test_Path_File.list(filter)==null)?false:true;
    } 
    
    private static void readMountsFile()
    {
        /**
         * Scan the /proc/mounts file and look for lines like this:
         * /dev/block/vold/179:1 /mnt/sdcard vfat
         * rw,dirsync,nosuid,nodev,noexec,relatime,uid=1000,gid=1015,fmask=0602,
         * dmask=0602,allow_utime=0020,codepage=cp437,
         * iocharset=iso8859-1,shortname=mixed,utf8,errors=remount-ro
         * 
         * When one is found, split it into its elements and then pull out the
         * path to the that mount point and add it to the ArrayList some devices
         * are missing the vold entries in /proc/mounts, and need to be filled in
         * manually
         */
        
        mMounts.add("/mnt/sdcard");
    
        try {
            Scanner scanner = new Scanner(new File("/proc/mounts"));
    
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
    
                // Only devices under /dev/block/vold/ count; field 1 of a /proc/mounts line is the
                // mount point.
                if (line.startsWith("/dev/block/vold/")) {
                    String[] lineElements = line.split(" ");
                    String element = lineElements[1];
                    
                    // don't add the default vold path
                    // it's already in the list.
                    if (element.equals("/mnt/sdcard") == false)
                    	mMounts.add(element);
                }
            }

        } catch (Exception e) {
            // swallow - don't care
            e.printStackTrace();
        }
    }

    private static void readVoldFile() 
    {
        /**
         * Scan the /system/etc/vold.fstab file and look for lines like this:
         * 
         *  dev_mount sdcard /mnt/sdcard 1 /devices/platform/s3c-sdhci.0/mmc_host/mmc0
         * 
         * When one is found, split it into its elements and then pull out the path to the that mount point and add it to the arraylist
         *  some devices are missing the vold entries in /proc/mounts, and need to be filled in manually
         */
        
        mVold.add("/mnt/sdcard");
    
        try {
            	Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));

            	while (scanner.hasNext()) {
            		String line = scanner.nextLine();

					if (line.startsWith("dev_mount")) {
            			String[] lineElements   = line.split(" ");
            			// Field 2 of a dev_mount line is the mount point; a ":" suffix is cut off
            			// so it can match /proc/mounts entries.
            			String   element        = lineElements[2];
            			int      posFrom_        = element.indexOf(":");

            			if (posFrom_ >= 0)
            			{
            				element = element.substring(0, posFrom_);
            			}
                    
            			// don't add the default vold path
            			// it's already in the list.
            			if (element.equals("/mnt/sdcard") == false)
            				mVold.add(element);
            		}
				}
        } catch (Exception e) {
        	// swallow - don't care
        	e.printStackTrace();
        	}
    }

    private static void compareMountsWithVold() 
    {
        /**
         * Compare the two lists. Keep only the items in mMounts that also appear in
         * mVold. This leaves us with the potential ext-sdcard list in mMounts.
         * 
         */
        
        for(int i = 0; i < mMounts.size(); i++) 
        {
            String  Mounts      = mMounts.get(i);
            // Removing at i shifts later entries down, so i is stepped back to recheck the same
            // slot.
            if (!mVold.contains(Mounts))
            {
                mMounts.remove(i);
                i--;
            }
        }
        // mVold is emptied here, while mMounts keeps its contents.
        mVold.clear();
    }
    
    private static void testAndCleanMountsList() 
    {

        /**
         * Now that we have a cleaned list of mount paths, test each one to make sure it's a valid and available path. If it is not, remove it from the
         * list
         */
        
        for(int i = 0; i < mMounts.size(); i++) 
        {
            String  mount   = mMounts.get(i);
            File    root    = new File(mount);
            
            if (!root.exists() || !root.isDirectory() || !root.canWrite())
            {
                mMounts.remove(i);
                i--;
            }
        }
    }
    
    public static ArrayList<String> FindExternalSdcards(Context context) 
    {
        try
        {
            // Returns null only when external storage is reported removed; otherwise the result is
            // a list, possibly empty.
            if ( Environment.getExternalStorageState ().equals ( Environment.MEDIA_REMOVED ) )
            {
            	return null;
            }
        }
        catch (Exception e)
        {
            // state lookup failures are ignored
        }

        ArrayList <String> list = new ArrayList <String> ();
        File openFile = new File ("/system/etc/vold.fstab");
        FileReader fr = null;
        BufferedReader br = null;
        
        try
        {
            fr = new FileReader ( openFile );
            if ( fr != null )
            {
                try
                {
                    br = new BufferedReader(fr);
                    String line =br.readLine();
                    while (line != null)
                    {
                        if (line != null)
                        {
                            // Lines of 16 characters or fewer are skipped before the
                            // case-insensitive match.
                            if (line.length() > 16)
                            {    	
                                String temp_line = line.toLowerCase();
                                if (temp_line.contains("sdcard") && temp_line.startsWith("dev_mount")){
                                        // Splits on single whitespace characters, so runs of
                                        // spaces or tabs give empty fields and shift the index.
                                        String path = line.split("\\s")[2];
                                        // Shows a toast for every matching line, so this must run
                                        // on a thread with a Looper.
                                        Toast.makeText(context, "path: "+path, Toast.LENGTH_SHORT).show();
                                        // The primary external storage directory is left out, so
                                        // only other mounts are listed.
                                        if (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(path)) list.add(path);
                                }
                            }
                        }
                        line = br.readLine();
                    }
                }
                catch (IOException ex)
                {
                    ex.printStackTrace ();
                }                        
                finally
                {
                    try 
                    {
                        if ( fr != null )
                        {
                            fr.close ();
                        }
                        if ( br != null )
                        {
                            br.close ();
                        }
                    } 
                    catch ( IOException e ) {e.printStackTrace ();}
                }
            }
        }
        catch (FileNotFoundException e) {e.printStackTrace ();}
        
        return list;
    }
    
}
