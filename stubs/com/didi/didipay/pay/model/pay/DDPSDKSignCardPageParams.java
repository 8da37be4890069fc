/* Stand-in for the wallet SDK's sign-card page parameters (outside code). */
package com.didi.didipay.pay.model.pay;

public class DDPSDKSignCardPageParams extends DDPSDKCommonPageParams {
    public DDPSDKSignCardPageParams() {
        super(PageType.SIGNCARD);
    }
}
