/*
 * Shows StuInfo entries as avatar-and-name cells, each with a click handler that passes its
 * student to a showDetail method. The handler first tries the fragment set through setFCtontext,
 * then the context if it is a JKDAActivity. If neither applies, a click does nothing.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.JKDAActivity;
import com.alvalor.teschoolforandroidmobile.fragment.JKDAFragment;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 健康档案的学生九宫格：头像加姓名。点击学生交给 JKDAFragment（setFCtontext 传入时）
 * 或 JKDAActivity 的 showDetail 打开该生档案。
 */
public class StuGridviewAdapter extends BaseAdapter {

	private Context context;
	ArrayList<StuInfo> list;
	private LayoutInflater myInflater = null;
	/**
	 * Null until setFCtontext is called; once set to a JKDAFragment it takes priority over the
	 * context.
	 */
	private Fragment fContext;

	public StuGridviewAdapter(Context context, ArrayList<StuInfo> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_stu_grid, null);
			holder.img = (ImageView) convertView.findViewById(R.id.user_image);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final so the click listener captures this exact student.
		final StuInfo si = list.get(position);
		holder.name.setText(si.getUsername());
		if (si.getUserimg() != null && si.getUserimg().length() > 0) {
			ImageLoader.getInstance().displayImage(si.getUserimg(), holder.img,
					ImageLoaderOption.getOption());
		} else {
			// 复用的格子不能留着别的学生的头像
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_avatar);
		}
		// Replaced on each bind, so a reused cell never keeps the listener for the student it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fContext instanceof JKDAFragment) {
					((JKDAFragment) fContext).showDetail(si);
				} else if (context instanceof JKDAActivity) {
					((JKDAActivity) context).showDetail(si);
				}
			}
		});
		return convertView;
	}

	public void setFCtontext(Fragment fContext) {
		this.fContext = fContext;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
