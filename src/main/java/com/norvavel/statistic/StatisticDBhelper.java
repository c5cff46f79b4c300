/*
 * Creates and opens the local SQLite store for the statistics. t_app holds app-level rows, and
 * t_page and t_event hold rows that each carry an app_id next to their own autoincrement key.
 */
package com.norvavel.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计数据库：t_app、t_page、t_event
 */
public class StatisticDBhelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "statistic.db";
	private static final int DB_VERSION = 1;

	public StatisticDBhelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AppPO, EventPO and PagePO read these columns back by name through getColumnIndexOrThrow,
		// so a renamed column makes those constructors throw.
		db.execSQL("CREATE TABLE t_app (id INTEGER PRIMARY KEY AUTOINCREMENT, productId TEXT, pdvr TEXT,"
				+ " channel TEXT, adid TEXT, netState TEXT, location TEXT, mdid TEXT, ap TEXT, cp TEXT,"
				+ " nw TEXT, rcy TEXT, uc TEXT, lcp TEXT, lv TEXT)");
		// t_page keys its rows by page_id rather than id, which is why PagePO passes that name to
		// EventPO's protected constructor.
		db.execSQL("CREATE TABLE t_page (page_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id INTEGER, cd TEXT,"
				+ " name TEXT, comment TEXT, tl TEXT, startTime INTEGER, prevPage TEXT, uid TEXT)");
		db.execSQL("CREATE TABLE t_event (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id INTEGER, cd TEXT,"
				+ " name TEXT, comment TEXT, tl TEXT, startTime INTEGER, uid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
