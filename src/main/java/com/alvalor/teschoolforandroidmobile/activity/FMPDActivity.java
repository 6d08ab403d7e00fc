/*
 * Shows a list of forum boards for the teacher's school and a monthly check-in counter. onCreate
 * wires up the back button, the list and the check-in row, then starts the load. getData fetches
 * the "own" list and appends its first entry. Only from that callback does setOther fetch
 * "othergrade" and append every entry, so the own board sits on top. editQD sends a check-in
 * request with type "0" at startup and "1" on tap, and rewrites the label with the month's day
 * count when retCode is 1. Tapping a board logs a click for four known board names and opens
 * FMPDDetailActivity with that board's grade id and name.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.FMPDListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.FMPD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMPDActivity extends BaseActivity {

	/**
	 * Backing rows for the list view. The list is handed to FMPDListAdapter in onCreate and
	 * afterwards only appended to by the load callbacks, with an adapter notification after each
	 * append. Rows keep arrival order: the first "own" entry, then every "othergrade" entry.
	 */
	private ArrayList<FMPD> list;
	private PullToRefreshListView fmpdptrlt;
	private ListView fmpdListView;
	private FMPDListAdapter fmpdListAdapter;
	private ImageButton back_button;

	private LinearLayout back_button_layout;
	/**
	 * Check-in row. The text of fmpd_qd_str inside it doubles as state, since a tap sends a
	 * check-in only while the label still reads exactly "签到".
	 */
	private LinearLayout fmpd_qd_layout;
	private TextView fmpd_qd_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fmpd);

		// Must exist before the adapter is built below and before getData's callbacks append to
		// it.
		list = new ArrayList<FMPD>();

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fmpdptrlt = (PullToRefreshListView) findViewById(R.id.fmpdList);
		// Rows go through the inner ListView that PullToRefreshListView wraps, not the wrapper
		// itself; no refresh listener is registered anywhere in this class.
		fmpdListView = fmpdptrlt.getRefreshableView();
		// The third argument is the ISCMCC result for the user's mobtype, the same value every
		// request in this class sends.
		fmpdListAdapter = new FMPDListAdapter(this, list,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
		fmpdListView.setAdapter(fmpdListAdapter);
		fmpdListView.setDivider(null);

		fmpdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row positions are read as one greater than list indexes, as when a header row
				// occupies position 0; a tap on position 3 reads list.get(2). Four exact board
				// names each log a click with codes "3" to "6". Any other name logs nothing, and
				// navigation below happens either way.
				if ("小小班同城家长论坛".equals(list.get(arg2 - 1).getQ_gradename())) {
					sendClickamount("3");
				}
				if ("小班同城家长论坛".equals(list.get(arg2 - 1).getQ_gradename())) {
					sendClickamount("4");
				}
				if ("中班同城家长论坛"
						.equals(list.get(arg2 - 1).getQ_gradename())) {
					sendClickamount("5");
				}
				if ("大班同城家长论坛"
						.equals(list.get(arg2 - 1).getQ_gradename())) {
					sendClickamount("6");
				}
				// Opens the detail screen with the board's grade id under "paramKey" and its name
				// under "titleString".
				Intent i = new Intent(FMPDActivity.this,
						FMPDDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("paramKey", list.get(arg2 - 1).getQ_gradeid());
				b.putString("titleString", list.get(arg2 - 1).getQ_gradename());
				i.putExtras(b);
				startActivity(i);
			}
		});

		fmpd_qd_str = (TextView) findViewById(R.id.fmpd_qd_str);
		fmpd_qd_layout = (LinearLayout) findViewById(R.id.fmpd_qd_layout);
		fmpd_qd_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comparison trims whitespace but is otherwise exact. Once editQD rewrites the
				// label to the monthly count, every later tap only shows the already-checked-in
				// toast.
				if (fmpd_qd_str.getText().toString().trim().equals("签到")) {
					editQD("1");
				} else {
					Toast.makeText(FMPDActivity.this, "今日已签到", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Opens the progress dialog and starts the chained load: getData, then setOther from its
		// callback.
		getData();

		// Type "0" suppresses the success toast, but a retCode of 1 still replaces the label, and
		// that makes later taps show the already-checked-in toast.
		editQD("0");
	}

	/**
	 * 签到
	 */
	private void editQD(final String type) {
		// Sends the type to api.editFMPDQD along with the teacher id. On success only retCode 1
		// changes anything: the label becomes "本月签到" plus the days field of retObj[0] plus "天", so
		// days "5" gives "本月签到5天". Other codes, malformed JSON and request failures leave the
		// label unchanged, so the row stays tappable.
		Api api = new Api(FMPDActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 1) {
							fmpd_qd_str
									.setText("本月签到"
											+ jsonObject
													.getJSONArray("retObj")
													.getJSONObject(0)
													.getString("days") + "天");
							// The toast appears only for the tap-triggered request; the startup
							// call with "0" updates the label silently.
							if (type.equals("1")) {
								Toast.makeText(FMPDActivity.this, "签到成功",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {

			}
		});
		api.editFMPDQD(myApp.getUserSchool().getTeacherid(), type,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	private void getData() {
		// The dialog stays up across both requests. Each failure branch here and every branch of
		// setOther's callback dismisses it.
		showProgressDialog();
		Api api = new Api(FMPDActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "own_response = " + response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					// Only retCode 0 continues. Any other code, a missing retCode or unparsable
					// JSON closes the dialog and skips the othergrade request, leaving the list
					// empty.
					if (json.has("retCode") && json.getInt("retCode") == 0) {
						// Only retObj[0] is used, and extra entries in the "own" response are
						// ignored. An empty retObj adds no row but still proceeds to setOther.
						if (json.getJSONArray("retObj").length() > 0) {
							JSONObject jsonObject = json.getJSONArray(
									"retObj").getJSONObject(0);
							// Field copying matches getOtherItem key for key. Keys missing from
							// the JSON leave that FMPD field at whatever the no-argument
							// constructor set.
							FMPD fmpd = new FMPD();
							if (jsonObject.has("clicknum"))
								fmpd.setClicknum(jsonObject
										.getString("clicknum"));
							if (jsonObject.has("q_gradeid"))
								fmpd.setQ_gradeid(jsonObject
										.getString("q_gradeid"));
							if (jsonObject.has("q_gradename"))
								fmpd.setQ_gradename(jsonObject
										.getString("q_gradename"));
							if (jsonObject.has("q_keyid"))
								fmpd.setQ_keyid(jsonObject
										.getString("q_keyid"));
							if (jsonObject.has("q_areaid"))
								fmpd.setQ_areaid(jsonObject
										.getString("q_areaid"));
							if (jsonObject.has("q_areaname"))
								fmpd.setQ_areaname(jsonObject
										.getString("q_areaname"));
							if (jsonObject.has("q_submittime"))
								fmpd.setQ_submittime(jsonObject
										.getString("q_submittime"));
							if (jsonObject.has("postcou"))
								fmpd.setPostcou(jsonObject
										.getString("postcou"));
							if (jsonObject.has("postupcou"))
								fmpd.setPostupcou(jsonObject
										.getString("postupcou"));
							if (jsonObject.has("memcou"))
								fmpd.setMemcou(jsonObject
										.getString("memcou"));
							if (jsonObject.has("title"))
								fmpd.setTitle(jsonObject
										.getString("title"));
							if (jsonObject.has("q_image"))
								fmpd.setQ_image(jsonObject
										.getString("q_image"));
							list.add(fmpd);
							fmpdListAdapter.notifyDataSetInvalidated();
							fmpdListAdapter.notifyDataSetChanged();
						}
						// Chaining the second request from this callback keeps the own entry first
						// in the list.
						setOther();
					} else {
						dismissProgressDialog();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		// The category "own" selects this request. setOther sends "othergrade" with the same
		// teacher id, school id and ISCMCC value.
		api.getFMPDList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), "own", ISCMCC(this, myApp
				.getUserSchool().getMobtype()));
	}

	@SuppressWarnings("unused")
	protected void setJTJY() {
		Api api = new Api(FMPDActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					if (json.has("retCode") && json.getInt("retCode") == 0) {
						if (json.getJSONArray("retObj").length() > 0) {
							JSONObject jsonObject = json.getJSONArray(
									"retObj").getJSONObject(0);
							FMPD fmpd = new FMPD();
							if (jsonObject.has("clicknum"))
								fmpd.setClicknum(jsonObject
										.getString("clicknum"));
							if (jsonObject.has("q_gradeid"))
								fmpd.setQ_gradeid(jsonObject
										.getString("q_gradeid"));
							if (jsonObject.has("q_gradename"))
								fmpd.setQ_gradename(jsonObject
										.getString("q_gradename"));
							if (jsonObject.has("q_keyid"))
								fmpd.setQ_keyid(jsonObject
										.getString("q_keyid"));
							if (jsonObject.has("q_areaid"))
								fmpd.setQ_areaid(jsonObject
										.getString("q_areaid"));
							if (jsonObject.has("q_areaname"))
								fmpd.setQ_areaname(jsonObject
										.getString("q_areaname"));
							if (jsonObject.has("q_submittime"))
								fmpd.setQ_submittime(jsonObject
										.getString("q_submittime"));
							if (jsonObject.has("postcou"))
								fmpd.setPostcou(jsonObject
										.getString("postcou"));
							if (jsonObject.has("postupcou"))
								fmpd.setPostupcou(jsonObject
										.getString("postupcou"));
							if (jsonObject.has("memcou"))
								fmpd.setMemcou(jsonObject
										.getString("memcou"));
							if (jsonObject.has("title"))
								fmpd.setTitle(jsonObject
										.getString("title"));
							if (jsonObject.has("q_image"))
								fmpd.setQ_image(jsonObject
										.getString("q_image"));
							list.add(fmpd);
							fmpdListAdapter.notifyDataSetInvalidated();
							fmpdListAdapter.notifyDataSetChanged();
						}
						setZJJZ();
					} else {
						dismissProgressDialog();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.getFMPDList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), "famedu", ISCMCC(this, myApp
				.getUserSchool().getMobtype()));
	}

	@SuppressWarnings("unused")
	protected void setZJJZ() {
		Api api = new Api(FMPDActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					if (json.has("retCode") && json.getInt("retCode") == 0) {
						if (json.getJSONArray("retObj").length() > 0) {
							JSONObject jsonObject = json.getJSONArray(
									"retObj").getJSONObject(0);
							FMPD fmpd = new FMPD();
							if (jsonObject.has("clicknum"))
								fmpd.setClicknum(jsonObject
										.getString("clicknum"));
							if (jsonObject.has("q_gradeid"))
								fmpd.setQ_gradeid(jsonObject
										.getString("q_gradeid"));
							if (jsonObject.has("q_gradename"))
								fmpd.setQ_gradename(jsonObject
										.getString("q_gradename"));
							if (jsonObject.has("q_keyid"))
								fmpd.setQ_keyid(jsonObject
										.getString("q_keyid"));
							if (jsonObject.has("q_areaid"))
								fmpd.setQ_areaid(jsonObject
										.getString("q_areaid"));
							if (jsonObject.has("q_areaname"))
								fmpd.setQ_areaname(jsonObject
										.getString("q_areaname"));
							if (jsonObject.has("q_submittime"))
								fmpd.setQ_submittime(jsonObject
										.getString("q_submittime"));
							if (jsonObject.has("postcou"))
								fmpd.setPostcou(jsonObject
										.getString("postcou"));
							if (jsonObject.has("postupcou"))
								fmpd.setPostupcou(jsonObject
										.getString("postupcou"));
							if (jsonObject.has("memcou"))
								fmpd.setMemcou(jsonObject
										.getString("memcou"));
							if (jsonObject.has("title"))
								fmpd.setTitle(jsonObject
										.getString("title"));
							if (jsonObject.has("q_image"))
								fmpd.setQ_image(jsonObject
										.getString("q_image"));
							list.add(fmpd);
							fmpdListAdapter.notifyDataSetInvalidated();
							fmpdListAdapter.notifyDataSetChanged();
						}
						setOther();
					} else {
						dismissProgressDialog();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.getFMPDList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), "zjvideo", ISCMCC(this, myApp
				.getUserSchool().getMobtype()));
	}

	/**
	 * Fetches the "othergrade" boards and appends all of them after whatever getData added.
	 */
	protected void setOther() {
		Api api = new Api(FMPDActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				// The dialog is dismissed first because this response ends the load chain; the
				// dismiss calls in the error branches repeat it.
				dismissProgressDialog();
				JSONObject json;
				try {
					json = new JSONObject(response);
					if (json.has("retCode") && json.getInt("retCode") == 0) {
						JSONArray jsonArray = json.getJSONArray("retObj");
						// A JSONException inside setOtherList, such as a non-object array entry,
						// stops the loop and leaves the rows added before it in the list.
						setOtherList(jsonArray);
					} else {
						dismissProgressDialog();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.getFMPDList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), "othergrade", ISCMCC(this, myApp
				.getUserSchool().getMobtype()));
	}

	/**
	 * Appends one row per array element in order and notifies the adapter after each append. An
	 * empty array adds nothing.
	 */
	protected void setOtherList(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			FMPD fmpd = getOtherItem(json);
			list.add(fmpd);
			fmpdListAdapter.notifyDataSetInvalidated();
			fmpdListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds an FMPD from one JSON object, copying each of the twelve known keys only when
	 * present. getString returns numeric JSON values in their string form, so a clicknum of 12 is
	 * stored as "12".
	 */
	private FMPD getOtherItem(JSONObject jsonObject) throws JSONException {
		FMPD fmpd = new FMPD();
		if (jsonObject.has("clicknum"))
			fmpd.setClicknum(jsonObject.getString("clicknum"));
		if (jsonObject.has("q_gradeid"))
			fmpd.setQ_gradeid(jsonObject.getString("q_gradeid"));
		if (jsonObject.has("q_gradename"))
			fmpd.setQ_gradename(jsonObject.getString("q_gradename"));
		if (jsonObject.has("q_keyid"))
			fmpd.setQ_keyid(jsonObject.getString("q_keyid"));
		if (jsonObject.has("q_areaid"))
			fmpd.setQ_areaid(jsonObject.getString("q_areaid"));
		if (jsonObject.has("q_areaname"))
			fmpd.setQ_areaname(jsonObject.getString("q_areaname"));
		if (jsonObject.has("q_submittime"))
			fmpd.setQ_submittime(jsonObject.getString("q_submittime"));
		if (jsonObject.has("postcou"))
			fmpd.setPostcou(jsonObject.getString("postcou"));
		if (jsonObject.has("postupcou"))
			fmpd.setPostupcou(jsonObject.getString("postupcou"));
		if (jsonObject.has("memcou"))
			fmpd.setMemcou(jsonObject.getString("memcou"));
		if (jsonObject.has("title"))
			fmpd.setTitle(jsonObject.getString("title"));
		if (jsonObject.has("q_image"))
			fmpd.setQ_image(jsonObject.getString("q_image"));
		return fmpd;
	}

	@SuppressWarnings("unused")
	protected void setXYZZ() {
		FMPD fmpd = new FMPD("", "园所资讯", "", "", "", "", "22", "", "24739",
				"展现学校热点新闻", "", "15678");
		list.add(fmpd);
	}

	@SuppressWarnings("unused")
	protected void setYWBD() {
		FMPD fmpd = new FMPD("", "有问必答", "", "", "", "", "18760", "", "24739",
				"教育专家在线解答育儿疑问", "", "24739");
		list.add(fmpd);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for the Baidu statistics SDK. StatService.onResume here and
		// StatService.onPause below must stay paired so the SDK sees both the start and the end of
		// each visit to this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the visit that onResume opened.
		StatService.onPause(this);
	}
}
