/* Stand-in for the wallet SDK's page cache (outside code): the parameters of the open verify page. */
package com.didi.didipay.pay.util;

import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;

public class DidipayCache {
    private static final DidipayCache INSTANCE = new DidipayCache();
    private DDPSDKVerifyPwdPageParams pageParams;

    public static DidipayCache getInstance() {
        return INSTANCE;
    }

    public void setPageParams(DDPSDKVerifyPwdPageParams pageParams) {
        this.pageParams = pageParams;
    }

    public DDPSDKVerifyPwdPageParams getPageParams() {
        return pageParams;
    }
}
