/*
 * Sets one typeface on the paint both when drawing and when measuring, so measured widths match
 * the drawn text; applyTypeface fakes any style the previous typeface had that the new one lacks.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpanEx extends MetricAffectingSpan {
    public final Typeface typeface;

    public TypefaceSpanEx(Typeface type) {
        this.typeface = type;
    }

    public static void applyTypeface(Paint paint, Typeface tf) {
        // A null typeface leaves the paint unchanged.
        if (tf != null) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            // Bits in the old style but not the new, e.g. old BOLD_ITALIC (3) and new BOLD (1)
            // give 2, so only italic is faked by skewing; a null old typeface counts as style 0,
            // so nothing is faked.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(tf);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
