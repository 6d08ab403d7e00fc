/*
 * Shows MyMessage entries as rows with sender name, time without its last three characters, a
 * content preview, a profile button and a delete action. Taps go to JYHDActivity, which must be
 * the context. When flag is on, each row shows a checkbox backed by checkList by position. setList
 * must therefore run before rows render with flag on, since getView reads checkList and the
 * listener writes it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.JYHDActivity;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;

import java.util.ArrayList;

public class JYHDCollListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<MyMessage> list;
	private String userId;
	private boolean hasSimCard;
	/**
	 * Controls checkbox visibility in getView; the adapter starts with it off.
	 */
	private boolean flag;
	private ArrayList<Boolean> checkList;
	public JYHDCollListAdapter(Context context,
			ArrayList<MyMessage> list, String userId,boolean hasSimCard) {
		this.context = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(this.context);
		this.userId = userId;
		this.hasSimCard = hasSimCard;
		this.flag = false;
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
		View view = myInflater.inflate(R.layout.item_jyhd_coll, null);
		
		// The sender name is set only when it is non-empty; otherwise the layout's default text
		// stays.
		if (!list.get(position).getSendname().isEmpty()){
			TextView shenfen_str = (TextView)view.findViewById(R.id.shenfen_str);
			shenfen_str.setText(list.get(position).getSendname());
		}
		final CheckBox check = (CheckBox) view.findViewById(R.id.remember_cb);
		if(flag){
			check.setVisibility(View.VISIBLE);
			// The view is new on every call and the listener is attached after this line, so
			// restoring the checked state never writes back into checkList.
			check.setChecked(checkList.get(position));
		}else{
			check.setVisibility(View.GONE);
		}
		final int index = position;
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Writes even while the box is hidden, so checkList must already have an entry at
				// this index.
				checkList.set(index, isChecked);
			}
		});
		TextView shenfen_date = (TextView)view.findViewById(R.id.shenfen_date);
		String time = list.get(position).getSubmittime();
		// Drops the last three characters, e.g. "12:30:45" becomes "12:30". Strings shorter than
		// three characters throw StringIndexOutOfBoundsException.
		time = time.substring(0, time.length() - 3);
		shenfen_date.setText(time);
		TextView content_text = (TextView)view.findViewById(R.id.content_text);
		// Content containing the fixed file-host prefix shows only the text before its first
		// occurrence, followed by a fixed note.
		if (list.get(position).getContent().contains("http://userfile.example/jxtfile/")) {
			String[] spStr = list.get(position).getContent().split("http://userfile.example/jxtfile/");
			content_text.setText(spStr[0]+"（注：该内容带有图片或语音，点击进入详情查看）");
		}else{
			content_text.setText(list.get(position).getContent());
		}
	
		final ImageView shenfen_phone = (ImageView)view.findViewById(R.id.shenfen_phone);
		// The profile button opens the sender's info only for messages from other users; it is
		// hidden for the user's own messages.
		if(!list.get(position).getSendid().equals(userId)){
			shenfen_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JYHDActivity jyhdActivity = (JYHDActivity)context;
					jyhdActivity.getPersonalInfo(list.get(position).getSendid());
				}
			});
		}else{
			shenfen_phone.setVisibility(View.GONE);
		}
		LinearLayout shanchu_layout = (LinearLayout)view.findViewById(R.id.shanchu_layout);
		shanchu_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("test", "shanchu_layout");
				JYHDActivity jyhdActivity = (JYHDActivity)context;
				// Deletion passes "Coll" together with the message id and source to the activity's
				// dialog.
				jyhdActivity.showDelDialog("Coll",list.get(position).getMessageid(),list.get(position).getSource());
			}
		});
		return view;
	}
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	public boolean getFlag(){
		return this.flag;
	}
	/**
	 * Keeps the caller's list and appends one false per message to it. Indexes therefore match
	 * positions only if the passed list starts empty; e.g. an empty list and four messages gives
	 * four false entries.
	 */
	public void setList(ArrayList<Boolean> checkList2) {
		checkList = new ArrayList<Boolean>();
		this.checkList = checkList2;
		for(int i = 0;i<list.size();i++){
			checkList.add(false);
		}
	}
	public void updateOne(ListView listView,int position,boolean isChecked){
		int visiblePosition = listView.getFirstVisiblePosition();
		// The child index is position+1 minus the first visible position, e.g. position 5 with
		// first visible 3 gives child 3. The row must be on screen, otherwise getChildAt returns
		// null.
		CheckBox check = (CheckBox)listView.getChildAt(position+1-visiblePosition).findViewById(R.id.remember_cb);
		check.setChecked(isChecked);
	}

}
