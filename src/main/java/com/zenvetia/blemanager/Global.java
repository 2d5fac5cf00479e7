/*
 * Plain static fields, read and written from anywhere without locking; mBtService follows the
 * binder connection through mBtServiceConn.
 */
package com.zenvetia.blemanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * State shared by the pen layer and the app's screens: whether one of the app's screens is in
 * front, the China build flag, and the bound pen service.
 */
public class Global {

    public static boolean mIsAppRunning = false;
    public static boolean isCN = false;
    /**
     * null until onServiceConnected and again after onServiceDisconnected, so every use must check
     * it first.
     */
    public static IBluetoothService mBtService = null;

    // Bound by BluetoothMain.startScanPenService(); BluetoothManager talks to the pen through
    // mBtService once the binder has arrived.
    public static final ServiceConnection mBtServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface turns the raw binder into an IBluetoothService, a proxy across processes
            // or the stub object itself within one.
            mBtService = IBluetoothService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBtService = null;
        }
    };
}
