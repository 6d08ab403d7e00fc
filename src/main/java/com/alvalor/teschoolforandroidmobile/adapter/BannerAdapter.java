/*
 * Supplies an endless run of banner images to a paging view. It reports Integer.MAX_VALUE items
 * and maps every position onto three drawable ids with a modulo.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.child.activity.R;

/**
 * 首页 ViewFlow 轮播的 Banner 图：三张本地图片循环显示（MainActivity 里 setmSideBuffer(3) 即图片张数）。
 * getCount 返回 int 最大值，位置对图片张数取模，使 ViewFlow 可以一直往后翻。
 */
public class BannerAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	private int[] ids = { R.drawable.banner, R.drawable.banner1, R.drawable.banner2 };

	public BannerAdapter(Context context) {
		this.context = context;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns a drawable resource id, not a view or bitmap; e.g. position 7 gives ids[7 % 3] =
		// ids[1].
		return ids[position % ids.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.item_banner, null);
			imageView = (ImageView) convertView.findViewById(R.id.image_view);
			// The tag holds the ImageView itself, so a recycled view needs no lookup.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// The same modulo as getItem keeps the image shown in step with the item returned for any
		// position.
		imageView.setImageResource(ids[position % ids.length]);
		return convertView;
	}
}
