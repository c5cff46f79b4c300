package com.norvavel.pkgame.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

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

	/** The MD5-based UUID of URL and body, so the same request always finds its cached answer. */
	public String getCacheKey() {
		return UUID.nameUUIDFromBytes((requestUrl + "\n" + requestBody).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
