/*
 * Tests how StatisticService uploads stored pages and events to the upload.do endpoint, where
 * UploadCollector records each body received and sets the reply status. setUp sends AsyncTask work
 * into the tasks list, so the service's upload tasks run only when a test runs them. The tests
 * cover a full service start with its JSON payload, which rows survive a failed or a successful
 * upload, and the strategy answer that decides whether the periodic check uploads. tearDown resets
 * the status to 200, because it is static and tests set it to 500.
 */
package com.norvavel.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;
import standin.StrategyHandler;
import standin.UploadCollector;

@RunWith(RobolectricTestRunner.class)
public class StatisticServiceTest {
	private Application app;
	private Statistic st;
	private StatisticDBOperator db;
	// the service's upload tasks, run only when a test runs them
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		st = Statistic.getInstance(app);
		db = StatisticDBOperator.getInstance(app);
		// The list's add method serves as the executor, so each task is queued and not run.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	@After
	public void tearDown() {
		UploadCollector.status = 200;
	}

	@Test
	public void startedServiceUploadsGzipJsonAndDeletesItAndTheBroadcastAsksAgain() throws Exception {
		st.startPage(null, "cd0001", "helloPageName1", "uid=1&pid=2", "tl", "uids");
		st.event("cd0001", "helleoEvent1", "fdsfasf", "fdsfas", null);
		int received = UploadCollector.received.size();
		ServiceController<StatisticService> service = Robolectric.buildService(StatisticService.class).create();
		// Creating the service queues exactly one task, and running it here on the test thread
		// starts the upload timers.
		assertEquals(1, tasks.size());
		tasks.get(0).run();
		// the first upload comes 10 s after the service starts
		SharedPreferences prefs = app.getSharedPreferences("StatisticService", Context.MODE_PRIVATE);
		// uploadTime stays absent (read as -1) until the first upload writes it. The loop waits up
		// to 300 rounds of 100 ms, about 30 s, then 200 ms more for the task to finish.
		for (int i = 0; i < 300 && prefs.getLong("uploadTime", -1L) == -1L; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		// once the task is done, an upload broadcast starts the next one
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent(StatisticService.ACTION_UPLOAD));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tasks.size());
		// Reflection reads the periodic timer that is running, so the test can show it was
		// cancelled.
		Field periodic = StatisticService.class.getDeclaredField("peroidUpLoadTimer");
		periodic.setAccessible(true);
		Timer running = (Timer) periodic.get(service.get());
		// the next upload task's timers take the place of the running ones, which stop
		tasks.get(1).run();
		// Timer.schedule throws IllegalStateException on a cancelled timer, which is how the stop
		// shows.
		assertThrows(IllegalStateException.class, () -> running.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000L));
		service.destroy();
		// Exactly one body arrived during this test. getCurrentDataTableRows(-1L) counts every
		// stored row, so 0 means the uploaded rows were deleted.
		assertEquals(received + 1, UploadCollector.received.size());
		JSONArray apps = new JSONArray(UploadCollector.received.get(received));
		assertEquals(1, apps.length());
		JSONObject json = apps.getJSONObject(0);
		assertEquals("-.-" + app.getPackageName() + "-.-", json.getString("pd"));
		assertEquals("1.0", json.getString("pdvr"));
		JSONArray pv = json.getJSONArray("pv");
		assertEquals(2, pv.length());
		assertEquals("helloPageName1?uid=1&pid=2", pv.getJSONObject(0).getString("url"));
		assertEquals("helleoEvent1?fdsfasf", pv.getJSONObject(1).getString("ewh"));
		assertEquals(0, db.getCurrentDataTableRows(-1L));
	}

	@Test
	public void uploadSuccessDeletesTheUploadedRowsAndAFailedUploadKeepsThem() {
		// first is the app row made by the Application's start. Each init with a new product adds
		// an app row, giving four apps. The stored rows are e1 plus a page and an event for each
		// of p2, p3 and p4, so 7 in all.
		long first = st.getCurrentApp().getId();
		st.event("cd", "e1", null, null, null);
		for (String product : new String[] { "p2", "p3", "p4" }) {
			st.init(product);
			st.startPage(null, "cd", product, null, null, null);
			st.event("cd", product, null, null, null);
		}
		StatisticService service = Robolectric.buildService(StatisticService.class).create().get();
		int hits = StandInServer.hits("/log/servlet/upload.do").size();

		UploadCollector.status = 500;
		// With status 500 the upload is still sent, as one more hit, but every app and row is
		// kept.
		service.upload();
		assertEquals(hits + 1, StandInServer.hits("/log/servlet/upload.do").size());
		assertEquals(4, db.getAppList(app, null, null).size());
		assertEquals(7, db.getCurrentDataTableRows(-1L));

		UploadCollector.status = 200;
		service.upload();
		// the oldest app goes, the two before the current one keep their record, all rows uploaded go
		assertEquals(3, db.getAppList(app, null, null).size());
		assertEquals(0, db.getAppList(app, "id=?", new String[] { String.valueOf(first) }).size());
		assertEquals(0, db.getCurrentDataTableRows(-1L));
		assertEquals(1, db.getAppList(app, "id=?", new String[] { String.valueOf(st.getCurrentApp().getId()) }).size());
	}

	@Test
	public void strategyDecidesWhetherToUpload() throws Exception {
		StatisticService service = Robolectric.buildService(StatisticService.class).create().get();
		st.event("cd", "e1", null, null, null);
		st.event("cd", "e2", null, null, null);
		// failed uploads keep the two rows, so each upload shows only as one more hit
		UploadCollector.status = 500;
		long now = System.currentTimeMillis();
		// A one-day interval with uploadTime set to now is not due. A 1000 ms interval with the
		// last upload 5000 ms ago is due. No uploadTime at all counts as due.
		check(service, "{\"type\":\"interval\",\"time\":86400000}", now, false);
		check(service, "{\"type\":\"interval\",\"time\":1000}", now - 5000, true);
		check(service, "{\"type\":\"interval\",\"time\":86400000}", -1L, true);
		// dataRows uploads only when the stored rows exceed count: 2 rows against count 2 do not
		// upload, against count 1 they do.
		check(service, "{\"type\":\"dataRows\",\"count\":2}", now, false);
		check(service, "{\"type\":\"dataRows\",\"count\":1}", now, true);
		// An unknown type, or an answer that is not JSON, ends in an upload.
		check(service, "{\"type\":\"other\"}", now, true);
		check(service, "not json", now, true);
	}

	/** Runs the service's periodic strategy check once against the answer given. */
	private void check(StatisticService service, String answer, long uploadTime, boolean uploads) throws Exception {
		SharedPreferences.Editor editor = app.getSharedPreferences("StatisticService", Context.MODE_PRIVATE).edit();
		(uploadTime == -1L ? editor.remove("uploadTime") : editor.putLong("uploadTime", uploadTime)).commit();
		StrategyHandler.answer = answer;
		int hits = StandInServer.hits("/log/servlet/upload.do").size();
		// Reflection builds the service's periodic TimerTask with the first upload task object as
		// its enclosing instance, so one strategy check runs on the test thread without waiting
		// for a timer.
		Constructor<?> first = Class.forName(StatisticService.class.getName() + "$2").getDeclaredConstructors()[0];
		first.setAccessible(true);
		Constructor<?> periodic = Class.forName(StatisticService.class.getName() + "$2$1").getDeclaredConstructors()[0];
		periodic.setAccessible(true);
		((TimerTask) periodic.newInstance(first.newInstance(service))).run();
		// The answer is the failure message, so a failing assert names the case.
		assertEquals(answer, uploads ? hits + 1 : hits, StandInServer.hits("/log/servlet/upload.do").size());
	}
}
