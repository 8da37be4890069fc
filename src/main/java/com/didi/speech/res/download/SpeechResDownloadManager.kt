/*
 * Checks, downloads, unpacks and records versioned speech resources (TTS and assistant types)
 * under a shared root directory. downloadRes walks the configured list and, for each model the
 * mode and type filters keep, runs needDownload, then download (retried fetch, unzip, cache
 * update) and finally deleteOldRes. All state lives in one lazily created singleton, and
 * initialize must run first because rootDir, context and downloadingMap are lateinit. Both
 * startDownloadRes entry points launch on one single-thread executor and log any uncaught failure
 * instead of crashing.
 */
package com.didi.speech.res.download

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.didi.speech.res.config.SpeechResConfig
import com.didi.speech.res.consts.SpeechResFile
import com.didi.speech.res.consts.SpeechResMode
import com.didi.speech.res.consts.SpeechResType
import com.didi.speech.res.store.AssistantRes
import com.didi.speech.res.store.SpeechResSP
import com.didi.speech.res.store.SpeechSaveRes
import com.didi.speech.res.store.TTSRes
import com.didi.speech.res.track.SpeechResTrack
import com.didi.speech.res.utils.FileUtils
import com.didi.speech.res.utils.FileZipUtil
import com.didi.speech.res.utils.JSONUtils
import com.didi.speech.res.utils.LogUtils
import com.weltetor.speech.download.CallBack
import com.weltetor.speech.download.DownloadError
import com.weltetor.speech.download.DownloadManager
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Resources land as rootDir/resType_version.zip and are unpacked into rootDir/resType_version.
 */
class SpeechResDownloadManager {
    lateinit var rootDir:String  // 资源存储根目录
    lateinit var context: Context
    /**
     * A single worker thread means launched downloads never run in parallel, but they can
     * interleave at suspension points.
     */
    val threadPool:ExecutorService by lazy {
         Executors.newSingleThreadExecutor(ThreadFactory { Thread( it,  "Speech Res Thread") })
    }

    /**
     * Keyed by resType; true while a download for that type is in progress, so a second launch
     * reaching the same type returns early instead of writing the same zip twice.
     */
    lateinit var downloadingMap : HashMap<String, Boolean>

    /**
     * Sets every lateinit field; calling any other member first throws
     * UninitializedPropertyAccessException.
     */
    fun  initialize(context: Context){
        this@SpeechResDownloadManager.context = context
        rootDir = FileUtils.getStorageDirPath(this@SpeechResDownloadManager.context,SpeechResFile.RES_ROOT_DIR)

        downloadingMap = hashMapOf()

        LogUtils.logDefault("download dir:${rootDir}")
    }

    /**
     * A type never marked counts as not downloading.
     */
    fun isDownloading(downloadModel: DownloadModel): Boolean{
        return downloadingMap[downloadModel.resType]?: false
    }

    fun setDownloading(downloadModel: DownloadModel, isDownloading:Boolean){
        downloadingMap.put(downloadModel.resType,isDownloading)
    }

    // 判断指定类型的资源是否需要更新
    fun needDownload(downloadModel: DownloadModel):Boolean{
        // For a type that is neither TTS nor assistant, the comparison below runs against a
        // freshly constructed record rather than stored data.
        var speechSaveRes: SpeechSaveRes = SpeechSaveRes()
        if (SpeechResType.isTtsRes(downloadModel.resType)) {
            speechSaveRes = SpeechResSP.getInstance().getTTSRes(downloadModel.resType)
        }else if (SpeechResType.isAssistantRes(downloadModel.resType)){
            speechSaveRes = SpeechResSP.getInstance().getAssistantRes(downloadModel.resType)
        }


        // 判断sdk 要求的版本
        val sdkVersionMatch = downloadModel.minSDK<= 100

        // 判断版本落后 sdk 降级
        val isSDKDowngrade = 100 < speechSaveRes.sdkVersion && downloadModel.version < speechSaveRes.version

        // 判断版本较新 sdk 升级
        val hasNewVersion = downloadModel.version > speechSaveRes.version

        // 判断文件是否存在
        val isFileExists = !TextUtils.isEmpty(speechSaveRes.path) && File(speechSaveRes.path).exists()

        // Example: local version 3, remote version 5, minSDK 90 gives true through hasNewVersion;
        // local sdkVersion 120, local version 7, remote 5 gives true through isSDKDowngrade;
        // minSDK 110 gives false even when the local file is missing.
        LogUtils.logDefault("${downloadModel.resType}: check need download, version:${downloadModel.version}, local version:${speechSaveRes.version}, " +
                "local sdkVersion:${speechSaveRes.sdkVersion}, local path:${speechSaveRes.path}, sdkVersion:100, config minSDK:${downloadModel.minSDK}, " +
                "sdkVersionMatch:${sdkVersionMatch}, hasNewVersion:${hasNewVersion}, isSDKDowngrade:${isSDKDowngrade}, isFileExists:${isFileExists}")

        // sdkVersionMatch gates everything; after it, any one of a newer remote version, a
        // downgrade, or a missing local file forces a download.
        return sdkVersionMatch &&  (hasNewVersion || isSDKDowngrade || !isFileExists)
    }

