/*
 * Tests how the dictionary screen offers newly available dictionaries and how it applies the
 * evaluation limit. It also provides two helpers that other tests reuse: chooseCollins picks
 * Collins on the language screen and hands the result back, and lookUp searches for cat and polls
 * the WebView. The Collins dictionary comes from BillingMainTest.downloadCollins, which runs after
 * NewDictionary is already open.
 */
package com.zenvetia.worldpenscan.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.billing.BillingMainTest;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.menu.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5's rules: a dictionary that became available while the dictionary screen was open is offered
 * on the language screen at once; without a pen the 300th lookup is the last one (then the
 * evaluation limit is shown and nothing is looked up), with a pen there is no limit.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryRulesTest {

    @Test
    public void offersANewDictionaryAndKeepsTheEvaluationLimit() throws Exception {
        Phone.setUp(false);
        NewDictionary dictionary = Robolectric.buildActivity(NewDictionary.class).setup().get();
        // a Collins dictionary, English to traditional Chinese, bought and downloaded now
        BillingMainTest.downloadCollins();
        ShadowAlertDialog.reset(); // the store's "download complete"
        chooseCollins(dictionary);

        // At a count of 299 the next lookup is the 300th, which still answers; the one after it is
        // refused.
        Settings.setEvaluationCount(299);
        assertTrue(lookUp(dictionary).contains("a small animal"));
        // No dialog follows the 300th lookup; the reset above keeps the store's dialog out of this
        // check.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // lookUp returns null because no page came within its wait, and the limit dialog is shown
        // instead.
        assertEquals(null, lookUp(dictionary));
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dictionary.getString(R.string.dictionary_evaluation_limit), shadowOf(limit).getMessage().toString());

        // With a pen marked present the same counter no longer blocks lookups.
        PreferenceWPSManager.getInstance(dictionary).setPenExist(1);
        assertTrue(lookUp(dictionary).contains("a small animal"));
    }

    /** Chooses the Collins dictionary on the dictionary's language screen. */
    public static void chooseCollins(NewDictionary dictionary) {
        dictionary.findViewById(R.id.dictionary_switch_lang).performClick();
        Intent intent = shadowOf(dictionary).getNextStartedActivity();
        SelectLangs langs = Robolectric.buildActivity(SelectLangs.class, intent).setup().get();
        Spinner dictionaries = (Spinner) langs.findViewById(R.id.select_langs_dictionary);
        // Scans every entry and keeps the last match; -1 means Collins is not offered.
        int collins = -1;
        for (int i = 0; i < dictionaries.getCount(); i++) {
            if ("Collins Dictionary".equals(dictionaries.getItemAtPosition(i))) {
                collins = i;
            }
        }
        assertTrue("Collins not offered", collins >= 0);
        dictionaries.setSelection(collins);
        // Idling lets the spinner's posted selection callback run before OK is pressed.
        ShadowLooper.idleMainLooper();
        langs.findViewById(R.id.select_langs_ok).performClick();
        // The language screen's result is not delivered by itself; receiveResult hands it over
        // with the same intent, which matches the request the dictionary screen started.
        shadowOf(dictionary).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(((Button) dictionary.findViewById(R.id.dictionary_switch_lang)).getText().toString().startsWith("Collins Dictionary"));
    }

    /** The page a lookup of "cat" shows, or null when none comes within a second. */
    public static String lookUp(NewDictionary dictionary) throws Exception {
        WebView web = (WebView) dictionary.findViewById(R.id.dictionary_webview);
        // Clears the page first, so a non-empty page later can only come from this lookup. The
        // loop then polls 20 times at 50 ms, about one second.
        web.loadDataWithBaseURL(null, "", null, null, null);
        ((SearchEditText) dictionary.findViewById(R.id.dictionary_search_edittext)).setText("cat");
        dictionary.findViewById(R.id.dictionary_search_button).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
            if (!page.isEmpty()) {
                return page;
            }
        }
        return null;
    }
}
