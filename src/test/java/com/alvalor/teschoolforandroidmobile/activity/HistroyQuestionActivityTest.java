/*
 * Tests the teacher's feedback history, reached through the feedback screen. The list sits inside
 * a PullToRefreshListView, so rows and item subtract the inner ListView's header and footer views
 * from the adapter's positions. scrollToEnd imitates a fling that stops at the last row, which is
 * what makes the screen fetch the next page. Paging is checked by counting rows and server
 * requests: a full page of 20 leads to another fetch, and a shorter page ends paging.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.HQInfoNew;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher's feedback with the replies, opened from the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class HistroyQuestionActivityTest extends AppTestBase {

	private HistroyQuestionActivity openHistory() {
		WTFKActivity feedback = open(WTFKActivity.class, click(openHome().get(), R.id.wtfk_layout));
		return open(HistroyQuestionActivity.class, click(feedback, R.id.send_str));
	}

	@Test
	public void myProblemsNewestFirstWithTheReplies() {
		HistroyQuestionActivity history = openHistory();
		ListView list = list(history).getRefreshableView();
		assertEquals(2, rows(history));
		// Newest first: the later seeded problem, 86002, is row 0.
		assertEquals("86002", item(history, 0).getProbid());
		// The header offset plus 1 gives the second data row, the answered problem, whose answer
		// block must be visible.
		View answered = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("班级空间上传照片很慢", ((TextView) answered.findViewById(R.id.ask_str)).getText().toString());
		assertEquals("已优化上传服务，请更新后再试。", ((TextView) answered.findViewById(R.id.answer_str)).getText().toString());
		assertEquals(View.VISIBLE, answered.findViewById(R.id.down_layout).getVisibility());
	}

	@Test
	public void nextPagesFollowTheLastProbidUntilAShortPage() {
		// Twenty-one new problems for the teacher, with the two seeded ones, make 23. That fills
		// the first page and leaves 3 for the second.
		for (int i = 0; i < 21; i++) {
			Store.Problem p = new Store.Problem();
			p.probid = server.store().newId();
			p.teacherid = CLASS_TEACHER_ID;
			p.areaid = "320500";
			p.probcontext = "问题" + i;
			p.filepath = "";
			p.status = "0";
			server.store().problems.add(p);
		}
		HistroyQuestionActivity history = openHistory();
		assertEquals(20, rows(history));
		scrollToEnd(history);
		// after the 20th row: the 21st added, then the two of the seed
		assertEquals(23, rows(history));
		// Row 22, the last, is the older seeded problem.
		assertEquals("86001", item(history, 22).getProbid());
		int requests = server.log().size();
		scrollToEnd(history);
		// The second page held 3 rows, fewer than 20, so scrolling again must send no request.
		assertEquals(requests, server.log().size());
	}

	private static PullToRefreshListView list(HistroyQuestionActivity history) {
		return (PullToRefreshListView) history.findViewById(R.id.body_list);
	}

	private static int rows(HistroyQuestionActivity history) {
		ListView list = list(history).getRefreshableView();
		// The adapter count includes the pull-to-refresh header and footer views, which are not
		// data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static HQInfoNew item(HistroyQuestionActivity history, int row) {
		ListView list = list(history).getRefreshableView();
		return (HQInfoNew) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	/** The list scrolled to its last row and come to rest, as a fling would leave it. */
	private void scrollToEnd(HistroyQuestionActivity history) {
		PullToRefreshListView pull = list(history);
		ListView list = pull.getRefreshableView();
		int n = list.getAdapter().getCount();
		// Reports the first visible row as 0, with all n rows visible out of n, so the last row
		// counts as on screen. The idle state change that follows then triggers the load of the
		// next page.
		pull.onScroll(list, 0, n, n);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHarness.drain(server);
	}
}
