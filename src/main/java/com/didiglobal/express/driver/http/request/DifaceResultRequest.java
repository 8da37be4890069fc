/*
 * Sends a face-verification outcome to receiveVerifyRecord. did is a boxed Long, so unlike the
 * primitive ids it can stay null.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.info.receiveVerifyRecord")
public class DifaceResultRequest implements Serializable {
    public Long did;
    public String sessionId;
    public int verifyFaceResult;
    public String failReason;
    public String ticket;
}
