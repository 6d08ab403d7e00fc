/*
 * Lists ScannerBean entries as an avatar plus a user name. Avatars load through the ImageLoader
 * singleton, with a default drawable as fallback.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.ScannerBean;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 浏览过某条动态的人：每行头像加姓名。点击行由 ScanNumberActivity 处理。
 */
public class ScannerPeopleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Package-private and kept by reference; the caller updates it and calls notifyDataSetChanged.
	 */
	ArrayList<ScannerBean> list;
	private LayoutInflater myInflater = null;

	public ScannerPeopleAdapter(Context context, ArrayList<ScannerBean> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_scanner_people, null);
			holder.img = (ImageView) convertView.findViewById(R.id.user_image);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind because the view may still carry another person's
		// data.
		ScannerBean sb = list.get(position);
		holder.name.setText(sb.getUsername());
		// A null or empty URL skips loading. The cancel in the else branch stops a download
		// started for this view's earlier row, which could otherwise arrive later and replace the
		// default avatar.
		if (sb.getUserimg() != null && sb.getUserimg().length() > 0) {
			ImageLoader.getInstance().displayImage(sb.getUserimg(), holder.img,
					ImageLoaderOption.getOption());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
