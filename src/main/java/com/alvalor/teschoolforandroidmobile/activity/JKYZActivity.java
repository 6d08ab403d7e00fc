/*
 * Hosts two tab pages, the weekly menu and the health record, in one container and switches
 * between them from the bottom bar. Each fragment is created on its first showing and afterwards
 * only hidden or shown, so it keeps its state across tab switches. The visible tab's tag is saved
 * in onSaveInstanceState. On re-creation that tag and the fragment tags are used to pick up the
 * fragments the FragmentManager restored, and showTab then re-applies visibility. setBottomBar
 * must run before showTab because showTab styles the buttons.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.fragment.JKDAFragment;
import com.alvalor.teschoolforandroidmobile.fragment.MZSPFragment;

/**
 * 健康驿站：底部两个标签，每周食谱（MZSPFragment）和健康档案（JKDAFragment）
 * 两个Fragment各自带标题栏和返回键，本页只负责切换
 */
public class JKYZActivity extends BaseActivity {

	/**
	 * These tags serve as tab identifiers for showTab and as the lookup keys for findFragmentByTag
	 * after re-creation, so they must stay distinct.
	 */
	private static final String TAG_MZSP = "mzsp";
	private static final String TAG_JKDA = "jkda";

	private Button jkyz_bottom_mzsp_button, jkyz_bottom_jkda_button;
	private MZSPFragment mzspFragment;
	private JKDAFragment jkdaFragment;
	/**
	 * The weekly menu tab is shown when no saved tab exists.
	 */
	private String currentTag = TAG_MZSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkyz);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// 页面重建时Fragment已由FragmentManager恢复
			mzspFragment = (MZSPFragment) fm.findFragmentByTag(TAG_MZSP);
			jkdaFragment = (JKDAFragment) fm.findFragmentByTag(TAG_JKDA);
			// A saved bundle without the key keeps the default tab.
			if (savedInstanceState.getString("currentTag") != null) {
				currentTag = savedInstanceState.getString("currentTag");
			}
		}
		setBottomBar();
		showTab(currentTag);
	}

	private void setBottomBar() {
		jkyz_bottom_mzsp_button = (Button) findViewById(R.id.jkyz_bottom_mzsp_button);
		jkyz_bottom_mzsp_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(TAG_MZSP);
			}
		});
		jkyz_bottom_jkda_button = (Button) findViewById(R.id.jkyz_bottom_jkda_button);
		jkyz_bottom_jkda_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(TAG_JKDA);
			}
		});
	}

	/**
	 * 显示一个标签页，另一个隐藏；Fragment第一次显示时才创建
	 */
	private void showTab(String tag) {
		currentTag = tag;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any value other than TAG_MZSP, including null, takes the health record branch.
		if (TAG_MZSP.equals(tag)) {
			if (mzspFragment == null) {
				mzspFragment = new MZSPFragment();
				// Adding with the tag is what lets onCreate find this fragment again after the
				// activity is re-created, instead of adding a second copy.
				ft.add(R.id.fragment_layout, mzspFragment, TAG_MZSP);
			} else {
				ft.show(mzspFragment);
			}
			// The other fragment is hidden only if it exists. On the very first call neither
			// exists, so the transaction only adds.
			if (jkdaFragment != null) {
				ft.hide(jkdaFragment);
			}
		} else {
			if (jkdaFragment == null) {
				jkdaFragment = new JKDAFragment();
				ft.add(R.id.fragment_layout, jkdaFragment, TAG_JKDA);
			} else {
				ft.show(jkdaFragment);
			}
			if (mzspFragment != null) {
				ft.hide(mzspFragment);
			}
		}
		ft.commit();
		// 当前标签用蓝色字标出
		jkyz_bottom_mzsp_button.setSelected(TAG_MZSP.equals(tag));
		jkyz_bottom_jkda_button.setSelected(TAG_JKDA.equals(tag));
		jkyz_bottom_mzsp_button.setTextColor(Color.parseColor(TAG_MZSP.equals(tag) ? "#2EA7E0" : "#666666"));
		jkyz_bottom_jkda_button.setTextColor(Color.parseColor(TAG_JKDA.equals(tag) ? "#2EA7E0" : "#666666"));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("currentTag", currentTag);
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole page with a slide animation, because no transaction here is put on
		// the back stack.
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
