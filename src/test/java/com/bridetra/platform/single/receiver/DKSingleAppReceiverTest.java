/*
 * Tests the package-added receiver against the local test server. A download record in the
 * "dk_download_record" preferences makes an install of that package send one install_num report. A
 * package without a record sends nothing. Without an app context the stat goes to a pending file
 * on external storage instead of the server. The helper resolves the receiver through the
 * manifest's intent filter and calls onReceive directly, so the test uses the same entry point the
 * system would.
 */
package com.bridetra.platform.single.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.bridetra.platform.single.core.AppContextManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DKSingleAppReceiverTest {

	@Test
	public void installOfADownloadedPackageIsReportedOrKeptPending() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("dk_download_record", Context.MODE_PRIVATE).edit().putLong("com.example.game", 42L).commit();
		// Counting from the hits already recorded makes the assertions hold even if the server
		// kept requests from earlier work.
		int reports = StandInServer.hits("/stat/report").size();

		// the app's start gave the install counter its context
		added(app, "com.example.game");
		// The report is sent off the calling thread, so this polls up to 100 times at 100 ms each,
		// about 10 seconds, until one new hit arrives.
		for (int i = 0; i < 100 && StandInServer.hits("/stat/report").size() == reports; i++) {
			Thread.sleep(100);
		}
		assertEquals(reports + 1, StandInServer.hits("/stat/report").size());
		// Index reports is the first hit after the baseline, that is, the report this install
		// caused.
		String report = StandInServer.hits("/stat/report").get(reports).text();
		assertTrue(report, report.startsWith("stat=install_num&") && report.endsWith("&count=1"));

		// a package without a download record counts nothing
		added(app, "com.example.other");
		// without an app context the stat is kept pending
		AppContextManager.getInstance().setAppContext(null);
		added(app, "com.example.game");
		File pending = new File(Environment.getExternalStorageDirectory(), "bridetra/pending_stat");
		assertEquals("install_num\n", new String(Files.readAllBytes(pending.toPath()), "UTF-8"));
		// Half a second gives a late request time to arrive; the count still at reports + 1 shows
		// that neither the unrecorded package nor the pending stat reached the server.
		Thread.sleep(500);
		assertEquals(reports + 1, StandInServer.hits("/stat/report").size());
	}

	/** Hands the broadcast to the receiver that the manifest's filter finds, as the system does. */
	private static void added(Application app, String pkg) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one match is required, so a manifest declaring no receiver or several for this
		// broadcast fails here.
		assertEquals(1, found.size());
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(found.get(0).activityInfo.name)
				.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, intent);
	}
}
