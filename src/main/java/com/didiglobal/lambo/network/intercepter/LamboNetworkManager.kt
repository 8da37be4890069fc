/*
 * Checks recorded HTTP requests and responses against configured regex rules and reports what it
 * finds through TrackManager. dispatchChecks posts the work to one background looper thread, where
 * each PathConfig runs reportTrack and then reset. reportTrack first calls checkResponse, which
 * fills resultCode and resultMessage and decides whether tracking goes ahead. It then checks the
 * request body and query, derives spanId, and hands all collected state to TrackManager.track. The
 * check methods share the mutable fields extraAttrs, trackDataList, resultCode, resultMessage and
 * spanId on the singleton, so those fields hold one config's results until reset clears them.
 */
package com.didiglobal.lambo.network.intercepter

import android.os.Handler
import android.os.HandlerThread
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didiglobal.lambo.network.model.NetConfigData
import com.didiglobal.lambo.network.model.NetTrackData
import com.didiglobal.lambo.network.model.PathConfig
import com.didiglobal.lambo.network.model.Regx
import com.didiglobal.lambo.network.track.TrackManager
import com.didiglobal.lambo.network.util.FindAndGetUtils
import com.didiglobal.lambo.network.util.RegUtils
import org.json.JSONException
import org.json.JSONObject

class LamboNetworkManager {

    companion object{
        /**
         * The instance is built once, on first access, under a lock; building it starts the worker
         * thread in init.
         */
        val instance: LamboNetworkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LamboNetworkManager() }

