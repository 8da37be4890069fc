/*
 * Acknowledges a safety heartbeat by echoing its send time with a result code, and stamps the
 * current long uid from PrivacyService when built.
 */
package com.didiglobal.express.driver.msg.send;

import com.didiglobal.express.driver.app.PrivacyService;

import java.io.Serializable;

public class SaftyHeartAck implements Serializable {
    long sendTime;
    int code;
    long did;

    public SaftyHeartAck(long sendTime, int code) {
        this.sendTime = sendTime;
        this.code = code;
        did = PrivacyService.getInstance().getLongUid();
    }



    private SaftyHeartAck() {
    }
}
