/*
 * Sends one JSON string to uploadUrl as a gzip-compressed HTTP POST and returns true only for a
 * 200 answer. Failures to connect, write or read reach the caller as IOException, and the finally
 * block releases the connection either way.
 */
package com.norvavel.statistic.statisitc.upload;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * 上传统计数据
 */
public class UrlSend {
	/** The collector the statistics are posted to. */
	public static String uploadUrl = "http://track.sample-stats.example/log/servlet/upload.do";

	/** Posts the JSON gzip-compressed; true when the collector answers 200. */
	public boolean urlSendgzip(String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
		try {
			// Connecting and reading each get 10,000 ms, and a timeout surfaces as an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("Content-Encoding", "gzip");
			// Closing the gzip stream writes its trailer, so it has to happen before the response
			// code is read.
			OutputStream out = new GZIPOutputStream(conn.getOutputStream());
			out.write(json.getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			conn.disconnect();
		}
	}
}
