/*
 * Thin static wrappers that write a string to standard output.
 */
package com.zzbook.util;

public class GenUtil {
	public static void systemPrintln(String str) {
		System.out.println(str);
	}

	public static void systemPrint(String str) {
		System.out.print(str);
	}
}
