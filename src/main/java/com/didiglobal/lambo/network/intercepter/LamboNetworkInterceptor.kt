/*
 * Intercepts each RPC call, makes sure the request carries a request-id header, lets the call
 * proceed, and then routes the response into one of three check types chosen from the URL. Type 1
 * parses the JSON post body and matches its abilities against configs held by LamboNetWorkChecker.
 * Types 2 and 3 look up a single config by the picPath derived from the URL. Matched configs go as
 * PathConfig entries to LamboNetworkManager.dispatchChecks, together with the request, the
 * response, the post body and the response text. Reading the response text consumes the body, so
 * any branch that reads it returns a response rebuilt from that text with the original content
 * type.
 */
package com.didiglobal.lambo.network.intercepter

import android.net.Uri
import android.text.TextUtils
import com.didichuxing.foundation.net.http.HttpBody
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didiglobal.lambo.network.model.PathConfig
import com.didiglobal.lambo.network.util.FindAndGetUtils
import com.didiglobal.lambo.network.util.NetConfigUtil
import didihttp.internal.trace.IdGenrator
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

@ServiceProvider(RpcInterceptor::class)
class LamboNetworkInterceptor : RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Throws(IOException::class)
    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse {
        var request = chain.request
        var rid = request.getHeader("didi-header-rid")
        // Attach a generated request id when the request carries none
        if (TextUtils.isEmpty(rid)) {
            val builder: HttpRpcRequest.Builder = request.newBuilder()
            rid = IdGenrator.a(null)
            builder.addHeader("didi-header-rid", rid)
            request = builder.build()
        }
        // The request passed on may have been rebuilt, so later interceptors and the checks below
        // see the same rid.
        val response = chain.proceed(request)
        return this.routeIntercept(request, response, rid)
    }

    fun routeIntercept(request: HttpRpcRequest, response: HttpRpcResponse, rid: String?): HttpRpcResponse {
        val url = request.url
        // A URL with no path yields an empty string here rather than null.
        val path: String = Uri.parse(url).path ?: ""

        // The order of checks decides the type: the path is tested for type 1 first, then the full
        // URL for type 2, and anything else falls to type 3.
        return if (LamboNetWorkChecker.isTypeResult(path)) {
            interceptAbilities(request, response, rid)
        } else if (LamboNetWorkChecker.isTypeOld(request.url)){
            interceptType2(request, response, rid)
        } else {
            interceptType3(request, response, rid)
        }
    }

    /**
     * Matches the abilities of the post body against the configured paths and dispatches the checks.
     */
    fun interceptAbilities(request: HttpRpcRequest, response: HttpRpcResponse, rid: String?): HttpRpcResponse {
        // With no post body, invalid JSON or no abilities object, the response is returned without
        // its body being read.
        val postBody = LamboNetWorkChecker.getPostBody(request) ?: return response
        val postBodyJson = try {
            JSONObject(postBody)
        } catch (e: JSONException) {
            return response
        }
        val abilities = postBodyJson.optJSONObject("abilities") ?: return response

        // Response body, read once on the first match
        var json: String? = null
        val pathConfigs = mutableListOf<PathConfig>()

        // One ability key can add several PathConfig entries across the branches below.
        for (api in abilities.keys()) {
            if (api.contains("xEngine_commit")) {
                val abilityIdPath = "abilities.$api.biz_param.xEngine_commit.ability_id"
                // The ability id is read by a dotted path into the raw post body, and a non-String
                // id is skipped.
                val abilityId: Any? = FindAndGetUtils.getValueByPath(abilityIdPath, postBody, null)
                if (abilityId != null && abilityId is String) {
                    var picPath = "xEngine_commit.$abilityId"
                    var data = LamboNetWorkChecker.getConfigByEnginePath(picPath)
                    if (data != null) {
                        // The response text is read at most once and only after a first match, so
                        // a response with no matches keeps its body unread.
                        if (json == null) {
                            json = FindAndGetUtils.readResponseBody(response)
                        }
                        pathConfigs.add(PathConfig(data, api, picPath))
                        // A matched commit config skips the per-ability lookup below, while an
                        // unmatched one falls through to it.
                        continue
                    }
                }
            } else if (api.startsWith("xEngine")) {
                val bizParamPath = "abilities.$api.biz_param"
                val bizParamValue: Any? = FindAndGetUtils.getValueByPath(bizParamPath, postBody, null)
                if (bizParamValue != null && bizParamValue is JSONObject) {
                    for (bizParamKey in bizParamValue.keys()) {
                        // Each key of the biz_param object is tried on its own, so the key "a" is
                        // looked up as "xEngine.a".
                        var picPath = "xEngine.$bizParamKey"

                        var data = LamboNetWorkChecker.getConfigByEnginePath(picPath)
                        if (data != null) {
                            if (json == null) {
                                json = FindAndGetUtils.readResponseBody(response)
                            }
                            pathConfigs.add(PathConfig(data, api, picPath))
                        }
                    }
                }
            }
            // Configs keyed by this ability; each applies only if its bff key path exists in the post body
            val configs = LamboNetWorkChecker.getKeysByPicPath(api)
            // When keyed configs exist, the getConfigByPicPath fallback is not used, even if none
            // of their bff key paths are present.
            if (!configs.isNullOrEmpty()) {
                for (config in configs) {
                    val bffKeyPath = config.bffKeyPath
                    if (bffKeyPath == null || !LamboNetWorkChecker.exists(bffKeyPath, postBody)) {
                        continue
                    }
                    if (json == null) {
                        json = FindAndGetUtils.readResponseBody(response)
                    }
                    // For these entries the bff key path, not the ability key, is stored as the
                    // path.
                    pathConfigs.add(PathConfig(config, api, bffKeyPath))
                }
            } else {
                val data = LamboNetWorkChecker.getConfigByPicPath(api)
                if (data != null) {
                    if (json == null) {
                        json = FindAndGetUtils.readResponseBody(response)
                    }
                    pathConfigs.add(PathConfig(data, api, api))
                }
            }
        }
        // The text is non-null only after some match added an entry, and the type is fixed at 1.
        if (json != null && pathConfigs.isNotEmpty()) {
            LamboNetworkManager.instance.dispatchChecks(
                pathConfigs,
                1,
                rid,
                request,
                response,
                postBody,
                json
            )
            // The entity is rebuilt from the text read earlier because the original body has
            // already been consumed.
            val body = HttpBody.newInstance(response.getEntity().getContentType(), json)
            return response.newBuilder().setEntity(body).build()
        }
        return response
    }

    /**
     * Check type 3.
     */
    fun interceptType3(request: HttpRpcRequest, response: HttpRpcResponse, rid: String?): HttpRpcResponse {
        return intercept(3, request, response, rid)
    }

    /**
     * Check type 2.
     */
    fun interceptType2(request: HttpRpcRequest, response: HttpRpcResponse, rid: String?): HttpRpcResponse {
        return intercept(2, request, response, rid)
    }

    /**
     * This is shared by types 2 and 3, which differ only in the type value passed on.
     */
    fun intercept(@LamboNetworkManager.CheckType type: Int, request: HttpRpcRequest, response: HttpRpcResponse, rid: String?): HttpRpcResponse {
        // With no config for this picPath, the response is returned unchanged and its body stays
        // unread.
        var picPath = LamboNetWorkChecker.getPicPath(request.url)
        val config = LamboNetWorkChecker.getConfigByPicPath(picPath) ?: return response

        val body = FindAndGetUtils.readResponseBody(response)
        var postBody = LamboNetWorkChecker.getPostBody(request)
        // Unlike type 1, the post body is URL-decoded before it is handed to the checks.
        postBody = NetConfigUtil.urlDecode(postBody)
        LamboNetworkManager.instance.dispatchChecks(
                listOf(PathConfig(config, picPath, picPath)),
                type,
                rid,
                request,
                response,
                postBody,
                body
        )
        // The body has been consumed, so the response is rebuilt from the read text
        return if (body != null) {
            val body = HttpBody.newInstance(response.getEntity().getContentType(), body)
            response.newBuilder().setEntity(body).build()
        } else response
    }
}
