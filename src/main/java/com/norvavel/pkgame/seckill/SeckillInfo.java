/*
 * A plain holder of one offer's texts, filled by the XML reader from elements with the same names
 * in lower case. Every field starts as "", and the reader sets "" again for any element missing
 * from the answer, so a getter gives null only if a caller passes null to a setter.
 */
package com.norvavel.pkgame.seckill;

/** A flash-sale offer; code is "paycode=0000N&gold=G", the item the game sells and the gold it gives. */
public class SeckillInfo {
	private String flashsaleMoreId = "";
	private String name = "";
	private String imageBanner = "";
	private String imageDetail = "";
	/**
	 * Price and primeCost are kept as the server's text, not as numbers, so a caller that computes
	 * with them must parse them itself.
	 */
	private String price = "";
	private String primeCost = "";
	private String count = "";
	/**
	 * The code text is stored exactly as received, with no parsing or checking here.
	 */
	private String code = "";

	public String getFlashsaleMoreId() {
		return flashsaleMoreId;
	}

	public void setFlashsaleMoreId(String flashsaleMoreId) {
		this.flashsaleMoreId = flashsaleMoreId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageBanner() {
		return imageBanner;
	}

	public void setImageBanner(String imageBanner) {
		this.imageBanner = imageBanner;
	}

	public String getImageDetail() {
		return imageDetail;
	}

	public void setImageDetail(String imageDetail) {
		this.imageDetail = imageDetail;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrimeCost() {
		return primeCost;
	}

	public void setPrimeCost(String primeCost) {
		this.primeCost = primeCost;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
