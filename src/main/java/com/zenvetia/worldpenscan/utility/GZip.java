/*
 * Decompresses a single gzip file with Apache Commons Compress, implementing the Decompressor
 * interface. The two-argument unzip reads the archive through a gzip stream and writes the result
 * in 4096-byte chunks to a file beside it. That file is named by dropping the last extension. The
 * three-argument form does nothing and always reports failure.
 */
package com.zenvetia.worldpenscan.utility;

import com.zenvetia.dictionaryaar.zip.Decompressor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class GZip implements Decompressor {

    private void _dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Always returns false without reading anything.
     */
    @Override
    public boolean unzip(String compressedFile, File destDir, String destDirPath) {

        return false;
    }

    /**
     * Returns true once the whole stream is written; a missing input file or any I/O error is
     * printed and gives false. destDir is not used: the output path comes only from
     * compressedFile.
     */
    @Override
    public boolean unzip(String compressedFile, File destDir) {
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(compressedFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }
        if (instream != null) {
            try {
                BufferedInputStream bufferedIn = new BufferedInputStream(
                        instream);
                // Input stream for the archive
                GzipCompressorInputStream in = new GzipCompressorInputStream(
                        bufferedIn);

                // Decompress next to the archive, dropping its last extension
                String fileName = compressedFile;
                // For "/sdcard/words.db.gz" the output is "/sdcard/words.db". With no dot in the
                // path, lastIndexOf returns -1 and substring throws an exception that is not an
                // IOException, so it is not caught here.
                String outputFileName = fileName.substring(0, fileName.lastIndexOf("."));
                FileOutputStream out = new FileOutputStream(outputFileName);
                BufferedOutputStream bufferedOut = new BufferedOutputStream(
                        out, 4096);
                byte buffer[] = new byte[4096];
                int amount;
                // Read from the input stream into a buffer
                while ((amount = in.read(buffer, 0, 4096)) != -1) {
                    // Write the buffer to the output stream
                    bufferedOut.write(buffer, 0, amount);
                }
                bufferedOut.flush();
                // Closing the buffered stream also closes out, so the following out.close() has
                // nothing left to do.
                bufferedOut.close();
                out.close();

                in.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
