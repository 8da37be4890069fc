/*
 * Serves as a process-wide entry point that holds setup values and turns bundle downloads,
 * sub-package downloads and preloaded-zip imports into background jobs on the IO dispatcher, each
 * returned as a Deferred result. initialize must run before anything reads the lateinit fields, or
 * Kotlin throws UninitializedPropertyAccessException. Each download call checks a feature switch
 * to pick between the queue downloader and a fixed, ordered chain of step objects that a
 * ChainRequest passes through. Asset import has no switch and always runs its own chain.
 */
package com.didi.drn.download.pkg

import android.annotation.SuppressLint
import android.content.Context
import com.didi.drn.download.pkg.base.DownloadChainBuilder
import com.didi.drn.download.pkg.download.trigger.DownloadTransferTrigger
import com.didi.drn.download.pkg.env.EnvDRNDownloadManager
import com.didi.drn.download.pkg.impl.AesDecryptChain
import com.didi.drn.download.pkg.impl.AssetFileDecryptChain
import com.didi.drn.download.pkg.impl.CheckLocalBundleChain
import com.didi.drn.download.pkg.impl.CheckModuleMD5Chain
import com.didi.drn.download.pkg.impl.CheckSubPackageModuleMD5Chain
import com.didi.drn.download.pkg.impl.CheckZipMD5Chain
import com.didi.drn.download.pkg.impl.DownloadChain
import com.didi.drn.download.pkg.impl.DuplicateVerifyChain
import com.didi.drn.download.pkg.impl.FinalChain
import com.didi.drn.download.pkg.impl.RenameToTargetChain
import com.didi.drn.download.pkg.impl.UnzipChain
import com.didi.drn.download.pkg.model.AssetBundleModel
import com.didi.drn.download.pkg.model.BDInputParam
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.model.IBDParamProvider
import com.didi.drn.download.pkg.taskqueue.DownloadType
import com.didi.drn.download.pkg.taskqueue.NewQueueDownloader
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.getDrnEnvDirectory
import com.didi.drn.download.pkg.utils.getDrnRootDirectory
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.didi.drn.download.pkg.utils.isNewDownloadTaskQueueEnabled
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The lint is suppressed because the object keeps a Context in a static field for the life of the
 * process.
 */
@SuppressLint("StaticFieldLeak")
object BundleDownloadManager {

    /**
     * Set by initialize; the download methods take their own context argument instead of reading
     * this field.
     */
    lateinit var context: Context

    lateinit var drnVersion: String

    //供业务端实现的，传入drn指定需要业务端实现的参数
    lateinit var ibdParamProvider: IBDParamProvider

    /**
     * Created lazily on first access, so the trigger exists only once initialize or another caller
     * touches it.
     */
    val downloadTransferTrigger by lazy {
        DownloadTransferTrigger()
    }

    /**
     * 初始化下载引擎
     */
    fun initialize(inputParam: BDInputParam) {
        // These assignments must run before anything reads the fields, because lateinit properties
        // throw when read unset.
        this.context = inputParam.context
        this.drnVersion = inputParam.drnVersion
        this.ibdParamProvider = inputParam.ibdParamProvider
        // isOnline is copied into the environment manager's release-mode flag.
        EnvDRNDownloadManager.INSTANCE.isReleaseMode = inputParam.isOnline
        // Calling initialize again starts the same lazily created trigger again and overwrites the
        // stored values.
        downloadTransferTrigger.start()
    }

    /**
     * Drn管理器下载bundle接口
     */
    fun download(context: Context, downloadModel: DownloadModel): Deferred<BundleDownloadResult> {
        // The switch is read on every call, so a change applies to the next download without
        // re-initializing.
        val useNewQueue = isNewDownloadTaskQueueEnabled()
        val bundleId = "${downloadModel.bundleName}@${downloadModel.bundleVersion}"
        
        LogUtils.logInfoWithTag(
            "BundleDownloadManager", 
            "download - bundleId: $bundleId, useNewQueue: $useNewQueue, source: ${downloadModel.downloadSource}"
        )
        
        // Both branches run on Dispatchers.IO with the shared exception handler, so callers see
        // the same Deferred type either way.
        return if (useNewQueue) {
            // 使用新的下载队列系统
            GlobalScope.async(Dispatchers.IO + getExceptionHandler()) {
                NewQueueDownloader.downloadWithQueue(context, downloadModel, DownloadType.NORMAL)
            }
        } else {
            // 使用旧的队列链条
            GlobalScope.async(Dispatchers.IO + getExceptionHandler()) {
                // A new chain is built for each request, so no step objects are shared between
                // concurrent downloads.
                val chain = DownloadChainBuilder()
                    .addChain(DuplicateVerifyChain())
                    .addChain(DownloadChain())
                    .addChain(CheckZipMD5Chain())
                    .addChain(AesDecryptChain())
                    .addChain(UnzipChain())
                    .addChain(CheckModuleMD5Chain())
                    .addChain(RenameToTargetChain())
                    .addChain(FinalChain())
                    .build()
                // The request carries the context, the model and its trace context through every
                // step of the chain.
                val request = ChainRequest()
                request.context = context
                request.downloadModel = downloadModel
                request.traceContext = downloadModel.traceContext
                // The cast throws ClassCastException if the chain returns anything other than a
                // BundleDownloadResult.
                chain.proceed(request) as BundleDownloadResult
            }
        }
    }

