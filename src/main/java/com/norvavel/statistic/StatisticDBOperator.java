package com.norvavel.statistic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.norvavel.statistic.statistic.po.AppPO;
import com.norvavel.statistic.statistic.po.ConfigPO;
import com.norvavel.statistic.statistic.po.EventPO;
import com.norvavel.statistic.statistic.po.PagePO;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据的读写，经由 StatisticProvider
 */
public class StatisticDBOperator {
	private static StatisticDBOperator instance;
	/**
	 * This is the application context used by insert, count and delete; the list methods query
	 * through the context they are passed instead.
	 */
	private Context context;

	private StatisticDBOperator(Context context) {
		this.context = context;
	}

	public static synchronized StatisticDBOperator getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new StatisticDBOperator(app);
		}
		return instance;
	}

	private static Uri uri(String table) {
		return Uri.parse("content://com.norvavel.statistic/" + table);
	}

	public ConfigPO getConfig(Context context) {
		// Ignores its argument and returns a new ConfigPO on each call.
		return new ConfigPO();
	}

	/** Inserts a row into t_app, t_page or t_event and returns its id. */
	public long insert(String table, ContentValues values) {
		// The provider answers with the new row's Uri; parseId reads its last path segment, so
		// .../t_page/17 gives 17.
		return ContentUris.parseId(context.getContentResolver().insert(uri(table), values));
	}

	/** Apps in the order they were added. */
	public List<AppPO> getAppList(Context context, String selection, String[] selectionArgs) {
		List<AppPO> apps = new ArrayList<AppPO>();
		// The rows are ordered by id ascending, so Statistic.init takes the earliest matching row
		// as its app.
		Cursor c = context.getContentResolver().query(uri("t_app"), null, selection, selectionArgs, "id");
		while (c.moveToNext()) {
			apps.add(new AppPO(c));
		}
		c.close();
		return apps;
	}

	public List<PagePO> getPageList(Context context, long appId) {
		List<PagePO> pages = new ArrayList<PagePO>();
		Cursor c = context.getContentResolver().query(uri("t_page"), null, "app_id=?",
				new String[] { String.valueOf(appId) }, "page_id");
		while (c.moveToNext()) {
			pages.add(new PagePO(c));
		}
		c.close();
		return pages;
	}

	public List<EventPO> getEventList(Context context, long appId) {
		List<EventPO> events = new ArrayList<EventPO>();
		Cursor c = context.getContentResolver().query(uri("t_event"), null, "app_id=?",
				new String[] { String.valueOf(appId) }, "id");
		while (c.moveToNext()) {
			events.add(new EventPO(c));
		}
		c.close();
		return events;
	}

	/** Pages and events of one app, or of all apps for -1. */
	public long getCurrentDataTableRows(long appId) {
		return count("t_page", appId) + count("t_event", appId);
	}

	private long count(String table, long appId) {
		// An appId of -1 drops the filter and counts every row of the table; the count comes from
		// the cursor's row count, so the rows themselves are queried.
		Cursor c = appId == -1 ? context.getContentResolver().query(uri(table), null, null, null, null)
				: context.getContentResolver().query(uri(table), null, "app_id=?",
						new String[] { String.valueOf(appId) }, null);
		long count = c.getCount();
		c.close();
		return count;
	}

	public void deletePage(long id) {
		delete("t_page", id);
	}

	public void deleteEvent(long id) {
		delete("t_event", id);
	}

	/** Removes the app with its pages and events. */
	public void deleteApp(long appId) {
		// Pages and events are removed first, so no page or event is left pointing to a removed
		// app.
		deleteAppEventsAndPages(appId);
		delete("t_app", appId);
	}

	/** Removes the app's pages and events and keeps the app; the provider deletes one row at a time. */
	public void deleteAppEventsAndPages(long appId) {
		for (PagePO page : getPageList(context, appId)) {
			deletePage(page.getId());
		}
		for (EventPO event : getEventList(context, appId)) {
			deleteEvent(event.getId());
		}
	}

	private void delete(String table, long id) {
		context.getContentResolver().delete(ContentUris.withAppendedId(uri(table), id), null, null);
	}
}
