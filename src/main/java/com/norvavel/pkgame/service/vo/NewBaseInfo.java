package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** A page of open arenas. */
public class NewBaseInfo extends BaseInfo {
	private List<NewPKquanInfo> battles = new ArrayList<NewPKquanInfo>();

	public List<NewPKquanInfo> getBattles() {
		return battles;
	}

	public void setBattles(List<NewPKquanInfo> battles) {
		this.battles = battles;
	}
}
