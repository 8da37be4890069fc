/*
 * Converts a DRNRouterRequest into the argument forms the two navigation paths use: a flat Bundle
 * for DRouter, and a query-parameter map that EDMainRouter turns into native route arguments. Both
 * merge the request's fixed fields, drnParams and naRouterParams in that order. Later entries
 * overwrite earlier ones under the same key, so naRouterParams win.
 */
@file:JvmName("EDDRNRouterDelegateKt")

package com.didiglobal.express.driver.v2.drn

import android.net.Uri
import android.os.Bundle

import com.didiglobal.express.driver.v2.router.EDMainRouter
import com.draberio.common.router.model.DRNRouterRequest

import java.io.Serializable

fun DRNRouterRequest.buildBundle(): Bundle {
    val request = this
    return Bundle().apply {
        putString("originalUri", request.originalUri)
        putString("bundleName", request.bundleName)
        putString("drnPage", request.drnPage)
        putString("bizURL", request.bizURL)
        // Keys written later replace earlier ones, so a drnParams entry named originalUri or
        // bundleName overrides the fixed field put above.
        request.drnParams?.forEach { (key, value) ->
            putString(key, value)
        }
        // Values of any type not listed, including null, are skipped. Kotlin arrays are Java
        // arrays, which is what lets them be stored as Serializable.
        request.naRouterParams?.forEach { (key, value) ->
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Float -> putFloat(key, value)
                is Double -> putDouble(key, value)
                is Array<*> -> putSerializable(key, value as Serializable)
            }
        }
    }
}

fun DRNRouterRequest.buildPageBundle(pageName: String): Bundle? {
    return EDMainRouter.buildNavigatorRouteArgs(pageName, buildQueryParams())
}

fun DRNRouterRequest.buildQueryParams(): HashMap<String, Any?> {
    val request = this
    val result = hashMapOf<String, Any?>()
    val parsedUri = Uri.parse(request.originalUri)
    // Android's Uri throws on queryParameterNames for opaque URIs, so their query is skipped. For
    // a repeated query name, getQueryParameter keeps only the first value.
    if (!parsedUri.isOpaque) {
        parsedUri.queryParameterNames?.forEach { name ->
            val value = parsedUri.getQueryParameter(name)
            if (value != null) {
                result[name] = value
            }
        }
    }
    // Request fields are written after the query, so a non-blank bundleName replaces a bundle_name
    // taken from the URI; drnPage is stored under both module_name and drnPage.
    if (!request.bundleName.isNullOrBlank()) {
        result["bundle_name"] = request.bundleName
    }
    if (!request.drnPage.isNullOrBlank()) {
        result["module_name"] = request.drnPage
        result["drnPage"] = request.drnPage
    }
    request.drnParams?.forEach { (key, value) ->
        if (key.isNotBlank()) {
            result[key] = value
        }
    }
    // naRouterParams are merged last and keep their original value types; blank keys are dropped
    // from both parameter maps.
    request.naRouterParams?.forEach { (key, value) ->
        if (key.isNotBlank()) {
            result[key] = value
        }
    }
    return result
}
