/*
 * Shows each MessageResource as a numbered line of content, plus a note line that is filled only
 * when the note is non-empty; each row is inflated fresh rather than recycled.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.MessageResource;

import java.util.ArrayList;

public class MessageResourceListAdapter extends BaseAdapter {

	private Context context;
	ArrayList<MessageResource> list;
	private LayoutInflater myInflater = null;

	public MessageResourceListAdapter(Context context, ArrayList<MessageResource> list) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.item_message_resource, null);
		TextView content_str = (TextView)view.findViewById(R.id.content_str);
		// Numbering is one-based: position 0 shows "1、" before its content.
		content_str.setText((position+1)+"、"+list.get(position).getMsgcontent());
		// getNote must not be null; an empty note leaves note_str with whatever text the layout
		// gives it.
		if(!list.get(position).getNote().isEmpty()){
			TextView note_str = (TextView)view.findViewById(R.id.note_str);
			note_str.setText("----备注："+list.get(position).getNote());
		}
		
		return view;
	}

}
