/*
 * Holds the props of an image nested in Text and builds the span that draws it. The src setter
 * resolves the first source to a Uri, and the other setters store headers, tint and resize mode.
 * The width and height overrides record numeric sizes in dp before passing them on to layout.
 * buildInlineImageSpan converts those sizes to pixels and hands everything to
 * GlideBasedTextInlineImageSpan.
 */
package com.didi.drn.turbo.image.glidesupport

import android.net.Uri
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ViewProps
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.text.internal.ReactTextInlineImageShadowNode
import com.facebook.react.views.text.internal.span.TextInlineImageSpan
import com.facebook.yoga.YogaConstants

/** The layout node of an image inside Text: its source, size, tint and resize mode. */
class GlideBasedReactTextInlineImageShadowNode : ReactTextInlineImageShadowNode() {

    var uri: Uri? = null
        private set
    var headers: ReadableMap? = null
        private set
    var tintColor: Int = 0
        private set
    var resizeMode: String? = null
        private set
    /**
     * Stays undefined unless a numeric width is set. A non-numeric width leaves it undefined, and
     * the span then gets 0.
     */
    private var widthPx = YogaConstants.UNDEFINED
    private var heightPx = YogaConstants.UNDEFINED

    @ReactProp(name = "src")
    fun setSource(sources: ReadableArray?) {
        // Only the first source counts. A null or empty array, or a first entry without a uri,
        // clears the Uri.
        val source = if (sources == null || sources.size() == 0) null else sources.getMap(0)?.getString("uri")
        uri = source?.let { parse(it) }
    }

    @ReactProp(name = "headers")
    fun setHeaders(headers: ReadableMap?) {
        this.headers = headers
    }

    @ReactProp(name = "tintColor", customType = "Color")
    fun setTintColor(tintColor: Int?) {
        // 0 stands for no tint, and the span skips tinting when it sees 0.
        this.tintColor = tintColor ?: 0
    }

    @ReactProp(name = ViewProps.RESIZE_MODE)
    fun setResizeMode(resizeMode: String?) {
        this.resizeMode = resizeMode
    }

    override fun setWidth(width: com.facebook.react.bridge.Dynamic) {
        if (width.type == com.facebook.react.bridge.ReadableType.Number) {
            // Kept in dp; conversion to pixels waits until the span is built.
            widthPx = width.asDouble().toFloat()
        }
        super.setWidth(width)
    }

    override fun setHeight(height: com.facebook.react.bridge.Dynamic) {
        if (height.type == com.facebook.react.bridge.ReadableType.Number) {
            heightPx = height.asDouble().toFloat()
        }
        super.setHeight(height)
    }

    /**
     * The node has no native view of its own and is drawn as part of its parent text.
     */
    override fun isVirtual(): Boolean = true

    override fun buildInlineImageSpan(): TextInlineImageSpan {
        // For example, 20 dp at a density of 3 gives 60 px. An undefined size gives 0.
        val w = if (YogaConstants.isUndefined(widthPx)) 0 else PixelUtil.toPixelFromDIP(widthPx).toInt()
        val h = if (YogaConstants.isUndefined(heightPx)) 0 else PixelUtil.toPixelFromDIP(heightPx).toInt()
        return GlideBasedTextInlineImageSpan(themedContext, uri, headers, w, h, tintColor, resizeMode)
    }

    private fun parse(source: String): Uri? {
        val parsed = Uri.parse(source)
        // A string that has a scheme is used as it is.
        if (parsed.scheme != null) return parsed
        // A bare name is a drawable of the app.
        val id = themedContext.resources.getIdentifier(
            source.lowercase().replace("-", "_"), "drawable", themedContext.packageName
        )
        // An unknown name gives a null Uri, so nothing loads. A found name becomes a res-scheme
        // Uri whose path is the resource id.
        return if (id == 0) null else Uri.Builder().scheme("res").path(id.toString()).build()
    }
}
