/*
 * Drives the theme list reached from a tile on the home screen and checks which screen each row
 * starts: a native theme page that carries the theme and user ids, or a web view with a built
 * address. openThemeList and openRow are static so other tests can reach a loaded theme list and a
 * theme page the same way. Both of them, and the test, find the list through list(), which unwraps
 * the pull-to-refresh widget.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.teschoolforandroidmobile.vo.MainTheme;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The school's themes, from the home tile; each opens its page, or the H5 page. */
@RunWith(RobolectricTestRunner.class)
public class MainThmemAcitivityTest extends AppTestBase {

	@Test
	public void themesOpenTheirPageOrTheH5Page() {
		MainThmemAcitivity themes = openThemeList(openHome().get(), server);
		ListView list = list(themes);
		// The adapter also counts header and footer views, so they are subtracted: with one header
		// and one footer, an adapter count of 4 means 2 themes.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("家园共育问卷", ((MainTheme) list.getAdapter().getItem(list.getHeaderViewsCount())).getThemetitle());
		Intent page = openRow(themes, 1);
		assertEquals(ZTDTActivity.class.getName(), started(page));
		assertEquals("70003", page.getStringExtra("themeid"));
		assertEquals(CLASS_TEACHER_ID, page.getStringExtra("userid"));
		Intent h5 = openRow(themes, 0);
		assertEquals(WebViewActivity.class.getName(), started(h5));
		// The URL is the assertion message, so a mismatch shows the whole address.
		assertTrue(h5.getStringExtra("url"), h5.getStringExtra("url").startsWith("http://schoolh5.example/theme/70006.html?jxtcode="));
	}

	/** The home screen's "主题空间" tile and the theme list it opens, loaded. */
	static MainThmemAcitivity openThemeList(MainActivity home, SchoolServer server) {
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		// Runs the app for 300 ms after switching the bottom tab, before the tile on that tab is
		// clicked.
		AppHarness.run(300);
		home.findViewById(R.id.rll_four_layout).performClick();
		Intent intent = AppHarness.waitForStartedActivity(5000);
		assertEquals(MainThmemAcitivity.class.getName(), intent.getComponent().getClassName());
		MainThmemAcitivity themes = Robolectric.buildActivity(MainThmemAcitivity.class, intent).setup().get();
		AppHarness.drain(server);
		return themes;
	}

	/** Taps a theme (0 = the first); the Intent of the screen it starts. */
	static Intent openRow(MainThmemAcitivity themes, int index) {
		ListView list = list(themes);
		// Rows are addressed after the headers: theme 1 under one header is list position 2.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(null, position, position);
		return nextStarted();
	}

	private static ListView list(MainThmemAcitivity themes) {
		return ((PullToRefreshListView) themes.findViewById(R.id.hdzqlist)).getRefreshableView();
	}
}
