/*
 * Closed set of recognition events delivered on the main thread. Text variants carry recognized
 * strings, status variants carry the status code that selected them, and Error carries a client or
 * local code.
 */
package com.didiglobal.express.driver.asr

sealed class AsrEvent {
    data class Ready(val status: Int) : AsrEvent()

    data class Beginning(val status: Int) : AsrEvent()

    data class Partial(val text: String) : AsrEvent()

    data class Final(val text: String) : AsrEvent()

    data class MicClose(val status: Int) : AsrEvent()

    data class SilenceTimeout(val status: Int) : AsrEvent()

    data class Error(val code: Int, val message: String) : AsrEvent()
}
