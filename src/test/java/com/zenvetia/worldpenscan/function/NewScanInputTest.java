/*
 * Exercises the quick-scan screen with a StandInPen that is set up, switched on and connected
 * through ScanScreens. Each simulated scan is followed by a two-second looper idle so that
 * recognition and the text update finish. The same controller is paused and resumed around the
 * settings screen so that the auto-store change is read on resume. Other tests check that a
 * pen-button broadcast builds a new prompt after the last one was cancelled, and drive
 * SentenceManager directly with three lines and one deletion. SentenceManager keeps static state,
 * so that test clears it at both ends.
 */
package com.zenvetia.worldpenscan.function;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.bralavia.libble.StandInPen;
import com.zenvetia.blemanager.BluetoothMain;
import com.zenvetia.start.PenExample;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.manager.SentenceManager;
import com.zenvetia.worldpenscan.menu.NewSettings;
import com.zenvetia.worldpenscan.utility.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * J3: with the pen connected, each line the pen scans is read (OCR) and appended to the text and
 * auto-stored; undo takes the last line back; auto-store turned off in the settings stores no more.
 */
@RunWith(RobolectricTestRunner.class)
public class NewScanInputTest {

    @Test
    public void appendsEachScannedLineAndUndoesTheLast() {
        Phone.setUp(false);
        StandInPen.setUpPhone();
        StandInPen pen = new StandInPen("SCANPEN-01", "00:11:22:33:44:01", -55);
        pen.switchOn();
        ActivityController<NewScanInput> controller = Robolectric.buildActivity(NewScanInput.class).setup();
        NewScanInput screen = controller.get();
        BluetoothMain pens = ScanScreens.connect(screen, pen);
        // The file the screen stores into; its existence is the only check that storing happened.
        File autoStore = new File(Const.TEXT_DIR, "auto_store.txt");

        EditText text = (EditText) screen.findViewById(R.id.scaninput_ocr_result);
        pen.scan(PenExample.line("hello world"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Compared in lower case and with contains, so case and the text of earlier lines do not
        // matter; the failure message shows the whole text.
        assertTrue(text.getText().toString(), text.getText().toString().toLowerCase().contains("hello world"));
        pen.scan(PenExample.line("good morning"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(text.getText().toString(), text.getText().toString().toLowerCase().contains("good morning"));

        assertTrue(autoStore.exists());

        screen.findViewById(R.id.scaninput_funbtn_undo_redo).performClick();
        ShadowLooper.idleMainLooper();
        // indexOf -1 means the last line, good morning, no longer appears anywhere in the text.
        assertEquals(-1, text.getText().toString().toLowerCase().indexOf("good morning"));

        // auto-store turned off in the settings reaches quick scan when the user comes back
        autoStore.delete();
        // One click on the auto-store row must turn storing off, which relies on it having been
        // on, as the file written above showed.
        controller.pause();
        Robolectric.buildActivity(NewSettings.class).setup().get().findViewById(R.id.auto_store_linearlayout).performClick();
        controller.resume();
        pen.scan(PenExample.line("hello world"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pen.scan(PenExample.line("good morning"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The file was deleted before the change, so its absence shows that neither scan was
        // stored.
        assertFalse(autoStore.exists());

        // the pen layer keeps its link in statics: leave it disconnected, as the user would
        pens.disconnectScanPen();
        // Idling one second lets the disconnect complete before the test ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void thePenButtonsClearPromptComesBackAfterItWasCancelled() {
        Phone.setUp(false);
        ActivityController<NewScanInput> controller = Robolectric.buildActivity(NewScanInput.class).setup();
        ((EditText) controller.get().findViewById(R.id.scaninput_ocr_result)).setText("ab");
        PreferenceWPSManager.getInstance(controller.get()).setBehaviorDataInputKey(2);
        Intent button = new Intent("com.zenvetia.WorldPenScan.ACTION").putExtra("code", 11);
        // LocalBroadcastManager delivers to receivers through the main looper, hence the idle
        // after each send.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(button);
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog is cancelled, not dismissed; assertNotSame then checks by identity that the
        // second press built a new dialog.
        prompt.cancel();
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(button);
        ShadowLooper.idleMainLooper();
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDeletionAcrossTwoLinesKeepsTheLinesOnTheText() {
        // Starts from an empty static store, since the screens leave lines in it.
        SentenceManager.clear();
        // Each line ends with a space, so the lines start at offsets 0, 8 and 16 of a 24-character
        // text; the words carry empty rects because only text and offsets are checked.
        for (String line : new String[]{"aaa bbb ", "ccc ddd ", "eee fff "}) {
            ArrayList<HashMap<String, Object>> words = new ArrayList<HashMap<String, Object>>();
            for (String word : line.trim().split(" ")) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("word", word);
                item.put("rect", new RectF());
                words.add(item);
            }
            SentenceManager.add(line, words);
        }
        // The new text is the old one with the 4 characters at offset 6 removed, "b cc", across
        // the first two lines: "aaa bbb ccc" becomes "aaa bbc".
        SentenceManager.TextChanged("aaa bbc ddd eee fff ", 6, 4, 0);
        // 20 equals the new text's length, 24 minus 4, not its five words.
        assertEquals(20, SentenceManager.totalWordsCount());
        assertEquals(12, SentenceManager.get(1).start);
        SentenceManager.clear(); // the screens keep the lines in statics
    }
}
