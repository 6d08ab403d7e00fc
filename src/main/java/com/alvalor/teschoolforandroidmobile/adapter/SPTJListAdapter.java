/*
 * Shows each SPTJInfo as a row with its theme name and a strip of images. Each entry in the image
 * list gets its own inflated image cell, loaded through a separate xUtils BitmapUtils instance.
 * Rows are inflated again on every call.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class SPTJListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<SPTJInfo> list;

	public SPTJListAdapter(Context context, ArrayList<SPTJInfo> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because the row is new, scroll_layout starts with no children, and images are not added
		// twice when a row is shown again.
		View view = myInflater.inflate(R.layout.item_sptj, null);
		final SPTJInfo si = list.get(position);

		TextView sptj_name = (TextView) view.findViewById(R.id.sptj_name);
		sptj_name.setText(si.getThemname());

		// The strip is built only when the image list is non-null and non-empty and its first URL
		// is non-empty. Later entries are not checked, so each of them still gets a cell even if
		// its URL is empty.
		if (si.getImagelist() != null && si.getImagelist().size() > 0
				&& si.getImagelist().get(0).getImgURL().length() > 0) {
			LinearLayout scroll_layout = (LinearLayout) view
					.findViewById(R.id.scroll_layout);
			for (int i = 0; i < si.getImagelist().size(); ++i) {
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(
						R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);
				// A new BitmapUtils is created for each image instead of being shared across rows.
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(iv, si.getImagelist().get(i).getImgURL());
				scroll_layout.addView(image_layout);
			}
		}

		return view;
	}
}
