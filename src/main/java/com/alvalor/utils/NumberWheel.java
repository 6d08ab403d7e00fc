/*
 * An animated counter that rolls each digit column upward from the current number to the target.
 * startRoll records the start time and posts frameRunnable, which invalidates every 16 ms until
 * the slowest column is done, then sets current to target and calls end(). onDraw derives every
 * column's position from the elapsed time alone. The first roll goes from 0 to bean.number and is
 * posted from onAttachedToWindow; restart begins a new one.
 */
package com.alvalor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚动数字（积分动画）：每一位数字像转轮一样向上滚到目标数字。
 * 加到界面上后先从 NumberBean 给定的数字开始滚一次，之后用 restart 滚到新的数字，
 * 每次滚动开始调 CallBackListener.start()，停下后调 end()。
 */
public class NumberWheel extends View {

	/** 刷新间隔（毫秒） */
	private static final int FRAME_DELAY = 16;

	private NumberBean bean;
	/** 每一位滚过一个数字所用的时间（毫秒） */
	private int stepDuration;
	private Paint paint;

	/** 当前显示的数字 */
	private int current;
	/** 要滚到的数字 */
	private int target;
	private long startTime;
	private boolean rolling;
	private CallBackListener callBackListener;

	private Runnable frameRunnable = new Runnable() {
		@Override
		public void run() {
			if (!rolling) {
				return;
			}
			// maxSteps is the travel of the slowest column, so a roll lasts maxSteps *
			// stepDuration ms.
			if (elapsedSteps() >= maxSteps()) {
				rolling = false;
				current = target;
				invalidate();
				if (callBackListener != null) {
					callBackListener.end();
				}
			} else {
				invalidate();
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	/**
	 * @param context
	 * @param bean
	 *            数字与颜色
	 * @param params
	 *            本控件的布局参数（位置与大小）
	 * @param stepDuration
	 *            每一位滚过一个数字所用的时间（毫秒）
	 */
	public NumberWheel(Context context, NumberBean bean,
			ViewGroup.LayoutParams params, int stepDuration) {
		super(context);
		this.bean = bean;
		this.stepDuration = stepDuration;
		this.current = 0;
		this.target = bean.number;
		setLayoutParams(params);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(bean.textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	/**
	 * 从当前数字滚到 number
	 */
	public void restart(int number) {
		removeCallbacks(frameRunnable);
		// A roll still in progress is finished at once by jumping to its target. It gets no end()
		// callback, and start() is called again for the new roll.
		if (rolling) {
			current = target;
		}
		target = number;
		startRoll();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 等调用者设置好监听后再开始第一次滚动
		post(new Runnable() {
			@Override
			public void run() {
				// Re-attaching after a roll has finished starts a roll where current equals
				// target. It has no steps, so start() and end() are called back to back.
				if (!rolling) {
					startRoll();
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frameRunnable);
		rolling = false;
		super.onDetachedFromWindow();
	}

	private void startRoll() {
		rolling = true;
		startTime = SystemClock.uptimeMillis();
		if (callBackListener != null) {
			callBackListener.start();
		}
		post(frameRunnable);
	}

	/** 已经滚过的数字个数（可带小数） */
	private float elapsedSteps() {
		if (!rolling) {
			// Outside a roll, every column is drawn at its full travel, which shows the target
			// digits.
			return Float.MAX_VALUE;
		}
		return (SystemClock.uptimeMillis() - startTime) / (float) stepDuration;
	}

	/** 位数 */
	private int columns() {
		// The column count follows the longer of the two numbers. Digits come from absolute
		// values, so no sign is drawn.
		return Math.max(String.valueOf(Math.abs(current)).length(), String
				.valueOf(Math.abs(target)).length());
	}

	/** 第 i 位（0 为个位）的数字 */
	private static int digit(int number, int i) {
		for (int k = 0; k < i; k++) {
			number /= 10;
		}
		return Math.abs(number) % 10;
	}

	/** 第 i 位要向上滚过的数字个数 */
	private int steps(int i) {
		// Digits only roll upward, wrapping past 9. From 128 to 305, the ones column rolls 8 to 5
		// in 7 steps, the tens 2 to 0 in 8 and the hundreds 1 to 3 in 2. maxSteps is then 8, and
		// with a 100 ms step the roll takes 800 ms.
		return (digit(target, i) - digit(current, i) + 10) % 10;
	}

	private int maxSteps() {
		int max = 0;
		for (int i = 0; i < columns(); i++) {
			max = Math.max(max, steps(i));
		}
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		int columns = columns();
		// The font size is the smaller of 70% of the height and a width share per column, so
		// longer numbers shrink to fit.
		paint.setTextSize(Math.min(h * 0.7f, w * 1.4f / columns));
		float columnWidth = paint.measureText("0") * 1.1f;
		float left = (w - columnWidth * columns) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifting by half of ascent plus descent centres the glyphs vertically.
		float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
		float done = elapsedSteps();

		canvas.save();
		canvas.clipRect(0, 0, w, h);
		for (int c = 0; c < columns; c++) {
			// c 从左往右，对应的位数 i 从高到低
			int i = columns - 1 - c;
			// pos is the start digit plus the steps done so far, capped at this column's travel. A
			// ones digit of 8 after 2.5 steps gives 10.5, so d is 10: it is drawn as 0, moved up
			// by half the height, with 1 coming in below it.
			float pos = digit(current, i) + Math.min(steps(i), done);
			int d = (int) Math.floor(pos);
			float offset = (pos - d) * h;
			float x = left + columnWidth * c + columnWidth / 2f;
			canvas.drawText(String.valueOf(d % 10), x, baseline - offset, paint);
			if (offset > 0) {
				canvas.drawText(String.valueOf((d + 1) % 10), x, baseline
						- offset + h, paint);
			}
		}
		canvas.restore();
	}

	/**
	 * 数字设置：开始时的数字与颜色
	 */
	public static class NumberBean {
		/** 开始时滚到的数字 */
		public int number = 0;
		/** 数字颜色 */
		public int textColor = Color.rgb(255, 102, 0);
	}

	/**
	 * 滚动开始与停下的回调
	 */
	public interface CallBackListener {
		public void start();

		public void end();
	}
}
