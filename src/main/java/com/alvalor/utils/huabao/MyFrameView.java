/*
 * An ImageView that draws frames over its image. The frames come from Position rectangles in image
 * coordinates, multiplied by baseScale, and a translucent bitmap can be drawn above them with a
 * matrix. Callers must supply positions and the scale before a frame is drawn. drawRect and
 * removeRect pick or clear one highlighted frame, drawPicture and cancelPicture show the floating
 * bitmap and hand it back, and setFirst pulses every frame for about a second from a background
 * thread. One shared paint draws the strokes and the bitmap, and both that thread and onDraw
 * change its alpha.
 */
package com.alvalor.utils.huabao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.Serializable;

public class MyFrameView extends ImageView {

	/**
	 * -1 means no highlighted frame, and any other value is an index into positions.
	 */
	private int shouldDrawRect=-1;
	private int currentPressed=-1;
	private Paint paint;
	private float baseScale;
	private Bitmap currentBitmap;
	private Matrix matrix;
	private boolean isFirst=false;	//是否是初始状态
	private Position[] positions;
	private int childNumbers;

	public MyFrameView(Context context) {
		super(context);
		paint=new Paint();
		paint.setColor(Color.argb(255, 254, 55, 119));
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		setScaleType(ScaleType.FIT_XY);
	}

	public MyFrameView(Context context,AttributeSet attrs){
		super(context,attrs);
		paint=new Paint();
		paint.setColor(Color.argb(255, 254, 55, 119));
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	public void setImageBitmap(Bitmap bm,int childNums,Position[] positions){
		setImageBitmap(bm);
		childNumbers=childNums;
		this.positions=positions;
	}
	
	public void setPositions(Position[] positions){
		this.positions=positions;
	}
	
	public Position getTargetPosition(int targetId){
		return positions[targetId];
	}
	
	public Position[] getAllPositions(){
		return positions;
	}
	
	//设置基础的比例
	public void setBaseScale(float baseScale){
		this.baseScale=baseScale;
	}
	
	public void setFirst(){
		new Thread() {
			@Override
			public void run() {
				isFirst=true;
				int count=0;
				while(count<1000){
					count+=50;
					try {
						sleep(50);
						// Alpha rises, then falls: count 50 gives 30, count 500 gives 255 and
						// count 1000 gives 5, over 20 steps of 50 ms.
						int tempAlpha=255-Math.abs(500-count)/2;
						paint.setAlpha(tempAlpha);
						Log.i("alpha", ""+tempAlpha);
						// This runs off the UI thread, so it uses postInvalidate rather than
						// invalidate.
						postInvalidate();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				paint.setAlpha(255);
				isFirst=false;
			}
		}.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isFirst){
			//将各个图像的边框都畫出來
			for(int i=0;i<positions.length;i++){
				// Every side is scaled. With left 131, top 86, width 585, height 433 and scale
				// 0.5, the rectangle spans 65.5,43 to 358,259.5.
				canvas.drawRect(positions[i].left*baseScale, positions[i].top*baseScale, 
				positions[i].left*baseScale+positions[i].width*baseScale, positions[i].top*baseScale+positions[i].height*baseScale, paint);
			}
			// Each draw during the pulse queues another redraw a second later, so a redraw still
			// comes after isFirst is cleared.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			}, 1000);
		}
		if(shouldDrawRect!=-1){
			canvas.drawRect(positions[shouldDrawRect].left*baseScale, positions[shouldDrawRect].top*baseScale, 
				positions[shouldDrawRect].left*baseScale+positions[shouldDrawRect].width*baseScale, positions[shouldDrawRect].top*baseScale+positions[shouldDrawRect].height*baseScale, paint);
		}
		if(currentBitmap!=null){
			//先设置画笔的透明度，然后再画，最后把画笔的透明度改过来
			paint.setAlpha(150);
			canvas.drawBitmap(currentBitmap, matrix, paint);
			paint.setAlpha(255);
		}
	}
	
	//设置需要画框的id，用于这次绘画
	public void drawRect(int number){
		shouldDrawRect=number;
		invalidate();
	}
	
	//清除框
	public void removeRect(){
		shouldDrawRect=-1;
		invalidate();
	}
	
	public void drawPicture(Bitmap bitmap,int num,Matrix matrix){
		shouldDrawRect=num;
		// The bitmap and matrix are kept only when none is held, so until cancelPicture runs,
		// later calls just move the highlight. The matrix is held by reference, so a caller who
		// changes it changes the next draw.
		if(currentBitmap==null)
			currentBitmap=bitmap;
		if(this.matrix==null)
			this.matrix=matrix;
		invalidate();
	}
	
	public void cancelPicture(MyImageView view){
		// The bitmap goes back to the given view before it is cleared here, even when it is null.
		view.setBitmap(currentBitmap);
		currentBitmap=null;
		matrix=null;
		invalidate();
	}
	
	public int getPressed(){
		return currentPressed;
	}
	
	public void setPressed(int p){
		currentPressed=p;
	}
	
	//刷新组件
	public void justInvalidate(){
		invalidate();
	}
	
	public static class Position implements Serializable{
		public float left,top,width,height;
		
		public Position(){}
		
		public Position(float left,float top,float width,float height){
			this.top=top;
			this.left=left;
			this.width=width;
			this.height=height;
		}
		
		/**
		 * A new Position is returned and this one stays unchanged. With scale 2, the rectangle
		 * (10,20,30,40) becomes (20,40,60,80).
		 */
		public Position changeByScale(float scale){
			return new Position(scale*left, scale*top, scale*width, scale*height);
		}
	}

}
