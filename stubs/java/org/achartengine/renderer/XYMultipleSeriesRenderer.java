/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served. The view
 * draws each series as a line in its colour over the axis ranges and background set here; the
 * other settings the app makes (texts, labels, grid, margins, zoom, pan) are taken and not drawn.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private int backgroundColor;
	private boolean applyBackgroundColor;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public List<XYSeriesRenderer> getSeriesRenderers() {
		return renderers;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double[] getRange() {
		return new double[] { xMin, xMax, yMin, yMax };
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	/**
	 * Gives 0 unless setApplyBackgroundColor(true) was called; in AChartEngine this getter returns
	 * the set colour either way.
	 */
	public int getBackgroundColor() {
		return applyBackgroundColor ? backgroundColor : 0;
	}

	public void addXTextLabel(double x, String text) {
	}

	public void setAxesColor(int color) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitle(String title) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setMargins(int[] margins) {
	}

	public void setMarginsColor(int color) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int axis, int color) {
	}
}