    suspend fun realDownload(url:String, file: File, md5:String):String {
        // Bridges the callback API into a suspend call; each invocation builds its own
        // DownloadManager.
        return suspendCoroutine  { continuation ->

            val downloadManager = DownloadManager(context)
            downloadManager.download(url,file,md5,
                    object : CallBack{
                        override fun onSuccess(filePath: String?, url: String?) {
                            // A null path resumes with an empty string, which unzipModel treats as
                            // nothing to unpack.
                            continuation.resume(filePath?:"")
                        }

                        override fun onError(e: Exception?, errorState: DownloadError) {
                            // Wrapping the error keeps its errorState so download can report the
                            // error code to tracking.
                            continuation.resumeWithException(SpeechDownloadException(e, errorState))
                        }

                        override fun onProgress(curPos: Long, total: Long) {

                        }

                    }
            )
        }
    }

    /**
     * The flag is set before any suspension and cleared in finally, so a failed or thrown download
     * never leaves the type blocked.
     */
    suspend fun download(downloadModel: DownloadModel){
        if (isDownloading(downloadModel)){
            LogUtils.logDefault("${downloadModel.resType}: downloading, version:${downloadModel.version}")
            return
        }
        setDownloading(downloadModel,true)
        try {

        // The same type and version always map to the same zip name, so a retry overwrites rather
        // than accumulates files.
        val fileName = "${downloadModel.resType}_${downloadModel.version}"
        val file = File(rootDir, "$fileName.zip")

        var downloadResFile = ""

        val startTimeInMs = System.currentTimeMillis()
        try {
            // Three attempts with 5000 ms pauses, so up to 10 s of waiting before the third
            // attempt's error escapes.
            downloadResFile = retryDownloadCoroutine(3,5000){
                realDownload(url = downloadModel.url,file = file,md5 = downloadModel.md5)
            }
        }catch (e:SpeechDownloadException){
            LogUtils.logErrorDefault( "${downloadModel.resType}: download error, version:${downloadModel.version}, " +
                    "errorMsg:${Log.getStackTraceString(e)}")
            // Only SpeechDownloadException is caught here; downloadResFile then stays empty and
            // unzipModel returns without unpacking.
            SpeechResTrack.trackDownloadStatus(downloadModel.resType,downloadModel.version,e.errorState.errorCode)
        }

        val fetchResTime = System.currentTimeMillis()

        LogUtils.logDefault( "${downloadModel.resType}: download finish, version:${downloadModel.version}, cost:${fetchResTime - startTimeInMs}")
        // 解压拷贝
        unzipModel(downloadModel, downloadResFile)
        } finally {
            setDownloading(downloadModel,false)
        }
    }

