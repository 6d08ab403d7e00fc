/*
 * Checks that a home-screen module icon and a banner theme each start WebViewActivity on the
 * expected H5 address. It reads what the page's WebView last loaded through its Robolectric
 * shadow. The banner test builds the expected address itself: the teacher's id and password are
 * encoded with DES.encode under the same key string, and the area id is appended.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.utils.DES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The H5 pages of the home screen's modules and banner. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTestBase {

	@Test
	public void moduleOpensItsPage() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		// Running the looper for 300 ms after switching tabs lets the home tab lay out its module
		// pager before im7 is clicked.
		AppHarness.run(300);
		WebViewActivity page = open(WebViewActivity.class, click(home, R.id.im7));
		assertEquals("http://schoolh5.example/kindergarten/1001/index.html", loaded(page));
	}

	@Test
	public void bannerThemeOpensItsPageWithTheTeachersCodes() throws Exception {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AdapterView<?> banner = (AdapterView<?>) home.findViewById(R.id.image_wall_gallery);
		// the newest banner theme, an H5 page, after the area's activity banner
		banner.performItemClick(null, 1, 1);
		Intent theme = nextStarted();
		String url = "http://schoolh5.example/theme/70002.html?jxtcode=" + DES.encode("DES_KEY_PLACEHOLDER", CLASS_TEACHER_ID)
				+ "&pwd=" + DES.encode("DES_KEY_PLACEHOLDER", CLASS_TEACHER_PASSWORD) + "&areaid=320500";
		// The address is checked twice: once as the Intent's "url" extra, and once as what the
		// opened page actually loads.
		assertEquals(url, theme.getStringExtra("url"));
		assertEquals(url, loaded(open(WebViewActivity.class, theme)));
	}

	private static String loaded(WebViewActivity page) {
		// The shadow records only URLs given to loadUrl. A page that showed HTML through loadData
		// would return something other than its address here.
		return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
	}
}
