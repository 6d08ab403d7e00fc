/*
 * Tests the detail screen a thread row opens: its text, sender, picture, voice clip and map link.
 * Each test opens the family-school thread through openThread, then taps a row by plain index to
 * get the detail.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.InboxInfoActivityTest.openThread;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Messages: a thread row's detail with its picture and voice clip, and its place on the map. */
@RunWith(RobolectricTestRunner.class)
public class InboxInfoPicActivityTest extends AppTestBase {

	@Test
	public void detailShowsTheFilesOfTheMessage() {
		// the player (the host's) takes any clip as 4 s long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		InboxInfoPicActivity detail = openDetail(0);
		assertEquals("这是朵朵周末画的画，她还录了一段话给老师", text(detail, R.id.body_text));
		assertEquals("发送人：陈朵朵爸爸", text(detail, R.id.user_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.body_sound_layout).getVisibility());
		assertEquals("4", text(detail, R.id.body_sound_time));
		android.view.ViewGroup body = (android.view.ViewGroup) detail.findViewById(R.id.body_layout);
		// The picture is added as the last child of the body layout, after text and sound.
		assertEquals(R.id.picture, body.getChildAt(body.getChildCount() - 1).findViewById(R.id.picture).getId());
		// This message has no location, so the map link stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.dt_str).getVisibility());
	}

	@Test
	public void aClipThatCannotBeOpenedLeavesThePicture() {
		// Opening this clip's URL throws, so the sound row must hide while the picture still
		// shows.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Store.FILE_HOST + "/files/jxtfile/50007-voice.amr"),
				new IOException("unreadable clip"));
		InboxInfoPicActivity detail = openDetail(0);
		assertEquals(View.GONE, detail.findViewById(R.id.body_sound_layout).getVisibility());
		android.view.ViewGroup body = (android.view.ViewGroup) detail.findViewById(R.id.body_layout);
		assertEquals(R.id.picture, body.getChildAt(body.getChildCount() - 1).findViewById(R.id.picture).getId());
	}

	@Test
	public void addressOfTheMessageOpensTheMap() {
		// Row 1 carries a location, which shows the map link.
		InboxInfoPicActivity detail = openDetail(1);
		assertEquals("我们到幼儿园门口了", text(detail, R.id.body_text));
		Intent map = click(detail, R.id.dt_str);
		assertEquals(MapActivity.class.getName(), started(map));
		// The map screen reads its extras under these keys, lontitude spelled as written.
		assertEquals("120.72", map.getStringExtra("lontitude"));
		assertEquals("31.32", map.getStringExtra("latitude"));
		assertEquals("苏州市工业园区星湖街", map.getStringExtra("addr"));
	}

	private InboxInfoPicActivity openDetail(int row) {
		InboxInfoActivity thread = openThread(server, openHome().get());
		ListView list = (ListView) thread.findViewById(R.id.body_list);
		// The thread list has no header, so the row index is passed unchanged.
		list.performItemClick(null, row, row);
		Intent detail = nextStarted();
		assertEquals(InboxInfoPicActivity.class.getName(), started(detail));
		return opened(InboxInfoPicActivity.class, detail, server);
	}
}
