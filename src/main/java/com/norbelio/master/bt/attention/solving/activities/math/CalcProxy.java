/*
 * Wraps a calculator so each binary operation is bounded: both operands are validated, the
 * operation runs by type, then the result is validated, and whatever the validator throws reaches
 * the caller.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

/**
 * Checks the operands, lets the calculator work them out and checks the result.
 */
public class CalcProxy implements CalculatorProxy {

	private final LimitsValidator validator;
	private BasicCalculator calculator;

	public CalcProxy(LimitsValidator validator, BasicCalculator calculator) {
		this.validator = validator;
		this.calculator = calculator;
	}

	public BasicCalculator getCalculator() {
		return calculator;
	}

	public void setCalculator(BasicCalculator basicCalculator) {
		this.calculator = basicCalculator;
	}

	public int binaryOperation(OperationType type, int arg1, int arg2) {
		validator.validateArgs(arg1, arg2);
		final int result;
		switch (type) {
		case add:
			result = calculator.add(arg1, arg2);
			break;
		case substract:
			result = calculator.substract(arg1, arg2);
			break;
		case multiply:
			result = calculator.multiply(arg1, arg2);
			break;
		// Any type other than add, substract or multiply is treated as division.
		default:
			result = calculator.divide(arg1, arg2);
			break;
		}
		// Catches in-range operands with an out-of-range result, such as 6 + 7 under limits 0 to
		// 10.
		validator.validateResult(result);
		return result;
	}
}
