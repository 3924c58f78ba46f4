/*
 * Holds two ints in final fields, set once by the constructor.
 */
package com.quaderia.clipchat;

public class IntPair {
    public final int second;
    public final int first;

    public IntPair(int first, int second) {
        this.second = second;
        this.first = first;
    }
}
