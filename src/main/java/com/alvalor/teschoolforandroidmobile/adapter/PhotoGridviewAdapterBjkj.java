package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.NewDynamicActivity;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoGridviewAdapterBjkj extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	private ArrayList<String> list;

	public PhotoGridviewAdapterBjkj(Context context, ArrayList<String> list) {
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			// Inflated with a null parent, so layout params from the grid are not applied to the
			// cell root.
			convertView = myInflater.inflate(R.layout.item_addphoto_bjkj, null);
			viewHodler.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			viewHodler.pictureClick = (ImageView) convertView
					.findViewById(R.id.pictureClick);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("file://" + list.get(position),
				viewHodler.picture, ImageLoaderOption.getOption());
		// The listener is set again on every bind, recycled views included, so each click uses the
		// position currently shown and not the one the view was first built for.
		viewHodler.pictureClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the host context is any other class, the click does nothing.
				if (context instanceof NewDynamicActivity) {
					NewDynamicActivity newDynamic = (NewDynamicActivity) context;
					newDynamic.removePicture(position);
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		ImageView picture;
		ImageView pictureClick;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
