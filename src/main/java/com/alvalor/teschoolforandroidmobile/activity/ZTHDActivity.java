/*
 * Lists the theme activities of the class chosen in the title spinner and lets the user open, add
 * or delete them. Choosing a class calls getData, which clears the shared zthdInfos list, refills
 * it from the response and refreshes the adapter that shows that same list. Tapping a row opens
 * ZTDTActivity with the theme and the selected class. The send link opens NewZTActivity for a
 * result and reloads when that result reports success. Deleting goes through a confirmation
 * dialog, then a server call, and only after that removes the row locally.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ZTHDListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.teschoolforandroidmobile.vo.ZTHDInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTHDActivity extends BaseActivity {
	private ImageButton back_button;
	private ListView body_list;
	/**
	 * Built on the same zthdInfos instance that getData and delBJKJItem change, so every change to
	 * that list must be followed by notifyDataSetChanged; it also receives the user's admin flag
	 * and teacher id.
	 */
	private ZTHDListAdapter zthdListAdapter;
	private ArrayList<ZTHDInfo> zthdInfos;

	private Spinner title_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private Button bjkj_bottom_bjdt_button, bjkj_bottom_zthd_button;
	private TextView send_str;
	
	private final static int SENDZT = 5001;// 来自发送专题页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zthd);

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must exist before the adapter is built, because the adapter is handed this very list.
		zthdInfos = new ArrayList<ZTHDInfo>();
		zthdListAdapter = new ZTHDListAdapter(this, zthdInfos, myApp
				.getUser_2().getIsadmin(), myApp.getUserSchool().getTeacherid());
		body_list = (ListView) findViewById(R.id.body_list);
		body_list.setAdapter(zthdListAdapter);
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position indexes zthdInfos directly, and the selected spinner class
				// supplies classid, areaid and classname for the detail screen.
				Intent intent = new Intent(ZTHDActivity.this, ZTDTActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("themeid", zthdInfos.get(position).getId());
				// title_spinner is assigned later in onCreate, but this listener only reads it at
				// click time, by which point it is set.
				bundle.putString("classid",((UserClass) title_spinner.getSelectedItem()).getClassid());
				bundle.putString("areaid",((UserClass) title_spinner.getSelectedItem()).getAreaid());
				bundle.putString("classname",((UserClass) title_spinner.getSelectedItem()).getClassname());
				bundle.putSerializable("zthdinfo", (Serializable) zthdInfos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		spinner_adapter = new ArrayAdapter<UserClass>(this,
				R.layout.bjkj_spinner_item, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		// Android reports the spinner's initial selection through this listener after layout, and
		// that is what triggers the first load; onCreate never calls getData itself.
		title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZTHDActivity.this, NewZTActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("classid",((UserClass) title_spinner.getSelectedItem()).getClassid());
				intent.putExtras(bundle);
				// The SENDZT request code is matched in onActivityResult, where a success result
				// triggers a reload.
				startActivityForResult(intent, SENDZT);
			}
		});

		setBottomBar();
	}

	/**
	 * 网络请求获取班级专题活动列表
	 */
	private void getData() {
		// The list request passes the teacher id, the selected class's schid and classid, and the
		// area id, so the rows always belong to the spinner's current class.
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String res) {
				dismissProgressDialog();
				// Clearing first means a reCode other than 0 or a parse error leaves the list
				// empty rather than stale; the adapter is refreshed after the try block in every
				// case, while onFailure leaves the list as it was.
				zthdInfos.clear();
				Log.i("test", "response = " + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("reObj");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								// Each key is copied only if present, so a missing key leaves the
								// matching ZTHDInfo field unset.
								ZTHDInfo zi = new ZTHDInfo();
								if(jObject.has("rownumber")){
									zi.setRownumber(jObject.getString("rownumber"));
								}
								if(jObject.has("createid")){
									zi.setCreateid(jObject.getString("createid"));
								}
								if (jObject.has("id")) {
									zi.setId(jObject.getString("id"));
								}
								if (jObject.has("begintime")) {
									zi.setBegintime(jObject.getString("begintime"));
								}
								if (jObject.has("endtime")) {
									zi.setEndtime(jObject.getString("endtime"));
								}
								if (jObject.has("addtime")) {
									zi.setAddtime(jObject.getString("addtime"));
								}
								if (jObject.has("imagelist")) {
									ArrayList<String> list = new ArrayList<String>();
									JSONArray jArray = jObject.getJSONArray("imagelist");
									// Entries with no imgURL or an empty one are skipped:
									// [{"imgURL":"a"},{"imgURL":""},{}] gives ["a"].
									for(int j=0; j<jArray.length(); j++){
										if(jArray.getJSONObject(j).has("imgURL") && jArray.getJSONObject(j).getString("imgURL").length() > 0){
											list.add(jArray.getJSONObject(j).getString("imgURL"));
										}
									}
									zi.setImagelist(list);
								}
								if (jObject.has("lshowimg")) {
									ArrayList<String> list = new ArrayList<String>();
									// lshowimg is read the same way into its own list.
									JSONArray jArray = jObject.getJSONArray("lshowimg");
									for(int j=0; j<jArray.length(); j++){
										if(jArray.getJSONObject(j).has("imgURL") && jArray.getJSONObject(j).getString("imgURL").length() > 0){
											list.add(jArray.getJSONObject(j).getString("imgURL"));
										}
									}
									zi.setLshowimg(list);
								}
								if(jObject.has("themetitle")){
									zi.setThemetitle(jObject.getString("themetitle"));
								}
								if(jObject.has("themecontent2")){
									zi.setThemecontent2(jObject.getString("themecontent2"));
								}
								if(jObject.has("themecontent")){
									zi.setThemecontent(jObject.getString("themecontent"));
								}
								if(jObject.has("type")){
									zi.setType(jObject.getString("type"));
								}
								if(jObject.has("dyncount")){
									zi.setDyncount(jObject.getString("dyncount"));
								}
								zthdInfos.add(zi);
							}
						}
					}
				} catch (JSONException e) {
					Toast.makeText(ZTHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
				zthdListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String error) {
				dismissProgressDialog();
			}
		}).getZTHDList(myApp.getUserSchool().getTeacherid(), ((UserClass) title_spinner.getSelectedItem()).getSchid(),
				((UserClass) title_spinner.getSelectedItem()).getClassid(),
				myApp.getUserSchool().getAreaid(), "1000", "1", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 删除专题条目弹出框
	 */
	public void showDelBJKJItemDialog(final String themeid, final int count) {
		// Deleting needs an explicit confirm; Cancel only closes the dialog, and count is the row
		// position that is removed once the server accepts the delete.
		new AlertDialog.Builder(this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该主题？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delBJKJItem(themeid, count);
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 删除专题条目网络请求
	 */
	private void delBJKJItem(final String themeid, final int count) {
		showProgressDialog();
		new Api(ZTHDActivity.this, new CallBack() {
			@Override
			public void onSuccess(String res) {
				Log.i("test", "response = " + res);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(res);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(ZTHDActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						
						// The row is removed only after reCode 0, and count is the position
						// captured when the dialog opened, so the list must not have been reloaded
						// or reordered in between or a different row disappears.
						zthdInfos.remove(count);// 删除界面条目并刷新
						zthdListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ZTHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ZTHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String error) {
				Log.i("test", "message = " + error);
				dismissProgressDialog();
				// A transport failure, like a non-zero reCode, leaves the list untouched and shows
				// the same retry message.
				Toast.makeText(ZTHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).delZTHD(myApp.getUserSchool().getTeacherid(), themeid,
				myApp.getUserSchool().getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 设置底边条
	 */
	private void setBottomBar() {
		bjkj_bottom_bjdt_button = (Button) findViewById(R.id.bjkj_bottom_bjdt_button);
		bjkj_bottom_bjdt_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts BJKJActivity and finishes this one, so the two tab screens replace each
				// other instead of stacking on the back stack.
				startActivity(new Intent(ZTHDActivity.this, BJKJActivity.class));
				ZTHDActivity.this.finish();
			}
		});
		bjkj_bottom_zthd_button = (Button) findViewById(R.id.bjkj_bottom_zthd_button);
		// Marks this screen's own tab as selected; that button gets no click listener.
		bjkj_bottom_zthd_button.setSelected(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SENDZT:
			// 返回时可能没有结果数据
			String result = data != null ? data.getStringExtra("result") : null;
			// Reloads only when the result code equals NewDynamicActivity.DYNAMIC_RESULT_OK and
			// the "result" extra is exactly "OK"; any other outcome keeps the current list.
			if (resultCode == NewDynamicActivity.DYNAMIC_RESULT_OK
					&& "OK".equals(result)) {
				getData();
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The StatService calls are paired in onResume and onPause, so the statistics service
		// records each visit to this screen.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
