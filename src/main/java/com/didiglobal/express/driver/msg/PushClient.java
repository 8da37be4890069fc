/*
 * Sends Heart messages through the push service: the array is filtered to those whose class
 * carries a PushMessage annotation, and the kept messages go out in one batch under a single
 * command number.
 */
package com.didiglobal.express.driver.msg;

import com.didiglobal.express.driver.msg.send.Heart;
import com.didiglobal.express.driver.service.push.PushService;

import java.util.ArrayList;

public class PushClient {

    /**
     * heart 发送消息
     */
    public static void sendHearts(Heart[] messages) {
        if (messages == null || messages.length <= 0) {
            return;
        }
        ArrayList<Object> msgList = new ArrayList<>();
        int topic = -1;
        for (int i = 0; i < messages.length; i++) {
            Heart heart = messages[i];
            PushMessage pm = heart.getClass().getAnnotation(PushMessage.class);
            if (pm != null) {
                msgList.add(heart);
                // Each annotated message overwrites topic, so the whole batch is sent under the
                // cmd() of the last annotated message.
                topic = pm.cmd();
            }
        }
        if (topic > -1 && msgList.size() > 0) {
            PushService.getInstance().send(topic, msgList.toArray());
        }
    }

}
