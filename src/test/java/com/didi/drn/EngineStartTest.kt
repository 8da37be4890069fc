package com.didi.drn

import android.app.Application
import com.didi.drn.core.BundleManagementModuleConfig
import com.didi.drn.core.DRNReactNativeHost
import com.didi.drn.core.DRNSDKConfig
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.IBundleManagerReadyListener
import com.didiglobal.express.driver.launch.InitRabbit
import com.didiglobal.rabbit.Rabbit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Starting the DRN SDK (DRNEngine.initialize, as the app's InitDRN calls it) where React Native's
 * native libraries can't load: the bundle manager's start-up flow runs against the bundle server
 * that the config names (global config first, then the ready listeners), the SDK reports itself
 * not initialised instead of throwing, and a second start is ignored.
 */
@RunWith(RobolectricTestRunner::class)
// The SDK starts once per class loader (the app's own start, in other tests, starts it too): the
// extra instrumented package gives this test a sandbox of its own, so the start here is the first.
@Config(application = Application::class, instrumentedPackages = ["com.didi.drn"])
class EngineStartTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun startRunsTheBundleFlowAgainstTheServerAndTheAppGoesOn() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{}}")
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        // A device names the app's native library folder; Robolectric leaves it unset.
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        val host = server.url("/").toString()
        val ready = CountDownLatch(1)
        DRNBundleManager.addBundleManagerReadyListener(object : IBundleManagerReadyListener {
            override fun onBundleManagerReady() = ready.countDown()
        })

        // The app's start runs InitRabbit (the shared HTTP client) before InitDRN.
        if (!Rabbit.instance.isInitialized) InitRabbit().run()
        DRNEngine.initialize(app, DRNSDKConfig.Builder()
            .withBundleManagementModuleConfig(object : BundleManagementModuleConfig() {
                override fun getBundleSourceName() = "42"
                override fun getAppId() = 3105
                override fun getExtraInfo() = ""
                override fun getCityId() = 1
                override fun getAppVersion() = "1.0"
                override fun getToken() = "ticket"
                override fun getExtraParams(): MutableMap<String, Any> = LinkedHashMap()
                override fun getProductHost() = host
                override fun getDevHost() = host
            })
            .build())
        DRNEngine.initialize(app)

        val first = server.takeRequest(10, TimeUnit.SECONDS)
        assertNotNull(first)
        assertEquals("/bundle/api/get/config", first!!.path)
        assertEquals("3105", first.getHeader("drn-access-key-id"))
        assertTrue(ready.await(10, TimeUnit.SECONDS))
        assertSame(app, DRNEngine.getApplication())
        assertFalse(DRNEngine.isInitialized())
        // The config leaves developer support off, so the host loads its asset bundle.
        assertFalse(DRNReactNativeHost(app).useDeveloperSupport)
    }
}
