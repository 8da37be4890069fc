/*
 * Draws a span's text at its own size, fontSize dp converted through UIUtils, and moves the
 * baseline so the text's vertical middle meets the middle of the line box. getSize measures the
 * width with the same resized paint, so layout and drawing agree.
 */
package com.didiglobal.express.driver.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.didiglobal.express.driver.hummer.export.ExpressContext;

public class CustomVerticalCenterSpan extends ReplacementSpan {
    public int fontSize;

    public CustomVerticalCenterSpan(int fontSize) {
        this.fontSize = fontSize;
    }

    public final TextPaint createTextPaint(Paint paint) {
        TextPaint p = new TextPaint(paint);
        p.setTextSize(UIUtils.dpToPxByDensity(ExpressContext.getContext(), fontSize));
        return p;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence spanText = text.subSequence(start, end);
        Paint textPaint = createTextPaint(paint);
        // shift the baseline so the text is centered between top and bottom
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();

        // centeredY is the middle of the glyph box at baseline y, and the baseline moves by its
        // distance from the line's middle. With top=0, bottom=60, y=45, ascent=-20 and descent=6,
        // centeredY=38 and the middle is 30, so newBaseline=37 and the glyphs span 17..43, centred
        // on 30.
        int centeredY = (fm.ascent + y + fm.descent + y) / 2;
        int newBaseline = y - (centeredY - ((bottom + top) / 2));
        canvas.drawText(spanText.toString(), x, newBaseline, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence spanText = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        // fm is left untouched, so the line height comes from the surrounding text, not from
        // fontSize.
        return (int) textPaint.measureText(spanText.toString());
    }
}
