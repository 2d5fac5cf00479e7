/*
 * Starts TipActivityV110 with three drawable ids in the TIP_IMAGE_LIST extra. It checks the pager,
 * the page indicator and the close bar built from that list. The first test moves one page at a
 * time and expects the close bar only on the last page. The second moves to the last page,
 * recreates the activity as a rotation would, and expects the same page to come back. Only the
 * count and order of the ids matter to these checks.
 */
package com.zenvetia.worldpenscan.utility;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvetia.worldpenscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: the tips pager pages through its pictures; only the last page offers to close. */
@RunWith(RobolectricTestRunner.class)
public class TipActivityV110Test {

	@Test
	public void pagesThroughTheTipsAndClosesOnTheLast() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipActivityV110.class);
		intent.putIntegerArrayListExtra("TIP_IMAGE_LIST", new ArrayList<Integer>(Arrays.asList(
				R.drawable.page_indicator, R.drawable.app_icon, R.drawable.page_indicator_focused)));
		// visible() attaches the window so the pager can lay out its pages. Idling the looper then
		// lets posted work finish before anything is counted.
		TipActivityV110 activity = Robolectric.buildActivity(TipActivityV110.class, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.tip_main_frame);
		ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.tip_main_indicator);
		View close = activity.findViewById(R.id.linearlayout_tip_down);
		// There is one page and one indicator child for each id in the extra.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, indicator.getChildCount());
		assertEquals(View.GONE, close.getVisibility());

		// false skips the scroll animation so the page changes at once. The looper is idled after
		// each move so that work posted on the page change runs before the check.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, close.getVisibility());
		// Page 2 is the last of the three, and the only one that shows the close bar.
		pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, close.getVisibility());
		assertFalse(activity.isFinishing());
		close.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void comesBackOnTheSameTipAfterARotation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipActivityV110.class);
		intent.putIntegerArrayListExtra("TIP_IMAGE_LIST", new ArrayList<Integer>(Arrays.asList(
				R.drawable.page_indicator, R.drawable.app_icon, R.drawable.page_indicator_focused)));
		ActivityController<TipActivityV110> controller = Robolectric.buildActivity(TipActivityV110.class, intent).setup().visible();
		((ViewPager) controller.get().findViewById(R.id.tip_main_frame)).setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		// recreate destroys the activity and builds a new one from its saved state, so
		// controller.get() returns the new instance below.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		// Page 2 must be restored, because a new pager without restored state starts at 0.
		assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.tip_main_frame)).getCurrentItem());
	}

}
