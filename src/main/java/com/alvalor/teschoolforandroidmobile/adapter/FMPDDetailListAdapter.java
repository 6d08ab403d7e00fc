/*
 * Builds the post rows of a parent-school board: text, author avatar, either a grid of pictures or
 * one scaled picture, reply and read counts, a favourite star, a like counter, and a delete button
 * shown only for the current user's posts. Star, like and delete taps pass the work to
 * FMPDDetailActivity. For star and like taps the adapter also records the tapped item and view, so
 * the activity can later call changeShouCang or changeZan to update them. setWidth must be called
 * before single-picture rows finish loading, because the scaling loop measures against that width.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.FMPDDetailActivity;
import com.alvalor.teschoolforandroidmobile.activity.ShowPictureActivity;
import com.alvalor.teschoolforandroidmobile.vo.FMPDDetail;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.PredicateLayout2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 家长学堂列表适配器
 * 
 */
public class FMPDDetailListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context;
	ArrayList<FMPDDetail> list;

	private ImageLoader imageLoader;

	/**
	 * These hold the item and views from the most recent star or like tap, and every such tap
	 * overwrites them.
	 */
	private FMPDDetail currentItem;
	private TextView currentTxt;
	private ImageView currentImg;
	/**
	 * userId decides whether the delete button is shown, and it must be non-null because getView
	 * calls equals on it.
	 */
	public FMPDDetailListAdapter(Context context, ArrayList<FMPDDetail> list,String userId) {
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

	private String userId;

	/**
	 * Holds the width given to setWidth and stays zero until then; only the single-picture zoom
	 * loop reads it.
	 */
	private int screenWidth;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.item_fmpddetail_list, null);
		TextView postcontent = (TextView) view.findViewById(R.id.context);
		postcontent.setText(list.get(position).getPostcontent());
		TextView post_name = (TextView) view.findViewById(R.id.post_name);
		post_name.setText(list.get(position).getTitle());
		ImageView userimg = (ImageView) view.findViewById(R.id.userimg);
		if (list.get(position).getUserimg()!=null && !list.get(position).getUserimg().isEmpty()) {
			imageLoader.displayImage(list.get(position).getUserimg(), userimg, ImageLoaderOption.getOption());
		}
		// The comma-separated image string sets the layout: "a,b" gives two entries and a grid, a
		// single URL gives one entry and the scaled single view, and an empty string gives one
		// empty entry, which the check below skips.
		final String[] str = list.get(position).getImagestr().split(",");
		final ImageView oneImage = (ImageView) view.findViewById(R.id.one_image);
		if (str!=null && str.length>1) {
			PredicateLayout2 scroll_layout = (PredicateLayout2) view
					.findViewById(R.id.scroll_layout);
			scroll_layout.setValue(R.dimen.px10);
			for (int i = 0; i < str.length; i++) {
				final int count = i;
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(
						R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);
				// Each thumbnail is forced to a px320 by px320 square, whatever the size of the
				// source image.
				iv.setLayoutParams(new LinearLayout.LayoutParams((int) context
						.getResources().getDimension(R.dimen.px320),
						(int) context.getResources()
								.getDimension(R.dimen.px320)));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictures(str, count);
					}
				});
				imageLoader.displayImage(str[i], iv, ImageLoaderOption.getOption());
				scroll_layout.addView(image_layout);
			}

		}


		// loadImage is used here instead of displayImage so that the bitmap's real size is known
		// before the view is sized.
		if (str!=null && str.length==1 &&  !"".equals(str[0])) {
			imageLoader.loadImage(str[0],ImageLoaderOption.getOption(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedBitmap) {
					// Zoom keeps doubling until the width fits screenWidth minus px100 and the
					// height fits screenWidth. For example, with screenWidth 720 and 620
					// available, a 1600x1200 bitmap fails at zoom 1 and 2 (1600 and 800 exceed
					// 620) and passes at zoom 4, so it shows at 400x300.
					int zoom = 1;
					while (true) {
						if ((loadedBitmap.getWidth() / zoom > (screenWidth - context.getResources().getDimension(R.dimen.px100)))
								|| (loadedBitmap.getHeight() / zoom > screenWidth)) {
							zoom *= 2;
						} else {
							break;
						}
					}
					oneImage.setLayoutParams(new LinearLayout.LayoutParams(loadedBitmap.getWidth() / zoom,loadedBitmap.getHeight() / zoom));
					oneImage.setImageBitmap(loadedBitmap);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			oneImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPictures(str, 0);
				}
			});
		}

		TextView sendname = (TextView) view.findViewById(R.id.sendname);
		sendname.setText(list.get(position).getSendname());
		TextView replaycou = (TextView) view.findViewById(R.id.replaycou);
		replaycou.setText("回复 " + list.get(position).getReplaycou());
		TextView readNum = (TextView) view.findViewById(R.id.read_num);
		readNum.setText("阅读数" + list.get(position).getYdnum());

		final ImageView shoucangImage = (ImageView) view
				.findViewById(R.id.shoucang_image);
		// An iscol of 0 shows shoucang_x; any other value shows hong_xing.
		if (list.get(position).getIscol().equals("0")) {
			shoucangImage.setBackgroundResource(R.drawable.shoucang_x);
		} else {
			shoucangImage.setBackgroundResource(R.drawable.hong_xing);
		}
		shoucangImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only inside FMPDDetailActivity. It records the tapped item and star view,
				// then sends coladd when iscol is 0 and qxcol otherwise, both with type 2. The
				// visual change waits until changeShouCang is called.
				if (context instanceof FMPDDetailActivity) {
					currentImg = shoucangImage;
					currentItem = list.get(position);
					if (list.get(position).getIscol().equals("0")) {
						((FMPDDetailActivity) context).zanAndCol(
								list.get(position).getPostid(), "coladd", "2");
					} else {
						((FMPDDetailActivity) context).zanAndCol(
								list.get(position).getPostid(), "qxcol", "2");
					}
				}
			}
		});
		final TextView zanTxt = (TextView) view.findViewById(R.id.zan_txt);
		zanTxt.setText("赞  " + list.get(position).getZannum());
		// An iszan of 0 draws the count in opaque black, and any other value draws it in opaque
		// red.
		if (list.get(position).getIszan().equals("0")) {
			zanTxt.setTextColor(0xFF000000);
		} else {
			zanTxt.setTextColor(0xFFFF0000);
		}
		zanTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same flow as the star tap but uses type 4 and currentTxt; changeZan
				// later updates the count and colour.
				if (context instanceof FMPDDetailActivity) {
					currentTxt = zanTxt;
					currentItem = list.get(position);
					if (list.get(position).getIszan().equals("0")) {
						((FMPDDetailActivity) context).zanAndCol(
								list.get(position).getPostid(), "coladd", "4");
					} else {
						((FMPDDetailActivity) context).zanAndCol(
								list.get(position).getPostid(), "qxcol", "4");
					}
				}
			}
		});
		ImageView deleteImg = (ImageView) view.findViewById(R.id.delete_img);
		// The delete button is visible only when the post's sender id equals userId.
		if (list.get(position).getSendid().equals(userId)) {
			deleteImg.setVisibility(View.VISIBLE);
		} else {
			deleteImg.setVisibility(View.GONE);
		}
		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion goes ahead only after the dialog's confirm button is pressed, and the
				// activity then receives the post's pid_gradeid, postid and row position.
				new AlertDialog.Builder(context)
						.setTitle("删除").setMessage("是否删除?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (context instanceof FMPDDetailActivity) {
									((FMPDDetailActivity) context).delFMPDDetailItem(
											list.get(position).getPid_gradeid(), list.get(position).getPostid(), position);
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		TextView date_view = (TextView) view.findViewById(R.id.date_view);
		date_view.setText(list.get(position).getSubmittime());
		if (userId.equals(list.get(position).getSendid())) {
		}
		return view;
	}

	public void setWidth(int width) {
		screenWidth = width;
	}

	/**
	 * Wraps each URL in a Photo, using the URL for both image fields, and opens
	 * ShowPictureActivity with the list under photoList and the start index under count. The cast
	 * in setClass requires the context to be an FMPDDetailActivity.
	 */
	private void showPictures(String[] str, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < str.length; j++) {
			Photo p = new Photo("", str[j], str[j], "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass((FMPDDetailActivity) context,
				ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	/**
	 * Applies a like result to the item and text saved by the last like tap, so it is only valid
	 * after such a tap. zannum must parse as an integer: 5 becomes 6 on like and 4 on unlike, and
	 * the colour is reset to match.
	 */
	public void changeZan(boolean isZan) {
		if (isZan) {//赞
			currentItem.setIszan("1");
			int num = Integer.parseInt(currentItem.getZannum())+1;
			currentItem.setZannum(num+"");
			currentTxt.setText("赞  "+currentItem.getZannum());
			currentTxt.setTextColor(0xFFFF0000);
		} else {
			currentItem.setIszan("0");
			int num = Integer.parseInt(currentItem.getZannum())-1;
			currentItem.setZannum(num+"");
			currentTxt.setText("赞  "+currentItem.getZannum());
			currentTxt.setTextColor(0xFF000000);
		}
	}

	/**
	 * Applies a favourite result to the item and star view saved by the last star tap, setting the
	 * iscol flag and the matching drawable.
	 */
	public void changeShouCang(boolean isShouCang){
		if (isShouCang) {//收藏
			currentItem.setIscol("1");
			currentImg.setBackgroundResource(R.drawable.hong_xing);
		} else {//取消收藏
			currentItem.setIscol("0");
			currentImg.setBackgroundResource(R.drawable.shoucang_x);
		}
	}

	/**
	 * Decodes only the bounds of the image at url, so the returned Options carry outWidth and
	 * outHeight without holding a bitmap. It returns null when the URL is malformed or the
	 * connection fails, because those exceptions are caught and printed. It performs network I/O,
	 * so it must run off the main thread.
	 */
	public static Options getHttpBitmap(String url) {
		URL myFileUrl = null;
        Options opts = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            // Only the image bounds are decoded
            opts = new Options();
            opts.inJustDecodeBounds=true;
            BitmapFactory.decodeStream(is,null,opts);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opts;
    }

}
