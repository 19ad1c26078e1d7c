/*
 * Pairs the next buffer text with a suggestion list so a single call can return both.
 */
package com.ge.keypad.models;

import java.util.ArrayList;

public class ReturnObject {

    public String nextBuf;
    public ArrayList<String> suggesions;

    public ReturnObject(String nextBuf, ArrayList<String> suggesions) {
        this.nextBuf = nextBuf;
        this.suggesions = suggesions;
    }
}
