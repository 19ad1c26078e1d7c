package com.ge.keypad.controllers;

import android.view.inputmethod.InputConnection;

/**
 * Turns the keys of one layout into edits of the field.
 */
public interface CommonController {
    void textTyped(String text, InputConnection ic);
    void vowelTyped(String text, InputConnection ic);
    void asciiCharTyped(String text, InputConnection ic);
    void backspaceTapped(InputConnection ic);
    /**
     * tapCount is 2 for a double space.
     */
    void spaceTapped(int tapCount, InputConnection ic);
    void suggestPhoneticText(String text);
}
