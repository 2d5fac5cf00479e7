/*
 * Runs a whole pen session inside onCreate on Robolectric's main looper. It prepares the phone and
 * a StandInPen, starts the scan service through the BluetoothMain singleton and waits for the
 * connection. It then feeds the pen one image and waits again so the callbacks arrive. The
 * ScanCallBack methods update the screen. mPenInfo is the shared text they build on: it is reset
 * on connection and extended by battery and firmware reports, and the latest image size or button
 * press is shown beneath it.
 */
package com.zenvetia.start;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavia.libble.StandInPen;
import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.blemanager.ScanCallBack;
import com.zenvetia.utility.raw2bmp.raw2bmp;

import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Example host of the pen layer, as the app's screens use it: it finds and connects the stand-in
 * pen nearby through BluetoothMain, has it scan a line (the image file -Dpen.image=FILE, else a
 * drawn line of text) and shows the BMP that arrives, turned into reading order. It waits on
 * Robolectric's clock for the 3 s search.
 */
public class PenExample extends Activity implements ScanCallBack {
    private TextView mStatus;
    private ImageView mImage;
    private String mPenInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mStatus = new TextView(this);
        mStatus.setText("searching for a pen");
        mImage = new ImageView(this);
        mImage.setAdjustViewBounds(true);
        layout.addView(mStatus);
        layout.addView(mImage);
        setContentView(layout);

        // Must come before the pen is made and before BluetoothMain looks for an adapter. The pen
        // is switched on before the service starts, so the search that starts below can find it.
        StandInPen.setUpPhone();
        StandInPen pen = new StandInPen("SCANPEN-01", "00:11:22:33:44:01", -55);
        pen.switchOn();
        File tmp = new File(Environment.getExternalStorageDirectory(), "WorldPenScan/tmp");
        tmp.mkdirs();
        // The temporary folder path is handed over with a trailing '/' added here.
        BluetoothMain main = BluetoothMain.getInstance(this, getWindow(), tmp.getPath() + "/", "WorldPenScan", true);
        main.setScanCallBackListener(this);
        main.startScanPenService();
        // Only asks for the connection; nothing happens until the main looper is idled. The 5 s
        // given covers the 3 s search, with room left for the status and device callbacks.
        main.connectPen(0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        try {
            // A file given with -Dpen.image is scanned as it stands; without it, a drawn 480 x 60
            // line of text is used. A read failure only shows on the status line.
            String file = System.getProperty("pen.image");
            if (file != null) {
                pen.scan(new File(file));
            } else {
                pen.scan(line("A line under the pen"));
            }
        } catch (IOException e) {
            mStatus.setText("cannot read " + e.getMessage());
        }
        // One more second of the clock lets the scanned BMP reach scanPenImage.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A line of printed words, black on white, as the pen sees it drawn over the line. */
    public static BufferedImage line(String words) {
        // A width of 480 and a height of 60 hold one line of 36-point serif text with its baseline
        // at y = 42, which leaves room below for descenders.
        BufferedImage image = new BufferedImage(480, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 60);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SERIF, Font.PLAIN, 36));
        g.drawString(words, 10, 42);
        g.dispose();
        return image;
    }

    @Override
    public void scanPenStatus(int status, Intent data) {
        // Only status 4 changes the screen. It also restarts mPenInfo, so battery or firmware text
        // reported before it is dropped.
        if (status == 4) {
            mStatus.setText(mPenInfo = "connected: " + BluetoothMain.getInstance().getDeviceName());
        }
    }

    @Override
    public void haveMultiScanPen(ArrayList<BluetoothDevice> devices, ArrayList<Integer> rssis) {
        // Always takes the first device found, whatever its signal strength in rssis.
        BluetoothMain.getInstance().selectBLEDevice(devices.get(0));
    }

    @Override
    public void scanPenImage(byte[] bmp) {
        // held in the right hand from left to right: a quarter turn back gives reading order
        byte[] turned = raw2bmp.PP_RotateBitmap(270, bmp);
        // The rotated bytes are decoded as a whole BMP file, so the width and height shown below
        // are those after the turn.
        Bitmap line = BitmapFactory.decodeByteArray(turned, 0, turned.length);
        mImage.setImageBitmap(line);
        mStatus.setText(mPenInfo + "\nscanned line: " + line.getWidth() + " x " + line.getHeight());
    }

    @Override
    public void scanPenButton() {
        mStatus.setText(mPenInfo + "\npen button");
    }

    @Override
    public void scanPenUpdateBattery(int battery) {
        // Appended, not replaced: each report adds another part to the line, so two battery
        // reports both show.
        mPenInfo += ", battery " + battery + "%";
        mStatus.setText(mPenInfo);
    }

    @Override
    public void scanPenUpdateFirmware(String firmware) {
        // Same accumulation as the battery; the text stays until the next status 4 resets it.
        mPenInfo += ", firmware " + firmware;
        mStatus.setText(mPenInfo);
    }
}
