/*
 * Gives the pen code the default adapter plus checks that treat a device without Bluetooth as both
 * off and unsupported; askUserToEnableBluetoothIfNeeded is built on both checks.
 */
package com.bralavia.libble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BluetoothUtils {
    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;

    public BluetoothUtils(Context context) {
        mContext = context;
        // Read once; it is null on a device without Bluetooth, which every check here guards
        // against.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public boolean isBluetoothOn() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public boolean isBluetoothLeSupported() {
        // Needs both an adapter and the system's LE feature.
        return mBluetoothAdapter != null
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Asks the user, through the system's dialog, to switch Bluetooth on when it is off.
     */
    public void askUserToEnableBluetoothIfNeeded() {
        if (isBluetoothLeSupported() && !isBluetoothOn()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Needed to start an activity from a Context that is not an Activity; the user's
            // answer does not come back here.
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(enableBtIntent);
        }
    }
}
