package com.norvavel.pkgame.service.vo;

/**
 * A game server answer: st "0" is success, otherwise result tells why; state is the outcome of
 * a flash-sale call. All texts are "" until set, so callers can compare them at once.
 */
public class BaseInfo {
	private String st = "";
	private String result = "";
	private String requestKey = "";
	private String state = "";

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
