/*
 * Wraps the adapter's LE scan start and stop with one flag and a main-thread timer. scanLeDevice
 * starts or stops the scan. When a deadline is set, the timer runs stop and then the status
 * callback. Every call cancels any pending timer first, so only the latest deadline can fire.
 */
package com.bralavia.libble;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * One timed BLE scan: found devices go to the LeScanCallback, and when the time is up the scan
 * stops and BLEActionStatus(BLE_SCAN_FINISH) is reported. Stopping it early reports nothing.
 */
public class BluetoothLeScanner {
    private final BluetoothAdapter.LeScanCallback mLeScanCallback;
    private final BluetoothUtils mBluetoothUtils;
    private final BluetoothLeScanActive.BLEStatusCallback mStatusCallback;
    /**
     * Bound to the main looper, so the time-up runnable and the status callback run on the main
     * thread whichever thread started the scan.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScanning = false;

    private final Runnable mScanTimeUp = new Runnable() {
        @Override
        public void run() {
            stop();
            if (mStatusCallback != null) {
                mStatusCallback.BLEActionStatus(BluetoothLeScanActive.BLE_SCAN_FINISH);
            }
        }
    };

    public BluetoothLeScanner(BluetoothAdapter.LeScanCallback leScanCallback, BluetoothUtils bluetoothUtils,
                              BluetoothLeScanActive.BLEStatusCallback statusCallback) {
        mLeScanCallback = leScanCallback;
        mBluetoothUtils = bluetoothUtils;
        mStatusCallback = statusCallback;
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void scanLeDevice(int duration, boolean enable) {
        // Cancelling first lets a restart replace the old deadline: scan(10000), then scan(5000)
        // three seconds later, ends at eight seconds, not ten. It is also why an early stop
        // reports nothing.
        mHandler.removeCallbacks(mScanTimeUp);
        if (enable) {
            // A duration of zero or less sets no deadline, so the scan runs until
            // scanLeDevice(..., false).
            if (duration > 0) {
                mHandler.postDelayed(mScanTimeUp, duration);
            }
            mScanning = true;
            mBluetoothUtils.getBluetoothAdapter().startLeScan(mLeScanCallback);
        } else {
            stop();
        }
    }

    private void stop() {
        // The guard keeps stopLeScan to one call per started scan.
        if (mScanning) {
            mScanning = false;
            mBluetoothUtils.getBluetoothAdapter().stopLeScan(mLeScanCallback);
        }
    }
}
