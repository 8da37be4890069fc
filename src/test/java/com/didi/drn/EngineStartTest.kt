package com.didi.drn

import android.app.Application
import com.didi.drn.core.DRNSDKConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Starting the DRN SDK (DRNEngine.initialize) where React Native's native libraries can't load:
 * the steps before the native boundary run (the application is kept), the SDK reports itself not
 * initialised instead of throwing, and a second start is ignored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EngineStartTest {

    @Test
    fun withoutTheNativeEngineTheSdkStaysUninitialisedAndTheAppGoesOn() {
        val app = RuntimeEnvironment.getApplication()

        DRNEngine.initialize(app, DRNSDKConfig.Builder().withLoggerPrint(true).build())
        DRNEngine.initialize(app)

        assertSame(app, DRNEngine.getApplication())
        assertFalse(DRNEngine.isInitialized())
    }
}
