package com.ge.keypad.support;

/**
 * A piece of work for MainThread.runAfter.
 */
public interface MainRunBlock {
    void perform();
}
