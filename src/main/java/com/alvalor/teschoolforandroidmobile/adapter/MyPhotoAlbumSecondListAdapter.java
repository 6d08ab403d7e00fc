/*
 * Lists SceneSecond entries with their first image as cover, the student name and a photo count,
 * in the same ViewHolder layout as the album list: views are found once per inflated row and kept
 * in its tag. getImagelist must have at least one entry, since the cover comes from entry 0.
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
import com.alvalor.teschoolforandroidmobile.vo.SceneSecond;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyPhotoAlbumSecondListAdapter extends BaseAdapter{
	private ArrayList<SceneSecond> scene_second = new ArrayList<SceneSecond>();
	private Context context;
    private LayoutInflater myInflater = null;
    private ImageLoader imageLoader;
    
    public MyPhotoAlbumSecondListAdapter(Context context,ArrayList<SceneSecond> scene_second,ImageLoader imageLoader){
    	this.context = context;
    	this.scene_second = scene_second;
    	this.imageLoader = imageLoader;
    }
	@Override
	public int getCount() {
		return scene_second.size();
	}

	@Override
	public Object getItem(int position) {
		return scene_second.get(position);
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
			myInflater = LayoutInflater.from(context);
			// Reuses the album row layout; this holder has no field for its type_tv view.
			convertView = myInflater.inflate(R.layout.my_photo_album, null);
			viewHolder.ivPhoto = (ImageView)convertView.findViewById(R.id.ivPhoto);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			viewHolder.tvNum = (TextView)convertView.findViewById(R.id.tvNum);
			viewHolder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only an exactly empty first entry shows the default avatar; unlike the album list there
		// is no trim, so a string of spaces is passed to the loader. Setting the image in both
		// branches replaces a recycled row's old cover.
		if(scene_second.get(position).getImagelist().get(0).equalsIgnoreCase("")){
			viewHolder.ivPhoto.setImageResource(R.drawable.default_avatar);
		}else{
			imageLoader.displayImage(scene_second.get(position).getImagelist().get(0), viewHolder.ivPhoto, ImageLoaderOption.getOption());
		}
		viewHolder.tvName.setText(scene_second.get(position).getStuname().toString().trim());
		viewHolder.tvNum.setText(scene_second.get(position).getNum().toString().trim()+"张");
		return convertView;
	}
	public class ViewHolder{
		ImageView ivPhoto;
		TextView tvName,tvNum;
		ImageView ivArrow;
	}
}
