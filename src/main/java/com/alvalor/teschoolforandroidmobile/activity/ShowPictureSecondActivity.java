/*
 * Lets the user swipe through a list of photos passed in the intent, starting at a given index,
 * with a page counter in the title bar. The pager adapter inflates one page per photo and starts
 * an asynchronous load through the shared ImageLoader. The loader's callbacks then set the bitmap
 * and drive that page's progress bar. Each PhotoView is given this activity, which implements
 * UserUp; its DoSomething hides or shows the title bar.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.HackyViewPager;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.MyProgress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

import uk.co.senab.interfaces.UserUp;
import uk.co.senab.photoview.PhotoView;

/**
 * 相册照片浏览(MyPhotoInformation 打开)：extras "photoList"(ArrayList&lt;Photo&gt;) 与 "count"(先显示的位置)，
 * 左右滑动翻页，单击图片显示/隐藏标题栏。
 */
public class ShowPictureSecondActivity extends BaseActivity implements UserUp {
	private HackyViewPager viewPager;
	private ArrayList<Photo> photoList;
	private ImageLoader imageLoader;
	/**
	 * This is the zero-based index of the first photo shown; getInt yields 0 when "count" is
	 * absent.
	 */
	private int count;
	private ImageButton backButton;
	private TextView numTxt;
	private RelativeLayout titleLayout;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture_second);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		Bundle b = getIntent().getExtras();
		// Both the extras bundle and "photoList" are required, because getCount and the counter
		// read photoList.size().
		photoList = (ArrayList<Photo>) b.getSerializable("photoList");
		count = b.getInt("count");

		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		numTxt = (TextView) findViewById(R.id.num_txt);
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ListViewPagerAdapter());
		// The start page is set before the listener is attached, so it triggers no onPageSelected.
		// The counter is therefore written at the end of onCreate instead.
		viewPager.setCurrentItem(count);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// 页码从1开始，如 5 张中的第 3 张显示 "3/5"
				numTxt.setText(arg0 + 1 + "/" + photoList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Uses the same one-based format as onPageSelected; for example, count 0 with 4 photos
		// shows "1/4".
		numTxt.setText(count + 1 + "/" + photoList.size());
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

	private class ListViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated layout returned by instantiateItem, so an identity
			// comparison matches pages to views.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The layout is inflated without a parent, and its size comes from the MATCH_PARENT
			// parameters given to addView below.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ShowPictureSecondActivity.this)
					.inflate(R.layout.item_progress_image, null);
			final MyProgress bar = (MyProgress) layout.findViewById(R.id.progress_bar);
			final PhotoView iv = (PhotoView) layout.findViewById(R.id.photo_view);
			iv.setContext(ShowPictureSecondActivity.this);

			// getLshowimg is used first; a null or empty value falls back to getShowimg.
			String url = photoList.get(position).getLshowimg();
			if (url == null || url.length() == 0) {
				url = photoList.get(position).getShowimg();
			}
			if (!url.contains("http")) {
				url = "file://" + url;
			}
			// The load is not bound to a view, so the PhotoView gets its bitmap only in
			// onLoadingComplete. On failure or cancellation the bar is hidden and the page stays
			// empty.
			imageLoader.loadImage(url, null, ImageLoaderOption.getOption(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					bar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					bar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					iv.setImageBitmap(loadedImage);
					bar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					bar.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// The bar shows progress while the load is incomplete and is hidden once
					// current reaches total. For example, current 40 of total 100 sets a bar at 40
					// out of 100.
					if (current < total) {
						bar.setMax(total);
						bar.setProgress(current);
						bar.setVisibility(View.VISIBLE);
					} else {
						bar.setVisibility(View.GONE);
					}
				}
			});

			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same layout that instantiateItem added to the container.
			container.removeView((View) object);
		}
	}

	/**
	 * 单击图片：显示/隐藏标题栏
	 */
	@Override
	public void DoSomething() {
		// Posting to the UI thread lets the toggle run correctly even when DoSomething is called
		// from another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (titleLayout.getVisibility() == View.VISIBLE) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
