/*
 * Builds item_hq rows for question records (HQInfoNew), each with a status icon, images, question
 * and answer text, and both times. Filepath holds comma-separated relative paths that are each
 * prefixed with baseUrl, so setURL and setWidth must be called before rows are built for URLs and
 * sizes to be right. Two or more paths fill a strip of square thumbnails; one non-empty path shows
 * a single wide image. Tapping any image calls showPictures, which opens ShowPictureActivity with
 * every path of that row and the tapped index.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.HistroyQuestionActivity;
import com.alvalor.teschoolforandroidmobile.activity.ShowPictureActivity;
import com.alvalor.teschoolforandroidmobile.vo.HQInfoNew;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class HQListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context;
	/**
	 * Prefix joined to each relative path in getView; empty until setURL runs, so earlier rows
	 * keep bare paths.
	 */
	private String baseUrl = "";
	/**
	 * Screen width in pixels from setWidth; it sizes the thumbnails and the single image.
	 */
	private int screenWidth;
	ArrayList<HQInfoNew> list;
	/**
	 * The constructor does not call init, so the shared loader must already be initialised before
	 * rows are drawn.
	 */
	private ImageLoader imageLoader;

	public HQListAdapter(Context context, ArrayList<HQInfoNew> list) {
		this.context = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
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
		View view = myInflater.inflate(R.layout.item_hq, null);
		HQInfoNew hi = list.get(position);
		RelativeLayout downLayout = (RelativeLayout) view.findViewById(R.id.down_layout);
		ImageView solveImage = (ImageView) view.findViewById(R.id.solve_image);
		// "2" shows the solved icon and reveals down_layout; "1" and any status ending in "0" hide
		// it with their own icons; any other value leaves the layout's defaults.
		if (hi.getStatus().equals("2")) {
			solveImage.setBackgroundResource(R.drawable.solved);
			downLayout.setVisibility(View.VISIBLE);
		} else if (hi.getStatus().equals("1")) {
			solveImage.setBackgroundResource(R.drawable.solving);
			downLayout.setVisibility(View.GONE);
		} else if (hi.getStatus().endsWith("0")) {
			solveImage.setBackgroundResource(R.drawable.unsolved);
			downLayout.setVisibility(View.GONE);
		}
		// "a.jpg,b.jpg" gives two paths that are then prefixed; an empty filepath splits into one
		// empty string, which becomes exactly baseUrl.
		final String paths[] = list.get(position).getFilepath().split(",");

		for (int i = 0; i < paths.length; i++) {
			paths[i] = baseUrl + paths[i];
		}
		ImageView oneImage = (ImageView) view.findViewById(R.id.one_image);
		// split never returns null, so this branch runs only for two or more paths.
		if (paths != null && paths.length > 1) {
			LinearLayout scroll_layout = (LinearLayout) view.findViewById(R.id.scroll_layout);
			for (int i = 0; i < paths.length; i++) {
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(R.layout.item_mzsp_image, null);
				// Final copy of i, so each listener opens its own index.
				final int count = i;
				ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				// Square side is (screenWidth - 70) / 3; a width of 1000 gives 310.
				iv.setLayoutParams(new LinearLayout.LayoutParams((screenWidth - 70) / 3, (screenWidth - 70) / 3));
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPictures(paths, count);
					}
				});
				imageLoader.displayImage(paths[i], iv, ImageLoaderOption.getOption());

				scroll_layout.addView(image_layout);
			}

		}

		// An empty filepath leaves paths[0] equal to baseUrl, which baseUrl.endsWith matches, so
		// the single image is shown only when a real path was present.
		if (paths != null && paths.length == 1 && !"".equals(paths[0]) && !baseUrl.endsWith(paths[0])) {
			// Full width and one third as tall, so a width of 900 gives 900 by 300.
			oneImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 3));
			imageLoader.displayImage(paths[0], oneImage, ImageLoaderOption.getOption());
			oneImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPictures(paths, 0);
				}
			});
		}

		TextView ask_time = (TextView) view.findViewById(R.id.ask_time);
		ask_time.setText("提问时间：" + hi.getSubmittime());
		TextView answer_time = (TextView) view.findViewById(R.id.answer_time);
		answer_time.setText("回复时间:" + hi.getResponsetime());
		TextView ask_str = (TextView) view.findViewById(R.id.ask_str);
		ask_str.setText(hi.getProbcontext());
		TextView answer_str = (TextView) view.findViewById(R.id.answer_str);
		answer_str.setText(hi.getResultcontext());
		return view;
	}

	/**
	 * Wraps each full URL in a Photo as both its second and third arguments, then passes the list
	 * under "photoList" and the start index under "count".
	 */
	private void showPictures(String[] paths, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < paths.length; j++) {
			Photo p = new Photo("", paths[j], paths[j], "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		// The cast requires the context to be a HistroyQuestionActivity; any other context throws
		// ClassCastException when an image is tapped.
		intent.setClass((HistroyQuestionActivity) context, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	/**
	 * 屏幕宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		screenWidth = width;
	}

	/**
	 * 根据标志选择图片文件的路径
	 * 
	 * @param isCmcc
	 */
	public void setURL(boolean isCmcc) {
		// The flag picks one of two file hosts; because paths are prefixed in getView, the choice
		// affects only rows built afterwards.
		if (isCmcc) {
			baseUrl = "http://files-a.example/jxtfile/jxtfamwebhtm5/";
		} else {
			baseUrl = "http://files-b.example/jxtfile/jxtfamwebhtm5/";
		}
	}
}
