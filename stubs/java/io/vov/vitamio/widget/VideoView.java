/*
 * Stand-in for the Vitamio video library (io.vov.vitamio), which is not served: Android's own
 * VideoView, with Vitamio's listener types and quality setting.
 */
package io.vov.vitamio.widget;

import io.vov.vitamio.MediaPlayer;
import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Android's player picks its own quality. */
	public void setVideoQuality(int quality) {
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				// Each callback gets a new, empty MediaPlayer, not the playing one that Vitamio
				// passes.
				l.onPrepared(new MediaPlayer());
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(new MediaPlayer());
			}
		});
	}
}
