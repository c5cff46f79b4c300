/*
 * Default PushReceiver that turns push events into event-tracking posts through the BraleRia
 * singleton for the given Context. Received notices, notice clicks and executed triggers are each
 * reported with their message id. A received trigger is first rebroadcast to the app, then
 * reported. The error, login and lost-connection callbacks do nothing.
 */
package com.braleria.interfaceClass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braleria.BraleRia;
import com.braleria.info.Contents;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPExecuteResult;

public class PushCallback implements PushReceiver{

	@Override
	public void onReceivedNotify(final TPClickedResult showedResult, final Context context) {
		BraleRia.getInstance(context)
		.postEventTracking("MessageReceive", showedResult.getMsg_id());
	}

	@Override
	public void onReceivedMsg(final TPExecuteResult tpMsgResult, final Context context) {

		// Setting the package limits the ordered broadcast to this app's receivers, which get it
		// in priority order. The TPExecuteResult travels as a Serializable extra under the key
		// trigger, the same string as Contents.trigger.
		Intent intent = new Intent();
		intent.setAction(Contents.notificationmessage);
		intent.setPackage(context.getPackageName());
		Bundle bundles = new Bundle();
		bundles.putSerializable("trigger", tpMsgResult);
		intent.putExtras(bundles);
		context.sendOrderedBroadcast(intent, null);
		BraleRia.getInstance(context).postEventTracking("triggerMessageReceive", tpMsgResult.getMsgId());
	}

	@Override
	public void onNotificationClick(final TPClickedResult customResult, final Context context) {
		BraleRia.getInstance(context).postEventTracking("MessageClick", customResult.getMsg_id());
	}

	@Override
	public void onMsgExecute(final TPExecuteResult msg, final Context context) {
		BraleRia.getInstance(context).postEventTracking("triggerMessageExecute", msg.getMsgId());
	}

	@Override
	public void onError(final String errorMsg) {
		
	}

	@Override
	public void onLoginSucc(final String message) {
		
	}

	@Override
	public void onLoginfail(final String errorMsg, final String username) {
		
	}

	@Override
	public void onLostConnect(final String lostMsg) {
		
	}



}
