package com.zzbook.util;

public class OtherUtil {
	/**
	 * Formats whole seconds as m:ss, for example 65 becomes "1:05".
	 */
	public static String FormatDuration(int iSeconds) {
		// Integer division truncates toward zero, so -65 gives "-1:-5".
		return String.format("%d:%02d", iSeconds / 60, iSeconds % 60);
	}
}
