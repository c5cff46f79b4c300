/*
 * Stores an unsent tracking message in PkTrackerDBHelper and reads it back. While nothing is
 * stored, the check is false and the query is null. Afterwards, the stored row comes back as a
 * list of strings.
 */
package com.norvavel.pktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkTrackerDBHelperTest {

	@Test
	public void unsentMessagesAreStoredCheckedAndListed() {
		PkTrackerDBHelper store = PkTrackerDBHelper.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(store.checkUnsendMsg());
		assertNull(store.queryUnsendMsg());

		store.insertUnsendMsg(2, "smzj@v1", "buy", "42", "Shop");
		assertTrue(store.checkUnsendMsg());
		// The type 2 is read back as the two strings "1" and "page", and the other four fields
		// come back unchanged.
		assertEquals(Arrays.asList(Arrays.asList("1", "page", "smzj@v1", "buy", "42", "Shop")),
				store.queryUnsendMsg());
	}
}
