/* Stand-in for the payment SDK: card-binding server reply, read by Gson (fields the callers read). */
package com.didi.payment.creditcard.global.model.bean;

public class WithdrawVerifyResult {
    public WithdrawContent content;

    public String getContactH5Url() {
        return content != null ? content.contactH5Url : null;
    }
}
