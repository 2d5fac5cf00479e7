/*
 * Keeps the handwriting engine's core files in the app data folder: CORE_RES and CORE_FILES are
 * parallel arrays, so entry i of one is copied to entry i of the other. isCoreFilesExist checks
 * all of them, copyCoreFileForHWR fills in what is missing, and the two size methods let a caller
 * compare needed and free space in MB before copying.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.StatFs;

import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The handwriting engine's core files: copied from the raw resources into the data folder,
 * where FreeWriterIme connects the engine to them.
 */
public class Manager {
	private static final String TAG = "ImeManager";

	/** Voice input is part of this build. */
	public static boolean Settings_Voice_Enable = true;

	private static final int[] CORE_RES = { R.raw.ai, R.raw.ppenbig, R.raw.ai_jis, R.raw.ppenjis };
	private static final String[] CORE_FILES = { "ai.dat", "ppenbig.bin", "ai_jis.dat", "ppenjis.bin" };

	private static File coreFile(Context context, int i) {
		return new File(context.getApplicationInfo().dataDir, CORE_FILES[i]);
	}

	public static boolean isCoreFilesExist(Context context) {
		for (int i = 0; i < CORE_FILES.length; i++) {
			if (!coreFile(context, i).exists())
				return false;
		}
		return true;
	}

	public static void removeCoreFiles(Context context) {
		for (int i = 0; i < CORE_FILES.length; i++)
			coreFile(context, i).delete();
	}

	/** Copies each core file that is missing, or all of them while Utility's copy flag is on. */
	public static void copyCoreFileForHWR(Context context) {
		for (int i = 0; i < CORE_FILES.length; i++) {
			File file = coreFile(context, i);
			if (file.exists() && !Utility.getCopyToEnable())
				continue;
			try (InputStream in = context.getResources().openRawResource(CORE_RES[i]);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} catch (Exception e) {
				PPLog.releaseLog(TAG, "copyCoreFileForHWR " + CORE_FILES[i], e);
				// The streams are closed before this runs, so a half-written file is removed and
				// isCoreFilesExist reports it missing next time.
				file.delete();
			}
		}
	}

	/** Space the core files need, in whole MB (at least 1). */
	public static long getRequiredStorageSize(Context context) {
		long bytes = 0;
		for (int res : CORE_RES) {
			try (AssetFileDescriptor fd = context.getResources().openRawResourceFd(res)) {
				bytes += fd.getLength();
			} catch (Exception e) {
				// A resource whose length can't be read counts as 1 MB.
				bytes += 1024 * 1024;
			}
		}
		// Rounded down then plus one, so 3.5 MB (3670016 bytes) gives 4 and exactly 2 MB gives 3.
		return bytes / (1024 * 1024) + 1;
	}

	/** Free internal storage in MB. */
	public static long getInternalStorageSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Rounded down to whole MB.
		return stat.getAvailableBytes() / (1024 * 1024);
	}
}
