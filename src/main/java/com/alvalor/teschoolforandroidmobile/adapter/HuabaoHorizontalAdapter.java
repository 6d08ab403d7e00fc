/*
 * Horizontal strip of student post images that marks one selected position with a backView
 * overlay. Each item's image list string is used as the image URL. Rows are recycled through a
 * ViewHolder tag. The selection lives in current: changeToPos sets it and redraws all rows, while
 * updateOne sets it and rebinds only the new and previous rows in place.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.StuPostEntity;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.mywidget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HuabaoHorizontalAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<StuPostEntity> modelList;
	/**
	 * Selected position; it defaults to 0, so the first item is marked before any selection.
	 */
	private int current;

	public HuabaoHorizontalAdapter(Context c, ArrayList<StuPostEntity> models) {
		context = c;
		this.modelList = models;
	}

	public int getCount() {
		return modelList.size();
	}

	public Object getItem(int position) {
		return modelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// First use inflates and caches both image views in the tag, and recycled views reuse
		// them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huabao_horizontal_item, null);
			holder.backView = (ImageView) convertView
					.findViewById(R.id.back_view);
			holder.image = (ImageView) convertView
					.findViewById(uk.co.senab.photoview.R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the row at current shows the overlay; all others hide it, which matters because
		// recycled views keep their old visibility.
		if (current == position) {
			holder.backView.setVisibility(View.VISIBLE);
			Log.i("which", "1/" + position);
		} else {
			holder.backView.setVisibility(View.GONE);
			Log.i("which", "2/" + position);
		}
		// Uses the shared loader, which this adapter never initialises.
		ImageLoader.getInstance().displayImage(modelList.get(position).getImglist(),
							holder.image, ImageLoaderOption.getOption());
		return convertView;
	}
	class ViewHolder {
		ImageView image;
		ImageView backView;
	}

	public void changeToPos(int pos) {
		current = pos;
		this.notifyDataSetChanged();
	}

	public void updateOne(HorizontalListView gridview, int current, int last) {
		// Child index equals position minus first visible; with first visible 5, position 7 is
		// child 2. Rows outside the visible range are skipped and pick up the new state when next
		// bound.
		int v_current = gridview.getFirstVisiblePosition();
		int v_last = gridview.getLastVisiblePosition();

		Log.i("position", current + "/" + last);
		this.current = current;
		if (current >= v_current && current <= v_last) {
			View currentView = gridview.getChildAt(current - v_current);
			// Passing the existing child rebinds it in place without a full notifyDataSetChanged.
			getView(current, currentView, gridview);
		}
		if (last >= v_current && last <= v_last) {
			View lastView = gridview.getChildAt(last - v_current);
			getView(last, lastView, gridview);
		}
	}
}
