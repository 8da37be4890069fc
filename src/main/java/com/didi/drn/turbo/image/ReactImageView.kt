/*
 * Shows a React Native image in an Android view and loads it through Glide. Prop setters only
 * store values and set needsUpdate. updateView, reached through maybeUpdateView,
 * onAttachedToWindow and onSizeChanged, picks a source, builds a placeholder and the blur and tile
 * transforms, and passes them to loadImage. loadImage maps the source's cache policy onto Glide
 * options and loads into this view. When load events are on, a Glide RequestListener reports load,
 * error and end events to React, and BackgroundStyleApplicator handles the background and borders.
 */
package com.didi.drn.turbo.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.didi.drn.turbo.image.blur.BlurTransformation
import com.didi.drn.turbo.image.tile.TileTransformation
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.fresco.ImageCacheControl
import com.facebook.react.uimanager.BackgroundStyleApplicator
import com.facebook.react.uimanager.LengthPercentage
import com.facebook.react.uimanager.LengthPercentageType
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.style.BorderRadiusProp
import com.facebook.react.uimanager.style.LogicalEdge
import com.facebook.react.views.image.GlobalImageLoadListener
import com.facebook.react.views.image.ImageLoadEvent
import com.facebook.react.views.image.ImageResizeMethod
import com.facebook.react.views.image.ImageResizeMode
import com.facebook.react.views.imagehelper.ImageSource
import com.facebook.react.views.imagehelper.MultiSourceHelper
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper
import kotlin.math.abs

/**
 * The context must be a ReactContext, because onDraw and setShouldNotifyLoadEvents cast it to one
 * and would throw ClassCastException otherwise.
 */
