/*
 * On each broadcast it gets the BraleRia singleton and runs connecCheck only when hasData reports
 * stored registration data; otherwise it does nothing.
 */
package com.braleria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braleria.BraleRia;

/**
 * 由BraleRia.initConfigurInfo注册的TIME_TICK广播：已注册(有token)时每分钟检查push服务和mqtt连接
 */
public class BraleRiaBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BraleRia braleria = BraleRia.getInstance(context);
		if (braleria.hasData()) {
			braleria.connecCheck();
		}
	}
}
