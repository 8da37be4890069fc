/*
 * Keeps global settings for bundle loading in memory and in a local key-value store: per-bundle
 * render timeouts, a batch query size, backup host lists keyed by main host name, and a
 * sub-package rule URL. fetchGlobalConfig requests the config on an IO coroutine. On success it
 * replaces the in-memory values and writes most of them to the store. The getters fill an empty
 * cache from the store, so values saved by an earlier run are used until a fetch succeeds. Render
 * timeouts are rewritten only when their modifyTime differs from the stored version, and
 * renderTimeout is always assigned under a lock on this handler.
 */
package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.model.BundleTimeout
import com.draberio.bundle.manager.model.RenderTimeout
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SP_DRN_BUNDLE_GLOBAL_CONFIG
import com.draberio.bundle.manager.util.getInt
import com.draberio.bundle.manager.util.getLong
import com.draberio.bundle.manager.util.getString
import com.draberio.bundle.manager.util.putInt
import com.draberio.bundle.manager.util.putLong
import com.draberio.bundle.manager.util.putString
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GlobalConfigHandler{
    val logTag = "GlobalConfigHandler"
    private val versionKey = "timeout_config_version"
    private val dataKey = "timeout_config_data"
    private val batchQueryNumKey = "batch_query_num"
    private val cdnBackupKey = "cdn_backup"
    /**
     * Null means not loaded yet or nothing stored. It is assigned only inside synchronized blocks
     * on this instance.
     */
    @Volatile
    private var renderTimeout : RenderTimeout? = null
    private val defaultTimeout = 5000
    private val defaultBatchQueryNum = 5
    /**
     * 0 means not yet read from the store. getBatchQueryNum loads it on first use.
     */
    private var batchQueryNum = 0
    private var cdnBackup:Map<String, List<String>>? = null
    /**
     * Set only by fetchGlobalConfig and never persisted, so it stays empty until a fetch succeeds
     * in this process.
     */
    private var subPackageRuleUrl : String = ""

    /**
     * The result is never below 5. A stored 3 becomes 5, a stored 0 gives 5 and a stored 8 stays
     * 8. A fetch without a count resets the field to 0, so the next call reads the store again.
     */
    fun getBatchQueryNum() : Int{
        if(batchQueryNum == 0){
            batchQueryNum = readBatchQueryNumFromSp()
            LogUtils.logInfoWithTag(logTag,"getBatchQueryNum, from local = $batchQueryNum")
        }
        if(batchQueryNum < defaultBatchQueryNum){
            batchQueryNum = defaultBatchQueryNum
        }
        LogUtils.logInfoWithTag(logTag,"getBatchQueryNum, batchQueryNum = $batchQueryNum")
        return batchQueryNum
    }

    private fun readBatchQueryNumFromSp() : Int{
        val value = getInt(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, batchQueryNumKey,0)
        // A stored 0 is treated as missing.
        return if(value == 0) defaultBatchQueryNum else value
    }

    /**
     * An empty name returns null without reading the store. If the store holds no map, the cache
     * stays null and the store is read again on every call.
     */
    fun getBackupHosts(mainHostName : String):List<String>?{
        if(mainHostName.isEmpty()){
            return null
        }
        if(cdnBackup==null){
            cdnBackup = readCdnBackupFromSp()
        }
        return cdnBackup?.get(mainHostName)
    }

    private fun readCdnBackupFromSp() : Map<String, List<String>>?{
        val json = getString(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, cdnBackupKey, "")
        var result : Map<String, List<String>>? = null
        if(json.isNullOrEmpty()){
            return null
        }
        try{
            // The TypeToken keeps the generic type so Gson builds a Map<String, List<String>>.
            // Malformed JSON is logged and yields null.
            val type : Type = object: TypeToken<Map<String, List<String>>>() {}.type
            result = Gson().fromJson(json, type)
        }catch (e : Exception){
            LogUtils.logErrorWithTag(logTag, "getCdnBackupFromSp, e = ${e.message}")
        }
        return result
    }

    fun getSubPackageRuleUrl() = subPackageRuleUrl

    fun fetchGlobalConfig(){
        LogUtils.logInfoWithTag(logTag,"start handle global config")
        // Returns at once. Getters called before the coroutine finishes still see stored or
        // default values.
        GlobalScope.launch(Dispatchers.IO + getExceptionHandler()) {
            val response = BundleRepo().fetchGlobalConfig()
            LogUtils.logInfo("GlobalConfig接口, response = $response")
            // On a null response or a non-zero errno, the previous in-memory and stored values are
            // kept.
            if(response == null || response.errno != 0) {
                LogUtils.logErrorWithTag(logTag, "request global config failed, response: $response")
                return@launch
            } else {
                val data = response.data
                // Uses the same lock as the lazy load in getTimeoutForBundle, so that load and
                // this assignment cannot interleave.
                synchronized(this@GlobalConfigHandler) {
                    renderTimeout = data?.renderTimeout
                }
                // A missing count is stored as 0, which reads back as the default 5.
                val num = data?.batchQueryNum ?: 0
                batchQueryNum = num
                cdnBackup = data?.cdnBackup
                subPackageRuleUrl = data?.subPackageRuleUrl ?: ""
                saveBatchQueryNumToSp(num)
                // Example: with a stored version of 100, a new 100 skips the write. A new 120, or
                // no stored version (0), writes both config and version. With no render timeout in
                // the response, nothing is written.
                val newVersion = renderTimeout?.modifyTime ?: 0
                if (isModifyTimeChanged(newVersion)){
                    LogUtils.logInfoWithTag(logTag,"need update local config")
                    renderTimeout?.let { saveTimeoutConfigToSp(it) }
                } else {
                    //使用本地配置
                    LogUtils.logInfoWithTag(logTag,"local version is same, no need update")
                }
                // Written on every successful response. A null map is stored as an empty string,
                // which later reads back as null.
                saveCdnBackupToSp(cdnBackup)
            }
        }
    }

    /**
     * Returns the value of the first entry whose bundleName matches exactly, else 5000. That also
     * covers an entry with a null value and a config that cannot be loaded.
     */
    fun getTimeoutForBundle(bundleName:String):Int{
        synchronized(this) {
            if (renderTimeout == null){
                LogUtils.logInfoWithTag(logTag,"getTimeoutConfig, from local")
                renderTimeout = readTimeoutFromSp()
            }
        }
        var bundleTimeout: BundleTimeout? = null
        renderTimeout?.let {
            bundleTimeout = it.bundles?.firstOrNull { e -> e.bundleName == bundleName }
        }

        val result = bundleTimeout?.value ?: defaultTimeout
        LogUtils.logInfoWithTag(logTag,"getTimeoutConfig, bundleName = $bundleName, timeout = $result")

        return result
    }

    /**
     * Returns null when the context is not initialized, nothing is stored or the JSON fails to
     * parse.
     */
    private fun readTimeoutFromSp(): RenderTimeout? {
        if(!DRNBundleManager.hasContext()){
            LogUtils.logErrorWithTag("getTimeoutConfigFromSp", "context is not initialized")
            return null
        }
        var result:RenderTimeout? = null
        val json = getString(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, dataKey, "")
        if(json.isNullOrEmpty()){
            return null
        }
        try{
            result = Gson().fromJson(json, RenderTimeout::class.java)
        }catch (e : Exception){
            LogUtils.logErrorWithTag("getTimeoutConfigFromSp", "e = ${e.message}")
        }
        return result
    }

    private fun isModifyTimeChanged(newModifyTime: Long): Boolean {
        val oldModifyTime = getLong(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, versionKey, 0)
        // A stored 0 means no version was saved yet, which always counts as changed.
        return (oldModifyTime == 0L) || (newModifyTime != oldModifyTime)
    }

    private fun saveBatchQueryNumToSp(num: Int){
        putInt(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, batchQueryNumKey, num)
    }

    private fun saveCdnBackupToSp(cdnBackup: Map<String, List<String>>?) {
        if(cdnBackup==null){
            putString(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, cdnBackupKey, "")
            return
        }
        try{
            val json = Gson().toJson(cdnBackup)
            putString(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, cdnBackupKey, json)
        }catch (e : Exception){
            LogUtils.logErrorWithTag(logTag, "saveCdnBackupToSp, e = ${e.message}")
        }
    }

    private fun saveTimeoutConfigToSp(timeoutConfig: RenderTimeout) {
        val data = Gson().toJson(timeoutConfig)
        // isModifyTimeChanged compares the next fetched modifyTime against this stored version.
        putLong(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, versionKey, timeoutConfig.modifyTime)
        putString(DRNBundleManager.context, SP_DRN_BUNDLE_GLOBAL_CONFIG, dataKey, data)
        LogUtils.logInfoWithTag("saveTimeoutConfig","save timeout config success")
    }
}
