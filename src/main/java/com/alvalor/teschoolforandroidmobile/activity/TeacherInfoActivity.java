/*
 * Shows one group member's profile, which arrives as a serialized QunPeopleInfo extra under
 * "teacherinfo" and is kept in qunPeopleInfo. Every click listener reads that field later.
 * onCreate fills the avatar, name and class name only when their values are present, and otherwise
 * leaves the layout's defaults. It then wires a call button behind a confirmation dialog, a chat
 * row that opens SLActivity, and a row that hands the whole object to PeopleDTActivity. When the
 * member's id equals the logged-in teacher id, chat and calling are hidden.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.QunPeopleInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TeacherInfoActivity extends BaseActivity {

	private QunPeopleInfo qunPeopleInfo;
	private TextView user_name;
	private TextView class_str;
	private TextView sex_str;
	private LinearLayout back_button_layout;
	private ImageButton back_button;
	private ImageButton phone_button;
	private RelativeLayout chat_layout;
	private ImageView user_image;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_info);
		imageLoader = ImageLoader.getInstance();
		// The singleton is initialized with a default configuration here, before the displayImage
		// call further down uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		Bundle bundle = getIntent().getExtras();

		// If the extra is missing, qunPeopleInfo stays null and each guarded block below is
		// skipped.
		if (bundle != null && bundle.getSerializable("teacherinfo") != null) {
			qunPeopleInfo = (QunPeopleInfo) bundle.getSerializable("teacherinfo");
		}
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		if (qunPeopleInfo!=null&&qunPeopleInfo.getUserimg() != null && !qunPeopleInfo.getUserimg().isEmpty()) {
			user_image = (ImageView) findViewById(R.id.user_image);
			imageLoader.displayImage(qunPeopleInfo.getUserimg(), user_image);
		}
		if (qunPeopleInfo!=null&&!qunPeopleInfo.getQ_stuname().isEmpty()) {
			user_name = (TextView) findViewById(R.id.user_name);
			user_name.setText(qunPeopleInfo.getQ_stuname());
		}

		// 获取控件
		phone_button = (ImageButton) findViewById(R.id.phone_button);
		chat_layout = (RelativeLayout) findViewById(R.id.chat_layout);
		// A match means the profile is the user's own, so both contact controls go away. With a
		// null qunPeopleInfo this branch is not taken, and only the SIM check decides the phone
		// button.
		if (qunPeopleInfo != null && myApp.getUserSchool().getTeacherid().equals(qunPeopleInfo.getQ_studentid())) {// 如果是自己设置不可见
			chat_layout.setVisibility(View.GONE);
			phone_button.setVisibility(View.GONE);
		}else{
			 if (!hasSimCard()) {
				  phone_button.setVisibility(View.GONE);
			 }
		}

		
		// Without a mobile number, no listener is attached, so a visible phone button does nothing
		// on tap.
		if (qunPeopleInfo!=null&&!qunPeopleInfo.getMobile().isEmpty()) {
			phone_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(TeacherInfoActivity.this).setTitle("系统提示")
							.setIcon(android.R.drawable.ic_dialog_info).setMessage("呼出电话将产生语音资费，您是否要继续拨打？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								// The call starts only from the positive button; the negative
								// button just closes the dialog.
								public void onClick(DialogInterface dialog, int which) {
									// 点击“确定”后的操作
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
											+ qunPeopleInfo.getMobile()));
									startActivity(intent);
								}
							}).setNegativeButton("取消", null).show();

				}
			});
		}
		

		// 点击进入聊天界面
		chat_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chat listener is attached even when no member was passed, so this guard
				// stops the reads below from failing.
				if (qunPeopleInfo == null) {
					return;
				}
				Intent intent = new Intent();

				intent.setClass(TeacherInfoActivity.this, SLActivity.class);
				Bundle bundle = new Bundle();
				// The chat screen gets the member's id under "teacherid" and name under
				// "teachername", whatever the member's role.
				bundle.putString("teacherid", qunPeopleInfo.getQ_studentid());
				bundle.putString("teachername", qunPeopleInfo.getQ_stuname());
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});

		if (qunPeopleInfo!=null&&!qunPeopleInfo.getQ_classname().isEmpty()) {
			class_str = (TextView) findViewById(R.id.class_str);
			class_str.setText(qunPeopleInfo.getQ_classname());
		}
		// 查看动态功能
		RelativeLayout people_dt_layout = (RelativeLayout) findViewById(R.id.people_dt_layout);
		people_dt_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TeacherInfoActivity.this, PeopleDTActivity.class);
				Bundle bundle = new Bundle();
				// The whole object is forwarded as is, which can be null if no extra was received.
				bundle.putSerializable("qunPeopleInfo", qunPeopleInfo);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}
	@Override
    public void onResume() {
	 super.onResume();
	 // StatService onResume and onPause are called as a pair, so page-visit tracking starts and
	 // stops with the screen.
	 StatService.onResume(this);
	}
	public void onPause() {
	 super.onPause();
	 StatService.onPause(this);
	}	
}
