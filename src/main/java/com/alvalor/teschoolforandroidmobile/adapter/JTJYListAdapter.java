/*
 * Shows FMPDDetail posts as rows with title, content, avatar, like state and count, reply and read
 * counts, sender, time and images. Images are loaded through Universal Image Loader. A tap on the
 * like area stores that row's count view, icon and item in shared fields and asks the ZjwzFragment
 * to add or cancel the like. changeZan then updates whichever row was stored last. setWidth and
 * setFragment must be called first, because image sizes derive from screenWidth and the like tap
 * dereferences fragment. Image taps open ShowPictureActivity with all of the post's image URLs.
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
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.ShowPictureActivity;
import com.alvalor.teschoolforandroidmobile.vo.FMPDDetail;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.king.simplephotochoose.fragment.ZjwzFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class JTJYListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater = null;
	ArrayList<FMPDDetail> list;
    private String userId;
    /**
     * This field and the next two are written by the most recent like tap and read by changeZan.
     * They are null until a tap happens, so calling changeZan before any tap throws
     * NullPointerException.
     */
    private TextView currentTxt;
    private ImageView currentImg;
    private FMPDDetail currentItem;
    /**
     * Stays 0 until setWidth is called, and every image size in getView is computed from it.
     */
    private int screenWidth;
	ImageLoader imageLoader;
	private ZjwzFragment fragment;

	public JTJYListAdapter(Context contex,ArrayList<FMPDDetail> list,String userId){
		this.context = contex;
		this.list = list;
		this.userId = userId;
		this.myInflater = LayoutInflater.from(context);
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
		final int finalCount = position;
		View view = myInflater.inflate(R.layout.item_jtjy, null); 
		// The view with id context receives the title, and the view with id post_name receives the
		// post content.
		TextView post_name = (TextView)view.findViewById(R.id.context);
		
		post_name.setText(list.get(position).getTitle());
		TextView content = (TextView)view.findViewById(R.id.post_name);
		content.setText(list.get(position).getPostcontent());
		ImageView userimg = (ImageView)view.findViewById(R.id.userimg);
		
		// The avatar loads only for a non-null, non-empty URL; otherwise the layout's default
		// image stays.
		if (list.get(position).getUserimg() != null&&!list.get(position).getUserimg().isEmpty()) {
			imageLoader.displayImage(list.get(position).getUserimg(), userimg,ImageLoaderOption.getOption());
		}
		final TextView zanTxt = (TextView)view.findViewById(R.id.zan_txt);
		zanTxt.setText(list.get(position).getZannum());
		
		final ImageView zanImage = (ImageView)view.findViewById(R.id.zan_image);
		// "0" means not liked and selects the first drawable; any other value selects the liked
		// drawable.
		if(list.get(position).getIszan().equals("0")){
			zanImage.setBackgroundResource(R.drawable.zhutihuodongbang);
		}else{
			zanImage.setBackgroundResource(R.drawable.zhutihuodongbang2);
		}
		
		TextView huifuTxt = (TextView)view.findViewById(R.id.huifu_txt);
		huifuTxt.setText(list.get(position).getReplaycou());
		
		TextView readNum = (TextView)view.findViewById(R.id.read_num);
		readNum.setText("阅读数  "+list.get(position).getYdnum());
		
		LinearLayout zanLayout = (LinearLayout)view.findViewById(R.id.zan_layout);
		zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 currentTxt = zanTxt;
				 currentItem = list.get(finalCount);
				 currentImg = zanImage;
				// The action depends on the current state: "0" sends "coladd", anything else sends
				// "qxcol", both with type "4".
				if (list.get(finalCount).getIszan().equals("0")) {
					fragment.zanAndCol(list.get(finalCount).getPostid(), "coladd","4");
				} else {
					fragment.zanAndCol(list.get(finalCount).getPostid(),"qxcol","4");
				}
			}
		}); 
		TextView sendname = (TextView)view.findViewById(R.id.sendname);
		sendname.setText(list.get(position).getSendname());
		TextView date_view = (TextView)view.findViewById(R.id.date_view);
		date_view.setText(list.get(position).getSubmittime());
		// String.split never returns null. An empty imagestr yields one empty element, so a post
		// with no images has length 1 with "". Input of only commas, such as ",,", yields length
		// 0.
		final String[] str = list.get(position).getImagestr().split(",");
		ImageView oneImage = (ImageView)view.findViewById(R.id.one_image);
		LinearLayout scroll_layout = (LinearLayout)view.findViewById(R.id.scroll_layout);
		// Two or more URLs become a strip of tapped thumbnails; e.g. "a,b,c" adds three.
		if(str != null && str.length > 1){
        	for(int i = 0 ;i < str.length;i++){
        		final int count = i;
        		LinearLayout image_layout = (LinearLayout)myInflater.inflate(R.layout.item_mzsp_image, null);
        		ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
    			// Each thumbnail is square with side (screenWidth-130)/3, e.g. 316 px for a width
    			// of 1080.
    			iv.setLayoutParams(new LinearLayout.LayoutParams((screenWidth-130)/3,(screenWidth-130)/3));
    			iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// count is captured per thumbnail, so the viewer opens at the tapped
						// image.
						showPictures(str,count);
					}
				});
        		imageLoader.displayImage(str[i], iv, ImageLoaderOption.getOption());
        		scroll_layout.addView(image_layout);
        	}
        }
        // The single-image case skips the empty element that an empty imagestr produces.
        if(str != null && str.length == 1 && !"".equals(str[0])){
        	// A single image spans the full width at a third of that height, e.g. 1080x360.
        	oneImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,screenWidth/3));
        	imageLoader.displayImage(str[0], oneImage, ImageLoaderOption.getOption());
        	oneImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPictures(str,0);					
				}
			});
        }
        // Reached only when split returns no elements, as with comma-only input.
        if(str == null || str.length == 0){
        	scroll_layout.setVisibility(View.GONE);
        }
		return view;
	}
	public void setWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	private void showPictures(String[] str, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for(int j = 0;j < str.length ;j++){
			// Each URL fills the second and third constructor arguments; the rest are empty
			// strings.
			Photo p = new Photo("",str[j], str[j], "", "");
        	photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(context, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		// The viewer receives the full list under "photoList" and the starting index under
		// "count".
		b.putInt("count", count);
		intent.putExtras(b);
		context.startActivity(intent);
	}
	
	/**
	 * 改变当前条目的点赞状态和点赞数
	 * @param isZan true 为点赞，false 为取消点赞
	 */
    public void changeZan(boolean isZan){
    	// Updates both the stored model item and the stored views, so a row rebuilt later from the
    	// model matches. The count is parsed as an int, e.g. "5" becomes "6" on a like;
    	// non-numeric counts throw NumberFormatException.
    	if(isZan){
    		currentItem.setIszan("1");
    		int num = Integer.parseInt(currentItem.getZannum()) + 1;
    		currentItem.setZannum(num+"");
			currentTxt.setText(currentItem.getZannum());
			currentImg.setBackgroundResource(R.drawable.zhutihuodongbang2);
    	} else {
    		currentItem.setIszan("0");
    		int num = Integer.parseInt(currentItem.getZannum()) - 1;
    		currentItem.setZannum(num+"");
    		currentTxt.setText(currentItem.getZannum());
			currentImg.setBackgroundResource(R.drawable.zhutihuodongbang);
    	}
    }
	public void setFragment(ZjwzFragment fragment) {
		this.fragment = fragment;
	}

}
