/*
 * Shows a paged list of items fetched from the server, with pull-to-refresh, more loading when the
 * last row becomes visible, a detail screen on tap, confirmed deletion and an add screen. page and
 * isLastPage hold the paging state; getData(true) restarts from page 1 and getData(false) fetches
 * the next page. Both append parsed items to yszxInfos, the list the adapter reads. delYSZX
 * removes one row locally after the server agrees. onActivityResult reloads after NewYSZXActivity
 * reports success.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.YSZXListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.YSZXInfo;
import com.alvalor.utils.JSONUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSZXActivity extends BaseActivity {

    /**
     * Request code for NewYSZXActivity, checked again in onActivityResult.
     */
    private static final int NEWYSZX = 5001;

    private ImageButton back_button;
    private TextView send_str;

    private PullToRefreshListView body_list;
    private ArrayList<YSZXInfo> yszxInfos;
    private YSZXListAdapter yszxListAdapter;

    /**
     * Screen width in pixels, handed to the adapter once in onCreate.
     */
    private int width;
    /**
     * Page numbers start at 1. pageSize must match the literal "20" sent in getYSZXList, or the
     * last-page test goes wrong.
     */
    private int page;
    private final int pageSize = 20;
    private boolean isLastPage = false;

    /**
     * Both default to "0" when the starting intent carries no such extras. They are passed to the
     * adapter unchanged.
     */
    private String mFlag = "0";
    private String mNum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yszx);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("mFlag") != null) {
            mFlag = bundle.getString("mFlag");
        }
        if (bundle != null && bundle.getString("mNum") != null) {
            mNum = bundle.getString("mNum");
        }

        yszxInfos = new ArrayList<YSZXInfo>();
        yszxListAdapter = new YSZXListAdapter(this, yszxInfos, myApp.getUserSchool().getTeacherid(), mFlag, mNum, myApp.getUser_2().getIsadmin());
        WindowManager wm = this.getWindowManager();
        Display dp = wm.getDefaultDisplay();
        width = dp.getWidth();
        yszxListAdapter.setWidth(width);

        body_list = (PullToRefreshListView) findViewById(R.id.body_list);
        body_list.setAdapter(yszxListAdapter);
        body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always starts over from page 1.
                getData(true);
            }
        });
        body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once a short page has arrived, scrolling to the end stops requesting more.
                if (!isLastPage) {
                    getData(false);
                }
            }
        });

        ListView list_view = body_list.getRefreshableView();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YSZXActivity.this, YSZXDetailActivity.class);
                Bundle bundle = new Bundle();
                // PullToRefreshListView puts its header row at position 0, so the data index is
                // position minus 1. For example, tapping the first item gives position 1, which
                // maps to yszxInfos.get(0).
                bundle.putSerializable("yszxinfo", (Serializable) yszxInfos.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YSZXActivity.this.finish();
            }
        });

        send_str = (TextView) findViewById(R.id.send_str);
        send_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YSZXActivity.this, NewYSZXActivity.class);
                // The result comes back to onActivityResult under NEWYSZX.
                startActivityForResult(intent, NEWYSZX);
            }
        });

        getData(true);
    }

    /**
     * Fetches one page. isRefresh decides between restarting at page 1 and appending the next
     * page.
     */
    private void getData(final boolean isRefresh) {
        Log.e("----------", ISCMCC(this, myApp.getUserSchool().getMobtype()) + "");
        showProgressDialog();

        // A refresh empties the list and resets paging before the request. For example, after
        // pages 1 to 3 have loaded, page returns to 1 and isLastPage to false.
        if (isRefresh) {
            yszxInfos.clear();
            yszxListAdapter.notifyDataSetChanged();
            page = 1;
            isLastPage = false;
        } else {
            // The page number advances before the request and is stepped back if the request
            // fails.
            page++;
        }

        Api api = new Api(this, new CallBack() {

                    @Override
                    public void onSuccess(String response) {
                        Log.i("yszxdata", response);
                        if (isRefresh) {
                            body_list.onRefreshComplete();
                        }
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                                // A page shorter than pageSize marks the end. With 45 items, pages
                                // hold 20, 20 and 5, and the third sets isLastPage. With exactly
                                // 40, a fourth request returns 0 items and sets it then.
                                if (jsonArray.length() < pageSize) {
                                    isLastPage = true;
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // The item is built from the raw JSON first. Its title and
                                    // content are then overwritten with URL-decoded text.
                                    yszxInfos.add((YSZXInfo) JSONUtils.fromJson(jsonArray.getString(i), YSZXInfo.class));
                                    // title and content arrive URL-encoded; decode them on the item just added
                                    if (jsonArray.getJSONObject(i).has("title")) {
                                        try {
                                            String title = URLDecoder.decode(jsonArray.getJSONObject(i).getString("title"), "UTF-8");
                                            // size() - 1 is the item added a moment ago in this
                                            // same iteration.
                                            yszxInfos.get(yszxInfos.size() - 1).setTitle(title);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (jsonArray.getJSONObject(i).has("content")) {
                                        try {
                                            String content = URLDecoder.decode(jsonArray.getJSONObject(i).getString("content"), "UTF-8");
                                            yszxInfos.get(yszxInfos.size() - 1).setContent(content);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // One redraw after the whole page is appended.
                                yszxListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (isRefresh) {
                            body_list.onRefreshComplete();
                        } else {
                            // Undoes the page++ done before the request, so the next scroll asks
                            // for the same page again.
                            page--;
                        }
                        dismissProgressDialog();
                    }
                });
        // The page size goes out as the literal "20", and the page number as a string.
        api.getYSZXList(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), "20", page + "", ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * count is the item's index in yszxInfos. The same index is later removed from the list once
     * the server confirms.
     */
    public void showDelDialog(final String guid, final int count) {
        new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("您是否要删除该资讯？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                delYSZX(guid, count);
                            }
                        })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Deletes on the server and, on reCode 0, removes the row at index count without reloading.
     * For example, count 2 removes the third row.
     */
    private void delYSZX(String guid, final int count) {
        showProgressDialog();
        Api api = new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(YSZXActivity.this, "园所资讯删除成功", Toast.LENGTH_SHORT).show();
                        yszxInfos.remove(count);
                        yszxListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(YSZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(YSZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                Toast.makeText(YSZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
        api.delYSZX(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), guid, ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only NEWYSZX results are handled. Any other request code is ignored.
        switch (requestCode) {
            case NEWYSZX:
                String result = data.getStringExtra("result");
                // "HALFOK" and "OK" both reload from page 1. "OK" also plays IntegralAnim with the
                // returned point and sumpoint extras. Any other result changes nothing.
                if (resultCode == NewYSZXActivity.NEWYSZX_RESULT_OK && result.equals("HALFOK")) {
                    getData(true);
                } else if (resultCode == NewYSZXActivity.NEWYSZX_RESULT_OK && result.equals("OK")) {
                    getData(true);
                    IntegralAnim(data.getStringExtra("point"), data.getStringExtra("sumpoint"));
                }
                break;
        }
    }

    /**
     * Paired with StatService.onPause in onPause.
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
