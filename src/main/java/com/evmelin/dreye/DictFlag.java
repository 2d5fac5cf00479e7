/*
 * isOxford is the only test, and it is true for OXFORD_EN alone.
 */
package com.evmelin.dreye;

/**
 * Which Dr.eye dictionary a lookup uses: the simplified or traditional Chinese ECCE dictionary,
 * or the English Oxford one.
 */
public enum DictFlag {
	ECCE_CHS,
	ECCE_CHT,
	OXFORD_EN;

	public final boolean isOxford() {
		return this == OXFORD_EN;
	}
}
