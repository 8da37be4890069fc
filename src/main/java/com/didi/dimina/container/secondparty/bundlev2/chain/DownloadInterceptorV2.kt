package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.service.NetworkService
import com.didi.dimina.container.util.LogUtil
import java.io.File
import java.net.HttpURLConnection
import java.security.MessageDigest

/**
 * Downloads the main modules of the remote app and the remote JS SDK module, each into the
 * download dir, and notes where each unpacks. A failed download or md5 ends the remote phase.
 */
object DownloadInterceptorV2 : PackageTask {
    const val TAG = "Dimina-PM DownloadInterceptorV2"

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, key: String): InterceptorConfig {
        val http = config.httpDmConfigBean
        if (config.remoteErrCode != InterceptorConfig.CODE_PENDING || http == null) {
            return config
        }
        val context = Dimina.getInstance().getContext()
        val jobs = ArrayList<Pair<DMConfigBean.ModuleBean, String>>()
        val appDir = PmFileHelper.getPackageDir(context, http.appId, http.appVersionCode)
        if (http.appVersionCode != config.localDmConfigBean?.appVersionCode) {
            http.appModules?.filter { !it.preDownload }?.forEach { jobs.add(it to appDir) }
        }
        val sdkModule = http.sdkModule
        if (sdkModule != null && http.sdkVersionCode != config.localDmConfigBean?.sdkVersionCode) {
            jobs.add(sdkModule to PmFileHelper.getPackageDir(context, http.getSdkId(mina), http.sdkVersionCode))
        }
        for ((module, destDir) in jobs) {
            val zip = downloadTo(module, "${http.appId}_${http.appVersionCode}")
            if (zip == null) {
                config.remoteErrCode = -413
                return config
            }
            config.downloadedFiles[zip] = destDir
        }
        return config
    }

    /** Downloads a module's zip into the download dir; null when it fails or its md5 differs. */
    suspend fun downloadTo(module: DMConfigBean.ModuleBean, prefix: String): String? {
        val url = module.url ?: return null
        val target = File(PmFileHelper.getDownloadDir(Dimina.getInstance().getContext()), "${prefix}_${module.moduleName}.zip")
        val download = NetworkService.NetworkTaskModel.Download().apply {
            this.url = url
            filePath = target.absolutePath
        }
        val result = ConfigRequestInterceptorV2.call { service, cb -> service.download(download, cb) }
        if (result == null || result.optInt("statusCode") != HttpURLConnection.HTTP_OK || !target.exists()) {
            LogUtil.error(TAG, "download of ${module.moduleName} failed: $result")
            target.delete()
            return null
        }
        if (!module.md5.isNullOrEmpty() && !module.md5.equals(md5(target), ignoreCase = true)) {
            LogUtil.error(TAG, "md5 of ${module.moduleName} differs")
            target.delete()
            return null
        }
        return target.absolutePath
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var n = input.read(buffer)
            while (n > 0) {
                digest.update(buffer, 0, n)
                n = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
