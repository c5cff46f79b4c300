/*
 * Holds a player's card as the server answers it: profile text, rank and winning as strings, and
 * age, best score and arena counts as ints. HallInfo reuses it unchanged for the player's own
 * card, and like the other answers it extends BaseInfo.
 */
package com.norvavel.pkgame.service.vo;

/** A player's card: profile, best score, rank and arena record. */
public class PkgroupUserInfo extends BaseInfo {
	private String imgurl = "";
	private String nickname = "";
	private String sex = "";
	private String ranknum = "";
	private String winning = "";
	/**
	 * The int fields start at 0, so a card that was never filled in shows zero age, score and
	 * battles rather than empty text.
	 */
	private int agenum;
	private int historyhightscore;
	private int battlecount;
	private int battlewincount;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRanknum() {
		return ranknum;
	}

	public void setRanknum(String ranknum) {
		this.ranknum = ranknum;
	}

	public String getWinning() {
		return winning;
	}

	public void setWinning(String winning) {
		this.winning = winning;
	}

	public int getAgenum() {
		return agenum;
	}

	public void setAgenum(int agenum) {
		this.agenum = agenum;
	}

	public int getHistoryhightscore() {
		return historyhightscore;
	}

	public void setHistoryhightscore(int historyhightscore) {
		this.historyhightscore = historyhightscore;
	}

	public int getBattlecount() {
		return battlecount;
	}

	public void setBattlecount(int battlecount) {
		this.battlecount = battlecount;
	}

	public int getBattlewincount() {
		return battlewincount;
	}

	public void setBattlewincount(int battlewincount) {
		this.battlewincount = battlewincount;
	}
}