    /**
     * The first times - 1 attempts swallow any Exception and delay; the last attempt runs
     * unguarded so its exception reaches the caller. With times = 1 there is a single unguarded
     * attempt.
     */
    suspend fun <T> retryDownloadCoroutine(times: Int = 3, delayMillis: Long = 5000, block: suspend () -> T ): T {
        repeat(times - 1) {
            try {
                return block()
            } catch (e: Exception) {
                LogUtils.logErrorDefault( "download count ${it + 1}, download fail: ${e.message}")
                delay(delayMillis)
            }
        }
        return block()
    }
    fun unzipModel(downloadModel: DownloadModel, downloadResFile:String){
        // Skips unpacking when the download produced no path.
        if (TextUtils.isEmpty(downloadResFile)) return

        val startTimeInMs = System.currentTimeMillis()

        val extractDir = File(rootDir, "${downloadModel.resType}_${downloadModel.version}")
        val extractPath = extractDir.absolutePath   // 解压文件根目录 downloadDir/resType_version
        LogUtils.logDefault("${downloadModel.resType}: uncompress start, version:${downloadModel.version}, dir:$extractPath")

        // The cache is updated only when unpacking succeeds, so a failed unzip leaves the previous
        // version recorded and the zip in place.
        val unzipSuccess = FileZipUtil.unzip(downloadResFile, extractPath)

        val endTimeInMs = System.currentTimeMillis()
        if (unzipSuccess){
            LogUtils.logDefault("${downloadModel.resType}: uncompress success, version:${downloadModel.version}, cost:${endTimeInMs - startTimeInMs}")

            // 写缓存
            updateCache(downloadModel,extractPath)

            val cacheStampTime = System.currentTimeMillis()
            LogUtils.logDefault("${downloadModel.resType}: update cache, version:${downloadModel.version}, " +
                    "cost:${cacheStampTime - endTimeInMs}")

            // 删除压缩包
            FileUtils.deleteByPath(downloadResFile)

            // Code 0 is reported for a completed download plus unzip.
            SpeechResTrack.trackDownloadStatus(downloadModel.resType,downloadModel.version,0)
        }else{
            LogUtils.logDefault("${downloadModel.resType}: uncompress fail, version:${downloadModel.version}, cost:${endTimeInMs - startTimeInMs}")

            // An unzip failure is reported with DownloadError.COMPRESS_ERROR's code.
            SpeechResTrack.trackDownloadStatus(downloadModel.resType,downloadModel.version,DownloadError.COMPRESS_ERROR.errorCode)
        }
        val endTime = System.currentTimeMillis()
        LogUtils.logDefault("${downloadModel.resType}: uncompress finish, version:${downloadModel.version}, cost:${endTime - startTimeInMs}")
    }

    /**
     * Does nothing for a type that is neither TTS nor assistant.
     */
    fun updateCache(downloadModel: DownloadModel, unzipDir: String){
        if (SpeechResType.isTtsRes(downloadModel.resType)) {
            val speechResSP = SpeechResSP.getInstance()
            val oldTTSRes = speechResSP.getTTSRes(downloadModel.resType)

            // resName is appended to the extraction directory to form the stored path.
            val newResPath = "$unzipDir${File.separator}${downloadModel.resName}"
            
            // modelInfo JSON supplies the record's other fields; if parsing returns null a default
            // TTSRes is used, and path, oldPath, version and sdkVersion are then overwritten.
            val ttsModel = JSONUtils.fromJsonClass(downloadModel.modelInfo, TTSRes::class.java) ?: TTSRes()
            ttsModel.path = newResPath
            // The previous path is kept so deleteOldRes can remove that version after the new one
            // is recorded.
            ttsModel.oldPath = oldTTSRes.path
            ttsModel.version = downloadModel.version
            // Stamps the same constant 100 that needDownload compares minSDK against, so a later
            // record with a higher value triggers isSDKDowngrade.
            ttsModel.sdkVersion = 100
            speechResSP.putTTSRes(downloadModel.resType, ttsModel)
        }else if (SpeechResType.isAssistantRes(downloadModel.resType)){
            val speechResSP = SpeechResSP.getInstance()
            val oldAssistantRes = speechResSP.getAssistantRes(downloadModel.resType)

            val newResPath = "$unzipDir${File.separator}${downloadModel.resName}"

            val assistantRes = JSONUtils.fromJsonClass(downloadModel.modelInfo, AssistantRes::class.java) ?: AssistantRes()
            assistantRes.path = newResPath
            assistantRes.oldPath = oldAssistantRes.path
            assistantRes.version = downloadModel.version
            assistantRes.sdkVersion = 100
            speechResSP.putAssistantRes(downloadModel.resType, assistantRes)
        }
        LogUtils.logDefault("${downloadModel.resType}: update cache finish, version:${downloadModel.version}")
    }

