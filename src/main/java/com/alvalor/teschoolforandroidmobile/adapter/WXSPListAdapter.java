/*
 * Shows a list of videos from WXSPInfo entries. Each row loads its thumbnail through the Universal
 * Image Loader singleton and appends the video title to the text already in the row layout. When
 * the flag is "fromMsg", the first mNum rows show an unread marker. Tapping a thumbnail opens
 * TencentPlayActivity with the entry's qqvideo value as the "vu" extra.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.TencentPlayActivity;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.WXSPInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressWarnings("deprecation")
public class WXSPListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context;
	ArrayList<WXSPInfo> list;
	private String url;
	private ImageLoader imageLoader;
	private FinalBitmap fb;
	private boolean isCMCC;
	private int width;
	/**
	 * Only the value "fromMsg" turns on the unread markers; any other value, including null, hides
	 * them on every row.
	 */
	private String mFlag;
	/**
	 * Read only when the flag is "fromMsg". It must then be a decimal integer string, because
	 * Integer.parseInt throws NumberFormatException otherwise.
	 */
	private String mNum;

	public WXSPListAdapter(Context context, ArrayList<WXSPInfo> list2, int w,
			String flag, String num, boolean isCMCC) {
		this.context = context;
		this.list = list2;
		myInflater = LayoutInflater.from(this.context);
		this.width = w;
		this.isCMCC = isCMCC;
		imageLoader = ImageLoader.getInstance();
		// 视频消息为fromMsg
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.item_zjsp, null);
		final WXSPInfo wi = list.get(position);
		ImageView new_image = (ImageView) view.findViewById(R.id.new_image);
		// For example, with mNum "3", rows 0, 1 and 2 show the marker and every later row hides
		// it.
		if (("fromMsg").equals(mFlag)) {
			// 从消息界面传过来的数据
			if (position < Integer.parseInt(mNum)) {
				// 有几条未读
				new_image.setVisibility(View.VISIBLE);
			} else {
				new_image.setVisibility(View.GONE);
			}
		} else {
			new_image.setVisibility(View.GONE);
		}
		ImageView video_image = (ImageView) view
				.findViewById(R.id.video_image);
		// The thumbnail is fetched from the entry's vphoto address using the shared display
		// options.
		imageLoader.displayImage(wi.getVphoto(), video_image,
				ImageLoaderOption.getOption());

		video_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TencentPlayActivity.class);
				intent.putExtra("vu", wi.getQqvideo());
				context.startActivity(intent);
			}
		});

		TextView them_view = (TextView) view.findViewById(R.id.them_view);
		// The layout's own label text is trimmed and the title is appended to it, so the row reads
		// as prefix plus title.
		them_view.setText(them_view.getText().toString().trim()
				+ wi.getVtitle());

		return view;
	}

	private void playVideo(String url) {
		Intent mIntent = new Intent(context, VideoPlayerActivity.class);
		Uri pathUri = Uri.parse("http://" + url);
		Log.i("test", "url = " + url);

		mIntent.setData(pathUri);
		context.startActivity(mIntent);
	}

}
