/*
 * Receives MQTT events for the client Connect creates. Connection loss sets BraleRia.connectstate
 * to 2, and each arriving message sets it to 1; both are reported to the PushCallback. A payload
 * is decoded as UTF-8 JSON, and the objects in its "notice" array become notifications shown
 * through Notify, reported to onReceivedNotify and saved through NotificationService. The objects
 * in its "trigger" array become TPExecuteResult objects passed to onReceivedMsg. Notices whose
 * msgid findmsgid reports, or whose msgid is blank, are tracked as events and not shown.
 */
package com.braleria.connect;

import android.content.Context;

import com.braleria.BraleRia;
import com.braleria.db.NotificationService;
import com.braleria.interfaceClass.PushCallback;
import com.braleria.logj.Loger;
import com.braleria.notification.Notify;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPExecuteResult;
import com.braleria.notification.TPNoticeResult;
import com.braleria.tool.LogUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理收到的消息通过回调
 */
public class MqttCallbackHandler implements MqttCallback {

	private PushCallback pushReceiver;

	private Context context;

	/**
	 * 创建一个接口用来处理消息
	 * 
	 * @param context
	 */
	public MqttCallbackHandler(Context context, PushCallback receiver) {

		pushReceiver = receiver;
		this.context = context;
	}

	/**
	 * @see MqttCallback#connectionLost(Throwable)
	 */
	@Override
	public void connectionLost(Throwable cause) {

		// A null cause leaves the state unchanged and sends nothing to the callback.
		if (cause != null) {

			LogUtil.Info("MqttCallbackHandler", "connect lost");

			Loger.getLoger().info("push Receiver>>>>>>>>>>>connect lost："+ cause.getMessage());

			BraleRia.getInstance(context);
			BraleRia.connectstate = 2;
			pushReceiver.onLostConnect(cause.getMessage());
		}
	}

