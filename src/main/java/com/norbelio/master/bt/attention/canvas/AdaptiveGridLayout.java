/*
 * Arranges children on a fieldX by fieldY grid of square cells, each child covering a 2 by 2 block
 * at a random free place. A CanvasBuilder records which cells are taken. addView asks it for a
 * place, and when none is left placeAll clears everything and places all children again: up to 20
 * random attempts, then a shuffled lattice. The placed map links each child to its block, and
 * onLayout turns those cell coordinates into pixels with a cell size fitted to the view.
 */
package com.norbelio.master.bt.attention.canvas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Lays its children on an x by y grid of square cells sized to fit the view. Each child added
 * takes a random free 2 by 2 place, so the order of adding can't be read from the positions.
 */
public class AdaptiveGridLayout extends ViewGroup {

	private static final int SPAN = 2;
	/**
	 * Full random re-placements that placeAll attempts before falling back to the lattice.
	 */
	private static final int PLACING_TRIES = 20;

	private final Random random = new Random();
	/**
	 * onLayout positions only the children that have an entry here, in insertion order.
	 */
	private final Map<View, CanvasObject<View>> placed = new LinkedHashMap<View, CanvasObject<View>>();
	private int fieldX = SPAN;
	private int fieldY = SPAN;
	/**
	 * Reflects the taken cells of the current placements and is replaced on every full
	 * re-placement, which is how it follows a new field size.
	 */
	private CanvasBuilder<View> builder = new CanvasBuilder<View>(fieldX, fieldY, random);

	public AdaptiveGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParams(int x, int y) {
		fieldX = x;
		fieldY = y;
		// Re-placing also recreates the builder at the new size, even when there are no children.
		placeAll();
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Added first so that placeAll, if it runs, counts this child too.
		super.addView(child, index, params);
		CanvasObject<View> o = builder.add("", child, SPAN, SPAN);
		if (o == null) {
			placeAll();
		} else {
			placed.put(child, o);
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		placeAll();
	}

	/**
	 * Places every child again from an empty field; when random places keep running out, the
	 * children go on shuffled places of a 2 by 2 lattice.
	 */
	private void placeAll() {
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			children.add(getChildAt(i));
		}
		for (int t = 0; t < PLACING_TRIES; t++) {
			if (tryPlace(children)) {
				return;
			}
		}
		List<int[]> lattice = new ArrayList<int[]>();
		// A 5 by 4 field yields (0,0), (0,2), (2,0) and (2,2), and its last column stays unused.
		for (int i = 0; i + SPAN <= fieldX; i += SPAN) {
			for (int j = 0; j + SPAN <= fieldY; j += SPAN) {
				lattice.add(new int[] { i, j });
			}
		}
		Collections.shuffle(lattice, random);
		builder = new CanvasBuilder<View>(fieldX, fieldY, random);
		placed.clear();
		// Children beyond the lattice count get no entry and so no layout.
		for (int k = 0; k < children.size() && k < lattice.size(); k++) {
			int[] p = lattice.get(k);
			placed.put(children.get(k), builder.mark(new CanvasObject<View>("", children.get(k), p[0], p[1], SPAN, SPAN)));
		}
		requestLayout();
	}

	private boolean tryPlace(List<View> children) {
		builder = new CanvasBuilder<View>(fieldX, fieldY, random);
		placed.clear();
		for (View child : children) {
			CanvasObject<View> o = builder.add("", child, SPAN, SPAN);
			if (o == null) {
				return false;
			}
			placed.put(child, o);
		}
		requestLayout();
		return true;
	}

	private int cellSize(int width, int height) {
		// For 500 by 500 px on a 10 by 10 field the cell is 50 px; the floor of 1 keeps cells
		// above zero when the view has fewer pixels than the grid has cells.
		return Math.max(1, Math.min(width / fieldX, height / fieldY));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without a height limit the view is made square.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec
				.getSize(heightMeasureSpec);
		int cell = cellSize(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			int spec = MeasureSpec.makeMeasureSpec(cell * SPAN, MeasureSpec.EXACTLY);
			getChildAt(i).measure(spec, spec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l, b - t);
		// Centres the grid: 530 by 500 px on a 10 by 10 field gives 50 px cells and leaves 15 px
		// on each side horizontally.
		int left = (r - l - cell * fieldX) / 2;
		int top = (b - t - cell * fieldY) / 2;
		for (Map.Entry<View, CanvasObject<View>> e : placed.entrySet()) {
			CanvasObject<View> o = e.getValue();
			int x = left + o.getX() * cell;
			int y = top + o.getY() * cell;
			e.getKey().layout(x, y, x + o.getXSpan() * cell, y + o.getYSpan() * cell);
		}
	}

}
