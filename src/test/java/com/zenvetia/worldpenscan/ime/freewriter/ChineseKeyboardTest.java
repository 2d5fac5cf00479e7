package com.zenvetia.worldpenscan.ime.freewriter;

import android.view.View;

import com.zenvetia.start.AppSession;
import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J18: the Chinese keyboards spell characters, offer them (paged on when they overflow the strip),
 * and then the phrases that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseKeyboardTest {

	@Before
	public void phoneWithAPairedPen() throws Exception {
		ImeScreen.newProcess();
		Phone.setUp(false);
		// the handwriting and Chinese keyboards come with a pen: one has been paired
		PreferenceWPSManager.getInstance(RuntimeEnvironment.getApplication()).setPenExist(1);
	}

	@Test
	public void spellsCharactersOnZhuyinCangjieQuickAndPinyin() throws Exception {
		ImeScreen s = new ImeScreen("text");
		s.ime.switchToKeyboard(s.ime.mZhuyinKeyboard);
		AppSession.showInputView(s.ime);
		// ㄓ ㄨ ㄥ, then space for the first tone: the characters read zhong1, 中 first
		s.type("5j/");
		assertEquals("ㄓㄨㄥ", s.text());
		s.tap(' ');
		assertEquals("中", s.buttons(s.window()).get(0));
		// more candidates than the strip shows: Next pages on to them
		View next = s.window().findViewById(R.id.NextButton);
		assertTrue(next.isEnabled());
		next.performClick();
		assertTrue(s.window().findViewById(R.id.ChineseCandidateScrollView).getScrollX() > 0);
		// space takes the first candidate; then the phrases that start with it are offered
		s.tap(' ');
		assertEquals("中", s.text());
		assertTrue(s.buttons(s.window()).contains("中國"));
		s.click("中國");
		assertEquals("中國", s.text());

		s.ime.switchToKeyboard(s.ime.mCangjieKeyboard);
		AppSession.showInputView(s.ime);
		// 日月 (a b) spells 明
		s.type("ab");
		s.click("明");
		assertEquals("中國明", s.text());

		// Quick: 好 (Cangjie vnd) by its quick code, the first and the last key
		s.ime.switchToKeyboard(s.ime.mQKCangjieKeyboard);
		AppSession.showInputView(s.ime);
		s.type("vd");
		s.click("好");
		assertEquals("中國明好", s.text());

		s.ime.switchToKeyboard(s.ime.mPinyinKeyboard);
		AppSession.showInputView(s.ime);
		s.type("ren");
		s.click("人");
		// delete goes to the field once nothing is being spelt
		s.tap(-5, -5);
		assertEquals("中國明", s.text());
	}
}