@SuppressLint("ViewConstructor")
class ReactImageView(
  context: Context,
  private val globalImageLoadListener: GlobalImageLoadListener?
) : AppCompatImageView(context) {

  var progressiveRenderingEnabled = false
  var headers: ReadableMap? = null

  private var defaultDrawable: Drawable? = null
  private var loadingIndicatorDrawable: Drawable? = null
  /**
   * Non-null exactly while load events are wanted. setShouldNotifyLoadEvents reads this nullness
   * as the current state, and loadImage attaches it to each Glide request.
   */
  private var requestListener: RequestListener<Drawable?>? = null
  /**
   * The source chosen by selectImageSource during the last updateView; loadImage reads it.
   */
  internal var imageSource: ImageSource? = null
  private var cachedImageSource: ImageSource? = null
  /**
   * Dirty flag set by the setters. updateView clears it only after starting a load, so a guard
   * that returns early leaves it set for a later retry.
   */
  private var needsUpdate: Boolean = false
  /**
   * Blur radius in pixels, already halved by setBlurRadius; 0 means no blur transform.
   */
  private var blurRadius = 0
  private var overlayColor = 0
  private var tileTransformation: TileTransformation? = null
  private val sources = mutableListOf<ImageSource>()
  var fadeDuration: Int = -1
  /**
   * CLAMP means no tiling; any other mode turns on the tile transform.
   */
  private var tileMode: Shader.TileMode = ImageResizeMode.defaultTileMode()
  private var resizeMethod = ImageResizeMethod.AUTO
  private var resizeMultiplier = 1.0f

  /**
   * Unknown or missing strings fall back to DEFAULT, e.g. "no-cache" or null both give DEFAULT.
   */
  private fun parseCacheControl(cache: String?): ImageCacheControl {
    return if (cache != null) {
      when (cache) {
        "force-cache" -> ImageCacheControl.FORCE_CACHE
        "reload" -> ImageCacheControl.RELOAD
        "only-if-cached" -> ImageCacheControl.ONLY_IF_CACHED
        else -> ImageCacheControl.DEFAULT
      }
    } else {
      ImageCacheControl.DEFAULT
    }
  }

  /**
   * With more than one source, the best one depends on the view size, so callers wait for a
   * laid-out size.
   */
  private fun hasMultipleSources(): Boolean {
    return sources.size > 1
  }

  private fun shouldTile(): Boolean {
    return tileMode != Shader.TileMode.CLAMP
  }

  @SuppressLint("CheckResult")
  private fun loadImage(requestOptions: RequestOptions) {
    // Nothing is loaded until selectImageSource has chosen a source.
    val imageSource = imageSource ?: return

    // The global listener hears of the attempt before the request is built, whatever the outcome.
    globalImageLoadListener?.onLoadAttempt(imageSource.uri)

    // Each cache policy maps onto Glide options. RELOAD bypasses the memory and disk caches.
    // FORCE_CACHE prefers any cached copy and falls back to the source on a miss. ONLY_IF_CACHED
    // never goes to the network. DEFAULT keeps the options as given.
    var options = requestOptions
    when (cacheControlOf(imageSource)) {
      ImageCacheControl.RELOAD ->
        options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)

      ImageCacheControl.FORCE_CACHE ->
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL)

      ImageCacheControl.ONLY_IF_CACHED ->
        options = options.onlyRetrieveFromCache(true).diskCacheStrategy(DiskCacheStrategy.DATA)

      else -> {}
    }

    // Glide is bound to the application context, so the request follows the application lifecycle,
    // not an Activity's; into(this) replaces any earlier request on this view.
    val requestBuilder = Glide.with(context.applicationContext)
      .load(imageSource.uri)
      .apply(options)

    // Decodes at the view's current size. updateView returns earlier when width or height is 0
    // here, so override never receives 0 by that path.
    if (shouldResize(imageSource)) {
      requestBuilder.override(width, height)
    }

    requestListener?.let { requestBuilder.addListener(it) }
    requestBuilder.into(this)
  }

  /** Applies the props set since the last call (the manager calls it after each update). */
  fun maybeUpdateView() = updateView()

  /**
   * The guards that need a size return without clearing needsUpdate. Example: with three sources
   * at width 0 nothing loads; onSizeChanged(300, 200) later finds needsUpdate still true and loads
   * the best source for 300x200.
   */
  private fun updateView() {
    if (!needsUpdate) {
      return
    }

    if (hasMultipleSources() && (width <= 0 || height <= 0)) {
      return
    }

    // Must run before shouldResize, which checks the source chosen here.
    selectImageSource()

    if (shouldResize(imageSource) && (width <= 0 || height <= 0)) {
      return
    }

    if (shouldTile() && (width <= 0 || height <= 0)) {
      return
    }

    // The default source takes precedence over the loading indicator; if both are null, no
    // placeholder is shown.
    val requestOptions = RequestOptions()
      .placeholder(defaultDrawable ?: loadingIndicatorDrawable)

    val transforms = mutableListOf<Transformation<Bitmap>>()

    // The list order fixes the order of the transforms: blur first, then tiling.
    if (blurRadius > 0) {
      transforms.add(BlurTransformation(context, blurRadius))
    }

    tileTransformation?.let { transforms.add(it) }

    if (transforms.isNotEmpty()) {
      requestOptions.transform(*transforms.toTypedArray())
    }

    loadImage(requestOptions)
    // Cleared only after a load has been started.
    needsUpdate = false
  }

  /**
   * i indexes BorderRadiusProp.values() and must be inside its range. A NaN radius clears that
   * corner; other values arrive in pixels and are stored as DIP points.
   */
  internal fun setBorderRadiusForIndex(radius: Float, i: Int) {
    val borderRadiusValue: Float? =
      if (radius.isNaN()) null else PixelUtil.toDIPFromPixel(radius)
    val radiusPercentage =
      borderRadiusValue?.let { LengthPercentage(it, LengthPercentageType.POINT) }
    BackgroundStyleApplicator.setBorderRadius(this, BorderRadiusProp.values()[i], radiusPercentage)
  }

  /**
   * An empty list gains a transparent bitmap source and then falls through to sources[0]. Several
   * sources are matched against width and height instead.
   */
  private fun selectImageSource() {
    imageSource = null
    if (sources.isEmpty()) {
      sources.add(ImageSource.getTransparentBitmapImageSource(context))
    } else if (hasMultipleSources()) {
      val multiSourceResult = MultiSourceHelper.getBestSourceForSize(width, height, sources)
      imageSource = multiSourceResult.bestResult
      cachedImageSource = multiSourceResult.bestResultInCache
      return
    }
    imageSource = sources[0]
  }

  private fun shouldResize(imageSource: ImageSource?): Boolean {
    if (imageSource == null) {
      return false
    }
    return when (resizeMethod) {
      ImageResizeMethod.AUTO -> {
        isLocalContentUri(imageSource.uri) ||
          isLocalFileUri(imageSource.uri)
      }

      ImageResizeMethod.RESIZE -> true
      else -> false
    }
  }

  private fun handleInvalidUri(uri: String?) {
  }

  /**
   * A view re-attached without a drawable forces a reload, even when no prop changed.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (drawable == null) {
      if (!needsUpdate) {
        needsUpdate = true
      }
      updateView()
    }
  }

  override fun onDraw(canvas: Canvas) {
    // Clips drawing to the padding box set up by BackgroundStyleApplicator.
    BackgroundStyleApplicator.clipToPaddingBox(this, canvas)
    // A failure while drawing is reported as an image load error.
    try {
      super.onDraw(canvas)
    } catch (e: RuntimeException) {
      if (requestListener != null) {
        val reactContext = context as ReactContext
        val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
        eventDispatcher?.dispatchEvent(
          ImageLoadEvent.createErrorEvent(
            UIManagerHelper.getSurfaceId(this),
            id,
            e
          )
        )
      }
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Zero sizes are ignored. A new size forces a reload when there are several sources or tiling
    // is on; a single untiled source reloads only if an update was already pending.
    if (w > 0 && h > 0) {
      needsUpdate = needsUpdate || hasMultipleSources() || shouldTile()
      updateView()
    }
  }

  override fun setBackgroundColor(@ColorInt color: Int) {
    BackgroundStyleApplicator.setBackgroundColor(this, color)
  }

  fun setBlurRadius(blurRadius: Float) {
    // Converts dp to pixels, truncates to Int and halves the result. Example: 10 dp at density 2
    // gives 20 px, which gives a radius of 10. needsUpdate is set even when the radius is
    // unchanged.
    val newBlurRadius = PixelUtil.toPixelFromDIP(blurRadius).toInt() / 2
    if (this.blurRadius != newBlurRadius) {
      this.blurRadius = newBlurRadius
    }
    needsUpdate = true
  }

  fun setBorderColor(@ColorInt color: Int) {
    BackgroundStyleApplicator.setBorderColor(this, LogicalEdge.ALL, color)
  }

  /**
   * NaN clears the radius; other values are pixels converted to DIP points for all corners.
   */
  fun setBorderRadius(borderRadius: Float) {
    val radiusPercentage =
      if (borderRadius.isNaN()) null else LengthPercentage(
        PixelUtil.toDIPFromPixel(borderRadius),
        LengthPercentageType.POINT
      )
    BackgroundStyleApplicator.setBorderRadius(this, BorderRadiusProp.BORDER_RADIUS, radiusPercentage)
  }

  fun setBorderWidth(width: Float) {
    BackgroundStyleApplicator.setBorderWidth(this, LogicalEdge.ALL, width)
  }

  /**
   * Returning false tells the framework the drawing does not overlap itself, so alpha can be
   * applied without an offscreen layer.
   */
  override fun hasOverlappingRendering(): Boolean {
    return false
  }

  /**
   * The drawable is resolved by resource name, and a reload is requested only when it differs from
   * the current one.
   */
  fun setDefaultSource(name: String?) {
    val defaultDrawable = ResourceDrawableIdHelper.getInstance().getResourceDrawable(context, name)
    if (this.defaultDrawable != defaultDrawable) {
      this.defaultDrawable = defaultDrawable
      needsUpdate = true
    }
  }

  fun setLoadingIndicatorSource(name: String?) {
    val loadingIndicatorDrawable = ResourceDrawableIdHelper.getInstance().getResourceDrawable(context, name)
    if (this.loadingIndicatorDrawable != loadingIndicatorDrawable) {
      this.loadingIndicatorDrawable = loadingIndicatorDrawable
      needsUpdate = true
    }
  }

  fun setOverlayColor(overlayColor: Int) {
    if (this.overlayColor != overlayColor) {
      this.overlayColor = overlayColor
      needsUpdate = true
    }
  }

  fun setResizeMethod(resizeMethod: ImageResizeMethod) {
    if (this.resizeMethod != resizeMethod) {
      this.resizeMethod = resizeMethod
      needsUpdate = true
    }
  }

  fun setResizeMultiplier(resizeMultiplier: Float) {
    // The tolerance avoids reloads on float noise: going from 1.0 to 1.00005 changes nothing.
    if (abs((this.resizeMultiplier - resizeMultiplier).toDouble()) > .0001f) {
      this.resizeMultiplier = resizeMultiplier
      needsUpdate = true
    }
  }

  /**
   * Every call requests a reload, even for the same scale type.
   */
  override fun setScaleType(scaleType: ImageView.ScaleType) {
    super.setScaleType(scaleType)
    needsUpdate = true
  }

  fun setShouldNotifyLoadEvents(shouldNotify: Boolean) {
    // Returns when the state already matches, so repeated enabling sends no duplicate load-start
    // event.
    if (shouldNotify == (requestListener != null)) {
      return
    }
    requestListener = if (shouldNotify) {
      var dispatcher: EventDispatcher? = null
      // Only instantiate eventDispatcher if we need to dispatch an event.
      val reactContext = context as ReactContext
      // The load-start event is sent as soon as events are enabled, not when Glide begins the
      // request.
      dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
      if (dispatcher != null) {
        dispatcher.dispatchEvent(
          ImageLoadEvent.createLoadStartEvent(
            UIManagerHelper.getSurfaceId(
              this
            ), id
          )
        )
      }
      // The dispatcher is looked up once, and the listener sends every later event to it; a null
      // lookup means no events are sent.
      val finalDispatcher = dispatcher
      object : RequestListener<Drawable?> {
        override fun onLoadFailed(
          e: GlideException?,
          model: Any?,
          target: Target<Drawable?>,
          isFirstResource: Boolean
        ): Boolean {
          val finalDispatcher = finalDispatcher
          if (finalDispatcher != null) {
            finalDispatcher.dispatchEvent(
              ImageLoadEvent.createErrorEvent(
                UIManagerHelper.getSurfaceId(
                  this@ReactImageView
                ), id, (e ?: Throwable("Unknown error"))
              )
            )
            finalDispatcher.dispatchEvent(
              ImageLoadEvent.createLoadEndEvent(
                UIManagerHelper.getSurfaceId(
                  this@ReactImageView
                ), id
              )
            )
          }
          // Returning false lets Glide continue its own failure handling on the target.
          return false
        }

        override fun onResourceReady(
          resource: Drawable,
          model: Any,
          target: Target<Drawable?>?,
          dataSource: DataSource,
          isFirstResource: Boolean
        ): Boolean {
          // Without a dispatcher, returning false still lets Glide set the image.
          val finalDispatcher = finalDispatcher ?: return false
          // Intrinsic sizes can be -1 for drawables without one, and that value is reported as is.
          val width = resource.intrinsicWidth
          val height = resource.intrinsicHeight
          finalDispatcher.dispatchEvent(
            ImageLoadEvent.createLoadEvent(
              UIManagerHelper.getSurfaceId(
                this@ReactImageView
              ), id, model.toString(), width, height
            )
          )
          finalDispatcher.dispatchEvent(
            ImageLoadEvent.createLoadEndEvent(
              UIManagerHelper.getSurfaceId(
                this@ReactImageView
              ), id
            )
          )
          // Returning false lets Glide place the resource into this view.
          return false
        }
      }
    } else {
      null
    }
    // A reload is needed so the new listener, or its absence, applies to a fresh request.
    needsUpdate = true
  }

  /**
   * A null or empty array becomes one transparent source. A single entry keeps width and height at
   * 0, while several entries carry their sizes and skip null maps. Any entry whose URI parses to
   * Uri.EMPTY is swapped for a transparent source.
   */
  fun setSource(sources: ReadableArray?) {
    val newSources: MutableList<ImageSource> = ArrayList()
    if (sources == null || sources.size() == 0) {
      newSources.add(ImageSource.getTransparentBitmapImageSource(context))
    } else if (sources.size() == 1) {
      // A null single entry throws IllegalStateException here, whereas null entries in a longer
      // array are skipped.
      val source = checkNotNull(sources.getMap(0))
      val cacheControl = parseCacheControl(source.getString("cache"))
      var imageSource: ImageSource = CachedImageSource(context, source.getString("uri"), cacheControl = cacheControl)
      if (Uri.EMPTY == imageSource.uri) {
        handleInvalidUri(source.getString("uri"))
        imageSource = ImageSource.getTransparentBitmapImageSource(context)
      }
      newSources.add(imageSource)
    } else {
      for (i in 0 until sources.size()) {
        val source = sources.getMap(i)
        if (source != null) {
          val cacheControl = parseCacheControl(source.getString("cache"))
          var imageSource: ImageSource =
            CachedImageSource(
              context,
              source.getString("uri"),
              source.getDouble("width"),
              source.getDouble("height"),
              cacheControl
            )
          if (Uri.EMPTY == imageSource.uri) {
            handleInvalidUri(source.getString("uri"))
            imageSource = ImageSource.getTransparentBitmapImageSource(context)
          }
          newSources.add(imageSource)
        }
      }
    }
    // A list equal to the current one changes nothing and starts no reload.
    if (this.sources == newSources) {
      return
    }
    this.sources.clear()
    this.sources.addAll(newSources)
    needsUpdate = true
  }

  fun setTileMode(tileMode: Shader.TileMode) {
    if (this.tileMode != tileMode) {
      this.tileMode = tileMode
      // The transform is rebuilt for the new mode and dropped for CLAMP.
      this.tileTransformation = if (shouldTile()) TileTransformation(tileMode) else null
      needsUpdate = true
    }
  }
}

/**
 * A source with the cache policy of its "cache" prop (the served React Native's ImageSource does not
 * carry one).
 */
internal class CachedImageSource(
  context: Context,
  source: String?,
  width: Double = 0.0,
  height: Double = 0.0,
  val cacheControl: ImageCacheControl = ImageCacheControl.DEFAULT
) : ImageSource(context, source, width, height)

/**
 * Sources that are not CachedImageSource, such as the transparent fallback, use the DEFAULT
 * policy.
 */
private fun cacheControlOf(source: ImageSource): ImageCacheControl =
  (source as? CachedImageSource)?.cacheControl ?: ImageCacheControl.DEFAULT

/** content:// URIs: local media that is resized before it is shown. */
internal fun isLocalContentUri(uri: Uri?): Boolean = uri?.scheme == "content"

/** file:// URIs. */
internal fun isLocalFileUri(uri: Uri?): Boolean = uri?.scheme == "file"
