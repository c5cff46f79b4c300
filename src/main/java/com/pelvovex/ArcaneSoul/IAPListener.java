package com.pelvovex.ArcaneSoul;

import android.app.Activity;

/**
 * China Mobile's purchase listener, made at init for that carrier. Orders go through
 * EGameListener, so nothing answers through this one.
 */
public class IAPListener {

	public IAPListener(Activity activity, IAPHandler handler) {
	}
}
