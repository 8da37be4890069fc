/*
 * When a remote toggle is on, this interceptor prunes old bundle version folders for the current
 * app id and SDK id on a background thread, then runs a sub pre-download step. cleanAppVersions
 * and cleanSdkVersions read the local and remote version codes from config and pass them to
 * cleanOldVersions, which sorts the folder names and deletes surplus ones that match neither code.
 * A companion map shared by all instances records ids already handled so they are skipped later.
 */
package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.Dimina
import com.didi.dimina.container.mina.DMThreadPool
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.util.FileUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.VersionUtil
import java.io.File
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

class CollectionFileInterceptor : IPckInterceptor() {

    override fun shouldHandle(): Boolean {
        if (ApolloUtil.getToggleParam(
                "dimina_saga_system_config",
                "collection_old_resouse",
                0
            ) == 1
        ) {
            LogUtil.info(TAG, "alex.dev    start CollectionFile")
            // Cleanup runs on the pool, so shouldHandle returns without waiting, and the
            // pre-download below may run while folders are being deleted.
            DMThreadPool.getExecutor()!!.execute {
                cleanAppVersions()
                cleanSdkVersions()
            }
        }
        // Runs whether or not the toggle is on, and shouldHandle always reports true.
        runSubPreDownload()
        return true
    }

    /**
     * 清理应用版本
     */
    fun cleanAppVersions() {
        if (processedIds.containsKey(config.jsAppId)) {
            return
        }

        // The id is recorded before any deletion, so a later call skips it even if this cleanup
        // stops early.
        processedIds[config.jsAppId] = config.jsAppId

        val dmLocalConfigBean = config.localDmConfigBean
        // Null when there is no local config, in which case no folder is protected on that side.
        val curVersion = dmLocalConfigBean?.appVersionCode

        val httpConfig = config.httpDmConfigBean
        val remoteVersion = httpConfig?.appVersionCode

        cleanOldVersions(config.jsAppId, curVersion, remoteVersion)
    }

    /**
     * 清理 SDK 版本
     */
    fun cleanSdkVersions() {
        if (processedIds.containsKey(config.jsSdkId)) {
            return
        }

        processedIds[config.jsSdkId] = config.jsSdkId

        val dmLocalConfigBean = config.localDmConfigBean
        val curVersion = dmLocalConfigBean?.sdkVersionCode

        val httpConfig = config.httpDmConfigBean
        val remoteVersion = httpConfig?.sdkVersionCode

        cleanOldVersions(config.jsSdkId, curVersion, remoteVersion)
    }

    /**
     * 清理应用/SDK版本
     */
    fun cleanOldVersions(appId: String, curVersion: String?, remoteVersion: String?) {
        val context = Dimina.getInstance().getContext()
        val appFilePath = PmFileHelper.getBundleRootDir(context) + File.separator + appId

        // 列出所有版本文件夹
        val list = FileUtil.listFileNames(appFilePath)

        if (list.isNullOrEmpty()) {
            return
        } else if (list.size <= 3) {
            return
        }

        // Deletion takes names from the front of this order, so the order
        // VersionUtil.compareVersion defines decides which folders go.
        Arrays.sort(list, VersionComparator())
        LogUtil.info(
            TAG, "alex.dev    list:"
                    + JSONUtil.toJson(list) + "  " + Thread.currentThread()
        )

        val delFileName = mutableListOf<String>()
        // Example: 5 folders give leftSize 2; the loop collects the first two names equal to
        // neither code and stops, leaving 3. If the codes match several early names, later ones
        // are taken instead.
        val leftSize = list.size - 3
        for (index in list) {
            LogUtil.info(
                TAG,

                "alex.dev curVersion:$curVersion  remoteVersion:$remoteVersion  index :$index"
            )
            // 保留3个版本，删除其余的老版本
            if (index != curVersion && index != remoteVersion) {
                delFileName.add(index)
                if (delFileName.size >= leftSize) {
                    break
                }
            }
        }
        LogUtil.info(TAG, "alex.dev  delFileName:" + JSONUtil.toJson(delFileName))

        for (version in delFileName) {
            FileUtil.deleteFile(appFilePath + File.separator + version)
        }
    }

    fun runSubPreDownload() {
        // The sub interceptor gets this interceptor's mina and config through init before handle
        // runs.
        SubPreDownloadInterceptor().apply {
            init(
                this@CollectionFileInterceptor.mina, this@CollectionFileInterceptor.config,
            )
            handle()
        }
    }

    /**
     * 版本比较器
     */
    inner class VersionComparator : Comparator<String> {
        override fun compare(o1: String?, o2: String?): Int {
            return VersionUtil.compareVersion(o1, o2)
        }
    }

    companion object {
        const val TAG = "CollectionFileInterceptor"

        /**
         * Keyed and valued by the same id.
         */
        val processedIds = ConcurrentHashMap<String, String>()
    }
}