    fun deleteOldRes(downloadModel: DownloadModel){
        var speechSaveRes= SpeechSaveRes()
        if (SpeechResType.isTtsRes(downloadModel.resType)) {
            speechSaveRes = SpeechResSP.getInstance().getTTSRes(downloadModel.resType)
        }else if (SpeechResType.isAssistantRes(downloadModel.resType)){
            speechSaveRes = SpeechResSP.getInstance().getAssistantRes(downloadModel.resType)
        }

        val oldPath = speechSaveRes.oldPath
        val path = speechSaveRes.path

        LogUtils.logDefault("${downloadModel.resType}: ready delete old res:${oldPath}")
        // Deletes only inside rootDir and never the current path; after an update oldPath points
        // at the previous version while path points at the new one.
        if ( oldPath.contains(rootDir) && oldPath != path ) {
            // Deletes the parent of the stored file path, which for paths built in updateCache is
            // the whole resType_version extraction directory when resName holds no separator.
            val parentFile = File(oldPath).parentFile
            if (parentFile != null && parentFile.exists()){
                FileUtils.deleteRecursively(parentFile)
                LogUtils.logDefault("${downloadModel.resType}: delete old res:${parentFile}")
            }else{
                LogUtils.logDefault("${downloadModel.resType}: delete old res not exists:${parentFile}")
            }

        }else{
            LogUtils.logDefault("${downloadModel.resType}: need not delete old res:${oldPath}")
        }
    }

    /**
     * resType is matched only when downloadAll is false; with the default empty resType and
     * downloadAll false, no configured type is selected unless one is named "".
     */
    suspend fun downloadRes(resType:String = "",mode: Int, downloadAll:Boolean = false){
        LogUtils.logDefault("res type:${resType}, download mode:${mode}, download all:${downloadAll}")
        val downloadModels = SpeechResConfig.getDownloadResList()
        for (downloadModel in downloadModels) {
            LogUtils.logDefault("${downloadModel.resType}: download mode config:${downloadModel.mode}, download mode:${mode}")

            // MODE_DEFAULT models run in every mode; others only when their mode equals the
            // requested one.
            if (downloadModel.mode == SpeechResMode.MODE_DEFAULT || downloadModel.mode == mode) {
                if (resType == downloadModel.resType || downloadAll) {
                    if (needDownload(downloadModel)){
                        LogUtils.logDefault("${downloadModel.resType}: need download, version:${downloadModel.version}")
                        download(downloadModel)
                    }else{
                        LogUtils.logDefault("${downloadModel.resType}: no new version, version:${downloadModel.version}")
                    }

                    // 删除旧版本
                    deleteOldRes(downloadModel)
                } else {
                    LogUtils.logDefault("${downloadModel.resType}: no need download, version:${downloadModel.version}")
                }
            }
        }
    }

    companion object {
        /**
         * The singleton is created on first access to instance.
         */
        private val instanceLazy : Lazy<SpeechResDownloadManager> = lazy { SpeechResDownloadManager() }
        val instance by instanceLazy
    }


    /**
     * Launch-time path: downloads every model whose mode is default or MODE_LAUNCH.
     */
    fun startDownloadRes() {
        LogUtils.logDefault("start download while app launch")
        GlobalScope.launch (threadPool.asCoroutineDispatcher() + CoroutineExceptionHandler { _, throwable ->
                LogUtils.logErrorDefault( "Uncaught exception: ${Log.getStackTraceString(throwable)}")
            }){
            downloadRes(mode = SpeechResMode.MODE_LAUNCH,downloadAll = true)
        }
    }

    /**
     * On-demand path: considers only the named resType among default or MODE_LAZY models.
     */
    fun startDownloadRes(resType:String){
        LogUtils.logDefault("start download by lazy")
        GlobalScope.launch (threadPool.asCoroutineDispatcher() + CoroutineExceptionHandler { _, throwable ->
            LogUtils.logErrorDefault( "Uncaught exception: ${Log.getStackTraceString(throwable)}")
        }){
            downloadRes(resType, mode = SpeechResMode.MODE_LAZY, downloadAll = false)
        }
    }

}
