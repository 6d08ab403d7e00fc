/*
 * Opens the parents' classroom screen directly with an explicit Intent, after the home screen has
 * run, and checks its video list and play button. The second row's video image starts the player
 * with that video's address as the vu extra.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parents' classroom, which nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
public class JZKTActivityTest extends AppTestBase {

	@Test
	public void videoListNewestFirstAndAVideoOpensThePlayer() {
		// The result is unused; home is opened only so that it has run before this screen.
		openHome();
		JZKTActivity screen = open(JZKTActivity.class, new Intent(RuntimeEnvironment.getApplication(), JZKTActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		// visibleTexts gathers the row's shown strings; the first row, the newest, must hold this
		// title.
		assertTrue(AppHarness.visibleTexts(list.getAdapter().getView(0, null, list)).toString().contains("孩子发脾气时家长怎么做"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.video_image).performClick();
		Intent play = nextStarted();
		assertEquals(TencentPlayActivity.class.getName(), started(play));
		assertEquals("http://media.example/jzkt/82001.mp4", play.getStringExtra("vu"));
	}
}
