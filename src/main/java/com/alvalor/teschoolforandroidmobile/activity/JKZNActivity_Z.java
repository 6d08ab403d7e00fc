/*
 * Loads a JKBDInfo list into a ListView and an SPTJInfo list that stays in memory, and uses slide
 * animations when navigating. onCreate starts getSPTJ, wires the jkda button to pass sptjInfos to
 * SPTJListActivity_Z, creates the lists and the adapter, then starts getJKBD. getSPTJ's callback
 * only fills sptjInfos and draws nothing. Leaving through the back key or the back button slides
 * left, while opening a row's detail slides right.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.JKBDListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.JKBDInfo;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JKZNActivity_Z extends BaseActivity {
	private ImageButton back_button;

	private ListView jkbd_list;

	private ArrayList<JKBDInfo> jkbdInfos;
	private ArrayList<UserClass> recipients = new ArrayList<UserClass>();

	private JKBDListAdapter jkbdListAdapter;

	private ArrayList<SPTJInfo> sptjInfos;
	private Button jkzn_bottom_mzsp_button;
	private Button jkzn_bottom_jkda_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkzn_z);

		getSPTJ();
		jkzn_bottom_jkda_button = (Button) findViewById(R.id.jkzn_bottom_jkda_button);
		jkzn_bottom_jkda_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JKZNActivity_Z.this,
						SPTJListActivity_Z.class);
				Bundle bundle = new Bundle();
				// sptjInfos is read when the button is tapped, so it carries whatever getSPTJ's
				// callback has stored by then, and the activity then finishes.
				bundle.putSerializable("sptjlist", sptjInfos);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

		jkbdInfos = new ArrayList<JKBDInfo>();
		sptjInfos = new ArrayList<SPTJInfo>();
		LayoutInflater.from(this);

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Calling overridePendingTransition right after finish sets the animation used for
				// this close.
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);

			}
		});

		jkbdListAdapter = new JKBDListAdapter(this, jkbdInfos);
		jkbd_list = (ListView) findViewById(R.id.jkbd_list);
		jkbd_list.setAdapter(jkbdListAdapter);
		jkbd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(JKZNActivity_Z.this,
						JKBDDetailActivity.class);
				Bundle bundle = new Bundle();
				// The tapped JKBDInfo is cast to Serializable and goes to JKBDDetailActivity under
				// "jkbdinfo", followed by the right-slide animation.
				bundle.putSerializable("jkbdinfo", (Serializable) jkbdInfos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});
		getJKBD();
		setBottomBar();
	}

	/**
	 * Overrides the default back handling so the system back key closes the screen with the same
	 * left-slide as the back button.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Fetches the SPTJ list into sptjInfos only, and builds no views from it. Only a reCode of 0
	 * adds items, and a JSONException is caught with the items parsed so far kept.
	 */
	@SuppressLint("InflateParams")
	private void getSPTJ() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				sptjInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							final SPTJInfo si = (SPTJInfo) JSONUtils.fromJson(
									jsonArray.getString(i), SPTJInfo.class);
							sptjInfos.add(si);

						}
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		// The class id is taken from get(0) of myApp's class list, so an empty class list makes
		// this call throw.
		api.getSPTJList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), ((UserClass) myApp.getClassList().get(0))
				.getClassid(), myApp.getUserSchool().getAreaid(), "1000", "1",
				ISCMCC(JKZNActivity_Z.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Fills jkbdInfos on a reCode of 0 and then notifies the adapter once. Any other reCode, or a
	 * failure, only dismisses the progress dialog.
	 */
	private void getJKBD() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				jkbdInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							JKBDInfo ji = (JKBDInfo) JSONUtils.fromJson(
									jsonArray.getString(i), JKBDInfo.class);
							jkbdInfos.add(ji);
						}
						jkbdListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}); 
		api.getJKBDList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getAreaid(), "1000", "1",
				ISCMCC(JKZNActivity_Z.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Only recolours the mzsp button; no click listener is attached to it here.
	 */
	private void setBottomBar() {

		jkzn_bottom_mzsp_button = (Button) findViewById(R.id.jkzn_bottom_mzsp_button);
		jkzn_bottom_mzsp_button.setTextColor(Color.parseColor("#2EA7E0"));
	}
}
