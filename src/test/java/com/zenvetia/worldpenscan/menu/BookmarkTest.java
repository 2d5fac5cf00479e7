/*
 * Opens the bookmark screen with a path extra, as opening a .ppbm file with the app does, so the
 * two words are imported at start. It then checks one word, exports it and reads the exported file
 * back through ExchangeFile, deletes that word and opens the remaining one. A second test closes
 * the screen right after create. Every step that runs work off the main thread is followed by
 * waitFor.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.exchange.ExchangeFile;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.model.DictWordField;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: a .ppbm file opened with the app is imported, listed by word, exported, deleted and opened. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

	@Test
	public void importsListsExportsDeletesAndOpens() throws Exception {
		Phone.setUp(false);
		// commit writes the preference at once, before any screen is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("CpenIsExist", 1).commit();
		Settings.createInstance(RuntimeEnvironment.getApplication());
		File ppbm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.ppbm");
		FileOutputStream out = new FileOutputStream(ppbm);
		out.write(("[{\"data\":\"book\",\"dataLang\":\"en\",\"trans\":\"Buch\",\"transLang\":\"de\",\"searchEngine\":\"Google\","
				+ "\"webContent\":\"<p>Buch</p>\",\"createTime\":\"2024-03-02-090000\",\"lastUsedTime\":\"2024-03-02-090000\"},"
				+ "{\"data\":\"apple\",\"dataLang\":\"en\",\"trans\":\"Apfel\",\"transLang\":\"de\",\"searchEngine\":\"Google\","
				+ "\"webContent\":\"<p>Apfel</p>\",\"createTime\":\"2024-03-01-100000\",\"lastUsedTime\":\"2024-03-01-100000\"}]")
				.getBytes("UTF-8"));
		out.close();

		Intent open = new Intent(RuntimeEnvironment.getApplication(), Bookmark.class).putExtra("path", ppbm.getPath());
		Bookmark bookmark = Robolectric.buildActivity(Bookmark.class, open).setup().get();
		ListView list = (ListView) bookmark.findViewById(R.id.bookmark_listview);
		waitFor(list);
		assertEquals(2, list.getAdapter().getCount());
		// The file lists book first, yet apple is at row 0, so the list does not follow file
		// order.
		assertEquals("apple", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_data)).getText().toString());

		// check "book", export it as a bookmark file
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.item_checkbox)).setChecked(true);
		// The share button is read only after idling, because it must have been enabled by the
		// check.
		ShadowLooper.idleMainLooper();
		assertTrue(bookmark.findViewById(R.id.bookmark_share).isEnabled());
		bookmark.findViewById(R.id.bookmark_share).performClick();
		AlertDialog formats = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the format dialog writes a bookmark file into the exchange folder.
		shadowOf(formats).clickOnItem(1);
		waitFor(list);
		// Exactly one file is expected here, so the exchange folder must be empty when the test
		// starts.
		File[] exported = new File(Const.EXCHANGE_DIR).listFiles();
		assertEquals(1, exported.length);
		ArrayList<DictWordField> words = ExchangeFile.readFile(exported[0].getPath());
		assertEquals(1, words.size());
		assertEquals("book", words.get(0).data);

		// delete it
		bookmark.findViewById(R.id.bookmark_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(list);
		// Of the two imported words, only apple is left.
		assertEquals(1, new DBHelper(RuntimeEnvironment.getApplication()).getAllBookmarks(0, true).size());

		// open the other one
		list.performItemClick(null, 0, 0);
		// After the delete, row 0 is apple. Tapping it starts DetailContent carrying the stored
		// page rather than doing a new lookup.
		Intent detail = shadowOf(bookmark).getNextStartedActivity();
		assertEquals(DetailContent.class.getName(), detail.getComponent().getClassName());
		assertEquals("<p>Apfel</p>", detail.getStringExtra("webContent"));
	}

	/**
	 * The same fixed wait as elsewhere: 30 rounds of a 10 ms sleep and a looper idle, with the
	 * list unused.
	 */
	private static void waitFor(ListView list) throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void closesBeforeTheListHasLoaded() {
		Phone.setUp(false);
		// Runs create() with no start or resume, then destroys at once. The test passes if tearing
		// down while the list is still loading throws nothing.
		Robolectric.buildActivity(Bookmark.class).create().destroy();
	}
}
