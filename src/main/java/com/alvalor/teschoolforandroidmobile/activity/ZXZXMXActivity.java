/*
 * Shows a paged, pull-to-refresh list of entries fetched from the server for the school's teacher
 * id, plus a bottom bar for switching screens. onCreate wires the list's refresh and last-item
 * callbacks to getData. getData either resets to page 1 or advances the page, then sends one
 * request for 10 items. Its callback appends the parsed entries to linMXInfos, the list the
 * adapter displays. The page counter and the loadingMore flag are shared between the request and
 * its callback, so a failed load-more rolls the page back.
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
import com.alvalor.teschoolforandroidmobile.adapter.LinMXListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.LinMXInfo;
import com.alvalor.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXZXMXActivity extends BaseActivity {
	//常规按钮
	private ImageButton back_button;
	//留言列表
	private PullToRefreshListView body_list;
	/**
	 * Backing list shared with linMXListAdapter; getData clears it on refresh and appends to it on
	 * each successful response, notifying the adapter after each change.
	 */
	private ArrayList<LinMXInfo> linMXInfos;
	private LinMXListAdapter linMXListAdapter;
	/**
	 * Page number sent with the next request: reset to 1 by a refresh, incremented before a
	 * load-more, and decremented again if that request fails.
	 */
	private int page = 1;
	/**
	 * True while a load-more request is outstanding; further last-item callbacks are dropped until
	 * success or failure clears it.
	 */
	private boolean loadingMore = false;
	//底部栏
	private Button zxzx_wd_button;
	private Button zxzx_mx_button;
	private Button zxzx_rx_button;
	private Button zxzx_zj_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxzx);
		linMXInfos = new ArrayList<>();
		linMXListAdapter = new LinMXListAdapter(this, linMXInfos, myApp.getUserSchool().getTeacherid());
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		body_list.setAdapter(linMXListAdapter);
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
		// The first load takes the refresh path, so it starts at page 1 with an empty list.
		getData(true);
		setBottomBar();
	}

	/**
	 * This screen's tab is only marked selected; each other tab starts its activity and finishes
	 * this one, so screens replace each other instead of stacking.
	 */
	private void setBottomBar() {
		zxzx_wd_button = (Button) findViewById(R.id.zxzx_wd_button);
		zxzx_wd_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZXZXMXActivity.this, ZXZXActivity.class));
				finish();
			}
		});
		zxzx_mx_button = (Button) findViewById(R.id.zxzx_mx_button);
		zxzx_mx_button.setSelected(true);
		zxzx_rx_button = (Button) findViewById(R.id.zxzx_rx_button);
		zxzx_rx_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZXZXMXActivity.this, HotlineActivity.class));
				finish();
			}
		});
		zxzx_zj_button = (Button) findViewById(R.id.zxzx_zj_button);
		zxzx_zj_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZXZXMXActivity.this, ZXZJActivity.class));
				finish();
			}
		});
	}

	/**
	 * Refreshes do not check loadingMore; only a load-more is blocked while another load-more is
	 * running.
	 */
	private void getData(final boolean isRefresh) {
		if (!isRefresh && loadingMore){
			return;
		}
		showProgressDialog();
		if (isRefresh){
			linMXInfos.clear();
			// Notify right away so the emptied list is shown while the request runs.
			linMXListAdapter.notifyDataSetChanged();
			page = 1;
		}else{
			loadingMore = true;
			++page;
		}
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// Only a refresh closes the pull indicator; a load-more only clears its flag.
				if (!isRefresh){
					loadingMore = false;
				}
				if (isRefresh){
					body_list.onRefreshComplete();
				}
				try {
					JSONObject jsonObject =  new JSONObject(response);
					// Rows are added only when retCode is present and equals 1001.
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 1001){
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						// Each element is mapped onto LinMXInfo and appended after the existing
						// rows, so pages accumulate in request order.
						for (int i = 0 ; i < jsonArray.length();i++){
							linMXInfos.add(JSONUtils.fromJson(jsonArray.getString(i), LinMXInfo.class));
						}
						linMXListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				if (isRefresh){
					body_list.onRefreshComplete();
				}else{
					// Undo the page increment from before the request, e.g. 3 back to 2, so the
					// next load-more asks for page 3 again.
					--page;
					loadingMore = false;
				}
			}
		});
		// Page number and page size are passed as strings, with the page read when the request is
		// built.
		api.getWXLin_YuyueOrZixunList(myApp.getUserSchool().getTeacherid(), myApp.getUser_2().getUser_pw(), page +"", "10","Yuy", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume to the statistics service; paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
