package com.zenvetia.worldpenscan.menu;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.DrEyeDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: a stored entry shows its stored result page without a new lookup; one without is looked up again. */
@RunWith(RobolectricTestRunner.class)
public class DetailContentTest {

	@Test
	public void showsTheStoredResult() {
		Phone.setUp(false);
		DetailContent detail = Robolectric.buildActivity(DetailContent.class,
				entry("Apfel", "de", "Google", "<p>Apfel (stored)</p>")).setup().get();
		ShadowLooper.idleMainLooper();
		WebView page = (WebView) detail.findViewById(R.id.detail_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Apfel (stored)"));
	}

	/** The Dr.eye dictionary is downloaded but its engine does not open: the lookup ends with no result. */
	@Test
	public void looksAnEntryUpAgainInADrEyeDictionaryThatDoesNotOpen() throws Exception {
		Phone.setUp(false);
		File downloaded = new File(DrEyeDBHelper.DREYE_DB_TRAD_PATH, "dict.dat");
		downloaded.getParentFile().mkdirs();
		downloaded.createNewFile();
		DetailContent detail = Robolectric.buildActivity(DetailContent.class,
				entry("", "zh-TW", "Dr.eye Dictionary", "")).setup().get();
		WebView page = (WebView) detail.findViewById(R.id.detail_webview);
		for (int i = 0; i < 50 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(detail.getString(R.string.translation_no_result)));
	}

	/** The stored entry of "apple" (English) that the history or a bookmark opens. */
	private static Intent entry(String trans, String transLang, String searchEngine, String webContent) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailContent.class);
		intent.putExtra("id", "1");
		intent.putExtra("data", "apple");
		intent.putExtra("dataLang", "en");
		intent.putExtra("trans", trans);
		intent.putExtra("transLang", transLang);
		intent.putExtra("searchEngine", searchEngine);
		intent.putExtra("webContent", webContent);
		return intent;
	}
}
