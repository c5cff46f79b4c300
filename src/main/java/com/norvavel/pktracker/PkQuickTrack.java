/*
 * Forwards to QuickTrack. The two methods that take a PkTracker do not use it and pass the static
 * tracker from PkTracker.getTracker() instead, so they hand QuickTrack a null tracker until
 * PkTracker.init has set one.
 */
package com.norvavel.pktracker;

import android.app.Activity;
import android.app.Application;

import org.piwik.sdk.PiwikApplication;
import org.piwik.sdk.QuickTrack;

/**
 * @see org.piwik.sdk.QuickTrack
 */
public class PkQuickTrack {

    public static Application.ActivityLifecycleCallbacks bindToApp(final Application app,
            final PkTracker myMnTracker) {
        return QuickTrack.bindToApp(app, PkTracker.getTracker());
    }

    public static void track(final PiwikApplication app, final Activity activity) {
        QuickTrack.track(app, activity);
    }

    public static void track(final PkTracker myMnTracker, final Activity activity) {
        QuickTrack.track(PkTracker.getTracker(), activity);
    }
}
