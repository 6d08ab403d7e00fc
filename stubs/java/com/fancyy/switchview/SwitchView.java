/*
 * Stand-in for the SwitchView widget (com.fancyy.switchview), which is not served: an on/off
 * switch drawn as a track with a knob (green and right when on, grey and left when off); a tap
 * flips it and tells the listener.
 */
package com.fancyy.switchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View implements View.OnClickListener {

	private boolean open;
	private OnSwitchChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setSwitchStatus(boolean open) {
		this.open = open;
		invalidate();
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setSwitchStatus(!open);
		if (listener != null) {
			listener.onSwitchChanged(open);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		paint.setColor(open ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(open ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean open);
	}
}
