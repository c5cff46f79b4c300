/*
 * Top-level notification object that combines a type code with its Message and its Action.
 */
package com.braleria.json;

/**
 * 通知消息 {"type":..,"message":{..},"action":{..}}
 */
public class Notice {

	private int type;
	private Message message;
	private Action action;

	public void setType(int type) {
		this.type = type;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public void setAction(Action action) {
		this.action = action;
	}
}
