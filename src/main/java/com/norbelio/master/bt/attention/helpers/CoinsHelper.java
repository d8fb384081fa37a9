/*
 * Lays out the symbol buttons for one round of the coins attention game inside the activity's
 * atFieldLayout. The constructor reads the symbol list, item limit and grid size from a
 * CoinsMatrixState; generateGame then clears the layout, gives it the grid size, adds margins on
 * large screens and inflates one rounded button per symbol. Before each button is added, it is
 * wrapped as a 2×2 CanvasObject and passed to the listener. buildMatrix and debugGrid instead
 * place views in a FrameLayout by absolute top and left margins, sizing each one through
 * frameLayoutParams.
 */
package com.norbelio.master.bt.attention.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.attention.canvas.AdaptiveGridLayout;
import com.norbelio.master.bt.attention.canvas.CanvasBuilder;
import com.norbelio.master.bt.attention.canvas.CanvasObject;
import com.norbelio.master.bt.attention.canvas.CanvasUtils;
import com.norbelio.master.bt.matrixstates.CoinsMatrixState;
import com.norbelio.master.mm.util.UIUtils;

import java.util.List;
import java.util.Random;

public class CoinsHelper {

	private final static boolean DEBUG_GRID_ON = false;
	private List<String> titles;
	private int itemsMax;

	private Activity activity;

	private CanvasBuilder<Button> builder;
	private OnButtonCreatedListener onButtonCreatedListener;
	private int fieldXTotal;
	private int fieldYTotal;
	private Random rand = new Random();

	/**
	 * Grid size and item limit are read once here, so generateGame works from the state as it was
	 * at construction.
	 */
	public CoinsHelper(Activity context, CoinsMatrixState coinsMatrixState,
	                   OnButtonCreatedListener onButtonCreatedListener) {
		super();
		this.activity = context;
		this.itemsMax = coinsMatrixState.getTotal();
		this.titles = coinsMatrixState.getSymbolsListOrdered();
		this.fieldXTotal = coinsMatrixState.getX();
		this.fieldYTotal = coinsMatrixState.getY();
		this.onButtonCreatedListener = onButtonCreatedListener;
	}

