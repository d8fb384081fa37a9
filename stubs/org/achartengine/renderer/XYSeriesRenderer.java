/* Stand-in for AChartEngine's series renderer (a chart renderer, not rebuilt): the look of one
 * line. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {

    private int color;
    private PointStyle pointStyle;
    private float lineWidth;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
