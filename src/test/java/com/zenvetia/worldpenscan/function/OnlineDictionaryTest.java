package com.zenvetia.worldpenscan.function;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.BaiDuEngine;

import localweb.LocalWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: the online dictionary, English to simplified Chinese (the Google engine), shows the
 * translation the server gives; English to traditional Chinese shows the Yahoo dictionary's entry.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDictionaryTest {

    @Test
    public void looksUpAWordOnline() throws Exception {
        String page = lookUp("Simplified Chinese", "good book");
        // Both must be on the page: the translated words and the dictionary's name.
        assertTrue(page, page.contains("好 书") && page.contains("Online Dictionary"));
    }

    @Test
    public void showsTheYahooEntryForTraditionalChinese() throws Exception {
        String page = lookUp("Traditional Chinese", "apple");
        assertTrue(page, page.contains("<h3 class=\"title\">apple</h3>") && page.contains("蘋果"));
    }

    /** Baidu's engine asks its plain-HTTP address for a word that holds "https". */
    @Test
    public void looksUpAWordHoldingHttpsWithBaidu() throws Exception {
        Phone.setUp(false);
        LocalWeb.install();
        BaiDuEngine baidu = new BaiDuEngine();
        // The engine is initialised for English to simplified Chinese before any lookup; the
        // result's "data" entry must come back as the word itself.
        baidu.init(RuntimeEnvironment.getApplication(), "en", "zh-CN");
        assertEquals("https", baidu.doDictionary("https", null).getString("data"));
    }

    private static String lookUp(String target, String word) throws Exception {
        Phone.setUp(false);
        LocalWeb.install();
        return lookUp("Online Dictionary", target, word);
    }

    /** Chooses the dictionary, English and the target on the language screen, looks the word up and gives the page. */
    public static String lookUp(String dictionaryName, String target, String word) throws Exception {
        NewDictionary dictionary = Robolectric.buildActivity(NewDictionary.class).setup().get();
        // The switch button starts the language screen; its intent is kept so the same intent both
        // builds SelectLangs and is answered below.
        dictionary.findViewById(R.id.dictionary_switch_lang).performClick();
        Intent intent = shadowOf(dictionary).getNextStartedActivity();
        SelectLangs langs = Robolectric.buildActivity(SelectLangs.class, intent).setup().get();
        // Each list is chosen by its visible name through NewDictionaryTest.choose: the dictionary
        // first, then source and target.
        NewDictionaryTest.choose(langs, R.id.select_langs_dictionary, dictionaryName);
        NewDictionaryTest.choose(langs, R.id.select_langs_source, "English");
        NewDictionaryTest.choose(langs, R.id.select_langs_target, target);
        langs.findViewById(R.id.select_langs_ok).performClick();
        // Robolectric does not hand the result back by itself, so the dictionary screen receives
        // RESULT_OK with no data, as after OK on the language screen.
        shadowOf(dictionary).receiveResult(intent, Activity.RESULT_OK, null);

        WebView web = (WebView) dictionary.findViewById(R.id.dictionary_webview);
        ((SearchEditText) dictionary.findViewById(R.id.dictionary_search_edittext)).setText(word);
        dictionary.findViewById(R.id.dictionary_search_button).performClick();
        // Waits up to 100 rounds of 50 ms real time (about 5 s), pumping the looper each round,
        // until the web view has been given page data; if none arrives, the next line throws on
        // the null result instead of asserting.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Returns the data string of the last loadDataWithBaseURL call, not a URL, so callers
        // search the HTML text.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
