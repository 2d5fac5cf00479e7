/*
 * Checks the language tables LanguageManager builds from the engine and app number given to its
 * constructor and the engine asked for in each call. It also checks RecognizeTransfer's mapping
 * between language names, ids and mode numbers. Everything runs against the application context,
 * with no screen.
 */
package com.zenvetia.recognize;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The language tables the recognition screens rest on: per app and engine, names by mode number. */
@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    @Test
    public void tablesFollowTheAppAndTheEngine() {
        Context context = RuntimeEnvironment.getApplication();
        // app 0 recognises Traditional Chinese with the Cantonese kernel, under one name
        LanguageManager app0 = new LanguageManager(context, RecognizeContentPref.GOOGLE, 0);
        ArrayList<String> names = app0.getRecognizeLanguage(RecognizeContentPref.GOOGLE);
        int traditional = names.indexOf("Traditional Chinese");
        // Equal first and last indexes mean the name is listed once. That index then picks its
        // mode number from the parallel list of mode numbers.
        assertEquals(traditional, names.lastIndexOf("Traditional Chinese"));
        assertEquals(Define.RECOGNIZE.CANTONESE, (int) app0.getRecognizeLanguageModeNumber(RecognizeContentPref.GOOGLE).get(traditional));
        // app 1 offers both; the pen app (2) by orientation
        assertTrue(new LanguageManager(context, 0, 1).getRecognizeLanguage(0).contains("Cantonese"));
        ArrayList<String> pen = new LanguageManager(context, 0, 2).getRecognizeLanguage(0);
        // The pen app lists only the vertical form, not plain Japanese.
        assertTrue(pen.contains("Japanese (vertical)") && !pen.contains("Japanese"));

        // Baidu offers fewer languages than Google on both sides
        LanguageManager app1 = new LanguageManager(context, RecognizeContentPref.BAIDU, 1);
        assertFalse(app1.getRecognizeLanguage(RecognizeContentPref.BAIDU).contains("Swedish"));
        assertTrue(app1.getRecognizeLanguage(RecognizeContentPref.GOOGLE).contains("Swedish"));
        assertTrue(app1.getTranslationLanguage(RecognizeContentPref.BAIDU).contains("Traditional Chinese"));
        assertFalse(app1.getTranslationLanguage(RecognizeContentPref.BAIDU).contains("Afrikaans"));
        // a translation language can be swapped in only when it is also recognised
        assertTrue(app1.checkWhetherTranslationOrNot("French"));
        assertFalse(app1.checkWhetherTranslationOrNot("Afrikaans"));

        // mode numbers, ids and kernel ids agree for the transfer of the pen app
        RecognizeTransfer transfer = new RecognizeTransfer(context, RecognizeContentPref.GOOGLE);
        assertEquals("Traditional Chinese (vertical)",
                transfer.setRecognizeLanguage(transfer.getDefineIDFromRecognizeID("zh-TW-Ver")));
        assertEquals(262145, transfer.getRecognizeLanguageID());
        assertEquals("zh-TW-Ver", transfer.getRecognizeID());
    }
}
