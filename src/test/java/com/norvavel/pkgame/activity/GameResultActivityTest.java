/*
 * Drives the end-of-game popup the way the game does. A score upload through Apis makes the
 * listener hear "show true" and starts the popup's intent, which each test then builds with
 * Robolectric. The listener records every onShow and onClose call in told, so tests can check the
 * last close action: 2 after going back to the game, 1 after closing. The mode that appears
 * (reward, challenge, accept, own-arena report, flash sale or an immediate close) depends on the
 * server's battles, the player's gold and whether today's banner was seen, all set before popup()
 * runs.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.seckill.SeckillManage;
import com.norvavel.pkgame.sqlite.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** The end-of-game popup in each of its modes, opened as the game opens it: by a score. */
@RunWith(RobolectricTestRunner.class)
public class GameResultActivityTest extends ScreenTestBase {

	/**
	 * Callbacks can arrive from loader threads while the test thread reads the list, hence the
	 * copy-on-write list.
	 */
	private final List<String> told = new CopyOnWriteArrayList<String>();

	@Before
	public void gameListens() {
		Apis.getInstance().setOnGameResultListener(new Apis.OnGameResultListener() {
			@Override
			public void onShow(boolean isHasResource) {
				told.add("show " + isHasResource);
			}

			@Override
			public void onClose(int action) {
				told.add("close " + action);
			}
		});
		Apis.getInstance().setShowGameResult(false);
		Apis.getInstance().startPlayGame();
	}

	@After
	public void gameStopsListening() {
		// Clearing the listener keeps the shared Apis instance from reporting into this test's
		// list after it ends.
		Apis.getInstance().setOnGameResultListener(null);
	}

	/** The game submits a round's score; the popup it opens, set up. */
	private ActivityController<GameResultActivity> popup() throws Exception {
		Apis.getInstance().upLoadScore("maoxianmoshi", "0.3.2", "lv.3.20", 1500);
		// onShow(true) means the upload returned something to show; only then is the popup's
		// intent waiting as the application's next started activity.
		waitFor(() -> told.contains("show true"));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(GameResultActivity.class, opened).setup();
	}

	private static String shown(GameResultActivity popup, String name) {
		return ((TextView) popup.findViewById(id(name))).getText().toString();
	}

