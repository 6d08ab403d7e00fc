/*
 * Shows a list of school message counts and a school-wide average for a date range, reloading on
 * demand. onCreate sets the default range, wires the back, check and date-field clicks, binds the
 * list adapter to a shared ArrayList, and calls getData. getData sends a list request and an
 * average request using the dates shown at that moment. Its DatePickerFragment saves which field
 * it edits, so a picker the system recreates reattaches to this activity's date fields and rereads
 * the range from them.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.SchoolMessageListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.SchoolMessageInfo;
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

public class TJDetailActivity extends BaseActivity {
    private ImageView checkBtn;
    private ImageButton back_button;
    private LinearLayout begin_layout, end_layout;
    /**
     * Public so that a recreated DatePickerFragment can reach the date fields through its host
     * activity.
     */
    public TextView begin_str, end_str, pingjun_count;
    /**
     * This list is cleared and refilled in place and never replaced, so the adapter always holds
     * the same instance.
     */
    private ArrayList<SchoolMessageInfo> schoolMessageInfos;
    private SchoolMessageListAdapter schoolMessageListAdapter;
    private ListView body_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tj_detail);

        // Here the check control is an ImageView; clicking it reloads both requests with the shown
        // dates.
        checkBtn = (ImageView) findViewById(R.id.check_btn);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        back_button = (ImageButton) findViewById(R.id.back_button);
        // Same exit as onBackPressed: finish, then the reverse slide animation.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });


        // The defaults come from yesterday, not today, so the default end already passes the end
        // picker's no-later-than-yesterday check. On the first of a month, both fields fall in the
        // previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String yestedayDate = formatter.format(calendar.getTime());
        formatter = new SimpleDateFormat("yyyy-MM");
        String beginStr = formatter.format(calendar.getTime());

        //日历
        begin_str = (TextView) findViewById(R.id.begin_str);
        end_str = (TextView) findViewById(R.id.end_str);
        // "-01" turns yesterday's yyyy-MM into the first day of that month, in the yyyy-MM-dd form
        // the picker parses.
        begin_str.setText(beginStr + "-01");
        end_str.setText(yestedayDate);

        begin_layout = (LinearLayout) findViewById(R.id.begin_layout);
        begin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 edits the start field; the current start and end text are copied as the
                // validation range.
                DialogFragment newFragment = new DatePickerFragment(TJDetailActivity.this, begin_str, begin_str.getText().toString().trim(), end_str.getText().toString().trim(), 0);
                newFragment.show(getSupportFragmentManager(), "timePicker");

            }
        });
        end_layout = (LinearLayout) findViewById(R.id.end_layout);
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 edits the end field, which is also checked against yesterday.
                DialogFragment newFragment = new DatePickerFragment(TJDetailActivity.this, end_str, begin_str.getText().toString().trim(), end_str.getText().toString().trim(), 1);
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });


        // Created before the adapter and before getData, because the callbacks write into this
        // list.
        schoolMessageInfos = new ArrayList<SchoolMessageInfo>();
        schoolMessageListAdapter = new SchoolMessageListAdapter(this, schoolMessageInfos);

        body_list = (ListView) findViewById(R.id.body_list);
        body_list.setAdapter(schoolMessageListAdapter);


        pingjun_count = (TextView) findViewById(R.id.pingjun_count);

        // First load, with the default range.
        getData();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void getData() {
        // Only the list request's callbacks dismiss this dialog.
        showProgressDialog();

        // This call passes 0 where the class screen passes 1; the other arguments are the user's
        // ids, the shown range and ISCMCC's result.
        new Api(TJDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String results) {
                dismissProgressDialog();
                // Clearing before parsing leaves an empty list whenever retCode is missing,
                // non-zero or the body is malformed.
                schoolMessageInfos.clear();
                schoolMessageListAdapter.notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.has("retCode")) {
                        int retCode = jsonObject.getInt("retCode");
                        if (retCode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a JSON string and mapped onto a
                                // SchoolMessageInfo.
                                SchoolMessageInfo smi = JSONUtils.fromJson(jsonArray.getString(i), SchoolMessageInfo.class);
                                schoolMessageInfos.add(smi);
                            }
                            schoolMessageListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissProgressDialog();
            }
        }).getMessageCount(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), begin_str.getText().toString().trim(), end_str.getText().toString().trim(), myApp.getUserSchool().getAreaid(), 0,ISCMCC(this,myApp.getUserSchool().getMobtype()));

        // Independent of the list request; it only sets the average label and does not touch the
        // progress dialog.
        new Api(TJDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.has("retCode")) {
                        int retCode = jsonObject.getInt("retCode");
                        if (retCode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                            // Only the first element is used. An empty array throws a
                            // JSONException, which is caught, so the label keeps its previous
                            // text, as it also does without stupjs.
                            JSONObject jObject = jsonArray.getJSONObject(0);
                            if (jObject.has("stupjs")) {
                                pingjun_count.setText("此时间段内校平均数：" + jObject.getString("stupjs"));
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // On failure the label keeps its old text.
            @Override
            public void onFailure(String errorString) {
            }
        }).getMessagePJCount(myApp.getUserSchool().getSchid(), begin_str.getText().toString().trim(), end_str.getText().toString().trim(), myApp.getUserSchool().getAreaid(),ISCMCC(this,myApp.getUserSchool().getMobtype()));

    }

    /**
     * A picker for one date field, chosen by flag: 0 for the start, 1 for the end. beginStr and
     * endStr are the range it validates against.
     */
    protected static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private View v;
        private Context context;
        private int flag;
        private String beginStr;
        private String endStr;

        /**
         * Used when the framework rebuilds the fragment; the fields stay empty until
         * onCreateDialog refills them from the host activity.
         */
        public DatePickerFragment() {
        }

        public DatePickerFragment(Context context, View v, String beginStr, String endStr, int flag) {
            this.v = v;
            this.context = context;
            this.flag = flag;
            this.beginStr = beginStr;
            this.endStr = endStr;
        }

        /**
         * Only flag goes into the bundle; the view, the context and the range strings are rebuilt
         * from the host activity instead.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("flag", flag);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (v == null) {
                // Recreated by the system: the field and range come from the new screen again.
                TJDetailActivity activity = (TJDetailActivity) getActivity();
                flag = savedInstanceState.getInt("flag");
                context = activity;
                // Flag 0 selects the start field and any other value selects the end field.
                v = flag == 0 ? activity.begin_str : activity.end_str;
                beginStr = activity.begin_str.getText().toString().trim();
                endStr = activity.end_str.getText().toString().trim();
            }
            // Use the date shown in the view as the default date in the picker
            String str = ((TextView) v).getText().toString().trim();

            // The field's current text becomes the picker's starting date; unparsable text leaves
            // the returned dialog null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            DatePickerDialog datePickerDialog = null;
            try {
                date = sdf.parse(str);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                // The zero-based Calendar month is already the form that DatePickerDialog expects.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            } catch (ParseException e) {
            }
            return datePickerDialog;
        }

        /**
         * No null check is needed on v, because onCreateDialog sets it in both the constructed and
         * the recreated cases before any date can be set.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            // Formatted and then reparsed so that yesterday sits at midnight like the chosen date,
            // which makes after() a whole-day comparison.
            calendar.add(Calendar.DATE, -1);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String yestedayStr = formatter.format(calendar.getTime());
            String monStr = String.valueOf(month + 1);
            String dayStr = String.valueOf(day);
            // Two-digit padding: month index 8 and day 3 give "09" and "03".
            if ((month + 1) < 10) {
                monStr = "0" + (month + 1);
            }
            if (day < 10) {
                dayStr = "0" + day;
            }
            String selectStr = year + "-" + monStr + "-" + dayStr;
            // A parse failure of any string skips the checks and falls through to set the field.
            try {
                Date dateBegin = sdf.parse(beginStr);
                Date dateEnd = sdf.parse(endStr);
                Date selectDate = sdf.parse(selectStr);
                Date dateYestday = sdf.parse(yestedayStr);
                // Strict after() and before() let the start equal the end; each rejection shows a
                // toast and returns before setting the field.
                if (flag == 0) {
                    if (selectDate.after(dateEnd)) {
                        Toast.makeText(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (flag == 1) {
                    if (selectDate.before(dateBegin)) {
                        Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The end may be yesterday but no later.
                    if (selectDate.after(dateYestday)) {
                        Toast.makeText(context, "结束时间不能晚于昨天", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (ParseException e) {
            }
            ((TextView) v).setText(selectStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below for this screen.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
