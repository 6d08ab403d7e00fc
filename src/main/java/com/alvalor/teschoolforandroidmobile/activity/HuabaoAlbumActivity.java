/*
 * Shows a paged grid of photo thumbnails from the server, 40 per request, and hands the tapped
 * photo's URL back to the caller. Pull-to-refresh reloads page 1, and reaching the last visible
 * item loads the next page unless the last page has been seen. CurrentPage is moved before each
 * request and moved back on failure, so it always names the page the grid has reached.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.GridViewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画报图集设置
 */
public class HuabaoAlbumActivity extends BaseActivity {

	private String TAG = "HuabaoAlbumActivity";

	private LinearLayout back_button_layout;
	private PullToRefreshGridView pgv;
	private GridView gridview;
	private GridViewAdapter adapter;
	private ArrayList<String> smallList;
	private HuabaoStatus huabaoStatus;
	private String scenetype;

	// 分页信息
	private int CurrentPage = 1;

	/**
	 * Set when a response holds fewer than 40 items and cleared by a successful refresh; while
	 * true, scrolling to the end sends no request.
	 */
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huabao_album_activity);
		// getUserPhoto reads this object when building every request, so the starting intent must
		// carry it.
		huabaoStatus = (HuabaoStatus) getIntent().getSerializableExtra("huabaoStatus");
		scenetype = getIntent().getStringExtra("scenetype");
		back_button_layout = (LinearLayout) findViewById(R.id.back_button_layout);
		back_button_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter holds this same list instance, so adding to or clearing it and then calling
		// notifyDataSetChanged updates the grid.
		smallList = new ArrayList<String>();
		adapter = new GridViewAdapter(HuabaoAlbumActivity.this, smallList);

		pgv = (PullToRefreshGridView) findViewById(R.id.gridview);

		pgv.setAdapter(adapter);

		gridview = pgv.getRefreshableView();

		pgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				getUserPhoto(true);
			}
		});
		// 滚动到底部加载数据
		pgv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!isLastPage) {
					getUserPhoto(false);
				}
			}
		});

		// 监听事件
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent(HuabaoAlbumActivity.this, HuabaoActivity.class);
				// The URL is returned as the result rather than opening a new screen; the caller
				// gets it through onActivityResult with RESULT_OK.
				i.putExtra("url", smallList.get(position));
				setResult(RESULT_OK, i);
				finish();
			}
		});
		getUserPhoto(true);
	}

	/**
	 * 获取相册图片
	 */
	public void getUserPhoto(final boolean isRefresh) {
		showProgressDialog();
		Log.i("currentpage", CurrentPage + "");
		// A refresh restarts at page 1, while a load-more moves up first, so page 2 becomes 3
		// before the request is sent.
		if (isRefresh) {
			CurrentPage = 1;
		} else {
			CurrentPage++;
		}

		// The page size "40" sent here must match the 40 checked in onSuccess for last-page
		// detection to work.
		new Api(HuabaoAlbumActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("response", response);
				// The old items are cleared only when the refresh response arrives, so they stay
				// visible until the new data is ready.
				if (isRefresh) {
					smallList.clear();
					pgv.onRefreshComplete();
					isLastPage = false;
				}
				try {
					JSONArray array = new JSONObject(response).getJSONArray("reObj");
					// For example, 25 items ends paging; a final page of exactly 40 ends it only
					// on the next request, which returns 0 items.
					if (array.length() < 40) {
						isLastPage = true;
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);

						// Only the first image of each entry is kept; an entry with an empty
						// imagelist throws, and the items added before it remain.
						String small = obj.getJSONArray("imagelist").getJSONObject(0).getString("imgURL");
						smallList.add(small);

					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// Notifying here too shows any items appended before the parse failed.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				if (isRefresh) {
					pgv.onRefreshComplete();
				} else {
					// Undoes the increment made before the request, so the next scroll to the end
					// asks for the same page again.
					CurrentPage--;
				}
			}
		}).getScenePhoto("40", CurrentPage + "", myApp.getUserSchool().getSchid(), huabaoStatus.getClassid(), myApp
				.getUserSchool().getTeacherid(), scenetype, huabaoStatus.getJxtcode(), myApp.getUserSchool()
				.getAreaid(), ISCMCC(HuabaoAlbumActivity.this, myApp.getUserSchool().getMobtype()));

	}

}
