/*
 * A single NotificationCompat.Builder for the whole process, which a caller customizes and Notify
 * then fills with title, text and click intent. getInstance creates it under the class lock on the
 * first call and returns the same object after that, ignoring later Context arguments. Settings
 * made on it therefore carry over to every later notification. The layout and icon id fields are
 * only stored and returned here; this class does not apply them to the notification.
 */
package com.braleria.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class TPCustomNotificationBuilder extends NotificationCompat.Builder{


	/**
	 * Each id stays 0 until its setter is called.
	 */
	private int build_id;
	private int layoutId;

	private int layoutTextId;
	private int layoutTitleId;
	private int layoutIconId;
	private int layoutIconDrawableId;
	private int layoutTimeId;
	private int icon;
	private int NotificationLargeIcon;
	/**
	 * The one shared instance, created by the first getInstance call.
	 */
	private static TPCustomNotificationBuilder tpcnbuilder;


	private TPCustomNotificationBuilder(Context context) {
		super(context);
	}

	/**
	 * Synchronized so two threads calling at the same time cannot both create an instance; the
	 * first caller's Context is the one the builder keeps.
	 */
	public static synchronized TPCustomNotificationBuilder getInstance(Context context){

		if(tpcnbuilder==null){
			tpcnbuilder=new TPCustomNotificationBuilder(context);
			return tpcnbuilder;
		}
		return tpcnbuilder;
	}

	/**
	 * NotificationCompat.Builder of support-v4 r7 names this getNotification().
	 */
	public Notification build() {
		return getNotification();
	}


	public int getBuild_id() {
		return build_id;
	}

	public void setBuild_id(int build_id) {
		this.build_id = build_id;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutTextId() {
		return layoutTextId;
	}

	public void setLayoutTextId(int layoutTextId) {
		this.layoutTextId = layoutTextId;
	}

	public int getLayoutTitleId() {
		return layoutTitleId;
	}

	public void setLayoutTitleId(int layoutTitleId) {
		this.layoutTitleId = layoutTitleId;
	}

	public int getLayoutIconId() {
		return layoutIconId;
	}

	public void setLayoutIconId(int layoutIconId) {
		this.layoutIconId = layoutIconId;
	}

	public int getLayoutIconDrawableId() {
		return layoutIconDrawableId;
	}

	public void setLayoutIconDrawableId(int layoutIconDrawableId) {
		this.layoutIconDrawableId = layoutIconDrawableId;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getLayoutTimeId() {
		return layoutTimeId;
	}

	public void setLayoutTimeId(int layoutTimeId) {
		this.layoutTimeId = layoutTimeId;
	}

	public int getNotificationLargeIcon() {
		return NotificationLargeIcon;
	}

	public void setNotificationLargeIcon(int notificationLargeIcon) {
		NotificationLargeIcon = notificationLargeIcon;
	}

}
