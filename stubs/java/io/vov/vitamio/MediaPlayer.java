/*
 * Stand-in for the Vitamio video library (io.vov.vitamio), which is not served: a player handed
 * to the listeners (VideoView plays through Android's own player).
 */
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
