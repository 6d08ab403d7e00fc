/*
 * Shows one student's list of records fetched from the server, and lets the user add, delete or
 * chart them. onCreate reads si and uc from the launching intent, wires the buttons and then calls
 * getData. getData refills jkdaDetailInfos, the list handed to the adapter, in place. Adding goes
 * through editJKDA to AddJKDAActivity for a result, and onActivityResult reloads when that screen
 * reports code 101 with "OK". showDelDialog confirms, then delJKDA removes a record by guid and
 * reloads on success; the curve row passes the fetched list, reversed, to JKDAQXActivity.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.JKDADetailListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.JKDADetailInfo;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JKDADetailActivity extends BaseActivity{
	
	/**
	 * Request code for AddJKDAActivity; onActivityResult reloads only for this code.
	 */
	private static final int ADDJKDA = 5001;
	
	private ImageButton back_button;
	private TextView title_str;
	private StuInfo si;
	private UserClass uc;
	private TextView send_str;
	private ListView body_list;
	/**
	 * Filled only by getData; this same instance was given to the adapter, so it is cleared and
	 * refilled rather than replaced.
	 */
	private ArrayList<JKDADetailInfo> jkdaDetailInfos;
	private JKDADetailListAdapter jkdaDetailListAdapter;
	
	/**
	 * Row that opens the chart screen; getData shows it only when at least one record was loaded,
	 * and hides it when a reply with reCode 0 brings none.
	 */
	private LinearLayout jkda_qx_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkdadetail);
		
		Bundle bundle = this.getIntent().getExtras();
		// Both extras are optional here, but si is dereferenced below for the title, and getData's
		// request uses both si and uc, so the launcher has to supply them.
		if(bundle != null && bundle.getSerializable("stuinfo") != null){
			si = (StuInfo)bundle.getSerializable("stuinfo");
		}
		if(bundle != null && bundle.getSerializable("userclass") != null){
			uc = (UserClass)bundle.getSerializable("userclass");
		}
		jkda_qx_layout = (LinearLayout)findViewById(R.id.jkda_qx_layout);
		jkda_qx_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// pass the records to the chart screen in reverse order
				ArrayList<JKDADetailInfo> newlist = new ArrayList<JKDADetailInfo>();
				// Walks indices size-1 down to 0: with three records, i = 1, 2, 3 picks indices 2,
				// 1, 0.
				for (int i = 1; i < jkdaDetailInfos.size()+1; i++) {
					newlist.add(jkdaDetailInfos.get(jkdaDetailInfos.size()-i));
				}
				Intent intent = new Intent(JKDADetailActivity.this,JKDAQXActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("jkdaList", newlist);
				// JKDAQXActivity reads jkdaList and stuinfo; the same reversed list is also stored
				// under oldJkdaList.
				bundle.putSerializable("oldJkdaList", newlist);
				bundle.putSerializable("stuinfo",si);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
		jkdaDetailInfos = new ArrayList<JKDADetailInfo>();
		jkdaDetailListAdapter = new JKDADetailListAdapter(JKDADetailActivity.this, jkdaDetailInfos);
		body_list = (ListView)findViewById(R.id.body_list);
		body_list.setAdapter(jkdaDetailListAdapter);
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				JKDADetailActivity.this.finish();
			}
			
		});
		
		title_str = (TextView)findViewById(R.id.title_str);
		// Prefixes the student's username to the title text already set in the layout.
		title_str.setText(si.getUsername()+title_str.getText().toString().trim());
		send_str = (TextView)findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Adding reuses editJKDA with a freshly constructed, empty info object.
				JKDADetailInfo ji = new JKDADetailInfo();
				editJKDA(ji);
			}
			
		});
		
		getData();
	}
	
	/**
	 * Opens AddJKDAActivity with si, uc and the given record, and expects a result under ADDJKDA
	 * that onActivityResult uses to decide whether to reload.
	 */
	public void editJKDA(JKDADetailInfo ji){
		Intent intent = new Intent(JKDADetailActivity.this,AddJKDAActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stuinfo",si);
		bundle.putSerializable("jkdadetailinfo", ji);
		bundle.putSerializable("userclass", uc);
		intent.putExtras(bundle);
		startActivityForResult(intent, ADDJKDA);
	}

	
	/**
	 * Shows the progress dialog and requests the student's records; both callbacks dismiss it. The
	 * query sends the teacher id, si's code and uc's area id, along with the fixed arguments
	 * "1000" and "1".
	 */
	private void getData(){
		showProgressDialog();
		Api api = new Api(JKDADetailActivity.this, new CallBack(){

			@Override
			public void onSuccess(String response) {
				// The old rows are dropped as soon as any successful reply arrives, so a reply
				// that fails to parse or carries a non-zero reCode leaves the list empty.
				jkdaDetailInfos.clear();
				jkdaDetailListAdapter.notifyDataSetChanged();
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0){
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each array element is converted on its own with JSONUtils into a
							// JKDADetailInfo and kept in server order.
							JKDADetailInfo jd = JSONUtils.fromJson(jsonArray.getString(i), JKDADetailInfo.class);
							jkdaDetailInfos.add(jd);
						}
						if(jkdaDetailInfos.size() > 0){
							jkda_qx_layout.setVisibility(View.VISIBLE);
						}else{
							jkda_qx_layout.setVisibility(View.GONE);
						}
						jkdaDetailListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					
				}
			}

			@Override
			public void onFailure(String message) {
				// On a failed request the rows already shown stay as they were.
				dismissProgressDialog();
			}
			
		});
		api.getJKDAForStu(myApp.getUserSchool().getTeacherid(), si.getJxtcode(), "1000", "1", uc.getAreaid(),ISCMCC(JKDADetailActivity.this,myApp.getUserSchool().getMobtype()));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case ADDJKDA:
			String result = data.getStringExtra("result");
			// Reload only when the edit screen returned code 101 and a "result" extra equal to
			// "OK"; any other outcome leaves the list untouched.
			if(resultCode == 101){
				if(result.equals("OK")){
					getData();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button deletes, and the negative one just closes
	 * the dialog.
	 */
	public void showDelDialog(final String guid){
		new AlertDialog.Builder(this).setTitle("系统提示")//设置对话框标题
		.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage("您是否要删除该档案？")//设置显示的内容
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
			@Override
			public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
				delJKDA(guid);
			}

		}).setNegativeButton("取消",null).show();
	}
	
	/**
	 * Deletes the record with the given guid, using the teacher id and area id from the logged-in
	 * school data, and reloads the list on reCode 0. Any other reply, a parse error or a failed
	 * request only shows a toast.
	 */
	private void delJKDA(String guid){
		showProgressDialog();
		Api api = new Api(JKDADetailActivity.this, new CallBack(){

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0){
						Toast.makeText(JKDADetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						getData();
					} else{
						Toast.makeText(JKDADetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(JKDADetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(JKDADetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
			
		});
		api.delJKDA(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), guid,ISCMCC(JKDADetailActivity.this,myApp.getUserSchool().getMobtype()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to StatService so the screen's statistics are tracked.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