        /**
         * The type decides how the response is checked: TYPE_GATE_WAY checks response rules
         * whatever the error code, and the other types check them only when resultCode is "0".
         * TYPE_BFF also takes spanId from the configured lamboInfoPath.
         */
        const val TYPE_BFF = 1
        const val TYPE_GATE_WAY = 2
        const val TYPE_API = 3
    }

    /**
     * Marks the type parameters of reportTrack and dispatchChecks; it has no members and does not
     * restrict the values passed.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CheckType

    val workerThread: HandlerThread
    /**
     * Stays null if no looper was available, and then dispatchChecks posts nothing and no check
     * runs.
     */
    var workerHandler: Handler? = null

    //请求错误码
    var resultCode: String? = null

    //请求错误信息
    var resultMessage: String? = null

    //业务唯一键ID
    var spanId: String? = null

    /**
     * Holds the values of rules with useAsExtraAttr == 1, keyed by rule name. A later rule with
     * the same name overwrites an earlier one, and absent fields are stored as null.
     */
    val extraAttrs = HashMap<String,Any?>()

    /**
     * Holds the rule failures for the current config; reset empties it after each report.
     */
    val trackDataList = arrayListOf<NetTrackData>()

    /**
     * A null value records that the field was missing rather than that it failed its regex.
     */
    fun addTrackData(
        name: String?,
        key: String?,
        value:Any?) {
        val trackData = NetTrackData(name, key, value)
        trackDataList.add(trackData)
    }

    init {
        //开启线程
        workerThread = HandlerThread("TeemoManager")
        // The thread must be started before its looper is read: getLooper waits for the started
        // thread to prepare its looper and returns null only if the thread is not alive.
        workerThread.start()
        if (workerThread.looper != null) {
            workerHandler = Handler(workerThread.looper)
        }
    }

    /**
     * Each rule's keyPath is resolved in the body through FindAndGetUtils. A missing value is
     * tracked only when the rule has a regex, and a present value is tracked when it fails to
     * match. Rules without a regex only feed extraAttrs.
     */
    fun checkRequestBody(body:String?,requestBodyRegexs: List<Regx>?, urlFlag: String?):Boolean{
        var hasError:Boolean = false
        if(body == null || requestBodyRegexs == null){
            return hasError
        }
        //校验请求体(一致性比对)
        requestBodyRegexs.forEach { requestBodyRegex ->
            val value = FindAndGetUtils.getValueByPath(requestBodyRegex.keyPath, body, urlFlag)
            if(value == null){
                if(!requestBodyRegex.regex.isNullOrEmpty()){
                    //需要上埋点
                    addTrackData(requestBodyRegex.name,requestBodyRegex.keyPath,null)
                }
            }else{
                if(!requestBodyRegex.regex.isNullOrEmpty()){
                    val matched = RegUtils.matches(value.toString(), requestBodyRegex.regex)
                    if(!matched){
                        //需要上埋点
                        addTrackData(requestBodyRegex.name,requestBodyRegex.keyPath,value.toString())
                    }
                }
            }

            //保存到环境变量
            if(requestBodyRegex.useAsExtraAttr == 1){
                if(!requestBodyRegex.name.isNullOrEmpty()){
                    extraAttrs[requestBodyRegex.name!!] = value
                }
            }
        }
        return hasError
    }

    /**
     * Returns the index where "key=" starts right after the '?' or any later '&', or -1. For
     * "a?x=1&k=2" and key "k" it skips "x=1", moves to the '&' at 5 and returns 6. A URL without
     * '?' gives -1.
     */
    private fun findQueryKey(url: String, key: String): Int {
        var from = url.indexOf('?')
        while (from >= 0) {
            if (url.startsWith("$key=", from + 1)) return from + 1
            from = url.indexOf('&', from + 1)
        }
        return -1
    }

    fun checkRequestQuery(url:String?,requestQueryRegexs: List<Regx>?){
        if(url.isNullOrEmpty()){
            return
        }
        if(requestQueryRegexs.isNullOrEmpty()){
            return
        }
        requestQueryRegexs.forEach { requestQueryRegex->
            val keyPath = requestQueryRegex.keyPath
            if(keyPath != null){
                // Takes the first query parameter named keyPath followed by "=".
                val index = findQueryKey(url, keyPath)
                var value:String? = null
                if(index >= 0){
                    // valueStr starts at the key, so the value begins after the key and its '='.
                    // With valueStr "k=2&z=3" and key "k", endIndex is 3 and value is "2".
                    val valueStr = url.substring(index)

                    val endIndex = valueStr.indexOf("&")
                    value = if(endIndex >=0){
                        valueStr.substring(keyPath.length + 1,endIndex)
                    }else{
                        valueStr.substring(keyPath.length + 1)
                    }

                    if (requestQueryRegex.regex != null) {
                        if(!requestQueryRegex.regex.isNullOrEmpty()){
                            val matched = RegUtils.matches(value, requestQueryRegex.regex)
                            if(!matched){
                                //需要上埋点
                                addTrackData(requestQueryRegex.name,requestQueryRegex.keyPath,value)
                            }
                        }
                    }
                }else{
                    // When the parameter is not found it is recorded as missing, and a null value
                    // is stored in extraAttrs below.
                    if(!requestQueryRegex.regex.isNullOrEmpty()){
                        //需要上埋点并且字段不存在
                        addTrackData(requestQueryRegex.name,requestQueryRegex.keyPath,null)
                    }
                }

                //保存到环境变量
                if(requestQueryRegex.useAsExtraAttr == 1){
                    if(!requestQueryRegex.name.isNullOrEmpty()){
                        extraAttrs[requestQueryRegex.name!!] = value
                    }
                }
            }
        }


    }

    fun checkResponse(type:Int,body:String,netConfigData:NetConfigData, urlFlag: String?, bffKeyPath:String?):Boolean {
        var json:JSONObject? = null
        try{
            // On invalid JSON, json stays null and is passed as null to the FindAndGetUtils
            // lookups.
            json = JSONObject(body)
        }catch (e:JSONException){
            "checkResponse json error:" + e.message
        }

        resultCode = FindAndGetUtils.getErrNo(type,urlFlag, netConfigData, json)

        resultMessage = FindAndGetUtils.getErrMsg(type,urlFlag, netConfigData, json)
        // Example: a BFF response whose code resolves to "5" skips the rule checks but still
        // returns true, so the report is sent with that code.
        var needCheck = false
        if(type == TYPE_GATE_WAY){
            needCheck =true
        }else{
            if(resultCode == "0"){
                needCheck = true
            }
        }

        if(resultCode != null && needCheck){
            val responseRegexs = netConfigData.responseRegex
            responseRegexs?.let {
                // Each rule runs in its own try, so an exception in one rule skips only that rule.
                it.forEach { responseRegex ->
                    try {
                        //校验内容(一致性比对)
                        val value = FindAndGetUtils.getPathValue(responseRegex.keyPath, json, urlFlag)
                        // An empty string counts as missing for tracking, yet the empty value
                        // itself is still stored in extraAttrs below.
                        if (value.isNullOrEmpty()) {
                            //需要上转埋点并且字段不存在
                            if(!responseRegex.regex.isNullOrEmpty()){
                                addTrackData(responseRegex.name,responseRegex.keyPath,null)
                            }
                        }else{
                            if(!responseRegex.regex.isNullOrEmpty()){
                                val matched = RegUtils.matches(value, responseRegex.regex)
                                if(!matched){
                                    //需要上埋点
                                    addTrackData(responseRegex.name,responseRegex.keyPath,value)
                                }
                            }
                        }

                        //保存到环境变量
                        if(responseRegex.useAsExtraAttr == 1){
                            if(!responseRegex.name.isNullOrEmpty()){
                                extraAttrs[responseRegex.name!!] = value
                            }
                        }

                    } catch (e: Exception) {
                        "checkResponse err:" + e.message
                    }
                }
            }

        }else if(resultCode == null && bffKeyPath != null && bffKeyPath.startsWith("xEngine.")){
            //xengine bff节点，不上转埋点
            return false
        }



        // This return is reached when the rule checks ran, when they were skipped for a non-zero
        // code, or when the code is null outside an "xEngine." bffKeyPath. A false result stops
        // reportTrack from sending anything.
        return true
    }

    /**
     * Clears every per-config field so the next config in dispatchChecks starts empty. It must
     * follow each reportTrack, because the checks only ever add to this state.
     */
    fun reset(){
        extraAttrs.clear()
        trackDataList.clear()
        resultCode = null
        resultMessage = null
        spanId  = null
    }

    fun reportTrack(netConfigData: NetConfigData,
                    urlFlag: String?,
                    bffKeyPath:String?,
                    @CheckType
                    type:Int,
                    extraKey:String?,
                    httpRequest: HttpRpcRequest?,
                    httpResponse: HttpRpcResponse?,
                    requestBodyString: String?,
                    responseBodyString: String?){
        // statusCode stays 0 and checkResponse is skipped when there is no response or no response
        // body. An unsuccessful response is still reported, with its status but without response
        // checks.
        var statusCode = 0
        var toTrack = true
        if(responseBodyString != null && httpResponse != null){
            statusCode = httpResponse.status
            if (httpResponse.isSuccessful) {
                toTrack = checkResponse(type,responseBodyString,netConfigData, urlFlag, bffKeyPath)
            }
        }

        if(toTrack){
            val requestBodyRegexs = netConfigData.requestBodyRegex
            if(!requestBodyRegexs.isNullOrEmpty()){
                checkRequestBody(requestBodyString,netConfigData.requestBodyRegex, urlFlag)
            }

            val requestQueryRegexs = netConfigData.requestQueryRegex
            if(!requestQueryRegexs.isNullOrEmpty()){
                checkRequestQuery(httpRequest?.url,netConfigData.requestQueryRegex)
            }
            // For TYPE_BFF, spanId comes from the configured path in the request body. Other types
            // extract it only from a non-empty body; otherwise spanId keeps its current value,
            // which is null after reset.
            if(type == TYPE_BFF){
                spanId = FindAndGetUtils.getLamboInfo(requestBodyString, urlFlag, netConfigData.lamboInfoPath)
            }else{
                if(!requestBodyString.isNullOrEmpty()){
                    spanId = FindAndGetUtils.extractLamboInfo(requestBodyString)
                }
            }
            // TrackManager receives the same extraAttrs map and trackDataList instances that reset
            // clears after this call returns.
            TrackManager.track(statusCode,spanId,bffKeyPath, extraKey,resultCode, resultMessage,responseBodyString
                ,extraAttrs,trackDataList)
        }
    }

    fun dispatchChecks(netCheckers:List<PathConfig>,
                       @CheckType
                       type:Int,
                       extraKey:String?,
                       httpRequest: HttpRpcRequest?,
                       httpResponse: HttpRpcResponse?,
                       requestBodyString: String?,
                       responseBodyString: String?){
        // The handler runs posted tasks one at a time on the worker looper, so configs from
        // separate dispatches are checked in posting order, not concurrently. The request and
        // response objects are read later on that thread, not at call time.
        workerHandler?.post {
            netCheckers.forEach {
                // Every config sees the same request and response but applies its own rule set,
                // urlFlag and bffKeyPath.
                reportTrack(it.config,it.urlFlag,it.bffKeyPath,type,extraKey,
                    httpRequest,httpResponse,requestBodyString,responseBodyString)
                reset()
            }
        }
    }
}
