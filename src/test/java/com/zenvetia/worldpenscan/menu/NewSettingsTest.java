package com.zenvetia.worldpenscan.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.model.DictWordField;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: a choice made in a settings dialog is kept; bookmarks are backed up and restored. */
@RunWith(RobolectricTestRunner.class)
public class NewSettingsTest {

	@Test
	public void keepsAChoiceAndBacksUpAndRestoresBookmarks() throws Exception {
		Phone.setUp(false);
		DictWordField word = new DictWordField();
		word.data = "apple";
		word.dataLang = "en";
		word.trans = "Apfel";
		word.transLang = "de";
		word.searchEngine = "Google";
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.addBookmark(word);
		db.close();

		NewSettings settings = Robolectric.buildActivity(NewSettings.class).setup().get();
		settings.findViewById(R.id.handedness_linearlayout).performClick();
		Dialog handedness = ShadowDialog.getLatestDialog();
		handedness.findViewById(R.id.linearLayout_second).performClick();
		assertEquals(1, PreferenceWPSManager.getInstance(settings).getHandedness());
		assertEquals(settings.getResources().getStringArray(R.array.settings_handedness_list)[1],
				((TextView) settings.findViewById(R.id.handedness_sub_textview)).getText().toString());

		settings.findViewById(R.id.back_up_linearlayout).performClick();
		waitForTasks();
		File[] backups = new File(Const.BACKUP_DIR).listFiles();
		assertEquals(1, backups.length);

		db = new DBHelper(RuntimeEnvironment.getApplication());
		db.removeBookmarks(db.getAllBookmarks(0, true));
		db.close();
		settings.findViewById(R.id.restore_linearlayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForTasks();
		db = new DBHelper(RuntimeEnvironment.getApplication());
		assertEquals("apple", db.getAllBookmarks(0, true).get(0).data);
		db.close();
		assertTrue(!new File(Const.ROOT_DIR, "world_pen_scan.sqlite").exists());
	}

	private static void waitForTasks() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