	/** The view showing text in the dialog shown last, or null. */
	private static View inDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so isShowing filters it out.
		return dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), text);
	}

	private static void assertOpened(Class<?> screen, GameResultActivity popup) {
		// Consumes the popup's next started activity, so each call checks a newer start.
		assertEquals(screen.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rewardOpensTheHomeAndComingBackReturnsToTheGame() throws Exception {
		// With no gold the popup offers the reward button instead of a challenge.
		me().gold = 0;
		ActivityController<GameResultActivity> controller = popup();
		GameResultActivity popup = controller.get();
		assertEquals("领取奖励", shown(popup, "button"));
		assertEquals(View.GONE, popup.findViewById(id("rl_close")).getVisibility());
		popup.findViewById(id("button")).performClick();
		assertOpened(PKHomeActivity.class, popup);
		// Stopping and restarting the popup is what coming back from the home looks like; on
		// return it finishes and reports close 2.
		controller.pause().stop().restart().start().resume();
		assertTrue(popup.isFinishing());
		assertEquals("close 2", told.get(told.size() - 1));
	}

	@Test
	public void issuingAChallengeConfirmsItAndGoesBackToTheGame() throws Exception {
		// With no battles on the server, the popup offers to issue a challenge, and clicking it
		// creates one owned by this player.
		GameServer.battles.clear();
		GameResultActivity popup = popup().get();
		assertEquals("下战书", shown(popup, "button"));
		popup.findViewById(id("button")).performClick();
		waitFor(() -> inDialog("继续游戏") != null);
		assertEquals(me(), GameServer.battles.get(0).owner);
		inDialog("继续游戏").performClick();
		assertTrue(popup.isFinishing());
		assertEquals("close 2", told.get(told.size() - 1));
	}

	@Test
	public void acceptingChallengesShowsTheScoreAndOpensTheHome() throws Exception {
		GameResultActivity popup = popup().get();
		// The server's reset state holds a challenge from Bo, which the title names.
		assertEquals("Bo向您发起了挑战", shown(popup, "tv_title"));
		assertEquals("应战", shown(popup, "button"));
		popup.findViewById(id("button")).performClick();
		waitFor(() -> inDialog("已应战1个擂台") != null);
		// Accepting adds this player to the members of the first battle.
		assertTrue(GameServer.battles.get(0).members.contains(me()));
		inDialog("查看详细").performClick();
		assertOpened(PKHomeActivity.class, popup);
		assertTrue(Apis.getInstance().isGoGameHome());
	}

	@Test
	public void ownArenaFirstAmongTheLettersIsNotNamedAsAChallenger() throws Exception {
		GameServer.battles.add(new GameServer.Battle(me()));
		Apis.getInstance().upLoadScore("maoxianmoshi", "0.3.2", "lv.3.20", 1500);
		waitFor(() -> told.contains("show true"));
		// Reversing the letters puts the player's own arena first; the title must still name the
		// other challenger, Bo.
		Collections.reverse(Apis.getInstance().getGameResult().getLetters());
		GameResultActivity popup = Robolectric.buildActivity(GameResultActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertTrue(shown(popup, "tv_title"), shown(popup, "tv_title").startsWith("Bo等"));
	}

	@Test
	public void theFlashSaleBannerOpensTheOffer() throws Exception {
		GameServer.battles.clear();
		// An own arena with no members leaves nothing to report, so with sale details loaded the
		// popup shows the flash-sale banner.
		GameServer.battles.add(new GameServer.Battle(me()));
		SeckillManage.getInstence().loadSeckillDetailInfo();
		GameResultActivity popup = popup().get();
		View banner = popup.findViewById(id("iv_bg"));
		// The banner gets its click listener only once the sale info has arrived.
		waitFor(banner::hasOnClickListeners);
		banner.performClick();
		assertOpened(PKHomeActivity.class, popup);
		assertTrue(Apis.getInstance().isGoSeck());
		// The flag is shared through the Apis instance, so it is reset for later tests.
		Apis.getInstance().setGoSeck(false);
	}

	/** Marks today's flash-sale banner as shown already. */
	private static void bannerShownToday() {
		// The key joins today's date, "flashid=" and the current sale's id, so it marks the banner
		// as seen for today only.
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertWinBattleID(
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "flashid=" + GameServer.current.id);
	}

	@Test
	public void ownArenaReportAndClose() throws Exception {
		GameServer.battles.clear();
		GameServer.Battle mine = new GameServer.Battle(me());
		mine.members.add(GameServer.players.get("c-ann"));
		mine.members.add(GameServer.players.get("c-bo"));
		GameServer.battles.add(mine);
		// With the banner already seen, the accepted arena is what the popup reports.
		bannerShownToday();
		GameResultActivity popup = popup().get();
		assertEquals("有2个玩家接受您的挑战", shown(popup, "tv_title"));
		assertEquals("查看详细", shown(popup, "button"));
		popup.findViewById(id("rl_close")).performClick();
		assertTrue(popup.isFinishing());
		assertEquals("close 1", told.get(told.size() - 1));
	}

	@Test
	public void nothingToShowClosesAndNoAnswerOpensNothing() throws Exception {
		GameServer.battles.clear();
		GameServer.battles.add(new GameServer.Battle(me()));
		bannerShownToday();
		GameResultActivity popup = popup().get();
		// Only an own arena with no takers and a banner already seen leaves nothing to show, so
		// the popup finishes at once with close 1.
		assertTrue(popup.isFinishing());
		assertEquals("close 1", told.get(told.size() - 1));

		String server = Apis.BASE_URL;
		// Pointing the API at a local address that gives no answer makes the upload fail; the
		// listener then hears "show false" and no popup is started.
		Apis.BASE_URL = "http://127.0.0.1:9/";
		try {
			told.clear();
			Apis.getInstance().upLoadScore("maoxianmoshi", "0.3.2", "lv.3.20", 1500);
			waitFor(() -> told.contains("show false"));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			// Restored in finally so later tests reach the local server even if an assertion
			// fails.
			Apis.BASE_URL = server;
		}
	}
}
