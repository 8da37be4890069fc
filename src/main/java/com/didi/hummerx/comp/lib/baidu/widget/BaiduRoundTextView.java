/*
 * Text view whose constructor sets a rounded GradientDrawable background from styled attributes;
 * its fill color can later be changed without rebuilding the shape.
 */
package com.didi.hummerx.comp.lib.baidu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.didi.hummerx.comp.lib.baidu.R;

public class BaiduRoundTextView extends AppCompatTextView {

    public BaiduRoundTextView(Context context) {
        this(context, null);
    }

    public BaiduRoundTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaiduRoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values come from the XML attributes or the defStyleAttr style; unset ones default to
        // zero border width, opaque black border, zero radius and opaque white fill.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundTextView, defStyleAttr, 0);
        if (ta != null) {
            int borderWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtvBorderWidth, 0);
            int borderColor = ta.getColor(R.styleable.RoundTextView_rtvBorderColor, 0xFF000000);
            float bgRadius = ta.getDimension(R.styleable.RoundTextView_rtvRadius, 0);
            int bgColor = ta.getColor(R.styleable.RoundTextView_rtvBgColor, 0xFFFFFFFF);
            ta.recycle();

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bgColor);
            gradientDrawable.setCornerRadius(bgRadius);
            // A stroke is added only for a positive width, so the default width of 0 gives a
            // borderless shape.
            if (borderWidth > 0) {
                gradientDrawable.setStroke(borderWidth, borderColor);
            }
            setBackground(gradientDrawable);
        }
    }

    /**
     * Recolors only the fill and keeps radius and border; it expects the background to still be
     * the GradientDrawable set in the constructor.
     */
    public void setBackgroungColor(@ColorInt int colorInt) {
        Drawable background = getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) background;
        gradientDrawable.setColor(colorInt);
    }
}
