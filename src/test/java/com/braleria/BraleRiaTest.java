/*
 * Runs the push SDK end to end under Robolectric, against the HTTP server started by StandInServer
 * and the MQTT broker behind PushApi. Each test begins from an app that connected() has already
 * registered, connected and given its seven default subscriptions; disconnect() tears that down
 * again. All asynchronous work is awaited through until(), which drives the main looper one task
 * at a time, sleeps while it is idle, and fails after 20 seconds. The tests publish notices and
 * triggers to the app's token topic. They then check notifications, the SDK's notification
 * database, broadcasts, shared preferences, the broker's recorded subscriptions and the server's
 * recorded hits.
 */
package com.braleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.braleria.connect.Connect;
import com.braleria.connect.SubscribTopic;
import com.braleria.db.NotificationService;
import com.braleria.info.Contents;
import com.braleria.interfaceClass.BindCallback;
import com.braleria.interfaceClass.RegistCallback;
import com.braleria.interfaceClass.UnBindCallback;
import com.braleria.json.BraleriaJSON;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPCustomNotificationBuilder;
import com.braleria.notification.TPExecuteResult;
import com.braleria.tool.PackageInfos;
import com.pelvovex.ArcaneSoul.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.PushApi;
import standin.StandInServer;

/**
 * The push SDK as the app starts it: ArcaneSoulApplication's BraleRia.init registers with the
 * stand-in push API, and the MQTT connection goes to the stand-in broker through Paho's
 * MqttService, which Robolectric binds for real (-Drobolectric.bindRealServices in the pom).
 */
@RunWith(RobolectricTestRunner.class)
public class BraleRiaTest {

