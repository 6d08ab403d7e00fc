/*
 * Shows one post, passed in the launching intent's extras, as a list header, with its replies
 * loaded page by page into a pull-to-refresh list below it. onCreate reads the post, builds the
 * header from it, wires the back button, the comment box and the list listeners, and then starts
 * the first refresh. getData fills postDetailInfos, the list the adapter also reads. Adding or
 * deleting a reply calls the server, changes the reply count in the header and stores that count
 * as the activity result so the caller can update. Each network call shows a progress dialog that
 * both of its callbacks dismiss.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.PostDetailHuifuListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.FMPDDetail;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.PostDetailInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.JSONUtils;
import com.alvalor.utils.PredicateLayout2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailActivity extends BaseActivity {

	/**
	 * The post being shown, read from the "fmpddetail" extra. The header, the reply requests and
	 * the reply count all read it, and it stays null when the extra is absent.
	 */
	private FMPDDetail fmpdDetail;

	private ImageLoader imageLoader;
	private LayoutInflater myInflater = null;

	private int screenWidth;
	private TextView send_str;
	private int screenDensity;
	private RelativeLayout pinlun_edit_layout;// 评论板块
	private ImageButton back_button;
	private EditText pinlun_edit;
	private Button submit_button;
	private Button cancel_button;
	private TextView huifu_str;
	private PullToRefreshListView body_list;
	private ListView listview;

	private ArrayList<PostDetailInfo> postDetailInfos;
	private PostDetailHuifuListAdapter postDetailHuifuListAdapter;

	/**
	 * The 1-based page of replies last requested. getData resets it on refresh and moves it
	 * forward when more replies are loaded.
	 */
	private int currentPage = 1;
	private final int pageSize = 20;

	/* 记录是否为最后一页 */
	private boolean isLastPage = false;
	
	/**
	 * onCreate sets this code with "result" CANCEL and isChanged sets it with "result" OK, so a
	 * caller must read the "result" extra to tell the two apart.
	 */
	public static final int POSTDetail_RESULT_OK = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getSerializable("fmpddetail")!=null){
				fmpdDetail = (FMPDDetail) bundle.getSerializable("fmpddetail");
			}
		}
		imageLoader = ImageLoader.getInstance();
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		postDetailInfos = new ArrayList<PostDetailInfo>();
		// The adapter shares postDetailInfos, so every add, clear or remove on that list has to be
		// followed by notifyDataSetChanged.
		postDetailHuifuListAdapter = new PostDetailHuifuListAdapter(this,
				postDetailInfos, myApp.getUserSchool().getTeacherid());
		// The inflater must be set before initHeaderView on the next line, which inflates with it.
		// The header also needs fmpdDetail, which is read above.
		myInflater = LayoutInflater.from(this);
		View headerView = initHeaderView();

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 评论
		pinlun_edit_layout = (RelativeLayout) findViewById(R.id.pinlun_edit_layout);
		pinlun_edit = (EditText) findViewById(R.id.pinlun_edit);
		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the comment box, gives the field focus and asks the input method to open
				// the keyboard on it.
				pinlun_edit_layout.setVisibility(View.VISIBLE);
				pinlun_edit.requestFocus();
				pinlun_edit.requestFocusFromTouch();
				InputMethodManager inputManager = (InputMethodManager) pinlun_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pinlun_edit, 0);

			}
		});

		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text made only of spaces counts as empty, and the trimmed text is what gets
				// sent.
				if (pinlun_edit.getText().toString().trim().isEmpty()) {
					Toast.makeText(PostDetailActivity.this, "请先输入内容",
							Toast.LENGTH_SHORT).show();
				} else {
					addPinglun(pinlun_edit.getText().toString().trim());
				}
			}
		});

		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		listview = body_list.getRefreshableView();
		// Passing false makes the header row not selectable. It is added before setAdapter, which
		// ListView on older platform versions requires for headers.
		listview.addHeaderView(headerView, null, false);
		body_list.setAdapter(postDetailHuifuListAdapter);
		body_list
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(true);
					}
				});

			body_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// Each time the last row comes into view, the next page is requested until a
					// short page has set isLastPage.
					if (!isLastPage) {
						getData(false);
					}
				}
			});
			
			// Default result: leaving without a change still returns POSTDetail_RESULT_OK, with
			// "result" CANCEL. isChanged replaces it after a reply is added or deleted.
			Intent it=new Intent();  
			it.putExtra("result", "CANCEL");  
			setResult(POSTDetail_RESULT_OK, it); 
		
		getData(true);
		
	}
	
	
	

	// 评论
		private void addPinglun(String content) {
			showProgressDialog();
			// Sends the post id, the teacher id and the trimmed content, together with fixed type
			// strings and the ISCMCC value as the last argument.
			new Api(this, new CallBack() {

				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("retCode")) {
							if (jsonObject.getInt("retCode") == 0) {
								Toast.makeText(PostDetailActivity.this, "评论成功",
										Toast.LENGTH_SHORT).show();
								pinlun_edit.setText("");
								closeKeyboard();
								// The reply count is kept as a string. It is parsed, increased by
								// one ("4" becomes "5"), shown in the header and stored as the
								// result. The list is then reloaded from page 1 so the new reply
								// appears.
								int num = Integer.parseInt(fmpdDetail
										.getReplaycou());
								num = num + 1;
								fmpdDetail.setReplaycou(num + "");
								huifu_str.setText(fmpdDetail.getReplaycou());
								isChanged();
								getData(true);

							} else {
								Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onFailure(String message) {
					dismissProgressDialog();
					Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}).fmpdSendReplay(fmpdDetail.getPostid(), myApp.getUserSchool()
					.getTeacherid(), content, "post", "", "fmpd", "android", ISCMCC(this,myApp.getUserSchool().getMobtype()));
		}

	/**
	 * Refresh resets paging to page 1 and clears the last-page flag. Otherwise the page number is
	 * advanced before the request is sent, so the call asks for the page after the last one
	 * loaded; a failed request moves it back.
	 */
	private void getData(final boolean isRefresh) {
		showProgressDialog();
		if (isRefresh) {
			currentPage = 1;
			isLastPage = false;
		} else {
			currentPage++;
		}

		final Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// Old rows are cleared only when the refresh response arrives, so the previous
				// replies stay on screen while the request runs.
				if (isRefresh) {
					postDetailInfos.clear();
					postDetailHuifuListAdapter.notifyDataSetChanged();
					body_list.onRefreshComplete();
				}
				Log.i("postdata", response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.has("retCode")) {
						if (json.getInt("retCode") == 0) {
							JSONArray jsonArray = json.getJSONArray("retObj");
							// A refresh with no replies adds one blank item and marks the adapter
							// empty. The next response that finds the adapter still marked empty
							// clears that item before adding real rows.
							if (isRefresh && jsonArray.length() == 0) {
								PostDetailInfo postDetailInfo = new PostDetailInfo();
								postDetailInfos.add(postDetailInfo);
								postDetailHuifuListAdapter.setEmpty(true);
							} else if (postDetailHuifuListAdapter.getEmpty()) {
								postDetailInfos.clear();
								postDetailHuifuListAdapter.setEmpty(false);
							}

							// A page with fewer than pageSize rows ends paging. With 45 replies,
							// pages return 20, 20 and 5, and the third page sets isLastPage. A
							// final page of exactly 20 rows needs one more request that returns 0
							// before paging stops.
							if (jsonArray.length() < pageSize) {
								isLastPage = true;
							}

							for (int i = 0; i < jsonArray.length(); i++) {
								postDetailInfos
										.add((PostDetailInfo) JSONUtils
												.fromJson(
														jsonArray.getString(i),
														PostDetailInfo.class));
							}
							// Shows a short notice when the list is still empty after this page.
							if (postDetailInfos.size() == 0) {
								Toast.makeText(PostDetailActivity.this, "暂无评论",
										Toast.LENGTH_SHORT).show();
							}
							postDetailHuifuListAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				if (isRefresh) {
					body_list.onRefreshComplete();
				} else {
					currentPage--;
				}
			}
		});
		api.getFMPDItemDetailNew(myApp.getUserSchool().getAreaid(),
				"replaylist", fmpdDetail.getPostid(), "fmpd", currentPage + "",
				pageSize + "", myApp.getUserSchool().getTeacherid(),ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}

	@SuppressLint("InflateParams")
	private View initHeaderView() {
		View convertView = myInflater.inflate(R.layout.item_post_detail, null);
		// Any exception while filling the header stops the fields after it from being set, and the
		// partly filled view is still returned.
		try {
			// The image string is split on commas: "a,b,c" gives three URLs, and an empty string
			// gives one empty entry. The single-image branch below checks for that empty entry.
			final String[] imageUrls = fmpdDetail.getImagestr().split(",");
			final ImageView oneImage = (ImageView) convertView
					.findViewById(R.id.one_image);
			// Two or more URLs become fixed px320 square tiles in scroll_layout. Tapping a tile
			// opens the viewer at that tile's index.
			if (imageUrls != null && imageUrls.length > 1) {
				PredicateLayout2 scroll_layout = (PredicateLayout2) convertView
						.findViewById(R.id.scroll_layout);
				scroll_layout.setValue(R.dimen.px10);
				for (int i = 0; i < imageUrls.length; i++) {
					// A final copy of the loop index, so each tile's listener keeps its own
					// position.
					final int count = i;
					LinearLayout image_layout = (LinearLayout) myInflater
							.inflate(R.layout.item_mzsp_image, null);
					ImageView iv = (ImageView) image_layout
							.findViewById(R.id.picture);
					iv.setLayoutParams(new LinearLayout.LayoutParams((int) getResources()
							.getDimension(R.dimen.px320),(int) getResources()
							.getDimension(R.dimen.px320)));
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPictures(imageUrls, count);
						}

					});
					imageLoader.displayImage(imageUrls[i], iv,
							ImageLoaderOption.getOption());
					scroll_layout.addView(image_layout);
				}
			}

			// Exactly one non-empty URL is loaded as a bitmap so oneImage can be sized to it
			// before it is shown.
			if (imageUrls != null && imageUrls.length == 1 && !"".equals(imageUrls[0])) {
				imageLoader.loadImage(imageUrls[0],
						ImageLoaderOption.getOption(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// zoom doubles until the width fits screenWidth minus px100 and
								// the height fits screenWidth. With screenWidth 1080 and px100 at
								// 100 pixels, a 3000x2000 image tries zoom 2 (1500 wide, too big),
								// then zoom 4, giving 750x500.
								int zoom = 1;
								while (loadedImage.getWidth() / zoom > (screenWidth - getResources()
										.getDimension(R.dimen.px100)) || loadedImage.getHeight()
										/ zoom > screenWidth) {
									zoom = zoom * 2;
								}
								oneImage.setLayoutParams(new LinearLayout.LayoutParams(loadedImage
										.getWidth() / zoom, loadedImage
										.getHeight() / zoom));
								oneImage.setImageBitmap(loadedImage);
							}
							

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}

						});
				oneImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictures(imageUrls, 0);
					}

				});
			}
			TextView title_view = (TextView) convertView
					.findViewById(R.id.title_view);
			title_view.setText(fmpdDetail.getTitle());

			TextView content_view = (TextView) convertView
					.findViewById(R.id.content_view);
			content_view.setText(fmpdDetail.getPostcontent());

			// The avatar is loaded only when a URL is present. Otherwise the layout's default
			// image stays.
			if (!fmpdDetail.getUserimg().isEmpty()) {
				ImageView user_image = (ImageView) convertView
						.findViewById(R.id.user_image);
				imageLoader.displayImage(fmpdDetail.getUserimg(), user_image,
						ImageLoaderOption.getOption());
			}

			TextView sendname = (TextView) convertView
					.findViewById(R.id.sendname);
			sendname.setText(fmpdDetail.getSendname());

			// Kept as a field so that adding and deleting a reply can update the count shown in
			// the header.
			huifu_str = (TextView) convertView.findViewById(R.id.huifu_str);
			huifu_str.setText(fmpdDetail.getReplaycou());

			TextView date_view = (TextView) convertView
					.findViewById(R.id.date_view);
			date_view.setText(fmpdDetail.getSubmittime());
		} catch (Exception e) {

		}

		return convertView;
	}

	/**
	 * Wraps each URL in a Photo and opens ShowPictureActivity with the list as "photoList" and the
	 * tapped index as "count", the image to show first.
	 */
	private void showPictures(String[] imageUrls, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < imageUrls.length; j++) {
			Photo p = new Photo("", imageUrls[j], imageUrls[j], "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(PostDetailActivity.this, ShowPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photoList", photos);
		bundle.putInt("count", count);
		intent.putExtras(bundle);
		startActivity(intent);
	}
   
	
	/**
	 * True when the current teacher id equals the id of the post's sender.
	 */
	public boolean isDelable(){
		return myApp.getUserSchool().getTeacherid().equals(fmpdDetail.getSendid());
	}
	
	
	/**
	 * Asks for confirmation before deleting. count is the reply's position in postDetailInfos and
	 * is passed through unchanged to delHuiFu.
	 */
	public void showDelHuiFuDialog(final String replyid, final int count) {
		new AlertDialog.Builder(PostDetailActivity.this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该回复？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								delHuiFu(replyid, count);
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * On success, the reply count is lowered by one and the row at position count is removed
	 * locally. The list is not reloaded from the server, so count must still match the row's
	 * current position.
	 */
	private void delHuiFu(String replyid, final int count) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 0) {
							Toast.makeText(PostDetailActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							int num = Integer.parseInt(fmpdDetail
									.getReplaycou());
							num = num - 1;
							fmpdDetail.setReplaycou(num + "");
							huifu_str.setText(fmpdDetail.getReplaycou());
							isChanged();
							postDetailInfos.remove(count);
							postDetailHuifuListAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(PostDetailActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).delPostDetailHuiFu(replyid,ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Stores the current reply count under "huifu" with "result" OK, replacing the CANCEL result
	 * set in onCreate. The caller receives it when this activity finishes.
	 */
	private void isChanged(){
		Intent it=new Intent();  
		it.putExtra("result", "OK");  
		it.putExtra("huifu", fmpdDetail.getReplaycou()); 
		setResult(POSTDetail_RESULT_OK,it); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so the statistics library sees each visit to
		// this screen start and end.
		StatService.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
