/*
 * Reaches the class growth log through a message-centre notice of type 15 that the test adds. It
 * then checks the log's list, the media buttons of one entry and that entry's detail screen. Every
 * tap that starts a screen is read back as an Intent, and the next screen is opened from that
 * Intent, so each screen gets the extras its caller really passes. assertVideo holds both places
 * that play the entry's video to the same player and address.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.Photo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class's growth log (CZRZActivity, from the message centre's row) and one entry (RZDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class CZRZActivityTest extends AppTestBase {

	/**
	 * The video address of the seeded entry that has pictures; both play buttons must start the
	 * player with it.
	 */
	private static final String VIDEO = "http://school.example/files/video/czrz-55101.mp4";

	@Test
	public void theClassEntriesListAndOneOpensWithItsPicturesAndVideo() {
		// The added notice gives the home screen's message centre a row of type 15, which is the
		// route into the log.
		JSQKActivityTest.addNotice(server.store(), 15, "成长日志", "大一班有新的成长日志");
		Intent intent = JSQKActivityTest.tapRow(openHome().get(), 15);
		assertEquals(CZRZActivity.class.getName(), started(intent));
		CZRZActivity log = open(CZRZActivity.class, intent);
		// the class spinner's first selection comes with the first layout pass
		AppHarness.run(200);
		// The spinner's selection sends the request; drain lets the server answer it before the
		// rows are counted.
		AppHarness.drain(server);
		ListView list = (ListView) log.findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		// newest first: a text-only entry, then one with pictures and a video
		View textOnly = list.getAdapter().getView(0, null, list);
		assertEquals("我会自己穿衣服", text(textOnly, R.id.title_str));
		assertEquals("[王丽]", text(textOnly, R.id.user_name));
		// The list shows the entry's date range as month-day pairs, while the detail screen shows
		// full dates.
		assertEquals("12月08 - 12月12", text(textOnly, R.id.submit_time));
		View media = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, media.findViewById(R.id.body_image).getVisibility());
		media.findViewById(R.id.play_view).performClick();
		// The play button in the row starts the player directly, without opening the entry.
		assertVideo(nextStarted());
		// An item click with a null view at position 1 opens the entry that has pictures and a
		// video.
		list.performItemClick(null, 1, 1);
		Intent entry = nextStarted();
		assertEquals(RZDetailActivity.class.getName(), started(entry));

		RZDetailActivity detail = open(RZDetailActivity.class, entry);
		assertEquals("2026-12-01 - 2026-12-05", text(detail, R.id.date_str));
		assertEquals("秋天的树叶", text(detail, R.id.them_str));
		assertEquals("孩子们在园子里捡树叶，做成了树叶贴画。", text(detail, R.id.content_str));
		LinearLayout strip = (LinearLayout) detail.findViewById(R.id.horizontal_layout);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(1).findViewById(R.id.picture).performClick();
		Intent pictures = nextStarted();
		assertEquals(ShowPictureActivity.class.getName(), started(pictures));
		// Tapping the second picture passes "count" 1, the index of the tapped picture, and passes
		// the full list as "photoList".
		assertEquals(1, pictures.getIntExtra("count", -1));
		@SuppressWarnings("unchecked")
		List<Photo> photos = (List<Photo>) pictures.getSerializableExtra("photoList");
		assertEquals("http://school.example/files/img/czrz-55101-2.png", photos.get(1).getLshowimg());
		assertVideo(click(detail, R.id.videoimage_layout));
		// The log's bottom button opens WDHBActivity.
		assertEquals(WDHBActivity.class.getName(), started(click(log, R.id.czrz_bottom_wdhb_button)));
	}

	private static void assertVideo(Intent play) {
		assertEquals(VideoPlayerActivity.class.getName(), started(play));
		assertEquals(VIDEO, play.getDataString());
	}

	/**
	 * Reads the text of a TextView found by id below the given row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
