/*
 * Stand-in for China Unicom's account platform. It initialises at once and has no signed-in
 * user.
 */
package com.unipay.account;

import android.app.Activity;

public class UnipayAccountPlatform {

	private static final UnipayAccountPlatform INSTANCE = new UnipayAccountPlatform();

	public static void init(Activity activity, String clientId, String clientKey,
			AccountAPI.OnInitResultListener listener) throws AccountAPI.BusyException {
		listener.onResult(0, "");
	}

	public static UnipayAccountPlatform getInstance() {
		return INSTANCE;
	}

	public void setAccountStatusChangedListener(AccountAPI.OnAccountStatusChangedListener listener) {
	}

	/** The signed-in user; there is none. */
	public Object getCurrentUserInfo() {
		return null;
	}
}
