/*
 * Tool-bar button that shows either a centred text title or, when the title is null, a centred
 * icon, and carries a LayoutType for the caller to read. setHighlighted switches its background
 * between clear and a black-tinted ztool_bg drawable faded by the theme's topBarAlpha.
 */
package com.ge.keypad.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ge.R;
import com.ge.keypad.models.LayoutType;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.Theme;

public class ToolButton extends LinearLayout {

    private TextView textView;
    private ImageView imgView;
    private Context context;
    public LayoutType type;
    private Theme theme;

    private ToolButton(Context context) {
        super(context);
    }

    /**
     * A non-null title wins over icon; with both null the button stays empty and setHighlighted
     * changes only its background.
     */
    public ToolButton(Context context, LayoutType type, String title, int textSize, Drawable icon, Theme theme) {
        super(context);

        this.context = context;
        this.type = type;
        this.theme = theme;

        setGravity(Gravity.CENTER);

        if( title != null ) {
            textView = new TextView(context);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.SANS_SERIF);
            textView.setTextSize(textSize);
            textView.setText(title);
            addView(textView);
        }else if( icon != null) {
            imgView = new ImageView(context);
            imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

            // CENTER draws the icon at its own size without scaling, cropping it if it is larger
            // than the button.
            imgView.setScaleType(ImageView.ScaleType.CENTER);
            imgView.setImageDrawable(icon);
            addView(imgView);
        }
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }




    /**
     * Text or icon gets the theme's button text colour in both states, so only the background
     * differs: clear when highlighted, tinted ztool_bg otherwise. The Boolean is unboxed, so null
     * throws.
     */
    public void setHighlighted(Boolean value) {
        if(value) {
            if(textView != null) {
                textView.setTextColor(theme.buttonTextColor.intValue);
            }else if(imgView != null) {
                imgView.setColorFilter(theme.buttonTextColor.intValue, PorterDuff.Mode.SRC_ATOP);
            }
            setBackgroundColor(Color.forId(R.color.clear, context));
         }else{
            if(textView != null) {
                textView.setTextColor(theme.buttonTextColor.intValue);
            }else if(imgView != null) {
                imgView.setColorFilter(theme.buttonTextColor.intValue, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable drawableBack = getResources().getDrawable(R.drawable.ztool_bg, null);
            // SRC_ATOP keeps the drawable's shape and fills it with black; setAlpha then sets its
            // opacity on a 0 to 255 scale.
            drawableBack.setColorFilter(Color.black.intValue, PorterDuff.Mode.SRC_ATOP);
            drawableBack.setAlpha(theme.topBarAlpha);

            setBackground(drawableBack);
         }
    }


}
