/* Stand-in for the QQ wallet channel module (outside code): one QQ wallet answer as the cashier reads it. */
package com.didi.payment.thirdpay.channel.qq;

public class QQPayResult {
    public int errCode;
    public String errStr;
}
