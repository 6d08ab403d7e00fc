/*
 * Shows one entry's time, theme and text, with a row of thumbnails from getImagelist and an
 * optional video cover. Tapping a thumbnail opens ShowPictureActivity with the getLshowimg list,
 * starting at the tapped position. Tapping the cover starts VideoPlayerActivity with the video
 * URL.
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
import com.alvalor.teschoolforandroidmobile.vo.BBZPXInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class BBDetailActivity extends BaseActivity{
	private ImageButton back_button;//返回按钮
	private TextView date_str;//发布时间
	private TextView them_str;
	private TextView content_str;
	private LinearLayout back_button_layout;//返回按钮
	private LinearLayout horizontal_layout;
	private BBZPXInfo bbzpxInfo;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bbdetail);
		Bundle bundle = this.getIntent().getExtras();
		// The bundle itself is not null-checked, and bbzpxInfo is used below unconditionally, so
		// the "bbzpxinfo" extra must be present.
		if(bundle.getSerializable("bbzpxinfo")!=null){
			bbzpxInfo=(BBZPXInfo) bundle.getSerializable("bbzpxinfo");
		}
		back_button=(ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		date_str=(TextView) findViewById(R.id.date_str);
		date_str.setText(bbzpxInfo.getAddtime());
		them_str=(TextView) findViewById(R.id.them_str);
		them_str.setText(bbzpxInfo.getThemname());
		content_str=(TextView) findViewById(R.id.content_str);
		content_str.setText(bbzpxInfo.getContent());
		horizontal_layout=(LinearLayout) findViewById(R.id.horizontal_layout);
		
		// Thumbnails are built only when the list is non-empty and its first URL is non-empty. The
		// tapped index is passed into getLshowimg, so the two lists must line up by position.
		if(bbzpxInfo.getImagelist()!=null&&bbzpxInfo.getImagelist().size()>0&&((String) bbzpxInfo.getImagelist().get(0)).length()>0){
			for(int i=0;i<bbzpxInfo.getImagelist().size();i++){
				LinearLayout image_layout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_czrz_image, null);
				// A final copy of the loop index is captured so each click listener keeps its own
				// position.
				final int count=i;
				ImageView iv=(ImageView) image_layout.findViewById(R.id.picture);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictures(bbzpxInfo.getLshowimg(),count);
					}
				});
				// A new BitmapUtils is created for each image and loads the URL into the thumbnail
				// view.
				BitmapUtils bu = new BitmapUtils(this);
	            bu.display(iv, (String) bbzpxInfo.getImagelist().get(i));
	            horizontal_layout.addView(image_layout);
			}
		}
		// The video area stays in its layout state unless a non-empty video URL exists. The cover
		// image is loaded only when a cover URL is also given.
		if(bbzpxInfo.getVideo()!=null&&!bbzpxInfo.getVideo().isEmpty()){
			RelativeLayout videoimage_layout=(RelativeLayout) findViewById(R.id.videoimage_layout);
			ImageView view = (ImageView) findViewById(R.id.video_play);
			ImageView videoimage = (ImageView) findViewById(R.id.videoimage);
			videoimage_layout.setVisibility(View.VISIBLE);
			if(bbzpxInfo.getVideoimg()!=null&&!bbzpxInfo.getVideoimg().isEmpty()){
				BitmapUtils bu = new BitmapUtils(this);
				bu.display(videoimage, bbzpxInfo.getVideoimg());
			}
			videoimage_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo(bbzpxInfo.getVideo());
				}
			});
		}
	}
	public void playVideo(String url) {
		Intent mIntent = new Intent(this, VideoPlayerActivity.class);
		// The video URL travels as the intent's data URI rather than as an extra.
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}
	/**
	 * Each URL fills both image fields of a Photo, and the remaining fields are empty. count is
	 * the index ShowPictureActivity receives as "count".
	 */
	public void showPictures(ArrayList<String> list,int count){
		ArrayList<Photo> photos=new ArrayList<Photo>();
		for(int j=0;j<list.size();j++){
			Photo p=new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		} 
		Intent intent=new Intent();
		intent.setClass(this, ShowPictureActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
