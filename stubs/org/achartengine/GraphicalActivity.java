/* Stand-in for AChartEngine's chart screen (a chart renderer, not rebuilt): it shows the title and
 * each series' points as text instead of drawing them. */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent().getSerializableExtra(ChartFactory.RENDERER);
        setTitle(getIntent().getStringExtra(ChartFactory.TITLE));
        StringBuilder text = new StringBuilder(getTitle()).append('\n');
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            text.append('\n').append(series.getTitle()).append(" (").append(renderer.getXTitle()).append(": value)\n");
            for (int k = 0; k < series.getItemCount(); k++) {
                // Casts each coordinate to long, which drops fractions, whereas the library plots
                // the doubles.
                text.append((long) series.getX(k)).append(": ").append((long) series.getY(k)).append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setPadding(16, 16, 16, 16);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
