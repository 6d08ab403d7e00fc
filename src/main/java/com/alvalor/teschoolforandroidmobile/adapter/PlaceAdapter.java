/*
 * Backs a single-choice list of place names; the chosen index decides which row shows the selected
 * dot. Each row's click handler toggles that index and refreshes the list. When an
 * EditPhotoFragment has been set, it is told the place text and whether that place is now chosen.
 * setChoosen lets the caller restore or clear a choice from outside.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.fragment.EditPhotoFragment;

import java.util.ArrayList;

/**
 * 场景选择列表（EditPhotoFragment 的场景 ListView）：单选，点一行选中，再点一次取消。
 * getChoosen() 返回选中的位置，没有选中时为 -1。
 */
public class PlaceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> placeList;
	private LayoutInflater myInflater = null;
	/**
	 * Optional; while it is null or of another type, clicks still change the selection but nothing
	 * is reported.
	 */
	private Fragment myFragment;
	/** 选中的场景位置，-1 表示未选择 */
	private int choosen = -1;

	public PlaceAdapter(Context context, ArrayList<String> placeList) {
		this.context = context;
		this.placeList = placeList;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return placeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_place, null);
			holder.dot = (ImageView) convertView.findViewById(R.id.select_dot);
			holder.placeTv = (TextView) convertView.findViewById(R.id.select_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.placeTv.setText(placeList.get(position));
		if (position == choosen) {
			holder.dot.setBackgroundResource(R.drawable.selected);
		} else {
			holder.dot.setBackgroundResource(R.drawable.unselected);
		}
		// A new listener is attached on every bind because it captures this row's position, so a
		// reused row always reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isShow;
				// e.g. with choosen 2, tapping row 2 sets -1 and reports false. Tapping row 5
				// instead sets 5, reports true, and row 2 loses its dot after the refresh.
				if (choosen == position) {//再点一次取消
					choosen = -1;
					isShow = false;
				} else {
					choosen = position;
					isShow = true;
				}
				// The list refreshes before the fragment is called, so every row redraws its dot
				// against the new choosen value.
				notifyDataSetChanged();
				if (myFragment instanceof EditPhotoFragment) {
					((EditPhotoFragment) myFragment).addPlace(placeList.get(position), isShow);
				}
			}
		});
		return convertView;
	}

	public void setFragment(Fragment myFragment) {
		this.myFragment = myFragment;
	}

	/**
	 * Does not notify the fragment; pass -1 to clear the choice.
	 */
	public void setChoosen(int choosen) {
		this.choosen = choosen;
		notifyDataSetChanged();
	}

	public int getChoosen() {
		return choosen;
	}

	static class ViewHolder {
		ImageView dot;
		TextView placeTv;
	}
}
