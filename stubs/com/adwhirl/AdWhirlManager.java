package com.adwhirl;

/**
 * Stand-in for AdWhirl's configuration (an ad service): keeps nothing.
 */
public class AdWhirlManager {

	/**
	 * The timeout is not kept, unlike in AdWhirl.
	 */
	public static void setConfigExpireTimeout(long timeout) {
	}
}
