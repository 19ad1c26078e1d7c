package com.ge.keypad.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ge.R;
import com.ge.keypad.models.KeyInfo;
import com.ge.keypad.models.KeyType;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.Theme;

import java.util.Objects;

/**
 * View class to render a key button for the keypad.
 */

public class KeyButton extends LinearLayout
{
    @NonNull
    public KeyType type = KeyType.none;

    public String title; // Title
    public TextView textView; // Text holder
    private ImageView imgView; // Icon holder
    private Theme theme;
    @Nullable
    private KeyInfo info;

    private KeyButton(Context context)
    {
        super(context);
    }

    // Constructor
    public KeyButton(Context context, @Nullable KeyInfo info, int textSize, Theme theme)
    {
        super(context);

        this.info = info; // The info object for this view
        setGravity(Gravity.CENTER);
        this.theme = theme;

        // Text wins over icon: a key with both gets only a TextView, and imgView stays null. With
        // neither, no child is added and type stays none.
        if(info != null && info.text != null) // If the view has some text
        {
            textView = new TextView(context);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.SANS_SERIF);

            if(info.type == KeyType.suggestion || info.type == KeyType.buffer)
            {
                if (info.type != KeyType.buffer) //Suggestion
                {
                    int fontSize = (int) getResources().getDimension(R.dimen.sug_font_size);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }
                else
                {
                    int fontSize = (int) getResources().getDimension(R.dimen.sug_font_size);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }
            }
            else
            {
                textView.setTextSize(textSize);
            }
            addView(textView);
            // makeLower sets title and type from info. Without it a text key would stay type none.
            makeLower(); // Apply our text props
        }
        else if(info != null && info.icon != null) // It has some icon
        {
            imgView = new ImageView(context);
            imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imgView.setPadding(0, 0, 0, 0);
            imgView.setScaleType(ImageView.ScaleType.CENTER);
            imgView.setImageDrawable(info.icon);
            // Icon keys take their type here, because makeLower acts only when there is text.
            type = info.type; // Set btn type
            addView(imgView);
        }

        // Must come after type is set, because setHighlighted picks the background by type.
        setHighlighted(false); // Apply theme
    }

    @Override public boolean performClick()
    {
        return super.performClick();
    }

    @Override public int hashCode()
    {
        return info != null ? Objects.hash(info.type, info.text) : 0;
    }

    /**
     * Equality uses info, not the shown title, so a key still equals its lower-case twin after
     * makeUpper. Two keys without text compare by type only.
     */
    @Override public boolean equals(Object other)
    {
        if(other != null && (other instanceof KeyButton))
        {
            KeyButton otherKeyView = ((KeyButton) other);
            KeyInfo otherKeyInfo = otherKeyView.info;

            if(info != null && otherKeyInfo != null) // We both have required infos
            {
                if(info.text != null) // Compare type and text
                {
                    if(info.type == otherKeyInfo.type && info.text.equals(otherKeyInfo.text))
                    {
                        return true;
                    }
                }
                else // No text: compare type only
                {
                    if (info.type == otherKeyInfo.type && otherKeyInfo.text == null)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * If the new info has no text or type, makeLower keeps the old title and type.
     */
    public void changeInfo(KeyInfo info)
    {
        // We have to change the info object (which is as good as changing the key)
        this.info = info;
        makeLower(); // We are changing text & type to lower
        setHighlighted(false);
    }

    public void makeUpper()
    {
        // Upper case needs both upperText and upperType, otherwise nothing changes. Requires a
        // textView, which exists only for buttons built with text.
        if(info != null && info.upperText != null && info.upperType != null)
        {
            title = info.upperText; type = info.upperType;
            textView.setText(title);
        }
    }

    public void makeLower()
    {
        if(info != null && info.text != null && info.type != null)
        {
            title = info.text; type = info.type;
            textView.setText(title);
        }
    }

    // Shortcut setter for text
    public void setTitle(String text)
    {
        // Requires a textView, which only text buttons have.
        this.title = text; // Set text
        textView.setText(title);
    }

    public void setIcon(Drawable drawable)
    {
        // Requires an imgView, which only icon buttons without text have.
        imgView.setImageDrawable(drawable);
    }

    public void setHighlighted(Boolean highlighted)
    {
        if(type != KeyType.none)
        {
            int color1; // The text color or img tint
            int color2; // And this is our background tint or color

            // highlighted is unboxed here, so null throws.
            if(highlighted) // Every button needs distinct tinge when we press them
            {
                // Apply our highlighted theme
                color1 = theme.buttonTextHighlightColor.intValue; //Highlighted text color

                if (type == KeyType.phonetix || type == KeyType.text || type == KeyType.vowel ||
                        type == KeyType.ascii || type == KeyType.space)
                {
                    color2 = theme.buttonHighlightColor.intValue; //Highlighted button color
                }
                else if(type == KeyType.suggestion || type == KeyType.buffer)
                {
                    color2 = theme.buttonHighlightColor.intValue; //Highlighted button color
                }
                else
                {
                    color2 = theme.buttonHighlightColor.intValue; //Highlighted button color
                }

                // Apply colors to our view
                if(info != null && info.text != null)
                {
                    textView.setTextColor(color1);
                }
                else if(info != null && info.icon != null)
                {
                    // SRC_ATOP tints only the icon's visible pixels and keeps its shape.
                    imgView.setColorFilter(color1, PorterDuff.Mode.SRC_ATOP);
                }

                // Set background
                Drawable drawable = getResources().getDrawable(R.drawable.zkey_bg, null);
                // No setAlpha here, so the pressed background uses the drawable's own alpha rather
                // than a theme alpha.
                drawable.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
                setBackground(drawable);
            }
            else
            {
                //Apply non-highlighted colors
                color1 = theme.buttonTextColor.intValue;
                int alpha;

                if (type == KeyType.phonetix || type == KeyType.text || type == KeyType.vowel || type == KeyType.ascii)
                {
                    color2 = theme.buttonColor.intValue;
                    alpha = theme.buttonAlpha;
                }
                else if(type==KeyType.emoji)
                {
                    //To make emoji clear
                    color2 = Color.clear.intValue; //Clear
                    alpha = 0; //Clear, no border
                }
                else if(type==KeyType.space)
                {
                    //Unique colors
                    color2 = Color.clear.intValue; //Clear
                    alpha = theme.spaceAlpha;
                }
                else if(type == KeyType.suggestion || type == KeyType.buffer)
                {
                    // Non-letter keys are tinted black, so LIGHT's white buttonColor reaches only
                    // letter keys.
                    color2 = Color.black.intValue;
                    alpha = theme.suggestionAlpha;
                }
                else
                {
                    color2 = Color.black.intValue;
                    alpha = theme.controlAlpha;
                }

                // Apply colors to our view
                if(info != null && info.text != null)
                {
                    textView.setTextColor(color1);
                }
                else if(info != null && info.icon != null)
                {
                    imgView.setColorFilter(color1, PorterDuff.Mode.SRC_ATOP);
                }

                Drawable drawable = getResources().getDrawable(R.drawable.zkey_bg, null);
                drawable.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
                // Theme alphas are in 0-255. Emoji keys use 0, which hides the background.
                drawable.setAlpha(alpha);
                setBackground(drawable);
            }
        }
        else
        {
            // Keys of type none get a clear background, and no text or icon color is applied.
            setBackgroundColor(Color.forId(R.color.clear, getContext()));
        }
    }
}
