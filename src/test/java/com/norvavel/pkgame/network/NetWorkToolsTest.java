package com.norvavel.pkgame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Parcel;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.cache.CacheManager;
import com.norvavel.pkgame.seckill.SeckillDetailInfo;
import com.norvavel.pkgame.seckill.SeckillManage;
import com.norvavel.pkgame.service.info.HttpGetPush;
import com.norvavel.pkgame.service.vo.GameResult;
import com.norvavel.pkgame.service.vo.NewPKquanInfo;
import com.norvavel.pkgame.service.vo.PKMember;
import com.norvavel.pkgame.service.vo.PKZhanYouItemInfo;
import com.norvavel.pkgame.service.vo.SocialGroupInfo;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.ZhanBaoDetailInfo;
import com.norvavel.statistic.Statistic;
import com.norvavel.statistic.StatisticDBOperator;
import com.norvavel.statistic.statistic.po.EventPO;
import com.norvavel.statistic.statistic.po.PagePO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** Each NetWorkTools call family against the stand-in game server, then the failures. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkToolsTest {

	private static final String BASE_URL = Apis.BASE_URL;
	private final NetWorkTools tools = NetWorkTools.getInstance();

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		GameServer.reset();
		assertTrue(Apis.getInstance().login());
	}

	@After
	public void tearDown() {
		Apis.BASE_URL = BASE_URL;
		Apis.getInstance().setOnSeckillListening(null);
	}

	/** How many requests of cmd this test's player has sent. */
	private static int sent(String cmd) {
		int n = 0;
		for (StandInServer.Hit hit : StandInServer.hits) {
			if (hit.path.startsWith("/pkgame/") && hit.text().contains("<cmd>" + cmd + "</cmd>")
					&& hit.text().contains("<communityid>" + Apis.deviceId + "</communityid>")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void appStartKeepsTheIdThenLogsInAndFetchesTheFlashSale() throws Exception {
		assertEquals(Apis.deviceId, RuntimeEnvironment.getApplication().getSharedPreferences("pkgame", 0)
				.getString("communityid", null));
		assertEquals("u-" + Apis.deviceId, Apis.Uid);
		for (int i = 0; i < 100 && sent("flashsalev07_1") == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(2, sent("getwelcomev07"));
		assertEquals(1, sent("flashsalev07_1"));
	}

	@Test
	public void statisticsGoToTheStatisticSdk() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Apis.getInstance().statisticStartPage(activity, activity, "shenmizhijian", "guoguan", "nandu=0", "xiayiguan", Apis.Uid);
		Apis.getInstance().statisticQuit(activity);
		Apis.getInstance().statisticStartPage(activity, activity, "shenmizhijian", "next", null, null, Apis.Uid);
		Apis.getInstance().statisticEvent(activity, "smzj", "friendDeatilClick", "communityid=c-ann", "tl", Apis.Uid);
		long appId = Statistic.getInstance(app).getCurrentApp().getId();
		List<PagePO> pages = StatisticDBOperator.getInstance(app).getPageList(app, appId);
		assertEquals("guoguan", pages.get(pages.size() - 2).getName());
		assertEquals(Apis.Uid, pages.get(pages.size() - 2).getUid());
		assertEquals("guoguan", pages.get(pages.size() - 1).getPrevPage());
		List<EventPO> events = StatisticDBOperator.getInstance(app).getEventList(app, appId);
		assertEquals("friendDeatilClick", events.get(events.size() - 1).getName());
		assertEquals(Apis.Uid, events.get(events.size() - 1).getUid());
	}

	@Test
	public void userCalls() {
		assertEquals("1000", Apis.userInfo.getGoldaward());
		assertEquals(Apis.userInfo.getNickName(), tools.queryMe(1, 10).getNickname());
		assertEquals("1200", tools.getDou().getGold());
		assertEquals("0", tools.getCheckModify().getResult());
		assertEquals("0", tools.getModifyUserName("Dee & <co>", "1").getSt());
		assertEquals("1", tools.getCheckModify().getResult());
		assertEquals("Dee & <co>", tools.queryMe(1, 10).getNickname());
		GameServer.players.get(Apis.deviceId).gold = 100;
		assertEquals("0", tools.getAdd1000Gold().getSt());
		assertEquals("1000", tools.queryMe(1, 10).getGoldaward());
	}

	@Test
	public void boardsAndFriendsAndTheCacheTheScreensDrawFirst() throws Exception {
		TopBoardListInfo board = tools.queryTopBoard();
		assertEquals("Ann", board.getTopBoardlist().get(0).getNickName());
		assertEquals("3200", board.getTopBoardlist().get(0).getScore());
		assertEquals("9", tools.getGuanKaTopBoard().getTopBoardlist().get(1).getLevel());
		String cached = CacheManager.getInstance(Apis.cpContext).getCacheInDB(RequestManage.getTopBoard().getCacheKey())
				.getContent();
		assertEquals("Ann", NetWorkToolsXmlParsers.getTopBoard(new HttpGetPush().getInputStream(cached))
				.getTopBoardlist().get(0).getNickName());
		assertNull(CacheManager.getInstance(Apis.cpContext).getCacheInDB(RequestManage.getPkQuanInfo(9, 9).getCacheKey())
				.getContent());

		assertEquals(2, tools.getFriendsListInfo(1, 2).getPkZhanYouItemInfo().size());
		List<PKZhanYouItemInfo> page2 = tools.getFriendsListInfo(2, 2).getPkZhanYouItemInfo();
		assertEquals(1, page2.size());
		Parcel parcel = Parcel.obtain();
		page2.get(0).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PKZhanYouItemInfo cy = PKZhanYouItemInfo.CREATOR.createFromParcel(parcel);
		assertEquals("Cy", cy.getNickname());
		assertEquals(1800, tools.getPlayerInfo(cy.getFriendcommunityid()).getHistoryhightscore());
		assertEquals("3", tools.getPlayerInfo(cy.getFriendcommunityid()).getRanknum());
	}

	@Test
	public void feedShowsCommentLikeDeleteAndPost() throws Exception {
		SocialGroupInfo post = tools.getDondtaiListInfo(1, 10).get(0);
		assertEquals("Bo", post.getChildList().get(0).getZanName());
		assertEquals("厉害", post.getChildList().get(1).getComment());
		assertEquals("0", tools.addComment("nice <3 & more", post.getId()).getSt());
		assertEquals("0", tools.zanComment(post.getId()).getSt());
		post = tools.getDondtaiListInfo(1, 10).get(0);
		String me = Apis.userInfo.getNickName();
		assertEquals("Bo," + me, post.getChildList().get(0).getZanName());
		assertEquals(me, post.getChildList().get(0).getTopsList().get(1).getName());
		assertEquals(me, post.getChildList().get(2).getName());
		assertEquals("nice <3 & more", post.getChildList().get(2).getComment());

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RequestInfo request = RequestManage.getFriendStraceAddInfo("my day", Arrays.asList(file.getPath()));
		String answer = new HttpGetPush().GetRequestString(request.getRequestUrl(), request.getRequestBody());
		assertTrue(NetWorkToolsXmlParsers.isUpLoadSucc(answer));
		SocialGroupInfo mine = tools.getDondtaiListInfo(1, 10).get(0);
		assertEquals("my day", mine.getContent());
		try (InputStream in = new URL(mine.getImageUrls().get(0)).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		assertEquals("0", tools.deletComment(mine.getId()).getSt());
		assertEquals(Arrays.asList(post.getId()), ids(tools.getDondtaiListInfo(1, 10)));
	}

	private static List<String> ids(List<SocialGroupInfo> feed) {
		List<String> ids = new ArrayList<String>();
		for (SocialGroupInfo post : feed) {
			ids.add(post.getId());
		}
		return ids;
	}

	@Test
	public void scoreChallengesAndArenas() {
		GameResult result = tools.getGameResult("0.3.2", "lv.3.20", 2800);
		assertEquals("1", result.getIshasbattle());
		assertFalse(result.isAddGold());
		NewPKquanInfo bo = result.getLetters().get(0);
		assertEquals("Bo", bo.getNickname());
		assertEquals("0", bo.getIself());

		ZhanBaoDetailInfo accepted = tools.acceptChallenge(bo.getBattleid());
		PKMember self = accepted.getMembers().get(1);
		assertEquals(Apis.deviceId, self.getCommunityID());
		assertEquals("2800", self.getScore());
		String created = tools.createAreanPKQuan().getBattleid();
		assertEquals("600", tools.queryMe(1, 10).getGoldaward());

		result = tools.getGameResult("0.3.3", "lv.3.30", 100);
		assertEquals(1, result.getLetters().size());
		assertEquals(created, result.getLetters().get(0).getBattleid());
		assertEquals("1", result.getLetters().get(0).getIself());
		assertEquals("1", result.getLetters().get(0).getNumber());
		assertEquals(2, tools.queryZhanbaoDetails(bo.getBattleid(), 1, 10).getMembers().size());
		assertEquals(2, tools.getPkQuanInfo(1, 10).getBattles().size());
		assertEquals(2, tools.queryMe(1, 10).getBattles().size());
	}

	@Test
	public void flashSaleWonReachesTheGame() {
		SeckillDetailInfo sale = SeckillManage.getInstence().loadSeckillDetailInfo();
		String current = sale.getCurrentSeckillInfo().getFlashsaleMoreId();
		String more = sale.getMoreSeckillInfo().getFlashsaleMoreId();
		assertEquals("paycode=00005&gold=2000", sale.getMoreSeckillInfo().getCode());
		assertEquals("1", tools.getSeckillReg(current).getState());
		assertEquals("2", tools.getSeckillReg(current).getState());
		assertEquals("1", tools.getSeckillResult(current).getState());
		assertEquals("1", tools.getSeckillMoreResult(current, more).getState());
		assertEquals("2", tools.getSeckillMoreResult(current, more).getState());

		final List<String> told = new ArrayList<String>();
		Apis.getInstance().setOnSeckillListening(new Apis.OnSeckillListening() {
			@Override
			public void showSeckillInfo(boolean isShow, String channel) {
				told.add("show " + isShow);
			}

			@Override
			public void seckillSucceeded(String status) {
				told.add(status);
			}

			@Override
			public void seckillFreeSucceeded(String status) {
				told.add("free " + status);
			}
		});
		Apis.getInstance().seckillSucceeded(sale.getMoreSeckillInfo().getCode());
		assertEquals(Arrays.asList("show true", "paycode=00005&gold=2000"), told);
	}

	@Test
	public void serverDownGivesNullOrAnEmptyAnswer() {
		Apis.BASE_URL = "http://game.pkgame.example:9/pkgame/";
		assertNull(tools.doLogin());
		assertFalse(Apis.getInstance().login());
		assertNull(tools.queryTopBoard());
		assertTrue(tools.getDondtaiListInfo(1, 10).isEmpty());
		assertEquals("", tools.getFriendsListInfo(1, 10).getSt());
		assertNull(tools.getPlayerInfo("c-ann"));
		assertNull(tools.acceptChallenge("b1"));
		assertNull(tools.getGameResult("0.1.1", "lv.1.10", 1));
		assertNull(tools.getSeckillMoreResult("fs1", "fsm1"));
		assertNull(tools.zanComment("t1"));
		RequestInfo request = RequestManage.getFriendStraceAddInfo("x", new ArrayList<String>());
		assertFalse(NetWorkToolsXmlParsers.isUpLoadSucc(
				new HttpGetPush().GetRequestString(request.getRequestUrl(), request.getRequestBody())));
	}

	@Test
	public void refusalsComeBackWithTheirReason() throws Exception {
		GameServer.players.get(Apis.deviceId).gold = 100;
		assertEquals("user gold is insufficient!", tools.createAreanPKQuan().getResult());
		assertEquals(GameServer.GAME_ALREADY_OVER, tools.acceptChallenge("b-none").getResult());
		assertEquals("1", tools.zanComment("t-none").getSt());
		assertEquals("1", tools.deletComment(tools.getDondtaiListInfo(1, 10).get(0).getId()).getSt());
		assertTrue(tools.getGameResult("0.1.1", "lv.1.10", 10).isAddGold());
		assertEquals("0", tools.createAreanPKQuan().getSt());
		assertEquals("1", tools.createAreanPKQuan().getSt());
		GameServer.more.count = 0;
		assertEquals("0", tools.getSeckillMoreResult("fs1", "fsm1").getState());
		assertTrue(NetWorkToolsXmlParsers.getDongtaiListInfo(
				new HttpGetPush().getInputStream("<xml><st>1</st><list><trace><id>t9</id></trace></list></xml>")).isEmpty());
		assertFalse(NetWorkToolsXmlParsers.isUpLoadSucc("<xml><st>1</st></xml>"));
	}
}
