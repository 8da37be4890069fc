/*
 * Launch task that starts the message-gate push channel. It initializes MessageCenter with its
 * host and registers a reconnection callback and a push listener on PushService. It then starts
 * push, tells MessageCenter about an existing login, and finally starts the PushService
 * connection. Incoming push bodies are decoded as UTF-8 text and handed to IMManager.
 * onConnectionResult turns connection results into kick-off and connection-failure events, but
 * only while a user is logged in.
 */
package com.didiglobal.express.driver.launch

import android.text.TextUtils
import com.alibaba.android.alpha.Task
import com.didi.sdk.messagecenter.MessageCenter
import com.didi.sdk.push.manager.DPushBody
import com.didi.sdk.push.manager.DPushLisenter
import com.didi.sdk.push.manager.DPushType
import com.didi.sdk.push.manager.Result
import com.didiglobal.express.comp.msggate.Config
import com.didiglobal.express.comp.msggate.msg.ConnectTcpFailEvent
import com.didiglobal.express.comp.msggate.msg.PushKickOffEvent
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.im.IMManager
import com.didiglobal.express.driver.service.event.EventService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.service.log.LogType
import com.didiglobal.express.driver.service.push.PushService
import kotlin.text.Charsets

class InitMsgGate : Task("InitMsgGate", true) {
    override fun run() {
        // An exception in any step skips the remaining steps and is logged and reported as a
        // freight error, without the exception details.
        try {
            LogService.getInstance().infoWithTag("Launch", "init MessageCenter...")
            MessageCenter.init(DriverApplication.getInstance())
            MessageCenter.setHost(Config.MSG_GATE_HOST)
            PushService.getInstance().registerReconnectionListener(::onConnectionResult)
            PushService.getInstance().setPushListener(object : DPushLisenter {
                override fun pushType(): DPushType {
                    return DPushType.TENCENT_PUSH
                }

                override fun topic(): String {
                    return "4096"
                }

                override fun pushBody(body: DPushBody) {
                    val data: ByteArray = body.getData()
                    val pushbody = String(data, Charsets.UTF_8)
                    // Bodies that decode to empty text are dropped before dispatch.
                    if (TextUtils.isEmpty(pushbody)) {
                        return
                    }
                    IMManager.getInstance().dispatchPush(pushbody, 104)
                }

            })
            MessageCenter.startPush()
            // Only a user who is already logged in at launch is reported to MessageCenter here.
            if (LoginService.getInstance().isLogin()) {
                LogService.getInstance().errorWithTag("Launch", "notify MessageCenter login success")
                MessageCenter.notifyLoginSuccess(DriverApplication.getInstance())
            }
            LogService.getInstance().infoTyped(LogType.TCP, "socket start connect")
            PushService.getInstance().start()
        } catch (e: Exception){
            LogService.getInstance().errorWithTag("Launch","init MessageCenter error")
            TraceHelper.reportFreightError("Launch","init MessageCenter error")
        }
    }

    companion object {

        private fun onConnectionResult(result: Result) {
            val code = result.getRetCode()
            val subCode = result.getSubCode()
            LogService.getInstance().infoWithTag(
                "Launch",
                "onConnection result, code: $code, subCode: $subCode, extra: ${result.getExtraMsg()}"
            )
            // While logged out, the result is only logged and no events are posted.
            if (!LoginService.getInstance().isLogin()) {
                return
            }
            // Codes -21 and 130 post PushKickOffEvent. Because they are non-zero, the block below
            // also posts ConnectTcpFailEvent, so code 130 produces both events.
            if (code == -21 || code == 130) {
                LogService.getInstance().errorWithTag("Launch", "receive KickOff event.")
                TraceHelper.trackForceKickOff(PrivacyService.getInstance().getLongUid(),code)
                EventService.postEvent(PushKickOffEvent())
            }
            // && binds tighter than ||, so this matches code -17 alone, or code 110 with subCode
            // 606. Code 110 with subCode 605 does not match. This branch only logs.
            if (code == -17 || code == 110 && subCode == 606) {
                LogService.getInstance().errorWithTag("Launch", "receive AuthFailed event.")
            }
            // Any non-zero code, including the kick-off and auth codes above, posts a
            // ConnectTcpFailEvent carrying both code and subCode.
            if (code != 0) {
                val event = ConnectTcpFailEvent().apply {
                    this.code = code
                    this.subcode = subCode
                }
                EventService.postEvent(event)
                LogService.getInstance().debugTyped(LogType.TCP, "socket not connected")
            } else {
                LogService.getInstance().debugTyped(LogType.TCP, "socket connected")
            }
        }
    }
}
