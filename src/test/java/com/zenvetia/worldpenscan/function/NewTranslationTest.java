package com.zenvetia.worldpenscan.function;

import android.widget.EditText;

import com.bralavia.libble.StandInPen;
import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.start.PenExample;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;

import localweb.LocalWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * J4: with the pen connected, a scanned line is read and translated through the translation
 * server's stand-in (first use on an English phone: Spanish to English).
 */
@RunWith(RobolectricTestRunner.class)
public class NewTranslationTest {

    @Test
    public void translatesAScannedLine() throws Exception {
        Phone.setUp(false);
        LocalWeb.install();
        StandInPen.setUpPhone();
        StandInPen pen = new StandInPen("SCANPEN-01", "00:11:22:33:44:01", -55);
        pen.switchOn();
        NewTranslation screen = Robolectric.buildActivity(NewTranslation.class).setup().get();
        BluetoothMain pens = ScanScreens.connect(screen, pen);

        EditText text = (EditText) screen.findViewById(R.id.translation_ocr_result);
        EditText translation = (EditText) screen.findViewById(R.id.translation_trans_result);
        pen.scan(PenExample.line("hola mundo"));
        // Polls at most 50 times, each round idling 100 ms of looper time and sleeping 50 ms of
        // real time, so it stops after about 2.5 s of wall clock, or sooner once the translation
        // field holds any text.
        for (int i = 0; i < 50 && translation.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The assertion message is the field's own text, so a failure shows what was read;
        // lower-casing and contains make case and surrounding text irrelevant.
        assertTrue(text.getText().toString(), text.getText().toString().toLowerCase().contains("hola mundo"));
        assertTrue(translation.getText().toString(), translation.getText().toString().toLowerCase().contains("hello world"));

        // the pen layer keeps its link in statics: leave it disconnected, as the user would
        pens.disconnectScanPen();
        // A second of looper time is idled so work the disconnect posts to the main looper runs
        // before this test ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
