/*
 * Tests the theme-activity detail page, started directly with the extras it reads (userid, areaid,
 * themeid, themetitle) after openHome logs in. The first test drives the list with real touch
 * events and scroll callbacks, likes and collects the theme, then posts through the composer the
 * page starts and checks the Store's themes and space posts. The second only opens a theme with no
 * pictures.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.MainThemeDetail;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme-activity detail (started by its test with the extras it reads) and its composer. */
@RunWith(RobolectricTestRunner.class)
public class ClientHuoDongIntentActivityTest extends AppTestBase {

	@Test
	public void themeDetailLikeCollectAndPost() {
		openHome();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientHuoDongIntentActivity.class)
				.putExtra("userid", CLASS_TEACHER_ID).putExtra("areaid", "320500").putExtra("themeid", "70003")
				.putExtra("themetitle", "我爱我家主题月");
		ClientHuoDongIntentActivity page = open(ClientHuoDongIntentActivity.class, intent);
		assertEquals("我爱我家主题月", text(page, R.id.clientintent_text));
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.body_list);
		// the user pulls the list down and lets go
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 900; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 900, 0));
		AppHarness.drain(server);
		ListView list = pull.getRefreshableView();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the user scrolls to the last row: the theme comes whole again and is not shown twice
		pull.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHarness.drain(server);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		MainThemeDetail theme = (MainThemeDetail) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("1", theme.getDynnum());
		assertEquals("分享家庭照片", text(page, R.id.clientintent_text1));
		// The like and collect taps are sent together, and after the drain the store's lists hold
		// the teacher's id.
		page.findViewById(R.id.honor_layout).performClick();
		page.findViewById(R.id.rry_zthd_shoucang).performClick();
		AppHarness.drain(server);
		Store.Theme stored = ZTDTActivityTest.theme(server.store(), "70003");
		assertTrue(stored.likes.contains(CLASS_TEACHER_ID));
		assertTrue(stored.collects.contains(CLASS_TEACHER_ID));
		Intent post = click(page, R.id.send_str);
		assertEquals(NewDynamic1Activity.class.getName(), started(post));
		assertEquals("70003", post.getStringExtra("themeid"));
		// the composer it starts posts under the theme
		NewDynamic1Activity composer = open(NewDynamic1Activity.class, post);
		type(composer, R.id.contentEdit, "全家福");
		composer.findViewById(R.id.send_str).performClick();
		AppHarness.drain(server);
		waitForToast("动态发布成功");
		assertTrue(composer.isFinishing());
		// The composer finishes with a result extra of "OK", and the newest space post carries the
		// content, theme 70003 and the teacher as sender.
		assertEquals("OK", shadowOf(composer).getResultIntent().getStringExtra("result"));
		Store.Post p = server.store().spacePosts.get(server.store().spacePosts.size() - 1);
		assertEquals("全家福", p.content);
		assertEquals("70003", p.themeid);
		assertEquals(CLASS_TEACHER_ID, p.sendid);
	}

	@Test
	public void aThemeWithoutPicturesOpens() {
		openHome();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientHuoDongIntentActivity.class)
				.putExtra("userid", CLASS_TEACHER_ID).putExtra("areaid", "320500").putExtra("themeid", "70006")
				.putExtra("themetitle", "家园共育问卷");
		ClientHuoDongIntentActivity page = open(ClientHuoDongIntentActivity.class, intent);
		assertEquals("家园共育问卷", text(page, R.id.clientintent_text));
	}
}
