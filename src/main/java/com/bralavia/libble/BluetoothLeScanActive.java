/*
 * Scans for Bluetooth LE devices whose advertised name contains a search string, and collects the
 * matches. startScan records the string and hands the scan to a BluetoothLeScanner. That scanner's
 * callback feeds each result to mLeScanCallback, which appends matches to two parallel lists.
 * setActionCallback must run before startScan or isScanning, because only it creates mScanner.
 */
package com.bralavia.libble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

public class BluetoothLeScanActive {
    public static final int BLE_SCAN_FINISH = 1;
    private final Context mContext;
    private BluetoothLeScanner mScanner;
    private BluetoothUtils mBluetoothUtils;
    /**
     * Parallel to mRssi: index i of each list belongs to the same scan result.
     */
    public ArrayList<BluetoothDevice> mLeDevices;
    public ArrayList<Integer> mRssi;
    private BLEStatusCallback mBluetoothLeScanActiveCallback;

    private String SearchDeviceName;

    public BluetoothLeScanActive(Context context) {
        mContext = context;
        mBluetoothUtils = new BluetoothUtils(mContext);
        mLeDevices = new ArrayList<BluetoothDevice>();
        mRssi = new ArrayList<Integer>();
    }

    public void startScan(String name, int timeout, boolean enable) {
        final boolean bluetoothOn = mBluetoothUtils.isBluetoothOn();
        final boolean bluetoothLeSupported = mBluetoothUtils.isBluetoothLeSupported();

        // Both flags are read before this prompt, so a scan starts only if Bluetooth was already
        // on when startScan was called.
        mBluetoothUtils.askUserToEnableBluetoothIfNeeded();
        if (name == null || name.isEmpty()) {
            return;
        }
        if (bluetoothOn && bluetoothLeSupported) {
            SearchDeviceName = name;
            mScanner.scanLeDevice(timeout, enable);
        }
    }

    public boolean isScanning() {
        return mScanner.isScanning();
    }

    public interface BLEStatusCallback {
        void BLEActionStatus(int status);
    }

    public void setActionCallback(BLEStatusCallback callback) {
        mBluetoothLeScanActiveCallback = callback;
        mScanner = new BluetoothLeScanner(mLeScanCallback, mBluetoothUtils, mBluetoothLeScanActiveCallback);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            if (SearchDeviceName == null)
                return;
            if (device.getName() == null)
                return;
            // This is a case-insensitive substring test: a search for "pen" matches a device named
            // "SmartPen 2". There is no duplicate check, so a device reported again is appended
            // again.
            if (device.getName().toUpperCase().indexOf(SearchDeviceName.toUpperCase()) != -1) {
                mLeDevices.add(device);
                mRssi.add(rssi);
            }
        }

    };
}
