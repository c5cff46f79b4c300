package com.norvavel.pkgame.service.net;

import java.io.UnsupportedEncodingException;

public class UrlUtil {

	/**
	 * Percent-encodes the spaces and non-ASCII characters of a URL (as UTF-8) and leaves the rest,
	 * so a plain URL comes back unchanged.
	 */
	public static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : url.getBytes("UTF-8")) {
				if (b == ' ' || b < 0) {
					sb.append(String.format("%%%02X", b & 0xff));
				} else {
					sb.append((char) b);
				}
			}
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		return sb.toString();
	}
}
