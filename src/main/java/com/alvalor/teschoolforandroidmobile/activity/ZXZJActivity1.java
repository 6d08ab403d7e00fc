/*
 * Hosts two swipeable pages, an article fragment and a video fragment, inside a ViewPager. Two
 * text tabs both follow and drive the current page. initView reads the optional mFlag, mNum and
 * paramKey extras, builds both fragments once with those values and hands them to
 * MyFragmentAdapter. LeCloud is initialised in onCreate and destroyed in onDestroy, so its
 * lifetime matches this activity's.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.adapter.ZXZJListAdapter;
import com.king.simplephotochoose.fragment.ZjspFragment;
import com.king.simplephotochoose.fragment.ZjwzFragment;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.LeCloud;

public class ZXZJActivity1 extends BaseActivity implements View.OnClickListener {

	private ZXZJListAdapter zxzjListAdapter;

	private ImageButton back_button;

	private GridView mGV;
	
	private TextView mTextView;
	
	private TextView mZjwzTextView;
	private TextView mZjspTextView;
	/**
	 * These defaults are used when the intent carries no such extra. Both values are passed to
	 * ZjspFragment.
	 */
	private String mFlag = "0";
	private String mNum = "0";
	
	/**
	 * Stays null if the intent has no paramKey extra, and is passed as it is to ZjwzFragment.
	 */
	private String paramKey;
	
	private ViewPager viewPager;

	private ZjwzFragment mZjwzFrament;
	private ZjspFragment mZjspFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LeCloud.init(getApplicationContext());
		setContentView(R.layout.zjwzhsp);
		
		initView();

	}

	@Override
	public void onBackPressed() {
		// The back key and the back button both exit with the same slide animation.
		// overridePendingTransition has to follow finish for the animation to apply to this exit.
		finish();
		overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		
		Bundle bundle = getIntent().getExtras();
		// Each extra is checked separately and replaces its default only when present and
		// non-null. With no bundle, mFlag and mNum stay "0" and paramKey stays null.
		if(bundle != null && bundle.getString("mFlag") != null){
			mFlag = bundle.getString("mFlag");
		}
		if(bundle != null && bundle.getString("mNum") != null){
			mNum = bundle.getString("mNum");
		}
		if(bundle != null && bundle.getString("paramKey") != null){
			paramKey = bundle.getString("paramKey");
		}

		mTextView = (TextView) this.findViewById(R.id.title);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		mZjwzTextView = (TextView) findViewById(R.id.zjwz_button);
		mZjspTextView = (TextView) findViewById(R.id.zjsp_button);
		mZjwzTextView.setOnClickListener(this);
		mZjspTextView.setOnClickListener(this);
		// The fragments are created after the extras are read, so they receive the intent's
		// values. The adapter returns these same two instances for every request.
		mZjwzFrament = new ZjwzFragment(paramKey);
		mZjspFragment = new ZjspFragment(mFlag,mNum);

		viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// Sets the title for the page and swaps the tab colours: the selected tab's text
				// turns blue and the other turns white.
				switch(position){
				case 0:
					mTextView.setText("专家文章");
					mZjwzTextView.setTextColor(Color.parseColor("#2EA7E0"));
					mZjspTextView.setTextColor(Color.parseColor("#ffffff"));
					break;
				case 1:
					mTextView.setText("专家视频");
					mZjwzTextView.setTextColor(Color.parseColor("#ffffff"));
					mZjspTextView.setTextColor(Color.parseColor("#2EA7E0"));
					
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(0);
		
		
		
		back_button = (ImageButton) findViewById(R.id.backButton);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			}
		});
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position past 1 yields null, which the pager never asks for while getCount
			// returns 2.
			return position == 0 ? mZjwzFrament : position == 1 ? 
					mZjspFragment : null;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onClick(View v) {
		// A tab tap only moves the pager. The page-change listener then updates the title and
		// colours, so swiping and tapping stay in step.
		switch (v.getId()) {
		case R.id.zjwz_button:
			viewPager.setCurrentItem(0);
			break;
		case R.id.zjsp_button:
			viewPager.setCurrentItem(1);
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.e("MainActivity", "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// LeCloud is torn down after super.onDestroy, pairing with the init in onCreate.
		super.onDestroy();
		// 退出后,需要主动销毁cde实例
		LeCloud.destory();
	}
}
