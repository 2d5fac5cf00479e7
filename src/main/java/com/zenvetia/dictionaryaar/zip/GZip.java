/*
 * Decompresses a single gzip file into a file beside it, named by dropping the archive's last
 * extension, with no tar step afterwards. The two-argument unzip does the work and the
 * three-argument form delegates to it. Neither variant reads targetLocation or sourceOrTarget. The
 * result is true once the output is written, and false if the input can't be opened or an
 * IOException occurs.
 */
package com.zenvetia.dictionaryaar.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class GZip implements Decompressor {
    public boolean unzip(String zipPath, File targetLocation) {
        final int BUFFER_SIZE = 4096; // buffer size
        boolean flag = false; // return value

        FileInputStream fis;
        try {
            fis = new FileInputStream(zipPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        BufferedInputStream bis = new BufferedInputStream(fis);
        GzipCompressorInputStream gzipIs = null;
        String unCompressFilepath = null;

        if (fis != null) {
            try {
                gzipIs = new GzipCompressorInputStream(bis);
                // Cuts at the last dot anywhere in the path, so "/sdcard/dict/words.tar.gz"
                // becomes "/sdcard/dict/words.tar".
                String unCompressFileName = zipPath.substring(0, zipPath.lastIndexOf("."));
                unCompressFilepath = unCompressFileName;
                FileOutputStream fos = new FileOutputStream(unCompressFilepath);
                BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);

                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = gzipIs.read(buffer, 0, BUFFER_SIZE)) != -1) {  // read file
                    bos.write(buffer, 0, count);
                }
                bos.flush();
                bos.close();
                fos.close();
                gzipIs.close();
                // Success returns here directly, so flag is only reached and returned on the
                // failure path.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    private void _dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Satisfies the Decompressor contract by ignoring sourceOrTarget and writing beside the
     * archive.
     */
    @Override
    public boolean unzip(String zipPath, File targetLocation, String sourceOrTarget) {
        return unzip(zipPath, targetLocation);
    }
}
