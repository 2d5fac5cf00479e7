/*
 * Drives the language setting screen as a user would. It is started with the current choices in
 * its intent and lists the chosen recognition and translation languages first. Rows are picked,
 * the two choices are swapped with the arrow, and the engine is changed through a dialog. On
 * finish the screen returns the choice in its result. Rows are clicked through the list adapters,
 * and the dialog is taken from ShadowDialog.
 */
package com.zenvetia.recognize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J21: choose the languages, swap them, change the engine, and get the choice back. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeLanguageSettingTest {

    @Test
    public void choosesSwapsChangesEngineAndReturns() {
        // The extra keys are those the screen reads, spelled exactly as it reads them.
        Intent intent = new Intent().putExtra("RECOGNIZE_LANGUAGE", "English")
                .putExtra("TRANSLATION_LANGUAGE", "Traditional Chinese").putExtra("LANGUAGE_ENGINE", 0)
                .putExtra("WHICH_APP", 1).putExtra("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", true);
        RecognizeLanguageSetting screen = Robolectric.buildActivity(RecognizeLanguageSetting.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), RecognizeLanguageSetting.class))
                .setup().visible().get();
        ListView recognize = screen.findViewById(R.id.listview_recog_language_select);
        ListView translate = screen.findViewById(R.id.listview_translation_language_select);
        // The current choice heads each list.
        assertEquals("English", recognize.getAdapter().getItem(0));
        assertEquals("Traditional Chinese", translate.getAdapter().getItem(0));

        click(recognize, "French");
        click(translate, "Japanese");
        // After French and Japanese are picked, the swap exchanges them, so the heads of the lists
        // change sides.
        screen.findViewById(R.id.imageview_recognize_translation_change).performClick();
        assertEquals("Japanese", recognize.getAdapter().getItem(0));
        assertEquals("French", translate.getAdapter().getItem(0));

        // Baidu recognises and translates both, so the choice stays
        screen.findViewById(R.id.linearLayout_change_engine).performClick();
        Dialog engines = ShadowDialog.getLatestDialog();
        engines.findViewById(R.id.linearLayout_baido).performClick();
        // Runs what the engine choice posted, including the rebuilding of the lists.
        ShadowLooper.idleMainLooper();
        // the lists were rebuilt for Baidu: Swedish is recognised by Google only
        recognize = screen.findViewById(R.id.listview_recog_language_select);
        assertEquals(-1, indexOf(recognize, "Swedish"));

        screen.findViewById(R.id.linearLayout_recognize_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bundle result = shadowOf(screen).getResultIntent().getExtras();
        assertEquals(0, result.getInt("RECOGNIZE_STATUS"));
        // The recognition language comes back as its mode number, and the translation language as
        // its name.
        assertEquals(Define.RECOGNIZE.JAPAN, result.getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER"));
        assertEquals("French", result.getString("RECOGNIZE_SETTING_TRANS_LANGUAGE"));
        assertEquals(RecognizeContentPref.BAIDU, result.getInt("RECOGNIZE_SETTING_ENGINE"));
    }

    private static void click(ListView list, String name) {
        int position = indexOf(list, name);
        // The position is also passed as the id, as a real click would do.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares the adapter's items, which are the language names themselves.
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
