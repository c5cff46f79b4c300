/*
 * Builds a two-tab home screen whose tabs each host a whole activity, the friends list and the
 * leaderboard. The tool button switches to the friends tab and then hands the click to that tab's
 * activity. Results of activities started from inside the tabs arrive at this host and are passed
 * on to the visible tab. The flash-sale flag in Apis is read once here and cleared, so the offer
 * screen opens on top of the tabs only once for each time the flag is set.
 */
package com.norvavel.pkgame.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.util.OnTabActivityResultListener;

/**
 * PK home: the friends screen and the leaderboard as tabs, and a tool button to post news. Opens
 * the flash-sale offer on top when Apis.setGoSeck(true) was set.
 */
public class PKHomeActivity extends TabActivity {
	public static final String TAB_FRIEND = "friend";
	public static final String TAB_TOP = "top";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Apis.getResIdNew("layout", "pk_home"));
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_FRIEND).setIndicator("战友")
				.setContent(new Intent(this, PKZhanYouActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_TOP).setIndicator("排行榜")
				.setContent(new Intent(this, ActivityTopBoard.class)));
		findViewById(Apis.getResIdNew("id", "btn_tool")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab must be switched first: only then is getCurrentActivity the friends
				// activity, so the cast after it holds whichever tab was showing.
				getTabHost().setCurrentTabByTag(TAB_FRIEND);
				((PKZhanYouActivity) getCurrentActivity()).onToolIBOnCilk();
			}
		});
		if (Apis.getInstance().isGoSeck()) {
			// The flag is cleared before starting the offer, so recreating this activity does not
			// open the offer a second time.
			Apis.getInstance().setGoSeck(false);
			startActivity(new Intent(this, SecKillMoreActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the tab on screen gets the result, and only if it implements the listener; any
		// other result is dropped.
		Activity current = getCurrentActivity();
		if (current instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
		}
	}
}
