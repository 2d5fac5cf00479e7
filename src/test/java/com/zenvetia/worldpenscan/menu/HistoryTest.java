/*
 * Writes three lookups straight into the history table, two on one day and one on the day before.
 * It then checks the list grouped by day, opening an entry, searching and clearing. Rows in the
 * list mix day titles with lookups, so the positions used here count titles too.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J9: lookups listed by day (newest first), search, open an entry, clear. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void listsByDaySearchesOpensAndClears() throws Exception {
		Phone.setUp(false);
		// Times are parsed in the default time zone and stored as milliseconds, so the two later
		// rows fall on the same calendar day in that zone.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		insert(db, "apple", "Apfel", day.parse("2024-03-01 10:00").getTime());
		insert(db, "book", "Buch", day.parse("2024-03-02 09:00").getTime());
		insert(db, "banana", "Banane", day.parse("2024-03-02 08:00").getTime());
		db.close();

		History history = Robolectric.buildActivity(History.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.history_listview);
		waitFor(list);
		// two day titles, newest day first, each followed by its lookups
		assertEquals(5, list.getAdapter().getCount());
		// The five rows are the later day's title, its two lookups, the earlier day's title and
		// apple; title rows are plain TextViews.
		assertEquals("2024-03-02", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("2024-03-01", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());

		// the row under the second title opens the entry of "apple"
		list.performItemClick(null, 4, 4);
		// Position 4 is the only row under the earlier title, apple, and the started intent
		// carries its stored fields.
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(DetailContent.class.getName(), detail.getComponent().getClassName());
		assertEquals("apple", detail.getStringExtra("data"));
		assertEquals("de", detail.getStringExtra("transLang"));

		// a search keeps the matching lookups; clearing deletes just those
		((TextView) history.findViewById(R.id.history_searchss)).setText("ban");
		// The looper is moved 500 ms on so the search has run. Two rows remain: banana's day title
		// and banana.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(2, list.getAdapter().getCount());
		history.findViewById(R.id.history_clear_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(list);
		// Clearing removes only the one lookup shown, so two of the three rows remain.
		assertEquals(2, new DBHelper(RuntimeEnvironment.getApplication()).getAllHistoryWords().size());
	}

	/**
	 * Inserts one row with all the columns the history screen passes on; webContent is built from
	 * the translation and createTime is the millisecond value.
	 */
	private static void insert(SQLiteDatabase db, String word, String trans, long time) {
		ContentValues row = new ContentValues();
		row.put("data", word);
		row.put("dataLang", "en");
		row.put("trans", trans);
		row.put("transLang", "de");
		row.put("searchEngine", "Google");
		row.put("webContent", "<p>" + trans + "</p>");
		row.put("createTime", time);
		db.insert("history", null, row);
	}

	/** The history loads on a background task; its result reaches the list on the main thread. */
	private static void waitFor(ListView list) throws InterruptedException {
		// Waits up to 200 rounds of 10 ms until the adapter is set, then once more for its
		// content. If the list never loads, the adapter stays null and the assertions fail.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
	}
}
