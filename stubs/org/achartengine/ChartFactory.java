/* Stand-in for AChartEngine's chart factory (a chart renderer, not rebuilt): the intent opens the
 * stand-in GraphicalActivity with the dataset and renderer. */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static final String DATASET = "dataset";
    public static final String RENDERER = "renderer";
    public static final String TITLE = "title";

    public static Intent getCubicLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, float smoothness, String activityTitle) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(DATASET, dataset);
        intent.putExtra(RENDERER, renderer);
        intent.putExtra(TITLE, activityTitle);
        return intent;
    }
}
