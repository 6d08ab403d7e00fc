/*
 * Shows one image full screen. onCreate reads the "showpic" address from the launching intent and
 * hands it to the shared ImageLoader, which fetches the image and draws it into the single
 * ImageView. A tap on that view closes the screen, and resume and pause are reported to
 * StatService.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全屏显示一张图片(ZTDTActivity 打开，extra "showpic" 为图片地址)，点击图片关闭。
 */
public class ImageShower extends BaseActivity {
	private ImageView image_view;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so it is configured here before the first
		// displayImage call uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		String showpic = getIntent().getStringExtra("showpic");

		image_view = (ImageView) findViewById(R.id.image_view);
		// A missing or empty address leaves the view blank rather than starting a load, but the
		// tap-to-close listener is still attached.
		if (showpic != null && showpic.length() > 0) {
			imageLoader.displayImage(showpic, image_view, ImageLoaderOption.getOption());
		}
		image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
