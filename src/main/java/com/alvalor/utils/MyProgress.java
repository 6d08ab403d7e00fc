/*
 * A ProgressBar that writes the current percentage in white at its centre. setProgress turns the
 * value into text. onDraw paints that text over the normal bar, unless the bar is indeterminate or
 * no percentage has been set yet.
 */
package com.alvalor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 图片加载进度条：在进度条中间写出百分比（不确定进度时只转圈）
 */
public class MyProgress extends ProgressBar {

	private String text = "";
	private Paint mPaint;

	public MyProgress(Context context) {
		super(context);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		// Multiplying 12 by the display density gives a 12 dp text size in pixels.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		if (getMax() > 0) {
			// Integer arithmetic truncates: progress 37 of max 200 gives 3700 / 200 = 18%. A max
			// of 0 leaves the previous text in place.
			text = progress * 100 / getMax() + "%";
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isIndeterminate() && text.length() > 0) {
			Rect rect = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), rect);
			int x = (getWidth() - rect.width()) / 2;
			// Adding half the text's bounds height centres the glyphs vertically around the bar's
			// middle.
			int y = (getHeight() + rect.height()) / 2;
			canvas.drawText(text, x, y, mPaint);
		}
	}
}
