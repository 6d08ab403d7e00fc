/*
 * Builds comment rows for a detail screen from PinlunInfo entries, inflating a new row for every
 * position and filling in name, floor label, text and time. The delete area passes the comment's
 * message id to BJKJDetailActivity. That activity must be the context given to the constructor,
 * because the click casts it without a check.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.BJKJDetailActivity;
import com.alvalor.teschoolforandroidmobile.vo.PinlunInfo;

import java.util.ArrayList;

public class PinlunListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<PinlunInfo> list;

	public PinlunListAdapter(Context context, ArrayList<PinlunInfo> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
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
		// convertView is ignored, so no listener or text is carried over from another row.
		View view = myInflater.inflate(R.layout.item_pinlun, null);
		final PinlunInfo pli = list.get(position);
		
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		user_name.setText(pli.getFusername());

		TextView user_height = (TextView) view.findViewById(R.id.user_height);
		// Floors count down from the list size. With 5 comments, position 0 shows "5楼" and
		// position 4 shows "1楼".
		user_height.setText(list.size() - position + "楼");

		TextView content_str = (TextView) view.findViewById(R.id.content_str);
		content_str.setText(pli.getFcontent());

		TextView user_date = (TextView) view.findViewById(R.id.user_date);
		user_date.setText(pli.getFaddtime());

		LinearLayout del_layout = (LinearLayout) view.findViewById(R.id.del_layout);
		del_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BJKJDetailActivity bjkjd = (BJKJDetailActivity) context;
				bjkjd.showDelPinglunDialog(pli.getFmsgid());
			}
		});
		return view;
	}
}
