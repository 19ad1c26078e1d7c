/*
 * Three layout orientations, each paired with a fixed int; the static block fills a SparseArray
 * from values() once, so valueOf(int) maps a stored number back to its constant and getValue gives
 * the number.
 */
package com.ge.keypad.models;

import android.util.SparseArray;

public enum LayoutOrientation {
    normal(0),
    left(1),
    right(2);

    private final int value;
    private static SparseArray<LayoutOrientation> map = new SparseArray<LayoutOrientation>();

    LayoutOrientation(int value) {
        this.value = value;
    }

    static {
        for (LayoutOrientation orientation : LayoutOrientation.values()) {
            map.put(orientation.value, orientation);
        }
    }

    /**
     * Returns null for a number with no constant.
     */
    public static LayoutOrientation valueOf(int value) {
        return map.get(value);
    }

    public int getValue() {
        return value;
    }
}
