/*
 * Stand-in for China Unicom's pay SDK. It charges nothing: every order is answered unpaid.
 */
package com.unicom.dcLoader;

import android.app.Activity;

public class Utils {

	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILED = 2;

	public interface PayResultListener {
		void onResult(String payCode, int result, String message);
	}

	private static final Utils INSTANCE = new Utils();

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void pay(Activity activity, String payCode, PayResultListener listener) {
		listener.onResult(payCode, PAY_FAILED, "unpaid");
	}
}
