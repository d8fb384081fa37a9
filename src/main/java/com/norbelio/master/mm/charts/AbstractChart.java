/*
 * Helpers for subclasses that build AChartEngine charts. One fills a dataset with a series per
 * title, one adds a series renderer per colour, and one sets titles, axis ranges and colours on a
 * renderer.
 */
package com.norbelio.master.mm.charts;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The dataset and renderer helpers shared by the charts.
 */
public abstract class AbstractChart implements IChart {

    protected XYMultipleSeriesDataset buildDataset(String[] titles,
	    List<double[]> xValues, List<double[]> yValues) {
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	addXYSeries(dataset, titles, xValues, yValues, 0);
	return dataset;
    }

    protected void addXYSeries(XYMultipleSeriesDataset dataset,
	    String[] titles, List<double[]> xValues, List<double[]> yValues,
	    int scale) {
	// titles drives the loop, so xValues and yValues need at least that many arrays, and each y
	// array at least as many values as its x array; otherwise indexing fails with an out-of-bounds
	// exception.
	for (int i = 0; i < titles.length; i++) {
	    XYSeries series = new XYSeries(titles[i], scale);
	    double[] xV = xValues.get(i);
	    double[] yV = yValues.get(i);
	    for (int k = 0; k < xV.length; k++) {
		series.add(xV[k], yV[k]);
	    }
	    dataset.addSeries(series);
	}
    }

    protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
	    PointStyle[] styles) {
	// Renderers are appended in the order of colors, and styles needs at least as many entries.
	for (int i = 0; i < colors.length; i++) {
	    XYSeriesRenderer r = new XYSeriesRenderer();
	    r.setColor(colors[i]);
	    r.setPointStyle(styles[i]);
	    renderer.addSeriesRenderer(r);
	}
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
	    String title, String xTitle, String yTitle, double xMin,
	    double xMax, double yMin, double yMax, int axesColor,
	    int labelsColor) {
	renderer.setChartTitle(title);
	renderer.setXTitle(xTitle);
	renderer.setYTitle(yTitle);
	renderer.setXAxisMin(xMin);
	renderer.setXAxisMax(xMax);
	renderer.setYAxisMin(yMin);
	renderer.setYAxisMax(yMax);
	renderer.setAxesColor(axesColor);
	renderer.setLabelsColor(labelsColor);
    }
}
