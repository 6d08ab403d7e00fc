/*
 * Checks the health guide reached from message row 17 and from the fifth home tile. It covers its
 * bulletin list, with a header row, and each bulletin's text. It also covers the nutrition tab,
 * which loads 20 items per request and asks for more when the list is scrolled to its end and
 * stops. answers counts requests by their log lines, so a test can tell whether a scroll made a
 * new request.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.JKBDInfo;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The health guide from the message centre: bulletins and their text, nutrition items paged. */
@RunWith(RobolectricTestRunner.class)
public class JKZNNewActivityTest extends AppTestBase {

	private JKZNNewActivity openGuide() {
		Intent intent = openMessageRow(17, "健康指南");
		assertEquals(JKZNNewActivity.class.getName(), started(intent));
		JKZNNewActivity guide = open(JKZNNewActivity.class, intent);
		// The bulletins load on open, so their request must be answered before the list is read.
		AppHarness.waitUntil(() -> server.log().toString().contains("Jkbd_List"), 5000);
		AppHarness.drain(server);
		return guide;
	}

	@Test
	public void theHomeTileOpensTheGuide() {
		// the school's fifth quick tile: 健康指南 (5)
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		// rll_five_layout is the fifth quick tile, which starts the guide.
		assertEquals(JKZNNewActivity.class.getName(), started(click(home, R.id.rll_five_layout)));
	}

	private int answers(String operation) {
		int n = 0;
		for (String line : server.log()) {
			// Each log line that contains the operation counts once, so the total is the number of
			// requests made for it.
			n += line.contains(operation) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void bulletinsNewestFirstOpenTheirText() {
		ListView bulletins = (ListView) openGuide().findViewById(R.id.listview);
		// a header row, then the area's two bulletins
		assertEquals(3, bulletins.getAdapter().getCount());
		assertEquals("冬季流感高发，勤洗手多通风", ((JKBDInfo) bulletins.getAdapter().getItem(1)).getThemname());
		// Position 2 is the second bulletin, whose text opens below.
		bulletins.performItemClick(null, 2, 2);
		Intent intent = nextStarted();
		assertEquals(JKBDDetailActivity.class.getName(), started(intent));
		JKBDDetailActivity detail = open(JKBDDetailActivity.class, intent);
		assertEquals("秋季腹泻的家庭护理", text(detail, R.id.title_view));
		assertEquals("市妇幼保健院", text(detail, R.id.author_view));
		assertEquals("健康播报第12期", text(detail, R.id.source_view));
		assertEquals("腹泻期间要少量多次补充水分。", text(detail, R.id.content_view).trim());
	}

	@Test
	public void nutritionItemsComeTwentyAPageUntilAShortPage() {
		// Twenty added items plus the store's two make 22, so the first page is full at 20 and the
		// second holds 2.
		for (int i = 0; i < 20; i++) {
			Store.HealthPost p = new Store.HealthPost();
			p.msgid = "7210" + i;
			p.areaid = "320500";
			p.themname = "营养餐" + i;
			p.content = "";
			// Minutes 10 to 29 give each added item a distinct time, so 营养餐0 is the earliest of
			// them.
			p.addtime = "2026-10-01 08:" + (10 + i) + ":00";
			server.store().nutritionItems.add(p);
		}
		JKZNNewActivity guide = openGuide();
		guide.findViewById(R.id.jkzn_bottom_jkda_button).performClick();
		// The tab's first page is its first SPTJ_LIST request; waiting for exactly one shows no
		// second request started yet.
		AppHarness.waitUntil(() -> answers("SPTJ_LIST") == 1, 5000);
		AppHarness.drain(server);
		PullToRefreshListView ptr = (PullToRefreshListView) guide.findViewById(R.id.body_list);
		ListView list = ptr.getRefreshableView();
		// Header and footer rows are taken off so only item rows are counted.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		scrollToEnd(ptr);
		// The first scroll to the end fetched the second page of 2.
		assertEquals(22, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		scrollToEnd(ptr);
		// Still two requests: the second page was short, so scrolling again asks for nothing.
		assertEquals(2, answers("SPTJ_LIST"));
		// the last row, the oldest item
		int last = list.getHeaderViewsCount() + 21;
		list.performItemClick(null, last, last);
		Intent intent = nextStarted();
		assertEquals(SPTJDetailActivity_Z.class.getName(), started(intent));
		assertEquals("营养餐0", ((SPTJInfo) intent.getSerializableExtra("sptjinfo")).getThemname());
	}

	/** Tells the list's scroll listener that the last rows came into view and the list stopped, as a fling would. */
	private void scrollToEnd(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		int total = list.getAdapter().getCount();
		// Reports the last five rows as visible out of the adapter's total, including header and
		// footer rows.
		ptr.onScroll(list, total - 5, 5, total);
		// Loading more waits for the scroll to stop, so the idle state must follow the scroll
		// report.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The looper runs first so the request goes out, then drain delivers the new page.
		AppHarness.run(100);
		AppHarness.drain(server);
	}
}
