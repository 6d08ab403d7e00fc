/*
 * Fills a grid with one ImageView per URL in the given list and loads each image asynchronously
 * through the shared ImageLoader.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.child.activity.R;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;

	private Context context;

	private ArrayList<String> mainThemeDetails;

	public GridViewAdapter(Context context,ArrayList<String> mainThemeDetails) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.mainThemeDetails = mainThemeDetails;
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with a default configuration built from this context,
		// so that displayImage in getView has a configuration to use.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		Log.i("jkl","kkkkk");
	}

	@Override
	public int getCount() {
		Log.i("jkl", mainThemeDetails.size()+"");
		return mainThemeDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mainThemeDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new imagegridview cell is inflated for each position, and the URL at that position is
		// passed to the loader, which fills the view when the download finishes.
		View view = layoutInflater.inflate(R.layout.imagegridview, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_gridview);
		imageLoader.displayImage(mainThemeDetails.get(position), imageView, ImageLoaderOption.getOption());
		return view;
	}

}
