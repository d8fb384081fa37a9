/*
 * Holds a replaceable BasicCalculator and applies a binary operation chosen by OperationType.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public interface CalculatorProxy {

	BasicCalculator getCalculator();

	void setCalculator(BasicCalculator basicCalculator);

	int binaryOperation(OperationType type ,int arg1, int arg2);

}
