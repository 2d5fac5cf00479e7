package com.zenvetia.dictionaryaar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class is used to unzip the zip file in system
 * 
 *
 */
public class ZipUtils
{

    /**
     * unzip a zipped file
     * @param zipFile
     * @param dstDir
     * @return if success return true, the unzip files would in dstDir, Otherwise return false
     */
    public static boolean unzipFile(File zipFile, File dstDir)
    {
        // Any failure is reduced to false; unZip rethrows its exceptions, so a failed entry
        // inside it also leads to false here.
        try
        {
            String absPath = dstDir.getAbsolutePath();
            unZip(zipFile, absPath);
            return true;
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unzip compressed file
     * 
     * @param zipFile
     *            Zip file
     * @param outPathString
     *            Output folder name
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private static void unZip(File zipFile,String outPathString) throws Exception 
    {
        ZipFile zipFileEx=null;
        try
        {
        	zipFileEx = new ZipFile(zipFile);
            Enumeration<ZipEntry> entries=(Enumeration<ZipEntry>) zipFileEx.entries();
            // Creates the output root if it does not exist; dirName "" is matched by reference and
            // works only because of string-literal interning.
            createDirectory(outPathString,"");//Create root directory
            // This first pass only walks the entries and has no effect; the enumeration is
            // recreated before the real extraction.
            while (entries.hasMoreElements()) 
            {
                entries.nextElement();
            }
            entries=(Enumeration<ZipEntry>) zipFileEx.entries();
            while(entries.hasMoreElements())
            {
                ZipEntry zipEntry=entries.nextElement();
                if(zipEntry.isDirectory())
                {
                    String name=zipEntry.getName();
                    // Drops the trailing "/" of a directory entry name; mkdir creates only one
                    // level, so a parent directory must already exist.
                    name=name.substring(0,name.length()-1);
                    File folder=new File(outPathString+ File.separator + name);
                    folder.mkdir();
                    continue;
                }
                String fileNameStr = zipEntry.getName();
                fileNameStr=fileNameStr.replace('\\', '/');
                // skip entries whose path would lead outside the output folder
                if(!new File(outPathString + File.separator + zipEntry.getName()).getCanonicalPath()
                        .startsWith(new File(outPathString).getCanonicalPath() + File.separator))
                    continue;
                // Creates every parent folder of the entry first; backslashes were normalised to
                // "/" so both separator styles are split.
                if(fileNameStr.indexOf("/") != -1)
                {
                     createDirectory(outPathString, fileNameStr.substring(0, fileNameStr.lastIndexOf("/")));//create sub folder
                    fileNameStr = fileNameStr.substring(fileNameStr.lastIndexOf("/") + 1, fileNameStr.length());
                }
                File file=new File(outPathString + File.separator +zipEntry.getName());
                file.createNewFile();
                @SuppressWarnings("resource")
                InputStream in=zipFileEx.getInputStream(zipEntry);
                FileOutputStream out=new FileOutputStream(file);
                int len;
                byte[] buffer=new byte[1024];
                // Copies in 1024-byte chunks; the streams are closed only on success, so an
                // exception mid-copy leaves them open.
                while((len=in.read(buffer))!=-1)
                {
                    out.write(buffer,0,len);
                }
                out.close();
                in.close();
            }
            if(zipFileEx!=null)
                zipFileEx.close();
        } 
        catch (Exception e)
        {
            e.printStackTrace();
            if(zipFileEx!=null)
                zipFileEx.close();
            throw e;
        }
     }


	/**
	 * Create directory
	 * 
	 * @param parentPath
	 * @param dirName
	 */
	private static void createDirectory(String parentPath, String dirName)
	{
		File file = new File(parentPath);
		try
		{
			// Compares with == against "", which relies on the caller passing the literal, not an
			// equal string built at runtime.
			if (dirName == "" && !file.exists())
				file.mkdir();
			else if (dirName != "")
			{
				String dirnames[] = dirName.replace('\\', '/').split("/");
				for (int i = 0; i < dirnames.length; i++)
				{
					File subfile = new File(parentPath + File.separator + dirnames[i]);
					if (!subfile.exists())
						subfile.mkdir();
					parentPath += File.separator + dirnames[i];
				}
			}

		} 
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

}
