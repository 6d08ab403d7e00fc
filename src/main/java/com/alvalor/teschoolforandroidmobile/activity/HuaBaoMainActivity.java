/*
 * Lists server-side entries for a chosen class in a grid and opens a detail screen for a tapped
 * entry. onCreate finds the views, binds listeners, then fills the spinner from the app's class
 * list. Selecting a class stores its id in classid and calls getData, which refills the grid's
 * list from the response. Returning from the detail screen with request code 202 reloads the same
 * class.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.StudentGridAdapter;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoStatus;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaBaoMainActivity extends BaseActivity
{
	private ImageButton backButton;
	private Spinner classSpinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private GridView gridView;
	private String classid;

	private StudentGridAdapter adapter;
	private ArrayList<HuabaoStatus> hsList;
	private ArrayList<String> classList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.huabao_main_activity);

		initViews();

		bindListener();

		ensureUI();
	}

	private void initViews()
	{
		classSpinner = (Spinner) findViewById(R.id.class_spinner);

		backButton = (ImageButton) findViewById(R.id.back_button);

		gridView = (GridView) findViewById(R.id.students_gridview);

	}

	private void bindListener()
	{
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// The spinner fires this for its initial selection once its adapter is set, so the first
		// load starts here rather than in onCreate.
		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// position indexes myApp.getClassList() directly, which lines up because ensureUI
				// builds the spinner adapter over that same list.
				classid = ((UserClass) myApp.getClassList().get(position)).getClassid();
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(HuaBaoMainActivity.this,
						StudentHuabaoActivity.class);
				// Passes the tapped entry and the spinner's current class to the detail screen;
				// onActivityResult checks request code 202.
				intent.putExtra("huabaoStatus", (Serializable) hsList.get(position));
				intent.putExtra("uc",
						(UserClass) classSpinner.getSelectedItem());
				startActivityForResult(intent, 202);
			}
		});
	}

	private void ensureUI()
	{
		Log.i("iscmcc", myApp.getUserSchool().getMobtype());
		// The grid adapter is built over this list, and getData clears and refills it in place.
		hsList = new ArrayList<HuabaoStatus>();
		classList = new ArrayList<String>();
		adapter = new StudentGridAdapter(this, hsList);
		gridView.setAdapter(adapter);
		// 初始化 spinner 的值
		spinner_adapter = new ArrayAdapter<>(this,
				R.layout.huabao_classspinner_item, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classSpinner.setAdapter(spinner_adapter);
	}

	public void getData()
	{
		// Both callbacks dismiss this dialog. The request sends the school id, classid, the area
		// id and the ISCMCC result for the school's mobtype.
		showProgressDialog();
		new Api(this, new CallBack()
		{
			@Override
			public void onSuccess(String response)
			{
				dismissProgressDialog();
				Log.i("response", response);
				try
				{
					// Expects an object whose reObj array holds one object per entry, each mapped
					// by Gson. A JSONException is only printed, and the adapter is then not
					// notified.
					JSONArray array = new JSONObject(response)
							.getJSONArray("reObj");
					Gson gson = new Gson();
					hsList.clear();
					for (int i = 0; i < array.length(); i++)
					{

						JSONObject obj = array.getJSONObject(i);
						HuabaoStatus hs = new HuabaoStatus();
						hs = gson.fromJson(obj.toString(), HuabaoStatus.class);
						hsList.add(hs);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String response)
			{
				dismissProgressDialog();
				Toast.makeText(HuaBaoMainActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}
		}).getAllPosts(
				myApp.getUserSchool().getSchid(),
				classid,
				myApp.getUserSchool().getAreaid(),
				ISCMCC(HuaBaoMainActivity.this, myApp.getUserSchool()
						.getMobtype()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Reloads whatever resultCode comes back, using the classid still stored.
		case 202:
			getData();
			break;

		default:
			break;
		}
	}
}
