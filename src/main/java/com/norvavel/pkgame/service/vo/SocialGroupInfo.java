/*
 * Holds one feed post: its id, time text, author picture and nickname, body text, picture urls,
 * and the rows shown under it (a likes row or comments, as SocialChildInfo).
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** A post in the friends' feed, with its pictures and its likes and comments rows. */
public class SocialGroupInfo {
	private String id = "";
	private String tracetime = "";
	private String imgurl = "";
	private String nickname = "";
	private String content = "";
	/**
	 * There is no setter: callers add urls through getImageUrls, which hands out this same list,
	 * so every change goes straight into the post.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Unlike imageUrls, this list can be replaced as a whole by setChildList.
	 */
	private List<SocialChildInfo> childList = new ArrayList<SocialChildInfo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTracetime() {
		return tracetime;
	}

	public void setTracetime(String tracetime) {
		this.tracetime = tracetime;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public List<SocialChildInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<SocialChildInfo> childList) {
		this.childList = childList;
	}
}
