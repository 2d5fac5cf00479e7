/*
 * Writes a three-word bookmark file to the cache folder and imports it through the import button's
 * file chooser. It then checks that a search narrows the list without carrying a check mark over
 * to another row. The chooser itself never runs: the test reads the started intent and hands the
 * bookmark screen a result carrying the file path, as the chooser would.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.fileexplorer.FileExplorerMainActivity;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: a file chosen with the import button is imported; a search keeps each check mark on its own
 * word, so a delete removes no word that was not checked. (A class of its own: the support
 * FileProvider keeps the first test's storage roots for the life of the process.)
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSearchTest {

	/** A file chosen with the import button is imported; a search keeps each check mark on its own word. */
	@Test
	public void importsAChosenFileAndKeepsCheckMarksThroughASearch() throws Exception {
		Phone.setUp(false);
		Settings.createInstance(RuntimeEnvironment.getApplication());
		File ppbm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fruit.ppbm");
		FileOutputStream out = new FileOutputStream(ppbm);
		// Each word gets its upper-case form as translation. Apple, banana and book are chosen so
		// that a search for b keeps two and hides apple.
		out.write(("[" + entry("apple") + "," + entry("banana") + "," + entry("book") + "]").getBytes("UTF-8"));
		out.close();
		Bookmark bookmark = Robolectric.buildActivity(Bookmark.class).setup().get();
		ListView list = (ListView) bookmark.findViewById(R.id.bookmark_listview);
		waitFor(list);
		bookmark.findViewById(R.id.bookmark_save).performClick();
		// The tap starts the chooser for a result, and its intent names the extension to filter
		// for.
		ShadowActivity.IntentForResult chooser = shadowOf(bookmark).getNextStartedActivityForResult();
		assertEquals(".ppbm", chooser.intent.getStringExtra("fileExtension"));
		// RESULT_OK with the PATH extra as a String array is the result the screen reads to import
		// the file.
		shadowOf(bookmark).receiveResult(chooser.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra(FileExplorerMainActivity.PATH, new String[] { ppbm.getPath() }));
		waitFor(list);
		assertEquals(3, list.getAdapter().getCount());

		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.item_checkbox)).setChecked(true); // apple
		((TextView) bookmark.findViewById(R.id.bookmark_search)).setText("b");
		// The looper is moved 200 ms on so that the search started by the text change has run
		// before the list is awaited.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		waitFor(list);
		// Apple was checked before the search. The two rows left are banana and book, and neither
		// may show a mark.
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			assertFalse(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_checkbox)).isChecked());
		// No shown word is checked, so confirming the delete must remove nothing and all three
		// bookmarks stay in the database.
		bookmark.findViewById(R.id.bookmark_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(list);
		assertEquals(3, new DBHelper(RuntimeEnvironment.getApplication()).getAllBookmarks(0, true).size());
	}

	/**
	 * Builds one bookmark object as JSON text. The word is inserted unescaped, so it must contain
	 * no quotes or backslashes.
	 */
	private static String entry(String word) {
		return "{\"data\":\"" + word + "\",\"dataLang\":\"en\",\"trans\":\"" + word.toUpperCase() + "\",\"transLang\":\"de\","
				+ "\"searchEngine\":\"Google\",\"webContent\":\"<p>" + word + "</p>\",\"createTime\":\"2024-03-01-100000\","
				+ "\"lastUsedTime\":\"2024-03-01-100000\"}";
	}

	/**
	 * The list is ignored: this only gives background work 30 rounds of a 10 ms sleep and a looper
	 * idle, about 300 ms in all.
	 */
	private static void waitFor(ListView list) throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
