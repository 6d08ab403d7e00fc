package com.king.simplephotochoose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.utils.ImageLoaderOption;
import com.king.simplephotochoose.bean.PhotoFolder_ViaMediaProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册(媒体库中的图片目录)列表：封面为目录中的一张图片，显示目录名和图片数。
 * 使用调用方的 list，内容变化后调用方负责 notifyDataSetChanged。
 */
public class PhotoFolderViaMediaProviderListAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	private ArrayList<PhotoFolder_ViaMediaProvider> list;
	private ImageLoader imageLoader;

	public PhotoFolderViaMediaProviderListAdapter(Context context,
			ArrayList<PhotoFolder_ViaMediaProvider> list) {
		this.list = list;
		this.myInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
	}

	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
	}

	@Override
	public int getCount() {
		return (null == list) ? 0 : list.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.item_photo_folder_via_provider, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.folder_cover);
			viewHolder.name = (TextView) convertView.findViewById(R.id.folder_name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.folder_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PhotoFolder_ViaMediaProvider folder = list.get(position);
		viewHolder.name.setText(folder.bucketName);
		viewHolder.count.setText("(" + folder.picCount + ")");
		// picPath 是本地文件路径
		imageLoader.displayImage("file://" + folder.picPath, viewHolder.cover,
				ImageLoaderOption.getOption());
		return convertView;
	}
}
