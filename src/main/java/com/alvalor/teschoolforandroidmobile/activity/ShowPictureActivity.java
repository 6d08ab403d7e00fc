/*
 * Shows a swipeable gallery of the Photo list passed in the intent, opening at the given index,
 * and can save the current photo to external storage. Two timed behaviours go through one handler.
 * DisThread counts lastTime down in 100 ms steps and posts message 2 to hide the page counter.
 * DoSomething posts message 3 to toggle the title bar, and a Timer hides it again 2 s later with
 * message 1. The background threads only post messages, while the handler changes views. onDestroy
 * clears flag to end DisThread, and onPause cancels the timer.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.FileCallBack;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.HackyViewPager;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.MyProgress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.interfaces.UserUp;
import uk.co.senab.photoview.PhotoView;

public class ShowPictureActivity extends BaseActivity implements UserUp {
	private HackyViewPager viewPager;
	private ArrayList<Photo> photoList;
	private ImageLoader imageLoader;
	/**
	 * The index of the page to open first, read from the "count" extra. It also sets the first
	 * counter text.
	 */
	private int count;
	private ImageButton backButton;
	private ImageView save_button;
	private String imageUrlTemp;
	private TextView numTxt;
	private RelativeLayout titleLayout;
	/**
	 * A countdown in 100 ms ticks for the page counter. A positive value means counting, 0 means
	 * hide now and -1 means idle, so a value of 20 hides the counter after about two seconds.
	 */
	private int lastTime = -1;
	/**
	 * DisThread's loop condition, cleared in onDestroy so that the loop ends.
	 */
	private boolean flag = true;
	/**
	 * The pending title-bar hide, or null. It is cancelled before each replacement, so only one
	 * hide is scheduled at a time.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		Bundle b = getIntent().getExtras();
		// The extras must hold an ArrayList<Photo> under "photoList", and the cast is unchecked.
		photoList = (ArrayList<Photo>) b.getSerializable("photoList");
		count = b.getInt("count");
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ListViewPagerAdapter());
		viewPager.setCurrentItem(count);
		// The listener is attached after setCurrentItem, so the first page's counter is set by
		// hand further down rather than here.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// A position of 2 with 5 photos shows "3/5". Setting lastTime to 20 restarts the
				// two-second countdown after each swipe.
				numTxt.setText(arg0 % photoList.size() + 1 + "/"
						+ photoList.size());
				numTxt.setVisibility(View.VISIBLE);
				lastTime = 20;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		save_button = (ImageView) findViewById(R.id.save_button);
		save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				File file = new File(getUploadMediaPath());
				if (!file.exists()) {
					file.mkdirs();
				}
				// The millisecond timestamp gives each save its own file name. The URL downloaded
				// is the current page's Lshowimg.
				imageUrlTemp = file.getAbsolutePath() + "/tmp_download_"
						+ System.currentTimeMillis() + ".jpg";
				downAD(file,
						photoList.get(viewPager.getCurrentItem()).getLshowimg(),
						imageUrlTemp);
			}
		});
		this.numTxt = ((TextView) findViewById(R.id.num_txt));
		this.numTxt.setText(count % this.photoList.size() + 1 + "/"
				+ this.photoList.size());
		// In Android, visibility 0 is View.VISIBLE and 8 is View.GONE. Starting the countdown here
		// hides the counter about two seconds after the screen opens.
		this.numTxt.setVisibility(0);
		this.lastTime = 20;
		// A Thread object can be started only once, and this one is started only from onCreate.
		this.DisThread.start();
	}

	/**
	 * Downloads downURL to filePath through Api.downImage. On success it calls MediaStore
	 * insertImage, ignoring a FileNotFoundException, then broadcasts a media-scan request for
	 * filePath and shows a toast.
	 */
	protected void downAD(final File file, final String downURL,
			final String filePath) {
		new Api(this, new FileCallBack() {
			@Override
			public void onSuccess(String path) {
				try {
					MediaStore.Images.Media.insertImage(getContentResolver(),
							file.getAbsolutePath(), filePath, null);
				} catch (FileNotFoundException e) {
				}
				// 最后通知图库更新
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + filePath)));
				Toast.makeText(ShowPictureActivity.this,
						"图片保存成功", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(String msg) {
			}

		}).downImage(downURL, filePath);
	}

	/**
	 * Returns the download folder under external storage and creates it first if it is absent.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/zhyey/download/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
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
		// Cancelling here stops a scheduled title hide from firing while the page is paused.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	// 页码计时线程：lastTime 倒数到 0 时隐藏页码
	Thread DisThread = new Thread() {
		public void run() {
			while (ShowPictureActivity.this.flag) {
				try {
					if (ShowPictureActivity.this.lastTime > 0) {
						Thread.sleep(100L);
						// Each tick sleeps before decrementing, so a value of 20 takes about 2000
						// ms to reach 0.
						ShowPictureActivity.this.lastTime = ShowPictureActivity.this.lastTime - 1;
						continue;
					}
					if (ShowPictureActivity.this.lastTime == 0) {
						// Setting -1 before posting means message 2 is sent once per countdown and
						// not on every later loop.
						ShowPictureActivity.this.lastTime = -1;
						Message msg = new Message();
						msg.what = 2;
						ShowPictureActivity.this.handler.sendMessage(msg);
						continue;
					}
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so handleMessage runs
	 * there and may touch views. Message 1 hides the title, 3 toggles it and 2 hides the page
	 * counter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (ShowPictureActivity.this.titleLayout.getVisibility() == 0) {
					ShowPictureActivity.this.titleLayout.setVisibility(8);
				}
				break;
			case 3:
				// Showing the title schedules message 1 after 2000 ms. Toggling while the title is
				// shown hides it at once and cancels the pending hide.
				if (ShowPictureActivity.this.titleLayout.getVisibility() == 8) {
					ShowPictureActivity.this.titleLayout.setVisibility(0);
					if (ShowPictureActivity.this.timer != null) {
						ShowPictureActivity.this.timer.cancel();
						ShowPictureActivity.this.timer = null;
					}
					ShowPictureActivity.this.timer = new Timer(true);
					ShowPictureActivity.this.timer.schedule(
							new TimerTask() {
								public void run() {
									Message message = new Message();
									message.what = 1;
									ShowPictureActivity.this.handler
											.sendMessage(message);
								}
							}, 2000L);
				} else {
					ShowPictureActivity.this.titleLayout.setVisibility(8);
					if (ShowPictureActivity.this.timer != null) {
						ShowPictureActivity.this.timer.cancel();
						ShowPictureActivity.this.timer = null;
					}
				}
				break;
			case 2:
				ShowPictureActivity.this.numTxt.setVisibility(8);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private class ListViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The layout returned by instantiateItem is itself the page key, so this identity
			// check and the removeView in destroyItem both rely on it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ShowPictureActivity.this)
					.inflate(R.layout.item_progress_image, null);
			final MyProgress bar = (MyProgress) layout
					.findViewById(R.id.progress_bar);
			final PhotoView iv = (PhotoView) layout
					.findViewById(R.id.photo_view);
			iv.setContext(ShowPictureActivity.this);

			if ((photoList.get(position).getLshowimg() != null)
					&& (photoList.get(position).getLshowimg().length() > 0)) {
				if (photoList.get(position).getLshowimg().contains("http")) {
					imageLoader.loadImage(
							photoList.get(position).getLshowimg(),
							null,
							ImageLoaderOption.getOption(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									bar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									bar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									iv.setImageBitmap(loadedImage);
									bar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									bar.setVisibility(View.GONE);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									// The bar shows while current is below total, for example 40
									// of 100, and hides once current reaches total.
									if (current < total) {
										bar.setMax(total);
										bar.setProgress(current);
										bar.setVisibility(View.VISIBLE);
									} else {
										bar.setVisibility(View.GONE);
									}
								}
							});
				} else {
					imageLoader.displayImage(
							"file://" + photoList.get(position).getLshowimg(),
							iv, ImageLoaderOption.getOption());
				}
			} else {
				imageLoader.displayImage(
						photoList.get(position).getShowimg(), iv);
			}

			container.addView(layout,
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void DoSomething() {

		// The UserUp callback sends message 3 so that the title toggle is carried out inside the
		// handler.
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}
}
