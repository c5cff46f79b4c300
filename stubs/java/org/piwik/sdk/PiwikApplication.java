/*
 * Replacement of the Piwik SDK's PiwikApplication (org.piwik.sdk), written from the tracker's
 * calls: an Application that owns the Tracker QuickTrack reports to.
 */
package org.piwik.sdk;

import android.app.Application;

public abstract class PiwikApplication extends Application {

	public abstract Tracker getTracker();
}
