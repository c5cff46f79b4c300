/*
 * Replacement of the Piwik SDK's Piwik (org.piwik.sdk), written from the tracker's calls: the
 * app-wide entry that hands out one Tracker per tracker URL and site id, and the dry-run switch
 * (true keeps the requests unsent).
 */
package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Piwik {
	private static Piwik instance;
	private final Context context;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private volatile boolean dryRun;

	private Piwik(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized Piwik getInstance(Context context) {
		if (instance == null) {
			instance = new Piwik(context);
		}
		return instance;
	}

	public synchronized Tracker newTracker(String trackerUrl, int siteId) throws MalformedURLException {
		new URL(trackerUrl);
		String key = siteId + "@" + trackerUrl;
		Tracker tracker = trackers.get(key);
		if (tracker == null) {
			tracker = new Tracker(this, trackerUrl, siteId, context.getPackageName());
			trackers.put(key, tracker);
		}
		return tracker;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	boolean isDryRun() {
		return dryRun;
	}
}
