/*
 * Starts DetailContent with every field of a stored entry passed as intent extras. It checks that
 * the web view was given the stored page through loadDataWithBaseURL, which shows the page without
 * a lookup.
 */
package com.zenvetia.worldpenscan.menu;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: a stored entry shows its stored result page without a new lookup. */
@RunWith(RobolectricTestRunner.class)
public class DetailContentTest {

	@Test
	public void showsTheStoredResult() {
		Phone.setUp(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailContent.class);
		intent.putExtra("id", "1");
		intent.putExtra("data", "apple");
		intent.putExtra("dataLang", "en");
		intent.putExtra("trans", "Apfel");
		intent.putExtra("transLang", "de");
		intent.putExtra("searchEngine", "Google");
		intent.putExtra("webContent", "<p>Apfel (stored)</p>");
		DetailContent detail = Robolectric.buildActivity(DetailContent.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		WebView page = (WebView) detail.findViewById(R.id.detail_webview);
		// Only the data of the last loadDataWithBaseURL call is checked, and only for containing
		// the text, so the page may wrap the stored HTML.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Apfel (stored)"));
	}
}
