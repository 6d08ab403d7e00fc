/*
 * Lists SPTJInfo items with a name, a time and one cover image, reusing rows through a holder.
 * When the flag is "fromMsg", the first mNum rows carry a "new" marker. The cover is the first
 * entry of getLshowimg, shown only when getImagelist is non-empty and has a non-empty first URL.
 * Otherwise a bundled drawable is used.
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
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SPTJ_Base extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<SPTJInfo> list;
	private String mFlag;// 标识符，是从消息中心进来的还是直接进来的
	private String mNum;// 新的照片的数量

	public SPTJ_Base(Context context, ArrayList<SPTJInfo> list, String flag,
			String num) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.mFlag = flag;
		this.mNum = num;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final SPTJInfo si = list.get(position);
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.sptj_base, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.sptj_name);
			viewHolder.tiemTextView = (TextView) convertView
					.findViewById(R.id.sptj_time);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.img_shtj);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The marker view is looked up on every bind instead of once when the holder is created;
		// both ways return the same child view.
		viewHolder.new_image = (ImageView) convertView
				.findViewById(R.id.new_image);
		// Because of &&, mNum is parsed only when the flag matches, and in that case it must hold
		// a decimal integer. With mNum "3", positions 0 to 2 show the marker. The else branch
		// clears the marker on recycled rows.
		if ("fromMsg".equals(mFlag) && position < Integer.parseInt(mNum)) {
			viewHolder.new_image.setVisibility(View.VISIBLE);
		} else {
			viewHolder.new_image.setVisibility(View.GONE);
		}

		// A null name or time skips setText, so a recycled row keeps the text of the item it
		// showed before.
		if (si.getThemname() != null) {
			viewHolder.textView.setText(si.getThemname());
		}

		if (si.getAddtime() != null) {
			viewHolder.tiemTextView.setText(si.getAddtime());
		}

		// 加载网络图片
		if (si.getImagelist() != null && si.getImagelist().size() > 0
				&& si.getImagelist().get(0).getImgURL().length() > 0) {
			// The bound is size minus (size minus 1), which is always 1. With 4 images it is 4 - 3
			// = 1, so only i = 0 runs, and getLshowimg must have at least one entry.
			for (int i = 0; i < si.getImagelist().size()
					- (si.getImagelist().size() - 1); i++) {
				// If that first URL is empty, nothing is loaded, and a recycled row keeps its
				// previous image.
				if (!si.getLshowimg().get(i).getImgURL().equals("")) {
					// 获取第一张图
					ImageLoader.getInstance().displayImage(
							si.getLshowimg().get(i).getImgURL(),
							viewHolder.imageView,
							ImageLoaderOption.getOption());
				}
			}

		} else {// 加载本地图片
			viewHolder.imageView.setImageResource(R.drawable.main_jk);
		}

		return convertView;
	}

	class ViewHolder {
		TextView textView;
		TextView tiemTextView;
		ImageView imageView;
		ImageView new_image;// 新的标识符
	}

}
