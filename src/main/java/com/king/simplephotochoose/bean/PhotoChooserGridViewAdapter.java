package com.king.simplephotochoose.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.utils.ImageLoaderOption;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoChooserGridViewAdapter extends BaseAdapter {
	
	private LayoutInflater myInflater = null;
	private ArrayList<String> list;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Shared by every row, so only the first failed thumbnail load in this adapter's life triggers
	 * a refresh.
	 */
	boolean isFirst = true;
	/**
	 * Keyed by position in list. getView and toggleStatusMap unbox the value, so every position
	 * shown needs an entry, which initStatusMap puts in.
	 */
	HashMap<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
	
	public PhotoChooserGridViewAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(context);
		this.initStatusMap(null);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	
	//初始化状态，设置全部未选中
	public void initStatusMap(ArrayList<String> chooseList){
		// Resets every current position before re-marking, so a path dropped from chooseList loses
		// its highlight.
		for (int i = 0; i < list.size(); i++) {
			statusMap.put(i, false);
		}
		changeStatusMap(chooseList);
		this.notifyDataSetChanged();
	}
	
	public void changeStatusMap(String path){
		for (int i = 0; i < list.size(); i++) {
			// Matching is by substring, so one chosen path can mark several entries: a chosen
			// "/a/1.jpg" also marks "/b/a/1.jpg".
			if(list.get(i).contains(path)){
				statusMap.put(i, true);
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void changeStatusMap(ArrayList<String> chooseList){
		// A null list leaves the map as initStatusMap reset it; initStatusMap still refreshes the
		// view itself.
		if(chooseList!=null){
			for(int j=0;j<chooseList.size();j++){
				String path = chooseList.get(j);
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).contains(path)){
						statusMap.put(i, true);
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}
	
	//点击后状态转变
	//点击0->1:返回true
	//点击1->0:返回false
	public boolean toggleStatusMap(int pos){
		// Returns the new state, so true means the item has just become selected.
		statusMap.put(pos,!statusMap.get(pos));
		return statusMap.get(pos);
	}

	
	static class ViewHolder {
		ImageView pic;
		ImageView clickedbg;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		// Row views are recycled and the ViewHolder tag saves repeated findViewById lookups. The
		// overlay visibility below is set on every call because a recycled row still shows the
		// previous item's state.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.theme_gallery_item, null);
			viewHolder = new ViewHolder();

			viewHolder.pic = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.clickedbg = (ImageView) convertView.findViewById(R.id.clickedbg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		boolean status = statusMap.get(position);
		if(status){
			viewHolder.clickedbg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.clickedbg.setVisibility(View.GONE);
		}
		final ImageView bg=viewHolder.clickedbg;
		// A new listener is bound on every call so that a recycled view acts on its current
		// position.
		viewHolder.pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (toggleStatusMap(position)) {
					// The limit is checked after the flip but before addItemAction, so getAllList
					// holds only earlier picks. With count 9 and nine already picked, the tenth
					// tap is reverted and a toast is shown. When from is "bjkj", bjkjCount is the
					// limit instead.
					if(((PhotoFolderAndChooserActivity)context).getAllList().size() >= ((PhotoFolderAndChooserActivity)context).count && !((PhotoFolderAndChooserActivity)context).from.equals("bjkj")){
						// 已达上限，不选中
						statusMap.put(position, false);
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(context, "最多选取"+((PhotoFolderAndChooserActivity)context).count+"张", 0).show();
					}else if(((PhotoFolderAndChooserActivity)context).getAllList().size() >= ((PhotoFolderAndChooserActivity)context).bjkjCount && ((PhotoFolderAndChooserActivity)context).from.equals("bjkj")){
						statusMap.put(position, false);
						Toast.makeText(context, "最多选取"+((PhotoFolderAndChooserActivity)context).bjkjCount+"张", 0).show();
					}else{
						bg.setVisibility(View.VISIBLE);
						((PhotoFolderAndChooserActivity)context).addItemAction(list.get(position));
					}
				} else {
					bg.setVisibility(View.GONE);
					((PhotoFolderAndChooserActivity)context).removeItemAction(list.get(position));
				}
			}
		});

		String path = "file://" + list.get(position);
		
		imageLoader.displayImage(path, viewHolder.pic, ImageLoaderOption.getOption(),new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// Redraws the grid once so that failed cells load again. Without the flag, each
				// failure would rebind the grid and start every load over.
				if(isFirst){
					notifyDataSetChanged();
					isFirst=false;
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		return convertView;
	}

}
