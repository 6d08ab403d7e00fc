/*
 * Shows scene albums in a grid. Each cell has the scene name, a cover image and a progress label,
 * and cells are reused through a holder stored as the view tag. The cover comes from a network URL
 * through the shared image loader, or from a bundled drawable when the URL string is empty.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.PlaceAblum;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlaceAblumAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PlaceAblum> paList;

	public PlaceAblumAdapter(Context context, ArrayList<PlaceAblum> paList) {
		super();
		this.context = context;
		this.paList = paList;
	}

	@Override
	public int getCount() {

		return paList.size();
	}

	@Override
	public Object getItem(int position) {

		return paList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huabao_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTv.setText(paList.get(position).getScenename());
		// 加载网络图片
		if (!paList.get(position).getImglist().equals("")) {
			ImageLoader.getInstance().displayImage(
					paList.get(position).getImglist(), holder.image,
					ImageLoaderOption.getOption());
		} else {// 加载本地图片
			// The bundled resource is decoded again on every bind that takes this branch.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.huabao2);
			holder.image.setImageBitmap(bmp);
		}
		// When the count equals the total, the label reads "完成". Otherwise it shows count and
		// total with a slash, so num "3" and total "10" give "3/10".
		if (paList.get(position).getNum()
				.equals(paList.get(position).getStypeallnum())) {
			holder.numTv.setText("完成");
		} else {
			holder.numTv.setText(paList.get(position).getNum() + "/"
					+ paList.get(position).getStypeallnum());

		}

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView nameTv;
		TextView numTv;

	}

}
