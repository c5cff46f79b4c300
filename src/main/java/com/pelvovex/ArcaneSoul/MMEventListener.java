package com.pelvovex.ArcaneSoul;

/** What a billing SDK reports back to the game extension, through IAPHandler. */
public interface MMEventListener {

	void initialized(String payCode_flag);

	void billingSucceeded(String payCode);

	void billingFailed(String payCode);
}
