/*
 * Plays a video with Vitamio, taking the source from the launching intent's data URI or, when that
 * is absent, from a fixed default path. A blocking progress dialog stays up until the player
 * reports it is prepared, and the activity finishes when playback completes. The playback position
 * is saved in onPause and restored by seeking in onResume, and both methods also report to
 * StatService.
 */
package com.alvalor.teschoolforandroidmobile.video;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.BaseActivity;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayerActivity extends BaseActivity {

	private VideoView mVideoView;
	private String path = "http://media.example/flv/trailer.flv";
	private long position;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// If the Vitamio libraries are not ready, this returns before any layout and leaves
		// mVideoView null, which is why the lifecycle methods below check it for null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;

		setContentView(R.layout.videoview);
		
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		Uri pathUri = getIntent().getData();
		if (pathUri != null)
			mVideoView.setVideoURI(pathUri);
		else
			mVideoView.setVideoPath(path);
		// Reuses the inherited dialog if one exists. A new one cannot be cancelled by the user, so
		// only onPrepared dismisses it.
		if(dialog==null){
			dialog = ProgressDialog.show(this, "", "数据加载中，请稍等", true,true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}else if(!dialog.isShowing()){
			dialog.show();
		}
		mVideoView.setVideoQuality(16);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
            @Override  
            public void onPrepared(MediaPlayer mp) {  
                if (dialog != null && dialog.isShowing()) {  
                    dialog.dismiss();  
                }  
            }  
        }); 
         mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// The position is read after pausing, so onResume continues at the same spot; it starts at
		// 0, so the first onResume seeks to the start.
		if (mVideoView != null && mVideoView.isPlaying())
			mVideoView.pause();
		if (mVideoView != null)
			position =  mVideoView.getCurrentPosition();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (mVideoView != null)
		mVideoView.seekTo(position);
	}
	}
