/*
 * Draws an inline image inside text with two extra vertical alignments: top-aligned to the font
 * ascent, or centered on the midpoint between ascent and descent. getSize and draw use matching
 * formulas, so the line space reserved for the span lines up with where the image is painted.
 * Bottom and baseline alignments defer wholly to ImageSpan. The drawable is held through a weak
 * reference and fetched again once cleared.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class ImageSpanEx extends ImageSpan{


    /**
     * These values sit above the platform's bottom, baseline and center alignments (0 to 2), so
     * they don't collide with them.
     */
    public static final int ALIGN_TEXT_TOP = 3;
    public static final int ALIGN_TEXT_CENTER = 4;
    public WeakReference<Drawable> cachedDrawable;
    public ImageSpanEx(@NonNull Drawable d) {
        super(d, ALIGN_BASELINE);
    }

    public ImageSpanEx(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    /**
     * Returns the weakly cached drawable, or fetches it through getDrawable and caches it again
     * when the reference is empty or cleared.
     */
    public final Drawable getCachedDrawable() {
        Drawable cached = cachedDrawable != null ? cachedDrawable.get() : null;
        if(cached == null) {
            cached = getDrawable();
            cachedDrawable = new WeakReference<>(cached);
        }
        return cached;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // 底部或基线对齐时直接调父类处理
        if(mVerticalAlignment == ALIGN_BOTTOM ||
        mVerticalAlignment == ALIGN_BASELINE)
        {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        final Drawable b = getCachedDrawable();
        canvas.save();

        // A TextPaint's baselineShift (as set by superscript or subscript spans) moves the image
        // along with the text; a plain Paint counts as 0.
        int baselineShift = (paint instanceof TextPaint) ? ((TextPaint) paint).baselineShift : 0;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY;
        // Top alignment puts the image's top edge at the font ascent.
        if(mVerticalAlignment == ALIGN_TEXT_TOP) {
            transY = y + fm.ascent + baselineShift;
        }else
        {
            int drawableHeight = b.getBounds().height();
            // Any other alignment centers the image on the ascent/descent midpoint: ascent -28,
            // descent 7, y 100 and height 20 give (-21)/2 = -10 by integer division and transY =
            // 100 - 10 - 10 = 80, so the image spans 80 to 100; an odd height puts the extra pixel
            // above the midpoint.
            transY = y + (fm.ascent + fm.descent) / 2 + baselineShift - (drawableHeight - drawableHeight / 2);
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if(mVerticalAlignment == ALIGN_BOTTOM ||
                mVerticalAlignment == ALIGN_BASELINE)
        {
            return super.getSize(paint, text, start, end, fm);
        }

        // The size comes from the drawable bounds, so they must be set before the text is laid
        // out.
        Rect rect = getCachedDrawable().getBounds();
        if(fm != null)
        {
            int drawableHeight = rect.height();

            int baselineShift = (paint instanceof TextPaint) ? ((TextPaint) paint).baselineShift : 0;
            Paint.FontMetricsInt paintFontMetrics = paint.getFontMetricsInt();

            // Same offsets as draw, so the reserved line space covers the painted image: with
            // ascent -28 and height 40, ascent and top become -28 and descent and bottom 12.
            if(mVerticalAlignment == ALIGN_TEXT_TOP) {
                int offset = paintFontMetrics.ascent + baselineShift;
                fm.top = offset;
                fm.ascent = offset;
                fm.descent = offset + drawableHeight;
                fm.bottom = fm.descent;
            }else
            {
                int base = (paintFontMetrics.ascent + paintFontMetrics.descent) / 2 + baselineShift;
                int drawableHalfHeight = drawableHeight / 2;
                // Centered case: midpoint -10 and height 20 give ascent -20 and descent 0,
                // matching the 80 to 100 span draw paints at y 100.
                fm.ascent = base - (drawableHeight - drawableHalfHeight);
                fm.top = fm.ascent;
                fm.descent = base + drawableHalfHeight;
                fm.bottom = fm.descent;
            }
        }
        // bounds.right is the advance width, equal to the image width when the bounds start at 0;
        // with a null fm only this width is computed.
        return rect.right;
    }
}
