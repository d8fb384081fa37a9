package com.norbelio.master.bt.attention.canvas;

public class CanvasUtils {

	/**
	 * True when the span starting at x, y lies inside the field and its cells, with gap more cells
	 * on each side (as far as the field goes), are all free (0).
	 */
	public static boolean isFreePlace(int x, int y, int xSpan, int ySpan, int[][] field, int fieldX, int fieldY,
			int gap) {
		if (x < 0 || y < 0 || x + xSpan > fieldX || y + ySpan > fieldY) {
			return false;
		}
		for (int i = Math.max(0, x - gap); i < Math.min(fieldX, x + xSpan + gap); i++) {
			for (int j = Math.max(0, y - gap); j < Math.min(fieldY, y + ySpan + gap); j++) {
				if (field[i][j] != 0) {
					return false;
				}
			}
		}
		return true;
	}
}
