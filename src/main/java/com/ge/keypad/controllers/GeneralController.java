/*
 * Commits every key straight into the field through the InputConnection, with no buffering;
 * backspace removes one character before the cursor.
 */
package com.ge.keypad.controllers;

import android.view.inputmethod.InputConnection;

/**
 * Commits keys as typed; used by the English, symbol and emoji layouts.
 */
public class GeneralController implements CommonController {

    @Override
    public void textTyped(String text, InputConnection ic) {
        ic.commitText(text, 1);
    }

    @Override
    public void vowelTyped(String text, InputConnection ic) {
        ic.commitText(text, 1);
    }

    @Override
    public void asciiCharTyped(String text, InputConnection ic) {
        ic.commitText(text, 1);
    }

    @Override
    public void backspaceTapped(InputConnection ic) {
        ic.deleteSurroundingText(1, 0);
    }

    @Override
    public void spaceTapped(int tapCount, InputConnection ic) {
        // A tapCount other than 1 or 2 changes nothing.
        if (tapCount == 1) {
            ic.commitText(" ", 1);
        } else if (tapCount == 2) {
            // The first tap has already committed a space, so deleting one character before the
            // cursor leaves "word" rather than "word ", and the result is "word. ".
            ic.deleteSurroundingText(1, 0);
            ic.commitText(". ", 1);
        }
    }

    @Override
    public void suggestPhoneticText(String text) {
    } // do nothing
}
