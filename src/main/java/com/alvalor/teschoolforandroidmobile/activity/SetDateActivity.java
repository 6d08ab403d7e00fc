/*
 * Lists the entries returned by getMsgSetTime and lets the user delete one by long-pressing it.
 * setDates is the same list object the adapter was built with, so getData refills it in place and
 * then notifies the adapter. Confirming the long-press dialog calls delMsgSetTime with the pressed
 * row's msgid. A retCode of 0 triggers getData again, so the list reloads from the server.
 * onResume and onPause report this page to Baidu StatService.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.SetDateListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.SetDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDateActivity extends BaseActivity {

    private ListView body_list;
    private SetDateListAdapter setDateListAdapter;
    /**
     * Changing this list in place, rather than assigning a new one, is what lets
     * notifyDataSetChanged show the change, because the adapter keeps the reference it was given.
     */
    private ArrayList<SetDate> setDates;
    private ImageButton back_button;

    /**
     * The StatService calls are paired with the lifecycle, so the statistics library sees when
     * this page enters and leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setdate);
        // The list is created before the adapter, which receives this same reference.
        setDates = new ArrayList<SetDate>();
        back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        setDateListAdapter = new SetDateListAdapter(this, setDates);
        body_list = (ListView) findViewById(R.id.body_list);
        body_list.setAdapter(setDateListAdapter);
        // arg2 is the pressed row's position. It is final so the dialog's button handler can use
        // it later. setDates.get(arg2) is evaluated only when 确定 is pressed, against the list as
        // it is at that moment.
        body_list
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0,
                            View arg1, final int arg2, long arg3) {
                        new AlertDialog.Builder(SetDateActivity.this)

                                .setTitle("系统提示")

                                .setIcon(android.R.drawable.ic_dialog_info)

                                .setMessage("您是否要删除该条定时消息？")

                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            // The delete request carries the teacher id, the user
                                            // password, the area id and the row's msgid, plus the
                                            // ISCMCC flag for the current network.
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // 点击"确认"后的操作
                                                new Api(
                                                        SetDateActivity.this,
                                                        new CallBack() {
                                                            @Override
                                                            public void onSuccess(
                                                                    String response) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(
                                                                            response);
                                                                    // Success needs retCode both present and equal to 0.
                                                                    // In that case getData reloads the whole list
                                                                    // instead of removing the row locally. Any other
                                                                    // code, a JSON error or a transport failure each
                                                                    // produce the same retry toast and leave the rows
                                                                    // unchanged.
                                                                    if (jsonObject
                                                                            .has("retCode")
                                                                            && jsonObject
                                                                                    .getInt("retCode") == 0) {
                                                                        Toast.makeText(
                                                                                SetDateActivity.this,
                                                                                "删除成功",
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        getData();
                                                                    } else {
                                                                        Toast.makeText(
                                                                                SetDateActivity.this,
                                                                                "操作失败，请重试",
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    Toast.makeText(
                                                                            SetDateActivity.this,
                                                                            "操作失败，请重试",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(
                                                                    String msg) {
                                                                Toast.makeText(
                                                                        SetDateActivity.this,
                                                                        "操作失败，请重试",
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
                                                        })
                                                        .delMsgSetTime(
                                                                myApp.getUserSchool()
                                                                        .getTeacherid(),
                                                                myApp.getUser_2()
                                                                        .getUser_pw(),
                                                                myApp.getUserSchool()
                                                                        .getAreaid(),
                                                                setDates.get(
                                                                        arg2)
                                                                        .getMsgid(),
                                                                ISCMCC(
                                                                        SetDateActivity.this,
                                                                        myApp.getUserSchool()
                                                                                .getMobtype()));
                                            }
                                        })

                                .setNegativeButton("取消", null)

                                .show();

                        // Returning false reports that this listener did not consume the long
                        // press.
                        return false;
                    }
                });
        // The first load runs at the end of onCreate, after the adapter and the listeners are in
        // place.
        getData();
    }

    /**
     * Replaces the list contents with the server's current set. It is used both for the first load
     * and after each successful delete. The progress dialog it opens is dismissed in both
     * callbacks.
     */
    private void getData() {
        showProgressDialog();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes whether or not the body is
                // valid JSON.
                dismissProgressDialog();
                // The list is emptied as soon as any response arrives. Only a retCode of 0 refills
                // it, and the adapter is notified on every response.
                setDates.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("retCode")
                            && jsonObject.getInt("retCode") == 0) {
                        // retObj must be an array. If it is missing or of another type,
                        // getJSONArray throws, and the catch shows the failure toast.
                        JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SetDate sd = new SetDate();
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            // Each key is copied only when present, so a missing field leaves that
                            // property as a newly built SetDate has it. Because the keys are
                            // checked first, getString is never called for an absent key.
                            if (jObject.has("msgid")) {
                                sd.setMsgid(jObject.getString("msgid"));
                            }
                            if (jObject.has("sendid")) {
                                sd.setSendid(jObject.getString("sendid"));
                            }
                            if (jObject.has("receid")) {
                                sd.setReceid(jObject.getString("receid"));
                            }
                            if (jObject.has("content")) {
                                sd.setContent(jObject.getString("content"));
                            }
                            if (jObject.has("settime")) {
                                sd.setSettime(jObject.getString("settime"));
                            }
                            if (jObject.has("teachername")) {
                                sd.setTeachername(jObject
                                        .getString("teachername"));
                            }
                            if (jObject.has("recename")) {
                                sd.setRecename(jObject.getString("recename"));
                            }
                            if (jObject.has("SerialNumber")) {
                                sd.setSerialNumber(jObject
                                        .getString("SerialNumber"));
                            }
                            setDates.add(sd);
                        }
                        setDateListAdapter.notifyDataSetChanged();
                        // "暂无数据" appears only for a successful response with an empty array. A
                        // non-zero retCode empties the list without any toast.
                        if (setDates.size() == 0) {
                            Toast.makeText(SetDateActivity.this, "暂无数据",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SetDateActivity.this, "操作失败，请重试",
                            Toast.LENGTH_SHORT).show();
                }
                // This second notify also covers the non-zero and exception paths, where the list
                // was cleared but the notify inside the success branch was skipped.
                setDateListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // On a transport failure the list is not cleared, so the previous rows stay
                // visible.
                dismissProgressDialog();
            }
        }).getMsgSetTime(
                myApp.getUserSchool().getTeacherid(),
                myApp.getUser_2().getUser_pw(),
                myApp.getUserSchool().getAreaid(), "1000", "1",
                ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }
}
