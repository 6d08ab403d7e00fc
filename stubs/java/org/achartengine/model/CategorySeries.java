/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served: values in
 * the order they were added, numbered 1..n as points of a line.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final String title;
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(double value) {
		values.add(value);
	}

	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries();
		for (int i = 0; i < values.size(); i++) {
			series.points.add(new double[] { i + 1, values.get(i) });
		}
		return series;
	}
}
