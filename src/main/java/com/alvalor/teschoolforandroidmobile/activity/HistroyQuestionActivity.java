/*
 * Shows the teacher's feedback questions as a paged pull-to-refresh list. Pages are fetched with
 * questionNew, using c_probid as the cursor. A refresh resets the cursor to "0", and each
 * successful page moves it to the last loaded item's probid. Scrolling to the last item loads the
 * next page until a page shorter than pageSize sets isLastPage.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.HQListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.HQInfoNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈列表
 * 
 */
public class HistroyQuestionActivity extends BaseActivity {

	private ImageButton back_button;

	private int screenWidth;

	private PullToRefreshListView body_list;
	private ListView listview;
	private HQListAdapter hqListAdapter;
	private ArrayList<HQInfoNew> hqInfos;

	private final int pageSize = 20;
	/**
	 * Cursor for the next page; "0" requests from the start.
	 */
	private String c_probid = "0";
	/**
	 * Set once a page returns fewer than pageSize rows; it blocks further loads until a refresh
	 * clears it.
	 */
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_histroy_question);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HistroyQuestionActivity.this.finish();
			}
		});

		hqInfos = new ArrayList<HQInfoNew>();
		hqListAdapter = new HQListAdapter(this, hqInfos);
		// The adapter sizes its rows from the screen width measured above.
		hqListAdapter.setWidth(screenWidth);

		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		body_list.setAdapter(hqListAdapter);
		listview = body_list.getRefreshableView();
		body_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getData(true);
					}
				});
		body_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The isLastPage check means reaching the end after a short page sends no
						// request.
						if (!isLastPage)
							getData(false);
					}
				});
		getData(true);
	}

	private void getData(final boolean isRefresh) {
		showProgressDialog();
		// The reset happens before the request is built, so the call below sends cursor "0".
		if (isRefresh) {
			c_probid = "0";
			isLastPage = false;
		}
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("question", response);
				dismissProgressDialog();
				if (isRefresh) {
					// Old rows are cleared only when the refresh response arrives, so a failed
					// refresh keeps the previous list.
					hqInfos.clear();
					hqListAdapter.notifyDataSetChanged();
					body_list.onRefreshComplete();
				}
				try {
					JSONObject object = new JSONObject(response);
					if (object.has("retCode") && object.getInt("retCode") == 0) {
						if (object.has("retObj")) {
							JSONArray array = object.getJSONArray("retObj");
							// With pageSize 20, a page of 13 rows marks the end. A full page of 20
							// leaves it open, so an exact multiple of 20 costs one more request
							// that returns no rows.
							if (array.length() < pageSize) {
								isLastPage = true;
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject object2 = array.getJSONObject(i);
								HQInfoNew temp = new HQInfoNew();
								Gson gson = new Gson();
								temp = gson.fromJson(object2.toString(), HQInfoNew.class);
								hqInfos.add(temp);
							}
							hqListAdapter.setURL(ISCMCC(HistroyQuestionActivity.this, myApp.getUserSchool().getMobile()));
							// 以最后一条的问题id作为下一页的起点
							if (!hqInfos.isEmpty()) {
								c_probid = hqInfos.get(hqInfos.size() - 1)
										.getProbid();
							}
							hqListAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// Parse errors are only logged, and the list keeps any rows added before the
					// error.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				// Only a refresh has a pull indicator to stop. A failed page load leaves the
				// cursor unchanged, so the next end-of-list scroll asks for the same page again.
				if (isRefresh) {
					body_list.onRefreshComplete();
				}
			}
		}).questionNew(
				myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getTeacherid(), c_probid, pageSize + "",
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu Mobile Statistics page tracking, paired with StatService.onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
