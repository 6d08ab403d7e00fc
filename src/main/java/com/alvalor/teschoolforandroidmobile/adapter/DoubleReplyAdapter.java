/*
 * Renders each top-level reply in a discussion as a row with avatar, name, time and text, followed
 * by nested reply-to-reply lines added to bottom_layout. A tap on the row or on any nested line
 * calls showJudge on the hosting activity with the name, user id and message id to answer. The
 * Context passed in must therefore be a BJKJDetailNewActivity, or those taps throw
 * ClassCastException. Avatars load asynchronously through the shared ImageLoader singleton.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.BJKJDetailNewActivity;
import com.alvalor.teschoolforandroidmobile.vo.ReplayListNew;
import com.alvalor.teschoolforandroidmobile.vo.Replist;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DoubleReplyAdapter extends BaseAdapter {
	private ArrayList<ReplayListNew> list;
	private Context context;
	private ImageLoader imageLoader;
	public DoubleReplyAdapter(Context context,ArrayList<ReplayListNew> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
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
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_double_replay, null);
		// The click listener below captures this copy, which fixes the index for this row.
		int count = position;
		ImageView userImage = (ImageView) view.findViewById(R.id.user_image);
		imageLoader.displayImage(list.get(position).getUserimg(), userImage, ImageLoaderOption.getOption());
		TextView userName = (TextView) view.findViewById(R.id.user_name);
		userName.setText(list.get(position).getUsername());
		TextView replayTime = (TextView) view.findViewById(R.id.replay_time);
		replayTime.setText(list.get(position).getAddtime());
		TextView content = (TextView) view.findViewById(R.id.content_txt);
		content.setText(list.get(position).getContent());
		Log.i("getMsgid", list.get(position).getMsgid());
		RelativeLayout replayRelative = (RelativeLayout) view
				.findViewById(R.id.replay_relative);
		// A tap on the main reply area answers that row's author and passes the username, sender
		// id and message id.
		replayRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BJKJDetailNewActivity) context).showJudge(true, list.get(count).getUsername(),
						list.get(count).getSendid(), list.get(count).getMsgid());
			}
		});
		LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		int nameColor = context.getResources().getColor(R.color.zan_name_blue);
		// Each nested reply gets its own inflated textview_item line, and the lines are appended
		// in list order.
		for (int i = 0; i < list.get(position).getReplist().size(); i++) {
			final Replist rl = (Replist) list.get(position).getReplist().get(i);
			// Entries whose reply user id is an empty string are skipped; an entry with a null id
			// is not skipped and is still rendered.
			if (rl.getRepuserid() != null && rl.getRepuserid().equals("")) {
				continue;
			}
			LinearLayout view1 = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.textview_item, null);
			TextView textAlone = (TextView) view1.findViewById(R.id.text_alone);
			String name1 = ((Replist)list.get(position).getReplist().get(i)).getRepusername();
			String name2 = ((Replist)list.get(position).getReplist().get(i)).getRepto();
			String repContent = ((Replist)list.get(position).getReplist().get(i)).getRepcontent();
			// With name1 Ann, name2 Bo and content hi, the text is Ann回复Bo:hi. The first span
			// colours [0,3), and the second starts after the two-character 回复 and covers [5,7), so
			// only the two names are tinted.
			SpannableString ss = new SpannableString(name1+"回复" + name2 + ":" + repContent);
			ss.setSpan(new ForegroundColorSpan(nameColor), 0, name1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(nameColor), name1.length()+"回复".length(),
					name1.length()+"回复".length()+name2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textAlone.setText(ss);
			// A nested line answers the person it was addressed to, and it uses the entry captured
			// as rl instead of reading the list again.
			textAlone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BJKJDetailNewActivity) context).showJudge(
							true, rl
									.getRepto(), rl
									.getRepuserid(), rl.getReptorepmsgid());
				}
			});
			
			bottomLayout.addView(view1);
			// The container is shown only after at least one nested reply has been added, so a row
			// with no rendered replies keeps whatever visibility the layout gives it.
			if (bottomLayout.getVisibility() == View.GONE) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

}
