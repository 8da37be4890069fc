package com.didi.drn.debugpanel.floatwindow.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.drn.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The debug panel's monitor window samples the frame rates once a second while it is attached:
 * one sampling loop at a time, however often it is restarted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitorViewTest {

    private var samples = 0
    private lateinit var parent: FrameLayout

    private fun attachedMonitor(): MonitorView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        parent = FrameLayout(activity)
        activity.setContentView(parent)
        val view = MonitorView(null, activity)
        view.findViewById<TextView>(R.id.tv_ui_fps).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { samples++ }
        })
        parent.addView(view)
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    private fun samplesInThreeAndAHalfSeconds(): Int {
        samples = 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        return samples
    }

    @Test
    fun reattachingWithinASecondKeepsOneSamplingLoop() {
        val view = attachedMonitor()

        parent.removeView(view)
        parent.addView(view)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(3, samplesInThreeAndAHalfSeconds())
    }

    @Test
    fun newFpsInfoWhileSamplingKeepsOneSamplingLoop() {
        val view = attachedMonitor()

        view.setFpsInfo(DPFpsInfo())
        view.startFps()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(3, samplesInThreeAndAHalfSeconds())
    }
}
