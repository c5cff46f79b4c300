package com.norvavel.pkgame.util;

public class StringUtil {

	/** True for null, "" and blanks only. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
