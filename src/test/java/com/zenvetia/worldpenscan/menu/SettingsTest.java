/*
 * Starts the Settings screen under Robolectric, clicks the auto-store check box once, then pauses
 * the activity and waits for the stored "AutoStore" int to become 0. The value is read only after
 * pause, so the test covers the save that happens when the screen is paused.
 */
package com.zenvetia.worldpenscan.menu;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J11: the preference screen menu.Settings keeps a toggled setting when it leaves the front. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void savesAToggleWhenPaused() throws Exception {
		Phone.setUp(false);
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings settings = controller.get();
		CheckBoxPreference autoStore = (CheckBoxPreference) settings.findPreference(
				settings.getString(R.string.settings_scan_auto_store_key));
		// One click turns the box off, so the box must start out checked for the assert below to
		// hold.
		autoStore.performClick(settings.getPreferenceScreen());
		assertFalse(autoStore.isChecked());
		controller.pause();
		// The write may land after pause returns, so this polls up to 100 times, 10 ms apart
		// (about one second), and stops as soon as it reads 0. The default 1 makes a missing key
		// count as not yet saved.
		for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(settings).getInt("AutoStore", 1) != 0; i++) {
			Thread.sleep(10);
		}
		// Reading once more makes a timeout fail here with the value actually stored.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(settings).getInt("AutoStore", 1));
	}
}
