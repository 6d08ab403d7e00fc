/*
 * Shows a paged, pull-to-refresh list of works for the class picked in the title spinner.
 * getBBData asks Api for 20 items per page, parses the JSON reply into BBZPXInfo objects and
 * appends them to bbzpxInfos, the same list the adapter draws from. The public methods (sharing,
 * pictures, delete, like, unlike, video) act on one row, found by its index into bbzpxInfos, and
 * update that list in place. A new work is posted through NewBBZPXActivity, and its result
 * refreshes the list. The bottom bar switches to QXZPXActivity.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.BBZPXListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.BBZPXInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBZPXActivity extends BaseActivity {

	private ImageButton back_button;
	private TextView send_str;
	private PullToRefreshListView body_list;
	private BBZPXListAdapter bbzpxListAdapter;
	private Spinner title_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	/**
	 * One-based number of the page most recently requested, shared by getBBData and its callbacks
	 * so a failed load-more can step it back.
	 */
	private int page = 1;
	/**
	 * Request code for NewBBZPXActivity, matched again in onActivityResult.
	 */
	private static final int ADDBBZPX = 5001;
	private Button bbzpx_bb_button, bbzpx_qx_button;
	/**
	 * The adapter is built with this exact list, so code changes it in place and calls
	 * notifyDataSetChanged, and never replaces it.
	 */
	private ArrayList<BBZPXInfo> bbzpxInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbzpx);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width in pixels, handed to the adapter with the teacher id.
		int width = metric.widthPixels; // 屏幕宽度（像素）

		bbzpxInfos = new ArrayList<BBZPXInfo>();
		bbzpxListAdapter = new BBZPXListAdapter(this, bbzpxInfos, myApp.getUserSchool().getTeacherid(), width);
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		body_list.setAdapter(bbzpxListAdapter);
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads from page 1.
				getBBData(true);
			}
		});
		body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last row comes into view, the next page is requested.
				getBBData(false);
			}
		});
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(BBZPXActivity.this, BBDetailActivity.class);
				Bundle bundle = new Bundle();
				// The pull-to-refresh list counts its header as position 0, so the first work is
				// at arg2 = 1 and maps to bbzpxInfos index 0.
				bundle.putSerializable("bbzpxinfo", (Serializable) bbzpxInfos.get(arg2 - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		// onCreate never calls getBBData itself. The first load comes from the Spinner firing
		// onItemSelected for its initial selection once the class list has items.
		spinner_adapter = new ArrayAdapter<UserClass>(this, R.layout.bjkj_spinner_item, myApp.getClassList());
		// 设置下拉列表的风格
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		title_spinner.setAdapter(spinner_adapter);
		title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Switching class drops the old rows and starts again at page 1.
				getBBData(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no class selected, getSelectedItem returns null and the cast-and-call
				// throws. The catch swallows it, so nothing opens.
				try {
					Intent intent = new Intent(BBZPXActivity.this, NewBBZPXActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("classid", ((UserClass) title_spinner.getSelectedItem()).getClassid());
					bundle.putString("classname", ((UserClass) title_spinner.getSelectedItem()).getClassname());
					intent.putExtras(bundle);
					// The outcome comes back through onActivityResult under ADDBBZPX.
					startActivityForResult(intent, ADDBBZPX);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		setBottomBar();
	}

	private void setBottomBar() {
		bbzpx_bb_button = (Button) findViewById(R.id.bbzpx_bb_button);
		// Marks this screen's tab as the current one.
		bbzpx_bb_button.setSelected(true);
		bbzpx_qx_button = (Button) findViewById(R.id.bbzpx_qx_button);
		bbzpx_qx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BBZPXActivity.this, QXZPXActivity.class));
				// Finishing here makes the two tabs swap places instead of stacking on the back
				// stack.
				finish();
			}
		});
	}

	/**
	 * A refresh empties the list and goes back to page 1. A load-more moves the page up by one
	 * before the request, so page always names the page being fetched; a failed load-more steps it back.
	 */
	private void getBBData(final boolean isRefresh) {
		// A teacher without a class has no works to load, so a pull ends at once.
		if (title_spinner.getSelectedItem() == null) {
			// Ends any pull indicator so it does not spin forever when there is no class.
			body_list.onRefreshComplete();
			return;
		}
		// Shown for every request and dismissed in both callbacks.
		showProgressDialog();
		if (isRefresh) {
			// Clearing before the request leaves the list empty while the first page loads.
			bbzpxInfos.clear();
			bbzpxListAdapter.notifyDataSetChanged();
			page = 1;
		} else {
			// Example: after page 1 has loaded, reaching the end sets page to 2, and "2" is sent.
			page++;
		}

		// The request sends the teacher id, the selected class id, the user's area and school ids,
		// a page size of "20", the page as text, and the ISCMCC result for the user's mobile type.
		new Api(this, new CallBack() {

					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						Log.i("test", "BB_response = " + response);

						// Only a refresh started the pull indicator, so only a refresh ends it
						// here.
						if (isRefresh) {
							body_list.onRefreshComplete();
						}

							try {
								JSONObject jsonObject = new JSONObject(response);

								// A missing or non-zero reCode adds nothing. In that case page
								// keeps its advanced value.
								if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
									JSONArray jsonArray = jsonObject.getJSONArray("reObj");
									for (int i = 0; i < jsonArray.length(); i++) {
										BBZPXInfo bInfo = new BBZPXInfo();
										JSONObject jObject = jsonArray.getJSONObject(i);

										// Each field is set only when its key is present, so
										// absent keys leave the BBZPXInfo default.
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
											// Entries without imgURL are skipped, so the stored
											// list can be shorter than the JSON array.
											JSONArray iArray = jObject.getJSONArray("imagelist");
											ArrayList<String> iList = new ArrayList<String>();
											for (int j = 0; j < iArray.length(); j++) {
												if (iArray.getJSONObject(j).has("imgURL")) {
													iList.add(iArray.getJSONObject(j).getString("imgURL"));
												}
											}
											bInfo.setImagelist(iList);
										}
										if (jObject.has("lshowimg")) {
											// Built the same way as imagelist, from the lshowimg
											// array.
											JSONArray lArray = jObject.getJSONArray("lshowimg");
											ArrayList<String> lList = new ArrayList<String>();
											for (int j = 0; j < lArray.length(); j++) {
												if (lArray.getJSONObject(j).has("imgURL")) {
													lList.add(lArray.getJSONObject(j).getString("imgURL"));
												}
											}
											bInfo.setLshowimg(lList);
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
										// Rows are appended, so each load-more page follows the
										// pages already shown.
										bbzpxInfos.add(bInfo);
									}

									bbzpxListAdapter.notifyDataSetChanged();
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
							// Steps back so the next load-more asks for the same page again.
							// Example: page 3 fails, page returns to 2, and the next call requests
							// 3.
							page--;
						}
					}
				}).getBBZPXForClassNew(myApp.getUserSchool().getTeacherid(),
				((UserClass) title_spinner.getSelectedItem()).getClassid(), myApp.getUserSchool().getAreaid(),
				myApp.getUserSchool().getSchid(), "20", page + "",
				ISCMCC(this, myApp.getUserSchool().getMobtype()));

	}

	/**
	 * Opens a sharing sheet at the bottom of the screen with its bbzpx button hidden. The three
	 * share buttons only show a failure toast and close the dialog.
	 */
	public void showAlert() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// The layout is set after show(), because the window content is installed when the dialog
		// is shown.
		window.setContentView(R.layout.dialog_fenxiang);
		window.setGravity(Gravity.BOTTOM);
		ImageButton bbzpx_button = (ImageButton) window.findViewById(R.id.bbzpx_button);
		bbzpx_button.setVisibility(View.GONE);
		ImageButton kongjian_button = (ImageButton) window.findViewById(R.id.kongjian_button);
		kongjian_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BBZPXActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		ImageButton weixin_button = (ImageButton) window.findViewById(R.id.weixin_button);
		weixin_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BBZPXActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		ImageButton weibo_button = (ImageButton) window.findViewById(R.id.weibo_button);
		weibo_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BBZPXActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		TextView cancel_str = (TextView) window.findViewById(R.id.cancel_str);
		cancel_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Wraps each image URL in a Photo, using it as both the second and third argument, and passes
	 * count through unchanged as the "count" extra to ShowPictureActivity.
	 */
	public void showPictures(ArrayList<String> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int i = 0; i < list.size(); i++) {
			Photo p = new Photo("", list.get(i), list.get(i), "", "");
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

	// 删除作品提示框
	public void showDelItemDialog(final String msgid, final int count) {
		// Only the positive button deletes. The negative button has no listener and just closes
		// the dialog.
		new AlertDialog.Builder(this).setTitle("系统提示").setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该作品？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delBJKJItem(msgid, count);
					}
				}).setNegativeButton("取消", null).show();
	}

	// 删除一条作品
	private void delBJKJItem(final String msgid, final int count) {
		// Sends a delete for msgid, and on a zero reCode removes the row at count from the list.
		showProgressDialog();

		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BBZPXActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// count is a position, so the int overload removes by index, and every
						// later row moves up by one.
						bbzpxInfos.remove(count);
						bbzpxListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).delBBZPX(myApp.getUserSchool().getTeacherid(), msgid, myApp.getUserSchool().getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	//点赞
	public void zan(final String msgid, final TextView zanView, final String zanNum, final int count) {
		// zanNum must be decimal integer text, the count shown when the call was made.
		showProgressDialog();

		// Unlike getBBData, this request takes both class id and area id from the selected class.
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BBZPXActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
						// Example: zanNum "4" becomes 5, which is shown in zanView and stored as
						// the row's zannum.
						int num = Integer.parseInt(zanNum);
						num++;
						zanView.setText(num + "");
						// "1" records that this user now likes the row, so the stored row matches
						// the view when it is drawn again.
						bbzpxInfos.get(count).setMyzannum("1");
						bbzpxInfos.get(count).setZannum(num+"");
					} else {
						Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).zan(myApp.getUserSchool().getTeacherid(), ((UserClass) title_spinner.getSelectedItem()).getClassid(), ((UserClass) title_spinner.getSelectedItem()).getAreaid(), msgid,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	//取消点赞
	public void zan_cancel(final String msgid, final TextView zanView, final String zanNum, final int count) {
		showProgressDialog();

		// Same steps as zan, but it lowers the count by one and resets the like flag.
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BBZPXActivity.this, "已取消赞", Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(zanNum);
						// Example: zanNum "5" becomes 4.
						num--;
						zanView.setText(num + "");
						// "0" clears this user's like on the row.
						bbzpxInfos.get(count).setMyzannum("0");
						bbzpxInfos.get(count).setZannum(num+"");
					} else {
						Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(BBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).zan_cancel(myApp.getUserSchool().getTeacherid(), ((UserClass) title_spinner.getSelectedItem()).getClassid(), ((UserClass) title_spinner.getSelectedItem()).getAreaid(), msgid,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADDBBZPX:
			// data is null when the user leaves without a result
			String result = data == null ? null : data.getStringExtra("result");
			// "OK" refreshes the list and plays the points animation with the point and sumpoint
			// extras.
			if (resultCode == NewBBZPXActivity.NEWBBZPX_RESULT_OK && "OK".equals(result)) {
				getBBData(true);
				IntegralAnim(data.getStringExtra("point"), data.getStringExtra("sumpoint"));
			}
			// "HALFOK" only refreshes, with no points animation.
			if (resultCode == NewBBZPXActivity.NEWBBZPX_RESULT_OK && "HALFOK".equals(result)) {
				getBBData(true);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Paired with StatService.onPause so the statistics SDK can measure time spent on this
		// page.
		StatService.onResume(this);
}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
	
	//播放视频
	public void playVideo(String url) {
		Intent mIntent = new Intent(this,VideoPlayerActivity.class);
		// The URL is parsed and sent as the intent's data rather than as an extra.
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}
}
