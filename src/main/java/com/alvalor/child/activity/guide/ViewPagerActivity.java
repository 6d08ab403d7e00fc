/*
 * Builds a three-page first-run guide from the parallel guideTexts and guideImages arrays, with
 * one inflated page and one indicator dot per entry, and shows the pages in a ViewPager backed by
 * the fixed pageViews list. Selecting a page repaints every dot so that only the dot at that
 * position uses the current drawable. The skip text and the last page's start button both call
 * guideOver. guideOver clears the first-run flag before leaving for EditPhotoActivity, so the flag
 * is written whichever way the guide ends.
 */
package com.alvalor.child.activity.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.BaseActivity;
import com.alvalor.teschoolforandroidmobile.activity.EditPhotoActivity;

import java.util.ArrayList;

/**
 * 拍照发布的首次使用引导页。看完（或跳过）后记下"isOpen"里的isFrist=false，
 * 再打开拍照发布页EditPhotoActivity。
 * 以startActivityForResult打开时把结果转交给调用页；否则按首页方式（from=main）打开。
 */
public class ViewPagerActivity extends BaseActivity {

	private ViewPager viewPager;
	private LinearLayout pointLayout;
	private TextView skipTv;
	/**
	 * Filled once in onCreate and never replaced, so the page count is fixed at guideTexts.length
	 * and the adapter always hands out these same View instances.
	 */
	private ArrayList<View> pageViews;
	/**
	 * Index i belongs to page i, and onPageSelected relies on that to pick the highlighted dot.
	 */
	private ArrayList<ImageView> pointViews;

	/** 每页的说明文字 */
	private String[] guideTexts = {
			"拍照后，在右侧选择班级、学生和照片场景",
			"点击上传，照片在后台上传，接着可以拍下一张",
			"拍完点击发布，写上内容就能发到班级空间" };
	/** 每页的示意图 */
	private int[] guideImages = { R.drawable.camera_photo19,
			R.drawable.sendbox_upload_0, R.drawable.camera_photo35 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pointLayout = (LinearLayout) findViewById(R.id.point_layout);
		skipTv = (TextView) findViewById(R.id.skip_tv);

		pageViews = new ArrayList<View>();
		pointViews = new ArrayList<ImageView>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// The loop bound comes from guideTexts, so guideImages needs at least as many entries or
		// guideImages[i] throws.
		for (int i = 0; i < guideTexts.length; i++) {
			// Inflated without a parent because the adapter attaches each page to the ViewPager
			// itself in instantiateItem.
			View view = inflater.inflate(R.layout.item_view_pager, null);
			((ImageView) view.findViewById(R.id.guide_image)).setImageResource(guideImages[i]);
			((TextView) view.findViewById(R.id.guide_text)).setText(guideTexts[i]);
			Button startButton = (Button) view.findViewById(R.id.start_button);
			// 只有最后一页有开始按钮
			if (i == guideTexts.length - 1) {
				startButton.setVisibility(View.VISIBLE);
				startButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guideOver();
					}
				});
			} else {
				startButton.setVisibility(View.GONE);
			}
			pageViews.add(view);

			ImageView point = new ImageView(this);
			// Dot edge is 8dp in pixels; at density 2.0 that is 16px, and the margins of size/2 on
			// both sides give a 16px gap between neighbouring dots.
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			point.setLayoutParams(params);
			point.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only the first dot starts highlighted, matching the ViewPager's initial page 0.
			point.setImageResource(i == 0 ? R.drawable.feature_point_cur : R.drawable.feature_point);
			pointLayout.addView(point);
			pointViews.add(point);
		}

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Repaints every dot instead of tracking the previous one, so a jump of several
				// pages still leaves exactly one highlighted.
				for (int i = 0; i < pointViews.size(); i++) {
					pointViews.get(i).setImageResource(
							i == position ? R.drawable.feature_point_cur : R.drawable.feature_point);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		skipTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideOver();
			}
		});
	}

	/**
	 * 引导结束：以后不再显示，进入拍照发布
	 */
	private void guideOver() {
		// The key is spelled isFrist as it stands; commit writes false synchronously before the
		// next screen is started.
		SharedPreferences sp = getSharedPreferences("isOpen", MODE_PRIVATE);
		sp.edit().putBoolean("isFrist", false).commit();
		Intent intent = new Intent(this, EditPhotoActivity.class);
		// getCallingActivity is non-null only when this activity was started for a result;
		// forwarding that result works because finish follows right after.
		if (getCallingActivity() != null) {
			// 调用页在等结果，由拍照发布页直接返回给它
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		} else {
			intent.putExtra("from", "main");
		}
		startActivity(intent);
		// Finishing takes the guide off the back stack, so Back from the photo screen does not
		// return here.
		finish();
	}

	/**
	 * Adapter over the fixed pageViews; each position always maps to the same View, which also
	 * serves as the page key.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison is enough because instantiateItem returns the page View itself
			// as the key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the instance stays in pageViews and is re-added when the
			// page comes back into range.
			container.removeView((View) object);
		}
	}
}
