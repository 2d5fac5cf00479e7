/*
 * Extracts a tar archive with commons-compress, streaming each entry's bytes straight from the
 * archive stream into its file. Any IOException ends the whole run with false, and files written
 * before it stay on disk.
 */
package com.zenvetia.dictionaryaar.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * Unpacks every entry of a .tar file under targetLocation, making folders as needed; entries that
 * would land outside it are skipped.
 */
public class Tar {
    public boolean unzip(String tarPath, File targetLocation) {
        try {
            TarArchiveInputStream tis = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(tarPath)));
            try {
                // The trailing separator makes the prefix test exact: with root /data/x/, an entry
                // landing in /data/xy is not accepted.
                String root = targetLocation.getCanonicalPath() + File.separator;
                TarArchiveEntry entry;
                while ((entry = tis.getNextTarEntry()) != null) {
                    File file = new File(targetLocation, entry.getName());
                    // Canonical paths resolve ".." and links, so an entry named "../a.txt"
                    // resolves outside root and is skipped.
                    if (!file.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // Parent folders are made even when the archive has no directory entry for
                        // them.
                        file.getParentFile().mkdirs();
                        OutputStream os = new FileOutputStream(file);
                        try {
                            // The tar stream reads only to the end of the current entry, so the
                            // next getNextTarEntry starts at the following header.
                            IOUtils.copy(tis, os);
                        } finally {
                            os.close();
                        }
                    }
                }
            } finally {
                tis.close();
            }
            // Reached once every entry has been read; skipped entries do not turn the result
            // false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
