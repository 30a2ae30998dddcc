/*
 * Holds the fixed pools of letters, digits and words that the word game draws its text from.
 */
package com.veldalia.ingatkata;

/**
 * The pieces that MainActivity.level() joins into the text to remember.
 */
public class words {
    /**
     * The pools range from 8 to 22 entries, so each random index must be drawn against its own
     * array's length, for example random(14) for this one.
     */
    String[] alphabetEasy = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "k", "m", "o", "s", "t"};
    String[] alphabetMedium = {"A", "b", "C", "d", "E", "f", "G", "h", "J", "k", "M", "n", "P", "r", "S", "w", "X", "z"};
    String[] alphanumberic = {"a", "B", "c", "D", "e", "F", "g", "K", "m", "Q", "r", "T", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    String[] sentences = {"cat", "book", "rain", "tree", "milk", "star", "ship", "door", "lamp", "fish"};
    String[] longwords = {"elephant", "umbrella", "keyboard", "mountain", "computer", "pineapple", "chocolate", "butterfly"};
}
