/*
 * Checks the two ways the game opens the home screen. goPKBattlefieldReport opens it with the
 * friends and leaderboard tabs and starts nothing more. goJieShuBattlefieldReport, with the goSeck
 * flag set, also makes the home start the flash-sale screen and clears the flag.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvavel.pkgame.Apis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class PKHomeActivityTest extends ScreenTestBase {

	/**
	 * Reads the intent behind a tab to name the activity that tab hosts.
	 */
	private static String tab(PKHomeActivity home, String tag) {
		ShadowTabHost tabs = shadowOf(home.getTabHost());
		return shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void theGameOpensTheHomeWithFriendsAndLeaderboardAndTheOfferWhenAsked() {
		// A bare activity plays the game screen that launches the home.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Apis.getInstance().goPKBattlefieldReport(game);
		Intent opened = shadowOf(game).getNextStartedActivity();
		PKHomeActivity home = Robolectric.buildActivity(PKHomeActivity.class, opened).setup().get();
		assertEquals(PKZhanYouActivity.class.getName(), tab(home, PKHomeActivity.TAB_FRIEND));
		assertEquals(ActivityTopBoard.class.getName(), tab(home, PKHomeActivity.TAB_TOP));
		// goSeck is still false here, so the home starts no further screen.
		assertNull(shadowOf(home).getNextStartedActivity());

		Apis.getInstance().setGoSeck(true);
		Apis.getInstance().goJieShuBattlefieldReport(game);
		home = Robolectric.buildActivity(PKHomeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		assertEquals(SecKillMoreActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The home clears the flag once it has opened the offer, so a later opening does not
		// repeat it.
		assertFalse(Apis.getInstance().isGoSeck());
	}
}
