/*
 * Shows one row per board category with its name, a title, an icon, and the click and post counts.
 * The icon URL is the stored image name appended to one of two hosts, chosen by isCMCC. Three
 * named categories also get a fixed background drawable.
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
import com.alvalor.teschoolforandroidmobile.vo.FMPD;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 家长学堂列表适配器
 * 
 */
public class FMPDListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context;
	ArrayList<FMPD> list;

	/**
	 * When true, the mobile image host is used, otherwise the default one; the value is fixed at
	 * construction.
	 */
	private boolean isCMCC;

	private ImageLoader imageLoader;
	public FMPDListAdapter(Context context, ArrayList<FMPD> list,boolean isCMCC) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.isCMCC = isCMCC;
		imageLoader = ImageLoader.getInstance();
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
		View view = myInflater.inflate(R.layout.item_fmpd_list, null);
		TextView fmpd_name = (TextView) view.findViewById(R.id.fmpd_title);
		fmpd_name.setText(list.get(position).getQ_gradename());
		TextView fmpd_title = (TextView) view.findViewById(R.id.fmpd_intro);
		fmpd_title.setText(list.get(position).getTitle());

		ImageView fmpd_image = (ImageView) view.findViewById(R.id.fmpd_image);
		String head = "http://images.example/yerftinfobk/html/images/fmpdimg/";
		if (isCMCC) {
			head = "http://mobile-images.example/yerftinfobk/html/images/fmpdimg/";
		}
		// A null or empty image name skips the load, which leaves only any background set below.
		if (list.get(position).getQ_image()!=null && !list.get(position).getQ_image().isEmpty()) {
			imageLoader.displayImage(head+list.get(position).getQ_image(), fmpd_image, ImageLoaderOption.getOption());
		}
		// These backgrounds go on the same ImageView as the loaded picture, so they sit behind any
		// loaded image; other category names get no background.
		if (list.get(position).getQ_gradename().equals("有问必答")) {
			fmpd_image.setBackgroundResource(R.drawable.fmpd_ywbd);
		}
		if (list.get(position).getQ_gradename().equals("园所资讯")) {
			fmpd_image.setBackgroundResource(R.drawable.fmpd_xyzx);
		}
		if (list.get(position).getQ_gradename().equals("专家视频")) {
			fmpd_image.setBackgroundResource(R.drawable.fmpd_zjsp);
		}
		TextView fmpd_memcou = (TextView) view.findViewById(R.id.fmpd_memcou);
		// The click and post counts are shown exactly as the getters return them, with no label.
		fmpd_memcou.setText(list.get(position).getClicknum());
		TextView fmpd_postcou = (TextView) view
				.findViewById(R.id.fmpd_postcou);
		fmpd_postcou.setText(list.get(position).getPostcou());
		return view;
	}
}
