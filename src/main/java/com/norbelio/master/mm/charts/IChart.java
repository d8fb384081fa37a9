package com.norbelio.master.mm.charts;

import android.content.Context;
import android.content.Intent;

/**
 * Basic interface for all chart types
 * 
 */
public interface IChart {
	/** Name literal for extracting the chart name from an intent */
	String NAME = "name";
	/** Description literal for extracting the chart description from an intent */
	String DESC = "desc";

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	String getName();

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	String getDesc();

	/**
	 * Returns the intent for executing this chart.
	 * 
	 * @param context
	 *            the context
	 * @return The built intent
	 */
	Intent execute(Context context);

}
