/*
 * Implemented by a screen and called with pen events; none of the six methods has a default body,
 * so an implementer defines them all.
 */
package com.zenvetia.blemanager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.ArrayList;

/**
 * What BluetoothMain reports to the screen that set itself as listener. Status codes: 0 pen
 * chosen (DATA/DEVICE_INFO), 1 not found, 2 connect timeout, 3 Bluetooth error
 * (DATA/BLUETOOTH_ERROR_CODE), 4 connected, 5 disconnected, 6 connect failed, 7 connecting,
 * 8 bonding.
 */
public interface ScanCallBack {
    void scanPenStatus(int status, Intent data);

    void haveMultiScanPen(ArrayList<BluetoothDevice> devices, ArrayList<Integer> rssis);

    void scanPenImage(byte[] bmp);

    void scanPenButton();

    void scanPenUpdateBattery(int battery);

    void scanPenUpdateFirmware(String firmware);
}
