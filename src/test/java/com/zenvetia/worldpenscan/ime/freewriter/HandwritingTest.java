/*
 * Draws two strokes on the handwriting pad with synthetic touch events, lets recognition run on
 * the looper, then checks the committed character and the candidate popup. A phrase chosen from
 * the popup appends its remaining characters.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvetia.start.AppSession;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.ime.freewriter.handwrite.HandwriteView;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: a character written on the handwriting pad is recognized, offered with its phrases. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {

	@Before
	public void phoneWithAPairedPen() throws Exception {
		ImeScreen.newProcess();
		Phone.setUp(false);
		PreferenceWPSManager.getInstance(RuntimeEnvironment.getApplication()).setPenExist(1);
	}

	@Test
	public void recognizesAWrittenCharacterAndOffersItsPhrases() throws Exception {
		ImeScreen s = new ImeScreen("text");
		s.ime.switchToKeyboard(s.ime.mGridHandwriteKeyboard);
		AppSession.showInputView(s.ime);
		// The pad is found by walking the input method window's view tree; if several are present
		// the last one found is used.
		HandwriteView pad = null;
		for (View v : ImeScreen.views(s.window(), new ArrayList<View>()))
			if (v instanceof HandwriteView)
				pad = (HandwriteView) v;
		// The pad size is rebuilt from its half width and height, and strokes are placed as
		// fractions of it, so they fit any pad size.
		int w = pad.getHalfWidth() * 2, h = pad.getHalfHeight() * 2;
		// 十: a horizontal stroke, then a vertical one through it
		stroke(pad, new float[][] { { .3f * w, .5f * h }, { .5f * w, .5f * h }, { .7f * w, .5f * h } });
		stroke(pad, new float[][] { { .5f * w, .25f * h }, { .5f * w, .5f * h }, { .5f * w, .75f * h } });
		// Three seconds of looper time let recognition run and commit.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		assertEquals("十", s.text());
		// The candidates are read from the app's latest popup window, not from the input method
		// window.
		PopupWindow rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<String> offered = s.buttons(rows.getContentView());
		assertEquals("十", offered.get(0));
		assertTrue(offered.contains("十分"));
		// a phrase adds its remaining characters
		s.clickIn(rows.getContentView(), "十分");
		assertEquals("十分", s.text());
	}

	private static void stroke(View pad, float[][] points) {
		// All events share one down time; event i is stamped 20 ms after it, so a three-point
		// stroke spans 40 ms.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// The first point is DOWN, the last UP and any between MOVE; a two-point array gives
			// no MOVE at all.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, points[i][0], points[i][1], 0));
		}
		// Idling 100 ms after each stroke lets the pad handle it before the next one begins.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}
}
