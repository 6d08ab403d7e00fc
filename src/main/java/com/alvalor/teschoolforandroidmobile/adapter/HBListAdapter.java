/*
 * Binds a list of HBListItem records to rows of item_wdhb_list. Each row shows the item's image,
 * the user name and the date part of its add time. The image is loaded through xUtils BitmapUtils
 * only when the item's image list string is non-empty. The list is held by reference, so edits
 * made by the owner appear after the adapter is told its data changed.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.HBListItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class HBListAdapter extends BaseAdapter {
	/**
	 * Used to build the inflater and each BitmapUtils created in getView.
	 */
	private Context context;
	private ArrayList<HBListItem> list;
	private LayoutInflater myInflater = null;

	public HBListAdapter(Context context, ArrayList<HBListItem> list) {
		this.context = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(this.context);

	}

	@SuppressWarnings("unchecked")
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
		// Ids are plain positions, so an item's id shifts when items are inserted before it.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new row with no parent.
		View view = myInflater.inflate(R.layout.item_wdhb_list, null);
		HBListItem hbi = list.get(position);
		// A null or empty image list skips loading and leaves the layout's own image in place.
		if (hbi.getImagelist() != null && !hbi.getImagelist().isEmpty()) {
			ImageView img_view = (ImageView) view.findViewById(R.id.img_view);
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(img_view, hbi.getImagelist());
		}
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		user_name.setText(hbi.getUsername());

		// Only the text before the first space is shown, so "A B" displays "A"; a time with no
		// space is shown whole.
		String[] addtimeParts = hbi.getAddtime().split(" ");
		TextView user_date = (TextView) view.findViewById(R.id.user_date);
		user_date.setText(addtimeParts[0]);
		return view;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