	/**
	 * @see MqttCallback#messageArrived(String, MqttMessage)
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {

		// Set before parsing, so even a payload that fails to parse marks the connection as live.
		BraleRia.getInstance(context);
		BraleRia.connectstate = 1;

		// Handling errors are caught here, so they are tracked and logged instead of reaching the
		// Paho client, where an exception from messageArrived would drop the connection.
		try{

			handleMQTTMessage(topic,message);

		}catch (Exception e){


			// String.valueOf turns a null exception message into the text "null" for tracking.
			BraleRia.getInstance(context).postExceptionTracking(e.getClass().toString(), String.valueOf(e.getMessage()));

			Loger.getLoger().error("messageArrived:" +  topic.toString() + "/" + message.toString() +".Exception:"  + e.toString());
			LogUtil.Error("MqttCallbackHandlerException", "message:"
					+ message.toString() + ".Exception:" + e.toString());


		}

		LogUtil.Info("MqttCallbackHandler messageArrived", "topic:" + topic + "/"
				+ "message:" + message.toString());
	}

	/**
	 * @see MqttCallback#deliveryComplete(IMqttDeliveryToken)
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {

	}
	
	private void handleMQTTMessage(String topic,MqttMessage message) throws Exception {

		String payload = "";

		try {

			// If decoding throws, payload stays empty and the message is ignored below.
			payload = new String(message.getPayload(), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			// 不支持utf-8字符
			e.printStackTrace();
		}

		// An empty payload returns without processing or page tracking.
		if (!payload.isEmpty()) {

			JSONObject json = null;
			try {
				json = new JSONObject(payload);
			} catch (JSONException e) {
				// 不是json格式
				e.printStackTrace();
			}
			// Keys other than notice and trigger are ignored; when both are present, they are
			// handled in the iterator's order.
			Iterator<String> jsoniterator = json.keys();


			while (jsoniterator.hasNext()) {

				String key = jsoniterator.next();

				// The key check trims and ignores case, but optJSONArray looks up the exact
				// lowercase name, so a key such as "Notice" passes the check, finds no array and
				// is skipped.
				if (key.trim().equalsIgnoreCase("notice")) {

					JSONArray noticeArray = json.optJSONArray("notice");

					if (noticeArray != null) {
						handleNoticeJsonArray(noticeArray);
					}

					continue;
				}else if (key.trim().equalsIgnoreCase("trigger")) {

					JSONArray triggerArray = json.optJSONArray("trigger");

					if (triggerArray != null) {

						handleTriggerJsonArray(triggerArray);
					}
				}
			}

			// Posted once per non-empty payload, after all keys are handled.
			BraleRia.getInstance(context).postPageTracking(context.getPackageName(), "handleMQTTMessage", "/"+BraleRia.getInstance(context).getToken(), "接收到消息");

			return;
			
		}


	}

    //触发类型消息处理
	private void handleTriggerJsonArray(JSONArray JsonArray)
			throws Exception {
		// Elements that are not JSON objects give null from optJSONObject and are skipped.
		for (int i = 0; i < JsonArray.length(); i++) {
			JSONObject triggerjson = JsonArray.optJSONObject(i);
			if (triggerjson != null) {
				createTrigger(triggerjson);
			}
		}
	}

	private void createTrigger(JSONObject triggerjson) throws Exception {

		TPExecuteResult tpMsgResult = new TPExecuteResult();
		// optString gives "" for a missing field, so the result carries empty strings rather than
		// nulls.
		String msgid = triggerjson.optString("msgid");
		String info = triggerjson.optString("info");
		String param = triggerjson.optString("param");
		tpMsgResult.setMsgId(msgid);
		tpMsgResult.setActioninfo(info);
		tpMsgResult.setActionparam(param);

		pushReceiver.onReceivedMsg(tpMsgResult, context);

		LogUtil.Info("MqttCallbackHandler trigger", triggerjson.toString());

	}


	//通知类型消息处理
	private void handleNoticeJsonArray(JSONArray JsonArray)
			throws Exception {
		for (int i = 0; i < JsonArray.length(); i++) {
			JSONObject noticejson = JsonArray.optJSONObject(i);
			if (noticejson != null) {
				createNotice(noticejson);
			}
		}
	}


	private void createNotice(JSONObject noticejson) throws Exception {

		// optInt returns 0 when "type" is missing or not numeric.
		int pushtype = noticejson.optInt("type");

			TPClickedResult clickedResult = new TPClickedResult();
			clickedResult.setNotificationActionType(pushtype);

			JSONObject noticemessage = noticejson.optJSONObject("message");

			String msgid = noticemessage.optString("msgid");

			String msgtitle = noticemessage.optString("msgtitle");
			String msgvicetitle = noticemessage.optString("msgvicetitle");
			String msgtext = noticemessage.optString("msgtext");

			clickedResult.setMsg_id(msgid);
			clickedResult.setTitle(msgtitle);
			clickedResult.setMsgvicetitle(msgvicetitle);
			clickedResult.setContent(msgtext);

			JSONObject noticeaction = noticejson.optJSONObject("action");

			// Without an "action" object, no action info is set and the type-specific target stays
			// unset.
			if(noticeaction != null){

				String pageinfo = noticeaction.optString("info");

				String pageparam = noticeaction.optString("param");


				clickedResult.setActioninfo(pageinfo);
				clickedResult.setActionparam(pageparam);

				// A type matching none of the three constants keeps the action info but sets no
				// activity, url or package.
				switch (pushtype) {
					case TPClickedResult.NOTIFICATION_ACTION_ACTIVITY:
						clickedResult.setActivity(pageinfo);
						break;
					case TPClickedResult.NOTIFICATION_ACTION_URL:
						clickedResult.setUrl(pageinfo);
						break;
					case TPClickedResult.NOTIFICATION_ACTION_PACKAGE:
						clickedResult.setPackagename(pageinfo);
						break;

				}
			}


			LogUtil.Info("pushtype", msgid + "/" + pushtype);

			// The msgid is the duplicate key: the same id arriving twice is shown only once.
			if (!msgid.isEmpty()) {

				if (NotificationService.getInstance(context)
						.findmsgid(msgid)) {

					BraleRia.getInstance(context).postEventTracking(
							"MessageReceiveRepeat", msgid);

					LogUtil.Info("接收到重复通知消息", msgid);

				} else {

					LogUtil.Info("接收到通知消息", msgid);

					// 创建notification
					Notify.notifcation(context, clickedResult, BraleRia.getPushNotificationBuilder());

					pushReceiver.onReceivedNotify(clickedResult, context);

					TPNoticeResult notific = new TPNoticeResult();

					notific.setMsg_id(msgid);

					// Formats the receive time in the device's default locale and time zone as a
					// 24-hour timestamp.
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					String date = sDateFormat
							.format(Calendar.getInstance().getTime());

					notific.setUpdate_time(date);
					notific.setNotificationActionType(pushtype);
					notific.setContent(msgtext);
					notific.setTitle(msgtitle);
					// A new record starts as not clicked.
					notific.setClicked(0);
					// Only the activity target is copied into the saved record; url and package
					// targets are not stored.
					if(pushtype == TPClickedResult.NOTIFICATION_ACTION_ACTIVITY){
						notific.setActivity(clickedResult.getActivity());
					}


					// The saved record carries the msgid that findmsgid later looks up for
					// repeats.
					NotificationService.getInstance(context).save(
							notific);
				}

			} else {

				BraleRia.getInstance(context).postEventTracking("MessageReceiveIDNull",
						"接收到空ID通知消息");

				LogUtil.Info("接收到空ID通知消息", noticejson.toString());
			}

		}


}
