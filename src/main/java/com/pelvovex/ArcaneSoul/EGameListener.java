/*
 * Turns the pay SDK's success and failure callbacks into IAPHandler messages, so the answer is
 * handled on the main thread.
 */
package com.pelvovex.ArcaneSoul;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.Map;

/** China Telecom's pay answer, handed on to IAPHandler with the item's alias. */
public class EGameListener implements EgamePay.PayListener {

	private final IAPHandler handler;

	public EGameListener(IAPHandler handler, Activity activity) {
		this.handler = handler;
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		// The result map's toolsAlias goes into obj. A map without that entry sends null, which
		// IAPHandler hands on to the listener as the pay code.
		handler.obtainMessage(IAPHandler.BILLING_FINISH, params.get("toolsAlias")).sendToTarget();
	}

	@Override
	public void payFailed(Map<String, String> params, int errorCode) {
		handler.obtainMessage(IAPHandler.BILLING_FAILED, params.get("toolsAlias")).sendToTarget();
	}
}
