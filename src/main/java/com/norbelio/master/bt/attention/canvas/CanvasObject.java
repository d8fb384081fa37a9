package com.norbelio.master.bt.attention.canvas;

/**
 * A property placed on the canvas grid: its top-left cell and the cells it spans.
 */
public class CanvasObject<T> {

	private final String title;
	private final T property;
	private final int x;
	private final int y;
	private final int xSpan;
	private final int ySpan;

	public CanvasObject(String title, T property, int x, int y, int xSpan, int ySpan) {
		this.title = title;
		this.property = property;
		this.x = x;
		this.y = y;
		this.xSpan = xSpan;
		this.ySpan = ySpan;
	}

	public String getTitle() {
		return title;
	}

	public T getProperty() {
		return property;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getXSpan() {
		return xSpan;
	}

	public int getYSpan() {
		return ySpan;
	}
}
