/*
 * Builds rows for JSQKInfo records, each with a title, three preset rating buttons and a free-text
 * field. Each input composes a message starting with a fixed greeting and passes it to
 * JSQKActivity.showDialog with the record's pjxtcode and msgid. When the adapter is created with
 * flag "fromMsg", the first num rows show a marker image. The context must be a JSQKActivity
 * because every handler casts it.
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
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.JSQKActivity;
import com.alvalor.teschoolforandroidmobile.vo.JSQKInfo;

import java.util.ArrayList;

public class JSQKListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<JSQKInfo> list;
	/**
	 * Only the value "fromMsg" enables the marker logic in getView.
	 */
	private String mFlag;
	/**
	 * When mFlag is "fromMsg", this must parse as an int giving how many leading rows get the
	 * marker; otherwise Integer.parseInt throws.
	 */
	private String mNum;
	public JSQKListAdapter(Context context,ArrayList<JSQKInfo> list,String flag,String num){
		this.context = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(context);
		this.mFlag = flag;
		this.mNum = num;		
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
		// Rows are inflated anew on each call, so text typed into send_edit is not carried over
		// when a row is rebuilt.
		View view = myInflater.inflate(R.layout.item_jsqk, null);
		final JSQKInfo ji = list.get(position);
		ImageView new_image = (ImageView)view.findViewById(R.id.new_image);
		// Writing "fromMsg".equals(...) tolerates a null flag, and && short-circuits, so parseInt
		// runs only in "fromMsg" mode. For example, num "2" marks positions 0 and 1.
		if ("fromMsg".equals(mFlag) && position < Integer.parseInt(mNum)) {
			new_image.setVisibility(View.VISIBLE);
		}else {
			new_image.setVisibility(View.GONE);
		}
		TextView title_view = (TextView)view.findViewById(R.id.title_view);
		title_view.setText(ji.getAskcontent());
		final Button lianghao_button = (Button)view.findViewById(R.id.lianghao_button);
		lianghao_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSQKActivity ja = (JSQKActivity) context;
				// The rating text comes from the button's own trimmed label, so changing the label
				// in the layout changes both the message and the value passed as the fourth
				// argument.
				String content = "亲爱的家长，宝贝今日在园饮食情况是："+
				lianghao_button.getText().toString().trim()+"，继续保持哦！";
				// The preset buttons pass null as the last argument, while the typed path below
				// passes its EditText.
				ja.showDialog(ji.getPjxtcode(),ji.getMsgid(),content,lianghao_button.getText().toString().trim(),null);
			}
		});
		final Button yiban_button = (Button)view.findViewById(R.id.yiban_button);
		yiban_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSQKActivity ja = (JSQKActivity) context;
				String content = "亲爱的家长，宝贝今日在园饮食情况是："+
				yiban_button.getText().toString().trim()+"，继续加油哦！";
				ja.showDialog(ji.getPjxtcode(),ji.getMsgid(),content,yiban_button.getText().toString().trim(),null);
			}
		});
		final Button jiaocha_button = (Button)view.findViewById(R.id.jiaocha_button);
		jiaocha_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSQKActivity ja = (JSQKActivity) context;
				String content = "亲爱的家长，宝贝今日在园饮食情况是："+
				jiaocha_button.getText().toString().trim()+"，家长要多多关注哦！";
				ja.showDialog(ji.getPjxtcode(),ji.getMsgid(),content,jiaocha_button.getText().toString().trim(),null);
			}
		});
		final EditText send_edit = (EditText)view.findViewById(R.id.send_edit);
		send_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field requests focus explicitly when tapped.
				send_edit.requestFocus();
			}
		});
		Button send_button = (Button)view.findViewById(R.id.send_button);
		send_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only input shows a toast and never reaches the activity.
				if(send_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(context, "请先输入饮食情况", Toast.LENGTH_LONG).show();
				}else{
					// The typed text follows the greeting with no closing phrase, unlike the three
					// preset messages.
					String content = "亲爱的家长，宝贝今日在园饮食情况是："+
					send_edit.getText().toString().trim();
					JSQKActivity ja = (JSQKActivity) context;
					ja.showDialog(ji.getPjxtcode(),ji.getMsgid(),content,
							send_edit.getText().toString().trim(),send_edit);
				}
			}
		});
		return view;
	}

}
