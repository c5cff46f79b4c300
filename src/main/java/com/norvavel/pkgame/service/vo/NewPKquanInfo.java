package com.norvavel.pkgame.service.vo;

/** An arena (a challenge): whose it is, iself "1" when the player's own, and how many are in it. */
public class NewPKquanInfo {
	private String battleid = "";
	private String nickname = "";
	private String iself = "";
	private String number = "";

	public String getBattleid() {
		return battleid;
	}

	public void setBattleid(String battleid) {
		this.battleid = battleid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIself() {
		return iself;
	}

	public void setIself(String iself) {
		this.iself = iself;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
