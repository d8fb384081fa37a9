package com.norbelio.master.bt.attention.solving.activities.math;

/**
 * An operation the calculator refuses: an unknown operator or a value outside the limits.
 */
public class InvalidOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message) {
		super(message);
	}
}
