/*
 * Shows activity-zone themes (MainTheme) as hdzqimage rows. A theme with a non-empty banner URL
 * shows that banner cropped to fill and hides the title. A theme with an empty banner shows its
 * title as text instead. The constructor initialises the global Universal Image Loader with a
 * default configuration, which getView then uses to load banners. Each getView call inflates a new
 * row.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.MainTheme;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 活动专区
 */
@SuppressWarnings("rawtypes")
public class HdzqAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MainTheme> mainThemeslist;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public HdzqAdapter(Context context, ArrayList<MainTheme> mainThemeslist) {
		super();
		this.context = context;
		this.mainThemeslist = mainThemeslist;
		mInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		// Runs on every construction; Universal Image Loader keeps its first configuration and
		// ignores later init calls with a warning.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getCount() {
		// Logs the item count under the tag "tre" each time the list asks for it.
		Log.i("tre", mainThemeslist.size() + "");
		return mainThemeslist.size();
	}

	@Override
	public Object getItem(int position) {
		return mainThemeslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.hdzqimage, null);
		LinearLayout.LayoutParams lp_hdzq_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
		ImageView imageView_hdzq = (ImageView) view.findViewById(R.id.imageview_hdzq);
		WebView webView = (WebView) view.findViewById(R.id.textforhdzq);
		TextView textViewforHdzq1 = (TextView) view.findViewById(R.id.textforhdzq1);

		// With a banner present the title makes no difference: the first two branches both show
		// the banner and hide the title text.
		if (!"".equals(mainThemeslist.get(position).getBanner()) && !"".equals(mainThemeslist.get(position).getThemetitle())) {
			imageView_hdzq.setVisibility(View.VISIBLE);
			imageView_hdzq.setScaleType(ImageView.ScaleType.CENTER_CROP);
			textViewforHdzq1.setVisibility(View.GONE);
			imageLoader.displayImage(mainThemeslist.get(position).getBanner(), imageView_hdzq);
		}
		else if (!"".equals(mainThemeslist.get(position).getBanner()) && "".equals(mainThemeslist.get(position).getThemetitle())) {
			imageView_hdzq.setVisibility(View.VISIBLE);
			imageView_hdzq.setScaleType(ImageView.ScaleType.CENTER_CROP);
			textViewforHdzq1.setVisibility(View.GONE);
			imageLoader.displayImage(mainThemeslist.get(position).getBanner(), imageView_hdzq);
		} else if ("".equals(mainThemeslist.get(position).getBanner())) {
			imageView_hdzq.setVisibility(View.GONE);
			textViewforHdzq1.setVisibility(View.VISIBLE);
			textViewforHdzq1.setText(mainThemeslist.get(position).getThemetitle());
		}
		return view;
	}
}
