package com.draberio.bundle.manager

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The debug QR / URL entry (DRNBundleManager.handleDebugUrl): only drn://router/bundle... urls
 * with a known action are handled; anything else is left to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugUrlTest {

    @Test
    fun urlsThatAreNotBundleRoutesAreNotHandled() {
        assertFalse(DRNBundleManager.handleDebugUrl("https://example.com/page?action=unlockAll"))
        assertFalse(DRNBundleManager.handleDebugUrl("drn://router/page?action=unlockAll"))
        assertFalse(DRNBundleManager.handleDebugUrl("not a url"))
    }

    @Test
    fun aBundleRouteWithoutAKnownActionIsNotHandled() {
        assertFalse(DRNBundleManager.handleDebugUrl("drn://router/bundle"))
        assertFalse(DRNBundleManager.handleDebugUrl("drn://router/bundle?action="))
        assertFalse(DRNBundleManager.handleDebugUrl("drn://router/bundle?action=NoSuchAction"))
    }
}
