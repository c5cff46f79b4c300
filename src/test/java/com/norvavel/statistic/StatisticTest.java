package com.norvavel.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.norvavel.statistic.statistic.po.EventPO;
import com.norvavel.statistic.statistic.po.PagePO;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

	@Test
	public void initKeepsOneAppRowAndPagesAndEventsAreStored() {
		Application app = RuntimeEnvironment.getApplication();
		StatisticDBOperator db = StatisticDBOperator.getInstance(app);
		// the Application's start has already called init(null)
		Statistic st = Statistic.getInstance(app);
		long appId = st.getCurrentApp().getId();
		assertEquals(StatisticService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		st.init(null);
		assertEquals(appId, st.getCurrentApp().getId());
		assertEquals(1, db.getAppList(app, null, null).size());
		assertEquals(app.getPackageName(), st.getCurrentApp().getProductId());

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		long before = System.currentTimeMillis();
		st.startPage(activity, "cd1", "first", "a=1", "title", "u1");
		st.startPage(activity, "cd1", "second", null, null, null);
		st.endPage(activity);
		st.startPage(activity, null, null, null, null, null);
		st.event("cd1", "click", "b=2", "title", null);
		st.event(null, null, null, null, null);

		List<PagePO> pages = db.getPageList(app, appId);
		assertEquals(3, pages.size());
		assertEquals("a=1", pages.get(0).getComment());
		assertEquals("u1", pages.get(0).getUid());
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
}
