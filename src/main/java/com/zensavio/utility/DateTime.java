package com.zensavio.utility;

import com.zensavio.initialize.ManagerParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show and send them.
 */
public class DateTime {

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.ITALY).format(date);
	}

	/** Today as dd-MM-yyyy. */
	public static String getDateToday() {
		return format("dd-MM-yyyy", new Date());
	}

	/** The time now as HH:mm. */
	public static String getActualTime() {
		return format("HH:mm", new Date());
	}

	/** Whether yyyy-MM-ddTHH:mm:ss falls on today. */
	public static boolean checkIfDateIsToday(String dateTime) {
		return dateTime.startsWith(format("yyyy-MM-dd", new Date()));
	}

	/** HH:mm out of yyyy-MM-ddTHH:mm:ss; a text without a date, such as "--:--", keeps its first five characters. */
	public static String extractTimeFromDateTime(String dateTime) {
		String time = dateTime.substring(dateTime.indexOf('T') + 1);
		return time.length() > 5 ? time.substring(0, 5) : time;
	}

	/** Epoch milliseconds, as text, to yyyy-MM-ddTHH:mm:ss. */
	public static String convertTimeUnixToDate(String millis) {
		return format("yyyy-MM-dd'T'HH:mm:ss", new Date(Long.parseLong(millis)));
	}

	/** Compares two HH:mm times: ritardo when the first is later, anticipo when earlier, else orario. */
	public static String checkTwoTime(String time, String timeExpected) {
		int compare = time.compareTo(timeExpected);
		if (compare > 0) {
			return ManagerParameter.ConfrontoTime.ritardo.toString();
		}
		return (compare < 0 ? ManagerParameter.ConfrontoTime.anticipo : ManagerParameter.ConfrontoTime.orario).toString();
	}
}
