/*
 * Draws an image nested in Text through Glide. The text view's attach and detach callbacks start
 * and cancel the Glide request, and the span keeps at most one target at a time. getSize reserves
 * the fixed width and height on the line before the image arrives. draw paints nothing until
 * onResourceReady stores the drawable and invalidates the text view so it repaints.
 */
package com.didi.drn.turbo.image.glidesupport

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.views.text.internal.span.TextInlineImageSpan

/**
 * The span of an image inside Text: it reserves [width] x [height] px on the line and draws the
 * image there once Glide has loaded it (the text view is invalidated then).
 */
class GlideBasedTextInlineImageSpan(
    private val context: Context,
    private val uri: Uri?,
    @Suppress("unused") private val headers: ReadableMap?,
    override val width: Int,
    override val height: Int,
    private val tintColor: Int,
    @Suppress("unused") private val resizeMode: String?
) : TextInlineImageSpan() {

    /**
     * Null until the image loads, and null again once the request is cleared.
     */
    override var drawable: Drawable? = null
        private set
    /**
     * Set by the owning text view; used only to request a redraw.
     */
    private var textView: TextView? = null
    private var target: CustomTarget<Drawable>? = null

    override fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    override fun onAttachedToWindow() = load()

    override fun onFinishTemporaryDetach() = load()

    override fun onDetachedFromWindow() = clear()

    override fun onStartTemporaryDetach() = clear()

    private fun load() {
        // A non-null target means a request is already running or done, so repeated attach
        // callbacks don't start a second load.
        if (uri == null || target != null) return
        // CustomTarget needs positive sizes, so a 0 x 0 span still requests at least 1 x 1 px.
        val t = object : CustomTarget<Drawable>(width.coerceAtLeast(1), height.coerceAtLeast(1)) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // mutate keeps the tint from reaching other drawables that share this one's state.
                if (tintColor != 0) resource.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                // The bounds equal the reserved box, so a 0-size span has empty bounds and shows
                // nothing.
                resource.setBounds(0, 0, width, height)
                drawable = resource
                textView?.invalidate()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                drawable = null
            }
        }
        target = t
        Glide.with(context.applicationContext).load(uri).into(t)
    }

    private fun clear() {
        // Clearing through Glide calls onLoadCleared, which drops the drawable. Resetting target
        // lets the next attach load again.
        target?.let { Glide.with(context.applicationContext).clear(it) }
        target = null
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            // An ascent of -height with a descent of 0 stacks the whole image above the baseline,
            // e.g. a 40 px image reserves 40 px above it.
            fm.ascent = -height
            fm.descent = 0
            fm.top = fm.ascent
            fm.bottom = 0
        }
        return width
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // Until the image has loaded, the reserved space stays blank.
        val d = drawable ?: return
        canvas.save()
        // The image sits on the baseline of its line.
        canvas.translate(x, (y - height).toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
