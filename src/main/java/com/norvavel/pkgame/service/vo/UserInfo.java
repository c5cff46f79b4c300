/*
 * Holds a player as the login or a leaderboard entry gives them, with every value as text:
 * nickname, picture url and flag, gold award, score, rank and level.
 */
package com.norvavel.pkgame.service.vo;

/** A player as the login and the leaderboards give them. */
public class UserInfo {
	/**
	 * All fields start as empty strings, so a value the server left out shows as blank rather than
	 * null; numeric values such as score or rank arrive as text and have to be parsed by the
	 * caller.
	 */
	private String nickName = "";
	private String imgUrl = "";
	private String isphoto = "";
	private String goldaward = "";
	private String score = "";
	private String rank = "";
	private String level = "";

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsphoto() {
		return isphoto;
	}

	public void setIsphoto(String isphoto) {
		this.isphoto = isphoto;
	}

	public String getGoldaward() {
		return goldaward;
	}

	public void setGoldaward(String goldaward) {
		this.goldaward = goldaward;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
