/*
 * Serializable record pairing an app id with the page paths on which long press is allowed.
 */
package com.didi.dimina.container.webengine.webview

import java.io.Serializable

data class PageEnableLongClickBean(
    var jsAppId: String,
    var pageList: List<String>
) : Serializable
