/*
 * Builds the teacher's points screen. onCreate looks up the views, attaches click handlers, and
 * then requests the points summary through Api. On success, the first record of the reply fills
 * five string fields and three text views. The sum, max and expercent values are carried forward
 * as extras when the exchange button opens ScoreChangeActivity. ISCMCC turns the network type and
 * mobtype into the last request argument.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreActivity extends BaseActivity {

	/** 查看积分规则 */
	private TextView sendStr;

	/** 返回按钮 */
	private LinearLayout backButton;

	/** 积分兑换 */
	private ImageButton goChangeBtn;

	/** 积分领取 */
	private ImageButton goFetchBtn;

	/** 积分明细 */
	private ImageButton checkDetailBtn;

	private TextView bottomOption1;

	private TextView bottomOption2;

	/**
	 * Shows maxIntergral once the request succeeds.
	 */
	private TextView intergralTxt1;

	/** 本月积分 */
	private TextView intergralTxt2;

	/** 剩余积分 */
	private TextView intergralTxt3;

	/**
	 * Copied from the reply's "maxintergral" key, and shown in intergralTxt1.
	 */
	private String maxIntergral;

	/** 本月积分 */
	private String monthIntergral;

	/** 剩余积分 */
	private String urplusIntergral;

	/**
	 * Never displayed here; it is only forwarded to ScoreChangeActivity.
	 */
	private String sumIntergral;

	private String expercent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		findViews();
		bindLintener();
		// Must come after findViews, because the success callback writes into the intergralTxt
		// views.
		ensureUi();
	}

	private void findViews() {
		sendStr = (TextView) findViewById(R.id.send_str);
		backButton = (LinearLayout) findViewById(R.id.back_button_layout);
		intergralTxt1 = (TextView) findViewById(R.id.intergral_txt1);
		intergralTxt2 = (TextView) findViewById(R.id.intergral_txt2);
		intergralTxt3 = (TextView) findViewById(R.id.intergral_txt3);
		goChangeBtn = (ImageButton) findViewById(R.id.go_change);
		checkDetailBtn = (ImageButton) findViewById(R.id.check_detail);
		goFetchBtn = (ImageButton) findViewById(R.id.go_fetch);
		bottomOption1 = (TextView) findViewById(R.id.bottom_option1);
		bottomOption2 = (TextView) findViewById(R.id.bottom_option2);
	}

	private void bindLintener() {
		sendStr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyScoreActivity.this,
						CheckRuleActivity.class));
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		goChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyScoreActivity.this,
						ScoreChangeActivity.class);
				// These three extras are null if the button is tapped before a successful reply
				// has arrived.
				intent.putExtra("sumIntergral", sumIntergral);
				intent.putExtra("maxIntergral", maxIntergral);
				intent.putExtra("expercent", expercent);
				startActivity(intent);
			}
		});

		checkDetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyScoreActivity.this,
						CheckDetailActivity.class));
			}
		});

		goFetchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		bottomOption2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyScoreActivity.this,
						TJActivity.class));
				// Finishing here keeps this screen from staying under TJActivity in the back
				// stack.
				finish();
			}
		});
	}

	private void ensureUi() {
		getIntergralInfo();
	}

	public void getIntergralInfo() {
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					Log.i("intergral", result);
					JSONObject obj = new JSONObject(result);
					String reCode = obj.getString("reCode");
					// Any other reCode leaves the fields and views as they were.
					if ("0".equals(reCode)) {
						// Only the first record of reObj is read. An empty array throws
						// JSONException, which is caught below.
						obj = obj.getJSONArray("reObj").getJSONObject(0);
						maxIntergral = obj.getString("maxintergral");
						monthIntergral = obj.getString("monthintergral");
						urplusIntergral = obj.getString("urplusintergral");
						sumIntergral = obj.getString("sumintergral");
						expercent = obj.getString("expercent");
						intergralTxt1.setText(maxIntergral);
						intergralTxt2.setText(monthIntergral);
						intergralTxt3.setText(urplusIntergral);
					}
				} catch (JSONException e) {
					// On a parse failure the views keep their layout defaults and the fields stay
					// null.
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e("error", "nullpointer");
				}
			}

			@Override
			public void onFailure(String error) {
				// Failure is only logged, so the screen shows no values.
				Log.i("intergral", error);
			}
		});
		// Sends the teacher id, the area id, the constant "2" and the flag from ISCMCC. myApp must
		// already hold a user school, or this line fails before any request is made.
		api.B_Intergral_Infomation(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getAreaid(), "2",
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/*
	 * 非WiFi连接且号码类型为YD或LT时返回true
	 */
	protected static boolean ISCMCC(Context mContext, String mobtype) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();

		// Wi-Fi is tested first, so it gives false whatever mobtype is. A null ni (no active
		// network) falls through to the mobtype test.
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		} else if ("YD".equals(mobtype.toUpperCase())
				|| "LT".equals(mobtype.toUpperCase())) {
			return true;
		}
		return false;
	}

}
