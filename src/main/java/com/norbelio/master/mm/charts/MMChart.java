/*
 * Turns a list of stored game results into an achartengine cubic line chart intent with two
 * series: score on the left Y scale and the items value (or, for SOLVING_CALC, the blocks value)
 * on a second, right-aligned scale. execute first checks that there are at least two results;
 * otherwise it shows an alert and returns null. getVO then orders the results through a TreeSet
 * and builds parallel arrays of day offsets and values. execute feeds those arrays to the dataset
 * and renderer helpers inherited from AbstractChart.
 */
package com.norbelio.master.mm.charts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.mm.domain.MMDBResult;
import com.norbelio.master.mm.util.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MMChart extends AbstractChart {
    /**
     * Minimum number of results execute needs before it builds a chart; with fewer it shows the
     * alert and returns a null intent.
     */
    private static final int MIN_DAYS_TO_PLAY = 2;
    /**
     * Only its size and a TreeSet copy made in getVO are used, so the list's own order does not
     * decide the plotted order.
     */
    private List<MMDBResult> data;
    private Context context;
    /**
     * Only compared with SOLVING_CALC to choose the second axis title; it may be null.
     */
    private GamesEnum game;

    @Override
    public String getName() {
        return "------";
    }

    @Override
    public String getDesc() {
        return "-=-=-";
    }

    /**
     * Builds a new line chart instance.
     * 
     * @param game
     *            the game the results belong to
     * @param data
     *            the stored results to be displayed
     * @param context
     *            the context
     */
    public MMChart(GamesEnum game, List<MMDBResult> data, Context context) {
	super();
	this.data = data;
	this.context = context;
	this.game = game;
    }

    /**
     * Builds four parallel arrays where index i is the i-th result in the TreeSet's order, which
     * comes from MMDBResult's comparison; results that compare equal are kept once. days holds a
     * running day number: the first result is day 1 and each later one adds the rounded gap to the
     * previous result, so results on the 3rd, 5th and 6th give 1, 3, 4.
     */
    private ChartVO getVO() {
	TreeSet<MMDBResult> set = new TreeSet<MMDBResult>();
	double[] days = new double[this.data.size()];
	double[] levels = new double[this.data.size()];
	double[] games = new double[this.data.size()];
	double[] scores = new double[this.data.size()];

	int prevDay = 0;
	Date prev = null;
	for (MMDBResult result : this.data) {
	    set.add(result);
	}

	int i = 0;
	for (MMDBResult r : set) {
	    Date day = r.getDay();
	    if (prev == null) {
		prev = day;
		prevDay = 1;
		days[i] = prevDay;
	    } else {
		// The gap is measured from the previous result's day, not from the first, so the offsets
		// accumulate.
		prevDay += dateBetween(prev, day);
		prev = day;
		days[i] = prevDay;
	    }
	    games[i] = r.getGames();
	    levels[i] = r.getItems();
	    scores[i] = r.getScore();
	    i++;
	}

	return new ChartVO(days, levels, games, scores);
    }

    /**
     * Holds the arrays built by getVO; the getters return the arrays themselves, not copies.
     */
    private class ChartVO {
	private double[] days;
	private double[] levels;
	private double[] games;
	private double[] scores;

	public ChartVO(double[] days, double[] levels, double[] games,
		double[] scores) {
	    super();
	    this.days = days;
	    this.levels = levels;
	    this.games = games;
	    this.scores = scores;
	}

	public double[] getDays() {
	    return days;
	}

	public double[] getLevels() {
	    return levels;
	}

	public double[] getGames() {
	    return games;
	}

	public double[] getScores() {
	    return scores;
	}

    }

    /**
     * Days between two local midnights, rounded, so a 23- or 25-hour day across a daylight-saving
     * change still counts as one.
     */
    private int dateBetween(Date start, Date end) {
	// Example: a 25-hour day is 90,000,000 ms, and 90,000,000 / 86,400,000.0 ≈ 1.04, which rounds
	// to 1; dividing by a double keeps the fraction so that rounding can happen.
	return (int) Math.round((end.getTime() - start.getTime()) / 86400000.0);
    }

    /**
     * Both buttons only close the dialog; their listeners do nothing.
     */
    private void showNOResultsAlert() {
	new AlertDialog.Builder(context).setTitle(
		R.string.mmAlertDialogEnableHistoryText).setPositiveButton(
		R.string.mmAlertDialogOk, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    }
		})
		.setNegativeButton(R.string.mmAlertDialogCancel,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,
				    int whichButton) {
			    }
			}).show();

    }

    @Override
    public Intent execute(Context context) {
	// Callers receive null here and must check it before starting an activity; the alert uses the
	// context stored by the constructor, not the parameter.
	if (data == null || this.data.size() < MIN_DAYS_TO_PLAY) {
	    showNOResultsAlert();
	    return null;
	}

	String maxItemsTitle = context
		.getResources()
		.getString(R.string.mmHistoryChartsMaxItems);
	if (this.game != null && this.game == GamesEnum.SOLVING_CALC) {
	    maxItemsTitle = context.getResources().getString(
		    R.string.btCalcEndGameMaxBlocksText);
	}
	String chartTitle = context.getResources().getString(
		R.string.mmHistoryChartsChartTitle);
	String chartDay = context.getResources().getString(
		R.string.mmHistoryChartsDay);
	String chartScore = context.getResources().getString(
		R.string.mmHistoryChartsScore);

	ChartVO vo = getVO();
	String[] titles = new String[] { chartScore };

	List<double[]> x = new ArrayList<double[]>();
	x.add(vo.getDays());

	List<double[]> values = new ArrayList<double[]>();

	double[] scores = vo.getScores();
	double[] days = vo.getDays();

	values.add(vo.getScores());

	// Index 0 (green) styles the score series and index 1 (yellow) styles the items series,
	// matching the renderer's two scales.
	int[] colors = new int[] { Color.GREEN, Color.YELLOW };
	PointStyle[] styles = new PointStyle[] { PointStyle.POINT,
		PointStyle.POINT };
	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(2);
	setRenderer(renderer, colors, styles);
	int length = renderer.getSeriesRendererCount();
	for (int i = 0; i < length; i++) {
	    XYSeriesRenderer r = (XYSeriesRenderer) renderer
		    .getSeriesRendererAt(i);
	    r.setLineWidth(3);
	}
	// Only the scores set the Y limits, padded by 20%: scores from 50 to 100 give 40 to 120. maxX
	// spans the day offsets plus one, so days 1..4 give 4.
	double minY = UIUtils.getMin(scores) * 0.8;
	double maxY = UIUtils.getMax(scores) * 1.2;
	double minDay = UIUtils.getMin(days);
	double maxDay = UIUtils.getMax(days);
	double maxX = maxDay - minDay + 1.0;

	setChartSettings(renderer, "", chartDay, chartScore, 0.0, maxX, minY,
		maxY, Color.LTGRAY, Color.LTGRAY);

	renderer.setApplyBackgroundColor(true);
	renderer.setBackgroundColor(Color.BLACK);
	// One X label per point, plus two more.
	renderer.setXLabels(1 + days.length + 1
	);

	renderer.setYLabels(10);
	renderer.setShowGrid(true);
	renderer.setXLabelsAlign(Align.RIGHT);
	renderer.setYLabelsAlign(Align.RIGHT);
	renderer.setZoomButtonsVisible(true);
	// Panning and zooming may go 30% past the X and Y maxima, starting from 0 on both axes.
	renderer.setPanLimits(new double[] { 0.0, 1.3 * maxX, 0.0, 1.3 * maxY });
	renderer.setZoomLimits(new double[] { 0.0, 1.3 * maxX, 0.0, 1.3 * maxY });
	renderer.setZoomRate(1.05f);

	renderer.setLabelsColor(Color.WHITE);
	renderer.setXLabelsColor(Color.GREEN);
	renderer.setYLabelsColor(0, colors[0]);
	renderer.setYLabelsColor(1, colors[1]);

	// Scale 1 gets its own title, a right-hand axis and left-aligned labels, so the items series
	// reads apart from the scores.
	renderer.setYTitle(maxItemsTitle, 1);
	renderer.setYAxisAlign(Align.RIGHT, 1);
	renderer.setYLabelsAlign(Align.LEFT, 1);
	renderer.setYLabels(0);

	// The values list is reused: after the score dataset is built, it is emptied and refilled with
	// levels, which addXYSeries plots on scale 1 against the same day array.
	XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
	values.clear();
	values.add(vo.getLevels());
	addXYSeries(dataset, new String[] { maxItemsTitle }, x, values, 1);

	renderer.setLabelsTextSize(18f);
	renderer.setLegendTextSize(20f);
	renderer.setChartTitleTextSize(30f);
	renderer.setAxisTitleTextSize(18f);

	renderer.setDisplayChartValues(true);
	// 0.3 is the curve smoothness passed to the cubic line chart.
	return ChartFactory.getCubicLineChartIntent(context, dataset, renderer,
		0.3f, chartTitle);
    }
}
