package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** The player's own card with their gold and their arenas. */
public class HallInfo extends PkgroupUserInfo {
	private String goldaward = "";
	private List<NewPKquanInfo> battles = new ArrayList<NewPKquanInfo>();

	public String getGoldaward() {
		return goldaward;
	}

	public void setGoldaward(String goldaward) {
		this.goldaward = goldaward;
	}

	public List<NewPKquanInfo> getBattles() {
		return battles;
	}

	public void setBattles(List<NewPKquanInfo> battles) {
		this.battles = battles;
	}
}
