/*
 * Records received notification messages in a SQLite table keyed by msg_id, so a repeated message
 * can be recognised and a click can be marked. getInstance stores the application context, and
 * every later call opens the database with that context. Each method builds a fresh DBHelper, runs
 * one statement and closes the database again. Because the methods synchronize on the single
 * instance, calls through it run one at a time.
 */
package com.braleria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braleria.notification.TPNoticeResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 收到的通知消息记录，用于去重和记录点击
 */
public class NotificationService {

	private static final String DBNAME = "braleria.db";
	private static final String TABLE = "notification";
	private static NotificationService notificationService;
	private static Context mcontext;

	private NotificationService() {
	}

	/**
	 * Like BraleRia.getInstance, each call replaces the context with the application context.
	 */
	public static synchronized NotificationService getInstance(Context context) {
		mcontext = context.getApplicationContext();
		if (notificationService == null) {
			notificationService = new NotificationService();
		}
		return notificationService;
	}

	/**
	 * 删除一个月之前的记录
	 */
	public synchronized void deleteMonthAgo() {
		Calendar calendar = Calendar.getInstance();
		// Goes back 30 days from now, not one calendar month.
		calendar.add(Calendar.DAY_OF_MONTH, -30);
		// The cutoff uses the same fixed-width yyyy-MM-dd HH:mm:ss text as update_time, with the
		// most significant field first, so comparing the strings orders the times correctly.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
		SQLiteDatabase db = new DBHelper(mcontext).getWritableDatabase();
		// A row whose update_time is NULL never matches the comparison in SQL, so it is kept.
		db.delete(TABLE, "update_time<?", new String[] { date });
		db.close();
	}

	/**
	 * 该msgid的消息是否已收到过
	 */
	public synchronized boolean findmsgid(String msgid) {
		SQLiteDatabase db = new DBHelper(mcontext).getWritableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "msg_id" }, "msg_id=?",
				new String[] { msgid }, null, null, null);
		// moveToFirst returns false when no row matches, so false means the msgid has not been
		// saved.
		boolean found = cursor.moveToFirst();
		cursor.close();
		db.close();
		return found;
	}

	/**
	 * Because msg_id is the primary key, saving the same msg_id a second time fails inside insert,
	 * which returns -1 instead of throwing, and the first row stays as it was.
	 */
	public synchronized void save(TPNoticeResult notice) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notice.getMsg_id());
		values.put("title", notice.getTitle());
		values.put("content", notice.getContent());
		values.put("notificationActionType", notice.getNotificationActionType());
		values.put("activity", notice.getActivity());
		values.put("update_time", notice.getUpdate_time());
		values.put("clicked", notice.getClicked());
		SQLiteDatabase db = new DBHelper(mcontext).getWritableDatabase();
		db.insert(TABLE, null, values);
		db.close();
	}

	/**
	 * 标记为已点击
	 */
	public synchronized void updateClicked(String msgid) {
		ContentValues values = new ContentValues();
		values.put("clicked", 1);
		SQLiteDatabase db = new DBHelper(mcontext).getWritableDatabase();
		// A msgid that was never saved matches no row, so nothing changes.
		db.update(TABLE, values, "msg_id=?", new String[] { msgid });
		db.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DBNAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column names must match the keys that save and updateClicked put into
			// ContentValues.
			db.execSQL("CREATE TABLE " + TABLE + " (msg_id TEXT PRIMARY KEY, title TEXT,"
					+ " content TEXT, notificationActionType INTEGER, activity TEXT,"
					+ " update_time TEXT, clicked INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
