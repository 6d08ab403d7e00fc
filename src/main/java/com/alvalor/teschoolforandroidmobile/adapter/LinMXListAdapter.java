/*
 * Builds one row per appointment entry. The row's labels come from the layout, and the entry's
 * values are appended to them. An entry whose isopen is anything but "1" is shown as anonymous,
 * with confidentiality notes in place of the date, question and answer. Open entries show the
 * name, date, question and answer. The submit time is shown in both cases.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.LinMXInfo;

import java.util.ArrayList;

public class LinMXListAdapter extends BaseAdapter {

	ArrayList<LinMXInfo> list;
	private Context context;
	private LayoutInflater myInflater = null;

	public LinMXListAdapter(Context context, ArrayList<LinMXInfo> list,String userId) {
		super();
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflated fresh on each call, so every append below starts from the layout's own label
		// text and never piles up across rows.
		final View view = myInflater.inflate(R.layout.item_zxzx_yuy_list, null);

		LinMXInfo lmi = list.get(position);
		TextView identitytext = (TextView) view.findViewById(R.id.identitytext);
		TextView dateText = (TextView) view.findViewById(R.id.dateText);
		TextView questionText = (TextView) view.findViewById(R.id.questionText);
		TextView answerText = (TextView) view.findViewById(R.id.answerText);
		
		// Any isopen other than "1", including an empty string, counts as not open; a null value
		// throws, because nothing here catches it.
		if(!lmi.getIsopen().equals("1") ){
			identitytext.setText("匿名");
			// An empty date leaves the date label without a note.
			if(!lmi.getYdate().isEmpty()){
				dateText.setText(dateText.getText().toString().trim() + "保密，仅张老师可见");
			}
			questionText.setText(questionText.getText().toString().trim() + "保密，仅张老师可见");
			// The note replaces the answer only when one exists; otherwise the bare label stays.
			if(!lmi.getReintro().isEmpty()){
				answerText.setText(answerText.getText().toString().trim() + "保密，仅本人可见");
			}
		}else{
			identitytext.setText(lmi.getUname());
			// Open entries append raw values, e.g. a label reading "Date:" becomes "Date:"
			// followed by ydate.
			dateText.setText(dateText.getText().toString().trim() + lmi.getYdate());
			questionText.setText(questionText.getText().toString().trim() + lmi.getIntro());
			answerText.setText(answerText.getText().toString().trim() + lmi.getReintro());
		}

		TextView identitydate = (TextView) view.findViewById(R.id.identitydate);
		identitydate.setText(lmi.getSubmittime()); 

		return view;
	}

}
