/*
 * Models an RGB color and packs it into an opaque ARGB int that Android views accept, with
 * ready-made palette colors and percentage-scaled variants. Theme builds its colors from the
 * palette and from darker and lighter results, and KeyButton applies the intValue fields as color
 * filters.
 */
package com.ge.keypad.theme;

import android.content.Context;

/**
 * Class to manage colors for theme values & modifiers
 */
public class Color
{
    private int alphaChannel = 100;
    private int redChannel;
    private int greenChannel;
    private int blueChannel;

    /**
     * Each palette constant is built through rgb, so its intValue is already packed and opaque
     * once class initialization finishes.
     */
    public static final Color white = rgb(255, 255, 255);
    public static final Color black = rgb(0, 0, 0);
    public static final Color light = rgb(230, 230, 234);
    public static final Color dark = rgb(26, 26, 31);
    public static final Color green = rgb(18, 100, 18);
    public static final Color blue = rgb(0, 120, 230);
    public static final Color purple = rgb(134, 2, 206);
    public static final Color orange = rgb(255, 129, 12);
    public static final Color red = rgb(239, 4, 83);
    public static final Color yellow = rgb(193, 182, 25);
    public static final Color android = rgb(35, 45, 51);
    public static final Color gray = rgb(220, 220, 220);
    public static final Color darkGray = rgb(120, 120, 120);
    /**
     * Unlike rgb results, clear has intValue 0, which is zero alpha as well as zero color, so it
     * draws fully transparent.
     */
    public static final Color clear = clear();

    public int intValue;

    /**
     * Get Int value for an android res color ID
     */
    public static int forId(int resId, Context context)
    {
        // Resolves the color resource with no Resources.Theme, so theme attributes are not
        // applied.
        return context.getResources().getColor(resId, null);
    }

    public static Color rgb(int r, int g, int b)
    {
        Color color = new Color();
        color.redChannel = r;
        color.greenChannel = g;
        color.blueChannel = b;
        color.intValue = color.getInt();
        return color;
    }

    private static Color clear()
    {
        Color c = new Color();
        c.redChannel = 0;
        c.greenChannel = 0;
        c.blueChannel = 0;
        c.intValue = 0;
        return c;
    }

    //+/- percent to scale color level
    public Color darker(int percent)
    {
        // Each channel loses percent of itself using integer division and is then floored at 0, so
        // dark (26,26,31).darker(10) gives (24,24,28). The result is a new opaque color.
        return rgb(Math.max(0, redChannel - redChannel * percent / 100), Math.max(0, greenChannel - greenChannel * percent / 100), Math.max(0, blueChannel - blueChannel * percent / 100));
    }

    public Color lighter(int percent)
    {
        // Mirrors darker but adds instead and caps at 255, so dark.lighter(10) gives (26+2, 26+2,
        // 31+3) = (28,28,34).
        return rgb(Math.min(255, redChannel + redChannel * percent / 100), Math.min(255, greenChannel + greenChannel * percent / 100), Math.min(255, blueChannel + blueChannel * percent / 100));

    }
    /**
     * Get opaque int value based on stored rgb values.
     */
    private int getInt()
    {
        // Alpha is forced to 0xff, and each channel is shifted into its byte and masked, so blue
        // (0,120,230) packs to 0xFF0078E6.
        int value = 0xff000000;
        value = value | ((redChannel << 16) & 0x00ff0000);
        value = value | ((greenChannel << 8) & 0x0000ff00);
        value = value | ((blueChannel) & 0x000000ff);
        return value;
    }

    /**
     * Determines the proper color value for a theme type
     */
    public static int forType(ThemeType type)
    {
        // IMAGE and a null type match no branch and get clear's value of 0.
        if(type == ThemeType.DARK)
            return dark.intValue;
        else if(type == ThemeType.LIGHT)
            return light.intValue;
        else if(type == ThemeType.ANDROID)
            return android.intValue;
        else if(type == ThemeType.GREEN)
            return green.intValue;
        else if(type == ThemeType.BLUE)
            return blue.intValue;
        else if(type == ThemeType.PURPLE)
            return purple.intValue;
        else if(type == ThemeType.ORANGE)
            return orange.intValue;
        else if(type == ThemeType.RED)
            return red.intValue;
        else if(type == ThemeType.YELLOW)
            return yellow.intValue;
        else
            return clear.intValue;
    }
}
