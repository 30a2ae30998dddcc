package com.veldalia.ingatkata;

import java.util.Random;

/**
 * Picks the random indexes that MainActivity uses to build each question.
 */
public class RandomNumber {
    Random random = new Random();

    /**
     * A uniform int from 0 to n-1.
     */
    int random(int n){
        return random.nextInt(n);
    }
}
