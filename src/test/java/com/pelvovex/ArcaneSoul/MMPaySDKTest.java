package com.pelvovex.ArcaneSoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.GameResultActivity;
import com.norvavel.pkgame.activity.PKHomeActivity;
import com.norvavel.pkgame.seckill.SeckillManage;
import com.norvavel.statistic.Statistic;
import com.norvavel.statistic.StatisticDBOperator;
import com.norvavel.statistic.statistic.po.EventPO;
import com.norvavel.statistic.statistic.po.PagePO;
import com.yoyogames.runner.RunnerJNILib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.StandInServer;

/**
 * The extension called as the engine calls it, one test a job; the billing stand-in answers
 * unpaid unless a test has its carrier take payment.
 */
@RunWith(RobolectricTestRunner.class)
public class MMPaySDKTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the carrier in place before the
	 * test. tearDown restores it so that a paying carrier cannot leak into the next test.
	 */
	private final EgamePay.Carrier unpaid = EgamePay.carrier;
	/** The orders the carrier got. */
	private final List<Map<String, String>> orders = new ArrayList<>();
	/**
	 * Recreated in setUp for every test, so no listener or flag state carries over through this
	 * object.
	 */
	private MMPaySDK sdk;

	/**
	 * Runs once for the class, so the server's state persists between tests unless a test calls
	 * GameServer.reset().
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		// Setting up the activity runs its onCreate, which stores it in
		// RunnerActivity.CurrentActivity; every later call in these tests reads that field.
		Robolectric.buildActivity(RunnerActivity.class).setup();
		// RunnerJNILib's lists are static, so they would keep entries from earlier tests. Clearing
		// them restarts DS map ids at 0 and lets gameEvent demand exactly one event.
		RunnerJNILib.dsMaps.clear();
		RunnerJNILib.asyncEvents.clear();
		sdk = new MMPaySDK();
	}

	@After
	public void tearDown() {
		EgamePay.carrier = unpaid;
	}

	/** The carrier takes payment for every order, as a real one would once the user pays. */
	private void carrierPays() {
		// The answer is synchronous: the order is recorded first, then paySuccess gets the same
		// params. That is why orders.get(0) can be read right after the purchase call.
		EgamePay.carrier = new EgamePay.Carrier() {
			@Override
			public void answer(Map<String, String> params, EgamePay.PayListener listener) {
				orders.add(params);
				listener.paySuccess(params);
			}
		};
	}

	/** The DS map of the one async event the game got. */
	private Map<String, Object> gameEvent() {
		// Runs the work queued on the main looper, so a result posted there reaches RunnerJNILib
		// before the events are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, RunnerJNILib.asyncEvents.size());
		// Each recorded event is {event type, DS map id}, so event[1] indexes dsMaps.
		int[] event = RunnerJNILib.asyncEvents.get(0);
		assertEquals(70, event[0]);
		Map<String, Object> map = RunnerJNILib.dsMaps.get(event[1]);
		// Values added through DsMapAddDouble come back as Double, hence the id is compared as
		// 97531.0; success is compared as 1.0 or 0.0 for the same reason.
		assertEquals(97531.0, map.get("id"));
		return map;
	}

	private static long appId() {
		return Statistic.getInstance(RunnerActivity.CurrentActivity).getCurrentApp().getId();
	}

	@Test
	public void initUsesTelecomBillingWhateverTheSim() {
		TelephonyManager tm = (TelephonyManager) RunnerActivity.CurrentActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A SIM operator is set before init; the asserts below expect telecom billing regardless
		// of its value.
		shadowOf(tm).setSimOperator("46000");
		sdk.mmpay_init();
		// Flag 3 comes with only the eGame listener built; both other billing listeners stay null.
		assertEquals(3, MMPaySDK.flag);
		assertNotNull(sdk.eGameListener);
		assertNull(sdk.iapListener);
		assertNull(sdk.uniPayListener);
	}

	@Test
	public void unpaidPurchaseTellsTheGameItFailed() {
		sdk.mmpay_init();
		// With the default carrier, the order is answered through payFailed with PAY_FAILED.
		sdk.mmpay_show_purchase("3");
		Map<String, Object> event = gameEvent();
		assertEquals(0.0, event.get("success"));
		assertNull(event.get("paycode"));
		List<EventPO> events = StatisticDBOperator.getInstance(RunnerActivity.CurrentActivity)
				.getEventList(RunnerActivity.CurrentActivity, appId());
		// The failure is logged as "daoju" plus the item's alias. Pay code "3" has the alias
		// 5074828, as the paid test below shows, so the event name is daoju5074828.
		assertEquals("daoju5074828", events.get(events.size() - 1).getName());
	}

	@Test
	public void paidPurchaseOrdersTheItemAndGivesItsCode() {
		carrierPays();
		sdk.mmpay_init();
		sdk.mmpay_show_purchase("3");
		assertEquals("5074828", orders.get(0).get("toolsAlias"));
		assertEquals(MMPaySDK.EGameDes[3], orders.get(0).get("toolsDesc"));
		Map<String, Object> event = gameEvent();
		assertEquals(1.0, event.get("success"));
		assertEquals("3", event.get("paycode"));
		// A plain purchase carries no gold, so the event holds an empty string rather than no
		// entry.
		assertEquals("", event.get("gold"));
	}

	@Test
	public void paidSeckillBuysTheItemOfItsCodeWithItsGold() {
		carrierPays();
		sdk.mmpay_init();
		// The seckill code names the item by number: paycode=00012 orders TOOL12 but reports
		// paycode "11" to the game, one lower. Gold 800 is passed on as the string "800".
		Apis.getInstance().seckillSucceeded("paycode=00012&gold=800");
		assertEquals("TOOL12", orders.get(0).get("toolsAlias"));
		Map<String, Object> event = gameEvent();
		assertEquals(1.0, event.get("success"));
		assertEquals("11", event.get("paycode"));
		assertEquals("800", event.get("gold"));
	}

	@Test
	public void flashSaleOnTheGameServerShowsTheSeckillTime() {
		// Login and loading the seckill detail both go to the game server, whose default state
		// holds today's offer; only after that does init show the seckill time.
		assertTrue(Apis.getInstance().login());
		SeckillManage.getInstence().loadSeckillDetailInfo();
		sdk.mmpay_init();
		assertEquals(1.0, sdk.isShow_Time(), 0);
	}

	@Test
	public void freeSeckillGrantsTheItemWithoutPayment() throws Exception {
		carrierPays();
		sdk.mmpay_init();
		// Nothing in the app reports a free seckill yet: the test plays Apis's part.
		Field listening = Apis.class.getDeclaredField("mOnSeckillListening");
		listening.setAccessible(true);
		((Apis.OnSeckillListening) listening.get(Apis.getInstance())).seckillFreeSucceeded("paycode=00013&gold=300");
		Map<String, Object> event = gameEvent();
		// The carrier would have paid, yet it received no order: a free seckill never reaches
		// billing. Its code 00013 reaches the game as paycode "12".
		assertTrue(orders.isEmpty());
		assertEquals(1.0, event.get("success"));
		assertEquals("12", event.get("paycode"));
		assertEquals("300", event.get("gold"));
	}

	@Test
	public void pkGameOpensThePkHome() {
		sdk.goto_PKGame();
		// The PK home is started from the current activity, so its shadow holds the intent.
		Intent opened = shadowOf(RunnerActivity.CurrentActivity).getNextStartedActivity();
		assertEquals(PKHomeActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void scoreOfANewRoundShowsThePopupUntilItCloses() throws Exception {
		// Scores and players persist in the static server state across tests, so the default state
		// is restored before this round's submission.
		GameServer.reset();
		assertTrue(Apis.getInstance().login());
		Apis.getInstance().setShowGameResult(false);
		Apis.getInstance().setGoGameHome(true);
		sdk.goto_pkgameSDK();
		sdk.startPlayGame();
		sdk.game_upLoadScore(3, 2, 1500, 1);
		// The upload finishes off the test thread, so the flag is polled for up to 250 × 20 ms = 5
		// s.
		for (int i = 0; i < 250 && sdk.isgoto_pkgameSDK() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1.0, sdk.isgoto_pkgameSDK(), 0);
		String sent = "";
		// Keeps the last hit that contains the submit command, so the latest score submission is
		// the one checked.
		for (StandInServer.Hit hit : StandInServer.hits("/pkgame/")) {
			sent = hit.text().contains("submitscorev0701") ? hit.text() : sent;
		}
		// From game_upLoadScore(3, 2, 1500, 1) the server gets score 1500, gamelevel "1.3.2"
		// (fourth argument, then first, then second) and desc "lv.3.21". The page comment below
		// encodes the same values as guanqia=3.0-2.0&nandu=1.
		assertTrue(sent, sent.contains("<score>1500</score>") && sent.contains("<gamelevel>1.3.2</gamelevel>")
				&& sent.contains("<gameleveldesc>lv.3.21</gameleveldesc>"));
		List<PagePO> pages = StatisticDBOperator.getInstance(RunnerActivity.CurrentActivity)
				.getPageList(RunnerActivity.CurrentActivity, appId());
		assertEquals("guanqia=3.0-2.0&nandu=1", pages.get(pages.size() - 1).getComment());

		// The result popup is started from the application context, not the activity, so the
		// application's shadow holds its intent.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		GameResultActivity popup = Robolectric.buildActivity(GameResultActivity.class, opened).setup().get();
		assertEquals(0.0, sdk.isclose_pkgameSDK(), 0);
		// Closing the popup is what raises the close flag, which was still 0 while the popup was
		// open.
		popup.findViewById(Apis.getResIdNew("id", "rl_close")).performClick();
		assertEquals(1.0, sdk.isclose_pkgameSDK(), 0);
		// These two calls reset the show flag and the close flag to 0, ready for the next round.
		sdk.changeShowSDK();
		sdk.changeCloseSDK();
		assertEquals(0.0, sdk.isgoto_pkgameSDK(), 0);
		assertEquals(0.0, sdk.isclose_pkgameSDK(), 0);
	}

	@Test
	public void otherCallsAsWrittenAndTheEndClosesThePage() {
		sdk.mmpay_init();
		// These calls are only checked for running without an exception; nothing is asserted about
		// their effects.
		sdk.isClose_music();
		sdk.mm_clickStart();
		sdk.mm_resume();
		sdk.mm_pause();
		Statistic statistic = Statistic.getInstance(RunnerActivity.CurrentActivity);
		statistic.startPage(null, "smzj", "guoguan", "", "", "");
		// The page after tj_SDKend records "guoguan" as its previous page, so ending the SDK page
		// leaves the page opened before it as the one the next page follows.
		sdk.tj_SDKend();
		statistic.startPage(null, "smzj", "next", "", "", "");
		List<PagePO> pages = StatisticDBOperator.getInstance(RunnerActivity.CurrentActivity)
				.getPageList(RunnerActivity.CurrentActivity, appId());
		assertEquals("guoguan", pages.get(pages.size() - 1).getPrevPage());
	}
}
