/*
 * Runs the screenshot watcher end to end under Robolectric. A fake media-store provider answers
 * every query with one settable row, and the toggle callback reports the screenshot switch on. The
 * activity lifecycle register tracks a page set up to resumed. Writing a file, pointing the row at
 * it and notifying the images URI should make the watcher query, copy the file and start the
 * prompt activity, which the test polls for.
 */
package com.didi.freight.feedback.screenshot

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.didi.freight.feedback.ApolloCallback
import com.didi.freight.feedback.FeedbackApp
import com.didichuxing.omega.sdk.common.backend.ActivityLifecycleRegister
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver
import java.io.File

/**
 * The screenshot watcher as the app starts it (FbScreenShotMonitorFactory.createMonitor(ctx).start()):
 * while a page is resumed and the toggle is on, a new screenshot row in the media store is copied
 * to the cache and opens the feedback prompt with that copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenshotPromptTest {

    /**
     * Stands in for the media store: each query returns the two columns path and date added, with
     * the test's one row, or no rows while row is null.
     */
    class MediaRows : ContentProvider() {
        var row: Array<Any>? = null
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED))
            row?.let { cursor.addRow(it) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun aNewScreenshotOpensThePromptWithACachedCopy() {
        val app = RuntimeEnvironment.getApplication()
        val media = MediaRows()
        // Registered under the media store authority, so queries on the images URI reach
        // MediaRows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media)
        FeedbackApp.apolloCallback = object : ApolloCallback {
            override fun checkToggle(toggleId: String) = true
            // Only this toggle id and value name read as on, while checkToggle answers true for
            // every id.
            override fun checkToggleValue(toggleId: String, valueName: String) =
                toggleId == "freight_feedback_enable" && valueName == "screenshot"
        }
        // The register and the monitor are set up before the page is built; setup() then takes the
        // page through resume, the state the watcher needs.
        ActivityLifecycleRegister.register(app)
        FbScreenShotMonitorFactory.createMonitor(app).start()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        val shot = File(app.filesDir, "Pictures/Screenshots/Screenshot_1.png")
        shot.parentFile!!.mkdirs()
        // Sixty-four distinct bytes, so the copy can be compared byte for byte.
        val bytes = ByteArray(64) { it.toByte() }
        shot.writeBytes(bytes)
        // DATE_ADDED is in seconds, so the current milliseconds divided by 1000 marks the row as
        // just added.
        media.row = arrayOf(shot.path, System.currentTimeMillis() / 1000)
        // The row is set before the change is notified, so the query this notification triggers
        // finds it.
        page.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)

        var started = shadowOf(page).nextStartedActivity
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds, idling the main looper and sleeping 50 ms between checks for
        // a started activity.
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            started = shadowOf(page).nextStartedActivity
        }
        assertNotNull(started)
        assertEquals(FeedbackScreenShotActivity::class.java.name, started!!.component!!.className)
        // The prompt receives the copy's path in pic_path. The same file name and the same 64
        // bytes show it is a copy of the shot.
        val copy = File(started.getStringExtra("pic_path")!!)
        assertEquals("Screenshot_1.png", copy.name)
        assertArrayEquals(bytes, copy.readBytes())
    }
}
