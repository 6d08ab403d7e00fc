/*
 * Fills a grid with one cell per HuabaoStatus student, showing the name, a picture and a progress
 * label. Cells are recycled through a ViewHolder kept in the view tag. Each bind sets all three
 * fields again, so a reused cell never shows another student's data. The picture comes from the
 * item's image address through Universal Image Loader when one is present, or else from a bundled
 * drawable. The label shows the count out of 32, or a finished text when the count is exactly
 * "32".
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoStatus;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 每个学生的信息适配器
 */
public class StudentGridAdapter extends BaseAdapter {
	/**
	 * Used for inflating cells and for decoding the fallback drawable.
	 */
	private Context context;
	private ArrayList<HuabaoStatus> hsList;

	public StudentGridAdapter(Context context, ArrayList<HuabaoStatus> list) {
		this.context = context;
		this.hsList = list;
	}

	@Override
	public int getCount() {
		return hsList.size();
	}

	@Override
	public Object getItem(int position) {
		return hsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell inflates the layout and caches its three child views; a recycled cell gets
		// them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huabao_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(hsList.get(position).getStuname());
		
		// A null address and an empty string both count as no picture and fall through to the
		// default drawable.
		if ((hsList.get(position).getImglist()!=null) && !hsList.get(position).getImglist().equals("")) {
			// 如果有图片,显示图片
			ImageLoader.getInstance().displayImage(
					hsList.get(position).getImglist(), holder.image,
					ImageLoaderOption.getOption());

		} else {
			// 否则显示默认的画报样式
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.huabao2);
			holder.image.setImageBitmap(bmp);
		}
		// This is a string comparison, so only the exact text "32" shows the finished label; for
		// example "5" becomes "5/32".
		if (!hsList.get(position).getNum().equals("32")) {
			// 如果选择次数<32，显示选择次数
			holder.numTv.setText(hsList.get(position).getNum() + "/32");
		} else {
			// 否则显示完成
			holder.numTv.setText("完成");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView nameTv;
		TextView numTv;
	}
}
