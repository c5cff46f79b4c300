/*
 * Reads one row's shared columns (key, cd, name, comment, tl, startTime, uid) from a cursor's
 * current row into fields that never change after construction.
 */
package com.norvavel.statistic.statistic.po;

import android.database.Cursor;

/**
 * t_event 的一行
 */
public class EventPO {
	private long id, startTime;
	private String cd, name, comment, tl, uid;

	public EventPO(Cursor c) {
		// t_event rows keep their key in a column named id.
		this(c, "id");
	}

	/** A row whose id is in the column idColumn. */
	protected EventPO(Cursor c, String idColumn) {
		// The key column's name is a parameter so that t_page, whose key is page_id, can reuse
		// this reading through PagePO.
		id = c.getLong(c.getColumnIndexOrThrow(idColumn));
		cd = c.getString(c.getColumnIndexOrThrow("cd"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		comment = c.getString(c.getColumnIndexOrThrow("comment"));
		tl = c.getString(c.getColumnIndexOrThrow("tl"));
		startTime = c.getLong(c.getColumnIndexOrThrow("startTime"));
		uid = c.getString(c.getColumnIndexOrThrow("uid"));
	}

	public long getId() {
		return id;
	}

	public String getCd() {
		return cd;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getTl() {
		return tl;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getUid() {
		return uid;
	}
}
