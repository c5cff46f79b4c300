/*
 * Holds a notification's id, title, subtitle and text, each set one at a time. Notice uses it as
 * its message member.
 */
package com.braleria.json;

/**
 * 通知消息的内容
 */
public class Message {

	private String msgid;
	private String msgtitle;
	private String msgvicetitle;
	private String msgtext;

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}
	public void setMsgvicetitle(String msgvicetitle) {
		this.msgvicetitle = msgvicetitle;
	}
	public void setMsgtext(String msgtext) {
		this.msgtext = msgtext;
	}
}
