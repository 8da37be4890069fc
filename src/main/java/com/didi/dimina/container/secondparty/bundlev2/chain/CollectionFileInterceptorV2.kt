/*
 * Removes old version folders under the bundle root, working on each jsAppId and jsSdkId once.
 * intercept runs the app cleanup, then the SDK cleanup, and returns the config unchanged. Each
 * cleanup first records its id in processedKeys. It then calls deleteOldVersions, passing the
 * local and remote version codes, which are never deleted. deleteOldVersions sorts the version
 * folders, keeps three of them, and removes the oldest ones that are not protected.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.util.FileUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.VersionUtil
import java.io.File
import java.util.Arrays
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

/**
 * 文件收集处理的器:
 * 每个 jsAppId / jsSdkId 只清理一次, 只保留最新的三个版本目录, 当前版本和远程版本不删除
 */
object CollectionFileInterceptorV2 : PackageTask {

    const val TAG = "Dimina-PM  dev.user CollectionFileInterceptorV2"

    /**
     * 同一个jsID, 只进行一次过期目录的清理操作
     */
    val processedKeys: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    override suspend fun intercept(
        mina: DMMina?,
        config: InterceptorConfig,
        key: String
    ): InterceptorConfig {
        cleanOldJsAppVersions(config)
        cleanOldJsSdkVersions(config)

        return config
    }

    /**
     * 删除过期的本地低版本bundle包(只删 jsApp目录)
     */
    fun cleanOldJsAppVersions(config: InterceptorConfig) {
        if (processedKeys.containsKey(config.jsAppId)) {
            return // 已经处理过
        }
        processedKeys[config.jsAppId] = config.jsAppId // 标记为已处理

        // 清理掉最新三个以外的旧版本
        // 当前版本号, 和远程的版本号, 都不能删除
        val localAppVersion = config.localDmConfigBean?.appVersionCode
        val httpAppVersion = config.httpDmConfigBean?.appVersionCode
        deleteOldVersions(config.jsAppId, localAppVersion, httpAppVersion)
    }

    fun deleteOldVersions(jsId: String, curVersion: String?, remoteVersion: String?) {
        // Version folders sit in <bundle root>/<jsId>/<version>.
        val jsPath = PmFileHelper.getBundleRootDir(Dimina.getInstance().getApplication()) + File.separator + jsId
        val list: Array<String>? = FileUtil.listFileNames(jsPath)
        // A null or empty listing means nothing is deleted.
        if (list?.isNotEmpty() == true) {
            // 版本目录不超过3个, 不需要清理
            if (list.size <= 3) {
                return
            }
            // 从小到大
            Arrays.sort(list, VersionComparator())
            LogUtil.info(TAG, "dev.user    list:${JSONUtil.toJson(list)}  ${Thread.currentThread()}")
            val delFileNameList = ArrayList<String>()
            // 需要删除的 version 数量
            val delNum = list.size - 3
            for (s in list) {
                if (delFileNameList.size >= delNum) {
                    break
                }
                LogUtil.info(TAG, "dev.user curVersion:${curVersion}  remoteVersion:${remoteVersion}  index :${s}")
                // Protected versions are skipped, not counted, so the loop moves on to the next
                // oldest. If protected folders fill the early slots, fewer than delNum folders may
                // be removed.
                if (s != curVersion && s != remoteVersion) {
                    // 优先删除最旧的版本
                    delFileNameList.add(s)
                }
            }
            LogUtil.info(TAG, "dev.user  delFileName:${JSONUtil.toJson(delFileNameList)}")
            // 执行删除动作
            for (fileName in delFileNameList) {
                FileUtil.deleteFile(jsPath + File.separator + fileName)
            }
        }
    }

    /**
     * 删除过期的本地低版本js sdk包(只删 jsSdk目录)
     */
    fun cleanOldJsSdkVersions(config: InterceptorConfig) {
        if (processedKeys.containsKey(config.jsSdkId)) {
            return // 已经处理过
        }
        processedKeys[config.jsSdkId] = config.jsSdkId // 标记为已处理

        // 清理掉最新三个以外的旧版本
        // 当前版本号, 和远程的版本号, 都不能删除
        val localSdkVersion: String? = config.localDmConfigBean?.sdkVersionCode
        val httpSdkVersion: String? = config.httpDmConfigBean?.sdkVersionCode
        deleteOldVersions(config.jsSdkId, localSdkVersion, httpSdkVersion)
    }

    /**
     * Orders folder names with VersionUtil.compareVersion, so the order follows that method and
     * not plain string order.
     */
    class VersionComparator : Comparator<String> {
        override fun compare(o1: String?, o2: String?): Int {
            return VersionUtil.compareVersion(o1, o2)
        }
    }
}
