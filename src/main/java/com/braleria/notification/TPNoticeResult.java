/*
 * Serializable bean for one notification, passed as a whole object. Each field matches a column of
 * the notification table, and NotificationService.save copies all seven fields into one row.
 */
package com.braleria.notification;

import java.io.Serializable;

/**
 * 通知消息的基本信息，也是NotificationService存储的一条记录
 */
public class TPNoticeResult implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized forms readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 3187254021657738412L;
	private String msg_id;
	private String title;
	private String content;
	private int notificationActionType;
	private String activity;
	/* yyyy-MM-dd HH:mm:ss */
	private String update_time;
	/* 1 已点击，0 未点击 */
	private int clicked;

	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getNotificationActionType() {
		return notificationActionType;
	}
	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public int getClicked() {
		return clicked;
	}
	public void setClicked(int clicked) {
		this.clicked = clicked;
	}

}
