/*
 * Drives the expert-content screens through Robolectric against the test server. The first test
 * reaches the article list from the home tab bar, likes and then unlikes a post, checks the
 * server's store after each toast, and then opens the post. The second test enters from a row of
 * the home list, switches to the video tab, checks the new marks and plays one video to its end.
 * The third test opens the player with no address at all. Each test starts from openHome, and each
 * uses nextStarted to take the Intent that an action started before opening the next screen with
 * it.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The experts' articles (the posts of the teacher's grade forum) with their
 * likes, the experts' videos (with the message centre's "new" marks) and their player.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXZJActivity1Test extends AppTestBase {

	@Test
	public void onlineTileListsTheGradesArticlesLikedOnTheServerAndOpensOne() {
		MainActivity home = openHome().get();
		// The bottom-bar click switches home to the tab that holds rll_three_layout, and the
		// harness run lets that switch settle before the tile is clicked.
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		ZXZJActivity1 screen = open(ZXZJActivity1.class, click(home, R.id.rll_three_layout));
		assertEquals("专家文章", text(screen, R.id.title));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.fmpddetailList)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the data count
		// comes from the wrapped adapter. The getView and performItemClick calls below go through
		// the outer adapter, so their positions include any header rows.
		assertEquals(2, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View newest = list.getAdapter().getView(1, null, list);
		assertTrue(AppHarness.visibleTexts(newest).toString().contains("推荐几本适合大班的绘本"));
		// Liking is a toggle. This click adds the class teacher to the post's likers on the
		// server, and the second click below removes them again, which leaves the set empty.
		newest.findViewById(R.id.zan_layout).performClick();
		waitForToast("点赞成功");
		assertTrue(server.store().post("31002").likedBy.contains(CLASS_TEACHER_ID));
		// The row is built again so that the second click goes through a view bound to the liked
		// state.
		list.getAdapter().getView(1, null, list).findViewById(R.id.zan_layout).performClick();
		waitForToast("已取消赞");
		assertTrue(server.store().post("31002").likedBy.isEmpty());
		// The item click starts the post detail and passes the row's FMPDDetail as a serializable
		// extra, whose post id is checked below.
		list.performItemClick(null, 1, 1);
		Intent post = nextStarted();
		assertEquals(PostDetailActivity.class.getName(), started(post));
		assertEquals("31002", ((com.alvalor.teschoolforandroidmobile.vo.FMPDDetail) post.getSerializableExtra("fmpddetail")).getPostid());
	}

	@Test
	public void videoRowOfTheMessageCentreMarksTheNewVideosAndPlaysOne() {
		MainActivity home = openHome().get();
		ListView rows = ((PullToRefreshListView) home.findViewById(R.id.body_list)).getRefreshableView();
		// The video row is the thirteenth data row after the list's headers, so its position is
		// offset by the header count.
		int videoRow = rows.getHeaderViewsCount() + 12;
		rows.performItemClick(null, videoRow, videoRow);
		Intent intent = nextStarted();
		// mNum carries 1, which matches the single video that the grid marks as new below.
		assertEquals("1", intent.getStringExtra("mNum"));
		ZXZJActivity1 screen = open(ZXZJActivity1.class, intent);
		// The video tab button swaps the screen to the grid, and the harness run lets it load
		// before the title is read.
		screen.findViewById(R.id.zjsp_button).performClick();
		AppHarness.run(100);
		assertEquals("专家视频", text(screen, R.id.title));
		GridView grid = (GridView) screen.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// the unread one is the newest, and only it is marked
		View newest = grid.getAdapter().getView(0, null, grid);
		assertTrue(AppHarness.visibleTexts(newest).toString().contains("幼儿绘本共读技巧"));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.new_image).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.new_image).getVisibility());
		// The click goes on the thumbnail inside the cell, not on the grid item, to start the
		// player.
		newest.findViewById(R.id.video_image).performClick();
		Intent play = nextStarted();
		assertEquals(TencentPlayActivity.class.getName(), started(play));
		TencentPlayActivity player = open(TencentPlayActivity.class, play);
		VideoView video = (VideoView) player.findViewById(R.id.video_view);
		assertEquals("http://media.example/zj/82003.mp4", shadowOf(video).getVideoURIString());
		// The completion listener is called directly, as at the end of playback, and the player is
		// expected to finish in response.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void playerWithoutAnAddressSaysSoAndCloses() {
		// openHome only prepares the app. The Intent built here carries no video address, so the
		// player shows the empty-address toast and finishes at once.
		openHome();
		TencentPlayActivity player = open(TencentPlayActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TencentPlayActivity.class));
		assertEquals("视频地址为空", AppHarness.latestToast());
		assertTrue(player.isFinishing());
	}
}
