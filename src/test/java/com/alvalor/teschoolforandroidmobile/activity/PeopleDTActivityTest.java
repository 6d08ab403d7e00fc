/*
 * Drives one member's posts screen the way a user reaches it: the home screen, then the members
 * list, then that member's card, then its posts button, with a test server whose store the
 * assertions read back. The people field holds the members list once it is opened, so later
 * postsOf calls in the same test reuse it and only open another card. The first test covers
 * liking, the like names on the detail page, opening a post, sharing and the empty case. The other
 * two stub the media player shadow to check voice playback, its animation frames, deletion and a
 * retry after a failed load.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.BJKJActivityTest.row;
import static com.alvalor.teschoolforandroidmobile.activity.BJKJActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.PopupWindow;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A member's posts, from the member card's "their posts" button. */
@RunWith(RobolectricTestRunner.class)
public class PeopleDTActivityTest extends AppTestBase {

	/**
	 * Filled lazily by postsOf and reused for later positions in the same test; JUnit builds a new
	 * test instance for each test method, so it never carries over between tests.
	 */
	private QunPeopleActivity people;

	@Test
	public void showsAColleaguesPostsAndLikesOne() {
		// Position 1 in the members list is a colleague with exactly one post; postsOf(2) further
		// down reaches a member with none.
		PeopleDTActivity posts = postsOf(1);
		assertTrue(text(posts, R.id.title_str).startsWith("李强"));
		assertEquals(1, rows(posts));
		assertEquals("周末去植物园啦", BJKJActivityTest.text(row(posts, 0), R.id.content_str));
		// The like goes to the server, and both sides are checked: the store's like list must now
		// hold the class teacher, and the row's count must read 2, so the post had one like
		// before.
		row(posts, 0).findViewById(R.id.zan_layout).performClick();
		waitForToast("点赞成功");
		assertTrue(server.store().spacePost("89101").likes.contains(CLASS_TEACHER_ID));
		assertEquals("2", BJKJActivityTest.text(row(posts, 0), R.id.zan_str));
		// The reply area opens the newer detail page, which names who liked the post.
		row(posts, 0).findViewById(R.id.huifu_layout).performClick();
		assertEquals("李强 觉得很赞", text(open(BJKJDetailNewActivity.class, nextStarted()), R.id.zan_name));
		((PullToRefreshListView) posts.findViewById(R.id.body_list)).getRefreshableView().performItemClick(null, 1, 1);
		// Position 1 rather than 0 reaches the only post, so the refreshable inner list holds one
		// row ahead of the posts. The click starts the older detail page with the post object as
		// the serializable extra.
		Intent detail = nextStarted();
		assertEquals(BJKJDetailActivity.class.getName(), started(detail));
		assertEquals("89101", ((BJKJInfo) detail.getSerializableExtra("bjkjinfo")).getMsgid());
		// share, from the post's page
		open(BJKJDetailActivity.class, detail).findViewById(R.id.fenxiang_layout).performClick();
		// Share opens a popup rather than a dialog, so it is read from the application shadow's
		// latest popup window.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// the share service's answer leaves the page as it was
		share.getContentView().findViewById(R.id.lly_fenxiang_qq_kongjian).performClick();
		// The harness runs for 100 so the work queued by the share click gets its turn; no
		// assertion follows, so this only checks that it completes without an exception.
		AppHarness.run(100);
		// a member who has posted nothing
		postsOf(2);
		// A member without posts gets this toast instead of any rows.
		waitForToast("暂无动态");
	}

	@Test
	public void ownPostsOfAllClassesPlayVoiceAndDelete() {
		String clip = "http://school.example/files/media/voice-89102.amr";
		// Registering media info for this data source lets the shadow player load the clip with a
		// 3000 ms duration and no preparation delay; without it the shadow cannot load the clip,
		// which the third test relies on.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The create listener records every MediaPlayer the app builds, so the test can inspect
		// the one a tap created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Position 0 is the signed-in teacher, whose posts from all classes make three rows and
		// can be deleted.
		PeopleDTActivity posts = postsOf(0);
		assertEquals(3, rows(posts));
		assertEquals("第一次自己穿鞋", BJKJActivityTest.text(row(posts, 0), R.id.content_str));
		View voice = row(posts, 1);
		voice.findViewById(R.id.lly_shengyin).performClick();
		assertEquals(DataSource.toDataSource(clip), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		// After running 600 the sound icon's background must be one of the three animation frames,
		// which shows the playing animation has begun.
		AppHarness.run(600);
		int frame = shadowOf(voice.findViewById(R.id.body_sound_image).getBackground()).getCreatedFromResId();
		assertTrue(Arrays.asList(R.drawable.sound1, R.drawable.sound2, R.drawable.sound3).contains(frame));
		// Delete asks first; only the dialog's positive button removes the post, both from the
		// list and from the server store.
		row(posts, 2).findViewById(R.id.del_layoutn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(2, rows(posts));
		assertNull(server.store().spacePost("89103"));
	}

	@Test
	public void aVoiceThatFailedToLoadPlaysOnTheNextTap() {
		String clip = "http://school.example/files/media/voice-89102.amr";
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		PeopleDTActivity posts = postsOf(0);
		// the clip can't be loaded yet (the player knows nothing of it): nothing plays
		row(posts, 1).findViewById(R.id.lly_shengyin).performClick();
		// A player is still created for a clip that cannot load, so the failed attempt does go
		// through the media player.
		assertEquals(1, players.size());
		// Registering the clip now makes the same source loadable; the next tap must build a
		// second player rather than reuse the failed one, so the count becomes 2 and that second
		// player plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(posts, 1).findViewById(R.id.lly_shengyin).performClick();
		assertEquals(2, players.size());
		assertTrue(players.get(1).isPlaying());
	}

	/** The posts of a member of the members list, opened from their card. */
	private PeopleDTActivity postsOf(int position) {
		// The members screen is opened only once per test; later calls reuse it and open another
		// card from it.
		if (people == null) {
			people = TeacherInfoActivityTest.members(openHome().get(), server);
		}
		// cardOf gives the intent for the card at this list position, and clicking the card's
		// posts button gives the intent for the posts screen.
		TeacherInfoActivity card = open(TeacherInfoActivity.class, TeacherInfoActivityTest.cardOf(people, position));
		return open(PeopleDTActivity.class, click(card, R.id.people_dt_layout));
	}
}
