/*
 * Hosts a WebView as the fragment's whole view, then configures it and loads url once the view
 * exists. Each onCreateView builds a fresh WebView and destroys the previous one first, and
 * onDestroy tears down the last one. viewAttached tracks whether the view is live, so
 * activeWebView yields null between onDestroyView and the next onCreateView. url must be assigned
 * before the view is created, because onViewCreated reads it only once.
 */
package com.didiglobal.express.driver.ui.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.didi.daijia.webview.WebSettingsHelper
import com.didiglobal.express.driver.framework.DriverApplication

class WebViewFragment : Fragment() {

    private var webView: WebView? = null

    private var viewAttached = false

    // Only hands out the WebView while the fragment's view exists
    val activeWebView: WebView?
        get() = if (viewAttached) webView else null

    var url: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment can outlive its view, so a WebView left from an earlier view is destroyed
        // before it is replaced.
        if (webView != null) {
            webView!!.destroy()
        }
        val webViewContext = context!!
        webView = WebView(webViewContext)
        viewAttached = true
        return webView
    }

    override fun onDestroy() {
        if (webView != null) {
            webView!!.destroy()
            webView = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        viewAttached = false
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        webView!!.onPause()
    }

    override fun onResume() {
        webView!!.onResume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no url, the WebView stays blank and none of the settings below are applied.
        if (url == null) {
            return
        }
        WebSettingsHelper.setup(context, webView)
        val settings = webView!!.settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.databaseEnabled = true
        settings.allowFileAccess = true // 需要访问文件就必须要true  [必须]
        settings.domStorageEnabled = true // 默认不开启本地DOM存储  [必须]
        settings.useWideViewPort = true // 将图片调整到适合webView的大小  [必须]
        settings.setGeolocationEnabled(true)// 允许获取地理位置  [必须]
        // The platform user agent gains a suffix of " freight.driver/" followed by the app's
        // version name.
        settings.userAgentString =
            settings.userAgentString + " freight.driver/" + DriverApplication.getInstance().getVersionName()
        activeWebView?.loadUrl(url!!)
        activeWebView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }
}
