/*
 * Tests the friends screen: a pull-to-refresh grid of friends paged from the local game server,
 * avatars that open a friend's card, the activity feed with comments, likes and deletes, and the
 * notice shown when there are no friends. Gestures are built from touch events in drag. All waits
 * go through ScreenTestBase.waitFor, which idles the main looper while loads run on other threads.
 * GameServer state is changed between steps so that each reload shows up as a different cell count
 * or model string.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PKZhanYouActivityTest extends ScreenTestBase {

	private static View grid(PKZhanYouActivity activity) {
		// The grid is the view of the fragment tagged pullToRefreshFragment; its second child is
		// the GridView whose adapter counts the cells.
		return activity.getFragmentManager().findFragmentByTag("pullToRefreshFragment").getView();
	}

	private static int cells(View grid) {
		return ((GridView) ((ViewGroup) grid).getChildAt(1)).getAdapter().getCount();
	}

	/** A finger drawn over view from y to y. */
	private static void drag(View view, float from, float to) {
		// All events share one down time t. The moves come 10 ms apart and split the distance into
		// quarters; for example, from 400 to 50 they pass through 312.5, 225, 137.5 and 50.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 4, 0));
		}
		// The up event comes 10 ms after the last move, at t + 50.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@Test
	public void friendGridPagesInAndReloads() throws Exception {
		// Ten more players join the three friends from the reset state, 13 in all; the first page
		// shows 8 of them.
		for (int i = 1; i <= 10; i++) {
			GameServer.add(new GameServer.Player("c-p" + i, "P" + i, i, 1));
		}
		ActivityController<PKZhanYouActivity> screen = Robolectric.buildActivity(PKZhanYouActivity.class).setup();
		waitFor(() -> cells(grid(screen.get())) > 0);
		assertEquals(8, cells(grid(screen.get())));
		// Recreated (e.g. turned), the screen keeps its grid and the grid's pulls; it shows its
		// cached first page at once, then loads it again.
		View grid = grid(screen.recreate().get());
		// Waits for the screen's inner-class loaders to end and settles again, so the reload after
		// recreation has finished before the cells are counted.
		settle();
		waitFor(() -> !running(PKZhanYouActivity.class));
		settle();
		assertEquals(8, cells(grid));
		// An upward drag from 80% to 10% of the height is a pull-up that loads the next page: 8 +
		// 5 = 13 cells.
		drag(grid, grid.getHeight() * 0.8f, grid.getHeight() * 0.1f);
		waitFor(() -> cells(grid) == 13);
		drag(grid, grid.getHeight() * 0.8f, grid.getHeight() * 0.1f);
		waitFor(() -> "亲，没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
		GameServer.players.remove("c-p10");
		// A downward drag is a pull-down refresh; with c-p10 removed, it shows 12.
		drag(grid, grid.getHeight() * 0.1f, grid.getHeight() * 0.8f);
		waitFor(() -> cells(grid) == 12);
		// A failed pull-up ends the pull; the auto refresh then reloads both pages shown.
		GameServer.failing = "getbattlefriendlistv07";
		drag(grid, grid.getHeight() * 0.8f, grid.getHeight() * 0.1f);
		settle();
		GameServer.failing = null;
		GameServer.players.remove("c-p9");
		// Advancing the main looper by AUTO_REFRESH_TIME fires the auto refresh, which reloads
		// both pages; with c-p9 now gone, 11 cells remain.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.AUTO_REFRESH_TIME));
		waitFor(() -> cells(grid) == 11);
	}

	@Test
	public void anAvatarOpensTheFriendsCardOrSaysItCannot() throws Exception {
		PKZhanYouActivity friends = Robolectric.buildActivity(PKZhanYouActivity.class).setup().get();
		GridView grid = (GridView) ((ViewGroup) grid(friends)).getChildAt(1);
		// Three children are the three friends of the reset state.
		waitFor(() -> grid.getChildCount() == 3);
		grid.getChildAt(0).findViewById(id("touxiang")).performClick();
		ActivityController<FriendInfosActivity> opened = Robolectric.buildActivity(FriendInfosActivity.class,
				shadowOf(friends).getNextStartedActivityForResult().intent).setup();
		FriendInfosActivity card = opened.get();
		TextView name = card.findViewById(id("friend_info_tv_name"));
		waitFor(() -> "Ann".equals(name.getText().toString()));
		assertEquals("排名：1名", ((TextView) card.findViewById(id("friend_info_tv_row"))).getText().toString());
		assertEquals(4, ((LinearLayout) card.findViewById(id("ll_show_dou_num"))).getChildCount());
		// The card must stay visible after a pause and resume.
		opened.pause().resume();
		assertEquals(View.VISIBLE, card.findViewById(id("rl_card_all")).getVisibility());

		GameServer.players.remove("c-ann");
		// Rebuilt from the same intent after the friend's removal, the card's load fails, so it
		// finishes and shows the network toast.
		FriendInfosActivity gone = Robolectric.buildActivity(FriendInfosActivity.class, card.getIntent()).setup().get();
		waitFor(gone::isFinishing);
		assertEquals("你的网络好像有点问题，过一会再试试！", ShadowToast.getTextOfLatestToast());
	}

	/** The feed row of the post that reads content. */
	private static View post(ExpandableListView feed, String content) {
		// Only rows currently laid out as children are searched, so a post scrolled out of view is
		// not found.
		for (int i = 0; i < feed.getChildCount(); i++) {
			if (text(feed.getChildAt(i), content) != null) {
				return feed.getChildAt(i);
			}
		}
		return null;
	}

	/** Each post's row count in the feed's adapter and the names of its likes row. */
	private static String model(ExpandableListView feed) {
		ExpandableListAdapter model = feed.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < model.getGroupCount(); g++) {
			s.append(model.getChildrenCount(g)).append(model.getChildrenCount(g) == 0 ? "" : ((TextView) model
					.getChildView(g, 0, false, null, feed).findViewById(id("tv_zan_names"))).getText()).append(';');
		}
		return s.toString();
	}

	/** Once the server has made a change, the feed's model takes it on the UI thread only (held here till the end). */
	private static void changesOnUiThread(ExpandableListView feed, BooleanSupplier server) throws Exception {
		// Polls up to 250 × 20 ms for the server to record the change, then waits 300 ms more
		// without idling the main looper. The model must be unchanged by then, since only
		// waitFor's idling may apply the update.
		String before = model(feed);
		for (int i = 0; i < 250 && !server.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		assertEquals(before, model(feed));
		waitFor(() -> !before.equals(model(feed)));
	}

	@Test
	public void feedShowsPostsAndCommentLikeAndDeleteReachTheServer() throws Exception {
		// Entry 0 of the reset feed is Ann's post; adding a picture makes its first image view
		// visible.
		GameServer.Trace ann = GameServer.feed.get(0);
		ann.pics.add(GameServer.BASE + "pic/detail.png");
		// Putting the player's own post at the top gives it a delete button.
		GameServer.feed.add(0, new GameServer.Trace(me(), "我的动态", System.currentTimeMillis()));
		// A taller screen fits both posts and the comment bar.
		RuntimeEnvironment.setQualifiers("+h1200dp");
		PKZhanYouActivity friends = Robolectric.buildActivity(PKZhanYouActivity.class).setup().get();
		// A pull-up on the friends leaves the feed at its first page.
		View grid = grid(friends);
		waitFor(() -> cells(grid) == 3);
		// With only three friends the pull-up finds no more, which leaves the feed at its first
		// page.
		drag(grid, grid.getHeight() * 0.8f, grid.getHeight() * 0.1f);
		waitFor(() -> "亲，没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
		friends.findViewById(id("rl_my_friend_activity")).performClick();
		ExpandableListView feed = friends.findViewById(id("elv"));
		waitFor(() -> post(feed, "我的动态") != null && post(feed, "今天过了第12关！") != null);
		assertNotNull(text(feed, "Bo"));
		assertNotNull(text(feed, "Cy:厉害"));
		assertEquals(View.VISIBLE, post(feed, "今天过了第12关！").findViewById(id("iv_image_1")).getVisibility());
		// Someone else's post keeps its delete button INVISIBLE.
		assertEquals(View.INVISIBLE, post(feed, "今天过了第12关！").findViewById(id("tv_delet")).getVisibility());

		post(feed, "今天过了第12关！").findViewById(id("tv_pinlun")).performClick();
		View bar = friends.findViewById(id("rl_mark"));
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// After layout the comment bar must lie inside its parent, not below it.
		assertTrue(bar.getBottom() <= ((View) bar.getParent()).getHeight());
		((TextView) friends.findViewById(id("ed_mark"))).setText("好棒");
		friends.findViewById(id("bt_sendmark")).performClick();
		waitFor(() -> text(feed, me().nickname + ":好棒") != null);

		post(feed, "今天过了第12关！").findViewById(id("btn_zan")).performClick();
		// Liking takes Ann's post from one liker (Bo) to two.
		changesOnUiThread(feed, () -> ann.likers.size() == 2);
		waitFor(() -> text(feed, "Bo," + me().nickname) != null);
		assertEquals(2, ann.likers.size());

		post(feed, "我的动态").findViewById(id("tv_delet")).performClick();
		// Deleting the player's post leaves one post on the server.
		changesOnUiThread(feed, () -> GameServer.feed.size() == 1);
		waitFor(() -> post(feed, "我的动态") == null);
		assertEquals(1, GameServer.feed.size());
	}

	@Test
	public void noFriendsSaysSoAndTheNoticeReloads() throws Exception {
		// Keeping only the player's own entry leaves no friends.
		GameServer.players.keySet().retainAll(java.util.Collections.singleton(me().communityid));
		PKZhanYouActivity friends = Robolectric.buildActivity(PKZhanYouActivity.class).setup().get();
		TextView notice = friends.findViewById(id("tv_notice"));
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals("你没有好友", notice.getText().toString());
		GameServer.add(new GameServer.Player("c-new", "New", 1, 1));
		// Clicking the notice reloads the list, which now holds the new player.
		notice.performClick();
		waitFor(() -> cells(grid(friends)) == 1);
		assertEquals(View.INVISIBLE, notice.getVisibility());
	}
}
