/*
 * Reads msgid, scanNum and jxtcode from the launching intent, calls Api.scanner with jxtcode, the
 * user's area id and msgid, and lists the returned ScannerBean entries with ScannerPeopleAdapter.
 * scanner parses each element of reObj with Gson, appends it to scannerBeans, and then notifies
 * the adapter. Tapping a row shows a dialog that names that entry's user and offers two buttons.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ScannerPeopleAdapter;
import com.alvalor.teschoolforandroidmobile.vo.ScannerBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanNumberActivity extends BaseActivity {

	private ListView mListView;
	private Intent intent;
	private String msgid;
	private int scanNum;
	private String jxtcode;
	private ScannerPeopleAdapter scannerPeopleAdapter;
	private ArrayList<ScannerBean> scannerBeans;
	private ImageButton back_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearlyscan);
		intent = getIntent();
		// Each of these three reads calls getExtras, so the intent must carry extras or they
		// throw.
		msgid = intent.getExtras().getString("msgid");
		scanNum = intent.getExtras().getInt("scanNum");
		jxtcode = intent.getExtras().getString("jxtcode");
		Log.i("why", msgid);
		mListView = (ListView) findViewById(R.id.scanlistview);
		// Created empty before the adapter is built; scanner fills it later and notifies the
		// adapter.
		scannerBeans = new ArrayList<ScannerBean>();
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scannerPeopleAdapter = new ScannerPeopleAdapter(this, scannerBeans);
		mListView.setAdapter(scannerPeopleAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The message is a fixed prefix followed by the tapped entry's username, found by
				// position in scannerBeans.
				Dialog alertDialog = new AlertDialog.Builder(
						ScanNumberActivity.this)
						.setMessage(
								"你选择与"+scannerBeans.get(position).getUsername())

						.setPositiveButton("去私聊",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNeutralButton("看TA动态",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										

									}
								}).create();
				alertDialog.show();

			}
		});
		// Called last, after the adapter is set, so the success callback has an adapter to notify.
		scanner();
	}
	private void scanner() {
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("tag", response.toString());

				try {
					JSONObject jsonObj = new JSONObject(response);
					// reObj is read without checking any status code; if it is missing,
					// getJSONArray throws, the catch prints the stack trace, and the list stays as
					// it was.
					JSONArray jsonArray = jsonObj.getJSONArray("reObj");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj1 = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						// Each element object is turned back into its JSON text and mapped by Gson
						// onto ScannerBean fields.
						ScannerBean temp = gson.fromJson(obj1.toString(),
								ScannerBean.class);
						// getUserimg() may be null for users without an image; Log.i rejects a null message.
						Log.i("scanner", String.valueOf(temp.getUserimg()));
						scannerBeans.add(temp);
						
					}
					scannerPeopleAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String error) {
			}
		});
		// myApp comes from BaseActivity; the request uses the three values read in onCreate and
		// the user's area id.
		api.scanner(jxtcode, myApp.getUserSchool().getAreaid(), msgid);
	}

}
