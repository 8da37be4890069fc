/*
 * Wraps an OkHttp EventListener and forwards each overridden event, after the super call, to a
 * delegate chosen once in the constructor. When the Apollo call chain returns 1, a null original
 * leaves no delegate. An original whose class name matches the NONE class string is replaced by a
 * new RabbitEventListener(null), and any other original is kept. For any other Apollo value the
 * original is used as it is, null included. With no delegate, each override runs only the base
 * implementation.
 */
package com.didiglobal.rabbit.stat

import com.didichuxing.apollo.sdk.Apollo
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

internal class HookEventListener(private val originalEventListener: EventListener?) : EventListener() {

    /**
     * Null means events go nowhere beyond the super calls; it is set only in init.
     */
    private var listener: EventListener? = null

    init {
        // Read once per instance, so the delegate choice does not change for the life of this
        // wrapper.
        val switch = Apollo.n("carrot_common_config").c().j("entire_net_monitor", 0)
        listener = if (switch == 1) {
            if (originalEventListener != null) {
                // Matched by exact class name string, so only that runtime class is swapped for
                // RabbitEventListener.
                if (originalEventListener.javaClass.getName() == "okhttp3.EventListener\$Companion\$NONE\$1") {
                    "hit Apollo, not set EventListener $originalEventListener"
                    RabbitEventListener(null)
                } else {
                    "hit Apollo, settled EventListener $originalEventListener"
                    originalEventListener
                }
            } else {
                null
            }
        } else {
            "miss Apollo, $originalEventListener"
            originalEventListener
        }
    }

    /**
     * Each override keeps the same order: base method first, then the delegate with the same
     * arguments, skipped when it is null.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        listener?.callEnd(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        listener?.callFailed(call,ioe)
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        listener?.callStart(call)
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        listener?.connectEnd(call,inetSocketAddress,proxy,protocol)
    }

    /**
     * Failure events hand the IOException to the delegate as received; the wrapper does not
     * inspect it.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        listener?.connectFailed(call,inetSocketAddress,proxy,protocol,ioe)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        listener?.connectStart(call,inetSocketAddress,proxy)
    }

    /**
     * Connection events give the delegate the same Connection object the wrapper received.
     */
    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        listener?.connectionAcquired(call,connection)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        listener?.connectionReleased(call,connection)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        listener?.dnsEnd(call,domainName,inetAddressList)
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        listener?.dnsStart(call,domainName)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        listener?.requestBodyEnd(call,byteCount)
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        listener?.requestBodyStart(call)
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        super.requestFailed(call, ioe)
        listener?.requestFailed(call,ioe)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        listener?.requestHeadersEnd(call,request)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        listener?.requestHeadersStart(call)
    }

    /**
     * byteCount reaches the delegate unchanged.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        listener?.responseBodyEnd(call,byteCount)
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        listener?.responseBodyStart(call)
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        super.responseFailed(call, ioe)
        listener?.responseFailed(call,ioe)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        listener?.responseHeadersEnd(call,response)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        listener?.responseHeadersStart(call)
    }

    /**
     * handshake may be null and reaches the delegate as such.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        listener?.secureConnectEnd(call,handshake)
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        listener?.secureConnectStart(call)
    }

}
