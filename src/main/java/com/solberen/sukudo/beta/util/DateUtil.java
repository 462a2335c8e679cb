/*
 * Formats a duration in milliseconds as m:ss, or as h:mm:ss once it reaches an hour, after
 * dropping any part of a second.
 */
package com.solberen.sukudo.beta.util;

public class DateUtil {

	private DateUtil() {
	}

	public static String formatTime(long timeMilli) {
		int t = (int) (timeMilli / 1000);

		int hour = 0, min = 0, second = 0;
		hour = t / 3600;
		t = t - hour * 3600;
		min = t / 60;
		second = t - min * 60;

		return format(hour, min, second);
	}

	private static String format(int h, int m, int s) {
		StringBuilder sb = new StringBuilder();
		// The hour part appears only when it is nonzero, but minutes are always padded to two
		// digits. For example, 3723000 ms gives 1:02:03 and 65000 ms gives 01:05.
		if (h > 0) {
			sb.append(h);
			sb.append(':');
		}
		if (m < 10) {
			sb.append('0');
		}
		sb.append(m);
		sb.append(':');
		if (s < 10) {
			sb.append('0');
		}
		sb.append(s);
		return sb.toString();
	}
}
