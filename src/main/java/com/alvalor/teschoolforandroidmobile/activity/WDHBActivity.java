/*
 * Shows a grid of HBListItem entries for the class picked in the title spinner. The spinner is
 * filled from myApp.getClassList(), and each selection calls getData. getData asks Api.getStuHB
 * for that class and rebuilds hbList in place; the same list backs HBListAdapter. Tapping a cell
 * opens WDHBDetailActivity with the item's code and the selected class's ids. onCreate also sends
 * a separate sendFirstWDHB request whose reply is only logged.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.HBListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.HBListItem;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDHBActivity extends BaseActivity {

	/**
	 * The adapter holds this same list object, so it must be cleared and refilled, never
	 * reassigned, or the grid stops reflecting it.
	 */
	private ArrayList<HBListItem> hbList;// 画报
	private HBListAdapter hbListAdapter;
	private GridView gridview;
	private ImageButton back_button;
	private Spinner title_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private Button czrz_bottom_czrz_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdhb);

		hbList = new ArrayList<HBListItem>();
		hbListAdapter = new HBListAdapter(WDHBActivity.this, hbList);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		gridview = (GridView) findViewById(R.id.gridview);

		gridview.setAdapter(hbListAdapter);
		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		// ArrayAdapter renders each UserClass through its toString.
		spinner_adapter = new ArrayAdapter<UserClass>(this, R.layout.czrz_spinner_item, myApp.getClassList());
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		title_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A Spinner reports its initial selection after layout, so the first fetch runs
				// without any user action. Every later pick fetches again.
				getData();
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(WDHBActivity.this, WDHBDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes hbList directly, which holds because the adapter shows this
				// same list. The receiver fields come from the current spinner choice, not from
				// the item.
				bundle.putString("jxtCode", hbList.get(position).getJxtcode());
				bundle.putString("recvid", ((UserClass) title_spinner.getSelectedItem()).getClassid());
				bundle.putString("recvname", ((UserClass) title_spinner.getSelectedItem()).getClassname());
				bundle.putString("schid", ((UserClass) title_spinner.getSelectedItem()).getSchid());
				bundle.putString("areaid", ((UserClass) title_spinner.getSelectedItem()).getAreaid());
				i.putExtras(bundle);
				startActivity(i);

			}
		});
		czrz_bottom_czrz_button = (Button) findViewById(R.id.czrz_bottom_czrz_button);
		czrz_bottom_czrz_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(WDHBActivity.this, CZRZActivity.class));
				// Finishing here replaces this screen with CZRZActivity instead of stacking it
				// underneath.
				finish();
			}
		});
		senddenglu();

	}

	private void senddenglu() {
		new Api(this, new CallBack() {

			// The reply is only logged, and a failure is ignored, so this request never affects
			// the grid.
			public void onSuccess(String response) {
				Log.i("test", "sendFirst =" + response);

			}

			public void onFailure(String message) {

			}
		}).sendFirstWDHB(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), myApp.getUserSchool()
				.getAreaid(), ISCMCC(WDHBActivity.this, myApp.getUserSchool().getMobtype()));

	}

	protected void getData() {
		showProgressDialog();
		// The request pairs the teacher id with the selected class's id, name, school id and area
		// id, plus the ISCMCC result for the user's mobtype.
		new Api(this, new CallBack() {

			public void onSuccess(String response) {
				dismissProgressDialog();
				// Clearing before parsing means a non-zero reCode or a JSONException leaves an
				// empty grid, not the previous class's items.
				hbList.clear();
				hbListAdapter.notifyDataSetChanged();
				Log.i("test", "response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("reObj");

							for (int index = 0; index < jsonArray.length(); index++) {
								// Each reObj element is re-read as a string and mapped by
								// JSONUtils.fromJson. For example, three objects give three cells,
								// while an empty array gives none and the toast below.
								HBListItem hbi = JSONUtils.fromJson(jsonArray.getString(index), HBListItem.class);
								hbList.add(hbi);
							}
							if (hbList.size() < 1) {
								Toast.makeText(WDHBActivity.this, "暂无画报数据", Toast.LENGTH_SHORT).show();
							}
							hbListAdapter.notifyDataSetChanged();
							return;
						}
					}
				} catch (JSONException e) {

				}
			}

			public void onFailure(String message) {
				// On failure the list is not cleared, so the previously loaded items stay on
				// screen.
				dismissProgressDialog();
			}
		}).getStuHB(myApp.getUserSchool().getTeacherid(), ((UserClass) title_spinner.getSelectedItem()).getClassid(),
				((UserClass) title_spinner.getSelectedItem()).getClassname(),
				((UserClass) title_spinner.getSelectedItem()).getSchid(),
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),
				ISCMCC(WDHBActivity.this, myApp.getUserSchool().getMobtype()));
	}
	@Override
    public void onResume() {
	 super.onResume();
	 StatService.onResume(this);
	}
	public void onPause() {
	 super.onPause();
	 StatService.onPause(this);
	}


	//视频播放
	public void playVideo(String videoString) {
		// The given string becomes the intent's data URI, and VideoPlayerActivity receives it that
		// way.
		Intent mIntent = new Intent(this, VideoPlayerActivity.class);
		
		Uri pathUri = Uri.parse(videoString);  
		mIntent.setData(pathUri);
		startActivity(mIntent);
		
	}
}
