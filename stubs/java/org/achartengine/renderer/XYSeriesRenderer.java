/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served: the
 * colour of one line.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {

	private int color = Color.BLUE;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
