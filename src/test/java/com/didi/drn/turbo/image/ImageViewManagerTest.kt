/*
 * Checks the image view manager on a view built under Robolectric, then calls the static blur
 * routine directly on ARGB int arrays with no view involved. The first test moves one view through
 * several resizeMode values and a set-then-cleared tint, reading scaleType and colorFilter back
 * after each call.
 */
package com.didi.drn.turbo.image

import android.app.Application
import android.widget.ImageView
import com.didi.drn.turbo.image.blur.BlurTransformation
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * The Glide-drawn Image component (RCTImageView): its manager maps the resizeMode and tintColor
 * props onto the view, and blurRadius blurs the pixels (a flat image stays as it is, an edge is
 * softened).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageViewManagerTest {

    /**
     * Builds the view the way the framework would, through createViewInstance, with a themed
     * context wrapping a bridge context on the Robolectric application.
     */
    private fun view(manager: ReactImageManager): ReactImageView {
        val app = RuntimeEnvironment.getApplication()
        return manager.createViewInstance(ThemedReactContext(BridgeReactContext(app), app))
    }

    @Test
    fun resizeModeAndTintReachTheView() {
        val manager = ReactImageManager()
        val image = view(manager)

        manager.setResizeMode(image, "contain")
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.scaleType)
        manager.setResizeMode(image, "stretch")
        assertEquals(ImageView.ScaleType.FIT_XY, image.scaleType)
        // A null resizeMode falls back to CENTER_CROP, checked after the view has already held
        // other scale types.
        manager.setResizeMode(image, null)
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.scaleType)

        manager.setTintColor(image, 0xFF00FF00.toInt())
        assertNotNull(image.colorFilter)
        // A null tint must remove the filter set just above, not keep it.
        manager.setTintColor(image, null)
        assertNull(image.colorFilter)
        assertEquals("RCTImageView", manager.name)
    }

    @Test
    fun blurSoftensEdgesAndKeepsFlatAreas() {
        val white = 0xFFFFFFFF.toInt()
        val black = 0xFF000000.toInt()
        val flat = IntArray(16) { white }
        // The image is 4 by 4 with radius 1, and every neighbour of every pixel is white, so the
        // array must come back equal to the input.
        BlurTransformation.blurPixels(flat, 4, 4, 1)
        assertArrayEquals(IntArray(16) { white }, flat)

        // left half black, right half white: the pixels at the border become grey
        val edge = IntArray(16) { if (it % 4 < 2) black else white }
        BlurTransformation.blurPixels(edge, 4, 4, 1)
        // edge[1] is row 0, column 1, the last black pixel before white columns 2 and 3. With
        // radius 1 it reaches column 2, so its red byte is expected strictly between 0 and 255.
        val red = (edge[1] shr 16) and 0xFF
        assert(red in 1..254) { "border pixel is grey, got $red" }
        // The top byte is read with ushr so the sign bit does not spread; alpha must stay fully
        // opaque.
        assertEquals(0xFF, edge[1] ushr 24)
    }
}
