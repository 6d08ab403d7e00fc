/*
 * Hosts two tab pages, the health broadcast and the recipe recommendations, in one container, with
 * a back button in the title bar. Each fragment is created on its first showing and afterwards
 * only hidden or shown. The current tag is saved in onSaveInstanceState and, after re-creation,
 * the restored fragments are looked up by tag before showTab re-applies visibility. The bottom
 * buttons must be found before the first showTab call because showTab recolours them.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.fragment.JKBDFragment;
import com.alvalor.teschoolforandroidmobile.fragment.SPTJFragment;

/**
 * 健康指南（新）：底部两个标签，健康播报（JKBDFragment）和食谱推荐（SPTJFragment）
 */
public class JKZNNewActivity extends BaseActivity {

	private static final String TAG_JKBD = "jkbd";
	private static final String TAG_SPTJ = "sptj";

	private ImageButton back_button;
	/**
	 * Despite its name, this button selects TAG_JKBD, and the next button selects TAG_SPTJ, as
	 * wired in onCreate.
	 */
	private Button jkzn_bottom_mzsp_button;
	private Button jkzn_bottom_jkda_button;
	private JKBDFragment jkbdFragment;
	private SPTJFragment sptjFragment;
	/**
	 * The health broadcast tab is shown when no saved tab exists.
	 */
	private String currentTag = TAG_JKBD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkzn_new);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// The FragmentManager has already restored any fragments that were added, so looking
			// them up here keeps showTab from adding duplicates into the same container.
			jkbdFragment = (JKBDFragment) fm.findFragmentByTag(TAG_JKBD);
			sptjFragment = (SPTJFragment) fm.findFragmentByTag(TAG_SPTJ);
			if (savedInstanceState.getString("currentTag") != null) {
				currentTag = savedInstanceState.getString("currentTag");
			}
		}

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		jkzn_bottom_mzsp_button = (Button) findViewById(R.id.jkzn_bottom_mzsp_button);
		jkzn_bottom_mzsp_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(TAG_JKBD);
			}
		});
		jkzn_bottom_jkda_button = (Button) findViewById(R.id.jkzn_bottom_jkda_button);
		jkzn_bottom_jkda_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(TAG_SPTJ);
			}
		});
		// Runs last so that both buttons exist when showTab sets their colours.
		showTab(currentTag);
	}

	/**
	 * 显示一个标签页，另一个隐藏；Fragment第一次显示时才创建
	 */
	private void showTab(String tag) {
		currentTag = tag;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any value other than TAG_JKBD, including null, takes the recipe branch.
		if (TAG_JKBD.equals(tag)) {
			if (jkbdFragment == null) {
				jkbdFragment = new JKBDFragment();
				ft.add(R.id.fragment_layout, jkbdFragment, TAG_JKBD);
			} else {
				ft.show(jkbdFragment);
			}
			// The other fragment is hidden only if it has been created; on the first call only an
			// add happens.
			if (sptjFragment != null) {
				ft.hide(sptjFragment);
			}
		} else {
			if (sptjFragment == null) {
				sptjFragment = new SPTJFragment();
				ft.add(R.id.fragment_layout, sptjFragment, TAG_SPTJ);
			} else {
				ft.show(sptjFragment);
			}
			if (jkbdFragment != null) {
				ft.hide(jkbdFragment);
			}
		}
		ft.commit();
		// 当前标签用蓝色字标出
		jkzn_bottom_mzsp_button.setTextColor(Color.parseColor(TAG_JKBD.equals(tag) ? "#2EA7E0" : "#666666"));
		jkzn_bottom_jkda_button.setTextColor(Color.parseColor(TAG_SPTJ.equals(tag) ? "#2EA7E0" : "#666666"));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("currentTag", currentTag);
	}

	@Override
	public void onBackPressed() {
		// The back key behaves the same as the title bar's back button.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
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