    /**
     * Drn管理器下载子包bundle接口
     */
    fun downloadSub(context: Context, downloadModel: DownloadModel): Deferred<BundleDownloadResult> {
        // Same flow as download, but it uses DownloadType.SUB_PACKAGE in the queue branch and
        // CheckSubPackageModuleMD5Chain in the chain branch.
        val useNewQueue = isNewDownloadTaskQueueEnabled()
        val bundleId = "${downloadModel.bundleName}@${downloadModel.bundleVersion}"
        
        LogUtils.logInfoWithTag(
            "BundleDownloadManager", 
            "downloadSub - bundleId: $bundleId, useNewQueue: $useNewQueue, source: ${downloadModel.downloadSource}"
        )
        
        return if (useNewQueue) {
            // 使用新的下载队列系统
            GlobalScope.async(Dispatchers.IO + getExceptionHandler()) {
                NewQueueDownloader.downloadWithQueue(context, downloadModel, DownloadType.SUB_PACKAGE)
            }
        } else {
            // 使用旧的队列链条
            GlobalScope.async(Dispatchers.IO + getExceptionHandler()) {
                // This sequence matches download's chain except for the sixth step, the
                // sub-package module MD5 check.
                val chain = DownloadChainBuilder()
                    .addChain(DuplicateVerifyChain())
                    .addChain(DownloadChain())
                    .addChain(CheckZipMD5Chain())
                    .addChain(AesDecryptChain())
                    .addChain(UnzipChain())
                    .addChain(CheckSubPackageModuleMD5Chain())
                    .addChain(RenameToTargetChain())
                    .addChain(FinalChain())
                    .build()
                val request = ChainRequest()
                request.context = context
                request.downloadModel = downloadModel
                request.traceContext = downloadModel.traceContext
                chain.proceed(request) as BundleDownloadResult
            }
        }
    }

    /**
     * 导入预置zip包接口
     */
    fun handleAssetBundle(context: Context, assetBundleModel: AssetBundleModel): Deferred<BundleDownloadResult> {
        // There is no queue switch here; asset import always goes through a chain.
        return GlobalScope.async(Dispatchers.IO + getExceptionHandler()) {
            // This chain has no DownloadChain or CheckZipMD5Chain; it starts from
            // AssetFileDecryptChain and adds CheckLocalBundleChain before the rename.
            val chain = DownloadChainBuilder()
                .addChain(DuplicateVerifyChain())
                .addChain(AssetFileDecryptChain())
                .addChain(UnzipChain())
                .addChain(CheckModuleMD5Chain())
                .addChain(CheckLocalBundleChain())
                .addChain(RenameToTargetChain())
                .addChain(FinalChain())
                .build()

            // Only the name and version are copied into a new model, so every other field keeps
            // its default.
            val downloadModel = DownloadModel()
            downloadModel.bundleName = assetBundleModel.bundleName
            downloadModel.bundleVersion = assetBundleModel.bundleVersion

            val request = ChainRequest()
            request.context = context
            // These two fields mark the request as an asset import and name the zip file; the
            // download methods never set them.
            request.isAssetBundle = true
            request.zipFileName = assetBundleModel.zipName
            request.downloadModel = downloadModel
            (chain.proceed(request) as BundleDownloadResult).apply {
                // The result's model is replaced with the one built here, so callers always get
                // back the name and version they passed in.
                this.downloadModel = downloadModel
            }
        }
    }

    /**
     * 获取下载目录
     */
    fun getDownloadDir(context: Context): String {
        // Forwards to getDrnEnvDirectory.
        return getDrnEnvDirectory(context)
    }

    /**
     * 获取下载缓存文件夹
     */
    fun getDownloadTempDir(context: Context): String {
        // Forwards to getDrnRootDirectory, the root folder rather than the environment folder
        // returned by getDownloadDir.
        return getDrnRootDirectory(context)
    }
}
