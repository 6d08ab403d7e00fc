/*
 * Statistics menu screen. Three rows open TJDetailActivity, TJClassDetailActivity and
 * PhotoTJActivity with a slide-in-from-right animation, and the bottom option replaces this screen
 * with MyScoreActivity. The back button and the system back key both finish with the reverse
 * slide, and onResume and onPause report page visits to Baidu's StatService.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;

/**
 * 统计Activity
 * 
 *
 */
public class TJActivity extends BaseActivity {

	private RelativeLayout school_layout,class_layout,photo_layout;
	private ImageButton back_button;
	private TextView bottomOption1,bottomOption2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tj_list);
		
		bottomOption1 = (TextView) findViewById(R.id.bottom_option1);
		bottomOption1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TJActivity.this, MyScoreActivity.class);
				startActivity(intent);
				// Finishing right after starting MyScoreActivity replaces this screen instead of
				// leaving it on the back stack.
				finish();
			}
		});
		
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				// Called after finish so the exit uses the left-to-right slide instead of the
				// default transition.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				
			}
		});
		
		school_layout = (RelativeLayout) findViewById(R.id.school_layout);
		school_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TJActivity.this, TJDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				
			}
		});	
		
		class_layout = (RelativeLayout) findViewById(R.id.class_layout);
		class_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TJActivity.this, TJClassDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				
			}
		});		
		
		photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
		photo_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TJActivity.this, PhotoTJActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super; it repeats the back button's finish and animation so both exits
		// look the same.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	// 程序切换到前台
	@Override
	public void onResume() {
		super.onResume();
		// 页面统计代码
		StatService.onResume(this);
	}

	// 程序进入到后台
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume in onResume so the page visit is closed when the screen
		// leaves the foreground.
		StatService.onPause(this);
	}

}
