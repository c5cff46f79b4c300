package com.pelvovex.ArcaneSoul;

import android.app.Application;

import com.braleria.BraleRia;

/** The app's start: sets the SDKs it carries going. */
public class ArcaneSoulApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BraleRia.getInstance(this).init(this);
	}
}
