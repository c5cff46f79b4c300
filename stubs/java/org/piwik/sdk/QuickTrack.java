/*
 * Replacement of the Piwik SDK's QuickTrack (org.piwik.sdk), written from the tracker's calls:
 * tracks an activity as a screen view ("/" + its title without spaces), on demand or each time
 * an activity of the app resumes.
 */
package org.piwik.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class QuickTrack {

	public static Application.ActivityLifecycleCallbacks bindToApp(Application app, final Tracker tracker) {
		Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				track(tracker, activity);
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		};
		app.registerActivityLifecycleCallbacks(callbacks);
		return callbacks;
	}

	public static void track(PiwikApplication app, Activity activity) {
		track(app.getTracker(), activity);
	}

	public static void track(Tracker tracker, Activity activity) {
		CharSequence title = activity.getTitle();
		String name = title == null ? activity.getClass().getSimpleName() : title.toString();
		tracker.trackScreenView("/" + name.replace(" ", ""), name);
	}
}
