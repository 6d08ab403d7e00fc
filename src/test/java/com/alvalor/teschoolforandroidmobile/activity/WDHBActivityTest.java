/*
 * Opens the class's picture books from home and pages through one student's pages in the detail
 * viewer. The test adds eleven pages for that student, so the viewer's first load of ten leaves
 * older pages to fetch. Opening the books also adds one visit to the teacher's login record.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class's picture books from the home screen, one student's pages paged back. */
@RunWith(RobolectricTestRunner.class)
public class WDHBActivityTest extends AppTestBase {

	@Test
	public void classBooksOpenAStudentsPagesAndOlderOnesLoadAtTheFirstPage() {
		// eleven more pages for 张小明, so his pages take two pages of ten
		for (int i = 0; i < 11; i++) {
			Store.AlbumPage p = new Store.AlbumPage();
			p.msgid = "8310" + i;
			p.jxtcode = "S30001";
			p.scenetype = "QT";
			p.imglist = "http://school.example/files/huabao/page-83001.png";
			p.lshimg = p.imglist;
			// Each page gets its own time: for i below 10 the hour is i on one day, and i = 10
			// gives midnight of the next day, so the times follow the order of i.
			p.addtime = "2026-12-1" + (i < 10 ? "0 0" + i : "1 00") + ":00:00";
			server.store().albumPages.add(p);
		}
		MainActivity home = openHome().get();
		int visits = server.store().teachers.get(0).login_record;
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		WDHBActivity books = open(WDHBActivity.class, click(home, R.id.main_czrz_button));
		AppHarness.run(200);
		AppHarness.drain(server);
		assertEquals(visits + 1, server.store().teachers.get(0).login_record);
		GridView grid = (GridView) books.findViewById(R.id.gridview);
		// The class grid shows one entry, the only student who has pages.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals("S30001", detail.getStringExtra("jxtCode"));
		WDHBDetailActivity pages = open(WDHBDetailActivity.class, detail);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pages.findViewById(R.id.viewPager);
		assertEquals(10, pager.getAdapter().getCount());
		// Ten of the thirteen pages are loaded, the newest ten, and the viewer starts on the last
		// of them.
		assertEquals(9, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// Item 0 of the loaded ten is page 4 of 13, because the three older pages are not loaded
		// yet.
		assertEquals("4 / 13", text(pages, R.id.wdhb_titleText));
		assertEquals(View.VISIBLE, pages.findViewById(R.id.next_image).getVisibility());
		// At the first loaded page the next button fetches the older pages; a second press, with
		// none left, only toasts.
		pages.findViewById(R.id.next_image).performClick();
		AppHarness.drain(server);
		assertEquals(13, pager.getAdapter().getCount());
		pages.findViewById(R.id.next_image).performClick();
		assertEquals("已经没有了..", AppHarness.latestToast());
	}
}
