package com.veldalia.ingatkata;

/**
 * The digits that MainActivity.levelOperator() joins into the operands of an expression.
 */
public class operation {
    String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
}
