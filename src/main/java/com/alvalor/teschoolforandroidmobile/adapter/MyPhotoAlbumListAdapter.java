/*
 * Lists Scene albums with a cover image, name and photo count, using the ViewHolder pattern: a
 * row's child views are looked up once when it is inflated and stored in its tag, then reused when
 * the list recycles that row. The ImageLoader is passed in rather than taken from the singleton.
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
import com.alvalor.teschoolforandroidmobile.vo.Scene;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyPhotoAlbumListAdapter extends BaseAdapter{
	private ArrayList<Scene> scene = new ArrayList<Scene>();
	private Context context;
    private LayoutInflater myInflater = null;
    private ImageLoader imageLoader;
    
    public MyPhotoAlbumListAdapter(Context context,ArrayList<Scene> scene,ImageLoader imageLoader){
    	this.context = context;
    	this.scene = scene;
    	this.imageLoader = imageLoader;
    }
	@Override
	public int getCount() {
		return scene.size();
	}

	@Override
	public Object getItem(int position) {
		return scene.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// The inflater is created here, only when no recycled row is available.
			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(R.layout.my_photo_album, null);
			viewHolder.ivPhoto = (ImageView)convertView.findViewById(R.id.ivPhoto);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			viewHolder.tvNum = (TextView)convertView.findViewById(R.id.tvNum);
			viewHolder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);
			viewHolder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets ivPhoto, so a recycled row never keeps the previous album's cover. A
		// cover string that is blank after trimming shows the default avatar instead of going to
		// the loader.
		if(scene.get(position).getImglist().toString().trim().equalsIgnoreCase("")){
			viewHolder.ivPhoto.setImageResource(R.drawable.default_avatar);
		}else{
			imageLoader.displayImage(scene.get(position).getImglist(), viewHolder.ivPhoto, ImageLoaderOption.getOption());
		}
		viewHolder.tvName.setText(scene.get(position).getScenename().toString().trim());
		// Appends the literal photo-count suffix to the trimmed count.
		viewHolder.tvNum.setText(scene.get(position).getNum().toString().trim()+"张");
		return convertView;
	}
	/**
	 * Holds the looked-up views of one row; stored as the row's tag.
	 */
	public class ViewHolder{
		ImageView ivPhoto;
		TextView tvName,tvNum;
		TextView typeTv;
		ImageView ivArrow;
	}
}
