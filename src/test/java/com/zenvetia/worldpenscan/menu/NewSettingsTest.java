/*
 * Seeds one bookmark, then walks the settings screen. Choices in the handedness dialog and on the
 * pen button's screen are read back through PreferenceWPSManager, and the About and Help screens
 * are built from the intents settings starts. A backup followed by a restore then brings the
 * deleted bookmark back. Each sub-screen is built from the next intent settings queued, so clicks
 * and getNextStartedActivity calls must stay in the same order.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.model.DictWordField;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.DBHelper;
import com.zenvetia.worldpenscan.utility.Utility;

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

/**
 * J11: a choice made in a settings dialog is kept, also on the pen button's screen; about and help
 * open; bookmarks are backed up and restored.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSettingsTest {

	@Test
	public void keepsAChoiceAndBacksUpAndRestoresBookmarks() throws Exception {
		Phone.setUp(false);
		Utility.initDir(); // the app's folders, made by main at start-up
		DictWordField word = new DictWordField();
		word.data = "apple";
		word.dataLang = "en";
		word.trans = "Apfel";
		word.transLang = "de";
		word.searchEngine = "Google";
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.addBookmark(word);
		// The helper is closed before the screen opens, so the settings code reads the bookmark
		// through its own connection.
		db.close();

		NewSettings settings = Robolectric.buildActivity(NewSettings.class).setup().get();
		settings.findViewById(R.id.handedness_linearlayout).performClick();
		Dialog handedness = ShadowDialog.getLatestDialog();
		// The second row is index 1, which is both stored and shown as the subtitle, taken from
		// the same string array.
		handedness.findViewById(R.id.linearLayout_second).performClick();
		assertEquals(1, PreferenceWPSManager.getInstance(settings).getHandedness());
		assertEquals(settings.getResources().getStringArray(R.array.settings_handedness_list)[1],
				((TextView) settings.findViewById(R.id.handedness_sub_textview)).getText().toString());

		// the pen button's screen keeps its choice (read by the translation screen); about and help open
		settings.findViewById(R.id.button_action_linearlayout).performClick();
		NewCPenBtnBehaviorSetting button = Robolectric.buildActivity(NewCPenBtnBehaviorSetting.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		button.findViewById(R.id.translation_linearlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_third).performClick();
		// The third row stores 2, counted from zero as in the handedness choice.
		assertEquals(2, PreferenceWPSManager.getInstance(settings).getBehaviorTransKey());
		settings.findViewById(R.id.about_linearlayout).performClick();
		About about = Robolectric.buildActivity(About.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.about_textview)).getText().toString().contains("Kernel:"));
		settings.findViewById(R.id.instructions_linearlayout).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// Only the ending of the loaded URL is checked, so the folder it loads from may vary.
		assertTrue(shadowOf((WebView) help.findViewById(R.id.wps_help_view)).getLastLoadedUrl().endsWith("WPSBT_ENG.htm"));

		settings.findViewById(R.id.back_up_linearlayout).performClick();
		// The backup runs off the main thread; waitForTasks gives it 50 rounds of a 10 ms sleep
		// and a looper idle.
		waitForTasks();
		File[] backups = new File(Const.BACKUP_DIR).listFiles();
		// Exactly one backup is expected, so the backup folder must start empty.
		assertEquals(1, backups.length);

		db = new DBHelper(RuntimeEnvironment.getApplication());
		// Every bookmark is removed so that only the restore can bring apple back.
		db.removeBookmarks(db.getAllBookmarks(0, true));
		db.close();
		settings.findViewById(R.id.restore_linearlayout).performClick();
		// The restore dialog lists the backups; item 0 is the one just made, the only one there.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForTasks();
		db = new DBHelper(RuntimeEnvironment.getApplication());
		assertEquals("apple", db.getAllBookmarks(0, true).get(0).data);
		db.close();
		// After the restore, no database copy named world_pen_scan.sqlite may be left in the root
		// folder.
		assertTrue(!new File(Const.ROOT_DIR, "world_pen_scan.sqlite").exists());
	}

	private static void waitForTasks() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
