/*
 * Two helpers that return epoch milliseconds: one for the current time and one for a parsed
 * string.
 */
package com.zenvetia.worldpenscan.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Times as milliseconds since the epoch, the standard form the database keeps.
 */
public class DateTimeUtil {

	public static Long getCurrentUnixTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Uses the default locale and time zone, and throws ParseException when the start of aTime
	 * does not match aFormat.
	 */
	public static Long convertStringToUnixTime(String aTime, String aFormat) throws ParseException {
		return new SimpleDateFormat(aFormat).parse(aTime).getTime();
	}
}
