/*
 * Holds the whole flash-sale answer: the status fields, the player's gold as text, and the two
 * offers. It is filled by the XML reader and kept between screens by SeckillManage.
 */
package com.norvavel.pkgame.seckill;

import com.norvavel.pkgame.service.vo.BaseInfo;

/** Today's flash sale: the current offer, the half-price "more" offer, and the player's gold. */
public class SeckillDetailInfo extends BaseInfo {
	private String gold = "";
	/**
	 * Both offers start as empty objects, so they can be read before any answer is set; the reader
	 * always replaces them with non-null offers.
	 */
	private SeckillInfo currentSeckillInfo = new SeckillInfo();
	private SeckillInfo moreSeckillInfo = new SeckillInfo();

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public SeckillInfo getCurrentSeckillInfo() {
		return currentSeckillInfo;
	}

	public void setCurrentSeckillInfo(SeckillInfo currentSeckillInfo) {
		this.currentSeckillInfo = currentSeckillInfo;
	}

	public SeckillInfo getMoreSeckillInfo() {
		return moreSeckillInfo;
	}

	public void setMoreSeckillInfo(SeckillInfo moreSeckillInfo) {
		this.moreSeckillInfo = moreSeckillInfo;
	}
}
