/*
 * Builds one row per student, with a name, a photo loaded through Universal Image Loader and two
 * attendance icons. The upper icon comes from kqstatus and the lower one from nkqstatus. Codes "1"
 * to "5" map to drawables, with "3" and "4" sharing the late drawable; any other code keeps the
 * layout's default background. Only when the context is a KaoqinActivity does tapping an icon call
 * its showAlert. That call passes "0" for the upper icon or "1" for the lower one, along with the
 * row position. Nothing here catches exceptions, so a null field fails the row.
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
import com.alvalor.teschoolforandroidmobile.activity.KaoqinActivity;
import com.alvalor.teschoolforandroidmobile.vo.KaoQinStuInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Attendance rows with two status icons each. On a KaoqinActivity the icons open its status
 * dialog; on the read-only query by date (CXKaoqinActivity) they do nothing.
 */
public class KaoQinNowListAdapter extends BaseAdapter {

	ArrayList<KaoQinStuInfo> list;
	private Context context;
	private LayoutInflater myInflater = null;
	/**
	 * The library's shared loader instance; it must be configured before displayImage is used.
	 */
	private ImageLoader imageLoader;

	public KaoQinNowListAdapter(Context context, ArrayList<KaoQinStuInfo> list) {
		super();
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view = myInflater.inflate(R.layout.item_kaoqin_now, null);
		// 学生名称
		TextView stu_name = (TextView) view.findViewById(R.id.stu_name);
		stu_name.setText(list.get(position).getUsername());
		// 学生照片
		ImageView usering_image = (ImageView) view
				.findViewById(R.id.usering_image);
		// A blank or whitespace-only photo address falls back to a packaged image. A null address
		// throws here.
		if (list.get(position).getUserimg().trim().length() == 0) {
			String imageUri = "drawable://2130838066";
			imageLoader.displayImage(imageUri, usering_image,
					ImageLoaderOption.getOption());
		} else {
			imageLoader.displayImage(list.get(position).getUserimg(),
					usering_image, ImageLoaderOption.getOption());
		}
		ImageView up_image = (ImageView) view.findViewById(R.id.up_image);
		if ("1".equals(list.get(position).getKqstatus())) {
			up_image.setBackgroundResource(R.drawable.kaoqin_normal_dapter);
		} else if ("2".equals(list.get(position).getKqstatus())) {
			up_image.setBackgroundResource(R.drawable.kaoqin_off_dapter);
		} else if ("3".equals(list.get(position).getKqstatus())) {
			up_image.setBackgroundResource(R.drawable.kaoqin_late_dapter);
		} else if ("4".equals(list.get(position).getKqstatus())) {
			up_image.setBackgroundResource(R.drawable.kaoqin_late_dapter);
		} else if ("5".equals(list.get(position).getKqstatus())) {
			up_image.setBackgroundResource(R.drawable.kaoqin_absence_dapter);
		}
		// Without braces, the condition covers only the setOnClickListener call that follows.
		if (context instanceof KaoqinActivity)
		up_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KaoqinActivity kaoqin = (KaoqinActivity) context;
				// "0" marks the upper status, and position lets the activity find which row to
				// refresh.
				kaoqin.showAlert(list.get(position).getUsername(),
						list.get(position).getRecordid(), "0", list.get(
								position).getJxtcode(), list.get(position)
								.getKqstatus(), position);
			}
		});
		ImageView down_image = (ImageView) view.findViewById(R.id.down_image);
		// Same code-to-drawable mapping as the upper icon, applied to the lower status.
		if ("1".equals(list.get(position).getNkqstatus())) {
			down_image.setBackgroundResource(R.drawable.kaoqin_normal_dapter);
		} else if ("2".equals(list.get(position).getNkqstatus())) {
			down_image.setBackgroundResource(R.drawable.kaoqin_off_dapter);
		} else if ("3".equals(list.get(position).getNkqstatus())) {
			down_image.setBackgroundResource(R.drawable.kaoqin_late_dapter);
		} else if ("4".equals(list.get(position).getNkqstatus())) {
			down_image.setBackgroundResource(R.drawable.kaoqin_late_dapter);
		} else if ("5".equals(list.get(position).getNkqstatus())) {
			down_image.setBackgroundResource(R.drawable.kaoqin_absence_dapter);
		}
		if (context instanceof KaoqinActivity)
		down_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KaoqinActivity kaoqin = (KaoqinActivity) context;
				// "1" marks the lower status.
				kaoqin.showAlert(list.get(position).getUsername(),
						list.get(position).getRecordid(), "1", list.get(
								position).getJxtcode(), list.get(position)
								.getNkqstatus(), position);
			}
		});

		return view;
	}

}
