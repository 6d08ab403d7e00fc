/*
 * A TextView that consumes touch events only when they land on a link. onTouchEvent clears
 * linkHit, lets TextView pass the event to its movement method, and returns the flag, which
 * LocalLinkMovementMethod sets when the touch hits a ClickableSpan. All other touches go back to
 * the parent, such as a list row. The flag is only ever set while LocalLinkMovementMethod is the
 * installed movement method.
 */
package com.alvalor.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带链接的 TextView：只有点在链接上时才消费触摸事件，点在别处时事件交给列表行
 * （普通 LinkMovementMethod 会吃掉所有点击，列表行就点不到了）
 */
public class TextViewFixTouchConsume extends TextView {

	/** 本次触摸是否点中了链接 */
	boolean linkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}

	@Override
	public boolean hasFocusable() {
		// 让所在的列表行仍能被点击
		return false;
	}

	/**
	 * 只处理链接点击的 MovementMethod
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			// One lazily created instance is shared by all views.
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Touch coordinates become text coordinates by removing padding and adding scroll,
				// then a character offset through the layout line under the point.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();
				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);
				if (link.length != 0) {
					// UP fires the click, while DOWN highlights the link by selecting its text.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else {
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				} else {
					// Off a link the selection is cleared and Touch still handles the event for
					// scrolling, but false is returned so the tap is not claimed.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}
			// Other actions, such as MOVE, go to Touch and never count as link hits.
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
