/*
 * Renders record rows: a bracketed user name, a title, a date range, and optionally a cover image
 * and a video preview. The preview's play button sends the video to the hosting CZRZActivity. Each
 * getView call inflates a new row, and both media areas get a height of three quarters of the
 * given width. getTime turns the begin and end strings into a month-and-day form.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.CZRZActivity;
import com.alvalor.teschoolforandroidmobile.vo.CZRZInfo;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CZRZListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context;
	ArrayList<CZRZInfo> list;
	/**
	 * Only heights are derived from this value, as width * 3 / 4.
	 */
	private int width;
	public CZRZListAdapter(Context context,ArrayList<CZRZInfo> list,int width){
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.width = width;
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
		View view= myInflater.inflate(R.layout.item_czrz,null);

		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		// The name is wrapped in square brackets, e.g. abc becomes [abc].
		user_name.setText("["+list.get(position).getUsername() + "]");

		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		title_str.setText(list.get(position).getThemname());

		TextView submit_time = (TextView) view.findViewById(R.id.submit_time);
		// Both ends are shortened by getTime; an end that fails to parse becomes empty, leaving
		// only the separator on that side.
		submit_time.setText(getTime(list.get(position).getBegintime()) + " - " +getTime(list.get(position).getEndtime()));

		// Only the first image is shown, and only when that entry is non-empty.
		if (list.get(position).getImagelist() != null && !list.get(position).getImagelist().isEmpty() && list.get(position).getImagelist().get(0).length() > 0) {
			ImageView body_image = (ImageView) view.findViewById(R.id.body_image);
			body_image.setVisibility(View.VISIBLE);
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(body_image,list.get(position).getImagelist().get(0));
			ViewGroup.LayoutParams para = body_image.getLayoutParams();
			// Integer math, e.g. width 720 gives height 540.
			para.height = (width *3) / 4;
			body_image.setLayoutParams(para);
		}

		if (list.get(position).getVideo() != null && !list.get(position).getVideo().isEmpty()) {
			RelativeLayout video_layout = (RelativeLayout) view.findViewById(R.id.video_layout);
			// The preview is made visible only when a video image exists; the play button is wired
			// either way.
			if (list.get(position).getVideoimg() != null && !list.get(position).getVideoimg().isEmpty()) {
				video_layout.setVisibility(View.VISIBLE);
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(video_layout, list.get(position).getVideoimg());
				ViewGroup.LayoutParams para = video_layout.getLayoutParams();
				para.height = (width * 3) / 4;
				video_layout.setLayoutParams(para);
			}
			ImageView play_view = (ImageView) view.findViewById(R.id.play_view);
			play_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Play requests go to the host's playVideo with the item's video URL.
					CZRZActivity ca = (CZRZActivity) context;
					ca.playVideo(list.get(position).getVideo());
				}
			});
		}

		return view;
	}
	/**
	 * Keeps only the month and day, zero-padded and joined by 月. Trailing text such as a time is
	 * ignored because parse reads only the leading yyyy-MM-dd. A parse failure returns an empty
	 * string.
	 */
	private String getTime(String time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String date = "";
		try {
			Date d=sdf.parse(time);
			SimpleDateFormat sdf1=new SimpleDateFormat("MM月dd");
			date = sdf1.format(d);
		} catch (ParseException e) {
		}
		return date;
	}
}
