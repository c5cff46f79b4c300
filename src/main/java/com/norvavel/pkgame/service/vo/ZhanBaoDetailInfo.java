/*
 * Holds an arena's id and the players in it, each with a score, as one answer.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** An arena's report: its players. */
public class ZhanBaoDetailInfo extends BaseInfo {
	private String battleid = "";
	private List<PKMember> members = new ArrayList<PKMember>();

	public String getBattleid() {
		return battleid;
	}

	public void setBattleid(String battleid) {
		this.battleid = battleid;
	}

	/**
	 * This is filled through the live list it returns; there is no setter.
	 */
	public List<PKMember> getMembers() {
		return members;
	}
}
