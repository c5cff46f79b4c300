package com.norvavel.pkgame.service.vo;

/** The answer to a gold gift: the gold now held. */
public class FirstLoginBaseInfo extends BaseInfo {
	private String gold = "";

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}
}
