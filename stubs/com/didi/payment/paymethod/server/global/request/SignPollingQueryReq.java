/* Stand-in for the pay-method SDK's request models (outside code): polling a channel's withholding sign. */
package com.didi.payment.paymethod.server.global.request;

public class SignPollingQueryReq {
    public int channelId;
    public int pollingTimes;
}
