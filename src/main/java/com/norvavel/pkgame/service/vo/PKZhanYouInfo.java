package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/** A page of the player's PK friends. */
public class PKZhanYouInfo extends BaseInfo {
	private List<PKZhanYouItemInfo> pkZhanYouItemInfo = new ArrayList<PKZhanYouItemInfo>();

	public List<PKZhanYouItemInfo> getPkZhanYouItemInfo() {
		return pkZhanYouItemInfo;
	}
}
