package com.norvavel.pkgame.service.info;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.cache.CacheManager;
import com.norvavel.pkgame.network.RequestInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an XML body to the game server and hands back its answer. Nothing here throws: a failed
 * request gives null.
 */
public class HttpGetPush {

	/** The answer to body posted at url as a stream, or null when the request failed. */
	public InputStream GetRequest(String url, String body) {
		String answer = GetRequestString(url, body);
		return answer == null ? null : getInputStream(answer);
	}

	/** Like GetRequest, and keeps a non-empty answer in the cache under the request's key. */
	public InputStream getRequestAndCache(RequestInfo requestInfo) {
		String answer = GetRequestString(requestInfo.getRequestUrl(), requestInfo.getRequestBody());
		if (answer == null) {
			return null;
		}
		if (answer.length() > 0) {
			CacheManager.getInstance(Apis.cpContext).saveCacheInDB(requestInfo.getCacheKey(), answer);
		}
		return getInputStream(answer);
	}

	/** A stream over a text, such as a cached answer. */
	public InputStream getInputStream(String xml) {
		try {
			return new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The answer's text (UTF-8) to body posted at url, or null when the request failed. */
	public String GetRequestString(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
