package com.zenvetia.start;

import android.bluetooth.BluetoothAdapter;
import android.os.Environment;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone has and Robolectric lacks until it is set up: free space, mounted external
 * storage and a Bluetooth adapter that is on.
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
        if (verbose) {
            System.out.println("phone set up: external storage mounted at " + external
                    + ", 2 GiB free (StatFs), Bluetooth adapter on");
        }
    }
}
