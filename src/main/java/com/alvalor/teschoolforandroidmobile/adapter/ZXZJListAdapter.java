/*
 * Shows each ZXZJ entry as a grid cell with its name and avatar, reusing the gridview_avatar_items
 * layout with the checkbox hidden. Avatars are fetched and scaled by afinal's FinalBitmap, created
 * once per adapter.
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
import com.alvalor.teschoolforandroidmobile.vo.ZXZJ;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ZXZJListAdapter extends BaseAdapter {

	/** 页面扩展 */
	private LayoutInflater myInflater = null;

	private Context context;

	ArrayList<ZXZJ> list;
	
	/**
	 * Created once from the context and reused for every cell's avatar.
	 */
	private FinalBitmap fb ;

	public ZXZJListAdapter(Context context,
			ArrayList<ZXZJ> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		fb = FinalBitmap.create(this.context);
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
		// A new cell is inflated on every call, replacing whatever view was passed in.
		convertView = myInflater.inflate(R.layout.gridview_avatar_items,null);
		// The shared cell layout has a checkbox that this list hides.
		convertView.findViewById(R.id.child_check).setVisibility(View.GONE);
		ImageView ima = (ImageView) convertView.findViewById(R.id.gridview_wxvideo_img);
		TextView name = (TextView) convertView.findViewById(R.id.gridview_wxvideo_title);
		name.setText(list.get(position).getName());
		// A null or empty avatar URL leaves the layout's default image in place.
		if (list.get(position).getUserimg() != null&& list.get(position).getUserimg().length() > 0) {
			// The avatar is loaded at 75 by 75 pixels.
			fb.display(ima, list.get(position).getUserimg(), 75, 75);
		}
		return convertView;
	}
	
	static class ViewHolder{  
		ImageView img;
		TextView name;
    }  
}
