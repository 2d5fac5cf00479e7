/*
 * Starts main once with no pen and checks what its start-up leaves behind: the OCR core files, the
 * text folder and a versionCode marker in the app's data folder. It then taps through to settings
 * and the dictionary and presses back. The helper next reads the shadow's queue of started
 * activities in order, so each call consumes every intent up to the one it returns.
 */
package com.zenvetia.worldpenscan.main;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.function.NewDictionary;
import com.zenvetia.worldpenscan.menu.NewSettings;
import com.zenvetia.worldpenscan.model.OcrecogModel;
import com.zenvetia.worldpenscan.utility.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the launcher starts, prepares its folders, the OCR core files and the version marker, and
 * its tiles and icons open their screens; without a pen the dictionary still opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void startsPreparesAndOpensItsScreens() throws Exception {
        Phone.setUp(false);
        main activity = Robolectric.buildActivity(main.class).setup().get();
        // Core files are prepared in the background. Each round sleeps 100 ms and advances the
        // looper 100 ms, for up to 100 rounds, ending early once they exist; the extra second
        // afterwards lets queued main-thread work finish.
        for (int i = 0; i < 100 && !OcrecogModel.isCoreFilesExist(activity); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(OcrecogModel.isCoreFilesExist(activity));
        assertTrue(new File(Const.TEXT_DIR).isDirectory());
        assertTrue(new File(activity.getApplicationInfo().dataDir, "versionCode").exists());
        // With no pen the battery icon is INVISIBLE rather than GONE, so it still keeps its space
        // in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cpen_battery).getVisibility());

        // settings icon, then the dictionary tile: with the pen off the first tap warns, the
        // dialog's cancel goes on to the dictionary
        activity.findViewById(R.id.setting_imageview).performClick();
        // Start-up pages that main queued before the tap are skipped by next, so the first intent
        // returned is the one for settings.
        assertEquals(NewSettings.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.dict_RelativeLayout).performClick();
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling after the cancel lets the dialog's handler start the dictionary before the queue
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(NewDictionary.class.getName(), next(activity).getComponent().getClassName());

        // back asks before leaving
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key only shows a confirmation dialog and does not finish the activity, so the
        // dialog is still showing.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The next activity started, skipping the start-up pages (advertisement, tips). */
    private static Intent next(Activity activity) {
        Intent intent;
        // getNextStartedActivity removes each intent as it is read. An intent without a component
        // counts as an empty name and is returned.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (!name.endsWith("AdvertisementActivity") && !name.endsWith("TipActivityV110")) {
                return intent;
            }
        }
        // This is reached only when the queue has run dry, with intent null, so the assertion
        // always fails with its message and the return is never reached.
        assertNotNull("no activity started", intent);
        return null;
    }
}
