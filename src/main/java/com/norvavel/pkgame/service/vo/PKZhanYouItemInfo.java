/*
 * Carries one PK friend's community id, nickname, picture url and age as strings, and flattens
 * them into a Parcel so a screen can hand the item on in an Intent; writeToParcel and CREATOR are
 * the two halves of that round trip.
 */
package com.norvavel.pkgame.service.vo;

import android.os.Parcel;
import android.os.Parcelable;

/** A PK friend in the friend grid; handed to the friend's card as a Parcelable. */
public class PKZhanYouItemInfo implements Parcelable {
	private String friendcommunityid = "";
	private String nickname = "";
	private String imgurl = "";
	private String age = "";

	/**
	 * Rebuilds an item by reading the four strings in exactly the order writeToParcel writes them;
	 * adding, removing or reordering a field in one place but not the other shifts every later
	 * value into the wrong field.
	 */
	public static final Parcelable.Creator<PKZhanYouItemInfo> CREATOR = new Parcelable.Creator<PKZhanYouItemInfo>() {
		@Override
		public PKZhanYouItemInfo createFromParcel(Parcel source) {
			PKZhanYouItemInfo info = new PKZhanYouItemInfo();
			info.friendcommunityid = source.readString();
			info.nickname = source.readString();
			info.imgurl = source.readString();
			info.age = source.readString();
			return info;
		}

		@Override
		public PKZhanYouItemInfo[] newArray(int size) {
			return new PKZhanYouItemInfo[size];
		}
	};

	/**
	 * Zero: the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(friendcommunityid);
		dest.writeString(nickname);
		dest.writeString(imgurl);
		dest.writeString(age);
	}

	public String getFriendcommunityid() {
		return friendcommunityid;
	}

	public void setFriendcommunityid(String friendcommunityid) {
		this.friendcommunityid = friendcommunityid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
