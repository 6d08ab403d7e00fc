/*
 * Builds each row of a post list for one of two host activities: name, time and text, a strip of
 * image thumbnails, and optional delete, like, share and video controls. Each click checks whether
 * the context is a BBZPXActivity or a QXZPXActivity and calls the same-named method on it. Under
 * any other host the rows still display, but those clicks do nothing. Every getView call inflates
 * a fresh row and creates a new BitmapUtils loader for each image.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.BBZPXActivity;
import com.alvalor.teschoolforandroidmobile.activity.QXZPXActivity;
import com.alvalor.teschoolforandroidmobile.vo.BBZPXInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class BBZPXListAdapter extends BaseAdapter{
	private LayoutInflater myInflater = null;
	private Context context;
	/**
	 * Rows are read from this list by position at bind and at click time, so changes to it must be
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<BBZPXInfo> list;
	/**
	 * Compared with each item's jxtcode to decide whether the delete control is shown.
	 */
	private String userId;
	/**
	 * Width the video thumbnail is sized from; a third of it is used for both sides.
	 */
	private int width;
	public BBZPXListAdapter(Context context,ArrayList<BBZPXInfo> list,String userId,int width){
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.userId = userId;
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

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so thumbnails added to the
		// layout never pile up on a reused row.
		View view = myInflater.inflate(R.layout.item_bbzpx,null);

		TextView bbzpx_name = (TextView) view.findViewById(R.id.bbzpx_name);
		bbzpx_name.setText(list.get(position).getThemname());

		TextView bbzpx_submit_date = (TextView) view.findViewById(R.id.bbzpx_submit_date);
		bbzpx_submit_date.setText(list.get(position).getAddtime());

		TextView bbzpx_content = (TextView) view.findViewById(R.id.bbzpx_content);
		bbzpx_content.setText(list.get(position).getContent());

		// The thumbnail container is looked up by an id from the com.lecloud.skin resource class
		// rather than the app's own R.
		LinearLayout layout = (LinearLayout) view.findViewById(com.lecloud.skin.R.id.layout);

		// Thumbnails are added only if the image list exists and its first entry is non-empty; if
		// the first entry is empty, no thumbnails are added, even when later entries hold URLs.
		if (list.get(position).getImagelist() != null && list.get(position).getImagelist().get(0) != null && list.get(position).getImagelist().get(0).length() > 0) {
			for (int i = 0;i < list.get(position).getImagelist().size();i++){
				// Captures the index for the click handler, which passes it to showPictures with
				// the item's lshowimg list; tapping the third thumbnail passes 2.
				final int count = i;
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(R.layout.item_mzsp_image,null);
				final ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (context instanceof BBZPXActivity){
							BBZPXActivity bba = (BBZPXActivity) context;
							bba.showPictures(list.get(position).getLshowimg(),count);
						}
						if (context instanceof QXZPXActivity){
							QXZPXActivity qxa = (QXZPXActivity) context;
							qxa.showPictures(list.get(position).getLshowimg(),count);
						}
					}
				});
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(iv,list.get(position).getImagelist().get(i));
				layout.addView(image_layout);
			}
		}

		// Delete is offered only when the item's jxtcode equals userId; the handler passes the
		// message id and the row position to showDelItemDialog.
		if (userId.equals(list.get(position).getJxtcode())){
			LinearLayout del_layout = (LinearLayout) view.findViewById(R.id.del_layout);
			del_layout.setVisibility(View.VISIBLE);
			del_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof BBZPXActivity){
						BBZPXActivity bba = (BBZPXActivity) context;
						bba.showDelItemDialog(list.get(position).getMsgid(),position);
					}
					if (context instanceof QXZPXActivity){
						QXZPXActivity qxa = (QXZPXActivity) context;
						qxa.showDelItemDialog(list.get(position).getMsgid(),position);
					}
				}
			});
		}

		LinearLayout zan_layout = (LinearLayout) view.findViewById(R.id.zan_layout);
		final TextView zan_str = (TextView) view.findViewById(R.id.zan_str);
		// The like count is shown as the raw string from the item.
		zan_str.setText(list.get(position).getZannum());
		zan_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof BBZPXActivity){
					BBZPXActivity bba = (BBZPXActivity) context;
					// A myzannum of "0" routes to zan and any other value to zan_cancel; both
					// receive the message id, the count TextView, the current count and the
					// position.
					if (list.get(position).getMyzannum().equals("0")){
						bba.zan(list.get(position).getMsgid(),zan_str,list.get(position).getZannum(),position);
					}else{
						bba.zan_cancel(list.get(position).getMsgid(),zan_str,list.get(position).getZannum(),position);
					}
				}
				if (context instanceof QXZPXActivity){
					QXZPXActivity qxa = (QXZPXActivity) context;
					if (list.get(position).getMyzannum().equals("0")){
						qxa.zan(list.get(position).getMsgid(),zan_str,list.get(position).getZannum(),position);
					}else{
						qxa.zan_cancel(list.get(position).getMsgid(),zan_str,list.get(position).getZannum(),position);
					}
				}
			}
		});

		LinearLayout fenxiang_layout = (LinearLayout) view.findViewById(R.id.fenxiang_layout);
		fenxiang_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof BBZPXActivity){
					BBZPXActivity bba = (BBZPXActivity) context;
					bba.showAlert();
				}
				if (context instanceof QXZPXActivity){
					QXZPXActivity qxa = (QXZPXActivity) context;
					qxa.showAlert();
				}
			}
		});

		// The video area stays hidden unless the item has a non-empty video URL; tapping it hands
		// that URL to the host's playVideo.
		if (list.get(position).getVideo() != null && !list.get(position).getVideo().isEmpty()) {
			RelativeLayout videoimage_layout = (RelativeLayout) view.findViewById(R.id.videoimage_layout);
			videoimage_layout.setVisibility(View.VISIBLE);
			videoimage_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof BBZPXActivity){
						BBZPXActivity ba = (BBZPXActivity) context;
						ba.playVideo(list.get(position).getVideo());
					}
					if (context instanceof QXZPXActivity){
						QXZPXActivity ba = (QXZPXActivity) context;
						ba.playVideo(list.get(position).getVideo());
					}
				}
			});
			ImageView videoimage = (ImageView) view.findViewById(R.id.videoimage);
			ImageView view1 = (ImageView) view.findViewById(R.id.video_play);
			// Without a video image the area is still shown, but the thumbnail keeps its layout
			// size; with one it is squared to a third of width, e.g. 1080 gives 360 by 360.
			if (list.get(position).getVideoimg()!= null && !list.get(position).getVideoimg().isEmpty()){
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(videoimage, list.get(position).getVideoimg());
				ViewGroup.LayoutParams para = videoimage.getLayoutParams();
				para.width =  width / 3;
				para.height =  width / 3;
				videoimage.setLayoutParams(para);
			}
		}
		return view;
	}
}
