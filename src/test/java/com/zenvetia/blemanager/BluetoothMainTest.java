/*
 * Drives one pen session end to end against BluetoothMain from a plain activity. Two StandInPen
 * devices are switched on, a connection is requested and the user's pick is simulated. The test
 * then checks scanning, the button, a settings change that reconnects at a new quality, forgetting
 * the pen, and the path where no pen is found. The test is itself the ScanCallBack: each callback
 * only records what it got in a field, and the assertions read those fields after idle has
 * advanced the main looper's clock. Each step relies on the state the previous one left, so the
 * steps cannot be reordered.
 */
package com.zenvetia.blemanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bralavia.libble.StandInPen;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J2 through BluetoothMain as the app's screens call it, with stand-in pens nearby. One session:
 * the pen layer keeps its state in statics for the life of the app's process, while Robolectric
 * gives each test a new adapter and application.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMainTest implements ScanCallBack {
    /**
     * Every reported status, in order. Steps check either that a value was seen at all or which
     * value came last.
     */
    private final ArrayList<Integer> mStatus = new ArrayList<Integer>();
    /**
     * Set only when the layer offers a choice of pens. It is cleared before the reconnect, so a
     * null afterwards proves no choice was offered.
     */
    private ArrayList<BluetoothDevice> mOffered;
    private byte[] mImage;
    private int mButtons;
    /**
     * Starts at -1 so the battery assertion fails if no battery report arrived.
     */
    private int mBattery = -1;
    private String mFirmware;

    @Test
    public void findsPicksConnectsScansReconnectsAtTheQualitySetAndForgets() {
        Phone.setUp(false);
        StandInPen.setUpPhone();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File tmp = new File(Environment.getExternalStorageDirectory(), "WorldPenScan/tmp");
        tmp.mkdirs();
        BluetoothMain main = BluetoothMain.getInstance(activity, activity.getWindow(), tmp.getPath() + "/", "WorldPenScan", true);
        main.setScanCallBackListener(this);
        main.startScanPenService();
        PreferenceWPSManager prefs = PreferenceWPSManager.getInstance(activity);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // two pens: the user picks one; it connects and reports battery and firmware
        StandInPen near = new StandInPen("SCANPEN-A1", "00:11:22:33:44:A1", -50);
        StandInPen far = new StandInPen("SCANPEN-B2", "00:11:22:33:44:B2", -80);
        near.switchOn();
        far.switchOn();
        // With both pens in range the layer offers them rather than choosing. Index 1 here is the
        // pen created second, the one with the weaker signal, as the connection assertions below
        // confirm.
        main.connectPen(0);
        idle(3500);
        assertEquals(2, mOffered.size());
        main.selectBLEDevice(mOffered.get(1));
        idle(1000);
        assertTrue(mStatus.contains(4));
        assertTrue(far.isConnected());
        assertFalse(near.isConnected());
        assertEquals(80, mBattery);
        assertEquals("V102", mFirmware);
        assertEquals("SCANPEN-B2", prefs.getDeviceName());
        // The pen records each scan mode it is sent. A single entry means one mode was set at this
        // first connection.
        assertEquals(Arrays.asList((byte) 0x10), far.scanModes);

        // a scanned line arrives as a BMP (one scan line a row, 96 pixels at 300 dpi); the button
        far.scan(line(400, 100));
        idle(1000);
        Bitmap bmp = BitmapFactory.decodeByteArray(mImage, 0, mImage.length);
        // The width follows the quality: 96 here, and 192 after the 600 dpi setting below.
        assertEquals(96, bmp.getWidth());
        assertEquals(384, bmp.getHeight());
        // The button press reaches the test through scanPenButton, which only counts it.
        far.pressButton();
        idle(1000);
        assertEquals(1, mButtons);

        // settings pushed: the pen is closed, and the saved pen, found again, takes 600 dpi
        mOffered = null;
        main.setSettingParameter(Const.HandednessPref.LEFT_TO_RIGHT_RIGHT_HAND, 0, BluetoothMain.SCAN_QULITY_600);
        idle(500);
        assertFalse(far.isConnected());
        // 5 is the last status reported once the settings push has closed the pen.
        assertEquals(Integer.valueOf(5), mStatus.get(mStatus.size() - 1));
        // The pen is now saved, so connecting goes straight to it without offering a choice, and
        // it is sent a second mode byte after the first.
        main.connectPen(0);
        idle(4000);
        assertNull(mOffered);
        assertTrue(far.isConnected());
        assertEquals(Arrays.asList((byte) 0x10, (byte) 0x50), far.scanModes);
        far.scan(line(400, 100));
        idle(1000);
        assertEquals(192, BitmapFactory.decodeByteArray(mImage, 0, mImage.length).getWidth());

        // forget the pen
        assertTrue(main.forgetBluetoothScanPen(activity));
        idle(500);
        assertFalse(far.isConnected());
        // Forgetting clears the saved name to the empty string, not to null.
        assertEquals("", prefs.getDeviceName());

        // no pen nearby: after the BLE scan comes classic discovery; it ends without a pen: "not found"
        near.switchOff();
        far.switchOff();
        main.connectPen(0);
        idle(3500);
        // 3.5 s covers the BLE scan, after which classic discovery is running. The test ends it
        // itself by cancelling and sending the finished broadcast the layer waits for.
        assertTrue(adapter.isDiscovering());
        adapter.cancelDiscovery();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // idle(0) runs only what is already due, which delivers the handling of that broadcast.
        idle(0);
        assertEquals(Integer.valueOf(1), mStatus.get(mStatus.size() - 1));

        // Bluetooth off
        main.closeBluetooth();
        assertFalse(adapter.isEnabled());
    }

    /** A line of "text": dark bars on white. */
    private static BufferedImage line(int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        for (int x = 10; x < w - 20; x += 30) {
            g.fillRect(x, h / 4, 15, h / 2);
        }
        g.dispose();
        return image;
    }

    /** Runs the main looper for ms of its clock, in steps (the pen layer polls every 500 ms). */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        // Stepping in 50 ms slices lets each delayed message posted along the way run at its own
        // time. idle(3500) runs the looper once, then 70 more times.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void scanPenStatus(int status, Intent data) {
        mStatus.add(status);
    }

    @Override
    public void haveMultiScanPen(ArrayList<BluetoothDevice> devices, ArrayList<Integer> rssis) {
        mOffered = devices;
    }

    @Override
    public void scanPenImage(byte[] bmp) {
        mImage = bmp;
    }

    @Override
    public void scanPenButton() {
        mButtons++;
    }

    @Override
    public void scanPenUpdateBattery(int battery) {
        mBattery = battery;
    }

    @Override
    public void scanPenUpdateFirmware(String firmware) {
        mFirmware = firmware;
    }
}
