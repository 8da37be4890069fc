/*
 * Exception whose source is always JS, while the caller picks whether it is fatal. Its two data
 * fields can only be set through setters that return this, so the setters can be chained after
 * construction.
 */
package com.didi.drn.exception.type

import org.json.JSONObject

class JavascriptException(
        msg: String?,
        title: String?,
        isFatal: Boolean,
        from: ExceptionFrom,
) : DRNException(msg, title, isFatal, ExceptionSource.JS, from) {
    var originData: JSONObject? = null
        private set
    var extraDataAsJson: String? = null
        private set

    fun setExtraDataAsJson(extraDataAsJson: String?): JavascriptException {
        this.extraDataAsJson = extraDataAsJson
        return this
    }

    fun setOriginData(originData: JSONObject?): JavascriptException {
        this.originData = originData
        return this
    }
}
