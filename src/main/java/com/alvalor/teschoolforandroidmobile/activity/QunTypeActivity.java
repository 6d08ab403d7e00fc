/*
 * Shows the user's school name and two rows that open other screens: tapping qunliao_layout starts
 * TBFMQActivity, tapping siliao_layout starts QunPeopleActivity, and the back button finishes this
 * screen. All wiring happens once in onCreate after setContentView, because findViewById only
 * finds views once the layout has been inflated.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;

public class QunTypeActivity extends BaseActivity
{
	private ImageButton back_button;
	private TextView sch_name;
	private RelativeLayout qunliao_layout;
	private RelativeLayout siliao_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qun_type);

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
		sch_name = (TextView) findViewById(R.id.sch_name);
		// myApp comes from BaseActivity, and the school name is read only here, so a change made
		// while this screen is open does not show until onCreate runs again.
		sch_name.setText(myApp.getUserSchool().getSchname());
		qunliao_layout = (RelativeLayout) findViewById(R.id.qunliao_layout);
		qunliao_layout.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(QunTypeActivity.this,TBFMQActivity.class));
			}
		});
		siliao_layout = (RelativeLayout) findViewById(R.id.siliao_layout);
		siliao_layout.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(QunTypeActivity.this,QunPeopleActivity.class));
			}
		});
	}
}
