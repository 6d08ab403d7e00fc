/*
 * Lists JKBDInfo items in the shared item_title_date layout, with the theme name in the title slot
 * and the add time in the date slot. Rows are reused through a holder.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.JKBDInfo;

import java.util.ArrayList;

/**
 * 健康播报列表：每行显示本期主题和发布日期。点击行由调用方打开 JKBDDetailActivity。
 */
public class JKBDListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; the caller's later additions appear once it calls notifyDataSetChanged.
	 */
	ArrayList<JKBDInfo> list;
	private LayoutInflater myInflater = null;

	public JKBDListAdapter(Context context, ArrayList<JKBDInfo> list) {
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
		// Uses the same layout and view ids as ArticleListAdapter, but here the date is shown
		// without a prefix.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_title_date, null);
			holder.title = (TextView) convertView.findViewById(R.id.title_view);
			holder.date = (TextView) convertView.findViewById(R.id.date_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JKBDInfo ji = list.get(position);
		holder.title.setText(ji.getThemname());//本期主题
		holder.date.setText(ji.getAddtime());//发布日期
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView date;
	}
}
