/*
 * Serializable data for one notification, adding to TPNoticeResult the action target, JSON
 * parameters and ticker text used when the notification is shown and tapped. PushBroadcastReceiver
 * chooses how to react to a tap from the action constants.
 */
package com.braleria.notification;

import android.content.Intent;

import java.io.Serializable;

public class TPClickedResult extends TPNoticeResult implements Serializable{

	/**
	 * 不进行操作
	 */
	public final static int NOTIFICATION_ACTION_NULL = 0;
	/**
	 * 打开固定的界面，信息为打开界面的充要路径
	 */
	public final static int NOTIFICATION_ACTION_ACTIVITY = 1;
	
	/**
	 * 打开网址  信息为充要的url链接
	 */
	public final static int NOTIFICATION_ACTION_URL = 2;
	/**
	 * 打开其他app的界面 信息为跳转的app的包名
	 */
	public final static int NOTIFICATION_ACTION_PACKAGE = 3;
	/**
	 * 由intent指定的操作
	 */
	public final static int NOTIFICATION_ACTION_INTENT = 4;
	/**
	 * A fixed id keeps serialized copies passed through notification intents readable after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = 5128593600912056987L;
	private String packagename;
	private String url;
	/**
	 * actioninfo holds the class name, URI or package name for the chosen action; actionparam
	 * holds a JSON object whose keys become intent extras.
	 */
	private String actioninfo;
	private String actionparam;
	/**
	 * Shown as the notification ticker.
	 */
	private String msgvicetitle;
	private String customContent;
	/**
	 * Being transient, this field is left out of the serialized form and is null after the object
	 * is read back from an intent extra.
	 */
	public transient Intent intent;
	
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getActioninfo() {
		return actioninfo;
	}
	public void setActioninfo(String actioninfo) {
		this.actioninfo = actioninfo;
	}
	public String getActionparam() {
		return actionparam;
	}
	public void setActionparam(String actionparam) {
		this.actionparam = actionparam;
	}
	public String getMsgvicetitle() {
		return msgvicetitle;
	}
	public void setMsgvicetitle(String msgvicetitle) {
		this.msgvicetitle = msgvicetitle;
	}
	public String getCustomContent() {
		return customContent;
	}
	public Intent getIntent() {
		return intent;
	}
	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	

}
