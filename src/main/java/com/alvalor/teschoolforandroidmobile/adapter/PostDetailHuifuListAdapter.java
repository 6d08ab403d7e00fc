/*
 * Shows the replies under a post, inflating a new row for each one. When the isEmpty flag is set
 * through setEmpty, every row shows the empty-state layout instead of reply content. getCount
 * still returns the list size, so the placeholder appears only while the list has at least one
 * entry. The context must be PostDetailActivity, which decides who may delete and shows the delete
 * dialog.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.PostDetailActivity;
import com.alvalor.teschoolforandroidmobile.vo.PostDetailInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PostDetailHuifuListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<PostDetailInfo> list;
	private String userId;
	/**
	 * Starts false, so rows show reply content until setEmpty(true) is called.
	 */
	private boolean isEmpty = false;
	private ImageLoader imageLoader;

	public PostDetailHuifuListAdapter(Context context,
			ArrayList<PostDetailInfo> list, String userId) {
		this.context = context;
		this.list = list;
		this.userId = userId;
		myInflater = LayoutInflater.from(this.context);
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
		View view = myInflater.inflate(R.layout.item_post_detail_huifu, null);
		final PostDetailInfo pdi = list.get(position);
		final PostDetailActivity pda = (PostDetailActivity) context;

		LinearLayout titleLayout = (LinearLayout) view
				.findViewById(R.id.top_layout);
		RelativeLayout emptyLayout = (RelativeLayout) view
				.findViewById(R.id.empty_layout);
		if (isEmpty) {
			titleLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// getUserimg must not be null. When it is an empty string, the avatar keeps whatever
			// the layout defines.
			if (!pdi.getUserimg().isEmpty()) {
				ImageView user_image = (ImageView) view
						.findViewById(R.id.user_image);
				imageLoader.displayImage(pdi.getUserimg(), user_image,
						ImageLoaderOption.getOption());
			}

			TextView sendname = (TextView) view.findViewById(R.id.sendname);
			sendname.setText(pdi.getReplayname());

			TextView content_view = (TextView) view
					.findViewById(R.id.content_view);
			content_view.setText(pdi.getRecontent());

			TextView date_view = (TextView) view.findViewById(R.id.date_view);
			date_view.setText(pdi.getReplaytime());

			TextView user_count = (TextView) view.findViewById(R.id.user_count);
			// Floors count up from one, so position 0 shows "1楼".
			user_count.setText((position + 1) + "楼");

			// The single | evaluates both sides, so userId.equals always runs and userId must not
			// be null. Delete is offered when the activity grants delete rights or when the reply
			// was sent by the current user.
			if (pda.isDelable() | userId.equals(pdi.getSendid())) {
				LinearLayout shanchu_layout = (LinearLayout) view
						.findViewById(R.id.shanchu_layout);
				shanchu_layout.setVisibility(View.VISIBLE);
				shanchu_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reply id and the row position are passed on, so the activity can
						// delete the reply on the server and from the list.
						pda.showDelHuiFuDialog(pdi.getReplayid(), position);
					}
				});
			}
		}

		return view;
	}

	/**
	 * Nothing is redrawn here. The caller must call notifyDataSetChanged for rows to switch
	 * between content and placeholder.
	 */
	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public boolean getEmpty() {
		return this.isEmpty;
	}
}
