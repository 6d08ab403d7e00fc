/*
 * Builds rows for a list of YSZXInfo posts: title, body, author, time, an optional new marker, up
 * to five images, and a delete button when the viewer may delete. Image URLs come in two parallel
 * sets of five slots: thumbnails are shown in the row and full images open on tap. getView lays
 * several images out as a tile grid and a single image as one scaled view. Image taps go through
 * showPictures to ShowPictureActivity, and delete taps call the hosting YSZXActivity, so context
 * must be that activity.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.ShowPictureActivity;
import com.alvalor.teschoolforandroidmobile.activity.YSZXActivity;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.YSZXInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.PredicateLayout2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class YSZXListAdapter extends BaseAdapter {
	
	private Context context;
	
	ArrayList<YSZXInfo> list;
	
	private LayoutInflater myInflater = null;  
	
	/**
	 * Compared with "0" in getView; "0" shows the delete button on every row.
	 */
	private String	isadmin;
	
	private	String	userId;
	/**
	 * Works with mNum: when mFlag is "fromMsg", the first mNum rows show the new marker.
	 */
	private	String	mFlag;
	private	String	mNum;
	
	/**
	 * Read only by the single-image fit loop, and stays 0 until setWidth is called.
	 */
	private int	screenWidth;
	
	private ImageLoader imageLoader;
	
	
	public YSZXListAdapter(Context	context,ArrayList<YSZXInfo>	list,String	userId,String mFlag,String mNum,String isadmin){
		
		this.context	=	context;
		
		this.list		=	list;
		
		myInflater = LayoutInflater.from(this.context);  
		
		this.isadmin	=	isadmin;
		
		this.userId		=	userId;
		
		imageLoader		=		ImageLoader.getInstance();
		this.mFlag		= mFlag;
		this.mNum		= mNum;
		
	}

	@Override
	public int getCount() {
		return	list.size();
	}

	@Override
	public Object getItem(int position) {
		return	list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated fresh on every call with convertView ignored, so tiles added to scroll_layout
		// never carry over from another row.
		View	view	=	myInflater.inflate(R.layout.item_yszx_list, null);
		
		final	YSZXInfo	yi	=	list.get(position);
		
		ImageView new_image = (ImageView)view.findViewById(R.id.new_image);
		// && stops before Integer.parseInt(mNum) unless mFlag is "fromMsg". For example, with mNum
		// "3", positions 0, 1 and 2 show the marker and later ones do not.
		if("fromMsg".equals(mFlag) && (position < Integer.parseInt(mNum))){
			new_image.setVisibility(View.VISIBLE);
		}else{
			new_image.setVisibility(View.GONE);
		}
		//yszx_title
		TextView	yszx_title	=	(TextView)view.findViewById(R.id.yszx_title);
		yszx_title.setText(yi.getTitle());
		//content
		TextView	content		=	(TextView)view.findViewById(R.id.content);
		content.setText(yi.getContent());
		
		TextView	userName	=	(TextView)view.findViewById(R.id.username);
		userName.setText(yi.getUsername());
		
		TextView	submitTime	=	(TextView)view.findViewById(R.id.submit_time);
		submitTime.setText(yi.getAddtime());
		
		// Both lists keep slot order and skip empty slots. Index i in one matches index i in the
		// other only when the same slots are filled in both.
		final	ArrayList<String>	imgurlList		=	getImgurlList(yi);
		ArrayList<String>	thumbnailList	=	getThumbnailList(yi);
		
		final	PredicateLayout2	scroll_layout	=	(PredicateLayout2)view.findViewById(R.id.scroll_layout);
		scroll_layout.setValue(R.dimen.px10);
		// With two to five thumbnails, each becomes a px320 square tile. count is a final copy of
		// i, so each tile's listener opens the full list at that tile's own index.
		if(thumbnailList!=null&&thumbnailList.size()>1){
			
			for(int i=0;i<thumbnailList.size();i++){
				final	int	count	=	i;
				LinearLayout image_layout	=	(LinearLayout)myInflater.inflate(R.layout.item_mzsp_image, null);
				ImageView	iv				=	(ImageView)image_layout.findViewById(R.id.picture);
				iv.setLayoutParams(new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.px320),
						(int)context.getResources().getDimension(R.dimen.px320)));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictures(imgurlList,count);
					}
				});
				imageLoader.displayImage(thumbnailList.get(i), iv,ImageLoaderOption.getOption());
				scroll_layout.addView(image_layout);
			}
			
		}
		
		final ImageView oneImage = (ImageView) view.findViewById(R.id.one_image);
		// With exactly one thumbnail, the full-size image from imgurlList.get(0) is fetched into
		// one_image rather than the thumbnail. With no thumbnails, neither image block runs.
		if((thumbnailList!=null)&&(thumbnailList.size()==1)){
			imageLoader.loadImage(imgurlList.get(0),ImageLoaderOption.getOption(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					// halve the size until the image fits the screen
					int zoom = 1;
					// For example, take a 3000x2000 bitmap, screenWidth 1080, and px100 taken as
					// 100. At zoom 1, 3000 > 980; at zoom 2, 1500 > 980; at zoom 4 the size is
					// 750x500, within both limits, so the view is 750x500. Height is capped by
					// screenWidth as well.
					while((loadedImage.getWidth() / zoom ) > screenWidth-context.getResources().getDimension(R.dimen.px100) || (loadedImage.getHeight() / zoom) > screenWidth){
						zoom *= 2;
					}
					oneImage.setLayoutParams(new LinearLayout.LayoutParams(loadedImage.getWidth() / zoom,loadedImage.getHeight() / zoom));
					oneImage.setImageBitmap(loadedImage);
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			oneImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					showPictures(imgurlList,0);
					
				}
			});
		}
		
		/**			判断是否可以删除，
		 * 			老师         	只能删除自己的
		 * 		    教务管理员    全部删除	*/
		if(isadmin.equals("0") || userId.equals(yi.getJxtcode())){
			
			ImageButton	yszx_del_layout	=	(ImageButton)view.findViewById(R.id.bt_delete);
			yszx_del_layout.setVisibility(View.VISIBLE);
			yszx_del_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The cast throws ClassCastException unless the adapter was built with a
					// YSZXActivity as context. The row's guid and its list position go to that
					// activity's delete dialog.
					YSZXActivity	ya	=	(YSZXActivity)context;
					
					ya.showDelDialog(yi.getGuid(),position);
					
				}
			});
			
		}
		
		return	view;
	}
	
	public void setWidth(int width){
		this.screenWidth = width;
	}

	/**
	 * Always returns a new list, empty when all five slots are empty strings. isEmpty is called on
	 * each slot, so every thumbnail getter must return a non-null string; getImgurlList below has
	 * the same rule.
	 */
	protected ArrayList<String>	getThumbnailList(YSZXInfo ydi) {
		ArrayList<String> thumbnailList = new ArrayList<String>();
		if(!ydi.getThumbnail1().isEmpty()){
			thumbnailList.add(ydi.getThumbnail1());
		}
		
		if(!ydi.getThumbnail2().isEmpty()){
			thumbnailList.add(ydi.getThumbnail2());
		}
		
		if(!ydi.getThumbnail3().isEmpty()){
			thumbnailList.add(ydi.getThumbnail3());
		}
		
		if(!ydi.getThumbnail4().isEmpty()){
			thumbnailList.add(ydi.getThumbnail4());
		}
		
		if(!ydi.getThumbnail5().isEmpty()){
			thumbnailList.add(ydi.getThumbnail5());
		}
		
		return thumbnailList;
	}

	protected ArrayList<String> getImgurlList(YSZXInfo ydi) {
		ArrayList<String> imgurlList = new ArrayList<String>();
		if(!ydi.getImgurl1().isEmpty()){
			imgurlList.add(ydi.getImgurl1());
		}
		
		if(!ydi.getImgurl2().isEmpty()){
			imgurlList.add(ydi.getImgurl2());
		}
		
		if(!ydi.getImgurl3().isEmpty()){
			imgurlList.add(ydi.getImgurl3());
		}
		
		if(!ydi.getImgurl4().isEmpty()){
			imgurlList.add(ydi.getImgurl4());
		}
		
		if(!ydi.getImgurl5().isEmpty()){
			imgurlList.add(ydi.getImgurl5());
		}
		
		return imgurlList;
	}
	
	/**
	 * Wraps each URL in a Photo that uses it for both its second and third fields. It then starts
	 * ShowPictureActivity with the list under "photoList" and the start index under "count". The
	 * target class is set through a cast to YSZXActivity, so context must be that activity here
	 * too.
	 */
	public void showPictures(ArrayList<String>	list, int count){
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for(int j = 0; j < list.size(); j++){
			Photo p = new Photo("",list.get(j),list.get(j),"","");
			photos.add(p);
		}
		Intent	intent	=	new Intent();
		intent.setClass((YSZXActivity)context, ShowPictureActivity.class);
		Bundle	b	=	new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		context.startActivity(intent);
	}
}
