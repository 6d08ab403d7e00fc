/*
 * Shows where a message was sent from as three text lines: address, longitude and latitude. All
 * three are read as strings from the launching intent's extras, and no map is drawn. The back
 * button closes the page.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;

/**
 * 发信位置(InboxInfoPicActivity 打开)：extras "addr"、"lontitude"(经度)、"latitude"(纬度)，以文字显示。
 */
public class MapActivity extends BaseActivity {
	private ImageButton back_button;
	private TextView addr_str, lontitude_str, latitude_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// Each value starts empty, so a missing bundle or a missing key still produces a label
		// with nothing after it. For example, without "latitude" the third line shows only its
		// label.
		String addr = "", lontitude = "", latitude = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("addr") != null) {
				addr = bundle.getString("addr");
			}
			// The key is spelled "lontitude" and must match what the sender puts.
			if (bundle.getString("lontitude") != null) {
				lontitude = bundle.getString("lontitude");
			}
			if (bundle.getString("latitude") != null) {
				latitude = bundle.getString("latitude");
			}
		}

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addr_str = (TextView) findViewById(R.id.addr_str);
		addr_str.setText("地址：" + addr);
		lontitude_str = (TextView) findViewById(R.id.lontitude_str);
		lontitude_str.setText("经度：" + lontitude);
		latitude_str = (TextView) findViewById(R.id.latitude_str);
		latitude_str.setText("纬度：" + latitude);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
