/*
 * Shows photo counts for a date range, fetched from the server with the user school's teacher,
 * school and area ids. getData() fills a spinner with one entry per returned item, and the
 * spinner's selection (kept in position) picks which entry's two counts appear as rows in the
 * list. Both date fields start at the first of yesterday's month and yesterday. DatePickerFragment
 * edits one field, checks it against the other field and against yesterday, and then calls
 * getData() again. The two lists are shared with their adapters, so every change is followed by
 * notifyDataSetChanged().
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.MyPhotoListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.ClassMessageInfo;
import com.alvalor.teschoolforandroidmobile.vo.MyPhotoInfo;
import com.alvalor.utils.JSONUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTJActivity extends BaseActivity {

	private ImageButton back_button;

	/**
	 * Backs the spinner through spinner_adapter, one entry per element of the server's reObj
	 * array.
	 */
	private ArrayList<MyPhotoInfo> myPhotoInfos;
	private Spinner title_spinner;
	private ArrayAdapter<MyPhotoInfo> spinner_adapter;
	/**
	 * Backs the body list through classMessageListAdapter; each rebuild clears it and then adds
	 * two rows.
	 */
	private ArrayList<ClassMessageInfo> classMessageInfos;
	private MyPhotoListAdapter classMessageListAdapter;
	/**
	 * Index of the last spinner selection, kept so a reload shows the same entry when it still
	 * exists.
	 */
	private int position;
	/**
	 * Public so DatePickerFragment can read both fields again after it is recreated.
	 */
	public TextView begin_str;
	public TextView end_str;
	private ListView body_list;
	private LinearLayout begin_layout;
	private LinearLayout end_layout;
	private ImageView checkBtn;
	
	public TextView pingjun_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tj_photo_detail);

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回上一页面
				finish();
				// Slide animation that matches onBackPressed, so both ways out look the same.
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		
		checkBtn = (ImageView) findViewById(R.id.check_btn);
		checkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches again with whatever range the two date fields now hold.
				getData();
			}
		});

		myPhotoInfos = new ArrayList<MyPhotoInfo>();
		classMessageInfos = new ArrayList<ClassMessageInfo>();
		classMessageListAdapter = new MyPhotoListAdapter(PhotoTJActivity.this,
				classMessageInfos);

		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		spinner_adapter = new ArrayAdapter<MyPhotoInfo>(this,
				R.layout.bjkj_spinner_item, myPhotoInfos);
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				PhotoTJActivity.this.position = position;

				// Rebuilds the rows for the chosen entry: one for the whole class and one for the
				// user's own posts, each holding the count both as text and as a parsed int.
				classMessageInfos.clear();
				MyPhotoInfo myPhotoInfo = myPhotoInfos.get(position);
				ClassMessageInfo mi = new ClassMessageInfo(myPhotoInfo
						.getClassdtnum(), "", "", "", 0, "", "", Integer
						.parseInt(myPhotoInfo.getClassdtnum()), "", "", "全班照片数", "", "");
				classMessageInfos.add(mi);
				ClassMessageInfo mi2 = new ClassMessageInfo(myPhotoInfo
						.getMydtnum(), "", "", "", 0, "", "", Integer
						.parseInt(myPhotoInfo.getMydtnum()), "", "", "我发布的照片数", "",
						"");
				classMessageInfos.add(mi2);
				classMessageListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 默认区间：昨天所在月的1日至昨天
		Calendar ca = Calendar.getInstance();// 得到一个Calendar
		// Moves back one day, so yesterday is both the default end and the month for the default
		// start.
		ca.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String date = df.format(ca.getTime());// 新的日期

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		String startStr = formatter.format(ca.getTime());

		begin_str = (TextView) findViewById(R.id.begin_str);
		end_str = (TextView) findViewById(R.id.end_str);

		// If yesterday is the 15th, the range is the 1st to the 15th of that month; on the first
		// of a month, yesterday falls in the previous month, so the whole previous month is
		// chosen.
		begin_str.setText(startStr + "-01");
		end_str.setText(date);

		begin_layout = (LinearLayout) findViewById(R.id.begin_layout);
		begin_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the field to edit, snapshots of both current dates for the range checks,
				// and flag 0 to mark the begin date.
				DialogFragment newFragment = new DatePickerFragment(
						PhotoTJActivity.this, begin_str, begin_str.getText()
								.toString().trim(), end_str.getText().toString()
								.trim(), 0);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}

		});
		end_layout = (LinearLayout) findViewById(R.id.end_layout);
		end_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the begin picker, but targets end_str with flag 1, which turns on the
				// end-date checks.
				DialogFragment newFragment = new DatePickerFragment(
						PhotoTJActivity.this, end_str, begin_str.getText()
								.toString().trim(), end_str.getText().toString()
								.trim(), 1);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}

		});

		body_list = (ListView) findViewById(R.id.body_list);
		body_list.setAdapter(classMessageListAdapter);
		
		pingjun_count = (TextView) findViewById(R.id.pingjun_count);

		// First load uses the default range set above.
		getData();

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Shows a progress dialog and sends the request; both callbacks dismiss the dialog, and a
	 * success rebuilds the spinner entries and the two rows.
	 */
	public void getData() {
		this.showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "response = " + response);
				dismissProgressDialog();

				// Clears everything before parsing, so a non-zero reCode or bad JSON leaves empty
				// views instead of stale data.
				myPhotoInfos.clear();
				classMessageInfos.clear();
				spinner_adapter.notifyDataSetChanged();
				classMessageListAdapter.notifyDataSetChanged();
			
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only reCode 0 fills the list; any other response leaves the spinner empty.
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each array element is turned back into a JSON string and mapped onto
							// MyPhotoInfo by JSONUtils.
							MyPhotoInfo myPhotoInfo = JSONUtils.fromJson(
									jsonArray.getString(i), MyPhotoInfo.class);
							myPhotoInfos.add(myPhotoInfo);
							
						}
					}
					spinner_adapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}

				// With no entries, the body list stays empty.
				if (myPhotoInfos.size() != 0) {
					classMessageInfos.clear();
					// Clamps a stale selection: if position was 3 and the new response has 2
					// entries, the first entry is shown.
					if (position >= myPhotoInfos.size()) {
						position = 0;
					}
					MyPhotoInfo myPhotoInfo = myPhotoInfos.get(position);
					ClassMessageInfo mi = new ClassMessageInfo(myPhotoInfo
							.getClassdtnum(), "", "", "", 0, "", "", Integer
							.parseInt(myPhotoInfo.getClassdtnum()), "", "",
							"全班照片数", "", "");
					classMessageInfos.add(mi);
					ClassMessageInfo mi2 = new ClassMessageInfo(myPhotoInfo
							.getMydtnum(), "", "", "", 0, "", "", Integer
							.parseInt(myPhotoInfo.getMydtnum()), "", "",
							"我发布的照片数", "", "");
					classMessageInfos.add(mi2);
					classMessageListAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(String error) {
				Log.i("test", "message = " + error);
				dismissProgressDialog();
			}

		});
		// The dates are sent as the trimmed yyyy-MM-dd text of the two fields.
		api.getPhotoTJ(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(),
				begin_str.getText().toString().trim(), end_str.getText()
						.toString().trim());

	}

	/**
	 * Date picker for one of the two fields; flag 0 edits the begin date and flag 1 edits the end
	 * date.
	 */
	@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
	protected static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		private View v;
		private Context context;
		private int flag;
		private String beginStr;
		private String endStr;

		// Used when the system recreates the fragment; the fields stay unset until onCreateDialog
		// fills them in.
		public DatePickerFragment() {
		}

		public DatePickerFragment(Context context, View v, String beginStr,
				String endStr, int flag) {
			this.v = v;
			this.context = context;
			this.flag = flag;
			this.beginStr = beginStr;
			this.endStr = endStr;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Only flag is saved; the target view and both dates are read from the new activity
			// instead.
			outState.putInt("flag", flag);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// v is null only after recreation through the no-argument constructor.
			if (v == null) {
				// Recreated by the system: the field and range come from the new screen again.
				PhotoTJActivity activity = (PhotoTJActivity) getActivity();
				flag = savedInstanceState.getInt("flag");
				context = activity;
				v = flag == 0 ? activity.begin_str : activity.end_str;
				beginStr = activity.begin_str.getText().toString().trim();
				endStr = activity.end_str.getText().toString().trim();
			}
			// Seeds the picker with the field's current date; Calendar.MONTH is zero-based, like
			// the month DatePickerDialog expects.
			String str = ((TextView) v).getText().toString().trim();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			DatePickerDialog dialog = null;
			try {
				Date d = sdf.parse(str);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				dialog = new DatePickerDialog(getActivity(), this, year, month,
						day);
			} catch (ParseException e) {
			}
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Parser for the bounds and the chosen date, so all four dates compare in the same
			// format.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);// 设置日期格式

			Calendar ca = Calendar.getInstance();// 得到一个Calendar
			// Yesterday is the latest allowed end date.
			ca.add(Calendar.DAY_OF_MONTH, -1);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
			String date = df.format(ca.getTime());// 新的日期

			// DatePicker months are zero-based, so month 2 and day 7 become "03" and "07", giving
			// the same format as the field text.
			String month_str = (month + 1) + "";
			String day_str = day + "";
			if ((month + 1) < 10) {
				month_str = "0" + (month + 1);
			}
			if (day < 10) {
				day_str = "0" + day;
			}
			String selectStr = year + "-" + month_str + "-" + day_str;
			// Each rejected check shows a toast and returns, leaving the field and the data as
			// they were; only a date that passes is written to the field and triggers getData().
			try {
				Date beginDate = sdf.parse(beginStr);
				Date endDate = sdf.parse(endStr);
				Date selectDate = sdf.parse(selectStr);
				Date yestedayDate = sdf.parse(date);
				if (flag == 0) {
					if (selectDate.after(endDate)) {
						Toast.makeText(context, "开始时间不能晚于结束时间",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (flag == 1) {
					if (selectDate.before(beginDate)) {
						Toast.makeText(context, "结束时间不能早于开始时间",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (selectDate.after(yestedayDate)) {
						Toast.makeText(context, "结束时间不能晚于昨天",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} catch (ParseException e) {
			}

			((TextView) v).setText(selectStr);

			((PhotoTJActivity) context).getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and stop in pairs through StatService.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
