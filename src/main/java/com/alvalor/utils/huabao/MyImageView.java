/*
 * A view that shows one bitmap inside a grid cell and lets the user drag, pinch-zoom and
 * two-finger rotate it, or drag it onto another cell to swap. onTouchEvent turns gestures into
 * running totals (scale, translation, angle) and a currentState code. onDraw picks a drawing
 * routine from that code, and the routine rebuilds mMatrix from the totals. MyFrameView tracks
 * which cell holds the press and draws the floating copy while the bitmap is dragged out.
 * MyRelativeLayout swaps bitmaps and shows the tap popup. getPicAllInfo turns the placement into a
 * JSON-style string, and setImageBitmapFromNet inverts its imgx/imgy formula to restore one.
 */
package com.alvalor.utils.huabao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alvalor.teschoolforandroidmobile.activity.HuabaoActivity;
import com.alvalor.utils.huabao.MyFrameView.Position;

import java.util.ArrayList;

public class MyImageView extends View {

	/**
	 * State codes held in currentState. onTouchEvent sets them and onDraw chooses its drawing
	 * routine from them.
	 */
	private static final int STATUS_NONE = 0;

	private static final int STATUS_INIT = 1;

	private static final int STATUS_ZOOM = 2;

	private static final int STATUS_MOVE = 3;

	private static final int STATUS_RESIZE = 4;
	
	/**
	 * Set once a one-finger drag reaches another cell. While the state is this, moves keep it and
	 * two-finger gestures are ignored until the next ACTION_DOWN.
	 */
	private static final int STATUS_OUTSIDE = 5;
	
	
	private Paint mPaint = new Paint();

	private Matrix mMatrix = new Matrix();
	
	private Context context;

	private Bitmap mSourceBitmap;

	private int currentState;

	private float mBitmapWidth;

	private float mBitmapHeight;

	private int width;

	private int height;

	private float viewCenterX;

	private float viewCenterY;

	/**
	 * Pivot for rotation, meaning the centre of the scaled, unrotated bitmap. viewCenterX + (w*s -
	 * width)/2 + tx reduces to tx + w*s/2, e.g. tx=-50, w=600, s=0.667 gives 150.
	 */
	private float bitmapCenterX;
	
	private float bitmapCenterY;
	
	/**
	 * -1 means no previous sample, so the next move measures a zero delta from itself.
	 */
	private float lastXMove = -1;

	private float lastYMove = -1;
	
	/**
	 * Previous two-finger distance. -1 is reset on ACTION_POINTER_DOWN when the second finger
	 * lands, so the first pinch sample gives a ratio of 1.
	 */
	private double lastFingerDistance = -1;
	
    private double lastFingerAnchor = -1;
	
	private float movedDistanceX;

	private float movedDistanceY;

	/**
	 * Cover-fit scale from the last init pass. resize clamps totalScale to between half and four
	 * times this value.
	 */
	private float initScale;

	private float totalScale;

	private float singleScale;

	private float totalAngle;

	/**
	 * Translation applied after scaling and before rotation, in view pixels.
	 */
	private float totalXDistance;

	private float totalYDistance;
		
	private MyFrameView mFrameView;
	
	private boolean isEditing;
	
	private float downX;
	
	private float downY;
	
	private long downTime;
	
	private Canvas mCanvas;
	
	private String picUrl;
	
	private float left;
	
	private float top;
	
	/**
	 * Pixels per Position unit. isInOtherRect divides touch coordinates by it, and getSendMatrix
	 * multiplies cell offsets by it.
	 */
	private float baseScale;
		
	private MyRelativeLayout mylayout;
	
    /**
     * This cell's index in the layout. otherPositions leaves this cell out, so its indices at or
     * above NO are one lower than layout indices.
     */
    private int NO;
    
    private Position position;
    
    private ArrayList<Position> otherPositions = new ArrayList<Position>();
    
