/*
 * Exposes experiment lookups to JavaScript. isAllowed and both read methods query the
 * ExperimentService obtained through ServiceLoader, but first return early when a name is empty.
 * checkUpdate forwards to a single call.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.text.TextUtils
import com.didi.ph.foundation.service.experiment.ExperimentService
import com.didi.ph.serviceloader.ServiceLoader
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeApolloSpec
import com.facebook.react.bridge.ReactApplicationContext

class NativeApollo(context: ReactApplicationContext?): NativeApolloSpec(context) {
    companion object {
        const val NAME = "NativeApollo"
    }

    override fun checkUpdate() {
        Apollo.c()
    }

    override fun isAllowed(apolloName: String): Boolean {
        // An empty name answers false without touching the service.
        if (TextUtils.isEmpty(apolloName)) {
            return false
        }
        return ServiceLoader.b(ExperimentService::class.java).hasExperiment(apolloName)
    }

    override fun readNumberValue(
        experimentName: String?,
        paramName: String?,
        defaultValue: Double?
    ): Double {
        // When either name is null or empty, the caller's default comes back, and a null default
        // becomes 0.0 to satisfy the non-null return type.
        if (TextUtils.isEmpty(experimentName) || TextUtils.isEmpty(paramName)) {
            return defaultValue ?: 0.0
        }
        return ServiceLoader.b(ExperimentService::class.java)
            .getParam(experimentName, paramName, defaultValue)
    }

    override fun readStringValue(
        experimentName: String?,
        paramName: String?,
        defaultValue: String?
    ): String? {
        // Here a null default passes through unchanged, because the return type allows null.
        if (TextUtils.isEmpty(experimentName) || TextUtils.isEmpty(paramName)) {
            return defaultValue
        }
        return ServiceLoader.b(ExperimentService::class.java)
            .getParam(experimentName, paramName, defaultValue)
    }
}
