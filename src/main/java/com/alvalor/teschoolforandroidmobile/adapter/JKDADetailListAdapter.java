/*
 * Shows each JKDADetailInfo record as one row. Each row gets unit-suffixed measurements, labels
 * for three "1"/other flags, an allergy note and a record time. Edit and delete taps go to the
 * hosting JKDADetailActivity, so the adapter must be built with that activity as its context.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.JKDADetailActivity;
import com.alvalor.teschoolforandroidmobile.vo.JKDADetailInfo;

import java.util.ArrayList;

public class JKDADetailListAdapter extends BaseAdapter {
	/**
	 * The click handlers cast this to JKDADetailActivity when tapped, so any other context type
	 * throws ClassCastException on the first tap.
	 */
	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<JKDADetailInfo> list;
	public JKDADetailListAdapter(Context contex,ArrayList<JKDADetailInfo> list){
		this.context = contex;
		this.list = list;
		this.myInflater = LayoutInflater.from(context);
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
		// The id is the position, so ids shift whenever the backing list is reordered or
		// shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JKDADetailInfo ji = list.get(position);
		// A new row is inflated on every call and convertView is ignored. Passing a null root
		// means the item layout's root layout params are not resolved against the parent.
		View view = myInflater.inflate(R.layout.item_jkda_detail, null);
		TextView shengao_str = (TextView)view.findViewById(R.id.shengao_str);
		// Numeric fields are concatenated with a unit suffix, e.g. a height of 120 shows as
		// "120cm".
		shengao_str.setText(ji.getHeight()+"cm");
		TextView tizhong_str = (TextView)view.findViewById(R.id.tizhong_str);
		tizhong_str.setText(ji.getWeight()+"kg");
		TextView tiwen_str = (TextView)view.findViewById(R.id.tiwen_str);
		tiwen_str.setText(ji.getTemperature()+"度");
		TextView left_str = (TextView)view.findViewById(R.id.left_str);
		left_str.setText(ji.getLefteyes());
		TextView right_str = (TextView)view.findViewById(R.id.right_str);
		right_str.setText(ji.getRighteyes());
		TextView yanshi_str = (TextView)view.findViewById(R.id.yanshi_str);
		// Only the exact string "1" selects the first label, and any other value selects the
		// other. A null flag throws NullPointerException here.
		if(ji.getIsasitia().equals("1")){
			yanshi_str.setText("是");
		}else{
			yanshi_str.setText("否");
		}
		TextView ganmao_str = (TextView)view.findViewById(R.id.ganmao_str);
		if(ji.getIscold().equals("1")){
			ganmao_str.setText("是");
		}else{
			ganmao_str.setText("否");
		}
		TextView guomin_str = (TextView)view.findViewById(R.id.guomin_str);
		// The note is shown only when the allergy flag is "1" and the note is non-empty; every
		// other case shows the same placeholder.
		if(ji.getIsallergy().equals("1")){
			if(ji.getNote().isEmpty()){
				guomin_str.setText("无");
			}else{
				guomin_str.setText(ji.getNote());
			}
		}else{
			guomin_str.setText("无");
		}
		TextView date_str = (TextView)view.findViewById(R.id.date_str);
		date_str.setText(ji.getJltime());
		ImageButton edit_button = (ImageButton)view.findViewById(R.id.edit_button);
		edit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ji is captured per row, so each button acts on the record it was bound with.
				JKDADetailActivity jda = (JKDADetailActivity) context;
				jda.editJKDA(ji);
			}
		});
		ImageButton del_button = (ImageButton)view.findViewById(R.id.del_button);
		del_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JKDADetailActivity jda = (JKDADetailActivity) context;
				// Only the record's guid is passed, and the activity's dialog handles the deletion
				// from there.
				jda.showDelDialog(ji.getGuid());
			}
		});
		return view;
	}

}
