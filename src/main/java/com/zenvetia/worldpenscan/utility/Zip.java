/*
 * Extracts a zip archive into a destination directory with java.util.zip, implementing the
 * Decompressor interface. Each entry's path is resolved under the destination and checked by
 * canonical path before anything is written. Directories are created as needed, and file entries
 * are copied in 4096-byte chunks. The first entry that resolves outside the destination, or any
 * I/O error, stops extraction and returns false; entries already written stay in place. The
 * three-argument unzip always returns false.
 */
package com.zenvetia.worldpenscan.utility;

import com.zenvetia.dictionaryaar.zip.Decompressor;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip implements Decompressor {

    /**
     * Creates dir and any missing parents unless it already exists as a directory; the mkdirs
     * result is not checked.
     */
    private void _dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator on
     * the prefix stops a sibling such as "/data/out2" from passing as inside "/data/out". The base
     * directory itself also counts as inside.
     */
    private boolean _isInsideDir(File dir, String path) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Always returns false without reading anything.
     */
    @Override
    public boolean unzip(String compressedFile, File destDir, String destDirPath) {

        return false;
    }

    @Override
    public boolean unzip(String compressedFile, File destDir) {
        String destinationname = null;
        String location = null;
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(compressedFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }
        if (instream != null) {
            ZipInputStream zin = new ZipInputStream(instream);
            ZipEntry ze = null;
            try {
                while ((ze = zin.getNextEntry()) != null) {
                    // ze.getName() is joined as given, so an entry such as "../x" points outside
                    // destDir until the check below rejects it.
                    location = destDir + File.separator + ze.getName();
                    if (!_isInsideDir(destDir, location)) {
                        // Caught by the outer catch, so the method prints it and returns false.
                        throw new IOException("Entry is outside of the target directory: " + ze.getName());
                    }

                    if (ze.isDirectory()) {
                        _dirChecker(location);
                    } else {
                        // Parent directory of the file. With destDir "/sdcard/dict" and entry
                        // "a/b.txt", location is "/sdcard/dict/a/b.txt" and this is
                        // "/sdcard/dict/a". It is created before the file is opened because an
                        // archive need not list directory entries.
                        destinationname = location.substring(0,location.lastIndexOf(File.separator));
                        _dirChecker(destinationname);
                        FileOutputStream out = new FileOutputStream(location);
                        BufferedOutputStream bufferedOut = new BufferedOutputStream(
                                out, 4096);
                        byte[] buffer = new byte[4096];
                        int len;
                        try {
                            // Reads only the current entry; -1 marks the end of that entry, not of
                            // the archive.
                            while ((len = zin.read(buffer, 0, 4096)) != -1) {
                                bufferedOut.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            throw e;
                        } finally {
                            // Runs even when the copy fails, so the partial file is flushed and
                            // closed before the exception reaches the outer catch.
                            bufferedOut.flush();
                            bufferedOut.close();
                        }
                        out.close();
                        zin.closeEntry();
                    }
                }
                zin.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
