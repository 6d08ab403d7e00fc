/*
 * Plays one video from the "vu" address in a VideoView with standard media controls. A progress
 * dialog is shown until the player is prepared, and the page closes when playback finishes.
 * onPause records the playback position and pauses, and onResume seeks back to that position and
 * restarts, so leaving and returning continues where playback stopped.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;

/**
 * 微信视频播放(WXSPListAdapter 打开)：extra "vu" 为视频地址，播放完毕后关闭。
 */
public class TencentPlayActivity extends BaseActivity {
	private VideoView mVideoView;
	/**
	 * This holds milliseconds from getCurrentPosition; 0 means there is nothing to restore, so a
	 * fresh start is never seeked.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tencent_play);

		String vu = getIntent().getStringExtra("vu");

		mVideoView = (VideoView) findViewById(R.id.video_view);
		// A missing or empty address shows a toast and finishes at once. The return skips the
		// dialog and the player setup.
		if (vu == null || vu.length() == 0) {
			Toast.makeText(this, "视频地址为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		showProgressDialog();
		mVideoView.setVideoURI(Uri.parse(vu));
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				dismissProgressDialog();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dismissProgressDialog();
				Toast.makeText(TencentPlayActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and the completion listener does not close the page.
				return true;
			}
		});
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (position > 0) {
			mVideoView.seekTo(position);
			mVideoView.start();
		}
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		// 离开时记下播放位置，回来后接着播放
		if (mVideoView != null && mVideoView.isPlaying()) {
			position = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}
}
