/*
 * Shows MoveStuInfo entries as checkbox-and-name items whose checked state lives in a static map
 * from position to Boolean. The constructor seeds the map from each entry's isSelect, and getView
 * reads it. Callers toggle an item by writing to the map from getIsSelected and flipping the
 * holder's public checkbox.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.MoveStuInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 移动照片对话框里横向的学生列表：每项一个复选框加学生姓名。
 * 勾选状态按位置存在静态的 isSelected 里，点击时由调用方通过 ViewHolder.cb 切换并写回。
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MoveStuInfo> list;
	private LayoutInflater myInflater = null;
	/** 每个位置是否勾选 */
	private static HashMap<Integer, Boolean> isSelected;

	public HorizontalListViewAdapter(Context context, ArrayList<MoveStuInfo> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, list.get(i).isSelect());
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_horizontal_stu, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getStuName());
		// Boolean.TRUE.equals treats a missing key (null) as unchecked instead of failing on
		// unboxing.
		holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	/**
	 * Returns the live map, not a copy, so the caller's writes change what getView shows after the
	 * next refresh.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView name;
	}
}
