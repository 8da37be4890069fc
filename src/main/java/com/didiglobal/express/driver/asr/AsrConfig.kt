/*
 * Immutable settings for one recognition session, read by configCallBack to build extras.
 */
package com.didiglobal.express.driver.asr

data class AsrConfig(
    val keywords: String? = null,
    val silenceTimeoutMs: Int = 2000,
    val coldStartTimeoutMs: Int = 2000,
    val appParams: String? = null
)
