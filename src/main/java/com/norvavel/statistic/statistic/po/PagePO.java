package com.norvavel.statistic.statistic.po;

import android.database.Cursor;

/**
 * t_page 的一行
 */
public class PagePO {
	private long id, startTime;
	private String cd, name, comment, tl, prevPage, uid;

	public PagePO(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow("page_id"));
		cd = c.getString(c.getColumnIndexOrThrow("cd"));
		name = c.getString(c.getColumnIndexOrThrow("name"));
		comment = c.getString(c.getColumnIndexOrThrow("comment"));
		tl = c.getString(c.getColumnIndexOrThrow("tl"));
		startTime = c.getLong(c.getColumnIndexOrThrow("startTime"));
		prevPage = c.getString(c.getColumnIndexOrThrow("prevPage"));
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

	public String getPrevPage() {
		return prevPage;
	}

	public String getUid() {
		return uid;
	}
}
