/*
 * Shows a list of videos fetched from the server and opens a player for a chosen entry. onCreate
 * initializes LeCloud, builds the adapter over the shared list wxspInfos, then calls getData. The
 * API callback appends parsed entries to that same list and notifies the adapter. playVideo
 * prefixes the scheme and hands the URI to VideoPlayerActivity. onDestroy releases LeCloud,
 * matching the init in onCreate.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.WXSPListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.WXSPInfo;
import com.alvalor.utils.JSONUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.LeCloud;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JZKTActivity extends BaseActivity {
    private ArrayList<WXSPInfo> wxspInfos;
    private ListView body_list;
    private ImageButton back_button;
    private WXSPListAdapter wxspListAdapter;
    /**
     * fromMsg and mNum stay "0" in this class and are passed to the adapter unchanged.
     */
    private String fromMsg="0";
    private String mNum="0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must pair with LeCloud.destory() in onDestroy; both run once per activity instance.
        LeCloud.init(getApplicationContext());
        setContentView(R.layout.activity_jzkt);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Only passed to the adapter, so it can size rows to the screen's pixel width.
        int width=metric.widthPixels;  // 屏幕宽度（像素）
        back_button=(ImageButton)findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the adapter so the adapter and the API callback hold the same list
        // instance; items added later appear after notifyDataSetChanged.
        wxspInfos=new ArrayList<>();
        wxspListAdapter=new WXSPListAdapter(this,wxspInfos,width,fromMsg,mNum,ISCMCC(this, myApp.getUserSchool().getMobtype()));
        body_list = (ListView) findViewById(R.id.body_list);
        body_list.setAdapter(wxspListAdapter);
        // Called after setAdapter so the notify in the callback reaches an attached ListView.
        getData();
        
    }

    private void getData() {
        showProgressDialog();
        Api api=new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed on both success and failure so it never stays on screen.
                dismissProgressDialog();
                Log.i("test","response = "+ response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Only retCode 0 is parsed; a missing retCode or any other value leaves the
                    // list unchanged without notice.
                    if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0){
                        JSONArray jsonArray=jsonObject.getJSONArray("retObj");
                        for (int i=0;i<jsonArray.length();i++){
                            // Entries are appended, never cleared, so a second getData would
                            // duplicate rows. If element 3 throws, elements 0 to 2 stay added but
                            // the adapter is not notified.
                            wxspInfos.add((WXSPInfo) JSONUtils.fromJson(jsonArray.getString(i),WXSPInfo.class));
                        }
                        wxspListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String response) {
                dismissProgressDialog();
            }
        });
        // The request goes out after the callback is built; the fixed strings "1000" and "1" are
        // passed as given, and results arrive only through the callback.
        api.getWXVideo(myApp.getUserSchool().getTeacherid(),myApp.getUser_2().getUser_pw(),"1000","1",ISCMCC(JZKTActivity.this, myApp.getUserSchool().getMobtype()));
    }




    public void playVideo(String url){
        Intent mIntent = new Intent(this, VideoPlayerActivity.class);
        Uri pathUri = Uri.parse("http://"+url);
        Log.i("test","url = "+url);
        mIntent.setData(pathUri);
        startActivity(mIntent);
    }
    
    public void onResume() {
        super.onResume();
        // StatService.onResume here and onPause below must stay paired.
        StatService.onResume(this);
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what LeCloud.init set up in onCreate.
        LeCloud.destory();
    }
}
