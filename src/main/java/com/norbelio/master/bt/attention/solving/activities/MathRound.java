/*
 * Holds one arithmetic exercise: two operands, an operator and the result, which is computed once
 * in the constructor. A CalcProxy wraps a Calculator and a Validator whose bounds span the whole
 * int range. asString renders the expression text for the round.
 */
package com.norbelio.master.bt.attention.solving.activities;

import com.norbelio.master.bt.attention.solving.activities.math.CalcProxy;
import com.norbelio.master.bt.attention.solving.activities.math.Calculator;
import com.norbelio.master.bt.attention.solving.activities.math.OperationType;
import com.norbelio.master.bt.attention.solving.activities.math.Validator;

public class MathRound {

    private int left;
    private int right;
    private OperationType operationType;

    private int result;

    public MathRound(int left, int right, OperationType operationType) {
        this.left = left;
        this.right = right;
        this.operationType = operationType;
        Calculator calculator = new Calculator();
        CalcProxy calcProxy = new CalcProxy(new Validator(Integer.MIN_VALUE, Integer.MAX_VALUE), calculator);
        // The result is fixed here, so later reads of getResult never recompute it.
        result = calcProxy.binaryOperation(this.operationType, left, right);
    }

    public String getLeft() {
        return String.valueOf(left);
    }

    public String getRight() {
        return String.valueOf(right);
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public int getResult() {
        return result;
    }

    /**
     * Zero operands are left out, and the operator appears only when both are nonzero. Example:
     * left 3, right 0 gives "3", and left 0, right 5 gives "5". Both zero returns null.
     */
    public String asString() {
        boolean showOperator = left != 0 && right != 0;

        String out = null;
        if(left != 0) {
            out = getLeft();
        }

        if(showOperator) {
            out += (" " + operationType.toString());
        }

        if(right != 0) {
            // The separating space is added only when something comes before the right operand.
            // For example, left 3 and right 5 give "3", a space, the operator text, a space, then
            // "5".
            out = (out == null ? "" : out + " ") + getRight();
        }

        return out;
    }

}
