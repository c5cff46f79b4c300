/*
 * Opens the leaderboard screen against the local game server. It checks that both tabs load four
 * rows, the player's own name and the week label. It then reopens the board after making the
 * server fail, to show that the rows cached by the first run still appear.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTopBoardTest extends ScreenTestBase {

	@Test
	public void bothTabsShowTheServersListCacheFirstWithThePlayersName() throws Exception {
		ActivityTopBoard board = Robolectric.buildActivity(ActivityTopBoard.class).setup().get();
		ListView score = board.findViewById(id("listView_game"));
		// Rows arrive from another thread, so the check waits until the adapter exists and holds
		// all four rows.
		waitFor(() -> score.getAdapter() != null && score.getAdapter().getCount() == 4);
		assertEquals("Ann", ((TextView) text(board.getWindow().getDecorView(), "Ann")).getText());
		assertEquals(me().nickname, ((TextView) board.findViewById(id("tv_name"))).getText().toString());
		assertEquals("周排行榜", ((TextView) board.findViewById(id("tv_topbroad_month"))).getText().toString());

		// Clicking the level label switches to the second tab, which loads its own list.
		board.findViewById(id("tv_check_level")).performClick();
		ListView level = board.findViewById(id("listView_level_game"));
		waitFor(() -> level.getAdapter() != null && level.getAdapter().getCount() == 4);
		assertNotNull(text(level, "12"));

		// The server now fails to answer: the board shows what it cached.
		GameServer.players.put("broken", null);
		// The hit count taken before reopening lets the wait below confirm that the new screen
		// really asked the failing server, so the cached rows are checked after that request and
		// not before it.
		int asked = StandInServer.hits("/pkgame/topboard").size();
		ActivityTopBoard again = Robolectric.buildActivity(ActivityTopBoard.class).setup().get();
		waitFor(() -> StandInServer.hits("/pkgame/topboard").size() > asked);
		// Lets the failed answer reach the main looper before the list is read.
		settle();
		assertNotNull(text(again.findViewById(id("listView_game")), "Ann"));
	}
}
