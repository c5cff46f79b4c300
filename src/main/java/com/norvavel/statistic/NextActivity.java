/*
 * A demo page logged by Statistic: resuming writes a page row under its class name, and pausing
 * makes it the next page's referrer.
 */
package com.norvavel.statistic;

import android.app.Activity;

/**
 * 演示的第二页
 */
public class NextActivity extends Activity {

	@Override
	protected void onResume() {
		Statistic.getInstance(getApplicationContext()).startPage(this, "cd0001", null, null, null, null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistic.getInstance(getApplicationContext()).endPage(this);
	}
}
