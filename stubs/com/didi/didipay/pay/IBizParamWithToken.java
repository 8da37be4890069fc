/* Stand-in for the wallet SDK's business parameters with the user's ticket (outside code). */
package com.didi.didipay.pay;

public interface IBizParamWithToken extends IBizParam {
    String token();
}
