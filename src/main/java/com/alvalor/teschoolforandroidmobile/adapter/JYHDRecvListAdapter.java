/*
 * Builds one list row per received message, showing the sender name, a shortened submit time and
 * the content, with any attachment link cut off and replaced by a note. Each row wires five
 * controls: reply, forward, collect, delete and a phone button. Each control casts the context to
 * JYHDActivity at click time and hands it fields of the clicked message, so the adapter only
 * displays rows and the activity does the work. Any exception while a row is being filled is
 * caught and printed, and the row is returned partly filled.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.JYHDActivity;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;

import java.util.ArrayList;

/**
 * <p>
 * 学生端教育互动
 * </p>
 */
public class JYHDRecvListAdapter extends BaseAdapter {
	
	ArrayList<MyMessage> list;
	private Context context;
	private LayoutInflater myInflater = null;
	/**
	 * When false, the phone button is hidden on every row.
	 */
	private boolean hasSimCard;

	public JYHDRecvListAdapter(Context context, ArrayList<MyMessage> list, boolean hasSimCard) {
		super();
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.hasSimCard = hasSimCard;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not used, so nothing carries over
		// from another message; this is why the new-message badge below only ever needs to be
		// turned on, never off.
		View view = myInflater.inflate(R.layout.item_jyhd_recv, null);
		try {
			TextView shenfen_str = (TextView) view
					.findViewById(R.id.shenfen_str);
			String name = list.get(position).getSendname();
			shenfen_str.setText(name);

			TextView shenfen_date = (TextView) view
					.findViewById(R.id.shenfen_date);
			String time = list.get(position).getSubmittime();
			// Drops the last three characters, so "08:15:30" becomes "08:15". A time shorter than
			// three characters throws here, and the catch below leaves the remaining fields of the
			// row empty.
			time = time.substring(0, time.length() - 3);
			shenfen_date.setText(time);

			TextView content_text = (TextView) view
					.findViewById(R.id.content_text);
			// Content carrying an attachment link shows only the text before it
			if (list.get(position).getContent()
					.contains("http://userfile.school.example/jxtfile/")) {
				// spStr[0] is the text before the first link marker. If the content starts with
				// the marker, that text is empty and only the note is shown. The note says the
				// content has an image or voice and can be opened for details.
				String[] spStr = list.get(position).getContent()
						.split("http://userfile.school.example/jxtfile/");
				content_text.setText(spStr[0] + "（注：该内容带有图片或语音，点击进入详情查看）");
			}else{
				content_text.setText(list.get(position).getContent());
			}

			LinearLayout huifu_layout = (LinearLayout) view
					.findViewById(R.id.huifu_layout);
			huifu_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("test", "huifu_layout");
					// The cast runs inside the click handler, after getView has returned, so a
					// host that is not a JYHDActivity fails on the click itself; the try/catch in
					// getView does not cover it.
					JYHDActivity jyhdActivity = (JYHDActivity) context;
					jyhdActivity.huifu(list.get(position).getSendname(),
							list.get(position).getSendid());
				}
			});
			LinearLayout zhuanfa_layout = (LinearLayout) view
					.findViewById(R.id.zhuanfa_layout);
			zhuanfa_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("test", "zhuanfa_layout");
					JYHDActivity jyhdActivity = (JYHDActivity) context;
					jyhdActivity.forwardMessage(list.get(position).getContent());
				}
			});
			LinearLayout shoucang_layout = (LinearLayout) view
					.findViewById(R.id.shoucang_layout);
			shoucang_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JYHDActivity jyhdActivity = (JYHDActivity) context;
					// Passes the message id, the sender id twice, the receiver name and the
					// content to the activity's collect action.
					jyhdActivity
							.gotoColl(list.get(position).getMessageid(), list
									.get(position).getSendid(), list.get(position)
									.getSendid(), list.get(position).getRecename(), list
									.get(position).getContent());
				}
			});
			LinearLayout shanchu_layout = (LinearLayout) view
					.findViewById(R.id.shanchu_layout);
			shanchu_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("test", "shanchu_layout");
					JYHDActivity jyhdActivity = (JYHDActivity) context;
					// "RECV" tells the activity which message list the delete targets; the
					// send-side adapter passes "SEND".
					jyhdActivity.showDelDialog("RECV", list.get(position)
							.getMessageid(), list.get(position).getSource());
				}
			});
			ImageButton shenfen_phone = (ImageButton) view
					.findViewById(R.id.shenfen_phone);
			shenfen_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JYHDActivity jyhdActivity = (JYHDActivity) context;
					jyhdActivity.getPersonalInfo(list.get(position).getSendid());
				}
			});
			if(!hasSimCard){
				shenfen_phone.setVisibility(View.GONE);
			}

			// Only "0" counts as unread and shows the badge. Calling equals on the constant means
			// a null isread value keeps the badge hidden and does not throw.
			if ("0".equals(list.get(position).getIsread())) {
				ImageView new_view = (ImageView) view
						.findViewById(R.id.new_view);
				new_view.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

}
