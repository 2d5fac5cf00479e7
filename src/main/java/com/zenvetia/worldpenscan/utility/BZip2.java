/*
 * Unpacks a .tar.bz2 archive in two stages: the bzip2 layer is streamed to an intermediate tar
 * file, and Tar.unzip then extracts that file into the output directory. The two overloads differ
 * only in where the intermediate file goes, either into a given folder or beside the archive. The
 * intermediate tar is deleted only after extraction succeeds. The result is true only if both
 * stages succeed, and I/O errors are printed and reported as false.
 */
package com.zenvetia.worldpenscan.utility;

import com.zenvetia.dictionaryaar.zip.Tar;
import com.zenvetia.dictionaryaar.zip.Decompressor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/* Decompress BZip2 file
 */


public class BZip2 implements Decompressor {
    /**
     * Writes the intermediate tar into extractFolder, which is joined by plain concatenation and
     * so must end with a separator. For example, /data/dict/en.tar.bz2 with the folder /tmp/x/
     * gives the tar file /tmp/x/en.tar.
     */
    @Override
    public boolean unzip(String compressFile, File outputpath,String extractFolder) {
        FileInputStream fIn = null;
        BZip2CompressorInputStream btIn = null;
        BufferedInputStream bIn = null;
        try {
            fIn = new FileInputStream(compressFile);
            bIn = new BufferedInputStream(fIn);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        boolean fRes = false;
        String curFileName = "";
        if (fIn != null) {
            try {
                btIn = new BZip2CompressorInputStream(bIn);
                if (btIn != null) {
                    // The name runs from just after the last slash up to the last .bz2. A path
                    // without .bz2 makes substring throw, and that exception is not caught here.
                    curFileName = compressFile.substring(compressFile.lastIndexOf("/")+1, compressFile.lastIndexOf(".bz2"));
                    FileOutputStream fOut = new FileOutputStream(extractFolder + curFileName);
                    BufferedOutputStream bOut = new BufferedOutputStream(fOut, 4096);
                    byte[] b = new byte[4096];
                    int n = 0;
                    // Copies 4 KB at a time until the decompressor signals the end of the stream
                    // with -1.
                    while ((n=btIn.read(b, 0, b.length)) != -1) {
                        bOut.write(b, 0, n);
                    }
                    bOut.flush();
                    bOut.close();
                    fOut.close();
                    btIn.close();
                    fRes = true;
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        if (fRes) {
            Tar tar = new Tar();
            // If extraction fails, the intermediate tar is left in place and false is returned.
            fRes = tar.unzip(extractFolder + curFileName, outputpath);
            if (fRes) {
                File delete_file;
                delete_file = new File(extractFolder + curFileName);
                if (delete_file != null && delete_file.exists()) {
                    delete_file.delete();
                }
            }
        }
        return fRes;
    }

    private void _dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Works like the other overload, but writes the intermediate tar next to the archive by
     * dropping the .bz2 suffix, so /data/dict/en.tar.bz2 yields /data/dict/en.tar in the same
     * directory.
     */
    @Override
    public boolean unzip(String compressFile, File outputpath) {
        FileInputStream fIn = null;
        BZip2CompressorInputStream btIn = null;
        BufferedInputStream bIn = null;
        try {
            fIn = new FileInputStream(compressFile);
            bIn = new BufferedInputStream(fIn);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        boolean fRes = false;
        String curFileName = "";
        if (fIn != null) {
            try {
                btIn = new BZip2CompressorInputStream(bIn);
                if (btIn != null) {
                    curFileName = compressFile.substring(0, compressFile.lastIndexOf(".bz2"));
                    FileOutputStream fOut = new FileOutputStream(curFileName);
                    BufferedOutputStream bOut = new BufferedOutputStream(fOut, 4096);
                    byte[] b = new byte[4096];
                    int n = 0;
                    while ((n=btIn.read(b, 0, b.length)) != -1) {
                        bOut.write(b, 0, n);
                    }
                    bOut.flush();
                    bOut.close();
                    fOut.close();
                    btIn.close();
                    fRes = true;
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        if (fRes) {
            Tar tar = new Tar();
            fRes = tar.unzip(curFileName, outputpath);
            if (fRes) {
                File delete_file;
                delete_file = new File(curFileName);
                if (delete_file != null && delete_file.exists()) {
                    delete_file.delete();
                }
            }
        }
        return fRes;
    }
}
