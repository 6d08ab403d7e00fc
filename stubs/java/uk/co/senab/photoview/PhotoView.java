/*
 * Stand-in for the modified PhotoView library (uk.co.senab.photoview), whose version here is not
 * served (the served 1.2.4 lacks setContext and UserUp): an ImageView that scales its picture with
 * two fingers, and on a single tap calls UserUp.DoSomething() on the context given to setContext.
 */
package uk.co.senab.photoview;

import uk.co.senab.interfaces.UserUp;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private Context context;
	private float scale = 1f;
	private final GestureDetector taps;
	private final ScaleGestureDetector pinch;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (PhotoView.this.context instanceof UserUp) {
					((UserUp) PhotoView.this.context).DoSomething();
				}
				return true;
			}
		});
		pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
				Matrix m = new Matrix();
				m.setScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(m);
				return true;
			}
		});
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Only pinches and single taps are handled here; PhotoView also zooms on a double tap and
	 * drags a zoomed picture, which this stub leaves out.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pinch.onTouchEvent(event);
		return taps.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
