/*
 * Follows the experts path through Robolectric. It goes from the consult screen's expert button to
 * the expert grid, then to an expert's intro, their article list and finally an article page whose
 * body is checked in the WebView. Other tests cover an article opened from a home row and one that
 * the server no longer has. The body helper reads the last loadDataWithBaseURL call recorded by
 * the WebView's shadow, so a page that never loaded its body gives null there.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The experts, one expert's intro and articles, and the article page. */
@RunWith(RobolectricTestRunner.class)
public class ZXZJActivityTest extends AppTestBase {

	@Test
	public void expertGridOpensAnExpertWithIntroThenArticlesThenTheArticlePage() {
		openHome();
		ZXZXActivity consult = open(ZXZXActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZXZXActivity.class));
		ZXZJActivity experts = open(ZXZJActivity.class, click(consult, R.id.zxzx_zj_button));
		GridView grid = (GridView) experts.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// Each grid cell shows only the expert's name as visible text.
		assertEquals("[周敏]", AppHarness.visibleTexts(grid.getAdapter().getView(0, null, grid)).toString());
		grid.performItemClick(null, 0, 0);
		ZXZJDetailActivity expert = open(ZXZJDetailActivity.class, nextStarted());
		assertEquals("周敏", text(expert, R.id.teanameText));
		assertEquals("市妇幼保健院儿童保健科主任医师，从事儿童保健二十年。", text(expert, R.id.content));
		// The articles button requests the list from the server, and draining the server lets that
		// answer arrive before the list is read.
		expert.findViewById(R.id.zxzj_wz_button).performClick();
		AppHarness.drain(server);
		ListView articles = (ListView) expert.findViewById(R.id.articleList);
		assertEquals(View.VISIBLE, articles.getVisibility());
		assertEquals(2, articles.getAdapter().getCount());
		assertEquals("如何和孩子聊一聊分离焦虑", ((Article) articles.getAdapter().getItem(0)).getTitle());
		// Position 1 opens the second article. Its title, time label and HTML body come from the
		// detail page's own request to the server.
		articles.performItemClick(null, 1, 1);
		ArticleDetailActivity page = open(ArticleDetailActivity.class, nextStarted());
		assertEquals("冬季幼儿园常见传染病预防", text(page, R.id.titleText));
		assertEquals("时间：2026-12-12 10:00:00", text(page, R.id.second_titleText));
		assertEquals("<p>冬季是流感、诺如病毒的高发季节……</p>", body(page));
	}

	@Test
	public void homeArticleRowOpensThePageWithItsBody() {
		MainActivity home = openHome().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home.findViewById(R.id.body_list))
				.getRefreshableView();
		// The article row is the twelfth data row after the list's headers, so the header count is
		// added to its index.
		int row = list.getHeaderViewsCount() + 11;
		list.performItemClick(null, row, row);
		ArticleDetailActivity page = open(ArticleDetailActivity.class, nextStarted());
		assertEquals("如何和孩子聊一聊分离焦虑", text(page, R.id.titleText));
		assertEquals("<p>入园初期的哭闹是正常的……</p>", body(page));
	}

	@Test
	public void unknownArticleLeavesThePageEmpty() {
		openHome();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
		// This Article has an id the store lacks. The title still comes from the extra, but the
		// server answers the body request with reCode 2, so no HTML is ever loaded into the
		// WebView.
		intent.putExtra("Article", new Article("69999", "2026-12-01", "已删除的文章"));
		ArticleDetailActivity page = open(ArticleDetailActivity.class, intent);
		assertEquals("已删除的文章", text(page, R.id.titleText));
		assertEquals(null, shadowOf((WebView) page.findViewById(R.id.contentText)).getLastLoadDataWithBaseURL());
		assertTrue(server.log().contains("youerbk.ashx T_TEACHERLIN_INFOBK -> reCode 2"));
	}

	private static String body(ArticleDetailActivity page) {
		// getLastLoadDataWithBaseURL is null when the page never loaded HTML. A caller that
		// expects a body therefore fails here with a NullPointerException rather than a failed
		// assertion.
		return shadowOf((WebView) page.findViewById(R.id.contentText)).getLastLoadDataWithBaseURL().data;
	}
}
