/*
 * Holds one arena player's community id, nickname and score as text; each field starts as an empty
 * string, so a getter returns "" rather than null until a setter passes something else.
 */
package com.norvavel.pkgame.service.vo;

/** A player in an arena and their score. */
public class PKMember {
	private String communityID = "";
	private String nickname = "";
	private String score = "";

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
