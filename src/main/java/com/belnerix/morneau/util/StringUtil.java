/*
 * Small string helpers: taking the host out of a URL and testing for blank text.
 */
package com.belnerix.morneau.util;

public class StringUtil {

	public static String parseDomain(String url) {
		String domain = "";
		String tmp = url.toLowerCase();
		int start = 0;
		int end = 0;

		if (tmp.indexOf("https://") >= 0) {
			start = 8;
		} else if (tmp.indexOf("http://") >= 0) {
			start = 7;
		}

		end = tmp.indexOf('/', start);
		if ((tmp.indexOf(':', start) < end || end == -1) && (tmp.indexOf(':', start) != -1)) {
			end = tmp.indexOf(':', start);
		}

		if (end == -1) {
			domain = tmp.substring(start);
		} else {
			domain = tmp.substring(start, end);
		}

		return domain;
	}
	
	public static boolean isNullorEmpty(String s) {
		// Whitespace-only strings count as empty.
		return (s == null || s.trim().equals("")) ;
	}
}
