/*
 * Plays an animated GIF from a raw resource with the Movie class. setMovieResource decodes it and
 * resets the start time. onMeasure fits it inside the size limits by shrinking only. onDraw picks
 * the frame from elapsed time, draws it centred and scaled, then schedules the next frame while
 * visible.
 */
package com.alvalor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 GIF 动画的 View（表情），GIF 放在 res/raw 下，用 setMovieResource 指定
 */
public class GifView extends View {

	/** GIF 没有写时长时每轮的默认时长（毫秒） */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	private Movie mMovie;
	private long mMovieStart;
	private float mScale = 1f;

	public GifView(Context context) {
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie 只能在软件层绘制
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 设置要播放的 GIF
	 * 
	 * @param movieResId
	 *            R.raw 下的 GIF
	 */
	public void setMovieResource(int movieResId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
		// Zero marks "not started"; onDraw replaces it with the first draw time, so a new GIF
		// always begins at its first frame.
		mMovieStart = 0;
		// The measured size depends on the movie's dimensions, so a new layout pass is needed.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int movieWidth = mMovie.width();
		int movieHeight = mMovie.height();
		// 按宽或高的限制等比缩放
		float scaleW = 1f;
		float scaleH = 1f;
		// Each scale says how much to shrink. A 200x100 GIF under an AT_MOST width of 100 gives
		// scaleW 2 and scaleH 1, so mScale is 0.5 and the view asks for 100x50. UNSPECIFIED limits
		// never shrink, so mScale is never above 1.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
				&& movieWidth > MeasureSpec.getSize(widthMeasureSpec)) {
			scaleW = (float) movieWidth / MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
				&& movieHeight > MeasureSpec.getSize(heightMeasureSpec)) {
			scaleH = (float) movieHeight
					/ MeasureSpec.getSize(heightMeasureSpec);
		}
		mScale = 1f / Math.max(scaleW, scaleH);
		setMeasuredDimension(
				resolveSize((int) (movieWidth * mScale), widthMeasureSpec),
				resolveSize((int) (movieHeight * mScale), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		if (duration == 0) {
			duration = DEFAULT_MOVIE_DURATION;
		}
		// The modulo loops the animation: with a 1200 ms GIF, 3000 ms after the start shows time
		// 600.
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		canvas.save();
		// Offsets by half the leftover space so the scaled frame sits in the centre of the view.
		canvas.translate((getWidth() - mMovie.width() * mScale) / 2f,
				(getHeight() - mMovie.height() * mScale) / 2f);
		canvas.scale(mScale, mScale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// Redraws are requested only while visible, so a hidden view stops animating until
		// something invalidates it again.
		if (getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
