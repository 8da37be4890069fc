/* Stand-in for the pay-method SDK's reply models (outside code), read by Gson. */
package com.didi.payment.paymethod.server.global.response;

public class SignCancelResp {
    public int errNo;
    public String errMsg;
    public String hingMsg;
}