	/**
	 * The layout params of atFieldLayout are cast to LinearLayout.LayoutParams when margins are
	 * added, so on large screens its parent must be a LinearLayout.
	 */
	public void generateGame(final int orientation) {
		AdaptiveGridLayout atFieldLayout = (AdaptiveGridLayout) activity
				.findViewById(R.id.atFieldLayout);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// in pixels
		int marginTopCut = 0;
		int marginBottomCut = 0;
		int marginLeftCut = 0;
		int marginRightCut = 0;

		double inches = UIUtils.screenInches(displayMetrics);
		double maxInches = 5.1;
		double deltaInches = 1d;

		boolean hasToAdjustBigScreen = false;

		// Only screens larger than 5.1 inches get margins. For example, on a 6.0 inch screen
		// deltaInches is (6.0 - 5.1) / 6.0 = 0.15, so a 1080 px width gives left and right margins
		// of (int)(1080 × 0.15 / 2) = 81 px each.
		if (inches > maxInches) {
			deltaInches = (inches - maxInches) / inches;
			hasToAdjustBigScreen = true;
		}

		int xPixels = displayMetrics.widthPixels;
		int yPixels = displayMetrics.heightPixels;

		if (hasToAdjustBigScreen) {
			marginTopCut = (int) (yPixels * deltaInches / 2);
			marginBottomCut = marginTopCut;
			marginLeftCut = (int) (xPixels * deltaInches / 2);
			marginRightCut = marginLeftCut;
		}

		int numElements = itemsMax;

		// Clearing first means calling generateGame again replaces the buttons instead of stacking
		// a second set.
		atFieldLayout.removeAllViews();

		atFieldLayout.setParams(this.fieldXTotal, this.fieldYTotal);

		if (hasToAdjustBigScreen) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) atFieldLayout
					.getLayoutParams();
			params.setMargins(marginLeftCut, marginTopCut, marginRightCut,
					marginBottomCut);
		}

		// Stops at whichever is smaller, itemsMax or the symbol count, so extra symbols are
		// dropped and a short list simply yields fewer buttons.
		for (int i = 0; i < numElements && i < titles.size(); i++) {
			String title = String.valueOf(titles.get(i));
			// attachToRoot is false, so inflation does not attach the button; it is added
			// explicitly after the listener has run.
			Button button = (Button) activity.getLayoutInflater().inflate(
					R.layout.at_button_rounded, atFieldLayout, false);
			int xSpan = 2;
			int ySpan = 2;
			// initial zeros
			CanvasObject<Button> o = new CanvasObject<Button>(title, button, 0,
					0, xSpan, ySpan);

			// The listener sees the button before it is attached and can set its text or handlers;
			// a null listener just skips this step.
			if (onButtonCreatedListener != null) {
				onButtonCreatedListener.onButtonCreated(o);
			}

			atFieldLayout.addView(button);
		}

	}

	/**
	 * Each view is offset from the start point by its cell coordinates times the cell pitch. For
	 * example, startX 10, deltaX 50 and x 3 give a left margin of 160.
	 */
	private void buildMatrix(FrameLayout table, List<CanvasObject<Button>> resultList, int startX, int startY, int deltaX, int deltaY) {
		table.removeAllViews();
		for(CanvasObject<Button> canvasObject : resultList) {

			int x = canvasObject.getX();
			int y = canvasObject.getY();
			Button v = canvasObject.getProperty();

			table.addView(v);

			// The view is added first, so frameLayoutParams can reuse and adjust the params
			// already on it.
			LayoutParams params = frameLayoutParams(canvasObject, deltaX, deltaY);
			int marginLeft = startX + deltaX * x;
			int marginTop = startY + deltaY * y;
			params.setMargins(marginLeft, marginTop, 0, 0);

			v.setLayoutParams(params);
		}
	}

	/**
	 * Overlays one TextView per grid cell, labelled with its column index. Cells that CanvasUtils
	 * reports as not free in a snapshot of the builder's field get a random background colour.
	 */
	private void debugGrid(FrameLayout table, List<CanvasObject<Button>> resultList, int startX, int startY, int deltaX, int deltaY) {
		int[][] field = builder.getFieldCopy();

		for(int i = 0; i < fieldXTotal; i++) {
			for(int j = 0; j < fieldYTotal; j++) {

				int marginLeft = startX + deltaX * i;
				int marginTop = startY + deltaY * j;

				TextView tv = new TextView(activity);
				tv.setText("" + i);

				int xSpan = 1;
				int ySpan = 1;
				// initial zeros
				CanvasObject<TextView> o = new CanvasObject<TextView>(String.valueOf(i), tv, 0,
						0, xSpan, ySpan);

				LayoutParams params = frameLayoutParams(o, deltaX, deltaY);

				params.setMargins(marginLeft, marginTop, 0, 0);

				if (! CanvasUtils.isFreePlace(i, j, xSpan, ySpan, field, this.fieldXTotal, this.fieldYTotal, 1)) {
					// Each colour channel is drawn from 1 to 254.
					o.getProperty().setBackgroundColor(Color.rgb(UIUtils.getRandomInt(rand, 1, 254), UIUtils.getRandomInt(rand, 1, 254), UIUtils.getRandomInt(rand, 1, 254)));
				}

				o.getProperty().setLayoutParams(params);
				table.addView(o.getProperty());
			}
		}
	}

	/**
	 * Cells stay square because the side is the smaller of width and height, multiplied by the
	 * spans. For example, 60 × 40 with a 2×2 span gives 80 × 80. With a null object the result is
	 * one bare cell.
	 */
	private LayoutParams frameLayoutParams(CanvasObject<? extends View> co, int width, int height) {
		int size = Math.min(width, height);
		int finalWidth = size;
		int finalHeight = size;
		LayoutParams params = null;
		View v = null;
		if(co != null) {
			v = co.getProperty();
			finalWidth = size * co.getXSpan();
			finalHeight = size * co.getYSpan();
		}

		if(v != null) {
			// Existing params are changed in place; new FrameLayout params are made only when the
			// view has none.
			params = (LayoutParams) v.getLayoutParams();
		}

		if(params == null) {
			params = new FrameLayout.LayoutParams(finalWidth, finalHeight);
		}
		params.width = finalWidth;
		params.height = finalHeight;
		params.gravity = Gravity.TOP;
		return params;
	}

	/**
	 * Called once for each button generateGame creates, before that button is added to the layout.
	 */
	public interface OnButtonCreatedListener {

		void onButtonCreated(CanvasObject<Button> buttonCanvasObject);

	}

}
