/*
 * Turns an OkHttp request or response into a RequestMsg or ResponseMsg and hands it to every
 * registered listener. The message is built on the caller's thread. Delivery then runs in a
 * GlobalScope coroutine on Dispatchers.IO, so callers never wait for listeners, and request and
 * response deliveries have no fixed order between them.
 */
package com.didiglobal.rabbit.bridge

import com.didiglobal.rabbit.util.Logger
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

object RequestResponseNotify {

    @JvmStatic
    @Throws(IOException::class)
    fun notifyRequest(request: Request, bodyString: String) {
        // contentLength() may throw IOException, which reaches the caller before any coroutine
        // starts. A missing body gives -1.
        val requestMsg = RequestMsg(
            request.url(),
            request.headers(),
            bodyString,
            request.body()?.contentLength() ?: -1
        )
        GlobalScope.launch(Dispatchers.IO) {
            RequestListenerManager.listeners.forEach {
                // A throwing listener is logged and skipped, so later listeners still get the
                // message.
                try {
                    it.onRequest(requestMsg)
                } catch (th: Throwable) {
                    Logger.logErrorWithThrowable(
                        RequestListenerManager.tag,
                        "onRequest listener error",
                        th
                    )
                }
            }
        }
    }

    @JvmStatic
    fun notifyResponse(
        call: Call,
        response: Response,
        bodyString: String,
        bodySize: Long
    ) {
        val responseMsg = ResponseMsg(
            call,
            response.request(),
            response.code(),
            response.headers(),
            bodyString,
            bodySize
        )
        GlobalScope.launch(Dispatchers.IO) {
            ResponseListenerManager.listeners.forEach {
                try {
                    it.onResponse(responseMsg)
                } catch (th: Throwable) {
                    Logger.logErrorWithThrowable(
                        ResponseListenerManager.tag,
                        "onResponse listener error",
                        th
                    )
                }
            }
        }
    }
}
