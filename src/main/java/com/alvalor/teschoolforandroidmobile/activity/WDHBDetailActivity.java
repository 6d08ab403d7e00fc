/*
 * Loads a recipient's image records from the server one page at a time and shows them two ways: as
 * a swipeable full-size pager and as a horizontal thumbnail strip. Each page is prepended. getData
 * puts every new Photo at the front of photoList, and setImageBar inserts every thumbnail at index
 * 0 of scroll_layout, so pager position N matches child N of the strip. The arrow that asks for
 * the next page is visible only while position 0 is selected. The page listener, the thumbnail
 * clicks and the load callback all share currentPosition, currentPage and the highlighted border
 * in currentImage.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.HBListItem;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.HackyViewPager;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.JSONUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/*
 * 我的回报二级页
 */
public class WDHBDetailActivity extends BaseActivity {
	private ImageView nextImage;
	private TextView wdhb_titleText;
	private ArrayList<Photo> photoList;
	private ImageButton back_button;
	private String jxtCode;
	private String recvid;
	private String recvname;
	private String areaid;
	private String schid;
	private HackyViewPager viewPager;
	private HorizontalScrollView horizontal_layout;
	private LinearLayout scroll_layout;

	private int width = 0;
	/**
	 * Number of the next page to request. It starts at 1 and is raised only inside onSuccess, so a
	 * failed request asks for the same page again.
	 */
	private int currentPage = 1;
	private final int pageSize = 10;
	/**
	 * Set once a response holds fewer than 10 items; from then on the arrow shows a toast instead
	 * of loading.
	 */
	private boolean isLastPage = false;
	/**
	 * Pixel width of one thumbnail step, read from a dimension resource in onCreate; it turns a
	 * pager position into a strip scroll offset.
	 */
	private int pictureWidth;
	private int currentPosition = 0;
	private ListViewPagerAdapter listViewPagerAdapter;
	/**
	 * Total item count reported by the server, used for the "k / total" title.
	 */
	private int reNum;
	/**
	 * The thumbnail border that is currently shown, if any.
	 */
	private ImageView currentImage;
	
