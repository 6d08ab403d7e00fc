/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served: a view
 * that draws each series as a line, scaled to the renderer's axis ranges (or to the data where a
 * range is not set).
 */
package org.achartengine;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setStrokeWidth(4);
	}

	/**
	 * Only the background and one straight line per series are drawn here, unlike AChartEngine,
	 * which by default also draws axes, labels and a legend.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getBackgroundColor());
		double[] range = renderer.getRange();
		for (XYSeries s : dataset.getSeries()) {
			for (double[] p : s.getPoints()) {
				range[0] = Double.isNaN(range[0]) ? p[0] : Math.min(range[0], p[0]);
				range[1] = Double.isNaN(range[1]) ? p[0] : Math.max(range[1], p[0]);
				range[2] = Double.isNaN(range[2]) ? p[1] : Math.min(range[2], p[1]);
				range[3] = Double.isNaN(range[3]) ? p[1] : Math.max(range[3], p[1]);
			}
		}
		double w = range[1] - range[0], h = range[3] - range[2];
		for (int i = 0; i < dataset.getSeries().size(); i++) {
			paint.setColor(renderer.getSeriesRenderers().get(Math.min(i, renderer.getSeriesRenderers().size() - 1)).getColor());
			List<double[]> points = dataset.getSeries().get(i).getPoints();
			for (int j = 1; j < points.size(); j++) {
				canvas.drawLine(x(points.get(j - 1)[0], range[0], w), y(points.get(j - 1)[1], range[2], h),
						x(points.get(j)[0], range[0], w), y(points.get(j)[1], range[2], h), paint);
			}
		}
	}

	private float x(double v, double min, double span) {
		return (float) (span == 0 ? getWidth() / 2 : (v - min) / span * getWidth());
	}

	private float y(double v, double min, double span) {
		return (float) (getHeight() - (span == 0 ? getHeight() / 2 : (v - min) / span * getHeight()));
	}
}
