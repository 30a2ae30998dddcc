package com.veldalia.ingatkata;

/**
 * Compares the typed answer in the word game with the text that was shown.
 */
public class Result {

    /**
     * 1 when the typed answer equals the text shown, else 0.
     */
    int check(String shown, String typed){
        return shown.equals(typed) ? 1 : 0;
    }
}
