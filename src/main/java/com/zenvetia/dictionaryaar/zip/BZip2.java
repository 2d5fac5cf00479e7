/*
 * Unpacks a .tar.bz2 archive in two stages. It first streams the bzip2 data through Commons
 * Compress into an intermediate tar file, then passes that file to Tar.unzip to extract into
 * targetLocation. The intermediate tar is deleted only when the tar step reports success, and the
 * tar step's result becomes the return value. Both unzip variants return false if the archive
 * can't be opened or an IOException occurs during decompression. The two variants differ only in
 * where the intermediate tar file is written.
 */
package com.zenvetia.dictionaryaar.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public class BZip2 implements Decompressor {
    /**
     * Writes the intermediate tar under the sourceOrTarget directory rather than beside the
     * archive, then extracts it into targetLocation.
     */
    public boolean unzip(String zipPath, File targetLocation, String sourceOrTarget) {
        final int BUFFER_SIZE = 4096;// tar file buffer size
        boolean flag = false;// return value

        FileInputStream fis;
        try {
            fis = new FileInputStream(zipPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        BufferedInputStream bis = new BufferedInputStream(fis);
        BZip2CompressorInputStream bzip2Input = null;
        String tarFilePath = null;

        if (fis != null) {
            try {
                bzip2Input = new BZip2CompressorInputStream(bis);

                // The substring keeps the leading slash, which supplies the separator:
                // "/sdcard/dict/words.tar.bz2" gives "/words.tar", so with sourceOrTarget "/tmp"
                // the tar goes to "/tmp/words.tar".
                String tarFileName = zipPath.substring(zipPath.lastIndexOf("/"),
                        zipPath.lastIndexOf(".bz2"));
                tarFilePath = sourceOrTarget + tarFileName;
                FileOutputStream fos = new FileOutputStream(tarFilePath);
                BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);

                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                // read returns -1 only at the end of the decompressed data, and any shorter count
                // is written exactly as received.
                while ((count = bzip2Input.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    bos.write(buffer, 0, count);
                }
                // The output must be flushed and closed before Tar opens the same path, or
                // buffered bytes would still be missing from the file it reads.
                bos.flush();
                bos.close();
                fos.close();
                bzip2Input.close();

                // From here on, the method's result is Tar's result, so a decompression that
                // succeeds but a tar extraction that fails still returns false and leaves the tar
                // file on disk.
                flag = (new Tar()).unzip(tarFilePath, targetLocation);

                if (flag == true) {// no problem, delete the tar file
                    File file = new File(tarFilePath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Creates the whole directory chain for dir when it isn't already a directory.
     */
    private void _dirChecker(String dir) {
        File f = new File(dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Writes the intermediate tar next to the archive by stripping the ".bz2" suffix, then
     * extracts it into targetLocation.
     */
    @Override
    public boolean unzip(String zipPath, File targetLocation) {
        final int BUFFER_SIZE = 4096;// tar file buffer size
        boolean flag = false;// return value

        FileInputStream fis;
        try {
            fis = new FileInputStream(zipPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        BufferedInputStream bis = new BufferedInputStream(fis);
        BZip2CompressorInputStream bzip2Input = null;
        String tarFilePath = null;

        if (fis != null) {
            try {
                bzip2Input = new BZip2CompressorInputStream(bis);

                // For "/sdcard/dict/words.tar.bz2" this yields "/sdcard/dict/words.tar" in the
                // same folder as the archive.
                String tarFileName = zipPath.substring(0, zipPath.lastIndexOf(".bz2"));
                tarFilePath = tarFileName;
                FileOutputStream fos = new FileOutputStream(tarFilePath);
                BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);

                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = bzip2Input.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    bos.write(buffer, 0, count);
                }
                bos.flush();
                bos.close();
                fos.close();
                bzip2Input.close();

                flag = (new Tar()).unzip(tarFilePath, targetLocation);

                if (flag == true) {// no problem, delete the tar file
                    File file = new File(tarFilePath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
}
