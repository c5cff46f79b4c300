package com.pelvovex.ArcaneSoul;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the billing SDKs' answers onto the main thread and hands them to the extension:
 * obj is the pay code.
 */
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 11000;
	public static final int BILLING_FINISH = 11001;
	public static final int BILLING_FAILED = 11002;

	private final MMEventListener listener;

	public IAPHandler(MMEventListener listener, Activity activity) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		String payCode = (String) msg.obj;
		switch (msg.what) {
		case INIT_FINISH:
			listener.initialized(payCode);
			break;
		case BILLING_FINISH:
			listener.billingSucceeded(payCode);
			break;
		case BILLING_FAILED:
			listener.billingFailed(payCode);
			break;
		default:
			break;
		}
	}
}
