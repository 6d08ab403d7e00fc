/*
 * Shows a photo grid over SceneInformation items; each cell shows the first image of its imagelist
 * and a marker when selected. A cell's selection comes from its explicit entry in isSelected, or
 * from the constructor's tag when it has none. setSelected writes both the map and the item's own
 * selected flag, so code reading getScene_information later sees the same choice the grid shows.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.SceneInformation;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学生相册照片九宫格（MyPhotoInformation）：每格显示一张照片的缩略图，批量管理时右上角的 ivSelect 表示选中。
 * tag 为 true 时所有格子初始不选中，为 false（全选）时初始全部选中；之后由 setSelected 逐格修改。
 */
public class MyPhotoInformationListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SceneInformation> scene_information;
	private LayoutInflater myInflater = null;
	private ImageLoader imageLoader;
	/**
	 * true means cells start unselected and false means they start selected; see the fallback in
	 * getView.
	 */
	private boolean tag;
	/** 点击过的格子的选中状态，按位置记录；没有记录的格子按 tag 显示 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public MyPhotoInformationListAdapter(Context context,
			ArrayList<SceneInformation> scene_information,
			ImageLoader imageLoader, boolean tag) {
		this.context = context;
		this.scene_information = scene_information;
		this.imageLoader = imageLoader;
		this.tag = tag;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return scene_information.size();
	}

	@Override
	public Object getItem(int position) {
		return scene_information.get(position);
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
			convertView = myInflater.inflate(R.layout.item_my_photo_information, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SceneInformation info = scene_information.get(position);
		// 缩略图取 imagelist 的第一张
		if (info.getImagelist() != null && info.getImagelist().size() > 0) {
			imageLoader.displayImage(info.getImagelist().get(0), holder.picture,
					ImageLoaderOption.getOption());
		} else {
			imageLoader.cancelDisplayTask(holder.picture);
			// With no image, the load still running for this recycled ImageView is cancelled and
			// the view is cleared, so the previous cell's photo is not shown.
			holder.picture.setImageDrawable(null);
		}
		// e.g. with tag = false and no entry for position 4, !false = true, so the cell shows
		// selected. After setSelected(4, false) the map entry takes over and the marker hides.
		boolean selected = isSelected.containsKey(position) ? isSelected.get(position) : !tag;
		holder.ivSelect.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 记录某一格的选中状态，同时写入该照片的 SceneInformation（删除、移动时按它取 id）。
	 */
	public void setSelected(int position, boolean selected) {
		// The position indexes both the map and the list, so it must be within the list's bounds.
		isSelected.put(position, selected);
		scene_information.get(position).setSelected(selected);
	}

	public ArrayList<SceneInformation> getScene_information() {
		return scene_information;
	}

	static class ViewHolder {
		ImageView picture;
		ImageView ivSelect;
	}
}
