/*
 * Posts system notifications built from a TPClickedResult. Each carries a broadcast PendingIntent
 * that returns the serialized result under the "notice" extra when it is tapped. The two-argument
 * overload uses a platform Notification.Builder with the ic_launcher drawable, looked up by name
 * through PackageInfos, and default sound, vibration and lights. The three-argument overload uses
 * the supplied TPCustomNotificationBuilder and falls back to the platform path when that builder
 * is null. The static MessageID counter supplies both the PendingIntent request code and the
 * notification id and is incremented after each post, so a new notification does not replace an
 * earlier one.
 */
package com.braleria.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.braleria.info.Contents;
import com.braleria.tool.PackageInfos;

public class Notify {

    public static Notify notify;
    
    /**
     * Distinct request codes keep each PendingIntent separate; reusing one with
     * FLAG_UPDATE_CURRENT would overwrite the "notice" extra of notifications already shown.
     */
    private static int MessageID = 1;
    @SuppressLint("NewApi")
	public static void notifcation(final Context context, TPClickedResult tpClickedResult) {
		long when = System.currentTimeMillis();
		Intent intent = new Intent();
        intent.setAction(Contents.notificationclick);
        intent.setPackage(context.getPackageName());
        // setPackage limits delivery to this app, and FLAG_INCLUDE_STOPPED_PACKAGES lets the
        // broadcast reach it even while the package is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        Bundle bundle = new Bundle();
        bundle.putSerializable("notice", tpClickedResult);
        intent.putExtras(bundle);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				MessageID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(true).setContentTitle(tpClickedResult.getTitle())
		.setContentIntent(contentIntent).setContentText(tpClickedResult.getContent())
		.setTicker(tpClickedResult.getMsgvicetitle()).setWhen(when)
		.setSmallIcon(PackageInfos.getResId(context, "ic_launcher", "drawable"));
		
		Notification notice = builder.build();
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notice.defaults = Notification.DEFAULT_ALL;
		
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(MessageID++,notice);

	}
    @SuppressLint("NewApi")
	public static void notifcation(final Context context, TPClickedResult tpClickedResult, TPCustomNotificationBuilder builder) {
		//进行是否为定制的进行判断
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setAction(Contents.notificationclick);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        Bundle bundle = new Bundle();
        bundle.putSerializable("notice", tpClickedResult);
        intent.putExtras(bundle);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, MessageID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long when = System.currentTimeMillis();
		
		// With no custom builder the notification is built the same way as in the two-argument
		// overload.
		if(builder ==null){
			Notification.Builder tpbuilder = new Notification.Builder(context);
			tpbuilder.setAutoCancel(true).setContentTitle(tpClickedResult.getTitle())
			.setContentIntent(contentIntent).setContentText(tpClickedResult.getContent())
			.setTicker(tpClickedResult.getMsgvicetitle()).setWhen(when)
			.setSmallIcon(PackageInfos.getResId(context, "ic_launcher", "drawable"));
			
			Notification notice = tpbuilder.build();
			notice.defaults = Notification.DEFAULT_ALL;
			
			mNotificationManager.notify(MessageID++,notice);
		}else{
			// The custom builder keeps its own icon and earlier settings; only auto-cancel, title,
			// text, ticker, time and click intent are overwritten here, and no defaults are set.
			builder.setAutoCancel(true).setContentTitle(tpClickedResult.getTitle())
			.setContentIntent(contentIntent).setContentText(tpClickedResult.getContent())
			.setTicker(tpClickedResult.getMsgvicetitle()).setWhen(when);
			
			Notification notice = builder.build();
			mNotificationManager.notify(MessageID++,notice);
		}
		
		
	}

	/**
	 * Package-private helper that creates a toast and shows it at once.
	 */
	static void toast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }


}
