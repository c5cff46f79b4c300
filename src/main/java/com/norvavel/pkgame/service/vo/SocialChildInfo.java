package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** A row under a post: the likes row (zanName and one entry per liker in topsList) or a comment. */
public class SocialChildInfo {
	private String zanName = "";
	private String name = "";
	private String comment = "";
	private String cid = "";
	private List<SocialChildInfo> topsList = new ArrayList<SocialChildInfo>();

	public String getZanName() {
		return zanName;
	}

	public void setZanName(String zanName) {
		this.zanName = zanName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public List<SocialChildInfo> getTopsList() {
		return topsList;
	}

	public void setTopsList(List<SocialChildInfo> topsList) {
		this.topsList = topsList;
	}
}
