/*
 * Turns the stored keypad theme settings into one object that holds the colors and alpha levels
 * the key views draw with. current reads the preference through SharedMethods and picks a
 * constructor. Both constructors store the border and wallpaper fields and then call setValues,
 * which fills in the colors and alphas for the type. KeyButton.setHighlighted later reads
 * buttonAlpha for letter keys, spaceAlpha for the space key, suggestionAlpha for suggestion and
 * buffer keys, and controlAlpha for the other keys.
 */
package com.ge.keypad.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ge.keypad.support.SharedMethods;

/**
 * Parses theme options into theme data
 */

public class Theme
{
    public ThemeType type;
    public String wallName;
    public Drawable wallImage;
    public Color buttonColor, wallColor, popTextColor, buttonHighlightColor, buttonTextColor, buttonTextHighlightColor, popTextBGColor;
    /**
     * Alpha levels on the 0 to 255 scale of Drawable.setAlpha. All but wallAlpha are chosen in
     * setValues, and wallAlpha comes from the constructor.
     */
    public int buttonAlpha, controlAlpha, spaceAlpha, suggestionAlpha, topBarAlpha, wallAlpha;

    /**
     * Preset wallpaper alpha levels on the 0 to 255 scale, where a lower number makes the image
     * more transparent.
     */
    public static final int WALL_ALPHA_DARK = 120;
    public static final int WALL_ALPHA_MEDIUM = 160;
    public static final int WALL_ALPHA_CLEAR = 220;

    /**
     * setValues reads this field, so it must be assigned before setValues runs. It switches each
     * theme between its border and borderless alpha sets.
     */
    private boolean buttonBorder;

    /**
     * Get current theme based on theme types using theme name & option
     */
    public static Theme current(Context context)
    {
        //Load theme as per stored options
        ThemeType type = SharedMethods.getThemeType(context);

        // An IMAGE preference is honored only when a wallpaper Drawable is stored. Otherwise the
        // theme falls back to ANDROID, so setValues never sees IMAGE without an image.
        if(type == ThemeType.IMAGE)
        {
            //Image theme if a wallpaper image is stored
            if(SharedMethods.getWallpaperImage(context) != null)
            {
                // Only this path stores a wallpaper name, an image and a stored alpha. The other
                // paths leave wallImage and wallName null and wallAlpha at 255.
                return new Theme(type, SharedMethods.getKeyBorder(context), SharedMethods.getWallpaperName(context), SharedMethods.getWallpaperImage(context), SharedMethods.getWallaperAlpha(context));
            }
            else
            {
                return new Theme(ThemeType.ANDROID, SharedMethods.getKeyBorder(context));
            }
        }
        else
        {
            return new Theme(type, SharedMethods.getKeyBorder(context));
        }
    }

    /**
     * @param type type of theme to initialize
     * @param buttonBorder True to draw key borders
     */
    private Theme(ThemeType type, boolean buttonBorder)
    {
        // buttonColor defaults to black here because only the LIGHT branch of setValues replaces
        // it.
        this.buttonColor = Color.black;
        this.type = type;
        this.buttonBorder = buttonBorder;
        this.wallImage = null;
        this.wallName = null;
        // Without a wallpaper, the wall alpha is fully opaque.
        this.wallAlpha = 255;
        // setValues has a branch for every ThemeType constant. Only a null type skips every
        // branch, which leaves the colors other than buttonColor null and all alphas at 0.
        setValues(type);
    }

    /**
     *
     * @param type type of theme to initialize
     * @param buttonBorder True to draw key borders
     * @param wallName image file name
     * @param image Image drawable
     * @param alpha transparency level of image
     */
    private Theme(ThemeType type, boolean buttonBorder, String wallName, Drawable image, int alpha)
    {

        // Same order as the other constructor: buttonBorder and the default buttonColor are
        // assigned before setValues reads or overrides them.
        this.buttonColor = Color.black;
        this.type = type;
        this.buttonBorder = buttonBorder;
        this.wallName = wallName;
        this.wallImage = image;
        this.wallAlpha = alpha;
        setValues(type);
    }

