/*
 * Builds one row per MainThemeDetail showing the title, the begin and end time joined by a dash,
 * and the content. Below these are a horizontal strip of thumbnails from imagelist and counters
 * for dynamics, likes and reads. Each thumbnail calls showPictures, which wraps the lshowimg URLs
 * in Photo objects and opens ShowPictureActivity at that thumbnail's index. The ImageLoader
 * singleton is fetched once in the constructor and reused for every thumbnail.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.ShowPictureActivity;
import com.alvalor.teschoolforandroidmobile.vo.MainThemeDetail;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 活动专题详情（ClientHuoDongIntentActivity）的列表：每行一个专题，显示标题、起止时间、内容、
 * 图片缩略图（点开看大图）以及动态数、赞数、阅读数。
 */
public class ZTDTListAdapter_new extends BaseAdapter {

	/** 页面扩展 */
	private LayoutInflater myInflater = null;

	private Context context;

	ArrayList<MainThemeDetail> list;

	private ImageLoader imageLoader;

	/** 当前用户的家讯通编码 */
	private String userId;

	public ZTDTListAdapter_new(Context context, ArrayList<MainThemeDetail> list, String userId) {
		this.context = context;
		this.list = list;
		this.userId = userId;
		myInflater = LayoutInflater.from(this.context);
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
		// 每次新建一行，缩略图条不会带着别的行的图片
		View view = myInflater.inflate(R.layout.item_ztdt_new, null);
		// final because the thumbnail listeners read md after getView has returned.
		final MainThemeDetail md = list.get(position);

		TextView title_view = (TextView) view.findViewById(R.id.title_view);
		title_view.setText(md.getThemetitle());

		TextView date_view = (TextView) view.findViewById(R.id.date_view);
		date_view.setText(md.getBegintime() + " - " + md.getEndtime());

		TextView content_view = (TextView) view.findViewById(R.id.content_view);
		content_view.setText(md.getThemecontent());

		// With a null or empty imagelist nothing is added, and the newly inflated strip stays
		// empty.
		if (md.getImagelist() != null && md.getImagelist().size() > 0) {
			LinearLayout scroll_layout = (LinearLayout) view.findViewById(R.id.scroll_layout);
			for (int i = 0; i < md.getImagelist().size(); i++) {
				// A final copy of i, because the anonymous listener cannot capture the changing
				// loop variable; e.g. the third thumbnail always passes 2.
				final int count = i;
				// Inflated without a parent and then added to scroll_layout, so the strip gets one
				// child per URL.
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 缩略图的序号对应 lshowimg 里的大图
						showPictures(md.getLshowimg(), count);
					}
				});
				imageLoader.displayImage(md.getImagelist().get(i), iv, ImageLoaderOption.getOption());
				scroll_layout.addView(image_layout);
			}
		}

		TextView dyn_str = (TextView) view.findViewById(R.id.dyn_str);
		dyn_str.setText("动态 " + md.getDynnum());
		TextView zan_str = (TextView) view.findViewById(R.id.zan_str);
		zan_str.setText("赞 " + md.getZannum());
		TextView yd_str = (TextView) view.findViewById(R.id.yd_str);
		yd_str.setText("阅读 " + md.getYdnum());
		return view;
	}

	/**
	 * 打开查看大图
	 * @param list 照片列表
	 * @param count 第几个
	 */
	private void showPictures(ArrayList<String> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++) {
			// Each URL is given as both the second and the third Photo argument; the other three
			// are empty strings.
			Photo p = new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		}
		Intent intent = new Intent(context, ShowPictureActivity.class);
		Bundle bundle = new Bundle();
		// photoList and count are the names the started activity must use to read these extras.
		bundle.putSerializable("photoList", photos);
		bundle.putInt("count", count);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