	private Application app;
	private BraleRia braleria;
	/**
	 * The client connected during setup. Later waits pass it as the older client, so they only
	 * accept a newer connection made by Connect.
	 */
	private MqttAndroidClient client;
	/**
	 * Paho starts its service as well as binding it, so on a device the service outlives the
	 * bindings of released clients; Robolectric creates it only on bind and destroys it with the
	 * last binding, so each test holds one binding in the start's stead.
	 */
	private final ServiceConnection started = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is started once for the whole class and shared by every test. Its hit lists
		// and subscriptions therefore accumulate, which is why tests that count hits take a
		// starting size first.
		StandInServer.start();
		PushApi.serving = true;
	}

	@AfterClass
	public static void stopServing() {
		PushApi.serving = false;
	}

	@Before
	public void connected() throws Exception {
		app = RuntimeEnvironment.getApplication();
		braleria = BraleRia.getInstance(app);
		// The binding comes first, so the MqttService created for the app's client is not
		// destroyed when a client is released.
		app.bindService(new Intent(app, MqttService.class), started, Context.BIND_AUTO_CREATE);
		client = connectedClient(null);
		// Seven is the number of default topics listed in the first test. Waiting for all of them
		// means Connect's subscribe step has reached the broker.
		until(() -> PushApi.subscriptions(braleria.getToken()).size() == 7);
	}

	/**
	 * Paho's clients hear their service through support-v4's LocalBroadcastManager, a singleton
	 * that outlives the test: the disconnect's answer is awaited, so no answer of this connection
	 * is left for a later test to deliver, then this test's clients leave it and their service.
	 */
	@After
	public void disconnect() throws Exception {
		// Connect may hold a newer client than setup's, after a re-registration or a reconnect, so
		// that client is the one disconnected.
		MqttAndroidClient last = Connect.getConnectedClient();
		IMqttToken disconnected = last.disconnect();
		until(disconnected::isComplete);
		client.unregisterResources();
		last.unregisterResources();
		app.unbindService(started);
		// Idling runs whatever the unbinding and unregistering posted to the main looper before
		// the next test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for this app's connection (not the given older client) to be up and its connect
	 * answered, so that Connect's listener, which subscribes through the client Connect holds
	 * then, has run.
	 */
	private MqttAndroidClient connectedClient(MqttAndroidClient older) throws Exception {
		until(() -> {
			MqttAndroidClient now = Connect.getConnectedClient();
			// A null older client accepts any client, as in setup. Requiring the client id to
			// equal the token rules out a connection made under an earlier registration.
			return braleria.hasData() && now != null && now != older
					&& now.getClientId().equals(braleria.getToken()) && now.isConnected() && reported(now);
		});
		return Connect.getConnectedClient();
	}

	/** Whether the client's connect token, which Paho keeps to itself, has been answered. */
	private static boolean reported(MqttAndroidClient client) {
		try {
			// connectToken is private to MqttAndroidClient and is read by reflection. If the field
			// cannot be read, the error is rethrown as IllegalStateException, so the wait fails at
			// once instead of timing out.
			Field token = MqttAndroidClient.class.getDeclaredField("connectToken");
			token.setAccessible(true);
			return ((IMqttToken) token.get(client)).isComplete();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper task by task until done holds. */
	private void until(BooleanSupplier done) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The 20,000 ms deadline is wall-clock time and is checked before every step.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (done.getAsBoolean()) {
				return;
			}
			// An idle looper sleeps 20 ms so work on other threads can post more tasks. A busy one
			// runs a single task, so the condition is rechecked right after each task that could
			// make it true.
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
		}
		fail("timed out");
	}

	/**
	 * Built as accessId/token/msg, for example arcanesoul/T/msg for token T. The token's default
	 * subscription is the same topic with + in place of msg.
	 */
	private String tokenTopic() {
		return braleria.getAccessId() + "/" + braleria.getToken() + "/msg";
	}

	/**
	 * The notification's title is "title " plus the msgid and its text is "text " plus the msgid,
	 * which is how find() and the assertions recognise it. The tests use type 0 for a plain notice
	 * and types 1, 2 and 3 for notices that open an activity, a URL and a package.
	 */
	private static String notice(int type, String msgid, String info, String param) {
		return BraleriaJSON.getInstance().publishNoticeJson(type, msgid, "title " + msgid, "vice", "text " + msgid, info, param);
	}

	/**
	 * Every notification the shadow NotificationManager has recorded in the current test, in the
	 * order it kept them.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Notification shown(String msgid) throws Exception {
		until(() -> find(msgid) != null);
		return find(msgid);
	}

	/**
	 * Matches on EXTRA_TITLE only, so the first notification titled "title " plus the msgid is
	 * returned, and null while none is shown.
	 */
	private Notification find(String msgid) {
		for (Notification n : notifications()) {
			if (("title " + msgid).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return n;
			}
		}
		return null;
	}

	/** An IMqttActionListener that remembers the outcome. */
	private static class Outcome implements IMqttActionListener {
		/**
		 * Stays null until Paho answers. It is volatile because the answer can arrive on a thread
		 * other than the one polling in until.
		 */
		volatile Boolean ok;

		@Override
		public void onSuccess(IMqttToken token) {
			ok = true;
		}

		@Override
		public void onFailure(IMqttToken token, Throwable exception) {
			ok = false;
		}
	}

	/**
	 * Waits for either answer, then fails the test if onFailure was the one called.
	 */
	private void await(Outcome outcome) throws Exception {
		until(() -> outcome.ok != null);
		assertTrue(outcome.ok);
	}

	@Test
	public void startRegistersSignedAndConnectsWithTheHandedOutBroker() throws Exception {
		// Keeps the last registration hit that carries this device's ck, since earlier tests may
		// have registered too. If none matches, hit stays null and the loop below throws
		// NullPointerException.
		StandInServer.Hit hit = null;
		for (StandInServer.Hit h : StandInServer.hits("/registerPush")) {
			if (h.text().contains("ck=" + braleria.getCk())) {
				hit = h;
			}
		}
		// Each field is checked as a substring of the request. For api_sig= this proves only that
		// a signature was sent, not its value.
		for (String field : new String[] { "access_id=arcanesoul", "type=android", "version_sdk=v2.0",
				"partner=pelvovex", "channel=ch_default", "version=v1.0", "api_sig=" }) {
			assertTrue(field, hit.text().contains(field));
		}
		SharedPreferences data = app.getSharedPreferences("pushdata", 0);
		assertEquals("brokers.push.example", data.getString("ip", ""));
		assertEquals("1883", data.getString("port", ""));
		assertEquals("u" + braleria.getToken(), data.getString("username", ""));
		assertEquals("tcp://brokers.push.example:1883", client.getServerURI());
		List<String> started = new ArrayList<>();
		// Drains the whole queue of started services, so the push service is found even when
		// others were started around it.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			started.add(service.getComponent().getClassName());
		}
		assertTrue(started.contains(Contents.pushservice));
		String a = "arcanesoul/";
		// The seven default topics prefix the access id to the token, the channel, the version,
		// channel and version together, a bare wildcard, the partner and the SDK version, each
		// ending in a wildcard level.
		assertEquals(Set.of(a + braleria.getToken() + "/+", a + "ch_default@channel/+", a + "v1.0@version/+",
				a + "ch_default@channel/v1.0@version/+", a + "+", a + "pelvovex@parter/+", a + "v2.0@sdkversion/+"),
				PushApi.subscriptions(braleria.getToken()));
		// No default topic was stored before this first start, so none is unsubscribed.
		until(() -> tracked(0, "e_a=ConnectBroker_1&"));
		// tracked(0, ...) searches every tracker hit since the server started, not only those from
		// this test.
		assertFalse(tracked(0, "e_a=TopicUnsubscribe_&"));
	}

	@Test
	public void numericMetaDataIsSavedAsTextAndAPackageWithoutActivitiesHasNoFirstOne() throws Exception {
		// app_version is put as a float, so getConfigurInfo has to store a non-string meta-data
		// value as text: 1.0f is saved as "1.0".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putFloat("app_version", 1.0f);
		BraleRia.getConfigurInfo(app);
		assertEquals("1.0", app.getSharedPreferences("pushdata", 0).getString("AppVersion", ""));
		// This package is installed with no activities array, and getFirstActivity answers null
		// for it rather than throwing.
		PackageInfo none = new PackageInfo();
		none.packageName = "com.example.noactivities";
		shadowOf(app.getPackageManager()).installPackage(none);
		assertNull(new PackageInfos(app).getFirstActivity("com.example.noactivities"));
	}

	private static class Registration implements RegistCallback {
		/**
		 * Both fields are volatile because the callbacks may come on another thread while until
		 * polls them.
		 */
		volatile String token, reason;

		@Override
		public void registSucc(String message) {
			token = message;
		}

		@Override
		public void registFail(String reason, String exception) {
			this.reason = reason;
		}
	}

	@Test
	public void refusedRegistrationStoresNothingAndALaterOneCallsBackWithTheDevicesToken() throws Exception {
		String token = braleria.getToken();
		SharedPreferences data = app.getSharedPreferences("pushdata", 0);
		// Removing the stored token leaves init nothing to reuse, so it must register with the
		// server.
		data.edit().remove("token").commit();
		Registration registration = new Registration();
		String key = Contents.APKKEY;
		// A wrong APKKEY makes the server refuse the registration with reason 401. APKKEY is
		// static and shared with later tests, so the finally block restores it even if the wait
		// times out.
		Contents.APKKEY = "not the app's key";
		try {
			braleria.init(app, registration);
			until(() -> registration.reason != null);
		} finally {
			Contents.APKKEY = key;
		}
		assertEquals("401", registration.reason);
		// hasData being false shows that nothing from the refused attempt was kept.
		assertFalse(braleria.hasData());

		// With the key restored, registering again returns this device's earlier token.
		// connectedClient(client) then waits for a connection newer than setup's.
		braleria.init(app, registration);
		until(() -> registration.token != null);
		assertEquals(token, registration.token);
		assertEquals(token, braleria.getToken());
		connectedClient(client);
	}

	@Test
	public void noticeIsShownAndStoredOnceAndADuplicateMsgidIsDropped() throws Exception {
		PushApi.publish(tokenTopic(), notice(0, "n1", "", ""));
		Notification first = shown("n1");
		assertEquals("text n1", first.extras.getString(Notification.EXTRA_TEXT));
		// findmsgid shows the msgid was written to the notification database when the notice was
		// shown.
		assertTrue(NotificationService.getInstance(app).findmsgid("n1"));

		// The repeated n1 is published before n2 and n2 is awaited, so the duplicate has been
		// handled by the time n2 shows. A total of two notifications means it was dropped.
		PushApi.publish(tokenTopic(), notice(0, "n1", "", ""));
		PushApi.publish(tokenTopic(), notice(0, "n2", "", ""));
		shown("n2");
		assertEquals(2, notifications().size());
	}

	private int clicked(String msgid) {
		// Opens braleria.db directly, apart from the SDK's own handle. The msgid must have a row,
		// because the cursor is read without checking moveToFirst's result.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("braleria.db").getPath(), null, 0);
		Cursor cursor = db.rawQuery("SELECT clicked FROM notification WHERE msg_id=?", new String[] { msgid });
		cursor.moveToFirst();
		int clicked = cursor.getInt(0);
		cursor.close();
		db.close();
		return clicked;
	}

	@Test
	public void clickOpensTheNoticesActivityUrlOrPackageAndMarksItClicked() throws Exception {
		// Type 1 names an activity class with JSON extras, type 2 a URL, and type 3 a package name
		// with JSON extras.
		PushApi.publish(tokenTopic(), notice(1, "c1", Activity.class.getName(), "{\"level\":\"3\"}"));
		PushApi.publish(tokenTopic(), notice(2, "c2", "http://game.pkgame.example/news", ""));
		PushApi.publish(tokenTopic(), notice(3, "c3", app.getPackageName(), "{\"from\":\"push\"}"));
		List<Notification> shown = new ArrayList<>();
		for (String msgid : new String[] { "c1", "c2", "c3" }) {
			shown.add(shown(msgid));
			// Each notice is stored with clicked 0 until its notification is tapped.
			assertEquals(0, clicked(msgid));
		}

		// Sending the content intent acts as the user's tap. The activity is handled
		// asynchronously, so it is awaited with peek before being taken.
		shown.get(0).contentIntent.send();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
		// The param {"level":"3"} arrives on the opened intent as the string extra level with
		// value 3.
		assertEquals("3", opened.getStringExtra("level"));
		assertEquals(1, clicked("c1"));
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// After the activity click, onActivityStarted returns the click result for c1. After the
		// URL click further down, it returns null.
		TPClickedResult result = braleria.onActivityStarted(activity);
		assertEquals("c1", result.getMsg_id());
		// The app may hand the result on as a serializable extra, with an intent of its own set.
		result.setIntent(opened);
		// writeObject throws if anything the result holds, including the intent just set, cannot
		// be serialized, and that fails the test.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(result);

		shown.get(1).contentIntent.send();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://game.pkgame.example/news", opened.getDataString());
		assertNull(braleria.onActivityStarted(activity));

		shown.get(2).contentIntent.send();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
		assertEquals("push", opened.getStringExtra("from"));
		assertEquals(1, clicked("c3"));
	}

	@Test
	public void triggerIsBroadcastToPushBroadcastReceiverWhichExecutesIt() throws Exception {
		// A trigger message carries msgid, info and a param string and shows no notification.
		PushApi.publish(tokenTopic(), "{\"trigger\":[{\"msgid\":\"t1\",\"info\":\"reward\",\"param\":\"{}\"}]}");
		// Waiting for getIsexecuted() to equal 1 means PushBroadcastReceiver has handled the
		// broadcast, not merely that it was sent.
		until(() -> trigger() != null && trigger().getIsexecuted() == 1);
		assertEquals("t1", trigger().getMsgId());
		assertEquals("reward", trigger().getActioninfo());
	}

	/**
	 * Returns the trigger extra of the first broadcast with the Contents.notificationmessage
	 * action, or null when there is none.
	 */
	private TPExecuteResult trigger() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (Contents.notificationmessage.equals(intent.getAction())) {
				return (TPExecuteResult) intent.getSerializableExtra("trigger");
			}
		}
		return null;
	}

	private static class Binding implements BindCallback, UnBindCallback {
		/**
		 * Records every bind, unbind and failure callback in arrival order, so the final assertion
		 * checks the whole sequence.
		 */
		final List<String> answers = new ArrayList<>();

		@Override
		public void onSucc(String alias, String account) {
			answers.add("bound " + alias + " " + account);
		}

		@Override
		public void onSucc(String alias) {
			answers.add("unbound " + alias);
		}

		@Override
		public void onFail(String message) {
			answers.add("fail " + message);
		}
	}

	@Test
	public void aliasIsBoundAndUnboundAndAnUnknownAliasIsRefused() throws Exception {
		Binding binding = new Binding();
		braleria.bindAlias("hero", "account7", binding);
		until(() -> binding.answers.size() == 1);
		braleria.unBindAlias("hero", binding);
		until(() -> binding.answers.size() == 2);
		// A second unbind of the same alias is refused with error=alias:alias not bound.
		braleria.unBindAlias("hero", binding);
		until(() -> binding.answers.size() == 3);
		// Pointing BINDURL at a path the server does not serve gives a 404 failure. The finally
		// block resets it to bindAccount for the other tests.
		Contents.BINDURL = "gone";
		try {
			braleria.bindAlias("hero", "account7", binding);
			until(() -> binding.answers.size() == 4);
		} finally {
			Contents.BINDURL = "bindAccount";
		}
		assertEquals(List.of("bound hero account7", "unbound hero", "fail error=alias:alias not bound", "fail error=404:fail"),
				binding.answers);
	}

	@Test
	public void withoutConnectionBindOnlyShowsTheToast() throws Exception {
		// Clearing Connect's static connectedClient by reflection makes the SDK see no connection
		// without touching the broker. The finally block puts setup's client back.
		Field connected = Connect.class.getDeclaredField("connectedClient");
		connected.setAccessible(true);
		connected.set(null, null);
		int sent = StandInServer.hits("/bindAccount").size() + StandInServer.hits("/unbindAccount").size();
		Binding binding = new Binding();
		try {
			braleria.bindAlias("hero", "account7", binding);
			assertEquals("还没连接push服务器，不能绑定", ShadowToast.getTextOfLatestToast());
			braleria.unBindAlias("hero", binding);
			// Two toasts in total, one for the bind and one for the unbind.
			assertEquals(2, ShadowToast.shownToastCount());
		} finally {
			connected.set(null, client);
		}
		// The 200 ms pause gives any request that was sent anyway time to reach the server before
		// the counts are compared.
		Thread.sleep(200);
		assertEquals(sent, StandInServer.hits("/bindAccount").size() + StandInServer.hits("/unbindAccount").size());
		assertTrue(binding.answers.isEmpty());
	}

	@Test
	public void topicCallsTakeEffectOnTheBroker() throws Exception {
		SubscribTopic topics = SubscribTopic.getInstance(app, braleria);
		String token = braleria.getToken();
		Outcome subscribed = new Outcome();
		topics.subscribe("arcanesoul/news/+", subscribed);
		await(subscribed);
		// Passing a null listener is allowed. This topic stays subscribed throughout and is the
		// one left in the stored set and on the broker at the end.
		topics.subscribe("arcanesoul/friends/+", null);
		assertTrue(PushApi.subscriptions(token).contains("arcanesoul/news/+"));
		Outcome published = new Outcome();
		// today matches the news/+ subscription, so the notice comes back to this client and is
		// shown as p1.
		topics.publish("arcanesoul/news/today", new MqttMessage(notice(0, "p1", "", "").getBytes("UTF-8")), published);
		await(published);
		shown("p1");

		Outcome unsubscribed = new Outcome();
		topics.unsubscribe("arcanesoul/news/+", unsubscribed);
		await(unsubscribed);
		// A fresh read of the stored file, past the SharedPreferences the app holds.
		Constructor<?> stored = Class.forName("android.app.SharedPreferencesImpl").getDeclaredConstructor(File.class, int.class);
		stored.setAccessible(true);
		// pushdatatopic.xml keeps the subscribed custom topics under topicset. After the
		// unsubscribe, only friends remains there.
		File file = new File(app.getDataDir(), "shared_prefs/pushdatatopic.xml");
		assertEquals(Set.of("arcanesoul/friends/+"), ((SharedPreferences) stored.newInstance(file, 0)).getStringSet("topicset", null));
		Outcome cancelled = new Outcome();
		// initSubCancel removes the default topics from the broker. The last assertion shows that
		// only the token's topic returns after defaultSubToken.
		topics.initSubCancel(cancelled);
		await(cancelled);

		Outcome resubscribed = new Outcome();
		// defaultSubToken subscribes the token's topic and records it under type0 in
		// getDefaultSubSet.
		topics.defaultSubToken(resubscribed);
		await(resubscribed);
		assertEquals(Map.of("type0", tokenTopic().replace("msg", "+")), topics.getDefaultSubSet());
		Outcome set = new Outcome();
		topics.subscribeSet(new String[] { "arcanesoul/a/+", "arcanesoul/b/+" }, set);
		await(set);
		// The broker's interceptor records on a thread of its own, in order: once a and b are in,
		// so is every change before them, and of the default topics only the token's is left.
		until(() -> PushApi.subscriptions(token).containsAll(List.of("arcanesoul/a/+", "arcanesoul/b/+")));
		assertEquals(Set.of("arcanesoul/friends/+", tokenTopic().replace("msg", "+"), "arcanesoul/a/+", "arcanesoul/b/+"),
				PushApi.subscriptions(token));
	}

	@Test
	public void lostConnectionIsReportedAndTheTimeTickReconnects() throws Exception {
		SharedPreferences data = app.getSharedPreferences("pushdata", 0);
		// A second client with the app's id takes its session over, so the broker drops the app.
		MqttClient other = new MqttClient("tcp://127.0.0.1:1883", braleria.getToken(), new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setUserName(data.getString("username", ""));
		options.setPassword(data.getString("password", "").toCharArray());
		other.connect(options);
		until(() -> !client.isConnected() && BraleRia.connectstate == 2);
		// The SDK also writes the lost connection to its log file on external storage.
		File log = new File(Environment.getExternalStorageDirectory(), "newtompush/logs/log4j.txt");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("connect lost"));
		other.disconnect();
		other.close();

		// The takeover ended the session, so the reconnect subscribes again.
		PushApi.subscriptions(braleria.getToken()).clear();
		// A time tick broadcast starts the reconnect, and connectedClient(client) waits for a
		// client other than setup's.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		connectedClient(client);
		until(() -> PushApi.subscriptions(braleria.getToken()).size() == 7);
		// A trigger sent over the new connection shows that messages flow again after the
		// reconnect.
		PushApi.publish(tokenTopic(), "{\"trigger\":[{\"msgid\":\"r1\",\"info\":\"\",\"param\":\"\"}]}");
		until(() -> executed("r1") > 0);
		// Idling after the first execution lets any second delivery arrive, so the count of
		// exactly one is meaningful.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, executed("r1"));
	}

	/** How many of the trigger's broadcasts PushBroadcastReceiver executed (onMsgExecute). */
	private int executed(String msgid) {
		// Counts every broadcast carrying this msgid's trigger with the executed flag set to 1, so
		// a trigger executed twice gives 2.
		int n = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			TPExecuteResult trigger = (TPExecuteResult) intent.getSerializableExtra("trigger");
			n += trigger != null && msgid.equals(trigger.getMsgId()) && trigger.getIsexecuted() == 1 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void builderSetAfterInitMakesTheNextNotification() throws Exception {
		TPCustomNotificationBuilder builder = TPCustomNotificationBuilder.getInstance(app);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentInfo("custom");
		// Called after init has already run in setup. The next notice shown carries the builder's
		// content info while keeping its own text.
		BraleRia.setPushNotificationBuilder(app, 1, builder);
		PushApi.publish(tokenTopic(), notice(0, "b1", "", ""));
		Notification notification = shown("b1");
		assertEquals("custom", notification.extras.getString(Notification.EXTRA_INFO_TEXT));
		assertEquals("text b1", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * Looks only at hits from index from onward, so a test can take the count before acting and
	 * ignore earlier hits. part is matched against the raw query, so it has to be written in its
	 * URL-encoded form.
	 */
	private boolean tracked(int from, String part) {
		List<StandInServer.Hit> hits = StandInServer.hits("/piwik.php");
		for (StandInServer.Hit hit : hits.subList(from, hits.size())) {
			if (hit.query.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void receivedClickedAndFailedMessagesReachTheTracker() throws Exception {
		// Taken before anything is published, so events from earlier tests are not counted.
		int from = StandInServer.hits("/piwik.php").size();
		PushApi.publish(tokenTopic(), notice(0, "u1", "", ""));
		shown("u1").contentIntent.send();
		// Robolectric gives the receiver instance an ordered broadcast's result when it is sent,
		// and a plain broadcast delivered in between finishes it: the click goes first.
		shadowOf(Looper.getMainLooper()).idle();
		PushApi.publish(tokenTopic(), "{\"trigger\":[{\"msgid\":\"u2\",\"info\":\"\",\"param\":\"\"}]}");
		// A notice with only a type is expected to end in a NullPointerException inside the SDK,
		// which reaches the tracker as an exception event.
		PushApi.publish(tokenTopic(), "{\"notice\":[{\"type\":0}]}");
		// The parts are awaited one after another, but each search covers every hit since from, so
		// the order in which they arrive does not matter.
		for (String part : new String[] { "e_a=MessageReceive&e_n=u1", "handleMQTTMessage%2F%2F" + braleria.getToken(),
				"e_a=MessageClick&e_n=u1", "e_a=triggerMessageReceive&e_n=u2", "e_a=triggerMessageExecute&e_n=u2",
				"e_c=Exception&e_a=class+java.lang.NullPointerException" }) {
			until(() -> tracked(from, part));
		}
	}
}
