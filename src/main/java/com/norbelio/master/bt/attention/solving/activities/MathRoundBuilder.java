/*
 * Produces MathRound instances with operands drawn at random between min and max through
 * UIUtils.getRandomInt. The operator is fixed for each builder and is picked at random once, in
 * the constructor, when null is passed.
 */
package com.norbelio.master.bt.attention.solving.activities;

import com.norbelio.master.bt.attention.solving.activities.math.OperationType;
import com.norbelio.master.mm.util.UIUtils;

public class MathRoundBuilder {

    private OperationType operationType;
    private int min, max;
    private int numbersInExpression;

    public MathRoundBuilder(OperationType operationType, int min, int max, int numbersInExpression) {
        this.operationType = operationType;
        if(this.operationType == null) {
            this.operationType = getRandomOperationType();
        }
        this.min = min;
        this.max = max;
        this.numbersInExpression = numbersInExpression;
    }

    public MathRound build() {
        int leftInt, rightInt;
        leftInt = UIUtils.getRandomInt(min, max);
        rightInt = 0;
        // With numbersInExpression of 1 or less, the right operand stays 0, so asString shows only
        // the left number.
        if(numbersInExpression > 1) {
            rightInt = UIUtils.getRandomInt(min, max);
        }

        return new MathRound(leftInt, rightInt, operationType);
    }

    private OperationType getRandomOperationType() {
        return OperationType.values()[UIUtils.getRandomInt(0, OperationType.values().length - 1)];
    }
}
