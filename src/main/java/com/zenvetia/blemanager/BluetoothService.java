/*
 * Every binder call checks mPenName, saved by the latest connect, and passes the call to one of
 * two pen libraries or returns a default. Until connect has run, or when the name matched neither
 * family, calls do nothing and return false, null, -1 or 0. close does not clear the name, so
 * later calls still go to the same library.
 */
package com.zenvetia.blemanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartenex.cpen.demo.CPenCoreDemo;

/**
 * The pen service that BluetoothMain binds. It hands each call to the library of the pen family
 * named at connect: "SCANPEN" pens (BLE) to TrendScanPen, "WorldPenScan" pens (classic
 * Bluetooth or USB) to CPenCoreDemo.
 */
public class BluetoothService extends Service {

    /**
     * Matched with contains, not equals: a name such as "MySCANPEN2" counts as a BLE pen.
     */
    private static final String BLE_PEN = "SCANPEN";
    private static final String CLASSIC_PEN = "WorldPenScan";

    private String mPenName = "";

    private final IBluetoothService.Stub mBinder = new IBluetoothService.Stub() {

        @Override
        public boolean connect(String name, String mac) {
            // A null name becomes "" so the contains checks never throw; "" matches neither
            // family, and connect returns false.
            mPenName = name == null ? "" : name;
            // The BLE family is tested first, so a name holding both markers goes to TrendScanPen.
            if (mPenName.contains(BLE_PEN)) {
                // init runs on every BLE connect, before getInstance is used.
                TrendScanPen.init(BluetoothService.this);
                return TrendScanPen.getInstance().connect(mac);
            } else if (mPenName.contains(CLASSIC_PEN)) {
                // Only the service context goes to the classic library; mac is not used on this
                // path.
                return CPenCoreDemo.getInstance().connect(BluetoothService.this);
            }
            return false;
        }

        @Override
        public void close() {
            if (mPenName.contains(BLE_PEN)) {
                TrendScanPen.getInstance().close();
            } else if (mPenName.contains(CLASSIC_PEN)) {
                CPenCoreDemo.getInstance().close();
            }
        }

        @Override
        public boolean isConnect() {
            if (mPenName.contains(BLE_PEN)) {
                return TrendScanPen.isConnect();
            }
            return mPenName.contains(CLASSIC_PEN) && CPenCoreDemo.isConnect();
        }

        @Override
        public byte[] getScanData() {
            if (mPenName.contains(BLE_PEN)) {
                return TrendScanPen.getScanData();
            }
            return mPenName.contains(CLASSIC_PEN) ? CPenCoreDemo.getScanData() : null;
        }

        @Override
        public void clearScanData() {
            if (mPenName.contains(BLE_PEN)) {
                TrendScanPen.clearScanData();
            } else if (mPenName.contains(CLASSIC_PEN)) {
                CPenCoreDemo.clearScanData();
            }
        }

        @Override
        public void SetupForCJKScan() {
            // The classic family has no CJK setup, so for it the call does nothing, as it does for
            // an unknown name.
            if (mPenName.contains(BLE_PEN)) {
                TrendScanPen.getInstance().SetupForCJKScan();
            }
        }

        @Override
        public void SetupForNonCJKScan() {
            if (mPenName.contains(BLE_PEN)) {
                TrendScanPen.getInstance().SetupForNonCJKScan();
            }
        }

        @Override
        public int setScanParam(int mode) {
            if (mPenName.contains(BLE_PEN)) {
                return TrendScanPen.getInstance().setScanParam(mode);
            } else if (mPenName.contains(CLASSIC_PEN)) {
                return CPenCoreDemo.getInstance().setScanParam(mode);
            }
            // -1 is returned when mPenName matches neither family.
            return -1;
        }

        // Only the BLE pen reports its USB ids; the classic pen's link carries none.
        @Override
        public int getPID() {
            return mPenName.contains(BLE_PEN) ? TrendScanPen.getInstance().getPID() : 0;
        }

        @Override
        public int getVID() {
            return mPenName.contains(BLE_PEN) ? TrendScanPen.getInstance().getVID() : 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
