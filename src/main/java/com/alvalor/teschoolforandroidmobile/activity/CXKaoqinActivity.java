/*
 * Attendance lookup screen: the user picks a class from a spinner and a date from a picker, and
 * each change calls getData. getData sends the teacher, class, date and area to the API and
 * rebuilds the shared stuInfos list, which the list adapter shows. The picker fragment writes a
 * yyyy-MM-dd date into date_str and calls getData, which reads the date from that text. Two of the
 * three bottom buttons replace this screen with the other attendance screens.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.KaoQinNowListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.KaoQinStuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤查询
 */
@SuppressWarnings("deprecation")
public class CXKaoqinActivity extends BaseActivity {
	// 返回按钮
	private ImageButton back_button;
	// 日期选择
	private RelativeLayout date_select_layout;
	private TextView date_str;
	/**
	 * Set to today on creation; queries use date_str's text, not this field.
	 */
	private String date;
	// 班级选择
	private Spinner kaoqin_class_spinner;
	/**
	 * Backed directly by myApp.getClassList(), the list restored by BaseActivity after recreation.
	 */
	private ArrayAdapter<UserClass> spinner_adapter;
	// 底部三个按钮
	private Button kaoqin_bottom_now_button;
	private Button kaoqin_bottom_sel_button;
	private Button kaoqin_bottom_wait_button;
	// 列表
	private ListView body_list;
	private KaoQinNowListAdapter kqnListAdapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place and
	 * notifyDataSetChanged makes the adapter show the change.
	 */
	private ArrayList<KaoQinStuInfo> stuInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cxkaoqin);

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		stuInfos = new ArrayList<KaoQinStuInfo>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Same yyyy-MM-dd form that onDateSet writes, so the date text always has one format.
		date = sdf.format(new Date());
		date_str = (TextView) findViewById(R.id.date_str);
		date_str.setText(date);
		// 列表赋值
		body_list = (ListView) findViewById(R.id.body_list);
		kqnListAdapter = new KaoQinNowListAdapter(CXKaoqinActivity.this, stuInfos);
		body_list.setAdapter(kqnListAdapter);
		// 班级选择
		kaoqin_class_spinner = (Spinner) findViewById(R.id.kaoqin_class_spinner);
		spinner_adapter = new ArrayAdapter<UserClass>(CXKaoqinActivity.this, R.layout.spinner_text, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kaoqin_class_spinner.setAdapter(spinner_adapter);
		// When the list is non-empty, the Spinner reports its first selection after layout, which
		// triggers the first load; each later pick reloads.
		kaoqin_class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int id, long arg3) {
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		date_select_layout = (RelativeLayout) findViewById(R.id.date_select_layout);
		date_select_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives the fragment this activity and the date view so it can write the chosen
				// date and refresh.
				DialogFragment newFragment = new DatePickerFragment(CXKaoqinActivity.this, CXKaoqinActivity.this.date_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		setBottomButton();
	}

	@Override
	public void onBackPressed() {
		// Uses the same slide-out transition as the back button.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * 按所选班级和日期查询考勤
	 */
	public void getData() {
		// A teacher without a class has no attendance to look up, whatever date is picked.
		if (kaoqin_class_spinner.getSelectedItem() == null) {
			return;
		}
		showProgressDialog();
		// Sends teacher id, selected class id, the trimmed date text, the class's area id and the
		// ISCMCC flag; the progress dialog stays until either callback runs.
		new Api(CXKaoqinActivity.this, new CallBack() {
			@Override
			public void onSuccess(String result) {
				// The list is emptied before parsing, so a missing or non-zero reCode, or a JSON
				// error, leaves the screen with no rows.
				stuInfos.clear();
				kqnListAdapter.notifyDataSetChanged();
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// reCode 0 means success; each element of reObj becomes one row, and fields
					// absent from an element stay unset.
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {

						KaoQinStuInfo kqsi;
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							kqsi = new KaoQinStuInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (jObject.has("userimg")) {
								kqsi.setUserimg(jObject.getString("userimg"));
							}
							if (jObject.has("username")) {
								kqsi.setUsername(jObject.getString("username"));
							}
							if (jObject.has("jxtcode")) {
								kqsi.setJxtcode(jObject.getString("jxtcode"));
							}
							if (jObject.has("morningtime")) {
								kqsi.setMorningtime(jObject.getString("morningtime"));
							}
							if (jObject.has("nighttime")) {
								kqsi.setNighttime(jObject.getString("nighttime"));
							}
							if (jObject.has("kqstatus")) {
								kqsi.setKqstatus(jObject.getString("kqstatus"));
							}
							if (jObject.has("nkqstatus")) {
								kqsi.setNkqstatus(jObject.getString("nkqstatus"));
							}
							if (jObject.has("recordid")) {
								kqsi.setRecordid(jObject.getString("recordid"));
							}
							stuInfos.add(kqsi);
						}
						kqnListAdapter.notifyDataSetChanged();
						return;
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// On failure the rows from the previous query remain.
				dismissProgressDialog();
			}
		}).getKaoQinForDay(
				myApp.getUserSchool().getTeacherid(),
				((UserClass) kaoqin_class_spinner.getSelectedItem()).getClassid(),
				date_str.getText().toString().trim(),
				((UserClass) kaoqin_class_spinner.getSelectedItem()).getAreaid(),
				ISCMCC(CXKaoqinActivity.this,myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 设置底部按钮
	 */
	private void setBottomButton() {
		kaoqin_bottom_now_button = (Button) findViewById(R.id.kaoqin_bottom_now_button);
		kaoqin_bottom_now_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The other attendance screens replace this one: start, then finish, so back
				// doesn't return here.
				startActivity(new Intent(CXKaoqinActivity.this, KaoqinActivity.class));
				finish();
			}
		});

		kaoqin_bottom_sel_button = (Button) findViewById(R.id.kaoqin_bottom_sel_button);
		// This screen's own tab is shown as selected and has no click action.
		kaoqin_bottom_sel_button.setSelected(true);

		kaoqin_bottom_wait_button = (Button) findViewById(R.id.kaoqin_bottom_wait_button);
		kaoqin_bottom_wait_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CXKaoqinActivity.this, WaitKaoqinActivity.class));
				finish();
			}
		});
	}

	/**
	 * Static with a no-arg constructor so the framework can recreate it; after recreation both
	 * fields are null, and onDateSet recovers them from the host activity.
	 */
	protected static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		private View dateView;
		private Context context;

		public DatePickerFragment() {
		}

		public DatePickerFragment(Context context, View view) {
			this.dateView = view;
			this.context = context;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker always opens on today, not on the date currently shown.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month is zero-based and both parts are zero-padded, e.g. month 0 and day 7 become
			// "01" and "07".
			String monthStr = (month + 1) + "";
			String dayStr = day + "";
			if ((month + 1) < 10) {
				monthStr = "0" + (month + 1);
			}
			if (day < 10) {
				dayStr = "0" + day;
			}
			// Recreated-fragment path: takes the host activity and its date_str view.
			if (dateView == null || context == null) {
				context = getActivity();
				dateView = ((CXKaoqinActivity) context).date_str;
			}
			((TextView) dateView).setText(year + "-" + monthStr + "-" + dayStr);
			((CXKaoqinActivity) context).getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the StatService statistics library, alongside
		// BaseActivity's own handling.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
