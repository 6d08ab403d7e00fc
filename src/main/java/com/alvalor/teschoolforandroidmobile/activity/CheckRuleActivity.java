package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alvalor.child.activity.R;

public class CheckRuleActivity extends BaseActivity {
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_rule);
		// This id comes from com.lecloud.skin.R, not the app's R. It must match a view inside
		// activity_check_rule.
		backLayout = (LinearLayout) findViewById(com.lecloud.skin.R.id.back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