	/**
	 * Two-step delayed scroll. Message 1 starts a thread that sleeps 500 ms and then sends message
	 * 2. Message 2 scrolls the strip on the main thread using whatever currentPosition holds at
	 * that moment.
	 */
	Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			
				new Thread() {

					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 2;
						scrollHandler.sendMessage(msg);
					};

				}.start();
				break;
			case 2:
				// 滚动缩略图栏，使当前位置的前一张位于最左侧
				horizontal_layout.scrollTo((currentPosition-1)*pictureWidth, 0);
				Log.i("currentpage",viewPager.getCurrentItem()+"");
			// Case 2 has no break and falls into default, which only breaks.
			default:
				break;
			}
			
		};
	};
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdhb_detail);
		imageLoader = ImageLoader.getInstance();
		// Each extra is copied only when present; a missing one leaves its field null for the
		// request.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.getString("jxtCode") != null) {
			jxtCode = bundle.getString("jxtCode");

		}
		if (bundle != null && bundle.getString("recvid") != null) {
			recvid = bundle.getString("recvid");

		}
		if (bundle != null && bundle.getString("recvname") != null) {
			recvname = bundle.getString("recvname");

		}
		if (bundle != null && bundle.getString("schid") != null) {
			schid = bundle.getString("schid");

		}
		if (bundle != null && bundle.getString("areaid") != null) {
			areaid = bundle.getString("areaid");

		}
		pictureWidth = getResources().getDimensionPixelSize(R.dimen.px260);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 返回键操作
				 */
				finish();
			}
		});
		nextImage = (ImageView) findViewById(R.id.next_image);
		nextImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isLastPage){
					getData();
				}
				else{
					Toast.makeText(WDHBDetailActivity.this, "已经没有了..", 0).show();
				}
			}
		});
		wdhb_titleText = (TextView) findViewById(R.id.wdhb_titleText);
		horizontal_layout = (HorizontalScrollView) findViewById(R.id.horizontal_layout);
		scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);
		photoList = new ArrayList<Photo>();

		viewPager = (HackyViewPager) findViewById(R.id.viewPager);

		listViewPagerAdapter = new ListViewPagerAdapter();

		viewPager.setAdapter(listViewPagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				currentPosition = position;
				// Position 0 is the oldest loaded item, the only place where a further page would
				// be prepended.
				if (position == 0) {
					nextImage.setVisibility(View.VISIBLE);
				} else {

					nextImage.setVisibility(View.GONE);
				}
				// 变色
				RelativeLayout childLayout = (RelativeLayout) scroll_layout
						.getChildAt(position);
				// Child 1 of the thumbnail's item layout is passed to handleImageView, so the
				// highlighted thumbnail follows the pager.
				ImageView iv = (ImageView) childLayout.getChildAt(1);
				handleImageView(iv);
				// Positions count from the oldest loaded item, so items not yet loaded are added
				// back: with reNum 25 and 10 loaded, position 0 shows 16 / 25 and position 9 shows
				// 25 / 25.
				wdhb_titleText.setText(reNum-photoList.size()+position+1 + " / "
						+ reNum);

				float f = (float) (position+1) / (photoList.size());

				Log.i("test",
						"1 = " + (position+1));
				Log.i("test", "2 = " + photoList.size());
				int w = horizontal_layout.getScrollX();
				if (w > width) {
					width = w;
				}
				
				// Puts the thumbnail before the selected one at the left edge, e.g. position 3
				// with a 260 px step gives 520. At position 0 the offset is negative, and
				// HorizontalScrollView.scrollTo clamps it to the start.
				final int to =(position-1)*pictureWidth;
				horizontal_layout.post(new Runnable() {
					
					@Override
					public void run() {
						horizontal_layout.scrollTo(to, 0);
					}
				});

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		getData();
	}

	/**
	 * Requests page currentPage of pageSize items behind a progress dialog. With reCode 0 it
	 * prepends the items, refreshes the pager, selects an item and scrolls the strip. A non-zero
	 * reCode or a JSONException changes nothing shown, but currentPage has already been raised.
	 */
	protected void getData() {
		showProgressDialog();
		new Api(WDHBDetailActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("test", "response = " + response);
				currentPage++;
				// 缓存的page 页数
				final int tempPage = currentPage;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						int reCode = jsonObject.getInt("reCode");
						if (reCode == 0) {
							if (jsonObject.has("reNum")) {
								reNum = jsonObject.getInt("reNum");
							}

							JSONArray jsonArray = jsonObject
									.getJSONArray("reObj");
							// A final page of exactly 10 items leaves this false. The next request
							// then returns an empty array, which sets it and adds nothing.
							if(jsonArray.length()<10){
								isLastPage = true;
							}
							// Inserting at index 0 one at a time reverses the batch: item i ends
							// at index length-1-i, which is count. With 10 items, item 0 lands at
							// index 9, the right end of the new batch.
							for (int i = 0; i < jsonArray.length(); i++) {
								final int count = jsonArray.length() - 1 - i;
								final int last = jsonArray.length() - 1;
								
								final HBListItem hbi = JSONUtils.fromJson(jsonArray.getString(i), HBListItem.class);
								
								setImageBar(hbi, count,tempPage,last);
								Photo photo = new Photo("", hbi.getImagelist() ,
										hbi.getLshowimg(), "", jxtCode);
								photoList.add(0, photo);
							}
							listViewPagerAdapter.notifyDataSetChanged();
							// Prepending n items moves the old item from currentPosition to
							// currentPosition+n, so this selects the item just left of it. On the
							// first load currentPosition is 0, and 10 items select index 9, the
							// rightmost.
							viewPager.setCurrentItem(jsonArray.length()
									+ currentPosition - 1);
							// Jumps the strip to its right end first, then queues message 1 for
							// the delayed scroll to the selected thumbnail.
							horizontal_layout.post(new Runnable() {
								
								@Override
								public void run() {
									
									horizontal_layout.fullScroll(View.FOCUS_RIGHT);
									Message msg = new Message();
									msg.what = 1;
									scrollHandler.sendMessage(msg);
								}
							});
							
							
						}
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getStuHBDetail(jxtCode, jxtCode, recvid, recvname, schid, areaid,
				currentPage + "", pageSize+"", ISCMCC(this, myApp.getUserSchool().getMobtype()));

	}

	/**
	 * Builds one thumbnail from item_wdhb_image, loads hbi.getImagelist() into it with ImageLoader
	 * and inserts it at the front of the strip. count is its index in its batch, tempPage is the
	 * page counter after that batch, and last is the batch's highest index.
	 */
	protected void setImageBar(final HBListItem hbi,final int count, final int tempPage,int last) {
		View image_layout = LayoutInflater.from(this).inflate(
				R.layout.item_wdhb_image, null);

		final ImageView picture_border = (ImageView) image_layout
				.findViewById(R.id.picture_border);
		ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every later load prepends another 10 items and raises currentPage by one, so the
				// index moves 10 per load. For example, count 4 from the first batch (tempPage 2)
				// after one more load (currentPage 3) selects 14.
				viewPager.setCurrentItem(count+(currentPage-tempPage)*10);
				
				Log.i("count", count+""+(currentPage-tempPage)*10);
				handleImageView(picture_border);
			}
		});
		// Only on the first load, when tempPage is 2, does the rightmost thumbnail start with its
		// border shown and become currentImage. This matches the pager's initial selection of that
		// same item.
		if(last == count&&tempPage<=2){
			picture_border.setVisibility(View.VISIBLE);
			currentImage =picture_border;
			Log.i("lastcount", last+"/"+count);
		}
		imageLoader.displayImage(hbi.getImagelist(), iv, ImageLoaderOption.getOption());
		scroll_layout.addView(image_layout, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Opens VideoPlayerActivity with the given URL set as the intent's data URI.
	 */
	public void playVideo(String url) {
		Intent mIntent = new Intent(this, VideoPlayerActivity.class);
		// 设置传递参数
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}

	/**
	 * Pages are built directly from photoList, so getCount follows its size, and getData calls
	 * notifyDataSetChanged after each prepend.
	 */
	private class ListViewPagerAdapter extends PagerAdapter {

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			// Each page gets a new PhotoView with a loading background and a new BitmapUtils set
			// to RGB_565. When getLshowimg() is non-empty, the callback sets the bitmap and clears
			// the background, using setBackgroundDrawable below API 16 and setBackground from 16
			// on. Otherwise getShowimg() is loaded with callbacks that only log.
			final PhotoView iv = new PhotoView(container.getContext());
			iv.setBackgroundResource(R.drawable.jiazaizhong);

			BitmapUtils bu = new BitmapUtils(WDHBDetailActivity.this);
			bu.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			if (photoList.get(position).getLshowimg() != null
					&& photoList.get(position).getLshowimg().length() > 0) {
				bu.display(iv, photoList.get(position).getLshowimg(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View view, String uri,
									Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								iv.setImageBitmap(bitmap);
								try {
									if (Build.VERSION.SDK_INT < 16) {
										iv.setBackgroundDrawable(null);
									} else {
										iv.setBackground(null);
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onLoadFailed(View arg0, String arg1,
									Drawable arg2) {

							}
						});
			}else {
				bu.display(iv, photoList.get(position).getShowimg(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View arg0, String arg1,
									Bitmap arg2, BitmapDisplayConfig arg3,
									BitmapLoadFrom arg4) {
								Log.i("test", "22222222");
								
							}

							@Override
							public void onLoadFailed(View arg0, String arg1,
									Drawable arg2) {
								
							}
						});
				
				
			}

			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the PhotoView returned by instantiateItem, which is also what
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

	}

	/**
	 * Keeps at most one thumbnail border visible: it hides the stored one, shows the given one and
	 * stores it.
	 */
	public void handleImageView(ImageView imageView) {
		// currentImage is set in setImageBar on the first load, and may still be null.
		if (currentImage != null) {
			currentImage.setVisibility(View.GONE);
		}
		imageView.setVisibility(View.VISIBLE);
		currentImage = imageView;
		
	}

}
