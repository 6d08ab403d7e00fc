/*
 * Lists SetDate entries with three text lines per row: the receiver name after a 接收人： prefix, the
 * scheduled time, and the message content.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.SetDate;

import java.util.ArrayList;

/**
 * 定时消息列表：每行显示接收人、定时发送的时间和消息内容。长按删除由 SetDateActivity 处理。
 */
public class SetDateListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; the caller removes an item here and calls notifyDataSetChanged to drop
	 * its row.
	 */
	ArrayList<SetDate> list;
	private LayoutInflater myInflater = null;

	public SetDateListAdapter(Context context, ArrayList<SetDate> list) {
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
		ViewHolder holder;
		// The three TextViews are inflated and looked up only for new rows; recycled rows bring
		// their holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_set_date, null);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.time = (TextView) convertView.findViewById(R.id.date_view);
			holder.content = (TextView) convertView.findViewById(R.id.content_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so no text carries over from a recycled row.
		SetDate sd = list.get(position);
		holder.name.setText("接收人：" + sd.getRecename());
		holder.time.setText(sd.getSettime());//消息发送的时间
		holder.content.setText(sd.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView time;
		TextView content;
	}
}
