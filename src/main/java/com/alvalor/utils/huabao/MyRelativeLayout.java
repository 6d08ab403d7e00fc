/*
 * Arranges photo slots over a frame: initViews sizes and places each MyImageView at its
 * MyFrameView position scaled by baseScale, gives it its index, positions and this layout, and
 * adds the frame view last so it is drawn on top. Swaps, replacements and the popup all address
 * slots by index in the shared mImageViews list, and exchangeBitmap and showPopWindow pass that
 * index on to a HuabaoActivity context. setBaseScale must run before initViews, because the
 * default scale of zero gives zero-sized slots.
 */
package com.alvalor.utils.huabao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.HuabaoActivity;

import java.util.ArrayList;

public class MyRelativeLayout extends RelativeLayout {

	private MyFrameView mBackView;
	private ArrayList<MyImageView> mImageViews;
	private PopupWindow popupWindow;
	/**
	 * Multiplier from frame units to pixels; it also sets the popup's assumed width of 480 units.
	 */
	private float baseScale;
	public void setBaseScale(float baseScale) {
		this.baseScale = baseScale;
	}

	private boolean isEditable = true;
	private Context context;
	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void initViews(MyFrameView backView,ArrayList<MyImageView> views){
		this.mBackView = backView;
		this.mImageViews = views;
		removeAllViews();
		MyFrameView.Position[] positions = backView.getAllPositions();
		// Slots are built only when the frame gives exactly one position per view; otherwise only
		// the frame view is added.
		if(positions.length==views.size()){
			for(int i=0;i<views.size();i++){
				// For example a position 200 wide at left 40 with baseScale 1.5 gives a 300 px
				// wide slot with a 60 px left margin; the int casts truncate.
				LayoutParams layoutParams = new LayoutParams((int)(positions[i].width*baseScale), (int)(positions[i].height*baseScale));
				layoutParams.setMargins((int)(positions[i].left*baseScale), (int)(positions[i].top*baseScale), 0, 0);
				// Every position except this slot's own.
				ArrayList<MyFrameView.Position> others = new ArrayList<MyFrameView.Position>();
				for(int j=0;j<positions.length;j++){
					if(j!=i)
						others.add(positions[j]);
				}
				views.get(i).setLayoutParams(layoutParams);
				views.get(i).setNO(i);
				views.get(i).setFrameView(backView);
				views.get(i).setOtherPositions(others);
				views.get(i).setPosition(positions[i]);
				views.get(i).setFatherLayout(this);
				
				addView(views.get(i), layoutParams);
			}
		}
		addView(backView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Re-adds the views with the layout params they already carry, so no positions are recomputed;
	 * the frame view again goes last to stay on top.
	 */
	public void alterViews(MyFrameView backView,ArrayList<MyImageView> views){
		this.mBackView = backView;
		this.mImageViews = views;
		removeAllViews();
		for(MyImageView v:views){
			addView(v, v.getLayoutParams());
		}
		addView(backView,backView.getLayoutParams());
	}
	
	/**
	 * Swaps bitmap and zoom together between slots n1 and n2, keeping n1's values in temporaries
	 * before they are overwritten, then lets the activity swap its stored paths to match.
	 */
	public void exchangeBitmap(int n1, int n2) {
		Bitmap tempBitmap = mImageViews.get(n1).getBitmap();
		int tempZoom= mImageViews.get(n1).getZoom(); //交换zoom
		mImageViews.get(n1).resetImageBitmap(mImageViews.get(n2).getBitmap(),mImageViews.get(n2).getZoom());
		mImageViews.get(n2).resetImageBitmap(tempBitmap,tempZoom);
		if(context instanceof HuabaoActivity){
			((HuabaoActivity)context).exchangePath(n1, n2);
		}
	}
	
	public void reSetTargetView(int num,String photoPath){
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
		mImageViews.get(num).setImageBitmap(bitmap);
	}
	
	public void showPopWindow(int currentNum,int withS,int heightS){
		Log.i("currentPicNum1", currentNum+"");

		if(context instanceof HuabaoActivity){
			((HuabaoActivity)context).setCurrentNum(currentNum);
		}
		
		View contentView=LayoutInflater.from(context).inflate(R.layout.huabao_popwindow, null);
		LinearLayout layout = (LinearLayout) contentView.findViewById(com.lecloud.skin.R.id.layout);
		ImageView localImage = (ImageView) contentView.findViewById(R.id.local_image);
		ImageView classImage = (ImageView) contentView.findViewById(R.id.class_image);
		
		localImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				//去本地获取图片 
				if(context instanceof HuabaoActivity){
					((HuabaoActivity)context).getPhotoFromLocal();
				}
			}
		});
		
		classImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				//去图库获取图片
				if(context instanceof HuabaoActivity){
					((HuabaoActivity)context).getPhotoFromAblum();
				}
			}
		});
 
		// The popup is built once and reused on later calls.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
					// 这里如果返回true的话，touch事件将被拦截
					// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				}
			});
			// 设置PopupWindow的背景
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
		}
		// Centres a popup assumed to be 480*baseScale wide across withS: withS 720 and baseScale 1
		// give (720-480)/2 = 120; the y offset lifts it by half of heightS.
		int xPos = (withS-(int)(480*baseScale))/2;
		popupWindow.showAsDropDown(mImageViews.get(currentNum),xPos,-heightS/2);  
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false without calling super means neither the children nor this layout receive
		// the gesture.
		if(isEditable)
			return super.dispatchTouchEvent(ev);
		else
			return false;
	}


	public void setIsEditable(boolean isEditable){
		this.isEditable = isEditable;
	}
	
	public boolean getIsEditable(){
		return this.isEditable;
	}
}
