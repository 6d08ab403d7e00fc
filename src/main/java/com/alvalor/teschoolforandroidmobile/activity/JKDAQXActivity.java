/*
 * Draws one of four line charts from the records passed under jkdaList, with si supplying the
 * title. getShengao, getTizhong, getlefteye and getrighteye each replace the chart in bodyLayout
 * with a series built from one field: height, weight, left eye or right eye. The four buttons
 * switch between these charts and keep exactly one button selected; the height chart is drawn
 * first. Each builder parses values through formatDoubleValue, skips entries that are empty or
 * fail to parse, and labels the x axis with each kept entry's getSjltime. The back key goes
 * through close, which sets a result before finishing.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.JKDADetailInfo;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class JKDAQXActivity extends BaseActivity{
	
	private ImageButton back_button;
	private TextView title_str;
	private StuInfo si;
	
	private ArrayList<JKDADetailInfo> jkdaList;
	
	private Button shengao_button,tizhong_button,left_button,right_button;
	
	private LinearLayout bodyLayout;
	private GraphicalView mChartView;
	
	/**
	 * Result code close sends in both branches; JKDADetailActivity compares against the same
	 * value, 101.
	 */
	public static int JKDA_RESULT_OK = 101;
	private boolean isdeleted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkda_xq);
		Bundle b = getIntent().getExtras(); 
		// Records arrive in the order JKDADetailActivity put them, which is the reverse of its
		// fetched list, and each chart plots them in this order.
		jkdaList = (ArrayList<JKDADetailInfo>)b.getSerializable("jkdaList");
		si = (StuInfo)b.getSerializable("stuinfo");
		
		title_str = (TextView)findViewById(R.id.title_str);
		title_str.setText(si.getUsername()+title_str.getText().toString().trim());
		bodyLayout = (LinearLayout)findViewById(R.id.bodyLayout);
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				JKDAQXActivity.this.finish();
			}
			
		});
		shengao_button = (Button)findViewById(R.id.shengao_button);
		tizhong_button = (Button)findViewById(R.id.tizhong_button);
		left_button = (Button)findViewById(R.id.left_button);
		right_button = (Button)findViewById(R.id.right_button);
		// Each switch button redraws first and then marks itself as the only selected one of the
		// four.
		shengao_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getShengao();
				shengao_button.setSelected(true);
				tizhong_button.setSelected(false);
				left_button.setSelected(false);
				right_button.setSelected(false);
			}
			
		});
		// The height chart and its button are the initial state when the screen opens.
		shengao_button.setSelected(true);
		getShengao();
		tizhong_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getTizhong();
				shengao_button.setSelected(false);
				tizhong_button.setSelected(true);
				left_button.setSelected(false);
				right_button.setSelected(false);
			}
			
		});
		left_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getlefteye();
				shengao_button.setSelected(false);
				tizhong_button.setSelected(false);
				left_button.setSelected(true);
				right_button.setSelected(false);
			}
			
		});
		right_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getrighteye();
				shengao_button.setSelected(false);
				tizhong_button.setSelected(false);
				left_button.setSelected(false);
				right_button.setSelected(true);
			}
			
		});
		
	}
	
	/**
	 * Uses result code JKDA_RESULT_OK in both cases, with the "result" extra set to OK when
	 * isdeleted is true and to CANCEL otherwise, then finishes.
	 */
	protected void close() {
		if(isdeleted){
			Intent i = new Intent();  
			i.putExtra("result", "OK");
			setResult(JKDA_RESULT_OK, i);
			finish();
		}
		else{
			Intent i = new Intent();  
	        i.putExtra("result", "CANCEL");
	        setResult(JKDA_RESULT_OK, i); 
	        finish();
		}
	}

	/**
	 * Right-eye curve, built the same way as getlefteye but from getRighteyes, with the eye axis
	 * settings.
	 */
	protected void getrighteye() {
		// Removes the previous chart so that only one GraphicalView sits in bodyLayout at a time.
		bodyLayout.removeAllViews();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series = new CategorySeries("右眼视力");
		for (int i = 0; i < jkdaList.size(); i++) {
			// Empty strings are skipped before parsing, and a value BigDecimal rejects is skipped
			// by the catch, so neither gets a point.
			if(jkdaList.get(i).getRighteyes().length() > 0){
				try {
					double score = formatDoubleValue(jkdaList.get(i).getRighteyes());
					series.add(score);
				} catch (Exception e) {
					continue;
				}
			}
		}
		dataset.addSeries(series.toXYSeries());
		
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(30);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(30);
		renderer.setLegendTextSize(30);
		renderer.setMargins(new int[] { 30, 30, 80, 30 });
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.BLACK);
		renderer.addSeriesRenderer(r);
		
		// setXLabels(0) turns off numeric x labels, so only the date texts added below appear.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		// k counts only entries that pass the same checks as the series loop, so the k-th label
		// sits at x = k+1 beside the k-th point. For example, values "5.0", "", "x", "4.8" give
		// two points, labelled at x = 1 and 2 from the first and fourth entries.
		int k = 0;
		for (int i = 0; i < jkdaList.size(); i++) {
			if(jkdaList.get(i).getRighteyes().length() > 0){
				try {
					// only label values that parse, so labels line up with the plotted points
					formatDoubleValue(jkdaList.get(i).getRighteyes());
					renderer.addXTextLabel(k+1, jkdaList.get(i).getSjltime());
					k++;
				} catch (Exception e) {
					continue;
				}
				
			}
		}
		
		// Zoom is off on both axes and only horizontal panning is on. The settings method fixes
		// the x window to 0..5, so later points are reached by dragging sideways.
		renderer.setShowGrid(true);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(true, false);
		
		seteyeChartSettings(renderer); 
		mChartView = ChartFactory.getLineChartView(JKDAQXActivity.this, dataset, renderer);
		bodyLayout.addView(mChartView);
	}

	/**
	 * Left-eye curve: the series comes from getLefteyes with the same skip rules as the other
	 * charts, a black line, ten y labels and the eye axis settings.
	 */
	protected void getlefteye() {
		bodyLayout.removeAllViews();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series = new CategorySeries("左眼视力");
		for (int i = 0; i < jkdaList.size(); i++) {
			if(jkdaList.get(i).getLefteyes().length() > 0){
				try {
					double score = formatDoubleValue(jkdaList.get(i).getLefteyes());
					series.add(score);
				} catch (Exception e) {
					continue;
				}
			}
		}
		dataset.addSeries(series.toXYSeries());
		
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(30);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(30);
		renderer.setLegendTextSize(30);
		renderer.setMargins(new int[] { 30, 30, 80, 30 });
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.BLACK);
		renderer.addSeriesRenderer(r);
		
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		int k = 0;
		for (int i = 0; i < jkdaList.size(); i++) {
			if(jkdaList.get(i).getLefteyes().length() > 0){
				try {
					formatDoubleValue(jkdaList.get(i).getLefteyes());
					renderer.addXTextLabel(k+1, jkdaList.get(i).getSjltime());
					k++;
				} catch (Exception e) {
					continue;
				}
				
			}
		}
		
		renderer.setShowGrid(true);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(true, false);
		
		seteyeChartSettings(renderer);
		mChartView = ChartFactory.getLineChartView(JKDAQXActivity.this, dataset, renderer);
		bodyLayout.addView(mChartView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first down event of the back key calls close; repeats from a held key are
	    // ignored.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
	    	close();
	    }    	
		return false;
	}
	
	/**
	 * Height curve in a blue line with ten y labels; setShengaoChartSettings sets its y window.
	 */
	private void getShengao() {
		bodyLayout.removeAllViews();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series = new CategorySeries("我的身高");
		for (int i = 0; i < jkdaList.size(); i++) {
			if(jkdaList.get(i).getHeight().length() > 0){
				try {
					double score = formatDoubleValue(jkdaList.get(i).getHeight());
					series.add(score);
				} catch (Exception e) {
					continue;
				}
				
			}
		}
		dataset.addSeries(series.toXYSeries());
		
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(30);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(30);
		renderer.setLegendTextSize(30);
		renderer.setMargins(new int[] { 30, 30, 80, 30 });
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.BLUE);
		renderer.addSeriesRenderer(r);
		
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		int k = 0;
		for (int i = 0; i < jkdaList.size(); i++) {
			if(jkdaList.get(i).getHeight().length() > 0){
				try {
					formatDoubleValue(jkdaList.get(i).getHeight());
					renderer.addXTextLabel(k+1, jkdaList.get(i).getSjltime());
					k++;
				} catch (Exception e) {
					continue;
				}
				
			}
		}
		
		renderer.setShowGrid(true);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(true, false);
		
		setShengaoChartSettings(renderer);
		mChartView = ChartFactory.getLineChartView(JKDAQXActivity.this, dataset, renderer);
		bodyLayout.addView(mChartView);
	}
	
	/**
	 * Weight curve in red, with eight y labels instead of ten and the weight axis window.
	 */
	private void getTizhong() {
		bodyLayout.removeAllViews();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series = new CategorySeries("我的体重");
		for (int i = 0; i < jkdaList.size(); i++) {
			if(jkdaList.get(i).getWeight().length() > 0){
				try {
					double score = formatDoubleValue(jkdaList.get(i).getWeight());
					series.add(score);
				} catch (Exception e) {
					continue;
				}
				
			}
		}
		dataset.addSeries(series.toXYSeries());
		
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(30);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(30);
		renderer.setLegendTextSize(30);
		renderer.setMargins(new int[] { 30, 30, 80, 30 });
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.RED);
		renderer.addSeriesRenderer(r);
		
		renderer.setXLabels(0);
		renderer.setYLabels(8);
		int k = 0;
		for (int i = 0; i < jkdaList.size(); i++) {
			if(jkdaList.get(i).getWeight().length() > 0){
				try {
					formatDoubleValue(jkdaList.get(i).getWeight());
					renderer.addXTextLabel(k+1, jkdaList.get(i).getSjltime());
					k++;
				} catch (Exception e) {
					continue;
				}
				
			}
		}
		
		renderer.setShowGrid(true);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(true, false);
		
		setTizhongChartSettings(renderer);
		mChartView = ChartFactory.getLineChartView(JKDAQXActivity.this, dataset, renderer);
		bodyLayout.addView(mChartView);
	}
	
	/**
	 * Fixes the visible window to x 0..5 and y 50..150 for height; the three settings methods
	 * differ only in their y range.
	 */
	private void setShengaoChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setChartTitle("");
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(5);
		renderer.setYAxisMin(50);
		renderer.setYAxisMax(150);
		renderer.setApplyBackgroundColor(true);
		// Alpha 0 makes the background and margins fully transparent.
		renderer.setBackgroundColor(Color.argb(0, 1, 1, 1));
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		
	}
	
	/**
	 * Eye chart window: x 0..5, y from 0 to 6.
	 */
	private void seteyeChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setChartTitle("");
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(5);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(6);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(0, 1, 1, 1));
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		
	}
	/**
	 * Weight chart window: x 0..5, y from 10 to 80.
	 */
	private void setTizhongChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setChartTitle("");
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(5);
		renderer.setYAxisMin(10);
		renderer.setYAxisMax(80);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(0, 1, 1, 1));
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		
	}
	
	/**
	 * 保留小数点后两位
	 */
	public double formatDoubleValue(String value) {
        // BigDecimal throws NumberFormatException for text it cannot parse, such as letters or two
        // decimal points; the chart builders catch it and drop that entry. Rounding is half-up to
        // two places, so "4.855" becomes 4.86 and "4.8" stays 4.8.
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to StatService, as the detail screen does.
		StatService.onResume(this);
	}
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
