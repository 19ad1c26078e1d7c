/*
 * Callbacks a LayoutView reports touches through: down, up and cancel carry the key's value, type
 * and button, three calls drive cursor movement, and getContext supplies a Context.
 */
package com.ge.keypad.views;

import android.content.Context;

import com.ge.keypad.models.KeyType;

/**
 * What a LayoutView reports its touches to: the keyboard service.
 */
public interface KeyActions {
    Context getContext();
    void keyDown(String value, KeyType type, KeyButton button, boolean fromSlide);
    void keyUp(String value, KeyType type, KeyButton button);
    void keyCancel(String value, KeyType type, KeyButton button, boolean fromSlide);
    void enableMoveCursor(boolean status);
    void moveCursor(int speed);
    void jumpCursor(int cursorMode);
}