    /**
     * Sets color & alpha values
     * @param type theme to format
     */
    private void setValues(ThemeType type)
    {
        //Keyboard transparency level; higher value=>less transparent
        //Alpha can be in range 0-255

        if(type == ThemeType.LIGHT)
        {
            // LIGHT is the only type that changes buttonColor. With borders, key backgrounds are
            // opaque white; without borders they are clear at alpha 0. Text is drawn in the dark
            // color over the light wall.
            this.buttonColor = buttonBorder ? Color.rgb(255,255,255) : Color.clear;
            this.buttonAlpha = buttonBorder ? 255 : 0;
            this.controlAlpha = 20;
            this.spaceAlpha = 30;
            this.suggestionAlpha = 20;
            this.topBarAlpha = 20;
            this.buttonTextColor = Color.dark;
            this.buttonTextHighlightColor = Color.white;
            this.buttonHighlightColor = Color.dark;
            this.popTextColor = Color.white;
            this.popTextBGColor = Color.dark;
            this.wallColor = Color.light;
        }
        else if(type == ThemeType.DARK)
        {
            // The darker themes keep black key backgrounds and get their look from low alphas. For
            // example, DARK letter keys use alpha 80 of 255 with borders and only 10 without.
            this.buttonAlpha = buttonBorder ? 80 : 10;
            this.controlAlpha = buttonBorder ? 100 : 80;
            this.spaceAlpha = 100;
            this.suggestionAlpha = buttonBorder ? 80 : 60;
            this.topBarAlpha = buttonBorder ? 100 : 80;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            // The wall is the base color made darker(10) without borders and lighter(10) with
            // them, so dark (26,26,31) becomes (24,24,28) or (28,28,34).
            this.wallColor = !buttonBorder ? Color.dark.darker(10) : Color.dark.lighter(10);
        }
        else if(type == ThemeType.ANDROID)
        {
            // 05 is an octal literal equal to decimal 5, so borderless ANDROID letter keys get a
            // black wash at alpha 5 of 255.
            this.buttonAlpha = buttonBorder ? 50 : 05;
            this.controlAlpha = buttonBorder ? 80 : 50;
            this.spaceAlpha = buttonBorder ? 80: 55;
            this.suggestionAlpha = buttonBorder ? 70 : 30;
            this.topBarAlpha = buttonBorder ? 80 : 50;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            // Unlike the other colored themes, borderless ANDROID uses its base color unchanged
            // instead of darker(10).
            this.wallColor = !buttonBorder ? Color.android : Color.android.lighter(10);
        }
        else if(type == ThemeType.PURPLE)
        {
            this.buttonAlpha = buttonBorder ? 60 : 10;
            this.controlAlpha = buttonBorder ? 80 : 50;
            this.spaceAlpha = buttonBorder ? 80: 60;
            this.suggestionAlpha = buttonBorder ? 70 : 30;
            this.topBarAlpha = buttonBorder ? 80 : 50;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            // Traced for purple (134,2,206): darker(10) gives (121,2,186) and lighter(10) gives
            // (147,2,226), because 2*10/100 truncates to 0.
            this.wallColor = !buttonBorder ? Color.purple.darker(10) : Color.purple.lighter(10);
        }
        else if(type == ThemeType.BLUE)
        {
            // The BLUE, GREEN, YELLOW, ORANGE and RED branches repeat this pattern and differ only
            // in their alpha numbers and base color.
            this.buttonAlpha = buttonBorder ? 60 : 05;
            this.controlAlpha = buttonBorder ? 90 : 50;
            this.spaceAlpha = buttonBorder ? 90: 60;
            this.suggestionAlpha = buttonBorder ? 80 : 30;
            this.topBarAlpha = buttonBorder ? 90 : 50;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            this.wallColor = !buttonBorder ? Color.blue.darker(10) : Color.blue.lighter(10);
        }
        else if(type == ThemeType.GREEN)
        {
            this.buttonAlpha = buttonBorder ? 50 : 10;
            this.controlAlpha = buttonBorder ? 70 : 50;
            this.spaceAlpha = buttonBorder ? 70: 60;
            this.suggestionAlpha = buttonBorder ? 60 : 30;
            this.topBarAlpha = buttonBorder ? 70 : 50;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            this.wallColor = !buttonBorder ? Color.green.darker(10) : Color.green.lighter(10);
        }
        else if(type == ThemeType.YELLOW)
        {
            this.buttonAlpha = buttonBorder ? 60 : 05;
            this.controlAlpha = buttonBorder ? 80 : 50;
            this.spaceAlpha = buttonBorder ? 80: 60;
            this.suggestionAlpha = buttonBorder ? 70 : 30;
            this.topBarAlpha = buttonBorder ? 80 : 50;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            this.wallColor = !buttonBorder ? Color.yellow.darker(10) : Color.yellow.lighter(10);
        }
        else if(type == ThemeType.ORANGE)
        {
            this.buttonAlpha = buttonBorder ? 50 : 05;
            this.controlAlpha = buttonBorder ? 80 : 50;
            this.spaceAlpha = buttonBorder ? 80: 60;
            this.suggestionAlpha = buttonBorder ? 70 : 30;
            this.topBarAlpha = buttonBorder ? 80 : 50;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            this.wallColor = !buttonBorder ? Color.orange.darker(10) : Color.orange.lighter(10);
        }
        else if(type == ThemeType.RED)
        {
            this.buttonAlpha = buttonBorder ? 60 : 05;
            this.controlAlpha = buttonBorder ? 80 : 50;
            this.spaceAlpha = buttonBorder ? 80: 60;
            this.suggestionAlpha = buttonBorder ? 70 : 30;
            this.topBarAlpha = buttonBorder ? 80: 50;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            this.wallColor = !buttonBorder ? Color.red.darker(10) : Color.red.lighter(10);
        }
        else if(type == ThemeType.IMAGE)
        {
            // IMAGE fixes the control, space, suggestion and top bar alphas whatever the border
            // setting. Only buttonAlpha varies, between 50 and 10.
            this.buttonAlpha = buttonBorder ? 50: 10;
            this.controlAlpha = 80;
            this.spaceAlpha = 100;
            this.suggestionAlpha = 80;
            this.topBarAlpha = 80;
            this.buttonTextColor = Color.white;
            this.buttonTextHighlightColor = Color.dark;
            this.buttonHighlightColor = Color.white;
            this.popTextColor = Color.dark;
            this.popTextBGColor = Color.white;
            // clear has zero alpha, so this theme adds no wall tint.
            this.wallColor = Color.clear;
        }
    }
}
