/*
 * Opens VideoPlayerActivity with a URL as the Intent's data and checks that the URL reaches the
 * VideoView. It then calls the completion listener directly, as at the end of playback, and
 * expects the player to finish.
 */
package com.alvalor.teschoolforandroidmobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen with a video hands its URL to this player as the Intent's data. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest extends AppTestBase {

	@Test
	public void playsTheUrlHandedInAndClosesWhenItEnds() {
		// openHome only prepares the app. The player is then opened with a hand-built Intent, not
		// from another screen.
		openHome();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		intent.setData(Uri.parse("http://media.example/bjkj/post-1.mp4"));
		VideoPlayerActivity player = open(VideoPlayerActivity.class, intent);
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		assertEquals("http://media.example/bjkj/post-1.mp4", shadowOf(video).getVideoURIString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
