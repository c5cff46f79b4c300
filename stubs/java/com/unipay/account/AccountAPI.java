/*
 * Stand-in for China Unicom's account platform: the listener types and the exception its init
 * may throw.
 */
package com.unipay.account;

public class AccountAPI {

	public interface OnInitResultListener {
		/** code 0 is initialised. */
		void onResult(int code, String message);
	}

	public interface OnAccountStatusChangedListener {
		void onLogout();

		void onAccountSwitched();
	}

	public static class BusyException extends Exception {
	}
}
