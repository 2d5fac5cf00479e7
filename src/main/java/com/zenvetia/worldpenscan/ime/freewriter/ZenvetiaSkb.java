/*
 * Pairs a layout resource with PenKeyboard; setShiftKeyEnable only flips the key's on flag and
 * redraws nothing itself.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.content.Context;

/**
 * The input method's keyboards: a PenKeyboard whose keys are SkbKeys and whose shift key shows
 * the shift state.
 */
public class ZenvetiaSkb extends PenKeyboard {

	public static class SkbKey extends PenKeyboard.Key {
	}

	public ZenvetiaSkb(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	@Override
	protected Key createKey() {
		return new SkbKey();
	}

	/** Shows the shift key (code -1) as on or off. */
	public void setShiftKeyEnable(boolean enable) {
		// If the layout has no key with code -1, nothing changes.
		Key shift = searchKey(-1);
		if (shift != null)
			shift.on = enable;
	}
}
