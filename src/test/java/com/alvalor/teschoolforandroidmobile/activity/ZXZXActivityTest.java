/*
 * Tests the consultation and appointment screens, both of which are lists under a pull-to-refresh
 * view filled from the test server's store. Rows are read through the wrapped adapter, so header
 * rows never shift an index. scrollToEnd imitates reaching the last row and letting go, then
 * drains the server so the next page lands before the count is checked. Each test starts from
 * openConsultations, which runs openHome before creating ZXZXActivity directly.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consultations and the appointments, with their bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ZXZXActivityTest extends AppTestBase {

	/** Nothing in the app starts the consult screens: the test opens them once logged in. */
	private ZXZXActivity openConsultations() {
		openHome();
		return open(ZXZXActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZXZXActivity.class));
	}

	@Test
	public void consultationsShowOwnAndPublicInFullAndOthersPrivateAsAnonymous() {
		ZXZXActivity screen = openConsultations();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.body_list)).getRefreshableView();
		assertEquals(2, rows(list).getCount());
		// newest first: 李强's private question, then 王丽's own, answered
		List<String> other = AppHarness.visibleTexts(row(list, 0));
		// Another sender's private question is listed under the anonymous label, with a note that
		// only the teacher can see it.
		assertTrue(other.toString(), other.contains("匿名"));
		assertTrue(other.toString(), other.toString().contains("保密，仅张老师可见"));
		List<String> own = AppHarness.visibleTexts(row(list, 1));
		// The class teacher's own row shows the sender's name, the question and the reply in full.
		assertTrue(own.toString(), own.contains("王丽"));
		assertTrue(own.toString(), own.toString().contains("孩子午睡总是醒得很早怎么办？"));
		assertTrue(own.toString(), own.toString().contains("午睡前减少兴奋活动，保持室内安静。"));
	}

	@Test
	public void reachingTheLastRowLoadsTheNextPageUntilTheEnd() {
		// Ten more questions bring the store to twelve. The first page holds ten, so the first
		// scroll to the end fetches the remaining two, and the second scroll finds nothing more
		// and leaves twelve.
		for (int i = 0; i < 10; i++) {
			Store.Consult c = new Store.Consult();
			c.id = "9100" + i;
			c.type = "linmail";
			c.sendid = CLASS_TEACHER_ID;
			c.sendname = "王丽";
			c.content = "问题" + i;
			c.reply = "";
			c.open = true;
			// The minute is built from i, so the time stays well formed only while i is a single
			// digit.
			c.submittime = "2026-12-14 10:0" + i + ":00";
			server.store().consults.add(c);
		}
		ZXZXActivity screen = openConsultations();
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.body_list);
		assertEquals(10, rows(ptr.getRefreshableView()).getCount());
		scrollToEnd(ptr);
		assertEquals(12, rows(ptr.getRefreshableView()).getCount());
		scrollToEnd(ptr);
		assertEquals(12, rows(ptr.getRefreshableView()).getCount());
	}

	@Test
	public void appointmentsShowTheirStateAndTheBarMovesBetweenScreens() {
		ZXZXActivity consult = openConsultations();
		// The bar's appointments button starts ZXZXMXActivity and finishes the consult screen, so
		// moving through the bar replaces screens instead of stacking them.
		Intent mx = click(consult, R.id.zxzx_mx_button);
		assertEquals(ZXZXMXActivity.class.getName(), started(mx));
		assertTrue(consult.isFinishing());
		ZXZXMXActivity appointments = open(ZXZXMXActivity.class, mx);
		ListView list = ((PullToRefreshListView) appointments.findViewById(R.id.body_list)).getRefreshableView();
		assertEquals(2, rows(list).getCount());
		// 李强's closed appointment, then 王丽's open one with its date and answer
		assertTrue(AppHarness.visibleTexts(row(list, 0)).contains("匿名"));
		String open = AppHarness.visibleTexts(row(list, 1)).toString();
		assertTrue(open, open.contains("2026-12-17 15:00") && open.contains("周三下午可以"));
		// The appointments screen's expert button and the consult screen's hotline button each
		// start their own screen. The finished consult screen still answers clicks here.
		assertEquals(ZXZJActivity.class.getName(), started(click(appointments, R.id.zxzx_zj_button)));
		assertEquals(HotlineActivity.class.getName(), started(click(consult, R.id.zxzx_rx_button)));
	}

	private static ListAdapter rows(ListView list) {
		// The cast holds only while the list wraps its adapter in a HeaderViewListAdapter.
		// Unwrapping it makes counts and positions refer to data rows alone.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static android.view.View row(ListView list, int i) {
		// Builds a new view for data position i with no view to recycle, so it reflects the
		// adapter's current data.
		return rows(list).getView(i, null, list);
	}

	/** What the list does when the user scrolls to its last row and lets go. */
	private void scrollToEnd(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		// total comes from the outer adapter and so includes header rows. onScroll then reports
		// everything from row 0 as visible, which puts the last row on screen.
		int total = lv.getAdapter().getCount();
		ptr.onScroll(lv, 0, total, total);
		// Going idle after that scroll is what triggers the request for the next page.
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHarness.drain(server);
	}
}
