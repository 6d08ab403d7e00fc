/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which is not served: a
 * small vertical wheel showing the item above, the current item (larger) and the item below;
 * dragging up or down by an item's height moves to the next or previous item, wrapping round
 * when cyclic.
 */
package antistatic.spinnerwheel;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AbstractWheel extends View {

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int current;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return current;
	}

	/**
	 * Unlike the library's wheel, changing the item here notifies no changing listeners. An
	 * out-of-range index on a non-cyclic wheel is ignored, as in the library.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		current = index;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemHeight = getHeight() / 3f;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && itemHeight > 0) {
			while (event.getY() - lastY >= itemHeight) {
				setCurrentItem(current - 1);
				lastY += itemHeight;
			}
			while (lastY - event.getY() >= itemHeight) {
				setCurrentItem(current + 1);
				lastY -= itemHeight;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float itemHeight = getHeight() / 3f;
		for (int row = -1; row <= 1; row++) {
			int index = current + row;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
			paint.setTextSize(itemHeight * (row == 0 ? 0.6f : 0.45f));
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, itemHeight * (row + 1.5f) + paint.getTextSize() / 3, paint);
		}
	}
}
