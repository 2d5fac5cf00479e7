/*
 * A single constant whose public final fields are read directly, with no getters.
 */
package com.evmelin.dreye;

/**
 * Font size and icon bottom margin, in CSS pixels, of the explanation page.
 */
enum WebFontSize {
	Normal(18, 2);

	public final int size;
	public final int margin_bottom;

	WebFontSize(int size, int margin_bottom) {
		this.size = size;
		this.margin_bottom = margin_bottom;
	}
}
