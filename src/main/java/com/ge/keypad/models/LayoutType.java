/*
 * Seven layout kinds numbered 0 to 6; a SparseArray filled once from values() lets valueOf(int)
 * turn a stored number back into its constant, while getValue gives the number to store.
 */
package com.ge.keypad.models;

import android.util.SparseArray;

public enum LayoutType {
    none(0),
    phonetic(1),
    classic(2),
    englsh(3),
    symbol(4),
    emoji(5),
    emojiAll(6);

    private final int value;
    private static SparseArray<LayoutType> map = new SparseArray<LayoutType>();

    LayoutType(int value) {
        this.value = value;
    }

    static {
        for (LayoutType type : LayoutType.values()) {
            map.put(type.value, type);
        }
    }

    /**
     * Returns null for a number with no constant.
     */
    public static LayoutType valueOf(int value) {
        return map.get(value);
    }

    public int getValue() {
        return value;
    }
}
