package com.norbelio.master.mm.util;

import java.util.LinkedList;

/**
 * A list in insertion order that keeps only the newest entries: once an add passes the limit,
 * the oldest entries are dropped.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private static final long serialVersionUID = 1L;
    private final int limit;

    public LimitedQueue(int limit) {
	this.limit = limit;
    }

    @Override
    public boolean add(E o) {
	super.add(o);
	while (size() > limit) {
	    super.remove();
	}
	return true;
    }
}
