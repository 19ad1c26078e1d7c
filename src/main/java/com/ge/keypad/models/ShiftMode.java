/*
 * Three shift states: normal, upperTemp and upperFix, with no behaviour attached.
 */
package com.ge.keypad.models;

public enum ShiftMode {
    normal,
    upperTemp,
    upperFix
}
