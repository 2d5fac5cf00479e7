/*
 * ENtoEN shares number 0 with ENtoCN, so the engine cannot tell them apart by that number.
 */
package com.evmelin.dreye;

/**
 * Lookup direction, passed to the engine as its direction number.
 */
enum DictionaryDirection {
	ENtoCN(0),
	CNtoEN(1),
	ENtoEN(0);

	private final int direct;

	DictionaryDirection(int direct) {
		this.direct = direct;
	}

	public final int getDirect() {
		return direct;
	}
}
