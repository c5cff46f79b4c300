package com.norvavel.pkgame.service.vo;

/** The login answer: the player's id on the server and their data. */
public class NewLoginInfo extends BaseInfo {
	private String uid = "";
	private UserInfo userInfo = new UserInfo();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
