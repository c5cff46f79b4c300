/*
 * Holds one t_app row read from a cursor. The constructor copies the id and the fourteen text
 * columns from the cursor's current row, and the getters only return those copies. The object
 * therefore never changes after construction and does not need the cursor afterwards.
 */
package com.norvavel.statistic.statistic.po;

import android.database.Cursor;

/**
 * t_app 的一行
 */
public class AppPO {
	/**
	 * The row's autoincrement key from t_app's id column.
	 */
	private long id;
	private String productId, pdvr, channel, adid, netState, location, mdid, ap, cp, nw, rcy, uc, lcp, lv;

	/**
	 * The cursor must already be on a row. Each column is looked up by name, so a missing column
	 * throws IllegalArgumentException, and a NULL text column is read as null.
	 */
	public AppPO(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow("id"));
		productId = c.getString(c.getColumnIndexOrThrow("productId"));
		pdvr = c.getString(c.getColumnIndexOrThrow("pdvr"));
		channel = c.getString(c.getColumnIndexOrThrow("channel"));
		adid = c.getString(c.getColumnIndexOrThrow("adid"));
		netState = c.getString(c.getColumnIndexOrThrow("netState"));
		location = c.getString(c.getColumnIndexOrThrow("location"));
		mdid = c.getString(c.getColumnIndexOrThrow("mdid"));
		ap = c.getString(c.getColumnIndexOrThrow("ap"));
		cp = c.getString(c.getColumnIndexOrThrow("cp"));
		nw = c.getString(c.getColumnIndexOrThrow("nw"));
		rcy = c.getString(c.getColumnIndexOrThrow("rcy"));
		uc = c.getString(c.getColumnIndexOrThrow("uc"));
		lcp = c.getString(c.getColumnIndexOrThrow("lcp"));
		lv = c.getString(c.getColumnIndexOrThrow("lv"));
	}

	public long getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getPdvr() {
		return pdvr;
	}

	public String getChannel() {
		return channel;
	}

	public String getAdid() {
		return adid;
	}

	public String getNetState() {
		return netState;
	}

	public String getLocation() {
		return location;
	}

	public String getMdid() {
		return mdid;
	}

	public String getAp() {
		return ap;
	}

	public String getCp() {
		return cp;
	}

	public String getNw() {
		return nw;
	}

	public String getRcy() {
		return rcy;
	}

	public String getUc() {
		return uc;
	}

	public String getLcp() {
		return lcp;
	}

	public String getLv() {
		return lv;
	}
}
