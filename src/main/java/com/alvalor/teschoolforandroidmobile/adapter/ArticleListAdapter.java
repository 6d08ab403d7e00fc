/*
 * Feeds a list with Article rows, each showing the title and the submit time after a 时间： prefix.
 * Rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.Article;

import java.util.ArrayList;

/**
 * 专家文章列表（ZXZJDetailActivity）：每行文章标题和发表时间。点击行由调用方打开 ArticleDetailActivity。
 */
public class ArticleListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so the caller's later changes show once it calls notifyDataSetChanged;
	 * getCount reads the size on every call.
	 */
	ArrayList<Article> list;
	private LayoutInflater myInflater = null;

	public ArticleListAdapter(Context context, ArrayList<Article> list) {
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so inflate item_title_date once and
		// cache its two TextViews in the tag. Otherwise take the cached holder and skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_title_date, null);
			holder.title = (TextView) convertView.findViewById(R.id.title_view);
			holder.time = (TextView) convertView.findViewById(R.id.date_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = list.get(position);
		holder.title.setText(article.getTitle());
		holder.time.setText("时间：" + article.getSubtime());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView time;
	}
}
