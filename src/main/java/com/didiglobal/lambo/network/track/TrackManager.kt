/*
 * Reports one network result to the monitoring service and to network tracks. track builds a
 * WatchData and attaches a LamboInfo parsed from JSON when one is given. It calls report before
 * bffPath is shortened, and the tracks are sent after. It then sends one type "1" track, followed
 * by one type "2" track per error attribute. Each type "2" track overwrites the key_name, key_path
 * and key_value entries of watchData.extraAttrsMap.
 */
package com.didiglobal.lambo.network.track

import com.didiglobal.lambo.LamboNetwork
import com.didiglobal.lambo.network.model.LamboInfo
import com.didiglobal.lambo.network.model.NetTrackData
import com.didiglobal.lambo.network.model.WatchData
import com.didiglobal.lambo.track.NetworkInfo
import com.google.gson.Gson

internal object TrackManager {
    /**
     * "xEngine/passenger/order/list" only loses its prefix and gives "order/list". "com.a.B" gives
     * "B". "api/v1.x/get" is first cut after the last dot to "x/get", then after the last "/" to
     * "get".
     */
    private fun toSimpleName(path: String): String {
        if (path.startsWith("xEngine/passenger/")) {
            return path.replace("xEngine/passenger/", "")
        }
        var simpleName = path
        if (simpleName.contains(".")) {
            simpleName = simpleName.substring(simpleName.lastIndexOf(".") + 1)
        }
        if (simpleName.contains("/")) {
            simpleName = path.substring(path.lastIndexOf("/") + 1)
        }
        return simpleName
    }

    fun track(
        httpCode: Int,
        lamboInfoJson: String?,
        bffPath: String?,
        traceId: String?,
        errNo: String?,
        errMsg: String?,
        response: String?,
        extraAttrsMap: MutableMap<String, Any?>,
        errorAttrsList: List<NetTrackData>
    ) {
        val watchData = WatchData(httpCode, null, bffPath, traceId, errNo, errMsg, response, extraAttrsMap)
        if (!lamboInfoJson.isNullOrEmpty()) {
            var lamboInfo: LamboInfo? = null
            try {
                // Malformed JSON is ignored, which leaves lamboInfo null while the report still
                // goes out.
                lamboInfo = Gson().fromJson(lamboInfoJson, LamboInfo::class.java)
            } catch (e: java.lang.Exception) {
            }
            watchData.lamboInfo = lamboInfo
        }
        LamboNetworkService.getInstance().report(watchData)

        var simpleBffPath = watchData.bffPath

        if (!simpleBffPath.isNullOrEmpty()) {
            simpleBffPath = toSimpleName(simpleBffPath) // 转化下

            watchData.bffPath = simpleBffPath
        }
        sendDefaultTrack(watchData)
        sendErrorAttrs(watchData,errorAttrsList)
    }

    private fun sendErrorAttrs(watchData: WatchData, errorAttrsList: List<NetTrackData>){
        for (item in errorAttrsList) {
            // 处理item对象
            watchData.extraAttrsMap["key_name"] = item.name
            watchData.extraAttrsMap["key_path"] = item.keyPath
            watchData.extraAttrsMap["key_value"] = item.keyValue
            sendTrack("2", watchData)
        }
    }

    private fun sendTrack(type: String, watchData: WatchData) {
        val track = NetworkInfo(
            watchData.errNo,
            watchData.errMsg,
            watchData.bffPath,
            watchData.httpCode.toString(),
            watchData.traceID,
            type,
            watchData.extraAttrsMap,
        )
        // The track instance is chosen by the LamboInfo traceName, which is null when no info was
        // parsed.
        LamboNetwork.createNetworkTrack(watchData.lamboInfo?.traceName).trackNetwork(watchData.bffPath, watchData.businessAttrsMap,track)
    }
    private fun sendDefaultTrack(info: WatchData) {
        sendTrack("1", info)
    }


}
