/*
 * Compresses a single file into a one-entry archive and extracts an archive into a folder. Both go
 * through copy, which streams in 8 KB blocks and reports a running percentage to the optional
 * backup/restore task. Extraction first sums the declared sizes of all entries, so one percentage
 * spans the whole archive.
 */
package com.zenvetia.worldpenscan.utility;

import com.zenvetia.worldpenscan.menu.NewSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packs one file into a zip and unpacks a zip into a folder, reporting the percentage done to the
 * backup/restore task when one is given.
 */
public class ZipUtils {

	/**
	 * The entry is named after the file alone, so the archive holds no folder path. Progress is
	 * measured against the file's length: 8192 of 40960 bytes gives 20.
	 */
	public static void makeZip(File aSrcFile, File aZipFile, NewSettings.BackupRestoreTask aListener) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(aZipFile));
		InputStream is = new FileInputStream(aSrcFile);
		try {
			zos.putNextEntry(new ZipEntry(aSrcFile.getName()));
			copy(is, zos, aSrcFile.length(), 0, aListener);
			zos.closeEntry();
		} finally {
			is.close();
			zos.close();
		}
	}

	/**
	 * Entries that would land outside aDstDir are skipped; returns false on any error.
	 */
	public static boolean unzipFile(File aZipFile, File aDstDir, NewSettings.BackupRestoreTask aListener) {
		try {
			ZipFile zip = new ZipFile(aZipFile);
			try {
				long total = 0, done = 0;
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					// getSize returns -1 when the size is unknown, and clamping it to 0 keeps such
					// entries from shrinking the total.
					total += Math.max(0, e.nextElement().getSize());
				}
				// The trailing separator makes a sibling such as /data/out2 fail the prefix test
				// for /data/out. An entry that resolves to the folder itself is skipped too.
				String root = aDstDir.getCanonicalPath() + File.separator;
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					File out = new File(aDstDir, entry.getName());
					if (!out.getCanonicalPath().startsWith(root)) {
						continue;
					}
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					// Parent folders are created here because an archive need not list a directory
					// entry before the files inside it.
					out.getParentFile().mkdirs();
					InputStream is = zip.getInputStream(entry);
					OutputStream os = new FileOutputStream(out);
					try {
						// done carries over from entry to entry, so the percentage keeps rising
						// across the whole archive instead of restarting.
						done = copy(is, os, total, done, aListener);
					} finally {
						is.close();
						os.close();
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static long copy(InputStream is, OutputStream os, long total, long done, NewSettings.BackupRestoreTask aListener) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
			done += read;
			// When the total is zero, as for an empty file or an archive of unknown sizes, nothing
			// is reported rather than dividing by zero.
			if (aListener != null && total > 0) {
				aListener.progressUpdate((int) (done * 100 / total));
			}
		}
		return done;
	}
}
