/*
 * Shows the school's works as a paged, pull-to-refresh list, twenty rows per request, and lets the
 * user open a row, view its pictures, play its video, delete it, or like and unlike it. The
 * adapter is built on the same bbzpxInfos list this activity fills, so every change to that list
 * here is followed by notifyDataSetChanged. Paging state lives in page and loadingMore, which only
 * getBBData and its callbacks change. The public row actions take count as an index into
 * bbzpxInfos and change that row only after the server answers with reCode 0. Each server call
 * shows the progress dialog, and both of its callbacks dismiss it.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.alvalor.teschoolforandroidmobile.adapter.BBZPXListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.BBZPXInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QXZPXActivity extends BaseActivity {
	private ImageButton back_button;
	private Button bbzpx_bb_button,bbzpx_qx_button;
	private PullToRefreshListView body_list;
	private BBZPXListAdapter bbzpxListAdapter;
	private ArrayList<BBZPXInfo> bbzpxInfos;
	/**
	 * Highest page merged into bbzpxInfos; it stays 1 after a refresh because the refresh request
	 * itself is page 1.
	 */
	private int page = 1;
	/**
	 * True while a load-more request is pending, so repeated last-item-visible events do not send
	 * duplicate page requests; refreshes are not blocked by it.
	 */
	private boolean loadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qxzpx);

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width in pixels, handed to the adapter.
		final int width = metric.widthPixels; // 屏幕宽度（像素）

		bbzpxInfos = new ArrayList<BBZPXInfo>();
		// The adapter is given the list itself, so rows added to or removed from bbzpxInfos appear
		// after notifyDataSetChanged without re-creating the adapter.
		bbzpxListAdapter = new BBZPXListAdapter(QXZPXActivity.this, bbzpxInfos, myApp.getUserSchool().getTeacherid(),width);
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		body_list.setAdapter(bbzpxListAdapter);
		body_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getBBData(true);
			}
		});
		body_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				getBBData(false);
			}
		});
		body_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(QXZPXActivity.this, BBDetailActivity.class);
				Bundle bundle = new Bundle();
				// PullToRefreshListView counts its refresh header as row 0, so tapping the first
				// item gives position 1, which maps to bbzpxInfos index 0.
				bundle.putSerializable("bbzpxinfo", bbzpxInfos.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The first load goes through the refresh path, so it requests page 1 into an empty list.
		getBBData(true);
		setBottomBar();
	}

	private void setBottomBar() {
		bbzpx_bb_button = (Button) findViewById(R.id.bbzpx_bb_button);
		bbzpx_bb_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the other tab's screen and finishes this one, so switching tabs replaces
				// the screen instead of stacking it on the back stack.
				startActivity(new Intent(QXZPXActivity.this,BBZPXActivity.class));
				finish();
			}
		});
		bbzpx_qx_button = (Button) findViewById(R.id.bbzpx_qx_button);
		// Marks this tab's button as the active one; it needs no click listener because this
		// screen is already showing.
		bbzpx_qx_button.setSelected(true);
	}
	
	public void showAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before window.setContentView because AlertDialog installs its own layout
		// the first time it is shown, which would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_fenxiang);
		ImageButton bbzpx_button = (ImageButton) window.findViewById(R.id.bbzpx_button);
		// The share layout's bbzpx_button is hidden here; only cancel_str gets a listener, and it
		// closes the dialog.
		bbzpx_button.setVisibility(View.GONE);

		TextView cancel_str = (TextView) window.findViewById(R.id.cancel_str);
		cancel_str.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * A refresh empties the list and restarts at page 1. A load-more asks for the next page, so
	 * after a refresh the first load-more sends page "2". A load-more advances the page number only
	 * once the requested page has arrived.
	 */
	private void getBBData(final boolean isRefresh) {
		// A load-more that arrives while another is pending is dropped without showing a progress
		// dialog.
		if (!isRefresh && loadingMore) {
			return;
		}
		showProgressDialog();
		if (isRefresh) {
			// The list is emptied before the request is sent, so rows vanish at once and stay gone
			// if the request fails.
			bbzpxInfos.clear();
			bbzpxListAdapter.notifyDataSetChanged();
			page = 1;
		} else {
			loadingMore = true;
		}
		// Example: with page 3 a load-more requests 4 and page becomes 4 only on success; a
		// refresh always requests 1.
		final int reqPage = isRefresh ? 1 : page + 1;

		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// The refresh indicator or the load-more flag is reset before parsing, so a
				// malformed response cannot leave loadingMore stuck at true and block every later
				// load-more.
				if (isRefresh) {
					body_list.onRefreshComplete();
				} else {
					loadingMore = false;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing or non-zero reCode adds no rows, shows no message and leaves page
					// unchanged.
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("reObj");
							for (int i = 0; i < jsonArray.length(); i++) {
								BBZPXInfo bInfo = new BBZPXInfo();
								JSONObject jObject = jsonArray.getJSONObject(i);
								// Each field is copied only when its key is present; a missing key
								// leaves that BBZPXInfo field as the object was constructed.
								if (jObject.has("rownumber")) {
									bInfo.setRownumber(jObject.getString("rownumber"));
								}
								if (jObject.has("themname")) {
									bInfo.setThemname(jObject.getString("themname"));
								}
								if (jObject.has("msgid")) {
									bInfo.setMsgid(jObject.getString("msgid"));
								}
								if (jObject.has("content")) {
									bInfo.setContent(jObject.getString("content"));
								}
								if (jObject.has("recvid")) {
									bInfo.setRecvid(jObject.getString("recvid"));
								}
								if (jObject.has("recvname")) {
									bInfo.setRecvname(jObject.getString("recvname"));
								}
								if (jObject.has("addtime")) {
									bInfo.setAddtime(jObject.getString("addtime"));
								}
								if (jObject.has("imagelist")) {
									// Entries without imgURL are skipped; three entries with one
									// lacking imgURL give a list of two URLs.
									JSONArray jArray = jObject.getJSONArray("imagelist");
									ArrayList<String> list = new ArrayList<String>();
									for (int j = 0; j < jArray.length(); j++) {
										if (jArray.getJSONObject(j).has("imgURL")) {
											list.add(jArray.getJSONObject(j).getString("imgURL"));
										}
									}
									bInfo.setImagelist(list);
								}
								if (jObject.has("lshowimg")) {
									// lshowimg is parsed the same way as imagelist into its own
									// list.
									JSONArray jArray = jObject.getJSONArray("lshowimg");
									ArrayList<String> list = new ArrayList<String>();
									for (int j = 0; j < jArray.length(); j++) {
										if (jArray.getJSONObject(j).has("imgURL")) {
											list.add(jArray.getJSONObject(j).getString("imgURL"));
										}
									}
									bInfo.setLshowimg(list);
								}
								if (jObject.has("zannum")) {
									bInfo.setZannum(jObject.getString("zannum"));
								}
								if (jObject.has("myzannum")) {
									bInfo.setMyzannum(jObject.getString("myzannum"));
								}
								if (jObject.has("sharenum")) {
									bInfo.setSharenum(jObject.getString("sharenum"));
								}
								if (jObject.has("mysharenum")) {
									bInfo.setMysharenum(jObject.getString("mysharenum"));
								}
								if (jObject.has("username")) {
									bInfo.setUsername(jObject.getString("username"));
								}
								if (jObject.has("userimg")) {
									bInfo.setUserimg(jObject.getString("userimg"));
								}
								if (jObject.has("jxtcode")) {
									bInfo.setJxtcode(jObject.getString("jxtcode"));
								}
								if (jObject.has("video")) {
									bInfo.setVideo(jObject.getString("video"));
								}
								if (jObject.has("videoimg")) {
									bInfo.setVideoimg(jObject.getString("videoimg"));
								}
								bbzpxInfos.add(bInfo);
							}
							if (!isRefresh) {
								// page only moves forward after the rows of reqPage were added; a
								// refresh keeps it at 1.
								page = reqPage;
							}
							// On a JSONException part-way through, earlier rows stay in bbzpxInfos
							// and the adapter is notified in the catch block.
							bbzpxListAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					bbzpxListAdapter.notifyDataSetChanged();
					Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				// On failure no message is shown and page is unchanged, so the next load-more asks
				// for the same page again.
				dismissProgressDialog();
				if (isRefresh) {
					body_list.onRefreshComplete();
				} else {
					loadingMore = false;
				}
			}
		});
		// "20" is the page size; reqPage is sent as a decimal string, e.g. "2".
		api.getBBZPXForSchoolNew(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getSchid(), "20", reqPage + "", ISCMCC(QXZPXActivity.this,myApp.getUserSchool().getMobtype()));
	}

	public void showPictures(ArrayList<String> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++) {
			// The same URL fills both URL arguments of each Photo; the other fields are empty
			// strings.
			Photo p = new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(QXZPXActivity.this, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		// count is passed through unchanged under the key "count" for ShowPictureActivity.
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);

	}

	public void showDelItemDialog(final String msgid, final int count) {
		// Deletion runs only after the user confirms; cancel does nothing.
		new AlertDialog.Builder(this).setTitle("系统提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("您是否要删除该作品？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delBJKJItem(msgid, count);
			}
		}).setNegativeButton("取消", null).show();
	}

	private void delBJKJItem(final String msgid, final int count) {
		showProgressDialog();

		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							Toast.makeText(QXZPXActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							// count is the bbzpxInfos index; removing it shifts every later row
							// down by one, so indices held from before the delete now point one
							// row further on.
							bbzpxInfos.remove(count);
							bbzpxListAdapter.notifyDataSetChanged();
						}else {
							Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		api.delBBZPX(myApp.getUserSchool().getTeacherid(), msgid, myApp.getUserSchool().getAreaid(), ISCMCC(QXZPXActivity.this,
				myApp.getUserSchool().getMobtype()));
	}

	/**
	 * The new like count is derived from zanNum as given by the caller, not from the server: "5"
	 * becomes 6, the view shows "6", and the row gets zannum "6" and myzannum "1".
	 */
	public void zan(final String msgid, final TextView zanView, final String zanNum, final int count) {
		showProgressDialog();

		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							Toast.makeText(QXZPXActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
							int num = Integer.parseInt(zanNum);
							num++;
							zanView.setText(num + "");
							bbzpxInfos.get(count).setMyzannum("1");
							bbzpxInfos.get(count).setZannum(num + "");
						}else {
							Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		// An empty string is passed as the second argument.
		api.zan(myApp.getUserSchool().getTeacherid(), "", myApp.getUserSchool().getAreaid(), msgid, ISCMCC(QXZPXActivity.this,
				myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Mirror of zan: zanNum "5" becomes 4 in the view and the row, and myzannum is set to "0".
	 */
	public void zan_cancel(final String msgid, final TextView zanView, final String zanNum, final int count) {
		showProgressDialog();

		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							Toast.makeText(QXZPXActivity.this, "已取消赞", Toast.LENGTH_SHORT).show();
							int num = Integer.parseInt(zanNum);
							num--;
							zanView.setText(num + "");
							bbzpxInfos.get(count).setMyzannum("0");
							bbzpxInfos.get(count).setZannum(num + "");
						}else {
							Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(QXZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		api.zan_cancel(myApp.getUserSchool().getTeacherid(), "", myApp.getUserSchool().getAreaid(), msgid, ISCMCC(QXZPXActivity.this,
				myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Statistics tracking is paired with onPause, so each visible period of this screen is
		// counted.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	public void playVideo(String url) {
		Intent mIntent = new Intent(this, VideoPlayerActivity.class);
		// The URL string becomes the intent's data Uri, which is what VideoPlayerActivity
		// receives.
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}
}
