/*
 * Tests the flash-sale offer screen against the server's "more" offer. Buying hands the pay code
 * to the game's seckill listener. A sold-out offer disables the button. With no sale info loaded,
 * the screen still opens and resumes with an empty title. Each test loads the sale details first,
 * and the listener collects only successful purchases in won.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.seckill.SeckillManage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SecKillMoreActivityTest extends ScreenTestBase {

	/**
	 * Purchases can be reported from a loader thread, hence the copy-on-write list.
	 */
	private final List<String> won = new CopyOnWriteArrayList<String>();

	@Before
	public void todaysSale() {
		// The screen reads these details when it opens, so they must be loaded first.
		SeckillManage.getInstence().loadSeckillDetailInfo();
		Apis.getInstance().setOnSeckillListening(new Apis.OnSeckillListening() {
			@Override
			public void showSeckillInfo(boolean isShow, String channel) {
			}

			@Override
			public void seckillSucceeded(String status) {
				won.add(status);
			}

			@Override
			public void seckillFreeSucceeded(String status) {
			}
		});
	}

	@After
	public void stopListening() {
		Apis.getInstance().setOnSeckillListening(null);
	}

	private static String shown(SecKillMoreActivity offer, String name) {
		return ((TextView) offer.findViewById(id(name))).getText().toString();
	}

	@Test
	public void buyingTheOfferHandsItsCodeToTheGame() throws Exception {
		SecKillMoreActivity offer = Robolectric.buildActivity(SecKillMoreActivity.class).setup().get();
		assertEquals("半价礼包", shown(offer, "tv_seckill"));
		assertEquals("￥5", shown(offer, "tv_seckill_price"));
		assertEquals("￥10", shown(offer, "tv_normal_price"));
		assertEquals("今日限量50份", shown(offer, "tv_seckill_time"));
		assertEquals(4, ((LinearLayout) offer.findViewById(id("list_dounum_ll"))).getChildCount());
		offer.findViewById(id("tv_enter")).performClick();
		waitFor(() -> won.size() == 1);
		assertEquals("paycode=00005&gold=2000", won.get(0));
		assertTrue(offer.isFinishing());
		// The server's stock drops from 50 to 49 after one purchase.
		assertEquals(49, GameServer.more.count);
	}

	@Test
	public void aSoldOutOfferSaysSo() throws Exception {
		// Zero stock makes the server refuse the purchase.
		GameServer.more.count = 0;
		SecKillMoreActivity offer = Robolectric.buildActivity(SecKillMoreActivity.class).setup().get();
		offer.findViewById(id("tv_enter")).performClick();
		waitFor(() -> "抢光了".equals(shown(offer, "tv_enter")));
		assertEquals("已经抢光了，下次再来。", ShadowToast.getTextOfLatestToast());
		assertFalse(offer.findViewById(id("tv_enter")).isClickable());
		assertTrue(won.isEmpty());
	}

	@Test
	public void withoutTheOfferInfoTheScreenOpensAndResumes() throws Exception {
		// the app's start loads the sale too, on a thread of its own: let it end first
		waitFor(() -> !running(Apis.class));
		String server = Apis.BASE_URL;
		// An address that gives no answer makes this reload fail and leaves no offer info.
		Apis.BASE_URL = "http://127.0.0.1:9/";
		try {
			SeckillManage.getInstence().loadSeckillDetailInfo();
		} finally {
			Apis.BASE_URL = server;
		}
		// Pausing and resuming checks that the resume path also copes with the missing info.
		SecKillMoreActivity offer = Robolectric.buildActivity(SecKillMoreActivity.class).setup().pause().resume().get();
		assertEquals("", shown(offer, "tv_seckill"));
	}
}
