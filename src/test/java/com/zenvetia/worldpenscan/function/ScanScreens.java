package com.zenvetia.worldpenscan.function;

import android.app.Activity;

import com.bralavia.libble.StandInPen;
import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.model.OcrecogModel;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** What the scan screens' tests share: the home screen's start-up and a connected pen. */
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
        // Five seconds of looper time let the scan and connection callbacks run before the link is
        // checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(pen.isConnected());
        return pens;
    }
}
