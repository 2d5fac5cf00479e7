/*
 * Types through the English, symbol, emoji and phone keyboards by key code and checks the field
 * text after each step. The keyboard first shown depends on the kind passed to ImeScreen: email
 * opens English, text the pen keyboard, phone the dial pad.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.inputmethodservice.Keyboard;

import com.zenvetia.start.Phone;
import com.zenvetia.worldpenscan.ime.freewriter.englishkeyboard.EnglishKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.BluetoothKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.EmojiKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.PhoneKeyboard;
import com.zenvetia.worldpenscan.ime.freewriter.keyboard.SymbolKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J15: typing on the English, symbol, emoji and phone keyboards of the input method. */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {

	@Before
	public void phone() throws Exception {
		ImeScreen.newProcess();
		Phone.setUp(false);
	}

	@Test
	public void typesOnTheEnglishSymbolAndEmojiKeyboards() throws Exception {
		ImeScreen s = new ImeScreen("email");
		assertTrue(s.ime.getCurrentKeyboard() instanceof EnglishKeyboard);
		s.type("ab");
		// Shift then C gives a capital; together the two negative codes add gmail.com, as the
		// assertion shows.
		s.tap(Keyboard.KEYCODE_SHIFT, 'C', '@', -49, -50);
		assertEquals("abC@gmail.com", s.text());
		s.tap(Keyboard.KEYCODE_DELETE);
		assertEquals("abC@gmail.co", s.text());
		// a long press gives the second character of a key
		s.press('2', 1000);
		assertEquals("abC@gmail.co@", s.text());

		// After this switch, one symbol tap adds "{}" and -108 brings English back, as the checks
		// below show.
		s.tap(-107);
		assertTrue(s.ime.getCurrentKeyboard() instanceof SymbolKeyboard);
		s.tap(125, -108);
		assertEquals("abC@gmail.co@{}", s.text());
		assertTrue(s.ime.getCurrentKeyboard() instanceof EnglishKeyboard);

		// the symbol key held opens the emoji
		s.press(-107, 1000);
		assertTrue(s.ime.getCurrentKeyboard() instanceof EmojiKeyboard);
		// The emoji and the return key are clicked by their labels on the window, not by code.
		s.click("\uD83D\uDE00");
		s.click("ABC");
		assertTrue(s.ime.getCurrentKeyboard() instanceof EnglishKeyboard);
		assertTrue(s.text().contains("\uD83D\uDE00"));
	}

	@Test
	public void predictsWordsAndDialsNumbers() throws Exception {
		ImeScreen s = new ImeScreen("text");
		// a text field starts on the pen keyboard; its switch key goes to English
		assertTrue(s.ime.getCurrentKeyboard() instanceof BluetoothKeyboard);
		s.tap(-106);
		// showInputView after the switch puts the English keys on the window before type looks
		// them up.
		com.zenvetia.start.AppSession.showInputView(s.ime);
		assertTrue(s.ime.getCurrentKeyboard() instanceof EnglishKeyboard);
		s.type("hel");
		// After hel the word list offers hello; choosing it commits the word with a trailing
		// space.
		assertTrue(s.buttons(s.window()).contains("hello"));
		s.click("hello");
		assertEquals("hello ", s.text());

		// A second ImeScreen for a phone field gets the phone keyboard.
		ImeScreen dial = new ImeScreen("phone");
		assertTrue(dial.ime.getCurrentKeyboard() instanceof PhoneKeyboard);
		dial.tap('5', '*', '#');
		assertEquals("5*#", dial.text());
	}
}
