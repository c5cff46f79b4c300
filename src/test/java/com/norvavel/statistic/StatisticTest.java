/*
 * Tests Statistic's recording and StatisticDBOperator's storage under Robolectric, where the
 * Application's start has already called init and started StatisticService. One test checks that a
 * repeated init keeps one app row, and how startPage, endPage and event calls become page and
 * event rows. One checks that the content provider updates and deletes only the row named by an
 * item URI. One clicks through both demo MyProjectActivity screens and the NextActivity each
 * opens, then counts the rows they leave.
 */
package com.norvavel.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.norvavel.statistic.statistic.po.EventPO;
import com.norvavel.statistic.statistic.po.PagePO;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

	@Test
	public void initKeepsOneAppRowAndPagesAndEventsAreStored() {
		Application app = RuntimeEnvironment.getApplication();
		StatisticDBOperator db = StatisticDBOperator.getInstance(app);
		// the Application's start has already called init(null)
		Statistic st = Statistic.getInstance(app);
		long appId = st.getCurrentApp().getId();
		// The service start queued by the Application is seen here, before init is called again.
		assertEquals(StatisticService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A second init with null reuses the current app row, and a null product falls back to the
		// package name.
		st.init(null);
		assertEquals(appId, st.getCurrentApp().getId());
		assertEquals(1, db.getAppList(app, null, null).size());
		assertEquals(app.getPackageName(), st.getCurrentApp().getProductId());

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		long before = System.currentTimeMillis();
		st.startPage(activity, "cd1", "first", "a=1", "title", "u1");
		st.startPage(activity, "cd1", "second", null, null, null);
		st.endPage(activity);
		// A page started with every argument null takes the activity's simple class name,
		// Activity, as its name.
		st.startPage(activity, null, null, null, null, null);
		st.event("cd1", "click", "b=2", "title", null);
		// An event with every argument null is still stored, with a null cd.
		st.event(null, null, null, null, null);

		List<PagePO> pages = db.getPageList(app, appId);
		assertEquals(3, pages.size());
		assertEquals("a=1", pages.get(0).getComment());
		assertEquals("u1", pages.get(0).getUid());
		// A page is named as a referrer only after endPage, so the second page, started right
		// after the first, has none.
		assertNull(pages.get(1).getPrevPage());
		// the page after endPage names the page ended last as its referrer
		assertEquals("second", pages.get(2).getPrevPage());
		assertEquals("Activity", pages.get(2).getName());
		assertEquals(true, pages.get(2).getStartTime() >= before);
		List<EventPO> events = db.getEventList(app, appId);
		assertEquals(2, events.size());
		assertEquals("click", events.get(0).getName());
		assertNull(events.get(1).getCd());
	}

	@Test
	public void providerUpdatesAndDeletesOnlyTheRowOfItsUri() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Uri pages = Uri.parse("content://com.norvavel.statistic/t_page");
		ContentValues values = new ContentValues();
		values.put("name", "a");
		// insert returns the new row's item URI, which update and delete use to target that row
		// alone.
		Uri a = cr.insert(pages, values);
		values.put("name", "b");
		cr.insert(pages, values);
		values.clear();
		values.put("tl", "new");
		// The update through a's URI, with no selection, changes one row, so afterwards only a
		// matches tl=new.
		assertEquals(1, cr.update(a, values, null, null));
		Cursor c = cr.query(pages, new String[] { "name" }, "tl=?", new String[] { "new" }, null);
		assertEquals(true, c.moveToFirst());
		assertEquals("a", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(1, cr.delete(a, null, null));
		c = cr.query(pages, new String[] { "name" }, null, null, null);
		assertEquals(true, c.moveToFirst());
		assertEquals("b", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();

		Uri events = Uri.parse("content://com.norvavel.statistic/t_event");
		// Two event rows are inserted, and deleting through the second one's URI leaves one.
		cr.insert(events, values);
		assertEquals(1, cr.delete(cr.insert(events, values), null, null));
		c = cr.query(events, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		// the app's start has stored its own app row
		Uri apps = Uri.parse("content://com.norvavel.statistic/t_app");
		values.clear();
		values.put("productId", "other");
		Uri app = cr.insert(apps, values);
		values.put("productId", "changed");
		assertEquals(1, cr.update(app, values, null, null));
		// Ordering by id puts the inserted row last and the start's row, which holds the package
		// name, first.
		c = cr.query(apps, new String[] { "productId" }, null, null, "id");
		assertEquals(true, c.moveToLast());
		assertEquals("changed", c.getString(0));
		c.moveToFirst();
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), c.getString(0));
		c.close();
		// Deleting the inserted row leaves only the start's row, so the count is back to one.
		assertEquals(1, cr.delete(app, null, null));
		c = cr.query(apps, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void demoScreensRecordTheirPagesAndEventAndOpenTheNextPage() {
		Application app = RuntimeEnvironment.getApplication();
		List<Class<? extends Activity>> demos = List.of(MyProjectActivity.class,
				com.norvavel.statistic.push.MyProjectActivity.class);
		// Each demo screen is set up and its two views are clicked. The NextActivity it starts is
		// then set up and paused, after the demo is paused, so both screens' pages are recorded.
		for (Class<? extends Activity> demo : demos) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(demo).setup();
			Activity activity = controller.get();
			activity.findViewById(com.example.newsdk.R.string.app_name).performClick();
			activity.findViewById(com.example.newsdk.R.string.action_settings).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
			controller.pause();
			Robolectric.buildActivity(NextActivity.class, next).setup().pause();
		}
		long appId = Statistic.getInstance(app).getCurrentApp().getId();
		List<PagePO> pages = StatisticDBOperator.getInstance(app).getPageList(app, appId);
		// Eight pages come from the two demo rounds together. The indexed rows show the order:
		// pages from the clicks, then the demo screen, then NextActivity with the demo as its
		// referrer. The next page names NextActivity as its referrer.
		assertEquals(8, pages.size());
		assertEquals("helloPageName1", pages.get(0).getName());
		assertEquals("fasfa=3", pages.get(1).getComment());
		assertEquals("MyProjectActivity", pages.get(2).getName());
		assertEquals("NextActivity", pages.get(3).getName());
		assertEquals("MyProjectActivity", pages.get(3).getPrevPage());
		assertEquals("NextActivity", pages.get(4).getPrevPage());
		List<EventPO> events = StatisticDBOperator.getInstance(app).getEventList(app, appId);
		assertEquals(2, events.size());
		assertEquals("helleoEvent1", events.get(1).getName());
	}
}
