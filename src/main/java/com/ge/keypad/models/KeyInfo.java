package com.ge.keypad.models;

import android.graphics.drawable.Drawable;

/**
 * One key of a key set: its text (or icon) and type, with the upper-case forms shift shows, and
 * its weight in the row. The first key of a row carries the row's weightSum.
 */
public class KeyInfo {

    public String text;
    public String upperText;
    public KeyType type;
    public KeyType upperType;
    public Drawable icon;
    public float weight = 1;
    public float weightSum = 0;

    public KeyInfo(String text, KeyType type) {
        this.text = text;
        this.type = type;
    }

    public KeyInfo(String text, KeyType type, String upperText, KeyType upperType) {
        this(text, type);
        this.upperText = upperText;
        this.upperType = upperType;
    }

    public KeyInfo(Drawable icon, KeyType type) {
        this.icon = icon;
        this.type = type;
    }

    /**
     * An empty key: blank text, so a button made from it can take another key's text later.
     */
    public static KeyInfo n() {
        return new KeyInfo("", KeyType.none);
    }

    /**
     * An empty spacer of the given weight.
     */
    public static KeyInfo n(float weight, float weightSum) {
        KeyInfo info = n();
        info.weight = weight;
        info.weightSum = weightSum;
        return info;
    }
}
