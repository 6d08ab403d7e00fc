/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which is not served:
 * the numbers from min to max, each shown with the given format.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter {

	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		// Unlike the library's adapter, which gives null outside 0..count-1, this formats any
		// index.
		return String.format(format, min + index);
	}
}
