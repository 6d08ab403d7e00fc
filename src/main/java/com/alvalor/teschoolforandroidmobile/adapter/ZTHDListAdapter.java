/*
 * Binds each ZTHDInfo activity to an item_zthd row showing its title, content, a strip of images
 * and the period from begin to end time. A delete link is shown to an administrator or to the
 * creator, and a tap on it goes to ZTHDActivity with the item's id and position.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.ZTHDActivity;
import com.alvalor.teschoolforandroidmobile.vo.ZTHDInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ZTHDListAdapter extends BaseAdapter {

	/** 页面扩展 */
	private LayoutInflater myInflater = null;

	private Context context;

	ArrayList<ZTHDInfo> list;
	/**
	 * The value "0" marks an administrator, who may delete any item.
	 */
	private String isadmin;
	/**
	 * Compared with each item's creator id; must be non-null for getView to run.
	 */
	private String jxtCode;
	
	private ImageLoader imageLoader;

	public ZTHDListAdapter(Context context,
			ArrayList<ZTHDInfo> list, String isadmin,String jxtcode) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.isadmin=isadmin;
		this.jxtCode=jxtcode;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ZTHDInfo zi=list.get(position);
		View view = myInflater.inflate(R.layout.item_zthd, null);
		
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		title_str.setText(zi.getThemetitle());
		
		TextView content_str = (TextView) view.findViewById(R.id.content_str);
		content_str.setText(zi.getThemecontent());
		
		// As in the other lists, no thumbnails are built when the first image entry is empty, and
		// these thumbnails get no click handlers.
		if (zi.getImagelist()!=null && zi.getImagelist().size()>0 && zi.getImagelist().get(0).length()>0) {
			LinearLayout scroll_layout = (LinearLayout) view.findViewById(R.id.scroll_layout);
			for (int i = 0; i < zi.getImagelist().size(); i++) {
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(R.layout.item_mzsp_image,null);
				ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				imageLoader.displayImage(zi.getImagelist().get(i), iv,ImageLoaderOption.getOption());
				scroll_layout.addView(image_layout);
			}
		}
		TextView submit_time = (TextView) view.findViewById(R.id.submit_time);
		// String concatenation turns a null begin or end time into the text "null".
		submit_time.setText("活动时间："+zi.getBegintime()+" - "+zi.getEndtime());
		
		// 判断是否有删除权限
		if("0".equals(isadmin)||jxtCode.equals(zi.getCreateid())){    //管理员状态是0
			TextView del_str = (TextView) view.findViewById(R.id.del_str);
			del_str.setVisibility(View.VISIBLE);
			del_str.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The type check makes the tap do nothing when the adapter is hosted outside
					// ZTHDActivity.
					if (context instanceof ZTHDActivity) {
						ZTHDActivity activity = (ZTHDActivity) context;
						activity.showDelBJKJItemDialog(zi.getId(),position);
					}
				}
			});
		}
		
		return view;
	}

}
