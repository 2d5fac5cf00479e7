/*
 * Saves a typed text to a named file, clears the field, lists the text folder through the save
 * button and loads the file back, all on one NewScanInput screen. AutoStore is set to 0 before the
 * config is read, and the end checks that edits after a load leave no auto-store file.
 */
package com.zenvetia.worldpenscan.function;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.menu.Settings;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3's text files: the text is saved under a name with its language line, the file list holds the
 * saved files only (no folders), a file loads back; with auto-store off, a loaded text is not
 * stored on later edits.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTextFilesTest {

    @Test
    public void savesListsAndLoadsTextWithAutoStoreOff() throws Exception {
        Phone.setUp(false);
        // Written with commit, so the value is stored before Settings.initConfig reads the
        // preferences; the final check that auto_store.txt never appears rests on it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("AutoStore", 0).commit();
        Settings.initConfig(RuntimeEnvironment.getApplication());
        Utility.initDir();
        // A folder in the text folder lets the list be shown to skip folders: after one save it
        // must hold exactly one entry.
        new File(Const.TEXT_DIR, "old_txt").mkdirs();
        NewScanInput screen = Robolectric.buildActivity(NewScanInput.class).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.scaninput_ocr_result);

        text.setText("hello world");
        screen.findViewById(R.id.scaninput_funbtn_save).performClick();
        // The save button opens a dialog; clicking linearLayout_second brings up the name prompt,
        // which is then the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_second).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("note");
        // In this prompt the negative button is the one that saves, as the file check below shows.
        name.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The file holds the recognition language line, a newline and the text, with no trailing
        // newline.
        assertEquals("Recognition language English:\nhello world",
                new String(Files.readAllBytes(new File(Const.TEXT_DIR, "note.txt").toPath()), StandardCharsets.UTF_8));

        screen.findViewById(R.id.scaninput_funbtn_clear).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", text.getText().toString());

        // with no text the save button lists the files
        screen.findViewById(R.id.scaninput_funbtn_save).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView files = (ListView) list.findViewById(R.id.file_listview);
        // The one entry is note.txt; the old_txt folder is left out.
        assertEquals(1, files.getCount());
        shadowOf(files).performItemClick(0);
        // Clicking the entry loads the body back without its language line.
        assertEquals("hello world", text.getText().toString());

        text.append(" and more");
        text.append(" and more");
        text.append(" and more");
        // Three edits after a load, and with AutoStore at 0 the auto-store file must still not
        // exist.
        assertFalse(new File(Const.TEXT_DIR, "auto_store.txt").exists());
    }
}
