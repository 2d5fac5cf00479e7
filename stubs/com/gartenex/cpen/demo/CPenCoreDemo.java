package com.gartenex.cpen.demo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.gartenex.cpen.devicecom.CPenDeviceCom;
import com.gartenex.cpen.devicecom.CPenDeviceComEvents;
import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.utility.raw2bmp.raw2bmp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the classic pen's core library (not available). It opens the pen's transport
 * (CPenDeviceCom: RFCOMM server, or USB) and turns its events into the local broadcasts
 * BluetoothMain reads: action "com.zenvetia.blemanager", int extra "code" 15 connected,
 * 14 disconnected, 17 firmware ("FirmWare"), 16 battery ("Battery", percent), 10 image ready.
 * The core's image packets are its own; this stand-in takes the ones the stand-in pens send:
 * a payload of at least 8 bytes, [0..3] the scan's raw size (LE), [4..5] the message id, from [8]
 * raw bytes (8-bit grey scan lines, see raw2bmp) to add; when the size is reached the scan is
 * decoded into a BMP.
 */
public class CPenCoreDemo implements CPenDeviceComEvents {

    private static final String CPEN_UUID = "c78b8fcd-1ac1-4575-843e-c823c7c3aa20";
    private static CPenCoreDemo mInstance;
    private static volatile boolean mIsConnect = false;
    private static byte[] mScanData;

    private Context mContext;
    private CPenDeviceCom mDeviceCom;
    private int mDpi = 300;
    private final ByteArrayOutputStream mRaw = new ByteArrayOutputStream();

    public static synchronized CPenCoreDemo getInstance() {
        if (mInstance == null) {
            mInstance = new CPenCoreDemo();
        }
        return mInstance;
    }

    public static boolean isConnect() {
        return mIsConnect;
    }

    public static byte[] getScanData() {
        return mScanData;
    }

    public static void clearScanData() {
        mScanData = null;
    }

    /** Waits for the pen: listens on RFCOMM, or reads an attached USB pen. */
    public boolean connect(Context context) {
        mContext = context.getApplicationContext();
        if (mDeviceCom != null) {
            mDeviceCom.close();
        }
        mDeviceCom = new CPenDeviceCom(this);
        return mDeviceCom.open(CPEN_UUID, false, mContext);
    }

    public void close() {
        if (mDeviceCom != null) {
            mDeviceCom.close();
            mDeviceCom = null;
        }
    }

    /** 0: 300 dpi, 1: 600 dpi; else -1. */
    public int setScanParam(int quality) {
        if (quality != 0 && quality != 1) {
            return -1;
        }
        mDpi = quality == 0 ? 300 : 600;
        return 0;
    }

    @Override
    public void PenConnect() {
        mIsConnect = true;
        broadcast(new Intent().putExtra("code", 15));
    }

    @Override
    public void PenDisconnect() {
        if (mIsConnect) {
            mIsConnect = false;
            broadcast(new Intent().putExtra("code", 14));
        }
    }

    @Override
    public synchronized void NewPenPacket(byte[] pkt) {
        if (pkt.length < 8) {
            return;
        }
        int size = (pkt[0] & 0xff) | (pkt[1] & 0xff) << 8 | (pkt[2] & 0xff) << 16 | (pkt[3] & 0xff) << 24;
        mRaw.write(pkt, 8, pkt.length - 8);
        if (mRaw.size() >= size) {
            byte[] raw = mRaw.toByteArray();
            mRaw.reset();
            decode(raw);
        }
    }

    @Override
    public void NewPenPacketUsb(byte[] pkt, int length) {
        byte[] packet = new byte[length];
        System.arraycopy(pkt, 0, packet, 0, length);
        NewPenPacket(packet);
    }

    @Override
    public void FirmWareInfo(String firmwareInfo) {
        broadcast(new Intent().putExtra("code", 17).putExtra("FirmWare", firmwareInfo));
    }

    @Override
    public void BatteryInfo(String batteryLevel, String charging) {
        int percent = Integer.parseInt(batteryLevel) * 100 / 255;
        broadcast(new Intent().putExtra("code", 16).putExtra("Battery", percent));
    }

    private void decode(byte[] raw) {
        String[] image = BluetoothMain.getInstance().getImageParameter();
        File rawFile = new File(image[0], image[1] + ".raw");
        File bmpFile = new File(image[0], image[1] + ".bmp");
        try {
            FileOutputStream out = new FileOutputStream(rawFile);
            try {
                out.write(raw);
            } finally {
                out.close();
            }
            if (raw2bmp.RawDecode(raw2bmp.MODE_GREY_LINES, mDpi, rawFile.getPath().getBytes(), bmpFile.getPath().getBytes()) == 0) {
                mScanData = Files.readAllBytes(bmpFile.toPath());
                broadcast(new Intent().putExtra("code", 10));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void broadcast(Intent intent) {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent.setAction("com.zenvetia.blemanager"));
        }
    }
}
