/*
 * Backs a list of per-teacher class message rows, drawn from a caller-supplied list of
 * ClassMessageInfo, and inflates a new item_school_message row for each position with alternating
 * row colours. The adapter keeps the caller's list reference as given, so after changing that list
 * the caller has to call notifyDataSetChanged.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.ClassMessageInfo;

import java.util.ArrayList;

/**
 * 教师列表适配器
 *
 */
public class ClassMessageListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context;
	/**
	 * getCount and getView read this shared list directly, so positions follow the caller's
	 * current order.
	 */
	ArrayList<ClassMessageInfo> list;
	public ClassMessageListAdapter(Context context, ArrayList<ClassMessageInfo> list) {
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
		View view = myInflater.inflate(R.layout.item_school_message, null);
		ClassMessageInfo smi = list.get(position);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ism_layout);
		// Even positions get white and odd ones the #f8f8f8 colour, so rows 0, 2 and 4 are white
		// and rows 1, 3 and 5 are tinted.
		if(position%2==0){
			linearLayout.setBackgroundColor(Color.WHITE);
		}else {
			linearLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
		}
		TextView tea_name = (TextView) view.findViewById(R.id.tea_name);
		tea_name.setText(smi.getTeachername());
		TextView recv_count = (TextView) view.findViewById(R.id.recv_count);
		// The view with id recv_count receives the class name, not a count.
		recv_count.setText(smi.getClassname());
		TextView send_count = (TextView) view.findViewById(R.id.send_count);
		// The two teacher counts are combined and then followed by the 条 unit suffix.
		send_count.setText((smi.getClateasum()+smi.getOtherteasum())+"条");
		return view;
	}

}
