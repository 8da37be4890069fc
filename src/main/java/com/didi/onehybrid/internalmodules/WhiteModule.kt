/*
 * Runs a blank-page check once page script reports DOMContentLoaded. The original URL is read on
 * the view's thread, and the check runs one second later on FusionAsynDispatcher.
 */
package com.didi.onehybrid.internalmodules

import android.os.Build
import android.webkit.JavascriptInterface

import androidx.annotation.RequiresApi

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.resource.FusionAsynDispatcher
import com.didi.onehybrid.util.WhiteCheckUtil
import com.didi.onehybrid.util.log.FusionLog

import java.util.concurrent.TimeUnit

internal class WhiteModule(private val view: IWebView, private val fusionRuntimeInfo: FusionRuntimeInfo) {

    @JavascriptInterface
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun onDomContentLoaded() {
        FusionLog.logWithTag("WhiteCheckUtil", "onDomContentLoaded")
        var originalUrl = ""
        // The delayed task relies on this post having run first; if it has not, the check receives
        // an empty URL.
        view.view.post {
            originalUrl = view.originalUrl ?: ""
        }
        FusionAsynDispatcher.Instance.schedule({
            // With no WhiteCheckUtil stored under whiteChecker, the log prints null and no check
            // runs.
            val checker = (view.getExtraData("whiteChecker") as? WhiteCheckUtil).apply {
                FusionLog.logWithTag("WhiteCheckUtil", "$this")
            }
            checker?.check(
                view,
                WhiteCheckUtil.CheckScene.DOM_CONTENT_LOADED,
                originalUrl,
                fusionRuntimeInfo
            )
        }, 1000, TimeUnit.MILLISECONDS)
    }
}
