/*
 * Fills a list with one class name per UserClass. Rows are reused by storing the single TextView
 * directly as the view tag.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.util.ArrayList;

/**
 * 班级列表：每行一个班级名称。选择哪个班级由调用方的 OnItemClickListener 按位置处理。
 */
public class ClassAdapter extends BaseAdapter {

	private Context context;
	ArrayList<UserClass> list;
	private LayoutInflater myInflater = null;

	public ClassAdapter(Context context, ArrayList<UserClass> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.item_class_name, null);
			name = (TextView) convertView.findViewById(R.id.class_name);
			// The tag is the TextView itself rather than a holder, so the cast in the else branch
			// has to match it.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// Set on every bind because a recycled row still carries the previous class name.
		name.setText(list.get(position).getClassname());
		return convertView;
	}
}
