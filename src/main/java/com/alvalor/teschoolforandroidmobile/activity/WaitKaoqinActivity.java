/*
 * Shows a teacher the pending requests for the class picked in a spinner, and lets the teacher
 * approve one or phone a contact. onCreate binds the list adapter to the shared waitKaoqinInfos
 * list, fills the spinner from the app's class list and runs a first load. getData also runs on
 * every spinner selection; it clears and refills the list from the server's "reObj" array.
 * AgreeKaoqin sends an approval and, only after the server answers reCode 0, calls sendMessage to
 * post a text to the student id. The bottom buttons open sibling screens and finish this one.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.WaitKaoQinListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.teschoolforandroidmobile.vo.WaitKaoqinInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for pending requests. Every server call goes through Api with the teacher, school and
 * area ids from myApp, plus the ISCMCC flag.
 */
public class WaitKaoqinActivity extends BaseActivity {

    private ImageButton back_button;
    private ListView body_list;
    private Spinner kaoqin_class_spinner;

    /**
     * Backing list shared with waitKaoQinListAdapter. It is cleared and refilled in place and
     * never reassigned, so notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<WaitKaoqinInfo> waitKaoqinInfos;
    private WaitKaoQinListAdapter waitKaoQinListAdapter;

    private Button kaoqin_bottom_now_button;
    private Button kaoqin_bottom_sel_button;
    private Button kaoqin_bottom_wait_button;

    /**
     * Backed by myApp.getClassList(), so the spinner shows exactly the classes the app holds for
     * this teacher.
     */
    private ArrayAdapter<UserClass> spinner_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_kaoqin);

        // The list must exist before the adapter is built, because the adapter receives this same
        // instance.
        waitKaoqinInfos = new ArrayList<WaitKaoqinInfo>();
        waitKaoQinListAdapter = new WaitKaoQinListAdapter(this, waitKaoqinInfos);

        body_list = (ListView) findViewById(R.id.body_list);
        body_list.setAdapter(waitKaoQinListAdapter);

        back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes with the same slide-out animation as onBackPressed, so both ways out look
                // alike.
                WaitKaoqinActivity.this.finish();
                WaitKaoqinActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        kaoqin_class_spinner = (Spinner) findViewById(R.id.kaoqin_class_spinner);
        spinner_adapter = new ArrayAdapter<UserClass>(this, android.R.layout.simple_spinner_item, myApp.getClassList());
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kaoqin_class_spinner.setAdapter(spinner_adapter);
        // Android also reports the initial selection once the spinner is laid out, so a second
        // load can follow the one at start-up. Each success clears the list before filling it, so
        // the rows are not doubled.
        kaoqin_class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // First load. With an empty class list getSelectedItem() is null, and the request goes out
        // with "" as the class id.
        getData();

        setBottomButton();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Loads pending requests for the selected class, with a progress dialog that both callbacks
     * dismiss.
     */
    private void getData() {
        showProgressDialog();
        Api api = new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("kqresponse", response);
                // The list is emptied before parsing. A bad JSON body or a nonzero reCode
                // therefore leaves an empty list rather than the previous class's rows.
                dismissProgressDialog();
                waitKaoqinInfos.clear();
                waitKaoQinListAdapter.notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Only reCode 0 fills the list. Any other code leaves it empty with no
                    // message.
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WaitKaoqinInfo wkii = new WaitKaoqinInfo();

                            JSONObject jObject = jsonArray.getJSONObject(i);
                            // Each key is optional. A missing key leaves that field of
                            // WaitKaoqinInfo unset instead of throwing.
                            if (jObject.has("status")) {
                                wkii.setStatus(jObject.getString("status"));
                            }
                            if (jObject.has("applyuserid")) {
                                wkii.setApplyuserid(jObject.getString("applyuserid"));
                            }
                            if (jObject.has("id")) {
                                wkii.setId(jObject.getString("id"));
                            }
                            if (jObject.has("stuname")) {
                                wkii.setStuname(jObject.getString("stuname"));
                            }
                            if (jObject.has("classname")) {
                                wkii.setClassname(jObject.getString("classname"));
                            }
                            if (jObject.has("mobile")) {
                                wkii.setMobile(jObject.getString("mobile"));
                            }
                            if (jObject.has("qjdate")) {
                                wkii.setQjdate(jObject.getString("qjdate"));
                            }
                            if (jObject.has("shiyou")) {
                                wkii.setShiyou(jObject.getString("shiyou"));
                            }
                            if (jObject.has("pizhunremark")) {
                                wkii.setPizhunremark(jObject.getString("pizhunremark"));
                            }
                            if (jObject.has("gotypename")) {
                                wkii.setGotypename(jObject.getString("gotypename"));
                            }

                            waitKaoqinInfos.add(wkii);
                        }

                        // Redraws once after the whole array is copied, not once per row.
                        waitKaoQinListAdapter.notifyDataSetChanged();
                        // An empty array under reCode 0 gets a short toast so the blank list is
                        // explained.
                        if (waitKaoqinInfos.size() == 0) {
                            Toast.makeText(WaitKaoqinActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String message) {
                // Nothing is cleared here, so after a network failure the rows from the last
                // successful load stay on screen.
                dismissProgressDialog();
            }
        });
        // The spinner's class narrows the list. A teacher without a class sends "", which asks
        // for the requests of the whole school.
        api.waitKaoQin(myApp.getUserSchool().getTeacherid(), kaoqin_class_spinner.getSelectedItem() == null ? ""
                : ((UserClass) kaoqin_class_spinner.getSelectedItem()).getClassid(), myApp.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Wires the bottom tab bar. This screen's own tab is only marked selected and gets no click
     * handler.
     */
    private void setBottomButton() {
        kaoqin_bottom_now_button = (Button) findViewById(R.id.kaoqin_bottom_now_button);
        kaoqin_bottom_now_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The new screen is started and this one finished, so switching tabs replaces the
                // screen instead of stacking it.
                startActivity(new Intent(WaitKaoqinActivity.this, KaoqinActivity.class));
                WaitKaoqinActivity.this.finish();
            }
        });

        kaoqin_bottom_sel_button = (Button) findViewById(R.id.kaoqin_bottom_sel_button);
        kaoqin_bottom_sel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(WaitKaoqinActivity.this, CXKaoqinActivity.class));
                WaitKaoqinActivity.this.finish();
            }
        });

        kaoqin_bottom_wait_button = (Button) findViewById(R.id.kaoqin_bottom_wait_button);
        // Highlights this screen's tab.
        kaoqin_bottom_wait_button.setSelected(true);
    }

    /**
     * 同意考勤
     *
     * @param aklid：考勤记录中的ID
     */
    public void AgreeKaoqin(final String stuid, final String aklid, final String remark) {
        // Sends the approval for record aklid with the teacher's remark. stuid is kept only to
        // address the follow-up message.
        showProgressDialog();
        Api api = new Api(this, new CallBack() {

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                                Toast.makeText(WaitKaoqinActivity.this, "批假成功", Toast.LENGTH_SHORT).show();
                                // The message is sent only after the approval succeeds. It goes to
                                // stuid and reuses the approval remark as its text.
                                sendMessage(stuid, remark);
                            } else {
                                Toast.makeText(WaitKaoqinActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(WaitKaoqinActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissProgressDialog();
                        Toast.makeText(WaitKaoqinActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
        // Note the argument order: areaid comes before schid here, the reverse of waitKaoQin.
        api.AgreeKaoqin(myApp.getUserSchool().getTeacherid(), aklid, myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getSchid(), remark, ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Uses the Api constructor that takes a raw RequestCallBack. The reply is checked for
     * "retCode" rather than "reCode", and any failure or parse error is silent.
     */
    private void sendMessage(String receid, String content) {
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
                        Toast.makeText(WaitKaoqinActivity.this, "批假短信提交成功，等待系统发送", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
        // The teacher's stored password and the type value "13" are passed as given. The three
        // trailing optional fields are sent empty.
        api.sendMessage(myApp.getUserSchool().getTeacherid(), USER.getUser_pw(), content, "13", receid, myApp.getUserSchool().getAreaid(), "", "", "", ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Asks for confirmation before dialing. ACTION_CALL places the call directly, which on Android
     * requires the CALL_PHONE permission. Cancel does nothing.
     */
    public void takePhone(final String mobile) {
        new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("呼出电话将产生语音资费，您是否要继续拨打？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel://" + mobile));
                                startActivity(intent);
                            }
                        })
                .setNegativeButton("取消", null).show();

    }

    /**
     * Paired with the StatService.onPause call in onPause, so each visit is counted between the
     * two.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 百度统计
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 百度统计
        StatService.onPause(this);
    }
}
