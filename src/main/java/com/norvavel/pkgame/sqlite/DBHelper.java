/*
 * Keeps two small tables in pkgame.db: battle ids that have already been shown once, and cached
 * server answers keyed by text. One helper is shared per application context, and every read and
 * write method is synchronized on it, so calls from different threads take turns.
 */
package com.norvavel.pkgame.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The PK game's database: the ids already shown once (winbattle) and the game server's answers
 * kept for the screens (cache).
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper mDBHelper;
	/**
	 * This is the application context the helper was built with; getInstance compares it by
	 * identity to decide whether the shared helper can be reused.
	 */
	private final Context mContext;

	private DBHelper(Context context) {
		super(context, "pkgame.db", null, 1);
		mContext = context;
	}

	/** One helper per application context. */
	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (mDBHelper == null || mDBHelper.mContext != app)
			mDBHelper = new DBHelper(app);
		return mDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE winbattle (battleid TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE cache (cachekey TEXT PRIMARY KEY, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every stored id, oldest first; empty when none. */
	public synchronized List<String> queryWinBattleID() {
		List<String> ids = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query("winbattle", new String[] { "battleid" }, null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
		}
		cursor.close();
		return ids;
	}

	public synchronized void insertWinBattleID(String id) {
		ContentValues values = new ContentValues();
		values.put("battleid", id);
		// CONFLICT_IGNORE makes a repeated id a no-op: because battleid is the primary key,
		// inserting the same id twice leaves one row.
		getWritableDatabase().insertWithOnConflict("winbattle", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** The content stored under key, or null. */
	public synchronized String queryCache(String key) {
		Cursor cursor = getReadableDatabase().query("cache", new String[] { "content" }, "cachekey = ?", new String[] { key }, null, null, null);
		// cachekey is the primary key, so at most one row matches; when moveToFirst is false there
		// is no entry.
		String content = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return content;
	}

	public synchronized void insertCache(String key, String content) {
		ContentValues values = new ContentValues();
		values.put("cachekey", key);
		values.put("content", content);
		// CONFLICT_REPLACE overwrites: a second insertCache with the same key swaps in the new
		// content instead of failing.
		getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
