/*
 * Starts the input method for a field kind through AppSession and drives it like a finger: finding
 * the keyboard view that holds a key, pressing at the key's centre, clicking buttons by label and
 * reading candidate labels. Every lookup walks the current view tree with views, so tests call
 * AppSession.showInputView after switching keyboards. newProcess must run at the start of each
 * test, before Phone.setUp, because the input method and its settings classes keep state in
 * statics.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvetia.start.AppSession;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The input method started for a field of a host screen, and a finger on its window. */
class ImeScreen {
	final FreeWriterIme ime;

	/**
	 * Each test is a new process: the statics the input method and the settings it reads keep for
	 * the process's life are cleared (Robolectric keeps one class loader for all tests).
	 */
	static void newProcess() throws Exception {
		// Each row is a class, a static field name and the value to write; a name that does not
		// match a declared field makes getDeclaredField throw.
		Object[][] statics = {
				{ FreeWriterIme.class, "mLastNormalTextFieldKeyboard", 0 }, { FreeWriterIme.class, "mLastCheckTime", 0L },
				{ FreeWriterIme.class, "mUsedKernelLang", "" }, { FreeWriterIme.class, "mKernelInitialized", false },
				{ com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.class, "mInstance", null },
				{ com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.class, "mSharedPref", null },
				{ com.zenvetia.worldpenscan.ime.freewriter.preference.Settings.class, "mRefCount", 0 },
				{ com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings.class, "mInstance", null },
				{ com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings.class, "mSharedPref", null },
				{ com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings.class, "mRefCount", 0 },
				{ com.zenvetia.worldpenscan.menu.Settings.class, "mSharedPref", null },
				{ com.zenvetia.worldpenscan.manager.PreferenceWPSManager.class, "mInstance", null } };
		for (Object[] st : statics) {
			// getDeclaredField finds fields declared by that class only, not inherited ones, so
			// each class has its own rows.
			java.lang.reflect.Field f = ((Class<?>) st[0]).getDeclaredField((String) st[1]);
			f.setAccessible(true);
			f.set(null, st[2]);
		}
	}

	ImeScreen(String kind) throws Exception {
		// kind names the host field, as "text", "email" and "phone" in the tests; the keyboard
		// first shown depends on it.
		ime = (FreeWriterIme) AppSession.startIme(kind);
	}

	String text() {
		// Reads the whole field through the current input connection's extracted text.
		return ime.getCurrentInputConnection().getExtractedText(new android.view.inputmethod.ExtractedTextRequest(), 0).text.toString();
	}

	View window() {
		// The decor view of the input method's window, the root of every view search here.
		return ime.getWindow().getWindow().getDecorView();
	}

	/** The keyboard view on the window whose keyboard has a key of this code. */
	ZenvetiaSkbView keyboardWith(int code) {
		for (View v : views(window(), new ArrayList<View>())) {
			// The first keyboard view in tree order whose keyboard holds the code is used.
			if (v instanceof ZenvetiaSkbView && ((ZenvetiaSkbView) v).getKeyboard() != null
					&& ((ZenvetiaSkbView) v).getKeyboard().searchKey(code) != null)
				return (ZenvetiaSkbView) v;
		}
		throw new AssertionError("no key " + code + " on the keyboard");
	}

	/** Taps the key (held for holdMs: a long press when long enough). */
	void press(int code, long holdMs) throws InterruptedException {
		// Every negative code waits, so tap(-5, -5) spends about half a second of real time
		// sleeping.
		if (code < 0 || code == 9786) {
			// keyboard switches closer than 250 ms (wall clock) to the last one are ignored
			Thread.sleep(260);
		}
		ZenvetiaSkbView view = keyboardWith(code);
		PenKeyboard.Key key = view.getKeyboard().searchKey(code);
		// Touches the key's centre: a key at x 0 with width 80 is hit at x 40.
		float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Looper time advances by holdMs between down and up so timed callbacks fire, and the up
		// event is stamped holdMs after down; tap uses 50 ms, the long-press tests 1000 ms.
		ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	void tap(int... codes) throws InterruptedException {
		for (int code : codes)
			press(code, 50);
	}

	void type(String letters) throws InterruptedException {
		for (char c : letters.toCharArray())
			tap(c);
	}

	/** Taps the button showing this text. */
	void click(String text) {
		clickIn(window(), text);
	}

	void clickIn(View root, String text) {
		for (View v : views(root, new ArrayList<View>())) {
			// Needs an exact text match and a click listener, so labels that only show the same
			// text are skipped; only the first match in tree order is clicked.
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Texts of the candidate (or relation) buttons shown. */
	List<String> buttons(View root) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(root, new ArrayList<View>())) {
			// Only visible, non-empty TextViews whose parent has the id linearLayout1 count, in
			// tree order, which is the order tests index by.
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0
					&& v.getParent() instanceof View && ((View) v.getParent()).getId() == com.zenvetia.worldpenscan.R.id.linearLayout1)
				texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	static List<View> views(View v, List<View> out) {
		// Pre-order: a parent is added before its children, and the list passed in is appended to
		// and returned.
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), out);
		return out;
	}
}
