/*
 * Holds one exception plus its optional container, JSON extra and engine delegate for the
 * interceptor chain; isLocalBundle defaults to -1.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.api.core.DRNContainer
import com.didi.drn.exception.type.DRNException
import com.facebook.react.runtime.DRNReactHostDelegate
import org.json.JSONObject

data class ExceptionRequest(val exception: DRNException, val container: DRNContainer?, val extra: JSONObject? = null, val engine: DRNReactHostDelegate? = null, val isLocalBundle: Int = -1)
