/*
 * Holds one leaderboard answer: a title and its players in order.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** A leaderboard: its title and players, best first. */
public class TopBoardListInfo extends BaseInfo {
	private String topName = "";
	private List<UserInfo> topBoardlist = new ArrayList<UserInfo>();

	public String getTopName() {
		return topName;
	}

	public void setTopName(String topName) {
		this.topName = topName;
	}

	/**
	 * There is no setter; entries are added to the list this returns.
	 */
	public List<UserInfo> getTopBoardlist() {
		return topBoardlist;
	}
}
