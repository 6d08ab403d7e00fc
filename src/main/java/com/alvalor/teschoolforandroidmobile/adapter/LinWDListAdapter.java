/*
 * Builds one row per question entry. The name, question and reply are appended to the labels of a
 * freshly inflated layout. An entry is shown in full when web_state is "0" or its sender id
 * matches userId. Otherwise the name reads anonymous and the question and any reply become
 * confidentiality notes. The submit time is always shown.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.LinWDInfo;

import java.util.ArrayList;

public class LinWDListAdapter extends BaseAdapter {

	ArrayList<LinWDInfo> list;
	private Context context;
	private LayoutInflater myInflater = null;
	/**
	 * The current user's id, compared with each entry's sender id so the user always sees their
	 * own entries.
	 */
	private String userId;

	public LinWDListAdapter(Context context, ArrayList<LinWDInfo> list,String userId) {
		super();
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.userId = userId;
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
		
		View view = myInflater.inflate(R.layout.item_zxzx_list, null);

		LinWDInfo lmi = list.get(position);
		TextView identitytext = (TextView) view.findViewById(R.id.identitytext);
		TextView questionText = (TextView) view.findViewById(R.id.questionText);
		TextView answerText = (TextView) view.findViewById(R.id.answerText);
		
		// Public entries and the sender's own entries are shown in full
		if(lmi.getWeb_state().equals("0")  || userId.equals(lmi.getSendid())){
			identitytext.setText(lmi.getWeb_name());
			questionText.setText(questionText.getText().toString().trim() + lmi.getWeb_cont());
			answerText.setText(answerText.getText().toString().trim() + lmi.getWeb_replay());
		}else{
			// Hidden entries show a placeholder meaning anonymous in place of the name.
			identitytext.setText("匿名");
			questionText.setText(questionText.getText().toString().trim() + "保密，仅张老师可见");
			// A confidentiality note is added for the reply only when a reply exists, so
			// unanswered entries keep the bare label.
			if(!lmi.getWeb_replay().isEmpty()){
				answerText.setText(answerText.getText().toString().trim() + "保密，仅本人可见");
			}
		}
		
		TextView identitydate = (TextView) view.findViewById(R.id.identitydate);
		// Shown as stored, with no trimming, unlike the message adapters.
		identitydate.setText(lmi.getSubmittime()); 

		return view;
	}

}
