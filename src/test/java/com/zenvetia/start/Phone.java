package com.zenvetia.start;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone has and Robolectric lacks until it is set up: free space, mounted external
 * storage, a Bluetooth adapter that is on, and an installed package file that holds the app's
 * code (classes.dex) beside its resources.
 */
public final class Phone {
    private static final long BLOCK_SIZE = 4096;
    private static final long FREE_BLOCKS = 2L * 1024 * 1024 * 1024 / BLOCK_SIZE;   // 2 GiB

    private Phone() {
    }

    public static void setUp(boolean verbose) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        String data = Environment.getDataDirectory().getAbsolutePath();
        for (String path : new String[]{external, data, "/"}) {
            ShadowStatFs.registerStats(path, (int) FREE_BLOCKS, (int) FREE_BLOCKS, (int) FREE_BLOCKS);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        installPackageFile();
        if (verbose) {
            System.out.println("phone set up: external storage mounted at " + external
                    + ", 2 GiB free (StatFs), Bluetooth adapter on, package file with classes.dex");
        }
    }

    /** Points the app's sourceDir at a copy of Robolectric's resource package with a classes.dex entry. */
    private static void installPackageFile() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        try (ZipFile resources = new ZipFile(info.sourceDir)) {
            if (resources.getEntry("classes.dex") != null) {
                return;
            }
            File apk = File.createTempFile("installed", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
                for (ZipEntry entry : Collections.list(resources.entries())) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    resources.getInputStream(entry).transferTo(out);
                }
                out.putNextEntry(new ZipEntry("classes.dex"));
            }
            info.sourceDir = info.publicSourceDir = apk.getPath();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                    info.packageName).applicationInfo.sourceDir = apk.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
