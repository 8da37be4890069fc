package com.swmansion.rnscreens

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.facebook.react.modules.core.ChoreographerCompat
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.uimanager.ThemedReactContext

/*
 * Toolbar that reports its layout to the header config and, when the window is in adjustPan mode,
 * redoes its measure and layout on the next frame after a layout request.
 */
@SuppressLint("ViewConstructor")
open class CustomToolbar(context: Context, val config: ScreenStackHeaderConfig) : Toolbar(context) {
  /**
   * Keeps at most one frame callback pending at a time.
   */
  private var frameScheduled = false
  private val frameCallback: ChoreographerCompat.FrameCallback =
    object : ChoreographerCompat.FrameCallback() {
      override fun doFrame(frameTimeNanos: Long) {
        // Cleared before measuring, so a layout request made during this pass can schedule another
        // frame.
        frameScheduled = false
        // AT_MOST with the current size lets the toolbar re-measure within its present bounds
        // without growing.
        measure(
          View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST),
        )
        layout(left, top, right, bottom)
      }
    }

  override fun onLayout(
    changed: Boolean,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
  ) {
    super.onLayout(changed, left, top, right, bottom)
    // The config is updated only when the bounds actually changed.
    if (!changed) {
      return
    }
    // The start inset differs depending on whether a navigation icon is shown.
    val contentInsetStart = if (navigationIcon != null) contentInsetStartWithNavigation else contentInsetStart
    val width = right - left
    val height = bottom - top
    config.updateHeaderConfigState(width, height, contentInsetStart, contentInsetEnd)
  }

  override fun requestLayout() {
    super.requestLayout()
    // On API 29 and below with adjustPan, schedule one extra measure and layout on the next frame.
    // The callback may still be null while the superclass constructor requests a layout.
    val currentActivity = (context as ThemedReactContext).currentActivity
    val softInputMode = currentActivity?.window?.attributes?.softInputMode
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
      softInputMode != null &&
      softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN &&
      !frameScheduled &&
      frameCallback != null
    ) {
      frameScheduled = true
      ReactChoreographer
        .getInstance()
        .postFrameCallback(ReactChoreographer.CallbackType.NATIVE_ANIMATED_MODULE, frameCallback)
    }
  }
}
