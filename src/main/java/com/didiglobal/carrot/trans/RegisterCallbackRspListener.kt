/*
 * Turns push-channel deliveries into bridge callbacks. Each response that carries a push message
 * is copied field by field into a protobuf PushMsg. That message is then forwarded with the
 * app-push request message type, the type given at construction and the response's sequence id.
 */
package com.didiglobal.carrot.trans

import com.didi.sdk.protobuf.MsgType
import com.didi.sdk.push.PushMsgResponse
import com.didi.sdk.push.PushReceiveListener
import com.didi.sdk.push.PushResponse
import com.didiglobal.rabbit.bridge.TransSender
import com.didiglobal.rabbit.trans.pb.PushMsg

class RegisterCallbackRspListener<T : PushResponse?>(private val callback: TransSender.PushCallback, private val type: Int) : PushReceiveListener<PushMsgResponse?> {
    override fun onReceive(response: PushMsgResponse?) {
        // Responses without a push message are dropped silently, so the callback never fires for
        // them.
        if (response?.pushMsg != null) {
            val pbBuilder = PushMsg.Builder()
            val pm = response.pushMsg!!
            pbBuilder.activity_id(pm.activity_id)
                .msg_id(pm.msg_id)
                .need_rsp(pm.need_rsp)
                .p_id(pm.p_id)
                .payload(pm.payload)
                .product(pm.product)
                .task_id(pm.task_id)
                .type(pm.type)
            callback.onPushReceived(MsgType.kMsgTypeAppPushMessageReq.value, type, response.seqId, pbBuilder.build())
        }
    }
}
