/*
 * Builds inbox rows (item_jyhd_recv) with the sender name, a content preview, the time, an unread
 * marker and action buttons. Every button forwards to InboxActivity to look up the sender, reply,
 * forward, collect or delete, so the context must be that activity. Delete mode, switched by
 * setFlag, shows checkboxes whose states live in checkList, one Boolean per message. setList fills
 * checkList with false and must run before rows are drawn in delete mode. updateOne ticks the
 * checkbox of a row that is already on screen.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.InboxActivity;
import com.alvalor.teschoolforandroidmobile.vo.Inbox;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class InboxListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<Inbox> list;
	private LayoutInflater myInflater = null;
	/**
	 * False from the constructor; while true, rows show selection checkboxes.
	 */
	private boolean deleteFlag;
	/**
	 * Indexed in parallel with list and filled by setList.
	 */
	private ArrayList<Boolean> checkList;

	public InboxListAdapter(Context context, ArrayList<Inbox> list) {
		this.context = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(this.context);
		deleteFlag = false;

	}

	@SuppressWarnings("unchecked")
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
		View view = myInflater.inflate(R.layout.item_jyhd_recv, null);

		TextView shenfen_str = (TextView) view.findViewById(R.id.shenfen_str);
		shenfen_str.setText(list.get(position).getSendname());

		TextView content_text = (TextView) view.findViewById(R.id.content_text);
		// Text after "#address#" is never shown, and the notice is added when the URL prefix
		// appears anywhere in the content.
		if(list.get(position).getContent().contains("#address#")){
			String cons[] = list.get(position).getContent().split("#address#");
			String content = cons[0];
			if (list.get(position).getContent().contains("http://userfile.example/jxtfile/")) {
				// 有图片 添加注释
				content_text.setText(content + "（注：该内容带有图片或语音，点击进入详情查看）");
			} else {
				content_text.setText(content);
			}
		} else{
			String content = list.get(position).getContent();
			if (content.contains("http://userfile.example/jxtfile/")) {
				// 有图片 添加注释
				String[] spStr = content.split("http://userfile.example/jxtfile/");
				content_text.setText(spStr[0] + "（注：该内容带有图片或语音，点击进入详情查看）");
			} else {
				content_text.setText(content);
			}
		}
		
		LinearLayout checkLinear = (LinearLayout) view.findViewById(R.id.check_linear);
		// Final copy of position for the checkbox listener.
		final int index = position;
		CheckBox check = (CheckBox) view.findViewById(R.id.delete_check);
		if (deleteFlag) {
			check.setVisibility(View.VISIBLE);
			// The stored state is restored before the listener is attached, so this restore does
			// not write back into checkList.
			check.setChecked(checkList.get(position));
		} else{
			check.setVisibility(View.GONE);
		}
		// Each toggle records this row's state at its index, where the activity can read which
		// messages are chosen.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkList.set(index, isChecked);
			}
		});

		// check_linear is only ever made visible here; outside delete mode it keeps the layout's
		// setting.
		if (deleteFlag == true) {
			checkLinear.setVisibility(View.VISIBLE);
		}

		TextView date = (TextView) view.findViewById(R.id.shenfen_date);
		date.setText(list.get(position).getSubmittime());

		ImageButton shenfen_phone = (ImageButton) view.findViewById(R.id.shenfen_phone);
		shenfen_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the context to be InboxActivity, and the same holds for every
				// button below.
				InboxActivity inboxActivity = (InboxActivity) context;
				inboxActivity.getPersonalInfo(list.get(position).getSendid());
			}
		});
		view.findViewById(R.id.huifu_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InboxActivity) context).huifu(list.get(position).getSendname(), list.get(position).getSendid());
			}
		});
		view.findViewById(R.id.zhuanfa_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InboxActivity) context).forwardMessage(list.get(position).getContent());
			}
		});
		view.findViewById(R.id.shoucang_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InboxActivity) context).gotoColl(list.get(position).getSendid(), list.get(position).getContent());
			}
		});
		view.findViewById(R.id.shanchu_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inbox deletes by sender: delMessage hands this id on as the sendid.
				((InboxActivity) context).showDelDialog("RECV", list.get(position).getSendid());
			}
		});

		// Only an isread of exactly "0" shows the new marker; null or any other value leaves the
		// layout's default.
		if ("0".equals(list.get(position).getIsread())) {
			// 未读
			ImageView new_view = (ImageView) view.findViewById(R.id.new_view);
			new_view.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Takes effect only for rows built after the next refresh.
	 */
	public void setFlag(boolean flag) {
		deleteFlag = flag;
	}

	public boolean getFlag() {
		return deleteFlag;
	}

	@SuppressWarnings("unchecked")
	public void setList(ArrayList<Boolean> checkList) {
		// The fresh list is replaced by the caller's list at once, so the caller's object is
		// cleared and refilled; 3 messages give [false, false, false].
		this.checkList = new ArrayList<Boolean>();
		this.checkList = checkList;
		this.checkList.clear();
		for(int i = 0; i < list.size(); i++){
			this.checkList.add(false);
		}
	}
	
	public void updateOne(ListView listView, int position, boolean flag){
		int current = listView.getFirstVisiblePosition();
		// Uses position minus first visible plus one; position 4 with first visible 2 reads child
		// 3. The row must be on screen.
		CheckBox check = (CheckBox) listView.getChildAt(position + 1 - current).findViewById(R.id.delete_check);
		check.setChecked(flag);
	}

}
