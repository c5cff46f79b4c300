package com.norvavel.pkgame.network;

import java.security.MessageDigest;

/** A request to the game server: where it goes and its XML body. */
public class RequestInfo {

	private String requestUrl;
	private String requestBody;

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	/** The MD5 (hex) of URL and body, so the same request always finds its cached answer. */
	public String getCacheKey() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((requestUrl + "\n" + requestBody).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return requestUrl + requestBody;
		}
	}
}
