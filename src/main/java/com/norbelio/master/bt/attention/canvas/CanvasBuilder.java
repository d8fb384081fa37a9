package com.norbelio.master.bt.attention.canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Places objects on random free cells of an x by y field and marks the cells they take.
 */
public class CanvasBuilder<T> {

	private final int fieldX;
	private final int fieldY;
	private final int[][] field;
	private final Random random;

	public CanvasBuilder(int fieldX, int fieldY, Random random) {
		this.fieldX = fieldX;
		this.fieldY = fieldY;
		this.field = new int[fieldX][fieldY];
		this.random = random;
	}

	/**
	 * Returns the placed object, or null when no free place fits the span.
	 */
	public CanvasObject<T> add(String title, T property, int xSpan, int ySpan) {
		List<int[]> free = new ArrayList<int[]>();
		for (int i = 0; i < fieldX; i++) {
			for (int j = 0; j < fieldY; j++) {
				if (CanvasUtils.isFreePlace(i, j, xSpan, ySpan, field, fieldX, fieldY, 0)) {
					free.add(new int[] { i, j });
				}
			}
		}
		if (free.isEmpty()) {
			return null;
		}
		int[] place = free.get(random.nextInt(free.size()));
		return mark(new CanvasObject<T>(title, property, place[0], place[1], xSpan, ySpan));
	}

	/**
	 * Marks the cells of an object placed by the caller.
	 */
	public CanvasObject<T> mark(CanvasObject<T> o) {
		for (int i = o.getX(); i < o.getX() + o.getXSpan(); i++) {
			for (int j = o.getY(); j < o.getY() + o.getYSpan(); j++) {
				field[i][j] = 1;
			}
		}
		return o;
	}

	public int[][] getFieldCopy() {
		int[][] copy = new int[fieldX][];
		for (int i = 0; i < fieldX; i++) {
			copy[i] = field[i].clone();
		}
		return copy;
	}
}
