/*
 * Shows a grid of ZXZJ entries fetched from the server and opens a detail screen for the tapped
 * entry. onCreate builds an adapter around the zxzjs list. getData's callback then only has to
 * append parsed items to that same list and notify the adapter. The bottom bar moves to sibling
 * screens by starting them and finishing this one, and marks this screen's own button as selected.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ZXZJListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.ZXZJ;
import com.alvalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXZJActivity extends BaseActivity {
	
	/**
	 * Backing list shared with zxzjListAdapter. getData appends to it in place, so the adapter
	 * sees new items without being rebuilt.
	 */
	private ArrayList<ZXZJ> zxzjs;
	
	private ZXZJListAdapter zxzjListAdapter ;
	
	private ImageButton back_button;
	
	private GridView mGV;
	
	// 底部按钮
	private Button zxzx_wd_button, zxzx_mx_button, zxzx_rx_button,
			zxzx_zj_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxzj);
		// The list must exist before the adapter is constructed, because the adapter is handed
		// this same instance.
		zxzjs = new ArrayList<ZXZJ>();
		zxzjListAdapter = new ZXZJListAdapter(this, zxzjs);
		mGV = (GridView) this.findViewById(R.id.gridView);
		mGV.setAdapter(zxzjListAdapter);
		mGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(ZXZJActivity.this,
						ZXZJDetailActivity.class);
				Bundle b = new Bundle();
				// The position indexes straight into zxzjs because the grid's adapter is backed by
				// that list. The whole entry travels under the key ZXZJ, which ZXZJDetailActivity
				// reads back.
				b.putSerializable("ZXZJ", (Serializable) zxzjs.get(position));
				i.putExtras(b);
				ZXZJActivity.this.startActivity(i);
			}

		});
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getData();

		setBottomBar();
	}
	
	private void getData() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only a response whose reCode is 0 is parsed. Any other code, or a
					// JSONException, leaves the grid as it was; the progress dialog has already
					// been dismissed.
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element of reObj is read as a JSON string and turned into a
							// ZXZJ by JSONUtils.
							zxzjs.add((ZXZJ) JSONUtils.fromJson(
									jsonArray.getString(i), ZXZJ.class));
						}
						zxzjListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					
				}
			}

			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		// The seventh argument is 0 here. ZXZJDetailActivity calls the same method with 1 and 2 in
		// that position.
		api.getZXZJList(myApp.getUserSchool().getTeacherid(), "", "", "", "50",
				"1", "0", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	
	// 底部按钮栏事件
	private void setBottomBar() {
		zxzx_wd_button = (Button) findViewById(R.id.zxzx_wd_button);
		zxzx_wd_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZXZJActivity.this,
						ZXZXActivity.class);
				startActivity(intent);
				// Every bottom-bar target finishes this screen after starting the next, so the
				// screens replace each other rather than stacking.
				finish();
			}
		});
		zxzx_mx_button = (Button) findViewById(R.id.zxzx_mx_button);
		zxzx_mx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZXZJActivity.this,
						ZXZXMXActivity.class);
				startActivity(intent);
				finish();
			}
		});
		zxzx_rx_button = (Button) findViewById(R.id.zxzx_rx_button);
		zxzx_rx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZXZJActivity.this,
						HotlineActivity.class);
				startActivity(intent);
				finish();
			}
		});
		zxzx_zj_button = (Button) findViewById(R.id.zxzx_zj_button);
		// This screen's own button gets no listener; it is only shown as selected.
		zxzx_zj_button.setSelected(true);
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
