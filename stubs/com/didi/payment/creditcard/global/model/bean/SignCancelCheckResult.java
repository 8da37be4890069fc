/* Stand-in for the payment SDK: card-binding server reply, read by Gson (fields the callers read). */
package com.didi.payment.creditcard.global.model.bean;

public class SignCancelCheckResult {
    public int errNo;
    public String errMsg;
    public String dialogContent;
    public String dialogFaqTip;
    public String dialogFaqUrl;
    public String outTradeId;
    public String encodeOid;
    public String productId;
}
