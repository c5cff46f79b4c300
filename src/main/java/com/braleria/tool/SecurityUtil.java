/*
 * Builds the api_sig value: getParams sorts the parameters by key through a TreeMap and joins
 * them, then createSig takes the MD5 of that string.
 */
package com.braleria.tool;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名api_sig：参数按key排序拼成 k1=v1&k2=v2，末尾接上APKKEY，取MD5(小写十六进制)
 */
public class SecurityUtil {

	public static String getParams(Map<String, String> params, String apkKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		// The key follows the last value with no separator; for example {b=2, a=1} with key K
		// gives a=1&b=2K.
		return sb.append(apkKey).toString();
	}

	public static String createSig(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255 so %02x always prints two digits; for
				// example byte -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
