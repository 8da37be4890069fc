/* Stand-in for the payment SDK: card-binding server reply, read by Gson (fields the callers read). */
package com.didi.payment.creditcard.global.model.bean;

public class PollResult {
    public int errNo;
    public String errMsg;
    public int sign_status;
    public String hint_msg;
}
