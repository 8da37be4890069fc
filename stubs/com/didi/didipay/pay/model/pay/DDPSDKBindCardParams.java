/* Stand-in for the wallet SDK's bind-card page parameters (outside code). */
package com.didi.didipay.pay.model.pay;

public class DDPSDKBindCardParams extends DDPSDKCommonPageParams {
    public DDPSDKBindCardParams() {
        super(PageType.BINDCARD);
    }
}
