/*
 * Handles two app-defined broadcasts, one for a tapped notification and one for a delivered
 * message. On a tap, the TPClickedResult from the "notice" extra is marked clicked and stored on
 * BraleRia. It is then acted on by opening an activity, a URL or an app, passed to any registered
 * push callback, and recorded as clicked in NotificationService. On a message, the TPExecuteResult
 * from the "trigger" extra is marked executed and passed to the callback when one is registered.
 * The broadcast is then aborted, which for an ordered broadcast stops receivers of lower priority
 * from getting it.
 */
package com.braleria.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.braleria.BraleRia;
import com.braleria.connect.Connect;
import com.braleria.db.NotificationService;
import com.braleria.info.Contents;
import com.braleria.tool.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class PushBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断是否为手机app自定义广播
		if (Contents.notificationclick.equals(intent.getAction())) {
			TPClickedResult result = (TPClickedResult) intent
					.getSerializableExtra("notice");
			result.setClicked(1);
			BraleRia.setTpClickedResult(result);
			// Navigation is started before the push callback runs and before the click is stored
			// in the database.
			this.receiveIntentNotice(context, result);
			if (Connect.getPushCallback() != null) {
				Connect.getPushCallback().onNotificationClick(result, context);
			}
			NotificationService ns = NotificationService.getInstance(context);
			ns.updateClicked(result.getMsg_id());
			LogUtil.Info("PushBroadcastReceiver", "notice onclick");
		} else if (Contents.notificationmessage.equals(intent.getAction())) {
			TPExecuteResult MsgResult = (TPExecuteResult) intent
					.getSerializableExtra("trigger");
			if (Connect.getPushCallback() != null) {
				MsgResult.setIsexecuted(1);
				Connect.getPushCallback().onMsgExecute(MsgResult, context);
			}

			this.abortBroadcast();

		}
	}
    /**
     * Builds an Intent from actioninfo, which is a class name, URI or package name depending on
     * the action type, and adds each key of the JSON object in actionparam as a string extra.
     * Errors from any step are caught and only logged, so a bad class name, URI or JSON launches
     * nothing.
     */
    private void receiveIntentNotice(Context context,TPClickedResult status) {
    	
		int pushtype = status.getNotificationActionType();
		
		String pageInfo=status.getActioninfo();
		String pageParam=status.getActionparam();
		switch (pushtype) {
		case TPClickedResult.NOTIFICATION_ACTION_ACTIVITY:
			Intent pageintent = new Intent();

				try {
					
					// An empty actioninfo gives a main/launcher intent with no component, while a
					// non-empty one must name a loadable class or Class.forName throws.
					if (pageInfo.isEmpty()) {
						pageintent.setAction(Intent.ACTION_MAIN)
								.addCategory(Intent.CATEGORY_LAUNCHER);
					} else {
						pageintent = new Intent(context, Class.forName(pageInfo));
					}
					

					// For example, actionparam {"id":"7"} adds the extra id="7"; getString returns
					// non-string values in their string form.
					if (!(pageParam == null || pageParam.isEmpty())) {
						JSONObject jsonparam = new JSONObject(pageParam);
						@SuppressWarnings("unchecked")
						Iterator<String> keys = jsonparam.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = jsonparam.getString(key);
							pageintent.putExtra(key, value);
						}
					}
					// NEW_TASK is needed because the Context given to a receiver is not an
					// Activity.
					pageintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

					context.startActivity(pageintent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			break;
		case TPClickedResult.NOTIFICATION_ACTION_URL:
			Intent urlintent = new Intent();
			try {
				if (pageInfo.isEmpty()) {
					urlintent.setAction(Intent.ACTION_MAIN).addCategory(
							Intent.CATEGORY_LAUNCHER);
				} else {
					// A non-empty actioninfo is opened as a VIEW intent on the parsed URI.
					Uri uri = Uri.parse(pageInfo);
					urlintent.setAction(Intent.ACTION_VIEW);
					urlintent.setData(uri);
				}
				if (!(pageParam == null || pageParam.isEmpty())) {
					JSONObject jsonparam = new JSONObject(pageParam);
					@SuppressWarnings("unchecked")
					Iterator<String> keys = jsonparam.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = jsonparam.getString(key);
						urlintent.putExtra(key, value);
					}
				}
				urlintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(urlintent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TPClickedResult.NOTIFICATION_ACTION_PACKAGE:
			// 启动指定包名的app，未指定时启动本app
			PackageManager pm = context.getPackageManager();
			Intent it;
			try {

				// If the package has no launch intent, the lookup returns null and the exception
				// that follows is caught and logged.
				if (!(pageInfo.isEmpty() || pageInfo == "")) {
					it = new Intent(pm.getLaunchIntentForPackage(pageInfo));
				} else {
					it = pm.getLaunchIntentForPackage(context
							.getApplicationInfo().packageName);
				}
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.addCategory(Intent.CATEGORY_LAUNCHER);
				if (!(pageParam == null || pageParam.isEmpty())) {
					JSONObject jsonparam = new JSONObject(pageParam);
					@SuppressWarnings("unchecked")
					Iterator<String> keys = jsonparam.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = jsonparam.getString(key);
						it.putExtra(key, value);
					}
				}
				// Lets the launched app see that it was opened by a package action.
				it.putExtra("tompushactionparamtype", TPClickedResult.NOTIFICATION_ACTION_PACKAGE);
				
				context.startActivity(it);
			} catch (Exception e) {
				Log.e("braleriaReceiver : ", e.getMessage());
			}

			break;
		// The intent and null action types do nothing on a tap.
		case TPClickedResult.NOTIFICATION_ACTION_INTENT:
			break;
		case TPClickedResult.NOTIFICATION_ACTION_NULL:
			break;
		default:

			break;
		}

	}
}
