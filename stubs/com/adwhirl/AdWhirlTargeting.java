package com.adwhirl;

/**
 * Stand-in for AdWhirl's ad targeting (an ad service): keeps nothing.
 */
public class AdWhirlTargeting {

	/**
	 * The flag is not kept, unlike in AdWhirl.
	 */
	public static void setTestMode(boolean testMode) {
	}
}
