/*
 * Runs the library's language screen as a launched activity: choosing an engine and languages,
 * leaving with back, and importing files offered to it through an intent. Tests build the screen
 * from the example host's intent and drive its list views with click, which idles the main looper
 * after each tap. They read results from dialogs, the record of started activities and the stored
 * preferences. importOffered reuses the dictionary test's await to wait for the final import
 * dialog, since that result arrives later.
 */
package com.zenvetia.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.dictionaryaar.DictionaryMain;
import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.R;
import com.zenvetia.dictionaryaar.engine.StarDict;
import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.dictionaryaar.language.LangManager;

import localweb.LocalWeb;

import org.junit.Before;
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
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22, the language screen: languages and engine chosen, back hands them over; imports. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryaarLanguageSettingTest {

    /**
     * The same paths as the dictionary tests, but no host activity is built; each test launches
     * the screen itself.
     */
    @Before
    public void setUp() {
        Phone.setUp(false);
        LocalWeb.install();
        DictionaryMain.setMainPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        DictionaryMain.setStoragePath("DictionaryDemo");
    }

    @Test
    public void choosesEngineAndLanguagesAndBackHandsThemOver() {
        PreferenceInfoManager pref = PreferenceInfoManager.getInstance(RuntimeEnvironment.getApplication());
        // The screen starts on the online engine, whose name the title must show.
        pref.setEngineMode(PreferenceInfoManager.GOOGLE_DB);
        final ArrayList<String> reported = new ArrayList<String>();
        // The listener collects what the screen reports as it closes; the chosen source language
        // must be the first entry.
        LanguageSetting.setLanguageResult(reported::add);
        Intent intent = DictionaryaarExample.languageSettingIntent(RuntimeEnvironment.getApplication());
        // visible() attaches the window, so the action bar's custom view and its clicks work.
        LanguageSetting screen = Robolectric.buildActivity(LanguageSetting.class, intent).setup().visible().get();
        View bar = screen.getActionBar().getCustomView();
        TextView engine = bar.findViewById(R.id.textview_recognize_title);
        assertEquals("Online Dictionary", engine.getText().toString());

        // the engine switch: a dialog of the engines, Baidu chosen
        bar.findViewById(R.id.btn_exchangeEngine).performClick();
        ListView engines = ShadowDialog.getLatestDialog().findViewById(R.id.listview1);
        String baidu = screen.getString(R.string.Com_lang_baidu_dictionary_list);
        // The row is found by its display text, so engine order does not matter; choosing it must
        // update both the title and the stored engine mode.
        click(engines, indexOf(engines, baidu));
        assertEquals(baidu, engine.getText().toString());
        assertEquals(PreferenceInfoManager.BAIDU_DB, pref.getEngineMode());

        // the second language of each list
        String sourceLang = LangManager.getRecogLangManager(screen, PreferenceInfoManager.BAIDU_DB).getLangStringByListOrder(1);
        String targetLang = LangManager.getTranslateLangManager(screen, PreferenceInfoManager.BAIDU_DB).getLangStringByListOrder(1);
        click((ListView) screen.findViewById(R.id.radio_recog_group), 1);
        click((ListView) screen.findViewById(R.id.radio_tran_group), 1);

        // the store button starts the host's dictionary management
        bar.findViewById(R.id.ll_btn_purchaseDictionary).performClick();
        // The started intent must be the DICT_MANAGEMENT extra given by languageSettingIntent.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // Both halves of the back key are sent; the screen must then finish with RESULT_OK and
        // store the chosen languages under that engine's preferences.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(sourceLang, reported.get(0));
        assertEquals(sourceLang, pref.getBaiduRecogOne());
        assertEquals(targetLang, pref.getBaiduTransOne());
    }

    @Test
    public void importsTheOfferedDictionariesKeepingEarlierOnes() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // One archive in zip form and one in tar.bz2 form, so both writer branches go through the
        // import.
        String first = DictionaryaarExample.writeStarDict(new File(cache, "first.zip"), "first",
                new String[][]{{"cat", "a small animal"}}).getPath();
        String second = DictionaryaarExample.writeStarDict(new File(cache, "second.tar.bz2"), "second",
                new String[][]{{"dog", "another animal"}}).getPath();
        // Each file is offered in its own launch; afterwards the installed list must still hold
        // the first, so a later import does not replace earlier ones.
        for (String path : new String[]{first, second}) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Data_star_dictionary_import_success),
                    importOffered(path));
        }
        ArrayList<String> names = new ArrayList<String>();
        for (StarInfo info : StarDict.getStarInfo(RuntimeEnvironment.getApplication())) {
            names.add(info.mStarDictName);
        }
        assertTrue(names.toString(), names.contains("first") && names.contains("second"));
    }

    @Test
    public void aLingoesBatchWithAnotherFileNamesThatFileAsFailed() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File ld2 = new File(cache, "a.ld2");
        // The .ld2 file holds text that is not a dictionary, and notes.txt is never created; the
        // result message must name notes.txt.
        Files.write(ld2.toPath(), "not a dictionary".getBytes(StandardCharsets.UTF_8));
        assertTrue(importOffered(ld2.getPath(), cache + "/notes.txt").contains("notes.txt"));
    }

    /** Offers the files to the language screen as a host app does, accepts the import and gives the result's message. */
    private static String importOffered(String... paths) throws Exception {
        // The preference is set before the screen is built, because the offered paths are acted on
        // as it starts.
        PreferenceInfoManager.getInstance(RuntimeEnvironment.getApplication()).setImportValue(true);
        Intent intent = DictionaryaarExample.languageSettingIntent(RuntimeEnvironment.getApplication())
                .setAction(Intent.ACTION_VIEW).putExtra("path", paths);
        Robolectric.buildActivity(LanguageSetting.class, intent).setup().visible();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = DictionaryaarDictionaryMainTest.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // ProgressDialog is itself an AlertDialog, so it is excluded by type and the ask
            // dialog by identity, which leaves only the result dialog.
            return latest != ask && !(latest instanceof ProgressDialog) ? (AlertDialog) latest : null;
        });
        return shadowOf(done).getMessage().toString();
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row views are built from the adapter rather than read from the screen, so an item is
            // found even if the list has not been laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString())) {
                return i;
            }
        }
        // A missing name fails the test with that name in the message.
        throw new AssertionError(text + " not listed");
    }

    private static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // An item click can post work to the main looper; idling it lets that work finish before
        // the caller checks the results.
        ShadowLooper.idleMainLooper();
    }
}
