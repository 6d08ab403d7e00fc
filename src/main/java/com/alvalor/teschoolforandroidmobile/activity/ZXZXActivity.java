/*
 * Shows a pull-to-refresh list of LinWDInfo records for the current teacher, ten per page. Pulling
 * down reloads from page 1, and reaching the last visible item loads the next page. getData
 * handles both cases: loadingMore stops overlapping load-more requests, and page tracks the last
 * page asked for. The bottom bar starts the other screens and finishes this one, with the zxzx_wd
 * button marked as current.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.LinWDListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.LinWDInfo;
import com.alvalor.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXZXActivity extends BaseActivity {
	
	private PullToRefreshListView body_list;
	
	private ArrayList<LinWDInfo> linWDInfos;
	
	private LinWDListAdapter linWDListAdapter;
	
	private ImageButton back_button;

	// 底部按钮
	private Button zxzx_wd_button, zxzx_mx_button, zxzx_rx_button,
			zxzx_zj_button;
	
	
	/**
	 * One-based page number sent with each request; a refresh resets it to 1.
	 */
	private int page = 1;

	/**
	 * True while a load-more request is in flight. Only the load-more path sets and clears it.
	 */
	private boolean loadingMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxzx);
		linWDInfos = new ArrayList<LinWDInfo>();
		// The adapter is given the teacher id as well as the shared list that getData fills.
		linWDListAdapter = new LinWDListAdapter(this, linWDInfos, myApp.getUserSchool().getTeacherid());
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		body_list.setAdapter(linWDListAdapter);
		// 设置事件监听器
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}
		});
		body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				getData(false);
			}
		});
		// The first load goes through the refresh path, so page starts at 1 and the list starts
		// empty.
		getData(true);

		setBottomBar();
	}
	
	// 底部按钮事件
	private void setBottomBar() {
		zxzx_wd_button = (Button) findViewById(R.id.zxzx_wd_button);
		zxzx_wd_button.setSelected(true);
		zxzx_mx_button = (Button) findViewById(R.id.zxzx_mx_button);
		zxzx_mx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZXZXActivity.this,
						ZXZXMXActivity.class);
				startActivity(intent);
				finish();
			}
		});
		zxzx_rx_button = (Button) findViewById(R.id.zxzx_rx_button);
		zxzx_rx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZXZXActivity.this,
						HotlineActivity.class);
				startActivity(intent);
				finish();
			}
		});
		zxzx_zj_button = (Button) findViewById(R.id.zxzx_zj_button);
		zxzx_zj_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZXZXActivity.this,
						ZXZJActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}
	
	private void getData(final boolean isRefresh) {
		// A load-more that arrives while another is pending is dropped. Refreshes are not gated by
		// this flag.
		if(!isRefresh && loadingMore){
			return;
		}
		showProgressDialog();
		// A refresh empties the list before the request, so it is blank while loading. Load-more
		// advances page before the request and steps it back if the request fails.
		if(isRefresh){
			linWDInfos.clear();
			linWDListAdapter.notifyDataSetChanged();
			page = 1;
		}else{
			page ++;
			loadingMore = true;
		}
		Api api = new Api(this, new CallBack() {
			public void onSuccess(String response) {
				dismissProgressDialog();
				// Clearing the flag lets the next last-item event request the following page.
				if(!isRefresh){
					loadingMore = false;
				}
				if(isRefresh){
					// Only a refresh started the pull-to-refresh indicator, so only a refresh ends
					// it.
					body_list.onRefreshComplete();
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 1001) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							linWDInfos.add((LinWDInfo) JSONUtils.fromJson(
									jsonArray.getString(i), LinWDInfo.class));
						}
						linWDListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					
				}
			}

			public void onFailure(String message) {
				dismissProgressDialog();
				if(!isRefresh){
					loadingMore = false;
					// For example, a failed request for page 3 puts page back to 2, so the next
					// load-more asks for page 3 again.
					page --;
				}
				// 失败时也要结束下拉刷新状态
				if(isRefresh){
					body_list.onRefreshComplete();
				}
			}
		});
		// page is sent as a string with a page size of 10.
		api.getWXLin_YuyueOrZixunList(myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(), page+"", "10",
				"linmail", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	@Override
	public void onResume() {
	super.onResume();
	// StatService.onResume and onPause are called in pairs here and in onPause.
	StatService.onResume(this);
	}

	@Override
	public void onPause() {
	super.onPause();
	StatService.onPause(this);
	}
	
}
