package com.zenvetia.worldpenscan.function;

import android.app.Activity;

import com.bralavia.libble.StandInPen;
import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.model.OcrecogModel;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** What the scan screens' tests share: the home screen's start-up, a connected pen, a drawn line. */
final class ScanScreens {
    private ScanScreens() {
    }

    /** Prepares what the home screen's start-up prepares and connects the pen as it does. */
    static BluetoothMain connect(Activity screen, StandInPen pen) {
        Utility.initDir();
        OcrecogModel.initCoreFiles(screen);
        Settings.initConfig(screen);
        BluetoothMain pens = BluetoothMain.getInstance(screen, screen.getWindow(), Const.TMP_DIR, "WorldPenScan", Const.mIsNeedScanCpen);
        pens.startScanPenService();
        pens.connectPen(0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(pen.isConnected());
        return pens;
    }

    static BufferedImage line(String words) {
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
}
