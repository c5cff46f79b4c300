/*
 * Stand-in for China Mobile's game billing SDK. It charges nothing: every order is answered
 * unpaid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface {

	public interface IPayCallback {
		/** resultCode 1 is paid. */
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void doBilling(Activity activity, boolean showUi, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(2, billingIndex, null);
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
