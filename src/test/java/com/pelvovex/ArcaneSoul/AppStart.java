package com.pelvovex.ArcaneSoul;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.braleria.BraleRia;
import com.braleria.connect.Connect;

import org.eclipse.paho.android.service.MqttAndroidClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.android.service.MqttService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.PushApi;
import standin.StandInServer;

/**
 * The app's start in its host, Robolectric, and no test: `mvn -q -B test -Dtest=AppStart` runs it
 * alone. Robolectric builds the app's Application from the manifest; this class does the rest of
 * the host's part (started services and screens), launches the launcher, calls the extension as
 * the engine would, prints what the app did and writes a screenshot of the shown screen to
 * target/start.png (and of the PK home's current tab, which it opens as a TabHost would, to
 * target/start-tab.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Set<String> running = new HashSet<>();
	private Activity shown;
	private Activity tab;

	@BeforeClass
	public static void standIns() throws IOException {
		StandInServer.start();
		PushApi.serving = true;
	}

	@Test
	public void start() throws Exception {
		System.out.println("application: " + app.getClass().getName());
		// Paho's MqttService: Robolectric creates it on bind (-Drobolectric.bindRealServices)
		running.add(MqttService.class.getName());

		shown = Robolectric.buildActivity(RunnerActivity.class).setup().get();
		System.out.println("screen opened: " + shown.getClass().getName());
		MMPaySDK extension = new MMPaySDK();
		extension.mmpay_init();
		extension.goto_PKGame();
		for (int i = 0; i < 100 && !connected(); i++) {
			host();
			Thread.sleep(100);
		}
		for (int i = 0; i < 30; i++) {
			host();
			Thread.sleep(100);
		}

		Map<String, Integer> got = new LinkedHashMap<>();
		for (StandInServer.Hit hit : StandInServer.hits) {
			got.merge(hit.method + " " + hit.path, 1, Integer::sum);
		}
		got.forEach((request, times) -> System.out.println("server got: " + request + " x" + times));
		System.out.println("push token: " + BraleRia.getInstance(app).getToken());
		System.out.println("push connection: " + (connected() ? Connect.getConnectedClient().getServerURI() : "none"));
		screenshot(shown, "target/start.png");
		if (tab != null) {
			screenshot(tab, "target/start-tab.png");
		}
	}

	private static void screenshot(Activity activity, String file) throws IOException {
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot of " + activity.getClass().getSimpleName() + ": " + file);
	}

	private static boolean connected() {
		MqttAndroidClient client = Connect.getConnectedClient();
		return client != null && client.isConnected();
	}

	/** Android's part: runs what is due on the main thread, creates started services, opens started screens. */
	private void host() throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (running.add(name)) {
				Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create()
						.startCommand(0, 1);
				System.out.println("service started: " + name);
			}
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			String name = intent.getComponent().getClassName();
			shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			System.out.println("screen opened: " + name);
			if (shown instanceof TabActivity) {
				// Robolectric's TabHost starts no tab: open the current one from its spec's intent, as a TabHost would
				Intent content = shadowOf(shadowOf(((TabActivity) shown).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
				tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get();
				System.out.println("tab opened: " + content.getComponent().getClassName());
			}
		}
	}
}
