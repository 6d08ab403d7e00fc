package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.child.activity.R;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片九宫格：每格显示一张图片。
 * 发布页面传入的是本地照片路径（加 "file://" 显示），详情页面传入的是网络地址（含 "http" 原样显示）。
 * 删除、查看大图等由调用方在 GridView 的点击/长按事件里处理。
 */
public class PhotoGridviewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	private ArrayList<String> list;

	public PhotoGridviewAdapter(Context context, ArrayList<String> list) {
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
			convertView = myInflater.inflate(R.layout.item_photo_gridview, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position);
		// 网络图片直接加载，本地图片加 file:// 前缀
		if (!path.contains("http")) {
			path = "file://" + path;
		}
		// Runs on every bind, so a recycled cell is pointed at this position's image.
		ImageLoader.getInstance().displayImage(path, holder.picture,
				ImageLoaderOption.getOption());
		return convertView;
	}

	static class ViewHolder {
		ImageView picture;
	}
}
