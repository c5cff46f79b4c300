/*
 * Write-only holder of a notification's click action: its fields have setters and no getters.
 */
package com.braleria.json;

/**
 * 通知点击后的动作：info为界面类名、网址或包名，param为参数json
 */
public class Action {

	private String info;
	private String param;

	public void setInfo(String info) {
		this.info = info;
	}
	public void setParam(String param) {
		this.param = param;
	}
}
