/*
 * Lists leave requests (WaitKaoqinInfo) for a teacher to approve inside WaitKaoqinActivity. Both
 * click handlers cast the context to that activity, so any other host throws ClassCastException on
 * click. Approving sends the applicant id, the record id and the trimmed remark to AgreeKaoqin. It
 * then swaps the buttons, locks the remark box and writes status "1" and the remark back into the
 * list, so a rebuilt row shows the approved state.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.WaitKaoqinActivity;
import com.alvalor.teschoolforandroidmobile.vo.WaitKaoqinInfo;

import java.util.ArrayList;

public class WaitKaoQinListAdapter extends BaseAdapter {

	private LayoutInflater myInflater = null;
	private Context context;
	ArrayList<WaitKaoqinInfo> list;

	public WaitKaoQinListAdapter(Context c, ArrayList<WaitKaoqinInfo> list2) {
		this.context = c;
		this.list = list2;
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
		View view = myInflater.inflate(R.layout.item_wait_kaoqin,
				null);
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		// The student name is shown with a fixed suffix appended after it.
		user_name.setText(list.get(position).getStuname() + "家长");
		TextView note_str = (TextView) view.findViewById(R.id.note_str);
		note_str.setText(list.get(position).getQjdate());
		TextView feedback_text = (TextView) view
				.findViewById(R.id.feedback_text);
		feedback_text.setText(list.get(position).getShiyou());
		TextView detail_str = (TextView) view.findViewById(R.id.detail_str);
		detail_str.setText("详情 : ");
		final EditText feedback_text_2 = (EditText) view
				.findViewById(R.id.feedback_text_2);
		ImageView call_phone = (ImageView) view.findViewById(R.id.call_phone);
		call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WaitKaoqinActivity wait = (WaitKaoqinActivity) context;
				// The phone number comes from the request record, and the host activity places the
				// call.
				wait.takePhone(list.get(position).getMobile());
			}
		});
		final Button up_send_button_2 = (Button) view
				.findViewById(R.id.up_send_button_2);
		final Button up_send_button2_2 = (Button) view
				.findViewById(R.id.up_send_button2_2);
		
		
		up_send_button_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WaitKaoqinActivity wka = (WaitKaoqinActivity) context;
				wka.AgreeKaoqin(list.get(position).getApplyuserid(), list.get(position).
						getId(), feedback_text_2.getText().toString().trim());
				// The approve button is replaced by the second button, which stays disabled only
				// when the row is rebuilt in the approved state.
				up_send_button_2.setVisibility(View.GONE);
				up_send_button2_2.setVisibility(View.VISIBLE);
				feedback_text_2.setEnabled(false);
				//重新赋值
				WaitKaoqinInfo wk = list.get(position);
				// Updating the shared list keeps the approval when this row is recycled or
				// redrawn. Without it the pending buttons would return.
				wk.setStatus("1");
				// The remark is stored untrimmed, while the trimmed text is what goes to
				// AgreeKaoqin.
				wk.setPizhunremark(feedback_text_2.getText().toString());
				list.set(position, wk);
			}
		});
		// Only status "0" counts as pending, and any other value is shown as approved. A null
		// status throws NullPointerException here.
		if(list.get(position).getStatus().equals("0")){
			//未点击同意
			up_send_button_2.setVisibility(View.VISIBLE);
			up_send_button2_2.setVisibility(View.GONE);
			up_send_button2_2.setEnabled(true);
		}else{
			//点击了同意
			up_send_button_2.setVisibility(View.GONE);
			up_send_button2_2.setVisibility(View.VISIBLE);
			up_send_button2_2.setEnabled(false);
			// In the approved state, the saved remark is shown read-only in place of user input.
			feedback_text_2.setText(list.get(position).getPizhunremark());
			feedback_text_2.setEnabled(false);
		}

		return view;
	}
}
