/*
 * Shows message counts per teacher. Each row is inflated again and shows the teacher name, the
 * received count and the sent count, each followed by "条". Row backgrounds alternate by position.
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
import com.alvalor.teschoolforandroidmobile.vo.SchoolMessageInfo;

import java.util.ArrayList;

public class SchoolMessageListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<SchoolMessageInfo> list;

	public SchoolMessageListAdapter(Context context,
			ArrayList<SchoolMessageInfo> list) {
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
		SchoolMessageInfo smi = list.get(position);

		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.ism_layout);
		// Even positions get white and odd positions get light grey, so rows 0, 1 and 2 are white,
		// grey and white.
		if (position % 2 == 0) {
			linearLayout.setBackgroundColor(Color.WHITE);
		} else {
			linearLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
		}

		TextView tea_name = (TextView) view.findViewById(R.id.tea_name);
		tea_name.setText(smi.getTeachername());

		TextView recv_count = (TextView) view.findViewById(R.id.recv_count);
		// getGetfa fills the recv_count view and getTofamob fills the send_count view.
		recv_count.setText(smi.getGetfa() + "条");

		TextView send_count = (TextView) view.findViewById(R.id.send_count);
		send_count.setText(smi.getTofamob() + "条");

		return view;
	}
}
