/* Stand-in for the wallet SDK's generic page parameters (outside code); url is set for ROUTE pages. */
package com.didi.didipay.pay.model.pay;

public class DDPSDKPageParams extends DDPSDKCommonPageParams {
    public String url;
}
