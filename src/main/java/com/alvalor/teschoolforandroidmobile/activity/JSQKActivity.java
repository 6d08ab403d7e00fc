/*
 * Lists JSQKInfo records fetched from the server and lets the teacher reply to one, with the reply
 * also sent as a text message. getData fills jsqkInfos, which JSQKListAdapter displays together
 * with this activity and the mFlag and mNum extras. showDialog asks for confirmation before
 * answerJSQK posts the reply. On success, answerJSQK reloads through getData, calls sendMessage
 * and clears the EditText it was given. addIntergral is a separate call that saves a new total to
 * SharedPreferences and plays IntegralAnim when points were awarded.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.JSQKListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.JSQKInfo;
import com.alvalor.utils.JSONUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSQKActivity extends BaseActivity {
	private ImageButton mBackBtn;
	private ListView mMainList;
	private JSQKListAdapter jsqkAdapter;
	/**
	 * Defaults to "0" and is replaced by the "mFlag" extra when one is present; it is passed to
	 * the adapter at construction.
	 */
	private String mFlag = "0";
	private ArrayList<JSQKInfo> jsqkInfos;
	private SharedPreferences sp;
	private String mNum = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsqk);
		Bundle bundle = getIntent().getExtras();
		// Each extra is read only when the bundle exists and the key maps to a non-null string, so
		// a missing extra keeps the default "0".
		if (bundle != null && bundle.getString("mFlag") != null) {
			mFlag = bundle.getString("mFlag");
		}

		if (bundle != null && bundle.getString("mNum") != null) {
			mNum = bundle.getString("mNum");
		}
		// These preferences are used only by addIntergral, which writes the running total into
		// them.
		sp = this.getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		jsqkInfos = new ArrayList<JSQKInfo>();
		mBackBtn = (ImageButton) this.findViewById(R.id.back_button);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JSQKActivity.this.finish();
				JSQKActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
				
			}

		});
		// Built after both extras are read, because mFlag and mNum are handed over here as values.
		jsqkAdapter = new JSQKListAdapter(this, jsqkInfos, mFlag, mNum);
		mMainList = (ListView) this.findViewById(R.id.body_list);
		mMainList.setAdapter(jsqkAdapter);

		getData();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

	private void getData() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// The list is cleared before parsing so that a reload (for example after a reply)
				// replaces the rows instead of appending them.
				jsqkInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsqkInfos.add((JSQKInfo) JSONUtils.fromJson(
									jsonArray.getString(i), JSQKInfo.class));
						}
						// The toast appears only when a reCode 0 response carries an empty reObj
						// array.
						if (jsqkInfos.size() == 0) {
							Toast.makeText(JSQKActivity.this, "暂无询问记录",
									Toast.LENGTH_SHORT).show();
						}
						jsqkAdapter.notifyDataSetChanged();
					} else {
						jsqkAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					jsqkAdapter.notifyDataSetChanged();

				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.getJSQKList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(),
				"10000", "1", ISCMCC(JSQKActivity.this, myApp.getUserSchool()
						.getMobtype()));
	}

	/**
	 * Nothing is sent unless the positive button is tapped; the negative button has a null
	 * listener and only closes the dialog. editText may be null.
	 */
	public void showDialog(final String receid, final String msgid,
			final String message, final String label, final EditText editText) {
		new AlertDialog.Builder(JSQKActivity.this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要回复家长的宝贝饮食情况？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								answerJSQK(receid, msgid, message, label,
										editText);
							}
						}).setNegativeButton("取消", null).show();

	}

	/**
	 * The server request carries only msgid and label; message and receid are not sent here and
	 * are passed to sendMessage on success.
	 */
	private void answerJSQK(final String receid, String msgid, final String message,
			final String label, final EditText editText) {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(JSQKActivity.this, "回复成功",
								Toast.LENGTH_SHORT).show();
						// All three follow-ups run only after a reCode of 0: the list reloads, the
						// SMS request goes out, and the field resets.
						getData();
						// notify the parent by SMS as well
						sendMessage(receid, message);
						// The null check lets callers that have no input field still use the reply
						// path.
						if (editText != null) {
							editText.setText("");
							closeKeyboard();
						}
					} else {
						Toast.makeText(JSQKActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(JSQKActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(JSQKActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
		api.answerJSQKList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getAreaid(), msgid, label,
				ISCMCC(JSQKActivity.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Uses an xUtils RequestCallBack rather than CallBack, and checks retCode instead of reCode. A
	 * failure is silent; only a success shows a toast. The request sends the teacher id, the
	 * stored user password, the content, "13", receid and the area id, followed by three empty
	 * strings.
	 */
	private void sendMessage(String receid, String content) {
		Api api = new Api(this, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						Toast.makeText(JSQKActivity.this, "答复饮食情况短信提交成功，等待系统发送", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

                }
			}
		});
		api.sendMessage(myApp.getUserSchool().getTeacherid(), myApp
				.getUser_2().getUser_pw(), content, "13", receid, myApp
				.getUserSchool().getAreaid(), "", "", "", ISCMCC(
				JSQKActivity.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Success requires reCount to equal the string "1", and then the first reObj entry supplies
	 * intergralsingle and intergralsum. Only a positive intergralsingle saves the sum and
	 * animates; for example, 5 with "120" stores "120" under "sumintergral" and calls
	 * IntegralAnim("5", "120").
	 */
	public void addIntergral() {
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.has("reCount")
							&& object.getString("reCount").equals("1")) {
						JSONArray obj = object.getJSONArray("reObj");
						JSONObject jsonObject = obj.getJSONObject(0);
						int intergralsingle = jsonObject
								.getInt("intergralsingle");
						String sumIntergral = jsonObject.getString("intergralsum");
						if (intergralsingle > 0) {
							// commit writes the preference before returning, so the stored total
							// is current when IntegralAnim runs.
							sp.edit().putString("sumintergral", sumIntergral)
									.commit();
							IntegralAnim(""+intergralsingle, sumIntergral);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				Log.i("message", message);
			}
		});
		api.B_Intergral_Interf(myApp.getUserSchool().getIsbzr(),"41", 
				myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getTeacherid(), "", 
				"", myApp.getUserSchool().getSchid(), "", 
				ISCMCC(JSQKActivity.this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
