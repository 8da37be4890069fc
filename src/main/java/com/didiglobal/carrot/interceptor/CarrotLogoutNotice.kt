/*
 * Passes a logout signal from network responses to registered listeners. start registers a
 * response listener that hands each body to notifyLogout, which parses errno and calls onLogout on
 * every listener when it is 101. Each call to start adds another response listener, so calling it
 * twice delivers each logout twice.
 */
package com.didiglobal.carrot.interceptor

import com.didiglobal.carrot.util.CarrotNetUtil
import com.didiglobal.rabbit.bridge.ResponseListener
import com.didiglobal.rabbit.bridge.ResponseListenerManager
import com.didiglobal.rabbit.bridge.ResponseMsg
import java.util.concurrent.CopyOnWriteArraySet

object CarrotLogoutNotice {


    interface Listener {
        fun onLogout()
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun notifyLogout(data: String?) {
        // Null or empty bodies are ignored before parsing.
        if (data == null || data.isEmpty()) return
        val errno = CarrotNetUtil.parseErrno(data)
        //errno为101时通知登出
        if (101 == errno) {
            // Iterates over a snapshot, so a listener may remove itself inside onLogout.
            listeners.toTypedArray().forEach {
                it.onLogout()
            }
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun start() {
        ResponseListenerManager.addListener(object : ResponseListener {

            override fun onResponse(msg: ResponseMsg) {
                notifyLogout(msg.body)
            }

        })
    }

}
