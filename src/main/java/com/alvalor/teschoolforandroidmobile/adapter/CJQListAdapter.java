/*
 * Lists CommonQuestion items, each row showing the question after a 问： prefix and the reply after
 * a 答： prefix. Rows are recycled through a ViewHolder tag.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.CommonQuestion;

import java.util.ArrayList;

/**
 * 常见问题列表（WTFKActivity）：每行一个问题和它的解答。
 */
public class CJQListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller by reference; change its contents and call notifyDataSetChanged to
	 * refresh.
	 */
	ArrayList<CommonQuestion> list;
	private LayoutInflater myInflater = null;

	public CJQListAdapter(Context context, ArrayList<CommonQuestion> list) {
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
		// Only new rows are inflated and looked up, and recycled rows reuse the holder. Both
		// TextViews are therefore overwritten on every bind, or the old text would remain.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_cjq_list, null);
			holder.ask = (TextView) convertView.findViewById(R.id.ask_str);
			holder.answer = (TextView) convertView.findViewById(R.id.answer_str);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonQuestion cq = list.get(position);
		holder.ask.setText("问：" + cq.getProbcontext());
		holder.answer.setText("答：" + cq.getResultcontext());
		return convertView;
	}

	static class ViewHolder {
		TextView ask;
		TextView answer;
	}
}
