/*
 * Lists recipe recommendations passed in through the "sptjlist" extra and opens the detail screen
 * for the row that is tapped. The adapter and the click handler share the same sptjInfos list, so
 * a row's position indexes directly into it.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.adapter.SPTJListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;

import java.util.ArrayList;

/**
 * 食谱推荐列表：显示 JKZNActivity 传来的 "sptjlist"，点击一行进入 SPTJDetailActivity。
 */
public class SPTJListActivity extends BaseActivity
{

	private ImageButton back_button;
	private ListView body_list;

	private SPTJListAdapter sptjListAdapter;
	/**
	 * Starts as an empty list, so the adapter and click handler always have a list. When no extra
	 * arrives, the screen shows no rows.
	 */
	private ArrayList<SPTJInfo> sptjInfos = new ArrayList<SPTJInfo>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sptj_list);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("sptjlist") != null)
		{
			// The extra must be an ArrayList of SPTJInfo. The unchecked cast accepts it as that,
			// and it replaces the empty default.
			sptjInfos = (ArrayList<SPTJInfo>) bundle.getSerializable("sptjlist");
		}

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		body_list = (ListView) findViewById(R.id.body_list);
		sptjListAdapter = new SPTJListAdapter(this, sptjInfos);
		body_list.setAdapter(sptjListAdapter);
		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(SPTJListActivity.this,
						SPTJDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole item at the tapped position is passed as the serializable "sptjinfo"
				// extra. For example, tapping the third row sends sptjInfos.get(2).
				bundle.putSerializable("sptjinfo", sptjInfos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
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
