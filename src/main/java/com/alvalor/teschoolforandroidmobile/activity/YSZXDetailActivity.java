/*
 * Shows one YSZX article. onCreate reads the YSZXInfo passed in the intent, sizes the WebView for
 * the screen, and calls getData, which fetches the detail by the item's guid. When reCode is 0,
 * the first reObj entry becomes a YSZXDetailInfo. Its title, username and addtime fill the text
 * views, its HTML body loads into the WebView, and its five image slots become either a row of
 * thumbnail tiles or one wide picture. Tapping any picture hands the full-size URL list and the
 * tapped index to ShowPictureActivity.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.YSZXDetailInfo;
import com.alvalor.teschoolforandroidmobile.vo.YSZXInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.JSONUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSZXDetailActivity extends BaseActivity {
	private WebView contentWebView;
	private ImageButton back_button;
	private ImageLoader imageLoader;
	/**
	 * The item chosen on the previous screen, read from the "yszxinfo" extra; its guid keys the
	 * detail request, so it must be set before getData runs.
	 */
	private YSZXInfo yi;
	/**
	 * The parsed detail from the last successful response; it is assigned inside the callback, so
	 * it is null until a response with reCode 0 arrives.
	 */
	private YSZXDetailInfo ydi;
	private TextView title_view,user_view,date_view;//标题，名称，时间内容
	/**
	 * screenWidth is the default display width in pixels and drives every image size below;
	 * screenDensity holds the display's densityDpi value.
	 */
	private int screenWidth, screenDensity;
	/**
	 * Created in onCreate before getData, so the response handler can inflate one tile layout per
	 * thumbnail.
	 */
	private LayoutInflater myInflater = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yszx_detail);
		
		myInflater = LayoutInflater.from(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("yszxinfo") != null) {
			yi = (YSZXInfo) bundle.getSerializable("yszxinfo");
		}
		imageLoader = ImageLoader.getInstance();
		WindowManager wm = getWindowManager();
		Display dp = wm.getDefaultDisplay();
		screenWidth = dp.getWidth();
		
		contentWebView = (WebView) findViewById(R.id.content_web);
		WebSettings settings = contentWebView.getSettings();
		WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
		screenDensity = getResources().getDisplayMetrics().densityDpi;
		// Only the XXHIGH and XXXHIGH buckets touch the WebView here, starting it at a 150 percent
		// initial scale; the lower buckets leave the initial scale alone.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			density = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			density = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			density = WebSettings.ZoomDensity.FAR;
			break;
		case 400:
			density = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			contentWebView.setInitialScale(150);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			contentWebView.setInitialScale(150);
			break;
		}
		// 设置WebView属性，能够执行Javascript脚本
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false); // 屏蔽变大按钮
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// SINGLE_COLUMN reflows the article to the view width, so the text fits without horizontal
		// scrolling.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Runs last because the response handler relies on the WebView, screenWidth and myInflater
		// set up above.
		getData();
	}
	
	private void getData() {
		// The dialog is dismissed in both onSuccess and onFailure, so every finished request
		// closes it.
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("yszxdetail", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode")){
						if(jsonObject.getInt("reCode") == 0){
							JSONArray jsonArray = jsonObject.getJSONArray("reObj");
							// Only the first element of reObj is read; any further elements are
							// ignored.
							ydi = JSONUtils.fromJson(jsonArray.getString(0), YSZXDetailInfo.class);
							title_view = (TextView) findViewById(R.id.title_view);
							title_view.setText(ydi.getTitle());
							user_view = (TextView) findViewById(R.id.user_view);
							// Keeps the label text already in the layout, trimmed, and appends the
							// username; the date line below does the same with addtime.
							user_view.setText(user_view.getText().toString().trim()+ydi.getUsername());
							date_view = (TextView) findViewById(R.id.date_view);
							date_view.setText(date_view.getText().toString().trim()+ydi.getAddtime());
							// Loads the content string as inline HTML with UTF-8 encoding and no
							// base URL.
							contentWebView.loadDataWithBaseURL(null, ydi.getContent(), "text/html", "utf-8", null);
							
							// Full-size URLs go to the viewer while thumbnails fill the tiles;
							// both lists drop empty slots independently, so position i matches
							// between them only when the same slots are empty in each.
							final ArrayList<String> imgurlList = getImgurlList(ydi);
							ArrayList<String> thumbnailList = getThumbnailList(ydi);
							
							LinearLayout scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);
							ImageView one_image = (ImageView) findViewById(R.id.one_image);
							// Two to five thumbnails become square tiles, each (screenWidth - 60)
							// / 3 pixels wide and high; on a 1080-pixel screen that is 1020 / 3 =
							// 340.
							if (thumbnailList != null && thumbnailList.size() >1) {
								for(int i=0; i<thumbnailList.size(); i++){
									// Copies the loop index into a final local so each tile's
									// listener opens the viewer at that tile's own position.
									final int count = i;
									LinearLayout image_layout = (LinearLayout)myInflater.inflate(R.layout.item_mzsp_image, null);
									ImageView iv = (ImageView)image_layout.findViewById(R.id.picture);
									iv.setLayoutParams(new LinearLayout.LayoutParams((screenWidth-60)/3,(screenWidth-60)/3));
									iv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showPictures(imgurlList, count);
										}
									});
									
									imageLoader.displayImage(thumbnailList.get(i), iv, ImageLoaderOption.getOption());
									scroll_layout.addView(image_layout);
								}
							}
							// Exactly one thumbnail uses one_image instead, screenWidth wide and a
							// third of that high, and it shows the full-size image rather than the
							// thumbnail; with no thumbnails neither branch runs and no picture is
							// shown.
							if (thumbnailList != null && thumbnailList.size() == 1) {
								
								one_image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth/3));
								imageLoader.displayImage(imgurlList.get(0), one_image, ImageLoaderOption.getOption());
								one_image.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showPictures(imgurlList, 0);
									}
								});
							}
						}
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(String error) {
				dismissProgressDialog();
			}
		}).getYSZXDetail(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), yi.getGuid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Collects thumbnail slots 1 to 5 in order and skips empty strings, so slots "", "a", "", "b",
	 * "" give ["a", "b"]; an empty list is returned rather than null.
	 */
	protected ArrayList<String> getThumbnailList(YSZXDetailInfo ydi) {
		ArrayList<String> list = new ArrayList<String>();
		if (!ydi.getThumbnail1().isEmpty()) {
			list.add(ydi.getThumbnail1());
		}
		if (!ydi.getThumbnail2().isEmpty()) {
			list.add(ydi.getThumbnail2());
		}
		if (!ydi.getThumbnail3().isEmpty()) {
			list.add(ydi.getThumbnail3());
		}
		if (!ydi.getThumbnail4().isEmpty()) {
			list.add(ydi.getThumbnail4());
		}
		if (!ydi.getThumbnail5().isEmpty()) {
			list.add(ydi.getThumbnail5());
		}
		return list;
	}

	/**
	 * Works like getThumbnailList but over the five full-size URL slots; getData indexes both
	 * lists by the same position.
	 */
	protected ArrayList<String> getImgurlList(YSZXDetailInfo ydi) {
		ArrayList<String> list = new ArrayList<String>();
		if (!ydi.getImgurl1().isEmpty()) {
			list.add(ydi.getImgurl1());
		}
		if (!ydi.getImgurl2().isEmpty()) {
			list.add(ydi.getImgurl2());
		}
		if (!ydi.getImgurl3().isEmpty()) {
			list.add(ydi.getImgurl3());
		}
		if (!ydi.getImgurl4().isEmpty()) {
			list.add(ydi.getImgurl4());
		}
		if (!ydi.getImgurl5().isEmpty()) {
			list.add(ydi.getImgurl5());
		}
		return list;
	}
	
	/**
	 * 点击事件放大图片
	 */
	public void showPictures(ArrayList<String> list, int count) {
		
		// Wraps each URL in a Photo that carries it in both URL arguments with empty strings
		// elsewhere, then starts ShowPictureActivity with the list as "photoList" and the start
		// index as "count".
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++) {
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
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are called as a pair on every resume and pause, so the
		// statistics service sees each visit to this page open and close.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
