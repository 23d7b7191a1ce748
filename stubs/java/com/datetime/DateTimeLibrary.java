/*
 * Stand-in, written for this project, for the outside date library the app links with (no
 * registry serves it): epoch milliseconds to a date in the given format.
 */
package com.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeLibrary {

	public static String convertTimeUnixToDate(String millis, SimpleDateFormat format) {
		return format.format(new Date(Long.parseLong(millis)));
	}
}
