/* Stand-in for the pay-method SDK's request models (outside code): cancelling a channel's withholding sign. */
package com.didi.payment.paymethod.server.global.request;

public class SignCancelReq {
    public int channelId;
}
