/*
 * Builds one row per sent message, with an optional checkbox mode for picking several messages.
 * The flag field switches the checkboxes on. While it is set, each row reads and writes its
 * checked state in checkList at its own position, so setList must be called before flag is turned
 * on. Collect, delete (tagged "SEND") and forward call into the hosting JYHDActivity. On a
 * successful collect the row's label changes and the button stops responding. Exceptions while
 * filling a row are caught and printed.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
public class JYHDSendListAdapter extends BaseAdapter {
	
	ArrayList<MyMessage> list;
	private Context context;
	private LayoutInflater myInflater = null;
	/**
	 * Selection mode: true shows a checkbox on each row built after the change.
	 */
	private boolean flag;
	/**
	 * Check state by position, parallel to list; index i belongs to message i.
	 */
	private ArrayList<Boolean> checkList;

	public JYHDSendListAdapter(Context context, ArrayList<MyMessage> list) {
		super();
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		flag = false;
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
		View view = myInflater.inflate(R.layout.item_jyhd_send, null);
		try {
			TextView shenfen_str = (TextView) view
					.findViewById(R.id.shenfen_str);
			CheckBox check = (CheckBox) view.findViewById(R.id.remember_cb);
			TextView colTextView = (TextView) view.findViewById(R.id.sc_tv);
			if (flag) {
				check.setVisibility(View.VISIBLE);
				// Restores the stored state, because every row is inflated fresh and would
				// otherwise lose it.
				check.setChecked(checkList.get(position));
			} else {
				check.setVisibility(View.GONE);
			}
			final int index = position;
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Writes each toggle back to checkList. This includes toggles made by
					// setChecked in updateOne, so the stored state follows the on-screen box.
					checkList.set(index, isChecked);
				}
			});
			shenfen_str.setText(list.get(position).getSendname());
			TextView shenfen_date = (TextView) view
					.findViewById(R.id.shenfen_date);
			String time = list.get(position).getSubmittime();
			// Drops the last three characters, e.g. "08:15:30" becomes "08:15"; shorter strings
			// throw and are caught below.
			time = time.substring(0, time.length() - 3);
			shenfen_date.setText(time);

			TextView content_text = (TextView) view
					.findViewById(R.id.content_text);
			// Content carrying an attachment link shows only the text before it
			if (list.get(position).getContent()
					.contains("http://userfile.example/jxtfile/")) {
				String[] spStr = list.get(position).getContent()
						.split("http://userfile.example/jxtfile/");
				content_text.setText(spStr[0] + "（注：该内容带有图片或语音，点击进入详情查看）");
			}else{
				content_text.setText(list.get(position).getContent());
			}
			
			LinearLayout shoucang_layout = (LinearLayout) view
					.findViewById(R.id.shoucang_layout);
			shoucang_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JYHDActivity jyhdActivity = (JYHDActivity) context;
					// Only an item with colstatus "0" is collected. After the call, this row's
					// label reads "collected" and its button is no longer clickable.
					if (list.get(position).getColstatus().equals("0")) {
						jyhdActivity.gotoColl(
								list.get(position).getMessageid(),
								list.get(position).getSendid(), list
										.get(position).getSendname(), list
										.get(position).getRecename(), list
										.get(position).getContent());
						colTextView.setText("已收藏");
						shoucang_layout.setClickable(false);
					}
				}
			});
			// Sets the starting label and clickability from colstatus: "0" shows the collect
			// label, and any other value shows "collected" and disables the button. A null
			// colstatus throws and is caught.
			if (list.get(position).getColstatus().equals("0")) {
				colTextView.setText("收    藏");
				shoucang_layout.setClickable(true);
			} else {
				colTextView.setText("已收藏");
				shoucang_layout.setClickable(false);
			}

			LinearLayout shanchu_layout = (LinearLayout) view
					.findViewById(R.id.shanchu_layout);
			shanchu_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("test", "shanchu_layout");
					JYHDActivity jyhdActivity = (JYHDActivity) context;
					// "SEND" tells the activity the delete targets the sent list.
					jyhdActivity.showDelDialog("SEND", list.get(position)
							.getMessageid(), list.get(position).getSource());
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
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Takes effect only on rows that getView builds afterwards.
	 */
	public void setFlag(boolean b) {
		flag = b;
	}

	public boolean getFlag() {
		return flag;
	}

	/**
	 * Keeps the caller's list object as checkList and appends one false per message. For example,
	 * an empty list with 3 messages becomes [false, false, false]. The passed list should be empty
	 * so that positions line up with messages.
	 */
	public void setList(ArrayList<Boolean> list) {
		checkList = new ArrayList<Boolean>();
		checkList = list;
		for (int i = 0; i < this.list.size(); i++) {
			checkList.add(false);
		}
	}

	/**
	 * Checks or unchecks the box of a row currently on screen. The child index is position + 1
	 * minus the first visible position, so position 5 with first visible 3 reads child 3. A row
	 * not on screen has no child, so the call throws.
	 */
	public void updateOne(ListView listView, int position, boolean isChecked) {
		int visJYHD = listView.getFirstVisiblePosition();
		CheckBox check = (CheckBox) listView.getChildAt(position+1 - visJYHD).findViewById(
				R.id.remember_cb);
		Log.i("check", "" + isChecked);
		check.setChecked(isChecked);
	}

}
