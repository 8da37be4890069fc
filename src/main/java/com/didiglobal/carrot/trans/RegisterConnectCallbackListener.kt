/*
 * Turns push connection results into one delayed callback per run of failures. The first non-zero
 * retCode after a success, or at start, schedules onConnected about 50 ms later on a global
 * coroutine. Later failures do nothing until a zero retCode clears the flag.
 */
package com.didiglobal.carrot.trans

import com.didi.sdk.push.PushConnResult
import com.didi.sdk.push.PushConnectionListener
import com.didiglobal.rabbit.bridge.TransSender
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RegisterConnectCallbackListener(private val callback: TransSender.ConnectCallback) : PushConnectionListener {
    private var callbackScheduled = false
    override fun onConnection(connResult: PushConnResult) {
        val retCode = connResult.retCode
        if (retCode == 0) {
            callbackScheduled = false
        }
        // Notify once per run of failed connections, reset by a successful one
        if (!callbackScheduled && retCode != 0) {
            callbackScheduled = true
            GlobalScope.launch {
                delay(50)
                callback.onConnected()
            }
        }
    }
}
