/*
 * Shows one CZRZInfo record passed in the launching intent under the key "czrzinfo": its time
 * range, theme name and content, a row of thumbnail images and, when it has a video URL, a
 * tappable video cover. Tapping a thumbnail hands the record's getLshowimg list and that
 * thumbnail's index to showPictures, which turns the URLs into Photo objects for
 * ShowPictureActivity. Tapping the cover passes the video URL to playVideo. onResume and onPause
 * report the screen to StatService.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.CZRZInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class RZDetailActivity extends BaseActivity
{
	private LinearLayout back_button_layout;// 返回
	private ImageButton back_button;
	private CZRZInfo czrzInfo;
	private TextView date_str;
	private TextView them_str;
	private TextView content_str;
	private LinearLayout horizontal_layout;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rzdetail);
		Bundle bundle = getIntent().getExtras();
		// The cast runs only when the extra exists; otherwise czrzInfo keeps its default of null.
		if (bundle.getSerializable("czrzinfo") != null)
		{
			czrzInfo = (CZRZInfo) bundle.getSerializable("czrzinfo");
		}
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button
				.setOnClickListener(new android.view.View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finish();
					}
				});

		date_str = (TextView) findViewById(R.id.date_str);
		date_str.setText(czrzInfo.getBegintime() + " - "
				+ czrzInfo.getEndtime());
		them_str = (TextView) findViewById(R.id.them_str);
		them_str.setText(czrzInfo.getThemname());
		content_str = (TextView) findViewById(R.id.content_str);
		content_str.setText(czrzInfo.getContent());
		horizontal_layout = (LinearLayout) findViewById(R.id.horizontal_layout);

		// Thumbnails are built only when the list exists, is non-empty and its first URL is
		// non-empty; an empty first string counts as no images, even if later entries hold URLs.
		if (czrzInfo.getImagelist() != null
				&& czrzInfo.getImagelist().size() > 0
				&& czrzInfo.getImagelist().get(0).length() > 0)
		{
			for (int i = 0; i < czrzInfo.getImagelist().size(); i++)
			{
				LinearLayout image_layout = (LinearLayout) LayoutInflater
						.from(this).inflate(R.layout.item_czrz_image, null);
				// Copied into a final local so each click listener keeps its own thumbnail's
				// index; an anonymous class cannot read the changing loop variable.
				final int count = i;
				ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);

				iv.setOnClickListener(new android.view.View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The full-size list comes from getLshowimg, not getImagelist, so count
						// opens the viewer at the same position in that other list.
						showPictures(czrzInfo.getLshowimg(), count);
					}
				});

				BitmapUtils bu = new BitmapUtils(this);
				bu.display(iv, czrzInfo.getImagelist().get(i));

				horizontal_layout.addView(image_layout);
			}

		}

		// The video block is made visible only for a non-empty video URL; otherwise its visibility
		// stays as the layout sets it. A missing cover URL just leaves videoimage as the layout
		// defines it.
		if(czrzInfo.getVideo()!=null && !czrzInfo.getVideo().isEmpty()){
			RelativeLayout videoimage_layout = (RelativeLayout) findViewById(R.id.videoimage_layout);
			ImageView view = (ImageView)findViewById(R.id.video_play);
			ImageView videoimage = (ImageView) findViewById(R.id.videoimage);
			videoimage_layout.setVisibility(View.VISIBLE);
			if (czrzInfo.getVideoimg()!=null && !czrzInfo.getVideoimg().isEmpty()){
				BitmapUtils bu = new BitmapUtils(this);
				bu.display(videoimage,czrzInfo.getVideoimg());
			}
			videoimage_layout.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					playVideo(czrzInfo.getVideo());
				}
			});
		}
	}

	// 显示大图片
	public void showPictures(ArrayList<String> list, int count)
	{
		// Each URL fills both the second and third Photo constructor arguments, with empty strings
		// elsewhere, so the viewer gets one Photo per entry in list order. count is passed on
		// separately as the starting position.
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++)
		{
			Photo p = new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(this, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with StatService.onPause below, so the statistics cover only the time this screen
		// is in the foreground.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
	
	// 播放视频
		public void playVideo(String url)
		{
			// The URL travels as the intent's data URI rather than as an extra.
			Intent mIntent = new Intent(this, VideoPlayerActivity.class);
			Uri pathUri = Uri.parse(url);
			mIntent.setData(pathUri);
			this.startActivity(mIntent);
		}
}
