/*
 * Exercises NetWorkTools calls against StandInServer, which starts once per class, with
 * GameServer's state reset and a fresh login before each test. One test checks the answers of
 * calls that no screen makes. The other points Apis.BASE_URL at an unreachable address and checks
 * that each call gives null, an empty list or an empty status. tearDown restores the saved base
 * URL, because Apis.BASE_URL is a static shared by every test.
 */
package com.norvavel.pkgame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.info.HttpGetPush;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.StandInServer;

/** The NetWorkTools calls that no screen makes, against the stand-in game server, and a failed request. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkToolsTest {

	/**
	 * Captured at class load so that tearDown can put it back after the failure test rewrites the
	 * shared static.
	 */
	private static final String BASE_URL = Apis.BASE_URL;
	private final NetWorkTools tools = NetWorkTools.getInstance();

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		GameServer.reset();
		// Each test needs a logged-in session; the failure test shows that login returns false
		// when the server cannot be reached.
		assertTrue(Apis.getInstance().login());
	}

	@After
	public void tearDown() {
		Apis.BASE_URL = BASE_URL;
	}

	@Test
	public void callsNoScreenMakes() {
		assertEquals(Apis.userInfo.getNickName(), tools.queryMe(1, 10).getNickname());
		assertEquals("0", tools.getCheckModify().getResult());
		assertEquals("0", tools.getModifyUserName("Dee", "1").getSt());
		assertEquals("0", tools.getDou().getSt());
		assertEquals("0", tools.getAdd1000Gold().getSt());
		assertEquals("0", tools.getPkQuanInfo(1, 10).getSt());
		// The battle id comes from GameServer's reset data, so the detail query asks for a battle
		// the server knows.
		assertEquals("Bo", tools.queryZhanbaoDetails(GameServer.battles.get(0).id, 1, 10).getMembers().get(0).getNickname());
		assertEquals("1", tools.getSeckillReg("fs1").getState());
		assertEquals("1", tools.getSeckillResult("fs1").getState());
	}

	@Test
	public void serverDownGivesNullOrAnEmptyAnswer() {
		Apis.BASE_URL = "http://game.pkgame.example:9/pkgame/";
		assertNull(tools.doLogin());
		assertFalse(Apis.getInstance().login());
		assertNull(tools.queryTopBoard());
		assertTrue(tools.getDondtaiListInfo(1, 10).isEmpty());
		// The friends list call does not return null on failure; it gives an object whose status
		// string is empty.
		assertEquals("", tools.getFriendsListInfo(1, 10).getSt());
		assertNull(tools.getPlayerInfo("c-ann"));
		assertNull(tools.acceptChallenge("b1"));
		assertNull(tools.getGameResult("0.1.1", "lv.1.10", 1));
		assertNull(tools.getSeckillMoreResult("fs1", "fsm1"));
		assertNull(tools.zanComment("t1"));
		// The upload path is checked below NetWorkTools: RequestManage builds the request,
		// HttpGetPush sends it raw, and the parser must report no success for whatever comes back.
		RequestInfo request = RequestManage.getFriendStraceAddInfo("x", new ArrayList<String>());
		assertFalse(NetWorkToolsXmlParsers.isUpLoadSucc(
				new HttpGetPush().GetRequestString(request.getRequestUrl(), request.getRequestBody())));
	}
}
