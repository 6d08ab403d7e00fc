/*
 * Shows a list of entries for the class chosen in the title spinner, and lets the user open an
 * entry in a detail screen. Selecting a class calls getData. getData requests the list from the
 * server, empties czrzInfos, parses each returned object into a CZRZInfo and refreshes the
 * adapter. The ListView adapter and the item-click handler both read the same czrzInfos list, so a
 * clicked position maps straight to its CZRZInfo. A bottom button replaces this screen with
 * WDHBActivity, and playVideo opens a URL in the video player.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.CZRZListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.CZRZInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CZRZActivity extends BaseActivity {

	private ImageButton back_button;
	private Spinner title_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private ListView body_list;
	private CZRZListAdapter czrzListAdapter;
	/**
	 * Backing list, shared by reference with czrzListAdapter. getData changes it only through
	 * clear and add.
	 */
	private ArrayList<CZRZInfo> czrzInfos;
	private Button czrz_bottom_wdhb_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_czrz);

		DisplayMetrics metric = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Screen width in pixels, passed to the list adapter.
		int width = metric.widthPixels;

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		czrzInfos = new ArrayList<CZRZInfo>();
		body_list = (ListView) findViewById(R.id.body_list);
		// The adapter holds this same list instance, so the clear and add calls in getData show up
		// after notifyDataSetChanged without building a new adapter.
		czrzListAdapter = new CZRZListAdapter(this, czrzInfos, width);
		body_list.setAdapter(czrzListAdapter);
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CZRZActivity.this,
						RZDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes czrzInfos directly, which works because the adapter is backed
				// by that list. The entry goes into the bundle under the "czrzinfo" key for
				// RZDetailActivity.
				bundle.putSerializable("czrzinfo", (Serializable) czrzInfos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		// Spinner items come from the app's class list, and the selected UserClass supplies the
		// school, class and area ids that getData sends.
		spinner_adapter = new ArrayAdapter<UserClass>(this,
				R.layout.czrz_spinner_item, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Every selection reloads the list. This includes the selection the spinner
				// reports when it first lays out with a non-empty class list, which gives the
				// first load.
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		czrz_bottom_wdhb_button = (Button) findViewById(R.id.czrz_bottom_wdhb_button);
		czrz_bottom_wdhb_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CZRZActivity.this, WDHBActivity.class));
				// Finishing here means Back from WDHBActivity does not return to this screen.
				finish();
			}
		});
	}

	/**
	 * Sends the list request for the currently selected class while a progress dialog is shown.
	 * Both callbacks dismiss that dialog.
	 */
	private void getData() {
		showProgressDialog();
		// The request carries the teacher id, the selected class's school, class and area ids, two
		// fixed string arguments ("1000" and "1") and the ISCMCC result for the user's mobile
		// type.
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "czrz_response = " + response);
				dismissProgressDialog();
				// The old entries are cleared as soon as any successful response arrives. A
				// response without reCode 0 therefore leaves an empty list, not the previous
				// class's entries.
				czrzInfos.clear();
				czrzListAdapter.notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Entries are parsed only when reCode is present and equal to 0; otherwise
					// nothing is added.
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							CZRZInfo info = new CZRZInfo();
							// Each field is copied only when its key is present, so a missing key
							// leaves that CZRZInfo setter uncalled.
							if (jsonArray.getJSONObject(i).has("rownumber")) {
								info.setRownumber(jsonArray.getJSONObject(i)
										.getString("rownumber"));
							}
							if (jsonArray.getJSONObject(i).has("msgid")) {
								info.setMsgid(jsonArray.getJSONObject(i)
										.getString("msgid"));
							}
							if (jsonArray.getJSONObject(i).has("themname")) {
								info.setThemname(jsonArray.getJSONObject(i)
										.getString("themname"));
							}
							if (jsonArray.getJSONObject(i).has("begintime")) {
								info.setBegintime(jsonArray.getJSONObject(i)
										.getString("begintime"));
							}
							if (jsonArray.getJSONObject(i).has("endtime")) {
								info.setEndtime(jsonArray.getJSONObject(i)
										.getString("endtime"));
							}
							if (jsonArray.getJSONObject(i).has("content")) {
								info.setContent(jsonArray.getJSONObject(i)
										.getString("content"));
							}
							if (jsonArray.getJSONObject(i).has("recvid")) {
								info.setRecvid(jsonArray.getJSONObject(i)
										.getString("recvid"));
							}
							if (jsonArray.getJSONObject(i).has("recvname")) {
								info.setRecvname(jsonArray.getJSONObject(i)
										.getString("recvname"));
							}
							if (jsonArray.getJSONObject(i).has("addtime")) {
								info.setAddtime(jsonArray.getJSONObject(i)
										.getString("addtime"));
							}
							if (jsonArray.getJSONObject(i)
									.has("imagelist")) {
								JSONArray jArray = jsonArray.getJSONObject(i)
										.getJSONArray("imagelist");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									// Image objects without an imgURL key are skipped. For
									// example, [{"imgURL":"a"},{}] becomes the list ["a"].
									if (jArray.getJSONObject(j)
											.has("imgURL")) {
										list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
								}
								info.setImagelist(list);
							}
							if (jsonArray.getJSONObject(i)
									.has("lshowimg")) {
								JSONArray jArray = jsonArray.getJSONObject(i)
										.getJSONArray("lshowimg");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j)
											.has("imgURL")) {
										list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
								}
								info.setLshowimg(list);
							}
							if (jsonArray.getJSONObject(i).has("zannum")) {
								info.setZannum(jsonArray.getJSONObject(i)
										.getString("zannum"));
							}
							if (jsonArray.getJSONObject(i).has("myzannum")) {
								info.setMyzannum(jsonArray.getJSONObject(i)
										.getString("myzannum"));
							}
							if (jsonArray.getJSONObject(i).has("sharenum")) {
								info.setSharenum(jsonArray.getJSONObject(i)
										.getString("sharenum"));
							}
							if (jsonArray.getJSONObject(i).has("mysharenum")) {
								info.setMysharenum(jsonArray.getJSONObject(i)
										.getString("mysharenum"));
							}
							if (jsonArray.getJSONObject(i).has("username")) {
								info.setUsername(jsonArray.getJSONObject(i)
										.getString("username"));
							}
							if (jsonArray.getJSONObject(i).has("userimg")) {
								info.setUserimg(jsonArray.getJSONObject(i)
										.getString("userimg"));
							}
							if (jsonArray.getJSONObject(i).has("video")) {
								info.setVideo(jsonArray.getJSONObject(i)
										.getString("video"));
							}
							if (jsonArray.getJSONObject(i).has("videoimg")) {
								info.setVideoimg(jsonArray.getJSONObject(i)
										.getString("videoimg"));
							}
							// If a JSONException occurs part-way through, parsing ends in the
							// catch below, and only the entries added up to that point remain in
							// czrzInfos.
							czrzInfos.add(info);
						}
						czrzListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				// On failure the list is not cleared, so it keeps whatever it held before.
				dismissProgressDialog();
			}
		}).getCZRZList(myApp.getUserSchool().getTeacherid(),
				((UserClass) title_spinner.getSelectedItem()).getSchid(), ((UserClass) title_spinner
						.getSelectedItem()).getClassid(), "1000", "1",
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume to the statistics service, paired with the onPause report
		// below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * 播放视频
	 * @param url
	 *            视频地址
	 */
	public void playVideo(String url) {
		// The URL reaches VideoPlayerActivity as the intent's data URI, not as an extra.
		Intent mIntent = new Intent(CZRZActivity.this,
				VideoPlayerActivity.class);
		Uri pathUri=Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}

}
