/* Stand-in for the payment SDK: card-binding server reply, read by Gson (fields the callers read). */
package com.didi.payment.creditcard.global.model.bean;

import java.util.List;

/** The "content" part shared by the random-payment replies: a code, the message to show and the polling settings. */
public class WithdrawContent {
    public int code;
    public String frontMsg;
    public String contactH5Url;
    public List<Extend> extend;

    public static class Extend {
        public int maxPollingTimes;
        public int pollingFrequency;
    }
}
