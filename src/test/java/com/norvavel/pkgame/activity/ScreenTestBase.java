package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;

import standin.GameServer;
import standin.StandInServer;

/** What the screen tests share: the stand-in game server, waiting for the screens, finding views. */
abstract class ScreenTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void logIn() {
		GameServer.reset();
		assertTrue(Apis.getInstance().login());
	}

	/** The player this test plays, as the game server keeps them. */
	static GameServer.Player me() {
		return GameServer.players.get(Apis.deviceId);
	}

	/** Runs the main looper until ok holds: the screens load on other threads. */
	static void waitFor(BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 250 && !ok.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ok.getAsBoolean());
	}

	/** Lets answers already on their way arrive. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Whether a thread runs code of owner's inner classes, such as its loads. */
	static boolean running(Class<?> owner) {
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().startsWith(owner.getName() + "$"));
	}

	/** The view under root that shows text, or null. */
	static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static int id(String name) {
		return Apis.getResIdNew("id", name);
	}
}
