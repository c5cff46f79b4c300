/*
 * Gives one device id per install: getDId reads it from the braleriadid preferences, or creates a
 * 32-character id from a random UUID with its dashes removed and stores it.
 */
package com.braleria.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识(ck)：第一次使用时生成，保存在本地
 */
public class DIdUtil {

	private static DIdUtil dIdUtil;
	private Context context;

	private DIdUtil(Context context) {
		this.context = context;
	}

	public static synchronized DIdUtil getInstance(Context context) {
		if (dIdUtil == null) {
			dIdUtil = new DIdUtil(context.getApplicationContext());
		}
		dIdUtil.context = context.getApplicationContext();
		return dIdUtil;
	}

	public synchronized String getDId() {
		SharedPreferences sp = context.getSharedPreferences("braleriadid", Context.MODE_PRIVATE);
		String did = sp.getString("did", "");
		if (did.isEmpty()) {
			did = UUID.randomUUID().toString().replace("-", "");
			// commit writes before returning, and the method is synchronized, so concurrent first
			// calls still store and return a single id.
			sp.edit().putString("did", did).commit();
		}
		return did;
	}
}
