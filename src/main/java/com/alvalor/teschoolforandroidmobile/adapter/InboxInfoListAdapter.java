/*
 * Builds message detail rows (item_inboxinfo_left) from MyMessage with the time, the content and
 * an address line. Content may carry "#address#" followed by a comma-separated address part whose
 * third field is shown. Content containing the user-file URL prefix gets a notice appended saying
 * it has an image or voice. A power of 0 shows the address view and any other value hides it.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;
import com.alvalor.utils.TextViewFixTouchConsume;

import java.util.List;

@SuppressWarnings("rawtypes")
public class InboxInfoListAdapter extends BaseAdapter {
	private Context context;
	List<MyMessage> list;
	private LayoutInflater myInflater = null;
	private int power;

	public InboxInfoListAdapter(Context context, List<MyMessage> list, int power) {
		this.context = context;
		this.list = list;
		this.power = power;
		this.myInflater = LayoutInflater.from(this.context);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = myInflater.inflate(R.layout.item_inboxinfo_left, null);
		TextView time_txt = (TextView) view.findViewById(R.id.time_txt);
		time_txt.setText(list.get(position).getSubmittime());
        TextViewFixTouchConsume content_left_txt = (TextViewFixTouchConsume)view.findViewById(R.id.content_left_txt);
		TextView address = (TextView) view.findViewById(R.id.address);
		if(power == 0){
			address.setVisibility(View.VISIBLE);
		} else{
			address.setVisibility(View.GONE);
		}
		if(list.get(position).getContent().contains("#address#")){
			// "hi#address#a,b,c" splits into "hi" and "a,b,c" and shows "c"; the text after the
			// marker needs at least three comma fields.
			String cons[] = list.get(position).getContent().split("#address#");
			Log.i("address1", cons[0]);
			Log.i("address2", cons[1]);
			String content = cons[0];
			String content2 = cons[1];
			// The whole content is tested for the URL prefix, but only the text before the marker
			// is displayed.
			if (list.get(position).getContent().contains("http://userfile.example/jxtfile/")) {
				// 有图片 添加注释
				content_left_txt.setText(content + "（注：该内容带有图片或语音，点击进入详情查看）");
				String address1[] = content2.split(",");
				address.setText(address1[2]);
			} else {
				content_left_txt.setText(content);
				String address1[] = content2.split(",");
				address.setText(address1[2]);

			}
		} else{
			String content = list.get(position).getContent();
			if (content.contains("http://userfile.example/jxtfile/")) {
				// 有图片 添加注释
				String[] spStr = content.split("http://userfile.example/jxtfile/");
				content_left_txt.setText(spStr[0] + "（注：该内容带有图片或语音，点击进入详情查看）");
			} else {
				content_left_txt.setText(content);
			}
		}
		// Makes links in the text clickable through TextViewFixTouchConsume's own movement method.
		content_left_txt.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		return view;
	}

}
