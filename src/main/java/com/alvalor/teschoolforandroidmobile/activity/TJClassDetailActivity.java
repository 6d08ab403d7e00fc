/*
 * Shows a list of per-class message counts and a school-wide average for a date range, reloading
 * on demand. onCreate fills the two date fields, wires the back, check and date-field clicks,
 * binds the list to an adapter over a shared ArrayList, and calls getData once. getData sends two
 * requests, using whatever the date fields show at that moment: one refills the shared list and
 * the other sets the average label. The nested DatePickerFragment edits one date field in place
 * and checks the chosen date against the range as it stood when the picker opened, so a new range
 * only takes effect on the next check click.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ClassMessageListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.ClassMessageInfo;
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

/**
 * 班级统计详情
 */
public class TJClassDetailActivity extends BaseActivity {
    private ImageButton back_button;
    private ImageButton checkImg;
    private LinearLayout begin_layout, end_layout;
    /**
     * The date fields hold yyyy-MM-dd text that is both the request range and each picker's
     * starting date.
     */
    public TextView begin_str, end_str, pingjun_count;
    /**
     * The activity owns this list and shares it with the adapter; it is only cleared and refilled
     * in place, so the adapter keeps seeing the same instance.
     */
    private ArrayList<ClassMessageInfo> classMessageInfos;
    private ClassMessageListAdapter classMessageListAdapter;
    private ListView body_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tj_class_detail);

        checkImg = (ImageButton) findViewById(R.id.check_img);
        // Reloads both requests with the dates currently shown; picking a date alone does not
        // reload.
        checkImg.setOnClickListener(new View.OnClickListener() {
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


        // Both defaults come from yesterday: the end is yesterday and the start is the first of
        // yesterday's month, so the opening range never includes today. On the first day of a
        // month, yesterday falls in the previous month, so both fields land in that month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String yestedayDate = formatter.format(calendar.getTime());
        formatter = new SimpleDateFormat("yyyy-MM");
        String beginStr = formatter.format(calendar.getTime());

        //日历
        begin_str = (TextView) findViewById(R.id.begin_str);
        end_str = (TextView) findViewById(R.id.end_str);
        // Appending "-01" to the yyyy-MM text gives the first day of that month in the yyyy-MM-dd
        // shape that the picker parses.
        begin_str.setText(beginStr + "-01");
        end_str.setText(yestedayDate);

        begin_layout = (LinearLayout) findViewById(R.id.begin_layout);
        begin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 edits the start field; the start and end text are copied now, so the
                // picker validates against the range as it was when opened.
                DialogFragment newFragment = new DatePickerFragment(TJClassDetailActivity.this, begin_str, begin_str.getText().toString().trim(), end_str.getText().toString().trim(), 0);
                newFragment.show(getSupportFragmentManager(), "timePicker");

            }
        });
        end_layout = (LinearLayout) findViewById(R.id.end_layout);
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 edits the end field, which onDateSet also keeps no later than yesterday.
                DialogFragment newFragment = new DatePickerFragment(TJClassDetailActivity.this, end_str, begin_str.getText().toString().trim(), end_str.getText().toString().trim(), 1);
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });


        // The list must exist before the adapter and before getData, because the callbacks write
        // into it.
        classMessageInfos = new ArrayList<ClassMessageInfo>();
        classMessageListAdapter = new ClassMessageListAdapter(this, classMessageInfos);

        body_list = (ListView) findViewById(R.id.body_list);
        body_list.setAdapter(classMessageListAdapter);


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
        // Only the list request dismisses this dialog, on success or on failure; the average
        // request leaves it alone.
        showProgressDialog();

        // The argument 1 passed to getMessageCount is the one value that differs from the school
        // screen's call, which passes 0. The others are the user's teacher, school and area ids,
        // the shown range and ISCMCC's result for the user's mobile type.
        new Api(TJClassDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String results) {
                dismissProgressDialog();
                // Clearing and notifying before parsing means a missing or non-zero retCode, or a
                // malformed body, leaves an empty list rather than the previous range's rows.
                classMessageInfos.clear();
                classMessageListAdapter.notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.has("retCode")) {
                        int retCode = jsonObject.getInt("retCode");
                        if (retCode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each retObj element is turned back into a JSON string and mapped
                                // onto a ClassMessageInfo by JSONUtils.
                                ClassMessageInfo cmi = JSONUtils.fromJson(jsonArray.getString(i), ClassMessageInfo.class);
                                classMessageInfos.add(cmi);
                            }
                            classMessageListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissProgressDialog();
            }
        }).getMessageCount(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), begin_str.getText().toString().trim(), end_str.getText().toString().trim(), myApp.getUserSchool().getAreaid(), 1,ISCMCC(this,myApp.getUserSchool().getMobtype()));

        // This request is independent of the first and touches only the average label; no order
        // between the two callbacks is relied on.
        new Api(TJClassDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.has("retCode")) {
                        int retCode = jsonObject.getInt("retCode");
                        if (retCode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                            // Only the first retObj element is read. An empty array makes
                            // getJSONObject throw a JSONException, which is caught, so the label
                            // keeps its previous text.
                            JSONObject jObject = jsonArray.getJSONObject(0);
                            if (jObject.has("stupjs")) {
                                pingjun_count.setText("此时间段内校平均数：" + jObject.getString("stupjs"));
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // On failure the label likewise keeps whatever it showed before.
            @Override
            public void onFailure(String errorString) {
            }
        }).getMessagePJCount(myApp.getUserSchool().getSchid(), begin_str.getText().toString().trim(), end_str.getText().toString().trim(), myApp.getUserSchool().getAreaid(),ISCMCC(this,myApp.getUserSchool().getMobtype()));

    }
    /**
     * A date picker bound to one TextView: flag 0 edits the start date and flag 1 the end date,
     * while beginStr and endStr are the range snapshot used for validation. Only the five-argument
     * constructor sets these fields.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private View v;
        private Context context;
        private int flag;
        private String beginStr;
        private String endStr;
        /**
         * The framework uses this constructor when it rebuilds the fragment, which leaves v null;
         * onCreateDialog and onDateSet both test for that.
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

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A picker the framework recreated has no field: it opens on today and sets nothing.
            if (v == null) {
                Calendar c = Calendar.getInstance();
                return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            // Use the date shown in the view as the default date in the picker
            String str = ((TextView) v).getText().toString().trim();

            // The field's yyyy-MM-dd text becomes the picker's starting date; if it does not
            // parse, the catch leaves datePickerDialog null and null is returned.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            DatePickerDialog datePickerDialog = null;
            try {
                date = sdf.parse(str);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, the same form DatePickerDialog takes, so no
                // adjustment is needed.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            } catch (ParseException e) {
            }
            return datePickerDialog;
        }

        /**
         * The picker delivers a zero-based month; with no bound field, the choice is ignored.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (v == null) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            // Yesterday is formatted and then reparsed so that, like the other parsed dates, it
            // sits at midnight, which makes after() compare whole days.
            calendar.add(Calendar.DATE, -1);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String yestedayStr = formatter.format(calendar.getTime());
            String monStr = String.valueOf(month + 1);
            String dayStr = String.valueOf(day);
            // Month and day are padded to two digits: month index 2 and day 5 give "03" and "05",
            // matching yyyy-MM-dd.
            if ((month + 1) < 10) {
                monStr = "0" + (month + 1);
            }
            if (day < 10) {
                dayStr = "0" + day;
            }
            String selectStr = year + "-" + monStr + "-" + dayStr;
            // If any of the four strings fails to parse, the checks are skipped and control falls
            // through to set the field.
            try {
                Date dateBegin = sdf.parse(beginStr);
                Date dateEnd = sdf.parse(endStr);
                Date selectDate = sdf.parse(selectStr);
                Date dateYestday = sdf.parse(yestedayStr);
                // after() is strict, so a start equal to the end is accepted; each rejection shows
                // a toast and returns before the field is touched.
                if (flag == 0) {
                    if (selectDate.after(dateEnd)) {
                        Toast.makeText(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (flag == 1) {
                    // The end must lie between the start and yesterday, both inclusive.
                    if (selectDate.before(dateBegin)) {
                        Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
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
        // The StatService calls are made in pairs, onResume here and onPause below, for this
        // screen.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
