/*
 * Writes a one-word basic dictionary into the app's data directory and selects it with English to
 * traditional Chinese on the language screen. It then searches for the inflected form books and
 * waits for the WebView to receive a page. The test checks that the page holds the translation of
 * book, that books heads the search history, and that the speech button speaks books through the
 * shadowed TextToSpeech. choose and items are package-visible spinner helpers that fail by listing
 * every entry offered.
 */
package com.zenvetia.worldpenscan.function;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.Spinner;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 and J14 from the dictionary screen: the basic offline dictionary chosen on the language
 * screen, a word looked up by its base form, the page shown and kept in the history; the word
 * spoken by the device's speech engine.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDictionaryTest {

    @Test
    public void looksUpAWordInTheChosenDictionaryAndSpeaksIt() throws Exception {
        Phone.setUp(false);
        NewDictionary dictionary = Robolectric.buildActivity(NewDictionary.class).setup().get();
        // Only the base form book is stored, so a hit for books shows that the lookup reduces the
        // word to its base form.
        makeBasicDictionary(dictionary, "book", "書");

        // the language screen: the basic dictionary, English to traditional Chinese
        dictionary.findViewById(R.id.dictionary_switch_lang).performClick();
        Intent intent = shadowOf(dictionary).getNextStartedActivity();
        SelectLangs langs = Robolectric.buildActivity(SelectLangs.class, intent).setup().get();
        choose(langs, R.id.select_langs_dictionary, "Zenvetia Dictionary");
        choose(langs, R.id.select_langs_source, "English");
        choose(langs, R.id.select_langs_target, "Traditional Chinese");
        langs.findViewById(R.id.select_langs_ok).performClick();
        // Checked before the result is handed over by hand, because receiveResult delivers
        // RESULT_OK whatever the language screen set.
        assertEquals(Activity.RESULT_OK, shadowOf(langs).getResultCode());
        shadowOf(dictionary).receiveResult(intent, Activity.RESULT_OK, null);

        ((SearchEditText) dictionary.findViewById(R.id.dictionary_search_edittext)).setText("books");
        dictionary.findViewById(R.id.dictionary_search_button).performClick();
        // Polls up to 50 times at 50 ms, about 2.5 s, until the WebView has been given any page.
        // If none arrives, reading data below throws NullPointerException.
        for (int i = 0; i < 50 && shadowOf((WebView) dictionary.findViewById(R.id.dictionary_webview)).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String page = shadowOf((WebView) dictionary.findViewById(R.id.dictionary_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("書"));
        DBHelper db = new DBHelper(dictionary);
        // The history keeps what was typed, books, not the base form that was found.
        assertEquals("books", db.getAllHistoryWords().get(0).data);
        db.close();

        // J14: the device's engine, ready and with English, speaks the word
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // tts is the last TextToSpeech created, the one the screen made. The one-second idle lets
        // queued work such as the speech request run.
        dictionary.findViewById(R.id.dictionary_funbtn_voice).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("books", shadowOf(tts).getLastSpokenText());
    }

    /** The basic dictionary's database as zenvetiaOfflineData reads it. */
    private static void makeBasicDictionary(Activity activity, String english, String cht) {
        // CREATE TABLE without IF NOT EXISTS throws if the file already holds the table, so this
        // needs a data directory where the table does not yet exist.
        File file = new File(activity.getApplicationInfo().dataDir, "PPTranslateData.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE tbTransEng (English TEXT, CHS TEXT, CHT TEXT)");
        // Bound parameters; the same cht text fills both the CHS and CHT columns.
        db.execSQL("INSERT INTO tbTransEng VALUES (?, ?, ?)", new Object[] { english, cht, cht });
        db.close();
    }

    /**
     * Selects the first entry equal to item and idles the looper so that the spinner's selection
     * callback runs; with no match it fails and lists every entry offered.
     */
    static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(item + " not offered: " + Arrays.toString(items(spinner)));
    }

    private static Object[] items(Spinner spinner) {
        Object[] items = new Object[spinner.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = spinner.getItemAtPosition(i);
        }
        return items;
    }
}
