package com.draberio.bundle.manager.apollo

import android.app.Application
import android.os.Looper
import com.didichuxing.apollo.sdk.Apollo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * An action waiting for Apollo runs once: on the cache-loaded callback or, failing that, after the
 * five-second timeout, never on both.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchApolloTest {

    @Test
    fun anActionWaitingOnAnAlreadyLoadedCacheRunsOnce() {
        // the cache is loaded, but it holds no bundle-manager toggle
        Apollo.p(RuntimeEnvironment.getApplication())
        var runs = 0

        LaunchApollo.runWhenApolloUsable { runs++ }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertEquals(1, runs)
    }
}