    private Matrix sendMatrix = new Matrix();
    
    /**
     * Set when one finger of a multi-touch lifts. It stops the remaining finger from dragging
     * until the full ACTION_UP clears it.
     */
    private boolean pointUpFlag = false;
    
    /**
     * Bounding box of the rotated bitmap, relative to its centre and in bitmap pixels. getActulX
     * fills it: the minimum x and y offsets here, and the extents in acturalw and acturalh.
     */
    private double acturalX;
    
    private double acturalY;
    
    private double acturalw;
    
    private double acturalh;
    
    private boolean isFromNet = false;
    
    /**
     * Divisor for the zoom field in getPicAllInfo. It stays 1 unless set by resetImageBitmap or
     * setImageUrl.
     */
    private int zoom = 1;
    
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		currentState = STATUS_INIT;
		
	}
	
	public MyImageView(Context context) {
		super(context);
		this.context = context;
		currentState = STATUS_INIT;
		
	}
    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = getWidth();
		height = getHeight();
		// Integer division, so an odd width drops the half pixel.
		viewCenterX = width/2;
		viewCenterY = height/2;
		// The view's offset inside its parent, added to the coordinates that getPicAllInfo writes
		// out.
		this.left = left;
		this.top = top;		
	}
	
	
	/**
	 * 设置图片
	 * 
	 * @param bm
	 *            输入的Bitmap对象
	 */
	public void setImageBitmap(Bitmap bm) {	
		mSourceBitmap = bm;
		// STATUS_INIT makes the next onDraw refit the bitmap and reset the rotation and
		// translation.
		currentState = STATUS_INIT;
		if (mSourceBitmap != null) {
			mBitmapWidth = mSourceBitmap.getWidth();
			mBitmapHeight = mSourceBitmap.getHeight();
		}
		invalidate();
	}
	
	public void setImageBitmapFromNet(Bitmap bm,float imgzoom,float imgrotate,float imgx,float imgy) {	
		mSourceBitmap = bm;
		currentState = STATUS_INIT;
		// Tells init to keep the transform computed here instead of refitting. init clears the
		// flag after one use.
		isFromNet =true;
		// Converts stored units to view pixels. getPicAllInfo divides by the same baseScale and
		// constant to go the other way.
		double temp = baseScale * 1.296061F;
		// The angle and scale must be set before getActulX and the translation lines, because both
		// read them.
		totalAngle = imgrotate;
		totalScale = (float) (imgzoom*temp);
		getActulX();
		// Solves getPicAllInfo's imgx = (left + tx + (acturalX + w/2)*s) * zoom for tx.
		totalXDistance = (float) (imgx*temp-left-(acturalX+mSourceBitmap.getWidth()/2)*totalScale);
		totalYDistance = (float) (imgy*temp-top-(acturalY+mSourceBitmap.getHeight()/2)*totalScale);
		if (mSourceBitmap != null) {
			mBitmapWidth = mSourceBitmap.getWidth();
			mBitmapHeight = mSourceBitmap.getHeight();
		}
		invalidate();
	}
	
	public void resetImageBitmap(Bitmap bm,int scale) {
		
		mSourceBitmap = bm;
		zoom = scale;
		currentState = STATUS_INIT;
		if (mSourceBitmap != null) {
			mBitmapWidth = mSourceBitmap.getWidth();
			mBitmapHeight = mSourceBitmap.getHeight();
		}
		invalidate();
	}
	
	public int getZoom(){
		return zoom;
	}
	
	public void setImageUrl(String url,int imgzoom){
		picUrl = url;
		zoom = imgzoom;
	}
	
	/**
	 * Swaps only the bitmap. The state, cached dimensions and transform stay, so the new image is
	 * drawn with the current placement.
	 */
	public void setBitmap(Bitmap bitmap){
		mSourceBitmap = bitmap;
		invalidate();
	}
	
	public void setFrameView(MyFrameView splitView){
		mFrameView = splitView;
	}
	
	public void setFatherLayout(MyRelativeLayout layout){
		mylayout = layout;
	}
	
	public void setBaseScale(float scale){
		this.baseScale = scale;
	}

	public boolean onTouchEvent(MotionEvent event) {
		
		// -1 means no cell holds the press, so this cell claims it. The return value below
		// consumes events only while the press is this cell's.
		if(mFrameView.getPressed() == -1){
			mFrameView.setPressed(NO);
		}
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mFrameView.drawRect(NO);
			downX = event.getX();
			downY = event.getY();
			downTime = System.currentTimeMillis();
			// A touch that never moves stays NONE, which ACTION_UP turns into RESIZE.
			currentState = STATUS_NONE;
			break;
		case MotionEvent.ACTION_UP:
			pointUpFlag = false;
			lastXMove = -1;
			lastYMove = -1;
			lastFingerAnchor = -1;
			mFrameView.removeRect();
			// Dropped outside: the floating copy is cancelled, and if the finger is over another
			// cell the two bitmaps are exchanged.
			if(currentState == STATUS_OUTSIDE){
				mFrameView.cancelPicture(this);
				int No = isInOtherRect(event);
				if(No != -1){
					// Maps an otherPositions index back to a layout index. For example, with NO=1,
					// hit index 1 becomes cell 2.
					No = (No >= NO) ? ++No : No;
					mylayout.exchangeBitmap(NO, No);
				}
			}
			mFrameView.setPressed(-1);
			// A tap means under 5 px of movement on each axis and under 200 ms.
			if(Math.abs(event.getX() - downX) < 5 && Math.abs(event.getY() - downY) < 5
					&& System.currentTimeMillis() - downTime < 200 ){
				mylayout.showPopWindow(NO,width,height);
			}
			
			// On release the scale is clamped through resize. INIT is left alone so a pending
			// refit is not overridden.
			if(currentState != STATUS_OUTSIDE && currentState != STATUS_INIT){
				currentState = STATUS_RESIZE;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount()==1 && !pointUpFlag) {
				mFrameView.drawRect(NO);			
				if(currentState != STATUS_OUTSIDE){
					currentState = STATUS_MOVE;
				}
				float xMove = event.getX();
				float yMove = event.getY();

				// The first sample after a reset uses itself as the previous point, so the delta
				// is zero.
				if (lastXMove == -1 && lastYMove == -1) {
					lastXMove = xMove;
					lastYMove = yMove;
				}

				movedDistanceX = xMove - lastXMove;
				movedDistanceY = yMove - lastYMove;
				int No = isInOtherRect(event);
				// Once OUTSIDE, the drag keeps handing the bitmap to the frame view even if the
				// finger returns inside.
				if(No != -1 || currentState == STATUS_OUTSIDE){
					currentState = STATUS_OUTSIDE;
					No = (No >= NO) ? ++No : No;
					// If the finger is back inside this view's bounds, the target drawn is this
					// cell itself.
					No = (event.getX() < width && event.getX() > 0 && event.getY() < height && event.getY() > 0) ? NO : No;
					mFrameView.drawPicture(mSourceBitmap, No, getSendMatrix(event));
					// Cleared after being handed to the frame view, so this view's move pass draws
					// nothing while the copy floats.
					mSourceBitmap = null;
				}
				invalidate();
				lastXMove = xMove;
				lastYMove = yMove;
			} else if (event.getPointerCount() == 2) {
				if(currentState == STATUS_OUTSIDE){
					break;
				}
				currentState = STATUS_ZOOM;
				mFrameView.drawRect(NO);	
				double fingerDistance = getFingerDistance(event);
			    if (lastFingerDistance == -1)
			    {
			        lastFingerDistance = fingerDistance;
			    }
			    // A ratio to the previous sample, not to the gesture start. zoom multiplies it
			    // into totalScale.
			    singleScale = (float)(fingerDistance / lastFingerDistance);
			    
			    double anchor = roateangle(event);
	            if (lastFingerAnchor == -1)
	            {
	                lastFingerAnchor = anchor;
	            }

	            // Only the change since the last sample is added, so totalAngle keeps earlier
	            // rotations.
	            double singleAnchor = anchor-lastFingerAnchor;
	            totalAngle += singleAnchor;
	            invalidate();   
			    lastFingerDistance = fingerDistance;
			    lastFingerAnchor = anchor;
				
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastXMove = -1;
			lastYMove = -1;
			lastFingerAnchor = -1;
			// lastFingerDistance is kept here and reset only when a second finger lands again.
			pointUpFlag = true;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			if(event.getPointerCount() == 2){
				lastFingerDistance = -1;
			}			
		
		}

		return (mFrameView.getPressed() == NO) ? true : false;
	}

	protected void onDraw(Canvas canvas) {
		Log.i("init", NO+"");
		super.onDraw(canvas);
		switch (currentState) {
		case STATUS_INIT:
			init(canvas);
			break;
		case STATUS_MOVE:
		// Dragging outside redraws through move, the same path as a normal drag.
		case STATUS_OUTSIDE:
			move(canvas);
			break;
		case STATUS_ZOOM:
			zoom(canvas);
			break;
		case STATUS_RESIZE:
			resize(canvas);
			break;
		default:
			break;
		}
	}
		
	private void init(Canvas canvas) {
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);

		if (mSourceBitmap != null) {
			mMatrix.reset();
			
			if(!isFromNet){
				totalAngle = 0;
				totalScale = 0;
				totalXDistance = 0;
				totalYDistance = 0;
				int bitmapWidth = mSourceBitmap.getWidth();
				int bitmapHeight = mSourceBitmap.getHeight();
				// Cover fit: the larger ratio makes the bitmap fill the view. For a 300x200 view
				// and a 600x300 bitmap, the ratios are 0.5 and 0.667, so the scale is 0.667, the
				// bitmap scales to 400x200, x shifts by -50 and y by 0.
				float scale = Math.max((float) width / bitmapWidth, (float) height / bitmapHeight);
				totalXDistance += -(bitmapWidth * scale - width) / 2;
				totalYDistance += -(bitmapHeight * scale - height) / 2;
				Log.i("scale", totalXDistance+"/"+totalYDistance);
				bitmapCenterX = viewCenterX + (mSourceBitmap.getWidth() * scale - width) / 2 + totalXDistance;
				bitmapCenterY = viewCenterY + (mSourceBitmap.getHeight() * scale - height) / 2 + totalYDistance;
				totalScale = scale;
				initScale = scale;
				
				mMatrix.postScale(scale, scale);
				mMatrix.postTranslate(totalXDistance, totalYDistance);
			}
			else{
				int bitmapWidth = mSourceBitmap.getWidth();
				int bitmapHeight = mSourceBitmap.getHeight();
				// On the restore path, initScale is recomputed for the resize clamps while the
				// restored totalScale is kept.
				float scale = Math.max((float) width / bitmapWidth, (float) height / bitmapHeight);
				initScale = scale;
				Log.i("imagesize", mSourceBitmap.getWidth()+"/"+mSourceBitmap.getHeight());
				bitmapCenterX = viewCenterX + (mBitmapWidth * totalScale - width) / 2 + totalXDistance;
				bitmapCenterY = viewCenterY + (mBitmapHeight * totalScale - height) / 2 + totalYDistance;
				Log.i("totalscale1",totalXDistance+"/"+totalYDistance+"/"+bitmapCenterX+"/"+bitmapCenterY);
				mMatrix.postScale(totalScale, totalScale);
				mMatrix.postTranslate(totalXDistance, totalYDistance);
				// Rotation is applied last, about the scaled bitmap's centre, so turning the image
				// does not move where the translation put it.
				mMatrix.postRotate(totalAngle, bitmapCenterX, bitmapCenterY );
				isFromNet = false;
			}
			// Black fill so uncovered parts of the cell show black instead of the previous frame.
			Paint p = new Paint();  
            p.setColor(Color.BLACK);  
            Rect r = new Rect(0, 0, width, height); 
            canvas.drawRect(r, p);  
			canvas.drawBitmap(mSourceBitmap, mMatrix, mPaint);
		}
		
	}

	private void move(Canvas canvas) {
		mMatrix.reset();
		// Each axis moves only if the unrotated scaled box would still overlap the view. A
		// rejected axis keeps its old translation.
		if (totalXDistance + movedDistanceX < width
				&& totalXDistance + movedDistanceX + mBitmapWidth * totalScale > 0) {
			totalXDistance += movedDistanceX;
		}
		if (totalYDistance + movedDistanceY < height
				&& totalYDistance + movedDistanceY + mBitmapHeight * totalScale > 0) {
			totalYDistance += movedDistanceY;
		}
		Log.i("totalscale2",totalXDistance+"/"+totalYDistance+"/"+bitmapCenterX+"/"+bitmapCenterY);
		bitmapCenterX = viewCenterX + (mBitmapWidth * totalScale - width) / 2 + totalXDistance;
		bitmapCenterY = viewCenterY + (mBitmapHeight * totalScale - height) / 2 + totalYDistance;
		mMatrix.postScale(totalScale, totalScale);
		mMatrix.postTranslate(totalXDistance, totalYDistance);
		
		mMatrix.postRotate(totalAngle,bitmapCenterX,bitmapCenterY);
		if (mSourceBitmap != null) {
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			Rect r = new Rect(0, 0, width, height);
			canvas.drawRect(r, p);
			canvas.drawBitmap(mSourceBitmap, mMatrix, mPaint);
		}
	}

	private void zoom(Canvas canvas) {
		if (mSourceBitmap != null) {
			mMatrix.reset();
			float lastScale = totalScale;
			// The translation is shifted by half the size change so the centre stays put. For
			// example, a 400 px bitmap going from scale 1 to 1.5 grows 200 px, so tx drops by 100.
			totalScale *= singleScale;
			totalXDistance -= (mSourceBitmap.getWidth() * totalScale - mSourceBitmap
					.getWidth() * lastScale) / 2;
			totalYDistance -= (mSourceBitmap.getHeight() * totalScale - mSourceBitmap
					.getHeight() * lastScale) / 2;
			bitmapCenterX = viewCenterX + (mSourceBitmap.getWidth() * totalScale - width) / 2 + totalXDistance;
			bitmapCenterY = viewCenterY + (mSourceBitmap.getHeight() * totalScale - height) / 2 + totalYDistance;
			mMatrix.postScale(totalScale, totalScale);
			mMatrix.postTranslate(totalXDistance, totalYDistance);
			mMatrix.postRotate(totalAngle,bitmapCenterX,bitmapCenterY);
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			Rect r = new Rect(0, 0, width, height);
			canvas.drawRect(r, p);
			canvas.drawBitmap(mSourceBitmap, mMatrix, mPaint);
		}
		
	}
	
	private void resize(Canvas canvas) {
		if (mSourceBitmap != null) {
			mMatrix.reset();
			float lastScale = totalScale;
			// Limits the scale to between half and four times the fit scale, with the same centre
			// compensation as zoom.
			if (totalScale > initScale * 4) {
				totalScale = initScale*4 ;
			} else if (totalScale < initScale/2) {
				totalScale = initScale/2;
			}
			totalXDistance -= (mSourceBitmap.getWidth() * totalScale - mSourceBitmap
					.getWidth() * lastScale) / 2;
			totalYDistance -= (mSourceBitmap.getHeight() * totalScale - mSourceBitmap
					.getHeight() * lastScale) / 2;
			bitmapCenterX = viewCenterX + (mSourceBitmap.getWidth() * totalScale - width) / 2 + totalXDistance;
			bitmapCenterY = viewCenterY + (mSourceBitmap.getHeight() * totalScale - height) / 2 + totalYDistance;
			mMatrix.postScale(totalScale, totalScale);
			mMatrix.postTranslate(totalXDistance, totalYDistance);
			mMatrix.postRotate(totalAngle,bitmapCenterX,bitmapCenterY);
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			Rect r = new Rect(0, 0, width, height);
			canvas.drawRect(r, p);
			canvas.drawBitmap(mSourceBitmap, mMatrix, mPaint);
		}	
	}
	
	private void outsize(Canvas canvas) {
		mMatrix.reset();
		if (totalXDistance + movedDistanceX < width
				&& totalXDistance + movedDistanceX + mBitmapWidth * totalScale > 0) {
			totalXDistance += movedDistanceX;
		}
		if (totalYDistance + movedDistanceY < height
				&& totalYDistance + movedDistanceY + mBitmapHeight * totalScale > 0) {
			totalYDistance += movedDistanceY;
		}

		bitmapCenterX = viewCenterX + (mBitmapWidth * totalScale - width) / 2 + totalXDistance;
		bitmapCenterY = viewCenterY + (mBitmapHeight * totalScale - height) / 2 + totalYDistance;
		mMatrix.postScale(totalScale, totalScale);
		mMatrix.postTranslate(totalXDistance, totalYDistance);
		
		mMatrix.postRotate(totalAngle,bitmapCenterX,bitmapCenterY);
		if (mSourceBitmap != null) {
			canvas.drawBitmap(mSourceBitmap, mMatrix, mPaint);
		}
		mFrameView.justInvalidate();
	}

	/**
	 * Euclidean distance between pointers 0 and 1.
	 */
	private double getFingerDistance(MotionEvent event){
		float px0 = event.getX(0);
	    float py0 = event.getY(0);
	    float px1 = event.getX(1);
	    float py1 = event.getY(1);
	    return Math.sqrt((px1 - px0) * (px1 - px0) + (py1 -py0)*(py1-py0));
	}
	
	/**
	 * Returns the angle in degrees of the line between the two fingers. atan gives only -90..90,
	 * so when the jump from the last anchor exceeds 90 the result is moved by 180 to the nearest
	 * equivalent. For example, last 85 and raw -88 become 92. A vertical line gives 90.
	 */
	private double roateangle(MotionEvent event){
		double result;
		float xPoint0 = event.getX(0);
		float yPoint0 = event.getY(0);
		float xPoint1 = event.getX(1);
		float yPoint1 = event.getY(1);
		if (xPoint0!=xPoint1) {
			result=Math.toDegrees(Math.atan((yPoint1-yPoint0)/(xPoint1-xPoint0)));
			if (Math.abs(lastFingerAnchor-result) > 90) {
					while (lastFingerAnchor > result && (Math.abs(lastFingerAnchor-result-180) < 90)) {
	                    result += 180;
                 }
					
					while (lastFingerAnchor < result&& (Math.abs(lastFingerAnchor-result+180) < 90)) {
		                    result -= 180;
	                 }
			}
		} else{
			result=90;
		}
		return result;
	}
	
	/**
	 * Checked only when the touch leaves this view. It returns the first otherPositions index
	 * whose rect holds the point in Position units, or -1.
	 */
	private int isInOtherRect(MotionEvent event){
		float X = event.getX()/baseScale;
		float Y = event.getY()/baseScale;
		if(event.getX() > width || event.getX() < 0 || event.getY() > height || event.getY() < 0){
			for(int i=0;i<otherPositions.size();i++){
				if(isPointInRect(otherPositions.get(i),X,Y)){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * The other rect is shifted into this cell's frame, because touch coordinates are relative to
	 * this view. Edges count as outside.
	 */
	private boolean isPointInRect(Position other, float x, float y){
		float x0 = other.left - position.left;
		float x1 = other.left + other.width - position.left;
		float y0 = other.top - position.top;
		float y1 = other.top + other.height - position.top;
		return (x > x0 && x < x1)? ((y > y0 && y < y1)? true : false) : false;
	}
	
	/**
	 * Scales the bitmap so its longer side matches the view's matching side, then centres it on
	 * the finger, offset by this cell's origin in pixels. The same Matrix instance is reused and
	 * returned each call.
	 */
	private Matrix getSendMatrix(MotionEvent event){
		float scale;
		sendMatrix.reset();
		if(mBitmapWidth > mBitmapHeight){
			scale = width/mBitmapWidth;
		}else {
			scale = height/mBitmapHeight;
		}
		float xdistance = position.left*baseScale + event.getX() - mBitmapWidth*scale/2;
		float ydistance = position.top*baseScale + event.getY() - mBitmapHeight*scale/2;
		sendMatrix.postScale(scale, scale);
		sendMatrix.postTranslate(xdistance, ydistance);
		return sendMatrix;
	}
	
	public void setNO(int no){
		NO = no;
	}
	
	public int getNO(){
		return NO;
	}
	
	public void setOtherPositions(ArrayList<Position> positions){
		otherPositions = positions;
	}
	
	public void setPosition(Position p){
		position = p;
	}

	public Bitmap getBitmap(){
		return mSourceBitmap;
	}
	
	/**
	 * Builds the string by concatenation with every value quoted. index is one-based, and zoom
	 * converts view pixels back to stored units. The context must be a HuabaoActivity for the
	 * casts below.
	 */
	public String getPicAllInfo(){
		getActulX();
		double temp;
		double zoom;
		zoom = 1.0F / baseScale / 1.296061F;
		temp = 1;
		// The zoom field is multiplied by 3 for cells that getIsLoacal reports true.
		if(((HuabaoActivity) context).getIsLoacal(NO)){
			temp = 3;
			Log.i("3d", temp+"");
		}
		
		Log.i("zoom", mSourceBitmap.getWidth()+"/"+mSourceBitmap.getHeight()
				+"/"+acturalw*totalScale*(zoom)
				+"/"+acturalh*totalScale*(zoom));
		return  "{" + "\"src\":" + "\"" +((HuabaoActivity) context).getPicUrl(NO) + "\"," 
				+ "\"index\":" +  "\"" +(NO+1)+"\","
				+ "\"imgx\":" +  "\"" +(left + totalXDistance + (acturalX+mSourceBitmap.getWidth()/2)*totalScale)*zoom +"\","
				+ "\"imgy\":" + "\"" +(top + totalYDistance+ (acturalY+mSourceBitmap.getHeight()/2)*totalScale)*zoom +"\","
				+ "\"zoom\":" + "\"" +(totalScale*temp*zoom / this.zoom) + "\","
				+ "\"rotate\":" +  "\"" +(totalAngle)+"\","
				+ "\"imgwidth\":" + "\"" +acturalw*totalScale*(zoom) + "\","
				+ "\"imgheight\":" + "\"" +acturalh*totalScale*(zoom) + "\"" +"}";												
	}
	
	
	/**
	 * Places the four corners at the half diagonal and at atan(h/w), pi-, pi+ and 2pi- that angle,
	 * each turned by totalAngle. The min and max of their x and y give the box. For 200x100 at 0
	 * degrees, the corners are at x=±100 and y=±50, so acturalX=-100 and acturalw=200. At 90
	 * degrees the width becomes 100.
	 */
	public void getActulX(){
		double normalangle = Math.atan((double)mSourceBitmap.getHeight()/mSourceBitmap.getWidth()) ;
		double angle1 = Math.PI - normalangle;
		double angle2 = Math.PI + normalangle;
		double angle3 = 2*Math.PI - normalangle;
				
		normalangle = normalangle +Math.toRadians(totalAngle);
		angle1 = angle1 +Math.toRadians(totalAngle);
		angle2 = angle2 +Math.toRadians(totalAngle);
		angle3 = angle3 +Math.toRadians(totalAngle);
		int index;
		// half of the bitmap diagonal
		double length = Math.sqrt((mSourceBitmap.getWidth()/2)*(mSourceBitmap.getWidth()/2) + (mSourceBitmap.getHeight()/2)*(mSourceBitmap.getHeight()/2));
		Log.i("length", mSourceBitmap.getWidth()+"/"+mSourceBitmap.getHeight()+"/"+length);
		double[] x = new double[4];
		x[0] = changeX(normalangle,length);
		x[1] = changeX(angle1,length);
		x[2] = changeX(angle2,length);
		x[3] = changeX(angle3,length);
		acturalX = x[0];
		for(index =0; index<x.length;index++){
			if(x[index] < acturalX){
				acturalX = x[index];
			}
		}
		double tempx = x[0];
		for(index =0; index<x.length;index++){
			if(x[index] > tempx){
				tempx = x[index];
			}
		}
		acturalw = tempx - acturalX;
		
		double[] y = new double[4];
		y[0] = changeY(normalangle,length);
		y[1] = changeY(angle1,length);
		y[2] = changeY(angle2,length);
		y[3] = changeY(angle3,length);
		acturalY = y[0];
		for(index =0; index<y.length;index++){
			if(y[index] < acturalY){
				acturalY = y[index];
			}
		}
		double tempy = y[0];
		for(index =0; index<y.length;index++){
			if(y[index] > tempy){
				tempy = y[index];
			}
		}
		acturalh = tempy - acturalY;
		
		Log.i("acturl", tempx+"/"+acturalX+"  "+tempy+"/"+acturalY);
		
	}
	
	public double changeX(double a, double length){
		double result = 0;
		int temp;
		// Quadrant index is the degrees divided by 90 and rounded down, modulo 4, with negative values moved
		// into 0..3; the sign of each coordinate is then set by quadrant. For example, 135 degrees
		// gives 1, so x is negative.
		temp = ((int)Math.floor(Math.toDegrees(a)/90)) % 4 ;
		// Java's % keeps the sign, so negative angles need 4 added to land in 0..3.
		if(temp<0){
			temp = temp +4;
		}
		switch (temp) {
		case 0:
			result = Math.abs(Math.cos(a) * length);
			Log.i("maths", Math.cos(a)+"/"+length+"/"+Math.cos(a)* length);
			break;
		case 1:
			result = -Math.abs(Math.cos(a) * length);
			break;
		case 2:
			result = -Math.abs(Math.cos(a) * length);
			break;
		case 3:
			result = Math.abs(Math.cos(a) * length);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * The sign comes from the quadrant as in changeX: positive in quadrants 0 and 1, negative in 2
	 * and 3. For example, 225 degrees is quadrant 2, so y is negative.
	 */
	public double changeY(double a, double length){
		double result = 0;
		int temp;
		temp = ((int)Math.floor(Math.toDegrees(a)/90)) % 4 ;
		if(temp<0){
			temp = temp +4;
		}
		switch (temp) {
		case 0:
			result = Math.abs(Math.sin(a) * length);
			break;
		case 1:
			result = Math.abs(Math.sin(a) * length);
			break;
		case 2:
			result = -Math.abs(Math.sin(a) * length);
			break;
		case 3:
			result = -Math.abs(Math.sin(a) * length);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Bound to the looper of the thread that creates the view. Message code 1 shows the popup for
	 * this cell.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mylayout.showPopWindow(NO,width,height);
				break;
			}
		}
	};

	

}
