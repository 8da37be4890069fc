/* Stand-in for the wallet SDK's order parameters (outside code): the signed prepay order the wallet cashier pays. */
package com.didi.didipay.pay.model.pay;

import java.io.Serializable;
import java.util.Map;

public class DDPSDKPayParams implements Serializable {
    public boolean isOnline;
    public String device_no;
    public String merchant_id;
    public String noncestr;
    public String out_trade_no;
    public String prepay_id;
    public String sign;
    public String sign_type;
    public String timestamp;
    public String token;
    public Map<String, String> extInfo;
}
