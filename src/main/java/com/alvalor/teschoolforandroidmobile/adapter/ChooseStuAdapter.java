/*
 * Shows TBTX entries with an avatar, a name and a checkbox, taking each checked state from a
 * separate Boolean list matched by index. getView redraws every field from the data, while
 * updateOne changes a single visible checkbox in place. setCheckList must be called before the
 * first getView, with at least as many entries as the TBTX list.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择学生列表（ChooseStuActivity）：每行头像、姓名和复选框。
 * 勾选状态放在调用方通过 setCheckList 传入的列表里（与学生列表按位置对应），点击行由调用方切换。
 */
public class ChooseStuAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TBTX> list;
	/**
	 * Index i holds the state for list element i. The adapter only reads it and never writes it.
	 */
	private ArrayList<Boolean> checkList;
	private LayoutInflater myInflater = null;

	public ChooseStuAdapter(Context context, ArrayList<TBTX> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
	}

	public void setCheckList(ArrayList<Boolean> checkList) {
		this.checkList = checkList;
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
			convertView = myInflater.inflate(R.layout.item_choose_stu, null);
			holder.img = (ImageView) convertView.findViewById(R.id.user_image);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TBTX t = list.get(position);
		holder.name.setText(t.getUsername());
		// With a null or empty avatar URL, the pending load for this recycled ImageView is
		// cancelled. That way a late download cannot replace the default avatar.
		if (t.getUserimg() != null && t.getUserimg().length() > 0) {
			ImageLoader.getInstance().displayImage(t.getUserimg(), holder.img,
					ImageLoaderOption.getOption());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_avatar);
		}
		// Set on every bind, because a recycled row still shows the previous student's check
		// state.
		holder.check.setChecked(checkList.get(position));
		return convertView;
	}

	/**
	 * 只刷新一行的复选框，不重绘整个列表。该行不在屏幕上时不用处理，滚动回来时 getView 会按 checkList 显示。
	 */
	public void updateOne(ListView listView, int position, boolean isChecked) {
		// Child views are counted from the first visible row, so getFirstVisiblePosition is
		// subtracted: e.g. position 12 with first visible 10 is child 2. Rows off screen give
		// null.
		View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.check.setChecked(isChecked);
		}
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		CheckBox check;
	}
}
