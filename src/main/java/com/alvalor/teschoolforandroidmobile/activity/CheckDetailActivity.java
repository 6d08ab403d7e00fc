/*
 * Lets the user pick a date range and load one of two server lists, chosen by type. onCreate runs
 * findViews, then bindListener, then ensureUi, because the listeners and defaults use the views
 * found first. The two date fields are edited through DatePickerFragment. It checks a new date
 * against the other field and against yesterday before writing it back into the TextView. The
 * check button calls intergralDetail, which reads the current date texts and type, requests the
 * rows and fills the matching ListView.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckDetailActivity extends BaseActivity {
	private TextView sendStr;
	private TextView dateTxt;
	private TextView dateTxt2;
	private LinearLayout dateLinear;
	private LinearLayout dateLinear2;
	private LinearLayout backButton;
	private TextView bottomOption1;
	private TextView bottomOption2;
	private RelativeLayout detailRelative;
	private RelativeLayout historyRelative;
	private ImageButton checkBtn;
	private final int pageSize = 10;
	/**
	 * Sent to the server as the page number string.
	 */
	private int currentPage = 1;
	private String date;
	/**
	 * Also decides which ListView intergralDetail fills, and is sent with the request.
	 */
	private String type = "1";// 1 积分明细 2历史兑换记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_detail);
		findViews();
		bindListener();
		ensureUi();
	}

	private void findViews() {
		sendStr = (TextView) findViewById(R.id.send_str);
		dateTxt = (TextView) findViewById(R.id.date_str);
		dateTxt2 = (TextView) findViewById(R.id.date_str2);
		dateLinear = (LinearLayout) findViewById(R.id.date_layout);
		dateLinear2 = (LinearLayout) findViewById(R.id.date_layout2);
		backButton = (LinearLayout) findViewById(R.id.back_button_layout);
		bottomOption1 = (TextView) findViewById(R.id.bottom_option1_txt);
		bottomOption2 = (TextView) findViewById(R.id.bottom_option2_txt);
		detailRelative = (RelativeLayout) findViewById(R.id.detail_list_relative);
		historyRelative = (RelativeLayout) findViewById(R.id.history_list_relative);
		checkBtn = (ImageButton) findViewById(R.id.check_btn);
	}

	private void bindListener() {
		sendStr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CheckDetailActivity.this,
						CheckRuleActivity.class));
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The picker receives the start and end texts as they are at tap time. Flag 0 marks the
		// start field and 1 the end field for the checks in onDateSet.
		dateLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new CheckDetailActivity.DatePickerFragment(
						CheckDetailActivity.this, dateTxt, dateTxt.getText()
								.toString().trim(), dateTxt2.getText().toString()
								.trim(), 0);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		dateLinear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new CheckDetailActivity.DatePickerFragment(
						CheckDetailActivity.this, dateTxt2, dateTxt.getText()
								.toString().trim(),// 开始时间
						dateTxt2.getText().toString().trim(), 1);// 结束时间
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		// Switching tabs only swaps the panels, the tab colours and type; the list is not reloaded
		// until the check button is pressed.
		bottomOption1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailRelative.setVisibility(View.VISIBLE);
				historyRelative.setVisibility(View.GONE);
				bottomOption1.setTextColor(Color.rgb(6, 193, 174));
				bottomOption2.setTextColor(Color.WHITE);
				type = "1";
			}
		});
		bottomOption2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailRelative.setVisibility(View.GONE);
				historyRelative.setVisibility(View.VISIBLE);
				bottomOption1.setTextColor(Color.WHITE);
				bottomOption2.setTextColor(Color.rgb(6, 193, 174));
				type = "2";
			}
		});
		checkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intergralDetail();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void ensureUi() {
		// The default range runs from the first day of yesterday's month to yesterday. When today
		// is the 1st, yesterday falls in the previous month, so the whole previous month is
		// selected.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);// 昨天
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String yestedayDate = f.format(calendar.getTime());

		SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM");
		String beginStr = f1.format(calendar.getTime());
		dateTxt2.setText(yestedayDate);
		dateTxt.setText(beginStr + "-01");

		// A true "flag" extra opens the screen on the second panel, the same state as tapping
		// bottomOption2.
		Intent i = getIntent();
		if (i != null) {
			boolean flag = i.getBooleanExtra("flag", false);
			if (flag) {
				detailRelative.setVisibility(View.GONE);
				historyRelative.setVisibility(View.VISIBLE);
				bottomOption1.setTextColor(Color.WHITE);
				bottomOption2.setTextColor(Color.rgb(6, 193, 174));
				type = "2";
			}
		}
	}

	/**
	 * Requests rows for the current start date, end date and type, then shows them in the ListView
	 * that matches type. The call also sends fixed strings, the teacher and area ids, the page
	 * number and the ISCMCC result.
	 */
	public void intergralDetail() {
		final ListView list = (ListView) findViewById("1".equals(type) ? R.id.detail_list : R.id.history_list);
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("intergralDetail", response);
				try {
					JSONArray rows = new JSONObject(response).getJSONArray("reObj");
					List<String> items = new ArrayList<String>();
					for (int i = 0; i < rows.length(); i++) {
						// Each row becomes "reason  intergralvalue  addtime", joined by two
						// spaces. A row missing any of these keys throws JSONException, and the
						// list then keeps its previous adapter.
						JSONObject row = rows.getJSONObject(i);
						items.add(row.getString("reason") + "  " + row.getString("intergralvalue") + "  "
								+ row.getString("addtime"));
					}
					// A new adapter replaces the old one on each load, so results replace earlier
					// ones rather than being appended.
					list.setAdapter(new ArrayAdapter<String>(CheckDetailActivity.this,
							android.R.layout.simple_list_item_1, items));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				Log.i("intergralDetail", message);
			}
		}).B_Intergral_ExchangeList(dateTxt.getText().toString().trim(),
				dateTxt2.getText().toString().trim(), type, "2", myApp
						.getUserSchool().getTeacherid(), myApp.getUserSchool()
						.getAreaid(), "10", currentPage + "",
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Date dialog for one of the two date fields. The constructor arguments are not saved across
	 * recreation, so onCreateDialog rebuilds them from the activity when v is null.
	 */
	protected static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		private int flag; // 标识
		private Context context;
		private View v;
		private String beginStr;
		private String endStr;

		/**
		 * The no-argument constructor lets the system recreate the fragment. The fields stay unset
		 * until onCreateDialog fills them.
		 */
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
			// Only flag is saved, because the view and the range strings can be read again from
			// the activity.
			outState.putInt("flag", flag);
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (v == null) {
				// Recreated by the system: the field and range come from the new screen again.
				CheckDetailActivity activity = (CheckDetailActivity) getActivity();
				flag = savedInstanceState.getInt("flag");
				context = activity;
				v = flag == 0 ? activity.dateTxt : activity.dateTxt2;
				beginStr = activity.dateTxt.getText().toString().trim();
				endStr = activity.dateTxt2.getText().toString().trim();
			}
			DatePickerDialog datePickerDialog = null;
			// The dialog opens on the date the field currently shows, parsed as yyyy-MM-dd.
			// Calendar.MONTH is 0-based, which is the form DatePickerDialog takes.
			String str = ((TextView) v).getText().toString().trim();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(str);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				// 创建一个DatePickerDialog实例并且返回
				datePickerDialog = new DatePickerDialog(getActivity(), this,
						year, month, day);
			} catch (ParseException e) {
			}
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -1);// 昨天
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			String yestedayStr = f.format(calendar.getTime());
			// DatePicker months are 0-based. For example, month 0 and day 5 give "01" and "05",
			// producing year-01-05 in the same format the fields use.
			String monthStr = (month + 1) + "";
			String dayStr = day + "";
			if (month + 1 < 10) {
				monthStr = "0" + (month + 1);
			}
			if (day < 10) {
				dayStr = "0" + day;
			}
			String selectStr = year + "-" + monthStr + "-" + dayStr;
			try {
				Date beginDate = sdf.parse(beginStr);
				Date endDate = sdf.parse(endStr);
				Date selectDate = sdf.parse(selectStr);
				Date yestedayDate = sdf.parse(yestedayStr);
				// The comparisons use strict before and after, so a start equal to the end, or an
				// end equal to yesterday, is accepted. On rejection a toast shows and the field
				// keeps its old text.
				if (flag == 0) {// 开始时间
					if (selectDate.after(endDate)) {
						Toast.makeText(context, "开始时间不能晚于结束时间",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (flag == 1) {// 结束时间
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
		}
	}

}
