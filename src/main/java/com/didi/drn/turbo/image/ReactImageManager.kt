/*
 * Manages the RCTImageView component. Each React prop arrives through an annotated setter that
 * forwards to the ReactImageView. After a batch of prop updates, onAfterUpdateTransaction calls
 * maybeUpdateView so the view acts on the whole batch at once. Resize modes are mapped to
 * ImageView scale types here, and the five image load events are exported under their JS handler
 * names. Every view created gets the optional global load listener passed to the constructor.
 */
package com.didi.drn.turbo.image

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewProps
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup
import com.facebook.react.views.image.GlobalImageLoadListener
import com.facebook.react.views.image.ImageLoadEvent
import com.facebook.react.views.image.ImageResizeMethod
import com.facebook.react.views.image.ImageResizeMode

/**
 * The Image component of DRN pages ("RCTImageView"), drawn by [ReactImageView] through Glide
 * instead of Fresco. It takes the same props as React Native's own image manager.
 */
@ReactModule(name = ReactImageManager.REACT_CLASS)
class ReactImageManager @JvmOverloads constructor(
    private val globalImageLoadListener: GlobalImageLoadListener? = null
) : SimpleViewManager<ReactImageView>() {

    override fun getName(): String = REACT_CLASS

    /**
     * Each view receives the constructor's listener, which may be null.
     */
    public override fun createViewInstance(context: ThemedReactContext): ReactImageView =
        ReactImageView(context, globalImageLoadListener)

    /**
     * "src" and "source" both go to setSource, so either prop name sets the image sources.
     */
    @ReactProp(name = "src")
    fun setSrc(view: ReactImageView, sources: ReadableArray?) = view.setSource(sources)

    @ReactProp(name = "source")
    fun setSource(view: ReactImageView, sources: ReadableArray?) = view.setSource(sources)

    @ReactProp(name = "blurRadius")
    fun setBlurRadius(view: ReactImageView, blurRadius: Float) = view.setBlurRadius(blurRadius)

    @ReactProp(name = "defaultSource")
    fun setDefaultSource(view: ReactImageView, source: String?) = view.setDefaultSource(source)

    @ReactProp(name = "loadingIndicatorSrc")
    fun setLoadingIndicatorSource(view: ReactImageView, source: String?) =
        view.setLoadingIndicatorSource(source)

    /**
     * A cleared border color arrives as null and becomes transparent, rather than keeping the
     * previous color.
     */
    @ReactProp(name = "borderColor", customType = "Color")
    fun setBorderColor(view: ReactImageView, borderColor: Int?) =
        view.setBorderColor(borderColor ?: Color.TRANSPARENT)

    /**
     * As with borderColor, a null overlay color becomes transparent.
     */
    @ReactProp(name = "overlayColor", customType = "Color")
    fun setOverlayColor(view: ReactImageView, overlayColor: Int?) =
        view.setOverlayColor(overlayColor ?: Color.TRANSPARENT)

    @ReactProp(name = "borderWidth")
    fun setBorderWidth(view: ReactImageView, borderWidth: Float) = view.setBorderWidth(borderWidth)

    /**
     * One setter serves five props. index is the position in names: 0 is the overall radius, and 1
     * to 4 are top-left, top-right, bottom-right and bottom-left. An unset or cleared corner
     * arrives as NaN.
     */
    @ReactPropGroup(
        names = [
            ViewProps.BORDER_RADIUS,
            ViewProps.BORDER_TOP_LEFT_RADIUS,
            ViewProps.BORDER_TOP_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_LEFT_RADIUS
        ],
        defaultFloat = Float.NaN
    )
    fun setBorderRadius(view: ReactImageView, index: Int, borderRadius: Float) =
        view.setBorderRadiusForIndex(borderRadius, index)

    @ReactProp(name = ViewProps.RESIZE_MODE)
    fun setResizeMode(view: ReactImageView, resizeMode: String?) {
        // The scale type and the tile mode both come from the same string. For example, "repeat"
        // gives FIT_XY as its scale type.
        view.scaleType = scaleTypeOf(resizeMode)
        view.setTileMode(ImageResizeMode.toTileMode(resizeMode))
    }

    @ReactProp(name = ViewProps.RESIZE_METHOD)
    fun setResizeMethod(view: ReactImageView, resizeMethod: String?) {
        // An unknown or null method falls back to AUTO.
        view.setResizeMethod(
            when (resizeMethod) {
                "resize" -> ImageResizeMethod.RESIZE
                "scale" -> ImageResizeMethod.SCALE
                else -> ImageResizeMethod.AUTO
            }
        )
    }

    @ReactProp(name = "resizeMultiplier")
    fun setResizeMultiplier(view: ReactImageView, multiplier: Float) {
        // Values below 0.01, such as 0 or negatives, are ignored and the previous multiplier
        // stays.
        if (multiplier >= 0.01f) view.setResizeMultiplier(multiplier)
    }

    @ReactProp(name = "tintColor", customType = "Color")
    fun setTintColor(view: ReactImageView, tintColor: Int?) {
        // SRC_IN keeps the image's alpha and replaces its colors with the tint. A null tint
        // removes the filter instead.
        if (tintColor == null) view.clearColorFilter() else view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }

    @ReactProp(name = "progressiveRenderingEnabled")
    fun setProgressiveRenderingEnabled(view: ReactImageView, enabled: Boolean) {
        view.progressiveRenderingEnabled = enabled
    }

    @ReactProp(name = "fadeDuration")
    fun setFadeDuration(view: ReactImageView, durationMs: Int) {
        view.fadeDuration = durationMs
    }

    @ReactProp(name = "shouldNotifyLoadEvents")
    fun setLoadHandlersRegistered(view: ReactImageView, shouldNotifyLoadEvents: Boolean) =
        view.setShouldNotifyLoadEvents(shouldNotifyLoadEvents)

    @ReactProp(name = "headers")
    fun setHeaders(view: ReactImageView, headers: ReadableMap?) {
        view.headers = headers
    }

    /**
     * The superclass result may be null, hence the new map. Each added entry maps a native event
     * name to the JS prop that receives it.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        val constants = super.getExportedCustomDirectEventTypeConstants() ?: HashMap()
        constants.putAll(
            MapBuilder.of(
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_START), MapBuilder.of("registrationName", "onLoadStart"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_PROGRESS), MapBuilder.of("registrationName", "onProgress"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD), MapBuilder.of("registrationName", "onLoad"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_ERROR), MapBuilder.of("registrationName", "onError"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_END), MapBuilder.of("registrationName", "onLoadEnd")
            )
        )
        return constants
    }

    override fun onAfterUpdateTransaction(view: ReactImageView) {
        super.onAfterUpdateTransaction(view)
        // Runs once after every prop of the transaction has been applied, so the view updates from
        // the complete set rather than once per prop.
        view.maybeUpdateView()
    }

    companion object {
        const val REACT_CLASS: String = "RCTImageView"

        /** React Native's resize modes as ImageView scale types; "repeat" stretches a tiled image. */
        @JvmStatic
        fun scaleTypeOf(resizeMode: String?): ImageView.ScaleType = when (resizeMode) {
            "contain" -> ImageView.ScaleType.FIT_CENTER
            "stretch", "repeat" -> ImageView.ScaleType.FIT_XY
            "center" -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.CENTER_CROP
        }
    }
}
