/*
 * Lists group members with an avatar, a name and an invite button, inflating a new row each time.
 * Only members whose invite flag is exactly "0" get a click listener; it passes the member's name,
 * student id and position to QunPeopleActivity. Other members get the disabled invite background
 * instead. The member whose student id equals jxtcode has the button hidden entirely.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.QunPeopleActivity;
import com.alvalor.teschoolforandroidmobile.vo.QunPeopleInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class QunPeopleListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater = null;
	private ArrayList<QunPeopleInfo> list;
	private String jxtcode;
	private ImageLoader imageLoader;

	public QunPeopleListAdapter(Context context,
			ArrayList<QunPeopleInfo> list, String jxtcode) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.jxtcode = jxtcode;
		imageLoader = ImageLoader.getInstance();
		// init sets the configuration of the library's shared singleton, so it affects every
		// caller of ImageLoader.getInstance.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.item_qun_people, null);
		final QunPeopleInfo qpi = list.get(position);

		// A null or empty avatar URL keeps the default image from the layout.
		if (qpi.getUserimg() != null && !qpi.getUserimg().isEmpty()) {
			ImageView img_view = (ImageView) view.findViewById(R.id.img_view);
			// No display options are passed, so the loader's default options apply.
			imageLoader.displayImage(qpi.getUserimg(), img_view);
		}

		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		user_name.setText(qpi.getQ_stuname());

		ImageView yaoqing_button = (ImageView) view
				.findViewById(R.id.yaoqing_button);
		// Putting the literal first means a null flag takes the else branch instead of throwing.
		if ("0".equals(qpi.getIsbeinvited())) {
			yaoqing_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QunPeopleActivity qpa = (QunPeopleActivity) context;
					qpa.showYaoQingDialog(qpi.getQ_stuname(),
							qpi.getQ_studentid(), position);
				}
			});
		} else {
			yaoqing_button.setBackgroundResource(R.drawable.bnyaoqing);
		}

		// Runs after the listener is set, so the member's own row has no button whatever its
		// invite state. jxtcode must not be null.
		if (jxtcode.equals(qpi.getQ_studentid())) {
			yaoqing_button.setVisibility(View.GONE);
		}

		return view;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
