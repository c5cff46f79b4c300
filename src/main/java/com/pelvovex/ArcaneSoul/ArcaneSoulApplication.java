package com.pelvovex.ArcaneSoul;

import android.app.Application;

/** The app's start: sets the SDKs it carries going. */
public class ArcaneSoulApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		com.norvavel.pkgame.Apis.getInstance().init(this);
	}
}
