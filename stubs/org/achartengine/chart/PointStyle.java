/* Stand-in for AChartEngine's point styles (a chart renderer, not rebuilt). */
package org.achartengine.chart;

public enum PointStyle {
    POINT
}
