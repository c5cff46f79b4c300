/*
 * Reads a t_page row: the shared columns come through EventPO with page_id as the key, and
 * prevPage is added here.
 */
package com.norvavel.statistic.statistic.po;

import android.database.Cursor;

/**
 * t_page 的一行
 */
public class PagePO extends EventPO {
	private String prevPage;

	public PagePO(Cursor c) {
		super(c, "page_id");
		prevPage = c.getString(c.getColumnIndexOrThrow("prevPage"));
	}

	public String getPrevPage() {
		return prevPage;
	}
}
