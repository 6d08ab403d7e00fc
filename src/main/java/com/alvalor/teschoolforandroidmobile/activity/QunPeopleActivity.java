/*
 * Lists the members of the school's group, loaded once when the screen opens, and opens SLActivity
 * for a tapped member. A member can be invited through a confirmation dialog. After the server
 * accepts the invite, the row is marked as invited and a text message is sent to that member.
 * qunPeopleInfos is the list the adapter displays, so it is always followed by
 * notifyDataSetChanged after changes.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.QunPeopleListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.QunPeopleInfo;
import com.alvalor.utils.JSONUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QunPeopleActivity extends BaseActivity {
	private ImageButton back_button;
	private ListView body_list;
	private QunPeopleListAdapter qunPeopleListAdapter;
	private ArrayList<QunPeopleInfo> qunPeopleInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qun_people);
		
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		qunPeopleInfos = new ArrayList<QunPeopleInfo>();
		qunPeopleListAdapter = new QunPeopleListAdapter(QunPeopleActivity.this, qunPeopleInfos, myApp.getUserSchool().getTeacherid());
		body_list = (ListView) findViewById(R.id.body_list);
		body_list.setAdapter(qunPeopleListAdapter);
		body_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The member's q_studentid and q_stuname are passed under the keys "teacherid" and
				// "teachername".
				Intent intent = new Intent(QunPeopleActivity.this,SLActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("teacherid", qunPeopleInfos.get(position).getQ_studentid());
				bundle.putString("teachername", qunPeopleInfos.get(position).getQ_stuname());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// The list is loaded only here; the screen has no refresh or paging.
		getData();
	}

	private void getData() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("quncx", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// This response uses the retCode and retObj keys, while the invite response
					// below uses reCode.
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("retObj");
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each array element is read back as a JSON string and mapped to a
								// QunPeopleInfo by JSONUtils.
								qunPeopleInfos.add((QunPeopleInfo) JSONUtils.fromJson(jsonArray.getString(i), QunPeopleInfo.class));
							}
							qunPeopleListAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(String message) {
				// A failed load leaves the list empty and shows no message.
				dismissProgressDialog();
			}
		});
		api.getQunPeopleList(myApp.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(), ISCMCC(QunPeopleActivity.this,
				myApp.getUserSchool().getMobtype()));
	}

	/**
	 * count is the row index in qunPeopleInfos that yaoqing marks after a successful invite.
	 */
	public void showYaoQingDialog(final String userName,final String userId,final int count) {
		new AlertDialog.Builder(this).setTitle("系统提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("您是否要邀请"+userName+"家长？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				yaoqing(userName, userId,count);
			}
		}).setNegativeButton("取消", null).show();
	}

	private void yaoqing(final String userName ,final String userId, final int count) {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("test",  "response = "+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							Toast.makeText(QunPeopleActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
							// The row's isbeinvited becomes "1" locally, without reloading the
							// list from the server.
							qunPeopleInfos.get(count).setIsbeinvited("1");
							qunPeopleListAdapter.notifyDataSetChanged();
							// The text message is sent only after the server accepts the invite.
							sendMessage(userName, userId);
						}else {
							dismissProgressDialog();
							Toast.makeText(QunPeopleActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}else {
						dismissProgressDialog();
						Toast.makeText(QunPeopleActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					Toast.makeText(QunPeopleActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
					Toast.makeText(QunPeopleActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		api.yaoqing(myApp.getUserSchool().getTeacherid(), userId, myApp.getUserSchool().getAreaid(), ISCMCC(QunPeopleActivity.this,
				myApp.getUserSchool().getMobtype()));
	}
	
	@SuppressWarnings("deprecation")
	private void sendMessage(String userName,String userId) {
		// The message greets the invited user by name and names the current teacher as the sender.
		String content = userName + "老师您好，您的" + myApp.getUserSchool().getTeachername() + "同事发来邀请啦，快快进入客户端通校群聊聊吧，客户端下载地址http://download.example/app";
		Log.i("test", "content = "+content);
		// This call uses the RequestCallBack form of Api; the reply is only logged and a failure
		// is ignored, so the invite already shown as successful is not undone.
		Api api = new Api(this, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("test",  "sendMessage_response="+responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		api.sendMessage(myApp.getUserSchool().getTeacherid(), myApp.getUser_2().getUser_pw(), content, "3", userId, myApp.getUserSchool().getAreaid(), null, null, null, ISCMCC(QunPeopleActivity.this,
				myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Statistics tracking is paired with onPause so each visible period of this screen is
		// counted.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
