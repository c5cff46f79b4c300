/*
 * Starts the SDKs once per process in onCreate, before any activity runs. The order is push, then
 * statistics given a null argument, then the game API, then the shared app context.
 */
package com.pelvovex.ArcaneSoul;

import android.app.Application;

import com.braleria.BraleRia;
import com.bridetra.platform.single.core.AppContextManager;
import com.norvavel.pkgame.Apis;
import com.norvavel.statistic.Statistic;

/** The app's start: sets the SDKs it carries going. */
public class ArcaneSoulApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BraleRia.getInstance(this).init(this);
		Statistic.getInstance(this).init(null);
		Apis.getInstance().init(this);
		AppContextManager.getInstance().setAppContext(this);
	}
}
