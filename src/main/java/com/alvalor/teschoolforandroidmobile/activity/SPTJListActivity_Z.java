/*
 * Lists SPTJInfo records in a ListView through SPTJ_Base and opens SPTJDetailActivity_Z for a
 * tapped row, passing that record under "sptjinfo". The records come either from the "sptjlist"
 * extra or, when that extra is absent, from getSPTJ, which adds to the same sptjInfos list and
 * then notifies the adapter. mFlag and mNum default to "0", are replaced by string extras of the
 * same names when those are present, and are then handed to the adapter. A bottom button swaps
 * this screen for JKZNActivity_Z.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.SPTJ_Base;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTJListActivity_Z extends Activity
{

	private ImageButton back_button;
	private ListView body_list;
	private Button jkzn_bottom_jkda_button;
	private Button jkzn_bottom_mzsp_button;

	/**
	 * Built in onCreate from sptjInfos, mFlag and mNum; getSPTJ calls notifyDataSetChanged on it
	 * after adding to sptjInfos.
	 */
	private SPTJ_Base base;
	private ArrayList<SPTJInfo> sptjInfos;
	/**
	 * Stay "0" unless the launching intent carries a string extra named "mFlag" or "mNum".
	 */
	private String mFlag = "0";
	private String mNum = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sptj_list_z);

		jkzn_bottom_jkda_button = (Button) findViewById(R.id.jkzn_bottom_jkda_button);
		jkzn_bottom_mzsp_button = (Button) findViewById(R.id.jkzn_bottom_mzsp_button);

		jkzn_bottom_mzsp_button
				.setOnClickListener(new android.view.View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Starting JKZNActivity_Z and then finishing this screen makes the two
						// bottom tabs replace each other instead of piling up.
						startActivity(new Intent(SPTJListActivity_Z.this,
								JKZNActivity_Z.class));
						finish();
					}
				});
		// Only the jkda button is tinted, and it gets no click listener here; the mzsp button is
		// the one that navigates away.
		jkzn_bottom_jkda_button.setTextColor(Color.parseColor("#2EA7E0"));

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.getSerializable("sptjlist") != null)
		{
			// An unchecked cast: the "sptjlist" extra must be an ArrayList of SPTJInfo.
			sptjInfos = (ArrayList<SPTJInfo>) bundle
					.getSerializable("sptjlist");
		}
		if (bundle != null && bundle.getString("mFlag") != null)
		{
			mFlag = bundle.getString("mFlag");
		}
		if (bundle != null && bundle.getString("mNum") != null)
		{
			mNum = bundle.getString("mNum");
		}

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button
				.setOnClickListener(new android.view.View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finish();
					}
				});

		body_list = (ListView) findViewById(R.id.body_list);
		if (sptjInfos == null)
		{
			// opened from the message centre, which hands on no list: it is fetched here
			sptjInfos = new ArrayList<SPTJInfo>();
			getSPTJ();
		}
		base = new SPTJ_Base(this, sptjInfos, mFlag, mNum);
		body_list.setAdapter(base);
		body_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						Intent intent = new Intent(SPTJListActivity_Z.this,
								SPTJDetailActivity_Z.class);
						Bundle bundle = new Bundle();
						// position indexes sptjInfos directly, which lines up with the rows
						// because no header views are added to body_list.
						bundle.putSerializable("sptjinfo",
								(Serializable) sptjInfos.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	/** The items of the user's first class, as JKZNActivity_Z fetches them. */
	private void getSPTJ()
	{
		// The application object is cast here because this class extends Activity, not
		// BaseActivity, which supplies myApp to the other screens.
		MyApplication myApp = (MyApplication) getApplication();
		Api api = new Api(this, new CallBack()
		{
			@Override
			public void onSuccess(String response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					// Rows are added only when reCode is present and equals 0; any other code
					// leaves the list as it was, and a response that fails to parse ends in the
					// catch with nothing added.
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							// Each array element is read as its JSON text and turned into an
							// SPTJInfo by JSONUtils.fromJson.
							sptjInfos.add(JSONUtils.fromJson(jsonArray.getString(i), SPTJInfo.class));
						}
						// Adds to what sptjInfos already holds; because the list is created empty
						// just before getSPTJ runs, one successful call yields exactly the
						// returned rows.
						base.notifyDataSetChanged();
					}
				} catch (JSONException e)
				{
				}
			}

			@Override
			public void onFailure(String message)
			{
			}
		});
		// Requests items for the first entry in the class list, so that list must be non-empty or
		// get(0) throws; "1000" and "1" are passed as they are.
		api.getSPTJList(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(),
				((UserClass) myApp.getClassList().get(0)).getClassid(), myApp.getUserSchool().getAreaid(), "1000", "1",
				BaseActivity.ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
