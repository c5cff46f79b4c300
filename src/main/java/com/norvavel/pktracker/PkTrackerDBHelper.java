/*
 * Stores tracking messages that were not sent in an SQLite table and reads them back. Each public
 * method opens the database, does its work and closes it in a finally block, so no connection is
 * held between calls. getInstance returns one instance per process, built with the first context
 * passed in. Rows are returned as string lists in a fixed column order.
 */
package com.norvavel.pktracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.tools.LogUtil;

public class PkTrackerDBHelper {
	/**存贮未发送成功的信息message数据库*/
	private final String TAG = "PkTrackerDBHelper";
	private Context context = null;
	/**
	 * Both this and sqliteDatabase are replaced on every open() call.
	 */
	private DatabaseHelper databaseHelper = null;
	private SQLiteDatabase sqliteDatabase = null;
	// SQLite DB info
	// The database version
	public static int DB_VERSION = 1;
	// The database name
	public static final String DB_NAME = "PkTrackerdb.db";
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile PkTrackerDBHelper instance = null;

	private class DatabaseHelper extends SQLiteOpenHelper {
		public static final String MSG_TABLE = "PkTracker_msg";

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtil.v(TAG, "piwikDatabaseHelper:onCreate");
			try {
				// "if not exists" makes a repeated create harmless; SQLite does not enforce the
				// varchar lengths, and errors are only logged.
				db.execSQL("create table if not exists " + MSG_TABLE
						+ "(msgid integer PRIMARY KEY autoincrement,"
						+ "type varchar(10)," + "category varchar(300),"
						+ "action varchar(300)," + "parameters varchar(300),"
						+ "title varchar(300));");
			} catch (Exception e) {
				LogUtil.v(TAG, e.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	public PkTrackerDBHelper(Context context) {
		this.context = context;
	}

	public static PkTrackerDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (PkTrackerDBHelper.class) {
				// Checked again inside the lock so two threads racing past the first check build
				// only one instance; any context passed on a later call is ignored.
				if (instance == null)
					instance = new PkTrackerDBHelper(context);
			}
		}
		return instance;

	}

	/**
	 * A failure here is only logged, leaving sqliteDatabase null or pointing at an earlier closed
	 * database, so the caller's query fails inside its own catch.
	 */
	private void open() throws SQLiteException {
		try {
			databaseHelper = new DatabaseHelper(context);
			sqliteDatabase = databaseHelper.getWritableDatabase();
		} catch (Exception e) {
			LogUtil.d(TAG, "open the piwikDatabaseHelper error ");
		}
	}

	private void close() {
		try {
			databaseHelper.close();
		} catch (Exception e) {
			LogUtil.d(TAG, "close the piwikDatabaseHelper error ");
		}
	}

	/**
	 * 新增发送失败的统计信息
	 * @param type 类型（目前统一记为page）
	 * @param category
	 * @param action
	 * @param parameters
	 * @param title
	 */
	public void insertUnsendMsg(int type, String category, String action,
			String parameters, String title) {
		open();
		// The int type argument is not stored; every row records "page".
		String typestr="page";
		try {
			ContentValues cv = new ContentValues();
			cv.put("type", typestr);
			cv.put("category", category);
			cv.put("action", action);
			cv.put("parameters", parameters);
			cv.put("title", title);
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
			// not checked.
			sqliteDatabase.insert(DatabaseHelper.MSG_TABLE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * 检索此数据库是否有未发送记录
	 * @return
	 */
	public boolean checkUnsendMsg() {
		open();
		// Any query error also reports false, meaning no unsent rows.
		boolean check = true;
		try {
			Cursor cursor = sqliteDatabase.query(
					DatabaseHelper.MSG_TABLE, null, null, null, null,
					null, null);
			int count = cursor.getCount();
			cursor.close();
			if (count == 0) {
				check = false;
			}
		} catch (Exception e) {
			check = false;
			e.printStackTrace();
		} finally {
			close();
		}
		return check;
	}

	/**
	 * 查询此数据库所有未发送的记录
	 * @return
	 */
	public List<ArrayList<String>> queryUnsendMsg() {
		open();
		List<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		try {
			Cursor cursor = sqliteDatabase.query(
					DatabaseHelper.MSG_TABLE, null, null, null, null,
					null, null);
			int count = cursor.getCount();
			// An empty table returns null rather than an empty list, while a query error returns
			// the list built so far, so callers must handle both.
			if (count == 0) {
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ArrayList<String> arrlist = new ArrayList<String>();
				// Each row becomes [msgid, type, category, action, parameters, title], for example
				// ["1", "page", "shop", "buy", null, "home"], with the integer msgid read as a
				// string.
				int msgidColumn = cursor.getColumnIndex("msgid");
				String msgid = cursor.getString(msgidColumn);
				arrlist.add(msgid);

				int typeColumn = cursor.getColumnIndex("type");
				String type = cursor.getString(typeColumn);
				arrlist.add(type);

				int categoryColumn = cursor.getColumnIndex("category");
				String category = cursor.getString(categoryColumn);
				arrlist.add(category);

				int actionColumn = cursor.getColumnIndex("action");
				String action = cursor.getString(actionColumn);
				arrlist.add(action);

				int parametersColumn = cursor.getColumnIndex("parameters");
				String parameters = cursor.getString(parametersColumn);
				arrlist.add(parameters);

				int titleColumn = cursor.getColumnIndex("title");
				String title = cursor.getString(titleColumn);
				arrlist.add(title);
				list.add(arrlist);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close();
		}
		return list;
	}
}
