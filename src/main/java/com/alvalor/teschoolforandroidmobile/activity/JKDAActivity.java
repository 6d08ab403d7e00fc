/*
 * Lists the students of the class chosen in a spinner as a grid, and opens a detail screen for a
 * chosen student. The spinner is filled from myApp.getClassList(), and each selection calls
 * getData, including the one a Spinner reports after its adapter is first set. getData fetches
 * that class's students into stuInfos, the same list the grid adapter holds. The bottom bar marks
 * this screen's button as selected and swaps to JKYZActivity, and both back paths finish with a
 * left-to-right slide.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.StuGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JKDAActivity extends BaseActivity {
	private GridView gridview;
	private StuGridviewAdapter stuGridviewAdapter;
	private ArrayList<StuInfo> stuInfos;
	private ImageButton back_button;
	private Spinner class_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private Button jkyz_bottom_mzsp_button, jkyz_bottom_jkda_button, jkyz_bottom_jkzn_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkda);
		// The grid adapter keeps this list object; getData changes it in place, so assigning a new
		// list would leave the grid showing the old one.
		stuInfos = new ArrayList<>();
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The slide animation is set right after finish so that it replaces the default
				// exit animation.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		stuGridviewAdapter = new StuGridviewAdapter(this, stuInfos);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(stuGridviewAdapter);
		class_spinner = (Spinner) findViewById(R.id.kaoqin_class_spinner);
		spinner_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, myApp.getClassList());
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		class_spinner.setAdapter(spinner_adapter);
		class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				getData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		setBottomBar();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * On success the list is cleared before parsing, so a reply with a nonzero code or bad JSON
	 * leaves an empty grid; on failure the previous students stay. A student missing a field keeps
	 * the StuInfo default for it. The second notifyDataSetChanged, after the catch, makes the
	 * cleared list show even when parsing throws.
	 */
	protected void getData() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				stuInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONArray result_array = jsonObject.getJSONArray("reObj");
							for (int i = 0; i < result_array.length(); i++) {
								JSONObject jObject = result_array.getJSONObject(i);
								StuInfo si = new StuInfo();
								if (jObject.has("userid")) {
									si.setUserid(jObject.getString("userid"));
								}
								if (jObject.has("username")) {
									si.setUsername(jObject.getString("username"));
								}
								if (jObject.has("userimg")) {
									si.setUserimg(jObject.getString("userimg"));
								}
								if (jObject.has("jxtcode")) {
									si.setJxtcode(jObject.getString("jxtcode"));
								}
								stuInfos.add(si);
							}
							stuGridviewAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
				}
				stuGridviewAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		// The school, class and area ids all come from the currently selected UserClass, while the
		// teacher id comes from the user's school record.
		api.getStuForJKDA(myApp.getUserSchool().getTeacherid(), 
				((UserClass) class_spinner.getSelectedItem()).getSchid(),
				((UserClass) class_spinner.getSelectedItem()).getClassid(),
				((UserClass) class_spinner.getSelectedItem()).getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	private void setBottomBar() {
		jkyz_bottom_mzsp_button = (Button) findViewById(R.id.jkyz_bottom_mzsp_button);
		// This button opens JKYZActivity and finishes this screen, so the two screens replace each
		// other instead of stacking.
		jkyz_bottom_mzsp_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JKDAActivity.this, JKYZActivity.class));
				finish();
			}
		});
		jkyz_bottom_jkda_button = (Button) findViewById(R.id.jkyz_bottom_jkda_button);
		// Marking this screen's own button selected shows which bottom tab is active.
		jkyz_bottom_jkda_button.setSelected(true);
	}
	
	/**
	 * Opens JKDADetailActivity with the chosen student and the class selected at the time of the
	 * call.
	 */
	public void showDetail(StuInfo si) {
		Intent intent = new Intent(this, JKDADetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stuinfo", si);
		bundle.putSerializable("userclass", (UserClass) class_spinner.getSelectedItem());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * StatService.onResume and onPause are called in pairs so each visit to this screen is
	 * counted.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
