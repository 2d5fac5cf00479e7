/*
 * Starts main twice under Robolectric and follows the advertisement page between the two starts.
 * The first start must launch AdvertisementActivity. Pressing its remind button finishes the page
 * and stores RemindMeLater as 5, and the second start launches nothing and lowers the count to 4.
 * That count, kept in the default shared preferences and read through a polling helper, is the
 * only state carried from one start to the next.
 */
package com.zenvetia.worldpenscan.utility;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.main.main;
import com.zenvetia.worldpenscan.model.OcrecogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the first start opens the advertisement page; after "remind me later" (five starts) the next
 * start counts down instead of showing it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

	@Test
	public void remindLaterKeepsItFromTheNextStart() throws Exception {
		Phone.setUp(false);
		main home = Robolectric.buildActivity(main.class).setup().get();
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());

		// The page is built from the intent that main sent, so it gets whatever extras main put in
		// it.
		AdvertisementActivity page = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
		page.findViewById(R.id.ad_remind_button).performClick();
		assertTrue(page.isFinishing());
		// remindLater polls until it reads 5 or about a second has passed.
		assertEquals(5, remindLater(5));

		// the next start counts down instead of showing it
		main again = Robolectric.buildActivity(main.class).setup().get();
		// Null means the second start launched no activity at all.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(4, remindLater(4));

		// the start-up copy of the OCR core files ends before the test does
		for (int i = 0; i < 100 && !OcrecogModel.isCoreFilesExist(home); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** The value is committed on a background thread. */
	private static int remindLater(int expected) throws InterruptedException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// An unset key reads as 0. The last value read is returned, so a timeout shows up as an
		// assertEquals failure in the caller.
		for (int i = 0; i < 100 && prefs.getInt("RemindMeLater", 0) != expected; i++) {
			Thread.sleep(10);
		}
		return prefs.getInt("RemindMeLater", 0);
	}
}
