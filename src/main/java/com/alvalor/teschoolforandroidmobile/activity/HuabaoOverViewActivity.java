/*
 * Shows every album item from a single request two ways: a ViewPager of zoomable large images and
 * a horizontal strip of thumbnails. Both are indexed by position in speList, and currentPage links
 * them; selecting a page scrolls the strip, updates the title and moves the highlight marker. A
 * thumbnail tap selects its page. The edit button opens HuabaoActivity for the current item, and
 * its result (request 202) writes the new fields back into that entry and reloads both its images.
 * The strip starts at height zero, and each DoSomething call toggles it open or closed through a
 * background thread that animates its height via the handler.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoStatus;
import com.alvalor.teschoolforandroidmobile.vo.StuPostEntity;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.interfaces.UserUp;
import uk.co.senab.photoview.PhotoView;

public class HuabaoOverViewActivity extends BaseActivity implements UserUp {

	private ViewPager viewPager;
	private ImageView backButton;
	private TextView titleTV;
	private TextView editTv;
	private LinearLayout scrollLayout;
	private ImageView currentImage;
	private ArrayList<StuPostEntity> speList;
	private HuabaoStatus huabaoStatus;
	private String scenetype;
	/**
	 * Index into speList, and so into both the pager pages and the strip children; its starting
	 * value comes from the "pos" extra.
	 */
	private int currentPage;
	private int lastPage;
	private HorizontalScrollView hScrollview;

	/**
	 * Which way the next alterBottom call moves the strip: true means the strip is open or
	 * opening, so the next call closes it.
	 */
	private boolean isOut = false;
	private ViewGroup.LayoutParams params;
	/**
	 * Full strip height, read from R.dimen.px290 the first time alterBottom runs.
	 */
	private int height;
	/**
	 * Step counter shared by the animation threads; each run resets it to 100 and counts it down.
	 */
	private int tag = 0;
	/**
	 * Direction flag: true while closing, false while opening. A thread stops as soon as this no
	 * longer matches its own direction, so a newer toggle ends the older animation.
	 */
	private boolean inorout = false;

	/**
	 * Created on the main thread, so handleMessage runs there; the animation threads send message
	 * 3 to have the strip's new height applied where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				hScrollview.setLayoutParams(params);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huabao_over_view_activity);
		findViews();
		bindListener();
		ensureUi();
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		backButton = (ImageView) findViewById(R.id.back_button);
		titleTV = (TextView) findViewById(R.id.title_tv);

		scrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
		hScrollview = (HorizontalScrollView) findViewById(R.id.h_scrollview);
		editTv = (TextView) findViewById(R.id.save_tv);
	}

	private void bindListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An item whose utype is "2" cannot be edited; only a toast is shown.
				if (speList.get(currentPage).getUtype() != null
						&& speList.get(currentPage).getUtype().equals("2")) {
					Toast.makeText(HuabaoOverViewActivity.this, "该画报家长已经修改过了，试试别的吧！",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(HuabaoOverViewActivity.this,
							HuabaoActivity.class);
					intent.putExtra("scenetype", speList.get(currentPage)
							.getScenetype());
					intent.putExtra("huabaoStatus", huabaoStatus);
					intent.putExtra("spe", speList.get(currentPage));
					// Request code 202 is the one onActivityResult handles.
					startActivityForResult(intent, 202);
				}
			}
		});

	}

	private void ensureUi() {
		params = hScrollview.getLayoutParams();
		// The strip starts collapsed; alterBottom later animates this same params object.
		params.height = 0;
		hScrollview.setLayoutParams(params);
		speList = new ArrayList<>();
		huabaoStatus = (HuabaoStatus) getIntent().getSerializableExtra(
				"huabaoStatus");
		scenetype = getIntent().getStringExtra("scenetype");
		currentPage = getIntent().getIntExtra("pos", 0);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.i("where", "pager");
				currentPage = position;
				// Posted so that it runs after layout, when child widths are known. The strip
				// scrolls to leave two thumbnails before the selected one: with a width of 100,
				// page 5 scrolls to x 300. Pages 0 and 1 give negative offsets, which the scroll
				// view limits to its start. All thumbnails are assumed to be as wide as the first.
				hScrollview.post(new Runnable() {

					@Override
					public void run() {
						int width = scrollLayout.getChildAt(0).getWidth();

						hScrollview.smoothScrollTo((currentPage - 2) * width, 0);

					}
				});
				titleTV.setText(speList.get(position).getScenename());
				// Moves the highlight marker: the previous thumbnail's marker is hidden and this
				// one's shown.
				ImageView newImage = (ImageView) ((RelativeLayout) scrollLayout
						.getChildAt(position)).findViewById(R.id.back_view);
				if (null != currentImage) {
					currentImage.setVisibility(View.GONE);
					newImage.setVisibility(View.VISIBLE);
					currentImage = newImage;
				} else {
					currentImage = newImage;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		getAllAblums();
	}

	/**
	 * 获取画报集合
	 */
	public void getAllAblums() {
		showProgressDialog();
		new Api(HuabaoOverViewActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("ablums", response);
				try {
					JSONArray array = new JSONObject(response)
							.getJSONArray("reObj");
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						StuPostEntity spe = new StuPostEntity();
						spe = gson.fromJson(array.getJSONObject(i).toString(),
								StuPostEntity.class);
						speList.add(spe);
					}
					// The pager is told about the new items before the strip is rebuilt.
					viewPager.getAdapter().notifyDataSetChanged();
					// The strip is rebuilt from scratch, so child i matches speList index i;
					// onPageSelected and onActivityResult rely on getChildAt(position).
					scrollLayout.removeAllViews();
					for (int i = 0; i < speList.size(); i++) {
						View view = LayoutInflater.from(
								HuabaoOverViewActivity.this).inflate(
								R.layout.huabao_horizontal_item, null);
						ImageView backView = (ImageView) view
								.findViewById(R.id.back_view);
						// Only the starting item shows the marker; onPageSelected moves it from
						// then on.
						if (i != currentPage) {
							backView.setVisibility(View.GONE);
						} else {
							backView.setVisibility(View.VISIBLE);
						}
						ImageView image = (ImageView) view
								.findViewById(uk.co.senab.photoview.R.id.image);
						
						// Thumbnails load the imglist URL, while pager pages load lshimg.
						ImageLoader.getInstance().displayImage(
								speList.get(i).getImglist(), image,
								ImageLoaderOption.getOption());
						final int pos = i;
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewPager.setCurrentItem(pos);
							}
						});

						scrollLayout.addView(view);
					}
					// A "pos" beyond the list leaves the pager on its default page and
					// currentImage unset.
					if (currentPage < speList.size()) {
						viewPager.setCurrentItem(currentPage);
						titleTV.setText(speList.get(currentPage).getScenename());
						currentImage = (ImageView) ((RelativeLayout) scrollLayout
								.getChildAt(currentPage))
								.findViewById(R.id.back_view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getAllAblums(huabaoStatus.getJxtcode(),
				myApp.getUserSchool().getAreaid(),
				ISCMCC(HuabaoOverViewActivity.this, myApp.getUserSchool()
						.getMobtype()));

	}

	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return speList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final PhotoView iv = new PhotoView(HuabaoOverViewActivity.this);
			// The page view's id is its position, which lets onActivityResult find it with
			// viewPager.findViewById(currentPage). It is found only while the pager keeps that
			// page instantiated.
			iv.setId(position);
			iv.setContext(HuabaoOverViewActivity.this);

			ImageLoader.getInstance().loadImage(
					speList.get(position).getLshimg(),
					ImageLoaderOption.getOption(), new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap loadedImage) {
							iv.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							// A local placeholder drawable is shown until the download completes.
							Bitmap bmp = BitmapFactory.decodeResource(
									getResources(), R.drawable.jiazaizhong);
							iv.setImageBitmap(bmp);
						}
					});
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// -1 is MATCH_PARENT, so the image fills the page in both directions.
			container.addView(iv, -1, -1);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the view itself as the page key, so comparing by identity is
			// enough.
			return arg0 == arg1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 202:
			// Only runs when the edit screen returned data and the list has items; the returned
			// values replace five fields of the entry at currentPage.
			if (data != null) {
				if (speList != null && speList.size() > 0) {
					speList.get(currentPage).setMsgid(
							data.getStringExtra("msgid"));
					speList.get(currentPage).setImglist(
							data.getStringExtra("imglist"));
					speList.get(currentPage).setLshimg(
							data.getStringExtra("lshimg"));
					speList.get(currentPage).setMbname(
							data.getStringExtra("mbname"));
					speList.get(currentPage).setXmlcontent(
							data.getStringExtra("xmlcontent"));
					Log.i("speList", speList.get(currentPage).getMsgid() + "/"
							+ speList.get(currentPage).getImglist() + "/"
							+ speList.get(currentPage).getLshimg());
					ImageView image = (ImageView) ((RelativeLayout) scrollLayout
							.getChildAt(currentPage))
							.findViewById(uk.co.senab.photoview.R.id.image);
			
					// The thumbnail reloads from imglist and the large page from lshimg, matching
					// the sources used when they were first built.
					LoadImage(image, speList.get(currentPage).getImglist());
					ImageView limage = (ImageView) viewPager
							.findViewById(currentPage);
					
					LoadImage(limage, speList.get(currentPage).getLshimg());
					editTv.setText("编辑");
				}

			}
			break;

		default:
			break;
		}

	}

	private void LoadImage(final ImageView iv, String path) {
		ImageLoader.getInstance().loadImage(path,
				ImageLoaderOption.getOption(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Bitmap bmp = BitmapFactory.decodeResource(
								getResources(), R.drawable.jiazaizhong);
						iv.setImageBitmap(bmp);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The toast appears only when the view lookup found nothing.
						if (null != iv) {
							iv.setImageBitmap(loadedImage);
						} else {
							Toast.makeText(HuabaoOverViewActivity.this,
									"图片不存在", 0).show();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Each call flips isOut and starts a thread that runs 100 steps, sleeping 3 ms per step.
	 * Closing scales the height by tag/100 (99% down to 0%). Opening scales it by (100-tag)/100
	 * (1% up to 100%); with a height of 290 at tag 50, that gives 145.
	 */
	private void alterBottom() {
		if (null == params) {
			params = hScrollview.getLayoutParams();
		}
		if (height == 0) {
			height = (int) getResources().getDimension(R.dimen.px290);
		}
		if (isOut) {
			isOut = false;
			new Thread() {
				public void run() {
					tag = 100;
					// Setting this stops any opening thread still running, because that thread
					// returns once it sees inorout true.
					inorout = true;
					while (tag-- > 0) {
						if (!inorout) {// 打断线程
							return;
						}
						try {
							sleep(3);
							params.height = (int) (height * (tag / 100f));
							if (params.height > height) {
								params.height = height;
							}
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				};
			}.start();
		} else {
			isOut = true;
			new Thread() {
				public void run() {
					tag = 100;
					// Clearing this stops any closing thread still running, which returns once
					// inorout turns false.
					inorout = false;
					while (tag-- > 0) {
						if (inorout) {// 打断线程
							return;
						}
						try {
							sleep(3);
							params.height = (int) (height * ((100 - tag) / 100f));
							if (params.height > height) {
								params.height = height;
							}
							Message msg = new Message();
							msg.what = 3;
							// Each step only changes params and sends message 3; the handler
							// applies the height on the main thread.
							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				};
			}.start();
		}

	}

	@Override
	public void DoSomething() {
		// UserUp callback: each call toggles the thumbnail strip open or closed.
		alterBottom();
	}

}
