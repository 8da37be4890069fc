package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.service.NetworkService
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.VersionUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.net.HttpURLConnection
import kotlin.coroutines.resume

/**
 * Asks the remote bundle config of the app (GET <bundle config url>?appId=..&sdkId=..). A config
 * whose app or JS SDK is newer than the local one goes on to the download; otherwise the remote
 * phase ends here with its code.
 */
class ConfigRequestInterceptorV2 : PackageTask {

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, key: String): InterceptorConfig {
        if (config.remoteErrCode != InterceptorConfig.CODE_PENDING) {
            return config
        }
        val url = Dimina.getInstance().getConfig().getBundleConfigUrl()
        if (url.isNullOrEmpty()) {
            config.remoteErrCode = -410
            return config
        }
        val request = NetworkService.NetworkTaskModel.Request().apply {
            this.url = url
            method = "GET"
            data = mapOf<String, Any>("appId" to config.jsAppId, "sdkId" to config.jsSdkId)
            dataType = "text"
        }
        val result = call { service, cb -> service.request(request, cb) }
        val bean = result?.takeIf { it.optInt("statusCode") == HttpURLConnection.HTTP_OK }
            ?.let { PmJsonUtil.fromJson(it.optString("data"), DMConfigBean::class.java) }
        if (bean == null) {
            LogUtil.error(TAG, "remote config request failed: $result")
            config.remoteErrCode = -412
            return config
        }
        config.httpDmConfigBean = bean
        val local = config.localDmConfigBean
        if (local != null && !isNewer(bean.appVersionCode, local.appVersionCode) && !isNewer(bean.sdkVersionCode, local.sdkVersionCode)) {
            config.remoteErrCode = -417
        }
        return config
    }

    private fun isNewer(remote: String?, local: String?): Boolean =
        remote != null && (local.isNullOrEmpty() || VersionUtil.compareVersion(remote, local) > 0)

    companion object {
        const val TAG = "Dimina-PM ConfigRequestInterceptorV2"

        /** Runs a call of the host's network service and waits for its result; a failure gives null. */
        suspend fun call(start: (NetworkService, NetworkService.ITaskCallback) -> Unit): JSONObject? {
            val service = Dimina.getInstance().getConfig().getAdapterConfig().getNetworkService() ?: return null
            return suspendCancellableCoroutine { cont ->
                start(service, object : NetworkService.ITaskCallback {
                    override fun onSuccess(result: JSONObject) {
                        if (cont.isActive) cont.resume(result)
                    }

                    override fun onFail(e: Exception) {
                        LogUtil.error(TAG, "network call failed: ${e.message}")
                        if (cont.isActive) cont.resume(null)
                    }

                    override fun onComplete() {}

                    override fun onProgress(progress: JSONObject) {}
                })
            }
        }
    }
}
