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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J2 through BluetoothMain as the app's screens call it, with stand-in pens nearby. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMainTest implements ScanCallBack {
    private final ArrayList<Integer> mStatus = new ArrayList<Integer>();
    private ArrayList<BluetoothDevice> mOffered;
    private byte[] mImage;
    private int mButtons;
    private int mBattery = -1;
    private String mFirmware;
    private Activity mActivity;
    private BluetoothMain mMain;

    @Before
    public void setUp() {
        Phone.setUp(false);
        StandInPen.setUpPhone();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        File tmp = new File(Environment.getExternalStorageDirectory(), "WorldPenScan/tmp");
        tmp.mkdirs();
        mMain = BluetoothMain.getInstance(mActivity, mActivity.getWindow(), tmp.getPath() + "/", "WorldPenScan", true);
        mMain.setScanCallBackListener(this);
        mMain.startScanPenService();
        idle(0);
    }

    @Test
    public void picksOneOfSeveralPensThenScansALine() {
        StandInPen near = new StandInPen("SCANPEN-A1", "00:11:22:33:44:A1", -50);
        StandInPen far = new StandInPen("SCANPEN-B2", "00:11:22:33:44:B2", -80);
        near.switchOn();
        far.switchOn();

        mMain.connectPen(0);
        idle(3500);
        assertEquals(2, mOffered.size());
        mMain.selectBLEDevice(mOffered.get(1));
        idle(1000);

        assertTrue(mStatus.contains(4));
        assertTrue(far.isConnected());
        assertFalse(near.isConnected());
        assertEquals(80, mBattery);
        assertEquals("V102", mFirmware);
        assertEquals("SCANPEN-B2", PreferenceWPSManager.getInstance(mActivity).getDeviceName());

        far.scan(line(400, 100));
        idle(1000);
        assertNotNull(mImage);
        Bitmap bmp = BitmapFactory.decodeByteArray(mImage, 0, mImage.length);
        assertEquals(96, bmp.getWidth());
        assertEquals(384, bmp.getHeight());

        far.pressButton();
        idle(1000);
        assertEquals(1, mButtons);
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

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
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
