/* Stand-in for the payment SDK: card-binding server reply, read by Gson (fields the callers read). */
package com.didi.payment.creditcard.global.model.bean;

public class SignResult {
    public int errNo;
    public String errMsg;
    public String cardIndex;
    public int pollingTimes;
    public int pollingFrequency;
    public String newSginUrl;
    public String signParam;
    public String backUrl;
    public String dialogTitle;
    public String dialogConfirmBtn;
    public String dialogCancelBtn;
}
