/*
 * Shows ClassMessageInfo rows with teacher name, class name and a numeric total on alternating
 * backgrounds; each row is inflated fresh, and setClassMessageInfo swaps in a new list and tells
 * the list view to redraw.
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

public class MyPhotoListAdapter extends BaseAdapter {

	private Context context;
	ArrayList<ClassMessageInfo> list;
	private LayoutInflater myInflater = null;

	public MyPhotoListAdapter(Context context, ArrayList<ClassMessageInfo> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
	}

	public void setClassMessageInfo(ArrayList<ClassMessageInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.item_photo_message, null);
		ClassMessageInfo smi = list.get(position);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ism_layout);
		// Even positions are white and odd ones light gray, so position 0 is white and position 1
		// is #f8f8f8.
		if (position % 2 == 0) {
			linearLayout.setBackgroundColor(Color.WHITE);
		} else {
			linearLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
		}
		TextView tea_name = (TextView) view.findViewById(R.id.tea_name);
		tea_name.setText(smi.getTeachername());
		TextView recv_count = (TextView) view.findViewById(R.id.recv_count);
		// Despite the ids, recv_count shows the class name and send_count the total.
		recv_count.setText(smi.getClassname());
		TextView send_count = (TextView) view.findViewById(R.id.send_count);
		// Turning the total into a string makes setText take it as text; an int argument would be
		// read as a string resource id.
		send_count.setText(smi.getOtherteasum() + "");

		return view;
	}

}
