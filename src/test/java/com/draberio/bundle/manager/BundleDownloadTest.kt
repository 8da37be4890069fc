package com.draberio.bundle.manager

import android.app.Application
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.repo.RetrofitClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * DRNBundleManager.downloadBundle: the caller gets its result even when it keeps no reference to
 * its callback while the bundle query runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BundleDownloadTest {

    private val server = MockWebServer()
    private val earlierParams = try { DRNBundleManager.commonParams } catch (e: UninitializedPropertyAccessException) { null }
    private val earlierReady = DRNBundleManager.baseBundleReady.get()
    private val earlierBaseUrl = RetrofitClient.customBaseUrl

    @After
    fun tearDown() {
        earlierParams?.let { DRNBundleManager.commonParams = it }
        DRNBundleManager.baseBundleReady.set(earlierReady)
        RetrofitClient.customBaseUrl = earlierBaseUrl
        server.shutdown()
    }

    /** Params whose access key is read on the query's thread, where it lets a collection run. */
    private fun params(host: String) = object : IBundleSDKParams {
        override fun getSourceRNVersion() = "0.77.2"
        override fun getExtraInfo() = ""
        override fun getCityId() = 1
        override fun getAppVersion() = "1.0.0"
        override fun getSdkVersion() = "1.0.0"
        override fun getToken() = "t"
        override fun getInterfaceVersion() = "2.0.0"
        override fun getAccessKeyId(): Int {
            repeat(3) { System.gc(); Thread.sleep(50) }
            return 7
        }
        override fun getExtraParams() = emptyMap<String, Any>()
        override fun getProductHost() = host
        override fun getDevHost() = host
    }

    @Test
    fun aFailedQueryReachesACallbackThatOnlyTheDownloadHolds() {
        server.enqueue(MockResponse().setBody("""{"errno":1,"errmsg":"no such bundle"}"""))
        server.start()
        DRNBundleManager.context = RuntimeEnvironment.getApplication()
        DRNBundleManager.commonParams = params(server.url("/").toString())
        RetrofitClient.customBaseUrl = server.url("/").toString()
        DRNBundleManager.baseBundleReady.set(true)
        val results = LinkedBlockingQueue<DRNBundleResult<DrnBundleMeta>>()

        DRNBundleManager.downloadBundle("orders") { results.put(it) }

        assertEquals(GetBundleStatus.SingleQueryApiFailed.code, results.poll(10, TimeUnit.SECONDS)?.code)
    }
}
