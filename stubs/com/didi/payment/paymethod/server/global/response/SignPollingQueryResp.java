/* Stand-in for the pay-method SDK's reply models (outside code), read by Gson: status 1 signed, 2 failed, else pending. */
package com.didi.payment.paymethod.server.global.response;

public class SignPollingQueryResp {
    public int errNo;
    public String errMsg;
    public int status;
    public String hintMsg;
}
