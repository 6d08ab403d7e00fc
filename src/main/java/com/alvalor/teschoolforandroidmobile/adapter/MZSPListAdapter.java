/*
 * Renders each MZSPInfo as a freshly inflated row with an optional new-item badge, a name and
 * date, a row of square thumbnails loaded through the shared ImageLoader, and a delete button.
 * Thumbnail and delete clicks are forwarded to an MZSPFragment, which must be supplied through
 * setFContext; until then, or for any other fragment type, the clicks do nothing. A static helper
 * also reports whether the device is off Wi-Fi and the carrier code is YD or LT.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.fragment.MZSPFragment;
import com.alvalor.teschoolforandroidmobile.vo.MZSPInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.PredicateLayout2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MZSPListAdapter extends BaseAdapter {

	private Context context;
	ArrayList<MZSPInfo> list;
	private LayoutInflater myInflater = null;
	private Fragment fContext;
	private int width;
	private int height;
	private ImageLoader imageLoader;
	private String mobtype;
	private String mFlag;
	private String mNum;

	public MZSPListAdapter(Context context, ArrayList<MZSPInfo> list, int width, int height, String mFlag,String mNum,String mobtype) {
		this.context = context;
		this.list = list;
		this.width = width;
		this.height = height;
		this.mobtype = mobtype;
		this.mFlag = mFlag;
		this.mNum = mNum;
		myInflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no earlier row
		// state can carry into this one.
		View view = myInflater.inflate(R.layout.item_mzsp, null);
		ImageView new_image = (ImageView) view.findViewById(R.id.new_image);
		// The badge marks the first mNum rows: with mFlag "fromMsg" and mNum "3", positions 0 to 2
		// show it and position 3 onward hide it. The && keeps parseInt from running for any other
		// flag.
		if("fromMsg".equals(mFlag) && position < Integer.parseInt(mNum)){
			new_image.setVisibility(View.VISIBLE);
		}else{
			new_image.setVisibility(View.GONE);
		}
		TextView mzsp_name = (TextView) view.findViewById(R.id.mzsp_name);
		mzsp_name.setText(list.get(position).getThemname());
		TextView mzsp_submit_date = (TextView) view.findViewById(R.id.mzsp_submit_date);
		mzsp_submit_date.setText(list.get(position).getAddtime());
		// Only the first image entry is checked; when it is a non-empty string, every entry of the
		// list gets a thumbnail.
		if(list.get(position).getImagelist()!=null&&list.get(position).getImagelist().get(0)!=null&&list.get(position).getImagelist().get(0).length() > 0){
			PredicateLayout2 layout = (PredicateLayout2) view.findViewById(R.id.layout);
			// The dimension resource id itself is handed to the layout, not a pixel value.
			int mHsv = R.dimen.px10;
			layout.setValue(mHsv);
			for (int i = 0; i < list.get(position).getImagelist().size(); i++) {
				// Copied into a final local so the click listener keeps this thumbnail's index.
				final int count = i;
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				// These locals shadow the width and height fields; both come from the px320
				// dimension, so each thumbnail is square.
				int width = (int) context.getResources().getDimension(R.dimen.px320);
				int height = (int) context.getResources().getDimension(R.dimen.px320);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				iv.setLayoutParams(params);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fContext instanceof MZSPFragment) {
							MZSPFragment mzspFragment = (MZSPFragment) fContext;
							// Opens the picture viewer on the item's full image list, starting at
							// the clicked thumbnail's index.
							mzspFragment.showPictures(list.get(position).getLshowimg(), count);
						}
					}
				});
				imageLoader.displayImage(list.get(position).getImagelist().get(i), iv,
						ImageLoaderOption.getOption());
				
				layout.addView(image_layout);
			}
		}
		ImageButton bt_delete = (ImageButton) view.findViewById(R.id.bt_delete);
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fContext instanceof MZSPFragment){
					MZSPFragment mzspFragment = (MZSPFragment) fContext;
					mzspFragment.showDelMZSPDialog(list.get(position).getMsgid());
				}
			}
		});
		return view;
	}

	public void setFContext(Fragment fContext) {
		this.fContext = fContext;
	}
	
	protected static  boolean ISCMCC(Context mContext,String mobtype) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Wi-Fi always yields false; otherwise the result depends only on mobtype, compared
		// upper-cased, so "yd" and "Lt" also yield true. A null active network falls through to
		// the mobtype check.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) { 
			return false;
		}else{
			if("YD".equals(mobtype.toUpperCase())||"LT".equals(mobtype.toUpperCase())){
				return true;
			}else{
				return false;
			}
		}
	}
}
