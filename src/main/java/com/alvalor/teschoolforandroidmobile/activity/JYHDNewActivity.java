/*
 * Serves as a menu screen whose title depends on the school's area id. The send icon opens a
 * two-item chooser that starts one of two sending screens. The three rows open either
 * InboxActivity or JYHDActivity, each with a "destination" extra of "recv", "send" or "coll"
 * naming which list to show. The back button simply finishes the activity.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;

/**
 * 家园互动
 */
public class JYHDNewActivity extends BaseActivity {

	RelativeLayout firstLinear;
	RelativeLayout secondLinear;
	RelativeLayout thirdLinear;
	ImageButton backLinear;
	private ImageView sendImage;
	private TextView title_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyhd_new);

		firstLinear = (RelativeLayout) findViewById(R.id.first_linear);
		secondLinear = (RelativeLayout) findViewById(R.id.second_linear);
		thirdLinear = (RelativeLayout) findViewById(R.id.third_linear);
		backLinear = (ImageButton) findViewById(R.id.back_button);
		sendImage = (ImageView) findViewById(R.id.send_str);
		title_str = (TextView) findViewById(R.id.title_str);

		// Calling equals on the constant means a null area id falls to the else branch instead of
		// throwing, but getUserSchool() must itself return non-null.
		if ("110207".equals(myApp.getUserSchool().getAreaid())) {
			title_str.setText("信息发送");
		}else {
			title_str.setText("家园互动");
		}
		
		sendImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item index follows array order: tapping the first item gives which 0 and starts
				// SendXNMessageActivity, the second gives 1 and starts SendMessageActivity; the
				// negative button has a null listener, so it only dismisses.
				new AlertDialog.Builder(JYHDNewActivity.this).setTitle("请选择")
						.setItems(new String[] { "校内通知", "班级发送" },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Any other index matches no case and does nothing.
										switch (which) {
										case 0:
											startActivity(new Intent(
													JYHDNewActivity.this,
													SendXNMessageActivity.class));
											break;
										case 1:
											startActivity(new Intent(
													JYHDNewActivity.this,
													SendMessageActivity.class));
											break;
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		});



		backLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		firstLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this row targets InboxActivity; the other two rows share JYHDActivity and
				// differ solely in the "destination" extra.
				Intent intent = new Intent(JYHDNewActivity.this, InboxActivity.class);
				intent.putExtra("destination", "recv");
				startActivity(intent);
			}
		});
		
		secondLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JYHDNewActivity.this,  JYHDActivity.class);
				intent.putExtra("destination", "send");
				startActivity(intent);
			}
		});
		
		thirdLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same target as the second row, but "coll" instead of "send" chooses which list
				// JYHDActivity opens.
				Intent intent = new Intent(JYHDNewActivity.this,  JYHDActivity.class);
				intent.putExtra("destination", "coll");
				startActivity(intent);
			}
		});
	}
}
