package com.norvavel.pkgame.service.vo;

/** The answer to a new challenge: its arena. */
public class CreateAreanBaseInfo extends BaseInfo {
	private String battleid = "";

	public String getBattleid() {
		return battleid;
	}

	public void setBattleid(String battleid) {
		this.battleid = battleid;
	}
}
