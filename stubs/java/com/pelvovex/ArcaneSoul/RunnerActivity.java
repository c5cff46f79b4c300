/*
 * Stand-in for the GameMaker runner's activity, the app's launcher. The engine is not here; this
 * only does what the extension relies on: it is the current activity while it lives.
 */
package com.pelvovex.ArcaneSoul;

import android.app.Activity;
import android.os.Bundle;

public class RunnerActivity extends Activity {

	public static RunnerActivity CurrentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CurrentActivity = this;
	}
}
