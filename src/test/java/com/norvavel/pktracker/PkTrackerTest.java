/*
 * Drives PkTracker's tracking calls and reads the piwik.php requests that StandInServer records.
 * setUp starts the server, empties the site list and initialises the tracker for BraleRia, which
 * these tests expect on site 9. Each test fires tracking calls, then waitForHit polls the recorded
 * requests until one carries a given parameter value, so no assert depends on when the tracker
 * sends. The tests cover page views, events, exceptions, goals, custom variables, a site learned
 * from the site list, and activity tracking through PkQuickTrack.
 */
package com.norvavel.pktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import standin.TrackerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkTrackerTest {
	/**
	 * Prefix of every tracked url: a page with path smzj/acc@v1/home/lv=2 is sent as this prefix
	 * followed by that path.
	 */
	private static final String APP_URL = "http://com.pelvovex.ArcaneSoul/";
	private Application app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// With an empty site list only sites known at init resolve; the site-list test replaces
		// it.
		TrackerStandIn.sites = "{}";
		app = RuntimeEnvironment.getApplication();
		PkTracker.init(app, "BraleRia");
	}

	@Test
	public void pageViewReachesItsSiteWithPathTitleAndToken() throws Exception {
		// piwikInit is called again after setAuthToken, and the hits after that carry token-7 as
		// uid instead of the device's id.
		PkTracker.piwikInit(PkTracker.getTracker(), app);
		PkTracker.getInstance().pageTrackingListeners("smzj", "start", null, "No token", "v1");
		// without a token the device gives the user id, not the placeholder MAC address every device shares
		String uid = waitForHit("action_name", "No token").get("uid");
		assertNotNull(uid);
		assertNotEquals("02:00:00:00:00:00", uid);
		PkTracker.setAuthToken("token-7");
		PkTracker.piwikInit(PkTracker.getTracker(), app);
		// The six-argument form names the app: BraleRia goes to site 9, PkGameArcaneSoul to site
		// 4. The comment acc@v1 and the parameter lv=2 both become url segments, while a null
		// parameter adds none.
		PkTracker.getInstance().pageTrackingListeners("BraleRia", "smzj", "home", "lv=2", "Home page", "acc@v1");
		PkTracker.getInstance().pageTrackingListeners("PkGameArcaneSoul", "smzj", "friends", null, "Friends", "v1");

		Map<String, String> home = waitForHit("action_name", "Home page");
		assertEquals("9", home.get("idsite"));
		assertEquals("1", home.get("rec"));
		assertEquals(APP_URL + "smzj/acc@v1/home/lv=2", home.get("url"));
		assertEquals("token-7", home.get("uid"));
		Map<String, String> friends = waitForHit("action_name", "Friends");
		assertEquals("4", friends.get("idsite"));
		assertEquals(APP_URL + "smzj/v1/friends", friends.get("url"));
	}

	@Test
	public void eventValueOnlyForAllDigitParamsThatFitAnInt() throws Exception {
		PkTracker pk = PkTracker.getInstance();
		pk.eventTrackingListeners("BraleRia", "smzj", "buy", "42", "digits", "v1");
		pk.eventTrackingListeners("BraleRia", "smzj", "buy", "gold", "word", "v1");
		// 99999999999 is all digits but above Integer.MAX_VALUE (2147483647), so, like the word,
		// it must get no e_v.
		pk.eventTrackingListeners("BraleRia", "smzj", "buy", "99999999999", "too big", "v1");

		Map<String, String> digits = waitForHit("e_n", "digits");
		assertEquals("9", digits.get("idsite"));
		// The event category joins the first argument and the version with @, giving smzj@v1.
		assertEquals("smzj@v1", digits.get("e_c"));
		assertEquals("buy", digits.get("e_a"));
		assertEquals("42", digits.get("e_v"));
		assertFalse(waitForHit("e_n", "word").containsKey("e_v"));
		assertFalse(waitForHit("e_n", "too big").containsKey("e_v"));
	}

	@Test
	public void exceptionAndGoal() throws Exception {
		PkTracker.getInstance().exceptionTrackingListeners("com.example.Boom", "boom at start");
		PkTracker.getInstance().goalTrackingListeners("BraleRia", 3, 250);

		Map<String, String> exception = waitForHit("e_n", "boom at start");
		assertEquals("9", exception.get("idsite"));
		assertEquals("Exception", exception.get("e_c"));
		assertEquals("com.example.Boom", exception.get("e_a"));
		// Goal 3 with value 250 goes out as idgoal=3 and revenue=250.
		assertEquals("250", waitForHit("idgoal", "3").get("revenue"));
	}

	@Test
	public void firstFiveCustomVarsGoWithTheNextPage() throws Exception {
		Map<String, String> vars = new LinkedHashMap<String, String>();
		// Six variables are set in insertion order, but only five reach the cvar parameter, keyed
		// 1 to 5 with k5 and v5 in slot 5; the sixth is dropped.
		for (int i = 1; i <= 6; i++) {
			vars.put("k" + i, "v" + i);
		}
		PkTracker.getInstance().customVarsTrackingListeners("BraleRia", vars);
		PkTracker.getInstance().simpleTrackingListeners("BraleRia", "shop", "Shop page");

		Map<String, String> shop = waitForHit("action_name", "Shop page");
		assertEquals(APP_URL + "shop", shop.get("url"));
		JSONObject cvar = new JSONObject(shop.get("cvar"));
		assertEquals(5, cvar.length());
		assertEquals(new JSONArray("[\"k5\",\"v5\"]").toString(), cvar.getJSONArray("5").toString());
	}

	@Test
	public void siteOnlyTheSitesServerKnowsIsSavedForTheNextStart() throws Exception {
		// The site list names pkgamezuan in lower case with idsite given as the number 12, yet the
		// PkGameZuan lookup later resolves to site 12.
		TrackerStandIn.sites = "{\"1\":{\"idsite\":\"9\",\"name\":\"BraleRia\"},\"2\":{\"idsite\":12,\"name\":\"pkgamezuan\"}}";
		// The first lookup returns null while the site list is fetched asynchronously; the loop
		// then idles the main looper until the id is saved, for at most 200 rounds of 100 ms.
		assertNull(PkTracker.getTracker("PkGameZuan"));
		SharedPreferences saved = app.getSharedPreferences("getpktrackersiteid", Context.MODE_PRIVATE);
		for (int i = 0; i < 200 && !saved.contains("PkGameZuan"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}

		PkTracker.getInstance().pageTrackingListeners("PkGameZuan", "smzj", "arena", null, "Arena", "v1");
		assertEquals("12", waitForHit("action_name", "Arena").get("idsite"));
		// a page without an app name still goes to the site of init
		PkTracker.getInstance().pageTrackingListeners("smzj", "home", null, "Home after arena", "v1");
		assertEquals("9", waitForHit("action_name", "Home after arena").get("idsite"));
	}

	@Test
	public void quickTrackTracksAnActivityAsItResumes() throws Exception {
		// Binding to the app is enough for a resumed activity to be tracked by its title; the url
		// uses the title with its space removed, so Pk Arena becomes PkArena.
		PkQuickTrack.bindToApp(app, PkTracker.getInstance());
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		controller.get().setTitle("Pk Arena");
		controller.start().resume();

		Map<String, String> hit = waitForHit("action_name", "Pk Arena");
		assertEquals("9", hit.get("idsite"));
		assertEquals(APP_URL + "PkArena", hit.get("url"));
	}

	/** Waits for the tracking request whose parameter key has the value, and returns its parameters. */
	private static Map<String, String> waitForHit(String key, String value) throws Exception {
		// Polls up to 200 times at 100 ms each, about 20 s, and rescans every recorded hit in each
		// round; if none matches, it fails with an AssertionError naming the key and value.
		for (int i = 0; i < 200; i++) {
			for (StandInServer.Hit hit : StandInServer.hits("/piwik.php")) {
				Map<String, String> params = new HashMap<String, String>();
				for (String pair : hit.query.split("&")) {
					// The limit of 2 keeps any '=' inside the value, and the value is then
					// URL-decoded as UTF-8.
					String[] kv = pair.split("=", 2);
					params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
				}
				// Hits are not cleared here, so matching relies on action and event names that
				// each test uses alone.
				if (value.equals(params.get(key))) {
					return params;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no tracking request with " + key + "=" + value);
	}
}
