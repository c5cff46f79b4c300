/*
 * Maps the pay SDK's result to IAPHandler messages. Utils.PAY_SUCCESS becomes BILLING_FINISH, any
 * other result becomes BILLING_FAILED, and the pay code travels as the message object.
 */
package com.pelvovex.ArcaneSoul;

import android.app.Activity;

import com.unicom.dcLoader.Utils;

/** China Unicom's pay answer, handed on to IAPHandler. */
public class UniPayListener implements Utils.PayResultListener {

	private final IAPHandler handler;

	public UniPayListener(IAPHandler handler, Activity activity) {
		this.handler = handler;
	}

	@Override
	public void onResult(String payCode, int result, String message) {
		int what = result == Utils.PAY_SUCCESS ? IAPHandler.BILLING_FINISH : IAPHandler.BILLING_FAILED;
		handler.obtainMessage(what, payCode).sendToTarget();
	}
}
