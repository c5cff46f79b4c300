package com.norvavel.pkgame.cache;

import android.content.Context;

import com.norvavel.pkgame.sqlite.DBHelper;

/** The game server's last answer to each request (by RequestInfo.getCacheKey()), kept in the database. */
public class CacheManager {

	private final DBHelper mDBHelper;

	private CacheManager(Context context) {
		mDBHelper = DBHelper.getInstance(context);
	}

	public static CacheManager getInstance(Context context) {
		return new CacheManager(context);
	}

	/** Never null; its content is null when nothing is cached under key. */
	public CachePO getCacheInDB(String key) {
		return new CachePO(mDBHelper.queryCache(key));
	}

	public void saveCacheInDB(String key, String content) {
		mDBHelper.insertCache(key, content);
	}
}
