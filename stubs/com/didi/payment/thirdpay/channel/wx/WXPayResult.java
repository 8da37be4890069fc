/* Stand-in for the WeChat channel module (outside code): one WeChat answer as the cashier reads it. */
package com.didi.payment.thirdpay.channel.wx;

public class WXPayResult {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
