/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served: the
 * points of one line.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	final List<double[]> points = new ArrayList<double[]>();

	public List<double[]> getPoints() {
		return points;
	}
}
